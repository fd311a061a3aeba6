package com.sellelor.calendarsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sellelor.calendarsdk.activity.conf.task.JoinMeetingConfTask;
import com.sellelor.calendarsdk.activity.search.SearchActivity;
import com.sellelor.calendarsdk.activity.search.SearchFrom;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;

/**
 * 界面跳转：搜索界面、加入会议。
 */
public class IntentUtil {

    private IntentUtil() {
    }

    public static void showSearchUI(Activity activity, SearchFrom searchFrom) {
        activity.startActivity(searchIntent(activity, searchFrom));
    }

    public static void showSearchUIForResult(Activity activity, SearchFrom searchFrom, int requestCode) {
        activity.startActivityForResult(searchIntent(activity, searchFrom), requestCode);
    }

    private static Intent searchIntent(Context context, SearchFrom searchFrom) {
        Intent intent = new Intent(context, SearchActivity.class);
        // This key must match the one SearchActivity reads back.
        intent.putExtra("extra_search_from", searchFrom);
        return intent;
    }

    /**
     * 取接入号后进入会议（带进度框），结果交给 listener。
     */
    public static void joinConference(Context context, Conference conference, OnTaskFinishListener<ReturnMessage> listener) {
        // executeOnExecutor places the task on the shared COMMON_THREAD_POOL rather than a default
        // executor. The result is delivered only through the listener.
        new JoinMeetingConfTask(context, conference, true, listener).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }
}
