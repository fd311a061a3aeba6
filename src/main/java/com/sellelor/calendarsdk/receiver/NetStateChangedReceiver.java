/*
 * Reacts to network-change broadcasts by reading the active network and passing the connection
 * flag, old network type and new network type to the message client. The old type comes from the
 * application-wide parameter cache under global_net_type, which this receiver reads but never
 * writes. A missing or disconnected network maps to type 0 and a null style string, and that style
 * is only logged.
 */
package com.sellelor.calendarsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.mq.UCACClient;
import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.NetworkUtil;

/** 
 * [网络变化广播接收器]<BR> 
 *  
 */
public class NetStateChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "NetStateChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(TAG, "onReceive->net state changed");
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        processNetworkChanged(info, context);
    }

    private void processNetworkChanged(NetworkInfo info, Context context) {
        // A null active network counts as disconnected, so a switch where getActiveNetworkInfo
        // returns null yields connected=false and netType 0.
        boolean connected = info != null ? info.isConnected() : false;

        Integer temp = MyApplication.getInstance().getGlobalParams().getAsInteger("global_net_type");
        int oldNetType = temp != null ? temp : 0;

        int netType = connected ? DeviceUtil.checkApn(context) : 0;
        String netStyle = (connected ? NetworkUtil.getNetworkStyle(context) : null);
        LogUtil.i(TAG, "processNetworkChanged->network state = %b, oldNetType = %d, netType = %d. netStyle = %s", connected, oldNetType,
                netType, netStyle);
        UCACClient.processNetworkChange(connected, oldNetType, netType);
    }
}
