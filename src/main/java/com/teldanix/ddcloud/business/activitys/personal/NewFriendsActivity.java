/*
 * Shows people who asked to become the user's friend as a paged list, and a horizontal strip of
 * suggested people with a button to send them a request. onCreate builds the list and its header,
 * then starts two independent network queries. The request query fills listData, which the
 * activity shares by reference with MyFreidsAdapter, and PageNum decides whether a reply replaces
 * or extends that list. Accepting or rejecting a request goes through a confirmation dialog and
 * then a verify call, whose success rewrites the row's status locally. Tapping a suggested
 * person's add button opens a dialog that sends a friend request with an editable greeting.
 */
package com.teldanix.ddcloud.business.activitys.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.AddMeAsFriend;
import com.teldanix.ddcloud.business.bean.CommonFriendBean;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_apply_ForAddFriend;
import com.teldanix.ddcloud.business.data.network.api.Api_new_query_commonFriends;
import com.teldanix.ddcloud.business.data.network.api.Api_query_AddMeAsFriendLog;
import com.teldanix.ddcloud.business.data.network.api.Api_verifyFor_AddFriend;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.teldanix.ddcloud.business.widget.XListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that handles its own clicks: the toolbar back and add buttons, and the two header
 * entries set up in initHeadview.
 */
public class NewFriendsActivity extends BaseActivity implements View.OnClickListener {
    private XListView listView;
    /**
     * One-based page of the request query. onLoadMore raises it before querying, and onSuccess
     * uses it to decide between replacing and appending.
     */
    private int PageNum = 1;
    private LinearLayout ll_no_frends_apply;
    /**
     * The same list object is handed to MyFreidsAdapter, so the callbacks change it in place and
     * then call notifyDataSetChanged. Assigning a new list here would leave the adapter showing
     * the old one.
     */
    public List<AddMeAsFriend.AddFriendLogListBean> listData = new ArrayList<AddMeAsFriend.AddFriendLogListBean>();
    private MyFreidsAdapter myFreidsAdapter;
    private Dialog dialog;
    private RecyclerView mRecycle;

