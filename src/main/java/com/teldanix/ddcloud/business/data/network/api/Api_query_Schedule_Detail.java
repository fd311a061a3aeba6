/*
 * Fetches the details of one schedule entry with cmdId queryScheduleDetail and forwards the raw
 * response text to the listener. excute queues postData on the main thread. postData builds
 * reqData from the stored user id, the schedule id and the stored access token and posts it. The
 * AjaxCallBack reports to mListner and then calls finish. On a token timeout an Api_refresh_token
 * task is started whose listener resends the query through excute or forwards the refresh failure.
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
 * 查询日程详情
 参数： cmdId :queryScheduleDetail
 reqData ：{"custId":"1","scheduleId":"34","shortToken":""}
 *
 */
public class Api_query_Schedule_Detail extends PostTask {

    /**
     * Schedule id sent in reqData. Only the constructor sets it, so a resend after a token refresh
     * asks for the same schedule.
     */
    private String scheduleId;

    public Api_query_Schedule_Detail(NetworkTaskListner listener, String scheduleId) {
        super(listener);
        this.scheduleId = scheduleId;
    }

    @Override
    public boolean prepare() {
        // No check is made on scheduleId before the request is built.
        return true;
    }

    @Override
    public void excute() {
        // Posting to the main Looper's Handler runs postData on the main thread, including when
        // the refresh listener calls excute.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // A failure while building or posting the request ends the task as FAIL
                    // without any AjaxCallBack call.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {

        final DDHttp http = new DDHttp();
        final DDUrl url = new DDUrl(getRootUrl());
        final AjaxParams param = new AjaxParams();

        param.put("cmdId", "queryScheduleDetail");

        JSONObject reqData = new JSONObject();
        // custId and shortToken are read from AccountInfo on every postData, with empty-string
        // defaults.
        reqData.put("custId", AccountInfo
                .getInstance().getString("DangDai_CloudCol_userId", ""));

        // org.json removes a key put with a null value, so a null scheduleId would be missing from
        // reqData rather than sent as null.
        reqData.put("scheduleId", scheduleId);
        reqData.put("shortToken", AccountInfo
                .getInstance().getString("DangDai_CloudCol_accessToken", ""));

        // The JSON is serialised to one string and sent as the reqData form field beside cmdId.
        param.put("reqData", reqData.toString());

        AjaxCallBack<String> callback = new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The listener receives the unparsed response first, and finish then records
                // SUCCESS.
                if (mListner != null) mListner.onSuccess(t);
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
                // FAIL is set before the refresh starts; the detail query is resent once the
                // refresh succeeds, otherwise the listener's onFail is told.
                finish(TaskState.FAIL);
                NetworkTaskListner subListener = new NetworkTaskListner() {

                    @Override
                    public void onSuccess(Object result) {
                        // excute queues a fresh postData, which rebuilds reqData and reads the
                        // access token again, so the resend carries the token stored by then.
                        // Another timeout would start another refresh through this same path.
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        // mListner may be null, so the refresh failure is forwarded only when it
                        // exists.
                        if (mListner != null) mListner.onFail(errorNo, info);
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {
                    }
                };
                // The refresh uses the stored refreshToken.
                new Api_refresh_token(
                        subListener, AccountInfo.getInstance().getString(
                        "DangDai_CloudCol_userId", ""), AccountInfo.getInstance()
                        .getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        };
        http.postContentString(url.getUrl(), param, callback);
    }
}
