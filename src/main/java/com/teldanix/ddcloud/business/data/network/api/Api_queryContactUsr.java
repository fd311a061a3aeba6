/*
 * Looks up contact users for a caller-supplied mpData value and passes the raw response string to
 * the listener. excute defers postData to the main looper. postData posts a form with a fixed
 * cmdId and a reqData JSON string made of the stored user id, the access token and mpData. Results
 * reach mListner before finish records SUCCESS or FAIL. A token timeout triggers a refresh-token
 * request whose success reruns excute.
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
 * "cmdId": "queryContactUsr",
 *
 * "reqData": {
 * "custId": "",
 * "shortToken": "",
 * "mpData": ""
 * }
 *
 */

public class Api_queryContactUsr extends PostTask {

    /**
     * Sent exactly as passed. No trimming or null check happens here, and it is reused unchanged
     * on a rerun.
     */
    private final String mpData;

    public Api_queryContactUsr(NetworkTaskListner listner, String mpData) {
        super(listner);

        this.mpData = mpData;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {
        // Posting to the main looper means the request body is assembled on the main thread after
        // excute has already returned.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    // Failures before the HTTP call are printed and end the task as FAIL, and the
                    // listener hears nothing about them.
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {
        DDHttp ddHttp = new DDHttp();
        DDUrl ddUrl = new DDUrl(getRootUrl());

        AjaxParams params = new AjaxParams();
        params.put("cmdId", "queryContactUsr");

        JSONObject reqData = new JSONObject();
        // Read from AccountInfo each time postData runs, so a rerun picks up the token stored at
        // that point, or an empty string if none is stored.
        reqData.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        reqData.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        reqData.put("mpData", mpData);

        // The whole reqData object travels as one serialized JSON string under a single form key.
        params.put("reqData", reqData.toString());

        ddHttp.postContentString(ddUrl.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                if (mListner != null) {
                    mListner.onSuccess(o);
                }
                // finish is called after mListner.onSuccess returns, so the task's state changes
                // only once the listener has handled the response.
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
                // The task ends as FAIL before the refresh is even sent. A successful refresh then
                // reruns excute on this instance, which finishes again.
                finish(TaskState.FAIL);
                Api_refresh_token refreshTokenApi = new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object o) {
                        excute();
                    }

                    @Override
                    public void onFail(int failType, String extra) {
                        if (mListner != null) {
                            mListner.onFail(failType, extra);
                        }
                    }

                    // Left empty, so a timeout reported by the refresh request itself never
                    // reaches mListner.
                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {
                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
                        AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
                refreshTokenApi.excute();
            }
        });
    }
}
