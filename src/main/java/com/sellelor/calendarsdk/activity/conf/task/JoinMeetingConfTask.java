/*
 * Fetches an access number for joining a conference by phone and, on success, enters the
 * conference with it. onPreExecute may show a progress dialog. doInBackground reads the logged-in
 * user's mobile number from the local contact database and passes it to
 * ConferenceMgrImpl.requstAccessNum. onPostExecute closes the dialog, then either enters the
 * conference through EnterConferenceUtil or shows an error message matched to the error code. The
 * listener gets the result in both cases, but only while a context is present.
 */
package com.sellelor.calendarsdk.activity.conf.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.base.ErrorCodeConstants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.db.ContacterDAO;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ConferenceMgrImpl;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.EnterConferenceUtil;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.util.PromptUtil;

public class JoinMeetingConfTask extends
		AsyncTask<Void, Void, ReturnMessage> {

	private Context context;

	private Conference mConference;

	private Dialog mDialog;

	private OnTaskFinishListener<ReturnMessage> listener;
	private boolean showDialog;

	public JoinMeetingConfTask(Context context, Conference mConference,
			boolean showDialog,
			OnTaskFinishListener<ReturnMessage> listener) {
		this.context = context;
		this.mConference = mConference;
		this.listener = listener;
		this.showDialog = showDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showDialog) {
			mDialog = PromptUtil.showProgressMessage(
					context.getString(R.string.conf_join_meeting),
					context, null);
		}
	}

	@Override
	protected ReturnMessage doInBackground(Void... arg0) {
		String userphone = null;
		int userID = MyApplication.getInstance().getLoginUserId();
		String tmpNumber = null;
		if (null != tmpNumber && !tmpNumber.equals("")) {
			userphone = tmpNumber;
		}
		// The mobile number comes from the user's record in ContacterDAO; if the query fails or
		// the record has no detail, userphone stays null and is still sent.
		if (userphone == null || "".equals(userphone)) {
			ContacterDAO contacterDAO = new ContacterDAO(
					context);
			ReturnMessage dbRm = contacterDAO.queryUserInfo(userID);
			if (dbRm.isSuccessFul()) {
				Contacter mUser = (Contacter) dbRm.body;
				if (mUser.detail != null) {
					userphone = mUser.detail.mobile;
				}
			}
		}
		// preAuth 0 and inServer "1" go to the request as strings, unchanged.
		int preAuth = 0;
		String inServer = "1";
		ReturnMessage rm = ConferenceMgrImpl.getInstance().requstAccessNum(
				userphone, Integer.toString(preAuth), inServer);
		return rm;
	}

	@Override
	protected void onPostExecute(ReturnMessage result) {

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}

		// A missing or empty body means there is no access number to dial, so the error code is
		// set to -2 before the success check.
		if (result.body == null || result.body.equals("")) {
			result.errorCode = -2;
		}

		if (context != null) {
			// 成功则入会，否则，提示加会失败
			if (result.isSuccessFul()) {
				// The body is the access number string; the calling context's class name is passed
				// along with it.
				EnterConferenceUtil.enterConference(context, mConference, context
						.getClass().getName(), (String) result.body);
			} else {
				String errorInfo = "";
				switch (result.errorCode) {
				case ErrorCodeConstants.ERROR_GET_ACESS_NUM_FAIL:
					errorInfo = context
							.getString(R.string.error_get_acess_num_fail);
					break;
				case ErrorCodeConstants.ERROR_CONF_DO_ERROR:
					errorInfo = context.getString(R.string.error_conf_do_error);
					break;
				case ErrorCodeConstants.ERROR_CONF_PART_PASSWORD_ERROR:
					errorInfo = context
							.getString(R.string.error_conf_part_password_error);
					break;
				case ErrorCodeConstants.ERROR_CONF_PARAM_ILLEGALL:
					errorInfo = context
							.getString(R.string.error_conf_param_illegall);
					break;
				case ErrorCodeConstants.ERROR_CONF_NO_OWNERSHIP:
					errorInfo = context
							.getString(R.string.error_conf_no_ownership);
					break;

				case ErrorCodeConstants.ERROR_CONF_NO_SUPPORT_PRODUCT:
					errorInfo = context
							.getString(R.string.error_conf_no_support_product);
					break;

				case ErrorCodeConstants.ERROR_CONF_IS_NOT_GNET:
					errorInfo = context
							.getString(R.string.error_conf_is_not_gnet);
					break;

				default:
					errorInfo = context.getString(R.string.error_request_fail);
					break;

				}

				// For -1104 the message appears as a toast; every other failure uses a result
				// dialog, with 170 passed as is.
				if (result.errorCode == -1104) {
					PromptUtil.showToastMessage(context,
							errorInfo, true);
				} else {
					PromptUtil.showProgressResult(context, errorInfo,
							170, null);
				}
			}

			// The listener is told after the join or the error message.
			if (listener != null) {
				listener.onFinish(result);
			}
			super.onPostExecute(result);
		}
	}
}
