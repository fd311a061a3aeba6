/*
 * Builds a sectioned list for sharing: an optional first section from mCutsDatasMap, then one
 * section per ent holding that ent's mounts. The constructor and setMountList prune ents without
 * mounts and top-list mounts with ent id 0, then sort ents by ascending id. When the top list is
 * not empty, every section after 0 is shifted down by one to find its ent in mEntDataList. Row
 * taps go to the base class and then to the listener passed in.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.library.pinnedlist.SectionAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 分享库列表
 */
public class ShareMountListAdapter extends SectionAdapter {
	private SparseArray<ArrayList<CompareMount>> mGroupedMounts;
	private ArrayList<EntData> mEntDataList;
	/**
	 * Mounts for the extra first section, shown only when non-empty; pruned in place like
	 * mEntDataList.
	 */
	private ArrayList<CompareMount> mCutsDatasMap;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Must not be null: onRowItemClick calls it for every row tap.
	 */
	private OnItemClickListener mListener;

	public ShareMountListAdapter(Context context, SparseArray<ArrayList<CompareMount>> mCompareMounts,
								 ArrayList<EntData> entArrayList, ArrayList<CompareMount> datas, OnItemClickListener listener){
		mGroupedMounts = mCompareMounts;
		mEntDataList = entArrayList;
		mCutsDatasMap = datas;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mListener = listener;
		removeNoUseList();
		sortList();
	}

	/**
	 * Two passes over the caller's own lists: ents with no or empty mount lists are dropped, then
	 * top-list mounts whose ent id is 0.
	 */
	private void removeNoUseList(){
		Iterator<EntData> entDataIt = mEntDataList.iterator();
		while(entDataIt.hasNext()){
			EntData entData = entDataIt.next();
			if(mGroupedMounts.get(entData.getEntId()) == null || mGroupedMounts.get(entData.getEntId()).size() == 0){
				entDataIt.remove();
			}
		}

		// E.g. top list [a with ent 3, b with ent 0] leaves [a].
		Iterator<CompareMount> mountIterator = mCutsDatasMap.iterator();
		while(mountIterator.hasNext()){
			CompareMount mount = mountIterator.next();
			if(mount.getEntId() == 0){
				mountIterator.remove();
			}
		}
	}
	
	/**
	 * Reuses MountListAdapter's comparator, so ents sort by ascending id.
	 */
	private void sortList(){
		MountListAdapter.EntIdComparator entIdComparator = new MountListAdapter.EntIdComparator();
		Collections.sort(mEntDataList, entIdComparator);
	}
	
	@Override
	public int numberOfSections() {
		// This counts pruned ents, not map keys, plus one for a non-empty top section, so the
		// ent lookups stay in range.
		int sectionSize = mEntDataList.size()+(mCutsDatasMap.size() > 0 ? 1 : 0);
		return sectionSize;
	}

	/**
	 * Example: a top list of 2 and ents [4, 7] give section 0 two rows and section 2 the size of
	 * ent 7's list; with an empty top list, section n maps directly to ent n.
	 */
	@Override
	public int numberOfRows(int section) {
		int rowSize = 0;
		int index = 0;
		// A negative section is treated as section 0.
		if(section > 0){
			index = section;
		}
		if(mCutsDatasMap.size() > 0){
			if(index == 0){
				return mCutsDatasMap.size();
			}
			index = section - 1;
		}
		int entId = mEntDataList.get(index).getEntId();
		ArrayList<CompareMount> mounts = getMountsFromEntId(entId);
		if (mounts != null) {
			rowSize = mounts.size();
		}
		return rowSize;
	}
	
	private ArrayList<CompareMount> getMountsFromEntId(int entId){
		return mGroupedMounts.get(entId);
	}

	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.share_mount_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.team_item_name);
			holder.img = (ImageView)convertView.findViewById(R.id.team_item_pic_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CompareMount data;
		// Same section shift as numberOfRows: with a top list, section 0 reads it and section n
		// reads ent n-1.
		if(mCutsDatasMap.size() > 0){
			if(section == 0){
				data = mCutsDatasMap.get(row);
			}else{
				int entId = mEntDataList.get(section-1).getEntId();
				data = mGroupedMounts.get(entId).get(row);
			}
		}else{
			int entId = mEntDataList.get(section).getEntId();
			data = mGroupedMounts.get(entId).get(row);
		}
		holder.name.setText(data.getOrgName());
		ImageLoader.getInstance().loadImage(mContext, data, holder.img);
		return convertView;
	}

	@Override
	public Object getRowItem(int section, int row) {
		Object object;

		// Section 0 returns from the top list; other sections are moved down one before the ent
		// lookup.
		if(mCutsDatasMap.size() > 0){
			if(section == 0){
				return mCutsDatasMap.get(row);
			}else {
				section -= 1;
			}
		}
		int entId = mEntDataList.get(section).getEntId();
		object = mGroupedMounts.get(entId).get(row);

		return object;
	}


	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		ViewHeaderHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.share_mount_header, null);
			holder = new ViewHeaderHolder();
			holder.name = (TextView) convertView.findViewById(R.id.share_mount_ent_item_name);
			holder.count = (TextView) convertView.findViewById(R.id.share_mount_ent_item_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHeaderHolder) convertView.getTag();
		}
		int entId;
		int countSize = 0;
		// Section 0's header uses the lib_setting_to_top string and the top list's size; other
		// headers use the ent's name and mount count.
		if(mCutsDatasMap.size() > 0){
			if(section == 0){
				holder.name.setText(R.string.lib_setting_to_top);
				countSize = mCutsDatasMap.size();
			}else{
				int preSection = section - 1;
				entId = mEntDataList.get(preSection).getEntId();
				countSize = mGroupedMounts.get(entId).size();
				holder.name.setText(mEntDataList.get(preSection).getEntName());
			}
		}else{
			entId = mEntDataList.get(section).getEntId();
			countSize = mGroupedMounts.get(entId).size();
			holder.name.setText(mEntDataList.get(section).getEntName());
		}
		// The count is shown in parentheses, e.g. "(2)".
		holder.count.setText("(" + countSize + ")");
		return convertView;
	}

	@Override
	public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
		// The base class handles the tap first, then the listener gets the same section and row.
		super.onRowItemClick(parent, view, section, row, id);
		mListener.onItemClick(parent, view, section, row, id);
	}

	/**
	 * Replaces all three lists, prunes them in place, sorts ents, and redraws, so the section
	 * mapping is rebuilt before the list asks for views.
	 */
	public void setMountList(SparseArray<ArrayList<CompareMount>> mCompareMounts,
								   ArrayList<EntData> entDataList, ArrayList<CompareMount> datas){
		mGroupedMounts = mCompareMounts;
		mEntDataList = entDataList;
		mCutsDatasMap = datas;
		removeNoUseList();
		sortList();
		notifyDataSetChanged();
	}

	static class ViewHeaderHolder {
		TextView name;
		TextView count;
	}
	
	static class ViewHolder {
		TextView name;
		ImageView img;
	}


	public interface OnItemClickListener{
		public void onItemClick(AdapterView<?> parent, View view, int section, int row, long id);
	}
	
}
