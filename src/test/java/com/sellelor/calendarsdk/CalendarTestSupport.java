package com.sellelor.calendarsdk;

import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellelor.calendarsdk.server.UCServer;
import com.teldanix.ddcloud.StartSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared steps of the calendar SDK tests: the stand-in server, SDK start-up and waiting on the looper. */
public final class CalendarTestSupport {

    /**
     * Only static helpers; no instances.
     */
    private CalendarTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the SDK as the host program does, pointed at the stand-in server. */
    public static void initSdk(UCServer server) {
        // The SDK's state is process-wide: close a message channel an earlier test left open
        com.sellelor.calendarsdk.mq.UCACClient.releaseUCAC();
        UCCalendarConfig config = new UCCalendarConfig();
        // Call-out tests expect the bridge to dial exactly this number.
        config.setPhoneNumber("13800000000");
        config.setServerAddress(server.getAddress());
        config.setLogPath(app().getFilesDir().getAbsolutePath() + "/calendar-log");
        UCCalendarClient.init(app(), config);
        // and sign out locally (no request) a user an earlier test left signed in
        com.sellelor.calendarsdk.http.UserMgr.getInstance().logout(app(), false);
    }

    /** Logs the user in through the facade and waits for the answer; true on success. */
    public static boolean login(String loginId, String token) {
        // Holds Boolean.TRUE on success or the UCCalendarError on failure; null means no answer
        // yet.
        final java.util.concurrent.atomic.AtomicReference<Object> result = new java.util.concurrent.atomic.AtomicReference<Object>();
        UCCalendarClient.login(loginId, token, new UCCalendarLoginCallback() {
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
        // An error object never equals TRUE, so every failure gives false.
        return Boolean.TRUE.equals(result.get());
    }

    /** Ends a test: closes the SDK's message channel (its tasks keep the address they first used) and the server. */
    public static void shutdown(UCServer server) {
        com.sellelor.calendarsdk.mq.UCACClient.releaseUCAC();
        server.stop();
    }

    /** Runs the main looper until the condition holds (background work goes on meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is wall-clock time because the answers come from background threads running in
        // real time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs posted main-thread work, then sleeps in real time so background threads can
            // post more; without both, answers posted to the main looper would never be handled.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the picture control stands on the screen showing a picture, so that a user sees where to tap. */
    public static boolean showsPicture(View view) {
        // The cast is reached only when the view is on screen; a view that is not an ImageView
        // then throws.
        return StartSupport.onScreen(view) && ((ImageView) view).getDrawable() != null;
    }

    /** Scrolls the screen's scrolling rows to their end, as a user's swipe does. */
    public static void scrollToEnd(ScrollView rows) {
        // Asking past the end is fine, because ScrollView clamps the position to its scroll range.
        rows.scrollTo(0, rows.getChildAt(0).getHeight());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the word as a user does once the screen shows it, scrolling the rows that hold it into view first;
     * fails when no view on the screen says it where a tap reaches.
     */
    public static void tap(final View root, final String word) {
        // Scrolls only while no tappable view says the word, then checks again until waitFor times
        // out.
        waitFor(() -> {
            if (StartSupport.tappable(root, word) == null) {
                scrollTo(root, word);
            }
            return StartSupport.tappable(root, word) != null;
        });
        // Looks the view up again because the lambda cannot hand back what it found.
        StartSupport.tappable(root, word).performClick();
    }

    /** Scrolls the rows that hold a view saying the word to it, as a user's swipe does. */
    private static void scrollTo(View root, String word) {
        if (root instanceof TextView && root.isShown() && StartSupport.says((TextView) root, word)) {
            // Walks up from the matching text and scrolls only the nearest ScrollView ancestor.
            for (View v = root; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.getParent() instanceof ScrollView) {
                    ScrollView rows = (ScrollView) v.getParent();
                    Rect at = new Rect();
                    root.getDrawingRect(at);
                    // Puts the text's bounds into the rows' coordinates, so at.top is its offset
                    // within them; a text 600 px down scrolls to 600, clamped.
                    rows.offsetDescendantRectToMyCoords(root, at);
                    rows.scrollTo(0, at.top);
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        } else if (root instanceof ViewGroup) {
            // Every matching text is visited, so when several match, the last one scrolled to
            // stays in view.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                scrollTo(((ViewGroup) root).getChildAt(i), word);
            }
        }
    }
}
