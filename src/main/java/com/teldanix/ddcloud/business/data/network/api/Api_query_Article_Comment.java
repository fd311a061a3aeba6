/*
 * Queries the comments of one article with cmdId queryArticleComment and forwards the raw reply to
 * a listener. excute posts postData to the main looper. postData sends the stored user id, the
 * access token and the article id inside a JSON reqData string to the root URL. The callbacks
 * notify mListner and then set the task state through finish. On a token timeout the task ends as
 * FAIL, the refresh token is used to get a new access token, and a successful refresh reruns
 * excute.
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
 * 查询文章评论
 */
public class Api_query_Article_Comment extends PostTask {
    private String commentType;
    private String publishContent;
    /**
     * The constructor sets this value, and postData sends it as articleId. A null value is left
     * out of reqData, because JSONObject.put drops null values.
     */
    private String commentObj;

    public Api_query_Article_Comment(NetworkTaskListner listner, String commentObj) {
        super(listner);
        this.commentObj = commentObj;
    }

    @Override
    public boolean prepare() {

        // Nothing is checked before execution, so this always reports success.
        return true;

    }

    @Override
    public void excute() {
        // Queuing on the main looper means postData runs on the main thread rather than on the
        // caller's thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {

                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Exceptions from JSON building or the post itself mark the task FAIL, and the
                    // listener is not informed.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {
        DDHttp http = new DDHttp();

        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams param = new AjaxParams();
        param.put("cmdId", "queryArticleComment");

        JSONObject json = new JSONObject();
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        // The article id goes in as a string next to custId and shortToken, for example
        // "articleId":"42".
        json.put("articleId", commentObj);
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        param.put("reqData", json.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // With no listener the task still finishes. Otherwise onSuccess gets the unparsed
                // response before finish records SUCCESS.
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
                // The current run is closed as FAIL at once, even though a retry may follow.
                finish(TaskState.FAIL);
                // The refresh request is built from the stored user id and refresh token, and it
                // is started immediately with its own excute.
                new Api_refresh_token(new NetworkTaskListner() {

                    @Override
                    public void onTokenTimeOut(boolean toSdFile) {

                    }

                    // Only a successful refresh triggers the retry; a refresh failure is passed
                    // to the listener's onFail, and the refresh's own timeout callback is empty.
                    @Override
                    public void onSuccess(Object result) {
                        // retry the query once the token has been refreshed
                        Api_query_Article_Comment.this.excute();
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
