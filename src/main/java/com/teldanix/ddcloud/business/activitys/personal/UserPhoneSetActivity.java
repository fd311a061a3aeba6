/*
 * Lets the user replace the account's stored phone number. An area choice of mainland (+86,
 * "0086") or Hong Kong (+852, "00852") is made from a popup, and a code is requested by SMS. The
 * number and a six-character second entry are then submitted. Text watchers and the area popup
 * call checkEnable, which enables the submit button only when both fields have the right length
 * for the current area. Requesting a code runs onClick, then getCode for regex checks, then
 * requestCode, then a 60-second countdown. Submitting runs onClick, then modifyUsrMp, which on
 * success saves the number and area, returns result 444 and finishes.
 */
package com.teldanix.ddcloud.business.activitys.personal;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_modify_UsrMp;
import com.teldanix.ddcloud.business.data.network.api.Api_query_sms_code;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.umeng.analytics.MobclickAgent;

public class UserPhoneSetActivity extends BaseActivity implements View.OnClickListener {
    private MyClearEditText mce_activity__login_username;
    private EditText mce_activity__login_pwd;
    private TextView btn_actvity_login_login;
    private TextView tv_activity_login_request_sms_code;
    /**
     * Filled only when the submit button is clicked, then read by modifyUsrMp and its success
     * callback, so they keep the values from submit time even if the fields change later.
     */
    private String count, password;
    /**
     * Only "0086" and "00852" are ever assigned. checkEnable and getCode act only on these two
     * values, and the same value is sent with both network requests.
     */
    private String areaCode = "0086";

