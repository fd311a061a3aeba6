/*
 * Sends a queryEnterprise request for one company name and hands the raw response text to a
 * NetworkTaskListner. excute queues postData on the main thread. postData packs the signed-in
 * user's id, the access token and the name into a JSON reqData field and posts it. The
 * AjaxCallBack tells mListner first and then sets the task's end state through finish. On a token
 * timeout it starts an Api_refresh_token task whose listener either runs excute again or passes
 * the failure on to mListner.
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

public class Api_query_Enterprise extends PostTask {

    /**
     * Company name, sent as corpName. It is final and set only here, so a resend after a token
     * refresh asks for the same name.
     */
    private final String name;

    public Api_query_Enterprise(NetworkTaskListner listener, String name) {
        super(listener);
        this.name = name;
    }

    @Override
    public boolean prepare() {
        // No input is checked. A null name is not rejected, and org.json removes a key whose value
        // is null, so corpName would be left out of reqData.
        return true;
    }

    @Override
    public void excute() {
        // A Handler bound to the main Looper runs postData on the main thread, whatever thread
        // calls excute. That includes the call made after a token refresh.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // An exception while building or posting the request ends the task as FAIL
                    // here, and no AjaxCallBack method runs for it.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {

        final DDHttp http = new DDHttp();
        final DDUrl url = new DDUrl(getRootUrl());
        final AjaxParams param = new AjaxParams();

        param.put("cmdId", "queryEnterprise");

        JSONObject reqData = new JSONObject();
        // User id and access token are read from AccountInfo each time postData runs, with an
        // empty string as the default. A resend therefore picks up whatever token is stored at
        // that moment.
        reqData.put("custId", AccountInfo
                .getInstance().getString("DangDai_CloudCol_userId", ""));
        reqData.put("shortToken", AccountInfo
                .getInstance().getString("DangDai_CloudCol_accessToken", ""));

        reqData.put("corpName", name);


        // reqData goes out as a JSON string in one form field next to cmdId. For name "abc" it
        // holds custId, shortToken and "corpName":"abc".
        param.put("reqData", reqData.toString());

        AjaxCallBack<String> callback = new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The response text is passed on unparsed. The listener hears first, and only then
                // does finish record SUCCESS.
                if (mListner != null) mListner.onSuccess(t);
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
                // The task is marked FAIL before the refresh starts. A refresh failure reaches the
                // listener's onFail, and a successful refresh sends this request again.
                finish(TaskState.FAIL);
                NetworkTaskListner subListener = new NetworkTaskListner() {

                    @Override
                    public void onSuccess(Object result) {
                        // excute queues a fresh postData, which rebuilds reqData with the same
                        // name and the token stored at that time.
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        // mListner may be null here too, so the refresh failure is only forwarded
                        // when a listener exists.
                        if (mListner != null) {
                            mListner.onFail(errorNo, info);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {
                    }
                };
                // The refresh uses the stored refreshToken.
                new Api_refresh_token(
                        subListener, AccountInfo.getInstance().getString(
                        "DangDai_CloudCol_userId", ""), AccountInfo.getInstance()
                        .getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        };
        http.postContentString(url.getUrl(), param, callback);
    }
}
