/*
 * Withdraws a black-board entry for a theme by posting cmdId cancelBlackBoard with a reqData JSON
 * string of the stored user id, the themeId from the constructor and the stored access token.
 * excute schedules postData on the main looper, and the HTTP callback tells the listener and then
 * calls finish. On a token timeout the task is finished as FAIL first and a token refresh is
 * started afterwards. If the refresh succeeds, excute sends the request again.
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

public class Api_cancel_black_board extends PostTask {

    /**
     * The theme whose black-board entry is cancelled; it is sent as themeId.
     */
    private String themeId;

    public Api_cancel_black_board(NetworkTaskListner mListner, String themeId) {
        super(mListner);
        this.themeId = themeId;
    }

    @Override
    public boolean prepare() {
        // No precondition is checked, so the task is always ready to run.
        return true;
    }

    @Override
    public void excute() {
        // postData runs later on the main thread. Exceptions from building or sending are printed
        // and end the task as FAIL.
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
        param.put("cmdId", "cancelBlackBoard");
        JSONObject object = new JSONObject();
        // Account values are read on every call and default to an empty string.
        object.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""));
        object.put("themeId", themeId);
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
                // If the listener's onFail throws, it is called once more with the same values.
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
                // finish(FAIL) comes before the refresh, so the task's end state is set without
                // waiting for the refresh or the resend.
                finish(TaskState.FAIL);
                Api_refresh_token apiRefreshToken = new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object t) {
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        // A failed refresh reaches the listener through onFail. A token timeout
                        // during the refresh runs the empty method below, so the listener is not
                        // told in that case.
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
