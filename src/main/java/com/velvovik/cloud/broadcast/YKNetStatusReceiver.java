package com.velvovik.cloud.broadcast;

import android.content.Context;
import android.content.Intent;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.services.ChatService;
import com.velvovik.library.transinterface.INetStatusReceiver;

/**
 * What the cloud does when the network comes back: the sync goes on, and the chat signs in again
 * (its service starts a new fetch and connection).
 */
public class YKNetStatusReceiver implements INetStatusReceiver {

    @Override
    public void syncResume(Context context) {
        GKApplication.getInstance().resumeSyncManager();
    }

    @Override
    public void chatReLogin(Context context) {
        // Without a bound account there is nobody to sign in, so the chat service is not started.
        if (YKConfig.isAccountBind(context)) {
            Intent intent = new Intent(context, ChatService.class);
            intent.putExtra("check_for_complete", true);
            context.startService(intent);
        }
    }
}
