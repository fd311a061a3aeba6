/*
 * Builds a WebView inside a full-size FrameLayout with JavaScript, DOM storage and file access
 * turned on. Without a receiver, every link loads in the view. With one, a WebAppInterface built
 * on it is exposed to pages as "android", and navigation stays inside the view only for the
 * current page's scheme, host and port; other http(s) links go to an outside app, and links with
 * other schemes are dropped.
 */
package com.velvovik.library.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velvovik.library.R;

/**
 * Makes the web view the previews show pages in: JavaScript on, links kept inside, and with a
 * receiver, the page's "android" object reaching it (WebAppInterface) and only same-site links
 * kept inside.
 */
public class WebViewCreater {

    /** The name the page's scripts call the app by. */
    public static final String JS_INTERFACE_NAME = "android";

    /**
     * A frame holding the web view (id R.id.webview).
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public static View getGetWebViewViewForView(Context context, final WebAppInterface.JsReceiver receiver) {
        FrameLayout frame = new FrameLayout(context);
        WebView webView = new WebView(context);
        // The id lets callers find the web view inside the frame that is returned.
        webView.setId(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String current = view.getUrl();
                Uri target = Uri.parse(url);
                // Returning false lets the WebView load the url itself. current is null before any
                // page has loaded, so the first page always loads.
                if (receiver == null || current == null || sameOrigin(Uri.parse(current), target)) {
                    return false;
                }
                String scheme = target.getScheme();
                // Links with other schemes, such as mailto, skip this and are only swallowed by
                // the true below.
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, target);
                    // The context may not be an activity, and starting from a non-activity context
                    // needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        // No app can open the link; it stays unopened.
                    }
                }
                // true tells the WebView not to load the url itself.
                return true;
            }
        });
        if (receiver != null) {
            webView.addJavascriptInterface(new WebAppInterface(context, receiver), JS_INTERFACE_NAME);
        }
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    private static boolean sameOrigin(Uri a, Uri b) {
        return TextUtils.equals(a.getScheme(), b.getScheme())
                && TextUtils.equals(a.getHost(), b.getHost())
                && a.getPort() == b.getPort();
    }
}
