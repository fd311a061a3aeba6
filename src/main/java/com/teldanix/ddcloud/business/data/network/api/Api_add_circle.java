/*
 * Creates a circle on the server with the addCircle command, taking its fields from an
 * UploadAddCircleModel, and announces each success on EventBus. excute moves to the main Looper
 * and calls postData. The AjaxCallBack passes the response to the listener, posts a
 * MessageManagerCircleTopEvent on success, and finishes the task. A token timeout marks the task
 * failed, refreshes the token and, if the refresh succeeds, runs excute again. That rerun rebuilds
 * the request with the newly stored access token.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageManagerCircleTopEvent;
import com.teldanix.ddcloud.business.data.model.UploadAddCircleModel;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 添加圈子
 */
public class Api_add_circle extends PostTask {
    /**
     * Read through its getters on every send, so a resend picks up the model's current values; a
     * null model makes postData throw, and the task fails through the catch in excute.
     */
    private UploadAddCircleModel uploadModel;

    public Api_add_circle(NetworkTaskListner listner, UploadAddCircleModel uploadModel) {
        super(listner);
        this.uploadModel = uploadModel;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    postData();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");
                    finish(TaskState.FAIL);
                }
            }
        });
    }

    private void postData() throws Exception {

        DDHttp ajaxHttp = new DDHttp();
        DDUrl ddUrl = new DDUrl(getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "addCircle");
        JSONObject paramsObject = new JSONObject();
        // custId comes from the model, while the access token still comes from AccountInfo.
        paramsObject.put("custId", uploadModel.getCustId());
        paramsObject.put("circleName", uploadModel.getCircleName());
        paramsObject.put("imageUrl", uploadModel.getImageUrl());
        paramsObject.put("circleType", uploadModel.getCircleType());
        paramsObject.put("fieldLabel", uploadModel.getFieldLabel());
        paramsObject.put("labelName", uploadModel.getLabelName());
        // The model's circleTerm value is sent under the key circleSort.
        paramsObject.put("circleSort", uploadModel.getCircleTerm());
        paramsObject.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        params.put("reqData", paramsObject.toString());
        ajaxHttp.postContentString(ddUrl.getUrl(), params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String strMsg) {
                        if (mListner != null) {
                            mListner.onSuccess(strMsg);
                        }
                        // Posted after the listener has run, on every success callback whatever
                        // the response body says. The event carries a blank argument.
                        EventBus.getDefault().post(new MessageManagerCircleTopEvent(""));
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
                    public void onTokenTimeOut(boolean timeOut, int low_version, String lowVersionInfo) {
                        // The task is marked failed before the refresh starts. A successful
                        // refresh calls excute again, while a failed one only notifies the
                        // listener.
                        finish(TaskState.FAIL);
                        // The refresh is given the user id and refresh token stored in AccountInfo
                        // at the time of the timeout.
                        Api_refresh_token mApi_addVehicle = new Api_refresh_token(new NetworkTaskListner() {
                            @Override
                            public void onSuccess(Object obj) {
                                excute();
                            }

                            @Override
                            public void onFail(int errorNum, String errorInfo) {
                                if (mListner != null) {
                                    mListner.onFail(errorNum, errorInfo);
                                }
                            }

                            @Override
                            public void onTokenTimeOut(boolean time_out) {

                            }
                        }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
                        mApi_addVehicle.excute();
                    }
                });
    }

}
