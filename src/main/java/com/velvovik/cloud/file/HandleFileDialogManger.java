/*
 * Shows a progress dialog while a cloud file is downloaded and then opened, sent or saved, or
 * while a sandboxed cache file is opened. One shared instance holds the current activity, dialog
 * views, file data and handling type, and each call to handle or handleOpenCacheFile overwrites
 * them. When a local copy with the same hash and size exists, handling starts at once; otherwise a
 * download is queued and its progress arrives through a listener and through a broadcast receiver
 * that lives from the dialog's show to its dismiss. All view updates and the handling request go
 * through a main-looper handler, and dismissing the dialog interrupts any running open task.
 */
package com.velvovik.cloud.file;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.broadcast.NetReceiver;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.cloud.net.DownloadRunnable;
import com.velvovik.cloud.net.NetManager;
import com.velvovik.cloud.net.UIConstant;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.cloud.tansinterface.YKUtilDialog;
import com.velvovik.library.dialog.DialogHelper;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;

import java.lang.ref.WeakReference;

/**
 * 处理文件时显示的对话框管理类
 */
public class HandleFileDialogManger implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    /**
     * isRunning marks that the bar was already switched to determinate by a progress message;
     * isDialogShow gates broadcast handling. Both are reset in onDismiss.
     */
    private boolean isRunning, isDialogShow;

    private TextView mTv_DialogStatus, mTv_DialogCount;
    private ProgressBar mPb_DialogProgress;

    /**
     * Constants.HANDLE_TYPE_* value from the caller; it picks the status text and which success or
     * failure toast is shown.
     */
    private int mType;
    private Dialog mDialog;
    /**
     * Thread returned by YKUtil for the local handling step, kept so that a dismiss can interrupt
     * it.
     */
    private Thread mOpenTask;
    /**
     * Message codes for mHandler; progress travels in arg1 as a percent against a maximum of 100.
     */
    public static final int MSG_DIALOG_PROGRESS = 6;
    public static final int MSG_HANDLE_FILE = 7;
    private static final int MSG_UPDATE_PROGRESS = 13;
    private Activity mInstanceActivity;
    private NetReceiver mReceiver;
    private FileData mData;
    /**
     * Lets the first broadcast with a status not matched by the other cases switch the bar to
     * determinate once.
     */
    private boolean isDownloadInited = false;
    private String LOG_TAG = HandleFileDialogManger.class.getSimpleName();

    protected HandleFileDialogManger() {
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The receiver exists only while a dialog is visible, so download broadcasts update the
        // views of the current dialog.
        registerScreenReceiver(mInstanceActivity);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing isDialogShow makes receiveDownloadData ignore broadcasts that arrive after the
        // dialog closed.
        isRunning = false;
        isDialogShow = false;
        unRegisterScreenReceiver(mInstanceActivity);
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private final static HandleFileDialogManger INSTANCE = new HandleFileDialogManger();
    }

    public static HandleFileDialogManger getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Bound to the main looper, so messages sent from download threads touch views on the UI
     * thread.
     */
    private final Handler mHandler = new MyHandler(this);

    private static class MyHandler extends Handler {
        /**
         * Weak reference so queued messages do not keep the manager alive; when it is gone,
         * messages are dropped.
         */
        private final WeakReference<HandleFileDialogManger> mManager;

        public MyHandler(HandleFileDialogManger manager) {
            super(Looper.getMainLooper());
            mManager = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HandleFileDialogManger manger = mManager.get();
            if (manger == null) return;

            switch (msg.what) {
                // Forces a determinate 0–100 bar on every message; arg1 42 shows as "42 %".
                case MSG_UPDATE_PROGRESS:
                    manger.mPb_DialogProgress.setIndeterminate(false);
                    manger.mPb_DialogProgress.setMax(100);
                    manger.mPb_DialogProgress.setProgress(msg.arg1);
                    manger.mTv_DialogCount.setText(msg.arg1 + " %");
                    break;
                case MSG_DIALOG_PROGRESS:
                    // Only the first progress message of a run reconfigures the bar; later ones
                    // set the value alone.
                    if (!manger.isRunning) {
                        manger.isRunning = true;
                        manger.mPb_DialogProgress.setIndeterminate(false);
                        manger.mPb_DialogProgress.setMax(100);
                    }
                    manger.mPb_DialogProgress.setProgress(msg.arg1);
                    manger.mTv_DialogCount.setText(msg.arg1 + " %");
                    break;
                case MSG_HANDLE_FILE:
                    // Fields are read when the message is processed, so a delayed request handles
                    // whatever mData and mType the latest call stored. Listener callbacks are
                    // posted to the UI thread before the dialog closes and a toast is shown.
                    manger.mOpenTask = YKUtil.handleLocalFile(manger.mInstanceActivity, new YKUtil.FileOpenListener() {
                        @Override
                        public void onHandle(int mType) {
                            manger.mInstanceActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    manger.checkToDismiss(manger.mDialog);
                                    // Only the gallery and download types toast on success; other
                                    // types just close the dialog.
                                    if (manger.mType == Constants.HANDLE_TYPE_SAVE_TO_GALLERY) {
                                        YKUtilDialog.showCrossThreadToast(R.string.toast_add_cellphone_photo_success);
                                    } else if (manger.mType == Constants.HANDLE_TYPE_SAVE_TO_DOWNLOAD) {
                                        YKUtilDialog.showCrossThreadToast(R.string.toast_add_to_download_file_success);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(final String message) {
                            manger.mInstanceActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    manger.checkToDismiss(manger.mDialog);
                                    // Gallery and download types get fixed failure texts; any
                                    // other type shows the message passed to onError.
                                    if (manger.mType == Constants.HANDLE_TYPE_SAVE_TO_GALLERY) {
                                        UtilDialog.showNormalToast(R.string.toast_add_cellphone_photo_fail);
                                    } else if (manger.mType == Constants.HANDLE_TYPE_SAVE_TO_DOWNLOAD) {
                                        UtilDialog.showNormalToast(R.string.toast_add_to_download_file_fail);
                                    } else {
                                        UtilDialog.showNormalToast(message);
                                    }
                                }
                            });
                        }
                    }, manger.mType, manger.mData);
                    break;
            }
        }
    }

    /**
     * Wraps each percent reported by the download into MSG_DIALOG_PROGRESS, since the callback
     * thread may not be the UI thread.
     */
    private DownloadRunnable.DownloadProgressListener mDownloadListener = new DownloadRunnable.DownloadProgressListener() {
        @Override
        public void onProgressChanged(int progress) {
            Message message = new Message();
            message.what = MSG_DIALOG_PROGRESS;
            message.arg1 = progress;
            mHandler.sendMessage(message);
        }
    };

    /**
     * Stores type and activity, builds and shows a fresh dialog, then either handles a matching
     * local copy or queues a download; downloadType goes both to the downloader and to the cancel
     * button's delete call.
     */
    public void handle(final Activity activity, final FileData data, int type, final int downloadType) {
        mType = type;
        mInstanceActivity = activity;

        // Views are inflated anew on each call; the handler and receiver always write to the most
        // recent set.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_progressbar, null);
        mTv_DialogStatus = (TextView) view.findViewById(R.id.dialog_status_tv);
        mTv_DialogCount = (TextView) view.findViewById(R.id.dialog_progress_bar_count_tv);
        mPb_DialogProgress = (ProgressBar) view.findViewById(R.id.dialog_progress_pb);
        DialogHelper creater = DialogHelper.build(activity)
                .setTitle(data.getFilename())
                .setCancelable(false)
                .setView(view)
                .setOnShowListener(this)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        HandleFileDialogManger.this.onDismiss(dialog);
                        // Runs for every dismiss, whether from cancel, success or error, so local
                        // handling stops with the dialog.
                        if (mOpenTask != null) {
                            mOpenTask.interrupt();
                        }
                    }
                })
                .setOnNegativeListener(new DialogHelper.DialogBtnListener() {
                    @Override
                    public void onClick(DialogInterface dialog) {
                        dialog.dismiss();
                        // Cancel removes the queued transfer entry for this file path and download
                        // type.
                        NetManager.getInstance().deleteSpecialItem(activity, data.getFullpath(), downloadType);
                    }
                });
        mDialog = creater.create();
        checkToShowDialog(mDialog);
        // Set after show so receiveDownloadData starts accepting broadcasts for this dialog.
        isDialogShow = true;

        // Must be stored before MSG_HANDLE_FILE is processed, because the handler reads mData.
        mData = data;
        mTv_DialogStatus.setText(mType == Constants.HANDLE_TYPE_OPEN ? R.string.opening : R.string.tip_is_downloading);
        // A local copy with the same hash and size skips the download; the bar stays indeterminate
        // since no percent is known.
        if (YKUtil.isLocalFileExist(mData.getFilehash(), mData.getFilesize())) {
            mPb_DialogProgress.setIndeterminate(true);
            mTv_DialogStatus.setText(mType == Constants.HANDLE_TYPE_OPEN ? R.string.opening : R.string.sending);
            mHandler.sendEmptyMessage(MSG_HANDLE_FILE);
        } else {
            if (Util.isNetworkAvailableEx()) {
                String hid = data.getHid();
                // Done before queueing so the download and the cancel button's delete both see a
                // non-empty path.
                checkDataPathBeforeDownload(data);
                YKUtil.dealDownloadFile(activity, data.getMountId(), data.getFullpath(), data.getFilehash(), data.getFilesize(), 0, hid, downloadType, mDownloadListener);
            } else {
                // Without network only a toast appears and no download is queued.
                UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
            }
        }
    }

    /**
     * 打开沙盒中的文件
     */
    public void handleOpenCacheFile(final Activity activity, Uri uri, int type) {
        // Opens a file already in the sandbox: no download, title from the URI's last path segment
        // and no cancel listener. isDialogShow is not set here, so download broadcasts are
        // ignored.
        mType = type;
        mInstanceActivity = activity;

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_progressbar, null);
        mTv_DialogStatus = (TextView) view.findViewById(R.id.dialog_status_tv);
        mTv_DialogCount = (TextView) view.findViewById(R.id.dialog_progress_bar_count_tv);
        mPb_DialogProgress = (ProgressBar) view.findViewById(R.id.dialog_progress_pb);

        String fileName = uri.getLastPathSegment();
        DialogHelper creater = DialogHelper.build(activity)
                .setTitle(fileName)
                .setCancelable(false)
                .setView(view)
                .setOnShowListener(this)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        HandleFileDialogManger.this.onDismiss(dialog);
                        if (mOpenTask != null) {
                            mOpenTask.interrupt();
                        }
                    }
                })
                .setOnNegativeListener(null);
        mDialog = creater.create();
        checkToShowDialog(mDialog);

        mPb_DialogProgress.setIndeterminate(true);
        mTv_DialogStatus.setText(mType == Constants.HANDLE_TYPE_OPEN ? R.string.opening : R.string.sending);
        // The returned thread is stored so the dismiss listener can interrupt it; errors use the
        // cross-thread toast helper.
        mOpenTask = YKUtil.handleOpenCacheFile(activity, new YKUtil.FileOpenListener() {
            @Override
            public void onHandle(int mType) {
                checkToDismiss(mDialog);
            }

            @Override
            public void onError(String message) {
                checkToDismiss(mDialog);
                YKUtilDialog.showCrossThreadToast(message);
            }
        }, mType, uri);
    }

    /**
     * 接收下载进度的数据
     *
     * @param intent
     */
    private void receiveDownloadData(Intent intent, Activity activity) {
        // Broadcasts are ignored when they belong to another activity's dialog or when no dialog
        // is showing.
        if (mInstanceActivity != null && mInstanceActivity != activity) return;
        if (!isDialogShow) return;


        // The broadcast carries the transfer row id; if no row matches, nothing changes but the
        // cursor is still closed.
        long id = intent.getLongExtra("extra.id", -1);
        Cursor cursor = NetManager.getInstance().getItemCursor(id);
        if (cursor.moveToFirst()) {
            int state = cursor.getInt(NetManager.COLUMNS_STATUS);
            switch (state) {
                case DatabaseColumns.NetColumns.STATUS_PENDING:
                    mTv_DialogStatus.setText(R.string.connecting);
                    mPb_DialogProgress.setIndeterminate(true);
                    break;
                case DatabaseColumns.NetColumns.STATUS_SUCCESS:
                    mTv_DialogStatus.setText(mType == Constants.HANDLE_TYPE_OPEN ? R.string.opening : R.string.sending);
                    mPb_DialogProgress.setIndeterminate(true);
                    mTv_DialogCount.setVisibility(View.INVISIBLE);
                    // 延迟发送打开请求，并移除尚未处理的同类请求
                    Message message = new Message();
                    message.obj = activity;
                    message.what = MSG_HANDLE_FILE;
                    // Example: two success broadcasts 50 ms apart remove the first pending
                    // message, so handling starts once, 100 ms after the second.
                    mHandler.removeMessages(MSG_HANDLE_FILE);
                    mHandler.sendMessageDelayed(message, 100);
                    break;
                case DatabaseColumns.NetColumns.STATUS_ERROR:
                case DatabaseColumns.NetColumns.STATUS_CANCELED:
                    // Error and cancel close the dialog and show the stored error description, or
                    // a generic message when it is empty.
                    checkToDismiss(mDialog);
                    String errorDec = cursor.getString(NetManager.COLUMNS_ERROR_DESCRIPTION);
                    if (TextUtils.isEmpty(errorDec)) {
                        UtilDialog.showNormalToast(R.string.tip_download_occur_error);
                    } else {
                        UtilDialog.showNormalToast(errorDec);
                    }
                    break;
                default:
                    // Any other status, such as an ongoing transfer, switches the bar to
                    // determinate the first time it is seen.
                    if (!isDownloadInited) {
                        isDownloadInited = true;
                        mPb_DialogProgress.setIndeterminate(false);
                    }
                    break;
            }
        }
        cursor.close();
    }

    private void registerScreenReceiver(final Activity activity) {
        if (activity == null) return;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UIConstant.ACTION_DOWNLOAD);
        // Captures the activity of this show; after updating the dialog it also refreshes the
        // library list when that activity is a FileListActivity.
        mReceiver = new NetReceiver() {
            @Override
            public void onReceiverDownload(Intent intent) {
                super.onReceiverDownload(intent);
                receiveDownloadData(intent, activity);

                //刷新库文件列表里面的数据
                if (activity instanceof FileListActivity) {
                    FileListActivity.refreshLibraryFileListStyle();
                }

            }
        };
        try {
            // A failed registration is logged, not rethrown, so showing the dialog never crashes
            // here.
            activity.registerReceiver(mReceiver, intentFilter);
        } catch (IllegalArgumentException illegle) {
            DebugFlag.logException(LOG_TAG, "registerReceiver: " + illegle.getMessage());
        }
    }

    private void unRegisterScreenReceiver(Activity activity) {
        // Skipped when no receiver was ever registered; unregister failures are logged only.
        if (activity == null || mReceiver == null) return;
        try {
            activity.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException illegle) {
            DebugFlag.logException(LOG_TAG, "unregisterReceiver: " + illegle.getMessage());
        }
    }

    private void checkToShowDialog(Dialog dialog) {
        // Shows only when the activity is alive and the dialog is not already visible.
        if (dialog != null && mInstanceActivity != null && !mInstanceActivity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void checkToDismiss(Dialog dialog) {
        // Dismiss is skipped when the activity is null or finishing.
        if (dialog != null && mInstanceActivity != null && !mInstanceActivity.isFinishing()) {
            dialog.dismiss();
        }
    }

    private void checkDataPathBeforeDownload(FileData fileData) {
        // Example: an empty full path with filename "a.pdf" becomes the path "a.pdf".
        if (TextUtils.isEmpty(fileData.getFullpath())) {
            fileData.setFullpath(fileData.getFilename());
        }
    }
}
