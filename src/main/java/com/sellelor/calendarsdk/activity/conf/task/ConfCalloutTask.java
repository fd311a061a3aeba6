/*
 * Runs one of two conference phone requests off the UI thread and hands the ReturnMessage to the
 * listener on the UI thread. The eventType given at construction picks the request.
 * JOIN_CONF_CALL_OUT asks ConferenceMgrImpl to call the logged-in user's configured phone number,
 * and JOIN_CONF_HANG_UP asks it to hang up the party named in the call-out result info. Both
 * requests use the conference's billingCode as the conference URI. Problems found locally are
 * reported as error codes rather than exceptions: -1 for a missing conference or missing call-out
 * info, and -100 when no phone number is configured.
 */
package com.sellelor.calendarsdk.activity.conf.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sellelor.calendarsdk.UCCalendarConfig;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ConfCallOutPart;
import com.sellelor.calendarsdk.entity.ConfCallOutResultInfo;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ConferenceMgrImpl;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ConfCalloutTask
 * @Description: 会议呼应答相关的AsyncTask
 */
public class ConfCalloutTask extends
		AsyncTask<Void, Void, ReturnMessage> {
	private String TAG = ConfCalloutTask.class.getSimpleName();
	/**
	 * Event codes chosen by the caller; any other value sends no request and returns a fresh
	 * ReturnMessage.
	 */
	public static final int JOIN_CONF_CALL_OUT = 2001;
	public static final int JOIN_CONF_HANG_UP = 2002;
	/**
	 * Role codes sent with the party: host when the logged-in user owns the conference,
	 * participant otherwise.
	 */
	private static final String CPART_HOST_ROLE = "1";
	private static final String CPART_PART_ROLE = "0";
	private OnTaskFinishListener<ReturnMessage> onTaskFinishListener;
	private Conference mConference;
	private int eventType;
	private ConfCallOutResultInfo mCallOutResultInfo;

	public ConfCalloutTask(int eventType, Conference conference,
			ConfCallOutResultInfo callOutResultInfo,
			OnTaskFinishListener<ReturnMessage> listener) {
		this.eventType = eventType;
		this.mConference = conference;
		this.mCallOutResultInfo = callOutResultInfo;
		this.onTaskFinishListener = listener;
	}

	/**
	 * Constructor meant for call-out; mCallOutResultInfo stays null here, so a hang-up task built
	 * with it ends with -1.
	 */
	public ConfCalloutTask(int eventType, Conference conference,
			OnTaskFinishListener<ReturnMessage> listener) {
		this.eventType = eventType;
		this.mConference = conference;
		this.onTaskFinishListener = listener;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected ReturnMessage doInBackground(Void... params) {
		ReturnMessage rm = new ReturnMessage();
		if (mConference == null) {
			rm.errorCode = -1;
			return rm;
		}
		String confUri = String.valueOf(mConference.billingCode);

		switch (eventType) {
		case JOIN_CONF_CALL_OUT:
			List<ConfCallOutPart> cPartList = getPartyList(mConference);
			// null here means no phone number is configured, so no call-out request is sent.
			if (cPartList == null) {
				rm.errorCode = -100;
				break;
			}
			rm = ConferenceMgrImpl.getInstance().requstCallOut(confUri,
					cPartList, "");
			break;
		case JOIN_CONF_HANG_UP:
			if (mCallOutResultInfo != null) {
				// Only the single party id from the earlier call-out result is hung up.
				String[] partyIds = { mCallOutResultInfo.partyId };
				rm = ConferenceMgrImpl.getInstance().requstHangUp(confUri,
						partyIds);
			} else {
				rm.errorCode = -1;
			}
			break;
		default:

			break;
		}
		return rm;
	}

	@Override
	protected void onPostExecute(ReturnMessage result) {
		switch (eventType) {
		case JOIN_CONF_CALL_OUT:
			if (onTaskFinishListener != null) {
				onTaskFinishListener.onFinish(result);
			}
			break;
		case JOIN_CONF_HANG_UP:
			if (onTaskFinishListener != null) {
				onTaskFinishListener.onFinish(result);
			}
			break;

		default:

			break;
		}

	}

	/**
	 * Builds a one-entry list for the logged-in user, or returns null when no phone number is
	 * configured. One leading 0 is removed, so "0123" becomes "123". acType is empty, so nothing
	 * is put in front of the number.
	 */
	private List<ConfCallOutPart> getPartyList(Conference mConference) {

		if (mConference == null) {
			LogUtil.i(TAG, " getPartyList->mConference is null");
			return new ArrayList<ConfCallOutPart>();
		}

		List<ConfCallOutPart> cPartList = new ArrayList<ConfCallOutPart>();
		ConfCallOutPart cut = new ConfCallOutPart();

		int userID = MyApplication.getInstance().getLoginUserId();

		String acType = "";

		String phoneNum = "";
		UCCalendarConfig config = MyApplication.getInstance()
				.getCalendarConfig();
		if (config != null) {
			phoneNum = config.getPhoneNumber();
		}

		if (!TextUtils.isEmpty(phoneNum)) {
			if (phoneNum.startsWith("0")) {
				phoneNum = phoneNum.substring(1, phoneNum.length());
			}
			cut.phonenum = acType + phoneNum;
		} else {
			return null; // 未获取到手机号码，不请求呼应答
		}

		if (mConference.isOwenConf(userID)) {
			cut.role = CPART_HOST_ROLE;
		} else {
			cut.role = CPART_PART_ROLE;
		}

		cut.userId = userID;

		cPartList.add(cut);
		return cPartList;
	}
}
