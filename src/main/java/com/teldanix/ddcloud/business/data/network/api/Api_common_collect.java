/*
 * Sends one collect command that saves an item for the current user, as a PostTask. excute
 * schedules postData on the main looper; postData puts the stored user id and access token beside
 * collectType, collectObj and remark into a reqData JSON string and posts it with cmdId to
 * getRootUrl(). The listener hears the reply or error before the task state is set. A token
 * timeout ends the run as FAIL, starts a refresh and, when it succeeds, runs excute again.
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
 * 通用-收藏接口
 */
public class Api_common_collect extends PostTask {

    private String collectType;//收藏类型    01：圈子主题      02：资讯内容
    private String collectObj;
    /**
     * Sent under remark; with org.json a null value drops the key from reqData.
     */
    private final String remark;

    /**
     * Values callers pass as collectType, matching the codes listed beside that field.
     */
    public static final String COLLECT_资讯内容 = "02";
    public static final String COLLECT_圈子主题 = "01";

    public Api_common_collect(NetworkTaskListner l, String collectType, String collectObj, String remark) {
        super(l);
        this.collectType = collectType;
        this.collectObj = collectObj;
        this.remark = remark;
    }

    @Override
    public boolean prepare() {
        // None of the fields is checked; the task always reports ready.
        return true;
    }

    @Override
    public void excute() {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Anything postData throws ends here: the state becomes FAIL and the listener is
                // not called.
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
        param.put("cmdId", "collect");

        JSONObject jo1 = new JSONObject();
        jo1.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        jo1.put("collectType", collectType);
        jo1.put("collectObj", collectObj);
        jo1.put("remark", remark);
        // The access token is read at send time, so a rerun after a refresh carries the new one.
        jo1.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));

        param.put("reqData", jo1.toString());


        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String s) {

                if (mListner != null) {

                    mListner.onSuccess(s);
                }


                // Any reply delivered to onSuccess ends as SUCCESS; the body is not inspected, so
                // a result code inside it is left to the listener.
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

                // This run ends as FAIL before the refresh, whose outcome decides whether excute
                // runs again.
                finish(TaskState.FAIL);

                //自动刷新token
                Api_refresh_token refresh_token = new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object resultObject) {

                        // Rebuilds the whole request from the same fields plus the refreshed
                        // token.
                        Api_common_collect.this.excute();
                    }

                    // A failed refresh is reported to the caller's listener through onFail.
                    @Override
                    public void onFail(int errorNo, String info) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, info);
                        }
                    }

                    // A timeout reported by the refresh itself is ignored, so neither a retry nor
                    // a listener call follows.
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
