/*
 * Exchanges the stored long-lived login token for a new short token with the createNewShortToken
 * command, and is the refresh step the other request classes start when their token times out.
 * excute posts postData on the main looper, and postData sends custId and loginLongToken in a JSON
 * reqData string. On success the listener gets the raw reply first; then the task finishes and the
 * longToken and shortToken fields of the reply are written into AccountInfo. When the server
 * reports a token timeout for this request itself, the session is ended and the login screen is
 * opened.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.activitys.commons.LoginActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;
import com.sellelor.calendarsdk.UCCalendarClient;

import org.json.JSONException;
import org.json.JSONObject;

public class Api_refresh_token extends PostTask {

    /**
     * Sent as given; the calling request classes pass the user id stored in AccountInfo.
     */
    private String custId;
    /**
     * The refresh token to trade in; callers pass the value stored in AccountInfo.
     */
    private String loginLongToken;

    public Api_refresh_token(NetworkTaskListner lister, String custId,
                             String loginLongToken) {
        super(lister);
        this.custId = custId;
        this.loginLongToken = loginLongToken;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {
        // postData runs later on the UI thread through the main looper.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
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

        DDHttp h = new DDHttp();

        DDUrl url = new DDUrl(getRootUrl());

        AjaxParams params = new AjaxParams();
        params.put("cmdId", "createNewShortToken");

        JSONObject json = new JSONObject();
        json.put("custId", custId);
        json.put("loginLongToken", loginLongToken);

        params.put("reqData", json.toString());

        h.postContentString(url.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                if (mListner != null) {
                    // Runs before the tokens below are saved, so a listener that reads AccountInfo
                    // synchronously at this point still sees the old tokens; the listener in
                    // Api_query_user_info saves them itself before retrying.
                    mListner.onSuccess(content);
                }
                finish(TaskState.SUCCESS);

                try {
                    // A reply that is not valid JSON is only printed: nothing is stored, yet the
                    // listener has already been told of success. A missing key yields null from
                    // opt, and that null is passed to setString.
                    JSONObject mobject = new JSONObject(content);

                    final String longToken = (String) mobject.opt("longToken");
                    final String shortToken = (String) mobject.opt("shortToken");
                    AccountInfo.getInstance().setString("DangDai_CloudCol_accessToken", shortToken);
                    AccountInfo.getInstance().setString("DangDai_CloudCol_refreshToken", longToken);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // The refresh token itself is rejected, so no retry is possible and the listener
                // is not called. The steps run in this order: the calendar client logs out, open
                // activities are cleared, account data is logged out, and then the login screen is
                // started.
                finish(TaskState.FAIL);
                //  拉起登录页面

                //登出日程
                UCCalendarClient.logout();
                //清除当前缓存用户
                BaseActivity.clearAllActivities();
                AccountInfo.getInstance().logOut();
                // Started from the Application context, which Android only allows with
                // FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP closes any activities above an existing
                // LoginActivity in its task.
                BaseApplication.getInstance().startActivity(new Intent(BaseApplication.getInstance(), LoginActivity.class).putExtra("flag", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        });
    }

}
