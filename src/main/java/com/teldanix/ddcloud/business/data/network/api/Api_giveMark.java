/*
 * Sends a score and a comment for a report to the server as one "giveMark" command. excute queues
 * postData on the main thread. postData reads the user id and access token from AccountInfo, packs
 * them with the four constructor values into a JSON object, and posts it as form data. The
 * callback passes the response text or the error to the listener and then finishes the task. On a
 * token timeout it refreshes the token and runs excute again, so one instance can send its request
 * more than once.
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
 * 功能描述：打分
 */
public class Api_giveMark extends PostTask {

    /**
     * Each of the four values is sent unchanged under a key of the same name. A null one leaves
     * its key out, because JSONObject.put removes the mapping for a null value.
     */
    private final String reportSeq;
    private final String score;
    private final String comment;
    private final String type;

    public Api_giveMark(NetworkTaskListner l, String reportSeq, String score, String comment, String type) {
        super(l);
        this.reportSeq = reportSeq;
        this.score = score;
        this.comment = comment;
        this.type = type;
    }

    /**
     * No argument is checked; returns true whatever the constructor received.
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
        // A fresh Handler bound to the main looper is created on each call. postData therefore
        // runs later on the main thread, and excute returns before any request is built.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // An exception while building or posting the request ends the task as FAIL
                    // without telling the listener.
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
        // cmdId names the server command; every other input travels as one JSON string under
        // reqData.
        params.put("cmdId", "giveMark");

        JSONObject reqData = new JSONObject();
        // The user id and access token are read when postData runs. A resend after a token refresh
        // uses whatever value is stored at that moment.
        reqData.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        reqData.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        reqData.put("reportSeq", reportSeq);
        reqData.put("score", score);
        reqData.put("comment", comment);
        reqData.put("type", type);
        params.put("reqData", reqData.toString());
        httpClient.postContentString(durl.getUrl(), params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String content) {
                        if (mListner != null) {
                            mListner.onSuccess(content);
                        }
                        // finish runs after the listener has the response, and also runs when
                        // mListner is null.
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
                    public void onTokenTimeOut(boolean isTimeOut, int errNo, String strMsg) {
                        // The task is finished as FAIL before the refresh starts; a failed
                        // refresh is passed on to the listener.
                        finish(TaskState.FAIL);
                        // After a new token arrives the score is sent again.
                        Api_refresh_token api = new Api_refresh_token(new NetworkTaskListner() {
                            @Override
                            public void onSuccess(Object json) {
                                excute();
                            }

                            @Override
                            public void onFail(int errorNo, String strMsg) {
                                if (mListner != null) {
                                    mListner.onFail(errorNo, strMsg);
                                }
                            }

                            @Override
                            public void onTokenTimeOut(boolean isTimeOut) {

                            }
                        },
                                AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
                                AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
                        api.excute();
                    }
                });
    }
}
