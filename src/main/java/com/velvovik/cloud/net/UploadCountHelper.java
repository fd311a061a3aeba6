/*
 * Queues the selected local files of a list for upload behind a blocking progress dialog, then
 * opens the file list. uploadSelectedFileList pauses the application's pool manager, shows the
 * dialog and runs an AsyncTask that inserts each selected LocalFileData through
 * FileDataBaseManager.preUploadFile. That task publishes the running success count to the dialog
 * text. On completion it resumes the pool manager, calls addUploadingFiles and, if anything was
 * queued, shows a toast and starts FileListActivity pointed at the first file. The dialog's
 * negative button and cancelTask cancel the counting task; the button also starts a second task
 * that deletes every entry recorded in mAddedFileList.
 */
package com.velvovik.cloud.net;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.LocalFileData;
import com.velvovik.library.dialog.DialogHelper;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;

import java.util.ArrayList;

/**
 * T is unconstrained, and the counting loop skips any element that is not a LocalFileData.
 */
public class UploadCountHelper<T> {
    private Dialog mLoadingDialog;
    private View mView;
    private TextView mTextView;
    private ProgressBar mProgressBar;
    private ArrayList<T> mLocalFileDataList;
    private Context mContext;
    private AsyncTask mCountTask;
    /**
     * Filled by the counting task on its background thread and read by the rollback task. An entry
     * is added for each selected file when mountId is non-zero, whether or not preUploadFile
     * succeeded, so a cancel deletes every attempted entry.
     */
    private ArrayList<FileData> mAddedFileList = new ArrayList<>();
    /**
     * Set only while empty, so it keeps the first selected file's path. With path "/docs/" and
     * files a.txt then b.txt it stays "/docs/a.txt". The path is joined to the filename as is, so
     * it must end with a separator.
     */
    private String mRedirectFullPath;
    private AsyncTask mCancelTask;

    public UploadCountHelper(ArrayList<T> list, Context context) {
        mLocalFileDataList = list;
        mContext = context;
    }

    public void uploadSelectedFileList(boolean imageCompress, String path, int mountId) {
        uploadSelectedFileList(imageCompress, path, mountId, "");
    }

    public void uploadSelectedFileList(boolean imageCompress, final String dialogId) {
        uploadSelectedFileList(imageCompress, "", 0, dialogId);
    }

