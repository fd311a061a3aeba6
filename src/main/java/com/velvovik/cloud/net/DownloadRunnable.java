/*
 * Downloads the file of one transfer record into a temp file keyed by its file hash. When a
 * non-empty temp file already exists, the download resumes by appending to it after an HTTP Range
 * request. When the download finishes, the temp file is encrypted into the target file name and
 * then deleted. run picks the URL source by data type, and downloadByUrl tries each URL in turn,
 * writing throttled progress to the record's content provider row. Every outcome goes through
 * notifySuccess, notifyError or notifyPending, which update NetManager and send broadcasts; pause
 * and stop are checked before each read using state inherited from NetRunnable.
 */
package com.velvovik.cloud.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;

import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.cache.CacheEncryptHelper;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.net.NetConnection;
import com.velvovik.library.net.NetRunnable;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Worker for downloading file from cloud spaces. A partially downloaded temp file is resumed with a Range request.
 * <p/>
 * The minimum time interval for refreshing the progress information is {@link #MIN_PROGRESS_TIME};
 * <p/>
 * The minimum amount of change to notify the progress information is {@link #MIN_PROGRESS_STEP}, if the progress
 * changes is less than, then will not update;
 */
public class DownloadRunnable extends NetRunnable {
    private static final String TAG = "NetThread";

    /**
     * A progress write needs both more than MIN_PROGRESS_STEP new bytes and more than this many
     * milliseconds since the last write. For example, 8192 new bytes after 1000 ms are skipped,
     * while the same bytes after 1600 ms are written.
     */
    public static final long MIN_PROGRESS_TIME = 1500;
    /**
     * The byte threshold is measured from the last written progress value, which starts at the
     * resumed temp file length, so bytes already on disk never count toward it.
     */
    public static final int MIN_PROGRESS_STEP = 4096;
    /**
     * The record being transferred: its id addresses the content provider row, its hash names the
     * temp file, and its operation decides which broadcast is sent.
     */
    private FileSyncDBItemInfo mInfo;// The current operation of
    // data entity
    private Context mContext;// The Android application Context
    /**
     * Progress listener
     */
    public DownloadProgressListener mDownloadProgressListener;
    /**
     * Constructors initialize download threads in progress
     *
     * @param context                   The Android application Context
     * @param Info                      Current operation of data entity
     * @param mDownloadProgressListener Listen to the progress to download thread
     */
    public DownloadRunnable(Context context, FileSyncDBItemInfo Info,
                            DownloadProgressListener mDownloadProgressListener) {
        this.mContext = context;
        this.mInfo = Info;
        this.mDownloadProgressListener = mDownloadProgressListener;
        // mInfo must be non-null when the object is built, because toString is called on it
        // immediately.
        DebugFlag.logNet(TAG, "mInfo is:"+mInfo.toString());
    }

    /**
     * Download the file from the cloud space from the current breakpoint download thread starts.
     */
    @Override
    public void run() {
        // Without a target file name the encrypted copy has nowhere to go, so the item fails
        // before any network access.
        if (TextUtils.isEmpty(mInfo.mFileName)) {
            notifyError();
            return;
        }
        String[] urls = null;

        // Only these three data types do any work; any other type returns without a notification
        // and leaves the row's status as it was.
        if (mInfo.mDataType == DatabaseColumns.NetColumns.DATA_TYPE_DOWNLOAD_WITH_FILEHASH) {

            // The engine may return null or an empty array; downloadByUrl turns that into an error
            // after it has prepared the temp file.
            urls = YKHttpEngine.getInstance().getDownloadFileUrlByFileHash(mInfo.mMountId, mInfo.mfilehash);
            downloadByUrl(urls);
        } else if (mInfo.mDataType == DatabaseColumns.NetColumns.DATA_TYPE_DOWNLOAD_WITH_PATH) {
            urls = YKHttpEngine.getInstance().getDownloadFileUrlByPath(mInfo.mMountId, mInfo.mUri, mInfo.mHid);
            downloadByUrl(urls);
        }else if (mInfo.mDataType == DatabaseColumns.NetColumns.DATA_TYPE_PREVIEW_FILE){
            PreviewHelper previewHelper=new PreviewHelper(mInfo.mTitle,mInfo.mfilehash,mInfo.mMountId);
            // On success the download runs with the single URL the helper delivers. On error the
            // item is failed, the preview PDF for the hash is deleted, and the message is stored
            // only after notifyError has already broadcast.
            previewHelper.getPreviewDownLoadUrl(new PreviewHelper.PreviewUrlListener() {
                @Override
                public boolean onPrepareInThread() {
                    return true;
                }

                @Override
                public void onGetUrlInThread(String url) {
                    downloadByUrl(new String[]{url});
                }

                @Override
                public void onError(String errorMessage) {
                    notifyError();
                    String path = YKConfig.getPdfFilePath(mInfo.mfilehash);
                    Util.deleteFile(path);
                    setErrorMessage(errorMessage);
                }
            });
        }
    }
    /**
     * Stores the message in the error_description column of the row addressed as CONTENT_URI/id,
     * using the application's content resolver rather than mContext.
     */
    private void setErrorMessage(String errorMessage){
        Uri uri = Uri.parse(DatabaseColumns.NetColumns.CONTENT_URI + "/"
                + mInfo.mId);
        ContentValues value = new ContentValues();
        value.put("error_description", errorMessage);
        CustomApplication.getInstance().getContentResolver()
                .update(uri, value, null,null);
    }

    /**
     * Download files from the cloud from the current breakpoint space Thread start position.
     * @param urls
     */
    private void downloadByUrl(String[] urls){
        // When true, the download is in resume mode: it requests bytes from totalBytes onward,
        // expects status 206 and appends to the temp file.
        boolean supportsRange = false;
        PowerManager.WakeLock mWakeLock = null;
        InputStream entryStream;
        int len = -1;
        FileOutputStream fOutputStream = null;
        long totalBytes = 0;
        long lastUpdateBytes = 0;
        long lastUpdateTime = 0;
        // Each read may fill less than 1 KB; len gives how many bytes are written and counted.
        byte[] buffer = new byte[1024];
        // The temp path depends only on the file hash, so items that share a hash also share the
        // same temp file.
        String tempFilePath = YKConfig.getTransferTempPath(mInfo.mfilehash);
        File tempFile = new File(tempFilePath);
        Uri uri = Uri.parse(DatabaseColumns.NetColumns.CONTENT_URI + "/"
                + mInfo.mId);
        try {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            // A partial wake lock keeps the CPU running with the screen off; the finally block
            // releases it on every exit, including the early returns.
            mWakeLock.acquire();
            // check temp download file
            if (tempFile.exists()) {
                totalBytes = tempFile.length();
                // A zero-length temp file with an expected size of 0 is finished at once as a
                // success. Any other expected size falls through and downloads from byte 0 without
                // a Range header.
                if (totalBytes <= 0) {
                    if (mInfo.mTotalBytes == 0) {
                        // Empty file, nothing to fetch
                        ContentValues values = new ContentValues();
                        values.put("current", totalBytes);
                        values.put("lastmodify", System.currentTimeMillis());
                        values.put("total", totalBytes);
                        values.put("status", DatabaseColumns.NetColumns.STATUS_SUCCESS);
                        mContext.getContentResolver().update(uri, values, null, null);
                        notifySuccess();
                        tempFile.createNewFile();
                        return;
                    }
                } else {
                    // For example, 10000 bytes already on disk produce the header "bytes=10000-",
                    // and new data is appended after them.
                    supportsRange = true;
                    fOutputStream = new FileOutputStream(tempFile, true);
                }
            } else {
                // A fresh download starts from an empty temp file; the output stream is opened
                // later, when the first chunk is written.
                tempFile.createNewFile();
            }

            // This check comes after the temp file handling, so an empty URL list deletes the temp
            // file, including any partial data it held.
            if (urls == null || urls.length <= 0) {
                notifyError();
                tempFile.delete();
                return;
            }
            // This baseline makes the progress threshold count only bytes received in this run.
            lastUpdateBytes = totalBytes;
            // Try each download url in turn
            urlLoop:
            for (String url : urls) {
                // A connection failure against an inner server site ends the whole download with a
                // stored message. Any other failure marks the item pending and moves on to the
                // next URL.
                boolean isInnerServer = YKConfig.isInnerServerSite(url);
                // Each URL gets a fresh request, and the Range header is rebuilt from the current
                // totalBytes.
                OkHttpClient aClient = NetConnection.getOkHttpClient();
                Request.Builder builder = new Request.Builder();
                Headers.Builder headerBuilder = new Headers.Builder();
                if (supportsRange) {
                    StringBuilder strBuilder = new StringBuilder();
                    strBuilder.append("bytes=");
                    strBuilder.append(totalBytes);
                    strBuilder.append("-");
                    headerBuilder.add("Range", strBuilder.toString());
                }
                Request aRequest = builder.headers(headerBuilder.build()).url(url).get().build();
                Response aResponse;
                try {
                    aResponse = aClient.newCall(aRequest).execute();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    if (isInnerServer) {
                        String strTip = mContext.getString(R.string.yk_file_preview_error_inner_server);
                        setErrorMessage(strTip);
                        notifyError();
                        return;
                    }
                    notifyPending();
                    continue;
                }

                int statusCode = aResponse.code();
                // A fresh download accepts only 200 and a resumed one accepts only 206. Any other
                // code falls into this block, where a 200 is handled below and every other code
                // skips this URL.
                if (!supportsRange && statusCode != 200
                        || supportsRange && statusCode != 206) {
                    if (statusCode == 200) {
                        DebugFlag.logInfo(TAG, "onResponse StatusCode == 200");
                        //The server does not support break continuingly.
                        DebugFlag.logInfo(TAG, "Server not support  StatusCode == 200");
                        // The stream is non-null here only in resume mode. A 200 means the server
                        // ignored Range and is sending the whole file, so the temp file is
                        // emptied, the count is reset to 0 and writing restarts from the
                        // beginning.
                        if(fOutputStream!=null){
                            fOutputStream.close();
                            File cleanFile = new File(tempFilePath);
                            cleanFile.delete();
                            new File(tempFilePath).createNewFile();
                            fOutputStream = new FileOutputStream(tempFilePath);
                            supportsRange = false;
                            totalBytes = 0;
                        }
                        entryStream = aResponse.body().byteStream();
                        DebugFlag.logInfo(TAG, "entryStream Length is:"+entryStream.available());
                    }else if (DatabaseColumns.NetColumns.isStatusError(statusCode)){
                        notifyPending();
                    }
                    // Only non-200 codes are skipped, so a 200 that replaced a 206 goes on to the
                    // normal read path.
                    if (statusCode != 200) {
                        aResponse.body().close();
                        continue urlLoop;
                    }
                }

                String contentLength = null;
                // Content-Length is read only in resume mode. contentLength therefore stays null
                // for fresh downloads, and the success step writes the received byte count as the
                // total.
                if (supportsRange) {
                    String mAcceptRanges = aResponse.header("Accept-Ranges");
                    if (mAcceptRanges != null){
                        DebugFlag.logInfo(TAG, "AcceptRange header is:"+mAcceptRanges.toString());
                    }
                    String length = aResponse.header("Content-Length");
                    if (length != null) {
                        contentLength = length;
                    }
                    DebugFlag.logInfo(TAG, "Context Length header is:"+length);

                    // A 206 without Content-Length marks the item pending and ends the run without
                    // trying the remaining URLs.
                    if (contentLength == null) {
                        notifyPending();
                        return;
                    }
                    if (fOutputStream == null) {
                        fOutputStream = new FileOutputStream(new File(tempFilePath), true);
                    }

                }

                try {
                    entryStream = aResponse.body().byteStream();
                } catch (IOException e2) {
                    notifyPending();
                    return;
                }
                // Starts receiving data from the server looping
                while (true) {
                    // Determine if the user wants to stop the download?
                    if (isStop()) {
                        aResponse.body().close();
                        continue urlLoop;
                    }
                    // The thread waits on mUnpaused under mPauseLock until isPaused clears. The
                    // flag is checked once per buffer, so a pause takes effect after at most one
                    // read.
                    mPauseLock.lock();
                    try {
                        while (isPaused) { //if pause state is true
                            mUnpaused.await(); //wait until pause state becomes false
                        }
                    } catch (InterruptedException e) {
                        // An interrupt only ends the wait, reading goes on
                    } finally {
                        mPauseLock.unlock();
                    }
                    // Read data from data stream into the memory.
                    try {
                        len = entryStream.read(buffer);
                    } catch (IOException e1) {
                        // The bytes counted so far are saved with pending status, leaving the temp
                        // file in place so a later run can resume from its length.
                        ContentValues values = new ContentValues();
                        values.put("current", totalBytes);
                        values.put("status", DatabaseColumns.NetColumns.STATUS_PENDING);
                        mContext.getContentResolver().update(uri, values, null, null);
                        notifyPending();
                        // The data stream was interrupted, exit the download.
                        return;
                    }
                    // -1 marks the end of the response body and is the only way into the success
                    // path.
                    if (len == -1) {
                        break;
                    }

                    // The memory of data is written to the file
                    if (fOutputStream != null) {
                        try {
                            fOutputStream.write(buffer, 0, len);
                        } catch (IOException e) {
                            e.printStackTrace();
                            notifyPending();
                            return;
                        }
                    } else {
                        // A fresh download has no stream until this point, so it is opened in
                        // append mode on the first chunk.
                        try {
                            fOutputStream = new FileOutputStream(tempFilePath, true);
                            fOutputStream.write(buffer, 0, len);
                        } catch (IOException e) {
                            e.printStackTrace();
                            notifyPending();
                            return;
                        }
                    }
                    totalBytes += len;
                    long current = System.currentTimeMillis();
                    // Both limits must be passed. For example, starting from 10000 bytes, a write
                    // happens once more than 14096 bytes are reached and more than 1500 ms have
                    // passed since the last write.
                    if (totalBytes - lastUpdateBytes > MIN_PROGRESS_STEP && current - lastUpdateTime > MIN_PROGRESS_TIME) {
                        ContentValues values = new ContentValues();
                        values.put("current", totalBytes);
                        values.put("status", DatabaseColumns.NetColumns.STATUS_RUNNING);
                        values.put("lastmodify", System.currentTimeMillis());
                        mContext.getContentResolver().update(uri, values, null, null);
                        lastUpdateBytes = totalBytes;
                        lastUpdateTime = current;
                        notifyRunning(mInfo.mTotalBytes, lastUpdateBytes);
                    }
                    if (mInfo.mStatus == DatabaseColumns.NetColumns.STATUS_CANCELED) {
                    }
                }
                // The row receives the final count and success status; the total is written only
                // for fresh downloads, where contentLength is null. The return ends the run after
                // the first URL that completes.
                ContentValues values = new ContentValues();
                values.put("current", totalBytes);
                if (contentLength == null) {
                    values.put("total", totalBytes);
                }
                values.put("lastmodify", System.currentTimeMillis());
                values.put("status", DatabaseColumns.NetColumns.STATUS_SUCCESS);
                mContext.getContentResolver().update(uri, values, null, null);
                // FileOutputStream does not buffer, so every written byte is already in the temp
                // file before encryption, even though the stream is closed only in finally.
                CacheEncryptHelper.getInstance().encrypt(new File(tempFilePath),new File(mInfo.mFileName));
                tempFile.delete();
                notifySuccess();
                return;
            }
        } catch (Exception e) {
            // Any other exception, such as one from file creation or encryption, marks the item as
            // failed; finally then closes the stream and releases the wake lock.
            e.printStackTrace();
            notifyError();
        } finally {
            if (fOutputStream != null) {
                try {
                    fOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mWakeLock != null) {
                mWakeLock.release();
            }
        }
    }

    /**
     * Holds the last percentage reported, so the listener hears only when the whole-number
     * percentage changes.
     */
    private int mProgress = 0;

    /**
     * Notice of download progress update operation
     *
     * @param totalSize Total File size
     * @param current   The current downloaded
     */
    private void notifyRunning(long totalSize, long current) {
        if (mDownloadProgressListener != null) {
            // The multiplication is done in long before the cast. For example, 5242880 of 10485760
            // gives 50. A totalSize of 0 makes the division throw ArithmeticException, which
            // reaches the outer catch in downloadByUrl.
            int progress = (int) (current * 100 / totalSize);
            if (mProgress != progress) {
                mProgress = progress;
                mDownloadProgressListener.onProgressChanged(progress);
            }
        }
    }

    /**
     * Notifications from cloud space to download files successfully completed
     */
    private void notifySuccess() {
        // NetManager is told the item succeeded with the record's expected size and an empty
        // string. The broadcast depends on the operation, and any operation not listed here sends
        // none.
        NetManager.getInstance().setItemSuccess(mContext, mInfo.mId, mInfo.mTotalBytes, "");
        // Download the file as a callback

        if (mInfo.mOperation == DatabaseColumns.NetColumns.OPERATION_NORMAL) {
            Intent DownloadInterface = UIConstant.createDownload(mInfo);
            mContext.sendBroadcast(DownloadInterface);
        } else if (mInfo.mOperation == DatabaseColumns.NetColumns.OPERATION_OPEN) {
            Intent interfaceOpenAfter = UIConstant.createOpenAfter(mInfo);
            mContext.sendBroadcast(interfaceOpenAfter);
        } else if (mInfo.mOperation == DatabaseColumns.NetColumns.OPERATION_SHARE) {
            Intent interfaceShareAfter = UIConstant.createShareAfter(mInfo);
            mContext.sendBroadcast(interfaceShareAfter);
        } else if(mInfo.mOperation == DatabaseColumns.NetColumns.OPERATION_VERSION_VIEW){
            Intent interfaceVersionViewAfter = UIConstant.createVersionViewAfter(mInfo);
            mContext.sendBroadcast(interfaceVersionViewAfter);
        }
    }

    /**
     * Error notification, marks the item as failed and broadcasts it for plain downloads
     */
    void notifyError() {
        DebugFlag.logInfo(TAG,"notifyError");
        // Only OPERATION_NORMAL items get a broadcast; for other operations the failure is
        // recorded only through NetManager.
        NetManager.getInstance().setItemError(mContext, mInfo.mId);
        if (mInfo.mOperation == DatabaseColumns.NetColumns.OPERATION_NORMAL) {
            Intent interfaceDownload = UIConstant.createDownload(mInfo);
            mContext.sendBroadcast(interfaceDownload);
        }
    }

    /**
     * Pending notification, marks the item as pending and broadcasts it for plain downloads
     */
    void notifyPending() {
        DebugFlag.logInfo(TAG,"notifyPending");
        // As with errors, only OPERATION_NORMAL items get a broadcast for the pending state.
        NetManager.getInstance().setItemPending(mContext, mInfo.mId);
        if (mInfo.mOperation == DatabaseColumns.NetColumns.OPERATION_NORMAL) {
            Intent interfaceDownload = UIConstant.createDownload(mInfo);
            mContext.sendBroadcast(interfaceDownload);
        }
    }

    public interface DownloadProgressListener {
        /**
         * Download progress update feedback interface
         *
         * @param request Percentage of current download
         */
        public void onProgressChanged(int request);
    }

    @Override
    public int hashCode() {
        // The record id is truncated to an int. Equal ids still give equal hashes, which keeps
        // hashCode consistent with equals.
        return (int) mInfo.mId;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the record id, so two runnables for the same row count as the
        // same work item.
        return (o instanceof DownloadRunnable
                && mInfo.mId == ((DownloadRunnable) o).mInfo.mId);
    }

    @Override
    public long getRunnableId() {
        // Returns the same record id that equals and hashCode use.
        return mInfo.mId;
    }
}
