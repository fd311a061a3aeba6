/*
 * Lists mounts grouped by enterprise in a pinned-header list, and on a tap opens the member
 * selection screen for that mount with extras that depend on the check mode. bindData stores the
 * mode and enterprise id; bindView then loads the grouped mounts on a background AsyncTask and
 * builds the adapter on the main thread. It also sets the inherited isViewBinded flag so later
 * calls do nothing. reBindView clears that flag to force a reload, and onDetach cancels any load
 * still running. The click handler casts the host activity to
 * SelectorViewHelper.MultiFragmentSelectable to get current selections and existing members.
 */
package com.velvovik.cloud.fragmentitem;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.ContactMemberSelectActivity;
import com.velvovik.cloud.activitys.MemberSelectActivity;
import com.velvovik.cloud.adapter.ContactMemberAdapter;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.views.SelectorViewHelper;
import com.velvovik.library.data.Selectable;

import java.util.ArrayList;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ContactMemberFragment extends TabFragment{

    private ContactMemberAdapter mAdapter;
    private PinnedHeaderListView mContactMemberList;
    private int checkMode = 0;
    private int mEntId = -1;
    private TextView mTv_emptyView;
    /**
     * Kept so onDetach can cancel a load that outlives the fragment.
     */
    private AsyncTask mMemberTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.contact_member_fragment, null);
        initView(contentView);
        return contentView;
    }

    private PinnedHeaderListView.OnItemClickListener mContactMemberClickListener = new PinnedHeaderListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
            // Taps before the first load finishes find no adapter and are ignored.
            if(mAdapter == null) {
                return;
            }
            CompareMount selectCompareMount = (CompareMount)mAdapter.getItem(section, position);
            if(selectCompareMount == null){
                return;
            }
            // Both lists come from the host activity, so the selection screen starts from what is
            // already chosen and knows which members are already in the dialog.
            ArrayList<Selectable> selectDatas = ((SelectorViewHelper.MultiFragmentSelectable)getActivity()).getSelectDatas();
            ArrayList<MemberData> dialogIds = ((SelectorViewHelper.MultiFragmentSelectable)getActivity()).getExistedtDatas();
            // Modes 1 and 3 open the selection screen for a result. Inside this branch, file data
            // and send type are added only when the mode equals
            // MULTI_CHECK_MODE_SEND_FILE_TO_COLLEAGUES, and org id and role index only in mode 1.
            if(checkMode == 1||checkMode == 3){
                Intent targetIntent = new Intent(getActivity(), ContactMemberSelectActivity.class);
                if(checkMode == Constants.MULTI_CHECK_MODE_SEND_FILE_TO_COLLEAGUES){
                    FileData fileData = ((SelectorViewHelper.MultiFragmentSelectable)getActivity()).getFileData();
                    int sendFileType = getActivity().getIntent().getIntExtra("send_file_type", 0);
                    targetIntent.putExtra("filedata", fileData);
                    targetIntent.putExtra("send_file_type", sendFileType);
                }
                if(checkMode == 1) {
                    int entId = ((SelectorViewHelper.MultiFragmentSelectable)getActivity()).getOrgId();
                    int roleSelectIndex = ((SelectorViewHelper.MultiFragmentSelectable)getActivity()).getRoleSelectedIndex();
                    targetIntent.putExtra("org_id", entId);
                    targetIntent.putExtra("role_selected_item", roleSelectIndex);
                }
                targetIntent.putExtra("mount_id", selectCompareMount.getMountId());
                targetIntent.putExtra("member_datas", selectDatas);
                targetIntent.putExtra("check_mode", checkMode);
                targetIntent.putExtra("member_in_dialog", dialogIds);
                // Started from the activity, not the fragment, so the REQUEST_SUB_SELECT result is
                // delivered to the host activity.
                getActivity().startActivityForResult(targetIntent, MemberSelectActivity.REQUEST_SUB_SELECT);
            }else if(checkMode == Constants.SINGLE_CHECK_MODE_TRANSFER_MEMBER){
                Intent targetIntent = new Intent(getActivity(), ContactMemberSelectActivity.class);
                targetIntent.putExtra("mount_id", selectCompareMount.getMountId());
                targetIntent.putExtra("check_mode", checkMode);
                targetIntent.putExtra("member_in_dialog", dialogIds);
                startActivity(targetIntent);
            }
        }

        @Override
        public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {

        }
    };

    private void initView(View parentView){
        mContactMemberList = (PinnedHeaderListView) parentView.findViewById(R.id.contact_member_list);
        mContactMemberList.setOnItemClickListener(mContactMemberClickListener);
        View emptyView = parentView.findViewById(R.id.empty_ll);
        mContactMemberList.setEmptyView(emptyView);
        mTv_emptyView = (TextView) emptyView.findViewById(R.id.empty);
        // The loading text shows until the first load succeeds, and then bindView switches it to
        // the no-data message.
        mContactMemberList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mTv_emptyView.setText(R.string.tip_is_loading);
    }

    /**
     * The stored values are read by the click handler and by the next load; calling this alone
     * does not reload.
     */
    public void bindData(int mode, int entId){
        this.checkMode = mode;
        this.mEntId = entId;
    }

    @Override
    public void bindView() {
        // The guard keeps a return to this tab from repeating the load.
        if(!isViewBinded){
            mMemberTask = new AsyncTask<Void, Void, Object>(){
                @Override
                protected Object doInBackground(Void... params) {
                    return MountDataBaseManager.getInstance().getMountsGroupByEntName();
                }
                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    // A null result returns without setting isViewBinded, so the loading text
                    // stays and the next bindView tries again.
                    if(result == null) return;
                    SparseArray<ArrayList<CompareMount>> groupMountMap = (SparseArray<ArrayList<CompareMount>>)result;
                    ArrayList<EntData> entList = new ArrayList<EntData>();
                    // A positive id limits the list to that one enterprise; 0 or the default -1
                    // shows all enterprises.
                    if(mEntId > 0){
                        EntData entData = MountDataBaseManager.getInstance().getEntDataFromEntId(mEntId);
                        entList.add(entData);
                    } else {
                        entList = MountDataBaseManager.getInstance().getAllEnts(false);
                    }
                    mAdapter = new ContactMemberAdapter(getActivity(), groupMountMap, entList, 1);
                    mContactMemberList.setAdapter(mAdapter);
                    isViewBinded = true;
                    mTv_emptyView.setText(R.string.no_member_data);
                }
            }.execute();
        }
    }

    @Override
    public void refreshView() {

    }

    @Override
    public void reBindView() {
        // Clearing the flag makes bindView run its load again.
        if(isViewBinded){
            isViewBinded = false;
        }
        bindView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(mMemberTask != null){
            mMemberTask.cancel(true);
        }
    }
}
