/*
 * Requests personal-center and home-page data for one theme. excute posts postData to the main
 * looper, and postData sends cmdId "personalCenterIHP" with a reqData JSON string of the stored
 * user id, the access token and themeId. Success passes the raw response to the listener and
 * finishes as SUCCESS; failure passes the error number and message and finishes as FAIL. A token
 * timeout finishes the task as FAIL, then starts a token refresh whose success calls excute again
 * with freshly read credentials.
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

//个人中心和主页
public class Api_personalCenterIHP extends PostTask{
    /**
     * Sent unchanged as themeId; a null value makes JSONObject.put drop the key, so the server
     * gets no themeId.
     */
    private final String themeId;

    public Api_personalCenterIHP(NetworkTaskListner l, String themeId) {
        super(l);
        this.themeId = themeId;
    }

    @Override
    public boolean prepare() {
        // Returns true with no checks on themeId.
        return true;
    }

    @Override
    public void excute() {
        // Runs postData on the main thread through a main-looper Handler; an exception there is
        // caught and finishes the task as FAIL with no listener call.
        Handler handler=new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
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
        DDHttp http=new DDHttp();
        String strUrl=getRootUrl();
        DDUrl url=new DDUrl(strUrl);
        AjaxParams param=new AjaxParams();
        param.put("cmdId", "personalCenterIHP");
        JSONObject json = new JSONObject();
        // Missing credentials default to "", and the request is still sent with them.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        json.put("themeId", themeId);
        // reqData carries JSON text shaped like {"custId":"42","shortToken":"t","themeId":"7"}
        // alongside the cmdId form field.
        param.put("reqData", json.toString());
        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String content) {
                // The listener is checked for null, then gets the unparsed response string before
                // finish marks SUCCESS.
                if(mListner!=null) {
                    mListner.onSuccess(content);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if(mListner!=null) {
                    try {
                        mListner.onFail(errorNo,strMsg);
                    }catch (Exception e) {
                        mListner.onFail(errorNo, strMsg);
                        e.printStackTrace();
                    }
                }
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean is_token_timout, int errorNo,String strMsg) {
                // A token timeout ends the task as FAIL; a refresh failure is passed to the
                // listener's onFail, and a successful refresh sends the request again.
                finish(TaskState.FAIL);
                // The refresh task uses the user id and refresh token as stored now and runs
                // immediately.
                new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, info);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(boolean is_token_timout) {
                    }
                },AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
                        AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });
    }
}
