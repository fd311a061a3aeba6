package com.tang.gnettangsdkui.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    public static void info(String tag, String msg) {
        // Log.i throws on a null message, so null is logged as the text "null".
        Log.i(tag, msg == null ? "null" : msg);
    }
}
