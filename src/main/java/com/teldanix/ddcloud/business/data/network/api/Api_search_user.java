/*
 * Runs a fuzzy user search by name. excute queues postData on the main looper, which sends cmdId
 * queryUsrByFuzzyName with a JSON reqData holding name, scope, pageNum, the stored access token
 * and the stored userId as custId. Success passes the raw response string to the listener; a plain
 * failure passes the error code and message. A token timeout starts a refresh and, when that
 * succeeds, runs excute again, so the request is rebuilt with the token stored then.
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
 * 模糊搜索用户
 */
public class Api_search_user extends PostTask {

    private String name;
    private String scope;
    /**
     * Kept as a String, so it is written into the JSON as a string value, e.g. "2" rather than 2.
     */
    private String pageNum;

    public Api_search_user(NetworkTaskListner listner, String name, String scope, String pageNum) {
        super(listner);

        this.name = name;
        this.scope = scope;
        this.pageNum = pageNum;
    }

    @Override
    public boolean prepare() {
        // No precondition is checked; a null name, scope or pageNum only means that key is dropped
        // from reqData by org.json.
        return true;
    }

    @Override
    public void excute() {
        // The post is queued even when excute is already on the main thread, so postData always
        // runs after excute has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // An exception from postData ends the task as FAIL without any listener
                    // callback.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {
        DDHttp http = new DDHttp();

        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams param = new AjaxParams();

        param.put("cmdId", "queryUsrByFuzzyName");
        //data里面的json字符串
        JSONObject data = new JSONObject();
        data.put("name", name);
        data.put("scope", scope);
        data.put("pageNum", pageNum);
        data.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        // custId is the stored userId, not a constructor argument, so the caller cannot choose it.
        data.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));

        param.put("reqData", data.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                if (mListner != null)
                    mListner.onSuccess(t);
                // With a null listener the result string is discarded, but the task still finishes
                // as SUCCESS.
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
                // FAIL is reported to the task first. The listener gets no callback for the
                // timeout itself, only a failed refresh or whatever the retried request produces.
                finish(TaskState.FAIL);
                // On refresh success the whole request is rebuilt and re-sent via excute(); if the
                // refresh fails, the listener's onFail gets the refresh error.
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
