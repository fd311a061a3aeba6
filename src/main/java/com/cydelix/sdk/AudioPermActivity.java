/*
 * Asks for the microphone permission as soon as it is created and finishes once the answer
 * arrives. A grant starts MeetingActivity in VoIP mode and reports success through the static
 * permCallbak, which the caller assigns before starting the activity. A refusal reports error
 * 40001. Both outcomes record a stat. permCallbak is cleared in onDestroy, so it must be assigned
 * again before each start.
 */
package com.cydelix.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.util.StatUtil;

public class AudioPermActivity extends Activity {

    /**
     * Static so the starting code can hand over its callback before the activity exists; it may be
     * null, and every use checks for that.
     */
    public static TangCallback<String> permCallbak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_perm);

        // Request code 11 must match the only case handled in onRequestPermissionsResult; results
        // for any other code are ignored and the activity stays open.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 11);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 11:
                // Android can deliver an empty result array when the request is interrupted, and
                // that case counts as refused here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 启动会议
                    Intent intent = new Intent(AudioPermActivity.this, MeetingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("audioType", MainBusiness.AUDIO_VOIP);
                    startActivity(intent);
                    if (permCallbak != null) {
                        BaseResp<String> temp = new BaseResp<>();
                        temp.setReturn(true);
                        permCallbak.onCallback(temp);
                    }
                    StatUtil.trackEnterMeetingEventBegin();
                } else {
                    // 回调失败
                    if (permCallbak != null) {
                        BaseResp<String> temp = new BaseResp<>();
                        temp.setReturn(false, 40001, getString(R.string.gnet_meeting_audio_micro_error_info));
                        permCallbak.onCallback(temp);
                    }
                    StatUtil.trackJoinMeetingEventEnd("15005");
                }
                // Runs after either outcome, so the activity lives only for the permission prompt.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static reference keeps a later instance from reporting to this caller's
        // callback.
        permCallbak = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatUtil.onPause(this);
    }
}
