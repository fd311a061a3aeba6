/*
 * Shows members and groups split into one section per enterprise, for a list with pinned section
 * headers. Section i is entry i of mEntDataList, and its rows are the ArrayList stored in
 * mEntGroups under that enterprise's id, so the two structures must stay in step. getItemView
 * binds each row and tags its clickable layout with both position and section. mItemClick reads
 * those tags back, fetches the object with getItem and reports it to a
 * ContactCompanyListItemListener. Each section header shows the enterprise name and member count.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class ContactCompanyAdapter extends SectionedBaseAdapter {

    public static class ViewItemHolder {
        TextView name;
        TextView count;
        ImageView img;
        ImageView check_iv;
        ImageView arrow;
        LinearLayout item_ll;
    }

    public static class ViewHeaderHolder {
        TextView entName;
        TextView mountCount;
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<EntData> mEntDataList;
    /**
     * Keyed by enterprise id, not by section index. Each value mixes GroupData and MemberData
     * rows.
     */
    private SparseArray<ArrayList<Object>> mEntGroups;
    private ContactCompanyListItemListener mListener;

    private static final int TAG_POSITION = 0;
    private static final int TAG_SECTION = 1;

    /**
     * Keeps the raw checkMode because browse mode still tells zero apart from positive values when
     * it marks rows.
     */
    private int mMode;
    /**
     * 是否批量操作
     */
    private boolean isCheckMode = false;

    /**
     * Check mode is on only for 1 or 3, but the raw value is kept in mMode as well.
     */
    public ContactCompanyAdapter(Context context, ArrayList<EntData> entDatas,
                                 SparseArray<ArrayList<Object>> mEntGroups,
                                 int checkMode, ContactCompanyListItemListener listener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mEntDataList = entDatas;
        this.mEntGroups = mEntGroups;
        this.mListener = listener;
        this.mMode = checkMode;

        if (checkMode == 1 || checkMode == 3) {
            isCheckMode = true;
        }

    }

    /**
     * Both structures are swapped without a redraw, so the caller has to call
     * notifyDataSetChanged.
     */
    public void setList(ArrayList<EntData> entDatas, SparseArray<ArrayList<Object>> entGroups
    ) {
        mEntDataList = entDatas;
        mEntGroups = entGroups;
    }

    /**
     * Returns only the rows of the first enterprise, looked up by its id. At least one enterprise
     * must be present, and the result is null when mEntGroups has no entry for that id.
     */
    public ArrayList<Object> getCheckList() {
        int eId = mEntDataList.get(0).getEntId();
        ArrayList<Object> objectArrayList = mEntGroups.get(eId);
        return objectArrayList;
    }

    /**
     * Returns null instead of throwing when the section is outside mEntDataList or the enterprise
     * has no row list. getCountForSection uses the same lookups and reports 0 in those cases.
     */
    @Override
    public Object getItem(int section, int position) {
        Object object = null;
        EntData entData = getEntData(section);

        if (entData != null) {
            ArrayList<Object> objects = getGroupsFromEntId(entData.getEntId());
            if (objects != null) {
                object = objects.get(position);
            }

        }
        return object;
    }

    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    @Override
    public int getSectionCount() {
        return mEntDataList.size();
    }

    @Override
    public int getCountForSection(int section) {
        int count = 0;
        EntData entData = getEntData(section);

        if (entData != null) {

            ArrayList<Object> objects = getGroupsFromEntId(entData.getEntId());

            if (objects != null) {
                count = objects.size();
            }
        }
        return count;
    }

    @Override
    public View getItemView(int section, int position, View convertView, final ViewGroup parent) {

        ViewItemHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_item, null);
            holder = new ViewItemHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.item_icon_iv);
            holder.name = (TextView) convertView.findViewById(R.id.item_title_tv);
            holder.count = (TextView) convertView.findViewById(R.id.item_desc_tv);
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

        // Reads the rows directly, so it relies on getCountForSection having reported rows only
        // for sections whose list exists.
        int entId = mEntDataList.get(section).getEntId();
        ArrayList<Object> objects = mEntGroups.get(entId);

        Object dataObj = objects.get(position);
        // Position and section are stored under two keyed tags because a position alone is
        // ambiguous across sections.
        holder.item_ll.setTag(R.id.tag_position, position);
        holder.item_ll.setTag(R.id.tag_section, section);

        if (isCheckMode) {
            //选成员
            if (dataObj instanceof GroupData) {
                holder.check_iv.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.VISIBLE);
                GroupData groupData = ((GroupData) dataObj);
                holder.name.setText(groupData.getName());
                holder.count.setText(String.format(mContext.getResources().
                        getString(R.string.library_child_member_count), groupData.getCount()));
                Picasso.with(mContext).load(R.drawable.department_head_icon).into(holder.img);

                holder.item_ll.setEnabled(true);
                holder.arrow.setBackgroundResource(R.drawable.ic_right_nav);

            } else {
                MemberData memberData = (MemberData) dataObj;
                holder.name.setText(memberData.getName());
                holder.count.setText(memberData.getEmail());

                ImageLoader.getInstance().loadImage(mContext, memberData, holder.img);
                // Only state 1 members can be picked. Checked ones show the gray box and a
                // disabled row, unchecked ones mirror isSelected through the selector drawable,
                // and other states show the disabled icon instead of a box.
                if (memberData.getState() == 1) {
                    holder.arrow.setVisibility(View.GONE);
                    holder.check_iv.setVisibility(View.VISIBLE);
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

            // With a positive mMode every row is enabled here, and members whose state isn't 1 are
            // disabled again below. With mMode 0 rows are marked through the activated state
            // instead: false here, and true below for members whose state isn't 1. In that mode
            // the enabled state is left as it is.
            if (mMode > 0) {
                holder.item_ll.setEnabled(true);
            } else {
                holder.item_ll.setActivated(false);
            }

            holder.arrow.setBackgroundResource(R.drawable.ic_right_nav);

            if (dataObj instanceof GroupData) {
                GroupData groupData = (GroupData) dataObj;
                holder.name.setText(groupData.getName());
                holder.count.setText(String.format(mContext.getResources().getString(R.string.library_child_member_count), groupData.getCount()));
                Picasso.with(mContext).load(R.drawable.department_head_icon).into(holder.img);
            } else {
                MemberData memberData = (MemberData) dataObj;
                holder.name.setText(memberData.getName());
                holder.count.setText(memberData.getEmail());
                ImageLoader.getInstance().loadImage(mContext, memberData, holder.img);
                if (memberData.getState() != 1) {

                    if (mMode > 0) {
                        holder.item_ll.setEnabled(false);
                    } else {
                        holder.item_ll.setActivated(true);
                    }

                    holder.arrow.setBackgroundResource(R.drawable.yk_member_state_ic_disable);
                }
            }
        }

        return convertView;

    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHeaderHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_header_item, null);
            holder = new ViewHeaderHolder();
            holder.entName = (TextView) convertView.findViewById(R.id.contact_header_name);
            holder.mountCount = (TextView) convertView.findViewById(R.id.contact_header_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHeaderHolder) convertView.getTag();
        }

        EntData entData = mEntDataList.get(section);
        if (entData != null) {

            holder.entName.setText(entData.getEntName());
            // A member count of 12 is shown as "(12)".
            holder.mountCount.setText("(" + entData.getMemberCount() + ")");
        }
        return convertView;
    }

    /**
     * Turns an out-of-range section into null, so getItem and getCountForSection can treat it as
     * an empty section.
     */
    private EntData getEntData(int section) {
        EntData entData = null;
        try {
            entData = mEntDataList.get(section);
        } catch (IndexOutOfBoundsException e) {

        }
        return entData;
    }

    private ArrayList<Object> getGroupsFromEntId(int entId) {
        return mEntGroups.get(entId);
    }

    private View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Groups always reach onItemClick with the adapter, the view, the position and the
            // section. In check mode a member instead triggers onCheckOnSelected with the opposite
            // of its selection, so a selected member gives false. That callback gets only the
            // position within the section, not the section itself.
            int position = (int) v.getTag(R.id.tag_position);
            int section = (int) v.getTag(R.id.tag_section);

            Object object = getItem(section, position);

            if (object instanceof GroupData) {
                mListener.onItemClick(ContactCompanyAdapter.this, v, position, section);
            } else {
                MemberData memberData = (MemberData) object;
                if (isCheckMode) {
                    mListener.onCheckOnSelected(!memberData.isSelected(), position);
                } else {
                    mListener.onItemClick(ContactCompanyAdapter.this, v, position, section);
                }
            }
        }
    };

    /**
     * 取消选择该成员
     *
     * @param memberData
     */
    public void unSelect(MemberData memberData) {
        // Searches only the first enterprise's rows, as getCheckList does. It clears the first
        // member with the same id and redraws only when such a member is found.
        int entId = mEntDataList.get(0).getEntId();
        ArrayList<Object> groupList = mEntGroups.get(entId);
        for (Object object : groupList) {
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

    /**
     * onCheckOnSelected receives the requested selection state and the row position. onItemClick
     * receives the adapter and the tapped view along with position and section.
     */
    public interface ContactCompanyListItemListener {
        public void onCheckOnSelected(boolean isSelected, int position);

        public void onItemClick(ContactCompanyAdapter adapter, View view, int position, int section);
    }
}
