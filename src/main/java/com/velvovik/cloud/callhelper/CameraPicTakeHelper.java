package com.velvovik.cloud.callhelper;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.velvovik.library.Config;

import java.io.File;

/**
 * Takes a photo with the camera app into a new file of the camera folder; the result comes back
 * to the activity with REQUEST_CODE_TAKE_PICTURE and the photo is at getCameraImageUri().
 */
public class CameraPicTakeHelper {

    /**
     * onActivityResult tells this helper's result apart by this code.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 1009;

    private Uri mCameraImageUri;

    public void createPicture(FragmentActivity activity) {
        File dir = new File(Config.DCIM_PATH, "Camera");
        dir.mkdirs();
        // The time in milliseconds gives each photo a new name, so an earlier photo is not
        // overwritten.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // This is kept so the photo can be found once the camera app returns. A later call
        // replaces it.
        mCameraImageUri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
        activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
    }

    public Uri getCameraImageUri() {
        return mCameraImageUri;
    }
}
