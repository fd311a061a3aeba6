/*
 * Fetches the circle label list for the given user and passes the raw reply to the listener.
 * excute posts postData onto the main looper, which sends cmdId queryCircleLabel with a reqData
 * JSON of just the supplied custId and the stored access token. The callback ends the task as
 * SUCCESS or FAIL. A token timeout runs Api_refresh_token and, if that succeeds, runs excute
 * again.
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

public class Api_query_circle_label extends PostTask {

    /**
     * Taken from the caller, unlike the refresh request, which reads the user id from AccountInfo.
     */
    private String custId;

    /**
     * 查询标签列表
     *
     * @param custId 用户id
     */
    public Api_query_circle_label(NetworkTaskListner listner, String custId) {
        super(listner);
        this.custId = custId;
    }

    @Override
    public boolean prepare() {
        // Always true; a null custId is not rejected and is simply dropped from reqData by
        // JSONObject.put.
        return true;
    }

    @Override
    public void excute() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Running postData through the main looper means the Ajax call is started on the main
        // thread.
        handler.post(new Runnable() {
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
        DDHttp ddhttp = new DDHttp();
        DDUrl ddUrl = new DDUrl(this.getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "queryCircleLabel");
        JSONObject json = new JSONObject();
        json.put("custId", custId);
        // Read fresh on each postData run, so after a refresh the retried request carries the
        // current stored token.
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", json.toString());
        ddhttp.postContentString(ddUrl.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                if (mListner != null) {
                    mListner.onSuccess(o);
                }
                // Called after the listener, whether or not one was set.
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
            public void onTokenTimeOut(boolean isTimeOut, int errorNo, String strMsg) {
              // This run is recorded as FAIL first; the refresh outcome decides whether the
              // request is sent again.
              finish(TaskState.FAIL);
                new Api_refresh_token(new NetworkTaskListner() {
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
                    public void onTokenTimeOut(boolean isRefreshToken) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });
    }
}
