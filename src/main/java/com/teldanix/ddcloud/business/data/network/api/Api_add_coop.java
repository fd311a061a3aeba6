/*
 * Creates a cooperation demand with the addCoop command. The five values from the constructor are
 * sent on each attempt. They go with a coopName built from the company name and the stored user
 * name, plus the account id and access token. excute defers postData to the main Looper. The
 * AjaxCallBack reports the response to the listener and finishes the task, and a token timeout
 * refreshes the token before excute is called again.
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
 * 创建需求
 */
public class Api_add_coop extends PostTask {

    /**
     * These five values are sent unchanged under keys of the same names; comName is also used to
     * build coopName.
     */
    private String coopValidity;
    private String comName;
    private String coopDemand;
    private String coopPersonName;
    private String coopPersonTel;

    /**
     * coopValidity is the fourth argument here even though it is declared first among the fields.
     */
    public Api_add_coop(NetworkTaskListner listner, String comName, String coopDemand, String coopValidity,String coopPersonName,String coopPersonTel) {
        super(listner);
        this.comName = comName;
        this.coopDemand =coopDemand;
        this.coopValidity =coopValidity;
        this.coopPersonName = coopPersonName;
        this.coopPersonTel = coopPersonTel;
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
                    postData();
                    // Returning keeps the catch below from running once the request has been
                    // handed to DDHttp; the callback finishes the task later.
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
        params.put("cmdId", "addCoop");
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        // Example: comName "North" with stored user name "Team" gives "North-Team-" followed by
        // the fixed suffix. If no user name is stored, the middle part is just the getString
        // default.
        paramsObject.put("coopName", comName+"-"+AccountInfo.getInstance().getString("DangDai_CloudCol_userName", "")+"-协作");
        paramsObject.put("comName", comName);
        paramsObject.put("coopDemand", coopDemand);
        paramsObject.put("coopValidity", coopValidity);
        paramsObject.put("coopPersonName", coopPersonName);
        paramsObject.put("coopPersonTel", coopPersonTel);
        paramsObject.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", paramsObject.toString());
        ajaxHttp.postContentString(ddUrl.getUrl(), params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String strMsg) {
                        if (mListner != null) {
                            mListner.onSuccess(strMsg);
                        }
                        // The task is finished only after the listener has seen the response.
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
                        // The task is marked failed before the refresh begins. If the refresh
                        // succeeds, excute sends the same stored values again.
                        finish(TaskState.FAIL);
                        // The refresh uses the user id and refresh token held in AccountInfo when
                        // the timeout arrives.
                        Api_refresh_token mApi_addVehicle = new Api_refresh_token(new NetworkTaskListner() {
                            @Override
                            public void onSuccess(Object obj) {
                                // The request is sent again with the token that was just
                                // refreshed. A refresh failure leaves the request unsent and is
                                // passed on to the caller's listener.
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