    private MyRecycleViewAdapter myRecycleViewAdapter;
    private CommonFriendBean commonFriend;
    private ArrayList datas;
    private TextView tv_new_friends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);

        listView = (XListView) findViewById(R.id.listview);
        // Both pull gestures start off. Load-more is switched on only after a query returns a
        // large enough page, and pull-to-refresh is never enabled.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                PageNum++;
                queryApplyFriendData();
            }

            @Override
            public void onFinish() {
                // Whatever finishes, both indicators are stopped so the list doesn't stay in a
                // loading state.
                istviewOnloadStateCancel();
            }
        });
        // The adapter receives the shared listData, which is still empty here; rows appear once
        // the first query succeeds.
        myFreidsAdapter = new MyFreidsAdapter(listData, context);
        listView.setAdapter(myFreidsAdapter);
        // Must run before the queries below, because their callbacks use ll_no_frends_apply and
        // mRecycle, which are looked up inside the header.
        initHeadview();

        // The two requests run side by side and neither waits for the other; each one updates only
        // its own part of the screen.
        queryApplyFriendData();
        queryCommonFriendData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page statistics, paired with onPageEnd in onPause so each visit to this screen is
        // counted as one span.
        MobclickAgent.onPageStart("NewFriendsActivity"); //统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewFriendsActivity"); //统计页面
    }

    /**
     * Called from the success and failure callbacks and from onFinish, so a load-more spinner
     * stops whether or not the page arrived.
     */
    private void istviewOnloadStateCancel() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    private void initHeadview() {
        // The header holds the search entry, the more-people entry, the "no requests" panel and
        // the horizontal strip, all of which scroll with the list.
        View listViewHeadView = View.inflate(context, R.layout.acvtivity_new_friends_heard, null);
        listViewHeadView.findViewById(R.id.connection_search).setOnClickListener(this);
        listViewHeadView.findViewById(R.id.friend_all_mayBe).setOnClickListener(this);
        tv_new_friends = (TextView) listViewHeadView.findViewById(R.id.tv_new_friends);
        ll_no_frends_apply = (LinearLayout) listViewHeadView.findViewById(R.id.ll_no_frends_apply);
        mRecycle = (RecyclerView) listViewHeadView.findViewById(R.id.recycle);

        // 设置滑动方向

        LinearLayoutManager linearLayout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        // The strip scrolls sideways. It has no adapter until queryCommonFriendData succeeds, so
        // it stays empty until then.
        mRecycle.setLayoutManager(linearLayout);
        listView.addHeaderView(listViewHeadView);

    }

    /**
     * Fetches the page in PageNum, shows progress until a reply arrives, and parses the reply with
     * Gson into AddMeAsFriend.
     */
    private void queryApplyFriendData() {
        ShowProgress();
        new Api_query_AddMeAsFriendLog(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                istviewOnloadStateCancel();
                Log.d("----1", "onSuccess: " + result.toString());
                Gson gson = new Gson();
                AddMeAsFriend addMeAsFriend = gson.fromJson(result.toString(), AddMeAsFriend.class); // 请求好友的数据
                // Page 1 clears before adding, so a repeated first load doesn't duplicate rows;
                // later pages append. For example, page 1 with 10 entries leaves 10 rows, and page
                // 2 with 4 entries makes 14.
                if (PageNum == 1) {
                    listData.clear();
                    for (AddMeAsFriend.AddFriendLogListBean data : addMeAsFriend.addFriendLogList) {
                        listData.add(data);
                    }
                } else {
                    for (AddMeAsFriend.AddFriendLogListBean data : addMeAsFriend.addFriendLogList) {
                        listData.add(data);
                    }
                }
                // The empty panel depends on the whole accumulated list, not on this page, so an
                // empty later page doesn't bring it back.
                if (listData.size() > 0) {
                    ll_no_frends_apply.setVisibility(View.GONE);
                } else {
                    ll_no_frends_apply.setVisibility(View.VISIBLE);
                }
                // Load-more stays on only while a page has 10 or more entries. In the example
                // above, page 1 (10 entries) enables it and page 2 (4 entries) turns it off.
                if (addMeAsFriend.addFriendLogList.size() > 9) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                myFreidsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorNo, String info) {
                // On failure listData is left as it was; progress and spinners are stopped and the
                // server message is shown.
                Log.d("----", "errorNo: " + info.toString());
                HideProgress();
                istviewOnloadStateCancel();
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, "" + PageNum).excute();
    }

    /**
     * Loads the suggested-people strip, passing the fixed argument "01" to the API. No progress is
     * shown.
     */
    private void queryCommonFriendData() {
        new Api_new_query_commonFriends(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Log.d("----2", "onSuccess233: " + result.toString());
                Gson gson = new Gson();
                commonFriend = gson.fromJson(result.toString(), CommonFriendBean.class);

                // Each success builds a new adapter over the parsed list and swaps it in,
                // replacing whatever the strip showed before.
                myRecycleViewAdapter = new MyRecycleViewAdapter(context, commonFriend.commonFriendList);

                mRecycle.setAdapter(myRecycleViewAdapter);

            }

            // On failure only a toast appears, and the strip keeps its previous adapter, or none.
            @Override
            public void onFail(int errorNo, String info) {
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }

        }, "01").excute();
    }

    @Override
    public void onClick(View v) {
        // The back and add ids belong to the activity layout; connection_search and
        // friend_all_mayBe belong to the list header.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:      // 通讯录
                startActivity(new Intent(context, AddressListActivity.class));
                break;
            case R.id.connection_search:      // 查找
                Intent intent = new Intent(context, SearchFriendActivity.class);
                // The search screen is opened with the extra "scope" set to "02".
                intent.putExtra("scope", "02");
                startActivity(intent);
                break;
            case R.id.friend_all_mayBe:      // 更多好友
                startActivity(new Intent(context, MayKnowPeopleActivity.class));
                break;

        }

    }

    /**
     * Dialog申请加为好友
     */
    private void applyAddFriend(final String custId, String name) {
        // Builds a custom dialog for sending a request to custId. The title names the person, and
        // the message is prefilled with a greeting that includes the stored user name, or an empty
        // name if none is stored.
        View v = getLayoutInflater().inflate(R.layout.new_friend_apply_add_friend_dialog, null);
        TextView dialogTitle = (TextView) v.findViewById(R.id.add_friend_dialog_title);
        final EditText dialog_editText = (EditText) v.findViewById(R.id.dialog_editText);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        final TextView sure = (TextView) v.findViewById(R.id.sure);
        dialogTitle.setText("给" + name + "发送好友申请");
        dialog_editText.setText("你好！我是" + AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
        // Places the cursor after the prefilled text so the user can keep typing.
        dialog_editText.setSelection(dialog_editText.getText().length());
        // This local dialog, not the field of the same name, is the one the cancel and send
        // listeners close.
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // With centre gravity, a y of -100 moves the dialog 100 pixels up from the middle of the
        // screen.
        wl.y = -100;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置

        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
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
                // Hides the keyboard before the request starts, while the dialog is still showing.
                closeSoftInput();
                // The message is trimmed. An empty message is still sent, as an empty string.
                String info = "" + dialog_editText.getText().toString().trim();
                // Success and failure both show a toast and close the dialog. Neither one
                // refreshes the strip or the request list.
                new Api_apply_ForAddFriend(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtil.showToast(context, "申请成功");
                        dialog.cancel();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        ToastUtil.showToast(context, "申请失败");
                        dialog.cancel();
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {

                    }
                }, custId, info).excute();
            }
        });
    }


    /**
     * Binds the suggested-people list to the horizontal strip. It keeps the list it was given and
     * reads it by position on every bind and click.
     */
    public class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.ViewHolder> {
        private final Context context;
        private final List<CommonFriendBean.CommonFriendListBean> commonFriendList;

        public MyRecycleViewAdapter(Context context, List<CommonFriendBean.CommonFriendListBean> commonFriendBean) {
            this.context = context;
            this.commonFriendList = commonFriendBean;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(context, R.layout.new_friend_recyclerview_item, null);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.user_name.setText(commonFriendList.get(position).usrName);
            // An empty company name shows a placeholder text instead of a blank line.
            holder.user_company.setText(commonFriendList.get(position).comName.equals("") ? "暂无认证职位" : commonFriendList.get(position).comName);
            CommonFriendBean.CommonFriendListBean friendBean = commonFriendList.get(position);
            holder.user_postion.setTag(commonFriendList.get(position));
            // Builds "department/duty" from non-empty parts, each followed by a slash, then drops
            // the last slash. For example, "Sales" and "Manager" give "Sales/Manager/" and then
            // "Sales/Manager"; only "Manager" gives "Manager"; two empty parts leave "".
            String userJob = (friendBean.deptName.equals("") ? "" : friendBean.deptName + "/");
            userJob += (friendBean.comDuty.equals("") ? "" : friendBean.comDuty + "/");

            if (userJob.length() > 0) {
                userJob = userJob.substring(0, userJob.length() - 1);
            }
            holder.user_postion.setText(userJob);
            holder.user_friend_common.setText(commonFriendList.get(position).desc);
            holder.user_icon.setTag(commonFriendList.get(position).headUrl);
            BaseApplication.getInstance().displayHeaderImageByImageLoader(R.mipmap.contact_nohead,
                    commonFriendList.get(position).headUrl,
                    holder.user_icon);
            // The click reads the person at the position captured during this bind and opens the
            // request dialog for that person's custId and name.
            holder.add_friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyAddFriend(commonFriendList.get(position).custId, commonFriendList.get(position).usrName);
                }
            });

            holder.user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens a profile dialog for that person's custId.
                    new MyUserInfoDialog(context, commonFriendList.get(position).custId).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return commonFriendList.size();
        }

        /**
         * Looks up the item views once per created holder, so binding only sets their values.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout rl_mayknow_all;
            public RoundImageView user_icon;
            public ImageView add_friends;
            public TextView user_name, user_company, user_postion, user_friend_common;

            public ViewHolder(View itemView) {
                super(itemView);

                rl_mayknow_all = (RelativeLayout) itemView.findViewById(R.id.rl_mayknow_all);
                user_icon = (RoundImageView) itemView.findViewById(R.id.user_icon);
                add_friends = (ImageView) itemView.findViewById(R.id.add_friends);
                user_name = (TextView) itemView.findViewById(R.id.user_name);
                user_company = (TextView) itemView.findViewById(R.id.user_company);
                user_postion = (TextView) itemView.findViewById(R.id.user_postion);
                user_friend_common = (TextView) itemView.findViewById(R.id.user_friend_common);
            }
        }
    }


    // 申请加为好友的数据
    public class MyFreidsAdapter extends BaseAdapter {
        private final List<AddMeAsFriend.AddFriendLogListBean> listData;

        public MyFreidsAdapter(List<AddMeAsFriend.AddFriendLogListBean> listData, Context context) {
            this.listData = listData;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard view recycling: views are looked up once per inflated row and cached in the
            // tag, then reused when convertView is passed back.
            final Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(NewFriendsActivity.this.context, R.layout.activity_new_friend_list_item, null);
                holder.iv_user_icon = (RoundImageView) convertView.findViewById(R.id.iv_user_icon);
                holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
                holder.tv_userPosition = (TextView) convertView.findViewById(R.id.tv_userPosition);
                holder.tv_add_friends = (TextView) convertView.findViewById(R.id.tv_add_friends);
                holder.tv_add_agree = (TextView) convertView.findViewById(R.id.tv_add_agree);
                holder.tv_add_disAgree = (TextView) convertView.findViewById(R.id.tv_add_disAgree);
                holder.ll_state_apply = (LinearLayout) convertView.findViewById(R.id.ll_state_apply);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.tv_userName.setText(listData.get(position).usrName);
            holder.tv_userPosition.setText(listData.get(position).applyContent);
            holder.iv_user_icon.setTag(listData.get(position).headUrl);
            BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead,
                    listData.get(position).headUrl,
                    holder.iv_user_icon);
            // The status picks the row's look. "S" and "F" hide the buttons and show an accepted
            // or rejected label; "I" shows the agree and reject buttons. Any other status leaves
            // the views untouched.
            switch (listData.get(position).applyStat) {
                case "S":
                    holder.ll_state_apply.setVisibility(View.GONE);
                    holder.tv_add_friends.setVisibility(View.VISIBLE);
                    holder.tv_add_friends.setText("已通过");
                    break;
                case "F":
                    holder.ll_state_apply.setVisibility(View.GONE);
                    holder.tv_add_friends.setVisibility(View.VISIBLE);
                    holder.tv_add_friends.setText("已拒绝");
                    break;
                case "I":
                    holder.ll_state_apply.setVisibility(View.VISIBLE);
                    holder.tv_add_friends.setVisibility(View.GONE);
                    // Listeners are set again on every bind, so a reused row acts on its current
                    // position and not on the one it showed before.
                    holder.tv_add_agree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "S" is passed for agree and "F" for reject. The same codes are the
                            // confirmation choice and the status written back after success.
                            showDialogToApply("S", listData.get(position).custId, position, holder);
                        }
                    });

                    holder.tv_add_disAgree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialogToApply("F", listData.get(position).custId, position, holder);
                        }
                    });
                    break;
                default:
                    break;
            }

            // The avatar opens the requester's profile, whatever the status.
            holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MyUserInfoDialog(NewFriendsActivity.this.context, listData.get(position).custId).show();
                }
            });
            return convertView;
        }

        private class Holder {
            private RoundImageView iv_user_icon;
            private TextView tv_userName;
            private TextView tv_add_friends;
            private TextView tv_userPosition;
            private LinearLayout ll_state_apply;
            private TextView tv_add_agree;
            private TextView tv_add_disAgree;

        }

        /**
         * Asks for confirmation, with a message that depends on YesOrNo. On confirm, it calls
         * verifyForAddFriend with the custId read again from listData at the position.
         */
        private void showDialogToApply(final String YesOrNo, final String custId, final int position, final Holder holder) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NewFriendsActivity.this.context);
            if (YesOrNo.equals("S")) {
                builder.setMessage("是否同意加为好友?");
            } else if (YesOrNo.equals("F")) {
                builder.setMessage("是否拒绝加为好友?");
            }
            // Passing null as the listener means cancel only closes the dialog, with no further
            // action.
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    verifyForAddFriend(YesOrNo, listData.get(position).custId, position, holder);

                }
            });
            builder.create().show();
        }

        /**
         * Sends the decision for custId. On success it writes the same code into the row's
         * applyStat and redraws, so an "I" row that is confirmed with agree shows the accepted
         * label without a reload.
         */
        private void verifyForAddFriend(final String YesOrNo, String custId, final int position, final Holder holder) {
            new Api_verifyFor_AddFriend(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    if (YesOrNo.equals("S")) {
                        listData.get(position).applyStat = "S";
                        myFreidsAdapter.notifyDataSetChanged();
                    } else if (YesOrNo.equals("F")) {
                        listData.get(position).applyStat = "F";
                        myFreidsAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFail(int errorNo, String info) {
                    // On failure the status is unchanged, so the row keeps its agree and reject
                    // buttons and the user can try again.
                    ToastUtil.showToast(NewFriendsActivity.this.context, info);
                }

                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {

                }
            }, custId, YesOrNo).excute();
        }
    }


}
