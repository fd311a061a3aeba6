/*
 * Tests the login and logout round trip through UCCalendarClient's static facade. A fresh UCServer
 * with a single account is started before each test and shut down after it. Every login goes
 * through the login helper, which blocks until the SDK's callback reports. Each test then checks
 * the result on three sides: the server's session table, the user held by MyApplication, and
 * UCCalendarClient.isLogin().
 */
package com.sellelor.calendarsdk;

import static com.sellelor.calendarsdk.CalendarTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.server.UCServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** Log in and out through the SDK's facade against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UCCalendarClientTest {
    /**
     * A new instance is created in setUp for every test, so no server-side session or token state
     * carries over between tests.
     */
    private UCServer server;

    @Before
    public void setUp() throws Exception {
        server = new UCServer();
        server.start();
        // The login helper always uses account "u-1001", so the tests differ only in the token
        // they send; 1001 is the numeric id the SDK reports after login.
        server.addUser("u-1001", "token-ok", 1001, "alice@example.org", "Alice");
        // initSdk is given the already started and populated server, so it has to come after
        // start() and addUser.
        CalendarTestSupport.initSdk(server);
        // MyApplication is a process-wide singleton: start each test with no logged-in user
        MyApplication.getInstance().setUser(null);
    }

    @After
    public void tearDown() {
        CalendarTestSupport.shutdown(server);
    }

    /**
     * Returns Boolean.TRUE from onSuccess or the UCCalendarError from onError. The AtomicReference
     * lets the callback, which may run on another thread, hand its result to this thread. waitFor
     * polls until either callback has stored something.
     */
    private Object login(String token) {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        UCCalendarClient.login("u-1001", token, new UCCalendarLoginCallback() {
            @Override
            public void onSuccess() {
                result.set(Boolean.TRUE);
            }

            @Override
            public void onError(UCCalendarError err) {
                result.set(err);
            }
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void logsInAndOut() {
        // A successful login shows on all three sides: the server session, the numeric id held by
        // MyApplication, and the facade's own flag.
        assertEquals(Boolean.TRUE, login("token-ok"));
        assertTrue(server.isLoggedIn("u-1001"));
        assertEquals(1001, MyApplication.getInstance().getLoginUserId());
        assertTrue(UCCalendarClient.isLogin());

        // Logout is not awaited by a callback, so both the server session and the client flag are
        // polled until they clear.
        UCCalendarClient.logout();
        waitFor(() -> !server.isLoggedIn("u-1001"));
        waitFor(() -> !UCCalendarClient.isLogin());
    }

    /** A server address given as host and port, with no scheme, is reached over https. */
    @Test
    public void aServerAddressWithoutASchemeGetsHttps() {
        // A bare "host:port" gains the https scheme; a full URL keeps its scheme, host and port
        // and loses the "/ucc" path.
        assertEquals("https://uc.example.org:8443", Constants.correctURLNotContainPath("uc.example.org:8443"));
        assertEquals("https://uc.example.org:8443", Constants.correctURLNotContainPath("https://uc.example.org:8443/ucc"));
    }

    @Test
    public void wrongTokenIsRefused() {
        // A token the server does not hold for this account yields error code 10105, and no
        // session is left on either side.
        Object result = login("token-wrong");
        assertTrue(result instanceof UCCalendarError);
        assertEquals(10105, ((UCCalendarError) result).getCode());
        assertFalse(server.isLoggedIn("u-1001"));
        assertFalse(UCCalendarClient.isLogin());
    }

    @Test
    public void invalidSessionTellsTheUserStatusListener() {
        final AtomicInteger told = new AtomicInteger();
        UCCalendarClient.setUserStatusListener(new UCCalendarUserStatusListener() {
            @Override
            public void onSessionInvalid() {
                told.incrementAndGet();
            }
        });
        // Expiring the token makes the otherwise correct "token-ok" fail. The login then ends in
        // an error and fires onSessionInvalid exactly once.
        server.expireToken("u-1001");
        Object result = login("token-ok");
        assertTrue(result instanceof UCCalendarError);
        assertEquals(1, told.get());
        assertFalse(UCCalendarClient.isLogin());
    }
}
