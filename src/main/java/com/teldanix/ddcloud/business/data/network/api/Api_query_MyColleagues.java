/*
 * Requests one page of the signed-in user's colleagues with cmdId queryMyColleagues and hands the
 * raw response text to the task's listener. excute schedules postData on the main thread. postData
 * builds reqData from the stored user id and access token plus the page number, then posts it with
 * an AjaxCallBack. That callback reports to mListner and closes the task with finish. A token
 * timeout closes the task as FAIL and starts an Api_refresh_token task using the stored refresh
 * token.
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

public class Api_query_MyColleagues extends PostTask {

    /**
     * The page number is passed through as text, so "2" becomes "pageNum":"2". No range or format
     * check happens here.
     */
    private final String pageNum;

    public Api_query_MyColleagues(NetworkTaskListner listener, String pageNum) {
        super(listener);
        this.pageNum = pageNum;
    }

    @Override
    public boolean prepare() {
        // Always reports ready, and no argument is validated before the request is built.
        return true;
    }

    @Override
    public void excute() {
        // Posting to the main Looper's Handler makes postData run on the main thread even when
        // excute is called from another thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // An exception thrown while building or posting the request sets FAIL
                    // directly, because the AjaxCallBack is never reached.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {

        final DDHttp http = new DDHttp();
        final DDUrl url = new DDUrl(getRootUrl());
        final AjaxParams param = new AjaxParams();

        param.put("cmdId", "queryMyColleagues");

        JSONObject reqData = new JSONObject();
        reqData.put("custId", AccountInfo
                .getInstance().getString("DangDai_CloudCol_userId", ""));
        // Android's org.json removes a key whose value is null. A null pageNum therefore leaves
        // pageNum out of reqData instead of sending null.
        reqData.put("pageNum", pageNum);
        reqData.put("shortToken", AccountInfo
                .getInstance().getString("DangDai_CloudCol_accessToken", ""));

        param.put("reqData", reqData.toString());

        AjaxCallBack<String> callback = new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                if (mListner != null) mListner.onSuccess(t);
                // mListner may be null, so each callback guards it. The task state is set only
                // after the listener has run.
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
                // finish(FAIL) runs before the refresh task is created, so this attempt counts as
                // FAIL whatever the refresh outcome.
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
