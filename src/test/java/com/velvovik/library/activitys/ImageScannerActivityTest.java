/*
 * Checks that ImageScannerActivity survives being recreated while the camera is open. A fake
 * camera is registered for ACTION_IMAGE_CAPTURE and a ContentProvider under the MediaStore
 * authority. The activity starts the camera for a result with an output uri, is then recreated,
 * and afterwards the test writes to that uri and delivers the camera's result to the rebuilt
 * instance. The rebuilt activity must not start the camera again and must return that same uri as
 * its result.
 */
package com.velvovik.library.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.velvovik.library.CustomApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class ImageScannerActivityTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** The system's media scanner, which the camera intent asks about its output file: it keeps the file's uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers every call the same way: the argument is read as a file path and returned as a
         * file uri under Intent.EXTRA_STREAM, and the method name is ignored.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * This and the remaining overrides do nothing and return null or 0.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** 拍照时扫描界面被重建(如旋转):不再开一次相机,拍下的照片照样交回 */
    @Test
    public void thePhotoTakenWhileTheScreenIsRebuiltIsHandedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Without a ResolveInfo for ACTION_IMAGE_CAPTURE, the shadow package manager finds no
        // activity to handle the camera intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        Intent intent = new Intent(app, ImageScannerActivity.class)
                .putExtra(ImageScannerActivity.EXTRA_ROOT_PATH, mFolder.getRoot().getAbsolutePath());
        ActivityController<ImageScannerActivity> controller = Robolectric.buildActivity(ImageScannerActivity.class, intent).setup();
        // setup() takes the activity through create, start and resume, so by now it has asked for
        // the camera; the recorded intent gives the output uri it chose.
        Intent cameraIntent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Uri output = cameraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        controller.recreate();
        ImageScannerActivity rebuilt = controller.get();
        // null means the rebuilt instance did not ask for the camera a second time.
        assertNull(shadowOf(rebuilt).getNextStartedActivityForResult());

        // 相机把照片写到给它的文件,然后回来
        FileOutputStream out = new FileOutputStream(new File(output.getPath()));
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        out.close();
        // The camera returns no data intent, so the rebuilt activity can only hand back the output
        // uri it kept through the recreate.
        shadowOf(rebuilt).callOnActivityResult(1, Activity.RESULT_OK, null);

        assertEquals(Activity.RESULT_OK, shadowOf(rebuilt).getResultCode());
        Intent result = shadowOf(rebuilt).getResultIntent();
        assertNotNull(result);
        // The uri handed back must equal the one the first instance gave the camera.
        assertEquals(output, result.getParcelableExtra(ImageScannerActivity.EXTRA_SCANNED_RESULT));
    }
}
