package com.cydelix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.cydelix.sdk.ConferenceReq;
import com.cydelix.tangmeeting.bean.CmdlineBean;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.GNetTangService;
import com.tang.gnettangsdk.GNetTangSessionType;
import com.tang.gnettangsdk.IGNetTangBaseSession;
import com.tang.gnettangsdk.IGNetTangConference;
import com.tang.gnettangsdk.IGNetTangConferenceSink;
import com.tang.gnettangsdk.IGNetTangDesktopSession;
import com.tang.gnettangsdk.IGNetTangUser;
import com.tang.gnettangsdk.IGNetTangVideoSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared steps of the meeting tests: the looper, a joined meeting screen, and a second device in the room. */
public final class MeetingTestSupport {

    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted by default, so a VoIP join goes straight to the meeting. Tests
        // that need the permission screen deny it after calling this.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TangSdkApp.initSdk(app);
        return app;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds (HTTP answers arrive on other threads). */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // The limit is 10 seconds of clock time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs whatever other threads have posted to the main looper, and the sleep gives
            // those threads time to answer.
            idle();
            Thread.sleep(10);
        }
    }

    /** Opens the meeting screen on the command line a join would have got from the server. */
    public static ActivityController<MeetingActivity> startMeeting(String confId, String userId, int audioType) {
        return startMeeting(confId, userId, new Intent(app(), MeetingActivity.class).putExtra("audioType", audioType));
    }

    public static ActivityController<MeetingActivity> startMeeting(String confId, String userId, Intent intent) {
        // The command line is made of "/key:value" pairs. userName is set to userId, and the title
        // is fixed to "Weekly".
        String cmdline = "/confId:" + confId + "/userId:" + userId + "/userName:" + userId + "/title:Weekly";
        ConferenceContext.getInstance().setConfCallStringData(cmdline);
        Map<String, String> keys = new HashMap<String, String>();
        keys.put("confId", confId);
        keys.put("userId", userId);
        keys.put("userName", userId);
        keys.put("title", "Weekly");
        // Both the raw string and the parsed keys are set, as a join leaves them, before the
        // screen is created.
        CmdlineBean.updateCmdLine(keys, new ConferenceReq());
        // setup() runs the activity through create, start and resume.
        ActivityController<MeetingActivity> controller = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Taps a user of the meeting's list, as the user does to show or hide that user's video. */
    public static void tapUser(MeetingActivity meeting, int position) {
        ListView users = (ListView) meeting.findViewById(com.cydelix.tangmeeting.R.id.meeting_user_list);
        // The view is made fresh from the adapter, and the position also serves as the item id.
        users.performItemClick(users.getAdapter().getView(position, null, users), position, position);
        // This advances the main looper by 200 ms, so that delayed posts caused by the tap run.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Another participant's device, joined to the same conference of the stand-in server. */
    public static final class RemoteDevice extends IGNetTangConferenceSink {
        private final GNetTangService mService = new GNetTangService();
        private final IGNetTangConference mConf;

        public RemoteDevice(String confId, String userId) {
            // The device is its own sink; it only drives the conference, so its callbacks are left
            // empty.
            mConf = mService.createGNetTangConference("/confId:" + confId + "/userId:" + userId, this);
            mConf.joinConf();
            idle();
        }

        public void startVideo() {
            IGNetTangVideoSession video = (IGNetTangVideoSession) mConf.getSession(
                    mConf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_VIDEO));
            // The video is shared as this device's own user.
            video.startShare(mConf.getMyself().getUserID(), 0, 360, 640);
            idle();
        }

        public IGNetTangDesktopSession desktop() {
            // Each call creates a new desktop session.
            return (IGNetTangDesktopSession) mConf.getSession(mConf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP));
        }

        public void leave() {
            mConf.leaveConf();
            // The device leaves the conference before it is deleted.
            mService.deleteGNetTangConference(mConf);
            idle();
        }

        @Override public void onSessionErrorHandle(CGNetTangSessionErrorInfo info) { }
        @Override public void onConfJoined(int nEvent) { }
        @Override public void onConfLeft(int nEvent) { }
        @Override public void onConfEnded(int nEvent) { }
        @Override public void onConfReconnected(int nEvent) { }
        @Override public void onSessionCreated(GNetTangSessionType type, IGNetTangBaseSession session, int nEvent) { }
        @Override public void onSessionClosed(GNetTangSessionType type, int sessionID) { }
        @Override public void onConfPropertyChanged(String name, CGNetTangVariant o, CGNetTangVariant n) { }
        @Override public void onUserAdded(IGNetTangUser user) { }
        @Override public void onUserRemoved(IGNetTangUser user) { }
        @Override public void onUserPropertyChanged(String name, CGNetTangVariant o, CGNetTangVariant n, IGNetTangUser user) { }
    }
}
