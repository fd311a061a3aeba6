/*
 * Adapter for a conference's participant list. Rows can be grouped under invite-state headers, and
 * each row shows an avatar, name, department and position. getView inflates a row only when no
 * recycled view is supplied, keeps its MemberHolder as the view tag, and lets setItemContent
 * rebind every field on every call. Header text comes from getHeadIndex, which reads the per-state
 * counts given to setInviteStateMap. Missing names and departments are filled from an asynchronous
 * lookup or from the ContacterMgr cache. The results are written back into the ConferencePart
 * objects, so later binds of the same participant find them already set.
 */
package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.entity.ConferencePart;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.listener.OnAsyncTaskFinishListener;
import com.sellelor.calendarsdk.listener.OnLeftDeleteListener;
import com.sellelor.calendarsdk.listener.OnMemberDeleteListener;
import com.sellelor.calendarsdk.third.afinal.FinalBitmap;
import com.sellelor.calendarsdk.util.AvatarUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.view.ShaderAnimLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConferencePartAdapter extends BaseAdapter {
    private SectionIndexer mIndexer;
    private Context mContext;
    private int resourceId;
    private List<ConferencePart> mParts;
    private boolean userclickIsHost;
    private OnMemberDeleteListener onMemberDeleteListener;
    /**
     * Maps an invite state to the number formatted into that group's header; a state missing from
     * this map gets an empty header.
     */
    private Map<Integer, Integer> inviteStateMap = new HashMap<Integer, Integer>();
    /**
     * Zero means no owner, so no row shows the owner tag.
     */
    private int confOwernerId;
    private boolean displayStateImage;

    public ConferencePartAdapter(Context context, int  ownerId, boolean isHost,
                              List<ConferencePart> contacterList, int contacterItemId) {
        mContext = context;
        // The caller's list is kept by reference, so changes to it show after the next
        // notifyDataSetChanged.
        this.mParts = contacterList;
        this.userclickIsHost = isHost;
        this.resourceId = contacterItemId;
        this.confOwernerId= ownerId;
    }

    public void update(List<ConferencePart> contacterList) {
        this.mParts = contacterList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mParts must be non-null here and in getItem.
        return mParts.size();
    }

    @Override
    public Object getItem(int position) {
        return mParts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the participant's userID as the row id; positions outside the list return 0 instead
        // of throwing.
        return position < mParts.size() && position >= 0 ? mParts.get(position).userID : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createItemView();
        }

        // The tag is the MemberHolder set in createItemView, so recycled views must come from this
        // adapter.
        MemberHolder viewHolder = (MemberHolder) convertView.getTag();
        setItemContent(viewHolder, position);

        return convertView;
    }

    private View createItemView() {
        View convertView = LayoutInflater.from(mContext).inflate(resourceId, null);

        MemberHolder viewHolder = new MemberHolder();
        viewHolder.avatar = (ImageView) convertView.findViewById(R.id.chat_member_avatar_iv);
        viewHolder.name = (TextView) convertView.findViewById(R.id.chat_member_name_tv);
        viewHolder.postion = (TextView) convertView.findViewById(R.id.chat_position_tv);
        viewHolder.depName = (TextView) convertView.findViewById(R.id.chat_dept_name_tv);
        viewHolder.deleteIV = (ImageView) convertView.findViewById(R.id.delete_iv);
        viewHolder.ownerTagIV = (ImageView) convertView.findViewById(R.id.chat_member_owner_tag_iv);
        viewHolder.deleteLayout = (ShaderAnimLayout) convertView.findViewById(R.id.delLayout);
        viewHolder.memberInfoLayout = (FrameLayout) convertView.findViewById(R.id.member_info_area);
        viewHolder.avatarLayout = (FrameLayout) convertView.findViewById(R.id.avatar_ly);
        // Looks up the same id as deleteIV, so both fields refer to one ImageView.
        viewHolder.leftDelTv = (ImageView) convertView.findViewById(R.id.delete_iv);
        viewHolder.headTextView = (TextView) convertView.findViewById(R.id.head_index_tv);
        viewHolder.deptNameLayout = (RelativeLayout) convertView.findViewById(R.id.chat_dept_name_ly);

        convertView.setTag(viewHolder);
        return convertView;
    }

    private void setItemContent(MemberHolder viewHolder, int position) {
        final ConferencePart part = (ConferencePart) getItem(position);
        // A header shows on the first row and wherever the invite state changes from the row
        // above. For example, states [1, 1, 2] show headers on rows 0 and 2 only. Both branches
        // set visibility because recycled rows keep the old value.
        if (position > 0) {
            ConferencePart prePart = (ConferencePart) getItem(position - 1);
            if(prePart.inviteState==part.inviteState)viewHolder.headTextView.setVisibility(View.GONE);
            else {
                viewHolder.headTextView.setVisibility(View.VISIBLE);
                viewHolder.headTextView.setText(getHeadIndex(position));
            }
        } else {
            viewHolder.headTextView.setVisibility(View.VISIBLE);
            viewHolder.headTextView.setText(getHeadIndex(position));
        }

        if (userclickIsHost) {//主持人可删除参会人
            // delete state
            viewHolder.deleteIV.setVisibility(View.GONE);
            // The listener is built from the onMemberDeleteListener held at bind time, so rows
            // bound before setOnMemberItemClickListener keep the earlier value until they are
            // rebound.
            viewHolder.leftDelTv.setOnClickListener(new OnLeftDeleteListener(position, onMemberDeleteListener));

        } else {
            viewHolder.deleteIV.setVisibility(View.GONE);
            // For non-hosts this overrides the header choice made above, so no headers show.
            viewHolder.headTextView.setVisibility(View.GONE);
        }

        if ( confOwernerId!=0 && part.userID==confOwernerId) {
            viewHolder.ownerTagIV.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ownerTagIV.setVisibility(View.GONE);
        }
        String name = null;
        if (part.partType == 2) { // email
            name = part.email;
            // Clears the FinalBitmap load-task tag on the recycled ImageView before it gets the
            // fixed external-contact icon.
            viewHolder.avatar.setTag(FinalBitmap.imageViewLoadAndDisplayTaskId, null);
            viewHolder.avatar.setImageResource(R.mipmap.external_cont_icon);
            viewHolder.deptNameLayout.setVisibility(View.GONE);

        } else if (part.partType == 3) { // phone
            name = part.phoneNumber;
            viewHolder.avatar.setTag(FinalBitmap.imageViewLoadAndDisplayTaskId, null);
            viewHolder.avatar.setImageResource(R.mipmap.external_cont_icon);
            viewHolder.deptNameLayout.setVisibility(View.GONE);

        } else {
            viewHolder.deptNameLayout.setVisibility(View.VISIBLE);
            // Without an avatar URL the row first shows the default portrait, then the contact is
            // fetched on the avatar thread pool.
            if (TextUtils.isEmpty(part.avatarUrl)) {
                viewHolder.avatar.setImageResource(R.mipmap.im_contacter_card_default_portrait);

                // load contacter info asynchronously
                AvatarUtil.setContacter(viewHolder, part.userID, new OnAsyncTaskFinishListener<Contacter>() {
                    @Override
                    public void onFinish(Contacter contacter, Object param) {
                        MemberHolder holder = (MemberHolder) param;
                        // Copies the fetched data into the model even when the row has been
                        // rebound, so the next bind of this participant skips the lookup.
                        part.avatarUrl = contacter.avatarUrl;
                        part.realName = contacter.realName;
                        part.deptName = contacter.deptName;
                        // Touches the views only while the holder's tag still equals this
                        // participant's userID, so a row rebound to someone else is not
                        // overwritten.
                        if (Integer.valueOf(part.userID).equals(holder.getTag())) {
                            if (!TextUtils.isEmpty(part.avatarUrl)) {
                                AvatarUtil.setContacterAvatar(holder.avatar, null, part.avatarUrl);
                            }
                            holder.name.setText(part.realName);
                            holder.depName.setText(part.deptName);
                        }
                    }
                }, ThreadPool.AVATAR_THREAD_POOL);
            } else {
                AvatarUtil.setContacterAvatar(viewHolder.avatar, null, part.avatarUrl);
            }
            // The name may still be empty here while the asynchronous lookup is pending; the cache
            // check below may fill it.
            name = part.realName;
        }

        LogUtil.d("ConferencePartAdapter", "[" + position + "], name = " + name + ", position: " + part.position + ", deptName = " + part.deptName);
        viewHolder.name.setVisibility(View.VISIBLE);
        // Runs for every part type. When the name or department is empty, the cached contact for
        // part.userID (if any) supplies both and is written back into the part. Otherwise the
        // empty values are shown as they are.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(part.deptName)) {
            Contacter contacter = ContacterMgr.getInstance().getContacter(part.userID);
            if (contacter != null) {
                name = part.realName = contacter.realName;
                part.deptName = contacter.deptName;
            }
        }

        // All three texts are set on every bind because recycled rows still hold the previous
        // participant's values.
        viewHolder.name.setText(name);
        viewHolder.depName.setText(part.deptName);
        viewHolder.postion.setText(part.position);
    }

    private String getHeadIndex(int position) {
        ConferencePart part = (ConferencePart) getItem(position);
        // The map is keyed by the state before any owner adjustment below.
        if(!inviteStateMap.containsKey(part.inviteState))return "";

        int inviteState = part.inviteState;
        int partySize = inviteStateMap.get(inviteState);
        String headIndex = "";
        // The owner is moved to state 1 in the model and always gets the accepted header. Its
        // count is at least 1, so a count of 0 from the map is shown as 1. The lookup still uses
        // the owner's original state: with map {0: 2}, an owner in state 0 gets the accepted text
        // with 2.
        if(part.userID==confOwernerId) {//创建者默认已接受
            part.inviteState=1;
            headIndex = mContext.getString(R.string.cond_detail_part_accept, partySize>0?partySize:1);
        } else {
            int rId=0;
            // State 2 selects the rejected text, 1 the accepted text, and every other value the
            // pending text. For example, map {1: 3, 2: 1} and a row in state 2 give the rejected
            // string formatted with 1.
            if(inviteState==2)rId=R.string.cond_detail_part_reject;
            else if(inviteState==1)rId = R.string.cond_detail_part_accept;
            else rId=R.string.cond_detail_part_undo;
            headIndex = mContext.getString(rId, partySize);
        }
        return headIndex;
    }

    public void setOnMemberItemClickListener(
            OnMemberDeleteListener onMemberDeleteListener) {
        this.onMemberDeleteListener = onMemberDeleteListener;
    }

    public void setInviteStateMap(Map<Integer, Integer> map) {
        // Only the reference is replaced and no refresh is triggered, so headers change on the
        // next bind.
        this.inviteStateMap=map;
    }
}
