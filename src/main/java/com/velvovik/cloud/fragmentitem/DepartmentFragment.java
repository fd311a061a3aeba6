/*
 * Shows a library's departments with their role names, opens a department detail screen on a tap,
 * and refreshes when that screen reports a change. bindData sets the enterprise and mount ids and
 * clears isViewBinded. bindView then reads the stored group list on a background task, builds the
 * adapter, and asks the server for the group list of the mount's organisation. A successful server
 * reply replaces the stored groups and triggers refreshView, which rereads storage into the
 * existing adapter and asks LibMemberActivity to refresh. Search filters the adapter by keyword,
 * and onDetach cancels both the local and the network task.
 */
package com.velvovik.cloud.fragmentitem;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.LibDepartmentDetailActivity;
import com.velvovik.cloud.activitys.LibMemberActivity;
import com.velvovik.cloud.adapter.DepartmentListAdapter;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.EntRoleData;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.RelativeGroupListData;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.fragment.SearchAble;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

public class DepartmentFragment extends TabFragment implements AdapterView.OnItemClickListener, SearchAble, HttpEngine.DataListener {

    private DepartmentListAdapter mLibGroupAdapter;
    private ListView mLV_Departments;
    private TextView mTV_Empty;

    private int mEntId;
    private int mMountId;
    private AsyncTask mGetGroupsTask;
    /**
     * Holds the network request started after the first local load, so onDetach can cancel it.
     */
    private AsyncTask mGetGroupsFromNetTask;

