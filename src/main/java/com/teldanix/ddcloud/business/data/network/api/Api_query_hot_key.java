/*
 * Sends the findHotKey command, which has no parameter of its own. The request body holds only the
 * stored user id and access token. excute posts postData to the main thread. postData sends the
 * JSON as the reqData form field through DDHttp, and the callback gives the raw response or the
 * error to the listener before finishing the task. A token timeout marks the task FAIL and starts
 * Api_refresh_token, which reruns the query if it succeeds.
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
 * 热门关键字
 */
public class Api_query_hot_key extends PostTask{
    /**
     * 外部调用的时候只需要传递监听器，内部处理细节不暴露出去
     *
     * @param listner NetworkTaskListner
     */
    public Api_query_hot_key(NetworkTaskListner listner) {
        // Only the listener is kept. The request body is built from AccountInfo each time postData
        // runs.
        super(listner);
    }

    @Override
    public boolean prepare() {
        // Returns true in every case; nothing is checked before excute.
        return true;
    }

    /**
     * 创建task
     */
    @Override
    public void excute() {
        // excute returns right after posting; the request starts later on the main thread's
        // message loop.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    // A failure while the request is being built or started ends here. The task is
                    // finished as FAIL and the listener is not notified.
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
        param.put("cmdId", "findHotKey");
        // 构建json
        JSONObject json = new JSONObject();
        // Both values are read when postData runs, not when the task is created, so a retry reads
        // the current stored token.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        // reqData carries the serialized JSON, for example {"custId":…,"shortToken":…}, as one
        // form field beside cmdId.
        param.put("reqData", json.toString());
        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                // The raw response string reaches the listener before finish(SUCCESS); with a null
                // listener the task is only finished.
                if (mListner != null) {
                    mListner.onSuccess(content);
                }
                finish(PostTask.TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The error number and message from DDHttp go to the listener unchanged, and then
                // the task is finished as FAIL.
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
                // FAIL is recorded first, then the refresh runs on its own.
                finish(TaskState.FAIL);
                // After a successful refresh the hot-key query runs again and picks up the stored
                // token. If the refresh fails, its error goes to the listener's onFail.
                new Api_refresh_token(new NetworkTaskListner() {
                    // A successful refresh calls excute on this same task object, which posts a
                    // fresh postData and can finish the task again.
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
