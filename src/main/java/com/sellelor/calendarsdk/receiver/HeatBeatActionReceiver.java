/*
 * Handles the heartbeat action broadcast by either opening the message channel or pinging it, and
 * only logs any other action. With no network nothing is done for this tick. A channel state of 0
 * means no connection exists, so startUCAC is called instead of a heartbeat. Any other state sends
 * a heartbeat message.
 */
package com.sellelor.calendarsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.sellelor.calendarsdk.mq.UCACClient;
import com.sellelor.calendarsdk.mq.msgsender.MessageDeliver;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.NetworkUtil;

/** 
 * [心跳广播接收器]<BR> 
 *  
 */
public class HeatBeatActionReceiver extends BroadcastReceiver {

    private static final String TAG = "HeartBeatActionReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "receive broadcast :" + intent.getAction() + "ucac state :" + UCACClient.getChannelState());
        if ("com.sellelor.uc.action.heartbeat".equals(intent.getAction())) {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                // 网络不可用, 取消这次定时任务
                LogUtil.i(TAG, "onReceive->network unavailable, cancel this time task");
            }
            else {
                if(UCACClient.getChannelState()==0){
                    //事件触发唤醒,连接没有建立，直接建立新连接
                    UCACClient.startUCAC();
                }else{
                    //收到账户唤醒广播,消息通道已建立情况下,执行心跳检测功能
                    PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // A partial wake lock keeps the CPU awake after onReceive returns.
                    // acquire(5000) releases itself after 5 seconds, so the heartbeat send gets
                    // that window without an explicit release.
                    PowerManager.WakeLock lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
                    lock.acquire(5000);
                    MessageDeliver.sendHeatMessage();
                }
            }
        }
    }
}
