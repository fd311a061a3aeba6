/*
 * Requests one page of the signed-in account's call list with cmdId queryMyTele, optionally
 * restricted by a queryType code. excute queues postData on the main looper. postData builds a
 * JSON reqData from AccountInfo's user id and access token, the type and pageNum, and posts it
 * through DDHttp. The raw response or error goes to the listener before the state becomes SUCCESS
 * or FAIL. On a token timeout Api_refresh_token runs, and if the refresh succeeds excute is called
 * again for the same page.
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
 * 获取我的通话列表
 * <p>
 * cmdId: queryMyTele
 * reqData: custId, shortToken, queryType, pageNum
 */

public class Api_query_phone_conversation extends PostTask {
    /**
     * Codes a caller passes as queryType. Any other non-empty string is sent as given, and an
     * empty string drops the key from reqData.
     */
    public static final String PHONE_CONVERSATION_TYPE_未结束 = "U";
    public static final String PHONE_CONVERSATION_TYPE_已结束 = "F";
    private String queryType;// 查询类型 - U、F
    /**
     * Kept as a String, so JSONObject writes it quoted: pageNum "2" appears in reqData as
     * "pageNum":"2", not as a number.
     */
    private String pageNum;

    public Api_query_phone_conversation(NetworkTaskListner listener, String queryType, String pageNum) {
        super(listener);
        this.queryType = queryType;
        this.pageNum = pageNum;
    }

    @Override
    public boolean prepare() {
        // Nothing is validated here. The queryType check in postData is the only branch on input.
        return true;
    }

    @Override
    public void excute() {
        // excute only queues the work. postData runs later on the main thread, and its exceptions
        // are caught there.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    // This path gives the listener no onFail call; only the state becomes FAIL.
                    finish(TaskState.FAIL);
                }

            }
        });
    }

    private void postData() throws Exception {
        final DDHttp http = new DDHttp();
        final DDUrl url = new DDUrl(getRootUrl());
        final AjaxParams param = new AjaxParams();

        param.put("cmdId", "queryMyTele");// 对应接口名称
        JSONObject json = new JSONObject();

        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));// 用户信息编号
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));// shortToken
        // Empty means no queryType key at all: queryType "" sends only custId, shortToken and
        // pageNum. A null queryType throws here, and the catch in excute's Runnable then ends the
        // task as FAIL.
        if (!queryType.equals("")) {
            json.put("queryType", queryType);// 查询类型 - U:未结束 - F:已结束
        }
        json.put("pageNum", pageNum);

        param.put("reqData", json.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String responseInfo) {
                        // The listener gets the response string first. A null mListner only skips
                        // that step.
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
                        // FAIL is set and a refresh runs; on success this page is requested again,
                        // and a failed refresh reaches the listener's onFail.
                        finish(TaskState.FAIL);
                        new Api_refresh_token(new NetworkTaskListner() {

                            @Override
                            public void onTokenTimeOut(boolean isRefrash) {
                            }

                            @Override
                            public void onSuccess(Object obj) {
                                // Re-enters excute, so the same queryType and pageNum are
                                // requested again with the token AccountInfo now holds.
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
