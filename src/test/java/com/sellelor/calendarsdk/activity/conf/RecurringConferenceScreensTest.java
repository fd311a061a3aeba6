/*
 * Drives the conference-creation screen through its repeat-rule and end-date sub-screens under
 * Robolectric, against a local UCServer. It then checks the JSON the server received and, for the
 * weekly rule, the occurrences synced back into the local database. Each sub-screen is started for
 * a result from the screen before it. opened records that request's intent in the shared field
 * started, and handBack replays the finished screen's result against it, so every handBack must
 * come after the opened call for the same screen. setUp gives each test a fresh server and a
 * logged-in user.
 */
package com.sellelor.calendarsdk.activity.conf;

import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ConfCalendarMgr;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.server.UCServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Scheduling a recurring conference with an end date through the repeat screens, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class RecurringConferenceScreensTest {
    private UCServer server;
    /**
     * Intent of the last screen started for a result. handBack passes it to receiveResult, so it
     * must name the request whose result is being returned.
     */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-ok", 1001, "alice@example.org", "Alice");
        CalendarTestSupport.initSdk(server);
        // Clears any user left in the application singleton before logging in again.
        MyApplication.getInstance().setUser(null);
        CalendarTestSupport.login("u-1001", "token-ok");
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    private AddConferenceActivity open() {
        // createConference starts the add screen through the application. The started intent is
        // taken from the application's shadow and used to build the activity.
        UCCalendarClient.createConference(CalendarTestSupport.app(), new ArrayList<String>());
        Intent intent = Shadows.shadowOf(CalendarTestSupport.app()).getNextStartedActivity();
        AddConferenceActivity activity = Robolectric.buildActivity(AddConferenceActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.add_conf_subject_et)).setText("Standup");
        // the advanced settings' bar shows the repeat rows
        CalendarTestSupport.tap(activity.getWindow().getDecorView(), "高级设置");
        return activity;
    }

    /** Taps a row of {@code from} by its word, opens the screen it starts and returns it. */
    private <T extends Activity> T follow(Activity from, String word, Class<T> type) {
        CalendarTestSupport.tap(from.getWindow().getDecorView(), word);
        return opened(from, type);
    }

    private <T extends Activity> T opened(Activity from, Class<T> type) {
        started = Shadows.shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands the result of the finished {@code screen} back to {@code to}, as the framework does. */
    private void handBack(Activity to, Activity screen) {
        ShadowActivity shadow = Shadows.shadowOf(screen);
        // A screen that finished without RESULT_OK fails here rather than handing back an empty
        // result.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Shadows.shadowOf(to).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Picks an end date three weeks ahead on the end-date screen and returns its end in seconds. */
    private long chooseEndDate(AddConferenceActivity add) {
        RepeatEndDateActivity endScreen = follow(add, add.getString(R.string.add_conference_not_repeat_end_date), RepeatEndDateActivity.class);
        CalendarTestSupport.tap(endScreen.getWindow().getDecorView(), endScreen.getString(R.string.add_conference_repeat_end_date));
        // Tapping the end-date row shows a DatePickerDialog, and the latest dialog shown is that
        // picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 21);
        picker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        // The positive button fires the date-set listener. Idling the main looper then runs
        // whatever that listener posted before the back button returns.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        endScreen.findViewById(R.id.common_back_btn).performClick();
        handBack(add, endScreen);
        // The expected value is the chosen day at 23:59:59 local time. The milliseconds left over
        // from getInstance are dropped by the integer division, e.g. 1700000000999 ms gives
        // 1700000000.
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        return end.getTimeInMillis() / 1000;
    }

    private JSONObject complete(AddConferenceActivity add) throws Exception {
        add.findViewById(R.id.common_complete_btn).performClick();
        // The create reaches the server off the test thread, so the first wait is for the stored
        // conference to appear.
        waitFor(() -> !server.getConferences().isEmpty());
        // the screen closes on the server's answer; a later test must not meet that answer
        waitFor(add::isFinishing);
        // A fresh server per test holds only this conference, so the first value is it.
        return server.getConferences().values().iterator().next();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void weeklyRuleAndEndDateReachTheServer() throws Exception {
        AddConferenceActivity add = open();
        CycleRoleActivity cycle = follow(add, add.getString(R.string.add_conference_default_peroid_property), CycleRoleActivity.class);
        CalendarTestSupport.tap(cycle.getWindow().getDecorView(), cycle.getString(R.string.conf_cycle_select_weekly));
        handBack(add, cycle);
        long end = chooseEndDate(add);

        JSONObject conf = complete(add);
        assertEquals("weekly", new JSONObject(conf.getString("cycleRole")).getString("frequency"));
        assertEquals(end, conf.getLong("repeatEndDate"));

        // the server answers the series: synced back, it repeats weekly up to the end date
        long start = conf.getLong("startTime");
        // Syncing a window one day wider than the series on each side pulls every generated
        // occurrence into the local database before it is queried.
        ConfCalendarMgr.getInstance().loadEventIds(start - 86400, end + 86400, 0);
        List<Conference> occurrences = (List<Conference>) ConfCalendarMgr.getInstance()
                .queryConferenceListFromDB(1001, start - 60, end + 86400, 12, true, 0).body;
        // One occurrence per whole week between start and end, plus the first. A gap of 21.5 days
        // holds 3 whole weeks of 604800 seconds, so 4 occurrences are expected.
        assertEquals(1 + (end - start) / (7 * 86400), occurrences.size());
    }

    @Test
    public void customRuleAndEndDateReachTheServer() throws Exception {
        AddConferenceActivity add = open();
        CycleRoleActivity cycle = follow(add, add.getString(R.string.add_conference_default_peroid_property), CycleRoleActivity.class);
        // follow below overwrites started with the custom screen's request. This keeps the request
        // to the cycle screen for the second handBack.
        Intent toCycle = started;
        CustomerSettingCycleRoleActivity custom = follow(cycle, cycle.getString(R.string.conf_customer_cycle_role_title), CustomerSettingCycleRoleActivity.class);
        custom.findViewById(R.id.select_cycle_weekly_tv).performClick(); // Monday comes checked
        GridView week = (GridView) custom.findViewById(R.id.select_week_gv);
        // Position 2 of the week grid is clicked with its own cell view, as a touch on that cell
        // would be. The rule then must list Monday and Wednesday.
        week.performItemClick(week.getAdapter().getView(2, null, week), 2, 2); // and Wednesday
        custom.findViewById(R.id.common_option_tv).performClick();
        handBack(cycle, custom);
        // Leaving the cycle screen by its back button is what sets its result for the add screen.
        cycle.findViewById(R.id.common_back_btn).performClick();
        started = toCycle;
        handBack(add, cycle);
        long end = chooseEndDate(add);

        JSONObject rule = new JSONObject(complete(add).getString("cycleRole"));
        assertEquals("weekly", rule.getString("frequency"));
        assertEquals("MO,WE", rule.getString("byday"));
        // Read from the server's store, where the single stored conference must carry the end date
        // picked on the screen.
        assertEquals(end, server.getConferences().values().iterator().next().getLong("repeatEndDate"));
    }
}
