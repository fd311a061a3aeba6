/*
 * Requests one page of the client list, filtered by company, industry, province and client name,
 * and hands the raw response string to the task's listener. excute queues postData on the main
 * looper. postData builds a form with a fixed cmdId and a JSON-encoded reqData holding the stored
 * user id, the access token, the filters and the page number. The HTTP callback reports success or
 * failure to mListner and then calls finish. A token timeout marks the task FAIL, starts a
 * refresh-token request, and a successful refresh calls excute again on this same instance.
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
 * "cmdId": "queryClientPage",
 *
 * "reqData": {
 * "custId": "",
 * "shortToken": "",
 * "myComName": "全部",
 * "oneIndustry": "全部",
 * "provName": "全部",
 * "clientName": "",
 * "pageNum": "1"
 * }
 *
 */

public class Api_queryClientPage extends PostTask {

    /**
     * Not final because postData overwrites a "全部" value with an empty string in place, so a rerun
     * after a token refresh sends the already-emptied value.
     */
    private String myComName;
    private String oneIndustry;
    private String provName;
    private final String clientName;
    private final String pageNum;

    /**
     * myComName, oneIndustry and provName must be non-null: postData calls equals on them, and the
     * resulting exception ends the task as FAIL without any listener call.
     */
    public Api_queryClientPage(NetworkTaskListner listner, String myComName, String oneIndustry, String provName, String clientName, String pageNum) {
        super(listner);

        this.myComName = myComName;
        this.oneIndustry = oneIndustry;
        this.provName = provName;
        this.clientName = clientName;
        this.pageNum = pageNum;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {
        // The Handler is bound to the main looper, so excute returns at once and the request is
        // built later on the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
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
        DDHttp ddHttp = new DDHttp();
        DDUrl ddUrl = new DDUrl(getRootUrl());

        AjaxParams params = new AjaxParams();
        params.put("cmdId", "queryClientPage");

        JSONObject reqData = new JSONObject();
        // Id and token are read again on every run and default to empty strings when absent, so a
        // rerun after a refresh sends whatever token is stored at that moment.
        reqData.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        reqData.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));

        // "全部" (all) is sent as an empty filter
        if(myComName.equals("全部")) {
            myComName = "";
        }
        if(oneIndustry.equals("全部")) {
            oneIndustry = "";
        }
        if(provName.equals("全部")) {
            provName = "";
        }
        // For example, filters ("全部", "IT", "全部") go out as myComName "", oneIndustry "IT",
        // provName "".
        reqData.put("myComName", myComName);
        reqData.put("oneIndustry", oneIndustry);
        reqData.put("provName", provName);
        reqData.put("clientName", clientName);
        reqData.put("pageNum", pageNum);

        params.put("reqData", reqData.toString());

        ddHttp.postContentString(ddUrl.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                if (mListner != null) {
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
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // FAIL is recorded before the refresh starts, so a later successful rerun calls
                // finish a second time on this instance.
                finish(TaskState.FAIL);
                Api_refresh_token refreshTokenApi = new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object o) {
                        excute();
                    }

                    @Override
                    public void onFail(int failType, String extra) {
                        // The caller sees the refresh request's failType and extra, not the error
                        // of the original query.
                        if (mListner != null) {
                            mListner.onFail(failType, extra);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {
                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
                        AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
                refreshTokenApi.excute();
            }
        });
    }
}
