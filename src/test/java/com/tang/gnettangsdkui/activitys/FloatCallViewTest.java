package com.tang.gnettangsdkui.activitys;

import static com.cydelix.MeetingTestSupport.app;
import static com.cydelix.MeetingTestSupport.idle;
import static com.cydelix.MeetingTestSupport.startMeeting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.sdk.BallUtil;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.tang.gnettangsdkui.TangSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatCallViewTest {

    @Test
    public void minimisedMeetingShowsTheFloatingViewThatBringsItBack() {
        Application app = app();
        // Set before the meeting starts, so its screen offers the minimise button.
        TangInterface.showMinimzeFucBtn(TangInterface.MeetingMinimze.YES);
        List<TangInterface.MeetingMinimzeStatus> statuses = new ArrayList<TangInterface.MeetingMinimzeStatus>();
        // Records each status change in the order it arrives.
        TangInterface.setMinimzeStatusLIstener(resp -> statuses.add(resp.getData()));
        ActivityController<MeetingActivity> meeting = startMeeting("c6", "alice", MainBusiness.AUDIO_VOIP);

        // Minimising finishes the meeting screen and shows the floating view in its place.
        meeting.get().findViewById(R.id.meeting_minimize_btn).performClick();
        assertTrue(meeting.get().isFinishing());
        assertTrue(BallUtil.getInstance().isShowing());
        FloatCallView ball = (FloatCallView) TangSDKInstance.getInstance().getDelegatePrivate();

        // Pausing hides the floating view and resuming shows it again.
        TangInterface.onPause(app);
        assertFalse(BallUtil.getInstance().isShowing());
        TangInterface.onResume(app);
        assertTrue(BallUtil.getInstance().isShowing());
        // Fetched again after resuming rather than reusing the earlier view.
        ball = (FloatCallView) TangSDKInstance.getInstance().getDelegatePrivate();

        long now = SystemClock.uptimeMillis();
        // The finger moves 2 px and 1 px within 50 ms, and the touch ends as a tap that reopens
        // the meeting.
        ball.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 30, 30, 0));
        ball.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 32, 31, 0));
        assertFalse(BallUtil.getInstance().isShowing());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), back.getComponent().getClassName());
        // Starts the intent the tap sent, as the system would.
        Robolectric.buildActivity(MeetingActivity.class, back).setup();
        idle();
        assertTrue(MainBusiness.getInstance().isInConference());
        // BEFORE and NORMAL on starting, MIN on minimising, NORMAL on coming back.
        assertEquals(Arrays.asList(TangInterface.MeetingMinimzeStatus.BEFORE, TangInterface.MeetingMinimzeStatus.NORMAL,
                TangInterface.MeetingMinimzeStatus.MIN, TangInterface.MeetingMinimzeStatus.NORMAL), statuses);

        // Leaves so the shared MainBusiness instance is not left in a conference.
        MainBusiness.getInstance().leaveConf();
        idle();
    }
}
