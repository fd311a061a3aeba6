/*
 * Feeds a pinned-header sectioned list where each section is one EntData entry and its rows are
 * the CompareMount objects grouped under that entry's id in a SparseArray. The constructor prunes
 * the EntData list so each remaining section has a non-empty group, and the header and item views
 * rely on that by looking groups up by id without null checks. getItem and getCountForSection go
 * through two helpers that turn an out-of-range section or a missing group into null or zero. The
 * mode given at construction decides whether rows show a member count.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.net.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class ContactMemberAdapter extends SectionedBaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Mount groups keyed by EntData id; this adapter only reads from it.
     */
    private SparseArray<ArrayList<CompareMount>> mGroupedMounts;
    /**
     * Sets the section order. The constructor removes entries from this same list object, so the
     * caller's list shrinks too.
     */
    private ArrayList<EntData> mEntDataList;
    /**
     * Either MODE_ constant; getItemView reads it to decide whether the member-count line is
     * shown.
     */
    private int mMode;

    public static final int MODE_FILE_LIBRARY_LIST = 0;
    public static final int MODE_CONTACT_MEMBER_LIBRARY_LIST = 1;

    public ContactMemberAdapter(Context context, SparseArray<ArrayList<CompareMount>> groupedMounts, ArrayList<EntData> mEntDatas, int mode) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mGroupedMounts = groupedMounts;
        mEntDataList = mEntDatas;
        mMode = mode;

        // Must run before any view is built, because getItemView and getSectionHeaderView call
        // size() on the group without a null check.
        removeErrorList();
    }

    /**
     * Drops each EntData whose id maps to no group or to an empty one, using the iterator's remove
     * so the list can shrink while it is walked. For example, with groups {3: [a, b]} and entries
     * with ids 3 and 5, only the id-3 entry remains and getSectionCount returns 1.
     */
    private void removeErrorList() {
        Iterator<EntData> it = mEntDataList.iterator();
        while (it.hasNext()) {
            EntData entData = it.next();
            if (mGroupedMounts.get(entData.getEntId()) == null || mGroupedMounts.get(entData.getEntId()).size() == 0) {
                it.remove();
            }
        }
    }

    @Override
    public Object getItem(int section, int position) {
        // Stays null when the section index is past the end of the list or the id has no group.
        Object returnObj = null;
        EntData entData = getEntData(section);
        if (entData != null) {
            int entId = entData.getEntId();
            ArrayList<CompareMount> list = getMountsFromEntId(entId);
            if (list != null) returnObj = list.get(position);
        }
        return returnObj;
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
        // Stays zero for a section index past the end or an id without a group.
        int count = 0;
        EntData entData = getEntData(section);
        if (entData != null) {
            int entId = entData.getEntId();
            ArrayList<CompareMount> list = getMountsFromEntId(entId);
            if (list != null) count = mGroupedMounts.get(entId).size();
        }
        return count;
    }

    @Override
    public View getItemView(int section, int position, View covertView, ViewGroup parent) {
        ViewItemHolder holder;
        if (covertView == null) {
            covertView = mInflater.inflate(R.layout.yk_contact_member_item, null);
            holder = new ViewItemHolder();
            holder.img = (ImageView) covertView.findViewById(R.id.item_icon_iv);
            holder.name = (TextView) covertView.findViewById(R.id.item_title_tv);
            holder.memberCount = (TextView) covertView.findViewById(R.id.item_desc_tv);
            covertView.setTag(holder);
        } else {
            holder = (ViewItemHolder) covertView.getTag();
        }

        // The section and position are used directly; the pruning in the constructor guarantees
        // the group exists.
        int entId = mEntDataList.get(section).getEntId();

        CompareMount data = mGroupedMounts.get(entId).get(position);
        holder.name.setText(data.getOrgName());
        // File-library mode hides the count. Contact-member mode fills the
        // library_child_member_count format string with the mount's member count.
        if (mMode == MODE_FILE_LIBRARY_LIST) {
            holder.memberCount.setVisibility(View.GONE);
        } else if (mMode == MODE_CONTACT_MEMBER_LIBRARY_LIST) {
            holder.memberCount.setVisibility(View.VISIBLE);
            holder.memberCount.setText(String.format(mContext.getResources().getString(R.string.library_child_member_count), data.getMemberCount()));
        }

        // The whole mount is passed to ImageLoader, which picks and loads the icon into the row.
        ImageLoader.getInstance().loadImage(mContext, data, holder.img);

        return covertView;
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

        int entId = mEntDataList.get(section).getEntId();
        // The header shows the entry name and its mount count in parentheses; a group of 4 mounts
        // gives "(4)".
        int mountCount = mGroupedMounts.get(entId).size();

        holder.entName.setText(mEntDataList.get(section).getEntName());
        holder.mountCount.setText("(" + mountCount + ")");

        return convertView;
    }

    /**
     * Catches the index exception and returns null instead, so getItem and getCountForSection fall
     * back to null and zero.
     */
    private EntData getEntData(int section) {
        EntData entData = null;
        try {
            entData = mEntDataList.get(section);
        } catch(IndexOutOfBoundsException e) {

        }
        return entData;
    }

    private ArrayList<CompareMount> getMountsFromEntId(int entId) {
        return mGroupedMounts.get(entId);
    }



    /**
     * Holders are stored in each view's tag so that recycled rows skip findViewById.
     */
    public static class ViewHeaderHolder {
        TextView entName;
        TextView mountCount;
    }

    public static class ViewItemHolder {
        ImageView img;
        TextView name;
        TextView memberCount;
    }
}
