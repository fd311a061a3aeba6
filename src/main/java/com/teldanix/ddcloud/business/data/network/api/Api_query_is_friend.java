/*
 * Asks the server, under cmdId queryIsFriends, about the signed-in account and one other customer
 * id, and hands the raw response string to the listener given to the constructor. excute queues a
 * Runnable on the main looper, where postData reads the stored user id and access token from
 * AccountInfo, adds friendCustId, and posts them as a JSON reqData field through DDHttp. On a
 * token timeout Api_refresh_token runs with the stored refresh token, and if the refresh succeeds
 * excute is called again so the request is rebuilt from the start.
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
 *  reqData: custId, friendCustId, shortToken
 */

public class Api_query_is_friend extends PostTask {

    /**
     * Kept for the object's lifetime, so the resend after a refresh carries the same id as the
     * first request.
     */
    private String friendCustId;

    public Api_query_is_friend(NetworkTaskListner listener, String friendCustId) {
        super(listener);
        this.friendCustId = friendCustId;
    }

    @Override
    public boolean prepare() {
        // Nothing is checked beforehand, so a null or empty friendCustId is not stopped here.
        return true;
    }

    @Override
    public void excute() {
        // Posting to the main looper means excute returns before the request is built. An
        // exception from postData is caught inside the Runnable and does not reach the caller.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // This path sets FAIL without calling mListner, so the listener gets no onFail
                    // for an error thrown while the request is built or sent.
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

        // The account values are read on every postData call, not in the constructor. A resend
        // after a refresh therefore uses whatever access token AccountInfo holds by then.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("friendCustId", friendCustId);
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));

        param.put("reqData", json.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        // The listener hears of the result before the state turns SUCCESS. With a
                        // null listener, only the state is set.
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
                        // The task is marked FAIL before the refresh starts, so the listener is
                        // not told of the timeout itself; a failed refresh reaches its onFail.
                        finish(TaskState.FAIL);
                        new Api_refresh_token(new NetworkTaskListner() {

                            @Override
                            public void onTokenTimeOut(boolean isRefrash) {
                            }

                            @Override
                            public void onSuccess(Object obj) {

                                // Re-enters this task's own excute, so the resend goes through the
                                // main looper again and runs a fresh postData.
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
