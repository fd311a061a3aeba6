package com.teldanix.ddcloud.business.widget.x5web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 应用中的 X5 网页控件：默认开启 JavaScript 和 DOM storage
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        // Views created in code take the same path, so they also get JavaScript and DOM storage
        // turned on.
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
