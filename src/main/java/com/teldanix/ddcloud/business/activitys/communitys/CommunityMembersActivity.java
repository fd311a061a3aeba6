/*
 * Shows the members of one circle as a list with two fixed rows above the member rows, loaded from
 * the server on every start and on pull-to-refresh. The circle id and the viewer's creator and
 * admin flags arrive as intent extras built by initParam, and they decide which action each member
 * row offers (a management popup, a chat, or a friend request) and which entries that popup shows.
 * loadData refills the memberList instance that the adapter also holds, ordering creators first,
 * then admins, then everyone else, and leaves out the logged-in user, who appears in the second
 * fixed row instead. Management actions call the member-management API and reload the full list on
 * success, while friend requests go through a confirm dialog, then a message dialog, then the
 * friend-apply API.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.Constants;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.model.CircleMemberModel;
import com.teldanix.ddcloud.business.data.model.MemberInfoVO;
import com.teldanix.ddcloud.business.data.network.api.Api_apply_ForAddFriend;
import com.teldanix.ddcloud.business.data.network.api.Api_circle_manager_member;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryCircleMemberInfo;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.teldanix.ddcloud.business.widget.VerticalImageSpan;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements View.OnClickListener so the back button, the search box and the retry area can share
 * the one onClick switch below.
 */
