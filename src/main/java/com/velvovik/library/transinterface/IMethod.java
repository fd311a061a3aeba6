package com.velvovik.library.transinterface;

import android.content.Context;

/**
 * What the app that embeds the cloud does on a request from the cloud's screens (a JSON string
 * whose "act" field names the action).
 */
public interface IMethod {

    /**
     * Called with the request's JSON text and the context to act in.
     */
    void notify(String json, Context context);
}
