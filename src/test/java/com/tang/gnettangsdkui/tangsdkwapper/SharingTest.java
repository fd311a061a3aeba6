package com.tang.gnettangsdkui.tangsdkwapper;

import static com.cydelix.MeetingTestSupport.idle;
import static com.cydelix.MeetingTestSupport.startMeeting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydelix.MeetingTestSupport;
import com.cydelix.MeetingTestSupport.RemoteDevice;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.tang.gnettangsdk.IGNetTangDesktopSession;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.widget.TangVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    @Test
    public void desktopShareAndVideoAnnotationStartAndStop() {
        ActivityController<MeetingActivity> meeting = startMeeting("c4", "alice", MainBusiness.AUDIO_VOIP);
        RemoteDevice bob = new RemoteDevice("c4", "bob");
        ImageView desktop = (ImageView) meeting.get().findViewById(R.id.meeting_desktop_iv);

        // bob's own desktop session, driven from his device.
        IGNetTangDesktopSession bobDesktop = bob.desktop();
        bobDesktop.startShare();
        // Advances the main looper by 200 ms so delayed work runs and the shared frame is drawn.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(TangSDKInstance.getInstance().haveDesktopShare());
        assertEquals(View.VISIBLE, desktop.getVisibility());
        assertNotNull(desktop.getDrawable());
        bobDesktop.stopShare();
        idle();
        assertFalse(TangSDKInstance.getInstance().haveDesktopShare());
        assertEquals(View.GONE, desktop.getVisibility());

        bob.startVideo();
        // Row 1 is bob; tapping him opens his video.
        MeetingTestSupport.tapUser(meeting.get(), 1);
        TangVideoView video = (TangVideoView) ((ViewGroup) meeting.get().findViewById(R.id.meeting_video_container)).getChildAt(0);
        // Turning on annotation opens exactly one whiteboard session.
        video.onVideoAnnotationClick();
        idle();
        assertEquals(1, WhiteboardManager.getInstance().getAllSession().length);
        assertTrue(video.getVideoAnnotationEnable());

        // A second tap closes bob's video, and the annotation session ends with it.
        MeetingTestSupport.tapUser(meeting.get(), 1);
        assertEquals(0, WhiteboardManager.getInstance().getAllSession().length);

        bob.leave();
        // Leaves so the shared MainBusiness instance is not left in a conference.
        MainBusiness.getInstance().leaveConf();
        idle();
    }
}
