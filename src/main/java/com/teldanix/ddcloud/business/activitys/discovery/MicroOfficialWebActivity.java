/*
 * Shows a web page in an X5 web view, opened from an intent that carries its url and title, and
 * lets the page's scripts call into the app. Script calls arrive through callFunc on JSHook, which
 * is registered under two names. callFunc reads a JSON request naming a function and its
 * parameters and returns a JSON reply with a result code. It can share a link to WeChat friends or
 * timeline through weChatShare, or return the signed-in user's profile. currentPageUrl is set
 * whenever a page starts loading, and profile data is returned only while that page's host matches
 * the launch url's host. onCreate must find views and read the intent before initView, which uses
 * both.
 */
package com.teldanix.ddcloud.business.activitys.discovery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.widget.x5web.X5WebView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MicroOfficialWebActivity extends BaseActivity implements View.OnClickListener  {
    X5WebView x5wv_activity_web_view;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private String url;
    private String title;
    /**
     * Written by onPageStarted and read by callFunc, which script calls can run on another thread;
     * volatile makes each new value visible there.
     */
    private volatile String currentPageUrl;
    /**
     * Function names a page may pass as funcName in a callFunc request.
     */
    private static final String JS_HOOK_SHARE_TO_WX = "shareToWX";//微信好友
    private static final String JS_HOOK_SHARE_TO_WXPYQ = "shareToWXPYQ";//微信朋友圈
    private static final String JS_HOOK_GET_USER_INFO = "getUserInfo";//获取用户信息
    /**
     * Values of the "result" field in every callFunc reply: success and general failure.
     */
    private static final String JS_RESULT_CODE_成功 = "0000";
    private static final String JS_RESULT_CODE_通用失败 = "1000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_official_web);
        findView();
        getParam();
        initView();
    }

    /**
     * Builds the extras read by getParam; the keys "url" and "title" must match on both sides.
     */
    public static Bundle initParam(String url, String title) {
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("title", title);
        return b;
    }

    private void getParam() {
        // Without an intent both fields stay null.
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
        }
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        x5wv_activity_web_view = (X5WebView) findViewById(R.id.x5wv_activity_web_view);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        // An empty or missing title leaves the header blank until the page reports its own title.
        if (title != null && !title.equals("")) {
            tf_common_title.setText(title);
        }
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);

//设置 缓存模式
        WebSettings settings=x5wv_activity_web_view.getSettings();
        // JavaScript must be on for the page to reach the JSHook bridge.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
// 开启DOM storage API 功能
        settings.setDomStorageEnabled(true);

// 支持缩放
        settings.setSupportZoom(true);

// 显示缩放控件
        settings.setDisplayZoomControls(true);
