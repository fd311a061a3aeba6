/*
 * Stand-in for the Tencent X5 web view (com.tencent.smtt, not served; a renderer): the request
 * a page load failed on, handed on from android.webkit.
 */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();
}
