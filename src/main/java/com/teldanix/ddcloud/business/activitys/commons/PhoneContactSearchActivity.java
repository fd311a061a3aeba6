/*
 * Searches contacts by a typed query and shows paged results in a pull-to-refresh list, from which
 * the user can open a chat or send a friend request. A keyboard search action or a refresh resets
 * pageNum to 1, while load-more increments it. requestData then sends pageNum with the query and
 * merges the parsed customer list into dataList, which the adapter reads directly. List indicator
 * updates go through a Handler using message codes 1 to 3. Friend requests pass through a yes/no
 * dialog and then a custom dialog for the request message.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.SearchAddressBean;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_apply_ForAddFriend;
import com.teldanix.ddcloud.business.data.network.api.Api_searchAddress;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

public class PhoneContactSearchActivity extends BaseActivity {
    private MyClearEditText edit_search_phone_contact;
    private TextView phone_contact_cancle;
    /**
     * Shared by the adapter and the search callback; it is replaced on page 1 and appended to on
     * later pages.
     */
    private ArrayList<SearchAddressBean.CustListBean> dataList = new ArrayList<>();
    private SwipeRecyclerView swipeRecyclerView;
    /**
     * The page sent with the next request; it starts at 1 and is rolled back on failure so a
     * retried load-more asks for the same page again.
     */
    private int pageNum = 1;
    private MyRecyclerAdapter myAdapter;
    private LinearLayout ll_container_phone_c_search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contact_search);
        findView();
        initView();
    }

    private void findView() {
        edit_search_phone_contact = (MyClearEditText) findViewById(R.id.edit_search_phone_contact);
        phone_contact_cancle = (TextView) findViewById(R.id.phone_contact_cancle);
        swipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.rcv_activity_phone_contact_search);
        myAdapter = new MyRecyclerAdapter();
        swipeRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        swipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        swipeRecyclerView.setAdapter(myAdapter);
        // Both callbacks skip the request when the trimmed query is blank, but they send the
        // untrimmed text. onLoadMore increments pageNum only when it actually requests.
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                if (!TextUtils.isEmpty(edit_search_phone_contact.getText().toString().trim())) {
                    requestData(edit_search_phone_contact.getText().toString());
                }
            }

            @Override
            public void onLoadMore() {
                if (!TextUtils.isEmpty(edit_search_phone_contact.getText().toString().trim())) {
                    pageNum++;
                    requestData(edit_search_phone_contact.getText().toString());
                }
            }
        });
        phone_contact_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_container_phone_c_search = (LinearLayout) findViewById(R.id.ll_container_phone_c_search);
    }

    private void initView() {
        // Returning true for the search action consumes it, and other editor actions fall through
        // with false. The query is sent trimmed and only when the field is non-empty and enabled.
        edit_search_phone_contact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 当按了搜索之后关闭软键盘
                    ((InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    if ((!edit_search_phone_contact.getText().toString().equals(""))
                            && edit_search_phone_contact.isEnabled()) {
                        pageNum = 1;
                        requestData(edit_search_phone_contact.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }

        });
    }

    /**
     * Each call captures the current pageNum twice: once as the page string sent to the server,
     * and once when the callback reads the field to decide whether to replace or append.
     */
    private void requestData(String phoneString) {
        new Api_searchAddress(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object data) {
                SearchAddressBean searchData = new Gson().fromJson(data.toString(), SearchAddressBean.class);
                // On page 1 the list is cleared before adding, so a new search or a refresh drops
                // old rows. Later pages append.
                if (pageNum == 1) {
                    dataList.clear();
                    dataList.addAll(searchData.getCustList());
                } else {
                    dataList.addAll(searchData.getCustList());
                    // Pages after the first that return fewer than 9 rows are taken as the last
                    // page. For example, if page 2 returns 5 rows, message 3 is sent and the list
                    // shows its no-more state.
                    if (searchData.getCustList().size() < 9) {
                        handler.sendEmptyMessage(3);
                    }
                }
                // The list and the empty-result container are shown alternately, depending on
                // whether any rows remain after merging.
                if(dataList.size()>0){
                    swipeRecyclerView.setVisibility(View.VISIBLE);
                    ll_container_phone_c_search.setVisibility(View.GONE);
                }else{
                    swipeRecyclerView.setVisibility(View.GONE);
                    ll_container_phone_c_search.setVisibility(View.VISIBLE);
                }
                // Messages 1 and 2 end both the refresh and the load-more indicators, because the
                // callback does not track which gesture started the request.
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int responseCode, String err) {
                // Undoes the increment from onLoadMore. For example, a failed request for page 3
                // sets pageNum back to 2, so the next load-more asks for page 3 again. Page 1 is
                // never decremented.
                if (pageNum > 1) {
                    pageNum--;
                }
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);
                ToastUtil.showToast(context, "搜索失败");
            }

            @Override
            public void onTokenTimeOut(boolean isTime) {
                if (pageNum > 1) {
                    pageNum--;
                }
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);
                ToastUtil.showToast(context, "搜索失败");
            }
        }, pageNum + "", phoneString).excute();
    }
    /**
     * Renders every entry of dataList with a single view type. Each row has an avatar, a name and
     * an action label whose text and visibility depend on the entry's flags.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View mView = LayoutInflater.from(context).inflate(
                        R.layout.item_activity_phone_contact_cust, null);
                ViewHolderB viewHolder = new ViewHolderB(mView);
                return viewHolder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

            if (viewHolder instanceof ViewHolderB) {
                ((ViewHolderB) viewHolder).riv_item_phone_contact_cust.setTag(dataList.get(position).getHeadUrl());
                BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead,dataList.get(position).getHeadUrl(),((ViewHolderB) viewHolder).riv_item_phone_contact_cust);
                ((ViewHolderB) viewHolder).tv_item_phone_contact_cust_name
                        .setText(dataList.get(position).getCustName());
                if(dataList.get(position).getIsRegisted().equals("Y")){
                    ((ViewHolderB) viewHolder).tv_item_phone_contact_cust_manager.setVisibility(View.VISIBLE);
                }else if(dataList.get(position).getIsRegisted().equals("N")){
                    ((ViewHolderB) viewHolder).tv_item_phone_contact_cust_manager.setVisibility(View.GONE);
                }else{
                    ((ViewHolderB) viewHolder).tv_item_phone_contact_cust_manager.setVisibility(View.VISIBLE);
                }
                // Decides the action label's final state. "E" hides it, "Y" shows the label for
                // starting a conversation, and any other value shows the label for adding a
                // friend.
                if(dataList.get(position).getIsFriend().equals("E")){
                    ((ViewHolderB) viewHolder).tv_item_phone_contact_cust_manager.setVisibility(View.GONE);
                }else if(dataList.get(position).getIsFriend().equals("Y")){
                    ((ViewHolderB) viewHolder).tv_item_phone_contact_cust_manager.setVisibility(View.VISIBLE);
                    ((ViewHolderB) viewHolder).tv_item_phone_contact_cust_manager.setText("发起对话");
                }else{
                    ((ViewHolderB) viewHolder).tv_item_phone_contact_cust_manager.setVisibility(View.VISIBLE);
                    ((ViewHolderB) viewHolder).tv_item_phone_contact_cust_manager.setText("加好友");
                }
                ((ViewHolderB) viewHolder).riv_item_phone_contact_cust.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog receives the custId of the row at bind time, taken through
                        // the captured position.
                        new MyUserInfoDialog(PhoneContactSearchActivity.this, dataList.get(position).getCustId()).show();
                    }
                });
                ((ViewHolderB) viewHolder).tv_item_phone_contact_cust_manager.setTag(R.id.tv_item_phone_contact_cust_manager, dataList.get(position));
                ((ViewHolderB) viewHolder).tv_item_phone_contact_cust_manager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchAddressBean.CustListBean info = (SearchAddressBean.CustListBean) v.getTag(R.id.tv_item_phone_contact_cust_manager);
                        // "Y" refreshes the RongIM user-info cache, using a fixed default avatar
                        // when headUrl is empty, and then opens a private chat whose title
                        // includes the name. "N" starts the friend-request flow. Any other value
                        // does nothing.
                        if(info.getIsFriend().equals("Y")){
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(info.getCustId(),info.getCustName(), Uri.parse(info.getHeadUrl().equals("")? "http://avatar-cdn.example/default_head.png" : info.getHeadUrl())));
                            RongIM.getInstance().startPrivateChat(context, info.getCustId(), ("与" + info.getCustName()) + "聊天");
                        }else if(info.getIsFriend().equals("N")){
                            showDialogToApply(info.getCustId(),info.getCustName());
                        }

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        class ViewHolderB extends RecyclerView.ViewHolder {
            RelativeLayout rl_item_layout_phone_contact_cust;
            TextView tv_item_phone_contact_cust_name;
            TextView tv_item_phone_contact_cust_manager;
            RoundImageView riv_item_phone_contact_cust;

            public ViewHolderB(View itemView) {
                super(itemView);
                rl_item_layout_phone_contact_cust = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout_phone_contact_cust);
                tv_item_phone_contact_cust_name = (TextView) itemView.findViewById(R.id.tv_item_phone_contact_cust_name);
                tv_item_phone_contact_cust_manager = (TextView) itemView.findViewById(R.id.tv_item_phone_contact_cust_manager);
                riv_item_phone_contact_cust = (RoundImageView) itemView.findViewById(R.id.riv_item_phone_contact_cust);
            }
        }

    }
    /**
     * Created during field initialisation, so it uses the looper of the thread building the
     * activity. Messages are handled on a later pass of that loop, not inline with the network
     * callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 ends the refresh state, 2 ends the load-more state, and 3 marks the list as
            // having no more pages. Any other code is ignored.
            switch (msg.what) {
                case 1:
                    swipeRecyclerView.complete();
                    break;
                case 2:
                    swipeRecyclerView.stopLoadingMore();
                    break;
                case 3:
                    swipeRecyclerView.onNoMore("");
                    break;
            }
        }
    };
    /**
     * Asks for confirmation first. Only the positive button leads to the request dialog, and the
     * negative button just closes the dialog.
     */
    private void showDialogToApply(final String custId, final String custName){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage("是否确认加为好友?");
        dialog.setNegativeButton("取消",null);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                applyAddFriend(custId,custName);
            }
        });
        dialog.create().show();
    }
    /**
     * Builds a request dialog whose text field is prefilled with a greeting plus the stored user
     * name, with an empty string as the default. Confirming sends custId and the trimmed text to
     * Api_apply_ForAddFriend.
     */
    private void applyAddFriend(final String custId, final String custName) {
        View v = View.inflate(context,R.layout.new_friend_apply_add_friend_dialog,null);
        TextView dialogTitle = (TextView) v.findViewById(R.id.add_friend_dialog_title);
        final EditText dialog_editText = (EditText) v.findViewById(R.id.dialog_editText);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView sure = (TextView) v.findViewById(R.id.sure);
        dialogTitle.setText("给"+custName+"发送好友申请");
        dialog_editText.setText("你好！我是" + AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
        // Puts the cursor at the end of the prefilled greeting so that typing continues after it.
        dialog_editText.setSelection(dialog_editText.getText().length());
        final Dialog dialog = new Dialog(context,R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // With centre gravity, y is an offset from the centre, so -100 moves the dialog up by 100
        // pixels.
        wl.y = -100;

        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        // The button listeners are attached after show(), which works because they are only needed
        // once the user taps.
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
                String info = "" + dialog_editText.getText().toString().trim();
                // The progress indicator stays up until success or failure. Both paths hide it,
                // show a toast and close the dialog.
                ShowProgress();
                new Api_apply_ForAddFriend(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object data) {
                        HideProgress();
                        ToastUtil.showToast(context, "申请成功");
                        dialog.cancel();
                    }

                    @Override
                    public void onFail(int responseCode, String err) {
                        HideProgress();
                        ToastUtil.showToast(context, "申请失败");
                        dialog.cancel();
                    }

                    @Override
                    public void onTokenTimeOut(boolean isTime) {

                    }
                }, custId, info).excute();
            }
        });
    }


}
