/*
 * Sends a request to change the signed-in user's mobile number together with its area code. excute
 * posts postData to the main looper, and postData sends cmdId "modifyUsrMp" with a reqData JSON
 * string of the stored user id, the access token, the new number, the auth code and the new area
 * code. Success and transport failure are passed to the listener before the task is finished. On a
 * token timeout a refresh task runs, and its success calls excute again so the request is rebuilt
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

public class Api_modify_UsrMp extends PostTask{
    private final String newUsrMp;
    private final String authCode;
    /**
     * Sent as newAreaCode beside the number; like the other two fields it goes out unchanged, and
     * a null value removes the key from the JSON.
     */
    private final String newAreaCode;

    public Api_modify_UsrMp(NetworkTaskListner l, String newUsrMp, String authCode, String newAreaCode) {
        super(l);
        this.newUsrMp = newUsrMp;
        this.authCode = authCode;
        this.newAreaCode = newAreaCode;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public void excute() {
        // Posting to the main looper means postData runs on the main thread; an exception there is
        // caught, printed and turned into a FAIL finish with no listener call.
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
        param.put("cmdId", "modifyUsrMp");
        JSONObject json = new JSONObject();
        // Empty strings are the defaults when no user id or access token is stored, and the
        // request is still sent.
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        json.put("newUsrMp", newUsrMp);
        json.put("authCode", authCode);
        json.put("newAreaCode", newAreaCode);
        // reqData carries the JSON as text, shaped like
        // {"custId":"42","shortToken":"t","newUsrMp":"5550100","authCode":"1234","newAreaCode":"86"},
        // beside the cmdId form field.
        param.put("reqData", json.toString());
        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String content) {
                if(mListner!=null) {
                    // The raw response string goes to the listener unparsed; notifying it before
                    // finish means it sees the result first.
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
                // On a token timeout the task fails; a refresh failure then reaches the
                // listener's onFail, and a successful refresh sends this request again.
                finish(TaskState.FAIL);
                // Built with the user id and refresh token as stored now, and started right away
                // instead of waiting.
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
