/*
 * Removes a collected item by posting cmdId cancelCollect with a reqData JSON string of the stored
 * user id, the collectType and collectObj given to the constructor, and the stored access token.
 * excute schedules postData on the main looper, and the HTTP callback tells the listener and then
 * calls finish. On a token timeout the task is finished as FAIL first, then a token refresh runs,
 * and a successful refresh calls excute to send the request again.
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
 * 取消收藏
 */
public class Api_cancel_collect extends PostTask {
    /**
     * 01	圈子主题
     */
    public final static String COLLECT_圈子主题 = "01";

    /**
     * 02	资讯内容
     */
    public final static String COLLECT_资讯内容 = "02";

    /**
     * Expected to hold one of the two constants above. It is sent as-is with no check, so any
     * other string reaches the server unchanged.
     */
    private String collectType;
    /**
     * Names the collected object and is sent as collectObj.
     */
    private String collectObj;


    /**
     * 取消收藏的API
     *
     * @param listner     监听结果
     * @param collectType 参考类中的常量
     * @param collectObj  收藏对象
     */
    public Api_cancel_collect(NetworkTaskListner listner, String collectType, String collectObj) {
        super(listner);
        this.collectType = collectType;
        this.collectObj = collectObj;
    }

    @Override
    public boolean prepare() {
        // No precondition is checked, so the task is always ready to run.
        return true;
    }

    @Override
    public void excute() {
        // postData runs later on the main thread. An exception while building or sending is
        // printed and ends the task as FAIL.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {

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
        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams param = new AjaxParams();
        param.put("cmdId", "cancelCollect");
        JSONObject object = new JSONObject();
        // Account values are read on every call and default to an empty string, so a resend after
        // a refresh uses the token stored at that moment.
        object.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""));
        object.put("collectType", collectType);  // collectType  01 主题，02资讯
        object.put("collectObj", collectObj);
        object.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken",""));
        param.put("reqData", object.toString());
        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                if (mListner != null) {
                    mListner.onSuccess(t);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // If onFail throws, the listener is called a second time with the same code and
                // message.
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
			public void onTokenTimeOut(boolean canReTry, int errorNo, String mMessage) {
				// The FAIL state is set before the refresh starts and does not wait for the
				// refresh or resend.
				finish(TaskState.FAIL);
				Api_refresh_token apiRefreshToken = new Api_refresh_token(new NetworkTaskListner() {
					@Override
					public void onSuccess(Object t) {
						excute();
					}

					@Override
					public void onFail(int errorNo, String info) {
						// A failed refresh is passed to the listener. The refresh's own
						// token-timeout callback below is empty, so that case is not reported.
						if (mListner != null) {
							mListner.onFail(errorNo, info);
						}

					}

					@Override
					public void onTokenTimeOut(boolean canReTry) {

					}
				}, AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken",""));
				apiRefreshToken.excute();
			}

		});

    }
}
