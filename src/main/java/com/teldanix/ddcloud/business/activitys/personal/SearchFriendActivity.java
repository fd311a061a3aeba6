/*
 * Searches users by name, shows the results as a paged pull-to-refresh list, and lets the user act
 * on each row according to its friendship state. A keyboard search or a refresh sets pageNum to 1,
 * and the result replaces the list; a load-more raises pageNum first, and its result is appended.
 * Every response, success or failure, posts message 1 to the handler, which stops both list
 * indicators. Rows offer a chat for friends, accept/reject for pending requests (applyStat "I"),
 * and an add-friend flow otherwise. Each action passes through a confirmation dialog before its
 * network call.
 */
package com.teldanix.ddcloud.business.activitys.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.SearchUser;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_apply_ForAddFriend;
import com.teldanix.ddcloud.business.data.network.api.Api_search_user;
import com.teldanix.ddcloud.business.data.network.api.Api_verifyFor_AddFriend;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.XListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Defaults to "01", is replaced by the "scope" Intent extra when one is given, and is sent
     * unchanged with every search.
     */
    private String scope = "01";
    /**
     * One-based page number sent with the next search. onLoadMore raises it before the request,
     * and onFail lowers it again for pages above 1.
     */
    private int pageNum = 1;
    private MyClearEditText edit_search;
    private XListView search_listView;
    private MySearchAdapter adapter;
    /**
     * The backing list shared with the adapter by reference, so clearing or appending here and
     * then calling notifyDataSetChanged updates the rows.
     */
    private ArrayList<SearchUser.FriendsInfoList> friendsInfoLists = new ArrayList<>();
    private SearchUser searchUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        if (getIntent().getStringExtra("scope") != null) scope = getIntent().getStringExtra("scope");
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchFriendActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchFriendActivity");
    }

    private void findView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edit_search = (MyClearEditText) findViewById(R.id.edit_search);
        search_listView = (XListView) findViewById(R.id.Search_listView);
        search_listView.setPullRefreshEnable(false);
        search_listView.setPullRefreshEnable(true);
        // The activity itself receives onRefresh and onLoadMore from the list.
        search_listView.setXListViewListener(this);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning true consumes it, and
                // other actions return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchFriendActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The emptiness check uses the untrimmed text while the request uses the
                    // trimmed text, so input made only of spaces still sends a search with an
                    // empty name.
                    if (!edit_search.getText().toString().equals("") && edit_search.isEnabled()) {
                        pageNum = 1;
                        requestData(edit_search.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sends the name, the scope and the current pageNum as a string; a success is parsed by Gson
     * into SearchUser, whose usrInfoList holds the rows.
     */
    private void requestData(String name) {
        new Api_search_user(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Log.d("----", "onSuccess: " + result.toString());
                Log.d("----", "onSuccess: " + scope);
                Gson gson = new Gson();
                searchUser = gson.fromJson(result.toString(), SearchUser.class);
                // Ends the refresh and load-more indicators whatever the number of rows returned.
                handler.sendEmptyMessage(1);
                if (searchUser.usrInfoList.size() == 0) {
                    ToastUtil.showToast(context, "未搜索到");
                }
                // A page with fewer than 10 rows is treated as the last one and turns off
                // load-more; a full page of 10 keeps it on, so one more request can follow and
                // return fewer rows.
                if (searchUser.usrInfoList.size() < 10) {
                    search_listView.setPullLoadEnable(false);
                } else {
                    search_listView.setPullLoadEnable(true);
                }

                // Page 1 clears the list and installs a new adapter. Later pages append and
                // notify, which relies on the adapter already set by an earlier page-1 response.
                if (pageNum == 1) {
                    friendsInfoLists.clear();
                    friendsInfoLists.addAll(searchUser.usrInfoList);
                    adapter = new MySearchAdapter(friendsInfoLists);
                    search_listView.setAdapter(adapter);
                } else {
                    friendsInfoLists.addAll(searchUser.usrInfoList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                Log.d("----", "errorNo: " + info);
                handler.sendEmptyMessage(1);
                // Undoes the increment from onLoadMore. If page 3 fails, pageNum returns to 2, and
                // the next load-more asks for page 3 again; page 1 is never lowered.
                if (pageNum > 1) pageNum--;
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, name, scope, "" + pageNum).excute();
    }

    /**
     * Only message 1 has an effect: it runs onFinish on the looper this handler was created on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                onFinish();
            }
        }
    };

    @Override
    public void onRefresh() {
        // Starts over from the first page with the current trimmed text; an empty box sends no
        // request.
        pageNum = 1;
        if (edit_search.getText().toString().trim().length() > 0) {
            requestData(edit_search.getText().toString().trim());
        }

    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent, and onFail rolls it back if the request
        // fails.
        pageNum++;
        if (edit_search.getText().toString().trim().length() > 0) {
            requestData(edit_search.getText().toString().trim());
        }
    }

    @Override
    public void onFinish() {
        search_listView.stopRefresh();
        search_listView.stopLoadMore();
        search_listView.setRefreshTime("刚刚");
    }


    /**
     * First step of sending a request. The negative button has no listener, so it only closes the
     * dialog; the positive button opens the message dialog for the same custId and name.
     */
    private void showDialogToApply(final String custId, final String name) {
        //提示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否确认加为好友?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                applyAddFriend(custId, name);
            }
        });
        builder.create().show();
    }

    /**
     * Builds a custom dialog whose verification text starts with a greeting and the cached user
     * name. The cursor is placed at its end so the user can keep typing.
     */
    private void applyAddFriend(final String custId, String name) {
        View v = View.inflate(context, R.layout.new_friend_apply_add_friend_dialog, null);
        TextView dialogTitle = (TextView) v.findViewById(R.id.add_friend_dialog_title);// 标题
        final EditText dialog_editText = (EditText) v.findViewById(R.id.dialog_editText); // 验证
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView sure = (TextView) v.findViewById(R.id.sure);
        dialogTitle.setText("给" + name + "发送好友申请");
        dialog_editText.setText("你好！我是" + AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
        dialog_editText.setSelection(dialog_editText.getText().length());
        // 定义Dialog布局和参数
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // 根据x，y坐标设置窗口需要显示的位置
        wl.y = -100;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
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
                // The message is read when Send is tapped, so edits made in the dialog are
                // included, with surrounding spaces trimmed.
                String info = "" + dialog_editText.getText().toString().trim();
                // Either outcome shows a fixed toast and closes the dialog. The onFail parameter
                // named info hides the outer message and is not shown.
                new Api_apply_ForAddFriend(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtil.showToast(context, "申请成功");
                        dialog.cancel();
                        return;
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        ToastUtil.showToast(context, "申请失败");
                        dialog.cancel();
                        return;
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {

                    }
                }, custId, info).excute();
            }
        });
    }

    //是否同意添加好友
    private void showDialogToApply2(final String YesOrNo, final String custId, final int position, final MySearchAdapter.ViewHolder viewHolder) {
        //提示对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // "S" means accept and "F" means reject. Any other value leaves the message unset, but the
        // dialog still shows and sends that value.
        if (YesOrNo.equals("S")) {
            builder.setMessage("是否同意加为好友?");
        } else if (YesOrNo.equals("F")) {
            builder.setMessage("是否拒绝加为好友?");
        }
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The row position and holder are passed on so the response can update that exact
                // row.
                verifyForAddFriend(YesOrNo, custId, position, viewHolder);
            }
        });
        builder.create().show();
    }

    /**
     * Updates the views of the given row holder; on acceptance the list item's isFriend is set to
     * "Y" and the list is redrawn, while applyStat is left as it was.
     */
    private void verifyForAddFriend(final String YesOrNo, final String custId, final int position, final MySearchAdapter.ViewHolder viewHolder) {
        new Api_verifyFor_AddFriend(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                // Accepting also changes the data, so every later getView for this position binds
                // it as a friend with the chat button.
                if (YesOrNo.equals("S")) {
                    viewHolder.ll_state_apply.setVisibility(View.GONE);
                    viewHolder.tv_add.setVisibility(View.VISIBLE);
                    viewHolder.tv_add.setText("发起对话");
                    friendsInfoLists.get(position).isFriend = "Y";
                    adapter.notifyDataSetChanged();
                } else if (YesOrNo.equals("F")) {
                    // Rejecting changes only the holder's views. A later getView for this position
                    // rebinds the row from its unchanged data.
                    viewHolder.ll_state_apply.setVisibility(View.GONE);
                    viewHolder.tv_add_friends_result.setVisibility(View.VISIBLE);
                    viewHolder.tv_add_friends_result.setText("已拒绝");
                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, custId, YesOrNo).excute();
    }


    /**
     * Binds each row from friendInfoList by position; the list is the activity's friendsInfoLists,
     * so the activity's changes to it appear after a notify.
     */
    public class MySearchAdapter extends BaseAdapter {
        class ViewHolder {
            TextView tv_userName, tv_add, tv_add_friends_result, tv_add_agree, tv_add_disAgree;
            ImageView iv_headurl;
            LinearLayout ll_state_apply;
        }

        private final List<SearchUser.FriendsInfoList> friendInfoList;

        public MySearchAdapter(List<SearchUser.FriendsInfoList> friendInfoList) {
            this.friendInfoList = friendInfoList;
        }

        @Override
        public int getCount() {
            return friendInfoList.size();

        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row inflates the item layout once and caches its child views in a ViewHolder
            // tag. A recycled row reuses them, so every bound value must be set again below.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_user_item, null);
                viewHolder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
                viewHolder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
                viewHolder.tv_add_agree = (TextView) convertView.findViewById(R.id.tv_add_agree);
                viewHolder.tv_add_disAgree = (TextView) convertView.findViewById(R.id.tv_add_disAgree);
                viewHolder.tv_add_friends_result = (TextView) convertView.findViewById(R.id.tv_add_friends_result);
                viewHolder.ll_state_apply = (LinearLayout) convertView.findViewById(R.id.ll_state_apply);
                viewHolder.iv_headurl = (ImageView) convertView.findViewById(R.id.iv_headurl);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_userName.setText(friendInfoList.get(position).usrName);
            viewHolder.iv_headurl.setTag(friendInfoList.get(position).headUrl);
            // The head URL is also kept as the image view's tag and loaded through
            // BaseApplication, with contact_nohead as the placeholder.
            BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, friendInfoList.get(position).headUrl, viewHolder.iv_headurl);
            viewHolder.iv_headurl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens a user-info dialog for that row's custId.
                    new MyUserInfoDialog(context, friendInfoList.get(position).custId).show();
                }
            });
            // Each handled branch sets the visibility of all three action views, so a recycled row
            // never keeps a button from its previous position. An isFriend value other than "Y" or
            // "N" skips all three branches and leaves the recycled row's views as they were.
            if (friendInfoList.get(position).isFriend.equals("Y")) {
                viewHolder.ll_state_apply.setVisibility(View.GONE);
                viewHolder.tv_add_friends_result.setVisibility(View.GONE);
                viewHolder.tv_add.setVisibility(View.VISIBLE);
                viewHolder.tv_add.setText("发起对话");
                viewHolder.tv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchUser.FriendsInfoList person = friendInfoList.get(position);
                        // Caches the display name and avatar in RongIM before opening the chat. An
                        // empty usrName falls back to custId, so custId "u42" with no name gives
                        // the chat title built from "u42"; an empty headUrl falls back to a
                        // default image address.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(person.custId, person.usrName.equals("") ? person.custId : person.usrName
                                , Uri.parse(person.headUrl.equals("") ? "http://images.example/default_head.png" : person.headUrl)));
                        RongIM.getInstance().startPrivateChat(context, person.custId, "与" + (person.usrName.equals("") ? person.custId : person.usrName) + "聊天");
                    }
                });

            } else if (friendInfoList.get(position).isFriend.equals("N")) {
                // A pending incoming request ("I") shows the accept/reject row and hides both the
                // add button and the result label.
                if (friendInfoList.get(position).applyStat.equals("I")) {
                    viewHolder.ll_state_apply.setVisibility(View.VISIBLE);
                    viewHolder.tv_add_friends_result.setVisibility(View.GONE);
                    // Both click listeners capture this final copy of the holder, so the response
                    // can update this row.
                    final ViewHolder holder = viewHolder;
                    viewHolder.tv_add.setVisibility(View.GONE);
                    viewHolder.tv_add_agree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //同意加为好友
                            showDialogToApply2("S", friendInfoList.get(position).custId, position, holder);
                        }
                    });
                    viewHolder.tv_add_disAgree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //不同意加为好友
                            showDialogToApply2("F", friendInfoList.get(position).custId, position, holder);
                        }
                    });

                } else {
                    // Any other applyStat with isFriend "N" offers the add-friend button, which
                    // leads to the confirmation dialog.
                    viewHolder.ll_state_apply.setVisibility(View.GONE);
                    viewHolder.tv_add_friends_result.setVisibility(View.GONE);
                    viewHolder.tv_add.setVisibility(View.VISIBLE);
                    viewHolder.tv_add.setText("加好友");
                    viewHolder.tv_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialogToApply(friendInfoList.get(position).custId, friendInfoList.get(position).usrName);

                        }
                    });
                }


            }
            return convertView;
        }
    }
}
