package com.velvovik.cloud.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.util.UtilDialog;

/**
 * A file opened in another app was changed there ("filemodify_uri"): asks whether to upload the
 * changed file back to its folder of the library.
 */
public class FileModifyActivity extends BaseActionBarActivity implements View.OnClickListener {

    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_file_modify);
        mUri = getIntent().getParcelableExtra("filemodify_uri");
        // Without a uri there is nothing to name or upload, so the screen closes before any button
        // is wired.
        if (mUri == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.file_modify_name_tv)).setText(mUri.getLastPathSegment());
        findViewById(R.id.file_modify_upload_btn).setOnClickListener(this);
        findViewById(R.id.file_modify_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons clear the "opened outside" flag first, so cancelling ends the watch on the
        // file just as uploading does.
        YKConfig.setFileIsOutsideOpend(this, false);
        if (v.getId() == R.id.file_modify_upload_btn) {
            String folder = YKConfig.getCacheFullPath(this);
            // A null or empty cache path means the library's root, sent as ""; any other folder
            // gets a trailing "/", e.g. "docs/a" becomes "docs/a/".
            boolean added = FileDataBaseManager.getInstance().preUploadFile(this, mUri, YKConfig.getCacheMountId(this),
                    folder == null || folder.length() == 0 ? "" : folder + "/", false, 0, "");
            UtilDialog.showNormalToast(getString(added ? R.string.cloud_upload_added : R.string.cloud_upload_failed));
        }
        finish();
    }
}
