package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageRefreshDateEvent;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageRefreshTopicEvent;
import com.teldanix.ddcloud.business.data.model.FileData;
import com.teldanix.ddcloud.business.data.model.UploadAddTopicModel;
import com.teldanix.ddcloud.business.data.model.UploadLocationSubmitVO;
import com.teldanix.ddcloud.business.data.model.UploadScheduleSubmitVO;
import com.teldanix.ddcloud.business.data.model.UploadTodoSubmitVO;
import com.teldanix.ddcloud.business.data.model.UploadUrlInfoVO;
import com.teldanix.ddcloud.business.data.model.UploadVoteSubmitVO;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class Api_release_theme extends PostTask{


    /**
     * uploadModel supplies the circleId and themeContent of the request, and the circleId also
     * tags the refresh events sent after success.
     */
    private UploadAddTopicModel uploadModel;
    private ArrayList<File> picFile;
    private ArrayList<FileData> fileList;
    private ArrayList<UploadVoteSubmitVO> voteList;
    private ArrayList<UploadTodoSubmitVO> todoList;
    private ArrayList<UploadLocationSubmitVO> locationDataList;
    private ArrayList<UploadUrlInfoVO> urlDataList;
    private ArrayList<UploadScheduleSubmitVO> dateDataList;
    private int total;
    private int currentIndex;
    /**
     * Every upload callback calls onProgress on this listener without a null check, so a caller
     * that passes pictures or files must supply one.
     */
    private NetworkUploadListener uploadProcessListener;
    // Path -> picList entry (key and size) of each picture whose upload has succeeded (the picture
    // is deleted then), so a resend after a token refresh sends it instead of uploading again.
    private HashMap<String, JSONObject> uploadedPics = new HashMap<String, JSONObject>();

    public Api_release_theme(NetworkTaskListner listner, UploadAddTopicModel uploadModel, ArrayList<File> picFile,
                             ArrayList<FileData> fileList,ArrayList<UploadVoteSubmitVO> voteList,
                             ArrayList<UploadTodoSubmitVO> todoList,ArrayList<UploadLocationSubmitVO> locationDataList,
                             ArrayList<UploadUrlInfoVO> urlDataList,ArrayList<UploadScheduleSubmitVO> dateDataList,NetworkUploadListener uploadProcessListener) {
        super(listner);
        this.uploadModel = uploadModel;
        this.picFile = picFile;
        this.fileList = fileList;
        this.voteList = voteList;
        this.todoList = todoList;
        this.locationDataList = locationDataList;
        this.urlDataList = urlDataList;
        this.dateDataList = dateDataList;
        this.uploadProcessListener = uploadProcessListener;
        // total is the number of upload callbacks expected, one per picture and one per file. With
        // 2 pictures and 1 file it is 3, and progress is reported as 1/3, 2/3 and 3/3 as the
        // callbacks arrive in whatever order.
        total = ((picFile == null ? 0 : picFile.size())) + (fileList == null ? 0 : fileList.size());
        currentIndex = 0;
    }

    @Override
    public boolean prepare() {
        //先执行检查再决定是否往下有请求
        return true;
    }

    @Override
    public void excute() {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                // A token is fetched only when at least one picture or file exists. Empty or null
                // lists take the direct branch below.
                if ((picFile != null && picFile.size() > 0) || (fileList != null && fileList.size() > 0)) {
                    new Api_query_qiniu_token(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object resultObj) {
                            try {
                                JSONObject obj = new JSONObject(resultObj.toString());
                                // optString returns an empty string instead of throwing when
                                // uploadToken is missing, so such a response still reaches
                                // postData.
                                String qiniuToken = obj.optString("uploadToken");
                                postData(qiniuToken);
                            } catch (Exception e) {
                                e.printStackTrace();
                                System.out.println("失败了++++++++++++++++++");
                                finish(TaskState.FAIL);
                            }
                        }

                        // If fetching the upload token fails, nothing is posted; the listener is
                        // told and the task is marked FAIL.
                        @Override
                        public void onFail(int errorNo, String strMsg) {
                            if (mListner != null) {
                                mListner.onFail(errorNo, strMsg);
                            }
                            finish(TaskState.FAIL);
                        }

                        @Override
                        public void onTokenTimeOut(boolean isRefreshToken) {
                        }
                    }).excute();

                } else {
                    try {
                        // With no pictures and no files, both upload loops are skipped, so the
                        // token argument is never used.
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

    private void postData(final String qiniuToken) throws Exception {
        DDHttp dd = new DDHttp();
        DDUrl url = new DDUrl(getRootUrl());
        AjaxParams params = new AjaxParams();
        params.put("cmdId", "releaseTheme");

        JSONObject obj = new JSONObject();
        // custId and shortToken are read from AccountInfo each time postData runs, not at
        // construction, so a run after a token refresh reads them again.
        obj.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
        obj.put("circleId", uploadModel.getCircleId());
        obj.put("themeContent", uploadModel.getThemeContent());
        obj.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken", ""));
        if(picFile!= null && picFile.size()>0){
            JSONArray picObjs = new JSONArray();
            for(final File file:picFile){
                // A picture recorded in uploadedPics by an earlier run is added with its stored
                // entry and skipped. It is neither uploaded again nor counted again in progress.
                if (uploadedPics.containsKey(file.getPath())) {
                    picObjs.put(uploadedPics.get(file.getPath()));
                    continue;
                }
                // object is final because the callback stores this same instance in uploadedPics.
                // picName and picSize, which are added after the upload call returns, are
                // therefore part of the stored entry.
                final JSONObject object = new JSONObject();
                object.put("oriPicName", file.getName());
                final File deleteFile = file;
                // The extension is cut from the last dot, so "photo.jpg" gives ".jpg". A name with
                // no dot makes substring(-1) throw, and the catch around postData in excute then
                // finishes the task as FAIL.
                String key = BaseApplication.uploadFile2QINIU(qiniuToken,file,file.getName().substring(file.getName().lastIndexOf("."),file.getName().length()), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // The upload runs asynchronously: the returned key goes into the request
                        // at once, and this callback fires later, counting progress and deleting
                        // the local picture only once the upload has succeeded, keeping its entry
                        // for a resend.
                        uploadProcessListener.onProgress(++currentIndex, total);
                        if(info.isOK()) {
                            uploadedPics.put(deleteFile.getPath(), object);
                            deleteFile.delete();
                        }
                    }
                });
                object.put("picName", key);
                // picSize is in whole kilobytes by integer division and is sent as a string: 2047
                // bytes gives "1", and a file under 1024 bytes gives "0".
                object.put("picSize", (file.length()/1024)+"");

                picObjs.put(object);

            }
            obj.put("picList", picObjs);
        }

        if(fileList!= null && fileList.size()>0){
            JSONArray fileObjs = new JSONArray();
            for(final FileData file:fileList){
                JSONObject object = new JSONObject();
                object.put("oriFileName", file.getFileName());
                // Files take their extension from FileData.getExtension rather than from the name.
                // Unlike pictures, they are neither deleted nor recorded, so a later run uploads
                // them again.
                String key = BaseApplication.uploadFile2QINIU(qiniuToken,file.getFile(),file.getExtension(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        uploadProcessListener.onProgress(++currentIndex, total);
                        if(info.isOK())
                            Log.i("qiniu", "file Upload Success  " + info + "    " + response);
                        else
                            Log.i("qiniu", "file Upload Fail  " + info + "    " + response);
                    }
                });
                object.put("filename", key);
                // fileSize uses the same whole-kilobyte rule as picSize, measured on the file that
                // FileData wraps.
                object.put("fileSize", (file.getFile().length()/1024)+"");

                fileObjs.put(object);
            }
            obj.put("fileList", fileObjs);
        }

        if(voteList!=null&& voteList.size()>0){
            JSONArray voteObj = new JSONArray();
            for(UploadVoteSubmitVO vo:voteList){
                JSONObject object = new JSONObject();
                object.put("voteTitle",vo.getVoteTitle());
                object.put("voteType",vo.getVoteType());
                object.put("voteOption",vo.getVoteOption());
                object.put("optionNum",vo.getOptionNum());
                // startDate is the current date as yyyyMMdd. Calendar.MONTH counts from 0, hence
                // the +1, and a month or day below 10 gets a leading zero, so month index 2 and
                // day 5 give "0305" after the year.
                object.put("startDate", Calendar.getInstance().get(Calendar.YEAR)+""+ (Calendar.getInstance().get(Calendar.MONTH)+1 <10?"0"+(Calendar.getInstance().get(Calendar.MONTH)+1):(Calendar.getInstance().get(Calendar.MONTH)+1))+""+(Calendar.getInstance().get(Calendar.DATE)<10?"0"+Calendar.getInstance().get(Calendar.DATE):Calendar.getInstance().get(Calendar.DATE)));
                // startTime is the current time as HHmmss, with each field zero-padded, so 9:05:07
                // becomes "090507".
                object.put("startTime",(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)<10?"0"+Calendar.getInstance().get(Calendar.HOUR_OF_DAY):Calendar.getInstance().get(Calendar.HOUR_OF_DAY))+""+(Calendar.getInstance().get(Calendar.MINUTE)<10?"0"+Calendar.getInstance().get(Calendar.MINUTE):Calendar.getInstance().get(Calendar.MINUTE))+""+(Calendar.getInstance().get(Calendar.SECOND)<10?"0"+Calendar.getInstance().get(Calendar.SECOND):Calendar.getInstance().get(Calendar.SECOND)));
                voteObj.put(object);
            }
            obj.put("voteList",voteObj);
        }

        if(todoList!= null && todoList.size()>0){
            JSONArray todoObj = new JSONArray();
            for(UploadTodoSubmitVO vo:todoList){
                JSONObject object = new JSONObject();
                object.put("todoTitle",vo.getTodoTitle());
                object.put("todoOption",vo.getTodoOption());
                object.put("optionStat",vo.getOptionStat());
                object.put("optionNum",vo.getOptionNum());
                todoObj.put(object);
            }
            obj.put("todoList",todoObj);
        }

        if(locationDataList!= null && locationDataList.size()>0){
            JSONArray locationObj = new JSONArray();
            for(UploadLocationSubmitVO vo:locationDataList){
                JSONObject object = new JSONObject();
                object.put("locationName",vo.getLocationName());
                object.put("longitude",vo.getLongitude());
                object.put("latitude",vo.getLatitude());
                locationObj.put(object);
            }
            obj.put("locationList",locationObj);
        }

        if(urlDataList != null && urlDataList.size()>0){
            JSONArray urlObj = new JSONArray();
            for(UploadUrlInfoVO vo:urlDataList){
                JSONObject object = new JSONObject();
                object.put("url",vo.getUrl());
                object.put("urlName",vo.getUrlName());
                urlObj.put(object);
            }
            obj.put("urlList",urlObj);
        }

        if(dateDataList != null && dateDataList.size()>0){
            JSONArray dateObj = new JSONArray();
            for(UploadScheduleSubmitVO vo:dateDataList){
                JSONObject object = new JSONObject();
                object.put("name",vo.getName());
                object.put("content",vo.getContent());
                object.put("alertType",vo.getAlertType());
                object.put("alertMinutes",vo.getAlertMinutes());
                // startDt loses its spaces, dashes and colons and gets "00" appended, so a time
                // written as 09:05 ends up as 090500.
                object.put("startDt",vo.getStartDt().replace(" ","").replace("-","").replace(":","")+"00");
                object.put("locationName",vo.getLocationName());
                object.put("longitude",vo.getLongitude());
                object.put("latitude",vo.getLatitude());
                dateObj.put(object);
            }
            obj.put("scheduleList",dateObj);
        }
        // The whole payload travels as one JSON string in reqData. Only the lists that are
        // non-null and non-empty appear as keys.
        params.put("reqData", obj.toString());
        dd.postContentString(url.getUrl(), params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // mListner receives the raw response string before finish. The body is not parsed
                // here.
                if (mListner != null)
                    mListner.onSuccess(data);
                finish(TaskState.SUCCESS);
                // Both events go out after finish. MessageRefreshTopicEvent is always posted, and
                // MessageRefreshDateEvent only when schedules were part of the topic; both carry
                // the circle id.
                EventBus.getDefault().post(new MessageRefreshTopicEvent(uploadModel.getCircleId()));
                if (dateDataList != null && dateDataList.size()>0)
                    EventBus.getDefault().post(new MessageRefreshDateEvent(uploadModel.getCircleId()));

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
            public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
                // The task is marked FAIL first; after a refresh token call succeeds, excute runs
                // again and repeats the whole flow, including a new upload token and new uploads;
                // pictures already uploaded are not uploaded again but sent under their kept keys.
                // A failed refresh is passed to the listener's onFail.
                finish(TaskState.FAIL);
                new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object resultObj) {
                        excute();
                    }

                    @Override
                    public void onFail(int errorNo, String strMsg) {
                        if (mListner != null) {
                            mListner.onFail(errorNo, strMsg);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(boolean isRefreshToken) {
                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken", "")).excute();
            }
        });

    }
}
