/*
 * Shows a company's staff-size and average-salary figures, each with its trade and local
 * comparison and update time. The values come from the first entry of businessList in a
 * DiscoveryCompamy passed as the serializable intent extra "data". onCreate reads the extra before
 * findView, which fills all the views at once.
 */
package com.teldanix.ddcloud.business.activitys.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.bean.DiscoveryCompamy;
import com.umeng.analytics.MobclickAgent;

/**
 * 经营分析
 */
public class BnsinesAnalyseActivity extends BaseActivity {

    private DiscoveryCompamy discoveryCompamy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bnsines_analyse);
        // Must be read before findView, which dereferences it without a null check.
        discoveryCompamy = (DiscoveryCompamy) getIntent().getSerializableExtra("data");
        findView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BnsinesAnalyseActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BnsinesAnalyseActivity");
    }

    private void findView() {
        // Only the first business entry is shown; the list must hold at least one element.
        DiscoveryCompamy.BusinessListBean listBean = discoveryCompamy.businessList.get(0);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The numeric suffixes follow the order in which the values are set below.
        TextView staffnumRange = (TextView) findViewById(R.id.staffnumRange);
        TextView staffnumTrade_2 = (TextView) findViewById(R.id.staffnumTrade_2);
        TextView staffnumTradeLocal_3 = (TextView) findViewById(R.id.staffnumTradeLocal_3);
        TextView tv_company_updata_4 = (TextView) findViewById(R.id.tv_company_updata_4);
        TextView avgsal_5 = (TextView) findViewById(R.id.avgsal_5);
        TextView avgsalTrade_6 = (TextView) findViewById(R.id.avgsalTrade_6);
        TextView avgsalTradeLocal_7 = (TextView) findViewById(R.id.avgsalTradeLocal_7);
        TextView avgsalUpdateTime_8 = (TextView) findViewById(R.id.avgsalUpdateTime_8);
        // Only staffnumRange is checked. When it is present, all eight values are written with
        // toString, so each of the others must be non-null too; when it is absent, every view
        // keeps its layout text.
        if (listBean.staffnumRange != null) {
            staffnumRange.setText(listBean.staffnumRange.toString());
            staffnumTrade_2.setText(listBean.staffnumTrade.toString());
            staffnumTradeLocal_3.setText(listBean.staffnumTradeLocal.toString());
            tv_company_updata_4.setText(listBean.staffnumUpdateTime.toString());
            avgsal_5.setText(listBean.avgsal.toString());
            avgsalTrade_6.setText(listBean.avgsalTrade.toString());
            avgsalTradeLocal_7.setText(listBean.avgsalTradeLocal.toString());
            avgsalUpdateTime_8.setText(listBean.avgsalUpdateTime.toString());
        }
    }
}
