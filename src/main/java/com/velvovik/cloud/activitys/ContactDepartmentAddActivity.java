package com.velvovik.cloud.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.velvovik.cloud.R;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.util.UtilDialog;

/**
 * Adds a department to a company ("ent_id") at its top.
 */
public class ContactDepartmentAddActivity extends BaseActionBarActivity implements HttpEngine.DataListener {

    private EditText mEt_name;
    private AsyncTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_contact_department_add);
        setTitle(R.string.cloud_add_department);
        final int entId = getIntent().getIntExtra("ent_id", 0);
        mEt_name = (EditText) findViewById(R.id.contact_department_add_name_et);
        findViewById(R.id.contact_department_add_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mEt_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                mTask = YKHttpEngine.getInstance().addEntGroup(entId, 0, name, ContactDepartmentAddActivity.this);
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
            setResult(RESULT_OK);
            finish();
        } else {
            UtilDialog.showNormalToast(((BaseData) object).getErrorMsg());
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
