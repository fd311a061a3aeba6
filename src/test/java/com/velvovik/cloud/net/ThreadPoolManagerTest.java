/*
 * Checks that the upload manager runs every queued task even while one of them is still busy. The
 * first of 150 tasks blocks on a latch until all have been added. Each task then counts down a
 * second latch once it runs, and the test waits up to 30 seconds for all 150.
 */
package com.velvovik.cloud.net;

import static org.junit.Assert.assertTrue;

import com.velvovik.cloud.GKApplication;
import com.velvovik.library.net.NetRunnable;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sync uploads (of a synced folder's pictures) run one at a time: however many are queued at once,
 * each one runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class ThreadPoolManagerTest {

    @Test
    public void everyQueuedSyncUploadRuns() throws Exception {
        ThreadPoolManager uploads = GKApplication.getInstance().getUploadManager();
        final CountDownLatch firstMayEnd = new CountDownLatch(1);
        final int count = 150;
        final CountDownLatch ran = new CountDownLatch(count);
        for (int i = 0; i < count; i++) {
            // Ids run from 900000 to 900149, so each of the 150 tasks carries its own id.
            final long id = 900000 + i;
            final boolean first = i == 0;
            uploads.addExecuteTask(id, new NetRunnable() {
                @Override
                public void run() {
                    try {
                        // The first upload is still running while the others are queued.
                        if (first) {
                            firstMayEnd.await();
                        }
                    } catch (InterruptedException e) {
                        // An interrupted task returns without counting down, so the wait below
                        // then fails instead of passing with a task that never finished.
                        return;
                    }
                    ran.countDown();
                }

                @Override
                public long getRunnableId() {
                    return id;
                }
            }, 1);
        }
        // Released only after the loop, so the other 149 tasks were all queued while the first one
        // was still running.
        firstMayEnd.countDown();
        assertTrue(ran.await(30, TimeUnit.SECONDS));
        uploads.removeAllTask(1);
    }
}
