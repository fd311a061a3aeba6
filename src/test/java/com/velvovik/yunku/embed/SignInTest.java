/*
 * Drives the embedding sign-in against an in-process CloudApiServer that is started for each test
 * and stopped after it. Each test hands Authenticator a listener that collects error codes and
 * waits until the expected number have arrived. It then checks the binding state stored in
 * YKConfig and the token held by YKHttpEngine. After a successful sign-in it also checks the
 * services ServiceManager starts, read back from Robolectric's record of started services.
 */
package com.velvovik.yunku.embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvovik.cloud.CloudTestSupport;
import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.services.CompareService;
import com.velvovik.cloud.services.DownloadService;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.yunku.embed.authenticator.Authenticator;
import com.velvovik.yunku.embed.manager.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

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
        // The listener's callback fills this list. The test blocks in waitFor until an entry
        // appears, because the sign-in reports later rather than before exchangeToken returns.
        final ArrayList<Integer> results = new ArrayList<>();
        GKApplication app = GKApplication.getInstance();
        assertFalse(YKConfig.isAccountBind(app));

        // No account is registered first: the server's sso_login makes an account for a proof it
        // does not know, which is why the member name read back below is alice.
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
        // The failing tests expect 2 here, so this value tells a bound account apart from a
        // refused sign-in.
        assertEquals(1, YKConfig.getUserInfoStatus(app));
        assertTrue(YKHttpEngine.getInstance().isTokenAvailable());
        assertEquals("alice", YKHttpEngine.getInstance().getAccountInfoData().getMemberName());

        ServiceManager.getInstance().startAllService(app);
        ShadowApplication shadow = shadowOf(app);
        // getNextStartedService returns intents in start order and removes each one, so first and
        // second are the first two services that startAllService started.
        Intent first = shadow.getNextStartedService();
        Intent second = shadow.getNextStartedService();
        assertNotNull(first);
        assertEquals(DownloadService.class.getName(), first.getComponent().getClassName());
        assertEquals(CompareService.class.getName(), second.getComponent().getClassName());
        // The default is true, so false can only come from an extra that was set to false.
        assertFalse(second.getBooleanExtra("first_login", true));
    }

    @Test
    public void aRefusedKeyReportsTheTokenError() throws Exception {
        final ArrayList<Integer> results = new ArrayList<>();
        // A key that no account holds fails the server's gkkey grant with 401. The empty name
        // passed below gives sso_login no proof, which it refuses with 400.
        YKHttpEngine.getInstance().otherMethodToLoginAsync("no-such-key", Authenticator.getInstance());
        Authenticator.getInstance().exchangeToken("embed-client", "embed-secret", "", new Authenticator.AuthenticatorListener() {
            @Override
            public void onAuthenticate(int errorCode, String errorString) {
                results.add(errorCode);
            }
        });
        // The test waits for two reports and requires only that one of them is AUTH_FAIL_TOKEN, so
        // the order in which the two failures arrive doesn't matter.
        CloudTestSupport.waitFor(() -> results.size() >= 2);
        assertTrue(results.contains(Authenticator.AUTH_FAIL_TOKEN));
        assertFalse(YKConfig.isAccountBind(GKApplication.getInstance()));
        assertEquals(2, YKConfig.getUserInfoStatus(GKApplication.getInstance()));
    }
    @Test
    public void aSignInWithTheServerOutOfReachReportsTheFailure() throws Exception {
        final ArrayList<Integer> results = new ArrayList<>();
        // Stopping the server before the call leaves nothing listening, so the request fails at
        // connection; tearDown then stops the server a second time.
        mServer.stop();
        Authenticator.getInstance().exchangeToken("embed-client", "embed-secret", "alice", new Authenticator.AuthenticatorListener() {
            @Override
            public void onAuthenticate(int errorCode, String errorString) {
                results.add(errorCode);
            }
        });
        CloudTestSupport.waitFor(() -> !results.isEmpty());
        // A connection failure is reported with the same code as a refused token, and it leaves
        // the account unbound just as a refusal does.
        assertEquals(Authenticator.AUTH_FAIL_TOKEN, (int) results.get(0));
        assertFalse(YKConfig.isAccountBind(GKApplication.getInstance()));
        assertEquals(2, YKConfig.getUserInfoStatus(GKApplication.getInstance()));
    }
}
