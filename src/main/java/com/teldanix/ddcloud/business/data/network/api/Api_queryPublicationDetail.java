/*
 * Loads the details of one publication through the "queryPublicationDetail" command and gives the
 * raw reply to the listener. excute schedules postData on the main looper. postData puts the
 * stored user id, the access token and the publication sequence into reqData, then posts it with
 * the command id. Results go to the listener before finish is called. On a token timeout the task
 * ends as FAIL while a refresh runs, and a successful refresh calls excute to send the detail
 * query again.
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

/**
 * 功能：查询出版物详情
 */
public class Api_queryPublicationDetail extends PostTask {
	/**
	 * Identifies the publication and is sent unchanged; if it is null, org.json leaves the
	 * publicationSeq key out of reqData.
	 */
	private final String publicationSeq;
	public Api_queryPublicationDetail(NetworkTaskListner listner, String publicationSeq){
		super(listner);
		this.publicationSeq = publicationSeq;
	}

	/**
	 * Returns true outright; nothing is checked before the request goes out.
	 */
	@Override
	public boolean prepare() {
		return true;
	}

	@Override
	public void excute() {
		// The work is posted to the main looper, so postData runs on the UI thread whichever
		// thread started the task.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					postData();
				} catch (Exception e) {
					// Errors while building or sending the request close the task as FAIL, and the
					// listener is not informed.
					e.printStackTrace();
					System.out.println("失败了++++++++++++++++++");
					finish(TaskState.FAIL);
				}
			}
		});
	}

	private void postData() throws Exception {
		DDHttp dDHttp = new DDHttp();
		DDUrl ddUrl = new DDUrl(getRootUrl());
		AjaxParams ajaxParams = new AjaxParams();
		// cmdId picks the server operation, and the publication fields and credentials are sent as
		// JSON text in reqData.
		ajaxParams.put("cmdId", "queryPublicationDetail");
		JSONObject json = new JSONObject();
		// A missing stored user id or token becomes an empty string, and the request is still
		// posted.
		json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""));
		json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken",""));
		json.put("publicationSeq", publicationSeq);
		ajaxParams.put("reqData", json.toString());
		dDHttp.postContentString(ddUrl.getUrl(), ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				// The listener receives the raw detail text before finish marks the task SUCCESS.
				if (mListner != null){
					mListner.onSuccess(t);
				}
				finish(TaskState.SUCCESS);
			}

			@Override
			public void onFailure(Throwable t, int error, String strMsg) {
				if (mListner != null){
					try {
						mListner.onFail(error, strMsg);
					} catch (Exception e) {
						mListner.onFail(error, strMsg);
						e.printStackTrace();
					}

				}
				finish(TaskState.FAIL);
			}

			@Override
			public void onTokenTimeOut(boolean isHave, int error, String strMsg) {
				// The task is marked FAIL before the token refresh starts. A refresh failure
				// reaches the listener's onFail, and a successful refresh sends this query again.
				finish(TaskState.FAIL);
				Api_refresh_token api = new Api_refresh_token(new NetworkTaskListner() {
					@Override
					public void onSuccess(Object object) {
					    // Calling excute again re-reads AccountInfo, so the retry carries the
					    // token stored after the refresh.
					    excute();
					}

					@Override
					public void onFail(int error, String strMsg) {
					    if (mListner != null) {
					        mListner.onFail(error, strMsg);
					    }
					}

					@Override
					public void onTokenTimeOut(boolean isHave) {

					}
				}, AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""),
						AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken",""));
				api.excute();
			}

		});
	}

}
