/*
 * Lists the members that hold permissions on one folder and opens the permission editor for a
 * tapped member. It follows the same path as the department tab: cached JSON from
 * MountDataBaseManager fills the list, YKHttpEngine fetches fresh data, a 200 response is saved to
 * the cache, and refreshView re-reads it. Unlike that tab, it binds itself from onActivityCreated,
 * shows the activity progress indicator, and keeps the request task so onDetach can cancel it. A
 * result from the editor and closing search both reload from the cache rather than contacting the
 * server.
 */
package com.velvovik.cloud.fragmentitem;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.FolderPermissionsActivity;
import com.velvovik.cloud.adapter.MemberListAdapter;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.FolderPermissionListData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.fragment.SearchAble;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

public class PermissionMemberFragment extends TabFragment implements HttpEngine.DataListener, SearchAble, MemberListAdapter.MemberListItemListener {
    private TextView mTV_Empty;
    private ListView mLV_Members;

    private MemberListAdapter mAdapter;
    private FolderPermissionListData mPermissionListData;
    private FileData mFileData;
    /**
     * Holds the task returned by the member-permission request, only so onDetach can cancel it.
     */
    private AsyncTask mGetFilePermissionTask;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.member_fragment, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding is automatic once the activity exists. The host can still rebind through
        // reBindView or reSetBindedState.
        bindView();
    }

    private void initView(View rootView) {
        mLV_Members = ((ListView) rootView.findViewById(R.id.list));
        mTV_Empty = ((TextView) rootView.findViewById(R.id.empty));
        mLV_Members.setEmptyView(mTV_Empty);
    }

    public void bindView() {
        if (!isViewBinded && isAdded()) {
            mFileData = getArguments().getParcelable("filedata");
            if (mFileData != null) {
                String permissionStr = MountDataBaseManager.getInstance().getMemberFolderPermission(mFileData.getMountId(), mFileData.getFullpath());
                mPermissionListData = FolderPermissionListData.createMemberPermission(permissionStr);
                ArrayList<MemberData> memberDatas = mPermissionListData == null ? null : mPermissionListData.getMemberList();
                // Item clicks reach this fragment through the listener passed here (onItemClick
                // below), not through the ListView.
                mAdapter = new MemberListAdapter(getActivity(), memberDatas, 3, this);
                mLV_Members.setAdapter(mAdapter);
                mTV_Empty.setText(R.string.tip_is_loading);
                ((BaseActionBarActivity) getActivity()).setProgressVisible(true);
                mGetFilePermissionTask = YKHttpEngine.getInstance().getMemberFolderPermission(mFileData.getMountId(), mFileData.getFullpath(), this);
                isViewBinded = true;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mGetFilePermissionTask != null) {
            // cancel(true) also interrupts the worker thread if the task is already running.
            mGetFilePermissionTask.cancel(true);
        }
    }

    public void reBindView() {
        reset();
        bindView();
    }

    private void reset() {
        isViewBinded = false;
    }

    public void refreshView() {
        // The flag is cleared first so that the bindView fallback, which needs it false, can run.
        // On the adapter path it is set back to true below.
        reset();
        if (mAdapter != null) {
            // The cache is read for the file in the hosting activity's intent, while
            // onReceivedData saves under mFileData from the arguments. The two keys match only
            // when both carry the same file.
            FileData fileData = getActivity().getIntent().getParcelableExtra("filedata");
            String permissionStr = MountDataBaseManager.getInstance().getMemberFolderPermission(fileData.getMountId(), fileData.getFullpath());
            mPermissionListData = FolderPermissionListData.createMemberPermission(permissionStr);
            ArrayList<MemberData> memberDatas = mPermissionListData == null ? null : mPermissionListData.getMemberList();
            mAdapter.setList(memberDatas);
            mAdapter.notifyDataSetChanged();
            isViewBinded = true;
        } else {
            bindView();
        }
    }

    public void onReceivedData(int apiId, Object object, int errorId) {
        // The empty text and progress indicator are reset before the outcome is checked, so errors
        // clear them too.
        mTV_Empty.setText(R.string.no_member_data);
        ((BaseActionBarActivity) getActivity()).setProgressVisible(false);
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNetDisconnectDialog();

        } else if (apiId == YKHttpEngine.API_ID_MEMBER_FOLDER_PERMISSION) {
            if (object != null) {
                FolderPermissionListData folderPermissionListData = (FolderPermissionListData) object;
                // On a 200 code the JSON is cached and refreshView rebuilds the list from it.
                // Other codes show the server's error message.
                if (folderPermissionListData.getCode() == 200) {
                    MountDataBaseManager.getInstance().saveMemberFolderPermission(mFileData.getMountId(),
                            mFileData.getFullpath(), folderPermissionListData.getJsonString());
                    refreshView();
                } else {
                    UtilDialog.showNormalToast(folderPermissionListData.getErrorMsg());
                }
            } else {
                UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.REQUESTCODE_REFRESH_FOLDER_PERMISSION:
                if (resultCode == Activity.RESULT_OK)
                    refreshView();
                break;
        }
    }

    @Override
    public void onSearch(String query) {
        if (isViewBinded && isAdded() && mAdapter != null) {
            mAdapter.setKeyWord(query);
            mAdapter.getFilter().filter(query);
            // An empty query shows the no-member text; a non-empty query with no matches shows the
            // keyword-specific text.
            mTV_Empty.setText(TextUtils.isEmpty(query) ? R.string.no_member_data : R.string.empty_no_data_with_key_word);
        }
    }

    @Override
    public void closeSearch() {
        if (isViewBinded && isAdded()) {
            // The list is reloaded from the cache through refreshView instead of filtering with an
            // empty query.
            refreshView();
        }
    }

    @Override
    public void onItemClick(MemberListAdapter adapter, View v, int position) {
        // The position is resolved through the adapter, so it indexes the adapter's current,
        // possibly filtered, items.
        MemberData data = (MemberData) adapter.getItem(position);
        Intent intentPermission = new Intent(getActivity(), FolderPermissionsActivity.class);
        intentPermission.putExtra("member_data", data);
        intentPermission.putExtra("filedata", mFileData);
        intentPermission.putExtra("permission_data", mPermissionListData);
        startActivityForResult(intentPermission, Constants.REQUESTCODE_REFRESH_FOLDER_PERMISSION);
    }

}
