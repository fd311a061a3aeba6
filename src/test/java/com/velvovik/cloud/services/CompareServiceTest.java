package com.velvovik.cloud.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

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
import org.robolectric.util.ReflectionHelpers;

import cloudserver.CloudApiServer;

/**
 * The cloud's main view waits for the compare service to sign in to the libraries: each start it
 * asks for is answered, also when the service already runs. The sync service, beside it, pauses
 * the sync on a low battery and lets it go on when the phone charges; its scan rests while the app
 * is in the back and goes on when the app comes to the front.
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
        CompareService service = Robolectric.buildService(CompareService.class, start).create().startCommand(0, 1).get();
        try {
            CloudTestSupport.waitFor(() -> answers() == 1);
            // The first sign-in has ended; the main view opens again with a first login.
            Thread.sleep(300);
            service.onStartCommand(start, 0, 2);
            CloudTestSupport.waitFor(() -> answers() == 2);
        } finally {
            service.onDestroy();
        }
    }

    @Test
    public void syncPausesOnALowBatteryAndGoesOnWhenCharging() {
        GKApplication app = GKApplication.getInstance();
        // Sync is on, with the power-saving option.
        app.getSharedPreferences("yk_config", 0).edit().putBoolean("sync_status", true)
                .putBoolean("SynLowPowerFlag", true).commit();
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        try {
            app.sendBroadcast(battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(app.syncIsPause());
            app.sendBroadcast(battery(20, BatteryManager.BATTERY_STATUS_CHARGING));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(app.syncIsPause());
        } finally {
            service.onDestroy();
        }
    }

    @Test
    public void theParkedSyncGoesOnWhenTheAppComesToTheFront() throws Exception {
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        try {
            Thread sync = parked(service);
            GKApplication.getInstance().activityResumed();
            // Woken, it scans and sleeps until the next scan.
            CloudTestSupport.waitFor(() -> sync.getState() == Thread.State.TIMED_WAITING);
        } finally {
            service.onDestroy();
        }
    }

    @Test
    public void aParkedSyncEndsWithTheService() throws Exception {
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        Thread sync = parked(service);
        service.onDestroy();
        CloudTestSupport.waitFor(() -> sync.getState() == Thread.State.TERMINATED);
    }

    /** Starts the sync thread and waits until it parks, as no activity is in the front. */
    private static Thread parked(SyncService service) throws Exception {
        Thread sync = ReflectionHelpers.getField(service, "mSyncThread");
        CloudTestSupport.waitFor(() -> sync.getState() == Thread.State.WAITING);
        return sync;
    }

    private static Intent battery(int level, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        return intent;
    }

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
