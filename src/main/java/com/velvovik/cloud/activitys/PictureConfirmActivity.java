package com.velvovik.cloud.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.library.activitys.BaseActionBarActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the photo just taken ("pic_array_list") and uploads it to the folder ("mount_id",
 * "fullpath") when confirmed.
 */
public class PictureConfirmActivity extends BaseActionBarActivity implements View.OnClickListener {

    private ArrayList<String> mPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_picture_confirm);
        // Without paths there is nothing to confirm, so the screen closes at once.
        mPaths = getIntent().getStringArrayListExtra("pic_array_list");
        if (mPaths == null || mPaths.isEmpty()) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.picture_confirm_iv)).setImageURI(Uri.fromFile(new File(mPaths.get(0))));
        findViewById(R.id.picture_confirm_ok_btn).setOnClickListener(this);
        findViewById(R.id.picture_confirm_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picture_confirm_ok_btn) {
            int mountId = getIntent().getIntExtra("mount_id", 0);
            String folder = getIntent().getStringExtra("fullpath");
            for (String path : mPaths) {
                // A missing "fullpath" goes to the upload as an empty folder path.
                FileDataBaseManager.getInstance().preUploadFile(this, Uri.fromFile(new File(path)), mountId,
                        folder == null ? "" : folder, false, 0, "");
            }
            // Only confirming sets RESULT_OK; cancel closes with the default, RESULT_CANCELED.
            setResult(RESULT_OK);
        }
        finish();
    }
}
