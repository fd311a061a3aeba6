/*
 * Runs SplashActivity under Robolectric against a local BackendServer seeded with a splash entry.
 * It checks that the activity loads the splash image, then, after its timer, finishes and opens
 * either the login screen or the main screen depending on AccountInfo. Further tests cover an
 * empty splash list and pressing back while the splash is showing.
 */
package com.teldanix.ddcloud.business.activitys.commons;

import static com.teldanix.ddcloud.StartSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.StartSupport;
import com.teldanix.ddcloud.business.common.AccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        StartSupport.addSplash(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads the splash image from the backend, then after its timer opens the screen for the account state. */
    private Intent launch() throws Exception {
        final SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ImageView image = (ImageView) activity.findViewById(R.id.iv_splash);
        // Waits until the image view is tagged with the server's URL for the file and the server
        // has logged the download.
        waitFor(() -> server.fileUrl("splash.png").equals(image.getTag()) && server.received().contains("GET splash.png"));
        // The activity finishes only when its timer fires, so the started screen is read after
        // that.
        waitFor(() -> activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensLoginWhenSignedOutAndMainWhenSignedIn() throws Exception {
        assertEquals(LoginRegisterActivity.class.getName(), launch().getComponent().getClassName());

        // Signing in through AccountInfo before the second launch is what switches the destination
        // to the main screen.
        AccountInfo.getInstance().login("5001", "张三", "13800138000", "13800138000", "", "s", "l", "", "S", "", "0", "", "");
        assertEquals(MainContainerActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void anEmptySplashListStillOpensLogin() throws Exception {
        synchronized (server.store()) {
            // With no splash entries there is no image to load, but the activity must still move
            // on to login.
            server.store().table("splashInfos").clear();
        }
        final SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> activity.isFinishing());
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() throws Exception {
        org.robolectric.android.controller.ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        final SplashActivity activity = c.get();
        activity.onBackPressed();
        // Back is pressed and the activity destroyed before its timer can fire.
        c.pause().stop().destroy();
        // Sleeps 3.5 seconds of real time so that any timer shorter than that has fired, then runs
        // the queued main-looper tasks. Nothing may have been started.
        Thread.sleep(3500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
