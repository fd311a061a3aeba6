/*
 * Declares the JNI bindings of the native filetransport library for cloud file download and
 * upload, and routes transfer results back to Java listeners. Each transfer is identified by a
 * long task id. The static fs*CallBack methods look that id up in FileTransportManager and forward
 * result and percent to the FSDownloadCallBack or FSUploadCallBack registered there, or log a
 * warning when none is found. The library is loaded when the class is first initialised, so the
 * native methods are usable only after that load succeeds.
 */
package com.sellelor.uc.base.file;

import android.content.ContentValues;
import android.content.Context;

import com.sellelor.calendarsdk.common.Configuration;
import com.sellelor.calendarsdk.file.FileTransportManager;
import com.sellelor.calendarsdk.util.LogUtil;

public class FileTransportFS {
    private static final String TAG = "FileTransportFS";

    public interface FSDownloadCallBack {
        public void callBack(long taskId, String downURL, String localSavePath, int result, int percent);
    }

    public interface FSUploadCallBack {
        public void callBack(long taskId, String serverURL, String localSavePath, int result, int percent, String downURL, String cvtDownloadURL);
    }

    /**
     * Extended upload listener that also receives a fid; because it extends FSUploadCallBack,
     * implementers must supply both callBack overloads.
     */
    public interface FSUploadCallBack_Ex extends FSUploadCallBack {
        public void callBack(long taskId, String serverURL, String localSavePath, int result, int percent, String downURL, String cvtDownloadURL, String fid);
    }

    static {
        // Runs once at class initialisation; if the library cannot be found, an
        // UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("filetransport");
    }

    public static native long fsInit(int downThreadCount, int upThreadCount, int timeout, String tempDir);

    public static native long fsUnInit();

    public static native ContentValues fsDownload(String cloudFileUrl, String localPath, String fileId, FSDownloadCallBack callbackFunc);

    public static native ContentValues fsUpload(String cloudUrl, String localFilePath, long mountId, String remoteDir, int type, int truncate);

    public static native ContentValues fsUploadEx(String cloudUrl, String localFilePath, long mountId, String remoteDir, int type, int truncate);

    public static native ContentValues fsGetDownloadUrl(String cloudUrl, String fileId, long mountId);

    public static native ContentValues isFileDownloading(long taskId);

    public static native ContentValues isFileUploading(long taskId);

    public static native long cancelDownload(long taskId);

    public static native long cancelUpload(long taskId);

    public static void fsDownloadCallBack(long taskId, String downURL, String localSavePath, int result, int percent) {
        // A task with no registered listener, for example one already removed from the manager,
        // only produces a warning, and that progress is dropped.
        FSDownloadCallBack fsDownCall = FileTransportManager.instance().getFsDownloadTask(taskId);
        if (null != fsDownCall) {
            fsDownCall.callBack(taskId, downURL, localSavePath, result, percent);
        } else {
            LogUtil.w(TAG, "fsDownloadCallBack->callBack not found, taskId = %d, downURL = %s", taskId, downURL);
        }
    }

    public static void fsUploadCallBack(long taskId, String serverURL, String localSavePath, int result, int percent, String downURL, String cvtDownloadURL) {
        // Upload results are looked up the same way as downloads, and the warning logs the local
        // path instead of a URL.
        FSUploadCallBack fsUpCall = FileTransportManager.instance().getFsUploadTask(taskId);
        if (null != fsUpCall) {
            fsUpCall.callBack(taskId, serverURL, localSavePath, result, percent, downURL, cvtDownloadURL);

        } else {
            LogUtil.w(TAG, "fsUploadCallBack->callBack not found, taskId = %d, localSavePath = %s", taskId, localSavePath);
        }
    }

    public static void fsUploadCallBack(long taskId, String serverURL, String localSavePath, int result, int percent, String downURL, String cvtDownloadURL, String fid) {
        FSUploadCallBack fsUpCall = FileTransportManager.instance().getFsUploadTask(taskId);
        FSUploadCallBack_Ex fsUpCall_Ex = null;
        if (null != fsUpCall) {
            // Listeners registered as the extended type receive the fid; plain upload listeners
            // get the seven-argument call and the fid is discarded.
            if (fsUpCall instanceof FSUploadCallBack_Ex) {
                fsUpCall_Ex = (FSUploadCallBack_Ex) fsUpCall;
                fsUpCall_Ex.callBack(taskId, serverURL, localSavePath, result, percent, downURL, cvtDownloadURL, fid);
            } else {
                fsUpCall.callBack(taskId, serverURL, localSavePath, result, percent, downURL, cvtDownloadURL);
            }
        } else {
            LogUtil.w(TAG, "fsUploadCallBack->callBack not found, taskId = %d, localSavePath = %s", taskId, localSavePath);
        }

    }

    /**
     * Hands the configured log directory to callers, for example as the log path for a native init
     * call.
     */
    public static String getLogPath(Context context) {
        return Configuration.getLogDirectoryPath(context);
    }
}
