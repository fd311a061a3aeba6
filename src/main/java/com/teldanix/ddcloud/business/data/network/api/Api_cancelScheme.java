/*
 * Cancels a scheme by posting cmdId cancelScheme with a reqData JSON string of the stored user id,
 * access token and the schemeSeq given to the constructor. excute posts postData to the main
 * looper. postData sends the request, and its callback reports to the listener before calling
 * finish with SUCCESS or FAIL. On a token timeout a refresh task runs; its success calls excute
 * again, which rebuilds reqData from the values stored at that point. There is no counter here, so
 * each new timeout on a resend starts another refresh.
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

public class Api_cancelScheme extends PostTask {

    /**
     * Names the scheme to cancel and is sent unchanged as schemeSeq.
     */
    private final String schemeSeq;

    public Api_cancelScheme(NetworkTaskListner listner, String schemeSeq) {
        super(listner);
        this.schemeSeq = schemeSeq;
    }

    @Override
    public boolean prepare() {
        // No precondition is checked, so the task is always ready to run.
        return true;
    }

    @Override
    public void excute() {
        // Posting to the main looper delays postData until after excute returns. An exception
        // thrown while building or sending is printed and ends the task as FAIL.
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
        param.put("cmdId", "cancelScheme");
        JSONObject object = new JSONObject();
        object.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""));
        // Both account values are read on each call and default to an empty string, so a resend
        // after a refresh picks up whatever access token is stored then.
        object.put("shortToken",  AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken",""));
        object.put("schemeSeq", schemeSeq);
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
                // If the listener throws from onFail, it is called again with the same code and
                // message before the trace is printed.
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
                // The token is refreshed first; the task finishes once the refresh or the resent
                // cancel completes.
                Api_refresh_token apiRefreshToken = new Api_refresh_token(new NetworkTaskListner() {
                    // A successful refresh resends the cancel; otherwise the listener is told.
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
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId","") ,  AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken",""));
                // The refresh gets the user id and refresh token that are stored at the time of
                // the timeout.
                apiRefreshToken.excute();
            }

        });

    }

}
