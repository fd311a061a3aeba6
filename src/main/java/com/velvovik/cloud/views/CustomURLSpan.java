/*
 * A clickable text span that passes its URL to FunctionExtendWebViewActivity.actionInnerWebView on
 * click and draws the link without an underline.
 */
package com.velvovik.cloud.views;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.velvovik.cloud.activitys.FunctionExtendWebViewActivity;

public class CustomURLSpan extends ClickableSpan {

    private Context mContext = null;
    private String mUrl = "";

    public CustomURLSpan(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    @Override
    public void onClick(View v) {
        // A null or empty URL makes the click do nothing.
        if (!TextUtils.isEmpty(mUrl)) {
            FunctionExtendWebViewActivity.actionInnerWebView(mContext, false, mUrl);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Keeps the link color set by ClickableSpan but drops its underline.
        ds.setUnderlineText(false);
    }
}
