// Stand-in for Umeng analytics (an analytics service that cannot be had here): counts the pages,
// sessions and events the app reports, in memory; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class MobclickAgent {

    private static final Map<String, Integer> sCounts = new LinkedHashMap<String, Integer>();

    private static synchronized void count(String key) {
        Integer n = sCounts.get(key);
        sCounts.put(key, n == null ? 1 : n + 1);
    }

    public static void onPageStart(String page) {
        count("pageStart:" + page);
    }

    public static void onPageEnd(String page) {
        count("pageEnd:" + page);
    }

    public static void onResume(Context context) {
        count("resume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        count("pause:" + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        count("event:" + eventId);
    }
}
