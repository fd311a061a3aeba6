/*
 * Lists the members of one library, first from the local member store and then from a server
 * response that replaces it. bindData must be called before bindView, because loading uses the
 * enterprise id, mount id, list mode and mount it stores. bindView reads the cached members on a
 * background thread and builds the adapter, then requests related members from YKHttpEngine.
 * onReceivedData writes the server list back to MemberDataManager before showing it. The fragment
 * also filters by search keyword, opens member details, and reloads when a detail screen reports a
 * change.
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

import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.LibMemberDetailActivity;
import com.velvovik.cloud.adapter.MemberListAdapter;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.data.RelativeMemberData;
import com.velvovik.cloud.data.RelativeMemberListData;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.fragment.SearchAble;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

public class MemberFragment extends TabFragment implements SearchAble, MemberListAdapter.MemberListItemListener, HttpEngine.DataListener {

    /**
     * Request code for the member detail screen; a RESULT_OK reply triggers a full reload.
     */
    private static final int REQ_LIB_MEMBER_CHANGE = 0;

    private int mEntId;
    private int mMountId;
    /**
     * Passed unchanged to MemberListAdapter.
     */
    private int mListMode;
    private CompareMount mCompareMount;

    private MemberListAdapter mAdapter;

    private ListView mLV_Members;
    private TextView mTV_Empty;

    /**
     * Both tasks are kept so onDestroy can cancel whichever is still running.
     */
    private AsyncTask mGetMembersTask;
    private AsyncTask mGetMembersFromNetTask;

    /**
     * Becomes true after a member change comes back with RESULT_OK, and is read through
     * isRefreshLibSetting.
     */
    private boolean refreshLibSetting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindView();
    }

    private void initView(View view) {
        mLV_Members = (ListView) view.findViewById(R.id.list);
        mTV_Empty = (TextView) view.findViewById(R.id.empty);
        mLV_Members.setEmptyView(mTV_Empty);
    }

    @Override
    public void bindView() {
        // Requires a non-null mCompareMount from bindData, which the network request below reads
        // for its org id.
        if (!isViewBinded && isAdded()) {
            mTV_Empty.setText(R.string.tip_is_loading);

            mGetMembersTask = new AsyncTask<Void, Void, Object>() {

                @Override
                protected Object doInBackground(Void... objects) {
                    return MemberDataManager.getInstance().getCompleteMemberDataList(mEntId, mMountId);
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    ArrayList<MemberData> members = (ArrayList<MemberData>) o;
                    mAdapter = new MemberListAdapter(getActivity(), members, mListMode, MemberFragment.this);
                    mAdapter.setUpEntRole(mEntId);
                    mLV_Members.setAdapter(mAdapter);
                    isViewBinded = true;

                    // The server request starts only after the cached list is on screen; its
                    // result arrives in onReceivedData.
                    mGetMembersFromNetTask = YKHttpEngine.getInstance().getMemberRelative(mCompareMount.getOrgId(), true, true, MemberFragment.this);
                }
            }.execute();
        }
    }

    @Override
    public void reBindView() {
        reset();
        bindView();
    }

    private void reset() {
        isViewBinded = false;
    }

    /**
     * Reloads only the local store, with no network request, and updates the list only if an
     * adapter already exists.
     */
    @Override
    public void refreshView() {
        mGetMembersTask = new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... objects) {
                return MemberDataManager.getInstance().getCompleteMemberDataList(mEntId, mMountId);
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                ArrayList<MemberData> members = (ArrayList<MemberData>) o;
                if (mAdapter != null) {
                    mAdapter.setList(members);
                    mAdapter.notifyDataSetChanged();
                    mTV_Empty.setText(R.string.no_member_data);
                }
            }
        }.execute();
    }

    /**
     * Once server data arrives, the empty text changes from loading to no data.
     */
    private void bindListView(ArrayList<MemberData> members) {
        if (mAdapter != null) {
            mAdapter.setList(members);
            mAdapter.notifyDataSetChanged();
        }
        mTV_Empty.setText(R.string.no_member_data);
    }


    /**
     * Clearing isViewBinded makes the next bindView load again for the new library.
     */
    public void bindData(int entId, int mountId, int listMode) {
        isViewBinded = false;
        mEntId = entId;
        mMountId = mountId;
        mListMode = listMode;
        mCompareMount = MountDataBaseManager.getInstance().getMountByMountId(mountId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_LIB_MEMBER_CHANGE:
                if (resultCode == Activity.RESULT_OK) {
                    // Reloads both local and server data so the changed member shows up.
                    reBindView();
                    refreshLibSetting = true;
                }
                break;
        }
    }

    public boolean isRefreshLibSetting() {
        return refreshLibSetting;
    }

    @Override
    public void onSearch(String content) {
        // Filtering is skipped until the adapter exists. The empty text distinguishes an empty
        // library from a keyword with no matches.
        if (isViewBinded && isAdded() && mAdapter != null) {
            mAdapter.setKeyWord(content);
            mAdapter.getFilter().filter(content);
            mTV_Empty.setText(TextUtils.isEmpty(content) ? R.string.no_member_data : R.string.empty_no_data_with_key_word);
        }
    }

    @Override
    public void closeSearch() {
        // Closing search filters with an empty keyword, which restores the full list.
        if (isViewBinded && isAdded()) {
            onSearch("");
        }
    }

    @Override
    public void onItemClick(MemberListAdapter parent, View view, int position) {
        MemberData memberData = (MemberData) parent.getItem(position);

        // With enterprise id 0 the detail screen opens without waiting for a result. Otherwise it
        // is started for a result so that edits can trigger a reload.
        if (mEntId == 0) {
            Intent intent = new Intent(getActivity(), LibMemberDetailActivity.class);
            intent.putExtra("member_data", memberData);
            intent.putExtra("mount_id", mMountId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), LibMemberDetailActivity.class);
            intent.putExtra("member_data", memberData);
            intent.putExtra("mount_id", mMountId);
            startActivityForResult(intent, REQ_LIB_MEMBER_CHANGE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mGetMembersTask != null) {
            mGetMembersTask.cancel(true);
        }

        if (mGetMembersFromNetTask != null) {
            mGetMembersFromNetTask.cancel(true);
        }
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorNo) {
        // A network outage shows the disconnect dialog whatever the api id.
        if (errorNo == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNetDisconnectDialog();
        } else {
            switch (apiId) {
                case YKHttpEngine.API_ID_MEMBER_RELATIVE:
                    if (object != null) {
                        RelativeMemberListData data = (RelativeMemberListData) object;
                        // On code 200, the library's stored members are cleared before the new
                        // list is saved, so members removed on the server do not remain locally.
                        // The same list is then displayed.
                        if (data.getCode() == 200) {
                            ArrayList<RelativeMemberData> lists = data.getList();
                            MemberDataManager.getInstance().clearMemberInLibrary(mEntId, mMountId);
                            MemberDataManager.getInstance().saveMemberDataWithInfo(mEntId, lists);
                            MemberDataManager.getInstance().saveMemberInLibrary(mEntId, lists);
                            bindListView(RelativeMemberData.createMemberList(lists));
                        } else {
                            UtilDialog.showNormalToast(data.getErrorMsg());
                        }
                    } else {
                        UtilDialog.showNormalToast(R.string.tip_connect_server_failed);
                    }
                    break;
            }
        }
    }
}
