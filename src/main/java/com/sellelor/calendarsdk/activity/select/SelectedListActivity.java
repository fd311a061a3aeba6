/*
 * Shows the current picker selection from SelectedDataStore as a full-width window with
 * swipe-to-delete rows, and hands the store's checkedRealData to the SelectFromWhere caller on
 * confirm. onCreate reads intent extras, builds the views, then builds a local display list from a
 * clone of the store's UI data: a "new members" header first, then an "old members" header
 * followed by the default user IDs as Integers, and, for conference add or forward, the external
 * contacts. Each deletion updates the store, the local list, the header position and the confirm
 * button together. Confirming more than 30 newly selected people first asks the user in a prompt.
 */
package com.sellelor.calendarsdk.activity.select;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.adapter.SelectedListAdapter;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.listener.SlipLimitedListViewTouchListener;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.sellelor.calendarsdk.view.swipelistview.ListViewSwipeMenuCreate;
import com.sellelor.calendarsdk.view.swipelistview.SwipeMenu;
import com.sellelor.calendarsdk.view.swipelistview.SwipeMenuListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 已通过滑动等方式选择人员或部门时的列表页<br/>
 * <p/>
 * 已通过滑动等方式选择人或部门的列表页。
 */
public class SelectedListActivity extends Activity implements View.OnClickListener, SlipLimitedListViewTouchListener.OnDismissCallback, AdapterView.OnItemClickListener, OnTaskFinishListener<ReturnMessage> {
    public static final String TAG = "SelectedListActivity";
    private SwipeMenuListView listview;
    private TextView selectedCountTV;
    private TextView confirmTV;

    private SelectedListAdapter adapter;
    private List<Object> data;

    private String newMember;
    private boolean isStartFromSelectPage = true;// 是否从选择页进入页面

    private int titleResId;// 标题ID
    private SelectFromWhere paramFrom;
    /**
     * May be filled with the logged-in user's id in initListener when the extra is absent and
     * defaultIncludeMe is on.
     */
    private int[] selDefaultContactIDs;// 已选默认成员ID


    private UserInfo curUser;

    private int memberLimitCount;//参数中目标选择的最大数

