/*
 * Background service that checks the user's login when started, then keeps a periodic refresh loop
 * running. onStartCommand reads the first_login extra and whether mounts.db exists in the user
 * path, then starts the authentication thread. That thread refreshes the token, loads account
 * mounts and settings, starts ChatService and broadcasts the outcome. After success it posts
 * SYNC_REFRESH_USERINFO to the main-looper handler, which starts the refresh thread and registers
 * the service for visibility changes. The refresh thread reconnects the socket every 40 seconds
 * while the app is visible, and waits while it is hidden until statChanged posts a wake-up.
 */
package com.velvovik.cloud.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.net.UIConstant;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtilDialog;
import com.velvovik.cloud.websocket.YKSocketIOManager;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;

import java.io.File;
import java.lang.ref.WeakReference;

public class CompareService extends Service implements CustomApplication.GKApplicationStatusListener {
    /**
     * Milliseconds between refresh-loop passes, and the delay before the first
     * SYNC_REFRESH_USERINFO after authentication.
     */
    private static final int PERIOD_TIME = 40000;
    /**
     * Delay in milliseconds before SYNC_UPDATE is handled after each onStartCommand.
     */
    private static final int UPDATE_DELAY = 6000;

    /**
     * Message codes for mHandler; WAKE_UP_SYNC_REFRESH_USERINFO is posted only by statChanged.
     */
    private static final int SYNC_UPLOAD = 1;
    private static final int SYNC_UPDATE = 2;
    private static final int SYNC_REFRESH_USERINFO = 3;
    private static final int WAKE_UP_SYNC_REFRESH_USERINFO = 4;

    private Thread mAuthValidThread;
    private Thread mUpdateVersionThread;
    private Thread mRefreshUserInfoThread;

    /**
     * Set in onDestroy; the refresh loop checks it once per pass to decide whether to exit.
     */
    private boolean isDestroy = false;

    /**
     * Together with isMountDdExit, selects which branch the authentication thread runs.
     */
    private boolean isFirstLogin = false;
    private boolean isMountDdExit = false;

    /**
     * True when the last refresh pass found the app hidden, so the thread is about to wait or is
     * already waiting; statChanged posts a wake-up only while it is true.
     */
    public boolean IS_REFRESHED_LONG_TIME;
    /**
     * Runs on the main looper and holds the service only weakly, so queued delayed messages do not
     * keep a destroyed service reachable.
     */
    private final Handler mHandler = new MyHandler(this);

    private static class MyHandler extends Handler {
        private final WeakReference<CompareService> mService;

