/*
 * Requests a page of the user's friends with cmdId queryMyFriends, optionally narrowed by a flag,
 * and forwards the raw response text to the listener. excute moves the work onto the main thread.
 * postData assembles reqData from the stored credentials, pageNum and flag. The AjaxCallBack
 * reports to mListner before setting the task state with finish. On a token timeout the task is
 * marked FAIL and a token refresh is started with the stored refresh token.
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

public class Api_query_Myfriends extends PostTask {
    private final String pageNum;
    /**
     * Optional filter. Unlike pageNum it is not final, but only the constructor assigns it.
     */
    private String flag;
    public Api_query_Myfriends(NetworkTaskListner listener, String pageNum,String flag) {
        super(listener);
        this.pageNum = pageNum;
        this.flag=flag;
    }

    @Override
    public boolean prepare() {
        // No validation is done. A null pageNum is simply dropped by org.json when it is put into
        // reqData.
        return true;
    }

    @Override
    public void excute() {
        // The Handler tied to the main Looper queues postData, so the request is always built on
        // the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Exceptions from building or posting land here and only set FAIL, because
                    // none of the AjaxCallBack methods run.
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {

        final DDHttp http = new DDHttp();
        final DDUrl url = new DDUrl(getRootUrl());
        final AjaxParams param = new AjaxParams();

        param.put("cmdId", "queryMyFriends");

        JSONObject reqData = new JSONObject();
        // Credentials are read from AccountInfo when the request is built, with empty strings as
        // defaults.
        reqData.put("custId", AccountInfo
                .getInstance().getString("DangDai_CloudCol_userId", ""));
        reqData.put("shortToken", AccountInfo
                .getInstance().getString("DangDai_CloudCol_accessToken", ""));
        reqData.put("pageNum", pageNum);

        // flag is sent only when it has text. A null or "" flag leaves reqData without a flag key,
        // while "1" adds "flag":"1".
        if(flag != null && !flag.equals("")){
            reqData.put("flag",flag);
        }
        param.put("reqData", reqData.toString());

        AjaxCallBack<String> callback = new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                if (mListner != null) mListner.onSuccess(t);
                // The listener gets the unparsed response text first, and finish then records
                // SUCCESS.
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
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // finish(FAIL) comes before the refresh task is created and run.
                finish(TaskState.FAIL);
                NetworkTaskListner subListener = new NetworkTaskListner() {

                    @Override
                    public void onSuccess(Object result) {
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {
                    }
                };
                new Api_refresh_token(
                        subListener, AccountInfo.getInstance().getString(
                        "DangDai_CloudCol_userId", ""), AccountInfo.getInstance()
                        .getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        };
        http.postContentString(url.getUrl(), param, callback);
    }
}
