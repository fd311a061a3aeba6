/*
 * Sends a report under cmdId report. excute hands postData to the main Looper. postData builds
 * reqData from the account's user id and access token plus the report type, object and reason, and
 * DDHttp posts it. Success and failure reach mListner before the task is finished. A token timeout
 * triggers a refresh and then a new run of excute with the same values.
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

public class Api_report extends PostTask {
    /**
     * These are fixed two-digit string codes from 01 to 05. The constructor accepts any string as
     * reportType, so nothing here limits it to these values.
     */
    public static final String API_REPORT_举报_圈子 = "01";
    public static final String API_REPORT_举报_主题 = "02";
    public static final String API_REPORT_举报_主题评论 = "03";
    public static final String API_REPORT_举报_资讯评论 = "04";
    public static final String API_REPORT_举报_用户 = "05";


    private String reportType;
    private String reportObj;
    private String reportReason;

    /**
     * The three values are stored unchecked and sent as given. A null value leaves its key out of
     * reqData, because JSONObject.put with null removes the mapping.
     */
    public Api_report(NetworkTaskListner listner,String reportType,String reportObj,String reportReason) {
        super(listner);
        this.reportType = reportType;
        this.reportObj = reportObj;
        this.reportReason = reportReason;
    }

    @Override
    public boolean prepare() {
        //先执行检查再决定是否往下有请求
        return true;
    }

    @Override
    public void excute() {
        // The request is built and sent on the main thread. If building throws, only finish(FAIL)
        // runs, and mListner is not called.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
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

    private void postData() throws Exception{
        DDHttp dd = new DDHttp();
        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "report");
        JSONObject obj = new JSONObject();
        // custId and shortToken are read from AccountInfo each time postData runs, so the resend
        // after a token refresh reads them again.
        obj.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        obj.put("reportType", reportType);
        obj.put("reportObj", reportObj);
        obj.put("reportReason", reportReason);
        obj.put("shortToken",AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken",""));
        params.put("reqData", obj.toString());
        dd.postContentString(url.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // mListner receives the raw response string. The body is not parsed or checked
                // here before the task is marked SUCCESS.
                if(mListner!=null)
                    mListner.onSuccess(data);
               finish(TaskState.SUCCESS);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if(mListner!=null){
                    try {
                        mListner.onFail(errorNo, strMsg);
                    } catch (Exception e) {
                        mListner.onFail(errorNo, strMsg);
                        e.printStackTrace();
                    }
                }
                // After a failed post the listener is told first and the task is then finished as
                // FAIL; no retry happens on this path.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // On token timeout the task is finished as FAIL first, then the token is refreshed
                // and the same report is sent again. If the refresh fails, the listener's onFail
                // gets the refresh error, and a successful retry calls finish a second time.
                finish(TaskState.FAIL);
                new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object resultObj) {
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
