package com.velvovik.library.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velvovik.library.R;

/**
 * Makes the web view the previews show pages in: JavaScript on, links kept inside, and with a
 * receiver, the page's "android" object reaching it (WebAppInterface).
 */
public class WebViewCreater {

    /** The name the page's scripts call the app by. */
    public static final String JS_INTERFACE_NAME = "android";

    /**
     * A frame holding the web view (id R.id.webview).
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static View getGetWebViewViewForView(Context context, WebAppInterface.JsReceiver receiver) {
        FrameLayout frame = new FrameLayout(context);
        WebView webView = new WebView(context);
        // Callers find the web view inside the frame by this id.
        webView.setId(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // A plain WebViewClient keeps links loading inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // Without a receiver, pages get no "android" object.
        if (receiver != null) {
            webView.addJavascriptInterface(new WebAppInterface(context, receiver), JS_INTERFACE_NAME);
        }
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }
}
