/*
 * Builds and fills one search-result row for a Contacter. createItemView inflates the row, caches
 * its child views and stores the holder as the row's tag so an adapter can get it back from a
 * recycled view. setItemValue then fills the name, with the current keyword highlighted, plus
 * department, position and avatar. setKeyword must be called before setItemValue for the highlight
 * to use the right keyword. setItemListener does nothing, so clicks are handled outside the
 * holder.
 */
package com.sellelor.calendarsdk.activity.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.util.AvatarUtil;
import com.sellelor.calendarsdk.util.TextUtil;

/**
 * 搜索结果，联系人的Holder
 */
public class ContacterHolder implements SearchHolder<Contacter> {
    /**
     * 头像
     */
    public ImageView portraitIV;

    /**
     * 用户名称
     */
    public TextView nameTV;

    /**
     * 是否添加
     */
    public TextView addBtn;
    /**
     * 部门
     */
    public TextView depTV;
    /**
     * 职位
     */
    public TextView positionTV;
    /**
     * 用户状态
     */
    public ImageView statusIV;
    /**
     * Set by the adapter before each setItemValue call and used to highlight matches in the name.
     */
    public String keyword;
    /**
     * 是否从聊天录界面的搜索
     */
    public boolean isSearchFromMsg;

    /**
     * The flag is only stored; no method shown here reads it.
     */
    public ContacterHolder(boolean isSearchFromMsg) {
        this.isSearchFromMsg = isSearchFromMsg;
    }

    public View createItemView(Context context) {
        // 新添加一个adapterItem
        View contentView = LayoutInflater.from(context).inflate(R.layout.addressbook_contacter_search_item, null);
        portraitIV = (ImageView) contentView.findViewById(R.id.common_portrait_iv);
        nameTV = (TextView) contentView.findViewById(R.id.contact_search_item_name_tv);
        addBtn = (TextView) contentView.findViewById(R.id.contacter_search_item_isadd);
        positionTV = (TextView) contentView.findViewById(R.id.contact_search_item_position_tv);
        depTV = (TextView) contentView.findViewById(R.id.contact_search_item_dep_tv);
        statusIV = (ImageView) contentView.findViewById(R.id.common_userstate_iv);
        // The status icon is forced visible for every contact row.
        statusIV.setVisibility(View.VISIBLE);
        // 把这个holder对象绑定到contentView上面
        contentView.setTag(this);
        return contentView;
    }

    public void setItemValue(Context context, Contacter c) {
        TextUtil.setHighlightText(nameTV, c.realName, keyword);
        // Empty values are written as "" so a reused row does not keep the previous contact's
        // department or position.
        if (!TextUtils.isEmpty(c.deptName)) {
            depTV.setText(c.deptName);
        } else {
            depTV.setText("");
        }

        if (!TextUtils.isEmpty(c.position)) {
            positionTV.setText(c.position);
        } else {
            positionTV.setText("");
        }

        // 试着去通讯录缓存去拿用户头像
        String avatar = ContacterMgr.getInstance().getAvatar(c.userID);
        if(!TextUtils.isEmpty(avatar)){
            c.avatarUrl = avatar;
        }

        AvatarUtil.setContacterAvatar(portraitIV, null, c.avatarUrl);

        // The add indicator is hidden for every row.
        addBtn.setVisibility(View.GONE);
    }

    public void setItemListener(Contacter callRecord) {
        //NOP
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
