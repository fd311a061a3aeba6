/*
 * Tracks one upload for a chat Message. It throttles progress reports and, when the upload ends,
 * unregisters from FileTransportManager and drops its references. callBack classifies each report,
 * and notifyUI posts it to the JobHandler registered for the message's chat session.
 * removeCallBack then calls clear, after which msg is null and later reports are only logged.
 */
package com.sellelor.calendarsdk.file;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sellelor.calendarsdk.common.JobHandler;
import com.sellelor.calendarsdk.msgmgr.JobHandlerManager;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.uc.base.file.FileTransportFS;

/**
 * Turns upload progress into JobHandler messages for the chat session of the message: JOB_PROGRESS
 * carries key_percent, and JOB_FAILED carries the local key on failure.
 */
public class DefaultFSUploadCallBack implements FileTransportFS.FSUploadCallBack {
    private static final String TAG = DefaultFSUploadCallBack.class.getSimpleName();
    private transient int percent;

    private long taskId;//FS上传id
    /**
     * Captured from msg in the constructor, so getLocalKey keeps working after clear sets msg to
     * null.
     */
    private long uploadKey;
    private Message msg;
    private FileTransportFS.FSUploadCallBack listener;
    
    private AsyncTask task;//上传线程

    /**
     * msg must be non-null here because its local key is read at once.
     */
    public DefaultFSUploadCallBack(Message msg) {
        this.msg = msg;
        this.uploadKey = msg.getLocalKey();
    }

    @Override
    public void callBack(long taskId, final String serverURL, final String localSavePath, int result, int percent, final String downURL, 
            final String cvtDownloadURL) {
        LogUtil.d(TAG, "callBack->taskId = %d, result = %d, percent = %d, downURL = %s", taskId, result, percent, downURL);

        if (result == 0) {
            if (percent >= 100) {
                LogUtil.i(TAG, "callBack->downURL = %s", downURL);
                // 上传完成但没有下载地址时按失败处理
                notifyUI(TextUtils.isEmpty(downURL) ? 1 : result, percent);
                // Runs after notifyUI because clear nulls msg, and any later notifyUI call then
                // returns early. Removal uses the taskId passed to this callback, not the stored
                // field.
                removeCallBack(taskId);
            } else {
                notifyUI(result, percent);
            }
        } else {
            LogUtil.w(TAG, "callBack->taskId = %d, downUrl =%s, localSavePath = %s, result = %d, precent = %d", 
                    taskId, downURL, localSavePath, result, percent);
            notifyUI(result, percent);
            removeCallBack(taskId);
        }
    }
    
    private void removeCallBack(long taskId) {
        FileTransportManager.instance().removeFsUploadTask(taskId);
        clear();
    }
    
    private void notifyUI(int result, int percent) {
        if (this.msg == null) {
            LogUtil.w(TAG, "notifyUI->invalid state of msg null");
            return;
        }
        
        //上报更新UI
        JobHandler sendHandler = JobHandlerManager.instance().getJobHandler(msg.getChatSessionID());
        if (sendHandler == null) {
            LogUtil.w(TAG, "notifyUI->not found handler of sessionID = %d", msg.getChatSessionID());
            return;
        }
        
        LogUtil.d(TAG, "callBack->result = %d, percent = %d", result, percent);
        if (result == 0) {
            // 进度至少变化5%才通知
            if (percent >= 100 || percent - this.percent >= 5) {
                this.percent = percent;
                // The payload is a string of the local key and the percent, so key 42 at 60
                // percent gives "42_60".
                sendHandler.obtainMessage(JobHandler.JOB_PROGRESS, msg.getLocalKey() + "_" + percent).sendToTarget();
            }
        } else {
            // On failure the payload is the message's local key alone, with no percent.
            sendHandler.obtainMessage(JobHandler.JOB_FAILED, msg.getLocalKey()).sendToTarget();
        }
    }

    public int getPercent() {
        return percent;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public synchronized void setListener(FileTransportFS.FSUploadCallBack listener) {
        this.listener = listener;
    }
    
    public long getLocalKey() {
        return uploadKey;
    }
    
    public Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }

    public void setTask(AsyncTask task) {
        this.task = task;
    }

    public AsyncTask getTask() {
        return this.task;
    }

    /**
     * Drops the listener, message and task references. uploadKey is kept, so getLocalKey still
     * answers.
     */
    public void clear() {
        listener = null;
        msg = null;
        task = null;
        LogUtil.d(TAG, "clear->");
    }
}
