package com.velvovik.library.util;

import android.util.Log;

import com.velvovik.library.ILog;

/**
 * 日志输出:写到logcat,设置了外部ILog时同时交给它
 */
public class DebugFlag {
    private static final String TAG_BUG_TRACER = "BugTracer";
    private static final String TAG_DB = "DB";
    private static final String TAG_NET = "Net";
    private static final String TAG_SERVICE = "Service";
    private static final String TAG_UI = "UI";
    private static final String TAG_EXCEPTION = "Exception";

    /**
     * volatile, so a logger set on one thread is seen by the threads that log.
     */
    private static volatile ILog sLog;

    /**
     * 设置外部日志输出
     */
    public static void setLog(ILog log) {
        sLog = log;
    }

    public static void logInfo(String tag, String content) {
        Log.i(tag, String.valueOf(content));
        // logcat gets String.valueOf(content), while the external logger gets content as passed,
        // null included.
        out(tag, content);
    }

    public static void logException(String tag, String content) {
        Log.e(tag, String.valueOf(content));
        // The external logger gets the category before the tag, as "Exception:" + tag. Logcat
        // keeps the bare tag.
        out(TAG_EXCEPTION + ":" + tag, content);
    }

    public static void logBugTracer(String content) {
        Log.d(TAG_BUG_TRACER, String.valueOf(content));
        out(TAG_BUG_TRACER, content);
    }

    public static void logDB(String tag, String content) {
        Log.d(tag, String.valueOf(content));
        out(TAG_DB + ":" + tag, content);
    }

    public static void logNet(String tag, String content) {
        Log.d(tag, String.valueOf(content));
        out(TAG_NET + ":" + tag, content);
    }

    public static void logService(String tag, String content) {
        Log.d(tag, String.valueOf(content));
        out(TAG_SERVICE + ":" + tag, content);
    }

    public static void logUI(String tag, String content) {
        Log.d(tag, String.valueOf(content));
        out(TAG_UI + ":" + tag, content);
    }

    private static void out(String tag, String content) {
        // Read once into a local, so a setLog(null) between the check and the call cannot leave a
        // null to call.
        ILog log = sLog;
        if (log != null) {
            log.log(tag, content);
        }
    }
}
