/*
 * Sends a circle search to the server as a PostTask and hands the raw response string to the
 * listener. excute queues postData on the main looper. postData packs the custId, circleName and
 * circleId given at construction, plus the stored access token, into a JSON reqData under cmdId
 * serchCircle and posts it. The callback reports success or failure to the listener and then
 * finishes the task. On a token timeout it refreshes the token and, if that works, calls excute
 * again, which rebuilds the request from the same fields.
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
 * 社群信息搜索
 */
public class Api_search_circle_info extends PostTask {

    /**
     * custId comes from the caller here, not from the stored account userId.
     */
    private String custId;
    private String circleName;
    private String circleId;

    public Api_search_circle_info(NetworkTaskListner listner, String custId, String circleName, String circleId) {
        super(listner);
        this.custId = custId;
        this.circleName = circleName;
        this.circleId = circleId;
    }

    @Override
    public boolean prepare() {
        // Always true; no field is checked, so null or empty values still reach postData.
        return true;
    }

    @Override
    public void excute() {
        // Because the work is posted, excute returns before postData runs, and every retry after a
        // token refresh goes through this same queue.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception while building or sending, such as a JSONException, lands
                    // here: the task is finished as FAIL, but the listener gets no onFail call.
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

        param.put("cmdId", "serchCircle");
        //data里面的json字符串
        JSONObject data = new JSONObject();
        // org.json removes a key whose value is null, so a null custId, circleName or circleId is
        // left out of reqData instead of being sent as null.
        data.put("custId", custId);
        data.put("circleName", circleName);
        data.put("circleId", circleId);
        // The token is read on each call, so a request repeated after a refresh carries whatever
        // token is stored at that point.
        data.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));

        param.put("reqData", data.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                if (mListner != null)
                    mListner.onSuccess(t);
                // The listener is told first and then the task is finished; a null listener still
                // leads to SUCCESS.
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
            public void onTokenTimeOut(boolean isTokenTimeOut, int errorNo, String strMsg) {
                // The task is marked FAIL before the refresh starts, and the listener is not
                // notified of the timeout itself.
                finish(TaskState.FAIL);
                // The refresh uses the stored userId and refresh token. On success excute()
                // re-posts this same search; on refresh failure the error goes to the listener's
                // onFail.
                Api_refresh_token tokenTask = new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String strMsg) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, strMsg);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(boolean refreshtokenTimeOut) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
                tokenTask.excute();
            }
        });
    }
}
