package com.velvovik.cloud.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvovik.cloud.net.UIConstant;

/**
 * Hears the transfer broadcasts (UIConstant) and hands each to its method: a download's progress
 * or end, an upload's end. Override the ones wanted; other actions reach onReceive only.
 */
public class NetReceiver extends BroadcastReceiver {

    /**
     * Only these two actions are passed on. A subclass registered for other actions must override
     * onReceive to handle them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant comes first, so an intent without an action matches neither branch.
        if (UIConstant.ACTION_DOWNLOAD.equals(action)) {
            onReceiverDownload(intent);
        } else if (UIConstant.ACTION_UPLOAD_COMPLETE.equals(action)) {
            onReceiverUploadComplete(intent);
        }
    }

    /** A download changed or ended ("extra.id" is its transfer item). */
    public void onReceiverDownload(Intent intent) {
    }

    /** An upload ended ("extra.id" is its transfer item). */
    public void onReceiverUploadComplete(Intent intent) {
    }
}
