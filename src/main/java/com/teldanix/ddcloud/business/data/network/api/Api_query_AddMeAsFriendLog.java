/*
 * Fetches one page of the log of requests to add the current user as a friend, using cmdId
 * queryAddMeAsFriendLog. excute queues postData on the main looper. postData writes the stored
 * user id, the access token and the page number into a JSON reqData string and posts it to the
 * root URL. The listener hears about success or failure before finish records the task state. When
 * the token has timed out, the task fails, a refresh is started, and a successful refresh runs the
 * whole request again through excute.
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
 * 查询申请好友日志
 */
public class Api_query_AddMeAsFriendLog extends PostTask {
    /**
     * The page number is kept as the caller's string and sent unconverted. For example, "1"
     * becomes "pageNum":"1". A null removes the key from reqData.
     */
    private final String pageNum;

    public Api_query_AddMeAsFriendLog(NetworkTaskListner listner, String pageNum) {
        super(listner);
        this.pageNum = pageNum;
    }

    @Override
    public boolean prepare() {

        // No inputs are checked before execution, so this returns true unconditionally.
        return true;

    }

    @Override
    public void excute() {
        // A new Handler bound to the main looper queues the request, so postData always runs on
        // the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {

                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // A failure to build or send the request is only logged and marks the task
                    // FAIL. mListner receives nothing in this case.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {
        DDHttp http = new DDHttp();

        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams param = new AjaxParams();
        param.put("cmdId", "queryAddMeAsFriendLog");

        JSONObject json = new JSONObject();
        // The user id and access token are read from AccountInfo each time, so a repeated request
        // after a refresh uses the newly stored values.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        json.put("pageNum", pageNum);
        param.put("reqData", json.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The listener is notified only if one was supplied, and it receives the raw
                // response text before the task is finished as SUCCESS.
                if (mListner != null) {
                    mListner.onSuccess(t);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (mListner != null) {
                    // If onFail throws, the same failure is delivered a second time with identical
                    // arguments before the exception is printed.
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
                // The task finishes as FAIL before the refresh; a successful refresh sends the
                // request again with the new token.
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
