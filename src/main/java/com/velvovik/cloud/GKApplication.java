/*
 * Process-wide Application that sets up global state and reacts to the app moving between
 * foreground and background. attachBaseContext fills the shared Constants, then onCreate registers
 * the SD card receiver, configures helpers and creates the download and upload ThreadPoolManagers.
 * activityPaused posts delayed messages to a main-looper Handler; if the app is still hidden when
 * they fire, the handler records that a lock or refresh is due, and activityResumed acts on the
 * lock flag by opening PassActivity. Static helpers stop services and close databases, and the
 * pool methods pause or resume transfers.
 */
package com.velvovik.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvovik.cloud.activitys.FileModifyActivity;
import com.velvovik.cloud.activitys.MainViewActivity;
import com.velvovik.cloud.activitys.PassActivity;
import com.velvovik.cloud.broadcast.YKNetStatusReceiver;
import com.velvovik.cloud.data.VersionData;
import com.velvovik.cloud.database.DataBaseHelper;
import com.velvovik.cloud.net.CompareManager;
import com.velvovik.cloud.net.NetStatusReceiver;
import com.velvovik.cloud.net.ServerTypeCheckHelper;
import com.velvovik.cloud.net.ThreadPoolManager;
import com.velvovik.cloud.notification.NotifyManager;
import com.velvovik.cloud.services.ChatService;
import com.velvovik.cloud.services.CompareService;
import com.velvovik.cloud.services.DownloadService;
import com.velvovik.cloud.services.SyncService;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.cloud.tansinterface.YKUtilDialog;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.dialog.DialogHelper;
import com.velvovik.library.transinterface.IMethod;
import com.velvovik.library.transinterface.IMethodManager;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.UtilDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GKApplication extends CustomApplication {
    private static final String LOG_TAG = "GKApplication";

    /**
     * Casts the base class's static field, which onCreate assigns; code running before that
     * assignment cannot rely on getting this object.
     */
    public static GKApplication getInstance() {
        GKApplication sInstance = (GKApplication) CustomApplication.instance;
        return sInstance;
    }

    /**
     * URIs handed in for sharing; cleared on create and by deleteShareData, so null means nothing
     * is pending.
     */
    private ArrayList<Uri> mShareUris = null;

    private VersionData mVersionData = null;

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Created during construction, so getHandler works at any point in the app's life, and its
     * messages are processed on the main thread.
     */
    private final MyHandler mHandler = new MyHandler(this);

    public static final int MSG_DETECT_LOCK = 1;
    public static final int MSG_CROSS_THREAD_TOAST = 2;
    public static final int MSG_CROSS_THREAD_CAN_UPDATE_DIALOG = 3;
    public static final int MSG_LONG_TIME_BACKGROUND = 5;

    public static final int CLICK_FROM_SETTING = 1;

    private CustomApplication.GKApplicationStatusListener mStatusListener;

    /** The service told when the app goes to the back or comes to the front. */
    public void setStatusListener(CustomApplication.GKApplicationStatusListener listener) {
        mStatusListener = listener;
    }

    /**
     * The sync service, told beside the listener above through the base class's own one, so that
     * it does not take the compare service's place.
     */
    public void setSyncStatusListener(CustomApplication.GKApplicationStatusListener listener) {
        super.setStatusListener(listener);
    }

    @Override
    public void activityPaused() {
        super.activityPaused();
        if (mStatusListener != null) {
            mStatusListener.statChanged(false);
        }
        // With either lock type enabled, one lock check is scheduled a second out; removing the
        // pending one first means a quick pause, resume and pause restarts the one-second wait
        // instead of stacking checks.
        if (YKConfig.getSettingPassWordLock(GKApplication.getInstance())) {
            getHandler().removeMessages(MSG_DETECT_LOCK);
            getHandler().sendEmptyMessageDelayed(MSG_DETECT_LOCK, 1000);
        } else if (YKConfig.getSettingPasswordLockPattern(GKApplication.getInstance())) {
            getHandler().removeMessages(MSG_DETECT_LOCK);
            getHandler().sendEmptyMessageDelayed(MSG_DETECT_LOCK, 1000);
        }

        // Not removed first, so repeated pauses may queue several; each only sets the same refresh
        // flag if the app is still hidden three seconds after its pause.
        getHandler().sendEmptyMessageDelayed(MSG_LONG_TIME_BACKGROUND, 3000);
    }

    @Override
    public void activityResumed() {
        super.activityResumed();
        if (mStatusListener != null) {
            mStatusListener.statChanged(true);
        }

        // The handler sets the lock flag only when the app stayed hidden for the full second; it
        // is cleared right after PassActivity starts, so a later resume does not open it again.
        if (YKConfig.getSettingPassWordLock(this)) {
            if (YKConfig.getCurrentLockStatus(this)) {
                DebugFlag.logInfo(LOG_TAG, "lock action");
                Intent activity = new Intent(this, PassActivity.class);
                // NEW_TASK is required because an Application context, not an Activity, is
                // starting it.
                activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(activity);
                YKConfig.saveCurrentLockStatus(this, false);
            }
        }

        if (YKConfig.getSettingPasswordLockPattern(this)) {
            if (YKConfig.getCurrentLockStatus(this)) {
            }
        }

        // Detects a change made to a file opened in another app. Example: with a saved modify time
        // of 1000 and a lastModified of 2000, FileModifyActivity opens with the file's URI. The
        // flag stays set on that path and is cleared only when the file is missing or unchanged.
        if (YKConfig.getFileIsOutsideOpend(this)) {
            File file = new File(YKConfig.getFileModifyPath(this));

            if (file.exists()) {
                if (YKConfig.getFileModifyTime(this) < file.lastModified()) {
                    Intent activity = new Intent(this, FileModifyActivity.class);
                    activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(YKConfig.getFileModifyPath(this)));
                    activity.putExtra("filemodify_uri", uri);
                    startActivity(activity);

                } else {
                    YKConfig.setFileIsOutsideOpend(this, false);
                }
            } else {
                YKConfig.setFileIsOutsideOpend(this, false);
            }
        }
    }

    public VersionData getVersionData() {
        return mVersionData;
    }

    public void setVersionData(VersionData mVersionData) {
        this.mVersionData = mVersionData;
    }

    @Override
    public void onCreate() {
        DebugFlag.logInfo(LOG_TAG, "onCreate");
        super.onCreate();
        // Assigned after super.onCreate, so getInstance returns this object from here on.
        instance = this;

        mShareUris = null;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media intents carry a file URI, and a filter without a data scheme would not match
        // intents that have data, so this scheme is needed for any of these actions to arrive.
        intentFilter.addDataScheme("file");
        registerReceiver(mSDCardReceiver, intentFilter);

        NetStatusReceiver.setIMethod(new YKNetStatusReceiver());

        ConfigHelper.init(this);
        ServerTypeCheckHelper.getInstance().configPreviewFileHashMap();

        // The pools exist only from here on; the pause, resume and status methods below
        // dereference them, so they must not be called before onCreate.
        mDownLoadManager = new ThreadPoolManager();
        mUploadManager = new ThreadPoolManager();
    }

    /**
     * Deletes depth-first because a directory must be empty before delete succeeds. The first
     * child that cannot be removed stops the walk and returns false, and whatever was already
     * deleted stays gone. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public void deleteShareData() {
        mShareUris = null;
    }

    public ArrayList<Uri> getShareUris() {
        return mShareUris;
    }

    public void setShareUris(ArrayList<Uri> mShareUris) {
        this.mShareUris = mShareUris;
    }

    // BroadCast
    BroadcastReceiver mSDCardReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // UNMOUNTED and EJECT are registered but ignored here; only the two removal actions
            // reach the path check.
            if (Intent.ACTION_MEDIA_REMOVED.equals(intent.getAction()) || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(intent.getAction())) {
                onSDCardRemove(intent.getData().getPath());

                DebugFlag.logInfo(LOG_TAG, "onReceiver action is:android.intent.action.MEDIA_REMOVED");
            }
        }
    };

    private static void onSDCardRemove(String path) {
        String sdCardPath = Environment.getExternalStorageDirectory().toString();
        // Exact string match, so only removal of the primary external storage shows the toast;
        // other volumes are ignored.
        if (path.equals(sdCardPath)) {
            UtilDialog.showNormalToast(R.string.tip_sdcard_was_removed);
        }
    }

    /**
     * Static, with a weak reference, so the handler does not keep the application reachable on its
     * own. It is bound to the main looper, so messages sent from worker threads, such as the toast
     * and update-dialog requests, run on the UI thread.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<GKApplication> mApplication;

        public MyHandler(GKApplication application) {
            super(Looper.getMainLooper());

            mApplication = new WeakReference<GKApplication>(application);
        }

        @Override
        public void handleMessage(Message msg) {
            GKApplication application = mApplication.get();
            if (application == null) {
                return;
            }

            switch (msg.what) {
                case MSG_DETECT_LOCK:

                    // Locks only if no activity became visible during the one-second delay.
                    if (!application.isActivityVisible()) {
                        DebugFlag.logInfo(LOG_TAG, "lock");
                        YKConfig.saveCurrentLockStatus(GKApplication.getInstance(), true);
                    }
                    break;
                case MSG_CROSS_THREAD_TOAST:
                    UtilDialog.showNormalToast(msg.obj.toString());
                    break;
                case MSG_CROSS_THREAD_CAN_UPDATE_DIALOG:
                    // Automatic checks show the dialog at most once per process through checked,
                    // while arg1 equal to CLICK_FROM_SETTING shows it every time; nothing is shown
                    // without version data.
                    if (application.mVersionData != null && (!application.checked || msg.arg1 == CLICK_FROM_SETTING)) {

                        Context context = (Context) msg.obj;
                        // A null obj falls back to the main activity as the dialog context.
                        if (context == null) {
                            context = MainViewActivity.getInstance();
                        }
                        final Context updateContext = context;

                        YKUtilDialog.showCanUpdateDialog(context, new DialogHelper.DialogBtnListener() {
                            @Override
                            public void onClick(DialogInterface dialog) {
                                YKUtil.downloadApk(updateContext, application.mVersionData);
                            }
                        }, application.mVersionData);
                        application.checked = true;
                    }
                    break;
                case MSG_LONG_TIME_BACKGROUND:
                    if (!application.isActivityVisible()) {
                        YKConfig.setNeedRefreshWhenWakeUp(GKApplication.getInstance(), true);
                    }
                    break;
            }
        }
    }

    /**
     * Set once the update dialog has been shown, which stops repeated automatic prompts.
     */
    private boolean checked;

    /**
     * Stops all four services, closes databases and releases CompareManager, then exits the
     * process 10 ms later. new Handler() uses the caller's looper, so this must run on a thread
     * that has one. It returns the postDelayed result, true when the exit was queued, and false
     * when there is no instance.
     */
    public static boolean killApplicationMySelf() {
        boolean bay = false;

        if (GKApplication.getInstance() != null) {
            NotifyManager.getInstance().deleteAllNotification();
            // service
            Intent downloadService = new Intent();
            downloadService.setClass(GKApplication.getInstance(), DownloadService.class);
            GKApplication.getInstance().stopService(downloadService);

            Intent syncService = new Intent();
            syncService.setClass(GKApplication.getInstance(), SyncService.class);
            GKApplication.getInstance().stopService(syncService);

            Intent compareService = new Intent();
            compareService.setClass(GKApplication.getInstance(), CompareService.class);
            GKApplication.getInstance().stopService(compareService);

            Intent chatService = new Intent();
            chatService.setClass(GKApplication.getInstance(), ChatService.class);
            GKApplication.getInstance().stopService(chatService);

            DataBaseHelper.closeAllDB();
            CompareManager.release();

            bay = new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 10);
        }

        return bay;
    }

    // 杀掉无用的service
    public synchronized static boolean killUnuseService() {
        // Same teardown as killApplicationMySelf, except that ChatService keeps running and the
        // process does not exit. It is synchronized on the class, so concurrent callers run it one
        // at a time, and it returns true whenever an instance exists.
        boolean bay = false;

        if (GKApplication.getInstance() != null) {

            NotifyManager.getInstance().deleteAllNotification();

            // service
            Intent downloadService = new Intent();
            downloadService.setClass(GKApplication.getInstance(), DownloadService.class);
            GKApplication.getInstance().stopService(downloadService);

            Intent syncService = new Intent();
            syncService.setClass(GKApplication.getInstance(), SyncService.class);
            GKApplication.getInstance().stopService(syncService);

            Intent compareService = new Intent();
            compareService.setClass(GKApplication.getInstance(), CompareService.class);
            GKApplication.getInstance().stopService(compareService);

            DataBaseHelper.closeAllDB();
            CompareManager.release();

            bay = true;
        }

        return bay;
    }

    /**
     * Stops only ChatService; returns false when there is no instance yet.
     */
    public static boolean stopChatService() {
        boolean bay = false;

        if (GKApplication.getInstance() != null) {
            Intent chatService = new Intent();
            chatService.setClass(GKApplication.getInstance(), ChatService.class);
            GKApplication.getInstance().stopService(chatService);

            bay = true;
        }

        return bay;
    }

    /**
     * Download and upload pools; the upload pool also holds the sync pause state used by
     * pauseSyncManager, resumeSyncManager and syncIsPause.
     */
    private ThreadPoolManager mDownLoadManager;
    private ThreadPoolManager mUploadManager;

    public ThreadPoolManager getDownLoadManager() {
        return mDownLoadManager;
    }

    public ThreadPoolManager getUploadManager() {
        return mUploadManager;
    }

    public void pausePoolManager() {
        mDownLoadManager.pauseAllTask();

        mUploadManager.pauseAllTask();
    }

    public void pauseDownloadTask() {
        mDownLoadManager.pauseAllTask();
    }

    public void pauseUploadTask() {
        mUploadManager.pauseAllTask();
    }

    public void resumeDownloadTask() {
        mDownLoadManager.resumeAllTask();
    }

    public void resumeUploadTask() {
        mUploadManager.resumeAllTask();
    }

    public void resumePoolManager() {
        mDownLoadManager.resumeAllTask();

        mUploadManager.resumeAllTask();
    }

    public void pauseSyncManager() {
        mUploadManager.pauseSyncTask();
    }

    public void resumeSyncManager() {
        mUploadManager.resumeSyncTask();
    }

    public boolean syncIsPause() {
        return mUploadManager.syncIsPause();
    }

    /**
     * True when either pool is paused, so a paused download alone makes it true even while uploads
     * run.
     */
    public boolean poolManagerIsPause() {
        if (mDownLoadManager.isPause()) {
            return true;
        }

        if (mUploadManager.isPause()) {
            return true;
        }

        return false;
    }

    /**
     * Returns true when the download pool is paused.
     */
    public boolean getDownloadStatus() {
        return mDownLoadManager.isPause();
    }

    public boolean uploadIsPause() {
        return mUploadManager.isPause();
    }

    public void registerIMethod(IMethod iMethod) {
        // Forwards to the IMethodManager singleton.
        IMethodManager.getInstance().setMethod(iMethod);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs before onCreate, so these constants are filled before onCreate and anything after
        // it reads them; all four take the value of the authorities string resource.
        Constants.APPLICATION_PACKAGE_NAME = base.getString(R.string.authorities);
        Constants.ACCOUNT_TYPE = Constants.APPLICATION_PACKAGE_NAME;
        Constants.AUTHTOKEN_TYPE = Constants.APPLICATION_PACKAGE_NAME;
        Constants.DATA_BASE_AUTHORITY = Constants.APPLICATION_PACKAGE_NAME;
    }
}
