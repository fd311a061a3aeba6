/*
 * Shows the frequently used contacts of one enterprise and keeps their selection marks in step
 * with the host activity. bindData should set the mode and enterprise id before onActivityCreated,
 * because the first bindView reads them in its background load. That first load builds the
 * adapter; after it, bindView, the refresh broadcast and onActivityResult only re-apply selection
 * marks to the existing items. The host must implement SelectorViewHelper.MultiFragmentSelectable:
 * the fragment registers with it as remove listener, reads the selected and existing members from
 * it, and pushes the selection back after every check change. onDetach unregisters the receiver
 * and cancels the first-load task.
 */
package com.velvovik.cloud.fragmentitem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.MemberSelectActivity;
import com.velvovik.cloud.activitys.TransferMemberActivity;
import com.velvovik.cloud.adapter.ContactCommonAdapter;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.data.MemberListData;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.net.UIConstant;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.views.SelectorViewHelper;
import com.velvovik.library.data.ItemDataSelectListener;
import com.velvovik.library.data.Selectable;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

/**
 * 常用联系人的fragment
 */
public class ContactCommonFragment extends TabFragment implements ItemDataSelectListener,SelectorViewHelper.RemoveListener {
    private ListView mCommonListView;
    private TextView mTV_empty;

    /**
     * Modes 1 and 3 turn on selection marks, and Constants.SINGLE_CHECK_MODE_TRANSFER_MEMBER turns
     * on the transfer tap; the default 0 leaves both off.
     */
    private int checkMode = 0;
    /**
     * Stays -1 until bindData runs, and the first load passes it to getCommonContact as it is.
     */
    private int mEntId = -1;

    private ContactCommonAdapter mCommonAdapter;
    /**
     * Reassigned to whatever the host's getSelectDatas returns on each sync, so add and remove in
     * onCheckOnSelected act on that list until the next reassignment.
     */
    private ArrayList<Selectable> mSelectedData = new ArrayList<>();
    /**
     * Kept so unregisterScreenReceiver can pass the same instance; null means nothing is
     * registered.
     */
    private BroadcastReceiver mNetReceiver;
    /**
     * 获取常用联系人的任务
     */
    private AsyncTask mGetCommonContactTask;

