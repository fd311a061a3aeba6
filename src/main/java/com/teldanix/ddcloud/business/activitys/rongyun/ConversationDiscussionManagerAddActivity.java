/*
 * Lets the user pick friends to add to an existing RongIM discussion. The caller passes the
 * current members through initParam, and getParam keeps every member except the signed-in user.
 * queryData loads the user's friends grouped by company into the expandable list, and also
 * flattens them into friendList for searching. Typing in the search box filters friendList into
 * the RecyclerView after a 500 ms pause. Both lists toggle the same inviteList of customer ids,
 * and the done button sends that list to addMemberToDiscussion.
 */
package com.teldanix.ddcloud.business.activitys.rongyun;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.ConnectFriendGroup;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.model.CustInfoModel;
import com.teldanix.ddcloud.business.data.network.api.Api_query_MyfriendsInGrp;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.teldanix.ddcloud.business.widget.VerticalImageSpan;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

/**
 * 讨论组添加成员
 */

public class ConversationDiscussionManagerAddActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tf_common_back;
    private TextView tf_common_title, tf_common_top_banner_tv1;
    RelativeLayout rl_common_top_banner;
    private MyClearEditText et_activity_conversation_discussion_manager_add;
    private RecyclerView rcv_activity_conversation_discussion_manager_add;
    private ExpandableListView elv_activity_conversation_discussion_manager_add;
    /**
     * Static, so it is shared by every instance; initParam writes it before launch, and getParam
     * and both adapters read it to mark people who are already members.
     */
    private static ArrayList<CustInfoModel> tempConversationUserList = new ArrayList<>();
    /**
     * Backs the RecyclerView: it first holds the existing members minus the signed-in user, and
     * after any search it holds the filtered friends.
     */
    private ArrayList<CustInfoModel> conversationUserList = new ArrayList<>();
    private String discussionId;
    private MyRecyclerAdapter myAdapter;
    private ConnectFriendGroup connectFriendGroup;
    private GroupAdapter adapter;

    private Handler handler = new Handler();
    /**
     * Customer ids chosen for invitation; both adapters read and toggle this one list, so a pick
     * made in search results still shows as checked in the grouped list.
     */
    private ArrayList<String> inviteList = new ArrayList<>();
    /**
     * Every friend from every company group, flattened by queryData; the search filter reads only
     * this list, so searches before the request returns find nothing.
     */
    private ArrayList<CustInfoModel> friendList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_discussion_manager_add);
        // getParam and findView must run before initView, and queryData must run last because its
        // callback uses the views and adapters set up here.
        getParam();
        findView();
        initView();
        queryData();
    }

    /**
     * Only the discussion id goes into the bundle; the member list goes through the static field.
     * The caller must add the bundle as intent extras, because getParam reads the id back with
     * getStringExtra.
     */
    public static Bundle initParam(String discussId, ArrayList<CustInfoModel> list) {
        Bundle bundle = new Bundle();
        tempConversationUserList = list;
        bundle.putString("discussionId", discussId);
        return bundle;
    }

    private void getParam() {
        discussionId = getIntent().getStringExtra("discussionId");
        for (CustInfoModel model : tempConversationUserList) {
            // Compares against the signed-in user's id stored in AccountInfo, with "" as the
            // default, so the user never appears as a choice.
            if (!model.getCustId().equals(AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""))) {
                conversationUserList.add(model);
            }
        }

    }

    private void findView() {
        tf_common_back = this.findViewById(R.id.tf_common_back);
        tf_common_title = this.findViewById(R.id.tf_common_title);
        rl_common_top_banner = this.findViewById(R.id.rl_common_top_banner);
        tf_common_top_banner_tv1 = this.findViewById(R.id.tf_common_top_banner_tv1);
        et_activity_conversation_discussion_manager_add = this.findViewById(R.id.et_activity_conversation_discussion_manager_add);
        rcv_activity_conversation_discussion_manager_add = this.findViewById(R.id.rcv_activity_conversation_discussion_manager_add);
        elv_activity_conversation_discussion_manager_add = this.findViewById(R.id.elv_activity_conversation_discussion_manager_add);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("选择好友");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);

        rl_common_top_banner.setVisibility(View.VISIBLE);
        rl_common_top_banner.setBackgroundColor(getResources().getColor(R.color.white));
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setText("完成(0)");
        tf_common_top_banner_tv1.setOnClickListener(this);

        // The first of the two leading spaces is replaced by the search icon span over [0,1); the
        // second space keeps a gap before the text.
        SpannableString spannableString = new SpannableString("  搜索");
        Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_discover_search);
        // Bounds are set to the drawable's own size; a drawable whose bounds are empty draws
        // nothing inside a span.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        VerticalImageSpan span = new VerticalImageSpan(drawable);
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        et_activity_conversation_discussion_manager_add.setHint(spannableString);
        et_activity_conversation_discussion_manager_add.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Dropping the pending run means only the last edit in a 500 ms window filters, so
                // typing "ab" quickly filters once, with "ab".
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                // Stored in a field rather than captured, so delayRun always reads the newest text
                // when it fires.
                editString = editable.toString();
                //延迟500毫秒发送
                handler.postDelayed(delayRun, 500);
            }
        });
        rcv_activity_conversation_discussion_manager_add.setLayoutManager(new LinearLayoutManager(this));
        // 初始化adapter,并设置
        myAdapter = new MyRecyclerAdapter();
        rcv_activity_conversation_discussion_manager_add.setAdapter(myAdapter);
    }

    private String editString;
    /**
     * Rebuilds conversationUserList from friendList on the main thread, then picks which list to
     * show: the grouped list for empty text, the flat results otherwise.
     */
    private Runnable delayRun = new Runnable() {

        @Override
        public void run() {
            //按输入内容在本地好友列表中筛选
            conversationUserList.clear();
            for (CustInfoModel customerInfo : friendList) {
                if (!customerInfo.getCustId().equals(AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""))) {
                    // contains("") is true for every name, so an empty search puts all friends
                    // except the signed-in user back into the flat list.
                    if (customerInfo.getUsrName().contains(editString)) {
                        conversationUserList.add(customerInfo);
                    }
                }
            }
            myAdapter.notifyDataSetChanged();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // An empty box hides the RecyclerView and shows the grouped list again, which is what
            // happens after a row tap clears the search text.
            if (editString.equals("")) {
                rcv_activity_conversation_discussion_manager_add.setVisibility(View.GONE);
                elv_activity_conversation_discussion_manager_add.setVisibility(View.VISIBLE);
            } else {
                rcv_activity_conversation_discussion_manager_add.setVisibility(View.VISIBLE);
                elv_activity_conversation_discussion_manager_add.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tf_common_back:
                onBackPressed();
                break;
            case R.id.tf_common_top_banner_tv1:
                // Sends whatever ids inviteList holds, even none; the progress dialog is hidden in
                // both callbacks.
                ShowProgress();
                RongIM.getInstance().addMemberToDiscussion(discussionId, inviteList, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        HideProgress();
                        // Success closes the screen, while an error keeps it open with the choices
                        // intact so the user can retry.
                        finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        HideProgress();
                        ToastUtil.showToast(ConversationDiscussionManagerAddActivity.this, "邀请好友失败");
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Runs once from onCreate; without a network it only shows a toast and no friend data is
     * loaded.
     */
    private void queryData() {
        if (!Util.isNetworkConnected(this)) {
            ToastUtil.showToast(context, R.string.network_error);
        } else {
            ShowProgress();
            new Api_query_MyfriendsInGrp(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    HideProgress();
                    Gson gson = new Gson();
                    // The JSON text of the result becomes the company and friend tree that
                    // GroupAdapter reads directly, so the adapter is created only after this
                    // assignment.
                    connectFriendGroup = gson.fromJson(result.toString(), ConnectFriendGroup.class);
                    adapter = new GroupAdapter();
                    // The adapter must be set before expandGroup, because expanding needs the
                    // group count from it.
                    elv_activity_conversation_discussion_manager_add.setAdapter(adapter);
                    for (int i = 0; i < connectFriendGroup.companyList.size(); i++) {
                        // Each company group starts expanded, so all friends are visible without
                        // tapping headers.
                        elv_activity_conversation_discussion_manager_add.expandGroup(i);
                        for (int j = 0; j < connectFriendGroup.companyList.get(i).list.size(); j++) {
                            // Copies id, head URL and name into CustInfoModel objects so the
                            // search filter and MyRecyclerAdapter can treat friends like members.
                            CustInfoModel model = new CustInfoModel();
                            model.setCustId(connectFriendGroup.companyList.get(i).list.get(j).custId);
                            model.setHeadUrl(connectFriendGroup.companyList.get(i).list.get(j).headUrl);
                            model.setUsrName(connectFriendGroup.companyList.get(i).list.get(j).usrName);
                            friendList.add(model);
                        }
                    }
                    // conversationUserList is unchanged here, so this refresh does not add the
                    // friends to the flat list; they appear there only after a search runs.
                    myAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(int errorNo, String info) {
                    HideProgress();
                    ToastUtil.showToast(context, info);
                }

                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {

                }
            }, "-1").excute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page timing; onPageStart here and onPageEnd in onPause must use the same page name
        // to pair up.
        MobclickAgent.onPageStart("ConversationDiscussionManagerAddActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConversationDiscussionManagerAddActivity");
        // Hides the keyboard when leaving, using the base activity's helper.
        closeSoftInput();
    }

    /**
     * Flat list of conversationUserList rows, each with an avatar, name and check icon, used for
     * the initial members and for search results.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public MyRecyclerAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(context).inflate(R.layout.item_conversation_discussion_manager_remove, null);
            ItemViewHolder viewHolder = new ItemViewHolder(mView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ((ItemViewHolder) holder).riv_item_conversation_discussion_manager_remove.setTag(conversationUserList.get(position).getHeadUrl());
            // The head URL set as the image tag just above is later replaced with the customer id,
            // which the avatar click handler reads.
            BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, conversationUserList.get(position).getHeadUrl(), ((ItemViewHolder) holder).riv_item_conversation_discussion_manager_remove);
            ((ItemViewHolder) holder).tv_item_conversation_discussion_manager_remove.setText(conversationUserList.get(position).getUsrName());
            ((ItemViewHolder) holder).iv_item_conversation_discussion_manager_remove.setImageResource(R.mipmap.circle_nothing);
            ((ItemViewHolder) holder).ll_item_conversation_discussion_manager_remove.setTag(conversationUserList.get(position));
            ((ItemViewHolder) holder).ll_item_conversation_discussion_manager_remove.setTag(R.id.invite_member_check, ((ItemViewHolder) holder).iv_item_conversation_discussion_manager_remove);
            // Shows the invite state first; the member loop below can then override it.
            if (inviteList.contains(conversationUserList.get(position).getCustId())) {
                ((ItemViewHolder) holder).iv_item_conversation_discussion_manager_remove.setImageResource(R.mipmap.circle_choose);
            } else {
                ((ItemViewHolder) holder).iv_item_conversation_discussion_manager_remove.setImageResource(R.mipmap.circle_nothing);
            }
            boolean isEnable = true;
            // Someone who is already a member, for example id "A" in the passed-in list, gets the
            // circle_choosed icon and a disabled row whatever inviteList says. A disabled row's
            // click listener does not run.
            for (CustInfoModel custInfoModel : tempConversationUserList) {
                if (custInfoModel.getCustId().equals(conversationUserList.get(position).getCustId())) {
                    ((ItemViewHolder) holder).iv_item_conversation_discussion_manager_remove.setImageResource(R.mipmap.circle_choosed);
                    ((ItemViewHolder) holder).ll_item_conversation_discussion_manager_remove.setEnabled(false);
                    isEnable = false;
                }
            }
            // Rebinding a recycled holder must re-enable it, or a row that last showed a member
            // would stay disabled.
            if (isEnable) {
                ((ItemViewHolder) holder).ll_item_conversation_discussion_manager_remove.setEnabled(true);
            }
            ((ItemViewHolder) holder).riv_item_conversation_discussion_manager_remove.setTag(conversationUserList.get(position).getCustId());
            ((ItemViewHolder) holder).riv_item_conversation_discussion_manager_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the customer id set as the tag after the image load, not the head URL.
                    String clickCustId = ((String) v.getTag());
                    MyUserInfoDialog dialog = new MyUserInfoDialog(ConversationDiscussionManagerAddActivity.this, clickCustId);
                    dialog.show();
                }
            });
            ((ItemViewHolder) holder).ll_item_conversation_discussion_manager_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model and check icon come from tags set during binding, so the handler
                    // needs no adapter position.
                    CustInfoModel model = ((CustInfoModel) v.getTag());
                    ImageView iv = (ImageView) v.getTag(R.id.invite_member_check);
                    // inviteList.remove takes a String here, so it removes by value, not by index.
                    if (inviteList.contains(model.getCustId())) {
                        inviteList.remove(model.getCustId());
                        iv.setImageResource(R.mipmap.circle_nothing);
                    } else {
                        inviteList.add(model.getCustId());
                        iv.setImageResource(R.mipmap.circle_choose);
                    }
                    // The done button label shows the count, for example 完成(2) after two picks.
                    tf_common_top_banner_tv1.setText("完成(" + inviteList.size() + ")");
                    // Clearing a non-empty search starts the debounce, so 500 ms later delayRun
                    // switches back to the grouped list.
                    if (!et_activity_conversation_discussion_manager_add.getText().toString().equals("")) {
                        et_activity_conversation_discussion_manager_add.setText("");
                        closeSoftInput();
                    }
                }
            });
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_item_conversation_discussion_manager_remove;
            RoundImageView riv_item_conversation_discussion_manager_remove;
            TextView tv_item_conversation_discussion_manager_remove;
            ImageView iv_item_conversation_discussion_manager_remove;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ll_item_conversation_discussion_manager_remove = itemView.findViewById(R.id.ll_item_conversation_discussion_manager_remove);
                riv_item_conversation_discussion_manager_remove = itemView.findViewById(R.id.riv_item_conversation_discussion_manager_remove);
                tv_item_conversation_discussion_manager_remove = itemView.findViewById(R.id.tv_item_conversation_discussion_manager_remove);
                iv_item_conversation_discussion_manager_remove = itemView.findViewById(R.id.iv_item_conversation_discussion_manager_remove);
            }
        }

        @Override
        public int getItemCount() {
            // The size follows conversationUserList, which delayRun and getParam both replace.
            return conversationUserList.size();
        }
    }

    /**
     * Two-level list of company groups and their friends, read straight from connectFriendGroup;
     * it uses the same check and disable rules as MyRecyclerAdapter.
     */
    public class GroupAdapter extends BaseExpandableListAdapter {
        //设置二级item的内容
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder childHolder;
            // A new row is inflated only when no recycled view is given; the holder kept in the
            // view's tag avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.invite_member_item_child, null);
                //性能优化1 复用convertView
                childHolder = new ChildHolder(convertView);
                //性能优化2 使用viewholder
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            ConnectFriendGroup.CompanyListBean.ListBean listBean = connectFriendGroup.companyList.get(groupPosition).list.get(childPosition);
            childHolder.invite_child_name.setText(listBean.usrName);
            childHolder.invite_child_img.setTag(listBean.headUrl);
            BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, listBean.headUrl, childHolder.invite_child_img);
            // As in the flat list, the avatar tag ends as the customer id that the click handler
            // below reads.
            childHolder.invite_child_img.setTag(listBean.custId);
            childHolder.invite_child_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String clickCustId = ((String) v.getTag());
                    MyUserInfoDialog dialog = new MyUserInfoDialog(ConversationDiscussionManagerAddActivity.this, clickCustId);
                    dialog.show();
                }
            });
            // Recycled rows must always have their icon reset here, or they would keep the
            // previous friend's state.
            if (inviteList.contains(listBean.custId)) {
                childHolder.invite_member_check.setImageResource(R.mipmap.circle_choose);
            } else {
                childHolder.invite_member_check.setImageResource(R.mipmap.circle_nothing);
            }
            boolean isEnable = true;
            // Current members get the circle_choosed icon and a disabled row, and only non-members
            // get re-enabled.
            for (CustInfoModel model : tempConversationUserList) {
                if (model.getCustId().equals(listBean.custId)) {
                    childHolder.invite_member_check.setImageResource(R.mipmap.circle_choosed);
                    childHolder.ll_child.setEnabled(false);
                    isEnable = false;
                }
            }
            if (isEnable) {
                childHolder.ll_child.setEnabled(true);
            }
            // The tags are keyed by id because the click handler needs both the bean and the check
            // icon from the same view.
            childHolder.ll_child.setTag(R.id.ll_child, listBean);
            childHolder.ll_child.setTag(R.id.invite_member_check, childHolder.invite_member_check);
            childHolder.ll_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectFriendGroup.CompanyListBean.ListBean bean = (ConnectFriendGroup.CompanyListBean.ListBean) v.getTag(R.id.ll_child);
                    ImageView iv = (ImageView) v.getTag(R.id.invite_member_check);
                    // The toggle follows the same rules as the flat list: remove by value, update
                    // the icon, refresh the count, then clear any search text.
                    if (inviteList.contains(bean.custId)) {
                        iv.setImageResource(R.mipmap.circle_nothing);
                        inviteList.remove(bean.custId);
                    } else {
                        iv.setImageResource(R.mipmap.circle_choose);
                        inviteList.add(bean.custId);
                    }
                    tf_common_top_banner_tv1.setText("完成(" + inviteList.size() + ")");
                    if (!et_activity_conversation_discussion_manager_add.getText().toString().equals("")) {
                        et_activity_conversation_discussion_manager_add.setText("");
                        closeSoftInput();
                    }
                }
            });
            return convertView;
        }

        @Override
        public int getGroupCount() {
            // Works only after queryData has set connectFriendGroup, which is why the adapter is
            // attached there.
            return connectFriendGroup.companyList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return connectFriendGroup.companyList.get(groupPosition).list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return connectFriendGroup.companyList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return connectFriendGroup.companyList.get(groupPosition).list.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are their plain positions.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        //设置一级item的布局
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.invite_member_item_group, null);
                //性能优化1 复用convertView
                groupHolder = new GroupHolder(convertView);
                //性能优化2 使用viewholder
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            ConnectFriendGroup.CompanyListBean companyListBean = connectFriendGroup.companyList.get(groupPosition);
            groupHolder.groupName.setText(companyListBean.comName);
            // The header shows the friend count in brackets, for example "(3)" for a company with
            // three friends.
            groupHolder.groupNum.setText("(" + companyListBean.list.size() + ")");
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class GroupHolder {
            TextView groupName;
            TextView groupNum;

            public GroupHolder(View convertView) {
                groupName = convertView.findViewById(R.id.invite_member_groupName);
                groupNum = convertView.findViewById(R.id.invite_member_groupNum);
            }
        }

        class ChildHolder {
            LinearLayout ll_child;
            ImageView invite_member_check;
            TextView invite_child_name;
            ImageView invite_child_img;

            public ChildHolder(View convertView) {
                ll_child = convertView.findViewById(R.id.ll_child);
                invite_member_check = convertView.findViewById(R.id.invite_member_check);
                invite_child_name = convertView.findViewById(R.id.invite_child_name);
                invite_child_img = convertView.findViewById(R.id.invite_child_img);
            }
        }
    }
}
