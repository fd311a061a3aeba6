package com.sellelor.calendarsdk.receiver;

import static com.sellelor.calendarsdk.CalendarTestSupport.app;
import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.mq.UCACClient;
import com.sellelor.calendarsdk.server.UCServer;
import com.sellelor.calendarsdk.thrift.AppId;
import com.sellelor.calendarsdk.thrift.ConfInviteMessageId;
import com.sellelor.calendarsdk.thrift.ConfMessageType;
import com.sellelor.calendarsdk.thrift.IQInviteContent;
import com.sellelor.calendarsdk.thrift.JID;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.thrift.UcMessageHead;
import com.sellelor.calendarsdk.util.BroadcastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The system broadcasts the SDK listens to: connectivity changes (no pushed message lost over a reconnect) and the heartbeat alarm. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private UCServer server;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        server.addUser("u-2002", "token-b", 2002, "bob@example.org", "Bob");
        CalendarTestSupport.initSdk(server);
        // Starts from no signed-in user, so the login below is the one that sets the user.
        MyApplication.getInstance().setUser(null);
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        // State 2 means connected; the network tests start from a live stream.
        waitFor(() -> server.isStreaming("u-1001") && UCACClient.getChannelState() == 2);
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    @Test
    public void losingTheNetworkClosesTheChannelAndRegainingItReopensItLosingNoMessage() throws Exception {
        ShadowConnectivityManager cm = shadowOf(app().getSystemService(ConnectivityManager.class));
        // Kept so the same network can be restored after the drop.
        NetworkInfo wifi = app().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // State 0 is the closed channel that follows the disconnect broadcast.
        waitFor(() -> UCACClient.getChannelState() == 0);

        // Counted before reconnecting: the reconnect must add exactly one /stream request, e.g. 1
        // becomes 2.
        int streams = streamRequests();
        cm.setActiveNetworkInfo(wifi);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> UCACClient.getChannelState() == 2 && streamRequests() == streams + 1);

        // every invitation the server pushes afterwards arrives (none is taken by the stream the drop left behind)
        Set<Long> announced = ConcurrentHashMap.newKeySet();
        BroadcastUtil.registerConferenceReceiver(app(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(((Conference) intent.getSerializableExtra("extra_conference")).eventID);
            }
        }, "");
        Set<Long> pushed = new HashSet<Long>();
        // One day ahead; each conference is an hour later than the last, e.g. i = 5 starts at
        // start + 18000.
        long start = System.currentTimeMillis() / 1000 + 86400;
        for (int i = 0; i < 6; i++) {
            long eventId = server.createConference("u-2002", "Sync+" + i, start + i * 3600, 30, "1001");
            pushed.add(eventId);
            // Seqs 100 to 105, one per invitation.
            UcMessageHead head = new UcMessageHead((short) 1, 100 + i, (short) AppId.AppMeeting.getValue(),
                    (byte) ConfMessageType.ConfInviteMsg.getValue(), (short) ConfInviteMessageId.IQInvite.getValue(),
                    (byte) 0, new JID(2002, 1, 0), new JID(1001, 1, 0), System.currentTimeMillis(), 0);
            IQInviteContent invite = new IQInviteContent();
            invite.setEventId(eventId);
            invite.setStartTime((int) (start + i * 3600));
            invite.setHostId(2002);
            invite.setIcalendar(server.icalendarOf(eventId));
            UcMessageBody body = new UcMessageBody();
            body.setConfInvite(invite);
            server.pushMessage("u-1001", UCServer.frame(head, body));
        }
        // Equality fails both on a lost invitation and on one that was not pushed.
        waitFor(() -> announced.equals(pushed));
    }

    @Test
    public void theHeartbeatAlarmSendsAHeartbeat() {
        ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm heartbeat = null;
        // If no alarm carries the heartbeat action, heartbeat stays null and the next line throws
        // a NullPointerException.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("com.sellelor.uc.action.heartbeat".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                heartbeat = alarm;
            }
        }
        // The alarm repeats every 300000 ms, which is 5 minutes.
        assertEquals(300000L, heartbeat.interval);

        // the one sent on connecting has arrived
        waitFor(() -> server.getHeartbeats("u-1001") > 0);
        int before = server.getHeartbeats("u-1001");
        // Delivers the alarm's saved intent, as the system would when it goes off.
        alarms.fireAlarm(heartbeat);
        waitFor(() -> server.getHeartbeats("u-1001") > before);
    }

    /**
     * Number of /stream requests the server has logged so far.
     */
    private int streamRequests() {
        int n = 0;
        for (String path : server.getRequests()) {
            n += path.equals("/stream") ? 1 : 0;
        }
        return n;
    }
}
