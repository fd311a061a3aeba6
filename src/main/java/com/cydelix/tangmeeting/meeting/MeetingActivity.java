/*
 * Hosts the meeting screen and reports its state through the static callback. On a fresh start it
 * adds a MeetingFragment built from the intent extras audioType and phoneNum, and reports BEFORE
 * when no conference is running yet. Every resume reports NORMAL. minimize() hands the meeting to
 * the floating view, reports MIN and closes the screen. The activity stays registered with
 * ActivityManager from onCreate until onDestroy.
 */
package com.cydelix.tangmeeting.meeting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.activitys.ActivityManager;

/**
 * 会议界面；通话结束时随通话界面一起关闭
 */
public class MeetingActivity extends FragmentActivity {
    /** Told whether the meeting screen shows (NORMAL), is minimised (MIN) or not yet joined (BEFORE). */
    public static TangCallback<TangInterface.MeetingMinimzeStatus> mMinimzeStatusCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_activity_meeting);
        ActivityManager.addActivity(this);
        // This runs only on a fresh start: after recreation the fragment manager restores the
        // existing MeetingFragment, and adding another would stack a second copy. BEFORE is not
        // sent again either.
        if (savedInstanceState == null) {
            if (!MainBusiness.getInstance().isInConference()) {
                notifyMinimze(TangInterface.MeetingMinimzeStatus.BEFORE);
            }
            // audioType falls back to MainBusiness.AUDIO_NONE when the extra is absent, and
            // phoneNum may be null.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.meeting_fragment_container, MeetingFragment.newInstance(
                            getIntent().getIntExtra("audioType", MainBusiness.AUDIO_NONE), getIntent().getStringExtra("phoneNum")))
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first show this comes after any BEFORE sent in onCreate, so a listener sees BEFORE
        // and then NORMAL.
        notifyMinimze(TangInterface.MeetingMinimzeStatus.NORMAL);
    }

    /** Leaves the meeting running behind the floating view. */
    public void minimize() {
        // The showing video is saved before the ball appears, and MIN is reported before finish(),
        // so the listener hears MIN ahead of onDestroy.
        TangSDKInstance.getInstance().saveShowingVideo();
        TangInterface.showBall(this);
        notifyMinimze(TangInterface.MeetingMinimzeStatus.MIN);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    /**
     * Does nothing when no callback is set. Otherwise it always reports success, with the status
     * as the data, on the calling (UI) thread.
     */
    private void notifyMinimze(TangInterface.MeetingMinimzeStatus status) {
        if (mMinimzeStatusCallBack != null) {
            BaseResp<TangInterface.MeetingMinimzeStatus> resp = new BaseResp<TangInterface.MeetingMinimzeStatus>();
            resp.setReturn(true);
            resp.setData(status);
            mMinimzeStatusCallBack.onCallback(resp);
        }
    }
}
