/*
 * Starts a CalendarSyncTask when the system sync state changes, no more than once per 10 seconds
 * for each receiver instance.
 */
package com.sellelor.calendarsdk.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellelor.calendarsdk.util.LogUtil;

public class SyncStateChangedBroadcaseReceiver extends BroadcastReceiver {
    long sync_time;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.SYNC_STATE_CHANGED".equals(action)) {
            LogUtil.i("SyncStateChangedBroadcaseReceiver", " onReceive");
            // sync_time starts at 0, so the first broadcast always passes; if it is then set to T,
            // a broadcast at T+4000 ms is ignored and one at T+10001 ms starts a new sync.
            if (System.currentTimeMillis() - sync_time > 10 * 1000) {
                sync_time = System.currentTimeMillis();
                new CalendarSyncTask().execute(CalendarSyncTask.ON_SYNC_STATE_CHANGED);
            }
        }
    }
}
