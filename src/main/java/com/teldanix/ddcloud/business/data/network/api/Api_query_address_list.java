/*
 * Fetches the address list for one department and hands the server's reply string to the listener.
 * excute posts postData to the main looper; postData sends cmdId queryAdressList with a reqData
 * JSON holding the stored user id, the given deptId and the stored access token. Success and
 * failure end the task through finish, and a token timeout triggers Api_refresh_token followed by
 * a fresh excute on this object.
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

public class Api_query_address_list extends PostTask {
    /**
     * Sent as given; if null, JSONObject.put drops the deptId key from reqData.
     */
    private String deptId;

    /**
     * 查询通讯录列表
     *
     * @param deptId 部门id
     */
    public Api_query_address_list(NetworkTaskListner listner, String deptId) {
        super(listner);
        this.deptId = deptId;
    }

    @Override
    public boolean prepare() {
        // No precondition check, so even a null deptId reaches postData.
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
        // The command name is sent verbatim as the cmdId form field, outside the JSON body.
        params.put("cmdId", "queryAdressList");
        JSONObject json = new JSONObject();
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("deptId", deptId);  //部门id
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", json.toString());
        ddhttp.postContentString(ddUrl.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                if (mListner != null) {
                    // Receives the response body as a String; nothing here parses it.
                    mListner.onSuccess(o);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (mListner != null) {
                    try {
                        // Should the listener throw, it receives the same error a second time and
                        // the trace is printed before finish.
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
              finish(TaskState.FAIL);
                new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        // Retries the whole request, rebuilding reqData so the current AccountInfo
                        // token is used.
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String strMsg) {
                        if (mListner != null) {
                            // Only a refresh failure reaches the caller; the original timeout's
                            // errorNo and strMsg are not forwarded.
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
