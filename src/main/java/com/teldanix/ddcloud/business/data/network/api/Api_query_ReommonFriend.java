/*
 * Asks the server for recommended friends (cmdId queryRecommendFriends) for the signed-in user and
 * forwards the raw response text to the listener. Apart from the listener the task takes no
 * arguments, so reqData holds only the stored user id and access token. excute runs postData on
 * the main thread, and the AjaxCallBack reports to mListner and then calls finish. A token timeout
 * ends the task as FAIL and starts an Api_refresh_token task with the stored refresh token.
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

public class Api_query_ReommonFriend extends PostTask {


    /**
     * Takes no query parameters, since the request carries only identity data read when it is
     * sent.
     */
    public Api_query_ReommonFriend(NetworkTaskListner listener) {
        super(listener);
    }

    @Override
    public boolean prepare() {
        // Always reports ready, because there is no caller input to check.
        return true;
    }

    @Override
    public void excute() {
        // A Handler on the main Looper queues postData, so it runs on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Exceptions raised while building or posting the request mark FAIL here, and
                    // the AjaxCallBack is not involved.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {

        final DDHttp http = new DDHttp();
        final DDUrl url = new DDUrl(getRootUrl());
        final AjaxParams param = new AjaxParams();

        param.put("cmdId", "queryRecommendFriends");

        JSONObject reqData = new JSONObject();
        // Both values come from AccountInfo at send time. A missing entry is sent as an empty
        // string, because "" is passed as the default.
        reqData.put("custId", AccountInfo
                .getInstance().getString("DangDai_CloudCol_userId", ""));
        reqData.put("shortToken", AccountInfo
                .getInstance().getString("DangDai_CloudCol_accessToken", ""));

        // The form holds just cmdId and a reqData string with custId and shortToken.
        param.put("reqData", reqData.toString());

        AjaxCallBack<String> callback = new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // Raw response text goes to the listener if one is set, and finish then records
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
                // FAIL is recorded before the refresh task is created and run.
                finish(TaskState.FAIL);
                NetworkTaskListner subListener = new NetworkTaskListner() {

                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {
                    }
                };
                new Api_refresh_token(
                        subListener, AccountInfo.getInstance().getString(
                        "DangDai_CloudCol_userId", ""), AccountInfo.getInstance()
                        .getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        };
        http.postContentString(url.getUrl(), param, callback);
    }
}
