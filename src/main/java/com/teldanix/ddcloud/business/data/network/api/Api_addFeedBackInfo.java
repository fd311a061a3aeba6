/*
 * Submits user feedback text with optional picture attachments through the addFeedBackInfo
 * command. excute runs on the main Looper and checks the attachment list. If the list has entries,
 * it first fetches an upload token with Api_query_qiniu_token and hands that response's
 * uploadToken to postData; if not, postData runs without one. postData uploads each non-empty file
 * through BaseApplication.uploadFile2QINIU and joins the returned URLs with '|' into feedbackUrl.
 * It then posts the text together with the account's id and access token. After a token timeout
 * the refresh reruns excute, so the upload-token step and all uploads are repeated.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户反馈信息
 */
public class Api_addFeedBackInfo extends PostTask {
    /**
     * Sent unchanged as feedbackContent.
     */
    private final String feedbackContent;
    /**
     * Each map must hold a "path" entry whose toString is a file path; a missing entry makes get
     * return null and toString throw, which is caught and fails the task. The list itself must not
     * be null, because excute calls size on it.
     */
    private final List<Map<String, Object>> filePath;


    public Api_addFeedBackInfo(NetworkTaskListner listner,String feedbackContent ,List<Map<String,Object>> filePath) {
        super(listner);
        this.feedbackContent = feedbackContent;
        this.filePath = filePath;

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
                // Only a non-empty list needs an upload token. The token call is itself
                // asynchronous, so in that case postData runs later, inside its onSuccess.
                if (filePath.size() > 0) {
                    new Api_query_qiniu_token(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object obj) {
                            try {
                                // optString does not throw when uploadToken is absent; it returns
                                // its empty default and postData still proceeds with that value.
                                JSONObject jsonObject = new JSONObject(obj.toString());
                                String uploadToken = jsonObject.optString("uploadToken");
                                postData(uploadToken);
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println("失败了++++++++++++++++++");
                                finish(TaskState.FAIL);
                            }
                        }

                        // If the token request fails, the listener is told and this task is
                        // marked failed.
                        @Override
                        public void onFail(int errorNum, String errorInfo) {
                            if (mListner != null) {
                                mListner.onFail(errorNum, errorInfo);
                            }
                            finish(TaskState.FAIL);
                        }

                        @Override
                        public void onTokenTimeOut(boolean time_out) {

                        }
                    }).excute();
                } else {
                    try {
                        // With no attachments, no upload token is needed and the loop in postData
                        // does not run.
                        postData("");
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("失败了++++++++++++++++++");
                        finish(TaskState.FAIL);
                    }
                }
            }
        });
    }

    private void postData(String qiniuToken) throws Exception {

        DDHttp ajaxHttp = new DDHttp();
        DDUrl ddUrl = new DDUrl(getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "addFeedBackInfo");
        JSONObject paramsObject = new JSONObject();
        paramsObject.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        paramsObject.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        paramsObject.put("feedbackContent", feedbackContent);

        // Example: two files whose uploads return URLs A and B build "A|B|" here, and the trim
        // below leaves "A|B".
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < filePath.size(); i++) {
            File picFile = new File(filePath.get(i).get("path").toString());
            // Files of length 0, including paths that do not exist, are skipped and add nothing to
            // feedbackUrl.
            if (picFile != null && picFile.length() > 0) {
                // The suffix passed is the name from its last dot, so "shot.png" gives ".png"; a
                // name with no dot makes lastIndexOf return -1 and substring throw, failing the
                // task. The URL is taken from this call's return value, not from the completion
                // handler, which does nothing.
                String headUrl = BaseApplication.uploadFile2QINIU(qiniuToken, picFile,
                        picFile.getName().substring(picFile.getName().lastIndexOf("."), picFile.getName().length()),
                        new UpCompletionHandler() {

                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {

                            }
                        });
                stringBuffer.append(headUrl + "|");
            }
        }
        // Removes the '|' the loop leaves after the last URL; with no uploaded files the buffer
        // stays empty.
        if (stringBuffer.length() > 1) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        Log.d("----", "stringBuffer: " + stringBuffer);
        Log.d("----", "datas: " + filePath.toString());

        // The StringBuffer object itself is put into the JSON. JSONObject writes such a value
        // through its toString, so the joined text is what gets sent.
        paramsObject.put("feedbackUrl", stringBuffer);
        params.put("reqData", paramsObject.toString());
        ajaxHttp.postContentString(ddUrl.getUrl(), params,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String strMsg) {
                        // The raw response string goes to the listener before the task is marked
                        // successful.
                        if (mListner != null) {
                            mListner.onSuccess(strMsg);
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
                    public void onTokenTimeOut(boolean timeOut, int low_version, String lowVersionInfo) {
                        // The task is marked failed before the refresh starts; the feedback is
                        // sent again after the refresh, and a failed refresh reaches the listener.
                        finish(TaskState.FAIL);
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
