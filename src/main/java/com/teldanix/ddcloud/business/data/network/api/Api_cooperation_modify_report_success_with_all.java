/*
 * Sends an updateReport request with updateType "A" and reportType "S". excute posts work to the
 * main looper, which queries a Qiniu upload token and passes it to postData. postData builds
 * reqData from the stored fields and joins one entry per attachment into the "|"-separated
 * enclosure. Results go to the listener and finish the task. On a token timeout, the access token
 * is refreshed and excute runs again on this same object, so uploadedKeys lasts across attempts.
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

public class Api_cooperation_modify_report_success_with_all extends PostTask{
	String reportId;

    ArrayList<String> checkedList;
    ArrayList<String> uncheckedList;
    String contractName;
    String contractId;
    String coopType;
    String businessType;
    String enterpriseCycle;
    String businessModel;
    /**
     * Each PhotoData's filePath is either a remote address starting with "http" or a local file
     * path.
     */
    ArrayList<PhotoData> fileList;
    String score;
    String evaluationComment;
    String subsidiaryInfomation;
    String dividedInfomation;
    String firstComp;
    // Local path -> key of each file whose upload has succeeded (the file is deleted then), so a
    // resend after a token refresh sends the key instead of uploading the file again.
    HashMap<String, String> uploadedKeys = new HashMap<String, String>();
	/**
	 * Stores the arguments as given; note that businessType comes before coopType in the parameter
	 * list. A null fileList makes postData throw, which ends the task as FAIL. reportId, score,
	 * evaluationComment and the two lists may be null.
	 */
	public Api_cooperation_modify_report_success_with_all(NetworkTaskListner l, String reportId, ArrayList<String> checkedList, ArrayList<String> uncheckedList, String contractName,
			String contractId, String businessType, String coopType, String enterpriseCycle,
            String subsidiaryInfomation,String dividedInfomation,
            String businessModel, ArrayList<PhotoData> fielList, String score, String evaluationComment, String firstComp) {
		super(l);
		this.reportId = reportId;
		this.checkedList = checkedList;
		this.uncheckedList = uncheckedList;
		this.contractName = contractName;
		this.contractId = contractId;
		this.coopType = coopType;
		this.businessType = businessType;
		this.enterpriseCycle = enterpriseCycle;
        this.subsidiaryInfomation = subsidiaryInfomation;
        this.businessModel = businessModel;
		this.fileList=fielList;
		this.score = score;
		this.evaluationComment = evaluationComment;
		this.dividedInfomation = dividedInfomation;
		this.firstComp = firstComp;
	}


	public boolean prepare(){
		return true;
	}
	
	@Override
	public void excute() {
		// Posting to the main looper means excute can be called from any thread, including the
		// refresh callback.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Api_query_qiniu_token qiniu = new Api_query_qiniu_token(
						new NetworkTaskListner() {
							
							@Override
							public void onTokenTimeOut(boolean isRefreshToken) {
								
								
							}
							
							@Override
							public void onSuccess(Object result) {
								
								try {
									// optString gives an empty string when uploadToken is missing,
									// so postData still runs with an empty token.
									JSONObject object = new JSONObject(result.toString());
									String qiniuToken = object.optString("uploadToken");
									
									postData(qiniuToken);
								} catch (Exception e) {
									e.printStackTrace();
									System.out.println("失败了++++++++++++++++++");
									finish(TaskState.FAIL);
								}
								
							}
							
							// A token query failure is passed to the listener and fails the task.
							@Override
							public void onFail(int errorNo, String info) {
								if (mListner != null) {
									mListner.onFail(errorNo, info);
								}
								finish(TaskState.FAIL);
							}
						});
				qiniu.excute();
			}
		});
		
		
	}
	
	
	/**
	 * Any exception while building the request, such as a null fileList or a local file name
	 * without a dot, is caught at the end.
	 */
	private void postData(final String qiniuToken){
		try {

			DDHttp http = new DDHttp();
			DDUrl url = new DDUrl(getRootUrl());
			AjaxParams param = new AjaxParams();
			param.put("cmdId", "updateReport");

			//参数打包
			final JSONObject json = new JSONObject();
			String enclosure = "";
			// For example, a remote path ending "/x.jpg", an uploaded local file kept as k1, and a
			// new local file whose upload call returns k2 together give "x.jpg|k1|k2|" before the
			// trailing bar is cut.
			for (int i = 0 ; i<fileList.size();i++){
				//文件路径
				if (fileList.get(i).filePath.startsWith("http")){
					// A remote file contributes its name after the last slash, and nothing is
					// uploaded for it.
					enclosure =enclosure + fileList.get(i).filePath.substring(fileList.get(i).filePath.lastIndexOf("/") + 1, fileList.get(i).filePath.length())+"|";
				}else if (uploadedKeys.containsKey(fileList.get(i).filePath)){
					enclosure =enclosure + uploadedKeys.get(fileList.get(i).filePath)+"|";
				}else {
					final String path = fileList.get(i).filePath;
					final File file = new File(path);
					// The extension argument is the file name from its last dot, dot included, so
					// "z.jpg" gives ".jpg". The value returned by the call becomes this file's
					// enclosure entry.
					enclosure =enclosure + BaseApplication.uploadFile2QINIU(qiniuToken, file,
							file.getName().substring(file.getName().lastIndexOf("."), file.getName().length()),

							new UpCompletionHandler() {
								@Override
								public void complete(String key, ResponseInfo info, JSONObject response){
									// The local file is removed only once its upload has succeeded, so a
									// failed upload can be retried from disk; its key is kept for a resend.
									if (info != null && info.isOK()) {
										uploadedKeys.put(path, key);
										file.delete();
									}
								}
							})+"|";

				}
			}
			// Cuts the trailing bar; with an empty fileList the enclosure key is left out
			// entirely.
			if (enclosure.length()>0){
				enclosure = enclosure.substring(0,enclosure.length()-1);
				json.put("enclosure",enclosure);
			}
			if (reportId!=null){
				json.put("reportId",reportId);

			}
            // Each list is copied into a JSON array under the keys "chekedList" and
            // "unchekedList", spelled as shown. A null list omits its key, while an empty list
            // sends [].
            if (checkedList!=null){
                JSONArray array = new JSONArray();
                for (int i=0;i<checkedList.size();i++){
                    array.put(checkedList.get(i));
                }
                json.put("chekedList",array);
            }

            if (uncheckedList!=null){
                JSONArray array = new JSONArray();
                for (int i=0;i<uncheckedList.size();i++){
                    array.put(uncheckedList.get(i));
                }
                json.put("unchekedList",array);
            }
			json.put("comName",firstComp);
			// coopName joins firstComp, the stored user name and a fixed suffix with hyphens; a
			// missing user name leaves the middle part empty.
			json.put("coopName",firstComp+"-"+AccountInfo.getInstance().getString("DangDai_CloudCol_userName", "")+"-"+"协作");
			// updateType "A" sets this request apart from the file-only variant, which sends "P".
			json.put("updateType","A");
			json.put("reportType","S");
			// JSONObject.put drops a key whose value is null, so null strings here are omitted
			// rather than sent as JSON null.
			json.put("subsidiaryInfomation",subsidiaryInfomation);
			//		加入分公司信息
			json.put("dividedInfomation",dividedInfomation);
			json.put("contractName",contractName);
			json.put("contractId",contractId);
			json.put("coopType",coopType);
			json.put("businessType",businessType);
			json.put("enterpriseCycle",enterpriseCycle);
			json.put("businessModel",businessModel);
			//加入第一家公司的名字
			json.put("comName",firstComp);
			//			加入发消息人员名字
			json.put("personName",AccountInfo.getInstance().getString("DangDai_CloudCol_userName",""));
			//			加入发消息人的电话
			json.put("personTel",AccountInfo.getInstance().getString("DangDai_CloudCol_userMp",""));
			//如果有分数的话就加入
			if (score!=null){
				json.put("score",score);
			}
			if (evaluationComment!=null){
				json.put("evaluationComment",evaluationComment);
			}




			// These values are read each time postData runs, so a rerun after a refresh sends
			// whatever access token AccountInfo holds at that point.
			json.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
			json.put("shortToken", AccountInfo.getInstance()
					.getString("DangDai_CloudCol_accessToken", ""));

			param.put("reqData", json.toString());

			http.postContentString(url.getUrl(), param, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String content) {
					if (mListner != null) {
						mListner.onSuccess(content);
					}
					finish(TaskState.SUCCESS);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// If the listener's onFail throws, it is called once more; the task then ends
					// as FAIL.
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
				public void onTokenTimeOut(boolean isRefreshToken,int errorNo, String strMsg) {
					// The task is marked failed before the refresh starts. A successful refresh
					// calls excute again on the same object, which fetches a fresh upload token
					// and uploads again only the local files not yet uploaded; the others are
					// sent under their kept keys.
					finish(TaskState.FAIL);
					// The refresh uses the stored user id and refresh token.
					Api_refresh_token api = new Api_refresh_token(new NetworkTaskListner() {

						@Override
						public void onTokenTimeOut(boolean isRefreshToken) {
						}

						@Override
						public void onSuccess(Object result) {

							Api_cooperation_modify_report_success_with_all.this.excute();
						}

						// A failed refresh is passed on to the listener.
						@Override
						public void onFail(int errorNo, String info) {
							if (mListner != null) {
								mListner.onFail(errorNo, info);
							}
						}
					},AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""),
                            AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", ""));
					api.excute();

				}

			});

		} catch (Exception e) {
			// A failure while building the request finishes the task without notifying the
			// listener.
			e.printStackTrace();
			System.out.println("失败了++++++++++++++++++");
			finish(TaskState.FAIL);
		}
	}

}
