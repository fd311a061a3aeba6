/*
 * Builds and sends the queryScheduleList request for a circle or for the current user, then passes
 * the raw reply text to the NetworkTaskListner. excute posts postData onto the main looper.
 * postData reads the user id and short token from AccountInfo, packs them with the constructor's
 * fields into a JSON reqData string, and posts it to the root URL. Each outcome ends the task
 * through finish. A token timeout first finishes the task as FAIL, then runs Api_refresh_token,
 * and if that succeeds it calls excute again on this same object.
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
 * 日程列表查询
 */
public class Api_query_schedule_list extends PostTask {

    // 查询圈子日程
    public static final String QUERY_TYPE_圈子日程 = "01";
    // 查询我的日程
    public static final String QUERY_TYPE_我的日程 = "02";


    /**
     * Sent as given for every query type; nothing here checks it against queryType.
     */
    private String circleId;
    /**
     * Expected to be one of the QUERY_TYPE constants above, but the value is not checked before
     * sending.
     */
    private String queryType;
    private String beginDate;
    private String endDate;

    public Api_query_schedule_list(NetworkTaskListner lister, String circleId, String queryType, String beginDate, String endDate) {
        super(lister);
        this.circleId = circleId;
        this.queryType = queryType;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    @Override
    public boolean prepare() {

        return true;
    }

    @Override
    public void excute() {
        // Posting to the main looper's Handler runs postData as a later message on the UI thread,
        // whatever thread called excute.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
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

        DDHttp h = new DDHttp();

        DDUrl url = new DDUrl(getRootUrl());

        AjaxParams params = new AjaxParams();
        params.put("cmdId", "queryScheduleList");

        JSONObject json = new JSONObject();
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("circleId",circleId);
        json.put("queryType",queryType);
        // Every hyphen is stripped, so a date with hyphens between year, month and day is sent as
        // one run of digits, and a date without hyphens is sent unchanged.
        json.put("beginDate",beginDate.replace("-",""));
        json.put("endDate",endDate.replace("-",""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", json.toString());
        h.postContentString(url.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                if (mListner != null) {
                    mListner.onSuccess(content);
                }
                // The listener is told before finish marks the task done.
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
                // The refresh uses the user id and refresh token stored in AccountInfo when the
                // timeout arrives. On success the request is rebuilt from scratch, so it picks up
                // whatever short token AccountInfo holds by then; this listener does not store the
                // new tokens itself.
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

                    // Left empty: when the refresh token has also expired, Api_refresh_token ends
                    // the session and opens the login screen itself, and mListner receives no
                    // callback.
                    @Override
                    public void onTokenTimeOut(boolean outOfServiceTime) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken","")).excute();
            }
        });
    }

}
