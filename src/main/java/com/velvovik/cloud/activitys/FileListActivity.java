package com.velvovik.cloud.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.fragmentitem.LibraryFileFragment;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.net.UIConstant;
import com.velvovik.library.activitys.BaseActionBarActivity;

/**
 * The files of one library ("mount_id"): opens its top folder, or with "is_redirect" the folder
 * of "fullpath" ("dir" 1 for a folder). Going back goes up a folder before leaving.
 */
public class FileListActivity extends BaseActionBarActivity {

    private LibraryFileFragment mFragment;

    /** Redraws the open file lists (a transfer's state changed). */
    public static void refreshLibraryFileListStyle() {
        GKApplication.getInstance().sendBroadcast(new Intent(UIConstant.ACTION_REFRESH_LIBRARY_FILE_STYLE));
    }

    /** Reloads the open file lists of a library (its files changed on the server). */
    public static void notifyLibraryFileList(Context context, int mountId) {
        Intent intent = new Intent(UIConstant.ACTION_REFRESH_LIBRARY_BY_MOUNTID);
        intent.putExtra("mount_id", mountId);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_fragment_holder);
        CompareMount mount = MountDataBaseManager.getInstance().getMountByMountId(getIntent().getIntExtra("mount_id", 0));
        if (mount == null) {
            finish();
            return;
        }
        mFragment = new LibraryFileFragment();
        mFragment.bindMountData(mount);
        getSupportFragmentManager().beginTransaction().replace(R.id.yk_inner_view_fragment_holder, mFragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (mFragment != null && intent.getBooleanExtra("is_redirect", false)) {
            mFragment.dealWithRedirect(intent);
        } else if (mFragment != null && intent.getBooleanExtra("refresh_view", false)) {
            String redirect = intent.getStringExtra("redirect_file_path");
            if (redirect != null) {
                mFragment.setRedirectPath(redirect);
            }
            mFragment.refresh();
        }
    }

    /** Results of what the activity itself started (the camera) go to the list too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment == mFragment && (requestCode & 0xffff0000) == 0) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null && !mFragment.isRootPath()) {
            mFragment.onBackEvent();
        } else {
            super.onBackPressed();
        }
    }
}
