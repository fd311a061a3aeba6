/*
 * Collects a user's response to one cooperation item and submits it. getParam reads coopSeq, title
 * and time from the launching Intent, which initParam builds with the same keys. initView shows
 * title and time, pre-fills name and phone from AccountInfo, and wires watchers that enable the
 * submit button only when all three fields are filled and the introduction is at most 2000
 * characters. The submit button sends the fields through Api_add_coop_scheme. On success it parses
 * coopSeq and schemeSeq from the reply and shows a centred popup over a dimmed window, from which
 * the user either closes this screen or opens the detail activity.
 */
package com.teldanix.ddcloud.business.activitys.cooperation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_add_coop_scheme;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the back icon and the submit button register this activity as their click listener, so
 * onClick tells them apart by view id.
 */
public class CooperationHandleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;
    private TextView tf_common_title;
    private Button btn_activity_cooperation_handle;
    private MyClearEditText mcet_activity_cooperation_handle_introduction,mcet_activity_cooperation_handle_name,mcet_activity_cooperation_handle_phone;
    private TextView tv_activity_cooperation_handle_input_num,tv_activity_cooperation_handle_title,tv_activity_cooperation_handle_time;
    /**
     * Read from the Intent in getParam and sent unchanged as the first argument of the submission;
     * it is null when the extra is absent.
     */
    private String coopSeq;
    private String title;
    private String time;
    /**
     * Replaced by a new popup on each successful submission.
     */
    private SelectPopupWindow selectPopupWindow;

    /**
     * One watcher is shared by the name and phone fields; after every edit it recomputes the
     * button state. The introduction field has its own watcher, which also calls setButtonEnable.
     */
    TextWatcher myCheckTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setButtonEnable();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getParam must run before initView, because initView displays title and time. findView
        // must also run first, because initView uses every view field it assigns.
        setContentView(R.layout.activity_cooperation_handle);
        getParam();
        findView();
        initView();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        btn_activity_cooperation_handle = (Button) findViewById(R.id.btn_activity_cooperation_handle);
        mcet_activity_cooperation_handle_introduction = (MyClearEditText) findViewById(R.id.mcet_activity_cooperation_handle_introduction);
        mcet_activity_cooperation_handle_name = (MyClearEditText) findViewById(R.id.mcet_activity_cooperation_handle_name);
        mcet_activity_cooperation_handle_phone = (MyClearEditText) findViewById(R.id.mcet_activity_cooperation_handle_phone);
        tv_activity_cooperation_handle_input_num = (TextView) findViewById(R.id.tv_activity_cooperation_handle_input_num);
        tv_activity_cooperation_handle_title = (TextView) findViewById(R.id.tv_activity_cooperation_handle_title);
        tv_activity_cooperation_handle_time = (TextView) findViewById(R.id.tv_activity_cooperation_handle_time);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("抢单");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        tv_activity_cooperation_handle_title.setText(title);
        tv_activity_cooperation_handle_time.setText(time);
        mcet_activity_cooperation_handle_introduction.requestFocus();
        // The name and phone values below are set before any watcher is attached, so pre-filling
        // them does not run setButtonEnable. The button stays disabled until the first edit.
        btn_activity_cooperation_handle.setEnabled(false);
        // The empty-string default leaves the field blank when no value is stored, and a blank
        // field keeps the button disabled.
        mcet_activity_cooperation_handle_name.setText(AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
        mcet_activity_cooperation_handle_phone.setText(AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", ""));
        mcet_activity_cooperation_handle_phone.addTextChangedListener(myCheckTextWatcher);
        mcet_activity_cooperation_handle_name.addTextChangedListener(myCheckTextWatcher);
        mcet_activity_cooperation_handle_introduction.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many characters remain, counting down from 2000. For example, 1995
                // characters shows 5, while 2003 characters shows -3.
                tv_activity_cooperation_handle_input_num.setText(2000 - mcet_activity_cooperation_handle_introduction.getText().toString().length()+"");
                // Zero or more remaining uses the grey colour. A negative count switches to red,
                // and setButtonEnable then disables submission.
                if (2000-mcet_activity_cooperation_handle_introduction.getText().toString().length()>=0){
                    tv_activity_cooperation_handle_input_num.setTextColor(getResources().getColor(R.color.ddcloud_color_9a9a9a));
                }else {
                    tv_activity_cooperation_handle_input_num.setTextColor(getResources().getColor(R.color.ddcloud_color_ff0407));
                }
                setButtonEnable();
            }
        });
        btn_activity_cooperation_handle.setOnClickListener(this);
    }

    /**
     * The keys here must match those read in getParam, or the activity receives null values.
     */
    public static Bundle initParam(String coopSeq,String title,String time){
        Bundle bundle = new Bundle();
        bundle.putString("coopSeq",coopSeq);
        bundle.putString("title",title);
        bundle.putString("time",time);
        return bundle;
    }


    private void getParam() {
        coopSeq = getIntent().getStringExtra("coopSeq");
        title =  getIntent().getStringExtra("title");
        time = getIntent().getStringExtra("time");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause, so each visible period is
        // reported once.
        MobclickAgent.onPageStart("CooperationHandleActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CooperationHandleActivity");
        // Hides the keyboard, which the focused introduction field may have opened, when the
        // screen leaves the foreground.
        closeSoftInput();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.btn_activity_cooperation_handle:
                // The progress indicator is hidden again in onSuccess and in onFail.
                ShowProgress();
                // Arguments follow the order coopSeq, introduction, name, phone. The texts are
                // read when the button is clicked, not when the fields change.
                new Api_add_coop_scheme(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object o) {
                        HideProgress();
                        ToastUtil.showToast(CooperationHandleActivity.this, "提交成功");
                        try {
                            // The reply's text form is parsed as JSON and must contain coopSeq and
                            // schemeSeq. If either key is missing, getString throws, the exception
                            // is caught, and no popup appears, although the success toast has
                            // already shown.
                            JSONObject jsonObject = new JSONObject(o.toString());
                            showPopToActivity(jsonObject.getString("coopSeq"), jsonObject.getString("schemeSeq"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String strMsg) {
                        HideProgress();
                        ToastUtil.showToast(CooperationHandleActivity.this, strMsg);
                    }

                    @Override
                    public void onTokenTimeOut(boolean isTimeOut) {

                    }
                }, coopSeq, mcet_activity_cooperation_handle_introduction.getText().toString(), mcet_activity_cooperation_handle_name.getText().toString(), mcet_activity_cooperation_handle_phone.getText().toString()).excute();
                break;
        }
    }

    /**
     * All three fields must be non-empty and the introduction no longer than 2000 characters. For
     * example, 2001 characters disables the button even when name and phone are filled. The
     * background is switched together with the enabled state so the two stay in step.
     */
    private void setButtonEnable(){
        if(mcet_activity_cooperation_handle_introduction.getText().toString().length()>0
                &&mcet_activity_cooperation_handle_name.getText().toString().length()>0
                &&mcet_activity_cooperation_handle_phone.getText().toString().length()>0
                &&(mcet_activity_cooperation_handle_introduction.getText().toString().length()<=2000)){
            btn_activity_cooperation_handle.setBackgroundResource(R.drawable.btn_cooperation_new_enable);
            btn_activity_cooperation_handle.setEnabled(true);
        }else {
            btn_activity_cooperation_handle.setBackgroundResource(R.drawable.btn_cooperation_new);
            btn_activity_cooperation_handle.setEnabled(false);
        }
    }

    private void showPopToActivity(final String coopSeqs,final String schemeSeq) {
        // Disables the button so the same form cannot be submitted again while the popup is
        // showing.
        btn_activity_cooperation_handle.setEnabled(false);
        selectPopupWindow = new SelectPopupWindow(CooperationHandleActivity.this, coopSeqs,schemeSeq);
        WindowManager.LayoutParams paramsSort = CooperationHandleActivity.this.getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // An alpha of 0.6 makes the activity window behind the popup partly transparent.
        paramsSort.alpha = 0.6f;
        getWindow().setAttributes(paramsSort);
        // The popup is anchored to the root layout and centred with no offset.
        selectPopupWindow.showAtLocation((View) findViewById(R.id.ll_act_coop_handle), Gravity.CENTER, 0, 0);
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                WindowManager.LayoutParams params2 = CooperationHandleActivity.this.getWindow().getAttributes();
                // Restores full opacity once the popup closes.
                params2.alpha = 1f;
                CooperationHandleActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                CooperationHandleActivity.this.getWindow().setAttributes(params2);
            }
        });

    }


    /**
     * A non-static inner class, so its listeners can call the outer activity's finish and
     * startActivity.
     */
    private class SelectPopupWindow extends PopupWindow {

        public View mMenuView;

        public SelectPopupWindow(final Activity context, final String coopSeqs,final String schemeSeq) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the popup supplies its own size through setWidth and
            // setHeight.
            mMenuView = inflater.inflate(R.layout.pop_cooperation_new_or_handle, null);
            ((ImageView)mMenuView.findViewById(R.id.pop_iv_success)).setImageResource(R.mipmap.hand_ic);
            // 取消按钮
            TextView pop_tv_return = (TextView) mMenuView
                    .findViewById(R.id.pop_tv_return);
            TextView tv_to_check_detail = (TextView) mMenuView.findViewById(R.id.tv_to_check_detail);
            // 取消按钮监听
            pop_tv_return.setOnClickListener(new View.OnClickListener() {
                // Closes the popup and leaves this screen without opening anything else.
                public void onClick(View v) {
                    dismiss();
                    finish();
                }
            });
            tv_to_check_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    finish();
                    // Passes the coopSeq and schemeSeq from the reply, plus goneName set to true,
                    // to the detail activity.
                    Intent intent  =new Intent(context,IWorkCooperationCheckDetailsActivity.class);
                    intent.putExtras(IWorkCooperationCheckDetailsActivity.initParam(coopSeqs, schemeSeq));
                    intent.putExtra("goneName", true);
                    startActivity(intent);
                }
            });

            this.setContentView(mMenuView);
            // Integer arithmetic multiplies before it divides. For example, a value of 1080 gives
            // 6480 / 7 = 925 pixels.
            this.setWidth(Util.getScreenInfo(true,context) * 6/7); // 宽度
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 高度
            this.setAnimationStyle(R.style.AnimBottom); // 动画效果
            // A fully transparent background, so only the inflated layout is visible.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            this.setBackgroundDrawable(dw);
            // Neither focusable nor outside-touchable, so taps outside the popup do not dismiss
            // it. It closes through its two buttons.
            this.setFocusable(false);
            this.setOutsideTouchable(false);
            this.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches outside the popup are consumed while the view is not focusable. All
                    // other events return false and are handled normally.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if (!v.isFocusable()) {
                            return true;
                        }
                    }
                    return false;
                }
            });

        }
    }

}
