/*
 * Sends a verifyForAddFriend command carrying friendCustId and verifyResult, and forwards the
 * server reply to the listener. excute queues postData on the main looper. postData combines the
 * two stored values with the account id and access token from AccountInfo into the reqData JSON
 * string and posts it. Results end the task through PostTask.finish. A token timeout leads to one
 * refresh attempt, followed on success by a fresh excute.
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

public class Api_verifyFor_AddFriend extends PostTask {
	// 参数

	private final String friendCustId;

	/**
	 * Both values are final, so every repeat of the request after a token refresh sends the same
	 * friend id and result.
	 */
	private final String verifyResult;

	public Api_verifyFor_AddFriend(NetworkTaskListner listener,
								   String friendCustId, String verifyResult) {

		super(listener);
		this.friendCustId = friendCustId;
		this.verifyResult = verifyResult;
	}

	@Override
	public boolean prepare() {

		return true;

	}

	@Override
	public void excute() {

		Handler handler = new Handler(Looper.getMainLooper());

		handler.post(new Runnable() {

			@Override
			public void run() {
				try {

					postData();
				} catch (Exception e) {

					e.printStackTrace();
					System.out.println("失败了++++++++++++++++++");
					// If building or posting the request throws, the task's state becomes FAIL,
					// and no listener method is called here.
					finish(TaskState.FAIL);
				}
			}
		});

	}

	private void postData() throws Exception {

		DDHttp http = new DDHttp();
		DDUrl ddu = new DDUrl(this.getRootUrl());
		AjaxParams params = new AjaxParams();

		params.put("cmdId", "verifyForAddFriend");

		JSONObject o = new JSONObject();
		o.put("custId", AccountInfo.getInstance().getString(
				"DangDai_CloudCol_userId", ""));
		// The token is read when postData runs, not when the task is created.
		o.put("shortToken", AccountInfo.getInstance().getString(
				"DangDai_CloudCol_accessToken", ""));
		o.put("friendCustId", friendCustId);
		o.put("verifyResult", verifyResult);

		params.put("reqData", o.toString());

		http.postContentString(ddu.getUrl(), params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String content) {

				if (mListner != null) {
					mListner.onSuccess(content);
				}
				// finish comes after the listener call, so getState still returns the earlier
				// state while onSuccess runs.
				finish(TaskState.SUCCESS);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				if (mListner != null) {

					try {
						mListner.onFail(errorNo, strMsg);
					} catch (Exception ex) {
						mListner.onFail(errorNo, strMsg);
						ex.printStackTrace();
					}
				}
				finish(TaskState.FAIL);
			}

			@Override
			public void onTokenTimeOut(boolean isRefreshToken, int errorNo,
					String strMsg) {

				// The task is marked FAIL before the refresh. If the refresh succeeds, the
				// verification is sent again; if it fails, the listener's onFail is called.
				finish(TaskState.FAIL);

				new Api_refresh_token(new NetworkTaskListner() {

					@Override
					public void onTokenTimeOut(boolean istime) {

					}

					@Override
					public void onSuccess(Object o) {
					    excute();
					}

					@Override
					public void onFail(int code, String msg) {
					    if (mListner != null) {
					        mListner.onFail(code, msg);
					    }
					}
				}, AccountInfo.getInstance().getString(
						"DangDai_CloudCol_userId", ""),
						AccountInfo.getInstance().getString(
								"DangDai_CloudCol_refreshToken",
								"")).excute();
			}

		});

	}

}
