/*
 * Updates the user's info, which covers the name, email, push flag and optionally a head picture,
 * in up to two stages. On the main looper, excute checks filePath: if it is non-empty it first
 * asks Api_query_qiniu_token for an upload token and hands its uploadToken to postData; otherwise
 * postData runs with an empty token. postData uploads the picture through
 * BaseApplication.uploadFile2QINIU only when the file has content, puts the returned URL in the
 * request as headUrl, and posts cmdId "modifyUsrInfo". A token timeout on that post starts a
 * refresh whose success reruns excute from the top.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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

import org.json.JSONObject;

public class Api_modify_user_info extends PostTask{
    private final String usrName;
    private final String filePath;
    private final String usrEmail;
    /**
     * Holds the constructor's Push argument and is sent as isSupportPush exactly as given, a
     * string rather than a boolean.
     */
    private final String isSupportPush;

    public Api_modify_user_info(NetworkTaskListner l, String usrName, String filePath, String usrEmail,String Push) {
        super(l);
        this.usrName = usrName;
        this.filePath = filePath;
        this.usrEmail = usrEmail;
        this.isSupportPush = Push;
    }

    @Override
    public boolean prepare() {
        // Returns true without checks; a null name or email simply leaves that key out of the
        // JSON.
        return true;
    }

    @Override
    public void excute() {
        Handler handler=new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // TextUtils.isEmpty treats null and "" alike, so either one skips the token query
                // and goes straight to postData with an empty token.
                if (!TextUtils.isEmpty(filePath)) {
                    new Api_query_qiniu_token(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object data) {
                            try {
                                JSONObject object = new JSONObject(data.toString());
                                // optString yields "" when the response has no uploadToken, so
                                // postData still runs and, if the file has content, tries the
                                // upload with an empty token.
                                String token = object.optString("uploadToken");
                                // postData runs inside this callback, so an exception from
                                // building the request or uploading is caught here and finishes
                                // the task as FAIL without notifying the listener.
                                postData(token);
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println("失败了++++++++++++++++++");
                                finish(TaskState.FAIL);
                            }
                        }

                        // If the token query fails, also after a token timeout whose refresh
                        // fails, the listener is told and this task ends as FAIL.
                        @Override
                        public void onFail(int errorNo, String info) {
                            if (Api_modify_user_info.this.mListner != null) {
                                Api_modify_user_info.this.mListner.onFail(errorNo, info);
                            }
                            finish(TaskState.FAIL);
                        }

                        @Override
                        public void onTokenTimeOut(boolean is_token_timout) {
                        }
                    }).excute();
                } else {
                    try {
                        // No picture path was given, so no upload token is needed and the empty
                        // token is never used.
                        postData("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("失败了++++++++++++++++++");
                        finish(TaskState.FAIL);
                    }
                }
            }
        });
    }
    private void postData(String token) throws Exception {
        DDHttp http=new DDHttp();
        String strUrl=getRootUrl();
        DDUrl url=new DDUrl(strUrl);
        AjaxParams param=new AjaxParams();
        param.put("cmdId","modifyUsrInfo");
        JSONObject json = new JSONObject();
        json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        json.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        json.put("usrName", usrName);

        String headUrl = null;  // 用户头像图片长度大于0，则上传头像。否则不上传。
        // A null path becomes "", and File.length returns 0 for that and for any missing file, so
        // the upload branch is skipped.
        File picFile = new File(filePath == null ? "" : filePath);
        if (picFile != null && picFile.length() > 0) {
            // The third argument is the file's extension with its dot, for example "avatar.png"
            // gives ".png"; a name with no dot makes lastIndexOf return -1 and substring throw,
            // which the caller's catch turns into a FAIL finish. headUrl is the value
            // uploadFile2QINIU returns, and the completion handler passed here does nothing.
            headUrl = BaseApplication.uploadFile2QINIU(token, picFile, picFile.getName().substring(picFile.getName().lastIndexOf("."), picFile.getName().length()), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                }
            });
        }

        Log.d("----", "filePath: " + filePath);
        Log.d("----", "filePath: " + picFile.length());
        Log.d("----", "headUrl: " + headUrl);

        // When no picture was uploaded headUrl is still null, and JSONObject.put with null removes
        // the key, so the request then has no headUrl at all.
        json.put("headUrl",  headUrl);
        json.put("usrEmail",usrEmail);
        json.put("isSupportPush",isSupportPush);
        param.put("reqData", json.toString());
        http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String content) {
                if(mListner!=null) {
                    // The listener gets the raw response string before the task is finished as
                    // SUCCESS.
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
                // listener's onFail, and a successful refresh runs excute again to resend the
                // update.
                finish(TaskState.FAIL);
                new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        // Because excute starts over, a retry with a picture path queries a new
                        // upload token and uploads the file again before resending.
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
