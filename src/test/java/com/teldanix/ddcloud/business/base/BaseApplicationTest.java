package com.teldanix.ddcloud.business.base;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.teldanix.ddcloud.StartSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Files go to the storage under a new key with the backend's upload token; a forged token is refused. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void uploadsWithTheBackendsTokenOnly() throws Exception {
        BackendServer server = StartSupport.startBackend();
        try {
            File photo = File.createTempFile("photo", ".jpg");
            Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
            // Both uploads share this list, so index 0 is the first upload's result and index 1
            // the second's.
            final List<ResponseInfo> results = new ArrayList<ResponseInfo>();
            UpCompletionHandler done = new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    results.add(info);
                }
            };
            // The key is made by the upload and ends with the given suffix; the file's bytes are
            // then readable under it.
            String key = BaseApplication.uploadFile2QINIU(server.store().qiniuToken("ddcloud"), photo, ".jpg", done);
            // The handler is called asynchronously, so the result is only there once it has run.
            waitFor(() -> results.size() == 1);
            assertTrue(results.get(0).isOK());
            assertTrue(key.endsWith(".jpg"));
            assertArrayEquals(new byte[]{1, 2, 3, 4}, server.store().file(key));

            // Replaces the first field between two colons, e.g. "ak:sig:policy" becomes
            // "ak:forged:policy".
            String forged = server.store().qiniuToken("ddcloud").replaceFirst(":[^:]+:", ":forged:");
            String other = BaseApplication.uploadFile2QINIU(forged, photo, ".jpg", done);
            waitFor(() -> results.size() == 2);
            assertFalse(results.get(1).isOK());
            assertEquals(401, results.get(1).statusCode);
            // A refused upload leaves nothing stored under the key it was given.
            assertEquals(null, server.store().file(other));
        } finally {
            server.stop();
        }
    }
}
