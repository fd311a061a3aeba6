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

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
