/*
 * Cancels a cooperation by posting cmdId cancelCoop with a reqData JSON string of the stored user
 * id, access token and the coopSeq given to the constructor. excute schedules postData on the main
 * looper, postData sends the request, and its callback tells the listener and then finishes the
 * task as SUCCESS or FAIL. A token timeout leads to one refresh and one resend. The tokenRetried
 * flag, kept across calls on the same instance, makes any later timeout end the task instead of
 * refreshing again.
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

public class Api_cancelCoop extends PostTask {

    /**
     * Names the cooperation to cancel and is sent unchanged as coopSeq.
     */
    private final String coopSeq;

    /**
     * Starts false and is set just before the first refresh; nothing in this class clears it.
     * Example: timeout, refresh, resend, then a second timeout finds true, calls onTokenTimeOut on
     * the listener and finishes as FAIL. So each instance refreshes at most once.
     */
    private boolean tokenRetried;

    public Api_cancelCoop(NetworkTaskListner listner, String coopSeq) {
        super(listner);
        this.coopSeq = coopSeq;
    }

    @Override
    public boolean prepare() {
        // No precondition is checked, so the task is always ready to run.
        return true;
    }

    @Override
    public void excute() {
        // postData runs later on the main thread. Exceptions it throws while building the JSON or
        // sending are printed and end the task as FAIL.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {
        DDHttp http = new DDHttp();
        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams param = new AjaxParams();
        param.put("cmdId", "cancelCoop");
        JSONObject object = new JSONObject();
        // Read from AccountInfo on every call, with an empty string as the fallback, so the resend
        // after a refresh uses the token stored at that moment.
        object.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""));
        object.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken",""));
        object.put("coopSeq", coopSeq);
        param.put("reqData", object.toString());
        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                if (mListner != null) {
                    mListner.onSuccess(t);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // If the listener's onFail throws, it is called a second time with the same values
                // and then the trace is printed.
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
            public void onTokenTimeOut(boolean canReTry, int errorNo, String mMessage) {
                // The cancel is sent again once after a token refresh; otherwise the listener is told
                // about the token timeout and the task ends as FAIL.
                if (tokenRetried) {
                    if (mListner != null) {
                        mListner.onTokenTimeOut(canReTry);
                    }
                    finish(TaskState.FAIL);
                    return;
                }
                // The flag is set before the refresh starts, so a timeout on the resent request
                // takes the branch above.
                tokenRetried = true;
                Api_refresh_token apiRefreshToken = new Api_refresh_token(new NetworkTaskListner() {
                    // After the refresh the cancel is sent again.
                    @Override
                    public void onSuccess(Object t) {
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, info);
                        }
                        finish(TaskState.FAIL);
                    }

                    @Override
                    public void onTokenTimeOut(boolean canReTry) {
                        if (mListner != null) {
                            mListner.onTokenTimeOut(canReTry);
                        }
                        finish(TaskState.FAIL);
                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""),
                        AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken",""));
                // The refresh uses the stored user id and refresh token. Its outcome decides
                // between a resend and a FAIL reported to the listener.
                apiRefreshToken.excute();
            }

        });

    }
}
