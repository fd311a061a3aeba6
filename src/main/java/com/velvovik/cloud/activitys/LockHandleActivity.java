package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.SHA1;

/**
 * Sets up or changes the number passcode of the lock ("lockmode" 0: set a new one; 1: the lock
 * is on, enter it to change it or turn the lock off). A new passcode is entered twice.
 */
public class LockHandleActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * A passcode must be exactly this many characters.
     */
    private static final int PASSCODE_LENGTH = 4;

    private TextView mTv_tip;
    private EditText mEt_passcode;
    private Button mBtn_off;
    /** 0: checking the old passcode, 1: entering the new one, 2: confirming it. */
    private int mStep;
    private String mFirstEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_lock_handle);
        setTitle(R.string.cloud_lock_passcode);
        mTv_tip = (TextView) findViewById(R.id.lock_handle_tip_tv);
        mEt_passcode = (EditText) findViewById(R.id.lock_handle_passcode_et);
        mBtn_off = (Button) findViewById(R.id.lock_handle_off_btn);
        findViewById(R.id.lock_handle_ok_btn).setOnClickListener(this);
        mBtn_off.setOnClickListener(this);
        // The old passcode is asked for only when "lockmode" is 1 and the lock setting is on.
        // Otherwise setup starts at a new passcode.
        boolean locked = getIntent().getIntExtra("lockmode", 0) == 1 && YKConfig.getSettingPassWordLock(this);
        setStep(locked ? 0 : 1);
    }

    private void setStep(int step) {
        mStep = step;
        mEt_passcode.setText("");
        // Turning the lock off is offered only while the old passcode is being checked.
        mBtn_off.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        mTv_tip.setText(step == 0 ? R.string.cloud_lock_enter_old : step == 1 ? R.string.cloud_lock_enter_new
                : R.string.cloud_lock_enter_again);
    }

    @Override
    public void onClick(View v) {
        String entry = mEt_passcode.getText().toString();
        // The off button is handled before the length check. Any entry whose SHA-1 hex matches the
        // stored value turns the lock off.
        if (v.getId() == R.id.lock_handle_off_btn) {
            if (SHA1.hex_sha1(entry).equals(YKConfig.getPasscode(this))) {
                YKConfig.saveScreenLock(this, false);
                // Turning the lock off leaves an empty string as the stored passcode.
                YKConfig.savePasscode(this, "");
                backToSecurity();
            } else {
                mTv_tip.setText(R.string.cloud_lock_wrong);
            }
            return;
        }
        if (TextUtils.isEmpty(entry) || entry.length() != PASSCODE_LENGTH) {
            mTv_tip.setText(R.string.cloud_lock_length);
            return;
        }
        if (mStep == 0) {
            if (SHA1.hex_sha1(entry).equals(YKConfig.getPasscode(this))) {
                setStep(1);
            } else {
                mTv_tip.setText(R.string.cloud_lock_wrong);
            }
        } else if (mStep == 1) {
            // The first entry is kept only in memory, in plain text, until it is confirmed.
            mFirstEntry = entry;
            setStep(2);
        } else if (entry.equals(mFirstEntry)) {
            // Only the SHA-1 hex of the passcode is stored; both checks above compare against that
            // form.
            YKConfig.savePasscode(this, SHA1.hex_sha1(entry));
            YKConfig.saveScreenLock(this, true);
            backToSecurity();
        } else {
            // A mismatch starts again at the first entry. The tip is set after setStep, because
            // setStep overwrites it.
            setStep(1);
            mTv_tip.setText(R.string.cloud_lock_not_same);
        }
    }

    private void backToSecurity() {
        Intent intent = new Intent(this, UserSecurityActivity.class);
        // An existing security screen is reused and the screens above it close, so the lock
        // screens leave the stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
