/*
 * Polls the transfer state of registered list rows or dialog views every 500 ms and shows it in
 * each view's progress bar, state text and retry button. createTimerTask builds one
 * TimeTaskRunnable per root view and stores it keyed by that view; sync and stop look it up by the
 * same view, so createTimerTask must be called first. Each pass reads the ProgressSyncData tag on
 * the progress bar to pick a NetManager query, shows success, failure, running or waiting, and
 * reposts itself until stopped. On success or failure it updates the adapter item or database
 * record, or dismisses the dialog with a toast, depending on the constructor used.
 */
package com.velvovik.cloud.file;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.data.DialogMessageFileData;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.ProgressDialogFileSyncData;
import com.velvovik.cloud.data.ProgressLibraryFileSyncData;
import com.velvovik.cloud.data.ProgressSyncData;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.FileDataBaseManager;
import com.velvovik.cloud.net.NetManager;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.UtilDialog;

import java.util.HashMap;

/**
 * 有同步進度的每項控制項的控制器
 */
public class ProgressSyncManager {

    private static final String TAG = "ProgressSyncManager";

    /**
     * Polling period in milliseconds, used for the first delay in sync and for every repost in
     * run.
     */
    private static final int TIMER_FREQUENT_PERIOD = 500;

    /**
     * Set only by the adapter constructor; row items are fetched by the position stored in each
     * root view's tag.
     */
    private BaseAdapter mAdapter;
    /**
     * Set only by the dialog constructor and dismissed when a single-file cache finishes or fails.
     */
    private Dialog mDialog;
    /**
     * FileData or DialogMessageFileData, cast by showSuccessView for the two single-file cache
     * types.
     */
    private Object object;

    /**
     * Written under mPauseWorkLock and read back through isPause.
     */
    private boolean mPauseWork;
    /**
     * Monitor held for every whole polling pass and by setPauseAllWork, so a pause change never
     * lands in the middle of a view update.
     */
    private final Object mPauseWorkLock = new Object();

    /**
     * One runnable per registered root view; registering the same view again replaces the stored
     * runnable.
     */
    private HashMap<View, TimeTaskRunnable> mMap = new HashMap<>();
    /**
     * A no-argument Handler uses the creating thread's Looper, so every pass, and every view
     * change it makes, runs on that thread.
     */
    private Handler mHandler = new Handler();

    public ProgressSyncManager(Dialog dialog, Object object) {
        this.mDialog = dialog;
        this.object = object;
    }

    public ProgressSyncManager(BaseAdapter baseAdapter) {
        mAdapter = baseAdapter;
    }

    /**
     * Child ids are resolved once here; pass 0 for reActionBtn when the row has no retry button.
     */
    public void createTimerTask(View realView, int progressBar, int textView, int reActionBtn) {
        TimeTaskRunnable timeTaskRunnable = new TimeTaskRunnable(realView, progressBar, textView, reActionBtn);
        mMap.put(realView, timeTaskRunnable);
    }

    /**
     * The first pass runs after one period; later passes are scheduled by run itself.
     */
    public void sync(View view) {
        TimeTaskRunnable runnable = mMap.get(view);
        if (!runnable.isRunning()) {
            mHandler.postDelayed(runnable, TIMER_FREQUENT_PERIOD);
        }
    }

    /**
     * Only acts on a runnable that has started a pass, since isRunning is set at the start of run.
     */
    public void stop(View view) {
        TimeTaskRunnable runnable = mMap.get(view);
        if (mMap.get(view).isRunning()) {
            runnable.stop();
        }
    }

    public boolean isPause() {
        return mPauseWork;
    }

