/*
 * Sends the "usrLogin" command with the usrMp and authCode values, the result of Util.getMac() and
 * a fixed appPlatform value. excute queues postData on the main thread. The callback passes the
 * response text or the error to the listener before finishing the task. No stored token is sent,
 * and a token timeout only finishes the task as FAIL, with no refresh and no listener call.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import org.json.JSONObject;

/**
 * 功能描述：手机号验证码登录
 */
public class Api_login_by_phonenum extends PostTask {

    private String usrMp;
    private String authCode;

    public Api_login_by_phonenum(NetworkTaskListner l, String usrMp, String authCode) {
        super(l);
        this.usrMp = usrMp;
        this.authCode = authCode;
    }

    /**
     * Always true; usrMp and authCode are sent unchecked.
     */
    @Override
    public boolean prepare() {
        return true;
    }

    /**
     * 主题线程中执行网络请求
     */
    @Override
    public void excute() {
        // The request is built on the main thread after excute has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // An exception ends the task as FAIL, and the listener is not told.
                    finish(TaskState.FAIL);
                }
            }
        });

    }

    /**
     * 上传数据
     *
     * @throws Exception
     */
    private void postData() throws Exception {
        DDHttp httpClient = new DDHttp();
        DDUrl durl = new DDUrl(getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "usrLogin");

        JSONObject reqData = new JSONObject();
        // Unlike the other requests in this package, reqData carries no custId or shortToken, so
        // nothing is read from AccountInfo.
        reqData.put("usrMp", usrMp);
        reqData.put("authCode", authCode);
        reqData.put("macUrl", Util.getMac());
        reqData.put("appPlatform", "01");
        params.put("reqData", reqData.toString());
        httpClient.postContentString(durl.getUrl(), params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String content) {
                        if (mListner != null) {
                            mListner.onSuccess(content);
                        }
                        // The task is finished after the listener receives the response.
                        finish(TaskState.SUCCESS);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        if (mListner != null) {
                            try {
                                mListner.onFail(errorNo,strMsg);
                            } catch (Exception e) {
                                mListner.onFail(errorNo, strMsg);
                                e.printStackTrace();
                            }
                        }
                        finish(TaskState.FAIL);
                    }

                    @Override
                    public void onTokenTimeOut(boolean isTimeOut, int errNo, String strMsg) {
                        // No token refresh is attempted here, and the listener is not informed of
                        // the timeout.
                        finish(TaskState.FAIL);
                    }
                });
    }
}
