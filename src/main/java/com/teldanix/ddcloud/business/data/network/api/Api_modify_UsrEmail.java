/*
 * Sends a request to change the signed-in user's email address. excute posts work to the main
 * looper, and postData builds a form with cmdId "modifyUsrEmail" and a reqData JSON string holding
 * the stored user id, the access token, the new email and the auth code. The HTTP callback reports
 * the outcome to the listener and finishes the task. A token timeout finishes the task as FAIL and
 * starts a token refresh, and a successful refresh calls excute again, which rebuilds the whole
 * request.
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

public class Api_modify_UsrEmail extends PostTask{
    /**
     * Sent unchanged as newUsrEmail; a null value makes JSONObject.put drop the key rather than
     * send a null.
     */
    private final String newUsrEmail;
    private final String authCode;

    public Api_modify_UsrEmail(NetworkTaskListner l, String newUsrEmail, String authCode) {
        super(l);
        this.newUsrEmail = newUsrEmail;
        this.authCode = authCode;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {
        // The Handler is bound to the main looper, so postData runs on the main thread; any
        // exception while building or sending the request finishes the task as FAIL without
        // calling the listener.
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
        param.put("cmdId", "modifyUsrEmail");
        JSONObject json = new JSONObject();
        // Both credentials are read from AccountInfo on every run, defaulting to "" when absent,
        // so a retry after a refresh sends whatever is stored at that moment.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        json.put("newUsrEmail", newUsrEmail);
        json.put("authCode", authCode);
        param.put("reqData", json.toString());
        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String content) {
                // The listener may be null, so it is checked; it gets the raw response string
                // before the task is finished as SUCCESS.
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
                // A token timeout finishes this task as FAIL. A refresh failure is passed to the
                // listener's onFail, and a successful refresh sends this request again.
                finish(TaskState.FAIL);
                // The refresh is a separate task, built with the stored user id and refresh token
                // and started at once.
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
