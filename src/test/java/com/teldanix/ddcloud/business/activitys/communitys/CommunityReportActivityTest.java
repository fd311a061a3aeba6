package com.teldanix.ddcloud.business.activitys.communitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.teldanix.ddcloud.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityReportActivityTest {
    private CommunityTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new CommunityTestSupport();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    @Test
    public void reportsATopicWithItsReason() throws Exception {
        String circleId = t.circle("读书会", CommunityTestSupport.OTHER, CommunityTestSupport.ME);
        String themeId = t.theme(circleId, CommunityTestSupport.OTHER, "广告");
        CommunityReportActivity a = t.start(CommunityReportActivity.class, CommunityReportActivity.initParam("02", themeId));

        // a reason of only spaces is refused on the device
        ((EditText) a.findViewById(R.id.et_activity_community_authen_and_report)).setText("   ");
        a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        assertTrue(t.server.received().isEmpty());

        ((EditText) a.findViewById(R.id.et_activity_community_authen_and_report)).setText("发广告");
        a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        t.waitForCommand("report", 1);

        JSONObject r = t.store.table("circleReports").values().iterator().next();
        assertEquals("02", r.getString("reportType"));
        assertEquals(themeId, r.getString("reportObj"));
        assertEquals("发广告", r.getString("reportReason"));
        assertEquals(CommunityTestSupport.ME, r.getString("custId"));
        assertTrue(a.isFinishing());
    }
}
