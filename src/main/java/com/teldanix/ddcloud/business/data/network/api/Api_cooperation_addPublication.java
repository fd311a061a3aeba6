/*
 * Publishes a promotion entry. It fetches an upload token, uploads any local attachments with that
 * token, then posts an addPublication request carrying the attachment names and account fields
 * from AccountInfo. excute moves to the main looper and starts the token request, and that
 * request's success callback hands the token to postData, which builds and sends the body. The
 * attachment string is kept in enclosure, so a rerun of excute after a token refresh sends the
 * same names. The outcome is recorded through finish with SUCCESS or FAIL, and most failures are
 * also passed to mListner.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.model.PhotoData;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 新增宣传信息
 */
public class Api_cooperation_addPublication extends PostTask {
    /**
     * Photos to attach. A filePath starting with "http" is sent by name only; any other path is
     * uploaded from disk. The list is read only on the first postData call of this object.
     */
    ArrayList<PhotoData> fileList;
    private final String publicationCom;
    private final String publicationDetail;
    /**
     * The attachment names of the first postData, sent again by a retry after a token refresh.
     */
    private String enclosure;

    /**
     * The arguments are stored without checks. A null fielList surfaces only in postData as a
     * NullPointerException, which excute's catch turns into a FAIL finish without calling the
     * listener.
     */
    public Api_cooperation_addPublication(NetworkTaskListner listner, String publicationCom, String publicationDetail, ArrayList<PhotoData> fielList) {
        super(listner);
        this.fileList = fielList;
        this.publicationDetail = publicationDetail;
        this.publicationCom = publicationCom;
    }

    /**
     * Always reports ready, so no argument is checked before excute runs.
     */
    public boolean prepare() {
        return true;
    }

    /**
     * The token request is started on the main looper; if it fails or times out the listener is
     * told and the task finishes as failed.
     */
    public void excute() {
        // Posting to the main looper makes the token request start from the main thread, whatever
        // thread called excute.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                (new Api_query_qiniu_token(new NetworkTaskListner() {

                    @Override
                    public void onFail(int errorNo, String info) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, info);
                        }
                        finish(TaskState.FAIL);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        try {
                            // optString gives an empty string when uploadToken is absent, so a
                            // response without that field does not throw and postData still runs.
                            JSONObject json = new JSONObject(obj.toString());
                            String qiniuToken = json.optString("uploadToken");
                            postData(qiniuToken);
                        } catch (Exception e) {
                            // A JSON parse error or any exception from postData ends the task as
                            // FAIL without calling mListner. One example is the
                            // StringIndexOutOfBoundsException that substring throws for a local
                            // file name with no ".".
                            e.printStackTrace();
                            System.out.println("失败了++++++++++++++++++");
                            finish(TaskState.FAIL);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(final boolean isRefreshToken) {
                        if (mListner != null) {
                            mListner.onTokenTimeOut(isRefreshToken);
                        }
                        finish(TaskState.FAIL);
                    }
                })).excute();
            }
        });
    }

    private void postData(String qiniuToken) throws Exception {
        DDHttp mDDHttp = new DDHttp();
        DDUrl mUrl = new DDUrl(getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "addPublication");
        JSONObject requestBody = new JSONObject();
        String url = enclosure != null ? enclosure : "";
        // Builds the attachment list as names joined by "|", with a trailing "|" kept, e.g. two
        // files give "/a.jpg|/b.png|". An empty list leaves url as "". A retry does not upload again.
        for (int i = 0; enclosure == null && i < fileList.size(); i++) {
            if (fileList.get(i).filePath.startsWith("http")) {
                url = url + fileList.get(i).filePath.substring(fileList.get(i).filePath.lastIndexOf("/"), fileList.get(i).filePath.length()) + "|";
            } else {
                final File file = new File(fileList.get(i).filePath);
                // The suffix comes from the last "." of the file name, e.g. "b.png" gives ".png".
                url = url + BaseApplication.uploadFile2QINIU(qiniuToken, file, file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo rInfo, JSONObject jsonData) {
                        // The local file is deleted only once the upload has succeeded, so a
                        // failed upload can be retried from disk.
                        if (rInfo != null && rInfo.isOK()) {
                            file.delete();
                        }
                    }
                }) + "|";

            }
        }
        // The string is saved before the request is sent, so the retry and any later excute on
        // this object skip the loop and reuse it.
        enclosure = url;

        // Account fields are read from AccountInfo, with empty-string defaults, on every postData
        // call, so a retry sends whatever access token is stored at that moment.
        requestBody.put("publicationPerson", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));//宣传人
        requestBody.put("publicationCom", publicationCom);//宣传公司
        requestBody.put("publicationDetail", publicationDetail);//宣传内容
        requestBody.put("enclosure", url);//附件
        requestBody.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        requestBody.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));

        // The whole JSON body travels as the single reqData parameter next to cmdId.
        params.put("reqData", requestBody.toString());


        mDDHttp.postContentString(mUrl.getUrl(), params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                if (mListner != null) {
                    mListner.onSuccess(data);
                }
                finish(TaskState.SUCCESS);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // If the listener's onFail throws, it is called once more with the same arguments.
                // An exception from that second call is not caught here, and finish is then not
                // reached.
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
            public void onTokenTimeOut(final boolean isRefreshToken, final int errorNo, final String strMsg) {
                // The task is marked failed before the refresh; a successful refresh calls excute
                // again, which fetches a new upload token and sends the same attachment names.
                finish(TaskState.FAIL);

                // The refresh uses the stored userId and refreshToken. Its own timeout callback is
                // empty, so that case reaches neither the listener nor finish again.
                new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onTokenTimeOut(final boolean isRefreshToken) {

                    }

                    @Override
                    public void onSuccess(Object obj) {
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String info) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, info);
                        }
                    }

                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });
    }

}
