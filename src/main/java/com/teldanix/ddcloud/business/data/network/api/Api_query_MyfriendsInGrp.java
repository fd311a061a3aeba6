/*
 * Requests a page of the user's friends within groups with cmdId queryMyFriendsInGrp and forwards
 * the raw response text to the listener. excute schedules postData on the main thread. postData
 * builds reqData from the stored user id, access token and page number and posts it. The
 * AjaxCallBack tells mListner and then calls finish with SUCCESS or FAIL. A token timeout marks
 * the task FAIL and starts an Api_refresh_token task with the stored refresh token.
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

public class Api_query_MyfriendsInGrp extends PostTask {

    /**
     * Page number sent as given. It is final, so it cannot change between construction and
     * sending.
     */
    private final String pageNum;

    public Api_query_MyfriendsInGrp(NetworkTaskListner listener, String pageNum) {
        super(listener);
        this.pageNum = pageNum;
    }

    @Override
    public boolean prepare() {
        // Nothing is checked before sending, and an empty or null page number still produces a
        // request.
        return true;
    }

    @Override
    public void excute() {
        // The main-Looper Handler makes postData run on the main thread, regardless of the
        // caller's thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Any exception from building or posting the request ends the task as FAIL
                    // without passing through the callback.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {

        final DDHttp http = new DDHttp();
        final DDUrl url = new DDUrl(getRootUrl());
        final AjaxParams param = new AjaxParams();

        param.put("cmdId", "queryMyFriendsInGrp");

        JSONObject reqData = new JSONObject();
        // The user id and access token are looked up at send time, with empty strings as
        // fallbacks.
        reqData.put("custId", AccountInfo
                .getInstance().getString("DangDai_CloudCol_userId", ""));
        reqData.put("shortToken", AccountInfo
                .getInstance().getString("DangDai_CloudCol_accessToken", ""));
        reqData.put("pageNum", pageNum);

        // reqData travels as a JSON string in one form field beside cmdId. For pageNum "1" it
        // carries custId, shortToken and "pageNum":"1".
        param.put("reqData", reqData.toString());

        AjaxCallBack<String> callback = new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The response is forwarded unparsed when a listener exists, and finish then
                // records SUCCESS.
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
                // The task is finished as FAIL before the refresh request is built.
                finish(TaskState.FAIL);
                NetworkTaskListner subListener = new NetworkTaskListner() {

                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {
                    }
                };
                new Api_refresh_token(
                        subListener, AccountInfo.getInstance().getString(
                        "DangDai_CloudCol_userId", ""), AccountInfo.getInstance()
                        .getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        };
        http.postContentString(url.getUrl(), param, callback);
    }
}
