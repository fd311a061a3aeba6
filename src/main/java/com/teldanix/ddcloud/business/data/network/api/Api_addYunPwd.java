/*
 * Submits the addYunPwd command carrying yunpwd and usrMp along with the account's id and access
 * token, and passes the server's reply to the listener. excute posts postData onto the main
 * Looper, and the response callback finishes the task as either success or failure. A token
 * timeout is answered with at most one refresh-and-resend, tracked by the retried flag. A second
 * timeout, a refresh failure or a refresh timeout reaches the listener and fails the task.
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
 * 提交云仓密码
 */
public class Api_addYunPwd extends PostTask {
    /**
     * yunpwd and usrMp are sent as given, under keys of the same names.
     */
    private final String yunpwd;
    private final String usrMp;
    /**
     * Set before the first refresh and never cleared, so one task object refreshes the token at
     * most once even though excute runs again.
     */
    private boolean retried;

    public Api_addYunPwd(NetworkTaskListner listner, String yunpwd,String usrMp) {
        super(listner);
        this.yunpwd = yunpwd;
        this.usrMp = usrMp;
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
        // The account values are read here on every attempt, so the resend after a refresh carries
        // the new access token.
        params.put("cmdId", "addYunPwd");
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        paramsObject.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        paramsObject.put("yunpwd", yunpwd);
        paramsObject.put("usrMp", usrMp);
        params.put("reqData", paramsObject.toString());
        ajaxHttp.postContentString(ddUrl.getUrl(), params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String strMsg) {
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
                        // The token is refreshed once and the password is submitted again; any
                        // other outcome is passed to the listener.
                        if (retried) {
                            // Example: the first timeout sets retried and starts a refresh. If the
                            // resent request times out too, this branch reports onTokenTimeOut to
                            // the listener and ends the task.
                            if (mListner != null) {
                                mListner.onTokenTimeOut(timeOut);
                            }
                            finish(TaskState.FAIL);
                            return;
                        }
                        retried = true;
                        // The refresh uses the user id and refresh token held in AccountInfo when
                        // the timeout arrives.
                        Api_refresh_token mApi_addVehicle = new Api_refresh_token(new NetworkTaskListner() {
                            @Override
                            public void onSuccess(Object obj) {
                                // Runs the whole send again; the task is not finished at this
                                // point, because the resend reaches finish itself.
                                excute();
                            }

                            @Override
                            public void onFail(int errorNum, String errorInfo) {
                                if (mListner != null) {
                                    mListner.onFail(errorNum, errorInfo);
                                }
                                // Every path out of the refresh except a resend ends the task here
                                // or in the timeout branch below.
                                finish(TaskState.FAIL);
                            }

                            @Override
                            public void onTokenTimeOut(boolean time_out) {
                                if (mListner != null) {
                                    mListner.onTokenTimeOut(time_out);
                                }
                                finish(TaskState.FAIL);
                            }
                        }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
                        mApi_addVehicle.excute();
                    }
                });
    }

}
