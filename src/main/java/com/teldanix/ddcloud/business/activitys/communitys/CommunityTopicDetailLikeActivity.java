/*
 * Shows a paged list of the users who liked one item, named by the "thumbObj" string extra, and
 * lets the viewer chat with each listed user or send them a friend request. Pull-to-refresh and
 * scroll-to-end both go through the SwipeRecyclerView load listener to loadData. loadData parses
 * the JSON reply with Gson into dataList and posts a numbered message to the handler, which ends
 * the refresh (1), ends the load-more (2) or marks that no more pages exist (3). The pageNum field
 * is shared: the listener resets or advances it, and the failure path steps it back. onCreate
 * calls findView before initView, which uses those views, and getParam before initView, so
 * thumbObj is set before the list can ask for data.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.ThumbLogPage;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.Constants;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_apply_ForAddFriend;
import com.teldanix.ddcloud.business.data.network.api.Api_query_ThumbLogPage;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 社区话题详情页点赞列表页
 */
public class CommunityTopicDetailLikeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Id of the liked item, read from the intent in getParam and sent unchanged with every page
     * request.
     */
    private String thumbObj;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    /**
     * Rows behind the adapter, so adapter positions index straight into it; a first-page reply
     * replaces its contents and later pages append to it.
     */
    private List<ThumbLogPage.ThumbUserBean> dataList = new ArrayList<>();
    /**
     * One-based page counter, sent to the request as a String; onRefresh resets it to 1,
     * onLoadMore raises it before requesting, and a failed later page lowers it again.
     */
    private int pageNum = 1;
    private SwipeRecyclerView recyclerView;
    private MyThumbsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_topic_detail_like);
        // Must run before initView, which dereferences these three views.
        findView();
        getParam();
        initView();
    }

    private void findView() {
        // These ids belong to the shared top banner layout, which this screen fills in during
        // initView.
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.xrcv_activity_community_detail_like);
    }


    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("赞");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        // SwipeRecyclerView wraps an inner RecyclerView, so the animator and layout manager go on
        // that inner view, while the adapter and load listener go on the wrapper.
        recyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        recyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        adapter = new MyThumbsAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Back to 1 so the reply is handled as a first page: dataList is cleared rather
                // than appended to, and code 1 ends the refresh.
                pageNum=1;
                loadData(pageNum + "");
            }

            @Override
            public void onLoadMore() {
                // Worked case: after two full pages dataList holds 20 items, pageNum becomes 3 and
                // 20 >= 20, so page 3 is requested; with 17 items, 17 < 20 sends code 3 instead.
                pageNum++;
                // A next page is only requested when the items held already reach (pageNum - 1) * 10,
                // assuming ten items per page. Otherwise code 3 stops further load-more attempts
                // without a network call. pageNum has already been incremented at this point.
                if (dataList.size() >= (pageNum - 1) * 10) {
                    loadData(pageNum + "");
                }else {
                    handler.sendEmptyMessage(3);
                }
            }
        });
        // Turns on the refresh indicator as soon as the screen is built.
        recyclerView.setRefreshing(true);
    }
    /**
     * Builds the extras a caller attaches when starting this screen; the key must stay the same as
     * the one getParam reads.
     */
    public static Bundle initParam(String thumbObj) {
        Bundle b = new Bundle();
        b.putString("thumbObj", thumbObj);
        return b;
    }
    private void getParam() {
        // Returns null when the caller did not supply the extra.
        thumbObj = getIntent().getStringExtra("thumbObj");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommunityTopicDetailLikeActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityTopicDetailLikeActivity");
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered with this listener, so it is the only case handled.
        switch (view.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
        }
    }


    /**
     * The page number arrives as a String because it is passed through to the request and compared
     * with "1". "01" and thumbObj identify what the likes belong to. Failures are logged, the
     * refresh or load-more indicator is stopped and a failed next page is requested again later.
     */
    private void loadData(final String pageNum) {
        new Api_query_ThumbLogPage(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object returnData) {
                // Logs the raw reply before parsing, which helps when the JSON does not match
                // ThumbLogPage.
                Log.d("--", "onSuccess: "+returnData.toString());
                Gson gson = new Gson();
                ThumbLogPage thumlogPage = gson.fromJson(returnData.toString(), ThumbLogPage.class);
                    // This pageNum is the String parameter, which shadows the field, so it is the
                    // page this request asked for even if the field has changed since.
                    if (pageNum.equals("1")){
                        dataList.clear();
                        dataList.addAll(thumlogPage.thumbLogList);
                        // sendEmptyMessage only queues the message, so the widget ends its refresh
                        // after this callback returns, once the handler processes it.
                        handler.sendEmptyMessage(1);
                        adapter.notifyDataSetChanged();
                    }else {
                        dataList.addAll(thumlogPage.thumbLogList);
                        handler.sendEmptyMessage(2);
                        adapter.notifyDataSetChanged();
                    }
                // A short page ends paging. The returned list size is compared with the page
                // size of 10, and when smaller, code 3 is sent after the complete or
                // stop message.
                if (thumlogPage.thumbLogList.size() < 10) {
                    // Example: page 3 comes back with 4 items, so code 2 ends the load-more and
                    // then code 3 marks the end; a full page of 10 sends no code 3.
                    handler.sendEmptyMessage(3);
                }

            }

            @Override
            public void onFail(int errorCode, String message) {
                Log.d("--", "errorNo: "+message.toString());
                // A failed first page only ends the refresh, and dataList keeps whatever it held
                // before.
                if (pageNum.equals("1")) {
                    handler.sendEmptyMessage(1);
                } else {
                    // Qualified because the parameter shadows the field. Example: page 3 fails, so
                    // the field drops to 2 and the next onLoadMore raises it back to 3 and asks
                    // for the same page.
                    CommunityTopicDetailLikeActivity.this.pageNum--;
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onTokenTimeOut(boolean isTokenTimeOut) {

            }
        }, "01", thumbObj, pageNum + "").excute();
    }

    /**
     * Binds each ThumbUserBean in dataList to one row with an avatar, a name and an action button.
     */
    private class MyThumbsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_community_thumblist, null);

            ViewHolderC holderC = new ViewHolderC(mView);
            return holderC;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolderC) {
                // The stored account id, or "" when none is saved, is compared with the row's
                // custId; the viewer's own row hides the action button.
                if (AccountInfo.getInstance().getString("DangDai_CloudCol_userId","").equals(dataList.get(position).custId)){
                    ((ViewHolderC) holder).tv_item_community_member_manager.setVisibility(View.GONE);
                }else {
                    ((ViewHolderC) holder).tv_item_community_member_manager.setVisibility(View.VISIBLE);
                    // An isFriend of exactly "Y" labels the button for chat; any other value
                    // labels it for adding a friend.
                    if (dataList.get(position).isFriend.equals("Y")){
                        ((ViewHolderC) holder).tv_item_community_member_manager.setText("发起对话");
                    }else {
                        ((ViewHolderC) holder).tv_item_community_member_manager.setText("加好友");
                    }

                }
                ((ViewHolderC) holder).tv_item_community_member_manager.setTag(position);
                ((ViewHolderC) holder).tv_item_community_member_manager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Friends: the chat library's user cache is refreshed first so the chat
                        // shows a name and avatar. An empty usrName falls back to custId and an
                        // empty headUrl falls back to a fixed default image; then a private chat
                        // opens, titled with the same display name.
                        if (dataList.get(position).isFriend.equals("Y")){
                            final int position = (int) view.getTag();
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(dataList.get(position).custId,
                                    dataList.get(position).usrName.equals("") ?dataList.get(position).custId :dataList.get(position).usrName,
                                    Uri.parse(dataList.get(position).headUrl.equals("")?
                                            "http://avatars.example/1501505032323f32a6165-5d6d-4108-88a2-5f64be3b4aec.png":dataList.get(position).headUrl)));
                            RongIM.getInstance().startPrivateChat(context,dataList.get(position).custId,"与"+ (dataList.get(position).usrName.equals("") ?dataList.get(position).custId :dataList.get(position).usrName)+"聊天");
                        }else {
                            // Non-friends get a confirmation dialog first; only its positive
                            // button leads on to applyAddFriend.
                            showDialogToApply(dataList.get(position).custId,dataList.get(position).usrName);
                        }
                    }
                });

                ((ViewHolderC) holder).tv_item_community_member_name.setText(dataList.get(position).usrName);
                ((ViewHolderC) holder).riv_item_community_member.setTag(dataList.get(position).headUrl);
                ((ViewHolderC) holder).riv_item_community_member.setTag(R.mipmap.contact_nohead,dataList.get(position));
                // Loads headUrl into the avatar, with the no-head image as its placeholder.
                BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead,dataList.get(position).headUrl, ((ViewHolderC) holder).riv_item_community_member);
                ((ViewHolderC) holder).riv_item_community_member.setRoundImageViewBackgroundColor(0,getResources().getColor(Constants.portraitColorRes[new Random().nextInt(Constants.portraitColorRes.length)]), 5, 1f);
                ((ViewHolderC) holder).riv_item_community_member.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean is read back from the keyed tag set at bind time, not looked up
                        // by position.
                        ThumbLogPage.ThumbUserBean userBean = (ThumbLogPage.ThumbUserBean) v.getTag(R.mipmap.contact_nohead);
                        MyUserInfoDialog myUserInfoDialog = new MyUserInfoDialog(CommunityTopicDetailLikeActivity.this, userBean.custId);
                        myUserInfoDialog.show();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
        class ViewHolderC extends RecyclerView.ViewHolder {
            RelativeLayout rl_item_layout_community_member;
            RoundImageView riv_item_community_member;
            TextView tv_item_community_member_name;
            TextView tv_item_community_member_manager;

            public ViewHolderC(View itemView) {
                super(itemView);
                rl_item_layout_community_member = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout_community_member);
                riv_item_community_member = (RoundImageView) itemView.findViewById(R.id.riv_item_community_member);
                tv_item_community_member_name = (TextView) itemView.findViewById(R.id.tv_item_community_member_name);
                tv_item_community_member_manager = (TextView) itemView.findViewById(R.id.tv_item_community_member_manager);

            }
        }

        /**
         * Asks before sending a request; the negative button has no listener, so it only closes
         * the dialog.
         */
        private void showDialogToApply(final String custId, final String name) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("是否确认加为好友?");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The confirmation closes before the second dialog opens, so the two never
                    // show together.
                    dialog.dismiss();
                    applyAddFriend(custId,name);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        /**
         * Opens a centred dialog in which the viewer edits the request message, prefilled with a
         * greeting that includes the stored user name, and sends it on confirm.
         */
        private void applyAddFriend(final String custId, final String name) {
            View v = View.inflate(context,
                    R.layout.new_friend_apply_add_friend_dialog,null);
            TextView dialogTitle = (TextView) v.findViewById(R.id.add_friend_dialog_title);
            final EditText dialog_editText = (EditText) v.findViewById(R.id.dialog_editText);
            TextView cancel = (TextView) v.findViewById(R.id.cancel);
            TextView sure = (TextView) v.findViewById(R.id.sure);
            dialogTitle.setText("给"+name+"发送好友申请");
            dialog_editText.setText("你好！我是"+AccountInfo.getInstance().getString("DangDai_CloudCol_userName",""));
            // Places the cursor after the prefilled greeting so typing continues from its end.
            dialog_editText.setSelection(dialog_editText.getText().length());
            final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
            dialog.setContentView(v, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            // 设置显示动画
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams wl = window.getAttributes();
            // Shifts the centred dialog by 100 pixels vertically, while the width spans the
            // screen.
            wl.y = -100;
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Pushes the changed attributes to the window so the offset and size apply.
            dialog.onWindowAttributesChanged(wl);
            // Touching outside dismisses the dialog without sending anything.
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
                    // The request sends the trimmed message text, which may be empty.
                    String info = dialog_editText.getText().toString().trim()+"";
                    // The progress indicator stays up until the success or failure callback hides
                    // it.
                    ShowProgress();
                    new Api_apply_ForAddFriend(new NetworkTaskListner() {

                        @Override
                        public void onTokenTimeOut(boolean isTokenTimeOut) {

                        }

                        // Success and failure both hide the progress, show a toast and close the
                        // dialog, so the viewer can retry from the row.
                        @Override
                        public void onSuccess(Object returnData) {
                            HideProgress();
                            ToastUtil.showToast(context, "申请成功");
                            dialog.cancel();
                        }

                        @Override
                        public void onFail(int errorCode, String message) {
                            HideProgress();
                            ToastUtil.showToast(context, "申请失败");
                            dialog.cancel();
                        }
                    }, custId, info).excute();
                }
            });
        }
    }



    /**
     * Turns the numeric codes from loadData and onLoadMore into list-widget calls: 1 ends a
     * refresh, 2 ends a load-more, 3 marks that no more pages exist.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    recyclerView.complete();
                    break;
                case 2:
                    recyclerView.stopLoadingMore();
                    break;
                case 3:
                    recyclerView.onNoMore("");
                    break;
            }
        }
    };
}
