/*
 * Sends the quitCircle command so the signed-in user leaves the given circle, and passes the reply
 * text to the listener. excute schedules postData on the main looper. postData builds a JSON
 * reqData from the circle id plus the user id and short token read from AccountInfo. Success and
 * failure notify the listener and then finish. On a token timeout the task finishes as FAIL and
 * Api_refresh_token runs with the stored refresh token; a successful refresh calls excute again on
 * this object.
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

public class Api_quit_circle extends PostTask {
    /**
     * Passed straight into the request and not checked for null or empty.
     */
    private String circleId;

    public Api_quit_circle(NetworkTaskListner lister, String circleId) {
        super(lister);
        this.circleId = circleId;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {
        // Posting to the main looper runs postData as a later message on the UI thread.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    // Failures while building or sending end the task as FAIL, and the listener is
                    // not told.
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
        params.put("cmdId", "quitCircle");

        JSONObject json = new JSONObject();

        // The account values are read when the request is built, so a retry after a refresh uses
        // whatever short token is stored at that moment.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("circleId", circleId);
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

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                //token 失效 尝试刷新
                finish(TaskState.FAIL);
                // The retry reruns excute on this same object, which was already finished as FAIL,
                // so finish can be called a second time. This listener does not save the returned
                // tokens itself.
                new Api_refresh_token(new NetworkTaskListner() {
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

                    // Left empty: an expired refresh token is handled inside Api_refresh_token,
                    // and mListner receives no callback.
                    @Override
                    public void onTokenTimeOut(boolean outOfServiceTime) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken","")).excute();
            }
        });
    }
}
