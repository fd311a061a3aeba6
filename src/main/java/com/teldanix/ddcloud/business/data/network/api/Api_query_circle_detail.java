/*
 * Requests one page of detail for a circle, using the given sort order and page, and returns the
 * server's raw reply through the listener. Here custId comes from the constructor argument rather
 * than AccountInfo, while shortToken is still read from AccountInfo. excute schedules postData on
 * the main looper and the callback finishes the task. A token timeout refreshes the token with the
 * stored user id and refresh token, then reruns excute.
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

public class Api_query_circle_detail extends PostTask {

    /**
     * Sent in reqData as is; it is not compared with the user id AccountInfo holds.
     */
    private String custId;      //用户id
    private String circleId;    //圈子id
    /**
     * Passed through untouched; no set of accepted values is defined here.
     */
    private String sortOrder;   //排序方式
    private String pageNum;     //页码


    /**
     * 查询圈子详情信息
     *
     * @param custId    用户id
     * @param circleId  圈子id
     * @param sortOrder 排序方式
     * @param pageNum   页码
     */
    public Api_query_circle_detail(NetworkTaskListner listner, String custId, String circleId, String sortOrder, String pageNum) {
        super(listner);
        this.custId = custId;
        this.circleId = circleId;
        this.sortOrder = sortOrder;
        this.pageNum = pageNum;
    }

    @Override
    public boolean prepare() {
        // Always returns true, so missing ids are not caught before the request is sent.
        return true;
    }

    @Override
    public void excute() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Reached if a JSONException or a request-setup error escapes postData; the
                    // listener is not told.
                    finish(TaskState.FAIL);
                }

            }
        });
    }

    private void postData() throws Exception {
        DDHttp ddhttp = new DDHttp();
        DDUrl ddUrl = new DDUrl(this.getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "queryCircleDetail");
        JSONObject json = new JSONObject();
        json.put("custId", custId);
        json.put("circleId", circleId);
        json.put("sortOrder", sortOrder);
        // With pageNum "1" the body carries "pageNum":"1", a JSON string rather than a number.
        json.put("pageNum", pageNum);
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", json.toString());
        ddhttp.postContentString(ddUrl.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                if (mListner != null) {
                    mListner.onSuccess(o);
                }
                // Runs after the listener returns, also when mListner is null.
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
                // FAIL is set before the refresh, so a retry via excute runs on a task already
                // finished once.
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
