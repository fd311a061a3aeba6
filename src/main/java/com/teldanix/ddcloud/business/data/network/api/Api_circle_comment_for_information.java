/*
 * Posts a comment through the same "comment" command, adding the information item's type, summary,
 * image and link to the request. excute() schedules postData() on the Android main thread, and
 * postData() puts the current user's id, all eight constructor values and the short token into one
 * JSON string under reqData before DDHttp sends it. The callback hands the raw response text to
 * the listener and closes the task with finish(). A token timeout finishes the task as FAIL,
 * refreshes the token with Api_refresh_token and, on success, sends the request again. Only a
 * topic comment triggers the EventBus refresh event.
 */
package com.teldanix.ddcloud.business.data.network.api;

import android.os.Handler;
import android.os.Looper;

import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageRefreshTopicDetailEvent;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDHttp;
import com.teldanix.ddcloud.framework.webapi.tools.net.DDUrl;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.ddcloud.framework.webapi.tools.net.http.AjaxParams;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

//调用评论接口，评论资讯时附带资讯的类型、摘要、图片和链接
public class Api_circle_comment_for_information extends PostTask {
    //定义本接口的参数所需要的常量
    public static final String CIRCLE_COMMENT_TYPE_圈子主题="01";
    /**
     * Only the "01" code is checked after success; other codes, "02" included, are passed through
     * unchanged.
     */
    public static final String CIRCLE_COMMENT_TYPE_资讯内容="02";
    ////定义本接口的参数
    private String commentType;
    private String commentObj;
    private String publishContent;
    private final String remark;
    /**
     * type, summary, image and weburl are sent verbatim as extra fields of reqData; the
     * constructor does not check or convert them.
     */
    private final String type;
    private final String summary;
    private final String image;
    private final String weburl;
    /**
     * 构造函数
     * @param callback 调用处的回调接口
     * @param commentType 评论的目标状态01是圈子主题，02是资讯内容
     * @param commentObj 评论的目标（如果是圈子主题就是主题id，如果是资讯内容就是资讯id）
     * @param publishContent 评论的内容
     * @param remark 备注
     */

    public Api_circle_comment_for_information(NetworkTaskListner callback, String commentType, String commentObj,
                                              String publishContent, String remark, String type, String summary, String image,String weburl){
        super(callback);//调用父类的的构造函数
        this.commentType=commentType;
        this.commentObj=commentObj;
        this.publishContent=publishContent;
        this.remark=remark;
        this.type=type;
        this.summary=summary;
        this.image=image;
        this.weburl=weburl;
    }
    @Override
    public boolean prepare() {
        //无需准备工作，直接返回true
        return true;
    }

    @Override
    public void excute() {
        // Posting to the main Looper means postData() runs on the UI thread after excute() has
        // returned.
        Handler h=new Handler(Looper.getMainLooper());//先创建handler（利用安卓系统的主线程）
        h.post(new Runnable() {
            @Override
            public void run() {
                // A failure while building or sending the request, such as a JSONException from
                // put(), lands here; the catch calls no listener method itself, only
                // finish(TaskState.FAIL).
                try {
                    postData();
                } catch (Exception e){
                    e.printStackTrace();
                    System.out.println("失败了++++++++++++++++++");

                    finish(TaskState.FAIL);//state值FAIL表示该任务执行失败
                }
            }
        });

    }
    /**
     * 真正执行的代码块
     */
    private void postData() throws Exception{
        DDHttp ddHttp=new DDHttp();
        //本接口的地址
        DDUrl ddUrl=new DDUrl(getRootUrl());//这个地址的参数就是rootUrl
        AjaxParams ajaxParams=new AjaxParams();
        ajaxParams.put("cmdId","comment");

        // custId and shortToken come from AccountInfo on every call, empty when unset, so a resend
        // after a refresh picks up the values stored at that moment.
        JSONObject jsonObjectReqData=new JSONObject();//创建JSONObject对象

        //把所有用户需要提交的参数放入JSONObject对象
        jsonObjectReqData.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""));
        jsonObjectReqData.put("commentType", commentType);
        jsonObjectReqData.put("commentObj", commentObj);
        jsonObjectReqData.put("publishContent", publishContent);
        jsonObjectReqData.put("remark", remark);
        jsonObjectReqData.put("type", type);
        jsonObjectReqData.put("summary", summary);
        jsonObjectReqData.put("image", image);
        // The link is sent under the key "url", not "weburl"; with Android's JSONObject a null
        // value drops its key from reqData.
        jsonObjectReqData.put("url", weburl);
        jsonObjectReqData.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken",""));

        ajaxParams.put("reqData",jsonObjectReqData.toString());

        //参数全部上传完毕后上传这些参数发送给后台
        ddHttp.postContentString(ddUrl.getUrl(), ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                if(mListner!=null){
                    mListner.onSuccess(s);//调回调
                }
                // Example: commentType "01" with commentObj "t9" posts
                // MessageRefreshTopicDetailEvent("t9"); commentType "02" posts no event.
                if(commentType.equals(CIRCLE_COMMENT_TYPE_圈子主题)){//评论了主题。刷新主题
                    EventBus.getDefault().post(new MessageRefreshTopicDetailEvent(commentObj));
                }
                finish(TaskState.SUCCESS);//state值SUCCESS表示任务执行成功
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if(mListner!=null){

                    try {
                        mListner.onFail(errorNo, strMsg);
                    }catch (Exception e){
                        mListner.onFail(errorNo, strMsg);
                        e.printStackTrace();
                    }
                }
                finish(TaskState.FAIL);
            }

            @Override
            public void onTokenTimeOut(boolean isCloudToken, int errorNo, String strMsg) {
                // finish(TaskState.FAIL) comes first, and the later excute() runs on this same
                // task object.
                finish(TaskState.FAIL);

                // When the refresh succeeds, the whole request is sent again through excute().
                // When it fails, the failure is reported to the caller's listener.
                Api_refresh_token refresh_token=new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        //token刷新成功
                        excute();//重新执行当前接口
                    }

                    @Override
                    public void onFail(int ResultCode, String msg) {
                        if(mListner!=null){
                            mListner.onFail(ResultCode, msg);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(boolean isCloudToken) {
                        // Apart from the refresh success and failure paths covered above, a token
                        // timeout during the refresh itself is reported to the listener's
                        // onTokenTimeOut.
                        if(mListner!=null){
                            mListner.onTokenTimeOut(isCloudToken);
                        }
                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""),
                        AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken",""));
                refresh_token.excute();
            }

        });

    }
}
