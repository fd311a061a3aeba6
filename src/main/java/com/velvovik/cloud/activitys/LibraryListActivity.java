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
 * filled once the compare service has signed in to the libraries (ACTION_AUTHENTICATE_COMPLETE), and
 * shown again when a library is added (ACTION_REFRESH_LIBRARY).
 */
public class LibraryListActivity extends BaseActionBarActivity {

    /**
     * The receiver is registered in every onCreate, so onDestroy can always unregister it.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LibraryFragment fragment = (LibraryFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.yk_inner_view_fragment_holder);
            // The fragment is added by a commit that runs later. A broadcast that arrives before
            // it runs finds no fragment and is dropped.
            if (fragment == null) {
                return;
            }
            // Any other intent is ACTION_AUTHENTICATE_COMPLETE. A missing or false "auth_success"
            // counts as failure.
            if (UIConstant.ACTION_REFRESH_LIBRARY.equals(intent.getAction())) {
                // A library was added (LibraryFragment.notifyLibraryFragment): shown from the local list.
                fragment.refreshView();
            } else if (intent.getBooleanExtra("auth_success", false)) {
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
        // After a recreation the fragment manager restores the fragment itself. Replacing it again
        // would drop that one for a new, empty fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.yk_inner_view_fragment_holder, new LibraryFragment()).commit();
        }
        IntentFilter filter = new IntentFilter(UIConstant.ACTION_AUTHENTICATE_COMPLETE);
        filter.addAction(UIConstant.ACTION_REFRESH_LIBRARY);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
}
