/*
 * Bridges page JavaScript to Java: send passes its string to the JsReceiver given at construction,
 * and processHTML only logs the text it gets; the @JavascriptInterface annotation makes both
 * callable from script.
 */
package com.velvovik.library.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.velvovik.library.util.DebugFlag;

public class WebAppInterface {

    Context mContext;
    private JsReceiver mJsReceiver;

    public WebAppInterface(Context c, JsReceiver receiver) {
        mJsReceiver = receiver;
        mContext = c;
    }

    @JavascriptInterface
    public void send(String data) {
        mJsReceiver.send(data);
    }

    @JavascriptInterface
    public void processHTML(String html) {
        DebugFlag.logInfo("BaseWebAtivity", html);
    }

    public interface JsReceiver {
        void send(String data);
    }
}
