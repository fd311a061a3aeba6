/*
 * Shows a company address book one department at a time: each fetch returns the customers and
 * sub-departments of one department, and a RecyclerView lists the customers first, then the
 * departments. A horizontal breadcrumb row mirrors selectDeptList, whose first entry is the
 * company root with an empty id. Tapping a department appends it to that list and fetches its
 * content, while tapping a breadcrumb trims the list back to that level and fetches again. Each
 * successful fetch replaces addList, rebuilds the breadcrumb and refreshes the adapter. From a
 * customer row the user can open a profile dialog, start a RongIM private chat with a friend, or
 * send a friend request through two dialogs.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.model.AddressListModel;
import com.teldanix.ddcloud.business.data.network.api.Api_apply_ForAddFriend;
import com.teldanix.ddcloud.business.data.network.api.Api_query_address_list;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the back and search icons in the top banner; list rows and breadcrumb items
 * use their own anonymous listeners.
 */
public class PhoneContactActivity extends BaseActivity implements View.OnClickListener {
    MyRecyclerAdapter myAdapter;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private ImageView tf_common_top_banner_iv1;
    private LinearLayout ll_activity_phone_contact;
    // 当前部门的通讯录数据
    private AddressListModel addList = null;
    // 已选部门的存储
    private ArrayList<AddressListModel.AddressInfo> selectDeptList = new ArrayList<>();
    private RecyclerView rcv_activity_phone_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contact);
        // findView must run before initView, because initView dereferences every view that
        // findView looks up.
        findView();
        initView();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_iv1 = (ImageView) findViewById(R.id.tf_common_top_banner_iv1);
        ll_activity_phone_contact = (LinearLayout) findViewById(R.id.ll_activity_phone_contact);
        rcv_activity_phone_contact = (RecyclerView) findViewById(R.id.rcv_activity_phone_contact);
    }

    /**
     * Sets up the shared top banner, then attaches the adapter while addList is still null so the
     * list starts empty, and finally requests the root department.
     */
    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_iv1.setVisibility(View.VISIBLE);

        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        tf_common_title.setText("企业通讯录");
        tf_common_top_banner_iv1.setImageResource(R.mipmap.ic_home_search);
        tf_common_top_banner_iv1.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        myAdapter = new MyRecyclerAdapter();
        rcv_activity_phone_contact.setLayoutManager(new LinearLayoutManager(this));
        rcv_activity_phone_contact.setAdapter(myAdapter);
        ShowProgress();
        // An empty department id selects the root branch in loadData, which resets the breadcrumb
        // to the company entry.
        loadData("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tf_common_top_banner_iv1:
                // Opens the separate search screen and passes nothing from this screen to it.
                startActivity(new Intent(context, PhoneContactSearchActivity.class));
                break;
        }
    }

    /**
     * Fetches one department's contents asynchronously. On success it swaps in the new addList
     * before rebuilding the header, because setUpHeaderScroll reads the customer count from
     * addList. Except for the root case handled here, the caller must already have pushed or
     * trimmed selectDeptList to match deptId.
     */
    private void loadData(String deptId) {
        new Api_query_address_list(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                try {
                    JSONObject obj = new JSONObject(result.toString());
                    Gson gson = new Gson();
                    // The department's data sits under the "adressLIstInfo" key, and Gson maps it
                    // onto AddressListModel, replacing the previous department entirely.
                    addList = (gson.fromJson(obj.optJSONObject("adressLIstInfo").toString(), AddressListModel.class));
                    // The root request rebuilds the breadcrumb from scratch: returning from three
                    // levels deep to the company leaves a single entry named after the company,
                    // with an empty id.
                    if (deptId.equals("")) {

                        selectDeptList.clear();
                        // The inner AddressInfo class needs an enclosing AddressListModel
                        // instance, so a throwaway model is created only to construct the
                        // breadcrumb entry.
                        AddressListModel model1 = new AddressListModel();
                        AddressListModel.AddressInfo info = model1.new AddressInfo();
                        info.setDeptName(addList.getCompanyName());
                        info.setDetpId("");
                        selectDeptList.add(info);
                        setUpHeaderScroll();
                    } else {
                        setUpHeaderScroll();
                    }
                    rcv_activity_phone_contact.scrollTo(0, 0);
                    // Refreshing after addList is replaced makes getItemCount and the row bindings
                    // read the new department.
                    myAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String info) {
                // On failure only the spinner is hidden; the previous department stays on screen
                // and the breadcrumb row is not rebuilt.
                HideProgress();
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
            }
        }, deptId).excute();
    }

    // 弹出确认添加对话框
    private void showDialogToApply(final String custId, final String name) {
        // This is the first of two steps, a plain yes/no confirmation. Only the positive button
        // leads on to the message dialog, and the negative button has a null listener, so it just
        // closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否确认加为好友?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The confirmation is dismissed before the second dialog opens, so the two are not
                // shown at once.
                applyAddFriend(custId, name);
            }
        });
        builder.create().show();
    }

    // 申请添加好友
    private void applyAddFriend(final String custId, final String name) {
        // 准备dialog的view
        View v = View.inflate(context, R.layout.new_friend_apply_add_friend_dialog, null);
        TextView dialogTitle = (TextView) v.findViewById(R.id.add_friend_dialog_title);
        final EditText dialog_editText = (EditText) v.findViewById(R.id.dialog_editText);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView sure = (TextView) v.findViewById(R.id.sure);

        // 设置标题
        dialogTitle.setText("给" + name + "发送好友申请");
        // The request message is prefilled with a greeting plus the stored user name, and the name
        // falls back to empty when AccountInfo has none.
        dialog_editText.setText("你好！我是" + AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
        // Placing the cursor after the prefilled text lets the user append to it without moving
        // the cursor first.
        dialog_editText.setSelection(dialog_editText.getText().length());
        // 准备Dialog
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        // The content view spans the full width; the window attributes below then size and
        // position the window itself.
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();

        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();

        //这句就是设置dialog横向满屏了。
        wl.y = -100;
        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Pushes the edited attributes back to the window. With centre gravity, the y value of
        // -100 lifts the dialog 100 pixels above the centre.
        dialog.onWindowAttributesChanged(wl);
        // Tapping outside the dialog or on the cancel label cancels it without sending anything.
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
                // The trimmed text is sent as typed, and an empty message is not blocked.
                String info = dialog_editText.getText().toString().trim() + "";
                ShowProgress();
                // The request carries the target customer id and the message. Both success and
                // failure close the dialog, so the user must reopen it to retry. The row's label
                // is not updated because addList is not reloaded.
                new Api_apply_ForAddFriend(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        HideProgress();
                        ToastUtil.showToast(context, "申请成功");
                        dialog.cancel();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        HideProgress();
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
     * Rebuilds the breadcrumb row from selectDeptList on every call, with one bold TextView per
     * level and the entry's index stored as its view tag.
     */
    private void setUpHeaderScroll() {
        ll_activity_phone_contact.removeAllViews();
        int i = 0;
        for (i = 0; i < selectDeptList.size(); i++) {
            TextView tv = new TextView(this);
            tv.setTextSize(13);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextColor(getResources().getColor(R.color.ddcloud_color_9a9a9a));
            tv.setPadding((int) Util.dip2px(this, 10), (int) Util.dip2px(this, 15), (int) Util.dip2px(this, 10), (int) Util.dip2px(this, 15));
            tv.setCompoundDrawablePadding((int) Util.dip2px(this, 10));
            // Every entry except the last gets a trailing arrow icon, and a single-entry list gets
            // none. With three entries, the first two carry arrows.
            if (selectDeptList.size() > 1 && i != selectDeptList.size() - 1) {
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_invite_enter, 0);
            }
            // Only the last entry, and only below the root, shows a head count, taken from the
            // customers now loaded in addList. For example, a second-level department with 7
            // customers shows its name followed by "（7人）", and the root entry never shows a count.
            if (i != 0 && i == selectDeptList.size() - 1) {
                tv.setText(selectDeptList.get(i).getDeptName() + "（" + addList.getCustList().size() + "人）");
            } else {
                tv.setText(selectDeptList.get(i).getDeptName());
            }
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads back the position stored as the tag when the row was built.
                    int index = (int) v.getTag();
                    int size = selectDeptList.size();
                    // 移除所点部门之后的所有层级
                    for (int i = index + 1; i < size; i++) {
                        // Removing at index + 1 repeatedly, up to the size captured beforehand,
                        // drops every deeper level. With 4 entries and a tap on index 1, two
                        // removals leave entries 0 and 1.
                        selectDeptList.remove(index + 1);
                    }
                    // Tapping the last entry reloads the same department. Tapping the root passes
                    // an empty id, which takes loadData's reset branch.
                    loadData(selectDeptList.get(index).getDetpId());
                }
            });
            ll_activity_phone_contact.addView(tv);
        }
    }

    /**
     * One list holds two kinds of row: customers take positions 0 to custList size minus one, and
     * departments follow. With 3 customers and 2 departments, positions 3 and 4 map to department
     * indexes 0 and 1.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int RECYCLE_VIEW_STYLE_CUST = 1;
        private static final int RECYCLE_VIEW_STYLE_DEPT = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            // ViewHolderA wraps the department row and ViewHolderB the customer row; both layouts
            // are inflated with no parent.
            if (viewType == RECYCLE_VIEW_STYLE_DEPT) {
                View mView = LayoutInflater.from(context).inflate(R.layout.item_activity_phone_contact_dept, null);
                holder = new PhoneContactActivity.MyRecyclerAdapter.ViewHolderA(mView);
            } else {
                View mView = LayoutInflater.from(context).inflate(R.layout.item_activity_phone_contact_cust, null);
                holder = new PhoneContactActivity.MyRecyclerAdapter.ViewHolderB(mView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Department positions are offset by the customer count to index into deptList.
            if (holder instanceof ViewHolderA) { // 填充部门数据
                ((ViewHolderA) holder).tv_item_phone_contact_dept_name.setText(addList.getDeptList().get(position - addList.getCustList().size()).getDeptName());
                ((ViewHolderA) holder).rl_item_layout_phone_contact_dept.setTag(R.id.rl_item_layout_phone_contact_dept, addList.getDeptList().get(position - addList.getCustList().size()));
                ((ViewHolderA) holder).rl_item_layout_phone_contact_dept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The department comes from the keyed tag set at bind time, so a recycled
                        // row hands over the data it currently shows.
                        AddressListModel.AddressInfo info = (AddressListModel.AddressInfo) v.getTag(R.id.rl_item_layout_phone_contact_dept);
                        ShowProgress();
                        AddressListModel model = new AddressListModel();
                        AddressListModel.AddressInfo temp = model.new AddressInfo();
                        temp.setDeptName(info.getDeptName());
                        temp.setDetpId(info.getDetpId());
                        // The tapped department is pushed before the fetch, so the breadcrumb
                        // built in loadData's success path ends with it.
                        selectDeptList.add(info);
                        loadData(info.getDetpId());
                    }
                });
            } else if (holder instanceof ViewHolderB) { // 填充用户数据
                ((ViewHolderB) holder).riv_item_phone_contact_cust.setTag(addList.getCustList().get(position).getHeadUrl());
                // Loads the avatar URL into the round image, with a placeholder resource for the
                // image loader.
                BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, addList.getCustList().get(position).getHeadUrl(), ((ViewHolderB) holder).riv_item_phone_contact_cust);
                ((ViewHolderB) holder).tv_item_phone_contact_cust_name.setText(addList.getCustList().get(position).getCustName());
                // The action label depends on isFriend: "E" hides it, "Y" labels it for starting a
                // chat, and any other value labels it for adding a friend.
                if (addList.getCustList().get(position).getIsFriend().equals("E")) {
                    ((ViewHolderB) holder).tv_item_phone_contact_cust_manager.setVisibility(View.GONE);
                } else if (addList.getCustList().get(position).getIsFriend().equals("Y")) {  // 已是好友
                    ((ViewHolderB) holder).tv_item_phone_contact_cust_manager.setVisibility(View.VISIBLE);
                    ((ViewHolderB) holder).tv_item_phone_contact_cust_manager.setText("发起对话");
                } else { // 不是好友
                    ((ViewHolderB) holder).tv_item_phone_contact_cust_manager.setVisibility(View.VISIBLE);
                    ((ViewHolderB) holder).tv_item_phone_contact_cust_manager.setText("加好友");
                }
                ((ViewHolderB) holder).riv_item_phone_contact_cust.setTag(R.id.riv_item_phone_contact_cust, addList.getCustList().get(position));
                ((ViewHolderB) holder).riv_item_phone_contact_cust.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddressListModel.CustInfo info = (AddressListModel.CustInfo) v.getTag(R.id.riv_item_phone_contact_cust);
                        // Tapping the avatar opens a profile dialog for that customer id.
                        MyUserInfoDialog dialog = new MyUserInfoDialog(PhoneContactActivity.this, info.getCustId());
                        dialog.show();
                    }
                });
                ((ViewHolderB) holder).tv_item_phone_contact_cust_manager.setTag(R.id.tv_item_phone_contact_cust_manager, addList.getCustList().get(position));
                ((ViewHolderB) holder).tv_item_phone_contact_cust_manager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddressListModel.CustInfo info = (AddressListModel.CustInfo) v.getTag(R.id.tv_item_phone_contact_cust_manager);
                        // Before a chat starts, RongIM's user cache is refreshed with the
                        // customer's id, name and avatar, using a fixed default image URL when
                        // headUrl is empty. Only "N" opens the add-friend flow; any other value
                        // does nothing on tap.
                        if (info.getIsFriend().equals("Y")) { // 发起聊天
                            RongIM.getInstance().refreshUserInfoCache(
                                    new UserInfo(info.getCustId(), info.getCustName(),
                                            Uri.parse(info.getHeadUrl().equals("") ?
                                                    "http://static.example/1501505032323f32a6165-5d6d-4108-88a2-5f64be3b4aec.png" : info.getHeadUrl())));
                            RongIM.getInstance().startPrivateChat(context, info.getCustId(), "与" + info.getCustName() + "聊天");
                        } else if (info.getIsFriend().equals("N")) { // 添加好友
                            showDialogToApply(info.getCustId(), info.getCustName());
                        }
                    }
                });
                // This check runs after the friend check and overrides its visibility: the label
                // shows only when isRegisted is "Y", so an unregistered customer never gets it,
                // whatever its friend status.
                if (addList.getCustList().get(position).getIsRegisted().equals("Y")) {
                    ((ViewHolderB) holder).tv_item_phone_contact_cust_manager.setVisibility(View.VISIBLE);
                } else if (addList.getCustList().get(position).getIsRegisted().equals("N")) {
                    ((ViewHolderB) holder).tv_item_phone_contact_cust_manager.setVisibility(View.GONE);
                } else {
                    ((ViewHolderB) holder).tv_item_phone_contact_cust_manager.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Positions below the customer count are customers; all later positions are
            // departments.
            if (position < addList.getCustList().size()) {
                return RECYCLE_VIEW_STYLE_CUST;
            }
            return RECYCLE_VIEW_STYLE_DEPT;
        }

        @Override
        public int getItemCount() {
            // Returns zero while addList is null. That keeps getItemViewType and onBindViewHolder,
            // which read addList without a null check, from running before the first load.
            return addList == null ? 0 : addList.getDeptList().size() + addList.getCustList().size();
        }

        /**
         * Holds the views of one department row; the click listener is set on the outer layout.
         */
        class ViewHolderA extends RecyclerView.ViewHolder {

            RelativeLayout rl_item_layout_phone_contact_dept;
            TextView tv_item_phone_contact_dept_name;
            ImageView iv_item_phone_contact_dept;

            public ViewHolderA(View itemView) {
                super(itemView);
                rl_item_layout_phone_contact_dept = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout_phone_contact_dept);
                tv_item_phone_contact_dept_name = (TextView) itemView.findViewById(R.id.tv_item_phone_contact_dept_name);
                iv_item_phone_contact_dept = (ImageView) itemView.findViewById(R.id.iv_item_phone_contact_dept);
            }
        }

        /**
         * Holds the views of one customer row; click listeners are set on the avatar and on the
         * action label.
         */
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
}
