/*
 * Shows a contact card for one user ID. show() asks the server whether that user is a friend and
 * fetches their profile, stores every field on the instance, and then initView() builds and shows
 * a separate transparent-frame Dialog instead of this one. The card's two action buttons depend on
 * the executive, registered and friend flags. They can dial the number through giveCall(), open a
 * private chat through RongIM, or open a second dialog from applyAddFriend() that sends a friend
 * request. The click handlers read the stored fields later, so initView() must run only after the
 * network callback has filled them.
 */
package com.teldanix.ddcloud.business.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_apply_ForAddFriend;
import com.teldanix.ddcloud.business.data.network.api.Api_query_is_friend;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUserInfoDialog extends Dialog {
    private Context context;
    private String custId;
    /**
     * Y or N from the query; initView() compares against these exact letters, so any other value
     * falls to the final else of each chain.
     */
    private String isFriend;
    /**
     * Profile fields filled from the usrInfo object in show(). optString gives an empty string,
     * never null, for a missing key, and the isEmpty and equals("") checks below rely on that.
     */
    String userComp,userHeadUrl,userPhone,userName,userDept,userJob,userEmail;
    private String isRegisted;
    private String areaCode;
    private String isExecutive;//是否是执业员  Y 是  N 不是

    /**
     * The only constructor that sets custId, which show() sends in the query and the card uses as
     * fallback name and chat target.
     */
    public MyUserInfoDialog(Context context, String custId) {
        super(context);
        this.context = context;
        this.custId = custId;
    }

    /**
     * Leaves custId unset, unlike the (Context, String) constructor.
     */
    public MyUserInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected MyUserInfoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    /**
     * Overrides show() without calling super.show(), so this Dialog's own window never appears;
     * the visible card is built in initView() only after the query succeeds.
     */
    @Override
    public void show() {
        //包含：isFriend(是否是好友) isRegisted(是否是注册用户) isExecutive(是否是执业员)
        new Api_query_is_friend(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                try {
                    Log.d("---", "MyUserInfo: "+result.toString());
                    // getString and getJSONObject throw when isFriend or usrInfo is missing, which
                    // lands in the catch, so no card is shown. Each field reparses
                    // result.toString() from scratch.
                    isFriend = new JSONObject(result.toString()).getString("isFriend");
                    userName = new JSONObject(result.toString()).getJSONObject("usrInfo").optString("usrName");
                    userPhone = new JSONObject(result.toString()).getJSONObject("usrInfo").optString("usrMp");
                    userHeadUrl = new JSONObject(result.toString()).getJSONObject("usrInfo").optString("headUrl");
                    userComp = new JSONObject(result.toString()).getJSONObject("usrInfo").optString("comName");
                    userDept = new JSONObject(result.toString()).getJSONObject("usrInfo").optString("deptName");
                    userJob = new JSONObject(result.toString()).getJSONObject("usrInfo").optString("comDuty");
                    userEmail = new JSONObject(result.toString()).getJSONObject("usrInfo").optString("usrEmail");
                    isRegisted = new JSONObject(result.toString()).getJSONObject("usrInfo").optString("isRegisted");
                    isExecutive = new JSONObject(result.toString()).getJSONObject("usrInfo").optString("isExecutive");
                    areaCode = new JSONObject(result.toString()).getJSONObject("usrInfo").optString("areaCode");
                    // Called last, after every field is assigned, because initView() and its click
                    // handlers read them.
                    initView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure and token timeout are ignored, so no card appears in those cases.
            @Override
            public void onFail(int errorNo, String info) {

            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, custId).excute();
    }
    /**
     * Holds the card dialog built in initView() so the send-message handlers can cancel it;
     * applyAddFriend() declares its own local dialog with the same name.
     */
    Dialog dialog;
    private void initView() {
        View v = LayoutInflater.from(context).inflate(R.layout.show_user_info_dialog, null);
        RoundImageView dialog_user_Icon = (RoundImageView) v.findViewById(R.id.dialog_user_Icon);
        ImageView dialog_close = (ImageView) v.findViewById(R.id.close_dialog);
        TextView dialog_userName = (TextView) v.findViewById(R.id.dialog_userName);
        TextView dialog_userComp = (TextView) v.findViewById(R.id.dialog_userComp);
        TextView dialog_userDept = (TextView) v.findViewById(R.id.dialog_userDept);
        TextView dialog_userInfo = (TextView) v.findViewById(R.id.dialog_userInfo);
        TextView dialog_userEmail = (TextView) v.findViewById(R.id.dialog_userEmail);
        TextView dialog_userPhone = (TextView) v.findViewById(R.id.dialog_userPhone);
        TextView dialog_operation1 = (TextView) v.findViewById(R.id.dialog_operation1);
        TextView dialog_operation2 = (TextView) v.findViewById(R.id.dialog_operation2);
        LinearLayout ll_show_user_info_dialog_operation = (LinearLayout) v.findViewById(R.id.ll_show_user_info_dialog_operation);
        // The action row starts visible; only the self check in the non-executive branch hides it
        // again.
        ll_show_user_info_dialog_operation.setVisibility(View.VISIBLE);

        // For an executive, email, phone and the call button are hidden whatever the data holds.
        // The second button offers chat only when both flags are Y, a friend request when isFriend
        // is N and isRegisted is Y, and is hidden otherwise, for example with isFriend Y and
        // isRegisted N.
        if(isExecutive.equals("Y")){//对方是执业员
            dialog_userEmail.setVisibility(View.GONE);
            dialog_userPhone.setVisibility(View.GONE);
            dialog_operation1.setVisibility(View.GONE);//执业员不显示打电话

            // An empty or missing name falls back to the raw custId, here and in the other branch.
            if(!TextUtils.isEmpty(userName)){
                dialog_userName.setText(userName);
            }else{
                dialog_userName.setText(custId);
            }
            if(!TextUtils.isEmpty(userComp)){
                dialog_userComp.setText(userComp);
            }else{
                dialog_userComp.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(userDept)){
                dialog_userDept.setText(userDept);
            }else{
                dialog_userDept.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(userJob)){
                dialog_userInfo.setText(userJob);
            }else{
                dialog_userInfo.setVisibility(View.GONE);
            }
            dialog_user_Icon.setTag(userHeadUrl);
            BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead,userHeadUrl,dialog_user_Icon);
            // Passes white and 3 dp, converted to pixels by Util.dip2px, to the round avatar view;
            // the same call repeats in the other branch.
            dialog_user_Icon.setRoundImageViewBackgroundColor(0,
                    context.getResources().getColor(R.color.white),
                    (int) Util.dip2px(context, 3),
                    1F);
            if (isFriend.equals("Y")&&isRegisted.equals("Y")){
                dialog_operation2.setText("发消息");
                dialog_operation2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Refreshes RongIM's cached user info before opening the chat so the
                        // conversation shows this name and avatar. An empty name falls back to
                        // custId and an empty avatar URL to a fixed default image.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(custId,
                                userName.equals("")?(custId):userName,
                                userHeadUrl.equals("")?Uri.parse("http://images.example/default_head.png"):Uri.parse(userHeadUrl)));
                        // The chat title uses the same custId fallback for an empty name.
                        RongIM.getInstance().startPrivateChat(context, custId, "与"+
                                (userName.equals("")?(custId):userName)+"聊天");
                        // Closes the card through the field, which initView() has already assigned
                        // by the time any click can happen.
                        dialog.cancel();
                    }
                });
            }else if(isFriend.equals("N")&&isRegisted.equals("Y")){
                //加好友
                dialog_operation2.setText("加好友");
                dialog_operation2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records an analytics event before opening the request dialog; the same
                        // pair of steps repeats in the non-executive branch.
                        MobclickAgent.onEvent(context, "101");
                        showDialogToApply(custId,userName);
                    }
                });
            }else{
                dialog_operation2.setVisibility(View.GONE);//nothing to do
            }
        }else{//不是执业员
            // The non-executive choices go in order. Unregistered users get only the call button,
            // registered friends get call and message, and everyone else gets call and add friend.
            // The phone check below can still hide the call button.
            if(isRegisted.equals("N")){
                dialog_operation2.setVisibility(View.GONE);
                dialog_operation1.setVisibility(View.VISIBLE);
                dialog_operation1.setText("打电话");
                dialog_operation1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        giveCall();
                    }
                });
            }else if(isFriend.equals("Y")){
                dialog_operation1.setVisibility(View.VISIBLE);
                dialog_operation1.setText("打电话");
                dialog_operation1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        giveCall();
                    }
                });
                dialog_operation2.setVisibility(View.VISIBLE);
                dialog_operation2.setText("发消息");
                dialog_operation2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(custId,
                                userName.equals("")?(custId):userName,
                                userHeadUrl.equals("")?Uri.parse("http://images.example/default_head.png"):Uri.parse(userHeadUrl)));
                        RongIM.getInstance().startPrivateChat(context, custId, "与"+
                                (userName.equals("")?(custId):userName)+"聊天");
                        dialog.cancel();
                    }
                });
            }else{
                dialog_operation1.setVisibility(View.VISIBLE);
                dialog_operation1.setText("打电话");
                dialog_operation1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        giveCall();
                    }
                });
                dialog_operation2.setVisibility(View.VISIBLE);
                dialog_operation2.setText("加好友");
                dialog_operation2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(context, "101");
                        showDialogToApply(custId,userName);
                    }
                });
            }

            if(!TextUtils.isEmpty(userName)){
                dialog_userName.setText(userName);
            }else{
                dialog_userName.setText(custId);
            }
            if(!TextUtils.isEmpty(userEmail)){//邮箱字段
                dialog_userEmail.setVisibility(View.GONE);
            }else{
                dialog_userEmail.setVisibility(View.GONE);
            }

            // An empty phone hides both the phone row and the call button set up above, so an
            // unregistered user with no number ends up with no visible action button.
            if(!TextUtils.isEmpty(userPhone)){//电话号码字段
                dialog_userPhone.setText(userPhone);
            }else{
                dialog_userPhone.setVisibility(View.GONE);
                dialog_operation1.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(userComp)){
                dialog_userComp.setText(userComp);
            }else{
                dialog_userComp.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(userDept)){
                dialog_userDept.setText(userDept);
            }else{
                dialog_userDept.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(userJob)){
                dialog_userInfo.setText(userJob);
            }else{
                dialog_userInfo.setVisibility(View.GONE);
            }

            dialog_user_Icon.setTag(userHeadUrl);
            BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead,userHeadUrl,dialog_user_Icon);
            dialog_user_Icon.setRoundImageViewBackgroundColor(0,
                    context.getResources().getColor(R.color.white),
                    (int) Util.dip2px(context, 3),
                    1F);
            // Compares custId with the logged-in user's ID stored under DangDai_CloudCol_userId.
            // On a match the whole action row is hidden, overriding the button choices above. This
            // check sits only in the non-executive branch.
            if(custId.equals(AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""))){//如果是自己，不显示下面的按钮
                ll_show_user_info_dialog_operation.setVisibility(View.GONE);
            }else{
                // This runs after the empty-phone check, so for a non-friend the phone row ends up
                // visible with the grey no-pause icon whatever that check did.
                if(isFriend.equals("N")){
                    dialog_userEmail.setVisibility(View.GONE);
                    dialog_userPhone.setVisibility(View.VISIBLE);
                    dialog_userPhone.setText(userPhone);
                    dialog_userPhone.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_card_ring_nopause,0,0,0);//非好友的名片，电话前用nopause图标
                    dialog_userPhone.setTextColor(context.getResources().getColor(R.color.ddcloud_color_9a9a9a));
                }else{//是好友的名片，电话前用pause图标
                    dialog_userPhone.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_card_ring_pause,0,0,0);
                }
            }
        }

        // The card is a fresh Dialog with a transparent frame style. The inflated view fills the
        // width and wraps its height.
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Window settings are read with getAttributes() and applied with
        // onWindowAttributesChanged(). A wl.y of -100 shifts the centred window up by 100 pixels.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.y = -100;//像素
        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;//等同 LayoutParams.FILL_PARENT
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // Tapping outside the card or on the close icon dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Forwards both arguments unchanged to applyAddFriend(), which builds and shows the request
     * dialog.
     */
    private void showDialogToApply(String custId,String name) {
        //向custId申请添加好友,name是custId对应的用户名
        applyAddFriend(custId,name);
    }

    /**
     * Builds a second dialog with the same window setup as the card. It stays open until cancel is
     * tapped, the request returns success or failure, or the user taps outside.
     */
    private void applyAddFriend(final String custId,String name){
        View v = View.inflate(context, R.layout.new_friend_apply_add_friend_dialog, null);
        TextView dialogTitle = (TextView) v.findViewById(R.id.add_friend_dialog_title);
        final EditText dialog_editText = (EditText) v.findViewById(R.id.dialog_editText);

        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        TextView sure = (TextView) v.findViewById(R.id.sure);

        dialogTitle.setText("给"+name+"发送好友申请");
        // Prefills a greeting that ends with the current user's stored name, then moves the cursor
        // to the end so typing appends to it.
        dialog_editText.setText("你好！我是" + AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
        dialog_editText.setSelection(dialog_editText.getText().length());

        // This local dialog shadows the dialog field, so the handlers below close the request
        // dialog and leave the card open.
        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.y = -100;//像素
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;//等同 LayoutParams.FILL_PARENT
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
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
                // The text is trimmed before sending, and an empty message is still sent.
                String info = ""+dialog_editText.getText().toString().trim();
                // Success and failure each show a toast and close the request dialog; a token
                // timeout does nothing and leaves it open.
                new Api_apply_ForAddFriend(new NetworkTaskListner(){
                    @Override
                    public void onSuccess(Object obj) {
                        ToastUtil.showToast(context,"申请成功");
                        dialog.cancel();
                    }

                    @Override
                    public void onFail(int errorNo, String errorInfo) {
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
     * 拨打电话
     */
    private void giveCall() {
        // Compares the stored home area code, which defaults to 0086 when none is saved, with the
        // contact's areaCode. Equal codes dial userPhone alone; otherwise the code is prefixed, so
        // areaCode 0044 with phone 123 becomes tel:0044123. ACTION_DIAL only opens the dialer with
        // the number filled in.
        if (AccountInfo.getInstance().getString("DangDai_CloudCol_areaCode", "0086").equals(areaCode)) {// 是本地号码
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + userPhone));
            // NEW_TASK is needed because context may not be an Activity, and Android requires this
            // flag to start an activity from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {// 是国际号码
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + areaCode + userPhone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
