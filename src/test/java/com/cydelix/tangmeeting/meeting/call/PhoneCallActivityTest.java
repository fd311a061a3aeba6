package com.cydelix.tangmeeting.meeting.call;

import static com.cydelix.MeetingTestSupport.app;
import static com.cydelix.MeetingTestSupport.startMeeting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.TempActivity;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.state.ConferenceContext;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.entity.VoiceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallActivityTest {

    /**
     * Each call overwrites both fields, so every dial sees only the values passed here.
     */
    private static void dial(PhoneCallActivity screen, String countryCode, String number) {
        ((EditText) screen.findViewById(R.id.meeting_phone_country_edit)).setText(countryCode);
        ((EditText) screen.findViewById(R.id.meeting_phone_number_edit)).setText(number);
        screen.findViewById(R.id.meeting_phone_call_btn).performClick();
    }

    @Test
    public void checksTheNumberThenTheMeetingCallsItOut() {
        app();
        List<BaseResp<String>> results = new ArrayList<BaseResp<String>>();
        // TempActivity reports its final result through this static callback; collecting it lets
        // the success be checked once the meeting intent has been produced.
        TempActivity.permCallbak = results::add;
        // TempActivity asks for the dial screen with startActivityForResult; the screen is then
        // built from that same intent, since Robolectric only records started activities.
        TempActivity temp = Robolectric.buildActivity(TempActivity.class).setup().get();
        ShadowActivity.IntentForResult asked = shadowOf(temp).getNextStartedActivityForResult();
        PhoneCallActivity screen = Robolectric.buildActivity(PhoneCallActivity.class, asked.intent).setup().get();

        // A five-digit number is refused: a toast shows and the screen stays open.
        dial(screen, "86", "12345");
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.meeting_phone_invalid), ShadowToast.getTextOfLatestToast());
        // A letter in the country code is refused even when the number is valid.
        dial(screen, "86a", "13800138000");
        assertEquals(screen.getString(R.string.meeting_country_invalid), ShadowToast.getTextOfLatestToast());
        // Spaces inside the number are accepted and dropped, giving "+86-13800138000" below.
        dial(screen, "86", "138 0013 8000");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Hands the dial screen's result back to TempActivity as the platform would, which is what
        // starts the meeting.
        shadowOf(temp).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        Intent meetingIntent = shadowOf(temp).getNextStartedActivity();
        assertEquals(2, meetingIntent.getIntExtra("audioType", -1));
        assertEquals("+86-13800138000", meetingIntent.getStringExtra("phoneNum"));
        assertTrue(results.get(0).isSuccess());

        startMeeting("c5", "alice", meetingIntent);
        // Meeting start-up posts delayed work; two seconds of looper time let the phone number
        // reach the SDK.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TangSDKInstance sdk = TangSDKInstance.getInstance();
        assertEquals("+86-13800138000", sdk.getPhoneCallNumber());
        assertEquals(VoiceType.TEL, sdk.getUserItemDataByUserId("alice").getVoiceType());
        assertEquals("+86-13800138000", ConferenceContext.getInstance().getTempSecondPhone());

        // The SDK and ConferenceContext are singletons, so the conference is left here to keep it
        // from reaching later tests.
        MainBusiness.getInstance().leaveConf();
        ShadowLooper.idleMainLooper();
    }
}
