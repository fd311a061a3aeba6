/*
 * Sends the queryInviteMembersNew command for one circle, with the stored user id, the stored
 * access token and a caller-chosen circle id. excute posts postData to the main thread. postData
 * builds the JSON, sends it as the reqData form field through DDHttp, and the callback gives the
 * raw response or the error to the listener before finishing the task. On a token timeout the task
 * is finished as FAIL and Api_refresh_token runs; a successful refresh repeats the query for the
 * same circle.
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
 * ----邀请类
 */
public class Api_query_invite_member extends PostTask {
    /**
     * Final and set once in the constructor, so every rerun asks about the same circle.
     */
    private final String circleId;

    /**
     * The circle id is stored without checks. If it is null, org.json's put later leaves the
     * circleId key out of the request.
     */
    public Api_query_invite_member(NetworkTaskListner listner, String circleId) {
        super(listner);
        this.circleId = circleId;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {
        // Posting to the main looper defers postData, so excute returns before the request is
        // built.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    // Exceptions from building or starting the request mark the task FAIL; the
                    // listener is not told about them.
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
        param.put("cmdId", "queryInviteMembersNew");
        // 构建json
        JSONObject json = new JSONObject();
        // The user id and access token are read each time postData runs, so a retry uses the
        // values stored then.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        json.put("circleId", circleId);
        // The JSON object goes out as one form field named reqData next to cmdId.
        param.put("reqData", json.toString());
        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                // The raw response text reaches the listener before the task is finished as
                // SUCCESS.
                if (mListner != null) {
                    mListner.onSuccess(content);
                }
                finish(PostTask.TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // When a listener is set it gets the error number and message; the task finishes
                // as FAIL either way.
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
                // The task is already FAIL when the refresh starts. A failed refresh reaches the
                // listener's onFail, and a successful refresh runs the invite query again.
                finish(TaskState.FAIL);
                // The refresh takes the user id and refresh token stored at this moment, and on
                // success posts a fresh run of this task.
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

                    @Override
                    public void onTokenTimeOut(boolean result) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });
    }
}
