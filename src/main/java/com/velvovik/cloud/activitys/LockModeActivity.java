package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvovik.cloud.R;
import com.velvovik.library.activitys.BaseActionBarActivity;

/**
 * Chooses the kind of lock to set up: a number passcode (the only kind offered here).
 */
public class LockModeActivity extends BaseActionBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_lock_mode);
        setTitle(R.string.cloud_lock_mode);
        findViewById(R.id.lock_mode_number_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lock_mode_number_rl) {
            Intent intent = new Intent(this, LockHandleActivity.class);
            // Mode 0 always sets a new passcode without asking for the old one. This screen
            // closes, so going back does not return to it.
            intent.putExtra("lockmode", 0);
            startActivity(intent);
            finish();
        }
    }
}
