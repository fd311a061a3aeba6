package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import org.json.JSONObject;

public class Api_topic_complete_todo extends PostTask {
	private String todoId;
	private String option;

	public Api_topic_complete_todo(NetworkTaskListner listener, String todoId,
			String seq) {
		super(listener);
		this.todoId = todoId;
		// The constructor argument named seq is stored as option and sent under the "option" key.
		this.option = seq;
	}

	@Override
	public boolean prepare() {
		return true;
	}

	@Override
	public void excute() {

		// The handler posts to the main looper, so excute returns before the request is built, and
		// postData runs later on the main thread.
		Handler handler = new Handler(Looper.getMainLooper());

		handler.post(new Runnable() {

			@Override
			public void run() {
				try {

					postData();
				} catch (Exception e) {

					e.printStackTrace();
					System.out.println("失败了++++++++++++++++++");
					// An exception from building the body or starting the request ends the task as
					// FAIL, and this path makes no listener callback.
					finish(TaskState.FAIL);
				}
			}
		});

	}

	private void postData() throws Exception {

		DDHttp http = new DDHttp();
		DDUrl ddu = new DDUrl(this.getRootUrl());
		AjaxParams params = new AjaxParams();

		params.put("cmdId", "completeTodo");

		JSONObject o = new JSONObject();

		o.put("custId", AccountInfo.getInstance().getString(
				"DangDai_CloudCol_userId", ""));
		o.put("todoId", todoId);
		o.put("option", option);
		o.put("shortToken", AccountInfo.getInstance().getString(
				"DangDai_CloudCol_accessToken", ""));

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

				finish(TaskState.FAIL);

				new Api_refresh_token(new NetworkTaskListner() {

					@Override
					public void onTokenTimeOut(boolean isRefreshToken) {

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
