/*
 * Reports an access type to the listener without any lookup. doInBackground always returns error
 * code 0 with the Boolean true as its body, and onPostExecute passes that to the listener on the
 * UI thread when one was given.
 */
package com.sellelor.calendarsdk.activity.conf.task;

import android.os.AsyncTask;

import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.util.LogUtil;

/**
 * @ClassName: LoadAccessTypeTask
 * @Description: 获取接入类型
 */
public class LoadAccessTypeTask extends
		AsyncTask<Void, Void, ReturnMessage> {

	private String TAG = LoadAccessTypeTask.class.getSimpleName();
	private OnTaskFinishListener<ReturnMessage> onTaskFinishListener;

	public LoadAccessTypeTask(
			OnTaskFinishListener<ReturnMessage> listener) {
		this.onTaskFinishListener = listener;
	}

	@Override
	protected ReturnMessage doInBackground(Void... params) {

		boolean callType = true;
		LogUtil.v(TAG, "callType is " + callType);
		ReturnMessage rm = new ReturnMessage();
		rm.errorCode = 0;
		// The body is a boxed Boolean, so listeners must cast it to Boolean.
		rm.body = callType;

		return rm;
	}

	@Override
	protected void onPostExecute(ReturnMessage result) {
		if (onTaskFinishListener != null) {
			onTaskFinishListener.onFinish(result);
		}
	}
}
