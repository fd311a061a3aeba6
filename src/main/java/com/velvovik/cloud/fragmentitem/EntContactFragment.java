/*
 * Shows the groups and members of one mounted enterprise in a pinned-header list. The options menu
 * offers adding members or departments and searching. readContactEntId picks the enterprise id:
 * the saved one if it is still mounted, else the first mounted one, else 0. bindView first loads
 * the root level from the local store on a background task. Once that is shown, it calls
 * getDataFromNet, which fetches the same level from the server and swaps it into the adapter. Both
 * tasks are kept in fields so onDetach can cancel them. A member change reported from
 * MemberDetailActivity triggers reBindView, which re-reads the id and runs the whole sequence
 * again.
 */
package com.velvovik.cloud.fragmentitem;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.activitys.ContactDepartmentAddActivity;
import com.velvovik.cloud.activitys.ContactMemberAddEmailActivity;
import com.velvovik.cloud.activitys.EntDepartmentActivity;
import com.velvovik.cloud.activitys.MemberDetailActivity;
import com.velvovik.cloud.activitys.SearchActivity;
import com.velvovik.cloud.adapter.ContactCompanyAdapter;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.MemberDataFetcher;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.net.UIConstant;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.library.exception.GKException;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;
import java.util.Collections;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class EntContactFragment extends TabFragment implements
		ContactCompanyAdapter.ContactCompanyListItemListener {

	/**
	 * Type codes for addGroupOrMember, telling whether the picked enterprise gets a new member or
	 * a new department.
	 */
	private static final int ADD_MEMBER = 0;
	private static final int ADD_GROUP = 1;

	private ListView mLv_entContatc;
	private TextView mTV_empty;
	private ContactCompanyAdapter mAdapter;
	/**
	 * Enterprise being shown; 0 means none is mounted, which hides the add and search items and
	 * shows the no-enterprise tip.
	 */
	private int mEntId;
	private AsyncTask mGetEntContactTask;
	private AsyncTask mGetDataFromNetTask;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so no layout params come from the container.
		View rootView = inflater.inflate(R.layout.yk_ent_contact_fragment,null);
		initView(rootView);
		setHasOptionsMenu(true);
		return rootView;
	}

	private void initView(View rootView) {
		mLv_entContatc = (PinnedHeaderListView) rootView.findViewById(R.id.ent_contact_list);
		mLv_entContatc.setEmptyView(rootView.findViewById(R.id.empty_ll));
		mTV_empty = (TextView) rootView.findViewById(R.id.empty);
		mTV_empty.setText(R.string.tip_is_loading);
		mLv_entContatc.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// The id is read here so it is ready when the options menu is built.
		readContactEntId();
	}

	/**
	 * For example, with saved id 5 and mounted ids [3, 7], mEntId becomes 3; with saved id 7 it
	 * stays 7; with none mounted it becomes 0.
	 */
	private void readContactEntId() {
		mEntId = YKConfig.getContactEntId(getActivity());
		ArrayList<Integer> entIds = MountDataBaseManager.getInstance().getAllEntIds();
		if (entIds.size()>0){
			if (!entIds.contains(mEntId)){
				mEntId = entIds.get(0);
			}
		}else{
			mEntId =0;
		}
	}

	@Override
	public void bindView() {
		// The isAdded check keeps getActivity non-null for the adapter and resource calls below.
		if (!isViewBinded&&isAdded()) {
			mTV_empty.setText(R.string.tip_is_loading);
			if (mEntId == 0){
				mTV_empty.setText(R.string.yk_contact_no_ent_tip);
			}else{
				mGetEntContactTask = new AsyncTask<Void, Void, Object>() {

					@Override
					protected Object doInBackground(Void... params) {
						// Group 0 is the enterprise's root level, read from the local store.
						return MemberDataManager.getInstance().
								getGroupsAndMembersById(mEntId, 0);
					}

					@Override
					protected void onPostExecute(Object o) {
						super.onPostExecute(o);
						// A null local result leaves isViewBinded false and skips the network
						// fetch, so a later bindView tries again.
						if (o != null) {
							@SuppressWarnings("unchecked")
							SparseArray<ArrayList<Object>> list = (SparseArray<ArrayList<Object>>) o;
							ArrayList<EntData> entDatas = new ArrayList<EntData>();
							EntData data = MountDataBaseManager.getInstance().
									getEntDataFromEntId(mEntId);
							// The adapter takes a list of enterprises, but only the current one is
							// ever passed here.
							entDatas.add(data);
							mAdapter = new ContactCompanyAdapter(getActivity(),
									entDatas, list,
									0, EntContactFragment.this);
							mLv_entContatc.setAdapter(mAdapter);
							isViewBinded = true;
							// Local data is shown first, then the server copy of the same root
							// level replaces it.
							getDataFromNet(0, mEntId);
						}

					}
				}.execute();
			}
		}
	}

	/**
	 * Fetches the direct subgroups and members of groupId in enterprise entId and, on success,
	 * replaces the adapter's data with them. No fetch runs when the network is down; a dialog is
	 * shown instead.
	 */
	public void getDataFromNet(final int groupId, final int entId) {
		if (!YKUtil.isNetworkAvailableEx()) {
			UtilDialog.showNetDisconnectDialog();
		}else{
			mGetDataFromNetTask = new AsyncTask<Void, Void, Object>() {

				@Override
				protected Object doInBackground(Void... params) {

					SparseArray<ArrayList<Object>> map = new SparseArray<ArrayList<Object>>();
					try {
						ArrayList<GroupData> groupDatas = MemberDataFetcher
								.getInstance().getGroupInGroup(groupId, entId);
						ArrayList<MemberData> memberDatas = MemberDataFetcher
								.getInstance().getMembersInGroup(groupId, entId);
						// Both lists must come back, otherwise the map stays empty and nothing
						// is posted.
						if (groupDatas!=null&&memberDatas!=null){
							ArrayList<Object> list = new ArrayList<Object>();
							// Members are sorted with MemberComparator, and all groups come before
							// any member in the combined list.
							Collections.sort(memberDatas, new MemberDataManager.MemberComparator());
							list.addAll(groupDatas);
							list.addAll(memberDatas);
							// The map is new for each fetch, so this key is always empty at this
							// point.
							if(map.get(entId) == null){
								map.put(entId, list);
							}

						}

					} catch (GKException e) {
						e.printStackTrace();
					}
					// Null tells onPostExecute to leave the adapter and the empty tip unchanged.
					return map.size() > 0 ? map : null;
				}

				@Override
				protected void onPostExecute(Object o) {
					super.onPostExecute(o);
					if (o != null) {
						@SuppressWarnings("unchecked")
						SparseArray<ArrayList<Object>> list = (SparseArray<ArrayList<Object>>) o;

						ArrayList<EntData> entDatas = new ArrayList<EntData>();
						// Uses mEntId at post time rather than the entId argument, so the header
						// follows the enterprise currently shown.
						EntData data = MountDataBaseManager.getInstance().
								getEntDataFromEntId(mEntId);
						entDatas.add(data);
						if (mAdapter != null){
							mAdapter.setList(entDatas,list);
							mAdapter.notifyDataSetChanged();
						}
						// Replaces the loading tip, so an empty result reads as no members rather
						// than loading.
						mTV_empty.setText(R.string.no_member_data);
					}
				}
			}.execute();
		}

	}




	@Override
	public void refreshView() {

	}

	@Override
	public void reBindView() {
		if (isViewBinded){
			isViewBinded = false;
		}
		// Re-reads the saved ent id with the same mounted-ent fallback done in initView.
		readContactEntId();
		bindView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancelling with interruption stops callbacks from touching the views after the fragment
		// leaves its activity.
		if (mGetEntContactTask!=null){
			mGetEntContactTask.cancel(true);
		}
		if (mGetDataFromNetTask != null){
			mGetDataFromNetTask.cancel(true);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.menu_contacts,menu);
		MenuItem optionsItem = menu.findItem(R.id.btn_menu_add);
		MenuItem searchItem = menu.findItem(R.id.btn_contacts_search);
		// Hidden whenever no enterprise is mounted, since both actions need a real enterprise id.
		optionsItem.setVisible(mEntId > 0);
		searchItem.setVisible(mEntId > 0);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		EntData entData = MountDataBaseManager.getInstance().
				getEntDataFromEntId(mEntId);
		int itemId = item.getItemId();
		if (itemId == R.id.btn_menu_add_member) {
			// Adding members or departments needs an enterprise that allows member management;
			// otherwise a no-permission toast is shown.
			if (entData != null && entData.isEnableManageMember()){
				Intent intentMember = new Intent(getActivity(),ContactMemberAddEmailActivity.class);
				intentMember.putExtra("ent_id",mEntId);
				startActivity(intentMember);
			}else {
				UtilDialog.showNormalToast(R.string.no_operate_permission);
			}
		} else if (itemId == R.id.btn_menu_add_department) {
			if (entData != null && entData.isEnableManageMember()){
				Intent intentDepartment = new Intent(getActivity(),ContactDepartmentAddActivity.class);
				intentDepartment.putExtra("ent_id", mEntId);
				startActivity(intentDepartment);
			} else {
				UtilDialog.showNormalToast(R.string.no_operate_permission);
			}
		} else if (itemId == R.id.btn_contacts_search) {
			Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
			// Scope value 3 together with the enterprise id is passed to SearchActivity.
			searchIntent.putExtra("search_limits", 3);
			searchIntent.putExtra("ent_id", mEntId);
			startActivity(searchIntent);
		}

		return super.onOptionsItemSelected(item);
	}

	private void addGroupOrMember(final int type, ArrayList<EntData> enableDatas) {
		final BottomSheet mSheet = new BottomSheet.Builder(getActivity()).
				title(R.string.lib_menu_department_add)
				.sheet(R.menu.menu_sheet_company).listener(
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								if (type == ADD_GROUP) {
									Intent intentDepartment = new Intent(getActivity(),ContactDepartmentAddActivity.class);
									intentDepartment.putExtra("ent_id", which);
									startActivity(intentDepartment);
								} else if(type == ADD_MEMBER){
									Intent intentMember = new Intent(getActivity(),ContactMemberAddEmailActivity.class);
									intentMember.putExtra("ent_id",which);
									startActivity(intentMember);
								}
							}
						}).build();
		Menu menu = mSheet.getMenu();
		// Each sheet item's id is the enterprise id, and the click listener passes which on as
		// ent_id.
		for (EntData data : enableDatas) {
			menu.add(Menu.NONE, data.getEntId(), Menu.NONE,
					data.getEntName());
		}

		mSheet.show();
	}


	/*****************************************
	 * ContactCompanyAdapter list item callbacks
	 *****************************************************************************/

	@Override
	public void onItemClick(ContactCompanyAdapter parent, View view,
							int position, int section) {
		// Items are looked up by section and position inside the adapter, not by flat list
		// position.
		Object object = mAdapter.getItem(section, position);
		if (object != null) {
			EntData entData = MountDataBaseManager.getInstance().
					getEntDataFromEntId(mEntId);
			if (object instanceof GroupData) {
				// Without the enterprise record there is no parent name to pass, so the tap is
				// ignored.
				if (entData == null) {
					return;
				}
				GroupData groupData = (GroupData) object;
				Intent intent = new Intent(getActivity(),
						EntDepartmentActivity.class);
				intent.putExtra("group_id", groupData.getId());
				intent.putExtra("ent_id", mEntId);
				intent.putExtra("group_parent_name", entData
						.getEntName());
				startActivity(intent);
			} else {
				MemberData memberData = (MemberData) object;
				Intent intent = new Intent(getActivity(),
						MemberDetailActivity.class);

				intent.putExtra("member_data", memberData);
				intent.putExtra("ent_id", mEntId);
				// An OK result comes back in onActivityResult and triggers a full rebind.
				startActivityForResult(intent,Constants.REQUESTCODE_CONTACT_GROUP_MEMBER_CHANGE);
			}
		}
	}

	@Override
	public void onCheckOnSelected(boolean isSelected, int position) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case Constants.REQUESTCODE_CONTACT_GROUP_MEMBER_CHANGE:
				if (resultCode == Activity.RESULT_OK) {
					reBindView();
				}
				break;
		}
	}
	/**
	 * Sends a broadcast with ACTION_REFRESH_ENT_CONTACT; the Context argument only provides
	 * sendBroadcast.
	 */
	public static void notifyEntContactFragment(Context context){
		Intent intent = new Intent();
		intent.setAction(UIConstant.ACTION_REFRESH_ENT_CONTACT);
		context.sendBroadcast(intent);
	}
}
