/*
 * Sends the server's "joinCycle" command with a circle id and an application text. excute queues
 * postData on the main thread. postData builds a JSON object from the stored user id and access
 * token plus those two fields and posts it as form data. The listener receives the response or the
 * error before the task is finished. On a token timeout the task is finished as failed, the token
 * is refreshed, and a successful refresh runs excute again with the same fields.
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
 * 功能描述：申请加入圈子
 */
public class Api_join_circle extends PostTask {

    private String circleId;
    /**
     * applyContent is sent as given. A null value leaves the key out of reqData, because
     * JSONObject.put removes null mappings.
     */
    private String applyContent;

    public Api_join_circle(NetworkTaskListner l, String circleId,String applyContent) {
        super(l);
        this.circleId = circleId;
        this.applyContent = applyContent;
    }

    /**
     * Returns true for any input.
     */
    @Override
    public boolean prepare() {
        return true;
    }

    /**
     * 主题线程中执行网络请求
     */
    @Override
    public void excute() {
        // postData runs on the main thread as a queued message, after excute has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // The listener hears nothing on this path; only the task state changes.
                    finish(TaskState.FAIL);
                }
            }
        });

    }

    /**
     * 上传数据
     *
     * @throws Exception
     */
    private void postData() throws Exception {
        DDHttp httpClient = new DDHttp();
        DDUrl durl = new DDUrl(getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "joinCycle");

        JSONObject reqData = new JSONObject();
        // Credentials are read from AccountInfo each time postData runs, with "" passed as the
        // default. A resend after a refresh therefore picks up the values stored at that moment.
        reqData.put("custId", AccountInfo.getInstance().getString(
                "DangDai_CloudCol_userId", ""));
        reqData.put("circleId", circleId);
        reqData.put("applyContent", applyContent);
        reqData.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", reqData.toString());
        httpClient.postContentString(durl.getUrl(), params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String content) {
                        if (mListner != null) {
                            mListner.onSuccess(content);
                        }
                        // finish follows the listener call, so the task ends only after the result
                        // is delivered.
                        finish(TaskState.SUCCESS);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        if (mListner != null) {
                            try {
                                mListner.onFail(errorNo,strMsg);
                            } catch (Exception e) {
                                mListner.onFail(errorNo,strMsg);
                                e.printStackTrace();
                            }
                        }
                        finish(TaskState.FAIL);
                    }

                    @Override
                    public void onTokenTimeOut(boolean isTimeOut, int errNo, String strMsg) {
                        // The task is finished as FAIL first. A successful refresh then runs
                        // excute again, which can finish the task a second time.
                        finish(TaskState.FAIL);
                        Api_refresh_token api = new Api_refresh_token(new NetworkTaskListner() {
                            @Override
                            public void onSuccess(Object json) {
                                // 刷新令牌成功后重新请求
                                Api_join_circle.this.excute();
                            }

                            @Override
                            public void onFail(int errorNo, String strMsg) {
                                // A failed refresh reaches the listener as onFail, and no further
                                // finish call is made.
                                if (mListner != null) {
                                    mListner.onFail(errorNo, strMsg);
                                }
                            }

                            // Token timeouts from the refresh request are dropped here.
                            @Override
                            public void onTokenTimeOut(boolean isTimeOut) {
                            }
                        },
                                AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
                                AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
                        api.excute();
                    }
                });
    }
}
