/*
 * Submits an addReport request with reportType "S". It gets an upload token, uploads local
 * attachments, and posts the agreement details, the checked and unchecked item lists, the optional
 * score and comment, and account fields. excute moves to the main looper and asks for the token,
 * and that request's success callback calls postData, which builds the enclosure string, assembles
 * the JSON body and sends it. uploadedKeys is shared between the upload completion handlers and
 * later postData calls, so a resend after a token refresh reuses keys for files already uploaded.
 * Results reach mListner and finish through the HTTP callbacks.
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Api_cooperation_add_report_success extends PostTask {
    String coopSeq;
    /**
     * Sent as JSON arrays under "chekedList" and "unchekedList". A null list leaves its key out,
     * and an empty one sends an empty array.
     */
    ArrayList<String> checkedList;
    ArrayList<String> uncheckedList;
    String contractName;
    String businessType;
    String firstComp;
    String contractId;
    String coopType;
    String enterpriseCycle;
    String subsidiaryInfomation;
    String dividedInfomation;
    String businessModel;
    /**
     * An entry whose filePath starts with "http" is sent by name only; any other entry is a file
     * read from disk and uploaded.
     */
    ArrayList<PhotoData> fileList;
    String score;
    String evaluationComment;
    // Local path -> key of each file whose upload has succeeded (the file is deleted then), so a
    // resend after a token refresh sends the key instead of uploading the file again.
    HashMap<String, String> uploadedKeys = new HashMap<String, String>();

    /**
     * The parameter order differs from the field order: contractId comes before businessType and
     * coopType, and firstComp is last. Callers must follow this signature, not the field list.
     */
    public Api_cooperation_add_report_success(NetworkTaskListner listner, String coopSeq, ArrayList<String> checkedList, ArrayList<String> uncheckedList, String contractName, String contractId, String businessType, String coopType,
                                              String enterpriseCycle, String subsidiaryInfomation, String dividedInfomation, String businessModel, ArrayList<PhotoData> fielList, String score, String evaluationComment, String firstComp) {
        super(listner);
        this.coopSeq = coopSeq;
        this.checkedList = checkedList;
        this.uncheckedList = uncheckedList;
        this.contractName = contractName;
        this.contractId = contractId;
        this.coopType = coopType;
        this.businessType = businessType;
        this.enterpriseCycle = enterpriseCycle;
        this.subsidiaryInfomation = subsidiaryInfomation;
        this.businessModel = businessModel;
        this.fileList = fielList;
        this.score = score;
        this.evaluationComment = evaluationComment;
        this.dividedInfomation = dividedInfomation;
        this.firstComp = firstComp;
    }

    /**
     * Always ready; the arguments are checked only as postData uses them.
     */
    public boolean prepare() {
        return true;
    }

    /**
     * The upload token is fetched first because local attachments are uploaded inside postData;
     * token failure finishes the task as failed, while a token timeout leaves it unfinished.
     */
    public void excute() {
        // The token request starts from the main thread, whatever thread called excute.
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
                            // optString returns an empty string when uploadToken is missing, so
                            // postData still runs instead of throwing here.
                            JSONObject json = new JSONObject(obj.toString());
                            String qiniuToken = json.optString("uploadToken");
                            postData(qiniuToken);
                        } catch (Exception e) {
                            // A JSON error or an exception from postData finishes as FAIL without
                            // calling mListner. One example is a local file name with no ".",
                            // whose suffix substring throws.
                            e.printStackTrace();
                            System.out.println("失败了++++++++++++++++++");
                            finish(TaskState.FAIL);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(final boolean isRefreshToken) {

                    }
                })).excute();
            }
        });
    }

    private void postData(String qiniuToken) throws Exception {
        DDHttp mDDHttp = new DDHttp();
        DDUrl mUrl = new DDUrl(getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "addReport");
        JSONObject requestBody = new JSONObject();
        String url = "";

        // Each remote link contributes its last path segment with the leading "/", and each local
        // file contributes whatever uploadFile2QINIU returns (or the key kept from an earlier
        // successful upload), each followed by "|".
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).filePath.startsWith("http")) {
                url = url + fileList.get(i).filePath.substring(fileList.get(i).filePath.lastIndexOf("/"), fileList.get(i).filePath.length()) + "|";
            } else if (uploadedKeys.containsKey(fileList.get(i).filePath)) {
                url = url + uploadedKeys.get(fileList.get(i).filePath) + "|";
            } else {
                final String path = fileList.get(i).filePath;
                final File file = new File(path);
                // The suffix comes from the last "." in the file name, e.g. "scan.jpg" gives
                // ".jpg".
                url = url + BaseApplication.uploadFile2QINIU(qiniuToken, file, file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo rInfo, JSONObject jsonData) {
                        // The local file is removed only once its upload has succeeded, so a
                        // failed upload can be retried from disk; its key is kept for a resend.
                        if (rInfo != null && rInfo.isOK()) {
                            // The key is stored under the original local path, which is what the
                            // containsKey check above looks up on the next postData.
                            uploadedKeys.put(path, key);
                            file.delete();
                        }
                    }
                }) + "|";

            }
        }

        // Drops the trailing "|", so "/a.jpg|/b.png|" becomes "/a.jpg|/b.png". With no attachments
        // url stays empty and the enclosure key is not sent.
        if (url.length() > 0) {
            url = url.substring(0, url.length() - 1);
            requestBody.put("enclosure", url);//附件
        }

        // Optional keys are added only when non-null. The unconditional puts below also drop their
        // key for a null value, since org.json's put removes the mapping.
        if (coopSeq != null) {
            requestBody.put("coopSeq", coopSeq);//合作编号
        }

        if (checkedList != null) {
            JSONArray jsonArr = new JSONArray();
            for (int i = 0; i < checkedList.size(); i++) {
                jsonArr.put(checkedList.get(i));
            }
            requestBody.put("chekedList", jsonArr);//选中列表
        }

        if (uncheckedList != null) {
            JSONArray jsonArr1 = new JSONArray();
            for (int j = 0; j < uncheckedList.size(); j++) {
                jsonArr1.put(uncheckedList.get(j));
            }
            requestBody.put("unchekedList", jsonArr1);//未选中列表
        }

        requestBody.put("comName", firstComp);//company
        // Built from firstComp and the stored user name, e.g. "X" and "u1" give "X-u1-协作". A null
        // firstComp yields "null-u1-协作", while comName is left out.
        requestBody.put("coopName", firstComp + "-" + AccountInfo.getInstance().getString("DangDai_CloudCol_userName", "") + "-" + "协作");//合作名称
        // The close report uses the same cmdId but sends "C" here.
        requestBody.put("reportType", "S");
        requestBody.put("subsidiaryInfomation", subsidiaryInfomation);//子公司
        requestBody.put("contractName", contractName);
        requestBody.put("contractId", contractId);//契约编号
        requestBody.put("businessType", businessType);//业务类型
        requestBody.put("coopType", coopType);//合作方式
        requestBody.put("enterpriseCycle", enterpriseCycle);//企业周期
        requestBody.put("dividedInfomation", dividedInfomation);//后续分配
        requestBody.put("businessModel", businessModel);//商业模式

        requestBody.put("personName", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));//yonghuming
        requestBody.put("personTel", AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", ""));//yonghudianhua
        if (score != null) {
            requestBody.put("score", score);//评分
        }
        if (evaluationComment != null) {
            requestBody.put("evaluationComment", evaluationComment);//评价
        }
        // custId and shortToken are read on each postData call, so a retry after a refresh sends
        // the access token AccountInfo holds at that time.
        requestBody.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        requestBody.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));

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
                if (mListner != null) {
                    try {
                        // If onFail throws, it is called once more. A throw from that second call
                        // escapes and skips finish.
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
                // The failed state is set before the refresh; a refresh success reruns excute,
                // which asks for a new upload token and re-uploads local files not yet uploaded;
                // files already uploaded are sent under their kept keys.
                finish(TaskState.FAIL);

                // A refresh failure goes to mListner.onFail. The refresh's own timeout callback is
                // empty, so in that case neither mListner nor finish hears anything more.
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
