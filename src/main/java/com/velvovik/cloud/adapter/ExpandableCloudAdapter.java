/*
 * Backs an IphoneTreeView expandable list in which each group is an EntData entry and its children
 * are the CompareMount list stored under that entry's id in a SparseArray. When mCutsDatasArray is
 * non-empty, an extra group at position 0, titled from mTopName, holds those items, and every
 * entry group moves down by one. Each getter checks the same condition to translate a list
 * position into an mEntDataList index. The constructor and setList both call removeErrorList, so
 * later lookups can assume every remaining entry has mounts. It also implements the pinned-header
 * callbacks and keeps a per-group click status in groupStatusMap.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.data.FavoritesItemData;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.cloud.views.IphoneTreeView;
import com.velvovik.library.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ExpandableCloudAdapter extends BaseExpandableListAdapter implements
        IphoneTreeView.IphoneTreeHeaderAdapter {
    private static final String TAG = "ExpandableCloudAdapter";

    /**
     * The context is used to inflate rows and to read string resources.
     */
    private Context mContext;
    private IphoneTreeView mExpandableListView;
    /**
     * Child mounts keyed by EntData id. Each remaining entry in mEntDataList is expected to have a
     * non-empty list here.
     */
    private SparseArray<ArrayList<CompareMount>> mChildGroupedMounts;
    private ArrayList<EntData> mEntDataList;
    /**
     * Items of the extra top group. Each item is either a CompareMount or a boxed int id that
     * getChildView resolves. An empty list means there is no top group.
     */
    private ArrayList<Object> mCutsDatasArray;

    private ArrayList<FavoritesItemData> favoritesList;
    /**
     * Holds one string, the title of the extra top group, which is always read at index 0.
     */
    private ArrayList<String> mTopName;
    /**
     * Localized color names in the same order as icons, so a favorite's color string maps to
     * icons[colorList.indexOf(color)].
     */
    private ArrayList<String> colorList;
    /**
     * Header click status per group position, written by onHeadViewClick and read back by
     * getHeadViewClickStatus.
     */
    private HashMap<Integer, Integer> groupStatusMap;
    final int[] icons = new int[]{
            R.drawable.circle_red,
            R.drawable.circle_orange,
            R.drawable.circle_yellow,
            R.drawable.circle_green,
            R.drawable.circle_blue,
            R.drawable.circle_purple
    };

    public ExpandableCloudAdapter(Context context, IphoneTreeView expandableListView,
                                  SparseArray<ArrayList<CompareMount>> libraryMountsList,
                                  ArrayList<EntData> entDataList,
                                  ArrayList<Object> cutsDatasArray,
                                  ArrayList<FavoritesItemData> favoritesList) {
        this.mContext = context;
        this.mExpandableListView = expandableListView;
        this.mChildGroupedMounts = libraryMountsList;
        this.mEntDataList = entDataList;
        this.mCutsDatasArray = cutsDatasArray;
        this.groupStatusMap = new HashMap<Integer, Integer>();

        this.favoritesList = favoritesList;
        mTopName = new ArrayList<String>();
        mTopName.add(context.getResources().getString(R.string.lib_setting_to_top));

        colorList=new ArrayList<String>();
        colorList.add(mContext.getResources().getString(R.string.fav_color_red));
        colorList.add(mContext.getResources().getString(R.string.fav_color_orange));
        colorList.add(mContext.getResources().getString(R.string.fav_color_yellow));
        colorList.add(mContext.getResources().getString(R.string.fav_color_green));
        colorList.add(mContext.getResources().getString(R.string.fav_color_blue));
        colorList.add(mContext.getResources().getString(R.string.fav_color_purple));

        // The pruning must run before the list view asks for counts, because getGroupView and
        // getChildView index mChildGroupedMounts without null checks.
        removeErrorList();
    }

    /**
     * Drops every entry whose id has no mount list or an empty one. It removes them in place
     * through the iterator, so the caller's own list shrinks as well.
     */
    private void removeErrorList() {
        Iterator<EntData> iterator = mEntDataList.iterator();
        while (iterator.hasNext()) {
            EntData entData = iterator.next();
            if (mChildGroupedMounts.get(entData.getEntId()) == null
                    || mChildGroupedMounts.get(entData.getEntId()).size() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Replaces all data sources by reference and prunes the new entry list again. The caller still
     * has to notify the list view so that it redraws.
     */
    public void setList(SparseArray<ArrayList<CompareMount>> libraryMountsList,
                        ArrayList<EntData> entDataList,
                        ArrayList<Object> cutsDatasArray,
                        ArrayList<FavoritesItemData> favoritesList) {
        this.mChildGroupedMounts = libraryMountsList;
        this.mEntDataList = entDataList;
        this.mCutsDatasArray = cutsDatasArray;
        this.favoritesList=favoritesList;

        removeErrorList();
    }

    @Override
    public int getGroupCount() {
        // For example, three entries plus a non-empty cuts list gives four groups, with the cuts
        // group at 0.
        int count = mEntDataList.size();
        if (mCutsDatasArray.size() != 0)
            count++;
        return count;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;


        // With no top group, positions map straight to entries. Otherwise position 0 is the cuts
        // group and position p reads entry p-1.
        if (mCutsDatasArray.size() == 0) {
            // getEntData returns null for an out-of-range position, so such a group reports 0
            // children instead of throwing.
            EntData entData = getEntData(groupPosition);

            if (entData != null) {
                int entId = entData.getEntId();
                ArrayList<CompareMount> mounts = getMountsFromEntId(entId);
                if (mounts != null) {
                    count = mChildGroupedMounts.get(entId).size();
                }
            }
        } else {
            if (groupPosition == 0)
                count = mCutsDatasArray.size();
            else {
                EntData entData = getEntData(groupPosition - 1);

                if (entData != null) {
                    int entId = entData.getEntId();
                    ArrayList<CompareMount> mounts = getMountsFromEntId(entId);
                    if (mounts != null) {
                        count = mChildGroupedMounts.get(entId).size();
                    }
                }
            }
        }

        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (mCutsDatasArray.size() == 0)
            return mEntDataList.get(groupPosition);
        else {
            // Returns the top-group title string at position 0, so callers must handle both String
            // and EntData groups.
            if (groupPosition == 0)
                return mTopName.get(groupPosition);
            else
                return mEntDataList.get(groupPosition - 1);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object child = null;

        if (mCutsDatasArray.size() == 0) {
            EntData entData = getEntData(groupPosition);

            if (entData != null) {
                int entId = entData.getEntId();
                ArrayList<CompareMount> mounts = getMountsFromEntId(entId);
                if (mounts != null) {
                    child = mounts.get(childPosition);
                }
            }

        } else {
            // For the top group, the raw element is returned, which is either a CompareMount or an
            // Integer id.
            if (groupPosition == 0)
                child = mCutsDatasArray.get(childPosition);
            else {
                EntData entData = getEntData(groupPosition - 1);

                if (entData != null) {
                    int entId = entData.getEntId();
                    ArrayList<CompareMount> mounts = getMountsFromEntId(entId);
                    if (mounts != null) {
                        child = mounts.get(childPosition);
                    }
                }
            }
        }

        return child;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupHolder viewHolder;
        if (convertView == null) {
            // The row is inflated without a parent. The holder stored in the tag lets recycled
            // rows skip the findViewById calls.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cloud_fragment_group, null);
            viewHolder = new GroupHolder();
            viewHolder.mCloudTitle = (TextView) convertView.findViewById(R.id.group_name);
            viewHolder.mCloudCount = (TextView) convertView.findViewById(R.id.group_count);
            viewHolder.mIconView = (ImageView) convertView.findViewById(R.id.group_indicator);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupHolder) convertView.getTag();
        }

        if (mCutsDatasArray.size() == 0) {
            viewHolder.mCloudTitle.setText(mEntDataList.get(groupPosition).getEntName());
            // The count shown is the group's child count in parentheses, for example "(5)".
            viewHolder.mCloudCount.setText("(" + getChildrenCount(groupPosition) + ")");

            // The arrow follows the expanded state on every bind, because a recycled row may carry
            // the other drawable.
            if (isExpanded) {
                viewHolder.mIconView.setImageResource(R.drawable.item_down);
            } else {
                viewHolder.mIconView.setImageResource(R.drawable.item_right);
            }
        } else {
            if (groupPosition == 0) {
                viewHolder.mCloudTitle.setText(mTopName.get(groupPosition));
                viewHolder.mCloudCount.setText("(" + getChildrenCount(groupPosition) + ")");

                if (isExpanded) {
                    viewHolder.mIconView.setImageResource(R.drawable.item_down);
                } else {
                    viewHolder.mIconView.setImageResource(R.drawable.item_right);
                }
            } else {
                viewHolder.mCloudTitle.setText(mEntDataList.get(groupPosition - 1).getEntName());
                viewHolder.mCloudCount.setText("(" + getChildrenCount(groupPosition) + ")");

                if (isExpanded) {
                    viewHolder.mIconView.setImageResource(R.drawable.item_down);
                } else {
                    viewHolder.mIconView.setImageResource(R.drawable.item_right);
                }
            }
        }




        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildHolder viewholder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cloud_fragment_child,
                    null);
            viewholder = new ChildHolder();
            viewholder.mChildIcon = (ImageView) convertView.findViewById(R.id.item_icon_iv);
            viewholder.mChildTitle = (TextView) convertView.findViewById(R.id.item_title_tv);
            viewholder.mChildCapacity=(TextView)convertView.findViewById(R.id.tv_child_item_capacity);
            viewholder.mChildCount = (TextView) convertView.findViewById(R.id.item_desc_tv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ChildHolder) convertView.getTag();
        }
        CompareMount data;
        if (mCutsDatasArray.size() == 0) {
            int entId = mEntDataList.get(groupPosition).getEntId();
            // No null check is needed here because removeErrorList kept only entries that have
            // mounts.
            data = mChildGroupedMounts.get(entId).get(childPosition);


            viewholder.mChildTitle.setText(data.getOrgName());

            // An org-level mount (entId above 0) shows its org usage, and any other mount shows
            // its own usage. The byte count is formatted by Util.formatFileSize.
            long mNumber = data.getEntId() > 0 ? data.getOrgUse() : data.getUse();


            viewholder.mChildCapacity.setText(Util.formatFileSize(mContext, mNumber));
            final int memberCount = data.getMemberCount();
            viewholder.mChildCount.setText(String.format(
                    mContext.getResources().getString(R.string.library_child_member_count), memberCount));

            ImageLoader.getInstance().loadImage(mContext, data, viewholder.mChildIcon);
        }
        else {
            // Favorite and starred rows hide these two views, so they are made visible again
            // first, before a recycled row is reused for a mount.
            viewholder.mChildCapacity.setVisibility(View.VISIBLE);
            viewholder.mChildCount.setVisibility(View.VISIBLE);
            if (groupPosition == 0) {

                Object object=mCutsDatasArray.get(childPosition);

                if(object instanceof CompareMount){
                    data= (CompareMount) object;


                    viewholder.mChildTitle.setText(data.getOrgName());

                    long mNumber = data.getEntId() > 0 ? data.getOrgUse() : data.getUse();


                    viewholder.mChildCapacity.setText(Util.formatFileSize(mContext, mNumber));
                    final int memberCount = data.getMemberCount();
                    viewholder.mChildCount.setText(String.format(
                            mContext.getResources().getString(R.string.library_child_member_count), memberCount));

                    ImageLoader.getInstance().loadImage(mContext, data, viewholder.mChildIcon);

                }else{
                    // Positive ids are favorite lists, -1 is the starred-files entry
                    int id= (int) object;

                    // Scans every favorite for a matching id, sets the title, and picks the icon
                    // from the color's index in colorList, falling back to red (icons[0]) for an
                    // unknown color.
                    if(id>0){

                        if(favoritesList!=null){
                            int size = favoritesList.size();
                            FavoritesItemData favData;
                            for (int j = 0; j < size; j++) {
                                favData = favoritesList.get(j);

                                if (id == favData.getId()) {
                                    viewholder.mChildTitle.setText(favData.getName());
                                    String color = favData.getColor();
                                    int color_int=colorList.indexOf(color);
                                    if (color_int == -1){
                                        viewholder.mChildIcon.setImageResource(icons[0]);
                                    }else{
                                        viewholder.mChildIcon.setImageResource(icons[color_int]);
                                    }
                                }
                                viewholder.mChildCapacity.setVisibility(View.GONE);
                                viewholder.mChildCount.setVisibility(View.GONE);
                            }
                        }
                    } else if (id == -1) {
                        viewholder.mChildIcon.setImageResource(R.drawable.circle_star);
                        viewholder.mChildTitle.setText(mContext.getResources().getString(R.string.star_file));
                        viewholder.mChildCapacity.setVisibility(View.GONE);
                        viewholder.mChildCount.setVisibility(View.GONE);
                    }
                }

            } else {
                // The position is shifted by one because group 0 is the cuts group.
                int entId = mEntDataList.get(groupPosition - 1).getEntId();
                data = mChildGroupedMounts.get(entId).get(childPosition);

                viewholder.mChildTitle.setText(data.getOrgName());

                long mNumber = data.getEntId() > 0 ? data.getOrgUse() : data.getUse();


                viewholder.mChildCapacity.setText(Util.formatFileSize(mContext, mNumber));
                final int memberCount = data.getMemberCount();
                viewholder.mChildCount.setText(String.format(
                        mContext.getResources().getString(R.string.library_child_member_count),
                        memberCount));

                ImageLoader.getInstance().loadImage(mContext, data, viewholder.mChildIcon);
            }
        }


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        // For example, with 3 children a childPosition of 2 returns 2. For an empty group,
        // childCount - 1 is -1, so the group row itself returns 2 even when it is collapsed.
        final int childCount = getChildrenCount(groupPosition);


        // 2: header pushed up, 0: header gone, 1: header visible
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !mExpandableListView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
        // Fills the pinned header with the same title and "(count)" text that getGroupView would
        // show for this position.
        if (mCutsDatasArray.size() == 0) {

            ((TextView) header.findViewById(R.id.head_group_name)).setText(mEntDataList
                    .get(groupPosition).getEntName());
            ((TextView) header.findViewById(R.id.head_group_count)).setText("("
                    + getChildrenCount(groupPosition) + ")");


        } else {
            if (groupPosition == 0) {
                ((TextView) header.findViewById(R.id.head_group_name)).setText(mTopName
                        .get(groupPosition));
                ((TextView) header.findViewById(R.id.head_group_count)).setText("("
                        + getChildrenCount(groupPosition) + ")");
            } else {
                ((TextView) header.findViewById(R.id.head_group_name)).setText(mEntDataList.get(
                        groupPosition - 1).getEntName());
                ((TextView) header.findViewById(R.id.head_group_count)).setText("("
                        + getChildrenCount(groupPosition) + ")");
            }
        }

    }

    @Override
    public void onHeadViewClick(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);

    }

    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        // A group that has never been clicked reports status 0.
        if (groupStatusMap.containsKey(groupPosition)) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

    /**
     * Turns an out-of-range position into null, which lets the count and child lookups fall back
     * to 0 and null.
     */
    private EntData getEntData(int groupPosition) {
        EntData entData = null;
        try {
            entData = mEntDataList.get(groupPosition);
        } catch (IndexOutOfBoundsException e) {
            // out-of-range positions yield null
        }
        return entData;
    }

    private ArrayList<CompareMount> getMountsFromEntId(int entId) {
        return mChildGroupedMounts.get(entId);
    }


    /**
     * Caches the title, indicator and count views of a group row, stored as that row's tag.
     */
    public static class GroupHolder {
        TextView mCloudTitle;
        ImageView mIconView;
        TextView mCloudCount;
    }

    /**
     * Caches the icon, title, member-count and capacity views of a child row, stored as that row's
     * tag.
     */
    public static class ChildHolder {
        ImageView mChildIcon;
        TextView mChildTitle;
        TextView mChildCount;
        TextView mChildCapacity;
    }
}
