package com.velvovik.cloud.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.util.UtilDialog;

/**
 * A department in a library ("group_data", "mount_id"): its name and size; it can be removed
 * from the library. RESULT_OK after a change.
 */
public class LibDepartmentDetailActivity extends BaseActionBarActivity implements HttpEngine.DataListener {

    private GroupData mGroupData;
    private CompareMount mMount;
    private AsyncTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_lib_department_detail);
        mGroupData = getIntent().getParcelableExtra("group_data");
        // A missing "mount_id" looks up mount 0; if either the department or the library is not
        // found, the screen closes.
        mMount = MountDataBaseManager.getInstance().getMountByMountId(getIntent().getIntExtra("mount_id", 0));
        if (mGroupData == null || mMount == null) {
            finish();
            return;
        }
        setTitle(mGroupData.getName());
        ((TextView) findViewById(R.id.lib_department_name_tv)).setText(mGroupData.getName());
        ((TextView) findViewById(R.id.lib_department_count_tv)).setText(String.valueOf(mGroupData.getCount()));
        findViewById(R.id.lib_department_remove_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The department is removed through the library's organization id, not its mount
                // id.
                mTask = YKHttpEngine.getInstance().deleteLibraryGroup(mMount.getOrgId(), mGroupData.getId(),
                        LibDepartmentDetailActivity.this);
            }
        });
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNormalToast(getString(R.string.tip_net_is_not_available));
        } else if (object == null) {
            UtilDialog.showNormalToast(getString(R.string.tip_connect_server_failed));
        } else if (((BaseData) object).getCode() == 200) {
            // Before returning, the member and department list of this library is told to refresh.
            LibMemberActivity.notifyRefreshLibMemberOrGroup(mMount.getMountId(), this);
            setResult(RESULT_OK);
            finish();
        } else {
            UtilDialog.showNormalToast(((BaseData) object).getErrorMsg());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so no late reply reaches this closed
        // screen.
        if (mTask != null) {
            mTask.cancel(true);
        }
    }
}
