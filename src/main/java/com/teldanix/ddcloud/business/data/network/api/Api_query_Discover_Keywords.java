/*
 * Fetches the discover keywords with cmdId queryDiscoverKeywords and passes the raw reply to a
 * listener. The request carries no input of its own, only the stored user id and access token
 * inside a JSON reqData string. excute queues postData on the main looper, and postData posts to
 * the root URL. Each callback notifies mListner, if set, before finish sets the task state. A
 * token timeout fails the task, refreshes the token and, on success, sends the request again
 * through excute.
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

public class Api_query_Discover_Keywords extends PostTask {

    /**
     * Only a listener is taken, because the request body holds nothing beyond the stored
     * credentials.
     */
    public Api_query_Discover_Keywords(NetworkTaskListner listner) {
        super(listner);
    }

    @Override
    public boolean prepare() {

        // With no parameters to check, preparation always succeeds.
        return true;

    }

    @Override
    public void excute() {
        // Posting to the main looper makes postData run on the main thread, regardless of the
        // calling thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {

                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Build or send errors are logged and close the task as FAIL, and the listener
                    // hears nothing.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {
        DDHttp http = new DDHttp();

        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams param = new AjaxParams();
        param.put("cmdId", "queryDiscoverKeywords");

        JSONObject json = new JSONObject();
        // custId and shortToken are looked up in AccountInfo on every call, so a resend after a
        // refresh uses the token stored then.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        param.put("reqData", json.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The listener is optional. It receives the raw response text, and only afterwards
                // is the task marked SUCCESS.
                if (mListner != null) {
                    mListner.onSuccess(t);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (mListner != null) {
                    // Should onFail throw, it is invoked a second time with the same errorNo and
                    // strMsg, and the exception is then printed.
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
            public void onTokenTimeOut(boolean toSdFile, int errorNo, String strMsg) {
                // A token timeout fails this task first; the request is resent after a
                // successful refresh.
                finish(TaskState.FAIL);
                // A refresh failure reaches the caller through the listener's onFail.
                new Api_refresh_token(new NetworkTaskListner() {

                    @Override
                    public void onTokenTimeOut(boolean toSdFile) {

                    }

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

                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
                        AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });

    }

}
