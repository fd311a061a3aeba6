package com.tang.gnettangsdkui.widget;

import static com.cydelix.MeetingTestSupport.startMeeting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.cydelix.MeetingTestSupport;
import com.cydelix.MeetingTestSupport.RemoteDevice;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.tang.gnettangsdkui.TangSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class TangVideoViewTest {

    @Test
    public void showsAndHidesAUsersVideo() {
        ActivityController<MeetingActivity> meeting = startMeeting("c3", "alice", MainBusiness.AUDIO_VOIP);
        RemoteDevice bob = new RemoteDevice("c3", "bob");
        // bob's video is started before his row is tapped.
        bob.startVideo();
        ViewGroup container = (ViewGroup) meeting.get().findViewById(R.id.meeting_video_container);

        // Row 1 is bob, as the bound user id shows.
        MeetingTestSupport.tapUser(meeting.get(), 1);
        TangVideoView video = (TangVideoView) container.getChildAt(0);
        assertEquals("bob", video.getBindUserID());
        assertEquals(View.VISIBLE, video.getSurfaceView().getVisibility());
        // The cover stays hidden while the video is shown.
        assertEquals(View.INVISIBLE, video.getCoverView().getVisibility());
        assertTrue(TangSDKInstance.getInstance().isVideoItemShowing("bob"));

        // A second tap on the same row removes the video view.
        MeetingTestSupport.tapUser(meeting.get(), 1);
        assertEquals(0, container.getChildCount());
        assertFalse(TangSDKInstance.getInstance().isVideoItemShowing("bob"));

        bob.leave();
        MainBusiness.getInstance().leaveConf();
        // Runs what the leave posted to the main looper.
        ShadowLooper.idleMainLooper();
    }
}
