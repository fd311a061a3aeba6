/*
 * Shows mounts grouped by ent in a pinned-header list: each section is one EntData and its rows
 * are the CompareMount list stored under that ent id in the SparseArray. The constructor and
 * setList drop ents without mounts and sort the rest by ent id ascending, so section indexes line
 * up with mEntDataList. Selection is a flag on each CompareMount: setItemSelected and
 * getMountByOrgId clear flags before setting one, and setList carries the selected mount id over
 * to the new data. The adapter registers as a news flag listener and redraws whenever news
 * arrives.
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
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class MountListAdapter extends SectionedBaseAdapter implements ChatDataBaseManager.NewsFlagListener{
	/**
	 * Maps ent id to that ent's mounts; setList and getMountByOrgId lock on whichever map this
	 * field holds at the time.
	 */
	private SparseArray<ArrayList<CompareMount>> mGroupedMounts;
	/**
	 * Section order: index i is section i after pruning and sorting. The caller's list object is
	 * stored and pruned in place, so it shrinks too.
	 */
	private ArrayList<EntData> mEntDataList;
	private LayoutInflater mInflater;
	private Context mContext;
	public MountListAdapter(Context context, SparseArray<ArrayList<CompareMount>> mCompareMounts,
			ArrayList<EntData> entArrayList){
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGroupedMounts = mCompareMounts;
		mEntDataList = entArrayList;
		// Registering here makes onNewsComing redraw the list whenever the manager signals news.
		ChatDataBaseManager.getInstance().addNewsFlagListener(this);
		// Prune before sorting so getItemView, which indexes mGroupedMounts without null checks,
		// never reaches an ent without mounts.
		removeErrorList();
		sortEntList();
	}

	public void setList(SparseArray<ArrayList<CompareMount>> mCompareMounts,
			ArrayList<EntData> entDataList){
		// reFlagSelectedMount replaces the field inside this block, so later callers lock the new
		// map rather than this one.
		synchronized (mGroupedMounts) {
			// Selection is copied before the swap. Nothing here calls notifyDataSetChanged, so the
			// list shows the new data only after the next redraw.
			reFlagSelectedMount(mCompareMounts);
			mEntDataList = entDataList;
			removeErrorList();
			sortEntList();
		}
	}

	/**
	 * Drops each ent whose id has no mount list or an empty one; e.g. ents 1, 2, 3 with map
	 * {1:[a], 3:[]} leave only ent 1. Removal goes through the iterator so the loop can keep
	 * walking the list.
	 */
	private void removeErrorList(){
		Iterator<EntData> entDataIt = mEntDataList.iterator();
		while(entDataIt.hasNext()){
			EntData entData = entDataIt.next();
			if(mGroupedMounts.get(entData.getEntId()) == null || mGroupedMounts.get(entData.getEntId()).size() == 0){
				entDataIt.remove();
			}
		}
	}
	
	/**
	 * Sorts in place by ascending ent id, e.g. ids 9, 2, 5 become 2, 5, 9.
	 */
	private void sortEntList(){
		EntIdComparator entIdComparator = new EntIdComparator();
		Collections.sort(mEntDataList, entIdComparator);
	}
	
	/**
	 * 如果有选中项 重设置选中项调用
	 * @param mCompareMounts
	 */
	private void reFlagSelectedMount(SparseArray<ArrayList<CompareMount>> mCompareMounts){
		// Stays 0 when no mount in the old map is flagged.
		int mountId = 0;
		// The break only leaves the inner loop, so if mounts in several groups are flagged, the
		// one in the group with the highest key wins.
		for(int index = 0; index < mGroupedMounts.size(); ++index){
			int key = mGroupedMounts.keyAt(index);
			ArrayList<CompareMount> mountList = mGroupedMounts.get(key);
			for(CompareMount mount: mountList){
				if(mount.isSelected()){
					mountId = mount.getMountId();
					break;
				}
			}
		}
		
		// In each new group, the first mount with the remembered id is flagged; other flags keep
		// whatever values the new objects already had.
		for(int index = 0; index < mCompareMounts.size(); ++index){
			int key = mCompareMounts.keyAt(index);
			ArrayList<CompareMount> mountList = mCompareMounts.get(key);
			for(CompareMount mount: mountList){
				if(mount.getMountId() == mountId){
					mount.setSelected(true);
					break;
				}
			}
		}
		
		mGroupedMounts = mCompareMounts;
	}

	/**
	 * Clears every flag, then flags one row: the section index goes through mEntDataList to an ent
	 * id, e.g. section 1 of ents [2, 5] selects mount at position in ent 5's list. Both indexes
	 * must be in range.
	 */
	public void setItemSelected(int section, int position){
		for(int index = 0; index < mGroupedMounts.size(); ++index){
			int entId = mGroupedMounts.keyAt(index);
			ArrayList<CompareMount> mountList = mGroupedMounts.get(entId);
			for(CompareMount mount: mountList){
				mount.setSelected(false);
			}
		}
		
		int entId = mEntDataList.get(section).getEntId();
		mGroupedMounts.get(entId).get(position).setSelected(true);
		notifyDataSetChanged();
	}

	/**
	 * 按orgId（为0时按mountId）查找库并设置选择项
	 * @param orgId
	 * @param mountId
	 * @param isSelectItem 是否选中item
	 * @return
	 */
	public CompareMount getMountByOrgId(int orgId, int mountId, boolean isSelectItem){
		// Returned unchanged when nothing matches, so callers get a blank CompareMount rather than
		// null.
		CompareMount compareMount = new CompareMount();
		synchronized (mGroupedMounts) {
			if(isSelectItem){
				for(int index = 0; index < mGroupedMounts.size(); ++index){
					int entId = mGroupedMounts.keyAt(index);
					ArrayList<CompareMount> mountList = mGroupedMounts.get(entId);
					for(CompareMount mount: mountList){
						mount.setSelected(false);
					}
				}
			}

			// A non-zero orgId matches on org id, otherwise mountId matches on mount id. Each
			// group stops at its first match, but a match in a later group replaces the result,
			// and with isSelectItem every group with a match gets one flagged mount.
			for(int index = 0; index < mGroupedMounts.size(); ++index){
				int entId = mGroupedMounts.keyAt(index);
				ArrayList<CompareMount> mountList = mGroupedMounts.get(entId);
				if(orgId != 0){
					for(CompareMount mount: mountList){
						if(mount.getOrgId() == orgId){
							if(isSelectItem){
								mount.setSelected(true);
							}
							compareMount = mount;
							break;
						}
					}
				}else{
					for(CompareMount mount: mountList){
						if(mount.getMountId() == mountId){
							if(isSelectItem){
								mount.setSelected(true);
							}
							compareMount = mount;
							break;
						}
					}
				}
			}
		}
		
		// Redraw happens after the lock is released and only when flags may have changed.
		if(isSelectItem){
			notifyDataSetChanged();
		}

		return compareMount;
	}
	
	@Override
	public Object getItem(int section, int position) {
		Object object = null;
		EntData entData = getEntData(section);
		if(entData != null){
			int entId = entData.getEntId();
			ArrayList<CompareMount> mounts = getMountsFromEntId(entId);
			if (mounts != null) {
				object = mounts.get(position);
			}
		}
		return object;
	}

	@Override
	public long getItemId(int section, int position) {
		// The id is the position within its section, so rows in different sections share ids.
		return position;
	}

	@Override
	public int getSectionCount() {
		// This counts the pruned ents, so every section has a matching ent with a non-empty
		// mount list.
		return mEntDataList.size();
	}

	@Override
	public int getCountForSection(int section) {
		int mountSize = 0;
		// An out-of-range section yields a null ent, giving a count of 0.
		EntData entData = getEntData(section);
		if(entData != null){
			int entId = entData.getEntId();
			ArrayList<CompareMount> mounts = getMountsFromEntId(entId);
			if (mounts != null) {
				mountSize = mGroupedMounts.get(entId).size();
			}
		}
		return mountSize;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ViewItemHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mount_item, null);
			holder = new ViewItemHolder();
			holder.name = (TextView) convertView.findViewById(R.id.team_item_name);
			holder.img = (ImageView)convertView.findViewById(R.id.team_item_pic_iv);
			holder.selectedView = convertView.findViewById(R.id.team_item_selected_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewItemHolder) convertView.getTag();
		}
		
		// No range or null checks here; this relies on pruning having removed ents without mounts.
		int entId = mEntDataList.get(section).getEntId();
		CompareMount data = mGroupedMounts.get(entId).get(position);
		holder.name.setText(data.getOrgName());
		ImageLoader.getInstance().loadImage(mContext, data, holder.img);
		// Set both ways because a recycled view keeps the visibility of the row it showed before.
		holder.selectedView.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		ViewHeaderHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.slidingmenu_header_item, null);
			holder = new ViewHeaderHolder();
			holder.entName = (TextView) convertView.findViewById(R.id.sliding_menu_item_header);
			convertView.setTag(holder);
		} else {
			holder = (ViewHeaderHolder) convertView.getTag();
		}
		holder.entName.setText(mEntDataList.get(section).getEntName());
		return convertView;
	}
	
	/**
	 * Orders EntData by ascending ent id, e.g. 3 against 7 returns -1. Comparing instead of
	 * subtracting means large ids cannot overflow. The casts mean it only works on EntData
	 * elements.
	 */
	public static class EntIdComparator implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			EntData mount1 = (EntData)lhs;
			EntData mount2 = (EntData)rhs;
			if(mount1.getEntId() > mount2.getEntId()){
				return 1;
			}else if(mount1.getEntId() < mount2.getEntId()){
				return -1;
			}else{
				return 0;
			}	
		}
	}
	
	static class ViewHeaderHolder {
		TextView entName;
	}

	static class ViewItemHolder {
		TextView name;
		ImageView img;
		View selectedView;
	}

	@Override
	public void onNewsComing() {
		notifyDataSetChanged();
	}

	/**
	 * Sums the row counts of all earlier sections, e.g. counts 3 and 2 give section 2 a start of
	 * 5; header rows are not counted.
	 */
	public int getPositionForSection(int section) {
		int position = 0;
		for (int i = 0; i < section; i++) {
			int entId = mEntDataList.get(i).getEntId();
			int mountSize = 0;
			ArrayList<CompareMount> mounts = getMountsFromEntId(entId);
			if (mounts != null) {
				mountSize = mGroupedMounts.get(entId).size();
			}
			position += mountSize;
		}
		return position;
	}
	
	private ArrayList<CompareMount> getMountsFromEntId(int entId){
		return mGroupedMounts.get(entId);
	}
	
	/**
	 * Turns an out-of-range section into null instead of an exception; getItem then returns null
	 * and getCountForSection returns 0.
	 */
	private EntData getEntData(int section){
		EntData entData = null;
		try{
			entData = mEntDataList.get(section);
		}catch (IndexOutOfBoundsException e) {
			
		}
		return entData;
	}

}
