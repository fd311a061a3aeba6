/*
 * Reads saved history input for the given keys from HistoryInputDAO on a background thread and
 * hands a non-empty result to the listener. The body is a HashMap from each key to a list of
 * strings, and an empty map is turned into error code -1. onPostExecute calls the listener only on
 * success, so failures and empty results produce no callback.
 */
package com.sellelor.calendarsdk.activity.conf.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sellelor.calendarsdk.db.HistoryInputDAO;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ReadHistoryInputTask
 * @Description: 从数据库加载 搜索记录的后台类
 */
public class ReadHistoryInputTask extends AsyncTask<Void, Void, ReturnMessage> {
	private String[] keyArray;
	private OnTaskFinishListener<ReturnMessage> mListener;
	private Context context;

	public ReadHistoryInputTask(Context context, String[] keyArray,
			OnTaskFinishListener<ReturnMessage> listener) {
		this.keyArray = keyArray;
		this.mListener = listener;
		this.context = context;
	}

	/**
	 * This constructor leaves context and keys null, and the two-argument one below sets no
	 * listener, so such a task reads but reports to no one.
	 */
	public ReadHistoryInputTask() {
	}

	public ReadHistoryInputTask(Context context, String[] keyArray) {
		this.keyArray = keyArray;
		this.context = context;
	}

	@Override
	protected ReturnMessage doInBackground(Void... params) {
		ReturnMessage rm = new ReturnMessage();
		// 根据key查找历史输入
		HistoryInputDAO historyInputDAO = new HistoryInputDAO(context);
		if (historyInputDAO == null) {
			return rm;
		}
		rm = historyInputDAO.queryByKey(keyArray);
		// The body is only cast and checked when the query succeeded; otherwise the DAO's result
		// is returned unchanged.
		if (rm.isSuccessFul() && rm.body != null) {
			HashMap<String, List<String>> hashMap = (HashMap<String, List<String>>) rm.body;
			if (VerifyUtil.isNullOrEmpty(hashMap)) {
				rm.errorCode = -1;
			} else {
				rm.errorCode = 0;
				rm.body = hashMap;
			}
		}
		return rm;
	}

	@Override
	protected void onPostExecute(ReturnMessage result) {
		if (result != null) {
			if(result.isSuccessFul()){
				if(mListener != null){
					mListener.onFinish(result);
				}
			}
			super.onPostExecute(result);
		}
	}
}
