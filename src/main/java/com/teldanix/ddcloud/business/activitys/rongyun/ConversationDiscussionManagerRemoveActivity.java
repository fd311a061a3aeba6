/*
 * Lets the user pick members and remove them from a discussion group. The caller hands over the
 * full member list through the static tempConversationUserList set in initParam, and getParam
 * copies it without the signed-in account's own id. A search box, debounced by 500 ms, refilters
 * the shown list by name. Tapping a row toggles that member's custId in removeList and updates the
 * count on the completion button. Confirming shows a summary dialog, then sends the removals one
 * at a time: each callback advances removeIndex and starts the next, and the screen closes after
 * the last one.
 */
package com.teldanix.ddcloud.business.activitys.rongyun;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.model.CustInfoModel;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.teldanix.ddcloud.business.widget.VerticalImageSpan;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

/**
 * 类名: 移出讨论组 <br>
 */
public class ConversationDiscussionManagerRemoveActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView tf_common_back;//返回
    RelativeLayout rl_common_top_banner;
    private TextView tf_common_title;//标题

    private TextView tf_common_top_banner_tv1;//顶部完成按钮

    private MyClearEditText et_activity_conversation_discussion_manager_remove;

    private RecyclerView rcv_activity_conversation_discussion_manager_remove;
    /**
     * Members currently shown in the list: the handed-over list minus the own account, further
     * narrowed by the search text. The adapter reads this list directly.
     */
    private ArrayList<CustInfoModel> conversationUserList = new ArrayList<>();

    /**
     * Selected custIds in the order they were tapped. The toggle in the row click adds an id only
     * when it is absent, so no id appears twice. This order drives both the names in the prompt
     * and the removal sequence.
     */
    private ArrayList<String> removeList = new ArrayList<>();

    private MyRecyclerAdapter myAdapter;
    /**
     * Static, so the list outlives the instance that set it. initParam must be called before the
     * activity starts, or getParam iterates whatever list was set last.
     */
    private static ArrayList<CustInfoModel> tempConversationUserList = new ArrayList<>();

    private String discussionId;

    /**
     * Latest search text, written in afterTextChanged and read later by delayRun.
     */
    private String editString;
    private Handler handler = new Handler();
    /**
     * Rebuilds the shown list from the full list, skipping the own account and keeping names that
     * contain editString. The match is a case-sensitive substring test, and an empty string
     * matches every name, so clearing the search shows all other members again.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            conversationUserList.clear();
            for (CustInfoModel item : tempConversationUserList) {
                if (!item.getCustId().equals(AccountInfo.getInstance().getString
                        ("DangDai_CloudCol_userId", ""))) {
                    if (item.getUsrName().contains(editString)) {
                        conversationUserList.add(item);
                    }
                }
            }
            myAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_discussion_manager_remove);
        // Here getParam runs first, so conversationUserList is filled before initView creates the
        // adapter that reads it.
        getParam();
        findView();
        initView();
    }

    /**
     * Only the discussion id goes into the Bundle; the member list bypasses it through the static
     * field.
     */
    public static Bundle initParam(String discussId, ArrayList<CustInfoModel> list) {
        Bundle b = new Bundle();
        tempConversationUserList = list;
        b.putString("discussionId", discussId);
        return b;
    }

    private void getParam() {
        discussionId = getIntent().getStringExtra("discussionId");
        // The own user id is read from AccountInfo with an empty default, and that account is
        // never added, so the user cannot select themselves.
        for (CustInfoModel item : tempConversationUserList) {
            if (!item.getCustId().equals(AccountInfo.getInstance().getString
                    ("DangDai_CloudCol_userId", ""))) {
                conversationUserList.add(item);
            }
        }
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        rl_common_top_banner = (RelativeLayout) findViewById(R.id.rl_common_top_banner);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
        et_activity_conversation_discussion_manager_remove = (MyClearEditText) findViewById(R
                .id.et_activity_conversation_discussion_manager_remove);
        rcv_activity_conversation_discussion_manager_remove = (RecyclerView) findViewById(R.id
                .rcv_activity_conversation_discussion_manager_remove);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);

        tf_common_title.setText("移出讨论组");

        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        rl_common_top_banner.setVisibility(View.VISIBLE);
        rl_common_top_banner.setBackgroundColor(getResources().getColor(R.color.white));
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        // The count starts at 0 and is rewritten on every row toggle.
        tf_common_top_banner_tv1.setText("完成(0)");
        tf_common_top_banner_tv1.setOnClickListener(this);

        // The first of the two leading spaces is covered by the span from index 0 to 1 and shows
        // as the search icon, which leaves one space before the word.
        SpannableString spannableString = new SpannableString("  搜索");
        Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_discover_search);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        spannableString.setSpan(new VerticalImageSpan(drawable), 0, 1, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
        et_activity_conversation_discussion_manager_remove.setHint(spannableString);
        et_activity_conversation_discussion_manager_remove.addTextChangedListener(new TextWatcher
                () {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke cancels any pending filter run and reposts it, so the filter runs
                // once only after 500 ms without typing. For example, typing "ab" quickly filters
                // a single time.
                if (delayRun != null) {
                    handler.removeCallbacks(delayRun);
                }
                editString = s.toString();
                handler.postDelayed(delayRun, 500);
            }
        });
        rcv_activity_conversation_discussion_manager_remove.setLayoutManager(new
                LinearLayoutManager(this));
        myAdapter = new MyRecyclerAdapter();
        rcv_activity_conversation_discussion_manager_remove.setAdapter(myAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                onBackPressed();
                break;
            case R.id.tf_common_top_banner_tv1:
                // An empty selection only shows a toast; no dialog is opened.
                if (removeList.size() <= 0) {
                    ToastUtil.showToast(ConversationDiscussionManagerRemoveActivity.this, "请选择要移出的成员");
                    break;
                }
                String removeStr = "";
                // With 5 or more selections, only the first four ids are named. For 6 selected,
                // the prompt lists four names joined by 、 and then 和其他成员（共6成员). With fewer than 5,
                // every selected name is listed.
                if (removeList.size() >= 5) {
                    for (int i = 0; i < 4; i++) {
                        // Names are looked up in the currently shown list; an id absent from it
                        // contributes no name.
                        for (int j = 0; j < conversationUserList.size(); j++) {
                            if (removeList.get(i).equals(conversationUserList.get(j).getCustId())) {
                                removeStr = removeStr + conversationUserList.get(j).getUsrName() +
                                        "、";
                            }
                        }
                    }
                    // Drops the trailing 、 separator. When no name was found, the string stays
                    // empty.
                    if (removeStr.length() > 0) {
                        removeStr = removeStr.substring(0, removeStr.length() - 1);
                    }
                    removeStr = removeStr + "和其他成员（共" + removeList.size() + "成员)";
                } else {
                    for (int i = 0; i < removeList.size(); i++) {
                        for (int j = 0; j < conversationUserList.size(); j++) {
                            if (removeList.get(i).equals(conversationUserList.get(j).getCustId())) {
                                removeStr = removeStr + conversationUserList.get(j).getUsrName() +
                                        "、";
                            }
                        }
                    }
                    if (removeStr.length() > 0) {
                        removeStr = removeStr.substring(0, removeStr.length() - 1);
                    }
                }
                showAlertDialog(new OnDialogDismissListener() {
                    @Override
                    public void onConfirm() {
                        // The index is reset so that every confirmation starts from the first
                        // selected id. The first removal is sent here, and removeMemeber chains
                        // the rest.
                        removeIndex = 0;
                        ShowProgress();
                        RongIM.getInstance().removeMemberFromDiscussion(discussionId,
                                removeList.get(removeIndex), new RongIMClient.OperationCallback() {
                                    @Override
                                    public void onSuccess() {
                                        removeIndex++;
                                        if (removeIndex >= removeList.size()) {
                                            HideProgress();
                                            finish();
                                        } else {
                                            removeMemeber(removeList.get(removeIndex));
                                        }
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        // A failure shows a toast but still advances, so one
                                        // failed id does not stop the others. The screen finishes
                                        // after the last attempt whether it succeeded or not.
                                        ToastUtil.showToast(ConversationDiscussionManagerRemoveActivity.this, "移出成员失败");
                                        removeIndex++;
                                        if (removeIndex >= removeList.size()) {
                                            HideProgress();
                                            finish();
                                        } else {
                                            removeMemeber(removeList.get(removeIndex));
                                        }
                                    }
                                });
                    }
                }, "确定移出讨论组成员" + removeStr + "?");
                break;
            default:
                break;
        }
    }

    /**
     * Position in removeList of the removal currently in flight, shared by the callbacks in
     * onConfirm and in removeMemeber.
     */
    int removeIndex = 0;

    /**
     * Sends one removal and, on success or failure, chains the next one until every id in
     * removeList has been sent.
     */
    private void removeMemeber(String member) {
        RongIM.getInstance().removeMemberFromDiscussion(discussionId, member,
                new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        removeIndex++;
                        if (removeIndex >= removeList.size()) {
                            HideProgress();
                            finish();
                        } else {
                            removeMemeber(removeList.get(removeIndex));
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtil.showToast(ConversationDiscussionManagerRemoveActivity.this, "移出成员失败");
                        removeIndex++;
                        if (removeIndex >= removeList.size()) {
                            HideProgress();
                            finish();
                        } else {
                            removeMemeber(removeList.get(removeIndex));
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ConversationDiscussionManagerRemoveActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConversationDiscussionManagerRemoveActivity");
        closeSoftInput();
    }

    /**
     * Binds conversationUserList rows, each with avatar, name and check icon; its size always
     * follows the filtered list.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public MyRecyclerAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the item layout's own layout parameters are not
            // applied from a parent.
            View mView = LayoutInflater.from(context).inflate(R.layout
                    .item_conversation_discussion_manager_remove, null);
            ViewHolderC viewHolder = new ViewHolderC(mView);
            return viewHolder;
        }

        /**
         * Tags let the click listeners read row state. The row holds its CustInfoModel plus its
         * check icon under invite_member_check. The avatar ends up holding the custId, which
         * replaces the head-URL tag set first.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ViewHolderC) holder).riv_item_conversation_discussion_manager_remove.setTag
                    (conversationUserList.get(position).getHeadUrl());
            BaseApplication.displayHeaderImageByImageLoader(R.mipmap
                            .contact_nohead,
                    conversationUserList.get(position).getHeadUrl(), ((ViewHolderC) holder)
                            .riv_item_conversation_discussion_manager_remove);
            ((ViewHolderC) holder).tv_item_conversation_discussion_manager_remove.setText
                    (conversationUserList.get(position).getUsrName());
            ((ViewHolderC) holder).iv_item_conversation_discussion_manager_remove
                    .setImageResource(R.mipmap
                .circle_nothing);
            ((ViewHolderC) holder).ll_item_conversation_discussion_manager_remove.setTag
                    (conversationUserList.get(position));
            ((ViewHolderC) holder).ll_item_conversation_discussion_manager_remove.setTag(R.id
                    .invite_member_check, ((ViewHolderC) holder).iv_item_conversation_discussion_manager_remove);
            // The check state comes from removeList rather than from the holder, so selections
            // survive scrolling, recycling and refiltering.
            if (removeList.contains(conversationUserList.get(position).getCustId())) {
                ((ViewHolderC) holder).iv_item_conversation_discussion_manager_remove
                        .setImageResource(R.mipmap
                        .circle_choose);
            } else {
                ((ViewHolderC) holder).iv_item_conversation_discussion_manager_remove
                        .setImageResource(R.mipmap
                        .circle_nothing);
            }
            ((ViewHolderC) holder).riv_item_conversation_discussion_manager_remove.setTag
                    (conversationUserList.get(position).getCustId());
            ((ViewHolderC) holder).riv_item_conversation_discussion_manager_remove
                    .setOnClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the avatar opens a user-info dialog for that id instead of
                            // toggling the selection.
                            String custId = (String) v.getTag();
                            MyUserInfoDialog myLoading = new MyUserInfoDialog
                                    (ConversationDiscussionManagerRemoveActivity.this, custId);
                            myLoading.show();
                        }
                    });
            ((ViewHolderC) holder).ll_item_conversation_discussion_manager_remove
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustInfoModel model = (CustInfoModel) v.getTag();
                    ImageView iv_item_conversation_discussion_manager_remove = (ImageView) v.getTag(R.id.invite_member_check);
                    // The icon is updated in place through the tagged ImageView, so no adapter
                    // refresh is needed for a toggle.
                    if (removeList.contains(model.getCustId())) {
                        removeList.remove(model.getCustId());
                        iv_item_conversation_discussion_manager_remove.setImageResource(R.mipmap
                                .circle_nothing);
                    } else {
                        removeList.add(model.getCustId());
                        iv_item_conversation_discussion_manager_remove.setImageResource(R.mipmap
                                .circle_choose);
                    }
                    tf_common_top_banner_tv1.setText("完成(" + removeList.size() + ")");
                    // With an active search, clearing the text fires the watcher, and 500 ms later
                    // delayRun runs with "" and shows every member. Selected members keep their
                    // check because of removeList.
                    if (!et_activity_conversation_discussion_manager_remove.getText().toString
                            ().equals("")) {
                        et_activity_conversation_discussion_manager_remove.setText("");
                        closeSoftInput();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return conversationUserList.size();
        }

        class ViewHolderC extends RecyclerView.ViewHolder {

            LinearLayout ll_item_conversation_discussion_manager_remove;
            RoundImageView riv_item_conversation_discussion_manager_remove;
            TextView tv_item_conversation_discussion_manager_remove;
            ImageView iv_item_conversation_discussion_manager_remove;

            public ViewHolderC(View itemView) {
                super(itemView);
                ll_item_conversation_discussion_manager_remove = (LinearLayout) itemView
                        .findViewById(
                                R.id.ll_item_conversation_discussion_manager_remove);
                riv_item_conversation_discussion_manager_remove = (RoundImageView) itemView
                        .findViewById(
                                R.id.riv_item_conversation_discussion_manager_remove);
                tv_item_conversation_discussion_manager_remove = (TextView) itemView
                        .findViewById(
                                R.id.tv_item_conversation_discussion_manager_remove);
                iv_item_conversation_discussion_manager_remove = (ImageView) itemView
                        .findViewById(
                                R.id.iv_item_conversation_discussion_manager_remove);
            }
        }
    }
}
