/*
 * Sends the identityClaim command for a customer id and claim status chosen by the caller. This
 * differs from the other requests, which take the user id from AccountInfo. excute posts postData
 * to the main thread. postData builds a JSON body with custId, claimStat and the stored access
 * token and sends it as the reqData form field. The callback gives the raw response or the error
 * to the listener and then finishes the task. A token timeout starts Api_refresh_token, and a
 * successful refresh reruns this request.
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
 * 身份认证信息主体
 */
public class Api_query_identity_claim extends PostTask {

    /**
     * Supplied by the caller and sent as is. It can differ from the stored user id that the token
     * refresh uses.
     */
    private String custId;
    /**
     * Sent as a JSON string. A null value makes org.json's put drop the key, so the request would
     * carry no claimStat.
     */
    private String claimStat;
    /**
     * @param listner NetworkTaskListner
     */
    public Api_query_identity_claim(NetworkTaskListner listner, String custId, String claimStat) {
        // Both arguments are stored without checks; prepare does not look at them either.
        super(listner);
        this.custId = custId;
        this.claimStat = claimStat;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    /**
     * 创建task
     */
    @Override
    public void excute() {
        // excute only schedules the work. postData runs later on the main thread, so the caller
        // gets no result from excute itself.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    // JSON or request-setup errors are caught here. The task is finished as FAIL
                    // without calling the listener's onFail.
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
        param.put("cmdId", "identityClaim");
        // 构建json
        JSONObject json = new JSONObject();
        // The caller's custId is used here, not the stored one. A null custId leaves the key out
        // of the JSON.
        json.put("custId", custId);
        json.put("claimStat",claimStat);
        // The access token is read each time postData runs, so the rerun after a refresh sends the
        // value stored at that moment.
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        param.put("reqData", json.toString());
        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                // The listener gets the unparsed response text before the task is finished as
                // SUCCESS.
                if (mListner != null) {
                    mListner.onSuccess(content);
                }
                finish(PostTask.TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // When a listener is set it gets the error number and message first; the task is
                // finished as FAIL in every case.
                if (mListner != null) {
                    try {
                        mListner.onFail(errorNo, strMsg);
                    } catch (Exception e) {
                        mListner.onFail(errorNo, strMsg);
                        e.printStackTrace();
                    }
                }
                finish(PostTask.TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean result, int errorNo, String strMsg) {
                // The task is already FAIL when the refresh starts. A failed refresh reaches the
                // listener's onFail, and a successful refresh runs this request again.
                finish(TaskState.FAIL);
                // The refresh takes the stored user id and refresh token rather than the custId
                // field.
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

                    @Override
                    public void onTokenTimeOut(boolean result) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });
    }
}
