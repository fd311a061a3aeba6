/*
 * Asks the server for a share link to a file passed in the intent and hands the link on. onCreate
 * reads the file, the action and an optional title, and finishes at once when there is no file.
 * The OK button sends the access mode, the password and the action to YKHttpEngine, with this
 * activity as the listener. onReceivedData turns network and server errors into toasts, branches
 * on the action type carried back in the response, and then finishes. onDestroy cancels a request
 * that is still running.
 */
package com.velvovik.cloud.activitys;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.ShareLinkData;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.UtilDialog;

/**
 * Makes a link to a file ("filedata") with its settings (preview only or download, a password)
 * and passes it on as "shareAction" asks: 1 copy, 2 text message, 3 email, 4 and 5 other apps.
 */
public class LinkSettingActivity extends BaseActionBarActivity implements HttpEngine.DataListener {

    private FileData mFileData;
    private int mShareAction;
    private RadioButton mRb_download;
    private EditText mEt_password;
    /**
     * The link request in progress, kept so onDestroy can cancel it.
     */
    private AsyncTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_link_setting);
        mFileData = getIntent().getParcelableExtra("filedata");
        // Without the extra, the action falls back to copy.
        mShareAction = getIntent().getIntExtra("shareAction", ShareLinkData.SHARE_LINK_ACTION_COPY);
        String title = getIntent().getStringExtra("shareTitle");
        if (title != null) {
            setTitle(title);
        }
        // Checked before any view is wired, so no click can reach getShareLink with a null file.
        if (mFileData == null) {
            finish();
            return;
        }
        mRb_download = (RadioButton) findViewById(R.id.link_auth_download_rb);
        mEt_password = (EditText) findViewById(R.id.link_password_et);
        findViewById(R.id.link_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new request and overwrites mTask. The mode is "download" when
                // that radio is checked, else "preview". The password goes as typed, empty if the
                // field was left blank.
                mTask = YKHttpEngine.getInstance().getShareLink(mFileData, mRb_download.isChecked() ? "download" : "preview",
                        mEt_password.getText().toString(), 0, mShareAction, LinkSettingActivity.this);
            }
        });
    }

    @Override
    public void onReceivedData(int apiId, Object object, int errorId) {
        // Every error path returns before finish(), so the screen stays open and OK can be tapped
        // again.
        if (errorId == HttpEngine.ERROR_NET_UNAVAILABLE) {
            UtilDialog.showNormalToast(getString(R.string.tip_net_is_not_available));
            return;
        }
        if (object == null) {
            UtilDialog.showNormalToast(getString(R.string.tip_connect_server_failed));
            return;
        }
        ShareLinkData data = (ShareLinkData) object;
        // Any code other than 200 shows the server's own message.
        if (data.getCode() != 200) {
            UtilDialog.showNormalToast(data.getErrorMsg());
            return;
        }
        // SMS, mail and other apps get "filename link", while the copy case puts only the link on
        // the clipboard.
        String text = data.getFileData().getFilename() + " " + data.getLink();
        // Branches on the action type returned with the data, not on mShareAction.
        switch (data.getShareLinkActionType()) {
            case ShareLinkData.SHARE_LINK_ACTION_SMS: {
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                sms.putExtra("sms_body", text);
                try {
                    startActivity(sms);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case ShareLinkData.SHARE_LINK_ACTION_EMAIL: {
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                mail.putExtra(Intent.EXTRA_SUBJECT, data.getFileData().getFilename());
                mail.putExtra(Intent.EXTRA_TEXT, text);
                try {
                    startActivity(mail);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case ShareLinkData.SHARE_LINK_ACTION_COPY: {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("link", data.getLink()));
                UtilDialog.showNormalToast(getString(R.string.cloud_link_copied));
                break;
            }
            // Every other type goes through the system chooser titled with the screen title, so a
            // "shareTitle" extra also titles the chooser.
            default: {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(send, getTitle()));
                break;
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            mTask.cancel(true);
        }
    }
}
