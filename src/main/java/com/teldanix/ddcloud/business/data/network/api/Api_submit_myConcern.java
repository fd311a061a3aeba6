/*
 * Posts a follow request under cmdId doFollow, carrying the given StringBuffer as lableString.
 * excute queues postData on the main looper. postData sends the stored userId as custId, the
 * stored access token and the buffer's text inside the JSON reqData. The listener gets the raw
 * response string on success, or the error code and message on failure, and then the task is
 * finished. On a token timeout the task is finished as FAIL, the token is refreshed, and a
 * successful refresh calls excute again.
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
 * 提交我的关注
 */
public class Api_submit_myConcern extends PostTask {

    /**
     * Only the reference is final. The buffer's text is read each time postData serializes the
     * request, so a retry after a token refresh sends whatever the buffer then holds.
     */
    private final StringBuffer selectedList;

    public Api_submit_myConcern(NetworkTaskListner listner, StringBuffer selectedList) {
        super(listner);
        this.selectedList = selectedList;
    }

    @Override
    public boolean prepare() {
        // Always true; the buffer is not checked for null or content.
        return true;
    }

    @Override
    public void excute() {
        // Queued on the main looper, so postData runs after excute returns, both the first time
        // and on a retry.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Exceptions from postData finish the task as FAIL, with no onFail sent to the
                    // listener.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {
        DDHttp http = new DDHttp();

        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams param = new AjaxParams();

        param.put("cmdId", "doFollow");
        //data里面的json字符串
        JSONObject data = new JSONObject();
        data.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        data.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        // org.json writes a non-JSON object such as a StringBuffer as a quoted string of its
        // toString(), so lableString arrives as a JSON string.
        data.put("lableString", this.selectedList);

        param.put("reqData", data.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                if (mListner != null)
                    mListner.onSuccess(t);
                // With no listener the response is dropped, yet the task still finishes as
                // SUCCESS.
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
            public void onTokenTimeOut(boolean isTokenTimeOut, int errorNo, String strMsg) {
                // The task is finished as FAIL before the refresh, and the listener is not told
                // about the timeout itself.
                finish(TaskState.FAIL);
                // Once the token is renewed, the follow submission is sent again; if the refresh
                // fails, the listener's onFail gets the refresh error.
                Api_refresh_token tokenTask = new Api_refresh_token(new NetworkTaskListner() {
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
                    public void onTokenTimeOut(boolean refreshtokenTimeOut) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
                tokenTask.excute();
            }
        });
    }
}
