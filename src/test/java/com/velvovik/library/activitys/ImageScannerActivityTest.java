/*
 * Checks how ImageScannerActivity hands a capture over to a camera app. installCamera clears
 * FileProvider's static cache and registers a fake camera activity, so the scanner's capture
 * intent resolves. One test rebuilds the activity after the camera has been launched. It checks
 * that no second camera starts and that the result for request code 1 still returns the single
 * file under the root folder. The other test turns on StrictMode's death on file-URI exposure and
 * checks that the camera gets a writable content URI with a write grant.
 */
package com.velvovik.library.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.velvovik.library.CustomApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class ImageScannerActivityTest {
    /** 拍照时扫描界面被重建(如旋转):不再开一次相机,拍下的照片照样交回 */
    @Test
    public void thePhotoTakenWhileTheScreenIsRebuiltIsHandedBack() throws Exception {
        Application app = installCamera();

        // The scan root lies in external storage, and the photo's file must end up in this folder.
        File root = new File(Environment.getExternalStorageDirectory(), "scan");
        Intent intent = new Intent(app, ImageScannerActivity.class)
                .putExtra(ImageScannerActivity.EXTRA_ROOT_PATH, root.getAbsolutePath());
        ActivityController<ImageScannerActivity> controller = Robolectric.buildActivity(ImageScannerActivity.class, intent).setup();
        // The intent handed to the camera carries the output URI in EXTRA_OUTPUT. It is kept so
        // the test can play the camera's part later.
        Intent cameraIntent = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Uri output = cameraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // recreate() destroys and rebuilds the activity, as a rotation does. The rebuilt instance
        // must know that the camera is already open.
        controller.recreate();
        ImageScannerActivity rebuilt = controller.get();
        // Null means the rebuilt activity started nothing, so the camera is not opened twice.
        assertNull(shadowOf(rebuilt).getNextStartedActivityForResult());

        // 相机把照片写到给它的 uri,然后回来
        OutputStream out = app.getContentResolver().openOutputStream(output);
        // Playing the camera's part: three bytes are written to the URI the camera was given.
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        out.close();
        // Request code 1 is the code the activity used to start the camera. RESULT_OK comes back
        // with no data, as a capture that was given EXTRA_OUTPUT returns.
        shadowOf(rebuilt).callOnActivityResult(1, Activity.RESULT_OK, null);

        assertEquals(Activity.RESULT_OK, shadowOf(rebuilt).getResultCode());
        Intent result = shadowOf(rebuilt).getResultIntent();
        assertNotNull(result);
        // Exactly one file in the root shows the photo was kept once. The result's
        // EXTRA_SCANNED_RESULT must be that file's file URI.
        File[] taken = root.listFiles();
        assertEquals(1, taken.length);
        assertEquals(Uri.fromFile(taken[0]), result.getParcelableExtra(ImageScannerActivity.EXTRA_SCANNED_RESULT));
    }

    /** 设备上交出文件地址会致命(Android 7+):不给根目录打开扫描,相机拿到一个它能写的 uri,不崩溃 */
    @Test
    public void theCameraIsGivenAUriItCanWriteWhenFileUrisMayNotLeaveTheApp() throws Exception {
        Application app = installCamera();
        // These StrictMode methods are hidden from the public SDK, so they are fetched by
        // reflection.
        Method enable = StrictMode.class.getMethod("enableDeathOnFileUriExposure");
        Method disable = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
        // Both methods are static, so invoke takes null as the target. disable runs in finally so
        // later tests are not affected.
        enable.invoke(null);
        try {
            ImageScannerActivity activity = Robolectric.buildActivity(ImageScannerActivity.class,
                    new Intent(app, ImageScannerActivity.class)).setup().get();
            Intent cameraIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
            Uri output = cameraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

            // Under the death penalty only a content URI can leave the app; a file URI would
            // crash.
            assertEquals(ContentResolver.SCHEME_CONTENT, output.getScheme());
            // Without the write grant, the camera app could not write through the app's provider.
            assertTrue((cameraIntent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
            // Opening the URI for output shows that the provider resolves it to a place the app
            // can write.
            OutputStream out = app.getContentResolver().openOutputStream(output);
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
            out.close();
        } finally {
            disable.invoke(null);
        }
    }

    /** A camera app on the device; FileProvider, which keeps the folders it read for the whole process, forgets the last test's. */
    public static Application installCamera() throws Exception {
        // sCache is FileProvider's private static map, so reaching it needs reflection and
        // setAccessible.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // An image-capture intent now resolves to this fake activity, so the scanner finds a
        // camera to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        return app;
    }
}
