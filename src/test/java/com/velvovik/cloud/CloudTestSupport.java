package com.velvovik.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvovik.cloud.tansinterface.YKHttpEngine;

import java.util.concurrent.Callable;

import cloudserver.CloudApiServer;

/**
 * Starts the cloud API stand-in on loopback and points the running app at it (the server address
 * setting), and waits for background work that reports on the main thread.
 */
public final class CloudTestSupport {

    private CloudTestSupport() {
    }

    public static CloudApiServer startServer() throws Exception {
        CloudApiServer server = new CloudApiServer(YKHttpEngine.CLIENT_SECRET);
        server.start();
        GKApplication app = GKApplication.getInstance();
        YKConfig.setCustomHost(app, server.url());
        ConfigHelper.init(app);
        YKHttpEngine.releaseEngine();
        return server;
    }

    /**
     * Registers an account on the server and signs in with it by name and password; the
     * account's libraries and companies are fetched into the local database.
     */
    public static int signIn(CloudApiServer server, String name) {
        int memberId = server.addAccount(name, "pw-" + name, name + "@example.org");
        String token = YKHttpEngine.getInstance().getOauthToken(name, "pw-" + name);
        if (token.isEmpty() || !YKHttpEngine.getInstance().getAccountMountsInfo()) {
            throw new AssertionError("sign-in failed");
        }
        return memberId;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Tasks posted with a delay come due as the main looper's clock moves on.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
