/*
 * Exercises the embedding app's sign-in against a local CloudApiServer started for each test.
 * Authenticator reports through AuthenticatorListener. The tests collect the error codes in a
 * list, wait for one or two to arrive, then read the binding and user-info status from YKConfig
 * and the token from YKHttpEngine. A successful sign-in is followed by ServiceManager starting
 * DownloadService, then CompareService. A refused key and an unreachable server each end with
 * AUTH_FAIL_TOKEN, no binding and status 2. One test queues a library lookup behind a blocked
 * AsyncTask, so its loading dialog can be cancelled before the lookup runs.
 */
package com.velvovik.yunku.embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.velvovik.cloud.CloudTestSupport;
import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.services.CompareService;
import com.velvovik.cloud.services.DownloadService;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.yunku.embed.authenticator.Authenticator;
import com.velvovik.yunku.embed.manager.LibraryManager;
import com.velvovik.yunku.embed.manager.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import cloudserver.CloudApiServer;

/**
 * An embedding app signs its user in to the cloud (single sign-on, then the key gives a token):
 * the account is bound and the cloud's services start; a refused sign-in reports the error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GkEmbedApplication.class, sdk = 35)
public class SignInTest {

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
    public void signInBindsTheAccountAndStartsTheServices() throws Exception {
        // Each callback's error code is appended here, and the test waits on the list's size.
        final ArrayList<Integer> results = new ArrayList<>();
        GKApplication app = GKApplication.getInstance();
        // The account starts unbound, so any binding seen later comes from this sign-in.
        assertFalse(YKConfig.isAccountBind(app));

        // The member name passed here must come back as the account's member name below.
        Authenticator.getInstance().exchangeToken("embed-client", "embed-secret", "alice",
                new Authenticator.AuthenticatorListener() {
                    @Override
                    public void onAuthenticate(int errorCode, String errorString) {
                        results.add(errorCode);
                    }
                });
        CloudTestSupport.waitFor(() -> !results.isEmpty());

        assertEquals(Authenticator.AuthenticatorListener.ERROR_CODE_SUCCESS, (int) results.get(0));
        assertTrue(YKConfig.isAccountBind(app));
        // Status 1 is what a successful sign-in leaves in YKConfig.
        assertEquals(1, YKConfig.getUserInfoStatus(app));
        assertTrue(YKHttpEngine.getInstance().isTokenAvailable());
        assertEquals("alice", YKHttpEngine.getInstance().getAccountInfoData().getMemberName());

        // The services are started by the test, not by the sign-in. The shadow records the
        // startService intents in the order they were made.
        ServiceManager.getInstance().startAllService(app);
        ShadowApplication shadow = shadowOf(app);
        Intent first = shadow.getNextStartedService();
        Intent second = shadow.getNextStartedService();
        assertNotNull(first);
        assertEquals(DownloadService.class.getName(), first.getComponent().getClassName());
        assertEquals(CompareService.class.getName(), second.getComponent().getClassName());
        // The default of true makes the check strict: the extra must be present and false.
        assertFalse(second.getBooleanExtra("first_login", true));
    }

    @Test
    public void cancellingTheLoadingDialogStopsTheLibraryLookup() throws Exception {
        CloudTestSupport.signIn(mServer, "erin");
        // signIn leaves at least one mount in the local database, and the first one's id is the
        // library to view.
        int mountId = MountDataBaseManager.getInstance().getAllMounts(null, null).get(0).getMountId();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A task that waits holds the lookup in the queue until the user has cancelled.
        final CountDownLatch gate = new CountDownLatch(1);
        // AsyncTask.execute runs tasks one at a time. While this task waits on the gate, the
        // lookup queued behind it cannot start.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    gate.await();
                } catch (InterruptedException ignored) {
                }
                return null;
            }
        }.execute();
        // The lookup shows a loading dialog and is queued behind the blocked task.
        LibraryManager.getInstance().viewLibrary(host, mountId, "");
        // The dialog is cancelled while the lookup is still waiting in the queue.
        ShadowDialog.getLatestDialog().cancel();
        // Idling the main looper delivers the cancel before the gate opens.
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the gate lets the blocked task end, and only then can the queued lookup run,
        // after the cancel.
        gate.countDown();
        // A task queued after the lookup ends after it.
        final AsyncTask<Void, Void, Void> after = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        }.execute();
        // Because tasks run in order, the lookup has finished once this later task has finished.
        CloudTestSupport.waitFor(() -> after.getStatus() == AsyncTask.Status.FINISHED);
        // No started activity shows that the cancelled lookup opened nothing on the host.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aRefusedKeyReportsTheTokenError() throws Exception {
        final ArrayList<Integer> results = new ArrayList<>();
        // A key the server does not know is sent first, with the Authenticator itself as listener.
        // exchangeToken then follows with an empty member name, so two callbacks are awaited in
        // all.
        YKHttpEngine.getInstance().otherMethodToLoginAsync("no-such-key", Authenticator.getInstance());
        Authenticator.getInstance().exchangeToken("embed-client", "embed-secret", "", new Authenticator.AuthenticatorListener() {
            @Override
            public void onAuthenticate(int errorCode, String errorString) {
                results.add(errorCode);
            }
        });
        CloudTestSupport.waitFor(() -> results.size() >= 2);
        // contains is used rather than an index, so the test does not depend on which of the two
        // callbacks comes first.
        assertTrue(results.contains(Authenticator.AUTH_FAIL_TOKEN));
        assertFalse(YKConfig.isAccountBind(GKApplication.getInstance()));
        // Status 2 is what a refused sign-in leaves in YKConfig.
        assertEquals(2, YKConfig.getUserInfoStatus(GKApplication.getInstance()));
    }
    @Test
    public void aSignInWithTheServerOutOfReachReportsTheFailure() throws Exception {
        final ArrayList<Integer> results = new ArrayList<>();
        // The server is stopped before the call, so the sign-in request cannot reach it.
        mServer.stop();
        Authenticator.getInstance().exchangeToken("embed-client", "embed-secret", "alice", new Authenticator.AuthenticatorListener() {
            @Override
            public void onAuthenticate(int errorCode, String errorString) {
                results.add(errorCode);
            }
        });
        CloudTestSupport.waitFor(() -> !results.isEmpty());
        // An unreachable server is reported with the same code as a refused token.
        assertEquals(Authenticator.AUTH_FAIL_TOKEN, (int) results.get(0));
        assertFalse(YKConfig.isAccountBind(GKApplication.getInstance()));
        assertEquals(2, YKConfig.getUserInfoStatus(GKApplication.getInstance()));
    }
}
