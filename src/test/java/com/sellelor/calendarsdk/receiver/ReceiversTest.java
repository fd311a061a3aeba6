package com.sellelor.calendarsdk.receiver;

import static com.sellelor.calendarsdk.CalendarTestSupport.app;
import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.mq.UCACClient;
import com.sellelor.calendarsdk.server.UCServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The system broadcasts the SDK listens to: connectivity changes and the heartbeat alarm. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private UCServer server;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        CalendarTestSupport.initSdk(server);
        MyApplication.getInstance().setUser(null);
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        waitFor(() -> server.isStreaming("u-1001") && UCACClient.getChannelState() == 2);
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    @Test
    public void losingTheNetworkClosesTheChannelAndRegainingItReopensIt() {
        ShadowConnectivityManager cm = shadowOf(app().getSystemService(ConnectivityManager.class));
        NetworkInfo wifi = app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> UCACClient.getChannelState() == 0);

        int streams = streamRequests();
        cm.setActiveNetworkInfo(wifi);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> UCACClient.getChannelState() == 2 && streamRequests() == streams + 1);
    }

    @Test
    public void theHeartbeatAlarmSendsAHeartbeat() {
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm heartbeat = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("com.sellelor.uc.action.heartbeat".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                heartbeat = alarm;
            }
        }
        assertEquals(300000L, heartbeat.interval);

        // the one sent on connecting has arrived
        waitFor(() -> server.getHeartbeats("u-1001") > 0);
        int before = server.getHeartbeats("u-1001");
        alarms.fireAlarm(heartbeat);
        waitFor(() -> server.getHeartbeats("u-1001") > before);
    }

    private int streamRequests() {
        int n = 0;
        for (String path : server.getRequests()) {
            n += path.equals("/stream") ? 1 : 0;
        }
        return n;
    }
}
