/*
 * Tests changing Alice's own avatar from her contact card. The first test writes a 640×480 JPEG
 * and opens the card, then feeds the album pick back by hand. It checks that the crop request
 * resolves to CropImageActivity and that the crop produces a 160×160 file. It then returns that
 * crop to the card and waits for the server to record an avatar URL naming the file. The second
 * test removes the SDK folder and puts a plain file on the SD card where the folder would go, so
 * the crop screen ends with RESULT_CANCELED.
 */
package com.sellelor.calendarsdk.activity.contacter;

import static com.sellelor.calendarsdk.CalendarTestSupport.app;
import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.TextView;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.CropImageActivity;
import com.sellelor.calendarsdk.common.Configuration;
import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.server.UCServer;
import com.sellelor.calendarsdk.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/** My avatar changed from my own card: a picked photo cropped by the SDK's crop screen, uploaded and sent to the server; a crop that cannot be saved is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class ContacterCardAvatarTest {
    private UCServer server;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        server.addUser("u-1001", "token-a", 1001, "alice@example.org", "Alice");
        CalendarTestSupport.initSdk(server);
        assertTrue(CalendarTestSupport.login("u-1001", "token-a"));
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    @Test
    public void aPickedPhotoIsCroppedUploadedAndBecomesMyAvatar() throws Exception {
        // The picked photo is written to app storage, and its path is later handed back as the
        // pick result.
        File photo = new File(app().getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent open = new Intent(app(), ContacterCardActivity.class).putExtra("extra_contacter_id", 1001);
        ContacterCardActivity card = Robolectric.buildActivity(ContacterCardActivity.class, open).setup().get();
        waitFor(() -> ((TextView) card.findViewById(R.id.contacter_card_name_tv)).getText().toString().equals("Alice"));

        assertTrue(CalendarTestSupport.showsPicture(card.findViewById(R.id.edit_avatar_btn)));
        card.findViewById(R.id.edit_avatar_btn).performClick();
        CalendarTestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), card.getString(R.string.choose_avatar_from_album));
        ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // -1 is Activity.RESULT_OK. The picked file comes back as a path under "extra_file_name".
        shadowOf(card).receiveResult(pick.intent, -1, new Intent().putExtra("extra_file_name", photo.getAbsolutePath()));

        ShadowActivity.IntentForResult crop = shadowOf(card).getNextStartedActivityForResult();
        // the crop request reaches a screen the app holds (the SDK's own, as registered)
        assertEquals(CropImageActivity.class.getName(), app().getPackageManager().resolveActivity(crop.intent, 0).activityInfo.name);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.common_complete_btn).performClick();
        assertTrue(cropper.isFinishing());
        Intent cropped = shadowOf(cropper).getResultIntent();
        // inJustDecodeBounds reads only the image size, without decoding pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getStringExtra(Constants.EXTRA_MEDIA_CONTENT), bounds);
        // Whatever the 640×480 source, the saved crop is 160×160.
        assertEquals(160, bounds.outWidth);
        assertEquals(160, bounds.outHeight);

        // The cropper's own result code and intent are returned to the card as the answer to its
        // crop request, which starts the upload.
        shadowOf(card).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), cropped);
        waitFor(() -> !server.avatarOf("u-1001").isEmpty());
        String name = new File(cropped.getStringExtra(Constants.EXTRA_MEDIA_CONTENT)).getName();
        // The URL is passed as the failure message, so a mismatch shows the actual value.
        assertTrue(server.avatarOf("u-1001"), server.avatarOf("u-1001").startsWith(server.getBaseUrl() + "/ucfserver/"));
        assertTrue(server.avatarOf("u-1001").endsWith("/" + name));
    }

    @Test
    public void aCropIsCancelledWhenTheSdCardFolderCannotBeMade() throws Exception {
        // the SDK's folder is gone, and on the SD card (which has room) a file stands where it goes
        FileUtil.deleteDir(Configuration.getRootPath(app()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File blocker = new File(Environment.getExternalStorageDirectory(), "G-Net");
        assertTrue(blocker.createNewFile());
        // 100 blocks with 50 free and 50 available give the path free space, so the failure can
        // only come from the file standing in the folder's place.
        ShadowStatFs.registerStats(blocker, 100, 50, 50);
        // Here the image arrives as a Bitmap under "data" instead of as a file path.
        Intent crop = new Intent(app(), CropImageActivity.class).putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.common_complete_btn).performClick();
        assertTrue(cropper.isFinishing());
        // When the folder cannot be made, the crop finishes as cancelled rather than returning a
        // file.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
    }
}
