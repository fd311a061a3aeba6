/*
 * Sends a friend request by posting cmdId applyForAddFriend with a reqData JSON string holding the
 * stored user id and access token plus the friend id and message given to the constructor. excute
 * moves the work onto the main looper, postData builds and sends the request, and the HTTP
 * callback reports to the listener and then calls finish with SUCCESS or FAIL. On a token timeout
 * a refresh task runs, and if it succeeds excute is called again, so the whole request is rebuilt
 * from freshly read account values.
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
 * 申请添加好友
 */
public class Api_apply_ForAddFriend extends PostTask {

    /**
     * Goes into reqData with no check; with org.json, putting a null value removes the key, so a
     * null id means the request has no friendCustId field.
     */
    private final String friendCustId;
    private final String applyContent;

    public Api_apply_ForAddFriend(NetworkTaskListner listner, String friendCustId, String applyContent) {
        super(listner);
        this.friendCustId = friendCustId;
        this.applyContent = applyContent;

    }

    @Override
    public boolean prepare() {
        // No precondition is checked, so the task is always ready to run.
        return true;
    }

    @Override
    public void excute() {
        // Posting to the main looper means postData runs later on the main thread, after excute
        // has returned. Any exception it throws while building or sending is printed and ends the
        // task as FAIL.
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
        param.put("cmdId", "applyForAddFriend");
        JSONObject object = new JSONObject();
        // Both account values fall back to an empty string when nothing is stored. They are read
        // on every postData call, so a resend after a refresh uses whatever is stored at that
        // moment.
        object.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""));
        object.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken",""));
        object.put("friendCustId", friendCustId);
        object.put("applyContent", applyContent);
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
                // If the listener throws from onFail, it is called once more with the same code
                // and message before the trace is printed.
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
                // The token is refreshed first; the task is finished once the outcome is known.
                Api_refresh_token apiRefreshToken = new Api_refresh_token(new
                        NetworkTaskListner() {
                    // After a successful refresh the friend request is sent again.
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
                // The refresh task gets the user id and refresh token that are stored at the time
                // of the timeout.
                apiRefreshToken.excute();
            }

        });

    }
}
