/*
 * Checks which links the app's web views keep and which they hand to the browser. Each test asks
 * the view's WebViewClient directly, through Robolectric's shadow, whether it overrides a URL,
 * then reads the application's queue of started activities. The first test builds a view with the
 * JS bridge around a plain activity. The second launches FunctionExtendWebViewActivity with a page
 * address in its intent. Neither test fetches a real page.
 */
package com.velvovik.library.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvovik.cloud.activitys.FunctionExtendWebViewActivity;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class WebViewCreaterTest {

    /**
     * The note editor's page (with the app's bridge) keeps its own links; a link to an outside
     * site opens in the browser, not in the web view that holds the bridge.
     */
    @Test
    public void aBridgedPageOpensOutsideLinksInTheBrowser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The receiver ignores everything sent to it; it exists only so the view is built with the
        // bridge attached.
        WebView webView = (WebView) WebViewCreater.getGetWebViewViewForView(activity, new WebAppInterface.JsReceiver() {
            @Override
            public void send(String data) {
            }
        }).findViewById(R.id.webview);
        // Robolectric records this address instead of fetching it, so the view reports the
        // editor's asset page as its current page when the client is asked below.
        webView.loadUrl("file:///android_asset/ueditor/index.html");
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/ueditor/dialogs/link.html"));
        // getNextStartedActivity removes what it returns, so null here means nothing was launched
        // for the asset link, and the next call sees only the browser intent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.example.com/news"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/news", browser.getDataString());
    }

    /** A message's link page (no bridge) follows a link to another site inside the app. */
    @Test
    public void aPageWithoutTheBridgeFollowsLinksToOtherSitesInside() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionExtendWebViewActivity.class)
                .putExtra(FunctionExtendWebViewActivity.EXTRA_URL, "https://reg.example.com/company");
        FunctionExtendWebViewActivity activity = Robolectric.buildActivity(FunctionExtendWebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // false means the view loads the other site itself, and the empty queue below confirms
        // that no browser was launched.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://pay.example.org/order"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
