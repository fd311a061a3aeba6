/*
 * Writes a list of conferences into the device calendar or removes them from it on a background
 * thread, then hands the ReturnMessage to an optional listener on the UI thread. doInBackground
 * chooses deleteCalendar or updateCalendar by eventType. updateCalendar removes conferences the
 * logged-in user has canceled or whose invite state is 2, and writes the rest through
 * CalendarUtil. A null or empty list returns errorCode -1 without touching the calendar.
 */
package com.sellelor.calendarsdk.common;

import android.os.AsyncTask;

import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.util.CalendarUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步会议到日历
 * 
 */
public class SyncCalendarTask extends AsyncTask<Void, Void, ReturnMessage>{
	
	private String TAG = SyncCalendarTask.class.getSimpleName();
	private List<Conference> conferenceList = new ArrayList<Conference>();
	private OnTaskFinishListener<ReturnMessage> listener;
	private boolean needGetExchangeInfo  = false;
	private int eventType  = EVENT_TYPE_DEFAULT;
	/**
	 * Only this value and EVENT_TYPE_DELETE are handled; any other eventType returns a new
	 * ReturnMessage and leaves the calendar unchanged.
	 */
	public static  int EVENT_TYPE_DEFAULT  = 0;
	/**
	 * 删除日历事件
	 */
	public static  int EVENT_TYPE_DELETE = 1;	
	
	/**
	 * 
	 * @param conferenceList  conference object list
	 * @param needGetExchangeInfo  get exchange info or not
	 * @param eventType event type such as 0: add or update; 1:delete
	 * @param listener the OnTaskFinishListener callback 
	 */
	public SyncCalendarTask(List<Conference> conferenceList, boolean needGetExchangeInfo, int eventType, OnTaskFinishListener<ReturnMessage> listener){
		this.conferenceList = conferenceList;
		this.listener = listener;
		this.eventType = eventType;
		this.needGetExchangeInfo = needGetExchangeInfo;
	}

	@Override
	protected ReturnMessage doInBackground(Void... params) {
		LogUtil.i(TAG," doInBackground-> eventType=%d", eventType);
		ReturnMessage rm = new ReturnMessage();
		if(VerifyUtil.isNullOrEmpty(conferenceList)){
			rm.errorCode=-1;
		  return rm;
		}
		if(eventType==EVENT_TYPE_DELETE){
			rm = deleteCalendar();
			return rm;
		}else if(eventType==EVENT_TYPE_DEFAULT){
			rm = updateCalendar();
		}
		return rm;
	}

	private ReturnMessage updateCalendar() {
		ReturnMessage rm = new ReturnMessage();
		for (Conference conference : conferenceList) {
			if(conference!=null){
				// 已取消或已拒绝的会议从日历中删除
				if(conference.isCanceled(MyApplication.getInstance().getLoginUserId())||conference.getPartInviteState(MyApplication.getInstance().getLoginUserId())==2){
					CalendarUtil.delConferenceByIdFromCalendar(MyApplication.getInstance().getContext(),conference.eventID);
					continue;
				}
			}else{
				continue;
			}
			if (needGetExchangeInfo) {
			}
			//=0 云会议系统添加, =1非云会议系统的会议 启用externalId的字段作为事件Id
			if (conference.eventSource == 0
					|| (conference.eventSource == 1 && (!VerifyUtil.isNull(conference.externalId)))) {
				CalendarUtil.modifyConferenceFromCalendar(MyApplication.getInstance().getContext(), conference);
				LogUtil.i(TAG, "updateCalendar->conference.eventSource=%d,conference.externalId=%s", conference.eventSource,conference.externalId);
			}
		}
		return rm;
	}

	private ReturnMessage deleteCalendar() {
		ReturnMessage rm = new ReturnMessage();
		for (Conference conference : conferenceList) {
			if(conference!=null){
				CalendarUtil.delConferenceByIdFromCalendar(MyApplication.getInstance().getContext(),conference.eventID);
			}
		}
		return rm;
	}	

	@Override
	protected void onPostExecute(ReturnMessage returnMessage) {
		super.onPostExecute(returnMessage);
		if (listener != null) {
			listener.onFinish(returnMessage);
		}
	}  
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// The list is the same object the caller passed in, so clearing it here empties the
		// caller's list too.
		if(conferenceList!=null){
			conferenceList.clear();
			conferenceList = null;
		}
	}
}
