/*
 * Wraps a download listener and unregisters its task from FileTransportManager, under the localKey
 * given at construction, once a download finishes or fails. Every report is then forwarded
 * unchanged to the wrapped listener. taskId and the AsyncTask are only stored and returned for
 * callers.
 */
package com.sellelor.calendarsdk.file;

import android.os.AsyncTask;

import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.uc.base.file.FileTransportFS;

public class DefaultFSDownloadCallBack implements FileTransportFS.FSDownloadCallBack {
    private static final String TAG = "DefaultFSDownloadCallBack";
    private transient int percent;

    private long taskId;//业务侧Downloader的key
    private long localKey;//FileTransportManager管理FS下载连接的key
    private FileTransportFS.FSDownloadCallBack listener;
    
    private AsyncTask task;//下载线程

    public DefaultFSDownloadCallBack(long taskId, long localKey, FileTransportFS.FSDownloadCallBack listener) {
        this.taskId = taskId;
        this.localKey = localKey;
        this.listener = listener;
    }

    @Override
    public void callBack(long taskId, final String downURL, final String localSavePath, int result, int percent) {
        // Result 0 below 100 percent is ongoing progress and keeps the task registered. Result 0
        // at 100 or above, and any nonzero result, unregisters it.
        if (result == 0) {
            if (percent >= 100) {
                FileTransportManager.instance().removeFsDownloadTask(localKey);
            }
        } else {
            LogUtil.w(TAG, "callBack->taskId = %d, downUrl =%s, localSavePath = %s, result = %d, precent = %d", 
                    taskId, downURL, localSavePath, result, percent);
            FileTransportManager.instance().removeFsDownloadTask(localKey);
        }
        
        // Forwarding happens after removal, so the listener sees the task already gone from the
        // manager. The taskId forwarded is the callback argument, not the stored field.
        if (listener != null){
            listener.callBack(taskId, downURL, localSavePath, result, percent);
        }
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
    
    public long getLocalKey() {
        return localKey;
    }

    public int getPercent() {
        return percent;
    }

    public FileTransportFS.FSDownloadCallBack getListener() {
        return this.listener;
    }
    
    public void setListener(FileTransportFS.FSDownloadCallBack listener) {
        this.listener = listener;
    }

    public void setTask(AsyncTask task) {
        this.task = task;
    }

    public AsyncTask getTask() {
        return this.task;
    }
}
