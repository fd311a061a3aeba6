/*
 * Sends a "joinSchedule" command with a schedule id and a manage type. excute queues postData on
 * the main thread, and postData builds the JSON request from the stored credentials and these
 * fields before posting it. On a token timeout the token is refreshed and excute runs again, but
 * the tokenRetried flag allows this only once per instance. A second timeout, or a refresh that
 * fails or times out, is passed to the listener and ends the task as FAIL.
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
 * 功能描述：日程加入 取消加入
 */
public class Api_join_Schedule extends PostTask {

	/**
	 * These are the values meant for manageType. The constructor accepts any string, so they are
	 * not enforced.
	 */
	public static final String MANAGE_TYPE_添加我的日程 = "A";
	public static final String MANAGE_TYPE_删除我的日程 = "D";

	private String scheduleId;
	private String manageType;
	/**
	 * The flag is set on the first token timeout and never cleared. One instance therefore
	 * refreshes the token at most once, even across separate excute calls.
	 */
	private boolean tokenRetried = false;

	public Api_join_Schedule(NetworkTaskListner l, String scheduleId,String manageType) {
		super(l);
		this.scheduleId = scheduleId;
		this.manageType = manageType;
	}

	/**
	 * Returns true with no check of scheduleId or manageType.
	 */
	@Override
	public boolean prepare() {
		return true;
	}

	/**
	 * 主题线程中执行网络请求
	 */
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
					// The listener is not called when building or posting throws.
					finish(TaskState.FAIL);
				}
			}
		});

	}

	/**
	 * 上传数据
	 *
	 * @throws Exception
	 */
	private void postData() throws Exception {
		DDHttp httpClient = new DDHttp();
		DDUrl durl = new DDUrl(getRootUrl());
		AjaxParams params = new AjaxParams();
		params.put("cmdId", "joinSchedule");

		JSONObject reqData = new JSONObject();
		reqData.put("custId", AccountInfo.getInstance().getString(
				"DangDai_CloudCol_userId", ""));
		reqData.put("scheduleId", scheduleId);
		reqData.put("manageType", manageType);
		reqData.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
		params.put("reqData", reqData.toString());
		httpClient.postContentString(durl.getUrl(), params,
				new AjaxCallBack<String>() {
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
								mListner.onFail(errorNo,strMsg);
							} catch (Exception e) {
								mListner.onFail(errorNo,strMsg);
								e.printStackTrace();
							}
						}
						finish(TaskState.FAIL);
					}

					@Override
					public void onTokenTimeOut(boolean isTimeOut, int errNo, String strMsg) {
						// After a token timeout the token is refreshed and the join or remove
						// is sent once more; otherwise the listener is told of the failure.
						if (tokenRetried) {
							if (mListner != null) {
								mListner.onTokenTimeOut(isTimeOut);
							}
							finish(TaskState.FAIL);
							return;
						}
						// The flag is set before the refresh starts, so a timeout on the resent
						// request takes the branch above.
						tokenRetried = true;
						Api_refresh_token api = new Api_refresh_token(new NetworkTaskListner() {
							@Override
							public void onSuccess(Object json) {
								Api_join_Schedule.this.excute();
							}

							@Override
							public void onFail(int errorNo, String strMsg) {
								if (mListner != null) {
									mListner.onFail(errorNo, strMsg);
								}
								// No FAIL is recorded before the refresh in this class, so the
								// task is finished here when the refresh fails.
								finish(TaskState.FAIL);
							}

							@Override
							public void onTokenTimeOut(boolean isTimeOut) {
								if (mListner != null) {
									mListner.onTokenTimeOut(isTimeOut);
								}
								finish(TaskState.FAIL);
							}
						},
								AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
								AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
						api.excute();
					}
				});
	}
}
