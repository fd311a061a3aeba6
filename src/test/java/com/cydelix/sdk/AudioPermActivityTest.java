package com.cydelix.sdk;

import static com.cydelix.MeetingTestSupport.app;
import static com.cydelix.MeetingTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cydelix.server.TangMeetingServer;
import com.cydelix.tangmeeting.common.Constants;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.util.SharedUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioPermActivityTest {
    private final TangMeetingServer mServer = new TangMeetingServer();
    private Application mApp;
    private final List<BaseResp<String>> mResults = new ArrayList<BaseResp<String>>();

    @Before
    public void setUp() throws Exception {
        AudioPermActivity.permCallbak = null; // a screen of the previous test may still hold its caller
        mServer.start();
        mServer.addConference("777", "Perm");
        mApp = app();
        // The permission is denied after app(), which grants it, so the join has to ask for it.
        shadowOf(mApp).denyPermissions(Manifest.permission.RECORD_AUDIO);
        SharedUtils.put(mApp, Constants.KEY_BASE_URL, mServer.baseUrl());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Joins with VoIP but no microphone permission: the permission screen comes up and gets the answer. */
    private AudioPermActivity joinAndAnswer(int answer) throws Exception {
        TangInterface.joinConference(mApp, new ConferenceReq("", "Alice", "777"), mResults::add);
        // permCallbak being set shows that the permission screen was started.
        waitFor(() -> AudioPermActivity.permCallbak != null);
        Intent asked = shadowOf(mApp).getNextStartedActivity();
        // Robolectric only records started activities, so the screen is built from the recorded
        // intent.
        AudioPermActivity perm = Robolectric.buildActivity(AudioPermActivity.class, asked).setup().get();
        assertEquals(11, shadowOf(perm).getLastRequestedPermission().requestCode);
        // No dialog is shown under Robolectric, so the answer is handed straight to the screen.
        perm.onRequestPermissionsResult(11, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{answer});
        // The screen closes after any answer.
        assertTrue(perm.isFinishing());
        return perm;
    }

    @Test
    public void grantedStartsTheMeetingWithVoip() throws Exception {
        AudioPermActivity perm = joinAndAnswer(PackageManager.PERMISSION_GRANTED);
        Intent meeting = shadowOf(perm).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals(1, meeting.getIntExtra("audioType", -1));
        assertTrue(mResults.get(0).isSuccess());
    }

    @Test
    public void refusedFailsAndIsNotAskedAgain() throws Exception {
        AudioPermActivity perm = joinAndAnswer(PackageManager.PERMISSION_DENIED);
        // This drains every recorded start. None may name a component, so the meeting screen was
        // never opened.
        for (Intent started; (started = shadowOf(perm).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        assertFalse(mResults.get(0).isSuccess());
        assertEquals(Constants.ErrorCodeConstants.ERROR_AUDIO_MICRO, mResults.get(0).getCode());

        // A second join is refused with the same code, without showing the screen again.
        TangInterface.joinConference(mApp, new ConferenceReq("", "Alice", "777"), mResults::add);
        waitFor(() -> mResults.size() == 2);
        assertEquals(Constants.ErrorCodeConstants.ERROR_AUDIO_MICRO, mResults.get(1).getCode());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }
}
