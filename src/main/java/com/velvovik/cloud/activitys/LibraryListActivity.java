package com.velvovik.cloud.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.velvovik.cloud.R;
import com.velvovik.cloud.fragmentitem.LibraryFragment;
import com.velvovik.cloud.net.UIConstant;
import com.velvovik.library.activitys.BaseActionBarActivity;

/**
 * The list of the user's libraries (for an app that embeds the cloud: its way in). The list is
 * filled once the compare service has signed in to the libraries (ACTION_AUTHENTICATE_COMPLETE).
 */
public class LibraryListActivity extends BaseActionBarActivity {

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LibraryFragment fragment = (LibraryFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.yk_inner_view_fragment_holder);
            if (fragment == null) {
                return;
            }
            if (intent.getBooleanExtra("auth_success", false)) {
                // Bound now if it waited for the account; the libraries are then fetched again.
                fragment.bindView();
                fragment.refreshLibInfo();
            } else {
                fragment.onError();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_fragment_holder);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.yk_inner_view_fragment_holder, new LibraryFragment()).commit();
        }
        registerReceiver(mReceiver, new IntentFilter(UIConstant.ACTION_AUTHENTICATE_COMPLETE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
}
