/*
 * Loads the member list of a circle, either as a plain listing or as a search, and hands the reply
 * string to the listener. excute posts postData to the main looper. postData sends cmdId
 * queryCircleMember with a reqData JSON containing the stored user id, circleId, queryType,
 * queryTerms and the stored access token. The callback finishes the task; on token timeout
 * Api_refresh_token runs, and its success leads to another excute on this instance.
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

public class Api_query_circle_member extends PostTask {

    /**
     * The two values the constructor doc gives for queryType; they are only offered to callers and
     * not checked before sending.
     */
    public final static String QUERY_CIRCLE_MEMBER_QUERY_TYPE_页面查询 = "A";
    public final static String QUERY_CIRCLE_MEMBER_QUERY_TYPE_搜索 = "Q";

    private String circleId;
    private String queryType;
    /**
     * A null value leaves the queryTerms key out of reqData, because JSONObject.put removes a key
     * set to null.
     */
    private String queryTerms;

    /**
     * 查询圈子成员列表
     *
     * @param circleId   圈子id
     * @param queryType  查询类型(A-页面查询 Q-搜索)
     * @param queryTerms 查询条件
     */
    public Api_query_circle_member(NetworkTaskListner listner, String circleId, String queryType, String queryTerms) {
        super(listner);
        this.circleId = circleId;
        this.queryType = queryType;
        this.queryTerms = queryTerms;
    }

    @Override
    public boolean prepare() {
        // No validation step; every call to excute goes straight to postData.
        return true;
    }

    @Override
    public void excute() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // Any exception from postData, such as a JSONException, ends here as FAIL with
                    // no listener call.
                    finish(TaskState.FAIL);
                }

            }
        });
    }

    private void postData() throws Exception {
        DDHttp ddhttp = new DDHttp();
        DDUrl ddUrl = new DDUrl(this.getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "queryCircleMember");

        JSONObject json = new JSONObject();
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("circleId", circleId);
        // E.g. with QUERY_CIRCLE_MEMBER_QUERY_TYPE_搜索 the body holds "queryType":"Q" next to the
        // search terms.
        json.put("queryType", queryType);
        json.put("queryTerms", queryTerms);
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", json.toString());
        ddhttp.postContentString(ddUrl.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                if (mListner != null) {
                    // The body goes out unparsed; the listener owns decoding it.
                    mListner.onSuccess(o);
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
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isTimeOut, int errorNo, String strMsg) {
                // finish(FAIL) is called before the refresh, and a later successful retry calls
                // finish(SUCCESS) on the same task.
                finish(TaskState.FAIL);
                new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String strMsg) {
                        // Only the refresh error reaches the listener; the timeout's own code and
                        // message are dropped.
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
