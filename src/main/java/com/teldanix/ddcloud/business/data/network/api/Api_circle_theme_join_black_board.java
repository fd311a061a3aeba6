/*
 * Sends one joinBlackBoard command for a single theme id, as a PostTask whose excute schedules
 * postData on the main looper. postData builds a form holding cmdId and a reqData JSON string with
 * the stored user id, the theme id and the stored access token, then posts it to getRootUrl(). The
 * HTTP callback hands the raw reply or the error to the listener and then sets the task state. On
 * a token timeout the task sets FAIL, runs a refresh with the stored refresh token and calls
 * excute again if the refresh succeeds.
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

public class Api_circle_theme_join_black_board extends PostTask {

    /**
     * Sent as themeId; with org.json a null value drops the key from reqData instead of sending
     * it.
     */
    private String themeId;

    public Api_circle_theme_join_black_board(NetworkTaskListner l, String themeId) {
        super(l);
        this.themeId = themeId;
    }

    @Override
    public boolean prepare() {
        // There is no input check: the task always reports ready, even with a null themeId.
        return true;
    }

    @Override
    public void excute() {

        // The Handler is bound to the main looper, so postData runs later on the UI thread and
        // excute returns at once; anything postData throws ends in the catch below, which sets
        // FAIL without calling the listener.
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
        param.put("cmdId", "joinBlackBoard");

        JSONObject json = new JSONObject();
        // Both stored values are read each time postData runs, with an empty-string default, so a
        // rerun after a token refresh sends the new access token.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("themeId", themeId);
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));

        param.put("reqData", json.toString());

        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String content) {

                if (mListner != null) {

                    mListner.onSuccess(content);
                }

                // The listener sees the reply before the state becomes SUCCESS; the body is not
                // inspected here.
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
            public void onTokenTimeOut(boolean load, int errorNo, String strMsg) {

                // This call ends as FAIL before the refresh starts, so a successful refresh leads
                // to a whole new run of the task rather than resuming this one.
                finish(TaskState.FAIL);

                //自动刷新token
                Api_refresh_token refresh_token = new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object resultObject) {

                        Api_circle_theme_join_black_board.this.excute();
                    }

                    // If the refresh fails, the caller's listener is told through onFail, after
                    // the FAIL state already set.
                    @Override
                    public void onFail(int errorNo, String info) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, info);
                        }
                    }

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
