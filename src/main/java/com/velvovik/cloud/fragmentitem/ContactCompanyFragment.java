/*
 * Shows one enterprise's groups and members in a pinned-header list, lets the user mark members,
 * and opens groups for deeper selection. The first bindView reads stored groups and members for
 * group 0, builds the adapter, then chains getDataFromNet, which fetches the same level from the
 * server, applies selection marks and replaces the adapter data. Later bindView calls only re-sync
 * marks from the host's selection. Tapping a group starts ContactCompanyActivity for a result with
 * the current selection, and onActivityResult takes the returned selection back. The host must
 * implement SelectorViewHelper.MultiFragmentSelectable, which supplies the selection, existing
 * members, file data and role details and receives every selection change.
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
import android.widget.ListView;
import android.widget.TextView;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.ContactCompanyActivity;
import com.velvovik.cloud.activitys.MemberSelectActivity;
import com.velvovik.cloud.activitys.TransferMemberActivity;
import com.velvovik.cloud.adapter.ContactCompanyAdapter;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.MemberDataFetcher;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.cloud.views.SelectorViewHelper;
import com.velvovik.library.data.Selectable;
import com.velvovik.library.exception.GKException;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;
import java.util.Collections;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class ContactCompanyFragment extends TabFragment implements
        ContactCompanyAdapter.ContactCompanyListItemListener,SelectorViewHelper.RemoveListener{
    private PinnedHeaderListView mContactCompanyList;

    private ContactCompanyAdapter mContactCompanyAdapter;
    private TextView mTv_emptyView;

    /**
     * Modes 1 and 3 turn on selection marks, any mode above 0 allows opening groups, and
     * Constants.SINGLE_CHECK_MODE_TRANSFER_MEMBER turns on the transfer tap.
     */
    private int checkMode = 0;
    /**
     * Stays -1 until bindData runs; both the stored and the network load read it.
     */
    private int mEntId = -1;
    /**
     * Reassigned from the host on each sync, or to a new list in onActivityResult, so add and
     * remove act on whichever list it currently holds.
     */
    private ArrayList<Selectable> mSelectedData = new ArrayList<>();

    /**
     * Both tasks are kept only so onDetach can cancel them.
     */
    private AsyncTask mGetMemberTask;
    private AsyncTask mGetDataFromNetTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_company_fragment, null);
        initView(view);
        return view;
    }

    /**
     * Unlike the common-contacts fragment, this registers no receiver and starts no load; nothing
     * in this class calls bindView except reBindView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View view) {

        mContactCompanyList = (PinnedHeaderListView) view.findViewById(R.id.contact_company_list);

        View contactEmptyView = view.findViewById(R.id.empty_ll);

        mContactCompanyList.setEmptyView(contactEmptyView);
        mTv_emptyView = (TextView) contactEmptyView.findViewById(R.id.empty);
        // Single-choice mode lets the list keep at most one row in the checked state.
        mContactCompanyList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).addListener(this,ContactCompanyFragment.class.getSimpleName());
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
        // isViewBinded is set true only after the stored load returns, so a null result lets a
        // later bindView try again.
        if (!isViewBinded) {
            if (isAdded()) {
                mTv_emptyView.setText(R.string.tip_is_loading);
                mGetMemberTask = new AsyncTask<Void, Void, Object>() {

                    @Override
                    protected Object doInBackground(Void... params) {
                        // Group id 0 is the same group getDataFromNet is called with below, so
                        // both loads cover one level.
                        return MemberDataManager.getInstance().getGroupsAndMembersById(mEntId, 0);
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        // On a null result no adapter is built, no network fetch runs, and the
                        // loading text stays.
                        if (o != null) {
                            SparseArray<ArrayList<Object>> list = (SparseArray<ArrayList<Object>>) o;
                            ArrayList<EntData> datas = new ArrayList<>();
                            // The adapter gets a one-element list holding this enterprise's data
                            // next to the group-and-member map.
                            EntData entData = MountDataBaseManager.getInstance().getEntDataFromEntId(mEntId);
                            datas.add(entData);
                            mContactCompanyAdapter = new ContactCompanyAdapter(getActivity(), datas, list, checkMode,ContactCompanyFragment.this);
                            mContactCompanyList.setAdapter(mContactCompanyAdapter);
                            isViewBinded = true;
                            // The stored data is shown unmarked; marks and the "no data" text
                            // arrive only with the network result, so when offline the loading
                            // text stays.
                            getDataFromNet(0, mEntId);
                        }
                    }
                }.execute();
            }
        } else {
            // Marks are re-synced only in modes 1 and 3 and only when the host implements the
            // interface; as in the common fragment, a member ends selected only if some selection
            // entry has its id.
            if ((checkMode == 1 || checkMode == 3)
                    && getActivity() instanceof SelectorViewHelper.MultiFragmentSelectable) {

                mSelectedData = ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).getSelectDatas();

                if (mContactCompanyAdapter != null) {
                    for (Object object : mContactCompanyAdapter.getCheckList()) {
                        if (object instanceof  MemberData) {
                            MemberData memberData = (MemberData) object;

                            if (mSelectedData.size() > 0 ) {
                                for (Selectable selectable : mSelectedData) {
                                    if (memberData.getMemberId() == ((MemberData) selectable).getMemberId()) {
                                        memberData.setSelected(true);
                                        break;
                                    }else {
                                        memberData.setSelected(false);
                                    }
                                }
                            }else {
                                memberData.setSelected(false);
                            }
                        }
                    }
                    mContactCompanyAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void getDataFromNet(final int groupId, final int entId) {
        // When offline, only the disconnect dialog is shown; no task starts and the adapter keeps
        // its current data.
        if (!YKUtil.isNetworkAvailableEx()) {
            UtilDialog.showNetDisconnectDialog();
        } else {
            mGetDataFromNetTask = new AsyncTask<Void, Void, Object>() {

                @Override
                protected Object doInBackground(Void... params) {
                    SparseArray<ArrayList<Object>> companyMembers = new SparseArray<>();
                    try {
                        ArrayList<GroupData> subGroups = MemberDataFetcher.getInstance().getGroupInGroup(groupId, entId);
                        ArrayList<MemberData> members = MemberDataFetcher.getInstance().getMembersInGroup(groupId, entId);

                        // If either fetch returns null, an empty map is returned instead of null,
                        // so onPostExecute still runs and replaces the adapter data with nothing.
                        if (subGroups != null && members != null) {
                            // Marks are set later on these same objects, so the sort's reordering
                            // does not lose them.
                            ArrayList<Object> groupAndMemberList = new ArrayList<>();

                            // Members are sorted with MemberComparator, then placed after all
                            // subgroups, so groups always come first in the row order.
                            Collections.sort(members, new MemberDataManager.MemberComparator());
                            groupAndMemberList.addAll(subGroups);
                            groupAndMemberList.addAll(members);
                            if (companyMembers.get(entId) == null) {
                                companyMembers.put(entId, groupAndMemberList);
                            }
                        }
                    } catch (GKException e) {
                        e.printStackTrace();
                        return null;
                    }

                    return companyMembers;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);

                    if (o != null) {
                        // Only MemberData items are collected for marking; groups carry no
                        // selection marks.
                        SparseArray<ArrayList<Object>> list = (SparseArray<ArrayList<Object>>) o;
                        ArrayList<MemberData> members = new ArrayList<>();
                        ArrayList<Object> items = list.get(entId);
                        if (items != null) {
                            for (Object item : items) {
                                if (item instanceof MemberData) {
                                    members.add((MemberData) item);
                                }
                            }
                        }
                        // Marks go onto the same objects held in the map, so the adapter shows
                        // them once setList runs.
                        dealSelectCheckData(members);
                        ArrayList<EntData> datas = new ArrayList<>();
                        EntData entData = MountDataBaseManager.getInstance().getEntDataFromEntId(mEntId);
                        datas.add(entData);
                        // If the adapter does not exist yet, the fetched data is dropped and only
                        // the empty text changes.
                        if (mContactCompanyAdapter != null) {
                            mContactCompanyAdapter.setList(datas, list);
                            mContactCompanyAdapter.notifyDataSetChanged();
                        }

                        mTv_emptyView.setText(R.string.no_member_data);
                    }
                }
            }.execute();
        }
    }

    private void dealSelectCheckData(ArrayList<MemberData> members) {
        // Marks are only set here, never cleared; the loops run over the members first, then over
        // the host's selection, stopping at the first matching id.
        if (checkMode == 1 || checkMode == 3) {
            mSelectedData = ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).getSelectDatas();
            if (mSelectedData.size() > 0) {
                for (MemberData memberData :
                        members) {
                    for (Object object : mSelectedData) {
                        if (memberData.getMemberId() == ((MemberData) object).getMemberId()) {
                            memberData.setSelected(true);
                            break;
                        }
                    }
                }
            }

            ArrayList<MemberData> existMemberDatas = ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).getExistedtDatas();
            if (existMemberDatas != null && existMemberDatas.size() > 0) {
                for (MemberData existMember :
                        existMemberDatas) {
                    for (MemberData memberData :
                            members) {
                        if (existMember.getMemberId() == memberData.getMemberId()) {
                            memberData.setChecked(true);
                            break;
                        }
                    }
                }
            }
        } else if (checkMode == Constants.SINGLE_CHECK_MODE_TRANSFER_MEMBER) {
            // In transfer mode, members the host already holds get state 0 instead of a check
            // mark.
            ArrayList<MemberData> existMemberDatas = ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).getExistedtDatas();
            if (existMemberDatas != null && existMemberDatas.size() > 0) {
                for (MemberData existMember :
                        existMemberDatas) {
                    for (MemberData memberData :
                            members) {
                        if (existMember.getMemberId() == memberData.getMemberId()) {
                            memberData.setState(0);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void reBindView() {
        // Clearing the flag sends bindView down the full path, which rebuilds the adapter and
        // fetches from the network again.
        if (isViewBinded) {
            isViewBinded = false;
        }
        bindView();
    }

    /**
     * Refresh requests do nothing in this fragment.
     */
    @Override
    public void refreshView() {

    }

    @Override
    public void onItemClick(ContactCompanyAdapter parent, View view, int position, int section) {
        if (mContactCompanyAdapter != null) {
            // The item is looked up by section and position, since the pinned-header list numbers
            // rows within each section.
            Object object = mContactCompanyAdapter.getItem(section, position);
            if (object instanceof GroupData) {
                GroupData groupData = (GroupData) object;
                // Looked up by the group's own enterprise id; its name is passed on as the parent
                // title.
                EntData entData = MountDataBaseManager.getInstance().getEntDataFromEntId(groupData.getEntId());
                Intent intent = new Intent(getActivity(), ContactCompanyActivity.class);

                // Groups open only when a check mode is set; in mode 0 a group tap does nothing.
                if (checkMode > 0) {
                    ArrayList<MemberData> existedDatas = ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).getExistedtDatas();
                    if (checkMode == Constants.MULTI_CHECK_MODE_SEND_FILE_TO_COLLEAGUES) {
                        FileData fileData = ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).getFileData();
                        // The send type is read from the host's launch intent, defaulting to 0,
                        // and passed on unchanged.
                        int sendType = getActivity().getIntent().getIntExtra("send_file_type", 0);
                        intent.putExtra("filedata", fileData);
                        intent.putExtra("send_file_type", sendType);
                    }
                    if (checkMode == 1) {
                        int currentselectedItem = ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).getRoleSelectedIndex();
                        int orgId = ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).getOrgId();
                        intent.putExtra("org_id", orgId);
                        intent.putExtra("role_selected_item", currentselectedItem);
                    }
                    intent.putExtra("group_id", groupData.getId());
                    intent.putExtra("ent_id", groupData.getEntId());
                    intent.putExtra("group_parent_name", entData.getEntName());
                    intent.putExtra("member_datas", mSelectedData);
                    intent.putExtra("check_mode", checkMode);
                    intent.putExtra("member_in_dialog", existedDatas);

                    // Started from the activity, so the result returns to the host activity; this
                    // fragment's onActivityResult sees it only if the host forwards it.
                    getActivity().startActivityForResult(intent, MemberSelectActivity.REQUEST_SUB_SELECT);
                }
            } else {
                // Any non-group item is cast to MemberData, and only transfer mode acts on it.
                MemberData memberData = (MemberData) object;
                if (checkMode == Constants.SINGLE_CHECK_MODE_TRANSFER_MEMBER) {
                    Intent intent = new Intent(getActivity(), TransferMemberActivity.class);
                    intent.putExtra("member_data", memberData);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }

        }
    }

    @Override
    public void onCheckOnSelected(boolean isCheck, int position) {
        // The member is looked up at position in section 0 of the adapter.
        MemberData memberData =  (MemberData) mContactCompanyAdapter.getItem(0, position);
        // In send-file mode a new check is refused with a toast once 30 members are selected;
        // unchecking is always allowed. Example: with 30 selected, checking a 31st changes
        // nothing.
        if (checkMode == Constants.MULTI_CHECK_MODE_SEND_FILE_TO_COLLEAGUES && isCheck && mSelectedData.size() >= 30) {
            UtilDialog.showNormalToast(R.string.yk_share_file_max_tip);
        } else {
            memberData.setSelected(isCheck);
            mContactCompanyAdapter.notifyDataSetChanged();
            if (memberData.isSelected()) {
                mSelectedData.add(memberData);
            } else {
                mSelectedData.remove(memberData);
            }
            ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).refreshSelectedData(mSelectedData);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MemberSelectActivity.REQUEST_SUB_SELECT:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // The returned list becomes the fragment's selection through a new list, so
                    // later add and remove do not touch the intent's list.
                    ArrayList<MemberData> memberDatas = data.getParcelableArrayListExtra("member_datas");
                    ArrayList<Selectable> selectedList = new ArrayList<>();
                    selectedList.addAll(memberDatas);
                    mSelectedData = selectedList;
                    if (mContactCompanyAdapter != null) {
                        for (Object object :
                                mContactCompanyAdapter.getCheckList()) {
                            if (object instanceof  MemberData) {
                                MemberData memberData = (MemberData) object;
                                // Each mark is cleared first, so an empty returned list clears
                                // every mark. Example: returned ids [3], member 4 ends unselected
                                // and member 3 ends selected.
                                memberData.setSelected(false);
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
                        mContactCompanyAdapter.notifyDataSetChanged();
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
        // Skipped if a remove comes in before the adapter has been built. The selection is then
        // not read yet, so it is taken from the host before the member is taken off it.
        if (mContactCompanyAdapter != null) {
            mContactCompanyAdapter.unSelect((MemberData) selectable);
        }
        mSelectedData = ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).getSelectDatas();
        mSelectedData.remove(selectable);
        ((SelectorViewHelper.MultiFragmentSelectable) getActivity()).refreshSelectedData(mSelectedData);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mGetMemberTask != null) {
            // cancel(true) interrupts the background thread, and a cancelled AsyncTask skips
            // onPostExecute, so neither result touches the detached fragment.
            mGetMemberTask.cancel(true);
        }
        if (mGetDataFromNetTask != null) {
            mGetDataFromNetTask.cancel(true);
        }
    }
}