    /**
     * Each ACTION_REFRESH_COMMON_MEMBER broadcast calls bindView, which starts the first load if
     * none has finished yet, and otherwise only re-syncs selection marks without refetching.
     */
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UIConstant.ACTION_REFRESH_COMMON_MEMBER);
        mNetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(UIConstant.ACTION_REFRESH_COMMON_MEMBER)) {
                    bindView();

                }
            }
        };
        // Registered on the activity, so it must be unregistered on that same activity, which
        // onDetach does.
        getActivity().registerReceiver(mNetReceiver, filter);
    }

    private void unregisterScreenReceiver() {
        if (mNetReceiver != null) {
            getActivity().unregisterReceiver(mNetReceiver);
            // Clearing the field makes a second call a no-op.
            mNetReceiver = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_common_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered before the first load starts, so a refresh broadcast that
        // arrives during the load still reaches bindView.
        registerScreenReceiver();
        bindView();
    }

    private void initView(View view) {

        mCommonListView = (ListView) view.findViewById(R.id.list);
        // The ListView shows this empty layout while it has no rows; mTV_empty inside it reads
        // "loading" during the first load and "no data" once it ends.
        mCommonListView.setEmptyView(view.findViewById(R.id.empty_ll));
        // The cast below throws ClassCastException if the host activity does not implement
        // MultiFragmentSelectable; the class simple name is the key the fragment registers under
        // to receive onRemove.
        mTV_empty = (TextView) view.findViewById(R.id.empty);
        ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).addListener(this,ContactCommonFragment.class.getSimpleName());
    }

    @Override
    public void refreshView() {
        // A non-null adapter means the first load has finished, so only a refetch is needed;
        // otherwise the whole first load runs again.
        if (mCommonAdapter != null) {
            refreshCommonMembers();
        }else {
            reBindView();
        }
    }

    /**
     * 异步刷新常用联系人
     */
    public void refreshCommonMembers() {
        // This task is not stored, so onDetach cannot cancel it; the isAdded check in
        // onPostExecute stops it from touching a detached fragment.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                MemberListData listData = YKHttpEngine.getInstance().getCommonMembersList(true);
                // Selected and checked marks are applied on the UI thread in onPostExecute.
                return listData.getList();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // A null result leaves the current list unchanged.
                if (o != null && isAdded()) {
                    ArrayList<MemberData> list = (ArrayList<MemberData>) o;
                    // Marks are set before setList so the redrawn rows already show them.
                    dealSelectCheckData(list);
                    mCommonAdapter.setList(list);
                    mCommonAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }


    /**
     * Only stores the values; they take effect at the next full load.
     */
    public void bindData(int checkMode, int entId) {
        this.checkMode = checkMode;
        this.mEntId = entId;
    }

    @Override
    public void bindView() {
        // isViewBinded is set true only after a load returns a list, so a null result lets a later
        // bindView try again.
        if (!isViewBinded) {
            if (isAdded()) {
                mTV_empty.setText(R.string.tip_is_loading);
                // Stored so onDetach can cancel it.
                mGetCommonContactTask = new AsyncTask<Void, Void, Object>() {
                    @Override
                    protected Object doInBackground(Void... params) {
                        ArrayList<MemberData> memberDatas = MemberDataManager.getInstance().getCommonContact(mEntId);
                        // Marks are applied on the UI thread before the list reaches the
                        // adapter, so the first render already shows them.
                        return memberDatas;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        // On a null result the empty view keeps its loading text.
                        if (o != null) {
                            ArrayList<MemberData> memberDatas = (ArrayList<MemberData>) o;
                            dealSelectCheckData(memberDatas);
                            // The fragment is passed as listener, so row checks and taps come back
                            // through onCheckOnSelected and onItemClick.
                            mCommonAdapter = new ContactCommonAdapter(getActivity(), memberDatas, checkMode, ContactCommonFragment.this);
                            mCommonListView.setAdapter(mCommonAdapter);
                            isViewBinded = true;
                            // The "no data" text is set only now, so an empty result never shows
                            // it while loading.
                            mTV_empty.setText(R.string.no_member_data);
                        }
                    }
                }.execute();
            }
        } else {

            // Marks are re-synced only in modes 1 and 3, and only when the host implements the
            // interface.
            if ((checkMode == 1 || checkMode == 3)
                    && getActivity() instanceof SelectorViewHelper.MultiFragmentSelectable) {

                mSelectedData = ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).getSelectDatas();

                if (mCommonAdapter != null) {
                    for (Object object :
                            mCommonAdapter.getSelectList()) {
                        if (object instanceof  MemberData) {
                            MemberData memberData = (MemberData) object;
                            if (mSelectedData.size() > 0 ) {
                                // The loop sets false on each mismatch and stops at the first
                                // match, so the member ends selected only if some selection entry
                                // has its id. Example: with selection ids [5, 7], member 7 is set
                                // false at 5, then true at 7.
                                for (Selectable selectable :
                                        mSelectedData) {
                                    if (memberData.getMemberId() == ((MemberData) selectable).getMemberId()) {
                                        memberData.setSelected(true);
                                        break;
                                    }else {
                                        memberData.setSelected(false);
                                    }
                                }
                            }else {
                                // An empty selection clears every mark.
                                memberData.setSelected(false);
                            }
                        }
                    }
                    mCommonAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 处理选择数据
     */
    private void dealSelectCheckData(ArrayList<MemberData> memberDatas) {
        // Marks are only ever set here, never cleared; "selected" follows the host's selection and
        // "checked" follows its existing members.
        if (checkMode == 1 || checkMode == 3) {
            mSelectedData = ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).getSelectDatas();
            if (mSelectedData != null && mSelectedData.size() > 0) {
                for (Object selectMember :
                        mSelectedData) {
                    // The break stops at the first match, so if a member id appears twice in the
                    // list only the first copy is marked.
                    for (int i = 0; i < memberDatas.size(); i++) {
                        if (((MemberData) selectMember).getMemberId() == memberDatas.get(i).getMemberId()) {
                            memberDatas.get(i).setSelected(true);
                            break;
                        }
                    }
                }
            }

            ArrayList<MemberData> existMemberDatas = ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).getExistedtDatas();
            if (existMemberDatas != null && existMemberDatas.size() > 0) {
                for (MemberData existMember :
                        existMemberDatas) {
                    for (int i = 0; i < memberDatas.size(); i++) {
                        if (existMember.getMemberId() == memberDatas.get(i).getMemberId()) {
                            memberDatas.get(i).setChecked(true);
                            break;
                        }
                    }
                }
            }
        } else if (checkMode == Constants.SINGLE_CHECK_MODE_TRANSFER_MEMBER) {
            ArrayList<MemberData> existMemberDatas = ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).getExistedtDatas();
            for (MemberData existMember :
                    existMemberDatas) {
                for (int i = 0; i < memberDatas.size(); i++) {
                    if (existMember.getMemberId() == memberDatas.get(i).getMemberId()) {
                        // In transfer mode, members the host already holds get state 0 instead of
                        // a check mark.
                        memberDatas.get(i).setState(0);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void reBindView() {
        if (isViewBinded) {
            // Clearing the flag forces bindView down the full-load path, which builds a new
            // adapter.
            isViewBinded = false;
        }
        bindView();
    }


    @Override
    public void onCheckOnSelected(boolean isCheck, int position) {
        MemberData memberData = (MemberData) mCommonAdapter.getItem(position);
        // In send-file mode a new check is refused with a toast once the selection already holds
        // 30 members; unchecking is always allowed. Example: with 30 selected, checking a 31st
        // leaves every mark and the selection unchanged.
        if (checkMode == Constants.MULTI_CHECK_MODE_SEND_FILE_TO_COLLEAGUES && isCheck && mSelectedData.size() >= 30) {
            UtilDialog.showNormalToast(R.string.yk_share_file_max_tip);
        } else {
            memberData.setSelected(isCheck);
            mCommonAdapter.notifyDataSetChanged();
            if (memberData.isSelected()) {
                mSelectedData.add(memberData);
            } else {
                mSelectedData.remove(memberData);
            }
            ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).refreshSelectedData(mSelectedData);
        }

    }

    @Override
    public void onItemClick(int position) {
        MemberData memberData = (MemberData) mCommonAdapter.getItem(position);
        // Taps do something only in transfer mode; other modes ignore them.
        if (checkMode == Constants.SINGLE_CHECK_MODE_TRANSFER_MEMBER) {
            Intent intent = new Intent(getActivity(), TransferMemberActivity.class);
            intent.putExtra("member_data", memberData);
            // CLEAR_TOP with SINGLE_TOP brings back an existing TransferMemberActivity on the
            // stack and delivers the intent to it, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Re-marks the loaded members from the "member_datas" list the sub-selection returned;
            // mSelectedData is not updated here.
            case MemberSelectActivity.REQUEST_SUB_SELECT:
                if (resultCode == android.app.Activity.RESULT_OK) {

                    ArrayList<MemberData> memberDatas = data.getParcelableArrayListExtra("member_datas");
                    if (mCommonAdapter != null) {
                        for (Object object :
                                mCommonAdapter.getSelectList()) {
                            if (object instanceof  MemberData) {
                                MemberData memberData = (MemberData) object;
                                // If the returned list is empty this loop never runs, so existing
                                // marks stay as they were.
                                for (MemberData member :
                                        memberDatas) {
                                    if (memberData.getMemberId() == member.getMemberId()) {
                                        memberData.setSelected(true);
                                        break;
                                    }else {
                                        memberData.setSelected(false);
                                    }
                                }
                            }
                        }
                        mCommonAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Called by the host through the listener registered in initView when a member is dropped from
     * the shared selection.
     */
    @Override
    public void onRemove(Selectable selectable) {
        // Skipped if a remove comes in before the first load completes. The selection is then
        // not read yet, so it is taken from the host before the member is taken off it.
        if (mCommonAdapter != null) {
            mCommonAdapter.unSelect((MemberData) selectable);
        }
        mSelectedData = ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).getSelectDatas();
        mSelectedData.remove(selectable);
        ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).refreshSelectedData(mSelectedData);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The refresh task from refreshCommonMembers is not cancelled here; it relies on its own
        // isAdded check.
        unregisterScreenReceiver();
        if (mGetCommonContactTask != null) {
            mGetCommonContactTask.cancel(true);
        }
    }
}
