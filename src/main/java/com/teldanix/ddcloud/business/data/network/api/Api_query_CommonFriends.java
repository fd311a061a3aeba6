/*
 * Requests the common-friends list for a given scope using cmdId queryCommonFriends. excute queues
 * postData on the main looper. postData builds reqData as a JSON string holding the stored user
 * id, the access token and the scope, and posts it to the root URL. Results go to mListner before
 * finish sets the task state. A token timeout marks the task FAIL and starts a token refresh. Once
 * the refresh succeeds, excute sends the query again with credentials read anew.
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

public class Api_query_CommonFriends extends PostTask {

    /**
     * The scope string is passed through untouched as a JSON string value. A null scope omits the
     * key from reqData.
     */
    private final String scope;

    public Api_query_CommonFriends(NetworkTaskListner listner, String scope) {
        super(listner);
        this.scope = scope;
    }

    @Override
    public boolean prepare() {

        // There is no precondition, so the task is always ready to run.
        return true;

    }

    @Override
    public void excute() {
        // postData is queued on the main looper instead of running in the caller's stack.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {

                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // When the request cannot be built or posted, the task only logs the error and
                    // ends as FAIL. No listener callback is made.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {
        DDHttp http = new DDHttp();

        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams param = new AjaxParams();
        param.put("cmdId", "queryCommonFriends");

        JSONObject json = new JSONObject();
        // Because AccountInfo is read inside postData, every run, including a retry after a
        // refresh, sends the token stored at that moment.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        json.put("scope", scope);
        param.put("reqData", json.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                // The raw response is forwarded only when a listener exists, and finish(SUCCESS)
                // follows the listener call.
                if (mListner != null) {
                    mListner.onSuccess(t);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                if (mListner != null) {
                    // A throw from onFail leads to one more onFail call with the same code and
                    // message.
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
                // A token timeout fails this task immediately; the query is resent after a
                // successful refresh.
                finish(TaskState.FAIL);
                // A refresh failure is passed on to the listener's onFail.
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
