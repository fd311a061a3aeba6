package com.teldanix.ddcloud.business.activitys.commons;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.j256.ormlite.dao.Dao;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.database.UserDBHelper;
import com.teldanix.ddcloud.business.data.model.User;
import com.teldanix.ddcloud.business.data.network.api.Api_login_by_phonenum;
import com.teldanix.ddcloud.business.data.network.api.Api_query_sms_code;
import com.teldanix.ddcloud.business.data.network.api.Api_usr_WcLogin;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.Set;

/**
 * 手机号 + 短信验证码登录，或微信登录（未绑定手机号的微信转到注册页绑定）。
 * extras：url 登录后打开的网页（开机广告的链接）；flag 为 true 表示登录已过期被退出。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 登录验证码的短信类型（注册为 01，绑定微信为 04）
     */
    private static final String SMS_PURPOSE_LOGIN = "02";
    /**
     * Sent with every SMS code request together with the phone number.
     */
    private static final String AREA_CODE = "0086";
    /**
     * What of the Handler message that retries setting the push alias.
     */
    private static final int MSG_SET_ALIAS = 1001;

    private MyClearEditText phone_number;
    private EditText identifying_code;
    private TextView get_code;
    private String url;
    /**
     * Set from the "flag" extra; it changes what Back does and shows the expiry toast.
     */
    private boolean isTimeOut;
    private UserDBHelper mUserDbHelper;
    /**
     * Stays null if opening the DAO fails; loginSuccess then skips the local save but still logs
     * in.
     */
    private Dao<User, ?> mAccoutDao;
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity_login);
        url = getIntent().getStringExtra("url");
        isTimeOut = getIntent().getBooleanExtra("flag", false);
        phone_number = (MyClearEditText) findViewById(R.id.phone_number);
        identifying_code = (EditText) findViewById(R.id.identifying_code);
        get_code = (TextView) findViewById(R.id.get_code);
        findViewById(R.id.back).setOnClickListener(this);
        get_code.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.tv_login_to_register).setOnClickListener(this);
        findViewById(R.id.tv_login_wechat).setOnClickListener(this);
        // 上次登录的帐号
        phone_number.setText(AccountInfo.getInstance().getString(AccountInfo.KEY_USER_MP, ""));
        mUserDbHelper = new UserDBHelper();
        try {
            mAccoutDao = mUserDbHelper.getDao(User.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (isTimeOut) {
            ToastUtil.showToast(this, "登录已过期，请重新登录");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks do not touch views after the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
        if (mUserDbHelper != null) {
            mUserDbHelper.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.get_code:
                getCode();
                break;
            case R.id.submit:
                login();
                break;
            case R.id.tv_login_to_register:
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            case R.id.tv_login_wechat:
                weChatLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 被退出登录时页面栈已清空，返回到登录注册入口
     */
    @Override
    public void onBackPressed() {
        closeSoftInput();
        if (isTimeOut) {
            startActivity(new Intent(context, LoginRegisterActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 手机号效验，不通过时提示并返回 null
     */
    private String checkPhone() {
        String phone = phone_number.getText().toString().trim();
        // The empty check comes first so an empty field gets its own message.
        if (phone.equals("")) {
            ToastUtil.showToast(this, R.string.login_activity_please_input_username);
            return null;
        }
        // 1 followed by ten digits, 11 in all; matches needs the whole string, and only the ends
        // are trimmed, so inner spaces fail.
        if (!phone.matches("[1][0123456789]\\d{9}")) {
            ToastUtil.showToast(this, R.string.login_activity_invalid_username);
            return null;
        }
        return phone;
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        String phone = checkPhone();
        if (phone == null) {
            return;
        }
        closeSoftInput();
        if (!Util.isNetworkConnected(this)) {
            ToastUtil.showToast(this, R.string.network_error);
            return;
        }
        ShowProgress();
        new Api_query_sms_code(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                ToastUtil.showToast(LoginActivity.this, "发送成功");
                // A 60 s countdown ticking each second. It starts only on success, so after a
                // failed send the button can be tapped again at once.
                time = new TimeCount(60 * 1000, 1000);
                time.start();
            }

            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                ToastUtil.showToast(LoginActivity.this, info);
            }

            // A token timeout only hides the progress, with no message.
            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
                HideProgress();
            }
        }, phone, SMS_PURPOSE_LOGIN, AREA_CODE).excute();
    }

    /**
     * 手机号验证码登录
     */
    private void login() {
        final String phone = checkPhone();
        if (phone == null) {
            return;
        }
        final String smsCode = identifying_code.getText().toString().trim();
        if (smsCode.equals("")) {
            ToastUtil.showToast(this, "请输入验证码");
            return;
        }
        // Only the length is checked; it must be exactly 6 characters.
        if (smsCode.length() != 6) {
            ToastUtil.showToast(this, "验证码格式错误");
            return;
        }
        closeSoftInput();
        if (!Util.isNetworkConnected(this)) {
            ToastUtil.showToast(this, R.string.network_error);
            return;
        }
        ShowProgress();
        new Api_login_by_phonenum(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                // Phone and code are passed on to be saved with the account.
                loginSuccess(result.toString(), phone, smsCode);
            }

            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                ToastUtil.showToast(LoginActivity.this, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
                HideProgress();
            }
        }, phone, smsCode).excute();
    }

    /**
     * 微信登录：需要安装微信，授权后得到的 openid 交给 loginByWeChat
     */
    private void weChatLogin() {
        // A missing API object and an uninstalled app give the same message.
        if (BaseApplication.getInstance().mWxApi == null || !BaseApplication.getInstance().mWxApi.isWXAppInstalled()) {
            ToastUtil.showToast(this, "您还未安装微信客户端");
            return;
        }
        com.tencent.mm.opensdk.modelmsg.SendAuth.Req req = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ddcloud_wx_login";
        BaseApplication.getInstance().mWxApi.sendReq(req);
    }

    /**
     * 用微信 openid 登录；微信还没有绑定手机号时转到注册页绑定
     */
    public void loginByWeChat(final String openid) {
        ShowProgress();
        new Api_usr_WcLogin(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // Only isBind equal to "Y" logs in; any other value, or a reply that is not
                    // JSON, goes to the binding page.
                    if ("Y".equals(object.optString("isBind"))) {
                        // Logs in with the phone number from the reply and an empty code.
                        loginSuccess(result.toString(), object.optString("usrMp"), "");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(context, RegisterActivity.class);
                // Tells the register page to bind this openid rather than register plainly.
                intent.putExtra("WeiXinBanding", true);
                intent.putExtra("openid", openid);
                startActivity(intent);
            }

            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                ToastUtil.showToast(LoginActivity.this, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
                HideProgress();
            }
        }, openid).excute();
    }

    /**
     * 保存登录用户，登录日程、融云，设置推送别名后进入主界面
     */
    private void loginSuccess(String result, String phone, String smsCode) {
        try {
            JSONObject object = new JSONObject(result);
            User user = new User();
            user.setUserId(object.optString("custId"));
            user.setUserName(object.optString("usrName"));
            user.setAccount(phone);
            user.setUserPwd(smsCode);
            if (mAccoutDao != null) {
                mAccoutDao.createOrUpdate(user);
            }
            AccountInfo.getInstance().login(user.getUserId(), user.getUserName(), phone, user.getAccount(),
                    user.getUserPwd(), object.optString("shortToken"), object.optString("longToken"), object.optString("deptName"),
                    object.optString("chkStat"), object.optString("transStat"), object.optString("usrStat"),
                    object.optString("cydelixUserId"), object.optString("cydelixToken"));
            AccountInfo.getInstance().setString(AccountInfo.KEY_USER_AVATAR, object.optString("headUrl"));
            AccountInfo.getInstance().setString(AccountInfo.KEY_USER_USR_COM_NAME, object.optString("comName"));
            AccountInfo.getInstance().setString(AccountInfo.KEY_USER_USR_DEPT_NAME, object.optString("deptName"));
            AccountInfo.getInstance().setString(AccountInfo.KEY_USER_USR_COM_DUTY, object.optString("comDuty"));
            AccountInfo.getInstance().setString(AccountInfo.KEY_GKCLOUD_FRIST_LOGIN, object.optString("yunPwd"));
        } catch (JSONException | SQLException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "登录失败");
            return;
        }
        // Calendar login runs only when a non-empty KEY_CYDELIX_TOKEN is stored.
        if (!TextUtils.isEmpty(AccountInfo.getInstance().getString(AccountInfo.KEY_CYDELIX_TOKEN, ""))) {
            BaseApplication.loginCalander();
        }
        BaseApplication.loginRongyun();
        setAlias();
        clearAllActivities();
        Intent intent = new Intent(context, MainContainerActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        startActivity(intent);
    }

    /**
     * 极光推送设置别名
     */
    private void setAlias() {
        // The alias is the user id just stored by AccountInfo.login, so it must run after that
        // call.
        String alias = AccountInfo.getInstance().getString(AccountInfo.KEY_USER_ID, "");
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, null, mAliasCallback);
    }

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Only result code 6002 is retried, once a minute, with the alias it reported; other
            // codes end the attempt.
            if (code == 6002) {
                // Uses the application context, so the retry can still run after this activity has
                // finished.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
            }
        }
    };

    /**
     * Created while the activity is built, so it uses the main thread's looper and retries run
     * there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SET_ALIAS) {
                JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
            }
        }
    };

    /**
     * 短信验证倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The button becomes clickable again only when the countdown ends.
            get_code.setText("重新获取");
            get_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The first tick comes right at start, so the button locks at once.
            get_code.setClickable(false);
            // Whole seconds rounded down: 59400 ms left shows "59秒后重发".
            get_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }
}
