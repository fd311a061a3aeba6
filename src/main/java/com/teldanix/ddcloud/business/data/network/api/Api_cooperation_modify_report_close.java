/*
 * Updates an existing report by reportId through an updateReport request with updateType "A" and
 * reportType "C". The request carries closeReason and the user's name, phone, id and access token
 * from AccountInfo. excute posts postData to the main looper; postData builds the reqData JSON and
 * sends it, and the HTTP callbacks report to mListner and record the result through finish. On a
 * token timeout the task finishes as FAIL and, if the refresh succeeds, excute runs again and
 * rebuilds the request.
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

public class Api_cooperation_modify_report_close extends PostTask {
    /**
     * Stored as given. A null value drops its key from reqData, as org.json's put removes the
     * mapping for null.
     */
    String reportId;
    String closeReason;

    public Api_cooperation_modify_report_close(NetworkTaskListner listner, String reportId, String closeReason) {
        super(listner);
        this.reportId = reportId;
        this.closeReason = closeReason;
    }

    public boolean prepare() {
        return true;
    }

    /**
     * An exception thrown while postData builds or sends the request is caught on the main thread
     * and ends the task as FAIL without notifying mListner.
     */
    public void excute() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {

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
        DDHttp mDDHttp = new DDHttp();
        DDUrl mUrl = new DDUrl(getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "updateReport");
        JSONObject requestBody = new JSONObject();
        // Unlike the add request, the report is addressed by reportId rather than coopSeq.
        requestBody.put("reportId", reportId);
        requestBody.put("updateType", "A");
        requestBody.put("reportType", "C");
        requestBody.put("personName", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));//yonghuming
        requestBody.put("personTel", AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", ""));//yonghudianhua
        requestBody.put("closeReason", closeReason);//关闭原因
        requestBody.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        // The access token is read at call time, so a retry after a refresh uses the value stored
        // then.
        requestBody.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", requestBody.toString());


        mDDHttp.postContentString(mUrl.getUrl(), params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                if (mListner != null) {
                    mListner.onSuccess(data);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A throw from onFail triggers one repeat call. A throw from the repeat escapes
                // before finish.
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
            public void onTokenTimeOut(final boolean isRefreshToken, final int errorNo, final String strMsg) {
                // A refresh failure is passed to the listener's onFail, and a successful
                // refresh retries via excute; the refresh's own timeout callback is empty.
                finish(TaskState.FAIL);

                new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onTokenTimeOut(final boolean isRefreshToken) {

                    }

                    @Override
                    public void onSuccess(Object obj) {
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, info);
                        }
                    }

                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });
    }
}