    /**
     * tv_area_select shows the region letters ("CN"/"HK") and anchors the area popup;
     * tv_area_select_flag shows the dialing prefix.
     */
    private TextView tv_area_select, tv_area_select_flag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_phone_set);
        // findView must run first, because initView and initLisener use the views it looks up.
        findView();
        initView();
        initLisener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking is paired with onPageEnd in onPause under the same page name, so
        // the two names must stay identical.
        MobclickAgent.onPageStart("UserPhoneSetActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserPhoneSetActivity");
    }

    private void findView() {
        tv_area_select = (TextView) findViewById(R.id.tv_area_select);
        tv_area_select_flag = (TextView) findViewById(R.id.tv_area_select_flag);
        mce_activity__login_username = (MyClearEditText) findViewById(R.id.mce_activity__login_username);
        mce_activity__login_pwd = (EditText) findViewById(R.id.mce_activity__login_pwd);
        btn_actvity_login_login = (TextView) findViewById(R.id.btn_activity_login_login);
        tv_activity_login_request_sms_code = (TextView) findViewById(R.id.tv_activity_login_request_sms_code);
        findViewById(R.id.back).setOnClickListener(this);
        // The button stays disabled until checkEnable sees valid lengths for both fields.
        btn_actvity_login_login.setEnabled(false);
    }

    private void initView() {
        tv_area_select.setOnClickListener(this);
        btn_actvity_login_login.setOnClickListener(this);
        tv_activity_login_request_sms_code.setOnClickListener(this);
    }

    private void initLisener() {

        // Both watchers call checkEnable after every edit, so the button state follows whichever
        // field changed last.
        mce_activity__login_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEnable();
            }
        });
        mce_activity__login_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEnable();
            }
        });
    }

    /**
     * Measures both fields after trimming. Under "0086", "13800138000" (11) with "123456" (6)
     * enables the button and gives the active background. Under "00852" the same number is
     * disabled, because 8 digits are needed. For any other areaCode the button is left unchanged.
     */
    private void checkEnable() {
        if (areaCode.equals("0086")) {
            if (mce_activity__login_pwd.getText().toString().trim().length() == 6 && mce_activity__login_username.getText().toString().trim().length() == 11) {
                btn_actvity_login_login.setEnabled(true);
                btn_actvity_login_login.setBackgroundResource(R.drawable.bg_register_submit);
            } else {
                btn_actvity_login_login.setEnabled(false);
                btn_actvity_login_login.setBackgroundResource(R.drawable.bg_register_submit_enable_false);
            }
        } else if (areaCode.equals("00852")) {
            if (mce_activity__login_pwd.getText().toString().trim().length() == 6 && mce_activity__login_username.getText().toString().trim().length() == 8) {
                btn_actvity_login_login.setEnabled(true);
                btn_actvity_login_login.setBackgroundResource(R.drawable.bg_register_submit);
            } else {
                btn_actvity_login_login.setEnabled(false);
                btn_actvity_login_login.setBackgroundResource(R.drawable.bg_register_submit_enable_false);
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeSoftInput();
                finish();
                break;
            case R.id.tv_area_select:
                showNewPopupWindow();

                break;
            case R.id.tv_activity_login_request_sms_code:
                // Compares the raw input with the number stored under "DangDai_CloudCol_userMp".
                // If they match, no SMS is requested and the user is told to enter a new number.
                if (mce_activity__login_username.getText().toString().equals(AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", ""))) {
                    HideProgress();
                    ToastUtil.showToast(context, "请输入新的电话号码");
                } else {
                    getCode();
                }


                break;
            case R.id.btn_activity_login_login:
                // The checks run in order: empty number, empty second field, a space in the
                // number, then a space in the second field. Only the first failure is shown.
                // checkEnable counts trimmed lengths, so padded input can enable the button; the
                // space checks reject that input here.
                count = mce_activity__login_username.getText().toString();
                password = mce_activity__login_pwd.getText().toString();
                if (count.equals("")) {
                    ToastUtil.showToast(context, R.string.login_activity_please_input_username);
                } else if (password.equals("")) {
                    ToastUtil.showToast(context, R.string.login_activity_please_input_pwd);
                } else if (count.contains(" ")) {
                    ToastUtil.showToast(context, R.string.login_activity_username_contain_invalid);
                } else if (password.contains(" ")) {
                    ToastUtil.showToast(context, R.string.login_activity_pwd_contain_invalid);
                } else {
                    closeSoftInput();
                    // The progress indicator is shown only when online. From then on, modifyUsrMp
                    // and its callbacks must hide it on every outcome.
                    if (Util.isNetworkConnected(context)) {
                        ShowProgress();
                        modifyUsrMp();
                    } else {
                        ToastUtil.showToast(context, R.string.network_error);
                    }
                }
                break;
        }
    }

    /**
     * 修改电话
     */
    private void modifyUsrMp() {
        // Repeats the same-number check for the submit path. Progress is already showing here, so
        // it is hidden before the toast.
        if (count.equals(AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", ""))) {
            HideProgress();
            ToastUtil.showToast(context, "请输入新的电话号码");
        } else {
            new Api_modify_UsrMp(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object respond) {
                    // On success, the new number and area are saved, the number is passed to
                    // UCCalendarClient, and result code 444 is set with the number under the extra
                    // "modifyUsrMp" before the screen closes.
                    HideProgress();
                    AccountInfo.getInstance().setString("DangDai_CloudCol_userMp", count);
                    AccountInfo.getInstance().setString("DangDai_CloudCol_areaCode", areaCode);
                    UCCalendarClient.setPhoneNumber(count);
                    Intent intent = new Intent();
                    intent.putExtra("modifyUsrMp", count);
                    setResult(444, intent);
                    finish();

                }

                @Override
                public void onFail(int respond, String msg) {
                    // On failure, the message from the server is shown and the screen stays open
                    // for another attempt.
                    HideProgress();
                    ToastUtil.showToast(context, msg);
                }

                @Override
                public void onTokenTimeOut(boolean isEmptyToken) {

                }
            }, count, password, areaCode).excute();
        }

    }

    /**
     * Validates the number by area before any network call. Empty input shows the "enter username"
     * toast. With an areaCode other than the two known values, nothing happens.
     */
    private void getCode() {
        String phoneNumber = mce_activity__login_username.getText().toString();
        if (phoneNumber.equals("")) {
            ToastUtil.showToast(context, R.string.login_activity_please_input_username);
        } else {
            if (areaCode.equals("0086")) {
                // matches() tests the whole string, so this needs exactly 11 digits starting with
                // 1. For example, "13912345678" passes and "23912345678" fails.
                if (!phoneNumber.matches("[1][0123456789]\\d{9}")) {
                    ToastUtil.showToast(this, R.string.login_activity_invalid_username);
                } else {
                    if (Util.isNetworkConnected(context)) {
                        requestCode();
                    } else {
                        ToastUtil.showToast(context, R.string.network_error);
                    }
                }
            } else if (areaCode.equals("00852")) {
                // Needs eight characters, the first from the class [5|6|9]. For example,
                // "91234567" passes and "81234567" fails.
                if (!phoneNumber.matches("^([5|6|9])\\d{7}$")) {
                    ToastUtil.showToast(this, R.string.login_activity_invalid_username);
                } else {
                    if (Util.isNetworkConnected(context)) {
                        requestCode();
                    } else {
                        ToastUtil.showToast(context, R.string.network_error);
                    }
                }
            }
        }
    }

    private void requestCode() {
        // Sends the field's current text with the fixed type "03" and the current areaCode. Only a
        // successful send starts the countdown, so a failure leaves the button clickable for a
        // retry.
        Api_query_sms_code api = new Api_query_sms_code(new NetworkTaskListner() {

            @Override
            public void onTokenTimeOut(boolean isEmptyToken) {

            }

            @Override
            public void onSuccess(Object respond) {
                HideProgress();
                ToastUtil.showToast(context, "发送成功");
                countdown();
            }

            @Override
            public void onFail(int respond, String msg) {
                HideProgress();
                // Shows the failure text given by the server.
                ToastUtil.showToast(context, msg.toString());
            }
        }, mce_activity__login_username.getText().toString(), "03", areaCode);
        api.excute();
    }

    private void countdown() {
        // 60000 ms in total, ticking every 1000 ms, drives the label on the code button. Each
        // successful request creates a new timer, and no reference to it is kept.
        TimeCount time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        time.start();// 开始计时
    }

    /**
     * 新的PopupWindow
     */
    private void showNewPopupWindow() {
        int screenHeight = (Util.getScreenInfo(true, context) * 24) / 70;
        final View contentView = LayoutInflater.from(context).inflate(R.layout.pop_layout_area_setting, null, false);

        // Sizes the popup to its content. The focusable flag lets it take input ahead of the
        // activity.
        final PopupWindow newPop = new PopupWindow(contentView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        newPop.setContentView(contentView);

        newPop.setFocusable(true);
        // A background drawable, here fully transparent, together with outside touch lets a tap
        // outside the popup close it.
        newPop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        newPop.setBackgroundDrawable(dw);

        TextView pop_layout_area_setting_one = (TextView) contentView.findViewById(R.id.pop_layout_area_setting_one);
        TextView pop_layout_area_setting_two = (TextView) contentView.findViewById(R.id.pop_layout_area_setting_two);
        // The option labels are built here, so the region letters and prefixes set in the click
        // handlers below must match them.
        pop_layout_area_setting_one.setText("中国大陆" + "   +86");
        pop_layout_area_setting_two.setText("中国香港" + " +852");
        // Each option closes the popup, updates both labels, sets areaCode and calls checkEnable
        // again. The length rule changes with the area: an 8-digit number that enabled the button
        // under "00852" disables it after switching to "0086".
        pop_layout_area_setting_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPop.dismiss();
                tv_area_select.setText("CN");
                tv_area_select_flag.setText("+86");
                areaCode = "0086";
                checkEnable();
            }
        });

        pop_layout_area_setting_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPop.dismiss();
                tv_area_select.setText("HK");
                tv_area_select_flag.setText("+852");
                areaCode = "00852";
                checkEnable();
            }
        });

        // Marks the current choice with the f1f1f1 colour and the other with FDFDFD. Any areaCode
        // other than "0086" highlights the second option.
        if (areaCode.equals("0086")) {
            pop_layout_area_setting_one.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_f1f1f1));
            pop_layout_area_setting_two.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_FDFDFD));

        } else {
            pop_layout_area_setting_one.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_FDFDFD));
            pop_layout_area_setting_two.setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_f1f1f1));

        }


        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window behind the popup before showing it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Opens the popup directly below the area selector, with no offset.
            newPop.showAsDropDown(tv_area_select, 0, 0);
        } else {
            newPop.showAsDropDown(tv_area_select, 0, 0);

        }

        // When the popup closes, the window's current attributes are applied again.
        newPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {
        /**
         * Takes the total duration and the tick interval, both in milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Makes the code button clickable again and changes its text to "重新获取", so a new code can
         * be requested.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            tv_activity_login_request_sms_code.setText("重新获取");
            tv_activity_login_request_sms_code.setClickable(true);
        }

        /**
         * Blocks clicks on every tick and shows the whole seconds left. Integer division turns
         * 59500 ms into "59秒后重新发送".
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_activity_login_request_sms_code.setClickable(false);
            tv_activity_login_request_sms_code.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }
}
