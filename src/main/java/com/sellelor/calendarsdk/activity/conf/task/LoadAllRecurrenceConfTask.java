/*
 * Loads all recurring conferences through ConfCalendarMgr for one or more shared user ids and
 * gives the listener a single ReturnMessage. Users are loaded one after another on the background
 * thread. An empty list, and any id of 0 or less, load with 0 instead.
 */
package com.sellelor.calendarsdk.activity.conf.task;

import android.os.AsyncTask;

import com.sellelor.calendarsdk.entity.ConfCalendarMgr;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LoadAllRecurrenceConfTask
 * @Description: 按共享用户加载全部循环会议
 */
public class LoadAllRecurrenceConfTask extends
		AsyncTask<Void, Void, ReturnMessage> {

	private OnTaskFinishListener<ReturnMessage> onTaskFinishListener;
	private List<Integer> shareUserIdList = new ArrayList<Integer>();

	public LoadAllRecurrenceConfTask(int userId,
			OnTaskFinishListener<ReturnMessage> listener) {
		// An id of 0 or less is not added, which leaves the list empty, so doInBackground then
		// loads with 0.
		if (userId > 0) {
			this.shareUserIdList.add(userId);
		}
		this.onTaskFinishListener = listener;
	}

	public LoadAllRecurrenceConfTask(List<Integer> shareUserIdList,
			OnTaskFinishListener<ReturnMessage> listener) {
		// The given list is stored as passed.
		this.shareUserIdList = shareUserIdList;
		this.onTaskFinishListener = listener;
	}

	@Override
	protected ReturnMessage doInBackground(Void... params) {

		ReturnMessage rm = new ReturnMessage();
		if (VerifyUtil.isNullOrEmpty(shareUserIdList)) {
			// This branch loads with 0. In the loop branch rm holds the result of the last user
			// loaded.
			rm = ConfCalendarMgr.getInstance().loadAllRecurrenceConf(0);
		} else {
			// Loads run in list order, and a failure for one user does not stop the later ones.
			for (Integer userId : shareUserIdList) {
				if (userId <= 0) {
					rm = ConfCalendarMgr.getInstance().loadAllRecurrenceConf(0);
					continue;
				}
				rm = ConfCalendarMgr.getInstance().loadAllRecurrenceConf(userId);
			}
		}
		return rm;
	}

	@Override
	protected void onPostExecute(ReturnMessage returnMessage) {
		super.onPostExecute(returnMessage);
		if (onTaskFinishListener != null) {
			onTaskFinishListener.onFinish(returnMessage);
		}
	}
}
