package com.velvovik.cloud.activitys;

import android.os.Bundle;

import com.velvovik.cloud.R;
import com.velvovik.cloud.fragmentitem.LibraryFragment;
import com.velvovik.library.activitys.BaseActionBarActivity;

/**
 * The list of the user's libraries (for an app that embeds the cloud: its way in).
 */
public class LibraryListActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_fragment_holder);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.yk_inner_view_fragment_holder, new LibraryFragment()).commit();
        }
    }
}
