/*
 * Requests circle information for a given custId with the findCircleInfo command, posting from
 * work queued on the main looper. Only the access token is read from AccountInfo. The raw reply
 * goes to the listener on success, and failures go to onFail and finish the task as FAIL. On a
 * token timeout the access token is refreshed and excute runs again.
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

public class Api_find_circle_info extends PostTask{
	private String custId ;
	public Api_find_circle_info(NetworkTaskListner l,String custId) {
		super(l);
		this.custId = custId;

	}

	public boolean prepare() {
		return true;
	}

	@Override
	public void excute() {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Errors while building the request end the task as FAIL and are not reported to
				// the listener.
				try {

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
		param.put("cmdId", "findCircleInfo");

		// 参数打包
		final JSONObject json = new JSONObject();

		// custId is the constructor argument, not the logged-in user id; a null value drops the
		// key from reqData.
		json.put("custId",custId);
		json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));


		param.put("reqData", json.toString());
		

		http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String content) {
				if (mListner != null) {
					// The reply string is handed over unparsed before the task is finished.
					mListner.onSuccess(content);
				}
				finish(TaskState.SUCCESS);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (mListner != null) {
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
			public void onTokenTimeOut(boolean isRefreshToken,int errorNo, String strMsg) {
				// FAIL is set before the refresh. On refresh success excute reruns with the same
				// custId, and a refresh failure is passed to the listener's onFail.
				finish(TaskState.FAIL);
				// The refresh uses the logged-in user's id and refresh token from AccountInfo,
				// which need not match custId.
				Api_refresh_token api = new Api_refresh_token(new NetworkTaskListner() {

					@Override
					public void onTokenTimeOut(boolean isRefreshToken) {
					}

					@Override
					public void onSuccess(Object result) {

						Api_find_circle_info.this.excute();
					}

					@Override
					public void onFail(int errorNo, String info) {
					    if (mListner != null) {
					        mListner.onFail(errorNo, info);
					    }
					}
				},AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
                        AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
				api.excute();

			}

		});

	}

}
