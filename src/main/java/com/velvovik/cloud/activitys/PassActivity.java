package com.velvovik.cloud.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.SHA1;

/**
 * The lock screen shown when the app comes back after a while with the passcode lock on: the
 * app is usable again only after the right passcode; going back leaves the app.
 */
public class PassActivity extends BaseActionBarActivity implements View.OnClickListener {

    private EditText mEt_passcode;
    private TextView mTv_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_pass);
        mEt_passcode = (EditText) findViewById(R.id.pass_passcode_et);
        mTv_tip = (TextView) findViewById(R.id.pass_tip_tv);
        findViewById(R.id.pass_ok_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The stored passcode is compared as the SHA-1 hex of what was typed, so the typed text
        // itself is never kept.
        if (SHA1.hex_sha1(mEt_passcode.getText().toString()).equals(YKConfig.getPasscode(this))) {
            // The lock is cleared before closing, so the app does not show this screen again
            // straight away.
            YKConfig.saveCurrentLockStatus(this, false);
            finish();
        } else {
            // A wrong passcode clears the field so the next try starts empty.
            mEt_passcode.setText("");
            mTv_tip.setText(R.string.cloud_lock_wrong);
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole app to the background instead of closing this screen, so the lock
        // stays on.
        moveTaskToBack(true);
    }
}
