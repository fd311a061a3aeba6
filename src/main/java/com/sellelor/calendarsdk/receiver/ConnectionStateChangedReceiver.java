/*
 * Turns any broadcast it receives into one connection-state integer and hands it to an optional
 * listener. With no usable network the state is forced to 0 without asking the message client.
 * Otherwise the current channel state from UCACClient is passed through unchanged. Only the
 * listener reference is kept, so a listener set after a broadcast does not see that broadcast.
 */
package com.sellelor.calendarsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellelor.calendarsdk.mq.UCACClient;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.NetworkUtil;

/** 
 * [UC客户端连接状态变化广播接收器]<BR> 
 *  
 */
public class ConnectionStateChangedReceiver extends BroadcastReceiver {
    private static final String TAG = ConnectionStateChangedReceiver.class.getSimpleName();
    private OnConnectionStateChangeListener listener;
    
    public void setOnStateChangeListener(OnConnectionStateChangeListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "onReceive-> action = %s", intent.getAction());
        int connectionState;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // 网络不可用时视为未连接
            connectionState = 0;
        }
        else {
            connectionState = UCACClient.getChannelState();
        }
        if (listener != null) {
            listener.onStateChange(connectionState);
        }
    }

    public interface OnConnectionStateChangeListener {
        public void onStateChange(int state);
    }
}
