package com.velvovik.cloud.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.velvovik.cloud.R;
import com.velvovik.cloud.adapter.TabPagePermissionAdapter;
import com.velvovik.cloud.data.FileData;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.viewpagerindicator.TabPageTextIndicator;

/**
 * Who has which rights in a folder ("filedata"): the members and the departments, in two tabs.
 */
public class PermissionSelectActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The member and department tabs show the progress spinner while they load.
        enableProgress();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_lib_member);
        FileData fileData = getIntent().getParcelableExtra("filedata");
        // Without a folder there is nothing to show. The return stops the rest of onCreate, which
        // finish() alone would not.
        if (fileData == null) {
            finish();
            return;
        }
        setTitle(fileData.getFilename());
        ViewPager pager = (ViewPager) findViewById(R.id.lib_member_pager);
        // Each tab's title comes from this array; the adapter gets it with the folder, and the
        // indicator follows the pager.
        String[] titles = getResources().getStringArray(R.array.cloud_lib_member_tabs);
        pager.setAdapter(new TabPagePermissionAdapter(getSupportFragmentManager(), titles, fileData));
        TabPageTextIndicator indicator = (TabPageTextIndicator) findViewById(R.id.lib_member_indicator);
        indicator.setViewPager(pager);
    }
}
