/*
 * Sends one thumbsUp command that likes an object for the current user, as a PostTask. excute
 * defers postData to the main looper; postData puts the stored user id as thumbCustId, thumbType,
 * thumbObj and the stored access token into reqData and posts it with cmdId to getRootUrl(). The
 * listener gets the raw reply or error before the task state is set. A token timeout ends the run
 * as FAIL, refreshes the token and reruns excute when the refresh succeeds.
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
 * 点赞接口
 */
public class Api_common_thumbsUp extends PostTask {

    private String thumbType;
    private String thumbObj;

    /**
     * Codes passed as thumbType; they carry the same values as the collect tasks' constants.
     */
    public static final String COLLECT_资讯内容     = "02";
    public static final String COLLECT_圈子主题 = "01";

    public Api_common_thumbsUp(NetworkTaskListner l, String thumbType,String thumbObj) {
        super(l);
        this.thumbType = thumbType;
        this.thumbObj = thumbObj;
    }

    @Override
    public boolean prepare() {
        // Neither field is checked; the task always reports ready.
        return true;
    }

    @Override
    public void excute() {
        // postData runs later on the main thread, so excute returns before any request is built.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Anything postData throws ends in the catch: FAIL is set and the listener is not
                // called.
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
        param.put("cmdId", "thumbsUp");//接口名称

        JSONObject jo = new JSONObject();
        // Unlike the other requests, the user id goes out under thumbCustId rather than custId.
        jo.put("thumbCustId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));//用户Id
        jo.put("thumbType", thumbType);//点赞类型
        jo.put("thumbObj", thumbObj);//点赞对象
        jo.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));

        param.put("reqData", jo.toString());//参数

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {
                if (mListner != null) {
                    mListner.onSuccess(s);
                }

                // No check of the body: every onSuccess call ends in SUCCESS after the listener
                // has the reply.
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


                // The listener is told before the state becomes FAIL.
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean load, int errorNo, String strMsg) {

                // FAIL is set before the refresh starts, so a successful refresh means a new run
                // rather than resuming this one.
                finish(TaskState.FAIL);

                //自动刷新token
                Api_refresh_token refresh_token = new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object resultObject) {
                        // The repeated request reads the access token again, picking up the
                        // refreshed value.
                        Api_common_thumbsUp.this.excute();
                    }

                    // A failed refresh is passed on to the caller through the listener's onFail.
                    @Override
                    public void onFail(int errorNo, String info) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, info);
                        }
                    }

                    // A timeout from the refresh task itself is ignored, so the caller gets no
                    // callback in that case.
                    @Override
                    public void onTokenTimeOut(boolean load) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
                        AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));

                refresh_token.excute();
            }
        });
    }
}
