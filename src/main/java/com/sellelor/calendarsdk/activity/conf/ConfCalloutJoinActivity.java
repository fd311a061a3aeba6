/*
 * Drives the screen shown while a conference call-out join is in progress: it reads the conference
 * from the intent, sends a join request and, once that succeeds, keeps the returned result info.
 * Call-state broadcasts whose party matches that result end the screen with a success or failure
 * toast, and an incoming phone call or a 40 s timer also ends it. The cancel button either closes
 * the screen at once or, when result info exists, sends a hang-up request and closes after its
 * reply. Receivers are registered in onCreate and released in onDestroy.
 */
package com.sellelor.calendarsdk.activity.conf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.activity.conf.task.ConfCalloutTask;
import com.sellelor.calendarsdk.base.ErrorCodeConstants;
import com.sellelor.calendarsdk.entity.ConfCallOutResultInfo;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.receiver.PhoneStateReceiver;
import com.sellelor.calendarsdk.thrift.CallStateContent;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.CalloutAvatarAnimation;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.view.WaveImageView;

public class ConfCalloutJoinActivity extends BaseActivity {

    private String TAG = ConfCalloutJoinActivity.class.getSimpleName();
    private WaveImageView waveImageView;
    private ImageView centerAvatar;
    private Button cancelCalloutBtn;
    private Context mContext;
    private Conference conference;
    /**
     * Null until the join request succeeds; hangup uses it to choose between closing at once and
     * sending a hang-up, and the call-state receiver uses its partyId to pick out this call.
     */
    private ConfCallOutResultInfo mCallOutResultInfo;
    private BroadcastReceiver mCallOutStateReceiver;
    private boolean clickCanceled = false;  //主动点击了取消。

