/*
 * Fetches the splash advertisement information with cmdId querySplashInfo and forwards the raw
 * response text to the listener. The caller supplies the picture size and app version. Stored
 * credentials and a fixed platform code are added to them in reqData. excute runs postData on the
 * main thread, and the AjaxCallBack tells mListner and then calls finish. A token timeout marks
 * the task FAIL and starts a token refresh whose listener resends the query or forwards the
 * failure.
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
 * 开机广告页
 *
 * cmdId：querySplashInfo

 reqData：{"custId":"4785","shortToken":"...","appPlatForm":"01","pictureSize":"...","appVersion":"1.2"}    appPlatForm:app的平台(01:android)

 */
public class Api_query_SplashInfo extends PostTask {

    /**
     * Picture size and app version go into reqData unchanged. Both are final, so a resend after a
     * token refresh asks for the same size and version.
     */
    private final String pictureSize;
    private final String appVersion;

    public Api_query_SplashInfo(NetworkTaskListner listener, String pictureSize,String appVersion) {
        super(listener);
        this.pictureSize = pictureSize;
        this.appVersion = appVersion;
    }

    @Override
    public boolean prepare() {
        // Always reports ready, and neither pictureSize nor appVersion is checked.
        return true;
    }

    @Override
    public void excute() {
        // The main-Looper Handler makes postData run on the main thread, whichever thread calls
        // excute.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // An exception from building or posting the request ends the task as FAIL, and
                    // the AjaxCallBack is not reached.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {

        final DDHttp http = new DDHttp();
        final DDUrl url = new DDUrl(getRootUrl());
        final AjaxParams param = new AjaxParams();

        param.put("cmdId", "querySplashInfo");

        JSONObject reqData = new JSONObject();
        // Credentials are read from AccountInfo each time the request is built, with empty strings
        // as defaults.
        reqData.put("custId", AccountInfo
                .getInstance().getString("DangDai_CloudCol_userId", ""));
        reqData.put("shortToken", AccountInfo
                .getInstance().getString("DangDai_CloudCol_accessToken", ""));
        // The platform code is fixed rather than taken from the caller, so every request from this
        // class carries "01".
        reqData.put("appPlatForm", "01");
        // org.json drops keys put with null values, so a null pictureSize or appVersion would
        // leave that key out of reqData.
        reqData.put("pictureSize", pictureSize);
        reqData.put("appVersion", appVersion);

        // All fields travel as one JSON string in the reqData form field beside cmdId.
        param.put("reqData", reqData.toString());

        AjaxCallBack<String> callback = new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The listener receives the unparsed response text first, and finish then records
                // SUCCESS.
                if (mListner != null) mListner.onSuccess(t);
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
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // Token timeout marks FAIL; a refresh failure reaches the listener's onFail, and a
                // successful refresh sends the query again.
                finish(TaskState.FAIL);
                NetworkTaskListner subListener = new NetworkTaskListner() {

                    @Override
                    public void onSuccess(Object result) {
                        // excute builds the request again, reading the access token afresh, so the
                        // resend uses the token stored at that moment.
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        // The refresh failure is passed on only when a listener is set.
                        if (mListner != null) mListner.onFail(errorNo, info);
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {
                    }
                };
                // The refresh result is handled by the listener above.
                new Api_refresh_token(
                        subListener, AccountInfo.getInstance().getString(
                        "DangDai_CloudCol_userId", ""), AccountInfo.getInstance()
                        .getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        };
        http.postContentString(url.getUrl(), param, callback);
    }
}
