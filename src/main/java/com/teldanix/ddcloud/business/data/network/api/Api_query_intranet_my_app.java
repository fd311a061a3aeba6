/*
 * Sends the queryApp command, which has no parameter from the caller. The request holds only the
 * stored user id and access token. excute posts postData to the main thread. postData builds the
 * JSON and sends it as the reqData form field through DDHttp. The callback passes the raw response
 * or the error to the listener and then finishes the task. A token timeout starts
 * Api_refresh_token, and a successful refresh runs the query again.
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
 * 我的内网应用相关配置
 */
public class Api_query_intranet_my_app extends PostTask {
    /**
     * 外部调用的时候只需要传递监听器，内部处理细节不暴露出去
     *
     * @param listner NetworkTaskListner
     */
    public Api_query_intranet_my_app(NetworkTaskListner listner) {
        // Only the listener is kept; every field of the request comes from AccountInfo when
        // postData runs.
        super(listner);
    }

    @Override
    public boolean prepare() {
        // Always returns true, so nothing is checked before the request is sent.
        return true;
    }

    /**
     * 创建task
     */
    @Override
    public void excute() {
        // excute returns straight after the post; the network call starts later on the main
        // thread's message loop.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    // Failures while the JSON or the request is being set up are caught here. The
                    // task ends as FAIL, but the listener's onFail is not called.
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
        param.put("cmdId", "queryApp");
        // 构建json
        JSONObject json = new JSONObject();
        // Read again on each postData call, so a rerun after a refresh sends the token stored at
        // that moment.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        // reqData holds the serialized JSON as one form field beside cmdId, for example
        // {"custId":…,"shortToken":…}.
        param.put("reqData", json.toString());
        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                // The listener gets the unparsed response before finish(SUCCESS); a null listener
                // only skips the callback.
                if (mListner != null) {
                    mListner.onSuccess(content);
                }
                finish(PostTask.TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The error number and message from DDHttp are passed on unchanged before the task
                // finishes as FAIL.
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
                // FAIL is set before the refresh starts. The listener is not told about the
                // timeout itself.
                finish(TaskState.FAIL);
                // If the refresh succeeds, the app query runs again with the stored token. If it
                // fails, its error goes to the listener's onFail.
                new Api_refresh_token(new NetworkTaskListner() {
                    // A successful refresh calls excute on this task again, which can lead to a
                    // second finish call after the FAIL above.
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