    // 监听到激活中的电话后再次监听来电的广播.
    private PhoneStateReceiver phoneStateReceiver;
    private BroadcastReceiver inComingPhoneReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conf_call_out_join);
        mContext = this;
        initView();
        // Receivers go up before processExtraData starts the request; call-state broadcasts that
        // come before mCallOutResultInfo is set are dropped by the receiver.
        registerCallOutReceiver();
        registerPhoneStateReceiver();
        processExtraData();
        startAnimation();
    }

    private void startAnimation()
    {
        waveImageView.start();
    }

    private void initView() {
        waveImageView = (WaveImageView) findViewById(R.id.call_out_wave_view);
        centerAvatar = (ImageView) findViewById(R.id.call_out_center_avatar);
        cancelCalloutBtn = (Button) findViewById(R.id.cancel_call_out_btn);

        //设置头像一直不停的转.
        waveImageView.setOnWaveIncreaseListener(new WaveImageView.OnWaveStartAnimationListener() {
            @Override
            public void onWaveStartAnimation() {
                CalloutAvatarAnimation.rotateCallHeadImageView(centerAvatar);
            }
        });

        //取消按钮
        cancelCalloutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before hangup runs, so when the cancelled call drops from state
                // 2 to 0 the receiver does not show the failure toast.
                clickCanceled = true;
                hangup();
            }
        });
    }

    private void processExtraData()
    {
        // Without a conference extra the activity finishes before any request is sent; the
        // receivers registered earlier are still released in onDestroy.
        conference = (Conference) getIntent().getSerializableExtra("extra_conference");
        if(conference == null)
        {
            finish();
            return;
        }

        joinConfCallout();
    }

    /**
     * 挂断云会议
     */
    private void hangup()
    {
        //如果还在呼叫中的过程
        if(mCallOutResultInfo == null) {
            // Null result info means the join request has not succeeded yet, so there is no party
            // to hang up and the screen just closes.
            finish();
            return;
        }

        // Built with 2002 and the stored result info, and run on COMMON_THREAD_POOL rather than
        // the default executor used by the join request.
        new ConfCalloutTask(2002, conference, mCallOutResultInfo, new OnTaskFinishListener<ReturnMessage>() {
            @Override
            public void onFinish(ReturnMessage returnMsg) {
                // A null reply counts as a failed hang-up.
                if(returnMsg == null || !returnMsg.isSuccessFul()) {
                    PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_hang_up_fail),true);
                }
                // The screen closes after the reply whether or not the hang-up succeeded; only the
                // failure case shows a toast first.
                finish();
            }
        }).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    /**
     * 进入云会议呼叫加入的流程.
     */
    private void joinConfCallout()
    {
        // Built with 2001 and no result info; it is started with execute(), so it runs on the
        // task's default executor.
        new ConfCalloutTask(2001, conference, new OnTaskFinishListener<ReturnMessage>() {
            @Override
            public void onFinish(ReturnMessage returnMessage) {
                if(returnMessage.isSuccessFul()) {
                    //第一次请求呼入成功
                    mCallOutResultInfo = (ConfCallOutResultInfo)returnMessage.body;

                    // After a successful join the screen waits at most 40000 ms (40 s) for a
                    // matching call-state broadcast or an incoming call before closing on its own.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //等待超过40秒后，就不等待消息了.
                            LogUtil.i(TAG, "run->wait msg timeout.finish.");
                            finish();
                        }
                    },40000);

                }else{
                    // Each listed error code maps to its own toast text, any other code gets the
                    // generic call-out failure text from default, and every failure path then
                    // finishes the activity.
                    switch (returnMessage.errorCode) {
                        case ErrorCodeConstants.RESULT_CONFERENCE_PRODUCT_NO_SUPPORT:
                            // 功能参数没有配置.
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conference_product_no_support),true);
                            break;

                        case ErrorCodeConstants.ERROR_CONF_NOT_EXIST:
                            // 云会议不存在
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.call_out_conf_not_exist),true);
                            break;

                        case ErrorCodeConstants.ERROR_CONF_OUT_OF_DATE:
                            //过期了，不能呼叫加入了
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_join_conf_out_of_date),true);
                            break;

                        case ErrorCodeConstants.ERROR_CONF_IS_LOCKED:
                            //会议锁定，不能呼叫加入了
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_join_already_locked_msg),true);
                            break;

                        case ErrorCodeConstants.ERROR_CONF_NOT_ALLOWED:
                            //没有权限.
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.call_out_conf_not_allowed),true);
                            break;

                        case ErrorCodeConstants.ERROR_JOIN_CONF_NOT_ALLOWED:
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_join_before_45_fail),true);
                            break;

                        case ErrorCodeConstants.ERROR_JOIN_CONF_FAILED:
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_join_failure_msg),true);
                            break;

                        case ErrorCodeConstants.ERROR_CONF_IS_OVER:
                            //会议已经结束了
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_join_endedconf_msg),true);
                            break;

                        case ErrorCodeConstants.RESULT_CONFERENCE_PHONE_EMPTY:
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.call_out_conf_phone_empty), true);
                            break;

                        default:
                            // 操作失败
                            PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_call_out_fail),true);
                            break;
                    }
                    finish();
                }
            }
        }).execute();
    }

    /**
     * 监听电话开启的广播.
     */
    private void registerPhoneStateReceiver()
    {
        // This receiver is kept only so it can be unregistered in onDestroy; the incoming-call
        // receiver below is the one that closes this screen.
        phoneStateReceiver = new PhoneStateReceiver();
        BroadcastUtil.registerPhoneStateBroadcast(mContext, phoneStateReceiver);

        //监听切换到激活的电话时的广播.
        inComingPhoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtil.i(TAG, "onReceive->action=%s",action);
                // An incoming phone call ends the screen at once, without sending a hang-up
                // request.
                if (action.equals("com.sellelor.uc.action.phonestate.incoming")) {
                    LogUtil.i(TAG,"onReceive->in coming phone.finish");
                    finish();
                }
            }
        };
        BroadcastUtil.registerIncomingPhoneBroadcast(mContext, inComingPhoneReceiver);
    }

    private void registerCallOutReceiver() {
        mCallOutStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                String action = intent.getAction();
                final Message msg = (Message)intent.getSerializableExtra("extra_conference_call_out_state_msg");

                // Broadcasts with any other action fall through and are ignored.
                if ("com.sellelor.uc.action.calloutstate".equals(action)) {
                    CallStateContent content = (CallStateContent)msg.content;
                    if(content == null){
                        return;
                    }

                    // Before the join result is stored there is no partyId to compare, so the
                    // update is dropped.
                    if(mCallOutResultInfo == null){
                        return;
                    }

                    // Updates for any other party are ignored, so only this call's state changes
                    // can close the screen.
                    if (!content.partyId.equals(mCallOutResultInfo.partyId)) {
                        return;
                    }

                    //判断是否是取消呼叫的情况.old=连接中，new= 未使用
                    if(!clickCanceled && (content.oldCallState == 2)
                            && (content.newCallState == 0)){
                        PromptUtil.showToastMessage(context, context.getResources().getString(R.string.conf_call_out_fail),false);
                        finish();
                        return;
                    }

                    // 是否是加入成功的广播连接中.->通话中
                    if(   (content.oldCallState == 2)
                            && (content.newCallState == 3)){
                        //提示自动加入成功.
                        PromptUtil.showToastMessage(context, getResources().getString(R.string.cloud_join_success_tip),false);
                        finish();
                        return;
                    }
                }
            }
        };
        BroadcastUtil.registerConfCallOutStateReceiver(mContext, mCallOutStateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver is unregistered only if it was created; the two broadcast fields are then
        // cleared, while phoneStateReceiver keeps its reference.
        if(mCallOutStateReceiver != null) {
            BroadcastUtil.unregisterReceiver(this, mCallOutStateReceiver);
        }
        mCallOutStateReceiver = null;

        if(inComingPhoneReceiver != null) {
            BroadcastUtil.unregisterReceiver(this, inComingPhoneReceiver);
        }
        inComingPhoneReceiver = null;

        if(phoneStateReceiver != null) {
            BroadcastUtil.unregisterReceiver(this, phoneStateReceiver);
        }
    }
}
