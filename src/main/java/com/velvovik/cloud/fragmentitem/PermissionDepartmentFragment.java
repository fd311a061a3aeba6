/*
 * Lists the groups that hold permissions on one folder and opens the permission editor for a
 * tapped group. bindView fills the list at once from permission JSON cached in
 * MountDataBaseManager, then asks YKHttpEngine for fresh data. When onReceivedData gets a 200
 * response it saves the JSON to the cache, and refreshView re-reads that cache into the adapter,
 * so the list always shows cached data. This class never calls bindView itself; its host must call
 * it after the view exists. isViewBinded keeps repeated calls from binding twice.
 */
package com.velvovik.cloud.fragmentitem;

import android.app.Activity;
import android.content.Intent;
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
import com.velvovik.cloud.activitys.FolderPermissionsActivity;
import com.velvovik.cloud.adapter.DepartmentListAdapter;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FolderPermissionListData;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.fragment.SearchAble;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

public class PermissionDepartmentFragment extends TabFragment implements AdapterView.OnItemClickListener, HttpEngine.DataListener, SearchAble {
    private ListView mLV_Departments;
    private TextView mTV_Empty;

    private DepartmentListAdapter mLibGroupAdapter;
    /**
     * Parsed from the cache on each bind or refresh, and passed to the editor activity so it
     * starts from the same data.
     */
    private FolderPermissionListData mPermissionListData;
    /**
     * Taken from the "filedata" argument; its mount id and full path key both the cache and the
     * server request.
     */
    private FileData mFileData;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.department_fragment, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mLV_Departments = (ListView) rootView.findViewById(R.id.department_list);
        mTV_Empty = ((TextView) rootView.findViewById(R.id.department_empty));
        mLV_Departments.setEmptyView(mTV_Empty);
        mLV_Departments.setOnItemClickListener(this);
    }

    public void bindView() {
        // isAdded makes sure getArguments and getActivity are usable. Once isViewBinded is set,
        // later calls do nothing until reBindView clears it.
        if (!isViewBinded && isAdded()) {
            mFileData = getArguments().getParcelable("filedata");
            // With no file in the arguments nothing is bound and the flag stays false, so a later
            // call retries.
            if (mFileData != null) {
                String permissionStr = MountDataBaseManager.getInstance().getGroupFolderPermission(mFileData.getMountId(), mFileData.getFullpath());
                mPermissionListData = FolderPermissionListData.createGroupPermission(permissionStr);
                // Parsing may yield null, for example when nothing is cached yet, and the adapter
                // then receives a null list.
                ArrayList<GroupData> groupDatas = mPermissionListData == null ? null : mPermissionListData.getGroupList();
                mLibGroupAdapter = new DepartmentListAdapter(getActivity(), groupDatas, new SparseArray<String>(), 1);
                mLV_Departments.setAdapter(mLibGroupAdapter);
                YKHttpEngine.getInstance().getGroupFolderPermission(mFileData.getMountId(), mFileData.getFullpath(), this);
                // The empty view shows the loading text until onReceivedData replaces it.
                mTV_Empty.setText(R.string.tip_is_loading);
                isViewBinded = true;
            }
        }
    }

    @Override
    public void reBindView() {
        // This amounts to clearing the flag unconditionally, so bindView re-reads the cache and
        // sends a new request.
        if (isViewBinded) {
            isViewBinded = false;
        }
        bindView();
    }

    public void refreshView() {
        // A null adapter means bindView never completed, so a full bind is done instead. Otherwise
        // the cache is re-read for the mFileData stored by that bind.
        if (mLibGroupAdapter != null) {
            String permissionStr = MountDataBaseManager.getInstance().getGroupFolderPermission(mFileData.getMountId(), mFileData.getFullpath());
            mPermissionListData = FolderPermissionListData.createGroupPermission(permissionStr);
            ArrayList<GroupData> groupDatas = mPermissionListData == null ? null : mPermissionListData.getGroupList();
            mLibGroupAdapter.setList(groupDatas, new SparseArray<String>());
            mLibGroupAdapter.notifyDataSetChanged();
            // Once cached data is applied, the empty view changes from the loading text to the
            // no-data text.
            mTV_Empty.setText(R.string.no_department_data);

        } else {
            reBindView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupData groupData = (GroupData) parent.getItemAtPosition(position);
        Intent intentPermission = new Intent(getActivity(), FolderPermissionsActivity.class);
        intentPermission.putExtra("group_data", groupData);
        intentPermission.putExtra("filedata", mFileData);
        intentPermission.putExtra("permission_data", mPermissionListData);
        // The result returns through onActivityResult under the same request code.
        startActivityForResult(intentPermission, Constants.REQUESTCODE_REFRESH_FOLDER_PERMISSION);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.REQUESTCODE_REFRESH_FOLDER_PERMISSION:
                // Only RESULT_OK triggers a rebind, which reloads the cache and asks the server
                // again. Cancelling the editor leaves the list as it was.
                if (resultCode == Activity.RESULT_OK)
                    reBindView();
                break;
        }
    }

    public void onReceivedData(int apiId, Object object, int errorId) {
        // A response arriving after the fragment has left its activity is dropped, since the views
        // and activity can no longer be used.
        if (getActivity() == null) {
            return;
        }
        // The loading text and progress indicator are cleared before the outcome is checked, so
        // they are reset even on errors.
        mTV_Empty.setText(R.string.no_department_data);
        ((BaseActionBarActivity) getActivity()).setProgressVisible(false);
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNetDisconnectDialog();

        } else if (apiId == YKHttpEngine.API_ID_GROUP_FOLDER_PERMISSION) {
            if (object != null) {
                FolderPermissionListData folderPermissionListData = (FolderPermissionListData) object;
                // On a 200 code the JSON is written to the cache and the list is then rebuilt from
                // it. Any other code shows the server's error message and leaves the list as it
                // was.
                if (folderPermissionListData.getCode() == 200) {
                    MountDataBaseManager.getInstance().saveGroupFolderPermission(mFileData.getMountId(),
                            mFileData.getFullpath(), folderPermissionListData.getJsonString());
                    refreshView();
                } else {
                    UtilDialog.showNormalToast(folderPermissionListData.getErrorMsg());
                }
            } else {
                // A null object for this API means no usable response was parsed.
                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
            }
        }
    }

    @Override
    public void onSearch(String query) {
        // Ignored until a bind has created the adapter.
        if (isViewBinded && isAdded() && mLibGroupAdapter != null) {
            mLibGroupAdapter.setKeyWord(query);
            mLibGroupAdapter.getFilter().filter(query);
            // An empty query restores the no-department text; a query such as "sales" with no
            // matches shows the keyword-specific empty text.
            mTV_Empty.setText(TextUtils.isEmpty(query) ? R.string.no_department_data : R.string.empty_no_data_with_key_word);
        }
    }

    @Override
    public void closeSearch() {
        if (isViewBinded && isAdded()) {
            // Searching with an empty string clears the filter, bringing back the full list.
            onSearch("");
        }
    }
}
