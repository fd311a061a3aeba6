/*
 * Sends an updateCoop command for the cooperation record identified by coopSeq, then passes the
 * server reply to the listener. The six constructor values are held until postData runs on the
 * main looper after excute. postData adds the account's id and access token from AccountInfo and
 * posts everything as the JSON string reqData. Success and failure end the task through
 * PostTask.finish. A token timeout ends it as FAIL and requests a token refresh; if the refresh
 * succeeds, the whole send is repeated.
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

public class Api_update_coop extends PostTask {
	// 参数
	private String coopSeq;

	private String comName;

	private String coopDemand;

	private String coopValidity;

	private String coopPersonName;

	private String coopPersonTel;

	public Api_update_coop(NetworkTaskListner listener,
							String coopSeq,	 String comName,
							 String coopDemand,  String coopValidity,  String coopPersonName,
							 String coopPersonTel) {

		super(listener);

		this.coopSeq = coopSeq;
		this.comName = comName;
		this.coopDemand = coopDemand;
		this.coopValidity = coopValidity;
		this.coopPersonName = coopPersonName;
		this.coopPersonTel = coopPersonTel;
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
					finish(TaskState.FAIL);
				}
			}
		});

	}

	private void postData() throws Exception {

		DDHttp http = new DDHttp();
		DDUrl ddu = new DDUrl(this.getRootUrl());
		AjaxParams params = new AjaxParams();

		params.put("cmdId", "updateCoop");

		JSONObject o = new JSONObject();
		o.put("custId", AccountInfo.getInstance().getString(
				"DangDai_CloudCol_userId", ""));
		// The coop name is composed rather than taken from a field. With comName "ShopA" and
		// stored user name "userB" it becomes "ShopA-userB-协作", and with no stored user name it
		// becomes "ShopA--协作".
		o.put("coopName", comName
				+ "-"
				+ AccountInfo.getInstance().getString(
						"DangDai_CloudCol_userName", "") + "-协作");
		o.put("coopSeq", coopSeq);
		o.put("comName", comName);
		o.put("coopDemand", coopDemand);
		o.put("coopValidity", coopValidity);
		o.put("coopPersonName", coopPersonName);
		o.put("coopPersonTel", coopPersonTel);

		// The token is read from AccountInfo each time postData runs, so a send repeated after a
		// refresh uses whatever token is stored at that moment.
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

				// Because the task is marked FAIL first, a repeated send that succeeds calls
				// finish(SUCCESS) a second time. That replaces the state, while PostTask still
				// releases the helper only once.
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
