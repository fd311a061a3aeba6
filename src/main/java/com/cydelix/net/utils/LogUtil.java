package com.cydelix.net.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    public static void i(String tag, String msg) {
        // Substitutes "null", so a null message is still logged instead of being passed to Log as
        // null.
        Log.i(tag, msg == null ? "null" : msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