    /**
     * Resuming calls notifyAll so any thread waiting on the lock wakes up.
     */
    public void setPauseAllWork(boolean isPause) {
        synchronized (mPauseWorkLock) {
            mPauseWork = isPause;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Polls one view; isRunning turns true at each pass and false only in stop, while isStopped
     * decides whether the pass reposts itself.
     */
    public class TimeTaskRunnable implements Runnable {
        private boolean isRunning = false;
        private boolean isStopped;
        private View mView;
        private ProgressBar mProgressBar;
        private TextView mStateText;
        private View mReActionBtn;


        /**
         * A reActionBtn id of 0 leaves mReActionBtn null, which showErrorView checks before
         * showing it.
         */
        public TimeTaskRunnable(View view, int progressBar, int textView, int reActionBtn) {
            this.mView = view;
            this.mProgressBar = (ProgressBar) view.findViewById(progressBar);
            this.mStateText = (TextView) view.findViewById(textView);
            if (reActionBtn != 0) {
                this.mReActionBtn = view.findViewById(reActionBtn);
            }
        }

        @Override
        public void run() {
            synchronized (mPauseWorkLock) {
                this.isRunning = true;
                this.isStopped = false;
                // The tag must be ProgressLibraryFileSyncData for the cache and list upload types
                // and ProgressDialogFileSyncData for dialog message uploads, or the casts below
                // fail.
                ProgressSyncData progressSyncData = (ProgressSyncData) mProgressBar.getTag();
                Cursor cursor = null;
                // Cache types query the download row by full path and mount id.
                if (progressSyncData.getType().equals(ProgressSyncData.SyncType.CACHE_FILE_LIST)
                        || progressSyncData.getType().equals(ProgressSyncData.SyncType.CACHE_RECEIVE_FILES)) {
                    ProgressLibraryFileSyncData fileSyncData = (ProgressLibraryFileSyncData) progressSyncData;
                    cursor = NetManager.getInstance().getDownloadingItem(CustomApplication.getInstance(), fileSyncData.getFullPath(), fileSyncData.getMountId());

                } else if (progressSyncData.getType().equals(ProgressSyncData.SyncType.UPLOAD_FILE_LIST)) {
                    ProgressLibraryFileSyncData fileSyncData = (ProgressLibraryFileSyncData) progressSyncData;
                    // Uploads also match the file hash, so two uploads of one path with different
                    // content are told apart.
                    cursor = NetManager.getInstance().getUploadingItem(CustomApplication.getInstance(), fileSyncData.getFullPath(), fileSyncData.getMountId(), progressSyncData.getFileHash());
                } else if (progressSyncData.getType().equals(ProgressSyncData.SyncType.UPLOAD_DIALOG_MESSAGE)) {
                    ProgressDialogFileSyncData progressDialogFileSyncData = (ProgressDialogFileSyncData) progressSyncData;
                    cursor = NetManager.getInstance().getDialogUploadingItem(GKApplication.getInstance(), progressDialogFileSyncData.getDialogId(), progressSyncData.getFileHash());
                } else if (progressSyncData.getType().equals(ProgressSyncData.SyncType.CACHE_SINGLE_PREVIEW_FILE_WITH_DIALOG)
                        || progressSyncData.getType().equals(ProgressSyncData.SyncType.CACHE_SINGLE_RECEIVE_FILE_WITH_DIALOG)) {
                    ProgressLibraryFileSyncData fileSyncData = (ProgressLibraryFileSyncData) progressSyncData;
                    cursor = NetManager.getInstance().getDownloadingItem(CustomApplication.getInstance(), fileSyncData.getFullPath(), fileSyncData.getMountId());
                }
                // A type matching no branch leaves the cursor null, which ends polling without
                // changing the view.
                if (cursor != null) {
                    // No matching transfer row also ends polling, leaving the view as it was.
                    if (cursor.getCount() > 0) {
                        // Only the first row is read.
                        if (cursor.moveToNext()) {
                            int status = cursor.getInt(NetManager.COLUMNS_STATUS);
                            long totalSizeNumber = cursor.getLong(NetManager.COLUMNS_TOTALBYTES);
                            long progress = cursor.getLong(NetManager.COLUMNS_CURRENTBYTES);
                            // status: 4 completed, 5 failed, 3 running, otherwise waiting
                            if (status == DatabaseColumns.NetColumns.STATUS_SUCCESS) {
                                // Success view is drawn before stop, and stop sets isStopped so
                                // the check after the lock does not repost.
                                showSuccessView(progressSyncData);
                                stop();
                            } else if (status == DatabaseColumns.NetColumns.STATUS_ERROR) {
                                stop();
                                showErrorView(progressSyncData.getType());

                                // A failed dialog upload also marks the chat message failed, keyed
                                // by the row's dialog id and creation dateline, then refreshes the
                                // list.
                                if (progressSyncData.getType().equals(ProgressSyncData.SyncType.UPLOAD_DIALOG_MESSAGE)) {
                                    String dialogId = cursor.getString(NetManager.COLUMNS_DIALOG_ID);
                                    if (!TextUtils.isEmpty(dialogId)) {
                                        long createDateLine = cursor.getLong(NetManager.COLUMNS_CREATE_DATELINE);
                                        ChatDataBaseManager.getInstance().updateMessageState(dialogId,
                                                createDateLine, DialogMessageData.STATUS_FAILED);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (status == DatabaseColumns.NetColumns.STATUS_RUNNING) {
                                // Float division keeps the fraction: 250 of 1000 bytes gives 0.25
                                // * 100 = 25, where integer division would give 0.
                                showRunningVIew((int) (((float) progress / totalSizeNumber) * 100));
                            } else {
                                // Waiting: an indeterminate bar without the state text.
                                mProgressBar.setIndeterminate(true);
                                if (mStateText != null) {
                                    mStateText.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        isStopped = true;
                    }
                    // The cursor is closed in every non-null branch after its values are read.
                    cursor.close();
                } else {
                    isStopped = true;
                }
            }
            // Reposting happens outside the lock, so the pause lock is not held between passes.
            if (!isStopped) {
                mHandler.postDelayed(this, TIMER_FREQUENT_PERIOD);
            }
        }

        /**
         * Called from inside run on success or failure, or from the manager; removeCallbacks drops
         * any pending pass.
         */
        public void stop() {
            DebugFlag.logInfo("ProgressSyncManager", "stop");
            this.isRunning = false;
            mHandler.removeCallbacks(this);
            isStopped = true;
        }

        public boolean isRunning() {
            return isRunning;
        }

        /**
         * Dialog cache types leave the view alone and dismiss the dialog with a toast; other types
         * hide the bar and show the failure text with an error icon and, if present, the retry
         * button.
         */
        private void showErrorView(ProgressSyncData.SyncType syncType) {
            // Dialog message uploads share the list upload failure text.
            int errorTextId = 0;
            if (syncType.equals(ProgressSyncData.SyncType.UPLOAD_FILE_LIST)
                    || syncType.equals(ProgressSyncData.SyncType.UPLOAD_DIALOG_MESSAGE)) {
                errorTextId = R.string.upload_failed;
            } else if (syncType.equals(ProgressSyncData.SyncType.CACHE_FILE_LIST) || syncType.equals(ProgressSyncData.SyncType.CACHE_RECEIVE_FILES)) {
                errorTextId = R.string.yk_file_list_item_cache_failed;
            } else if (syncType.equals(ProgressSyncData.SyncType.CACHE_SINGLE_PREVIEW_FILE_WITH_DIALOG)
                    || syncType.equals(ProgressSyncData.SyncType.CACHE_SINGLE_RECEIVE_FILE_WITH_DIALOG)) {
                mDialog.dismiss();
                UtilDialog.showNormalToast(R.string.yk_file_list_item_cache_failed);
                return;
            }

            mProgressBar.setIndeterminate(false);
            mProgressBar.setVisibility(View.GONE);
            if (mStateText != null) {
                mStateText.setVisibility(View.VISIBLE);
                mStateText.setText(errorTextId);
                mStateText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        GKApplication.getInstance().getResources().getDrawable(R.drawable.signup_error), null);
            }
            if (mReActionBtn != null) {
                mReActionBtn.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Expects a percentage from 0 to 100 as computed in run.
         */
        private void showRunningVIew(int progress) {
            mProgressBar.setIndeterminate(false);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(progress);
            if (mStateText != null) {
                mStateText.setVisibility(View.GONE);
            }
        }

        /**
         * List types unbox the root view's tag as an Integer position into the adapter; an
         * IndexOutOfBoundsException from getItem is caught and printed.
         */
        private void showSuccessView(ProgressSyncData progressSyncData) {
            try {
                if (progressSyncData.getType().equals(ProgressSyncData.SyncType.CACHE_FILE_LIST)) {
                    int fileTag = (int) mView.getTag();
                    FileData fileData = (FileData) mAdapter.getItem(fileTag);
                    if (fileData != null) {
                        // The database copy is marked synced before refreshing the list.
                        FileDataBaseManager.getInstance().updateFileState(fileData, DatabaseColumns.SyncStatus.SYNCED);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (progressSyncData.getType().equals(ProgressSyncData.SyncType.CACHE_RECEIVE_FILES)) {
                    int fileTag = (int) mView.getTag();
                    DialogMessageFileData messageFileData = (DialogMessageFileData) mAdapter.getItem(fileTag);
                    if (messageFileData != null) {
                        ChatDataBaseManager.getInstance().updateDialogMessageFileState(messageFileData, 0);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (progressSyncData.getType().equals(ProgressSyncData.SyncType.UPLOAD_FILE_LIST)) {
                    int fileTag = (int) mView.getTag();
                    FileData fileData = (FileData) mAdapter.getItem(fileTag);
                    if (fileData != null) {
                        FileData databaseFile = FileDataBaseManager.getInstance().getFileByPath(fileData.getFullpath(), fileData.getMountId());
                        // Unlike the cache branch, only the in-memory item is updated, taking its
                        // uuid hash from the database copy when one exists.
                        fileData.setState(DatabaseColumns.SyncStatus.SYNCED.ordinal());
                        if (databaseFile != null) {
                            fileData.setUuidHash(databaseFile.getUuidHash());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (progressSyncData.getType().equals(ProgressSyncData.SyncType.UPLOAD_DIALOG_MESSAGE)) {
                    int messageTag = (int) mView.getTag();
                    DialogMessageData messageData = (DialogMessageData) mAdapter.getItem(messageTag);
                    if (messageData != null) {
                        messageData.setStatus(DialogMessageData.STATUS_UPLOAD_COMPLETE);
                    }
                    // The list is refreshed even when no item was found at the position.
                    mAdapter.notifyDataSetChanged();
                } else if (progressSyncData.getType().equals(ProgressSyncData.SyncType.CACHE_SINGLE_PREVIEW_FILE_WITH_DIALOG)) {
                    // Dialog types use the object given to the constructor rather than an adapter
                    // row.
                    FileData fileData = (FileData) object;
                    if (fileData != null) {
                        FileDataBaseManager.getInstance().updateFileState(fileData, DatabaseColumns.SyncStatus.SYNCED);
                        mDialog.dismiss();
                        UtilDialog.showNormalToast(R.string.cache_success_toast);
                    }
                } else if (progressSyncData.getType().equals(ProgressSyncData.SyncType.CACHE_SINGLE_RECEIVE_FILE_WITH_DIALOG)) {
                    DialogMessageFileData fileData = (DialogMessageFileData) object;
                    if (fileData != null) {
                        ChatDataBaseManager.getInstance().updateDialogMessageFileState(fileData, 0);
                        mDialog.dismiss();
                        UtilDialog.showNormalToast(R.string.cache_success_toast);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
