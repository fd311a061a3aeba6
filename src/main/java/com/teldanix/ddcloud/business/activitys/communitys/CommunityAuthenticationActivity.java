/*
 * Collects a free-text certification application for one community circle and submits it. The
 * circle id arrives as the "circleId" intent extra, which initParam builds and getParam reads
 * back. As the user types, a counter shows how many of the 300 allowed characters remain. The
 * banner's second text view acts as the submit button, sending the circle id and text through
 * Api_circle_send_apply and closing the screen on success. Page-view analytics start in onResume
 * and end in onPause.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_circle_send_apply;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.umeng.analytics.MobclickAgent;

/**
 * 社区 提交认证
 */

public class CommunityAuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;
    private TextView tf_common_title,tv_activity_community_authen_and_report_input_num;
    private TextView tf_common_top_banner_tv1;
    /**
     * Read from the intent in getParam; it stays null if the launching intent did not carry the
     * "circleId" extra, and is passed to the request as is.
     */
    private String circleId;
     EditText et_activity_community_authen_and_report;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_authen_and_report);
        // findView must run before initView, because initView dereferences every view field it
        // assigns.
        findView();
          getParam();
        initView();
    }


    /**
     * The key here must match the one getParam reads; the caller adds this bundle to the launching
     * intent's extras.
     */
    public static Bundle initParam(String circleId) {
        Bundle bundle = new Bundle();
        bundle.putString("circleId", circleId);
        return bundle;
    }

    private void getParam() {
        circleId = getIntent().getStringExtra("circleId");
    }






    private void findView(){
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView)findViewById(R.id.tf_common_top_banner_tv1);
        et_activity_community_authen_and_report = (EditText) findViewById(R.id.et_activity_community_authen_and_report);
        tv_activity_community_authen_and_report_input_num = (TextView) findViewById(R.id.tv_activity_community_authen_and_report_input_num);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setText("完成");
        tf_common_title.setText("申请认证");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        et_activity_community_authen_and_report.setHint("请输入认证申请描述");
        et_activity_community_authen_and_report.requestFocus();
        et_activity_community_authen_and_report.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Shows the remaining allowance, which goes negative past the limit: 310 typed
                // characters display "-10".
                tv_activity_community_authen_and_report_input_num.setText(300 - et_activity_community_authen_and_report.getText().toString().length() + "");

                // Gray while within the limit, including exactly 300 characters (remaining 0), and
                // red once the remaining count drops below zero.
                if (300 - et_activity_community_authen_and_report.getText().toString().length() >=0) {
                    tv_activity_community_authen_and_report_input_num.setTextColor(getResources().getColor(R.color.ddcloud_color_9a9a9a));
                } else {
                    tv_activity_community_authen_and_report_input_num.setTextColor(getResources().getColor(R.color.ddcloud_color_ff0407));

                }
            }
        });

    }





    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tf_common_top_banner_tv1:
                // Over-length text is only flagged by the counter while typing; this check is what
                // actually blocks submission, so 301 characters never reach the request.
                if (et_activity_community_authen_and_report.getText().toString().length()>300){
                    ToastUtil.showToast(CommunityAuthenticationActivity.this,"请不要超过300位字符");
                    break;
                }
                // Only space characters are stripped for this check, so text made solely of spaces
                // counts as empty, while other whitespace such as newlines passes. The original
                // text, spaces included, is what gets sent.
                if(et_activity_community_authen_and_report.getText().toString().replace(" ","").length()>0) {
                    Api_circle_send_apply api_circle_send_apply = new Api_circle_send_apply(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object result) {
                            // The screen closes only after the server reports success; on failure
                            // the server's message is toasted and the user's text stays in place
                            // for another attempt.
                            finish();
                        }

                        @Override
                        public void onFail(int errorNo, String info) {
                            ToastUtil.showToast(CommunityAuthenticationActivity.this, info);
                        }

                        @Override
                        public void onTokenTimeOut(boolean isReLogin) {

                        }
                    }, circleId, et_activity_community_authen_and_report.getText().toString());
                    api_circle_send_apply.excute();
                }else {
                    ToastUtil.showToast(CommunityAuthenticationActivity.this,"请输入认证申请描述");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommunityAuthenticationActivity"); //统计页面
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityAuthenticationActivity");
        // Hides the keyboard that the focus request in initView may have opened, so it does not
        // linger after this screen is left.
        closeSoftInput();
    }
}
