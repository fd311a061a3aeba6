/*
 * Shows another user's profile card and lets the viewer either open a private chat with them or
 * send a friend request. onCreate binds the views, reads userMp and custId from the intent extras
 * that initParam builds, and then initView sets up the top banner and calls loadData. loadData
 * asks the server about custId; a successful reply fills isFriend and the profile fields, and
 * setupViews draws them. onClick later reads the same fields to choose between starting a chat and
 * submitting the request text, so the operation button does nothing until a load has succeeded.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_apply_ForAddFriend;
import com.teldanix.ddcloud.business.data.network.api.Api_query_is_friend;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonScanUserActivity extends BaseActivity implements View.OnClickListener {

    private ImageView                 tf_common_back;
    private TextView                  tf_common_title;

    private RoundImageView            riv_activity_common_scan_user;
    private TextView                  tv_activity_common_scan_user_name;
    private TextView                  tv_activity_common_scan_user_operation;
    private TextView                  tv_activity_common_scan_user_job;
    private LinearLayout              ll_activity_common_scan_user;
    private MyClearEditText           mcet_activity_common_sacn_user;

    /**
     * Stays null until loadData succeeds. "Y" marks the viewed user as a friend, and any other
     * value is treated as not a friend.
     */
    private String isFriend = null;

    private String userMp;
    /**
     * Id of the user being viewed. It is the key for the friend query, the chat target, and the
     * value compared against the logged-in id to detect the viewer's own card.
     */
    private String custId;

    /**
     * Filled from the response's usrInfo object with optString, so a missing key becomes "" rather
     * than null.
     */
    String userName;
    String userPhone;
    String userHeadUrl;
    String userEmail;
    String userComp;
    String userPosition;
    private TextView tv_activity_common_scan_user_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_scan_user);


        // This order matters: the views must be bound before initView touches them, and custId
        // must be read before loadData sends it.
        findView();
        getParam();
        initView();
    }


    /**
     * The keys here must match the ones getParam reads, or the extras arrive as null.
     */
    public static Bundle initParam(String userMp,String custId) {
        Bundle b = new Bundle();
        b.putString("userMp", userMp);
        b.putString("custId", custId);
        return b;
    }


    private void getParam(){
        userMp = getIntent().getStringExtra("userMp");
        custId = getIntent().getStringExtra("custId");
    }


    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);

        riv_activity_common_scan_user = (RoundImageView) findViewById(R.id.riv_activity_common_scan_user);
        tv_activity_common_scan_user_name = (TextView) findViewById(R.id.tv_activity_common_scan_user_name);
        tv_activity_common_scan_user_operation = (TextView) findViewById(R.id.tv_activity_common_scan_user_operation);
        tv_activity_common_scan_user_job = (TextView) findViewById(R.id.tv_activity_common_scan_user_job);
        ll_activity_common_scan_user = (LinearLayout) findViewById(R.id.ll_activity_common_scan_user);
        mcet_activity_common_sacn_user = (MyClearEditText) findViewById(R.id.mcet_activity_common_sacn_user);
        tv_activity_common_scan_user_position = (TextView) findViewById(R.id.tv_activity_common_scan_user_position);

    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("名片信息");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        tv_activity_common_scan_user_operation.setOnClickListener(this);
        // The request is asynchronous, so the card stays empty until onSuccess calls setupViews.
        loadData();

    }

    private void setupViews() {
        riv_activity_common_scan_user.setTag(userHeadUrl);
        BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, userHeadUrl, riv_activity_common_scan_user);
        // An empty name falls back to showing the raw custId.
        tv_activity_common_scan_user_name.setText(userName.equals("") ? custId : userName);
        tv_activity_common_scan_user_job.setText(userComp);
        tv_activity_common_scan_user_position.setText(userPosition);
        // Friends get a chat button and the request input is hidden. Non-friends see the input
        // prefilled with a greeting, with the cursor placed at its end.
        if (isFriend.equals("Y")) {//是好友
            ll_activity_common_scan_user.setVisibility(View.GONE);
            tv_activity_common_scan_user_operation.setText("发消息");
        } else {
            tv_activity_common_scan_user_operation.setText("发送好友申请");
            ll_activity_common_scan_user.setVisibility(View.VISIBLE);
            // The greeting uses the logged-in user's stored name, or their stored id when the name
            // is empty.
            mcet_activity_common_sacn_user.setText("我是" + (AccountInfo.getInstance().getString("DangDai_CloudCol_userName", "").equals("") ? AccountInfo.getInstance().getString("DangDai_CloudCol_userId", "") : AccountInfo.getInstance().getString("DangDai_CloudCol_userName", "")));
            mcet_activity_common_sacn_user.requestFocus();
            mcet_activity_common_sacn_user.setSelection(mcet_activity_common_sacn_user.getText().toString().length());
        }

        // This check runs after the friend branch, so on the viewer's own card both the input and
        // the button are hidden whatever isFriend says.
        if(custId.equals(AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""))){
            ll_activity_common_scan_user.setVisibility(View.GONE);
            tv_activity_common_scan_user_operation.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // The matching HideProgress is called in both onSuccess and onFail.
        ShowProgress();
        new Api_query_is_friend(new NetworkTaskListner() {

            @Override
            public void onTokenTimeOut(boolean tokenTimeOut) {

            }

            @Override
            public void onSuccess(Object json) {
                HideProgress();
                try {
                    // getString and getJSONObject throw JSONException when isFriend or usrInfo is
                    // missing. The catch below then shows a toast and closes the screen, unlike
                    // onFail, which leaves it open.
                    isFriend = new JSONObject(json.toString()).getString("isFriend");
                    userName = new JSONObject(json.toString()).getJSONObject("usrInfo").optString("usrName");
                    userPhone = new JSONObject(json.toString()).getJSONObject("usrInfo").optString("usrMp");
                    userHeadUrl = new JSONObject(json.toString()).getJSONObject("usrInfo").optString("headUrl");
                    String comt = new JSONObject(json.toString()).getJSONObject("usrInfo").optString("comName");
                    String deptt = new JSONObject(json.toString()).getJSONObject("usrInfo").optString("deptName");
                    String positiont = new JSONObject(json.toString()).getJSONObject("usrInfo").optString("comDuty");
                    userEmail = new JSONObject(json.toString()).getJSONObject("usrInfo").optString("usrEmail");
                    // The result always equals comt; both branches yield the same string.
                    userComp = comt.equals("") ? "" : comt + "";
                    // Each non-empty part gets a trailing slash. For example, deptName "Sales" and
                    // comDuty "Lead" give "Sales/Lead/", which is trimmed below to "Sales/Lead".
                    // Only "Sales" gives "Sales", and both parts empty gives "".
                    userPosition = (deptt.equals("") ? "" : deptt + "/") + (positiont.equals("") ? "" : positiont + "/");
                    // Without this guard, an empty string would call substring(0, -1) and throw.
                    if (!userPosition.equals("")) {
                        userPosition = userPosition.substring(0, userPosition.length() - 1);
                    }
                    setupViews();

                } catch (JSONException e) {
                    ToastUtil.showToast(CommonScanUserActivity.this, "加载名片失败，请重试");
                    finish();
                }

            }

            @Override
            public void onFail(int errorNo, String strMsg) {
                // On failure the screen stays open and isFriend stays null, so the operation
                // button ignores taps.
                HideProgress();
                ToastUtil.showToast(CommonScanUserActivity.this, strMsg);
            }

        }, custId).excute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tv_activity_common_scan_user_operation://发消息或发送好友申请
                // Taps are ignored until a load has set isFriend.
                if (isFriend != null) {
                    if (isFriend.equals("Y")) {//已经是好友，可以聊天
                        // The chat library's user cache is refreshed so the chat screen shows this
                        // name and avatar. The code falls back to custId when the name is empty
                        // and to a fixed default image URL when the avatar is empty.
                        RongIM.getInstance().refreshUserInfoCache(
                                new UserInfo(
                                        custId,
                                        userName.equals("") ? custId : userName,
                                        userHeadUrl.equals("") ? Uri.parse("http://img.example/default_avatar.png")
                                                : Uri.parse(userHeadUrl)));
                        // The chat title uses the same name fallback as the card.
                        RongIM.getInstance().startPrivateChat(context,
                                custId,
                                "与" + (userName.equals("") ? custId : userName) + "聊天");
                    } else {//还不是好友
                        // Spaces are stripped only for this emptiness check. A message made only
                        // of spaces is rejected, but the text actually sent keeps its original
                        // spaces.
                        if(mcet_activity_common_sacn_user.getText().toString().replace(" ", "").equals("")){
                            ToastUtil.showToast(this, "请输入验证信息");
                            return;
                        }
                        // Both outcomes only show a toast. isFriend is not changed, so the button
                        // keeps acting as a request button.
                        new Api_apply_ForAddFriend(new NetworkTaskListner() {

                            @Override
                            public void onTokenTimeOut(boolean tokenTimeOut) {

                            }

                            @Override
                            public void onSuccess(Object json) {
                                ToastUtil.showToast(CommonScanUserActivity.this.context, "申请成功");
                            }

                            @Override
                            public void onFail(int errorNo, String strMsg) {
                                ToastUtil.showToast(CommonScanUserActivity.this.context, "申请失败");
                            }

                        }, custId, mcet_activity_common_sacn_user.getText().toString()).excute();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics library can time each visit to this
        // page.
        MobclickAgent.onPageStart("CommonScanUserActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommonScanUserActivity");
    }

}
