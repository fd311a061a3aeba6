/*
 * Shows the registration details of one company handed over by the caller. onCreate reads the
 * serialized company from the "data" extra, then findView wires the back button and copies fields
 * of the first industryList entry into the matching text views. Page start and end are reported to
 * analytics in onResume and onPause.
 */
package com.teldanix.ddcloud.business.activitys.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.bean.DiscoveryCompamy;
import com.umeng.analytics.MobclickAgent;

public class BusinessInformationActivity extends BaseActivity {

    /**
     * Set once in onCreate from the "data" extra and read only by findView, so findView must run
     * after that assignment.
     */
    private DiscoveryCompamy discoveryCompamy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_information);
        discoveryCompamy = (DiscoveryCompamy) getIntent().getSerializableExtra("data");
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the reported page span
        // matches the time this screen is in the foreground.
        MobclickAgent.onPageStart("BusinessInformationActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BusinessInformationActivity");
    }

    private void findView(){
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        TextView artificialName = (TextView) findViewById(R.id.artificialName);
        TextView tv_company_openDate = (TextView) findViewById(R.id.tv_company_openDate);
        TextView tv_company_registFund = (TextView) findViewById(R.id.tv_company_registFund);
        TextView tv_company_type = (TextView) findViewById(R.id.tv_company_type);

        TextView tv_company_flag = (TextView) findViewById(R.id.tv_company_flag);
        TextView tv_company_orgCode = (TextView) findViewById(R.id.tv_company_orgCode);
        TextView tv_company_tradeCode = (TextView) findViewById(R.id.tv_company_tradeCode);
        TextView tv_company_organType = (TextView) findViewById(R.id.tv_company_organType);
        TextView tv_company_registerNo = (TextView) findViewById(R.id.tv_company_registerNo);
        TextView tv_company_registerDepartment = (TextView) findViewById(R.id.tv_company_registerDepartment);
        TextView tv_company_lastCheckYear = (TextView) findViewById(R.id.tv_company_lastCheckYear);
        TextView tv_company_manageRange = (TextView) findViewById(R.id.tv_company_manageRange);

        // Only the first entry is shown, and get(0) needs a non-empty list;
        // DiscoverCoampanyActivity checks industryList.size() before it starts this screen.
        DiscoveryCompamy.IndustryListBean listBean = discoveryCompamy.industryList.get(0);
        artificialName.setText(listBean.artificialName);
        tv_company_openDate.setText(listBean.openDate);
        // registFund is shown as a count of ten-thousands of yuan, so a value of 50 displays as
        // 50万人民币.
        tv_company_registFund.setText(listBean.registFund + "万人民币");
        tv_company_type.setText(listBean.corpTypeCaption);
        tv_company_flag.setText(listBean.flag);
        tv_company_orgCode.setText(listBean.orgCode);
        tv_company_tradeCode.setText(listBean.tradeCode);
        tv_company_organType.setText(listBean.organType);
        tv_company_registerNo.setText(listBean.registerNo);
        tv_company_registerDepartment.setText(listBean.registerDepartment);
        tv_company_lastCheckYear.setText(listBean.lastCheckYear);
        tv_company_manageRange.setText(listBean.manageRange);
    }
}
