/*
 * Checks friendship by mp rather than by customer id: it posts cmdId queryIsFriends with custId,
 * friendUsrMp and shortToken in a JSON reqData field, and passes the raw response string to the
 * listener. excute defers the work to the main looper, and postData builds the request from
 * AccountInfo and the mp value. The callback reports to the listener before it sets SUCCESS or
 * FAIL. A token timeout starts Api_refresh_token, and if the refresh succeeds excute is called
 * again.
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
 *  cmdId: queryIsFriends
 *  reqData: custId, friendUsrMp, shortToken
 */

public class Api_query_is_friend_by_mp extends PostTask {

    /**
     * Sent under the key friendUsrMp. This is the only request field that differs from
     * Api_query_is_friend, which sends friendCustId under the same cmdId.
     */
    private String mp;

    public Api_query_is_friend_by_mp(NetworkTaskListner listener, String mp) {
        super(listener);
        this.mp = mp;
    }

    @Override
    public boolean prepare() {
        // There is no check on mp, so whatever the constructor received goes into the request.
        return true;
    }

    @Override
    public void excute() {
        // The Runnable runs on the main thread and excute only queues it, so the caller sees
        // neither the request nor any exception from postData.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Only the task state records this failure. mListner is not called here,
                    // unlike the network failure path below.
                    finish(TaskState.FAIL);
                }

            }
        });
    }

    private void postData() throws Exception {
        final DDHttp http = new DDHttp();
        final DDUrl url = new DDUrl(getRootUrl());
        final AjaxParams param = new AjaxParams();
        param.put("cmdId", "queryIsFriends");

        JSONObject json = new JSONObject();

        // custId and shortToken are read from AccountInfo at send time, so the resend after a
        // refresh picks up the token stored by then.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("friendUsrMp", mp);
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));

        param.put("reqData", json.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        // The listener is notified first, then the state becomes SUCCESS. A null
                        // mListner just skips the notice.
                        if (null != mListner) {
                            mListner.onSuccess(responseInfo);
                        }
                        finish(TaskState.SUCCESS);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        if (null != mListner) {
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
                    public void onTokenTimeOut(boolean isRefrash, int errorNo, String strMsg) {
                        // FAIL is set before the refresh, and the listener hears nothing of the
                        // timeout itself; only a failed refresh reaches its onFail.
                        finish(TaskState.FAIL);
                        new Api_refresh_token(new NetworkTaskListner() {

                            @Override
                            public void onTokenTimeOut(boolean isRefrash) {
                            }

                            @Override
                            public void onSuccess(Object obj) {

                                // Runs the whole task again from excute, which rebuilds reqData
                                // instead of reusing the earlier request.
                                excute();
                            }

                            @Override
                            public void onFail(int errorNo, String strMsg) {
                                if (mListner != null) {
                                    mListner.onFail(errorNo, strMsg);
                                }
                            }
                        }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
                    }
                }
        );
    }
}
