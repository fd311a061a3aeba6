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
        // A run starts with no databases or managers left open by an earlier one.
        com.velvovik.cloud.database.DataBaseHelper.closeAllDB();
        com.velvovik.cloud.net.CompareManager.release();
        com.velvovik.cloud.websocket.YKSocketIOManager.release();
        CloudApiServer server = new CloudApiServer(YKHttpEngine.CLIENT_SECRET);
        server.start();
        GKApplication app = GKApplication.getInstance();
        YKConfig.setCustomHost(app, server.url());
        ConfigHelper.init(app);
        YKHttpEngine.releaseEngine();
        // a new app process: no database of an earlier test's app stays open
        com.velvovik.cloud.database.DataBaseHelper.closeAllDB();
        com.velvovik.cloud.net.CompareManager.release();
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

    /**
     * Uploads a file with the content into the folder of the library through the transfer list
     * and waits until the server holds it; gives the file as the server lists it.
     */
    public static com.velvovik.cloud.data.FileData upload(CloudApiServer server, int mountId, String folder, String name,
                                                          byte[] content) throws Exception {
        GKApplication app = GKApplication.getInstance();
        java.io.File local = new java.io.File(app.getFilesDir(), name);
        java.io.FileOutputStream out = new java.io.FileOutputStream(local);
        out.write(content);
        out.close();
        final String filehash = CloudApiServer.sha1(content);
        com.velvovik.cloud.net.FileDataBaseManager.getInstance().preUploadFile(app, android.net.Uri.fromFile(local),
                mountId, folder, false, 0, "");
        com.velvovik.cloud.net.FileDataBaseManager.getInstance().addUploadingFiles();
        waitFor(() -> server.content(filehash) != null);
        return YKHttpEngine.getInstance().getFileInfoSync(folder + name, mountId, "");
    }

    /** What an API call handed its listener. */
    public static class Answer implements com.velvovik.library.HttpEngine.DataListener {
        public volatile boolean done;
        public int apiId;
        public Object object;
        public int errorId;

        @Override
        public void onReceivedData(int apiId, Object object, int errorId) {
            this.apiId = apiId;
            this.object = object;
            this.errorId = errorId;
            done = true;
        }

        /** Waits for the answer and gives it as a BaseData (it must be one). */
        public com.velvovik.library.data.BaseData data() throws Exception {
            waitFor(() -> done);
            return (com.velvovik.library.data.BaseData) object;
        }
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
