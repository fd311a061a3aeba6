/*
 * Reacts to connectivity broadcasts. When a network becomes usable and syncing is on, it pauses
 * sync on a non-Wi-Fi network if the Wi-Fi-only option is set, and otherwise asks the hook to
 * resume. It then warns a visible user about a non-Wi-Fi network and asks the hook to log chat in
 * again. When no network is available, it shows a toast if an activity is visible.
 */
package com.velvovik.cloud.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.transinterface.INetStatusReceiver;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilDialog;

public class NetStatusReceiver extends BroadcastReceiver{

	public static final String LOG_TAG = "NetStatusReceiver";
	
	/**
	 * Static, so every receiver instance shares one hook; while it is null, broadcasts skip the
	 * resume and re-login steps.
	 */
	private static INetStatusReceiver mIMethod;

	public static void setIMethod(INetStatusReceiver method){
		mIMethod = method;
	}
	

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			
			if (Util.isNetworkAvailableEx()) {
				// Applies only while syncing is on: on a network that is not Wi-Fi with the
				// Wi-Fi-only option set, sync is paused, otherwise (also back on Wi-Fi) resumed.
				if (YKConfig.getSyncStatus(context)) {
					if (!Util.isNetworkWifi(context) && YKConfig.getSyncMountCheck(context, "SyncWifi")) {
						if (!GKApplication.getInstance().syncIsPause()) {
							GKApplication.getInstance().pauseSyncManager();
						}
					}else if (mIMethod != null) {
						mIMethod.syncResume(context);
					}
				}
				
				// This warning is independent of the sync setting and appears only when an
				// activity is visible.
				if ((CustomApplication.getInstance()).isActivityVisible()
						&& !Util.isNetworkWifi(context)) {
					UtilDialog
							.showNormalToast(R.string.tip_net_is_2g_or_3g_net);
				}

                if (mIMethod != null) {
                    mIMethod.chatReLogin(context);
                }

			} else {
                if (CustomApplication.getInstance().isActivityVisible()) {
                    UtilDialog.showNormalToast(R.string.tip_net_is_not_available);
                }
            }
        }
    }
}
