/*
 * Fetches one theme's detail with the queryThemeDetail command and hands the raw reply text to the
 * NetworkTaskListner. excute schedules postData on the main looper. postData combines the caller's
 * custId and themeId with the short token stored in AccountInfo into a JSON reqData string.
 * Success and failure each call the listener and then finish. A token timeout finishes the task as
 * FAIL, refreshes the token through Api_refresh_token, and on success runs excute again on this
 * object.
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

public class Api_query_theme_detail extends PostTask {
    /**
     * Supplied by the caller rather than read from AccountInfo; the short token still comes from
     * AccountInfo whatever this value is.
     */
    private String custId;
    private String themeId;

    public Api_query_theme_detail(NetworkTaskListner lister, String custId, String themeId) {
        super(lister);
        this.custId = custId;
        this.themeId = themeId;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {
        // The main-looper Handler makes postData run as a later message on the UI thread.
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
        params.put("cmdId", "queryThemeDetail");

        JSONObject json = new JSONObject();

        json.put("custId",custId);
        json.put("themeId",themeId);
        // Read at send time, so a retry after a refresh picks up whatever token AccountInfo holds
        // then.
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));

        params.put("reqData", json.toString());

        h.postContentString(url.getUrl(), params, new AjaxCallBack<String>() {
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
                    } catch (Exception e) {
                        mListner.onFail(errorNo, strMsg);
                        e.printStackTrace();

                    }

                }
                // finish comes after the listener call, so a present listener sees the error
                // before the task is marked done.
                finish(TaskState.FAIL);

            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                //token 失效 尝试刷新
                finish(TaskState.FAIL);
                // The task is already finished as FAIL when the refresh starts. A successful
                // refresh reruns excute on this same object, so finish can be called a second time
                // with the retry's outcome.
                new Api_refresh_token(new NetworkTaskListner() {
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

                    // Left empty, so if the refresh token has also expired the listener hears
                    // nothing; Api_refresh_token handles that case by logging out and opening the
                    // login screen.
                    @Override
                    public void onTokenTimeOut(boolean outOfServiceTime) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken","")).excute();
            }
        });
    }

}
