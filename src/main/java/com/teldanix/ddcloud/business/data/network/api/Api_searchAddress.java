/*
 * Runs a paged address search under cmdId searchAddress. excute hands postData to the main Looper,
 * and postData sends the page number and query terms with the account's user id and access token.
 * On success, mListner gets the raw response, a MessageManagerCircleTopEvent is posted on
 * EventBus, and the task finishes as SUCCESS. Failures go to mListner before FAIL. A token timeout
 * refreshes the token and runs the same search again.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageManagerCircleTopEvent;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class Api_searchAddress extends PostTask {


    /**
     * pageNum and queryTerms are final and sent as strings exactly as given, so a resend after a
     * token refresh reuses the same page and terms.
     */
    private final String pageNum;

    public Api_searchAddress(NetworkTaskListner listner, String pageNum, String queryTerms) {
        super(listner);
        this.pageNum = pageNum;
        this.queryTerms = queryTerms;
    }

    private final String queryTerms;

    @Override
    public boolean prepare() {
        //先执行检查再决定是否往下有请求
        return true;
    }

    @Override
    public void excute() {
        // The request is built and sent on the main thread. If building throws, only finish(FAIL)
        // runs, and mListner is not called.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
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

    private void postData() throws Exception{
        DDHttp dd = new DDHttp();
        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "searchAddress");
        JSONObject obj = new JSONObject();
        obj.put("pageNum", pageNum);
        obj.put("queryTerms", queryTerms);
        // custId and shortToken are read from AccountInfo at send time, not at construction, so
        // each run reads them again.
        obj.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        obj.put("shortToken",AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken",""));
        params.put("reqData", obj.toString());
        dd.postContentString(url.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                if(mListner!=null)
                    mListner.onSuccess(data);
                // Every successful search posts this event after mListner has been notified and
                // before the task is finished.
                EventBus.getDefault().post(new MessageManagerCircleTopEvent(""));
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if(mListner!=null){
                    try {
                        mListner.onFail(errorNo, strMsg);
                    } catch (Exception e) {
                        mListner.onFail(errorNo, strMsg);
                        e.printStackTrace();
                    }
                }
                // After a failed post the task ends as FAIL with no retry; only a token timeout
                // leads to a resend.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // The task is marked FAIL before the token refresh; a successful refresh reruns
                // the search with the same page and terms, and a failed refresh reaches the
                // listener's onFail.
                finish(TaskState.FAIL);
                new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object resultObj) {
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String strMsg) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, strMsg);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {
                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });

    }
}
