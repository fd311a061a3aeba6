/*
 * Sends the querySchemeCoop command for one cooperation sequence and one scheme sequence, and
 * hands the raw response to a listener. excute posts postData to the main looper. postData puts
 * the stored user id and access token plus both sequence values into a JSON string under reqData,
 * next to cmdId, and posts it to the root URL. Success and failure are reported to mListner first,
 * then the task state is set through finish. A token timeout fails the task, refreshes the token
 * and, if that works, runs excute again with credentials read afresh.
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
 * 查询合作方案
 */
public class Api_querySchemeCoop extends PostTask {
    /**
     * Both sequence values are sent exactly as given, as JSON strings. A null for either drops
     * that key from reqData, since JSONObject.put with a null value removes the mapping.
     */
    private final String coopSeq;
    private final String schemeSeq;

    public Api_querySchemeCoop(NetworkTaskListner listner, String coopSeq, String schemeSeq) {
        super(listner);
        this.coopSeq = coopSeq;
        this.schemeSeq = schemeSeq;
    }

    @Override
    public boolean prepare() {

        // There is no precondition to check, so this always returns true.
        return true;

    }

    @Override
    public void excute() {
        // The request work is queued on the main thread's looper rather than run inline in the
        // caller.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {

                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // A JSONException or any other exception from postData ends the task as FAIL
                    // without any listener callback.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {
        DDHttp http = new DDHttp();

        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams param = new AjaxParams();
        param.put("cmdId", "querySchemeCoop");

        JSONObject json = new JSONObject();
        // custId and shortToken come from AccountInfo each time postData runs, so a resend after a
        // token refresh carries the current stored token, not the one used first.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        json.put("coopSeq", coopSeq);
        json.put("schemeSeq", schemeSeq);
        param.put("reqData", json.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // mListner may be null. When it is set, it receives the unparsed response string
                // before the task is marked SUCCESS.
                if (mListner != null) {
                    mListner.onSuccess(t);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (mListner != null) {
                    // If the listener's onFail throws, it is called once more with the same
                    // errorNo and strMsg, and then the stack trace is printed.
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
            public void onTokenTimeOut(boolean toSdFile, int errorNo, String strMsg) {
                // The timeout ends this task as FAIL first; the token refresh below resends
                // this query when it succeeds.
                finish(TaskState.FAIL);
                // A refresh failure is passed on to the listener's onFail; only the refresh's
                // own timeout callback is empty.
                new Api_refresh_token(new NetworkTaskListner() {

                    @Override
                    public void onTokenTimeOut(boolean toSdFile) {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, info);
                        }
                    }

                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
                        AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });

    }
}
