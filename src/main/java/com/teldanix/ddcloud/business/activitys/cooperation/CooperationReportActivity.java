package com.teldanix.ddcloud.business.activitys.cooperation;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.cooperation.fragment.CooperationReportOperationSuccessFragment;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 直接报备 / 修改报备：不经协同直接填写成功报备（coopSeq 为空），或修改已提交、被退回的报备。
 */
public class CooperationReportActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tv_activity_cooperation_report_return;

    private boolean isEdit;
    private boolean isReturn;
    private String coopSeq;
    private String reportId;

    /**
     * @param isEdit   修改已有报备
     * @param isReturn 报备被退回（显示退回提示）
     * @param coopSeq  协同编号，直接报备时为空
     * @param reportId 报备编号，新报备时为空
     */
    public static Bundle initParam(boolean isEdit, boolean isReturn, String coopSeq, String reportId) {
        // The keys must match those read in getParam.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEdit", isEdit);
        bundle.putBoolean("isReturn", isReturn);
        bundle.putString("coopSeq", coopSeq);
        bundle.putString("reportId", reportId);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation_report);
        getParam();
        findView();
        initView();
    }

    private void getParam() {
        // Both flags default to false, so a bare intent opens a new, non-returned report.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isReturn = getIntent().getBooleanExtra("isReturn", false);
        // Either string may be null. The fragment reads them with "" as the default, which also
        // covers an explicit null.
        coopSeq = getIntent().getStringExtra("coopSeq");
        reportId = getIntent().getStringExtra("reportId");
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tv_activity_cooperation_report_return = (TextView) findViewById(R.id.tv_activity_cooperation_report_return);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText(isEdit ? "修改报备" : "报备");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        // The return notice appears only for a report sent back (isReturn).
        tv_activity_cooperation_report_return.setVisibility(isReturn ? View.VISIBLE : View.GONE);

        CooperationReportOperationSuccessFragment fragment = new CooperationReportOperationSuccessFragment();
        // All form logic lives in the fragment; this activity only supplies the title bar and the
        // return notice.
        fragment.setArguments(CooperationReportOperationSuccessFragment.initPara(coopSeq, isEdit, reportId));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_activity_cooperation_report_container, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tf_common_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CooperationReportActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CooperationReportActivity");
        // Hides the keyboard when leaving the screen, while the fragment's fields may still have
        // focus.
        closeSoftInput();
    }
}
