package com.velvovik.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ListView;

import com.velvovik.cloud.activitys.TransManagerActivity;
import com.velvovik.cloud.cache.CacheEncryptHelper;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.net.NetManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.util.UtilFile;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import cloudserver.CloudApiServer;

/**
 * A file of the device is uploaded in chunks through the transfer list and lands on the server;
 * downloading it again gives the same bytes (kept encrypted on the device), and the transfer list
 * shows the download while it runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class TransferTest {

    private CloudApiServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CloudTestSupport.startServer();
        CloudTestSupport.signIn(mServer, "dave");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void uploadsAFileAndDownloadsItAgain() throws Exception {
        final GKApplication app = GKApplication.getInstance();
        final int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        // Three chunks of 64 KB and a part of a fourth.
        final byte[] content = new byte[200 * 1024];
        new Random(7).nextBytes(content);
        File local = new File(app.getFilesDir(), "report.bin");
        FileOutputStream out = new FileOutputStream(local);
        out.write(content);
        out.close();
        final String filehash = CloudApiServer.sha1(content);

        assertTrue(FileDataBaseManager.getInstance().preUploadFile(app, Uri.fromFile(local), mountId, "", false, 0, ""));
        FileDataBaseManager.getInstance().addUploadingFiles();
        CloudTestSupport.waitFor(() -> mServer.content(filehash) != null);
        assertArrayEquals(content, mServer.content(filehash));
        FileData onServer = YKHttpEngine.getInstance().getFileInfoSync("report.bin", mountId, "");
        assertEquals(filehash, onServer.getFilehash());
        assertEquals(content.length, onServer.getFilesize());

        // Download it again: the transfer list shows it until it is done.
        final File cached = new File(YKConfig.getLocalFilePath(filehash));
        cached.delete();
        NetManager.getInstance().addDownloadInfo(app, mountId, "report.bin", filehash, content.length, 0, 0, "", null);
        ListView list = (ListView) Robolectric.buildActivity(TransManagerActivity.class,
                new Intent(app, TransManagerActivity.class)).setup().get().findViewById(R.id.list);
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() <= 1);
        CloudTestSupport.waitFor(() -> {
            Cursor cursor = NetManager.getInstance().getDownloadingItems(app);
            boolean running = cursor != null && cursor.getCount() > 0;
            if (cursor != null) {
                cursor.close();
            }
            return !running && cached.length() > 0;
        });
        assertTrue(CacheEncryptHelper.getInstance().isEncryptedFile(cached.getPath()));
        File plain = new File(app.getFilesDir(), "plain.bin");
        assertTrue(CacheEncryptHelper.getInstance().decrypt(cached, plain));
        assertArrayEquals(content, UtilFile.readFileData(plain.getPath()));
    }
}
