/*
 * Service that resumes pending downloads when it is created and whenever it receives an ACTION_NET
 * broadcast. trimDatabase reads the downloading rows from NetManager, queues a DownloadRunnable
 * for each row id in the application's download manager, and then trims incomplete upload items.
 * The ACTION_NET receiver passes work through sendMessage to a handler, which then runs
 * trimDatabase. The content observer only logs changes.
 */
package com.velvovik.cloud.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.cloud.net.DownloadRunnable;
import com.velvovik.cloud.net.NetManager;
import com.velvovik.library.util.DebugFlag;

public class DownloadService extends Service {
    /**
     * Reference time in epoch milliseconds for the throttle in sendMessage.
     */
    long mTime;
    static final String LOG_TAG = "DownloadService";

    private DownloadManagerContentObserver mObserver;

    public static final String ACTION_NET = "com.velvovik.cloud.action_net";

    static final int MSG_NET = 1;

    NetWorkReceiver mReceiver = new NetWorkReceiver();
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the service,
     * which for a Service is the main thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NET:
                    onMessageNet();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void onMessageNet() {
        trimDatabase();
    }

    private void sendMessage(int what) {
        DebugFlag.logInfo(LOG_TAG, "sendMessageCrossThread:" + what);
        // Sends only when more than one second has passed since mTime; with mTime at 1000 and now
        // at 1500 the message is dropped.
        if (System.currentTimeMillis() - mTime > 1000) {
            mHandler.sendEmptyMessage(what);
        }
    }

    @Override
    public IBinder onBind(Intent i) {
        // Binding is refused, so the service can only be used through startService.
        throw new UnsupportedOperationException("Cannot bind to Download Manager Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ACTION_NET);
        registerReceiver(mReceiver, netFilter);

        DebugFlag.logService(LOG_TAG, "onCreate");
        mObserver = new DownloadManagerContentObserver();
        // notifyForDescendants is true, so changes under child URIs of the net table also reach
        // the observer.
        getContentResolver().registerContentObserver(DatabaseColumns.NetColumns.CONTENT_URI,
                true, mObserver);
        // Queued downloads resume immediately at creation, without waiting for ACTION_NET.
        trimDatabase();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        getContentResolver().unregisterContentObserver(mObserver);
        DebugFlag.logService(LOG_TAG, "onDestroy");
        super.onDestroy();
    }

    private class DownloadManagerContentObserver extends ContentObserver {
        public DownloadManagerContentObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            DebugFlag.logService(LOG_TAG, "onChange");
        }
    }

    private void trimDatabase() {
        Cursor c = NetManager.getInstance().getDownloadingItems(this);
        // A null or empty cursor skips both the queuing and the upload trim; the cursor is closed
        // on every path.
        if (c != null && c.moveToFirst()) {
            do {
                // Each row's id keys the task and is also used to load the item info for its
                // DownloadRunnable.
                GKApplication.getInstance().getDownLoadManager().addExecuteTask(c.getLong(NetManager.COLUMNS_ID), new DownloadRunnable(this, NetManager.getInstance().getDBItemInfo(c.getLong(NetManager.COLUMNS_ID)), null), 0);
            } while (c.moveToNext());
            c.close();

            // Reached only when at least one downloading row was found.
            NetManager.getInstance().trimUploadUncompleteItem(this);
        } else {
            if (c != null) {
                c.close();
            }
        }
    }

    class NetWorkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DebugFlag.logService(LOG_TAG, "onNetReceiver");
            String action = intent.getAction();
            if (ACTION_NET.equals(action)) {
                sendMessage(MSG_NET);
            }

        }
    }
}
