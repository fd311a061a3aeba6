package com.velvovik.cloud.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.velvovik.cloud.R;
import com.velvovik.library.activitys.BaseActionBarActivity;
import com.velvovik.library.webview.WebViewCreater;

/**
 * A web page inside the app: a link of a message (actionInnerWebView) or a page that slides in
 * with a title, such as the company registration (actionSlideWindow, with its key).
 */
public class FunctionExtendWebViewActivity extends BaseActionBarActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_KEY = "key";

    private WebView mWebView;

    /** Opens the url (the new task flag when the context is not an activity). */
    public static void actionInnerWebView(Context context, boolean newTask, String url) {
        Intent intent = new Intent(context, FunctionExtendWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Android refuses to start an activity from a context that is not an activity unless this
        // flag is set.
        if (newTask || !(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the url under a title; the key identifies this request to the page. */
    public static void actionSlideWindow(Context context, String title, String url, String key) {
        // No new-task flag is added here, so the context has to be an activity.
        Intent intent = new Intent(context, FunctionExtendWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_KEY, key);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_fragment_holder);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // Without a title extra, the default title stays.
        if (title != null) {
            setTitle(title);
        }
        FrameLayout holder = (FrameLayout) findViewById(R.id.yk_inner_view_fragment_holder);
        // The created view has to hold a WebView with id webview, since it is looked up right
        // after.
        holder.addView(WebViewCreater.getGetWebViewViewForView(this, null));
        mWebView = (WebView) holder.findViewById(R.id.webview);
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back first steps back through the page's own history, and leaves only when there is
        // none.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
