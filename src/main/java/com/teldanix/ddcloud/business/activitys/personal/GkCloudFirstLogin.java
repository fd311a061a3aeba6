/*
 * Lets the user set a cloud-drive password for the first time and then signs in to the drive. The
 * user types the password twice, and two text watchers recolour the submit button while the text
 * changes. On submit, sendPassWord checks the input, hashes it with encoder and the salt field,
 * and sends the hash through Api_addYunPwd together with a stored account value. On success, the
 * hash is saved in AccountInfo, and gotoYunPan asks Authenticator for a token exchange with this
 * activity as the listener. onAuthenticate then opens LibraryListActivity when the code is 0 and
 * closes the screen.
 */
package com.teldanix.ddcloud.business.activitys.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_addYunPwd;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.velvovik.cloud.activitys.LibraryListActivity;
import com.velvovik.yunku.embed.authenticator.Authenticator;
import com.velvovik.yunku.embed.manager.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GkCloudFirstLogin extends BaseActivity implements View.OnClickListener, Authenticator.AuthenticatorListener {


    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView btn_act_cloud;
    private MyClearEditText cloud_first_pswd;
    private MyClearEditText cloud_pswd_again;

    /**
     * Appended after the password inside encoder. The request and the locally saved copy both hash
     * with this value, so they match only while it stays the same for both calls.
     */
    private String salt = "SALT_PLACEHOLDER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gk_cloud_first_login);
        findView();
        initView();
        initListener();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GkCloudFirstLogin");
    }

    /**
     * Ends the analytics page timing that onResume started, so a page is recorded only when the
     * activity is destroyed, not when it is paused.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onPageEnd("GkCloudFirstLogin");
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        cloud_first_pswd = (MyClearEditText) findViewById(R.id.cloud_first_pswd);
        cloud_pswd_again = (MyClearEditText) findViewById(R.id.cloud_pswd_again);
        btn_act_cloud = (TextView) findViewById(R.id.btn_act_cloud);
    }

    private void initView() {
        tf_common_title.setText("云盘");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
    }

    private void initListener() {
        tf_common_back.setOnClickListener(this);
        btn_act_cloud.setOnClickListener(this);
        // The button stays enabled however long the input is; the watchers below only swap its
        // background, and sendPassWord repeats the real checks.
        btn_act_cloud.setEnabled(true);
        cloud_first_pswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int first_pswd = cloud_first_pswd.getText().toString().trim().length();
                int again_pswd = cloud_pswd_again.getText().toString().trim().length();

                // Both trimmed lengths must fall within 6 to 12 inclusive. For example, lengths 6
                // and 12 give the active background, while 5 or 13 in either field gives the
                // inactive one.
                if ((first_pswd > 5 && first_pswd < 13) && (again_pswd > 5 && again_pswd < 13)) {
                    btn_act_cloud.setBackgroundResource(R.drawable.bg_register_submit);
                } else {
                    btn_act_cloud.setBackgroundResource(R.drawable.bg_register_submit_enable_false);
                    // Only input that is too long in this field gets a toast; input that is too
                    // short just leaves the button greyed.
                    if (cloud_first_pswd.getText().toString().trim().length() > 12) {
                        ToastUtil.showToast(context, "请输入6到12位数字、字母的密码");
                    }
                }
            }
        });
        cloud_pswd_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                int first_pswd = cloud_first_pswd.getText().toString().trim().length();
                int again_pswd = cloud_pswd_again.getText().toString().trim().length();

                if ((first_pswd > 5 && first_pswd < 13) && (again_pswd > 5 && again_pswd < 13)) {
                    btn_act_cloud.setBackgroundResource(R.drawable.bg_register_submit);
                } else {
                    btn_act_cloud.setBackgroundResource(R.drawable.bg_register_submit_enable_false);
                    // Same check as the first field's watcher, but the toast here depends only on
                    // this field's length.
                    if (cloud_pswd_again.getText().toString().trim().length() > 12) {
                        ToastUtil.showToast(context, "请输入6到12位数字、字母的密码");
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                closeSoftInput();
                finish();
                break;
            case R.id.btn_act_cloud:
                sendPassWord();
                break;

        }
    }

    /**
     * Checks run in a fixed order, each with its own toast: both fields non-empty, then both
     * lengths within 6 to 12, then the two texts equal. The button is disabled before the request
     * so repeat taps cannot send it twice.
     */
    private void sendPassWord() {
        String firstPassWord = cloud_first_pswd.getText().toString().trim();
        String secondPassWord = cloud_pswd_again.getText().toString().trim();
        if (!firstPassWord.equals("") && !secondPassWord.equals("")) {
            if (firstPassWord.length() >= 6 && firstPassWord.length() <= 12 && secondPassWord.length() >= 6 && secondPassWord.length() <= 12) {
                if (cloud_first_pswd.getText().toString().trim().equals(cloud_pswd_again.getText().toString().trim())) {
                    btn_act_cloud.setEnabled(false);
                    ShowProgress();
                    new Api_addYunPwd(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object io) {
                            HideProgress();
                            ToastUtil.showToast(context, "设置成功");
                            // The button stays disabled after success; only onFail enables it
                            // again.
                            btn_act_cloud.setEnabled(false);
                            // The salted hash is stored here, not the typed text; it is computed
                            // the same way as the value sent in the request below.
                            AccountInfo.getInstance().setString("DangDai_CloudCol_gkcloud_frist_login", encoder(cloud_first_pswd.getText().toString().trim(), salt));
                            gotoYunPan();
                        }

                        @Override
                        public void onFail(int errorNo, String error) {
                            // Re-enabling the button lets the user retry after the server reports
                            // an error.
                            btn_act_cloud.setEnabled(true);
                            HideProgress();
                            ToastUtil.showToast(context, error);

                        }

                        @Override
                        public void onTokenTimeOut(boolean isReFreshToken) {

                        }
                    }, encoder(cloud_first_pswd.getText().toString().trim(), salt), AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", "")).excute();
                } else {
                    ToastUtil.showToast(context, "请输入相同密码");
                    btn_act_cloud.setEnabled(true);
                }
            } else {
                ToastUtil.showToast(context, "请输入6到12位数字、字母的密码");
            }

        } else {
            ToastUtil.showToast(context, "请先输入密码");
        }
    }

    /**
     * The token exchange uses the same stored account value that the password request sent; its
     * result comes back through onAuthenticate.
     */
    private void gotoYunPan() {
        Authenticator.getInstance().exchangeToken("CLIENT_ID_PLACEHOLDER", "CLIENT_SECRET_PLACEHOLDER", AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", ""), this);
    }

    /**
     * Returns the MD5 digest of psd followed by salt as lowercase hex, using the platform default
     * charset for the bytes. Each byte is masked to 0 to 255 and written as two digits. For
     * example, byte -1 becomes 255 and then "ff", and byte 10 becomes "a", which is padded to
     * "0a". The result is always 32 characters, or null if MD5 is not available.
     */
    public static String encoder(String psd, String salt) {
        // 首先进行实例化和初始化
        String md5Text = null;
        try {
            StringBuffer stingBuffer = new StringBuffer();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bs = digest.digest((psd + salt).getBytes());
            for (byte b : bs) {
                int i = b & 0xff;
                String hexString = Integer.toHexString(i);
                if (hexString.length() < 2) {
                    hexString = "0" + hexString;
                }
                stingBuffer.append(hexString);
            }
            md5Text = stingBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Text;
    }

    @Override
    public void onAuthenticate(final int errorCode, final String errorString) {
        // Posts the toasts and activity start to the main thread, whichever thread delivers the
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 0) {
                    context.startActivity(new Intent(context, LibraryListActivity.class));
                    ServiceManager.getInstance().startAllService(context);
                } else if (errorCode == 401144) {
                    Toast.makeText(context, "云盘登录失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs outside the posted runnable, so the activity finishes on every result code, success
        // or failure.
        this.finish();

    }
}
