/*
 * Requests the client item data for the signed-in user. excute posts postData to the main looper,
 * and postData sends cmdId "queryClientItem" with a reqData JSON string holding only the stored
 * user id and access token. The HTTP callback passes the raw response, or the error number and
 * message, to the listener and then finishes the task. A token timeout finishes the task as FAIL
 * and starts a token refresh, and a successful refresh reissues the query through excute.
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

public class Api_queryClientItem extends PostTask{

    /**
     * Takes only a listener, because the request carries nothing beyond the stored credentials.
     */
    public Api_queryClientItem(NetworkTaskListner l) {
        super(l);
    }

    @Override
    public boolean prepare() {
        // Always returns true, since there are no arguments to check.
        return true;
    }

    @Override
    public void excute() {
        // postData runs on the main thread through a main-looper Handler; any exception it throws
        // is printed and finishes the task as FAIL without notifying the listener.
        Handler handler=new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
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
        DDHttp http=new DDHttp();
        String strUrl=getRootUrl();
        DDUrl url=new DDUrl(strUrl);
        AjaxParams param=new AjaxParams();
        param.put("cmdId", "queryClientItem");
        JSONObject json = new JSONObject();
        // Both values come from AccountInfo on each run with "" as the default, so a retry after a
        // refresh sends whatever is stored then.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        // The JSON, shaped like {"custId":"42","shortToken":"t"}, travels as text in reqData
        // beside cmdId.
        param.put("reqData", json.toString());
        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String content) {
                // A null listener is skipped; otherwise it gets the raw response before the task
                // is finished as SUCCESS.
                if(mListner!=null) {
                    mListner.onSuccess(content);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if(mListner!=null) {
                    try {
                        mListner.onFail(errorNo,strMsg);
                    }catch (Exception e) {
                        mListner.onFail(errorNo, strMsg);
                        e.printStackTrace();
                    }
                }
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean is_token_timout, int errorNo,String strMsg) {
                // On a token timeout the task fails; a refresh failure then reaches the
                // listener's onFail, and a successful refresh reissues this query.
                finish(TaskState.FAIL);
                // Started straight away with the stored user id and refresh token; a timeout
                // reported by the refresh task itself is ignored.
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

                    @Override
                    public void onTokenTimeOut(boolean is_token_timout) {
                    }
                },AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
                        AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });
    }
}
