package com.teldanix.ddcloud;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * What the start's tests and its runner share: the backend stand-in on loopback with the app's
 * setting pointing at it, and waiting for the app's answers on the main looper.
 */
public final class StartSupport {

    private StartSupport() {
    }

    /**
     * Starts the backend stand-in (with its Qiniu upload and content stand-ins), points the app at them and signs
     * the app out: no screen reaches the content addresses written in the code.
     */
    public static BackendServer startBackend() throws Exception {
        // Started on port 0. Every address the app is given is read back from the server, never
        // written here.
        BackendServer server = BackendServer.start(0);
        // Built on the same store, so records put into server.store() are served by both.
        backend.ContentServer content = backend.ContentServer.start(server.store(), 0);
        // commit() writes before returning, so the addresses are in place before any activity
        // reads them.
        BaseApplication.getInstance().getSharedPreferences(BaseApplication.GLOBAL_CONFIG_NAME, 0).edit()
                .putString("_DDCLOUD_GLOBAL_CONFIG_url_prefix", server.url())
                .putString(com.teldanix.ddcloud.business.activitys.information.CustomRequest.CONTENT_PREFIX_KEY, content.url())
                .putString("_DDCLOUD_GLOBAL_CONFIG_qiniu_up_host", server.qiniuUpHost()).commit();
        // Each test starts with no session. Tests that need one open it after this call.
        AccountInfo.getInstance().logOut();
        // As on a device, starting an activity that the manifest does not declare fails.
        shadowOf(BaseApplication.getInstance()).checkActivities(true);
        return server;
    }

    /** Puts a splash entry whose image (a PNG made here) the backend serves. */
    public static void addSplash(BackendServer server) throws Exception {
        // A 64 x 96 image of one colour, encoded as PNG so the app gets an image it can decode.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 96; y++) {
                img.setRGB(x, y, 0x2A7FE8);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        // The file and the entry that points at it are put under one hold of the lock, like every
        // other store access in these tests.
        synchronized (server.store()) {
            server.store().putFile("splash.png", png.toByteArray());
            server.store().table("splashInfos").put("1", new JSONObject().put("splashScreenSeq", "1")
                    .put("splashScreenImage", server.fileUrl("splash.png")).put("url", "").put("splashScreenDesc", ""));
        }
    }

    /** A user who registered earlier. */
    public static JSONObject addUser(BackendServer server, String custId, String usrMp, String usrName) throws Exception {
        // The stored object is the one returned, so a later put() on it changes the user the
        // backend serves.
        JSONObject user = new JSONObject().put("custId", custId).put("usrMp", usrMp).put("usrName", usrName)
                .put("areaCode", "0086").put("chkStat", "S").put("usrStat", "0").put("comName", "").put("headUrl", "");
        synchronized (server.store()) {
            server.store().table("users").put(custId, user);
        }
        return user;
    }

    /** The code the backend last texted to this phone (its SMS inbox), or null. */
    public static String smsCode(BackendServer server, String usrMp) {
        synchronized (server.store()) {
            JSONObject sms = server.store().table("sms").get(usrMp);
            return sms == null ? null : sms.optString("code");
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked after the condition, so a condition that holds on the last pass
        // still returns.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs what background answers posted to the main thread before the condition looks at
            // the views.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Gives other threads time to deliver the next answer between passes.
            Thread.sleep(20);
        }
    }

    /** Whether the view stands on its window's screen, laid out with a height (not clipped away nor scrolled off). */
    public static boolean onScreen(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when the view is clipped away entirely. The height check
        // also rejects a zero-height strip.
        return view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() > 0;
    }

    /** Whether the text view says the word: as its text, or as the hint of an empty field. */
    public static boolean says(TextView view, String word) {
        // The hint counts only while the field is empty. contentEquals compares characters, so
        // styled text still matches.
        return word.contentEquals(view.length() == 0 && view.getHint() != null ? view.getHint() : view.getText());
    }

    /**
     * The view that a user's tap on this word reaches: the nearest clickable one holding the view on the
     * screen that says it; null when no view on the screen says it.
     */
    public static View tappable(View root, String word) {
        // Climbs from the text view itself to the first clickable ancestor. If none is clickable
        // up to the root, this yields null and the search goes on with later siblings.
        if (root instanceof TextView && onScreen(root) && says((TextView) root, word)) {
            View v = root;
            while (v != null && !v.isClickable()) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first: the first match in child order wins.
                View v = tappable(((ViewGroup) root).getChildAt(i), word);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the word as a user does once the screen shows it; fails when no view on the screen says it where a tap reaches. */
    public static void tap(final View root, final String word) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tappable(root, word) != null;
            }
        });
        // Searched again after the wait, with no looper run in between, so it finds the same view.
        tappable(root, word).performClick();
    }
}
