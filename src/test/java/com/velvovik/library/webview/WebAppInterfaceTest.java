package com.velvovik.library.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velvovik.library.ILog;
import com.velvovik.library.util.DebugFlag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest {

    @After
    public void tearDown() {
        // The log set through DebugFlag is static. Clearing it keeps later tests from writing into
        // this test's list.
        DebugFlag.setLog(null);
    }

    /**
     * 页面只能调用带 JavascriptInterface 注解的方法,这里按页面的方式通过注解方法调用
     */
    private static void callFromPage(Object bridge, String method, String arg) throws Exception {
        // getMethod finds only public methods, inherited ones included. The assertion names the
        // method if its annotation is missing.
        Method m = bridge.getClass().getMethod(method, String.class);
        assertNotNull(method, m.getAnnotation(JavascriptInterface.class));
        m.invoke(bridge, arg);
    }

    @Test
    public void pageDataReachesReceiver() throws Exception {
        final List<String> received = new ArrayList<>();
        final List<String> logged = new ArrayList<>();
        DebugFlag.setLog(new ILog() {
            @Override
            public void log(String tag, String content) {
                logged.add(tag + "=" + content);
            }
        });

        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(webView.getContext(), new WebAppInterface.JsReceiver() {
            @Override
            public void send(String data) {
                received.add(data);
            }
        }), "Android");

        // Robolectric's shadow gives back the object registered under "Android", the name the page
        // script uses.
        Object bridge = shadowOf(webView).getJavascriptInterface("Android");
        callFromPage(bridge, "send", "ready");
        callFromPage(bridge, "send", "{\"content\":\"<p>note</p>\"}");
        // Strings reach the receiver unchanged and in call order.
        assertEquals("[ready, {\"content\":\"<p>note</p>\"}]", received.toString());

        callFromPage(bridge, "processHTML", "<html/>");
        // processHTML writes to the log under tag "BaseWebAtivity" with the HTML as content.
        assertEquals("[BaseWebAtivity=<html/>]", logged.toString());
    }
}
