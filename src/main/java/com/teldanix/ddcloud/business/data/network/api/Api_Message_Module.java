/*
 * Sends a single queryInforModule command to the server and hands the raw response string to the
 * task's listener. excute posts postData onto the main thread's Looper. postData builds the
 * request, and its AjaxCallBack reports success, failure or token timeout and closes the task with
 * finish. On a token timeout it starts Api_refresh_token, and a successful refresh runs excute
 * from the top again. The customer id and access token are read from AccountInfo each time
 * postData runs, so a rerun sends the newly stored token.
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

public class Api_Message_Module extends PostTask {


    public Api_Message_Module(NetworkTaskListner listner) {
        super(listner);
    }

    @Override
    public boolean prepare() {
        // There is nothing to check before sending, so the task is always ready.
        return true;
    }

    @Override
    public void excute() {
        // The Handler is bound to the main Looper, so building the request runs on the UI thread
        // whichever thread calls excute. The catch below only sees exceptions thrown while
        // building the request, such as a JSONException from put. Network errors come back through
        // the AjaxCallBack instead.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {

        DDHttp ajaxHttp = new DDHttp();
        DDUrl ddUrl = new DDUrl(getRootUrl());
        AjaxParams params = new AjaxParams();
        // The command name goes in cmdId. Every argument travels as one JSON string in reqData,
        // and a missing account value falls back to the default given to getString.
        params.put("cmdId", "queryInforModule");
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        paramsObject.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", paramsObject.toString());
        ajaxHttp.postContentString(ddUrl.getUrl(), params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String strMsg) {
                        // The listener is optional, and the task is finished whether or not one is
                        // set.
                        if (mListner != null) {
                            mListner.onSuccess(strMsg);
                        }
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
                    public void onTokenTimeOut(boolean timeOut, int low_version, String lowVersionInfo) {
                        // The task is marked failed before the refresh starts. A refresh failure
                        // reaches the listener's onFail, and a successful refresh sends this
                        // request again.
                        finish(TaskState.FAIL);
                        // The refresh is given the user id and refresh token stored in AccountInfo
                        // at the moment the timeout arrives.
                        Api_refresh_token mApi_addVehicle = new Api_refresh_token(new NetworkTaskListner() {
                            @Override
                            public void onSuccess(Object obj) {
                                excute();
                            }

                            @Override
                            public void onFail(int errorNum, String errorInfo) {
                                if (mListner != null) {
                                    mListner.onFail(errorNum, errorInfo);
                                }
                            }

                            @Override
                            public void onTokenTimeOut(boolean time_out) {

                            }
                        }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
                        mApi_addVehicle.excute();
                    }
                });
    }


}
