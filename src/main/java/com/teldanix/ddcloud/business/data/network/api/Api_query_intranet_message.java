/*
 * Sends the queryMainBody command for one page, with the stored user id, the page number and the
 * stored access token. excute posts postData to the main thread. postData builds the JSON, sends
 * it as the reqData form field through DDHttp, and gives the raw response or the error to the
 * listener before finishing the task. On a token timeout the task is finished as FAIL and
 * Api_refresh_token runs; a successful refresh reruns the same page request.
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
 * 内网消息主体
 */
public class Api_query_intranet_message extends PostTask {
    /**
     * Sent as a JSON string, so "3" goes out as "pageNum":"3". A null value is dropped by
     * org.json's put, leaving no pageNum key.
     */
    private String pageNum;
    /**
     * @param listner NetworkTaskListner
     * @param pageNum String
     */
    public Api_query_intranet_message(NetworkTaskListner listner, String pageNum) {
        // The page number is fixed at construction, so a rerun after a token refresh asks for the
        // same page.
        super(listner);
        this.pageNum = pageNum;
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
        // excute only schedules the work. postData runs on the main thread after the current
        // message finishes.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    // Errors thrown while the request is being built or started are caught here.
                    // The task is finished as FAIL, and the listener's onFail is not called.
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
        param.put("cmdId", "queryMainBody");
        // 构建json
        JSONObject json = new JSONObject();
        // These account values are read each time postData runs, not when the task is created.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("pageNum", pageNum);
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        // The serialized JSON is sent as a single form field next to cmdId.
        param.put("reqData", json.toString());
        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                // The listener gets the raw response text before the task is finished as SUCCESS;
                // with no listener, only finish runs.
                if (mListner != null) {
                    mListner.onSuccess(content);
                }
                finish(PostTask.TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The error number and message go to the listener when one is set, and the task
                // then finishes as FAIL.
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
                // The task is marked FAIL before the token refresh. The listener is not told about
                // the timeout itself; a failed refresh reaches its onFail.
                finish(TaskState.FAIL);
                // The refresh uses the user id and refresh token stored right now. On success
                // excute posts a new run of postData for this same task.
                new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        // 重新去做该任务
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
