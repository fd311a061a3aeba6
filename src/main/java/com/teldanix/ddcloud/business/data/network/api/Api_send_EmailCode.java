/*
 * Asks the server to send a code to an email address. excute queues postData on the main looper,
 * which posts cmdId sendEmailCode with a JSON reqData of the stored access token, the stored
 * userId as custId and the given usrEmail. Success passes the response string to the listener, and
 * a failure passes the error code and message. No token refresh is made here: a token timeout only
 * finishes the task as FAIL.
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
 * 发送邮件验证码
 */
public class Api_send_EmailCode extends PostTask {

    /**
     * Sent unchanged with no format check; a null value drops the key from reqData.
     */
    private String usrEmail;

    public Api_send_EmailCode(NetworkTaskListner listner, String usrEmail) {
        super(listner);
        this.usrEmail = usrEmail;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {
        // postData runs later on the main looper, after excute has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // A thrown exception, for example from building the JSON, finishes the task as
                    // FAIL, but the listener is not told.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {
        DDHttp http = new DDHttp();

        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams param = new AjaxParams();

        param.put("cmdId", "sendEmailCode");
        //data里面的json字符串
        JSONObject data = new JSONObject();
        data.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        data.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        data.put("usrEmail", usrEmail);

        param.put("reqData", data.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                if (mListner != null)
                    mListner.onSuccess(t);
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
                // The listener gets neither onSuccess nor onFail here, so nothing reaches it for a
                // timed-out token.
                finish(TaskState.FAIL);
            }
        });
    }
}
