/*
 * Reports page start on resume and page end on pause to the analytics agent, and closes the soft
 * keyboard when the screen pauses.
 */
package com.teldanix.ddcloud.business.activitys.cooperation;

import com.teldanix.ddcloud.business.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class CooperationMyInfoActivity extends BaseActivity {
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CooperationMyInfoActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CooperationMyInfoActivity");
        closeSoftInput();
    }
}
