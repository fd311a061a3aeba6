/*
 * Shows a discussion's details: a title with the member count, a name row, and a five-column grid
 * of member avatars followed by action cells. onStart loads the discussion from RongIM, then
 * getDiscussionUser and getUser walk the member id list one request at a time. Each reply appends
 * a CustInfoModel to conversationUserList and advances index, and once the end is reached the grid
 * is refreshed. walkGen tags each walk so that replies from a walk replaced by a later onStart are
 * ignored. The adapter reads myDiscussion and conversationUserList, and it adds a remove cell
 * after the add cell only when the current user created the discussion.
 */
package com.teldanix.ddcloud.business.activitys.rongyun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.teldanix.ddcloud.business.data.network.api.Api_query_is_friend;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 群组详情
 */
public class ConversationDiscussionManagerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;
    private TextView tf_common_title;

    RelativeLayout rl_common_top_banner;
    private TextView tv_activity_conversation_discussion_manager_title;
    private RecyclerView rcv_activity_conversation_discussion_manager;
    private LinearLayout ll_activity_conversation_discussion_manager_title;
    /**
     * Reads myDiscussion and conversationUserList directly, so its item count follows them only
     * after notifyDataSetChanged.
     */
    private MyRecyclerAdapter myAdapter;

    private String discussionId;
    /**
     * Stays null until the first successful load; until then getItemCount returns 0 and the name
     * row ignores clicks.
     */
    private Discussion myDiscussion = null;
    /**
     * Filled in member-id order, but a member is left out when its request fails or its reply
     * fails to parse, so there can be fewer entries than member ids.
     */
    private ArrayList<CustInfoModel> conversationUserList = new ArrayList<CustInfoModel>();
    /**
     * Position in the member id list of the request in flight; both request chains read and
     * advance it, and the walk ends once it reaches the list size.
     */
    private int index = 0;
    // Identifies the current member walk; replies from an earlier walk are ignored.
    private int walkGen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_discussion_manager);

        findView();
        getParam();
        initView();
    }

    /**
     * Builds the extras that getParam reads back; the "discussId" key must match on both sides.
     */
    public static Bundle initParam(String discussId) {
        Bundle b = new Bundle();
        b.putString("discussId", discussId);
        return b;
    }

    /* 获取参数
     */
    private void getParam() {
        discussionId = getIntent().getStringExtra("discussId");
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);

        rl_common_top_banner = (RelativeLayout) findViewById(R.id.rl_common_top_banner);
        tv_activity_conversation_discussion_manager_title = (TextView) findViewById(R.id.tv_activity_conversation_discussion_manager_title);
        ll_activity_conversation_discussion_manager_title = (LinearLayout) findViewById(R.id.ll_activity_conversation_discussion_manager_title);
        rcv_activity_conversation_discussion_manager = (RecyclerView) findViewById(R.id.rcv_activity_conversation_discussion_manager);

    }

    private void initView() {

        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("讨论组信息");

        tf_common_back.setImageResource(R.mipmap.ic_public_back);

        tf_common_back.setOnClickListener(this);

        rl_common_top_banner.setVisibility(View.VISIBLE);
        rl_common_top_banner.setBackgroundColor(getResources().getColor(R.color.white));

        ll_activity_conversation_discussion_manager_title.setOnClickListener(this);

        rcv_activity_conversation_discussion_manager.setLayoutManager(new GridLayoutManager(this, 5));
        myAdapter = new MyRecyclerAdapter();
        rcv_activity_conversation_discussion_manager.setAdapter(myAdapter);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                this.onBackPressed();
                break;
            // Opens the rename screen with the discussion id and current name, but only after a
            // load has set myDiscussion.
            case R.id.ll_activity_conversation_discussion_manager_title:
                if (myDiscussion != null) {
                    Intent i = new Intent(ConversationDiscussionManagerActivity.this, ConversationDiscussionManagerNameActivity.class);
                    i.putExtras(ConversationDiscussionManagerNameActivity.initParam(discussionId, myDiscussion.getName()));
                    startActivity(i);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so coming back from the add, remove or rename screens reloads the
        // discussion and walks the members again.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ConversationDiscussionManagerActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConversationDiscussionManagerActivity");
        closeSoftInput();
    }

    /* 数据初始化
     */
    private void loadData() {
        // The progress indicator stays up until one of the two callbacks hides it.
        ShowProgress();

        RongIM.getInstance().getDiscussion(discussionId, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                HideProgress();
                myDiscussion = discussion;
                // The count comes from the member id list, not from the loaded profiles, e.g. 4
                // ids give "讨论组信息(4)" even if some profiles later fail.
                tf_common_title.setText("讨论组信息(" + discussion.getMemberIdList().size() + ")");
                tv_activity_conversation_discussion_manager_title.setText(discussion.getName());
                // The member walk starts only here, after myDiscussion is stored, because both
                // request chains read the id list from it.
                getDiscussionUser();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                HideProgress();
                ToastUtil.showToast(ConversationDiscussionManagerActivity.this, "获取聊天信息失败");
            }
        });
    }

    /* 获取群成员user
     */
    private void getDiscussionUser() {
        // Resetting index and bumping walkGen starts a new walk; gen captures the new value so
        // this walk's callbacks can tell whether a later walk has replaced them.
        index = 0;
        walkGen++;
        final int gen = walkGen;
        List<String> memlist = myDiscussion.getMemberIdList();

        // The list is emptied before the first request so that profiles from an earlier walk are
        // not mixed into this one.
        conversationUserList.clear();
        new Api_query_is_friend(new NetworkTaskListner() {
            @Override
            public void onFail(int errorNo, String info) {
                // A reply from a walk that a later loadData replaced is dropped, so it neither
                // adds a profile nor moves index.
                if (gen != walkGen) {
                    return;
                }
                // A failed lookup skips that member and moves on, so one failure does not stop the
                // walk.
                index++;
                // Example with 3 member ids: the first reply makes index 1 and requests id 1, the
                // next makes index 2 and requests id 2, and the third makes index 3, which is at
                // least 3, so the grid is refreshed.
                if (index >= myDiscussion.getMemberIdList().size()) {
                    setupconversationUserList();
                } else {
                    getUser(myDiscussion.getMemberIdList().get(index));
                }

            }

            @Override
            public void onSuccess(Object result) {
                if (gen != walkGen) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result.toString());
                    // The profile comes from the "usrInfo" object and the "isFriend" string is
                    // copied onto it; any exception while parsing drops that member, but index
                    // still advances below.
                    CustInfoModel custInfo = JsonParse.parseJson(obj.optJSONObject("usrInfo"), CustInfoModel.class);
                    custInfo.setIsFriend(obj.optString("isFriend"));
                    conversationUserList.add(custInfo);
                } catch (Exception e) {
                }
                index++;
                if (index >= myDiscussion.getMemberIdList().size()) {
                    setupconversationUserList();
                } else {
                    getUser(myDiscussion.getMemberIdList().get(index));
                }

            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, memlist.get(index)).excute();
    }

    /* 根据ID获取用户
     */
    private void getUser(String custId) {
        // Captures the walk that called it, so a chain started by an earlier walk ignores its
        // replies once a new walk has begun.
        final int gen = walkGen;
        new Api_query_is_friend(new NetworkTaskListner() {
            @Override
            public void onFail(int errorNo, String info) {
                if (gen != walkGen) {
                    return;
                }
                // Same continuation as the first request: skip this member, then either finish or
                // request the next id.
                index++;
                if (index >= myDiscussion.getMemberIdList().size()) {
                    setupconversationUserList();
                } else {
                    getUser(myDiscussion.getMemberIdList().get(index));
                }

            }

            @Override
            public void onSuccess(Object result) {
                if (gen != walkGen) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(result.toString());
                    // Parsed the same way as in getDiscussionUser, so every entry in the list has
                    // the same shape whichever chain added it.
                    CustInfoModel custInfo = JsonParse.parseJson(obj.optJSONObject("usrInfo"), CustInfoModel.class);
                    custInfo.setIsFriend(obj.optString("isFriend"));
                    conversationUserList.add(custInfo);
                } catch (Exception e) {
                }
                index++;
                // When index passes the last id the walk ends; otherwise the chain continues with
                // the next id, one request at a time.
                if (index >= myDiscussion.getMemberIdList().size()) {
                    setupconversationUserList();
                } else {
                    getUser(myDiscussion.getMemberIdList().get(index));
                }

            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, custId).excute();
    }

    /* 设置头像
     */
    private void setupconversationUserList() {

        // The only place that notifies the grid, so profiles show up together once the whole walk
        // has finished.
        myAdapter.notifyDataSetChanged();
    }

    /**
     * 讨论组成员头像Adapter
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public MyRecyclerAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout holds a round avatar and a name label, which ViewHolderC looks up
            // once per holder.
            View mView = LayoutInflater.from(context).inflate(R.layout.item_conversation_discussion_manager_custinfo, null);
            ViewHolderC viewHolder = new ViewHolderC(mView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The creator check compares the discussion's creator id with the stored account user
            // id, which defaults to "". For the creator, positions 0 to n-1 are members, n is the
            // add cell and n+1 is the remove cell, e.g. 3 loaded members put add at 3 and remove
            // at 4.
            if (myDiscussion.getCreatorId().equals(AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""))) {
                if (position == conversationUserList.size()) {
                    ((ViewHolderC) holder).riv_item_conversation_discussion_manager_custinfo.setImageResource(R.mipmap.group_add);
                    ((ViewHolderC) holder).tv_item_conversation_discussion_manager_custinfo.setText("");
                    ((ViewHolderC) holder).riv_item_conversation_discussion_manager_custinfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(ConversationDiscussionManagerActivity.this, ConversationDiscussionManagerAddActivity.class);
                            // The add screen gets the discussion id and the profiles loaded so
                            // far.
                            i.putExtras(ConversationDiscussionManagerAddActivity.initParam(myDiscussion.getId(), conversationUserList));
                            startActivity(i);
                        }
                    });
                } else if (position == conversationUserList.size() + 1) {
                    ((ViewHolderC) holder).riv_item_conversation_discussion_manager_custinfo.setImageResource(R.mipmap.group_clean);
                    ((ViewHolderC) holder).tv_item_conversation_discussion_manager_custinfo.setText("");
                    ((ViewHolderC) holder).riv_item_conversation_discussion_manager_custinfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(ConversationDiscussionManagerActivity.this, ConversationDiscussionManagerRemoveActivity.class);
                            // The remove screen gets the same id and member list as the add
                            // screen.
                            i.putExtras(ConversationDiscussionManagerRemoveActivity.initParam(myDiscussion.getId(), conversationUserList));
                            startActivity(i);
                        }
                    });
                } else {
                    ((ViewHolderC) holder).riv_item_conversation_discussion_manager_custinfo.setTag(conversationUserList.get(position).getHeadUrl());
                    // The tag is set to the member's custId after the image load, and the click
                    // listener reads that custId back to open the profile dialog.
                    BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, conversationUserList.get(position).getHeadUrl(), ((ViewHolderC) holder).riv_item_conversation_discussion_manager_custinfo);
                    ((ViewHolderC) holder).tv_item_conversation_discussion_manager_custinfo.setText(conversationUserList.get(position).getUsrName());
                    ((ViewHolderC) holder).riv_item_conversation_discussion_manager_custinfo.setTag(conversationUserList.get(position).getCustId());
                    ((ViewHolderC) holder).riv_item_conversation_discussion_manager_custinfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the custId from the tag instead of capturing position, so the
                            // dialog uses whatever member is bound to that view when it is
                            // clicked.
                            String custId = (String) view.getTag();
                            new MyUserInfoDialog(ConversationDiscussionManagerActivity.this, custId).show();
                        }
                    });
                }
            } else {
                    // Users who are not the creator get the add cell only, at position n, right
                    // after the n member cells.
                    if (position == conversationUserList.size()) {
                        ((ViewHolderC) holder).riv_item_conversation_discussion_manager_custinfo.setImageResource(R.mipmap.group_add);
                        ((ViewHolderC) holder).tv_item_conversation_discussion_manager_custinfo.setText("");
                        ((ViewHolderC) holder).riv_item_conversation_discussion_manager_custinfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(ConversationDiscussionManagerActivity.this, ConversationDiscussionManagerAddActivity.class);
                                i.putExtras(ConversationDiscussionManagerAddActivity.initParam(myDiscussion.getId(), conversationUserList));
                                startActivity(i);
                            }
                        });
                    } else {
                        ((ViewHolderC) holder).riv_item_conversation_discussion_manager_custinfo.setTag(conversationUserList.get(position).getHeadUrl());
                        // Member cells bind the same way as in the creator branch: head image with
                        // a default placeholder, name, then custId as the tag.
                        BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, conversationUserList.get(position).getHeadUrl(), ((ViewHolderC) holder).riv_item_conversation_discussion_manager_custinfo);
                        ((ViewHolderC) holder).tv_item_conversation_discussion_manager_custinfo.setText(conversationUserList.get(position).getUsrName());
                        ((ViewHolderC) holder).riv_item_conversation_discussion_manager_custinfo.setTag(conversationUserList.get(position).getCustId());
                        ((ViewHolderC) holder).riv_item_conversation_discussion_manager_custinfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String custId = (String) view.getTag();
                                new MyUserInfoDialog(ConversationDiscussionManagerActivity.this, custId).show();
                            }
                        });
                    }
            }
        }

        @Override
        public int getItemCount() {
            // No cells are shown before the first load, which also keeps onBindViewHolder from
            // reading a null discussion.
            if (myDiscussion == null) {
                return 0;
            }
            // Must agree with the creator check in onBindViewHolder, or a position would map to
            // the wrong cell kind or past the end of the list.
            if (myDiscussion.getCreatorId().equals(AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""))) {// 创建者
                return conversationUserList.size() + 2;
            } else {
                return conversationUserList.size() + 1;
            }
        }

        /**
         * Holds the avatar and name views of one grid cell so binding does not look them up each
         * time.
         */
        class ViewHolderC extends RecyclerView.ViewHolder {
            RoundImageView riv_item_conversation_discussion_manager_custinfo;
            TextView tv_item_conversation_discussion_manager_custinfo;

            public ViewHolderC(View itemView) {
                super(itemView);

                riv_item_conversation_discussion_manager_custinfo = (RoundImageView) itemView.findViewById(R.id.riv_item_conversation_discussion_manager_custinfo);
                tv_item_conversation_discussion_manager_custinfo = (TextView) itemView.findViewById(R.id.tv_item_conversation_discussion_manager_custinfo);
            }

        }
    }
}
