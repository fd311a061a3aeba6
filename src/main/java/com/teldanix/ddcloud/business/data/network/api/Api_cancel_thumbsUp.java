/*
 * Removes a like by posting cmdId cancelThumb with a reqData JSON string. The JSON holds the
 * stored user id under thumbCustId, the thumbType and thumbObj from the constructor, and the
 * stored access token. excute schedules postData on the main looper, and the HTTP callback tells
 * the listener and then calls finish. On a token timeout the task is finished as FAIL first, then
 * a token refresh runs. A successful refresh calls excute, which rebuilds and resends the request.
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
 * 取消点赞
 */
public class Api_cancel_thumbsUp extends PostTask {

    /**
     * 01	圈子主题
     */
    public final static String COLLECT_圈子主题 = "01";

    /**
     * 02	资讯内容
     */
    public final static String COLLECT_资讯内容 = "02";


    /**
     * Takes the values of the COLLECT_ constants above and is sent unchanged, with no check, as
     * thumbType.
     */
    private String thumbType;
    /**
     * Names the liked object and is sent as thumbObj.
     */
    private String thumbObj;

    public Api_cancel_thumbsUp(NetworkTaskListner listener, String thumbType, String thumbObj) {
        super(listener);
        this.thumbType = thumbType;
        this.thumbObj = thumbObj;
    }


    @Override
    public boolean prepare() {
        // No precondition is checked, so the task is always ready to run.
        return true;
    }

    @Override
    public void excute() {
        // postData runs later on the main thread. Exceptions thrown while building or sending are
        // printed and end the task as FAIL.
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
        DDHttp http = new DDHttp();
        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams param = new AjaxParams();
        param.put("cmdId", "cancelThumb");
        JSONObject object = new JSONObject();
        // Here the user id goes under thumbCustId rather than custId. Account values default to an
        // empty string and are read again on every resend.
        object.put("thumbCustId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""));
        object.put("thumbType", thumbType);  // thumbType  01 主题，02资讯
        object.put("thumbObj", thumbObj);
        object.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken",""));
        param.put("reqData", object.toString());
        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                if (mListner != null) {
                    mListner.onSuccess(t);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // If onFail throws, the listener is called once more with the same values.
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
            public void onTokenTimeOut(boolean canReTry, int errorNo, String mMessage) {
                // The FAIL state is set before the refresh begins, so the task's end state does
                // not depend on the refresh or the resend.
                finish(TaskState.FAIL);
                Api_refresh_token apiRefreshToken = new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object t) {
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        // A failed refresh reaches the listener. A token timeout during the
                        // refresh runs the empty method below and is not reported.
                        if (mListner != null) {
                            mListner.onFail(errorNo, info);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(boolean canReTry) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken",""));
                apiRefreshToken.excute();
            }

        });

    }
}
