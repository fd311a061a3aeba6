/*
 * Runs each transfer case against a backend and a cloud API server that are started fresh before
 * every test and stopped after it. Tests drive the app either through its screens (the library add
 * sheet, file picker, photo grid, recorder, scanner and transfer manager) or directly through the
 * database and network managers. An upload is checked by the bytes the server keeps under the
 * content's SHA-1 and by the file info it reports. A download is checked by decrypting the cached
 * copy and comparing its bytes.
 */
package com.velvovik.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teldanix.ddcloud.StartSupport;
import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.activitys.FileUploadActivity;
import com.velvovik.cloud.activitys.TransManagerActivity;
import com.velvovik.cloud.cache.CacheEncryptHelper;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.fragmentitem.LibraryFileFragment;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.net.NetManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.activitys.AudioRecordActivity;
import com.velvovik.library.activitys.ImageGridActivity;
import com.velvovik.library.activitys.ImageScannerActivity;
import com.velvovik.library.util.UtilFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import backend.BackendServer;
import cloudserver.CloudApiServer;

/**
 * A picture of the device is uploaded from a library's add sheet (a file, picked in the device's
 * folders) through the transfer list, in chunks, and lands on the server with its own bytes; the
 * list draws it as an upload while it waits. Downloading it again gives the same bytes (kept
 * encrypted on the device), and the transfer list shows the finished download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TransferTest {

    /**
     * Phone number the screen-driven tests pass to the helpers that open the library list and then
     * the library.
     */
    private static final String PHONE = "13800000003";

    /**
     * Started by StartSupport and used by openLibraryList to reach a library through the app's
     * screens.
     */
    private BackendServer mBackend;
    /**
     * Keeps uploaded content keyed by SHA-1 and can be told to answer upload parts, upload inits
     * or downloads with failures.
     */
    private CloudApiServer mServer;

    @Before
    public void setUp() throws Exception {
        mBackend = StartSupport.startBackend();
        mServer = CloudTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Resumed before the servers stop, because the application is a shared singleton: a test
        // that ends with the pool paused, even by failing, would otherwise leave transfers held
        // for the next test.
        GKApplication.getInstance().resumePoolManager();
        mBackend.stop();
        mServer.stop();
    }

    /** A PNG of 300 x 300 pixels in many colours (three chunks of 64 KB and a part of a fourth). */
    private static byte[] picture() throws Exception {
        // TYPE_INT_RGB with a random colour per pixel gives noise that PNG barely compresses, so
        // the file stays larger than three 64 KB chunks.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Fixed seed 7 makes the pixels, and so the PNG bytes and their hash, the same on every
        // run.
        java.util.Random random = new java.util.Random(7);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                img.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encoded with the desktop ImageIO, which is available because Robolectric tests run on a
        // plain JVM.
        javax.imageio.ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    @Test
    public void uploadsAPictureAsItIsAndDownloadsItAgain() throws Exception {
        final GKApplication app = GKApplication.getInstance();
        final byte[] content = picture();
        // Premise of the test: more than 3 × 65536 = 196608 bytes, so the upload needs at least
        // four chunks.
        assertTrue(content.length > 3 * 64 * 1024);
        // Written under SDCARD_PATH so that the device-folder picker lists it.
        FileOutputStream out = new FileOutputStream(new File(YKConfig.SDCARD_PATH, "chart.png"));
        out.write(content);
        out.close();
        // The server stores content under this hash, and the download and the cache path are keyed
        // by it too.
        final String filehash = CloudApiServer.sha1(content);

        final FileListActivity files = CloudTestSupport.openLibrary(CloudTestSupport.openLibraryList(mBackend, PHONE), PHONE);
        // The first mount is taken as the library the picker uploads into.
        final int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        // Transfers wait (as while the app queues a batch): the list draws the picked file as an upload.
        app.pausePoolManager();
        files.findViewById(R.id.filelist_add_btn).performClick();
        CloudTestSupport.pick(R.id.action_file);
        // The add sheet's file action leaves a MaterialDialog listing kinds of file as the latest
        // dialog; position 2 opens the folder picker.
        ListView kinds = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        kinds.performItemClick(kinds.getAdapter().getView(2, null, kinds), 2, 2); // all files
        FileUploadActivity picker = CloudTestSupport.open(files, FileUploadActivity.class);
        ListView local = (ListView) picker.findViewById(R.id.file_upload_list);
        // Scans every row because the adapter's items are plain file names, and clicks the one
        // equal to the written file.
        for (int i = 0; i < local.getAdapter().getCount(); i++) {
            if ("chart.png".equals(local.getAdapter().getItem(i))) {
                local.performItemClick(local.getAdapter().getView(i, null, local), i, i);
            }
        }
        // Picking a file finishes the picker; the upload is only queued, since the pool is still
        // paused.
        assertTrue(picker.isFinishing());
        // Pulled down, the list shows the file as an upload; its progress is polled every 500 ms.
        ((LibraryFileFragment) files.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // The row can only exist after the refresh, which merges the queued upload into the
        // listing.
        View uploading = CloudTestSupport.row(files, "chart.png");
        assertEquals(View.VISIBLE, uploading.findViewById(R.id.file_item_uploading_progress_pb).getVisibility());
        // Advancing the main looper one second lets the 500 ms progress poll run while the
        // transfer is still held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Only now can the queued chunked upload reach the server.
        app.resumePoolManager();
        // Polls until the server has stored content under the hash, that is, until every chunk has
        // arrived.
        CloudTestSupport.waitFor(() -> mServer.content(filehash) != null);
        assertArrayEquals(content, mServer.content(filehash));
        // Asks the server for the file's metadata by name in the mount, separately from the raw
        // stored bytes.
        FileData onServer = YKHttpEngine.getInstance().getFileInfoSync("chart.png", mountId, "");
        assertEquals(filehash, onServer.getFilehash());
        assertEquals(content.length, onServer.getFilesize());

        // Download it again; the transfer list then shows it among the finished transfers.
        final File cached = new File(YKConfig.getLocalFilePath(filehash));
        // Removed so that the wait below can only succeed on a file written by this download, not
        // on one left by the upload.
        cached.delete();
        // Queues the download with the hash and size the server reported for the upload.
        NetManager.getInstance().addDownloadInfo(app, mountId, "chart.png", filehash, content.length, 0, 0, "", null);
        // Both conditions are needed: the cached file can already have bytes while its row is
        // still running, and the row can vanish before the file is written.
        CloudTestSupport.waitFor(() -> {
            Cursor cursor = NetManager.getInstance().getDownloadingItems(app);
            // A null cursor is taken as no download running.
            boolean running = cursor != null && cursor.getCount() > 0;
            if (cursor != null) {
                cursor.close();
            }
            return !running && cached.length() > 0;
        });
        // The cache holds the encrypted form; comparing it directly with the content would fail.
        assertTrue(CacheEncryptHelper.getInstance().isEncryptedFile(cached.getPath()));
        File plain = new File(app.getFilesDir(), "plain.png");
        // decrypt writes the plain bytes to a separate file and reports success.
        assertTrue(CacheEncryptHelper.getInstance().decrypt(cached, plain));
        assertArrayEquals(content, UtilFile.readFileData(plain.getPath()));

        TransManagerActivity transfers = org.robolectric.Robolectric.buildActivity(TransManagerActivity.class,
                new Intent(app, TransManagerActivity.class)).setup().get();
        ListView list = (ListView) transfers.findViewById(R.id.list);
        // The manager opens on the running transfers, and none are left.
        assertEquals(0, list.getAdapter().getCount());
        assertNotNull(shadowOf(transfers).getOptionsMenu().findItem(R.id.menu_trans_complete));
        // The completed view is reached through the options menu, so the menu item must exist
        // first.
        shadowOf(transfers).clickMenuItem(R.id.menu_trans_complete);
        boolean downloaded = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            // Reads the row's type by raw index 13 and its title by index 6; the |= lets any one
            // matching row across the whole list make the check pass.
            downloaded |= row.getInt(13) == com.velvovik.cloud.database.DatabaseColumns.NetColumns.TYPE_DOWNLOAD && "chart.png".equals(row.getString(6));
        }
        assertTrue(downloaded);
    }

    @Test
    public void anUploadGoesOnWhenTheUploadHostFailsAMoment() throws Exception {
        // Signs in through the helper instead of the screens, which also sets up the mount read
        // below.
        CloudTestSupport.signIn(mServer, "ivy");
        int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        byte[] content = picture();
        // The first part is answered 503: it is sent again, and the file lands whole.
        mServer.failUploadParts(1);
        // The helper waits for the upload to finish and returns the server's file info.
        FileData file = CloudTestSupport.upload(mServer, mountId, "", "chart.bin", content);
        // Compared by the stored bytes, so a part that was sent twice or dropped would show as a
        // mismatch.
        assertArrayEquals(content, mServer.content(CloudApiServer.sha1(content)));
        assertEquals(content.length, file.getFilesize());
    }

    @Test
    public void anUploadFailsWhenTheUploadHostStaysDown() throws Exception {
        final GKApplication app = GKApplication.getInstance();
        CloudTestSupport.signIn(mServer, "ivy");
        int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        // Every upload init is answered 503: the upload (the newest row for its path) ends marked
        // failed in the transfer list.
        mServer.failUploadInits(Integer.MAX_VALUE);
        File local = new File(app.getFilesDir(), "plan.txt");
        FileOutputStream out = new FileOutputStream(local);
        out.write("the plan".getBytes("UTF-8"));
        out.close();
        // Registers the file for upload; the next call hands the registered files to the transfer
        // queue, so the order matters.
        FileDataBaseManager.getInstance().preUploadFile(app, android.net.Uri.fromFile(local), mountId, "", false, 0, "");
        FileDataBaseManager.getInstance().addUploadingFiles();
        CloudTestSupport.waitFor(() -> {
            Cursor cursor = NetManager.getInstance().getUploadingItems(app, "plan.txt");
            // moveToLast returns false on an empty cursor, so the wait continues until a row
            // exists and the newest one shows STATUS_ERROR.
            boolean failed = cursor.moveToLast() && cursor.getInt(NetManager.COLUMNS_STATUS)
                    == com.velvovik.cloud.database.DatabaseColumns.NetColumns.STATUS_ERROR;
            cursor.close();
            return failed;
        });
    }

    @Test
    public void syncUploadsWaitingForWifiDoNotHoldUpTheQueue() throws Exception {
        GKApplication app = GKApplication.getInstance();
        CloudTestSupport.signIn(mServer, "ivy");
        int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        // Fifty pictures of a synced folder wait: they go up only on Wi-Fi with the Wi-Fi option on, and it is off.
        for (int i = 0; i < 50; i++) {
            // Files are created under getFilesDir, and each holds a short distinct text, because
            // only queue behaviour is under test.
            File picture = new File(app.getFilesDir(), "sync" + i + ".png");
            FileOutputStream out = new FileOutputStream(picture);
            out.write(("picture " + i).getBytes("UTF-8"));
            out.close();
            // The true argument marks these as sync uploads; each must be accepted, or the queue
            // would not hold fifty waiting entries.
            assertTrue(FileDataBaseManager.getInstance().preUploadFile(app, android.net.Uri.fromFile(picture),
                    mountId, "", true, 0, ""));
        }
        // A file the user picks next goes up all the same.
        FileData file = CloudTestSupport.upload(mServer, mountId, "", "plan.txt", "the plan".getBytes("UTF-8"));
        // "the plan" encodes to 8 bytes in UTF-8.
        assertEquals(8, file.getFilesize());
    }

    @Test
    public void anAccountRowIsFoundAtTheUriItsInsertGives() {
        ContentResolver resolver = GKApplication.getInstance().getContentResolver();
        ContentValues account = new ContentValues();
        account.put("domain", "example.org");
        account.put("name", "ivy");
        // Queries the very URI that insert returned, so the test fails if that URI does not point
        // at the new row.
        Cursor row = resolver.query(resolver.insert(com.velvovik.cloud.database.DatabaseColumns.AccountColumns.CONTENT_URI,
                account), new String[]{"name"}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("ivy", row.getString(0));
        row.close();
    }

    @Test
    public void aDownloadTheServerRefusesIsNotTakenForTheFile() throws Exception {
        GKApplication app = GKApplication.getInstance();
        CloudTestSupport.signIn(mServer, "ivy");
        int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        byte[] plan = "the plan".getBytes("UTF-8");
        byte[] notes = "the notes".getBytes("UTF-8");
        CloudTestSupport.upload(mServer, mountId, "", "plan.txt", plan);
        CloudTestSupport.upload(mServer, mountId, "", "notes.txt", notes);

        // The first download is answered 503; the next one, queued behind it, comes whole.
        mServer.failDownloads(1);
        // plan.txt is queued first, so it takes the single 503 and notes.txt comes second.
        NetManager.getInstance().addDownloadInfo(app, mountId, "plan.txt", CloudApiServer.sha1(plan), plan.length, 0, 0, "", null);
        NetManager.getInstance().addDownloadInfo(app, mountId, "notes.txt", CloudApiServer.sha1(notes), notes.length, 0, 0, "", null);
        final File notesFile = new File(YKConfig.getLocalFilePath(CloudApiServer.sha1(notes)));
        final File plainNotes = new File(app.getFilesDir(), "plain-notes.txt");
        // decrypt succeeding also writes plainNotes, which is then compared.
        CloudTestSupport.waitFor(() -> CacheEncryptHelper.getInstance().isEncryptedFile(notesFile.getPath())
                && CacheEncryptHelper.getInstance().decrypt(notesFile, plainNotes));
        assertArrayEquals(notes, UtilFile.readFileData(plainNotes.getPath()));

        // The refused one waits to be fetched again: no error page is kept as the file.
        assertFalse(CacheEncryptHelper.getInstance().isEncryptedFile(YKConfig.getLocalFilePath(CloudApiServer.sha1(plan))));
        Cursor waiting = NetManager.getInstance().getDownloadingItems(app);
        long planId = -1;
        // Scans every downloading row and keeps the id of the plan.txt row, showing that it is
        // still queued and not dropped.
        while (waiting.moveToNext()) {
            if ("plan.txt".equals(waiting.getString(NetManager.COLUMNS_TITLE))) {
                planId = waiting.getLong(NetManager.COLUMNS_ID);
            }
        }
        waiting.close();
        assertTrue(planId > 0);
        // The user takes it off the transfer list.
        NetManager.getInstance().deleteNetItem(app, planId);
    }

    @Test
    public void aPhotoIsAddedFromTheAddSheet() throws Exception {
        // A photo taken on the device: the media store keeps it, the camera writes it.
        ContentValues media = new ContentValues();
        // Inserting into the media store with a DCIM relative path makes the store give the photo
        // a file path, which is read back from the DATA column.
        media.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.png");
        media.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
        ContentResolver resolver = GKApplication.getInstance().getContentResolver();
        Cursor cursor = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        cursor.moveToFirst();
        final File photo = new File(cursor.getString(0));
        cursor.close();
        // The parent folder may not exist yet in the test file system, and opening the stream
        // would fail without it.
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        out.write(picture());
        out.close();

        final FileListActivity files = CloudTestSupport.openLibrary(CloudTestSupport.openLibraryList(mBackend, PHONE), PHONE);
        final int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        files.findViewById(R.id.filelist_add_btn).performClick();
        CloudTestSupport.pick(R.id.action_photo);
        ImageGridActivity picker = CloudTestSupport.open(files, ImageGridActivity.class);
        GridView photos = (GridView) picker.findViewById(R.id.gridview);
        // Clicks the first cell of the grid, which should be the photo inserted above.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        picker.findViewById(R.id.btn_ok).performClick();
        // Robolectric does not deliver the result by itself, so the picker's result code and
        // intent are passed to the library screen by hand.
        shadowOf(files).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The photo is uploaded under its file name, so the test waits until the server reports a
        // non-empty file of that name.
        CloudTestSupport.waitFor(() -> YKHttpEngine.getInstance().getFileInfoSync(photo.getName(), mountId, "").getFilesize() > 0);
    }

    @Test
    public void aRecordingIsAddedFromTheAddSheet() throws Exception {
        // The microphone gives a steady tone.
        com.velvovik.library.activitys.AudioRecordActivityTest.microphoneGivesSamples();
        // Without this grant the recorder cannot start.
        shadowOf(GKApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        final FileListActivity files = CloudTestSupport.openLibrary(CloudTestSupport.openLibraryList(mBackend, PHONE), PHONE);
        final int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        files.findViewById(R.id.filelist_add_btn).performClick();
        CloudTestSupport.pick(R.id.action_audio);
        AudioRecordActivity recorder = CloudTestSupport.open(files, AudioRecordActivity.class);
        recorder.findViewById(R.id.audio_start_iv).performClick();
        // Lets the shadow microphone supply samples before recording stops.
        Thread.sleep(200);
        recorder.findViewById(R.id.audio_finish_iv).performClick();
        // Answers the name prompt; the upload is then expected as memo.mp3.
        CloudTestSupport.answer("memo");
        shadowOf(files).receiveResult(recorder.getIntent(), shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        CloudTestSupport.waitFor(() -> YKHttpEngine.getInstance().getFileInfoSync("memo.mp3", mountId, "").getFilesize() > 44);
        // Clears the shadow audio source so that later tests do not receive the tone.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aScanIsAddedFromTheAddSheet() throws Exception {
        // Installs a camera app so that the scanner has an activity to start for the picture.
        com.velvovik.library.activitys.ImageScannerActivityTest.installCamera();
        final FileListActivity files = CloudTestSupport.openLibrary(CloudTestSupport.openLibraryList(mBackend, PHONE), PHONE);
        final int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        files.findViewById(R.id.filelist_add_btn).performClick();
        CloudTestSupport.pick(R.id.action_scan);
        ImageScannerActivity scanner = CloudTestSupport.open(files, ImageScannerActivity.class);
        // the camera writes the picture through the uri it is given, and comes back
        Uri output = shadowOf(scanner).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        OutputStream out = files.getContentResolver().openOutputStream(output);
        out.write(picture());
        out.close();
        // Request code 1 with RESULT_OK plays the camera returning after it has written the
        // picture.
        shadowOf(scanner).callOnActivityResult(1, Activity.RESULT_OK, null);
        shadowOf(files).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The uploaded name is taken from the last path segment of the scan result URI instead of
        // being fixed in the test.
        final String name = ((Uri) shadowOf(scanner).getResultIntent().getParcelableExtra(ImageScannerActivity.EXTRA_SCANNED_RESULT)).getLastPathSegment();
        CloudTestSupport.waitFor(() -> YKHttpEngine.getInstance().getFileInfoSync(name, mountId, "").getFilesize() > 0);
    }
}
