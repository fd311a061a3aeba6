/*
 * Adds a scheme to an existing cooperation demand with the addScheme command. The four constructor
 * values are sent together with the account id and access token from AccountInfo. excute posts
 * postData onto the main Looper, and the AjaxCallBack passes the response string to the listener
 * and finishes the task. A token timeout marks the task failed and starts Api_refresh_token. A
 * successful refresh reruns excute, which reads the newly stored access token.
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
 * 添加方案
 */
public class Api_add_coop_scheme extends PostTask {

    /**
     * All four values are sent unchanged under keys of the same names; coopSeq picks the demand
     * the scheme belongs to.
     */
    private String schemeContent;
    private String coopSeq;
    private String schemePersonName;
    private String schemePersonTel;

    /**
     * Argument order is coopSeq first and then schemeContent, which differs from the order the
     * fields are declared in.
     */
    public Api_add_coop_scheme(NetworkTaskListner listner,String coopSeq, String schemeContent, String schemePersonName, String schemePersonTel) {
        super(listner);
        this.coopSeq = coopSeq;
        this.schemeContent =schemeContent;
        this.schemePersonName =schemePersonName;
        this.schemePersonTel = schemePersonTel;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only exceptions thrown while building the request reach the catch; server
                    // and network errors arrive through onFailure instead.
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
        params.put("cmdId", "addScheme");
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        // coopSeq is sent exactly as the caller passed it; no check is made that it names a real
        // demand.
        paramsObject.put("coopSeq", coopSeq);
        paramsObject.put("schemeContent", schemeContent);
        paramsObject.put("schemePersonName", schemePersonName);
        paramsObject.put("schemePersonTel", schemePersonTel);
        paramsObject.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", paramsObject.toString());
        ajaxHttp.postContentString(ddUrl.getUrl(), params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String strMsg) {
                        if (mListner != null) {
                            mListner.onSuccess(strMsg);
                        }
                        // The task is marked successful only after the listener has been called.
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
                        // The task is marked failed before the refresh begins, so a successful
                        // refresh runs the send as a new pass through excute.
                        finish(TaskState.FAIL);
                        // The refresh uses the user id and refresh token held in AccountInfo at
                        // the time of the timeout.
                        Api_refresh_token mApi_addVehicle = new Api_refresh_token(new NetworkTaskListner() {
                            @Override
                            public void onSuccess(Object obj) {
                                // The scheme is resent only after a successful refresh; a failed
                                // refresh is reported to the listener.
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