    private View bottomMenuLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touching outside the window closes the activity; the width is then forced to
        // MATCH_PARENT so the window spans the screen.
        setFinishOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selected_list);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        processExtraData();
        initView();
        initListener();
        initData();
    }

    private void processExtraData() {
        // Without the extra the page acts as opened from the select page and shows the bottom
        // menu.
        isStartFromSelectPage = getIntent().getBooleanExtra("extra_is_start_from_select", true);
        titleResId = getIntent().getIntExtra("extra_actionbar_title", 0);

        paramFrom = (SelectFromWhere) getIntent().getSerializableExtra("extra_select_from");

        selDefaultContactIDs = getIntent().getIntArrayExtra("extra_userid_list");
        memberLimitCount = getIntent().getIntExtra("extra_member_count_limit", 0);


        curUser = MyApplication.getInstance().getUser();

        // A missing or non-positive limit falls back to the user's configured small member limit,
        // or to 200 when no user or config is present; with 200 the count label reads like
        // "5/200".
        if (memberLimitCount <= 0) {
            if (curUser != null && curUser.getConfig() != null) {
                memberLimitCount = curUser.getConfig().getSmallMemberLimit();
            } else {
                memberLimitCount = 200;
            }
        }
    }

    private void initView() {
        bottomMenuLayout = findViewById(R.id.bottom_menu);
        listview = (SwipeMenuListView) findViewById(R.id.selected_list_view);
        listview.setDefaultAllSwipeAble(true);

        ListViewSwipeMenuCreate poMenuCreator = new ListViewSwipeMenuCreate(this);
        listview.setMenuCreator(poMenuCreator);
        // step 2. listener item click event
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener1() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu action handled; it deletes the swiped row.
                switch (index) {
                    case 0:
                        // delete
                        deleteItem(position);
                        break;
                }
                return true;
            }
        });
        selectedCountTV = (TextView) findViewById(R.id.selected_contact_btn);
        confirmTV = (TextView) findViewById(R.id.confirm_btn);
        // Stays disabled until initData runs updateConfirmBtn.
        confirmTV.setEnabled(false);

        findViewById(R.id.space).setOnClickListener(this);

        if (isStartFromSelectPage) {
            bottomMenuLayout.setVisibility(View.VISIBLE);
        } else {
            bottomMenuLayout.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        selectedCountTV.setOnClickListener(this);
        confirmTV.setOnClickListener(this);
        listview.setOnItemClickListener(this);

        // Cloned so that the header strings and default IDs added below never enter the store's
        // own list; the clone is shallow, so items are shared.
        data = (List<Object>) SelectedDataStore.getIntance().getCheckedUIData().clone();

        if (data != null && !data.isEmpty()) {
            newMember = getString(R.string.contact_selected_new_members);
            // The header goes at index 0 only when something is selected, so deleteItem can later
            // find it there.
            data.add(0, newMember);
        }

        boolean has = false;
        int index = -1;

        // When the caller passed no IDs, the logged-in user becomes the single default member;
        // getSelectedContacterCount subtracts this case again.
        if (selDefaultContactIDs == null) {
            if (SelectedDataStore.isDefaultIncludeMe()) {
                selDefaultContactIDs = new int[1];
                selDefaultContactIDs[0] = MyApplication.getInstance().getLoginUserId();
            }
        }
        if (selDefaultContactIDs != null && selDefaultContactIDs.length > 0) {
            data.add(getString(R.string.contact_selected_old_members));
            // Position of the "old members" header, later passed to the adapter as hasPosition; it
            // stays -1 when that section is absent.
            index = data.size() - 1;
            has = true;


            for (int d : selDefaultContactIDs) {
                data.add(d);
            }
        }
        List<ExternalContact> o = SelectedDataStore.getIntance().getOut();
        // Removing before adding moves any external contact already in the list to the end, so
        // each one appears once under the old-members header.
        if ((paramFrom instanceof SelectFromAddConfPart || paramFrom instanceof SelectFromConfForward) && o != null) {// 添加会议参与人或转发会议时显示外部联系人
            // The header is added only if the default-ID block did not add it already.
            if (!has) {
                data.add(getString(R.string.contact_selected_old_members));
                index = data.size() - 1;
            }
            for (ExternalContact e : o) {
                data.remove(e);
                data.add(e);
            }
        }

        adapter = new SelectedListAdapter(this, 0, data, paramFrom);
        adapter.hasPosition = index;
        adapter.setOnClickDeleteListener(new SelectedListAdapter.OnClickDeleteListener() {
            @Override
            public void onClickDelete(int position) {
                // The delete button only opens the swipe menu; deletion happens when its menu item
                // is tapped.
                listview.smoothOpenMenu(position);
            }
        });
        listview.setAdapter(adapter);
    }
	
    private void initData() {
        updateConfirmBtn();
    }

    @Override
    public void onFinish(ReturnMessage result) {
        if (result.isSuccessFul()) {
            updateConfirmBtn();
            adapter.notifyDataSetChanged();
        } else {
            PromptUtil.showToastMessage(this, getString(R.string.common_query_fail), false);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_btn) {
            // count includes default members, so subtracting them gives the newly selected number;
            // for example 35 with 2 defaults gives 33, which exceeds 30 and brings up the prompt.
            int count = getSelectedContacterCount();
            int selCount = (selDefaultContactIDs != null ? selDefaultContactIDs.length : 0);

            if ((count - selCount) > 30) {
                String content = String.format(getString(R.string.uc_contact_confirm_member_count_msg), count - selCount);
                PromptUtil.showCustomAlertMessage(getString(R.string.common_prompt_dialog_title), content, getString(R.string.common_confirm_btn_title),
                        getString(R.string.common_cancel_btn_title), this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ArrayList<Object> checkedRealData = SelectedDataStore.getIntance().getCheckedRealData();
                                // With no selected entries the confirm tap does nothing.
                                if (!VerifyUtil.isNullOrEmpty(checkedRealData)) {
                                    paramFrom.completeFromSelectList(SelectedListActivity.this, checkedRealData);
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
            } else {
                ArrayList<Object> checkedRealData = SelectedDataStore.getIntance().getCheckedRealData();
                if (!VerifyUtil.isNullOrEmpty(checkedRealData)) {
                    paramFrom.completeFromSelectList(SelectedListActivity.this, checkedRealData);
                }
            }
        } else if (id == R.id.space) {
            finish();
        }
    }

    /**
     * @method getSelectedContacterCount
     * @description 获取已选择人数
     * @return
     */
    protected int getSelectedContacterCount() {

        int defaultCount = (selDefaultContactIDs != null ? selDefaultContactIDs.length : 0);

        int selCount = SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs);

        // Only when the default list was made from the logged-in user in initListener (no extra
        // given) is that one id taken back out; for example 3 entries plus the synthesized id give
        // 4, minus 1 gives 3.
        if (SelectedDataStore.isDefaultIncludeMe() && defaultCount == 1 && selDefaultContactIDs[0] == MyApplication.getInstance().getLoginUserId()
                && getIntent().getIntArrayExtra("extra_userid_list") == null) {
            selCount -= 1;
        }

        return selCount;
    }

    @Override
    public void onBackPressed() {
        //返回
        super.onBackPressed();
        // Replaces the exit animation with a slide toward the bottom.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
    }

    @Override
    public void onDismiss(int position) {
        // A swipe dismissal deletes the row the same way as the menu action.
        deleteItem(position);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    private void deleteItem(int position) {
        Object obj = adapter.getItem(position);

        if (!isStartFromSelectPage) {
            // When not opened from the select page, the deleted item is broadcast so another
            // screen can drop it too.
            BroadcastUtil.sendSelectedItemDelBroadcast(this, (Serializable) obj);
        }

        // The store also removes people who were covered only by this item.
        SelectedDataStore.getIntance().removeCheckedUIData(obj);

        if (data != null) {
            data.remove(obj);
            // If the item right after the "new members" header is now a String (the old-members
            // header), no new items remain and that header is removed.
            if (newMember != null && data.size() > 2 && data.get(1) instanceof String) {
                data.remove(newMember);
            }
            // Removals shift positions, so the header index is found again; it is -1 when that
            // header is gone.
            adapter.hasPosition = data.indexOf(getString(R.string.contact_selected_old_members));
        }

        updateConfirmBtn();

        adapter.notifyDataSetChanged();
    }

    public void updateConfirmBtn() {
        int count = getSelectedContacterCount();
        int selectCount = (selDefaultContactIDs != null ? selDefaultContactIDs.length : 0);

        // Enabled only when more people are counted than there are default members; for example 2
        // defaults and a count of 2 leave both views disabled.
        if (count > selectCount) {
            selectedCountTV.setEnabled(true);
            confirmTV.setEnabled(true);
        } else {
            selectedCountTV.setEnabled(false);
            confirmTV.setEnabled(false);
        }

        selectedCountTV.setText(count + getMemberLimitCountDesc());
    }

    private String getMemberLimitCountDesc() {
        // A limit of Integer.MAX_VALUE shows no "/limit" suffix; any smaller limit is appended
        // after the count.
        String unitStr = (memberLimitCount < Integer.MAX_VALUE) ? ("/" + memberLimitCount) : "";
        return unitStr;
    }

}
