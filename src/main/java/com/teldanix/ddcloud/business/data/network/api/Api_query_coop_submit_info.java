/*
 * Fetches the submission information for one cooperation with the queryCoopSubmitInfo command and
 * parses the whole reply into a single CoopSubmitInfo. excute posts postData to the main looper.
 * postData fills reqData with the stored user id, coopSeq and short token. The callback builds the
 * model and hands it to the listener, or forwards failures. When the token times out, the task is
 * marked failed, a refresh is requested, and a successful refresh makes excute send the request
 * again.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.model.CoopSubmitInfo;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询合作提交信息接口
 *
 *
 * 		"reqData": {
 *                "custId":"用户ID",
 * 		           "coopSeq": "合作方案ID",
 * 		        "shortToken":"短token",
 * 	        }
 *
 */

public class Api_query_coop_submit_info extends PostTask {

    /**
     * Kept for the life of the task, so a retry after a refresh sends the same value.
     */
    private String coopSeq;

    public Api_query_coop_submit_info(NetworkTaskListner listener, String coopSeq) {
        super(listener);
        this.coopSeq=coopSeq;
    }


    @Override
    public boolean prepare() {
        // Always returns true, so the cooperation id is sent as supplied.
        return true;
    }

    @Override
    public void excute() {
        //切换到主线程发起请求
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Queuing on the main thread means excute returns immediately. Exceptions from postData
        // are printed and mapped to finish with FAIL, and the listener is not told.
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

    /**
     * 构建数据,向服务器提交
     *
     * @throws Exception
     */
    private void postData() throws Exception {
        //添加异步请求类
        DDHttp http = new DDHttp();

        DDUrl ddUrl = new DDUrl(getRootUrl());

        AjaxParams param = new AjaxParams();
        param.put("cmdId", "queryCoopSubmitInfo");
        JSONObject json = new JSONObject();
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("coopSeq", coopSeq);
        // Read per build, so a retry after a token refresh uses the token stored at that point.
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        //请求body
        param.put("reqData", json.toString());
        http.postContentString(ddUrl.getUrl(), param, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String baseModel) {
                try {
                    // The whole body is treated as one object rather than as a list under a key.
                    // It is handed to JsonParse, which maps it onto CoopSubmitInfo.
                    JSONObject object = new JSONObject(baseModel);
                    CoopSubmitInfo brandModel = JsonParse.parseJson(object, CoopSubmitInfo.class);

                    if (mListner != null) {
                        mListner.onSuccess(brandModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
                // finish follows the failure report whether or not a listener exists.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isUpdate, int errorNo, String strMsg) {
                // The failed state is set before the refresh, so a later successful retry calls
                // finish again with SUCCESS.
                finish(TaskState.FAIL);
                //token过期刷新token
                new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object object) {
                        //重新执行一遍更新失败的接口
                        excute();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // A refresh failure is surfaced through this task's listener with the
                        // refresh call's error details.
                        if (mListner != null) {
                            mListner.onFail(errCode, errMsg);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(boolean isUpdate) {

                    }

                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });
    }
}
