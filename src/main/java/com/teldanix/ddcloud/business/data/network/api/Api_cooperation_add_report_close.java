/*
 * Files an addReport request with reportType "C" for one cooperation, carrying coopSeq,
 * closeReason and the user's name, phone, id and access token from AccountInfo. excute posts to
 * the main looper, where postData builds the body and sends it. The HTTP callbacks report to
 * mListner and record the result through finish. A token timeout finishes as FAIL, refreshes the
 * token and, on refresh success, runs excute again, which rebuilds the body from the same fields.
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

public class Api_cooperation_add_report_close extends PostTask {
    /**
     * Both values are stored as given. A null one is left out of reqData, since org.json's put
     * removes the key for a null value.
     */
    String coopSeq;
    String closeReason;

    public Api_cooperation_add_report_close(NetworkTaskListner listner, String coopSeq, String closeReason) {
        super(listner);
        this.coopSeq = coopSeq;
        this.closeReason = closeReason;
    }

    public boolean prepare() {
        return true;
    }

    /**
     * postData runs on the main thread. An exception while building the body ends the task as FAIL
     * without telling mListner.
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
        params.put("cmdId", "addReport");
        JSONObject requestBody = new JSONObject();
        requestBody.put("coopSeq", coopSeq);//合作编号
        // The success report uses the same cmdId but sends reportType "S" instead.
        requestBody.put("reportType", "C");
        requestBody.put("personName", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));//yonghuming
        requestBody.put("personTel", AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", ""));//yonghudianhua
        requestBody.put("closeReason", closeReason);//关闭原因
        requestBody.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        requestBody.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));

        params.put("reqData", requestBody.toString());


        // Only these callbacks report to the listener; a timed-out token relies on the refresh retry
        // and reports to it only when the refresh fails.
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
                if (mListner != null) {
                    try {
                        // A throw from onFail leads to one repeat call. A throw from the repeat
                        // escapes and skips finish.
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
                // On retry, postData rereads shortToken from AccountInfo, so the request carries
                // whatever access token is stored then.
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
