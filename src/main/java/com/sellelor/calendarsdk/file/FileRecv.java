/*
 * Base for file receivers. Subclasses implement start, stop and the status queries, and report
 * through publishProgress, which reaches the registered listener unless the transfer is marked
 * cancelled. init clears and unInit sets that mark, so a subclass calls init when starting and
 * unInit when stopping. show opens an existing file in a viewer, or shows a toast when it is
 * absent.
 */
package com.sellelor.calendarsdk.file;

import android.content.Context;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.util.FileUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;

public abstract class FileRecv {
    private static final String TAG = "FileRecv";
    
    protected OnProgressUpdateListener listener; //更新进度接口
    /**
     * Once true, publishProgress drops every update until init runs again.
     */
    protected boolean cancelByUser = false; //是否手动取消

    // 初始化传输状态
    protected void init() {
        cancelByUser = false;
    }

    // 标记为用户取消
    protected void unInit() {
        cancelByUser = true;
    }
    
    public void show(Context context) {
        String localSavePath = getFileLocalPath();
        if(FileUtil.fileExists(localSavePath)) {
            String fileExt = FileUtil.getFileFormat(localSavePath);
            
            //过滤apk文件
            if("apk".equalsIgnoreCase(fileExt)){
                return;
            }

            String fileMimeType = FileUtil.getMimeType(fileExt);
            FileUtil.showFileViewIntent(context, localSavePath, fileMimeType);			
        } else {
            PromptUtil.showToastMessage(context, context.getString(R.string.chat_file_notexist_msg), true);
        }
    }

    public void setListener(OnProgressUpdateListener listener) {
        this.listener = listener;
    }

    // 通知传输进度、成功或失败
    protected void publishProgress(int result, int percent) {
        // Without a listener the update is only logged, so updates published before setListener is
        // called are lost rather than queued.
        if (listener != null) {
            if (cancelByUser) {
                LogUtil.i(TAG, "publishProgress->already cancelled by user, stop publish progress");
            } else {
                listener.onProgressUpdate(result, percent);
            }
        } else {
            LogUtil.w(TAG, "publishProgress->progress listener is null");
        }
    }

    /**
     * 开始接收文件
     */
    public abstract void startRecv();
    
    /**
     * 停止接收文件
     */
    public abstract void stopRecv();

    /**
     * 是否已经接收过
     */
    public abstract boolean isAlreadyReceived();
    
    /**
     * 是否正在接收
     */
    public abstract boolean isReceiving();
    
    /**
     * 获取文件本地路径
     */
    public abstract String getFileLocalPath();
    
    /**
     * 进度回调
     */
    public interface OnProgressUpdateListener {
        /**
         * 进度回调事件
         * 
         * @param result 返回码
         * @param percent 进度百分比
         */
        void onProgressUpdate(int result, int percent);
    }
}
