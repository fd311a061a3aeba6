/*
 * Lists or searches the documents of a circle theme and gives the server reply, unparsed, to the
 * listener. The constructor stores circle, theme, query type and terms. excute runs postData on
 * the main looper, which sends cmdId queryDocument with those four values, the stored user id and
 * the stored access token as the reqData JSON. The callback finishes the task; on token timeout
 * Api_refresh_token runs, and a successful refresh calls excute again.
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

public class Api_query_circle_file extends PostTask {

    /**
     * The two queryType values named in the constructor doc; nothing enforces them, and any other
     * string is sent as given.
     */
    public final static String QUERY_TYPE_查询列表 = "A";
    public final static String QUERY_TYPE_搜索 = "Q";

    private String circleId;
    private String themeId;
    private String queryType;
    /**
     * A null value makes JSONObject.put omit the queryTerms key from reqData.
     */
    private String queryTerms;

    /**
     * 查询圈子文档
     *
     * @param circleId   圈子id
     * @param themeId    主题id
     * @param queryType  查询类型(A-查询列表 Q-搜索)
     * @param queryTerms 查询条件
     */
    public Api_query_circle_file(NetworkTaskListner listner, String circleId, String themeId, String queryType, String queryTerms) {
        super(listner);
        this.circleId = circleId;
        this.themeId = themeId;
        this.queryType = queryType;
        this.queryTerms = queryTerms;
    }

    @Override
    public boolean prepare() {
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
                    finish(TaskState.FAIL);
                }

            }
        });
    }

    private void postData() throws Exception {
        DDHttp ddhttp = new DDHttp();
        DDUrl ddUrl = new DDUrl(this.getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "queryDocument");
        JSONObject json = new JSONObject();
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("circleId", circleId);
        json.put("themeId", themeId);
        // For a search, queryType "Q" goes out together with the search text in queryTerms, e.g.
        // "queryType":"Q".
        json.put("queryType", queryType);
        json.put("queryTerms", queryTerms);
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", json.toString());
        ddhttp.postContentString(ddUrl.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                if (mListner != null) {
                    // The raw string is passed to the listener; decoding it is left to the caller.
                    mListner.onSuccess(o);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (mListner != null) {
                    try {
                        // A throwing listener is called once more with the same code and message,
                        // and the stack trace is printed.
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
                // Ends this run as FAIL before the refresh begins.
                finish(TaskState.FAIL);
                new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        // After the refresh succeeds, the same circle, theme, type and terms are
                        // sent again, with the token reread from AccountInfo.
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String strMsg) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, strMsg);
                        }
                    }

                    // Empty, so a token timeout inside the refresh produces no callback here.
                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });
    }


}
