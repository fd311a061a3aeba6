/*
 * Exercises the message-queue client end to end against a local UCServer, plus the builders and
 * parsers the queue uses. Each test starts with Alice logged in and the queue stream open on both
 * sides. Inbound tests frame a Thrift head and body with UCServer.frame and push them to Alice.
 * They then poll for the effect in a broadcast, in the conference database or in TripRemindMgr.
 * Outbound tests send through MessageDeliver and read what the server recorded, while the
 * remaining tests call MessageBuilder and OrganizationContentParser on hand-made Message objects
 * with no network involved.
 */
package com.sellelor.calendarsdk.mq;

import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ConfCalendarMgr;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.mq.msgparser.OrganizationContentParser;
import com.sellelor.calendarsdk.mq.msgsender.MessageBuilder;
import com.sellelor.calendarsdk.mq.msgsender.MessageDeliver;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.msgmgr.MessageHelper;
import com.sellelor.calendarsdk.server.UCServer;
import com.sellelor.calendarsdk.thrift.AckMessageID;
import com.sellelor.calendarsdk.thrift.AppId;
import com.sellelor.calendarsdk.thrift.ChatMessageType;
import com.sellelor.calendarsdk.thrift.ConfInviteMessageId;
import com.sellelor.calendarsdk.thrift.ConfMessageType;
import com.sellelor.calendarsdk.thrift.DeptTransferConfirmContent;
import com.sellelor.calendarsdk.thrift.EmployeeEntryConfirmContent;
import com.sellelor.calendarsdk.thrift.EmployeeLeaveConfirmContent;
import com.sellelor.calendarsdk.thrift.IQInviteContent;
import com.sellelor.calendarsdk.thrift.JID;
import com.sellelor.calendarsdk.thrift.OrganizeProtoMessageId;
import com.sellelor.calendarsdk.thrift.OrganizeProtoMessageType;
import com.sellelor.calendarsdk.thrift.PresenceType;
import com.sellelor.calendarsdk.thrift.SessionType;
import com.sellelor.calendarsdk.thrift.SyncMessageId;
import com.sellelor.calendarsdk.thrift.SyncMessageType;
import com.sellelor.calendarsdk.thrift.TripPlace;
import com.sellelor.calendarsdk.thrift.TripRemindContent;
import com.sellelor.calendarsdk.entity.TripRemindInfo;
import com.sellelor.calendarsdk.entity.TripRemindMgr;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.thrift.UcMessageHead;
import com.sellelor.calendarsdk.util.BroadcastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The message queue: a conference invitation pushed by the server, messages sent and acknowledged, heartbeats. */
@RunWith(RobolectricTestRunner.class)
public class UCACClientTest {
    private UCServer server;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        server.addUser("u-2002", "token-b", 2002, "bob@example.org", "Bob");
        CalendarTestSupport.initSdk(server);
        MyApplication.getInstance().setUser(null);
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
        // the server sees the stream before the client marks its channel connected
        waitFor(() -> server.isStreaming("u-1001") && UCACClient.getChannelState() == 2);
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    @Test
    public void invitationFromTheQueueIsStoredAndAnnounced() throws Exception {
        // Three days ahead, in seconds: the current time in seconds plus 3 * 86400 = 259200.
        long start = System.currentTimeMillis() / 1000 + 3 * 86400;
        // Bob creates the conference with Alice's id in the last argument. The '+' in the name is
        // expected to come back as a space in the stored conference.
        long eventId = server.createConference("u-2002", "Quarterly+plan", start, 45, "1001");
        // The receiver's callback and the test's polling share the result through this reference.
        final AtomicReference<Conference> announced = new AtomicReference<Conference>();
        // subscribed as the conference screens do, by event id
        BroadcastUtil.registerConferenceReceiver(CalendarTestSupport.app(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is subscribed by event id, so it may get other actions too; only
                // the invite action records a conference.
                if ("com.sellelor.uc.action.confInvite".equals(intent.getAction())) {
                    announced.set((Conference) intent.getSerializableExtra("extra_conference"));
                }
            }
        }, String.valueOf(eventId));

        // A meeting-app IQ invite head from Bob to Alice.
        UcMessageHead head = new UcMessageHead((short) 1, 77, (short) AppId.AppMeeting.getValue(),
                (byte) ConfMessageType.ConfInviteMsg.getValue(), (short) ConfInviteMessageId.IQInvite.getValue(),
                (byte) 0, new JID(2002, 1, 0), new JID(1001, 1, 0), System.currentTimeMillis(), 0);
        IQInviteContent invite = new IQInviteContent();
        invite.setEventId(eventId);
        invite.setStartTime((int) start);
        invite.setHostId(2002);
        invite.setIsRecurrent((byte) 0);
        // The invite carries the iCalendar text the server holds for the event.
        invite.setIcalendar(server.icalendarOf(eventId));
        UcMessageBody body = new UcMessageBody();
        body.setConfInvite(invite);
        server.pushMessage("u-1001", UCServer.frame(head, body));

