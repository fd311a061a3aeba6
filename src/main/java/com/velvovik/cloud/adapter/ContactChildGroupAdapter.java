/*
 * Lists the child entries of a group, a mix of GroupData and MemberData objects, in one row
 * layout, and turns row taps into calls on an ItemDataSelectListener. getView binds each row from
 * mList, which the filtering superclass also reads, and stores the row position as the tag of the
 * clickable layout so that mItemClick can fetch the object again with getItem. In check mode
 * member rows show a selection box while group rows keep the navigation arrow; in browse mode
 * every row shows the arrow. unSelect clears one member's selection and redraws.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.library.data.ItemDataSelectListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ContactChildGroupAdapter extends GroupAndMemberFilterWordAdapter {

    private ItemDataSelectListener mListener;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * 是否批量操作
     */
    private boolean isCheckMode = false;

    /**
     * Check mode is on only for checkMode 1 or 3; any other value leaves the adapter in browse
     * mode. The given list becomes mList itself, not a copy.
     */
    public ContactChildGroupAdapter(Context context, ArrayList<Object> child, int checkMode, ItemDataSelectListener listener) {
        super(true);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = child;
        mListener = listener;

        if (checkMode == 1 || checkMode == 3) {
            isCheckMode = true;
        }
    }

    /**
     * Swaps the rows without calling notifyDataSetChanged, so the caller has to redraw. If the
     * superclass already holds mOriginalValues, it is replaced by a shallow copy of the new list,
     * so later filtering works on the new rows and not the old ones.
     */
    public void setList(ArrayList<Object> child) {
        mList = child;
        if (mOriginalValues != null) {
            mOriginalValues = (ArrayList<Object>) mList.clone();
        }
    }

    public ArrayList<Object> getList() {
        return mList;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewItemHolder holder;
        if (convertView == null) {
            // The click listener is attached once per inflated view, and the position it needs is
            // refreshed on every bind. check_iv is looked up only in check mode, the only mode
            // that uses it.
            convertView = mInflater.inflate(R.layout.contact_item, null);
            holder = new ViewItemHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.item_icon_iv);
            holder.name = (TextView) convertView.findViewById(R.id.item_title_tv);
            holder.desc = (TextView) convertView.findViewById(R.id.item_desc_tv);
            holder.arrow = (ImageView) convertView.findViewById(R.id.item_enter_iv);
            holder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
            holder.item_ll.setOnClickListener(mItemClick);
            if (isCheckMode) {
                holder.check_iv = (ImageView) convertView.findViewById(R.id.item_check_iv);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewItemHolder) convertView.getTag();
        }

        Object dataObj = mList.get(position);
        // A recycled row still carries the position of its last bind, so the tag must be
        // overwritten before any click reads it.
        holder.item_ll.setTag(position);

        if (isCheckMode) {
            //选成员
            if (dataObj instanceof GroupData) {
                holder.check_iv.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.VISIBLE);
                GroupData groupData = ((GroupData) dataObj);
                holder.name.setText(groupData.getName());
                holder.desc.setText(String.format(mContext.getResources().getString(R.string.library_child_member_count), groupData.getCount()));
                Picasso.with(mContext).load(R.drawable.department_head_icon).into(holder.img);
                holder.item_ll.setEnabled(true);
                holder.arrow.setBackgroundResource(R.drawable.ic_right_nav);

            } else {
                MemberData memberData = (MemberData) dataObj;
                holder.name.setText(memberData.getName());
                holder.desc.setText(memberData.getEmail());
                ImageLoader.getInstance().loadImage(mContext, memberData, holder.img);
                // A member with state 1 gets a check box. Any other state shows the disabled icon
                // on the arrow and disables the row. Each branch sets both visibilities because a
                // recycled view may still hold the other branch's settings.
                if (memberData.getState() == 1) {
                    holder.arrow.setVisibility(View.GONE);
                    holder.check_iv.setVisibility(View.VISIBLE);
                    // An already checked member is drawn with the gray box and its row is
                    // disabled, so it cannot be toggled. Otherwise the selector drawable shows
                    // isSelected through setSelected.
                    if (memberData.isChecked()) {
                        holder.check_iv.setBackgroundResource(R.drawable.checkbox_gray);
                        holder.item_ll.setEnabled(false);
                    } else {
                        holder.check_iv.setBackgroundResource(R.drawable.check_box_selector);
                        holder.item_ll.setEnabled(true);
                        holder.check_iv.setSelected(memberData.isSelected());
                    }
                } else {
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.check_iv.setVisibility(View.GONE);
                    holder.item_ll.setEnabled(false);
                    holder.arrow.setBackgroundResource(R.drawable.yk_member_state_ic_disable);
                }
            }
        } else {
            //浏览
            holder.arrow.setVisibility(View.VISIBLE);
            holder.item_ll.setEnabled(true);
            holder.arrow.setBackgroundResource(R.drawable.ic_right_nav);

            if (dataObj instanceof GroupData) {
                GroupData groupData = (GroupData) dataObj;
                Picasso.with(mContext).load(R.drawable.department_head_icon).into(holder.img);
                holder.name.setText(groupData.getName());
                holder.desc.setText(String.format(mContext.getResources().getString(R.string.library_child_member_count), groupData.getCount()));
            } else {
                MemberData memberData = (MemberData) dataObj;
                holder.name.setText(memberData.getName());
                holder.desc.setText(memberData.getEmail());
                ImageLoader.getInstance().loadImage(mContext, memberData, holder.img);
                if (memberData.getState() != 1) {
                    holder.item_ll.setEnabled(false);
                    holder.arrow.setBackgroundResource(R.drawable.yk_member_state_ic_disable);
                }
            }
        }

        return convertView;
    }

    private View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Groups always go to onItemClick. In check mode a member tap asks the listener for
            // the opposite of its current selection: an unselected member gives
            // onCheckOnSelected(true, position). The adapter does not change the flag itself.
            int position = (int) v.getTag();
            Object object = getItem(position);

            if (object instanceof GroupData) {
                mListener.onItemClick(position);
            } else {
                MemberData memberData = (MemberData) object;
                if (isCheckMode) {
                    mListener.onCheckOnSelected(!memberData.isSelected(), position);
                } else {
                    mListener.onItemClick(position);
                }
            }

        }
    };

    public static class ViewItemHolder {
        TextView name;
        TextView desc;
        ImageView img;
        ImageView check_iv;
        ImageView arrow;
        LinearLayout item_ll;
    }

    /**
     * 取消选择该成员
     *
     * @param memberData
     */
    public void unSelect(MemberData memberData) {
        // Matches by member id and clears only the first match before redrawing. If no member
        // matches, nothing is redrawn.
        for (Object object : mList) {
            if (object instanceof MemberData) {
                MemberData member = (MemberData) object;
                if (member.getMemberId() == memberData.getMemberId()) {
                    member.setSelected(false);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
