package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.fragmentitem.LibraryFragment;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;

/**
 * Makes a library in a company ("ent_id", 0 for a personal one) with a name and a description;
 * it is added to the local list and opened.
 */
public class CreateLibraryActivity extends BaseActionBarActivity implements HttpEngine.DataListener {

    private int mEntId;
    private EditText mEt_name;
    private EditText mEt_description;
    private AsyncTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_create_library);
        setTitle(R.string.cloud_create_library);
        mEntId = getIntent().getIntExtra("ent_id", 0);
        mEt_name = (EditText) findViewById(R.id.create_library_name_et);
        mEt_description = (EditText) findViewById(R.id.create_library_description_et);
        findViewById(R.id.create_library_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = Util.getTrimDirName(mEt_name.getText().toString());
                if (TextUtils.isEmpty(name)) {
                    UtilDialog.showNormalToast(getString(R.string.cloud_library_name_empty));
                    return;
                }
                if (MountDataBaseManager.getInstance().isMountNameExist(name, mEntId)) {
                    UtilDialog.showNormalToast(getString(R.string.cloud_library_name_exist));
                    return;
                }
                mTask = YKHttpEngine.getInstance().createLibrary(mEntId, name, mEt_description.getText().toString(),
                        CreateLibraryActivity.this);
            }
        });
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNormalToast(getString(R.string.tip_net_is_not_available));
        } else if (object == null) {
            UtilDialog.showNormalToast(getString(R.string.tip_connect_server_failed));
        } else {
            CompareMount mount = (CompareMount) object;
            if (mount.getCode() == 200) {
                MountDataBaseManager.getInstance().addMountData(mount);
                LibraryFragment.notifyLibraryFragment(this, false);
                Intent intent = new Intent(this, FileListActivity.class);
                intent.putExtra("mount_id", mount.getMountId());
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            } else {
                UtilDialog.showNormalToast(mount.getErrorMsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            mTask.cancel(true);
        }
    }
}
