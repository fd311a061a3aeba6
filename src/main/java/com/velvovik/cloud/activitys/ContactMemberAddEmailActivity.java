package com.velvovik.cloud.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.velvovik.cloud.R;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.data.BaseData;
import com.velvovik.library.util.UtilDialog;

/**
 * Invites someone into a company ("ent_id") by email, with a name.
 */
public class ContactMemberAddEmailActivity extends BaseActionBarActivity implements HttpEngine.DataListener {

    private EditText mEt_email;
    private EditText mEt_name;
    private AsyncTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_contact_member_add);
        setTitle(R.string.cloud_add_member);
        final int entId = getIntent().getIntExtra("ent_id", 0);
        mEt_email = (EditText) findViewById(R.id.contact_member_add_email_et);
        mEt_name = (EditText) findViewById(R.id.contact_member_add_name_et);
        findViewById(R.id.contact_member_add_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mEt_email.getText().toString().trim();
                if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    UtilDialog.showNormalToast(getString(R.string.cloud_email_invalid));
                    return;
                }
                mTask = YKHttpEngine.getInstance().addEntMember(entId, email, mEt_name.getText().toString().trim(), 0,
                        ContactMemberAddEmailActivity.this);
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
