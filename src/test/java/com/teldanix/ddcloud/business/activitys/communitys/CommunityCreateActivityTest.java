package com.teldanix.ddcloud.business.activitys.communitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.data.model.CircleDetailModel;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryCircleDetail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Creates a circle, edits its name from its settings, and asks for authentication, against the
 * community test backend.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityCreateActivityTest {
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
    public void createsACircleThenEditsItsCoverAndNameAndAsksForAuthentication() throws Exception {
        // No extras are passed, which is the path for a new circle.
        CommunityCreateActivity a = t.start(CommunityCreateActivity.class, null);
        ((EditText) a.findViewById(R.id.et_activity_community_create_title)).setText("读书会");
        ((RadioGroup) a.findViewById(R.id.rg_activity_community_create)).check(R.id.rg_activity_community_create2);
        // the cover screen answers with the chosen picture
        a.findViewById(R.id.iv_activity_community_create_add_pic).performClick();
        Intent cover = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityCreateSetCoverActivity.class.getName(), cover.getComponent().getClassName());
        // The cover screen's "url" extra becomes the circle's imageUrl.
        shadowOf(a).receiveResult(cover, 0, new Intent().putExtra("url", "http://img/cover1.png"));
        // the second category
        RecyclerView terms = (RecyclerView) a.findViewById(R.id.rcv_activity_community_create);
        // Without measure and layout no holders exist, and findViewHolderForAdapterPosition
        // returns null.
        terms.measure(0, 0);
        terms.layout(0, 0, 1000, 1000);
        // Position 1 is the second category, stored as circleSort "02".
        terms.findViewHolderForAdapterPosition(1).itemView.performClick();
        a.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        // The circle exists only after the backend has received addCircle.
        t.waitForCommand("addCircle", 1);

        // The table held no circles before, so its only value is the new circle.
        JSONObject c = t.store.table("circles").values().iterator().next();
        final String circleId = c.getString("circleId");
        assertEquals("读书会", c.getString("circleName"));
        // The second radio button gives circleType "02".
        assertEquals("02", c.getString("circleType"));
        assertEquals("02", c.getString("circleSort"));
        assertEquals("http://img/cover1.png", c.getString("imageUrl"));
        // the new circle's topic list opens
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(CommunityTopicListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(circleId, list.getStringExtra("circleId"));

        // edit cover and name from the circle's settings
        final CircleDetailModel[] detail = new CircleDetailModel[1];
        // The detail is queried directly to build the settings screen's parameters.
        new QueryCircleDetail(new LoadDataListener() {
            public void onDataLoadSuccess(Object result) {
                detail[0] = (CircleDetailModel) result;
            }

            public void onDataLoadFail(int errorNo, String info) {
            }
        }, circleId, "T", "1").run();
        t.waitFor("circle detail", new Callable<Boolean>() {
            public Boolean call() {
                return detail[0] != null;
            }
        });
        // Editing from the settings screen assumes this user is the creator.
        assertEquals("Y", detail[0].getIsCreator());
        CommunityTopicListMoreSettingActivity s = t.start(CommunityTopicListMoreSettingActivity.class,
                CommunityTopicListMoreSettingActivity.initParam(detail[0]));
        StartSupport.tap(s.getWindow().getDecorView(), "读书会");
        Intent edit = shadowOf(s).getNextStartedActivity();
        CommunityEditCoverAndNameActivity e = org.robolectric.Robolectric.buildActivity(CommunityEditCoverAndNameActivity.class, edit).setup().get();
        ((EditText) e.findViewById(R.id.mcet_activity_community_edit_cover_and_name)).setText("读书会（新）");
        e.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        // Hands the edit screen's result to the settings screen as the framework would, since both
        // activities were built separately.
        shadowOf(s).receiveResult(edit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        // The name is stored only when the settings screen saves, through setCircleService.
        s.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        t.waitForCommand("setCircleService", 1);
        assertEquals("读书会（新）", t.store.table("circles").get(circleId).getString("circleName"));

        // ask for authentication
        CommunityAuthenticationActivity au = t.start(CommunityAuthenticationActivity.class,
                CommunityAuthenticationActivity.initParam(circleId));
        ((EditText) au.findViewById(R.id.et_activity_community_authen_and_report)).setText("我们是读书协会");
        au.findViewById(R.id.tf_common_top_banner_tv1).performClick();
        t.waitForCommand("sendApply", 1);
        assertEquals("我们是读书协会", t.store.table("authentications").get(circleId).getString("applyReason"));
        // The authentication screen closes itself once the application has been sent.
        assertTrue(au.isFinishing());
    }
}
