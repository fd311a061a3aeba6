/*
 * Shows a flat list of MemberData rows, sorted with MemberDataManager.MemberComparator, and
 * reports taps to an ItemDataSelectListener. getView binds each member from mCommonMembers and
 * tags the clickable layout with its position. mItemClick reads that tag back and reports either a
 * selection toggle in check mode or an item click in browse mode. How a row looks depends on the
 * member's state and on its checked and selected flags.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.library.data.ItemDataSelectListener;

import java.util.ArrayList;
import java.util.Collections;

public class ContactCommonAdapter extends BaseAdapter {

    public static class ViewHolder {
        TextView name;
        TextView desc;
        ImageView img;
        ImageView check_iv;
        ImageView arrow;
        LinearLayout item_ll;
    }

    private boolean isCheckMode = false;
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<MemberData> mCommonMembers;
    private ItemDataSelectListener mListener;

    /**
     * Collections.sort reorders the caller's list in place, so the positions passed to the
     * listener index into that sorted order. Check mode is on only for values 1 and 3.
     */
    public ContactCommonAdapter(Context mContext, ArrayList<MemberData> list, int checkMode, ItemDataSelectListener listener) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.mCommonMembers = list;
        this.mListener = listener;
        //批量取值或者挑选单成员
        //checkMode为0是浏览模式
        if (checkMode == 1 || checkMode == 3) {
            isCheckMode = true;
        }

        Collections.sort(mCommonMembers, new MemberDataManager.MemberComparator());
    }

    /**
     * Sorts the new list in place, as the constructor does. No redraw happens here, so the caller
     * must call notifyDataSetChanged.
     */
    public void setList(ArrayList<MemberData> list) {
        this.mCommonMembers = list;
        Collections.sort(mCommonMembers, new MemberDataManager.MemberComparator());
    }

    /**
     * Returns the whole backing list, selected and unselected members alike, in sorted order.
     */
    public ArrayList<MemberData> getSelectList() {
        return mCommonMembers;
    }

    @Override
    public int getCount() {
        return mCommonMembers.size();
    }

    @Override
    public Object getItem(int i) {
        return mCommonMembers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_item, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.item_icon_iv);
            holder.name = (TextView) convertView.findViewById(R.id.item_title_tv);
            holder.desc = (TextView) convertView.findViewById(R.id.item_desc_tv);
            // check_iv is looked up in every mode because browse mode also has to hide it.
            holder.check_iv = (ImageView) convertView.findViewById(R.id.item_check_iv);
            holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
            holder.arrow = (ImageView) convertView.findViewById(R.id.item_enter_iv);
            holder.item_ll.setOnClickListener(mItemClick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MemberData memberData = mCommonMembers.get(position);
        holder.item_ll.setTag(position);

        if (isCheckMode) {
            //如果是挑选
            if (memberData.getState() == 1) {
                holder.check_iv.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.GONE);
                if (memberData.isChecked()) {
                    holder.check_iv.setBackgroundResource(R.drawable.checkbox_gray);
                    holder.item_ll.setEnabled(false);
                } else {
                    holder.check_iv.setBackgroundResource(R.drawable.check_box_selector);
                    holder.item_ll.setEnabled(true);
                    holder.check_iv.setSelected(memberData.isSelected());
                }

            } else {
                //如果是挑选，但是成员状态不可用
                holder.check_iv.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.VISIBLE);
                holder.item_ll.setEnabled(false);
                holder.arrow.setBackgroundResource(R.drawable.yk_member_state_ic_disable);
            }
        } else {
            //浏览模式
            holder.check_iv.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
            // Both branches set the enabled state and the arrow image, so a recycled row never
            // keeps the disabled look of an earlier member.
            if (memberData.getState() == 1) {
                holder.item_ll.setEnabled(true);
                holder.arrow.setBackgroundResource(R.drawable.ic_right_nav);
            } else {
                holder.item_ll.setEnabled(false);
                holder.arrow.setBackgroundResource(R.drawable.yk_member_state_ic_disable);
            }
        }

        // Name, email and avatar are bound after the branches because they are the same in every
        // mode.
        holder.name.setText(memberData.getName());
        holder.desc.setText(memberData.getEmail());
        ImageLoader.getInstance().loadImage(mContext, memberData, holder.img);

        return convertView;
    }

    private View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In check mode the listener receives the opposite of the member's current selection,
            // and the adapter leaves the flag unchanged.
            int position = (int) v.getTag();
            if (isCheckMode) {
                MemberData member = mCommonMembers.get(position);
                mListener.onCheckOnSelected(!member.isSelected(), position);
            } else {
                mListener.onItemClick(position);
            }
        }
    };

    /**
     * 取消选择该成员
     *
     * @param memberData
     */
    public void unSelect(MemberData memberData) {
        // Stops at the first member with the same id. notifyDataSetChanged runs only when such a
        // member is found.
        for (MemberData member : mCommonMembers) {
            if (member.getMemberId() == memberData.getMemberId()) {
                member.setSelected(false);
                notifyDataSetChanged();
                break;
            }
        }
    }
}
