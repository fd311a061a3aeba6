/*
 * Sends a "queryPendingMember" command for one circle and hands the raw response string to the
 * NetworkTaskListner. excute posts postData to a handler on the main looper, so the request is
 * always built and started on the main thread. If building it throws, the task finishes as failed.
 * postData packs the stored user id, the circle id and the short access token into a JSON string
 * sent as "reqData". On a token timeout the task finishes as failed and starts a refresh task with
 * the stored refresh token; if the refresh succeeds, excute runs again on this same instance.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import org.json.JSONObject;

public class api_query_pending_member extends PostTask {
	/**
	 * The circle whose pending members are queried; it is sent as "circleId" inside reqData.
	 */
	private String circleId;

	public api_query_pending_member(NetworkTaskListner l, String circleId) {
		super(l);
		this.circleId = circleId;
	}

	@Override
	public boolean prepare() {
		// No precondition is checked, so this task always reports itself ready.
		return true;
	}

	@Override
	public void excute() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Only exceptions thrown while the request is built or started land in this
					// catch; HTTP errors come back through the AjaxCallBack.
					postData();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("失败了++++++++++++++++++");
					finish(TaskState.FAIL);
				}
			}
		});

	}

	private void postData() throws Exception {
		DDHttp http = new DDHttp();
		DDUrl url = new DDUrl(getRootUrl());
		AjaxParams param = new AjaxParams();
		param.put("cmdId", "queryPendingMember");
		JSONObject json = new JSONObject();
		// If no user id or token is stored, an empty string is sent rather than the key being left
		// out.
		json.put("custId", AccountInfo.getInstance().getString(
				"DangDai_CloudCol_userId", ""));
		json.put("circleId", circleId);
		json.put("shortToken", AccountInfo.getInstance().getString(
				"DangDai_CloudCol_accessToken", ""));
		param.put("reqData", json.toString());
		http.postContentString(url.getUrl(), param,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String content) {
				if (mListner != null)
					mListner.onSuccess(content);
				// The listener receives the content before finish(SUCCESS) is called.
				finish(TaskState.SUCCESS);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (mListner != null){
					try {					
						mListner.onFail(errorNo, strMsg);
					} catch (Exception e) {
						mListner.onFail(errorNo, strMsg);
						e.printStackTrace();
					}
				}
				finish(TaskState.FAIL);
			}

			@Override
			public void onTokenTimeOut(boolean isRefreshToken, int errorNo,
					String strMsg) {
				// The caller's listener is not called here; it later hears either from the retried
				// request or, through the refresh's onFail, about a failed refresh.
				finish(TaskState.FAIL);
				// refresh the token, then run this request again
				Api_refresh_token refreshTokenTask = new Api_refresh_token(new NetworkTaskListner() {

					@Override
					public void onTokenTimeOut(boolean isRefreshToken) {
					}

					@Override
					public void onSuccess(Object result) {
						// Runs the whole request again, and postData rereads the user id and
						// access token from AccountInfo.
						excute();
					}

					// If the refresh fails, its error is passed to the listener's onFail.
					@Override
					public void onFail(int errorNo, String info) {
					    if (mListner != null) {
					        mListner.onFail(errorNo, info);
					    }
					}
				}, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
				refreshTokenTask.excute();
			}
		});
	}
}
