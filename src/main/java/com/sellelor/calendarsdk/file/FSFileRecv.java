/*
 * Downloads one URL to an absolute local path by starting an FS download through
 * FileTransportManager, with itself as the callback. Reports arrive in callBack and are posted as
 * messages to its own JobHandler. The handler's overridden hooks turn them into publishProgress
 * calls on the FileRecv listener. startRecv clears the cancel flag and stores the returned task
 * ID; stopRecv sets the flag first, silencing further progress, and then cancels that task.
 */
package com.sellelor.calendarsdk.file;

import com.sellelor.calendarsdk.common.JobHandler;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.util.FileUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.uc.base.file.FileTransportFS;

/**
 * Description: FS文件下载实例
 * 
 */
public class FSFileRecv extends FileRecv implements FileTransportFS.FSDownloadCallBack {
    private static final String TAG = "FSFileRecv";

    private String downUrl;
    private String localSavePath;
    private int recvTaskId;//下载任务id

    /**
     * Created once in the constructor and never reassigned, so every report goes through the same
     * handler.
     */
    private JobHandler UIHandler;
    
    public FSFileRecv(String downUrl, String localSavePath) {
        if (downUrl == null) {
            throw new NullPointerException("Invalid param of downUrl null!");
        }
        if (!FileUtil.isAbsolutePath(localSavePath)) {
            throw new IllegalArgumentException("Invalid param of localSavePath not a legal absolute path:" + localSavePath);
        }

        this.downUrl = downUrl;
        this.localSavePath = localSavePath;
        this.UIHandler = createJobHandler();
    }

    @Override
    public void startRecv() {
        super.init();

        // The fourth argument is a random long from 0 to 9999, since Math.random() returns a value
        // below 1.
        ReturnMessage rm = FileTransportManager.instance().fsDownload(downUrl, null, localSavePath, 
                (long)(Math.random() * 10000), this);
        // A failed start is reported through JOB_ERROR and recvTaskId stays as it was.
        if(rm.isSuccessFul()) {
            // The task ID is parsed from the text of the response body. stopRecv and isReceiving
            // later use it to find the task.
            recvTaskId = StringUtil.parseStringToInt(String.valueOf(rm.body));
            UIHandler.sendEmptyMessage(JobHandler.JOB_START);
        } else {
            UIHandler.sendEmptyMessage(JobHandler.JOB_ERROR);
        }
    }

    @Override
    public void stopRecv() {
        super.unInit();
        FileTransportManager.instance().cancelFSDownloadByTaskId(recvTaskId);
    }

    @Override
    public boolean isAlreadyReceived() {
        return FileUtil.fileExists(localSavePath);
    }
    
    @Override
    public boolean isReceiving() {
        // The only signal used is whether the manager still holds a callback under recvTaskId.
        FileTransportFS.FSDownloadCallBack callBack = FileTransportManager.instance().getFsDownloadTask(recvTaskId);
        if(callBack != null) {
            return true;
        }
        return false;
    }
    
    @Override
    public String getFileLocalPath() {
        return localSavePath;
    }

    @Override
    public void callBack(long taskId, String downURL, String localSavePath, int result, int percent) {
        LogUtil.d(TAG, "downloadMedia->taskId = %d, result = %d, percent = %d", taskId, result, percent);
        // Result 0 below 100 becomes JOB_PROGRESS with the percent, and result 0 at 100 or above
        // becomes JOB_SUCCEED. Any nonzero result becomes JOB_FAILED carrying the percent, not the
        // result code.
        switch (result) {
            case 0:
                if (percent >= 100) {
                    UIHandler.sendEmptyMessage(JobHandler.JOB_SUCCEED);
                } else {
                    UIHandler.obtainMessage(JobHandler.JOB_PROGRESS, Integer.valueOf(percent)).sendToTarget();
                }
                break;
            default:
                UIHandler.obtainMessage(JobHandler.JOB_FAILED, Integer.valueOf(percent)).sendToTarget();
                break;
        }
    }

    private JobHandler createJobHandler(){
        return new JobHandler(){
            @Override
            protected void start(Object object) {
                // Announces the start as result 0 at 0 percent before the base handler runs.
                FSFileRecv.this.publishProgress(0, 0);
                super.start(object);
            }

            @Override
            protected void succeed(Object object) {
                FSFileRecv.this.publishProgress(0, 100);
                super.succeed(object);
            }

            @Override
            protected void failed(Object jObject) {
                // The message object is published as the result code, so a failure reported at 40
                // percent publishes (40, 0). A non-Integer object becomes 1.
                int i = jObject instanceof Integer ? (Integer)jObject : 1;
                FSFileRecv.this.publishProgress(i, 0);
                super.failed(jObject);
            }

            @Override
            protected void progress(Object jObject) {
                if(jObject instanceof Integer){
                    FSFileRecv.this.publishProgress(0, (Integer)jObject);
                }else{
                    LogUtil.w(TAG, "jobHandler-progress->invalid param object %s", jObject);
                }
                super.progress(jObject);
            }
        };
    }
}