    private void uploadSelectedFileList(final boolean imageCompress, final String path, final int mountId, final String dialogId) {
        // The pool manager stays paused while the counting task inserts entries. Completion, the
        // negative button and a successful cancelTask each resume it when it reports paused.
        if (!GKApplication.getInstance().poolManagerIsPause()) {
            GKApplication.getInstance().pausePoolManager();
        }
        mView = LayoutInflater.from(mContext).inflate(R.layout.loading_view, null);
        DialogHelper dialogHelper = DialogHelper.build(mContext)
                .setTitle(mContext.getString(R.string.upload_handler))
                .setView(mView)
                .setOnNegativeListener(
                        new DialogHelper.DialogBtnListener() {
                            @Override
                            public void onClick(DialogInterface dialog) {
                                // Resuming here matters because a cancelled AsyncTask skips
                                // onPostExecute, so the resume there never runs. addUploadingFiles
                                // is likewise not called on this path.
                                if (GKApplication.getInstance().poolManagerIsPause()) {
                                    GKApplication.getInstance().resumePoolManager();
                                }
                                if (mCountTask != null) {
                                    // cancel(true) interrupts the worker thread. The loop then
                                    // ends at its next sleep, so no further files are inserted
                                    // after the one in progress.
                                    mCountTask.cancel(true);
                                    mCancelTask = new AsyncTask<Void, Void, Void>() {
                                        @Override
                                        protected Void doInBackground(Void... params) {
                                            // The rollback applies only when mountId is non-zero,
                                            // which is the only case in which the list was filled.
                                            if (mountId != 0) {
                                                for (FileData fileData : mAddedFileList) {
                                                    FileDataBaseManager.getInstance().deleteFile(fileData);
                                                }
                                            }
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void aVoid) {
                                            super.onPostExecute(aVoid);
                                            UtilDialog.dismissLoadingDialog(mContext);
                                        }
                                    }.execute();
                                    // The canceling dialog is shown right after the rollback
                                    // starts and is dismissed by the rollback's onPostExecute.
                                    UtilDialog.showDialogLoading(mContext, mContext.getString(R.string.tip_is_canceling), false);
                                }
                            }
                        }
                )
                .setCancelable(false);

        mTextView = (TextView) mView.findViewById(R.id.loading_view_progress_tv);
        mTextView.setVisibility(View.VISIBLE);

        mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);
        mLoadingDialog = dialogHelper.create();
        mLoadingDialog.show();
        mCountTask = new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (mLoadingDialog != null) {
                    // values[0] is the successCount passed to publishProgress, so after three
                    // successful inserts the text shows 3.
                    mTextView.setText(String.format(mContext.getString(R.string.format_files_in_upload_queue), values[0]));
                }
            }

            @Override
            protected Integer doInBackground(Void... params) {
                int successCount = 0;
                // Cleared at the start so that a reused helper rolls back only this run's entries.
                mAddedFileList.clear();
                for (T object : mLocalFileDataList) {
                    if (object instanceof LocalFileData) {
                        LocalFileData localFileData = (LocalFileData) object;
                        if (localFileData.getSelected()) {
                            Uri uri = Uri.parse("file://" + localFileData.getFullpath());
                            boolean insertResult = false;
                            if (mountId != 0) {
                                insertResult = FileDataBaseManager.getInstance().preUploadFile(mContext, uri, mountId, path, false, Util.getUnixDateline(), localFileData.getFilename(), imageCompress);
                                mRedirectFullPath = TextUtils.isEmpty(mRedirectFullPath) ? path + localFileData.getFilename() : mRedirectFullPath;
                                FileData fileData = new FileData();
                                fileData.setMountId(mountId);
                                fileData.setUpFullpath(path);
                                fileData.setFullpath(path + localFileData.getFilename());
                                mAddedFileList.add(fileData);
                            }

                            // Progress is published only on success, so files that fail to insert
                            // are left out of the count and the dialog text.
                            if (insertResult) {
                                successCount++;
                                publishProgress(successCount);
                            }
                            // Waits 100 ms per selected file, which also gives cancel(true) a
                            // point where it can interrupt the loop. For example, 20 selected
                            // files take at least 2 s.
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                }
                return successCount;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (GKApplication.getInstance().poolManagerIsPause()) {
                    GKApplication.getInstance().resumePoolManager();
                }
                // Runs only when the task finished without being cancelled. The count may be 0, in
                // which case the dialog simply closes with no toast and no navigation.
                FileDataBaseManager.getInstance().addUploadingFiles();
                mLoadingDialog.dismiss();
                if (integer.intValue() > 0) {
                    UtilDialog.showNormalToast(String.format(mContext.getString(R.string.tip_upload_selected_file_list), integer));
                    Intent intent = new Intent(mContext, FileListActivity.class);
                    intent.putExtra("refresh_view", true);
                    // The extras tell FileListActivity to refresh and which file to show, namely
                    // the first selected file's full path.
                    intent.putExtra("redirect_file_path", mRedirectFullPath);
                    mContext.startActivity(intent);
                }
            }

        }.execute();
    }



    public void cancelTask() {
        if (mCountTask != null) {
            // Resumes only when cancel returned true, that is, when the counting task had not
            // already completed. After a normal completion, onPostExecute has already resumed the
            // pool manager.
            if (mCountTask.cancel(true) && GKApplication.getInstance().poolManagerIsPause()) {
                GKApplication.getInstance().resumePoolManager();
            }
        }

        // Interrupts a rollback that is still running, and any entries it has not yet deleted
        // remain in the database.
        if (mCancelTask != null) {
            mCancelTask.cancel(true);
        }
    }
}
