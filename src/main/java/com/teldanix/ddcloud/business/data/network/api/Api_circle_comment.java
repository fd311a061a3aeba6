/*
 * Posts one comment on a circle topic or an information item to the backend as the "comment"
 * command and reports the outcome to the caller's listener. excute() schedules postData() on the
 * Android main thread, and postData() packs the logged-in user's id, the comment fields and the
 * short token into one JSON string that it hands to DDHttp. The response callback passes the raw
 * response text to the listener and ends the task through finish(). A token timeout starts
 * Api_refresh_token and calls excute() again once the refresh succeeds. A successful topic comment
 * also posts a refresh event on EventBus.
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

//调用评论接口，评论圈子主题或资讯内容
public class Api_circle_comment extends PostTask {
    //定义本接口的参数所需要的常量
    public static final String CIRCLE_COMMENT_TYPE_圈子主题="01";
    /**
     * onSuccess compares commentType only with the "01" code; "02" or any other value is sent as
     * given and posts no refresh event.
     */
    public static final String CIRCLE_COMMENT_TYPE_资讯内容="02";
    ////定义本接口的参数
    private String commentType;
    private String commentObj;
    private String publishContent;
    private final String remark;
    /**
     * 构造函数
     * @param callback 调用处的回调接口
     * @param commentType 评论的目标状态01是圈子主题，02是资讯内容
     * @param commentObj 评论的目标（如果是圈子主题就是主题id，如果是资讯内容就是资讯id）
     * @param publishContent 评论的内容
     * @param remark 备注
     */

    public Api_circle_comment(NetworkTaskListner callback, String commentType, String commentObj, String publishContent, String remark){
        super(callback);//调用父类的的构造函数
        this.commentType=commentType;
        this.commentObj=commentObj;
        this.publishContent=publishContent;
        this.remark=remark;
    }
    @Override
    public boolean prepare() {
        //无需准备工作，直接返回true
        return true;
    }

    @Override
    public void excute() {
        // Because the Handler uses the main Looper, excute() returns at once and the request is
        // built later on the UI thread.
        Handler h=new Handler(Looper.getMainLooper());//先创建handler（利用安卓系统的主线程）
        h.post(new Runnable() {
            @Override
            public void run() {
                // An exception while building or sending, such as a JSONException from put(), is
                // caught here; the catch itself calls no listener method, only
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

        // custId and shortToken are read from AccountInfo each time postData() runs, defaulting to
        // an empty string, so a retry after a token refresh sends whatever values are stored then.
        JSONObject jsonObjectReqData=new JSONObject();//创建JSONObject对象

        //把所有用户需要提交的参数放入JSONObject对象
        jsonObjectReqData.put("custId", AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""));
        jsonObjectReqData.put("commentType", commentType);
        jsonObjectReqData.put("commentObj", commentObj);
        jsonObjectReqData.put("publishContent", publishContent);
        jsonObjectReqData.put("remark", remark);

        jsonObjectReqData.put("shortToken", AccountInfo.getInstance().getString("DangDai_CloudCol_accessToken",""));

        // The whole JSON object travels as one string field beside cmdId, e.g.
        // reqData={"custId":"u1","commentType":"01",...}.
        ajaxParams.put("reqData",jsonObjectReqData.toString());

        //参数全部上传完毕后上传这些参数发送给后台
        ddHttp.postContentString(ddUrl.getUrl(), ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                if(mListner!=null){
                    mListner.onSuccess(s);//调回调
                }
                // Example: commentType "01" with commentObj "t9" posts
                // MessageRefreshTopicDetailEvent("t9") after the listener has the response; "02"
                // posts nothing.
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
                // The task is finished as FAIL before the refresh starts; a successful refresh
                // then runs excute() on this same object, rebuilding the whole request.
                finish(TaskState.FAIL);

                Api_refresh_token refresh_token=new Api_refresh_token(new NetworkTaskListner() {
                    @Override
                    public void onSuccess(Object result) {
                        //token刷新成功
                        excute();//重新执行当前接口
                    }

                    // A failed refresh is passed on to the caller as the failure of this request.
                    @Override
                    public void onFail(int ResultCode, String msg) {
                        if(mListner!=null){
                            mListner.onFail(ResultCode, msg);
                        }
                    }

                    @Override
                    public void onTokenTimeOut(boolean isCloudToken) {

                    }
                }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId",""),
                        AccountInfo.getInstance().getString("DangDai_CloudCol_refreshToken",""));
                refresh_token.excute();
            }

        });

    }
}
