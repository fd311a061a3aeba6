/*
 * Lets the user change the account email: they enter a new address, ask for a verification code to
 * be sent to it, and then submit the address with a six-character code. Two text watchers keep the
 * submit button enabled only while both fields look filled, and onClick validates the inputs
 * before calling Api_modify_UsrEmail. Asking for a code goes through getCode and then requestCode,
 * and a successful send starts a 60-second TimeCount that blocks further requests. A successful
 * change finishes the activity with result code 333 and the new address under "userEmail".
 */
package com.teldanix.ddcloud.business.activitys.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_modify_UsrEmail;
import com.teldanix.ddcloud.business.data.network.api.Api_send_EmailCode;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.umeng.analytics.MobclickAgent;

public class UserEmailSetActivity extends BaseActivity implements View.OnClickListener{

    private MyClearEditText editText;
    private String userEmail;
    private String password;
    private EditText mce_activity__login_pwd;
    private TextView btn_actvity_login_login,tv_activity_login_request_sms_code;
    /**
     * The accepted shape is a local part of letter or digit runs, each optionally followed by one
     * separator character and ending in a letter or digit, then @, then one or more letter/digit
     * labels each followed by a dot, then at least two letters. getCode and the submit path both
     * test the trimmed input with String.matches, so the whole string must fit.
     */
    public String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_email_set);
        findView();
        initLisener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserEmailSetActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserEmailSetActivity");
    }

    private void findView() {
        findViewById(R.id.back).setOnClickListener(this);
        editText= (MyClearEditText) findViewById(R.id.edit_Email);
        mce_activity__login_pwd= (EditText)findViewById(R.id.mce_activity__login_pwd);
        btn_actvity_login_login = (TextView) findViewById(R.id.btn_activity_login_login);
        tv_activity_login_request_sms_code= (TextView) findViewById(R.id.tv_activity_login_request_sms_code);
        // The button starts disabled, and only the text watchers below turn it on.
        btn_actvity_login_login.setEnabled(false);
    }
    private void initLisener() {
        tv_activity_login_request_sms_code.setOnClickListener(this);
        btn_actvity_login_login.setOnClickListener(this);
        mce_activity__login_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when the trimmed email is longer than one character
                // and the trimmed code has exactly six characters. For example, a five-character
                // code keeps it disabled with the greyed background. The background drawable is
                // swapped together with the enabled flag.
                if(editText.getText().toString().trim().length()>1&&mce_activity__login_pwd.getText().toString().trim().length()==6){
                    btn_actvity_login_login.setEnabled(true);
                    btn_actvity_login_login.setBackgroundResource(R.drawable.bg_register_submit);
                }else {
                    btn_actvity_login_login.setEnabled(false);
                    btn_actvity_login_login.setBackgroundResource(R.drawable.bg_register_submit_enable_false);
                }

            }
        });
        // This applies the same rule as the code watcher, so editing either field re-evaluates the
        // button.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(editText.getText().toString().trim().length()>1&&mce_activity__login_pwd.getText().toString().trim().length()==6){
                    btn_actvity_login_login.setEnabled(true);
                    btn_actvity_login_login.setBackgroundResource(R.drawable.bg_register_submit);
                }else {
                    btn_actvity_login_login.setEnabled(false);
                    btn_actvity_login_login.setBackgroundResource(R.drawable.bg_register_submit_enable_false);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Hides the keyboard before leaving, and finish here sets no result.
                closeSoftInput();
                finish();
                break;
            case R.id.tv_activity_login_request_sms_code:
                getCode();
                break;
            case R.id.btn_activity_login_login:
                // The values are stored in fields because modifyUsrEmail and its success callback
                // read userEmail and password from them. The checks run in order: empty email,
                // pattern, empty code, then spaces. The first failure shows a toast and breaks out
                // without sending any request.
                userEmail = editText.getText().toString().trim();
                password = mce_activity__login_pwd.getText().toString().trim();
                if (userEmail.equals("")) {
                    ToastUtil.showToast(context, "请输入邮箱地址");
                    break;
                }
                if (!userEmail.matches(check)){
                    ToastUtil.showToast(context, R.string.login_activity_invalid_useremil);
                    break;
                }
                if (password.equals("")) {
                    ToastUtil.showToast(context, R.string.login_activity_please_input_pwd);
                    break;
                }

                if (userEmail.contains(" ")) {
                    ToastUtil.showToast(context, "邮箱格式不正确");
                    break;
                }
                if (password.contains(" ")) {
                    ToastUtil.showToast(context, R.string.login_activity_pwd_contain_invalid);
                    break;
                }

                closeSoftInput();

                // Without a connection, only a toast is shown and no progress indicator appears.
                // ShowProgress is paired with HideProgress in the request callbacks.
                if (Util.isNetworkConnected(context)) {
                    ShowProgress();
                    modifyUsrEmail();
                } else
                    ToastUtil.showToast(context, R.string.network_error);
                break;
        }
    }

    private void modifyUsrEmail() {
        new Api_modify_UsrEmail(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                Intent intent = new Intent();
                intent.putExtra("userEmail", userEmail);
                // The caller receives result code 333 with the submitted address under
                // "userEmail".
                setResult(333, intent);
                finish();


            }
            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                // The server-provided message is shown as is, and the activity stays open so the
                // user can retry.
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        },userEmail,password).excute();
    }

    /**
     * Validates the address the same way as submit, checking for empty input and then the pattern,
     * but takes no code. Only a valid address with a network connection leads to requestCode.
     */
    private void getCode() {
        String count = editText.getText().toString().trim();
        if (count.equals("")){
            ToastUtil.showToast(context,"请输入邮箱地址");
        } else if (!count.matches(check)) {
            ToastUtil.showToast(context,"邮箱格式不正确");
        } else{
            if (Util.isNetworkConnected(context)) {
                ShowProgress();
                requestCode();
            }
            else
                ToastUtil.showToast(context, R.string.network_error);
        }
    }

    /**
     * Re-reads the email field at call time instead of receiving the value from getCode.
     */
    private void requestCode() {
        new Api_send_EmailCode(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                ToastUtil.showToast(context, "发送成功");
                // The countdown starts only after the server reports success, so a failed send
                // leaves the request view usable.
                countdown();
                Log.d("---", "onFail: "+result.toString());
                Log.d("---", "onFail: "+editText.getText().toString().trim());
            }
            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                ToastUtil.showToast(context, info);
                Log.d("---", "onFail: "+info);
                Log.d("---", "onFail: "+editText.getText().toString().trim());
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        },editText.getText().toString().trim()).excute();
    }

    private void countdown() {

        // Sixty seconds with one-second ticks.
        TimeCount time = new TimeCount(60000, 1000);
        time.start();
    }


    /**
     * Declared as an inner class so it can update the request-code view of the enclosing activity.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is turned off on every tick. The text shows whole seconds left by
            // integer division; for example, 45500 ms left shows 45.
            tv_activity_login_request_sms_code.setClickable(false);
            tv_activity_login_request_sms_code.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }

        @Override
        public void onFinish() {
            // Restores the label and clickability once the full minute has passed.
            tv_activity_login_request_sms_code.setText("重新获取");
            tv_activity_login_request_sms_code.setClickable(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Adds the last submitted address under "email" to the Intent delivered with this result.
        data.putExtra("email",userEmail);
    }
}
