/*
 * Starts the system camera once, with an output uri from a FileProvider for a new file named by
 * the current time, and hands back a file uri once the file exists. The target path is kept in the
 * instance state. If the activity is recreated while the camera is open, the restored path is used
 * and no second camera starts.
 */
package com.velvovik.library.activitys;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a picture of a paper with the camera and hands back the picture file (RESULT_OK,
 * "scannedResult" = its uri), kept under the folder given in "extra_root_path".
 */
public class ImageScannerActivity extends BaseActionBarActivity {

    public static final String EXTRA_ROOT_PATH = "extra_root_path";
    public static final String EXTRA_SCANNED_RESULT = "scannedResult";
    private static final int REQUEST_CAMERA = 1;
    private static final String STATE_TARGET = "state_target";

    private File mTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, only the saved path is restored and the method returns early, so the
        // camera intent is not sent again.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_TARGET) != null) {
            mTarget = new File(savedInstanceState.getString(STATE_TARGET));
            return;
        }
        String root = getIntent().getStringExtra(EXTRA_ROOT_PATH);
        // Falls back to the app's cache folder when no root is given. mkdirs has no effect if the
        // folder already exists.
        File dir = new File(root == null ? getCacheDir().getAbsolutePath() : root);
        dir.mkdirs();
        mTarget = new File(dir, "scan_" + System.currentTimeMillis() + ".jpg");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a content uri it can write to. The authority has to match a provider
        // declared for this app, or getUriForFile throws.
        Uri output = FileProvider.getUriForFile(this, "com.teldanix.ddcloud.FileProvider", mTarget);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // ClipData together with the grant flags carries the write permission to whichever camera
        // app handles the intent.
        camera.setClipData(ClipData.newRawUri(null, output));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With no camera app available, the activity ends at once with RESULT_CANCELED.
        if (camera.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(camera, REQUEST_CAMERA);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTarget != null) {
            outState.putString(STATE_TARGET, mTarget.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK alone is not enough: the target file must also exist before it is reported.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mTarget.exists()) {
            Intent result = new Intent();
            // The returned value is a file uri of the path, not the content uri that was given to
            // the camera.
            result.putExtra(EXTRA_SCANNED_RESULT, Uri.fromFile(mTarget));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
