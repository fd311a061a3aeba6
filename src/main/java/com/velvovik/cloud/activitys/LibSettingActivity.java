package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.QuitLibData;
import com.velvovik.cloud.fragmentitem.LibraryFragment;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;

/**
 * A library's settings ("mount_id"): its name and description, its members, my own settings in
 * it, and leaving it. A new name comes back as "name" with RESULT_OK.
 */
public class LibSettingActivity extends BaseActionBarActivity implements View.OnClickListener, HttpEngine.DataListener {

    private CompareMount mMount;
    private EditText mEt_name;
    private EditText mEt_description;
    private TextView mTv_members;
    private AsyncTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_lib_setting);
        // The mount comes from the local store; with none for the id, the screen closes.
        mMount = MountDataBaseManager.getInstance().getMountByMountId(getIntent().getIntExtra("mount_id", 0));
        if (mMount == null) {
            finish();
            return;
        }
        setTitle(R.string.cloud_library_setting);
        mEt_name = (EditText) findViewById(R.id.lib_setting_name_et);
        mEt_description = (EditText) findViewById(R.id.lib_setting_description_et);
        mTv_members = (TextView) findViewById(R.id.lib_setting_members_tv);
        mEt_name.setText(mMount.getOrgName());
        mEt_description.setText(mMount.getOrgDesc());
        mTv_members.setText(String.valueOf(mMount.getMemberCount()));
        findViewById(R.id.lib_setting_save_btn).setOnClickListener(this);
        findViewById(R.id.lib_setting_members_rl).setOnClickListener(this);
        findViewById(R.id.lib_setting_personal_rl).setOnClickListener(this);
        findViewById(R.id.lib_setting_quit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lib_setting_save_btn) {
            // The name is trimmed by getTrimDirName and an empty result is refused before any
            // request. The description is sent as typed and may be empty.
            String name = Util.getTrimDirName(mEt_name.getText().toString());
            if (TextUtils.isEmpty(name)) {
                UtilDialog.showNormalToast(getString(R.string.cloud_library_name_empty));
                return;
            }
            mTask = YKHttpEngine.getInstance().setLibraryInfo(mMount.getOrgId(), name, mEt_description.getText().toString(), this);
        } else if (id == R.id.lib_setting_members_rl) {
            Intent intent = new Intent(this, LibMemberActivity.class);
            intent.putExtra("mount_id", mMount.getMountId());
            startActivity(intent);
        } else if (id == R.id.lib_setting_personal_rl) {
            Intent intent = new Intent(this, LibPersonalActivity.class);
            intent.putExtra("mount_id", mMount.getMountId());
            startActivity(intent);
        } else if (id == R.id.lib_setting_quit_btn) {
            mTask = YKHttpEngine.getInstance().quitLibrary(mMount.getOrgId(), this);
        }
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        // The network error is checked first, then a missing reply, then the server code; only 200
        // goes on to the handling below.
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNormalToast(getString(R.string.tip_net_is_not_available));
            return;
        }
        if (object == null) {
            UtilDialog.showNormalToast(getString(R.string.tip_connect_server_failed));
            return;
        }
        BaseData data = (BaseData) object;
        if (data.getCode() != 200) {
            UtilDialog.showNormalToast(data.getErrorMsg());
            return;
        }
        if (apiId == YKHttpEngine.API_ID_SET_LIBRARY) {
            // The name and description are read from the fields again when the reply arrives, not
            // taken from the request.
            String name = Util.getTrimDirName(mEt_name.getText().toString());
            mMount.setOrgName(name);
            mMount.setOrgDesc(mEt_description.getText().toString());
            // The changed mount is written back through addMountData, so the local copy shows the
            // new name.
            MountDataBaseManager.getInstance().addMountData(mMount);
            Intent result = new Intent();
            // The caller gets the trimmed name as "name".
            result.putExtra("name", name);
            setResult(RESULT_OK, result);
            finish();
        } else if (apiId == YKHttpEngine.API_ID_QUIT_LIBRARY && data instanceof QuitLibData) {
            // The local mount is removed by org id and the library list is told to update. The
            // user is then sent back to the main screen.
            MountDataBaseManager.getInstance().deleteMountData(mMount.getOrgId());
            LibraryFragment.notifyLibraryFragment(this, false);
            Intent intent = new Intent(this, MainViewActivity.class);
            // CLEAR_TOP closes the screens above an existing main screen, so no screen of the left
            // library stays on the stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request started last, so its reply does not reach a destroyed screen.
        if (mTask != null) {
            mTask.cancel(true);
        }
    }
}
