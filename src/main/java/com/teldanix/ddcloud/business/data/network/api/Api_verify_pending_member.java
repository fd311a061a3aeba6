/*
 * Sends a verifyPendingMember command carrying a circle id, an applicant customer id and a verify
 * method, then reports the server reply to the listener. The three values are kept from the
 * constructor and read only in postData, which excute schedules on the main looper. postData adds
 * the account id and access token from AccountInfo, wraps everything as the reqData JSON string
 * and posts it. The callback ends the task through PostTask.finish. A token timeout ends it as
 * FAIL, and if Api_refresh_token succeeds, excute runs again.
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

public class Api_verify_pending_member extends PostTask {

    // 参数
    private String circleId;
    private String applyCustId;
    private String verifyMethod;

    /**
     * Single-letter codes exposed to callers. verifyMethod is sent exactly as passed, with no
     * check against these values, so any other string reaches the server unchanged.
     */
    public static final String CHECK_TYPE_通过 = "S";
    public static final String CHECK_TYPE_拒绝 = "F";

    public Api_verify_pending_member(NetworkTaskListner listener,String circleId,
                                    String applyCustId, String verifyMethod) {

        super(listener);

        this.circleId = circleId;
        this.applyCustId = applyCustId;
        this.verifyMethod = verifyMethod;
    }

    @Override
    public boolean prepare() {

        return true;

    }

    @Override
    public void excute() {

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {
                try {

                    postData();
                } catch (Exception e) {

                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Any exception from postData lands here and only sets the state to FAIL; the
                    // listener gets no callback.
                    finish(TaskState.FAIL);
                }
            }
        });

    }

    private void postData() throws Exception {

        DDHttp http = new DDHttp();
        DDUrl ddu = new DDUrl(this.getRootUrl());
        AjaxParams params = new AjaxParams();

        params.put("cmdId", "verifyPendingMember");

        JSONObject o = new JSONObject();

        o.put("custId", AccountInfo.getInstance().getString(
                "DangDai_CloudCol_userId", ""));

        o.put("circleId",circleId);
        o.put("applyCustId", applyCustId);
        o.put("verifyMethod", verifyMethod);

        // Because the token is read inside postData, a run repeated after a refresh picks up
        // whatever token AccountInfo holds at that time.
        o.put("shortToken", AccountInfo.getInstance().getString(
                "DangDai_CloudCol_accessToken", ""));

        params.put("reqData", o.toString());

        http.postContentString(ddu.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {

                if (mListner != null) {
                    mListner.onSuccess(content);
                }
                finish(TaskState.SUCCESS);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                if (mListner != null) {

                    try {
                        mListner.onFail(errorNo, strMsg);
                    } catch (Exception ex) {
                        mListner.onFail(errorNo, strMsg);
                        ex.printStackTrace();
                    }
                }
                // The listener is told before finish, so code in onFail that reads getState sees
                // the state from before this failure.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo,
                                       String strMsg) {

                finish(TaskState.FAIL);

                new Api_refresh_token(new NetworkTaskListner() {

                    @Override
                    public void onTokenTimeOut(boolean istime) {

                    }

                    @Override
                    public void onSuccess(Object o) {

                        excute();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A refresh failure reaches the listener with the refresh task's code and
                        // message, not those of the original request.
                        if (mListner != null) {
                            mListner.onFail(code, msg);
                        }
                    }
                }, AccountInfo.getInstance().getString(
                        "DangDai_CloudCol_userId", ""),
                        AccountInfo.getInstance().getString(
                                "DangDai_CloudCol_refreshToken",
                                "")).excute();
            }

        });

    }

}
