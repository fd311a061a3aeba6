package com.velvovik.cloud.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.velvovik.cloud.R;
import com.velvovik.cloud.adapter.TabPageLibMemberAdapter;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.fragmentitem.TabFragment;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.net.UIConstant;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.viewpagerindicator.TabPageTextIndicator;

/**
 * A library's members and departments ("mount_id"), in two tabs. The tabs load again when told
 * that the library's members changed.
 */
public class LibMemberActivity extends BaseActionBarActivity {

    private ViewPager mPager;
    private int mMountId;
    private BroadcastReceiver mReceiver;

    /** Tells the members screen of a library that its members or departments changed. */
    public static void notifyRefreshLibMemberOrGroup(int mountId, Context context) {
        // The mount id lets each open members screen ignore changes to other libraries.
        Intent intent = new Intent(UIConstant.ACTION_REFRESH_LIBRARY_MEMBERS_OR_GROUPS);
        intent.putExtra("mount_id", mountId);
        context.sendBroadcast(intent);
    }

    /** Tells the open members screen to load its members again. */
    public static void notifyRefreshLibraryMembers(Context context) {
        context.sendBroadcast(new Intent(UIConstant.ACTION_REFRESH_LIBRARY_MEMBERS));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_lib_member);
        // A missing or unknown "mount_id" finds no mount, and the screen closes.
        mMountId = getIntent().getIntExtra("mount_id", 0);
        CompareMount mount = MountDataBaseManager.getInstance().getMountByMountId(mMountId);
        // Returning here skips registering the receiver, so mReceiver stays null; onDestroy checks
        // for that.
        if (mount == null) {
            finish();
            return;
        }
        setTitle(mount.getOrgName());
        mPager = (ViewPager) findViewById(R.id.lib_member_pager);
        String[] titles = getResources().getStringArray(R.array.cloud_lib_member_tabs);
        mPager.setAdapter(new TabPageLibMemberAdapter(getSupportFragmentManager(), titles, mount));
        TabPageTextIndicator indicator = (TabPageTextIndicator) findViewById(R.id.lib_member_indicator);
        indicator.setViewPager(mPager);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_REFRESH_LIBRARY_MEMBERS carries no "mount_id", so the default makes it
                // always refresh. The other action refreshes only when its id is this library's.
                int mountId = intent.getIntExtra("mount_id", mMountId);
                if (mountId == mMountId) {
                    refreshTabs();
                }
            }
        };
        IntentFilter filter = new IntentFilter(UIConstant.ACTION_REFRESH_LIBRARY_MEMBERS_OR_GROUPS);
        filter.addAction(UIConstant.ACTION_REFRESH_LIBRARY_MEMBERS);
        registerReceiver(mReceiver, filter);
    }

    private void refreshTabs() {
        // Only tabs the fragment manager already holds are refreshed. Tabs the pager has not
        // created yet are not touched.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TabFragment) {
                ((TabFragment) fragment).refreshView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate closed the screen early.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
}
