/*
 * Shows department groups in a selection list. Each row has a checkbox area and, for groups with
 * children, an area to enter the subgroup. Taps on both areas go through one click listener, which
 * reads the row position from the view's tag and reports it to the DepartmentSelectListener; the
 * listener decides what changes follow. Groups already checked are shown greyed and cannot be
 * picked, and search mode hides the enter area. Setting a single-selection id clears the selected
 * flag of other groups as their rows are drawn.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DepartmentSelectAdapter extends GroupFilterWordAdapter {

    private LayoutInflater mInflater;
    private DepartmentSelectListener mListener;
    private Context mContext;
    /**
     * -1 means multi-select; any other value is the id of the only group allowed to stay selected.
     */
    private int singleSelectId = -1;
    /**
     * In search results the enter-subgroup area is hidden and disabled for unchecked groups.
     */
    private boolean mIsSearch = false;

    public DepartmentSelectAdapter(Context context, ArrayList<GroupData> list, DepartmentSelectListener listener, boolean isSearch) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mListener = listener;
        mIsSearch = isSearch;
    }

    public void setsingleSelection(int id) {
        singleSelectId = id;
    }

    /**
     * Assigns a new list instead of clearing the old one, so a list the caller still holds keeps
     * its items.
     */
    public void clearList() {
        mList = new ArrayList<GroupData>();
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<GroupData> getList() {
        return mList;
    }

    @Override
    public void setList(ArrayList<GroupData> groupDatas) {
        // Like the constructor, this does not refresh the view.
        mList = groupDatas;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItemHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.department_select_item, null);
            holder = new ViewItemHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.department_select_item_avatar_iv);
            holder.name = (TextView) convertView.findViewById(R.id.department_select_item_name_tv);
            holder.desc = (TextView) convertView.findViewById(R.id.department_select_item_count_tv);
            holder.check = (ImageView) convertView.findViewById(R.id.department_select_item_check_iv);
            holder.chekc_ll = convertView.findViewById(R.id.department_select_item_check_ll);
            holder.enter_flag = convertView.findViewById(R.id.department_select_item_enter_img_iv);
            holder.enter_ll = (LinearLayout) convertView.findViewById(R.id.department_select_item_enter_ll);

            // Listeners are attached once per inflated view; the position they report is refreshed
            // below on every bind.
            holder.enter_ll.setOnClickListener(mItemClick);
            holder.chekc_ll.setOnClickListener(mItemClick);

            convertView.setTag(holder);
        } else {
            holder = (ViewItemHolder) convertView.getTag();
        }

        // Tags are reset on every bind because a recycled view may have shown another position.
        holder.chekc_ll.setTag(position);
        holder.enter_ll.setTag(position);

        GroupData groupData = mList.get(position);//返回的item都是groupData

        Picasso.with(mContext).load(R.drawable.department_head_icon).into(holder.img);
        holder.name.setText(groupData.getName());
        holder.desc.setText(String.format(mContext.getResources().getString(R.string.library_child_member_count), groupData.getCount()));

        // Defaults are reset first so that a recycled row which showed a checked group does not
        // keep the grey box or the disabled state.
        holder.check.setBackgroundResource(R.drawable.check_box_selector);
        holder.chekc_ll.setEnabled(true);
        // An already-checked group gets a grey box and no enter arrow, and its check area is
        // disabled.
        if (groupData.isChecked()) {//已加入了，不能添加
            holder.check.setBackgroundResource(R.drawable.checkbox_gray);
            holder.enter_flag.setVisibility(View.GONE);
            holder.chekc_ll.setEnabled(false);
        } else {
            holder.check.setBackgroundResource(R.drawable.check_box_selector);
            holder.chekc_ll.setEnabled(true);
            if (mIsSearch) {
                holder.enter_flag.setVisibility(View.GONE);
                holder.enter_ll.setEnabled(false);
            } else {
                // The arrow and the enter area follow whether the group has children.
                holder.enter_flag.setVisibility(groupData.isHasChild() ? View.VISIBLE : View.GONE);
                holder.enter_ll.setEnabled(groupData.isHasChild());
            }

            if (singleSelectId == -1) {//多选

                holder.check.setSelected(groupData.isSelected());
            } else {//单选
                // Single-select keeps a group selected only if its id equals singleSelectId and it
                // is already selected. With singleSelectId 7, a selected group 7 shows checked,
                // while a selected group 9 is reset to false here; this changes the data itself
                // during drawing.
                if (singleSelectId == groupData.getId() && groupData.isSelected()) {
                    holder.check.setSelected(true);
                } else {
                    groupData.setSelected(false);
                    holder.check.setSelected(false);
                }
            }
        }
        return convertView;
    }

    /**
     * Matches by id, not by object identity, clears only the first match, then refreshes. With no
     * match nothing is redrawn.
     */
    public void unSelect(GroupData unItemData) {
        for (GroupData groupData : mList) {
            if (groupData.getId() == unItemData.getId()) {
                groupData.setSelected(false);
                notifyDataSetChanged();
                break;
            }
        }
    }

    private View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the tag set in getView.
            final int position = (Integer) v.getTag();
            if (v.getId() == R.id.department_select_item_enter_ll) {
                mListener.onItemClick(position);
            } else if (v.getId() == R.id.department_select_item_check_ll) {
                // Passes the inverse of the current selected flag. The adapter does not change the
                // flag itself, so the listener must update it and refresh.
                mListener.onCheckOnSelected(!mList.get(position).isSelected(), position);

            }
        }
    };

    public static class ViewItemHolder {
        ImageView img;
        TextView name;
        TextView desc;
        View enter_flag;
        LinearLayout enter_ll;
        ImageView check;
        View chekc_ll;
    }

    public interface DepartmentSelectListener {
        void onItemClick(int position);

        void onCheckOnSelected(boolean isChecked, int position);
    }
}
