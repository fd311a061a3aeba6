/*
 * Sends the queryHotCircle command for one page of results. excute posts the work to the main
 * thread. postData packs the stored user id, the page number and the stored access token into a
 * JSON string sent as the reqData form field. The DDHttp callback passes the raw response or the
 * error to the listener and then finishes the task. On a token timeout the task is marked FAIL and
 * an Api_refresh_token request starts; if the refresh succeeds, excute runs again and rebuilds the
 * whole request.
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
 * 热门圈子
 */
public class Api_query_hot_circle extends PostTask{
    /**
     * Sent as a JSON string value, not a number: a pageNum of "2" becomes "pageNum":"2" in
     * reqData. If it is null, org.json's put drops the key, so the request goes out with no
     * pageNum field.
     */
    private String pageNum;
    /**
     * @param listner NetworkTaskListner
     * @param pageNum String
     */
    public Api_query_hot_circle(NetworkTaskListner listner, String pageNum) {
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
        // Posting to the main looper lets excute return at once; postData runs on a later pass of
        // the main thread's message loop.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    // Errors thrown while the request is built or started, such as a
                    // JSONException, land here. The task is finished as FAIL, but the listener's
                    // onFail is not called.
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
        param.put("cmdId", "queryHotCircle");
        // 构建json
        JSONObject json = new JSONObject();
        // The account values are read on every postData call, so a rerun after a token refresh
        // sends whatever is stored under these keys at that moment.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("pageNum", pageNum);
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        // The whole JSON object travels as one form field next to cmdId.
        param.put("reqData", json.toString());
        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                // The listener gets the raw response text, unparsed, before the task is finished
                // as SUCCESS. A null listener only skips the callback.
                if (mListner != null) {
                    mListner.onSuccess(content);
                }
                finish(PostTask.TaskState.SUCCESS);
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
                finish(PostTask.TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean result, int errorNo, String strMsg) {
                // The task is marked FAIL before the token refresh starts. The listener does not
                // hear about the timeout itself, but a failed refresh reaches its onFail.
                finish(TaskState.FAIL);
                // The refresh request uses the user id and refresh token stored at this moment. On
                // success excute posts a new main-thread run, so this task can reach finish again
                // after the FAIL recorded above.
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
