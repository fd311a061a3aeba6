/*
 * Runs MyCommonDateActivity against a local BackendServer seeded with one user, one circle, two of
 * the circle's schedules and a phone conference, all dated today. The activity opens in one of two
 * modes through initParam: the user's own dates, or a circle's dates with a switch to the user's
 * own. Each list loads asynchronously, so the test polls the adapter before reading any rows. A
 * last test builds the calendar widget as a layout would, then measures, lays out and draws it and
 * feeds it a tap.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.common.AccountInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** My dates of today: a circle's date I joined and my phone conference, from the backend; a circle's dates switch to mine. */
@RunWith(RobolectricTestRunner.class)
public class MyCommonDateTest {

    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        // Today's date as eight digits, so the seeded dates fall on the day the activity lists.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Seeding holds the store's lock, so no other code locking the same store sees it half
        // filled.
        synchronized (server.store()) {
            StartSupport.addUser(server, "1001", "13800000001", "张三");
            server.store().table("circles").put("c1", new JSONObject().put("circleId", "c1").put("circleName", "读书会"));
            // startDt is the date followed by hhmmss, so 093000 means 09:30.
            server.store().table("schedules").put("s1", new JSONObject().put("scheduleId", "s1").put("circleId", "c1")
                    .put("name", "读书分享").put("startDt", today + "093000").put("members", new JSONArray().put("1001")));
            // Same circle, but only user 1002 is a member, so this schedule is among the circle's
            // dates and not among user 1001's own.
            server.store().table("schedules").put("s2", new JSONObject().put("scheduleId", "s2").put("circleId", "c1")
                    .put("name", "别人的").put("startDt", today + "100000").put("members", new JSONArray().put("1002")));
            // startTime here holds only hhmm, so 1430 means 14:30.
            server.store().table("teleLogs").put("7", new JSONObject().put("custId", "1001").put("eventId", "7")
                    .put("title", "周会").put("startTime", today + "1430").put("eventStat", "U"));
            JSONObject s = server.store().openSession("1001");
            // Stores the user id and the session's short token where the app reads its
            // credentials, so its requests go out as user 1001.
            AccountInfo.getInstance().setStrings("DangDai_CloudCol_userId", "1001", "DangDai_CloudCol_accessToken", s.getString("shortToken"));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myDatesOfTodayAreListed() throws Exception {
        // false with an empty circle id opens the user's own dates.
        MyCommonDateActivity a = Robolectric.buildActivity(MyCommonDateActivity.class,
                new android.content.Intent().putExtras(MyCommonDateActivity.initParam(false, ""))).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.lv_activity_calendarmode);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // s1 and the conference are listed; s2 is left out because user 1001 is not one of its
        // members.
        assertEquals(2, list.getAdapter().getCount());
        View date = list.getAdapter().getView(0, null, list);
        // 093000 is shown as 09:30.
        assertEquals("09:30", text(date, R.id.tv_item_common_date_list_time));
        assertEquals("读书分享", text(date, R.id.tv_item_common_date_list_title));
        assertEquals("读书会", text(date, R.id.tv_item_common_date_list_type));
        View conference = list.getAdapter().getView(1, null, list);
        assertEquals("周会", text(conference, R.id.tv_item_common_date_list_title));
        // The conference row shows a fixed type label where a date row shows its circle's name.
        assertEquals("会议", text(conference, R.id.tv_item_common_date_list_type));
        // my own dates show no switch between circle and own dates
        assertFalse(StartSupport.onScreen(a.findViewById(R.id.tv_common_top_banner_switch1)));

        // a circle's dates: a tap on "我的日程" switches to mine, with my conference
        MyCommonDateActivity c = Robolectric.buildActivity(MyCommonDateActivity.class,
                new android.content.Intent().putExtras(MyCommonDateActivity.initParam(true, "c1"))).setup().get();
        final ListView dates = (ListView) c.findViewById(R.id.lv_activity_calendarmode);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The circle's view lists its two schedules, s1 and s2.
                return dates.getAdapter().getCount() == 2;
            }
        });
        StartSupport.tap(c.getWindow().getDecorView(), "我的日程");
        // The count is 2 both before and after the switch, so the wait also checks that row 1 is
        // now the conference.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dates.getAdapter().getCount() == 2
                        && "周会".equals(text(dates.getAdapter().getView(1, null, dates), R.id.tv_item_common_date_list_title));
            }
        });
    }

    @Test
    public void aCalendarFromALayoutDrawsItsMonthAndTakesATapOnADay() throws Exception {
        // Built through the two-argument constructor that layout inflation uses, with an empty
        // attribute set.
        com.teldanix.ddcloud.business.widget.calendar.CalendarView v = new com.teldanix.ddcloud.business.widget.calendar.CalendarView(
                org.robolectric.RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // An exact 700 by 600 size means measuring, layout and drawing all happen at one known
        // size.
        v.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 700, 600);
        v.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(700, 600, android.graphics.Bitmap.Config.ARGB_8888)));
        // Down and then up at (350, 250), the horizontal middle, make a tap on a day. The test has
        // no assertions and passes as long as drawing and the tap don't throw.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 350, 250, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 350, 250, 0));
    }
}
