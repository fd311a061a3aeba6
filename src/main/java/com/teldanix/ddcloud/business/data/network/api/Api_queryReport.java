/*
 * Requests one page of the queryReport command and passes the raw server response to a listener.
 * excute queues postData on the main looper. postData builds a JSON reqData from the stored user
 * id, the access token and the page number, and posts it with cmdId to the root URL. Each outcome
 * reaches mListner before finish sets the task state. On a token timeout the task ends as FAIL,
 * the token is refreshed, and a successful refresh runs excute again, which rebuilds reqData from
 * scratch.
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

public class Api_queryReport extends PostTask {
    /**
     * The caller passes the page number as a string, and it is sent as a JSON string, so "2" goes
     * out as "pageNum":"2". A null value leaves the key out, because JSONObject.put removes the
     * mapping when the value is null.
     */
    private final String pageNum;

    public Api_queryReport(NetworkTaskListner listner, String pageNum) {
        super(listner);
        this.pageNum = pageNum;
    }

    @Override
    public boolean prepare() {

        // Nothing is validated here, so preparation always passes.
        return true;

    }

    @Override
    public void excute() {
        // postData runs through a main-looper Handler, so the request is built on the main thread
        // whatever thread calls excute.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {

                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Any exception while building or posting the request ends the task as FAIL,
                    // and the listener is not told.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {
        DDHttp http = new DDHttp();

        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams param = new AjaxParams();
        param.put("cmdId", "queryReport");

        JSONObject json = new JSONObject();
        // Credentials are read from AccountInfo on every call, so a retry after a refresh sends
        // whatever token is stored at that moment.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        json.put("pageNum", pageNum);
        param.put("reqData", json.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The listener is optional and the task finishes either way. It gets the response
                // string unparsed, and finish runs only after onSuccess returns.
                if (mListner != null) {
                    mListner.onSuccess(t);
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
            public void onTokenTimeOut(boolean toSdFile, int errorNo, String strMsg) {
                // The task is marked failed before the refresh starts, and this request is
                // sent again once the token is renewed.
                finish(TaskState.FAIL);
                // A refresh failure is passed on to the listener's onFail.
                new Api_refresh_token(new NetworkTaskListner() {

                    @Override
                    public void onTokenTimeOut(boolean toSdFile) {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, info);
                        }
                    }

                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
                        AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });

    }

}