        waitFor(() -> announced.get() != null);
        assertEquals(eventId, announced.get().eventID);
        // Looks up Alice's conferences in a window of 60 seconds on either side of the start, so
        // only this conference should match.
        ReturnMessage rm = ConfCalendarMgr.getInstance().queryConferenceListFromDB(1001, start - 60, start + 60, 12, true, 0);
        List<Conference> stored = (List<Conference>) rm.body;
        assertEquals(1, stored.size());
        assertEquals("Quarterly plan", stored.get(0).confName);
    }

    @Test
    public void sentMessagesReachTheServerAndHeartbeatsAreCounted() {
        // The test expects this presence change to be the first message the server records, so it
        // checks index 0 for the presence app id.
        MessageDeliver.sendStatusMessage(PresenceType.Away, "");
        waitFor(() -> !server.getSentMessages("u-1001").isEmpty());
        assertEquals(AppId.AppPresence.getValue(), server.getSentMessages("u-1001").get(0).appid);

        // Captured before sending, so the wait checks for a rise rather than a fixed count; the
        // lambda can use it because it is effectively final.
        int before = server.getHeartbeats("u-1001");
        MessageDeliver.sendHeatMessage();
        waitFor(() -> server.getHeartbeats("u-1001") > before);
    }

    @Test
    public void readAcksTellDiscussionsFromGroups() {
        // Discussion chats and group chats must map to different session types in the read ack.
        assertEquals(SessionType.DiscussionChat.getValue(), readAckSessionType(ChatMessageType.DiscussionChat));
        assertEquals(SessionType.GroupChat.getValue(), readAckSessionType(ChatMessageType.GroupChat));
    }

    /**
     * Builds a chat message of the given chat type from Bob to user 3003 and returns the session
     * type that MessageBuilder puts in its read-ack body.
     */
    private static int readAckSessionType(ChatMessageType chatType) {
        Message msg = new Message();
        msg.appid = (short) AppId.AppChat.getValue();
        msg.protocoltype = (byte) chatType.getValue();
        msg.from = new JID(2002, 1, 0);
        msg.to = new JID(3003, 1, 0);
        return MessageBuilder.buildAckBody(msg, AckMessageID.AckRead).ackRead.sessionType;
    }

    /** A reject shares its confirm's content; the organisation session still words it as a reject. */
    @Test
    public void organizationRejectsAreNotWordedAsConfirms() {
        // All three contents are set on one body, so whichever protocol id is parsed finds its
        // content there.
        UcMessageBody body = new UcMessageBody();
        body.setEntryConfirm(new EmployeeEntryConfirmContent("Bob"));
        body.setLeaveConfirm(new EmployeeLeaveConfirmContent("Bob"));
        body.setDeptConfirm(new DeptTransferConfirmContent("Bob"));
        assertEquals("Bob的入职已确认", organizeDesc(OrganizeProtoMessageId.EmployeeEntryConfirm, body));
        // The reject ids reuse the confirm contents, yet each must produce its own reject wording.
        assertEquals("Bob的入职未通过", organizeDesc(OrganizeProtoMessageId.EmployeeEntryReject, body));
        assertEquals("Bob的离职未通过", organizeDesc(OrganizeProtoMessageId.EmployeeLeaveReject, body));
        assertEquals("Bob的调岗未通过", organizeDesc(OrganizeProtoMessageId.DeptTransferReject, body));
    }

    /**
     * Parses the body into the message by its organisation protocol id, then asks MessageHelper
     * for the text shown for that message.
     */
    private static String organizeDesc(OrganizeProtoMessageId id, UcMessageBody body) {
        Message msg = new Message();
        msg.protocoltype = (byte) OrganizeProtoMessageType.OrganizeType.getValue();
        msg.protocolid = (short) id.getValue();
        OrganizationContentParser.getInstance().parseContent(msg, body);
        return MessageHelper.getOrganizeMsgDesc(CalendarTestSupport.app(), msg);
    }

    @Test
    public void tripReminderFromTheQueueIsKept() throws Exception {
        // A sync-app trip reminder from user id 0 to Alice.
        UcMessageHead head = new UcMessageHead((short) 1, 78, (short) AppId.AppSync.getValue(),
                (byte) SyncMessageType.TripRemindType.getValue(), (short) SyncMessageId.TripRemindNotify.getValue(),
                (byte) 0, new JID(0, 1, 0), new JID(1001, 1, 0), System.currentTimeMillis(), 0);
        TripRemindContent remind = new TripRemindContent();
        remind.setEventId(4242);
        remind.setType(1);
        remind.setOrigin(new TripPlace("Office", 31.2, 121.4));
        remind.setDest(new TripPlace("Harbour Hall", 31.24, 121.49));
        remind.setDuration(1500);
        UcMessageBody body = new UcMessageBody();
        body.setTripRemindNotify(remind);
        server.pushMessage("u-1001", UCServer.frame(head, body));

        // The reminder arrives asynchronously, so the test polls the manager for event 4242.
        waitFor(() -> TripRemindMgr.getInstance().getRemindInfo(4242) != null);
        TripRemindInfo info = TripRemindMgr.getInstance().getRemindInfo(4242);
        // The destination's place name becomes destDesc, and the duration is kept exactly as sent.
        assertEquals("Harbour Hall", info.destDesc);
        assertEquals(1500, info.duration);
    }
}
