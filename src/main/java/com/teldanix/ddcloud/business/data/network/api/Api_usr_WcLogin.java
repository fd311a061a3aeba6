/*
 * Logs in with a WeChat open id by sending a usrWcLogin command and hands the server reply to the
 * listener. excute schedules postData on the main looper. postData builds a JSON body from the
 * open id, the device value from Util.getMac and a fixed platform code. The HTTP callback reports
 * the result and ends the task through PostTask.finish. Unlike the other commands shown, the body
 * carries no customer id or access token.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import org.json.JSONObject;

public class Api_usr_WcLogin extends PostTask {
	// 参数

	private final String openid;

	/**
	 * The open id is fixed at construction, so a repeat after a token refresh sends the same
	 * value.
	 */
	public Api_usr_WcLogin(NetworkTaskListner listener, String openid) {

		super(listener);
		this.openid = openid;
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
					// A thrown exception sets the state to FAIL, and the listener hears nothing
					// from this path.
					finish(TaskState.FAIL);
				}
			}
		});

	}

	private void postData() throws Exception {

		DDHttp http = new DDHttp();
		DDUrl ddu = new DDUrl(this.getRootUrl());
		AjaxParams params = new AjaxParams();

		params.put("cmdId", "usrWcLogin");

		JSONObject o = new JSONObject();
		o.put("wechatId", openid);

		o.put("macUrl", Util.getMac());
		// The platform code is a fixed literal, the same on every send.
		o.put("appPlatform", "01");

		params.put("reqData", o.toString());

		http.postContentString(ddu.getUrl(), params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String content) {

				if (mListner != null) {
					mListner.onSuccess(content);
				}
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

				// The task ends as FAIL first; a successful token refresh sends this login again,
				// and a failed one reaches the listener's onFail.
				finish(TaskState.FAIL);

				// The refresh uses the user id and refresh token already stored in AccountInfo,
				// read at the moment of the timeout.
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
