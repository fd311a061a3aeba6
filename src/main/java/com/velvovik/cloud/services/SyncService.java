/*
 * Service that adds local files to the sync database every 15 seconds while the app is in the
 * foreground, and pauses or resumes the application's sync manager according to battery state.
 * onCreate registers a battery receiver and the sync status listener, builds one loop thread and
 * starts it through the handler. The loop calls SyncManager.addSyncFileToDB while an activity is
 * visible, and once the app is hidden it parks in wait(). statChanged wakes the loop through
 * MSG_WAKE_UP_TO_SYNC when the app becomes visible again. Battery broadcasts update the static
 * IS_LOW_POWDER and IS_CHARGING flags, but act on them only when the low-power setting and sync
 * are both on.
 */
package com.velvovik.cloud.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.net.SyncManager;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;

public class SyncService extends Service implements CustomApplication.GKApplicationStatusListener {

    static final String LOG_TAG = "SyncService";

    /**
     * Static so that other code can read the last battery state; rewritten on each
     * ACTION_BATTERY_CHANGED broadcast.
     */
    public static boolean IS_LOW_POWDER;
    public static boolean IS_CHARGING;
    /**
     * Battery percentage below which the battery counts as low.
     */
    static final int POWER_LIMIT = 30;

    private static final int MSG_START_TO_SYNC = 1;
    private static final int MSG_WAKE_UP_TO_SYNC = 2;

    private boolean isDestroy;
    /**
     * Milliseconds between sync passes while the app is visible.
     */
    private int SYNC_PEROID_TIME = 15 * 1000;


    private Thread mSyncThread;
    /**
     * True once the last pass found no visible activity; statChanged posts a wake-up only while it
     * is true.
     */
    private boolean IS_SYNCED_LONG_TIME = false;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_START_TO_SYNC:
                    // Started only from state NEW, since a Thread can be started only once.
                    if (mSyncThread != null && mSyncThread.getState() == Thread.State.NEW) {
                        mSyncThread.start();
                    }
                    break;
                case MSG_WAKE_UP_TO_SYNC:
                    // Notifies on the thread object, which run() waits on as this; a thread that
                    // is sleeping rather than waiting is left alone.
                    if (mSyncThread != null && mSyncThread.getState() == Thread.State.WAITING){
                        DebugFlag.logInfo(LOG_TAG,"sync wake up");
                        synchronized (mSyncThread){
                            mSyncThread.notify();
                        }
                    }
                    break;

            }
        }
    };

    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 获得电池电量变化
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);// 获得当前电量
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);// 获得手机总电量
                // Integer percentage: level 45 of scale 50 gives 90, which is not low; level 25 of
                // scale 100 gives 25, which is below 30, so it is low and a toast is shown.
                IS_LOW_POWDER = level * 100 / scale < POWER_LIMIT;

                if (IS_LOW_POWDER) {
                    UtilDialog.showNormalToast(R.string.tip_is_low_power);
                }
            }

            // 获得电池充电状态 BATTERY_STATUS_CHARGING:正在充电，BATTERY_STATUS_FULL:充电完成
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery that is still plugged in also counts as charging.
                IS_CHARGING = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;
            }

            // 如果开启了省电模式 (低电不充电则暂停云盘同步)
            if (YKConfig.getSyncMountCheck(context, "SynLowPowerFlag")) {
                // Acts only when sync is enabled, and calls pause or resume only when the state
                // would actually change.
                if (YKConfig.getSyncStatus(context)) {
                    //低电不充电
                    if (IS_LOW_POWDER && !IS_CHARGING) {

                        if(!GKApplication.getInstance().syncIsPause()){
                            GKApplication.getInstance().pauseSyncManager();
                        }

                    }//否则检查网络状态 (没有开启流量检测 or 网络处于WIFI) 则恢复同步
                    else if (Util.isNetworkWifi(context) || !YKConfig.getSyncMountCheck(context, "SyncWifi")) {

                        // Resumes when the battery is not low or is charging, and the device is on
                        // Wi-Fi or the Wi-Fi-only setting is off; on mobile data with Wi-Fi-only
                        // on, the current state is kept.
                        if(GKApplication.getInstance().syncIsPause()){
                            GKApplication.getInstance().resumeSyncManager();
                        }

                    }
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        DebugFlag.logInfo(LOG_TAG,"onCreate");

        // Battery changes are sticky: the current level and charging state come at once.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Told when the app comes to the front, so a parked thread is woken.
        GKApplication.getInstance().setSyncStatusListener(this);
        createThread();
        // The start goes through the main-thread handler, which first checks that the thread is
        // NEW.
        mHandler.sendEmptyMessage(MSG_START_TO_SYNC);

    }

    /**
     * Builds the thread without starting it; each call replaces mSyncThread with a fresh thread in
     * state NEW.
     */
    public void createThread(){
        mSyncThread = new Thread(){
            @Override
            public void run() {
                //同步本地文件到云端
                while (!isDestroy) {

                    // Files are queued only while an activity is visible; otherwise the pass marks
                    // the loop to park.
                    if(CustomApplication.getInstance().isActivityVisible()){
                        SyncManager.addSyncFileToDB();
                        IS_SYNCED_LONG_TIME = false;
                    }else{
                        IS_SYNCED_LONG_TIME = true;
                    }

                    try {
                        if(IS_SYNCED_LONG_TIME){
                            // sleep until woken up by the handler when the app becomes visible
                            synchronized (this){
                                try {
                                    DebugFlag.logInfo(LOG_TAG,"sync wait");
                                    wait();
                                } catch (InterruptedException e) {

                                }
                            }
                        }else{
                            // Cut short by the interrupt in onDestroy, after which the loop exits.
                            Thread.sleep(SYNC_PEROID_TIME);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        unregisterReceiver(mBatInfoReceiver);
        // Clearing the listener stops statChanged calls after destruction, and removing pending
        // messages keeps the thread from being started or notified later.
        GKApplication.getInstance().setSyncStatusListener(null);
        if (mSyncThread != null) {
            mSyncThread.interrupt();
        }

        if (mHandler != null) {
            mHandler.removeMessages(MSG_START_TO_SYNC);
            mHandler.removeMessages(MSG_WAKE_UP_TO_SYNC);
        }
        DebugFlag.logService(LOG_TAG, "onDestroy");
    }

    @Override
    public void statChanged(boolean isVisiable) {
        // The wake-up is delayed 500 ms and any pending wake-ups are removed first, so quick
        // visibility changes produce a single notify.
        if(mHandler!= null  && mSyncThread != null && isVisiable && IS_SYNCED_LONG_TIME){
            mHandler.removeMessages(MSG_WAKE_UP_TO_SYNC);
            mHandler.sendEmptyMessageDelayed(MSG_WAKE_UP_TO_SYNC,500);
        }
    }
}
