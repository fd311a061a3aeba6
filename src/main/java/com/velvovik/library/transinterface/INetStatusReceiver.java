package com.velvovik.library.transinterface;

import android.content.Context;

/**
 * What to do when the network comes back.
 */
public interface INetStatusReceiver {

    /** The network is back and not limited to Wi-Fi sync: resume the sync. */
    void syncResume(Context context);

    /** The network is back: sign in to the chat again. */
    void chatReLogin(Context context);
}
