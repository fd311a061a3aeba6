package com.tang.gnettangsdkui;

import static com.cydelix.MeetingTestSupport.idle;
import static com.cydelix.MeetingTestSupport.startMeeting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.cydelix.MeetingTestSupport.RemoteDevice;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.tang.gnettangsdkui.entity.CallState;
import com.tang.gnettangsdkui.entity.UserListItemData;
import com.tang.gnettangsdkui.entity.UserStatus;
import com.tang.gnettangsdkui.entity.VoiceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TangSDKInstanceTest {

    /**
     * Looked up afresh on each call, so it reflects the current state.
     */
    private static UserListItemData row(String userId) {
        return TangSDKInstance.getInstance().getUserItemDataByUserId(userId);
    }

    @Test
    public void callKeepsTheUserListMuteAndSpeakerAndHangsUp() {
        ActivityController<MeetingActivity> meeting = startMeeting("c2", "alice", MainBusiness.AUDIO_VOIP);
        TangSDKInstance sdk = TangSDKInstance.getInstance();
        assertEquals(CallState.CallState_Calling, sdk.getCallState());
        assertEquals(VoiceType.VOIP, row("alice").getVoiceType());

        RemoteDevice bob = new RemoteDevice("c2", "bob");
        ListView users = (ListView) meeting.get().findViewById(R.id.meeting_user_list);
        // One row each for alice and bob.
        assertEquals(2, users.getCount());
        assertEquals(UserStatus.UserStatus_Joined, row("bob").getUserStatus());

        // Each click toggles mute; idle runs the posted work before the check.
        meeting.get().findViewById(R.id.meeting_mute_btn).performClick();
        idle();
        assertTrue(row("alice").isMute());
        meeting.get().findViewById(R.id.meeting_mute_btn).performClick();
        idle();
        assertFalse(row("alice").isMute());

        meeting.get().findViewById(R.id.meeting_speaker_btn).performClick();
        idle();
        assertTrue(sdk.isLoudSpeakerStatus());

        // bob's row stays, marked Left, but the list drops to one entry.
        bob.leave();
        assertEquals(UserStatus.UserStatus_Left, row("bob").getUserStatus());
        assertEquals(1, users.getCount());

        // Leaving ends the conference and finishes the meeting screen.
        meeting.get().findViewById(R.id.meeting_leave_btn).performClick();
        idle();
        assertFalse(sdk.IsConferenceCreated());
        assertTrue(meeting.get().isFinishing());
    }
}
