package com.cydelix.sdk;

import static com.cydelix.MeetingTestSupport.app;
import static com.cydelix.MeetingTestSupport.idle;
import static com.cydelix.MeetingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydelix.server.TangMeetingServer;
import com.cydelix.tangmeeting.common.Constants;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.entity.CallState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TangInterfaceTest {
    private final TangMeetingServer mServer = new TangMeetingServer();
    private TangMeetingServer.Room mRoom;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer.start();
        mRoom = mServer.addConference("123456", "Weekly");
        mApp = app();
        // The environment is chosen first, and the base URL is then stored to point at the local
        // server.
        TangInterface.initEnvironment(TangInterface.Environment.ONLINE);
        SharedUtils.put(mApp, Constants.KEY_BASE_URL, mServer.baseUrl());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void joinsTheMeetingAndLeavesItTellingEachChange() throws Exception {
        final List<TangInterface.MeetingStatus> statuses = new ArrayList<TangInterface.MeetingStatus>();
        TangInterface.setMeetingStatusListener(resp -> statuses.add(resp.getData()));
        final List<BaseResp<String>> joined = new ArrayList<BaseResp<String>>();
        TangInterface.joinConference(mApp, new ConferenceReq("", "Alice", "123456"), joined::add);
        // The join answer arrives from an HTTP thread, so the test waits for it.
        waitFor(() -> !joined.isEmpty());
        // The message is shown if the assertion fails.
        assertTrue(joined.get(0).getMsg(), joined.get(0).isSuccess());

        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("audioType", -1));
        // Robolectric only records started activities, so the meeting screen is built from the
        // recorded intent.
        ActivityController<MeetingActivity> meeting = Robolectric.buildActivity(MeetingActivity.class, started).setup();
        idle();
        assertEquals(CallState.CallState_Calling, TangSDKInstance.getInstance().getCallState());
        assertTrue(TangInterface.isConferenceCreated());

        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Dropping the network and sending the broadcast should report OFFLINE.
        shadowOf(cm).setActiveNetworkInfo(null);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // After the network is restored, the looper is advanced 5 seconds so the reconnect can
        // report RE_ONLINE.
        shadowOf(cm).setActiveNetworkInfo(network);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        TangInterface.exitConference();
        idle();
        // Each change must be reported exactly once, in this order.
        assertEquals(Arrays.asList(TangInterface.MeetingStatus.OFFLINE, TangInterface.MeetingStatus.RE_ONLINE,
                TangInterface.MeetingStatus.LEAVE), statuses);
        assertTrue(meeting.get().isFinishing());
        assertFalse(TangInterface.isConferenceCreated());
    }

    @Test
    public void unknownConferenceFailsWithTheServersCode() throws Exception {
        final List<BaseResp<String>> joined = new ArrayList<BaseResp<String>>();
        TangInterface.joinConference(mApp, new ConferenceReq("", "Alice", "999"), joined::add);
        waitFor(() -> !joined.isEmpty());
        assertFalse(joined.get(0).isSuccess());
        assertEquals(TangMeetingServer.ERROR_NO_CONFERENCE, joined.get(0).getCode());
    }

    @Test
    public void preferredVoiceOutsideTheAllowedTypesIsRefused() throws Exception {
        final List<BaseResp<String>> results = new ArrayList<BaseResp<String>>();
        ConferenceReq req = new ConferenceReq("", "Alice", "123456");
        req.setAllowUserChooseVoiceType(AllowUserChooseVoiceType.AllowUserChooseVoiceType_PSTN);
        TangInterface.joinConference(mApp, req, results::add);
        // There is no wait here: a voice type outside the allowed ones is refused at once, before
        // any request is sent.
        assertEquals(Constants.ErrorCodeConstants.ERROR_SET_USER_CHOOSE_VOICE_TYPE, results.get(0).getCode());

        // The room now allows only VoIP, so a preferred PSTN is refused after the server answers,
        // which is why the test waits.
        mRoom.voiceType = AllowUserChooseVoiceType.AllowUserChooseVoiceType_VOIP.getValue();
        req = new ConferenceReq("", "Alice", "123456");
        req.setPreferredVoiceType(PreferredVoiceType.PSTN);
        TangInterface.joinConference(mApp, req, results::add);
        waitFor(() -> results.size() == 2);
        assertEquals(Constants.ErrorCodeConstants.ERROR_SET_USER_CHOOSE_VOICE_TYPE, results.get(1).getCode());
        // Neither refusal may open the meeting screen.
        assertEquals(null, shadowOf(mApp).getNextStartedActivity());
    }
}
