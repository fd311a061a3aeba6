/*
 * Sends the queryBanner command with the stored user id, a caller-chosen picture size and the
 * stored access token. excute posts postData to the main thread. postData puts these fields into a
 * JSON string sent as the reqData form field through DDHttp. The callback forwards the raw
 * response or the error to the listener and then finishes the task. On a token timeout the task is
 * finished as FAIL and Api_refresh_token runs; a successful refresh calls excute again with the
 * same picSize.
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
 * 内网轮播图
 */
public class Api_query_intranet_banner extends PostTask{
    /**
     * Passed through to the JSON unchanged as a string. If it is null, org.json's put removes the
     * key and no picSize is sent.
     */
    private String picSize;
    /**
     * @param listner NetworkTaskListner
     * @param picSize String
     */
    public Api_query_intranet_banner(NetworkTaskListner listner, String picSize) {
        super(listner);
        // The value is kept for the life of the task, so a rerun after a token refresh asks for
        // the same size.
        this.picSize = picSize;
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
        // Posting to the main looper defers postData, so excute returns before any request is
        // made.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    // Exceptions from building or starting the request end the task as FAIL; the
                    // listener is not told.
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
        param.put("cmdId", "queryBanner");
        // 构建json
        JSONObject json = new JSONObject();
        // The user id and access token are read again on each postData call, which lets a rerun
        // pick up a newly stored token.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("picSize", picSize);
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        param.put("reqData", json.toString());
        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                // The response text goes to the listener unparsed, before finish(SUCCESS).
                if (mListner != null) {
                    mListner.onSuccess(content);
                }
                finish(PostTask.TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The error number and message from DDHttp are passed on unchanged, and the task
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
                // The task is marked FAIL before the refresh starts. The listener hears nothing
                // about the timeout itself; a failed refresh reaches its onFail, and a successful
                // one calls excute again.
                finish(TaskState.FAIL);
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
