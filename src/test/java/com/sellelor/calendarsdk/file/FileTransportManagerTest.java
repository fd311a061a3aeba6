package com.sellelor.calendarsdk.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellelor.calendarsdk.CalendarTestSupport;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.server.UCServer;
import com.sellelor.uc.base.file.FileTransportFS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/** Files through the SDK's file transport: uploaded to the file server and received back. */
@RunWith(RobolectricTestRunner.class)
public class FileTransportManagerTest {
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
    public void uploadsAFileAndReceivesItBack() throws Exception {
        File dir = CalendarTestSupport.app().getFilesDir();
        // 200 KiB of random bytes from a fixed seed (7) give repeatable content, large enough for
        // several progress steps.
        byte[] data = new byte[200 * 1024];
        new Random(7).nextBytes(data);
        // The source name holds a space; the copy is saved under a different name.
        File src = new File(dir, "minutes 1.doc");
        Files.write(src.toPath(), data);

        final AtomicReference<String> downUrl = new AtomicReference<String>();
        final List<Integer> upPercents = new ArrayList<Integer>();
        ReturnMessage rm = FileTransportManager.instance().fsUpload(src.getAbsolutePath(), 1L, new FileTransportFS.FSUploadCallBack() {
            @Override
            public void callBack(long taskId, String serverURL, String localSavePath, int result, int percent, String downURL, String cvtDownloadURL) {
                // A failed callback is recorded as -1, so one check covers every callback.
                upPercents.add(result == 0 ? percent : -1);
                // The last callback either fails or reaches 100. A failure is stored as text, so
                // the assertion message shows it.
                if (result != 0 || percent >= 100) {
                    downUrl.set(result == 0 ? downURL : "failed " + percent);
                }
            }
        });
        assertTrue(rm.isSuccessFul());
        CalendarTestSupport.waitFor(() -> downUrl.get() != null);
        assertTrue(downUrl.get(), downUrl.get().startsWith(server.getBaseUrl() + "/ucfserver/"));
        // More than two callbacks show the upload reported progress in steps.
        assertTrue(upPercents.size() > 2);
        assertFalse(upPercents.contains(-1));

        // The "received" directory is not created by the test before receiving.
        File saved = new File(dir, "received/minutes.doc");
        FSFileRecv recv = new FSFileRecv(downUrl.get(), saved.getAbsolutePath());
        final List<int[]> progress = new ArrayList<int[]>();
        recv.setListener((result, percent) -> progress.add(new int[] {result, percent}));
        recv.startRecv();
        // Receiving runs in the background, so it is still in progress right after start.
        assertTrue(recv.isReceiving());
        CalendarTestSupport.waitFor(() -> !progress.isEmpty() && progress.get(progress.size() - 1)[1] == 100);

        assertFalse(recv.isReceiving());
        assertTrue(recv.isAlreadyReceived());
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        // Every progress callback reports result 0.
        for (int[] p : progress) {
            assertEquals(0, p[0]);
        }
    }

    @Test
    public void aFileTheServerLacksIsReportedFailedAndNotKept() throws Exception {
        File saved = new File(CalendarTestSupport.app().getFilesDir(), "received/none.doc");
        // The server holds no file at this path.
        FSFileRecv recv = new FSFileRecv(server.getBaseUrl() + "/ucfserver/99/none.doc", saved.getAbsolutePath());
        final List<int[]> progress = new ArrayList<int[]>();
        recv.setListener((result, percent) -> progress.add(new int[] {result, percent}));
        recv.startRecv();
        // The wait ends on the first callback with a non-zero result.
        CalendarTestSupport.waitFor(() -> !progress.isEmpty() && progress.get(progress.size() - 1)[0] != 0);

        // The failure result is the HTTP status, 404.
        assertEquals(404, progress.get(progress.size() - 1)[0]);
        assertFalse(recv.isReceiving());
        assertFalse(recv.isAlreadyReceived());
    }
}