        public MyHandler(CompareService service) {
            super(Looper.getMainLooper());
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            CompareService activity = mService.get();
            if (activity == null) {
                return;
            }

            // Threads are started only from state NEW, because calling Thread.start a second time
            // throws IllegalThreadStateException.
            switch (msg.what) {
                case SYNC_REFRESH_USERINFO:
                    if (activity.mRefreshUserInfoThread != null) {
                        if (activity.mRefreshUserInfoThread.getState() == Thread.State.NEW) {
                            activity.mRefreshUserInfoThread.start();
                        }
                        // Registered only once the refresh thread exists, so statChanged callbacks
                        // find a loop to wake.
                        GKApplication.getInstance().setStatusListener(activity);
                    }
                    break;
                case WAKE_UP_SYNC_REFRESH_USERINFO:
                    // notify reaches the thread only while it is blocked in wait(); the lock is
                    // the thread object itself, because run() waits on this, which is that same
                    // Thread instance.
                    if (activity.mRefreshUserInfoThread != null &&
                            activity.mRefreshUserInfoThread.getState() == Thread.State.WAITING){
                        DebugFlag.logInfo("thread", "refresh wake up");
                        synchronized (activity.mRefreshUserInfoThread){
                            activity.mRefreshUserInfoThread.notify();
                        }
                    }
                    break;
                case SYNC_UPDATE:
                    if (activity.mUpdateVersionThread != null && activity.mUpdateVersionThread.getState() == Thread.State.NEW) {
                        activity.mUpdateVersionThread.start();
                    }
                    break;

            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Under START_STICKY the system can restart the service with a null intent; isFirstLogin
        // then keeps its previous value.
        if (intent != null) {
            isFirstLogin = intent.getBooleanExtra("first_login", false);
        }

        // The mounts database is checked only for a returning user; on first login isMountDdExit
        // keeps its earlier value.
        if (!isFirstLogin) {
            String dbPath = YKConfig.getUserPath() + "mounts.db";
            File file = new File(dbPath);
            isMountDdExit = file.exists();
        }

        // For a returning user with cached mounts, an authentication thread that has already run
        // is not rerun; the UI is simply told that authentication succeeded.
        if (!isFirstLogin && isMountDdExit) {
            if (mAuthValidThread.getState() == Thread.State.NEW) {
                mAuthValidThread.start();
            } else {
                notifyToMainView(true);
            }
        } else if (mAuthValidThread.getState() == Thread.State.NEW) {
            mAuthValidThread.start();
        } else if (mAuthValidThread.getState() == Thread.State.TERMINATED) {
            // A finished Thread cannot be restarted, so its run() is executed again inside a new
            // Thread wrapper; if the thread is still running, nothing new starts.
            new Thread(mAuthValidThread).start();
        }

        // Posted on every start command; the handler acts only if the update thread exists and is
        // still NEW.
        mHandler.sendEmptyMessageDelayed(SYNC_UPDATE, UPDATE_DELAY);
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds both worker threads without starting them; onCreate calls it so onStartCommand and
     * the handler find the threads in state NEW.
     */
    public void createThread() {
        mAuthValidThread = new Thread() {
            @Override
            public void run() {
                // Cached path: the UI is notified at once, and the token, settings and mounts are
                // refreshed afterwards in the background.
                if (!isFirstLogin && isMountDdExit) {
                    notifyToMainView(true);

                    // Settings and the chat service depend on a successful token refresh; mounts
                    // are fetched either way.
                    if (YKHttpEngine.getInstance().refreshToken()) {
                        YKHttpEngine.getInstance().getAccountSetting();
                        startChatService();
                    }

                    YKHttpEngine.getInstance().getAccountMountsInfo();
                    mHandler.sendEmptyMessageDelayed(SYNC_REFRESH_USERINFO, PERIOD_TIME);

                } else {

                    // if mounts.db not exists, we need valid access token firstly.
                    if (!isMountDdExit && !isFirstLogin) {
                        YKHttpEngine.getInstance().refreshToken();
                    }

                    // On first login, or after a token refresh when mounts.db is absent, the
                    // mounts response decides whether the login is valid.
                    boolean isValid = YKHttpEngine.getInstance().getAccountMountsInfo();
                    if (isValid) {
                        YKHttpEngine.getInstance().getAccountSetting();
                        startChatService();

                        notifyToMainView(true);
                        // After success, upload sync is posted after 10 seconds and the refresh
                        // loop after 40 seconds.
                        mHandler.sendEmptyMessageDelayed(SYNC_UPLOAD, 10 * 1000);
                        mHandler.sendEmptyMessageDelayed(SYNC_REFRESH_USERINFO, PERIOD_TIME);

                    } else {

                        // On failure the user sees a toast and the UI gets auth_success false; no
                        // refresh loop is scheduled.
                        YKUtilDialog.showCrossThreadToast(R.string.tip_invalid_login);
                        notifyToMainView(false);
                    }
                }
            }
        };


        mRefreshUserInfoThread = new Thread() {
            @Override
            public void run() {
                // With no network a pass leaves IS_REFRESHED_LONG_TIME unchanged and only sleeps
                // or waits.
                while (!isDestroy) {
                    if (Util.isNetworkAvailableEx()) {
                        if (GKApplication.getInstance().isActivityVisible() &&
                                !YKSocketIOManager.getInstance().isConnected()) {

                            //socket重连
                            YKSocketIOManager.getInstance().connect();
                            DebugFlag.logInfo(CompareService.class.getSimpleName(), "=========================>refresh");
                            IS_REFRESHED_LONG_TIME = false;
                        } else {
                            // Visible and already connected gives false, so polling continues;
                            // hidden gives true, so the thread parks.
                            IS_REFRESHED_LONG_TIME = !GKApplication.getInstance().isActivityVisible();
                        }
                    }

                    try {
                        if (IS_REFRESHED_LONG_TIME) {
                            // sleep until woken up by the handler when the app becomes visible
                            synchronized (this) {
                                try {
                                    DebugFlag.logInfo("thread", "wait");
                                    wait();
                                } catch (InterruptedException e) {

                                }
                            }
                        } else {
                            // An interrupt from onDestroy cuts the sleep short, and the loop then
                            // exits on isDestroy.
                            Thread.sleep(PERIOD_TIME);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

    }

    @Override
    public void onCreate() {
        super.onCreate();
        createThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the interrupts, so the refresh loop exits once it is woken.
        isDestroy = true;

        if (mAuthValidThread != null) {
            mAuthValidThread.interrupt();
            mAuthValidThread = null;
        }

        if (mUpdateVersionThread != null) {
            mUpdateVersionThread.interrupt();
            mUpdateVersionThread = null;
        }

        if (mRefreshUserInfoThread != null) {
            mRefreshUserInfoThread.interrupt();
            mRefreshUserInfoThread = null;
        }

    }

    /**
     * Called from the authentication thread after a successful token refresh or mounts check.
     */
    private void startChatService() {
        // 在这启动心跳服务
        Intent intent = new Intent(GKApplication.getInstance(), ChatService.class);
        intent.setAction("com.velvovik.library.action.KEEP_ALIVE");
        startService(intent);
    }

    @Override
    public void statChanged(boolean isVisiable) {
        DebugFlag.logInfo("thread", "visiable:" + isVisiable);
        // Acts only on a change to visible while the loop is parked; removing pending wake-ups
        // first collapses rapid changes into one message 1.1 seconds later.
        if (mRefreshUserInfoThread != null && isVisiable && IS_REFRESHED_LONG_TIME) {
            mHandler.removeMessages(WAKE_UP_SYNC_REFRESH_USERINFO);
            mHandler.sendEmptyMessageDelayed(WAKE_UP_SYNC_REFRESH_USERINFO, 1100);
        }

    }

    /**
     * On the cached path this can broadcast true before the server has been contacted.
     */
    private void notifyToMainView(boolean success) {
        Intent starIntent = new Intent(UIConstant.ACTION_AUTHENTICATE_COMPLETE);
        starIntent.putExtra("auth_success", success);
        sendBroadcast(starIntent);
    }
}
