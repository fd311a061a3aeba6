/*
 * Starts a local CloudApiServer for each test, signs an account in, and drives CompareService by
 * hand. It makes one start with the first_login extra, then calls onStartCommand a second time on
 * the same running instance. Each start must be answered with an ACTION_AUTHENTICATE_COMPLETE
 * broadcast, taken from the application's recorded broadcasts, so the expected counts 1 and then 2
 * are cumulative.
 */
package com.velvovik.cloud.services;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvovik.cloud.CloudTestSupport;
import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.net.UIConstant;
import com.velvovik.yunku.embed.GkEmbedApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cloudserver.CloudApiServer;

/**
 * The cloud's main view waits for the compare service to sign in to the libraries: each start it
 * asks for is answered, also when the service already runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class CompareServiceTest {

    private CloudApiServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CloudTestSupport.startServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void aFirstLoginIsAnsweredWhileTheServiceRuns() throws Exception {
        CloudTestSupport.signIn(mServer, "nora");
        Intent start = new Intent(GKApplication.getInstance(), CompareService.class);
        start.putExtra("first_login", true);
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1; the later direct
        // call uses start id 2 as the next start of the service that is already running.
        CompareService service = Robolectric.buildService(CompareService.class, start).create().startCommand(0, 1).get();
        try {
            CloudTestSupport.waitFor(() -> answers() == 1);
            // The first sign-in has ended; the main view opens again with a first login.
            Thread.sleep(300);
            service.onStartCommand(start, 0, 2);
            CloudTestSupport.waitFor(() -> answers() == 2);
        } finally {
            // Runs in finally, so the service is destroyed even when a wait times out.
            service.onDestroy();
        }
    }

    /**
     * Scans every broadcast recorded since the test began, so the result only grows; intents with
     * other actions are ignored.
     */
    private static int answers() {
        int count = 0;
        for (Intent intent : shadowOf(GKApplication.getInstance()).getBroadcastIntents()) {
            if (UIConstant.ACTION_AUTHENTICATE_COMPLETE.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }
}
