/*
 * Searches the members of one circle by keyword and lets the viewer act on each member, with the
 * actions offered depending on the viewer's role. onCreate finds the views, reads the circle id
 * and the two role flags from the intent extras, and wires the list and the search box. Pressing
 * Enter, tapping the empty-state area or pulling to refresh calls loadData. loadData rebuilds the
 * shared memberList in place, and the adapter renders from that same list. A row button or the
 * management popup then opens a chat, sends a friend request, or calls the member-management API
 * and reloads the whole list with an empty keyword. The role strings isCreator and isAdmin are
 * compared with "Y" throughout binding and in the popup, so all three extras built by initParam
 * must be present.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
 * Expects the extras built by initParam. onCreate must run findView before initView, because
 * initView dereferences the view fields that findView assigns.
 */
public class CommunityMembersKeyWordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;
    private TextView tf_common_title;
    /**
     * Pull-to-refresh list holding the members; it is hidden whenever the empty or error state is
     * shown.
     */
    private SwipeRecyclerView xrcv_activity_community_member;
    /**
     * Besides taking the keyword, its enabled state acts as a busy flag: a search disables it, and
     * both loadData callbacks enable it again.
     */
    private MyClearEditText et_activity_community_member;
    /**
     * Circle being searched, read from the "CircleId" extra; it is passed to the member query and
     * to every management call.
     */
    private String circleId;
    /**
     * Viewer's role flags, as strings compared with "Y". A creator gets the full popup, an admin a
     * reduced popup for ordinary members, and anyone else only chat or add-friend buttons.
     */
    private String isCreator;
    private String isAdmin;
    /**
     * The adapter is given this same instance, so loadData clears and refills it in place rather
     * than replacing it; assigning a new list here would leave the adapter showing stale rows.
     */
    private ArrayList<MemberInfoVO> memberList = new ArrayList<>();
    private TextView tv_activity_community_member_nodata;
    private ImageView iv_activity_community_member_nodata;
    private LinearLayout ll_activity_community_member_nodata;
    /**
     * Finishes the list indicators after a delay: what == 1 ends the refresh animation after a
     * search, and what == 2 ends a load-more, which never fetches anything here.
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
    /**
     * Created in initView around memberList and notified as a whole by setupViews.
     */
    MyRecyclerAdapter myAdapter;


    /**
     * findView must precede initView, which uses the fields findView assigns; getParam sits
     * between them so the role flags are set before any row can bind.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_member);
        findView();
        getParam();
        initView();
    }

    /**
     * Builds the extras this screen needs; the keys must match the ones getParam reads, or the
     * fields stay null.
     */
    public static Bundle initParam(String circleId, String isCreator, String isAdmin) {
        Bundle bundle = new Bundle();
        bundle.putString("CircleId", circleId);
        bundle.putString("isCreator", isCreator);
        bundle.putString("isAdmin", isAdmin);
        return bundle;
    }

    /**
     * All three extras are read as strings; a missing one leaves its field null.
     */
    private void getParam() {
        circleId = getIntent().getStringExtra("CircleId");
        isCreator = getIntent().getStringExtra("isCreator");
        isAdmin = getIntent().getStringExtra("isAdmin");
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        xrcv_activity_community_member = (SwipeRecyclerView) findViewById(R.id.xrcv_activity_community_member);
        et_activity_community_member = (MyClearEditText) findViewById(R.id.et_activity_community_member);
        tv_activity_community_member_nodata = (TextView) findViewById(R.id.tv_activity_community_member_nodata);
        iv_activity_community_member_nodata = (ImageView) findViewById(R.id.iv_activity_community_member_nodata);
        ll_activity_community_member_nodata = (LinearLayout) findViewById(R.id.ll_activity_community_member_nodata);
        // Enter hides the keyboard and starts a search with the current text. A key listener sees
        // Enter on both key-down and key-up, so the enabled check lets only the first event start
        // a query while one is already in flight. Returning true consumes Enter so the box does
        // not act on it.
        et_activity_community_member.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (et_activity_community_member.isEnabled()) {
                        et_activity_community_member.setEnabled(false);
                        ShowProgress();
                        loadData(et_activity_community_member.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Redraws every row, because loadData rebuilds the list wholesale instead of reporting single
     * changes.
     */
    private void setupViews() {
        myAdapter.notifyDataSetChanged();
    }

    private void initView() {
        // The shared top banner is reused: its back button and title are shown and the back click
        // goes to onClick.
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("成员搜索");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);

        // Gives this screen's banner a white background and shows its divider line.
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);

        // Passes the field itself, so later in-place edits to memberList are what the adapter
        // displays.
        myAdapter = new MyRecyclerAdapter(memberList);

        xrcv_activity_community_member.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        // Load-more is switched off, and its callback only stops the indicator, because every
        // search returns the full result set at once.
        xrcv_activity_community_member.setLoadMoreEnable(false);
        xrcv_activity_community_member.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {

            @Override
            public void onRefresh() {
                // A pull refresh repeats the search with the current text. Unlike the Enter path,
                // it neither disables the box nor shows the progress dialog.
                loadData(et_activity_community_member.getText().toString());
            }

            @Override
            public void onLoadMore() {
                mHandler.sendEmptyMessageDelayed(2, 500);
            }
        });
        xrcv_activity_community_member.setAdapter(myAdapter);
        ll_activity_community_member_nodata.setOnClickListener(this);
        //搜索框的hint前加搜索图标
        SpannableString spannableString = new SpannableString("  搜索");
        // Bounds are set to the icon's own size; without bounds a drawable inside a span has zero
        // size and would not show.
        Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_discover_search);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        spannableString.setSpan(new VerticalImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        et_activity_community_member.setHint(spannableString);
        // Focuses the search box so the user can type at once.
        et_activity_community_member.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics library records time spent on this
        // page.
        MobclickAgent.onPageStart("CommunityMembersKeyWordActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityMembersKeyWordActivity");
        // Hides the keyboard when the screen loses the foreground.
        closeSoftInput();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            // Tapping the empty or error area retries the search with whatever text is in the box.
            case R.id.ll_activity_community_member_nodata:
                ShowProgress();
                loadData(et_activity_community_member.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Queries the circle's members. An empty keyword uses mode "A" and any other text uses "Q": ""
     * goes out as ("A", ""), and "li" goes out as ("Q", "li"). run() is called directly, and the
     * listener updates the views when the result or the failure arrives.
     */
    private void loadData(String queryTerms) {
        QueryCircleMemberInfo queryCircleMemberInfo = new QueryCircleMemberInfo(new LoadDataListener() {

            @Override
            public void onDataLoadSuccess(Object data) {
                // Re-enabled first, so the Enter guard opens again whatever the result.
                et_activity_community_member.setEnabled(true);
                HideProgress();
                // Keeps the last successful response in the memberModel field.
                memberModel = (CircleMemberModel) data;
                // Cleared before refilling so results from an earlier search do not pile up.
                memberList.clear();
                ArrayList<MemberInfoVO> creatorList = new ArrayList<>();
                ArrayList<MemberInfoVO> adminList = new ArrayList<>();
                ArrayList<MemberInfoVO> memList = new ArrayList<>();
                // Skips the row whose member id equals the stored user id and sorts the rest into
                // three buckets, keeping server order inside each. The creator test comes first,
                // so a row flagged as both creator and admin counts as creator. Example: server
                // order [member M, admin A, creator C, self] becomes [C, A, M].
                for (MemberInfoVO info : memberModel.getInfoArrayList()) {//自己排除在成员列表之外。
                    if (info.getMemberCustId().equals(AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""))) {
                        continue;
                    } else {
                        if (info.getIsCreator().equals("Y")) {
                            creatorList.add(info);
                        } else if (info.getIsAdmin().equals("Y")) {
                            adminList.add(info);
                        } else {
                            memList.add(info);
                        }
                    }
                }
                for (MemberInfoVO info : creatorList) {
                    memberList.add(info);
                }
                for (MemberInfoVO info : adminList) {
                    memberList.add(info);
                }
                for (MemberInfoVO info : memList) {
                    memberList.add(info);
                }
                // An empty result after filtering, including the case where the only match was the
                // viewer, shows the "no members" image and text instead of the list.
                if (memberList.size() > 0) {
                    ll_activity_community_member_nodata.setVisibility(View.GONE);
                    xrcv_activity_community_member.setVisibility(View.VISIBLE);
                } else {
                    ll_activity_community_member_nodata.setVisibility(View.VISIBLE);
                    xrcv_activity_community_member.setVisibility(View.GONE);
                    iv_activity_community_member_nodata.setImageResource(R.mipmap.group_no_person);
                    tv_activity_community_member_nodata.setText("暂无成员");
                }
                setupViews();
                // Ends the pull-refresh animation half a second later through mHandler.
                mHandler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onDataLoadFail(int errorCode, String errorMsg) {
                et_activity_community_member.setEnabled(true);
                ll_activity_community_member_nodata.setVisibility(View.VISIBLE);
                xrcv_activity_community_member.setVisibility(View.GONE);
                iv_activity_community_member_nodata.setImageResource(R.mipmap.public_network);
                tv_activity_community_member_nodata.setText("网络异常");
                HideProgress();
                ToastUtil.showToast(CommunityMembersKeyWordActivity.this, errorMsg);
            }
        }, circleId, (queryTerms.equals("") ? "A" : "Q"), queryTerms);
        queryCircleMemberInfo.run();
    }

    /**
     * Asks for confirmation first; only the positive button goes on to the request dialog, and the
     * negative one just closes.
     */
    private void showDialogToApply(final String custId, final String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否确认加为好友?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                applyAddFriend(custId, name);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 申请加好友
     */
    private void applyAddFriend(final String custId, final String name) {
        View v = View.inflate(context, R.layout.new_friend_apply_add_friend_dialog, null);

        TextView dialogTitle = (TextView) v.findViewById(R.id.add_friend_dialog_title);
        final EditText dialog_editText = (EditText) v.findViewById(R.id.dialog_editText);

        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView sure = (TextView) v.findViewById(R.id.sure);


        dialogTitle.setText("给" + name + "发送好友申请");
        dialog_editText.setText("你好！我是" + AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
        dialog_editText.setSelection(dialog_editText.getText().length());

        // Full-width, content-height dialog in the transparent frame style.
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animstyle);

        // y = -100 shifts the centred window 100 pixels from the centre along the vertical axis,
        // while width and height repeat the full-width, wrap-content layout.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.y = -100;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);

        // Shown before the button listeners are attached. The listeners still work because they
        // are set on the same view objects, not on copies.
        dialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so leading or trailing spaces typed around the greeting are not sent.
                String info = "" + dialog_editText.getText().toString().trim();
                ShowProgress();
                // Success and failure each hide the progress dialog, show a fixed toast and close
                // the dialog. The server's failure message is not shown, and a token timeout
                // triggers no action here.
                new Api_apply_ForAddFriend(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object data) {
                        HideProgress();
                        ToastUtil.showToast(context, "申请成功");
                        dialog.cancel();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        HideProgress();
                        ToastUtil.showToast(context, "申请失败");
                        dialog.cancel();
                    }

                    @Override
                    public void onTokenTimeOut(boolean isSignInByOtherPlatform) {

                    }
                }, custId, info).excute();
            }
        });
    }


    /**
     * Holds the response model from the most recent successful search.
     */
    CircleMemberModel memberModel;

    /**
     * Reads from the list passed to its constructor, which is the activity's memberList, so the
     * row count and contents always follow the latest search.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<MemberInfoVO> memberList;

        public MyRecyclerAdapter(ArrayList<MemberInfoVO> memberList) {
            this.memberList = memberList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's layout parameters from XML are not
            // applied against the RecyclerView.
            View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_community_member, null);
            RecyclerView.ViewHolder viewHolder = new ViewHolderC(mView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            ((ViewHolderC) holder).riv_item_community_member.setTag(memberList.get(position).getMemberHeadUrl());
            // Loads the avatar through the app's image loader, showing the no-head placeholder
            // until the image arrives.
            BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead,memberList.get(position).getMemberHeadUrl(),((ViewHolderC) holder).riv_item_community_member);
            ((ViewHolderC) holder).riv_item_community_member.setRoundImageViewBackgroundColor(0, getResources().getColor(Constants.portraitColorRes[new Random().nextInt(Constants.portraitColorRes.length)]), 5, 1);
            ((ViewHolderC) holder).riv_item_community_member.setTag(R.mipmap.contact_nohead, memberList.get(position));
            ((ViewHolderC) holder).riv_item_community_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MemberInfoVO info = (MemberInfoVO) view.getTag(R.mipmap.contact_nohead);
                    new MyUserInfoDialog(CommunityMembersKeyWordActivity.this, info.getMemberCustId()).show();
                }
            });
            ((ViewHolderC) holder).tv_item_community_member_name.setText(memberList.get(position).getMemberCustName());
            // The admin badge shows only for rows flagged as admin; a creator without the admin
            // flag gets no badge.
            if (memberList.get(position).getIsAdmin().equals("Y")) {
                ((ViewHolderC) holder).iv_item_community_member_manager.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolderC) holder).iv_item_community_member_manager.setVisibility(View.GONE);
            }
            // The action button is hidden on the viewer's own row and shown on every other row.
            if (memberList.get(position).getMemberCustId().equals(AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""))) {
                ((ViewHolderC) holder).tv_item_community_member_manager.setVisibility(View.GONE);
            } else {
                ((ViewHolderC) holder).tv_item_community_member_manager.setVisibility(View.VISIBLE);
            }
            // Chooses the row button from the viewer's role first and the target's flags second. A
            // creator always gets "more", which opens the popup. An admin gets chat or add-friend
            // on another admin's row and "more" on an ordinary member's row. A plain member gets
            // chat when already friends and add-friend otherwise.
            if (isCreator.equals("Y")) {//本人是创建者
                ((ViewHolderC) holder).tv_item_community_member_manager.setText("更多");
                ((ViewHolderC) holder).tv_item_community_member_manager.setTag(memberList.get(position));
                ((ViewHolderC) holder).tv_item_community_member_manager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is built per click from the member stored in the tag, so it
                        // reflects the row as last bound.
                        final MemberInfoVO info = (MemberInfoVO) v.getTag();
                        manageWindow = new managePopupWindow(CommunityMembersKeyWordActivity.this, info);
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        // Dims the activity window to 60% opacity while the popup is open; the
                        // dismiss listener puts it back to fully opaque.
                        params.alpha = 0.6f;
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(params);
                        manageWindow.showAtLocation((View) findViewById(R.id.ll_activity_community_member), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        manageWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                WindowManager.LayoutParams params = getWindow().getAttributes();
                                params.alpha = 1f;
                                getWindow().setAttributes(params);
                            }
                        });
                    }
                });
            } else if (isAdmin.equals("Y")) {//本人是管理员
                // Managing another admin is left to the creator, so an admin viewer sees only
                // social actions on admin rows.
                if (memberList.get(position).getIsAdmin().equals("Y")) {//对方是管理员
                    if (memberList.get(position).getIsFriend().equals("Y")) {//已是朋友
                        ((ViewHolderC) holder).tv_item_community_member_manager.setText("发起对话");
                        ((ViewHolderC) holder).tv_item_community_member_manager.setTag(new Integer(position));
                        ((ViewHolderC) holder).tv_item_community_member_manager.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the row index back from the tag and looks the member up in
                                // the current list at click time.
                                int position = (int) v.getTag();
                                // Before opening the chat, the IM user cache is refreshed. An
                                // empty name falls back to the member id, and an empty head URL
                                // falls back to a fixed default image, so the chat header always
                                // has a name and an avatar. The chat title is "与" + name + "聊天".
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(memberList.get(position).getMemberCustId(), (memberList.get(position).getMemberCustName().equals("") ? memberList.get(position).getMemberCustId() : memberList.get(position).getMemberCustName()), Uri.parse(memberList.get(position).getMemberHeadUrl().equals("") ? "http://images.example/default_header.png" : memberList.get(position).getMemberHeadUrl())));
                                RongIM.getInstance().startPrivateChat(context, memberList.get(position).getMemberCustId(), "与" + (memberList.get(position).getMemberCustName().equals("") ? memberList.get(position).getMemberCustId() : memberList.get(position).getMemberCustName()) + "聊天");
                            }
                        });
                    } else {
                        ((ViewHolderC) holder).tv_item_community_member_manager.setText("加好友");
                        ((ViewHolderC) holder).tv_item_community_member_manager.setTag(new Integer(position));
                        ((ViewHolderC) holder).tv_item_community_member_manager.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the position captured when the row was bound, rather than
                                // the tag, to find the member.
                                MemberInfoVO info = memberList.get(position);
                                showDialogToApply(info.getMemberCustId(), info.getMemberCustName());
                            }
                        });
                    }
                } else {//对方是普通成员
                    ((ViewHolderC) holder).tv_item_community_member_manager.setText("更多");
                    ((ViewHolderC) holder).tv_item_community_member_manager.setTag(memberList.get(position));
                    ((ViewHolderC) holder).tv_item_community_member_manager.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same popup path as in the creator branch. For an admin viewer the
                            // constructor hides the admin toggle, so only the friend action, the
                            // remove action and cancel remain.
                            final MemberInfoVO info = (MemberInfoVO) v.getTag();
                            manageWindow = new managePopupWindow(CommunityMembersKeyWordActivity.this, info);
                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            params.alpha = 0.6f;
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            getWindow().setAttributes(params);
                            manageWindow.showAtLocation((View) findViewById(R.id.ll_activity_community_member), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            manageWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                @Override
                                public void onDismiss() {
                                    WindowManager.LayoutParams params = getWindow().getAttributes();
                                    params.alpha = 1f;
                                    getWindow().setAttributes(params);
                                }
                            });
                        }
                    });
                }
            } else {//仅成员身份
                if (memberList.get(position).getIsFriend().equals("Y")) {//已是朋友
                    ((ViewHolderC) holder).tv_item_community_member_manager.setText("发起对话");
                    ((ViewHolderC) holder).tv_item_community_member_manager.setTag(new Integer(position));
                    ((ViewHolderC) holder).tv_item_community_member_manager.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same chat path as in the admin branch: the index comes from the tag,
                            // and the name and avatar fall back the same way.
                            int position = (int) v.getTag();
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(memberList.get(position).getMemberCustId(), (memberList.get(position).getMemberCustName().equals("") ? memberList.get(position).getMemberCustId() : memberList.get(position).getMemberCustName()), Uri.parse(memberList.get(position).getMemberHeadUrl().equals("") ? "http://images.example/default_header.png" : memberList.get(position).getMemberHeadUrl())));
                            RongIM.getInstance().startPrivateChat(context, memberList.get(position).getMemberCustId(), "与" + (memberList.get(position).getMemberCustName().equals("") ? memberList.get(position).getMemberCustId() : memberList.get(position).getMemberCustName()) + "聊天");
                        }
                    });
                } else {
                    ((ViewHolderC) holder).tv_item_community_member_manager.setText("加好友");
                    ((ViewHolderC) holder).tv_item_community_member_manager.setTag(new Integer(position));
                    ((ViewHolderC) holder).tv_item_community_member_manager.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the friend request for the member at the bound position, after
                            // the confirmation dialog.
                            MemberInfoVO info = memberList.get(position);
                            showDialogToApply(info.getMemberCustId(), info.getMemberCustName());
                        }
                    });
                }
            }
        }


        @Override
        public int getItemCount() {
            // Counts the shared list, so the number of rows matches memberList right after the
            // whole list is redrawn.
            return memberList.size();
        }

        /**
         * Caches the row's child views so binding does not search the item layout each time.
         */
        class ViewHolderC extends RecyclerView.ViewHolder {
            RelativeLayout rl_item_layout_community_member;
            RoundImageView riv_item_community_member;
            TextView tv_item_community_member_name;
            TextView tv_item_community_member_manager;
            ImageView iv_item_community_member_manager;

            public ViewHolderC(View itemView) {
                super(itemView);
                rl_item_layout_community_member = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout_community_member);
                riv_item_community_member = (RoundImageView) itemView.findViewById(R.id.riv_item_community_member);
                tv_item_community_member_name = (TextView) itemView.findViewById(R.id.tv_item_community_member_name);
                tv_item_community_member_manager = (TextView) itemView.findViewById(R.id.tv_item_community_member_manager);
                iv_item_community_member_manager = (ImageView) itemView.findViewById(R.id.iv_item_community_member_manager);
            }
        }

    }

    /**
     * The most recently opened management popup; each "more" click replaces it with a new one.
     */
    managePopupWindow manageWindow;

    /**
     * Confirmation step used by the popup's remove action. On success it reloads with an empty
     * keyword, which switches the query to mode "A", so the list then shows the full membership
     * instead of the earlier search. The success path does not hide the progress dialog; that is
     * left to loadData's callbacks.
     */
    private void showMyAlertDialog(String content, final String checkType, final MemberInfoVO info) {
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
                // Hides the keyboard and shows progress before sending the management request
                // built from the member id, the action type and the circle id.
                closeSoftInput();
                ShowProgress();
                new Api_circle_manager_member(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object data) {
                        loadData("");
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure the progress dialog is hidden here, because no reload follows
                        // that would hide it.
                        HideProgress();
                        ToastUtil.showToast(CommunityMembersKeyWordActivity.this, errorMsg);
                    }

                    @Override
                    public void onTokenTimeOut(boolean isSignInByOtherPlatform) {

                    }
                }, info.getMemberCustId(), checkType, circleId).excute();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Bottom popup with three actions and a cancel button. The first is chat or add-friend,
     * depending on the friend flag. The second sets or revokes admin, depending on the admin flag.
     * The third removes the member from the circle after a confirmation. The viewer's role decides
     * which of the second and third are visible.
     */
    private class managePopupWindow extends PopupWindow {
        public View mMenuView;
        private TextView tv_pop_main1view_manage_1;
        private TextView tv_pop_main1view_manage_2;
        private TextView tv_pop_main1view_manage_3;
        private TextView btn_cancel;

        /**
         * Builds the popup for one member. The width is six sevenths of the value
         * Util.getScreenInfo(true, context) returns, in integer arithmetic (1080 gives 6480 / 7 =
         * 925), and the height wraps its content.
         */
        public managePopupWindow(Activity context, final MemberInfoVO info) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.pop_main1view_manage, null);

            tv_pop_main1view_manage_1 = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_style);
            tv_pop_main1view_manage_2 = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_sort);
            tv_pop_main1view_manage_3 = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_stick);
            // A friend gets the chat action, which closes the popup and opens the chat with the
            // same name and avatar fallbacks as the row buttons; anyone else gets the add-friend
            // flow.
            if (info.getIsFriend().equals("Y")) {
                tv_pop_main1view_manage_1.setText("发起对话");
                tv_pop_main1view_manage_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(info.getMemberCustId(), (info.getMemberCustName().equals("") ? info.getMemberCustId() : info.getMemberCustName()), Uri.parse(info.getMemberHeadUrl().equals("") ? "http://images.example/default_header.png" : info.getMemberHeadUrl())));
                        RongIM.getInstance().startPrivateChat(CommunityMembersKeyWordActivity.this,info.getMemberCustId(),"与"+(info.getMemberCustName().equals("") ? info.getMemberCustId() : info.getMemberCustName())+"聊天");
                    }
                });

            } else {
                tv_pop_main1view_manage_1.setText("加为好友");
                tv_pop_main1view_manage_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        showDialogToApply(info.getMemberCustId(), info.getMemberCustName());
                    }
                });
            }
            // Toggles the role the member holds now: an admin gets "revoke admin", anyone else
            // "set as admin". Either request is sent at once with no confirmation or progress
            // dialog, and success reloads with an empty keyword.
            if (info.getIsAdmin().equals("Y")) {//已是管理员
                tv_pop_main1view_manage_2.setText("撤销管理员");
                tv_pop_main1view_manage_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        new Api_circle_manager_member(new NetworkTaskListner() {
                            @Override
                            public void onSuccess(Object data) {
                                loadData("");
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                // A failed role change only shows the server message; the list is
                                // not reloaded.
                                ToastUtil.showToast(CommunityMembersKeyWordActivity.this, errorMsg);
                            }

                            @Override
                            public void onTokenTimeOut(boolean isSignInByOtherPlatform) {

                            }
                        }, info.getMemberCustId(), Api_circle_manager_member.MANAGER_MEMBER_移除管理员, circleId).excute();
                    }
                });
            } else {
                tv_pop_main1view_manage_2.setText("设为管理员");
                tv_pop_main1view_manage_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        new Api_circle_manager_member(new NetworkTaskListner() {
                            @Override
                            public void onSuccess(Object data) {
                                loadData("");
                            }

                            @Override
                            public void onFail(int errorCode, String errorMsg) {
                                ToastUtil.showToast(CommunityMembersKeyWordActivity.this, errorMsg);
                            }

                            @Override
                            public void onTokenTimeOut(boolean isSignInByOtherPlatform) {

                            }
                        }, info.getMemberCustId(), Api_circle_manager_member.MANAGER_MEMBER_设立管理员, circleId).excute();
                    }
                });

            }
            // A creator sees both management actions, an admin only the remove action, and any
            // other role neither, which leaves just the friend action and cancel.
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


            // The remove action does not call the API here; it closes the popup and routes through
            // showMyAlertDialog for confirmation.
            tv_pop_main1view_manage_3.setText("移出圈子");
            tv_pop_main1view_manage_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    showMyAlertDialog("是否确认移出圈子", Api_circle_manager_member.MANAGER_MEMBER_移出圈子, info);
                }
            });

            btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();

                }
            });

            // 设置弹出窗体的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(Util.getScreenInfo(true, context) * 6 / 7);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // Focusable and touchable outside, so a tap outside or the back key dismisses the
            // popup, and the dismiss listener restores the window opacity.
            this.setOutsideTouchable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // Colour 0 is fully transparent, so only the inflated layout's own background is
            // visible.
            ColorDrawable dw = new ColorDrawable(0);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
        }

    }


}
