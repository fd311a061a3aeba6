/*
 * Sends a circle's settings from an UploadSetCircleModel to the server under cmdId
 * setCircleService. excute queues postData on the main looper. postData copies the model's fields,
 * the stored userId as custId and the stored access token into the JSON reqData and posts it.
 * Success hands the raw response string to the listener, and a failure hands over the error code
 * and message. On a token timeout the task is finished as FAIL and the token is refreshed; if that
 * succeeds, excute runs again and the model's getters are read afresh.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.model.UploadSetCircleModel;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import org.json.JSONObject;

/**
 * 添加或修改社群
 */
public class Api_set_cricle_service extends PostTask {

    /**
     * Its getters are called again on every postData, including the retry after a token refresh,
     * so the retry sends the model's values at that moment.
     */
    private UploadSetCircleModel uploadModel;

    public Api_set_cricle_service(NetworkTaskListner listner, UploadSetCircleModel uploadModel) {
        super(listner);
        this.uploadModel = uploadModel;
    }

    @Override
    public boolean prepare() {
        // uploadModel is not checked; a null model makes postData throw, which the catch in excute
        // turns into FAIL without telling the listener.
        return true;
    }

    @Override
    public void excute() {
        // Queued, so postData and any later retry run on the main looper after excute has
        // returned.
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
        DDHttp http = new DDHttp();

        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams param = new AjaxParams();

        param.put("cmdId", "setCircleService");
        //data里面的json字符串
        JSONObject data = new JSONObject();
        data.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        // Each getter's value goes in as returned; a null leaves that key out of reqData, because
        // org.json removes null mappings.
        data.put("circleId", uploadModel.getCircleId());//社群ID
        data.put("circleType", uploadModel.getCircleType());//社群类型
        data.put("isAdminCheck", uploadModel.getIsAdminCheck());//加入验证
        data.put("isCheckIssue", uploadModel.getIsCheckIssue());//发言是否审核
        data.put("checkContent", uploadModel.getCheckContent());
        data.put("circleName", uploadModel.getCircleName());//社群名称
        data.put("imageUrl", uploadModel.getImageUrl());
        // The token is read at send time, so a retry after a refresh uses the token stored then.
        data.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));

        param.put("reqData", data.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                if (mListner != null)
                    mListner.onSuccess(t);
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
            public void onTokenTimeOut(boolean isTokenTimeOut, int errorNo, String strMsg) {
                // The task ends as FAIL before the refresh. A successful refresh calls excute on
                // this same object, so the request is sent again, while a failed refresh goes to
                // the listener's onFail.
                finish(TaskState.FAIL);
                // The refresh is given the stored userId and the stored refresh token.
                Api_refresh_token tokenTask = new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String strMsg) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, strMsg);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(boolean refreshtokenTimeOut) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
                tokenTask.excute();
            }
        });
    }
}
