/*
 * Asks the server, with the queryVersion command, about updates for the given app version, and
 * passes the reply text to the listener. excute posts postData to the main looper. postData sends
 * a JSON reqData holding a fixed appPlatform code and the version string, with no account data or
 * token. A token timeout only finishes the task as FAIL.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import org.json.JSONObject;

public class Api_query_version_update extends PostTask {

    /**
     * Sent exactly as passed to the constructor, with no format check.
     */
    private String appVersion;

    public Api_query_version_update(NetworkTaskListner lister, String appVersion) {
        super(lister);
        this.appVersion = appVersion;
    }

    @Override
    public boolean prepare() {
        // Nothing to check before sending, so the task is always ready.
        return true;
    }

    @Override
    public void excute() {
        // Runs postData later on the UI thread via the main looper.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    // Errors while building or sending end the task as FAIL without a listener
                    // callback.
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    finish(TaskState.FAIL);

                }

            }
        });

    }

    private void postData() throws Exception {

        DDHttp h = new DDHttp();

        DDUrl url = new DDUrl(getRootUrl());

        AjaxParams params = new AjaxParams();
        params.put("cmdId", "queryVersion");

        JSONObject json = new JSONObject();
        // A fixed platform code, the same for every request from this class.
        json.put("appPlatform", "01");
        json.put("appVersion", appVersion);

        params.put("reqData", json.toString());

        h.postContentString(url.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                if (mListner != null) {
                    mListner.onSuccess(content);
                }
                // The listener receives the reply before finish marks the task done.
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
                // No refresh or retry: the listener is not called and the task ends as FAIL.
                finish(TaskState.FAIL);
            }
        });
    }
}
