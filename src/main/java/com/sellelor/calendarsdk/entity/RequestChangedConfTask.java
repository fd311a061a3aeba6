package com.sellelor.calendarsdk.entity;

import android.os.AsyncTask;

import com.sellelor.calendarsdk.listener.OnTaskFinishListener;

/**
 * 后台向服务器取变化的会议并入库（见 ConfCalendarMgr.getChangedConfInfoList），结果交给监听者。
 */
public class RequestChangedConfTask extends AsyncTask<Void, Void, ReturnMessage> {

    private OnTaskFinishListener<ReturnMessage> listener;
    private int shareUserId;

    /**
     * The listener may be null. The result is then fetched and stored, but nobody is told.
     */
    public RequestChangedConfTask(OnTaskFinishListener<ReturnMessage> listener, int shareUserId) {
        this.listener = listener;
        this.shareUserId = shareUserId;
    }

    @Override
    protected ReturnMessage doInBackground(Void... params) {
        // Runs on the worker thread. The second argument is always 0 here.
        return ConfCalendarMgr.getInstance().getChangedConfInfoList(shareUserId, 0);
    }

    @Override
    protected void onPostExecute(ReturnMessage result) {
        if (listener != null) {
            listener.onFinish(result);
        }
    }
}
