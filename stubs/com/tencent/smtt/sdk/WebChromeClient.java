/*
 * Stand-in for the Tencent X5 web view (com.tencent.smtt, not served; a renderer): the page's
 * chrome events of an X5 WebView (title), handed on from android.webkit.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onReceivedTitle(WebView view, String title) {
    }
}
