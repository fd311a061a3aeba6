/*
 * Collects a free-text report reason and submits it together with the report type and target
 * passed in through the intent extras. A live counter shows how many of 300 characters remain and
 * switches color once the limit is passed. The done button refuses text over 300 characters or
 * made only of spaces before sending. A successful submission closes the screen with a success
 * toast. A failure toasts the server message and keeps the text for another try.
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
import com.teldanix.ddcloud.business.data.network.api.Api_report;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.umeng.analytics.MobclickAgent;

public class CommunityReportActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tf_common_top_banner_tv1;
    private EditText et_activity_community_authen_and_report;
    private TextView tv_activity_community_authen_and_report_input_num;
    /**
     * Set from the "reportType" and "reportObj" extras in getParam and forwarded unchanged to the
     * report request. Each is null if the caller omitted it.
     */
    private String reportType;
    private String reportObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_authen_and_report);
        findView();
        getParam();
        initView();
    }

    /**
     * Packs the extras a caller attaches when starting this screen. The keys must match those read
     * in getParam.
     */
    public static Bundle initParam(String reportType,String reportObj) {
        Bundle b = new Bundle();
        b.putString("reportType", reportType);
        b.putString("reportObj", reportObj);
        return b;
    }


    private void getParam() {
        reportType = getIntent().getStringExtra("reportType");
        reportObj = getIntent().getStringExtra("reportObj");
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
        et_activity_community_authen_and_report = (EditText) findViewById(R.id.et_activity_community_authen_and_report);
        tv_activity_community_authen_and_report_input_num = (TextView) findViewById(R.id.tv_activity_community_authen_and_report_input_num);
    }


    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setText("完成");
        tf_common_title.setText("举报");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        et_activity_community_authen_and_report.setHint("请输入举报原因");
        // Focus goes to the reason field on open, and onPause closes the soft keyboard on leaving.
        et_activity_community_authen_and_report.requestFocus();
        et_activity_community_authen_and_report.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // The remaining count is 300 minus the current length, so it can go negative. For
            // example, 305 characters shows "-5" in the ddcloud_color_ff0407 color, while exactly
            // 300 shows "0" in the ddcloud_color_9a9a9a color.
            @Override
            public void afterTextChanged(Editable editable) {
                tv_activity_community_authen_and_report_input_num.setText((300 - et_activity_community_authen_and_report.getText().toString().length()) + "");
                if (300 - et_activity_community_authen_and_report.getText().toString().length() >= 0) {
                    tv_activity_community_authen_and_report_input_num.setTextColor(getResources().getColor(R.color.ddcloud_color_9a9a9a));
                } else {
                    tv_activity_community_authen_and_report_input_num.setTextColor(getResources().getColor(R.color.ddcloud_color_ff0407));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tf_common_top_banner_tv1:
                // The length check comes before the blank check. For example, 301 characters shows
                // the limit toast and returns without sending anything.
                if (et_activity_community_authen_and_report.getText().toString().length() > 300) {
                    ToastUtil.showToast(this, "请不要超过300位字符");
                    return;
                }
               // Only the space character is stripped for the blank test, so "   " is refused, but
               // text containing a newline counts as content. The original, unstripped text is
               // what gets sent.
               if (et_activity_community_authen_and_report.getText().toString().replace(" ", "").length() > 0) {
                   new Api_report(new NetworkTaskListner() {
                       @Override
                       public void onSuccess(Object result) {
                           // finish is called before the toast, and the toast still uses this
                           // activity as its context.
                           finish();
                           ToastUtil.showToast(CommunityReportActivity.this, "举报成功");
                       }

                       @Override
                       public void onTokenTimeOut(boolean isRefreshToken) {

                       }

                       @Override
                       public void onFail(int errorNo, String info) {
                           ToastUtil.showToast(CommunityReportActivity.this, info);
                       }
                   }, reportType, reportObj, et_activity_community_authen_and_report.getText().toString()).excute();
               } else {
                   ToastUtil.showToast(this, "请输入举报原因");
               }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommunityReportActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityReportActivity");
        closeSoftInput();
    }

}
