/*
 * Sends a deleteTheme request with the given themeId and the logged-in user's id and access token
 * from AccountInfo, posted through DDHttp from work queued on the main looper. The raw reply goes
 * to the listener on success. Failures reach onFail and finish the task as FAIL. A token timeout
 * refreshes the access token and reruns excute with the same themeId.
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

public class Api_delete_theme extends PostTask{
	// 删除
	private String themeId;
	public Api_delete_theme(NetworkTaskListner l, String themeId) {
		super(l);
		this.themeId = themeId;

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
				// An exception while building the request finishes the task as FAIL without
				// notifying the listener.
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
		param.put("cmdId", "deleteTheme");

		// 参数打包
		final JSONObject json = new JSONObject();
		
		json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
		// A null themeId makes JSONObject.put drop the key, so reqData then carries no themeId.
		json.put("themeId",themeId);


		json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));


		param.put("reqData", json.toString());
		

		http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String content) {
				if (mListner != null) {
					// The reply string is passed on unparsed.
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
				// FAIL is reported before the refresh starts; a successful refresh sends a new
				// request through excute rather than resuming this one.
				finish(TaskState.FAIL);
				Api_refresh_token api = new Api_refresh_token(new NetworkTaskListner() {

					@Override
					public void onTokenTimeOut(boolean isRefreshToken) {
					}

					@Override
					public void onSuccess(Object result) {

						Api_delete_theme.this.excute();
					}

					// A failed refresh is passed on to the listener's onFail.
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
