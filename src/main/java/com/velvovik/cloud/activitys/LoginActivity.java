package com.velvovik.cloud.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvovik.cloud.R;
import com.velvovik.cloud.authenticator.AuthenticatorActivity;
import com.velvovik.cloud.data.AccountInfoData;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.UtilDialog;

/**
 * Signs in to the cloud with an account name and password; then the account is bound
 * (AuthenticatorActivity).
 */
public class LoginActivity extends BaseActionBarActivity implements View.OnClickListener {

    private EditText mEt_name;
    private EditText mEt_password;
    private Button mBtn_login;
    private AsyncTask mLoginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_login);
        setTitle(R.string.cloud_login);
        mEt_name = (EditText) findViewById(R.id.login_name_et);
        mEt_password = (EditText) findViewById(R.id.login_password_et);
        mBtn_login = (Button) findViewById(R.id.login_btn);
        mBtn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The name is trimmed but the password is not, so its spaces count.
        final String name = mEt_name.getText().toString().trim();
        final String password = mEt_password.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            UtilDialog.showNormalToast(getString(R.string.cloud_login_empty));
            return;
        }
        // The button stays disabled while the sign-in runs, so a second tap cannot start another
        // one.
        mBtn_login.setEnabled(false);
        mLoginTask = new AsyncTask<Void, Void, AccountInfoData>() {
            @Override
            protected AccountInfoData doInBackground(Void... params) {
                // Account info is fetched only after a token was obtained. An empty token makes
                // the sign-in fail.
                if (TextUtils.isEmpty(YKHttpEngine.getInstance().getOauthToken(name, password))) {
                    return null;
                }
                return YKHttpEngine.getInstance().getAccountInfo(LoginActivity.this);
            }

            @Override
            protected void onPostExecute(AccountInfoData data) {
                mBtn_login.setEnabled(true);
                // No reply and a non-200 reply show the same failure message.
                if (data == null || data.getCode() != 200) {
                    UtilDialog.showNormalToast(getString(R.string.cloud_login_failed));
                    return;
                }
                Intent intent = new Intent(LoginActivity.this, AuthenticatorActivity.class);
                intent.putExtra("username", name);
                intent.putExtra("password", password);
                startActivity(intent);
                finish();
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoginTask != null) {
            // A cancelled AsyncTask does not call onPostExecute, so a closed screen gets no
            // result.
            mLoginTask.cancel(true);
        }
    }
}
