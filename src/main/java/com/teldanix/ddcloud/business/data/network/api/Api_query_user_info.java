/*
 * Loads the signed-in user's profile with the queryUsrInfo command, using the user id and short
 * token kept in AccountInfo, and passes the reply text to the listener. excute posts postData to
 * the main looper. postData builds the JSON reqData and sends it to the root URL, and the
 * callbacks report to the listener before calling finish. On a token timeout the task ends as FAIL
 * and Api_refresh_token is run. Its listener here saves the returned tokens into AccountInfo and
 * then calls excute to send the request again.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Api_query_user_info extends PostTask {


    /**
     * Takes no request fields: everything sent is read from AccountInfo when postData runs.
     */
    public Api_query_user_info(NetworkTaskListner lister) {
        super(lister);
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {
        // postData runs later on the UI thread through the main looper, regardless of the caller's
        // thread.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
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

        DDHttp h = new DDHttp();

        DDUrl url = new DDUrl(getRootUrl());

        AjaxParams params = new AjaxParams();
        params.put("cmdId", "queryUsrInfo");

        JSONObject json = new JSONObject();
        // Both values are read at send time, so the retry after a refresh sends the newly saved
        // short token.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", json.toString());
        h.postContentString(url.getUrl(), params, new AjaxCallBack<String>() {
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
                    } catch (Exception e) {
                        mListner.onFail(errorNo, strMsg);
                        e.printStackTrace();

                    }

                }
                finish(TaskState.FAIL);

            }

            // A successful refresh stores the tokens and sends the original request again.
            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                //token 失效 尝试刷新
                finish(TaskState.FAIL);
                // The refresh request uses the stored user id and refresh token, and it begins
                // after this task has already been finished as FAIL.
                new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        //保存刷新后的token
                        try {
                            // The reply is parsed here so that both tokens are in AccountInfo
                            // before the retry reads them. If the text is not valid JSON, the
                            // exception is only printed and excute still runs with whatever token
                            // is stored. If a key is missing, opt returns null and null is passed
                            // to setString.
                            JSONObject mobject = new JSONObject(result.toString());
                            String longToken = (String) mobject.opt("longToken");
                            String shortToken = (String) mobject.opt("shortToken");
                            AccountInfo.getInstance().setString("DangDai_CloudCol_accessToken", shortToken);
                            AccountInfo.getInstance().setString("DangDai_CloudCol_refreshToken", longToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reruns this same task object, so finish may be called again with the
                        // retry's outcome.
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, info);
                        }
                    }

                    // Left empty: an expired refresh token is handled inside Api_refresh_token by
                    // logging out and opening the login screen, and mListner gets no callback.
                    @Override
                    public void onTokenTimeOut(boolean outOfServiceTime) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });
    }

}
