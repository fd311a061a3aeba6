/*
 * Checks topic search, the hot-topic list and the date browse screen against seeded store rows.
 * The first test seeds three themes in an open circle and one in a circle whose circleType is set
 * to 01. It then expects the keyword search to find one theme, the hot list to show three, and the
 * browse screen to show the seeded schedule's title, content and place. The second test stores an
 * expired access token before opening the browse screen and waits for the schedule's content to
 * appear anyway.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CommunityTopicSearchActivityTest {
    private CommunityTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new CommunityTestSupport();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /**
     * Reads the row count from the adapter of the screen's SwipeRecyclerView, so no layout pass is
     * needed.
     */
    private static int rows(android.app.Activity a, int id) {
        return ((SwipeRecyclerView) a.findViewById(id)).getRecyclerView().getAdapter().getItemCount();
    }

    @Test
    public void searchesTopicsListsTheHotOnesAndBrowsesADate() throws Exception {
        String circleId = t.circle("读书会", CommunityTestSupport.OTHER, CommunityTestSupport.ME);
        t.theme(circleId, CommunityTestSupport.OTHER, "周六读红楼梦");
        String popular = t.theme(circleId, CommunityTestSupport.OTHER, "三国人物谈");
        t.theme(circleId, CommunityTestSupport.OTHER, "跑步计划");
        // One thumb row for the second theme. Its key joins thumbType, theme id and custId.
        t.store.table("thumbs").put("01/" + popular + "/" + CommunityTestSupport.OTHER, new JSONObject()
                .put("custId", CommunityTestSupport.OTHER).put("thumbType", "01").put("thumbObj", popular));
        // a private circle's topics are not among the hot ones
        String secret = t.circle("私密圈", CommunityTestSupport.OTHER);
        t.store.table("circles").get(secret).put("circleType", "01");
        t.theme(secret, CommunityTestSupport.OTHER, "内部讨论");

        // search the circle's topics by keyword
        CommunityTopicSearchActivity s = t.start(CommunityTopicSearchActivity.class,
                CommunityTopicSearchActivity.initParam(circleId, "读书会", "N"));
        EditText box = (EditText) s.findViewById(R.id.mcet_activity_community_search);
        // Of the open circle's three themes only 周六读红楼梦 contains 读, so the search should return
        // exactly one row.
        box.setText("读");
        box.requestFocus();
        Shadows.shadowOf(s).setCurrentFocus(box);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        t.waitForCommand("queryTheme", 1);
        assertEquals(1, rows(s, R.id.xrcv_acitivity_community_search));

        // the hot themes: those of the open circles only
        CommunityHotThemeActivity h = t.start(CommunityHotThemeActivity.class, null);
        // This is the second queryTheme call of the test, because the keyword search made the
        // first.
        t.waitForCommand("queryTheme", 2);
        // Three rows means the open circle's themes only. The theme in the circle set to
        // circleType 01 is left out.
        assertEquals(3, rows(h, R.id.comment_recycleView));

        // browse a date
        t.store.table("schedules").put("s1", new JSONObject().put("scheduleId", "s1").put("circleId", circleId)
                .put("name", "读书会").put("content", "带上书").put("startDt", "20261219100000").put("locationName", "图书馆")
                .put("members", new JSONArray()));
        CommunityTopicDateBrowseActivity d = t.start(CommunityTopicDateBrowseActivity.class,
                CommunityTopicDateBrowseActivity.initParam("s1"));
        t.waitForCommand("queryScheduleDetail", 1);
        assertEquals("读书会", ((TextView) d.findViewById(R.id.tv_activity_community_topic_date_browse_title)).getText().toString());
        assertEquals("带上书", ((TextView) d.findViewById(R.id.tv_activity_community_topic_date_browse_content)).getText().toString());
        assertEquals("图书馆", ((TextView) d.findViewById(R.id.tv_activity_community_topic_date_browse_location)).getText().toString());
    }

    @Test
    public void browsesADateAfterTheSessionExpired() throws Exception {
        String circleId = t.circle("读书会", CommunityTestSupport.OTHER, CommunityTestSupport.ME);
        t.store.table("schedules").put("s1", new JSONObject().put("scheduleId", "s1").put("circleId", circleId)
                .put("name", "读书会").put("content", "带上书").put("startDt", "20261219100000").put("locationName", "图书馆")
                .put("members", new JSONArray()));
        // The stored access token is replaced before the screen starts, so its first request
        // carries the value expired.
        AccountInfo.getInstance().setString(AccountInfo.KEY_USER_ACCESSTOKEN, "expired");
        final CommunityTopicDateBrowseActivity d = t.start(CommunityTopicDateBrowseActivity.class,
                CommunityTopicDateBrowseActivity.initParam("s1"));
        // The test checks only that the content finally appears, not how many commands it took to
        // get there.
        t.waitFor("the date's content", new Callable<Boolean>() {
            public Boolean call() {
                return "带上书".equals(((TextView) d.findViewById(R.id.tv_activity_community_topic_date_browse_content)).getText().toString());
            }
        });
    }
}
