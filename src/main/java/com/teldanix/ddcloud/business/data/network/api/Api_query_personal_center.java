/*
 * Loads personal center data with cmdId personalCenterIHP for the signed-in account and a given
 * themeId, and passes the raw response string to the listener. excute queues postData on the main
 * looper. postData reads custId and shortToken from AccountInfo, adds themeId, and posts them as a
 * JSON reqData field through DDHttp. The callback reports to the listener before setting SUCCESS
 * or FAIL. A token timeout runs Api_refresh_token, and if the refresh succeeds excute is called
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
 * cmdId: personalCenterIHP
 * 个人中心
 */

public class Api_query_personal_center extends PostTask {

    /**
     * Sent as themeId; final, so the retry after a token refresh uses the same value.
     */
    private final String themeId;

    public Api_query_personal_center(NetworkTaskListner listener, String themeId) {
        super(listener);
        this.themeId = themeId;
    }

    @Override
    public boolean prepare() {
        // themeId is not checked; whatever the constructor received is sent.
        return true;
    }

    @Override
    public void excute() {
        // The request is built and sent on the main thread, and excute returns as soon as the
        // Runnable is queued.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // A failure thrown while the request is built or sent ends as FAIL, without an
                    // onFail call to the listener.
                    finish(TaskState.FAIL);
                }

            }
        });
    }

    private void postData() throws Exception {
        final DDHttp http = new DDHttp();
        final DDUrl url = new DDUrl(getRootUrl());
        final AjaxParams param = new AjaxParams();

        param.put("cmdId", "personalCenterIHP");// 对应接口名称
        JSONObject json = new JSONObject();

        // Read on each send, so the resend after a refresh uses the access token AccountInfo holds
        // at that point.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken",""));
        json.put("themeId", themeId);//主题ID

        // All three fields travel as one JSON string in reqData, beside cmdId in the form
        // parameters.
        param.put("reqData", json.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        // The unparsed response reaches the listener first, then the state
                        // changes. A null mListner only skips the notice.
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
                        // FAIL is set and a refresh starts; on success the personal center query
                        // is sent again, and a failed refresh reaches the listener's onFail.
                        finish(TaskState.FAIL);
                        new Api_refresh_token(new NetworkTaskListner() {

                            @Override
                            public void onTokenTimeOut(boolean isRefrash) {
                            }

                            @Override
                            public void onSuccess(Object obj) {
                                // Runs the task again from excute, which queues a fresh postData.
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