// 关闭内置缩放控件
        settings.setBuiltInZoomControls(false);
        x5wv_activity_web_view.getSettings().setJavaScriptEnabled(true);
        // 开启网页调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Turns on remote debugging of web content for the whole process, on API 19 and later.
            X5WebView.setWebContentsDebuggingEnabled(true);
        }

        // Two separate JSHook objects give the page the same methods under the names share and
        // ddfintechcall.
        x5wv_activity_web_view.addJavascriptInterface(new JSHook(), "share");
        x5wv_activity_web_view.addJavascriptInterface(new JSHook(), "ddfintechcall");

        x5wv_activity_web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String newTitle) {
                super.onReceivedTitle(view, newTitle);
                // 未传入标题时使用网页标题
                if (newTitle != null && !newTitle.contains("viewcontent.html") && (title == null || title.isEmpty())) {
                    // Used only when no title was passed in. Titles containing viewcontent.html
                    // are skipped, so the header keeps its last value for those pages.
                    tf_common_title.setText(newTitle);
                }
            }
        });

        x5wv_activity_web_view.setWebViewClient(new WebViewClient() {
            //点击处理url
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links load inside this view. Any other scheme is handed to the system as a
                // view intent, and if nothing can handle it the exception is dropped. Because true
                // is always returned, the view never loads the link on its own afterwards.
                if (url.startsWith("http:") || url.startsWith("https:") ) {
                    view.loadUrl(url);
                }else{
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        MicroOfficialWebActivity.this.startActivity(intent);
                    }catch (Exception e){
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                // Paired with ShowProgress in onPageStarted, so the progress indicator spans each
                // page load.
                MicroOfficialWebActivity.this.HideProgress();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Recorded as each load begins, so getUserInfo requests are checked against the
                // page now loading.
                currentPageUrl = s;
                MicroOfficialWebActivity.this.ShowProgress();
            }
        });

        // Only absolute web urls are loaded; any other value shows a wrong-address toast and
        // leaves the view empty.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            x5wv_activity_web_view.loadUrl(url);
        }else {
            ToastUtil.showToast(this, "地址错误，请重试！");
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first and closes the screen only when there is none; the
        // key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (x5wv_activity_web_view.canGoBack()) {
                x5wv_activity_web_view.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timers resume here and pause in onPause, so page scripts stop while the screen is
        // hidden. Analytics page start and end use the same page name.
        x5wv_activity_web_view.resumeTimers();
        x5wv_activity_web_view.onResume();
        MobclickAgent.onPageStart("WebViewActivity"); // 手动统计页面，“WebViewActivity”为页面名称
    }

    @Override
    protected void onPause() {
        super.onPause();
        x5wv_activity_web_view.onPause();
        x5wv_activity_web_view.pauseTimers();
        MobclickAgent.onPageEnd("WebViewActivity");
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before the activity's own teardown, and the field is cleared so
        // the destroyed view is not reused.
        x5wv_activity_web_view.destroy();
        x5wv_activity_web_view = null;
        super.onDestroy();
    }

    /**
     * Bridge object whose annotated methods page script can call.
     */
    public class JSHook {
        /**
         * Takes a JSON string such as
         * {"funcName":"shareToWX","funcParam":{"title":"A","summary":"B","url":"C"}} and returns
         * {"result":"0000","errorMessage":""} once the share is sent. Each branch returns from its
         * finally block. Any exception in the action, including a missing funcParam, therefore
         * yields a "1000" reply instead of reaching the page.
         */
        @JavascriptInterface
        public String callFunc(String obj) {
            JSONObject json;
            try {
                json = new JSONObject(obj);
                String funcName = json.optString("funcName");
                JSONObject funcParam = json.optJSONObject("funcParam");
                JSONObject reJ;
                if (funcName.equals(JS_HOOK_SHARE_TO_WX)) {
                    reJ = new JSONObject();
                    try {
                        shareToWX(funcParam.optString("title"), funcParam.optString("summary"), funcParam.optString("url"));
                        reJ.put("result", JS_RESULT_CODE_成功);
                        reJ.put("errorMessage", "");
                    } catch (Exception e) {
                        reJ = new JSONObject();
                        reJ.put("result", JS_RESULT_CODE_通用失败);
                        reJ.put("errorMessage", "分享微信好友失败");
                    } finally {
                        return reJ.toString();
                    }

                } else if (funcName.equals(JS_HOOK_SHARE_TO_WXPYQ)) {
                    reJ = new JSONObject();
                    try {
                        shareToWXPYQ(funcParam.optString("title"), funcParam.optString("summary"), funcParam.optString("url"));
                        reJ.put("result", JS_RESULT_CODE_成功);
                        reJ.put("errorMessage", "");
                    } catch (Exception e) {
                        reJ = new JSONObject();
                        reJ.put("result", JS_RESULT_CODE_通用失败);
                        reJ.put("errorMessage", "分享微信朋友圈失败");
                    } finally {
                        return reJ.toString();
                    }
                } else if (funcName.equals(JS_HOOK_GET_USER_INFO) && isTrustedPage(currentPageUrl)) {
                    reJ = new JSONObject();
                    try {
                        reJ.put("result", JS_RESULT_CODE_成功);
                        reJ.put("errorMessage", "");
                        JSONObject data = new JSONObject();
                        // Every profile field defaults to an empty string when nothing is stored
                        // under its key.
                        data.put("userName", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
                        data.put("userMP", AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", ""));
                        data.put("userComName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""));
                        data.put("userDeptName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrDeptName", ""));
                        data.put("userDuty", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComDuty", ""));
                        data.put("userAvatar", AccountInfo.getInstance().getString("DangDai_CloudCol_userAvatar", ""));
                        reJ.put("data", data);
                    } catch (Exception e) {
                        reJ = new JSONObject();
                        reJ.put("result", JS_RESULT_CODE_通用失败);
                        reJ.put("errorMessage", "获取用户信息失败");
                    } finally {
                        return reJ.toString();
                    }

                } else {
                    // Unknown function names get a failure reply rather than an exception.
                    reJ = new JSONObject();
                    reJ.put("result", JS_RESULT_CODE_通用失败);
                    reJ.put("errorMessage", "无此方法");
                    return reJ.toString();
                }
            } catch (JSONException e) {
                // Input that is not valid JSON gets the same failure reply; if even building that
                // reply fails, an empty string is returned.
                try {
                    JSONObject reJ = new JSONObject();
                    reJ.put("result", JS_RESULT_CODE_通用失败);
                    reJ.put("errorMessage", "无此方法");
                    return reJ.toString();
                } catch (Exception e1) {
                    return "";
                }
            }
        }

        /**
         * Also callable directly from script; unlike callFunc it returns nothing, so the page gets
         * no result.
         */
        @JavascriptInterface
        public void shareToWX(String title, String summary, String url) {
            MicroOfficialWebActivity.this.weChatShare(false, title, summary, url);
        }

        @JavascriptInterface
        public void shareToWXPYQ(String title, String summary, String url) {
            MicroOfficialWebActivity.this.weChatShare(true, title, summary, url);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the screen without stepping back through web
        // history.
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
        }
    }

    /**
     * Shows only a toast when the WeChat client is missing. Otherwise it sends one web-page
     * message with the launcher icon as thumbnail. The message goes to the timeline when isCircle
     * is true, and to a single chat otherwise.
     */
    private void weChatShare(boolean isCircle, String shareTitle, String shareSummary, String shareUrl) {

        if (!BaseApplication.getInstance().mWxApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "您还未安装微信客户端");
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // A null title or summary becomes an empty string.
        msg.title = shareTitle != null ? shareTitle.toString() : "";
        msg.description = shareSummary != null ? shareSummary.toString() : "";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = Util.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        if (isCircle) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;//朋友
        }
        BaseApplication.getInstance().mWxApi.sendReq(req);
    }

    /**
     * Compares hosts case-insensitively, so a page on host A.test matches a launch url on a.test.
     * A null url on either side, or a page url with no host, gives false.
     */
    private boolean isTrustedPage(String pageUrl) {
        if (pageUrl == null || url == null) {
            return false;
        }
        String pageHost = Uri.parse(pageUrl).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type: type webpage at 1234 ms gives
        // webpage1234, and a null type gives just the number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