public class CommunityMembersActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;
    private TextView tf_common_title;
    private SwipeRecyclerView xrcv_activity_community_member;
    private MyClearEditText et_activity_community_member;

    /**
     * The adapter is built with this same instance, so loadData must clear and refill it in place
     * rather than assign a new list, or the adapter would keep drawing the old rows.
     */
    private ArrayList<MemberInfoVO> memberList = new ArrayList<>();
    /**
     * Last successful server response, null until the first load succeeds; both fixed rows bind
     * nothing while it is null. Its creator and admin flags drive the fixed rows, while the
     * member-row buttons and popup use the intent flags below.
     */
    CircleMemberModel memberModel = null;
    MyRecyclerAdapter myAdapter;

    /**
     * Passed to every load and every management, verification and invite call made from this
     * screen.
     */
    private String circleId; //圈子id
    /**
     * Compared with "Y"; any other value counts as not the creator.
     */
    private String isCreator; //是否是创建者
    /**
     * Compared with "Y" only when the viewer is not the creator; any other value counts as an
     * ordinary member.
     */
    private String isAdmin;//是否是管理员
    /**
     * A new popup is built on each "more" click; only the latest one is referenced here.
     */
    managePopupWindow manageWindow;

    /**
     * Records the outcome of the most recent load. The second fixed row reads it, when memberList
     * is empty, to pick the network-error placeholder over the no-members one.
     */
    private boolean isNetError = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before initView, which dereferences every view it looks up. No data is
        // loaded here; onStart does that.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_member);
        findView();
        getParam();
        initView();
    }

    /**
     * Builds the extras a caller puts on the intent that opens this screen; the keys must match
     * the ones getParam reads. The flags are meant to be "Y" for yes, since every check compares
     * them with equals("Y").
     */
    public static Bundle initParam(String circleId, String isCreator, String isAdmin) {
        Bundle b = new Bundle();
        b.putString("CircleId", circleId);
        b.putString("isCreator", isCreator);
        b.putString("isAdmin", isAdmin);
        return b;
    }

    private void getParam() {
        // getStringExtra yields null for an absent key.
        circleId = getIntent().getStringExtra("CircleId");
        isCreator = getIntent().getStringExtra("isCreator");
        isAdmin = getIntent().getStringExtra("isAdmin");
    }

    private void findView() {
        tf_common_back = (ImageView) this.findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) this.findViewById(R.id.tf_common_title);
        xrcv_activity_community_member = (SwipeRecyclerView) this.findViewById(R.id.xrcv_activity_community_member);
        et_activity_community_member = (MyClearEditText) this.findViewById(R.id.et_activity_community_member);
    }

    private void setupViews() {
        // Redraws every row, including both fixed ones, because the item count and the placeholder
        // depend on memberList's size.
        myAdapter.notifyDataSetChanged();
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("成员");
        tf_common_back.setImageResource(R.mipmap.ic_home_close);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);

        // The adapter shares memberList by reference; see the field comment.
        myAdapter = new MyRecyclerAdapter(memberList);
        xrcv_activity_community_member.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // Load-more is off; onLoadMore below only posts message 2, which stops the load-more
        // indicator after 500 ms.
        xrcv_activity_community_member.setLoadMoreEnable(false);
        xrcv_activity_community_member.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads using the search box's current text; an empty text loads
                // all members, as loadData selects mode "A" for it.
                loadData(et_activity_community_member.getText().toString());
            }

            @Override
            public void onLoadMore() {
                mHandler.sendEmptyMessageDelayed(2, 500);
            }
        });
        xrcv_activity_community_member.setAdapter(myAdapter);

        /**设置搜索框样式**/
        SpannableString spannableString = new SpannableString("  搜索");
        Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_discover_search);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The image span covers only index 0, so the first of the two leading spaces is drawn as
        // the search icon and the second stays as the gap before the hint text.
        spannableString.setSpan(new VerticalImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        et_activity_community_member.setHint(spannableString);
        // Not focusable, so a tap never opens the keyboard here; it reaches onClick, which opens
        // the keyword search screen instead.
        et_activity_community_member.setFocusable(false);
        et_activity_community_member.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads all members on every start, so returning from the search, verification or invite
        // screens shows the server's current list.
        loadData("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking for analytics, paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("CommunityMembersActivity"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityMembersActivity");
        closeSoftInput();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                this.onBackPressed();
                break;

            case R.id.et_activity_community_member:
                // Opens the keyword search screen with the same circle id and viewer flags this
                // screen received.
                Intent parentI = new Intent(this, CommunityMembersKeyWordActivity.class);
                parentI.putExtras(CommunityMembersKeyWordActivity.initParam(circleId,isCreator,isAdmin));
                startActivity(parentI);
                break;
            case R.id.ll_activity_community_member_nodata:
                // Retries the load with whatever the search box currently holds.
                loadData(et_activity_community_member.getText().toString());
                break;

            default:
                break;
        }
    }


    /**
     * Created during field initialization, so it posts to the thread that builds the activity.
     * Message 1 ends the pull-to-refresh state via complete(); message 2 stops the load-more
     * indicator. Both are posted with a 500 ms delay.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                xrcv_activity_community_member.complete();
            }
            if (msg.what == 2) {
                xrcv_activity_community_member.stopLoadingMore();
            }
        }
    };

    //加载数据
    private void loadData(String queryTerms) {
        // Uses mode "A" when the query is empty and "Q" otherwise, passing the query along; run()
        // starts the request. Both callbacks re-enable the search box and hide any progress
        // indicator, including one shown by showMyAlertDialog before it triggered this reload.
        new QueryCircleMemberInfo(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                isNetError = false;
                et_activity_community_member.setEnabled(true);
                HideProgress();
                // The listener hands back an Object, which is cast to the circle member model that
                // both fixed rows read.
                memberModel = (CircleMemberModel) result;
                memberList.clear();
                /**排序  先加创建者 管理员 最后加普通人**/
                ArrayList<MemberInfoVO> creatorList = new ArrayList<>();
                ArrayList<MemberInfoVO> adminList = new ArrayList<>();
                ArrayList<MemberInfoVO> memList = new ArrayList<>();
                // One pass splits members into three buckets, keeping server order inside each,
                // and skips the logged-in user's entry by matching member id against the stored
                // user id. A member flagged both creator and admin lands only with creators, since
                // that test comes first. Example: server order [admin A, self, plain B, creator C]
                // becomes [C, A, B].
                for (MemberInfoVO info : memberModel.getInfoArrayList()) {
                    if (!info.getMemberCustId().equals(AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""))) {
                        if (info.getIsCreator().equals("Y")) {
                            creatorList.add(info);
                        } else if (info.getIsAdmin().equals("Y")) {
                            adminList.add(info);
                        } else {
                            memList.add(info);
                        }
                    }

                }
                // Concatenating creators, then admins, then the rest gives the final display
                // order, which row position − 2 indexes.
                for (MemberInfoVO info : creatorList) {
                    memberList.add(info);
                }
                for (MemberInfoVO info : adminList) {
                    memberList.add(info);
                }
                for (MemberInfoVO info : memList) {
                    memberList.add(info);
                }

                // Called after memberList is rebuilt so the redraw sees the new rows and the new
                // memberModel.
                setupViews();
                // Message 1 stops the pull-to-refresh indicator half a second after the list is
                // rebuilt. The failure path sends the same message.
                mHandler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {
                // memberList is not touched on failure, so rows from the last success stay on
                // screen; if it is empty, the second fixed row shows the network-error
                // placeholder.
                isNetError = true;
                et_activity_community_member.setEnabled(true);
                HideProgress();
                ToastUtil.showToast(CommunityMembersActivity.this, info);
                setupViews();
                mHandler.sendEmptyMessageDelayed(1, 500);
            }
        }, circleId, queryTerms.equals("") ? "A" : "Q", queryTerms).run();
    }

    /**
     * 圈子成员列表
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Row 0 is the top row (invite and join verification), row 1 is the current user's own row
         * with the empty-list placeholder, and rows 2 onward map to memberList index position − 2.
         */
        private static final int RECYCLE_VIEW_STYLE_TOP = 1;
        private static final int RECYCLE_VIEW_STYLE_CENTER = 2;
        private static final int RECYCLE_VIEW_STYLE_CONTENT = 3;
        /**
         * The activity's list instance, not a copy, so refills made by loadData show up here.
         */
        ArrayList<MemberInfoVO> memberList;

        public MyRecyclerAdapter(ArrayList<MemberInfoVO> memberList) {
            this.memberList = memberList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == RECYCLE_VIEW_STYLE_TOP) {
                // Inflated with a null parent, so the inflater does not apply the layout root's
                // own layout params to the row.
                View mView = LayoutInflater.from(context).inflate(R.layout.item_activity_community_member_top, null);
                holder = new ViewHolderA(mView);
            } else if (viewType == RECYCLE_VIEW_STYLE_CENTER) {
                View mView = LayoutInflater.from(context).inflate(R.layout.item_activity_community_member_me, null);
                holder = new ViewHolderB(mView);
            } else {
                View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_community_member, null);
                holder = new ViewHolderC(mView);
            }
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolderA) {
                // Skipped until the first successful load, because every value below comes from
                // the server model.
                if (memberModel != null) {
                    //圈主管理员才显示 入会验证
                    if (memberModel.getCreatorFlag().equals("Y")) {
                        ((ViewHolderA) holder).rl_item_activity_community_member_top_validate.setVisibility(View.VISIBLE);//圈主

                    } else if (memberModel.getAdminFlag().equals("Y")) {
                        ((ViewHolderA) holder).rl_item_activity_community_member_top_validate.setVisibility(View.VISIBLE);//管理员

                    } else {
                        ((ViewHolderA) holder).rl_item_activity_community_member_top_validate.setVisibility(View.GONE);//普通成员
                    }

                    // The pending-verification badge shows only for a non-null count that is
                    // neither "" nor "0"; otherwise it is hidden.
                    if (memberModel.getTotalToVerifyMember() != null && !memberModel.getTotalToVerifyMember().equals("") && !memberModel.getTotalToVerifyMember().equals("0")) {
                        ((ViewHolderA) holder).tv_item_activity_community_member_top_validate_num.setVisibility(View.VISIBLE);
                        ((ViewHolderA) holder).tv_item_activity_community_member_top_validate_num.setText(memberModel.getTotalToVerifyMember());
                    } else {
                        ((ViewHolderA) holder).tv_item_activity_community_member_top_validate_num.setVisibility(View.GONE);
                    }
                    ((ViewHolderA) holder).rl_item_activity_community_member_top_validate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the pending join requests screen for this circle; onStart
                            // reloads the list when the user comes back.
                            Intent i = new Intent(CommunityMembersActivity.this, CommunityMembersAgreeOrRefuseActivity.class);
                            i.putExtras(CommunityMembersAgreeOrRefuseActivity.initParam(circleId));
                            startActivity(i);
                        }
                    });

                    ((ViewHolderA) holder).tv_item_activity_community_member_top_invite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the viewer's admin flag from the server model, not the intent
                            // flag, to the invite screen.
                            Intent intent = new Intent(CommunityMembersActivity.this, CommunityInvitedMemberActivity.class);
                            intent.putExtras(CommunityInvitedMemberActivity.initParam(circleId, memberModel.getAdminFlag()));
                            startActivity(intent);
                        }
                    });
                }
            } else if (holder instanceof ViewHolderB) {
                if (memberModel != null) {
                    // A new random portrait background color is picked on every bind, so the
                    // own-row color can change after each reload.
                    int i = new Random().nextInt(Constants.portraitColorRes.length);
                    ((ViewHolderB) holder).riv_item_activity_community_member_me_me.setRoundImageViewBackgroundColor(0,
                            getResources().getColor(Constants.portraitColorRes[i]),
                            5,
                            1
                    );
                    ((ViewHolderB) holder).riv_item_activity_community_member_me_me.setTag(AccountInfo.getInstance().getString("DangDai_CloudCol_userAvatar", ""));
                    // Shows the logged-in user's stored avatar URL, falling back to the no-head
                    // image; the same URL is first set as the view's tag.
                    BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, AccountInfo.getInstance().getString("DangDai_CloudCol_userAvatar", ""),
                            ((ViewHolderB) holder).riv_item_activity_community_member_me_me);
                    ((ViewHolderB) holder).rl_item_activity_community_member_me_me.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the own row opens the profile dialog for the stored user id.
                            new MyUserInfoDialog(CommunityMembersActivity.this,AccountInfo.getInstance().getString("DangDai_CloudCol_userId","")).show();
                        }
                    });
                    // The own-row badge follows the server's flags: creator icon, admin icon, or
                    // none for an ordinary member.
                    if (memberModel.getCreatorFlag().equals("Y")) {
                        ((ViewHolderB) holder).iv_item_activity_community_member_me_me.setVisibility(View.VISIBLE);
                        ((ViewHolderB) holder).iv_item_activity_community_member_me_me.setImageResource(R.mipmap.ic_partner_creator);

                    } else if (memberModel.getAdminFlag().equals("Y")) {
                        ((ViewHolderB) holder).iv_item_activity_community_member_me_me.setVisibility(View.VISIBLE);
                        ((ViewHolderB) holder).iv_item_activity_community_member_me_me.setImageResource(R.mipmap.ic_partner_admistrator);

                    } else {
                        ((ViewHolderB) holder).iv_item_activity_community_member_me_me.setVisibility(View.GONE);//普通成员
                    }
                    // The placeholder shows only when no other member is listed. Because loadData
                    // filters out the user's own entry, a circle whose sole member is the viewer
                    // shows the no-members placeholder.
                    if (memberList.size() > 0) {
                        ((ViewHolderB) holder).ll_item_activity_community_member_me_nodata.setVisibility(View.GONE);
                    } else {
                        ((ViewHolderB) holder).ll_item_activity_community_member_me_nodata.setVisibility(View.VISIBLE);
                        // A failed last load shows the network-error text and image; otherwise the
                        // empty list is reported as having no members.
                        if (isNetError) {
                            ((ViewHolderB) holder).ll_item_activity_community_member_me_nodata.setVisibility(View.VISIBLE);
                            ((ViewHolderB) holder).tv_item_activity_community_member_me_nodata.setText("网络异常");
                            ((ViewHolderB) holder).iv_item_activity_community_member_me_nodata.setImageResource(R.mipmap.public_network);
                        } else {
                            ((ViewHolderB) holder).ll_item_activity_community_member_me_nodata.setVisibility(View.VISIBLE);
                            ((ViewHolderB) holder).tv_item_activity_community_member_me_nodata.setText("暂无成员");
                            ((ViewHolderB) holder).iv_item_activity_community_member_me_nodata.setImageResource(R.mipmap.group_no_person);
                        }
                    }
                }

            } else if (holder instanceof ViewHolderC) {

                // ViewHolderC rows exist only for positions 2 and up, and the item count is size +
                // 2, so position − 2 always falls inside memberList. Example: with 3 members the
                // count is 5 and position 4 binds memberList.get(2).
                if (memberList.size() > 0) {

                    ((ViewHolderC) holder).riv_item_community_member.setTag(memberList.get(position - 2).getMemberHeadUrl());
                    // Loads this member's head URL with the no-head image as fallback; the URL is
                    // set as the plain tag just above.
                    BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, memberList.get(position - 2).getMemberHeadUrl(),
                            ((ViewHolderC) holder).riv_item_community_member);
                    // A fresh random portrait color on every bind, as in the own row.
                    int i = new Random().nextInt(Constants.portraitColorRes.length);
                    ((ViewHolderC) holder).riv_item_community_member.setRoundImageViewBackgroundColor(0,
                            getResources().getColor(Constants.portraitColorRes[i]),
                            5,
                            1
                    );
                    ((ViewHolderC) holder).riv_item_community_member.setTag(R.mipmap.contact_nohead,memberList.get(position - 2));
                    ((ViewHolderC) holder).riv_item_community_member.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the member stored under the same key at bind time.
                            MemberInfoVO info = (MemberInfoVO) view.getTag(R.mipmap.contact_nohead);
                            new MyUserInfoDialog(CommunityMembersActivity.this,info.getMemberCustId()).show();
                        }
                    });

                    ((ViewHolderC) holder).tv_item_community_member_name.setText(memberList.get(position - 2).getMemberCustName());
                    // Admin rows get the admin icon; creator rows then replace it with the
                    // creator icon.
                    if (memberList.get(position - 2).getIsAdmin().equals("Y")) {
                        ((ViewHolderC) holder).iv_item_community_member_manager.setVisibility(View.VISIBLE);
                        ((ViewHolderC) holder).iv_item_community_member_manager.setImageResource(R.mipmap.ic_partner_admistrator);
                    } else {
                        ((ViewHolderC) holder).iv_item_community_member_manager.setVisibility(View.GONE);
                    }
                    // Runs after the admin check on purpose, so a row flagged both ways ends up
                    // with the creator icon.
                    if (memberList.get(position - 2).getIsCreator().equals("Y")) {
                        ((ViewHolderC) holder).iv_item_community_member_manager.setVisibility(View.VISIBLE);
                        ((ViewHolderC) holder).iv_item_community_member_manager.setImageResource(R.mipmap.ic_partner_creator);
                    }

                    // Hides the action button on the logged-in user's own row and shows it on
                    // every other row.
                    if (memberList.get(position - 2).getMemberCustId().equals(AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""))) {
                        ((ViewHolderC) holder).tv_item_community_member_manager.setVisibility(View.GONE);
                    } else {
                        ((ViewHolderC) holder).tv_item_community_member_manager.setVisibility(View.VISIBLE);
                    }

                    /**设置按钮样式**/
                    //圈主
                    if (isCreator.equals("Y")) {
                        ((ViewHolderC) holder).tv_item_community_member_manager.setText("更多");
                        ((ViewHolderC) holder).tv_item_community_member_manager.setTag(memberList.get(position - 2));
                        ((ViewHolderC) holder).tv_item_community_member_manager.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Creator viewer: every row shows "more". The member comes from
                                // the plain tag set at bind time, so a recycled holder acts on its
                                // current member.
                                final MemberInfoVO info = (MemberInfoVO) v.getTag();
                                manageWindow = new managePopupWindow(CommunityMembersActivity.this, info);
                                android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
                                params.alpha = 0.6f;
                                // Dims the activity window to 60% alpha while the popup is open;
                                // the dismiss listener below restores alpha 1.
                                CommunityMembersActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                getWindow().setAttributes(params);
                                // Anchored to the screen's root layout, at bottom center with no
                                // offset.
                                manageWindow.showAtLocation((View) findViewById(R.id.ll_activity_community_member),
                                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                // Set after showing; it resets only the window alpha.
                                manageWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
                                        params.alpha = 1f;
                                        getWindow().setAttributes(params);
                                    }
                                });
                            }
                        });

                        //管理员
                    } else if (isAdmin.equals("Y")) {
                        // Admin viewer: admin rows get chat or add-friend, other rows get "more".
                        // Example: a non-friend admin row shows "加好友", and a plain member row
                        // opens the popup.
                        if (memberList.get(position - 2).getIsAdmin().equals("Y")) {//如果item是管理员
                            // A member who is already a friend gets a chat button; anyone else
                            // gets add-friend.
                            if (memberList.get(position - 2).getIsFriend().equals("Y")) { //如果是好友
                                ((ViewHolderC) holder).tv_item_community_member_manager.setText("发起对话");
                                ((ViewHolderC) holder).tv_item_community_member_manager.setTag(position);
                                ((ViewHolderC) holder).tv_item_community_member_manager.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The position comes from the tag set at bind time and
                                        // shadows the bound parameter. The chat library's user
                                        // cache is refreshed first so the conversation shows a
                                        // name and avatar: a blank name falls back to the member
                                        // id, and a blank head URL falls back to a fixed default
                                        // image.
                                        int position = (Integer) v.getTag();
                                        //跳转到会话
                                        RongIM.getInstance().refreshUserInfoCache(
                                                new UserInfo(memberList.get(position - 2).getMemberCustId(),
                                                        memberList.get(position - 2).getMemberCustName().equals("")
                                                                ? memberList.get(position - 2).getMemberCustId()
                                                                : memberList.get(position - 2).getMemberCustName(),
                                                        Uri.parse(memberList.get(position - 2).getMemberHeadUrl().equals("")?"http://images.example/default_head.png":memberList.get(position - 2).getMemberHeadUrl())));
                                        // The conversation title reads 与<name>聊天, again using the
                                        // id when the name is blank.
                                        RongIM.getInstance().startPrivateChat(context, memberList.get(position - 2).getMemberCustId(), "与" + (memberList.get(position - 2).getMemberCustName().equals("") ? memberList.get(position - 2).getMemberCustId() : memberList.get(position - 2).getMemberCustName())
                                                + "聊天");
                                    }
                                });
                            } else {//如果不是好友
                                ((ViewHolderC) holder).tv_item_community_member_manager.setText("加好友");
                                ((ViewHolderC) holder).tv_item_community_member_manager.setTag(position);
                                ((ViewHolderC) holder).tv_item_community_member_manager.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Uses the position captured at bind time, not the tag.
                                        MemberInfoVO info = memberList.get(position - 2);
                                        showDialogToApply(info.getMemberCustId(), info.getMemberCustName());
                                    }
                                });
                            }
                        } else {//如果item不是管理员
                            ((ViewHolderC) holder).tv_item_community_member_manager.setText("更多");
                            ((ViewHolderC) holder).tv_item_community_member_manager.setTag(memberList.get(position - 2));
                            ((ViewHolderC) holder).tv_item_community_member_manager.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same popup flow as in the creator branch; the popup itself
                                    // hides the admin toggle when the viewer is only an admin.
                                    MemberInfoVO info = (MemberInfoVO) v.getTag();
                                    manageWindow = new managePopupWindow(CommunityMembersActivity.this, info);
                                    android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
                                    params.alpha = 0.6f;
                                    CommunityMembersActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                    getWindow().setAttributes(params);
                                    manageWindow.showAtLocation((View) findViewById(R.id.ll_activity_community_member),
                                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                    manageWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
                                            params.alpha = 1f;
                                            getWindow().setAttributes(params);
                                        }
                                    });
                                }
                            });
                        }
                    } else {//普通成员
                        // Ordinary viewer: no management at all, just chat for friends and
                        // add-friend for everyone else.
                        if (memberList.get(position - 2).getIsFriend().equals("Y")) { //如果是好友
                            ((ViewHolderC) holder).tv_item_community_member_manager.setText("发起对话");
                            ((ViewHolderC) holder).tv_item_community_member_manager.setTag(position);
                            ((ViewHolderC) holder).tv_item_community_member_manager.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same chat flow as in the admin branch: tag position, cache
                                    // refresh with fallbacks, then private chat.
                                    int position = (Integer) v.getTag();
                                    RongIM.getInstance().refreshUserInfoCache(
                                            new UserInfo(memberList.get(position - 2).getMemberCustId(),
                                                    memberList.get(position - 2).getMemberCustName().equals("")
                                                            ? memberList.get(position - 2).getMemberCustId()
                                                            : memberList.get(position - 2).getMemberCustName(),
                                                    Uri.parse(memberList.get(position - 2).getMemberHeadUrl().equals("")?"http://images.example/default_head.png":memberList.get(position - 2).getMemberHeadUrl())));
                                    // Title built the same way, using the id when the name is
                                    // blank.
                                    RongIM.getInstance().startPrivateChat(context, memberList.get(position - 2).getMemberCustId(), "与" + (memberList.get(position - 2).getMemberCustName().equals("") ? memberList.get(position - 2).getMemberCustId() : memberList.get(position - 2).getMemberCustName())
                                            + "聊天");
                                }
                            });
                        } else {
                            ((ViewHolderC) holder).tv_item_community_member_manager.setText("加好友");
                            ((ViewHolderC) holder).tv_item_community_member_manager.setTag(position);
                            ((ViewHolderC) holder).tv_item_community_member_manager.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Position captured at bind time, as in the admin branch.
                                    MemberInfoVO info = memberList.get(position - 2);
                                    showDialogToApply(info.getMemberCustId(), info.getMemberCustName());
                                }
                            });
                        }

                    }

                }
            }
        }


        @Override
        public int getItemCount() {
            // The two extra rows are the fixed top and own rows, so both still show when
            // memberList is empty.
            return memberList.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first two positions are fixed; every other position is a member row.
            if (position == 0) {
                return RECYCLE_VIEW_STYLE_TOP;
            } else if (position == 1) {
                return RECYCLE_VIEW_STYLE_CENTER;
            } else {
                return RECYCLE_VIEW_STYLE_CONTENT;
            }
        }


        /**
         * Holds the top row's views: the invite entry and the join-verification entry with its
         * pending-count badge.
         */
        class ViewHolderA extends RecyclerView.ViewHolder {
            /*****
             * View 顶部
             ****/
            RelativeLayout rl_item_activity_community_member_top_invite; //邀请好友
            TextView tv_item_activity_community_member_top_invite;
            ImageView iv_item_activity_community_member_top_invite;
            View view_item_activity_community_member_top; //分割线

            /*****
             * Center 入会验证
             ****/
            RelativeLayout rl_item_activity_community_member_top_validate;  //入会验证
            TextView tv_item_activity_community_member_top_validate_num;  //入会验证数量
            ImageView iv_item_activity_community_member_top_validate; //入会验证


            public ViewHolderA(View itemView) {
                super(itemView);
                /***View 顶部**/
                rl_item_activity_community_member_top_invite = (RelativeLayout) itemView.findViewById(R.id.rl_item_activity_community_member_top_invite); //邀请好友
                tv_item_activity_community_member_top_invite = (TextView) itemView.findViewById(R.id.tv_item_activity_community_member_top_invite);
                iv_item_activity_community_member_top_invite = (ImageView) itemView.findViewById(R.id.iv_item_activity_community_member_top_invite);
                view_item_activity_community_member_top = itemView.findViewById(R.id.view_item_activity_community_member_top);

                /***Center 入会验证***/
                rl_item_activity_community_member_top_validate = (RelativeLayout) itemView.findViewById(R.id.rl_item_activity_community_member_top_validate);  //入会验证
                tv_item_activity_community_member_top_validate_num = (TextView) itemView.findViewById(R.id.tv_item_activity_community_member_top_validate_num);  //入会验证数量
                iv_item_activity_community_member_top_validate = (ImageView) itemView.findViewById(R.id.iv_item_activity_community_member_top_validate); //入会验证
            }
        }

        /**
         * Holds the own row's views plus the empty-list placeholder, which lives in this row so it
         * can appear below the user's own entry.
         */
        class ViewHolderB extends RecyclerView.ViewHolder {
            RelativeLayout rl_item_activity_community_member_me_me; //我自己
            RoundImageView riv_item_activity_community_member_me_me;
            ImageView iv_item_activity_community_member_me_me;

            LinearLayout ll_item_activity_community_member_me_nodata;
            ImageView iv_item_activity_community_member_me_nodata;
            TextView tv_item_activity_community_member_me_nodata;


            public ViewHolderB(View itemView) {
                super(itemView);
                rl_item_activity_community_member_me_me = (RelativeLayout) itemView.findViewById(R.id.rl_item_activity_community_member_me_me); //我自己
                riv_item_activity_community_member_me_me = (RoundImageView) itemView.findViewById(R.id.riv_item_activity_community_member_me_me);
                iv_item_activity_community_member_me_me = (ImageView) itemView.findViewById(R.id.iv_item_activity_community_member_me_me);


                ll_item_activity_community_member_me_nodata = (LinearLayout) itemView.findViewById(R.id.ll_item_activity_community_member_me_nodata);
                iv_item_activity_community_member_me_nodata = (ImageView) itemView.findViewById(R.id.iv_item_activity_community_member_me_nodata);
                tv_item_activity_community_member_me_nodata = (TextView) itemView.findViewById(R.id.tv_item_activity_community_member_me_nodata);
            }
        }

        /**
         * Holds one member row's views: avatar, name, role icon and the action button.
         */
        class ViewHolderC extends RecyclerView.ViewHolder {
            RelativeLayout rl_item_layout_community_member; //列表项
            RoundImageView riv_item_community_member;
            TextView tv_item_community_member_name;
            TextView tv_item_community_member_manager;
            ImageView iv_item_community_member_manager;

            public ViewHolderC(View itemView) {
                super(itemView);

                rl_item_layout_community_member = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout_community_member); //列表项
                riv_item_community_member = (RoundImageView) itemView.findViewById(R.id.riv_item_community_member);
                tv_item_community_member_name = (TextView) itemView.findViewById(R.id.tv_item_community_member_name);
                tv_item_community_member_manager = (TextView) itemView.findViewById(R.id.tv_item_community_member_manager);
                iv_item_community_member_manager = (ImageView) itemView.findViewById(R.id.iv_item_community_member_manager);

            }
        }
    }


    //底部弹出窗
    private class managePopupWindow extends PopupWindow {

        /**
         * Root of the inflated popup layout, used as the window content.
         */
        public View mMenuView;
        private TextView tv_pop_main1view_manage_1;
        private TextView tv_pop_main1view_manage_2;
        private TextView tv_pop_main1view_manage_3;
        private TextView btn_cancel;


        @SuppressWarnings("deprecation")
        public managePopupWindow(Activity context, final MemberInfoVO info) {
            // Builds all three entries from the member's flags and the viewer's intent flags; each
            // entry dismisses the popup before acting.
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.pop_main1view_manage, null);
            tv_pop_main1view_manage_1 = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_style);
            tv_pop_main1view_manage_2 = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_sort);
            tv_pop_main1view_manage_3 = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_stick);
            // The first entry is always shown: chat for a friend, a friend request otherwise.
            if (info.getIsFriend().equals("Y")) {
                tv_pop_main1view_manage_1.setText("发起对话");
                tv_pop_main1view_manage_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first also triggers the dismiss listener that restores window
                        // alpha before the chat opens.
                        managePopupWindow.this.dismiss();
                        //跳转到会话
                        RongIM.getInstance().refreshUserInfoCache(
                                new UserInfo(info.getMemberCustId(),
                                        info.getMemberCustName().equals("")
                                                ? info.getMemberCustId()
                                                : info.getMemberCustName(),
                                        Uri.parse(info.getMemberHeadUrl().equals("")?"http://images.example/default_head.png":info.getMemberHeadUrl())));
                        RongIM.getInstance().startPrivateChat(CommunityMembersActivity.this, info.getMemberCustId(), "与" + (info.getMemberCustName().equals("") ? info.getMemberCustId() : info.getMemberCustName())
                                + "聊天");
                    }
                });
            } else {
                tv_pop_main1view_manage_1.setText("加为好友");
                tv_pop_main1view_manage_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        managePopupWindow.this.dismiss();
                        // Goes through the same confirm and message dialogs as the row's
                        // add-friend button.
                        showDialogToApply(info.getMemberCustId(), info.getMemberCustName());
                    }
                });
            }
            // The second entry toggles admin status: demote if the member is an admin, promote
            // otherwise.
            if (info.getIsAdmin().equals("Y")) {
                tv_pop_main1view_manage_2.setText("撤销管理员");
                tv_pop_main1view_manage_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        managePopupWindow.this.dismiss();
                        // Sends the demote request without a progress indicator; success reloads
                        // all members, failure toasts the server's message.
                        new Api_circle_manager_member(new NetworkTaskListner() {
                            @Override
                            public void onSuccess(Object result) {
                                // Reload uses an empty query, so it returns to the full member
                                // list.
                                loadData("");
                            }

                            @Override
                            public void onFail(int errorNo, String info) {
                                ToastUtil.showToast(CommunityMembersActivity.this, info);
                            }

                            @Override
                            public void onTokenTimeOut(boolean isRefreshToken) {

                            }
                        }, info.getMemberCustId(), Api_circle_manager_member.MANAGER_MEMBER_移除管理员, circleId).excute();
                    }
                });
            } else {
                tv_pop_main1view_manage_2.setText("设为管理员");
                tv_pop_main1view_manage_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        managePopupWindow.this.dismiss();
                        // Sends the promote request the same way as the demote request above.
                        new Api_circle_manager_member(new NetworkTaskListner() {
                            @Override
                            public void onSuccess(Object result) {
                                loadData("");
                            }

                            @Override
                            public void onFail(int errorNo, String info) {
                                ToastUtil.showToast(CommunityMembersActivity.this, info);
                            }

                            @Override
                            public void onTokenTimeOut(boolean isRefreshToken) {

                            }
                        }, info.getMemberCustId(), Api_circle_manager_member.MANAGER_MEMBER_设立管理员, circleId).excute();

                    }
                });
            }
            // Visibility matrix: the creator sees all three entries, an admin sees the first entry
            // and removal, and anyone else sees only the first entry. Example: an admin viewer on
            // a plain member gets chat or add-friend plus removal.
            if (isCreator.equals("Y")) {
                tv_pop_main1view_manage_2.setVisibility(View.VISIBLE);
                tv_pop_main1view_manage_3.setVisibility(View.VISIBLE);
            } else if (isAdmin.equals("Y")) {
                tv_pop_main1view_manage_2.setVisibility(View.GONE);
                tv_pop_main1view_manage_3.setVisibility(View.VISIBLE);
            } else {
                tv_pop_main1view_manage_2.setVisibility(View.GONE);
                tv_pop_main1view_manage_3.setVisibility(View.GONE);
            }
            tv_pop_main1view_manage_3.setText("移出圈子");
            tv_pop_main1view_manage_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    managePopupWindow.this.dismiss();
                    // Removal asks for confirmation first; the request is sent from
                    // showMyAlertDialog.
                    showMyAlertDialog("是否确认移出圈子", Api_circle_manager_member.MANAGER_MEMBER_移出圈子, info);
                }
            });

            // Cancel only dismisses. After the listeners, the constructor sets the content view
            // and a width of 6/7 of the screen measure from Util.getScreenInfo(true, …) (e.g. 1080
            // gives 6480 / 7 = 925 after integer division). It also sets wrap-content height,
            // makes the popup focusable and outside-touchable so a tap outside dismisses it, and
            // gives it a fully transparent background.
            btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
            //取消按钮
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //销毁弹出框
                    managePopupWindow.this.dismiss();
                }
            });
            //设置弹出窗体的View
            this.setContentView(mMenuView);
            //设置弹出窗体的宽
            this.setWidth(Util.getScreenInfo(true, context) * 6 / 7);
            //设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置弹出窗体可获取焦点
            this.setFocusable(true);
            //点击外部可关闭
            this.setOutsideTouchable(true);
            //设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            //实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0x00000000);
            //设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
        }
    }


    /**
     * 确认加好友
     */
    private void showDialogToApply(final String custId, final String name) {

        // The negative button has no listener, so it just closes the dialog; the positive button
        // closes it and opens the message dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否确认加为好友?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Passes the name along so the next dialog can use it in its title.
                applyAddFriend(custId, name);
            }
        });
        builder.create().show();

    }

    /**
     * 申请添加好友
     *
     * @param name
     */
    private void applyAddFriend(final String custId, final String name) {
        //展示自定义的dialog
        View v = View.inflate(context, R.layout.new_friend_apply_add_friend_dialog,null);
        // Views come from the custom dialog layout inflated just above without a parent.
        TextView dialogTitle = (TextView) v.findViewById(R.id.add_friend_dialog_title);
        final EditText dialog_editText = (EditText) v.findViewById(R.id.dialog_editText);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView sure = (TextView) v.findViewById(R.id.sure);

        // The title names the member, and the message field starts with a greeting that includes
        // the stored user name.
        dialogTitle.setText("给" + name + "发送好友申请");
        dialog_editText.setText("你好！我是" + AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
        // Puts the cursor after the prefilled text so typing appends to it.
        dialog_editText.setSelection(dialog_editText.getText().length());

        // A plain Dialog with a transparent frame style, so the custom layout supplies the look.
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示位置和动画
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // Centered window shifted 100 px up (y = -100 against the center), full width and
        // wrap-content height; onWindowAttributesChanged applies these values to the dialog.
        WindowManager.LayoutParams wl = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置
        wl.y = -100; // 相对居中位置向上偏移

        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);//设置生效
        // A tap outside cancels the dialog, the same as the cancel button.
        dialog.setCanceledOnTouchOutside(true);//点击外部使Dialog消失
        dialog.show();//显示Dialog

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed message is sent as is, and may be empty if the user cleared the
                // field.
                String info = dialog_editText.getText().toString().trim()+"";

                // Every listener callback shown here that follows, except onTokenTimeOut, hides
                // this progress indicator.
                ShowProgress();
                new Api_apply_ForAddFriend(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        // Success toasts and closes the message dialog.
                        HideProgress();
                        ToastUtil.showToast(context,"申请成功");
                        dialog.cancel();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        // Failure shows a fixed failure toast, not the server's message, and also
                        // closes the dialog.
                        HideProgress();
                        ToastUtil.showToast(context,"申请失败");
                        dialog.cancel();
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {
                    }
                },custId,info).excute();
            }
        });
    }

    /**
     * 设为设成管理员  移除管理员 移出圈子
     */
    private void showMyAlertDialog(String content, final String checkType, final MemberInfoVO info) {

        // checkType is passed straight to the member-management API; the only call shown here
        // passes the remove-from-circle type.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(content);
        builder.setCancelable(true);

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 提交服务器
                closeSoftInput();
                ShowProgress();
                new Api_circle_manager_member(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        // A successful request reloads all members so the removed member
                        // disappears from the list.
                        loadData("");
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        // Failure hides the progress and toasts the server's message, leaving the
                        // list unchanged.
                        HideProgress();
                        ToastUtil.showToast(CommunityMembersActivity.this, info);
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {

                    }
                }, info.getMemberCustId(), checkType, circleId).excute();

            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The finish call and the top-to-bottom transition also run when the back button in the
        // banner is tapped, since onClick routes it here.
        super.onBackPressed();
        finish();
        // Called after finish so the top-to-bottom animation replaces the default exit transition.
        overridePendingTransition(R.anim.in_top_bottom, R.anim.out_top_bottom);
    }
}