    /**
     * 部门详情页返回修改结果后置为 true
     */
    private boolean refreshLibSetting = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupData data = (GroupData)mLibGroupAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), LibDepartmentDetailActivity.class);
        intent.putExtra("group_data", data);
        intent.putExtra("mount_id", mMountId);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, Constants.REQUESTCODE_LIB_GROUP_CHANGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.department_fragment, container, false);
        initView(parentView);
        return parentView;
    }

    private void initView(View parentView) {
        mLV_Departments = (ListView) parentView.findViewById(R.id.department_list);
        mTV_Empty = (TextView) parentView.findViewById(R.id.department_empty);
        mLV_Departments.setEmptyView(mTV_Empty);
        mLV_Departments.setOnItemClickListener(this);
    }

    public void bindData(int entId, int mountId) {
        // Clearing the flag here means the next bindView reloads for the new ids, even if an
        // earlier load has finished.
        isViewBinded = false;
        this.mEntId = entId;
        this.mMountId = mountId;
    }

    @Override
    public void bindView() {

        // isAdded guards the activity and resources the load uses, and the flag stops a second
        // load once the list is bound.
        if(!isViewBinded && isAdded()) {
            mTV_Empty.setText(R.string.tip_is_loading);
            mGetGroupsTask = new AsyncTask<Void, Void, Object>(){
                @Override
                protected Object doInBackground(Void... params) {
                    return MemberDataManager.getInstance().getCompleteGroupDataList(mEntId, mMountId);
                }
                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    ArrayList<GroupData> data = (ArrayList<GroupData>)result;
                    ArrayList<EntRoleData> entRoleDatas = MountDataBaseManager.getInstance().getRoleDatasFromEnt(mEntId);
                    // Role names are keyed by role id, so roles with ids 3 and 7 become keys 3 and
                    // 7 for the adapter's lookup.
                    SparseArray<String> entRoles = new SparseArray<>();
                    for(EntRoleData entRoleData : entRoleDatas){
                        entRoles.put(entRoleData.getId(), entRoleData.getName());
                    }
                    mLibGroupAdapter = new DepartmentListAdapter(getActivity(), data, entRoles, 0);
                    mLV_Departments.setAdapter(mLibGroupAdapter);
                    // The flag is set before the network call, so a later bindView keeps the list
                    // and makes no new request.
                    isViewBinded = true;
                    CompareMount compareMount = MountDataBaseManager.getInstance().getMountByMountId(mMountId);
                    // The local list is shown first; the server's list for the mount's
                    // organisation arrives in onReceivedData and replaces it.
                    mGetGroupsFromNetTask = YKHttpEngine.getInstance().getGroupRelative(compareMount.getOrgId(), true, DepartmentFragment.this);
                }
            }.execute();
        }
    }

    @Override
    public void reBindView() {
        if (isViewBinded) {
            isViewBinded = false;
        }
        bindView();
    }

    @Override
    public void refreshView() {
        // Unlike bindView, this runs whatever isViewBinded says and updates the adapter in place
        // instead of creating one.
        mGetGroupsTask = new AsyncTask<Void, Void, Object>(){
            @Override
            protected Object doInBackground(Void... params) {
                return MemberDataManager.getInstance().getCompleteGroupDataList(mEntId, mMountId);
            }
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                ArrayList<GroupData> data = (ArrayList<GroupData>)result;
                ArrayList<EntRoleData> entRoleDatas = MountDataBaseManager.getInstance().getRoleDatasFromEnt(mEntId);
                SparseArray<String> entRoles = new SparseArray<>();
                for(EntRoleData entRoleData : entRoleDatas){
                    entRoles.put(entRoleData.getId(), entRoleData.getName());
                }
                // If bindView has not built the adapter yet, the reloaded data is dropped.
                if (mLibGroupAdapter != null) {
                    mLibGroupAdapter.setList(data, entRoles);
                    mLibGroupAdapter.notifyDataSetChanged();
                }
                mTV_Empty.setText(R.string.no_department_data);
                // Each reload also asks LibMemberActivity to refresh its library members.
                LibMemberActivity.notifyRefreshLibraryMembers(getActivity());
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case Constants.REQUESTCODE_LIB_GROUP_CHANGE:
                // Only an OK result counts as a change; it triggers the reload and records the
                // change for isRefreshLibSetting.
                if(resultCode == Activity.RESULT_OK){
                    refreshView();
                    refreshLibSetting = true;
                }
                break;
        }
    }

    /**
     * Once a detail screen has returned a change, this stays true; nothing in this class resets
     * it.
     */
    public boolean isRefreshLibSetting() {
        return refreshLibSetting;
    }

    @Override
    public void onSearch(String keyWord) {
        // Search is ignored until the first load has built the adapter.
        if (isViewBinded && isAdded() && mLibGroupAdapter != null) {
            mLibGroupAdapter.setKeyWord(keyWord);
            mLibGroupAdapter.getFilter().filter(keyWord);
            // An empty keyword shows the ordinary empty message, and any other keyword shows the
            // no-match message.
            mTV_Empty.setText(TextUtils.isEmpty(keyWord) ? R.string.no_department_data : R.string.empty_no_data_with_key_word);
        }
    }

    @Override
    public void closeSearch() {
        if (isViewBinded && isAdded()) {
            // Searching with an empty string clears the filter and restores the ordinary empty
            // message.
            onSearch("");
        }
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        // A network-unavailable error is checked first, for any api id, and only shows the dialog.
        if(errorId == HttpEngine.ERROR_NET_UNAVAILABLE){
            UtilDialog.showNetDisconnectDialog();
        } else if(apiId == YKHttpEngine.API_ID_GROUP_RELATIVE){
            if(object != null){
                RelativeGroupListData relativeGroupListData = (RelativeGroupListData) object;
                // On code 200 the stored groups for this enterprise and mount are cleared before
                // the server list is saved, and then refreshView rereads them. Any other code
                // shows the server's message and keeps the stored list.
                if(relativeGroupListData.getCode() == 200){
                    MemberDataManager.getInstance().clearGroupInLibrary(mEntId, mMountId);
                    MemberDataManager.getInstance().saveGroupsWithInfo(mEntId, relativeGroupListData.getList());
                    MemberDataManager.getInstance().saveGroupInLibrary(mEntId, relativeGroupListData.getList());
                    refreshView();
                } else {
                    UtilDialog.showNormalToast(relativeGroupListData.getErrorMsg());
                }
            } else {
                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(mGetGroupsTask != null) {
            mGetGroupsTask.cancel(true);
        }
        if(mGetGroupsFromNetTask != null) {
            mGetGroupsFromNetTask.cancel(true);
        }
    }

    public ArrayList<GroupData> getCurrentGroupList(){
        // Before the first load this returns a new empty list, so callers never get null.
        return mLibGroupAdapter != null ? mLibGroupAdapter.getList() : new ArrayList<GroupData>();
    }

}
