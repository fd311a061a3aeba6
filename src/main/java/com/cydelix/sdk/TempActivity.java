/*
 * Opens PhoneCallActivity to collect a phone number, then starts MeetingActivity with dial-out
 * PSTN audio for that number. After starting it, the activity reports success to permCallbak. A
 * cancelled or empty result finishes the activity without calling the callback.
 */
package com.cydelix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.call.PhoneCallActivity;

/**
 * 功能逻辑：  首先启动拨打手机对话框界面，返回电话号码后跳转会议界面
 */

public class TempActivity extends Activity {
    /**
     * Static, so it is set from outside before launch and cleared in onDestroy; it fires at most
     * once, on a successful result.
     */
    public static TangCallback<String> permCallbak = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_perm);
        Intent mIntent = new Intent(TempActivity.this, PhoneCallActivity.class);
        mIntent.putExtra("TYPE", 1);
        // Request code 17 must match the case in onActivityResult; TYPE 1 is passed to
        // PhoneCallActivity as given.
        startActivityForResult(mIntent, 17);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any result other than RESULT_OK, or a null Intent, closes this screen without reporting
        // to permCallbak.
        if (RESULT_OK != resultCode || data == null) {
            finish();
            return;
        }
        switch (requestCode) {
            case 17:
                // Every '#' becomes '-', so "123#45" is passed on as "123-45".
                String phoneNum = data.getStringExtra("PhoneNum").replaceAll("#", "-");
                Intent callIntent = new Intent(TempActivity.this, MeetingActivity.class);
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starts the meeting with dial-out PSTN audio and the chosen phone number.
                callIntent.putExtra("audioType", MainBusiness.AUDIO_PSTN_CALL_OUT);
                callIntent.putExtra("phoneNum", phoneNum);
                startActivity(callIntent);

                // The callback is told true only after the meeting screen has been started.
                if(permCallbak != null){
                    BaseResp<String> resp = new BaseResp<>();
                    resp.setReturn(true);
                    permCallbak.onCallback(resp);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so a later TempActivity does not report to a callback left from an earlier
        // launch.
        permCallbak = null;
    }

}
