package com.cydelix.tangmeeting.util;

import android.app.Activity;
import android.content.Context;

import com.cydelix.net.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 入会过程的统计：记录事件的开始、结束、结果和耗时，写入日志
 */
public class StatUtil {
    private static final String TAG = "StatUtil";
    /**
     * Keyed by event name, so a second begin of the same event before its end overwrites the start
     * time, and only the later begin is timed.
     */
    private static final Map<String, Long> sBegins = new HashMap<String, Long>();

    /**
     * begin, end and record are synchronized on the class because the plain HashMap is shared by
     * callers on any thread.
     */
    private static synchronized void begin(String event) {
        sBegins.put(event, System.currentTimeMillis());
        record(event + " begin");
    }

    private static synchronized void end(String event, String result) {
        // Removed so each begin is timed once; an end without a matching begin is still logged,
        // just without a duration.
        Long start = sBegins.remove(event);
        record(event + " end " + result + (start == null ? "" : " " + (System.currentTimeMillis() - start) + "ms"));
    }

    private static synchronized void record(String line) {
        LogUtil.i(TAG, line);
    }

    public static void trackJoinMeetingEventBegin() {
        begin("joinMeeting");
    }

    public static void trackJoinMeetingEventEnd(String result) {
        end("joinMeeting", result);
    }

    public static void trackJoinMeetingEndWithContext(Context context, String result) {
        end("joinMeeting", result);
    }

    public static void trackGetCmdLineEndWithContext(Context context, String result, long duration) {
        record("getCmdLine end " + result + " " + duration + "ms");
    }

    public static void trackEnterMeetingEventBegin() {
        begin("enterMeeting");
    }

    public static void onResume(Activity activity) {
        record("resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        record("pause " + activity.getClass().getSimpleName());
    }
}
