/*
 * Runs the logout call off the main thread and passes its error code to the optional listener once
 * the task completes. When logout returns no message, the code 171 is reported in its place.
 */
package com.sellelor.calendarsdk.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.http.UserMgr;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;

public class LogoutTask extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = "LogoutTask";
    private Context context;

    private Dialog dialog;
    private OnTaskFinishListener<Integer> listener;

    public LogoutTask(Context context, OnTaskFinishListener<Integer> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        ReturnMessage rm = UserMgr.getInstance().logout(context);
        // A null ReturnMessage is not passed on as null; the listener receives 171 instead.
        return (rm != null) ? rm.errorCode : 171;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Without a listener the result is simply dropped.
        if (listener != null) {
            listener.onFinish(result);
        }
    }
}
