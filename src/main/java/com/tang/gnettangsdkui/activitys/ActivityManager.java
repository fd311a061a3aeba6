package com.tang.gnettangsdkui.activitys;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话相关界面的栈：通话结束时全部关闭
 */
public class ActivityManager {
    /**
     * Not synchronized, so all calls are expected on one thread.
     */
    private static final List<Activity> sActivities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        // Duplicates are skipped, so finishAll finishes each activity at most once.
        if (!sActivities.contains(activity)) {
            sActivities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    public static void finishAll() {
        // Copy, then clear, so a removeActivity call made while activities finish cannot disturb
        // the loop.
        List<Activity> activities = new ArrayList<Activity>(sActivities);
        sActivities.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
