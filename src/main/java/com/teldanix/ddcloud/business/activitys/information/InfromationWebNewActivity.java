/*
 * Shows one news article in a WebView with a comment bar, a collect toggle and share options, and
 * connects page JavaScript to native sharing and account data. onCreate reads the intent extras,
 * findView wires the views, and initView loads either the given url or the content page built from
 * id, setting webType to "03" or "02" for later requests. Comment count and collect state are
 * fetched on create and on every resume, while collect, cancel and comment requests change the
 * icon and counter only in their success callbacks. A layout listener swaps the bottom bar for the
 * send button when the root view shrinks past keyHeight, and JSHook answers page calls with JSON
 * result codes, returning account fields only while the current page has the content page's host.
 */
package com.teldanix.ddcloud.business.activitys.information;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.InformationArticleDetail;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_cancel_collect;
import com.teldanix.ddcloud.business.data.network.api.Api_circle_comment_for_information;
import com.teldanix.ddcloud.business.data.network.api.Api_common_collect_information;
import com.teldanix.ddcloud.business.data.network.api.Api_query_Article_Comment;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InfromationWebNewActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
    private String id;
    private String title;
    private String summary;
    private String url;
    /**
     * Written in onPageStarted on the main thread and read in JSHook.callFunc on the WebView
     * bridge thread; volatile makes the latest navigation visible to that thread.
     */
    private volatile String currentPageUrl;
    private String image;
    private String webType;
    /**
     * Mirrors the server's collect state: set from QueryArticleComment, changed only after Collect
     * or CancelCollect succeeds, and used by the like-icon click to choose which of the two to
     * call.
     */
    private boolean isCollectFlag;
    /**
     * The article id is appended to this base; wechatCircle always shares it, and the community
     * share uses it only when no url extra was given.
     */
    private String WEB_HOME_PAGE_FOR_SHARE = "http://content.example/viewcontent.html?channelNumber=2&id=";
    /**
     * Built once when the activity instance is created, so the stored user name and phone at that
     * moment go into the uname and tel parameters. The id is appended in initView and
     * onPageStarted, and the host of this value is what isTrustedPage compares against.
     */
    private String WEB_HOME_PAGE = CustomRequest.resolve("http://content.example/viewcontent.html?from=51hb&uname="+ AccountInfo.getInstance().getString("DangDai_CloudCol_userName", "")+"&tel="+AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", "")+"&id=");
    private WebView infromation_news_webview;
    private TextView tv_information_comment_num;
    private ImageView rl_iv_like;
    private TextView tv_information_detal_send;
    private EditText et_informtion_comments;
    private LinearLayout ll_informtion_right_container_3;
    private View activityRootView;
    private String activityTitle;
    private TextView tv_title;
    private ImageView back;
    private Dialog dialog;
    private String isCollect;
    private int screenHeight = 0;//屏幕高度

    /**
     * Minimum change, in pixels, of the root view's bottom edge that onLayoutChange treats as the
     * soft keyboard opening or closing.
     */
    private int keyHeight = 0;
    /**
     * Values for the "result" field of every reply built by JSHook.callFunc.
     */
    private static final String JS_RESULT_CODE_成功="0000";
    private static final String JS_RESULT_CODE_通用失败="1000";
    /**
     * funcName values that callFunc dispatches on; any other name gets the failure reply.
     */
    private static final String JS_HOOK_GET_USER_INFO="getUserInfo";
    private static final String JS_HOOK_HIDE_BOTTOM_BAR="hideBottomBar";
    private static final String JS_HOOK_SHARE_TO_WX="shareToWX";
    private static final String JS_HOOK_SHARE_TO_WXPYQ="shareToWXPYQ";

    private LinearLayout ll_informtion_comments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infromation_web_new);
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        summary = getIntent().getStringExtra("summary");
        image = getIntent().getStringExtra("image");
        activityTitle = getIntent().getStringExtra("ActivityTitle");
        // This default is overwritten by initView, so the "03" check below sees the value initView
        // chose, and statisticalAccess runs only when a non-empty url extra was passed.
        webType = "02";
        url = getIntent().getStringExtra("url");
        // With a 1920-pixel display the next two lines give 640 and then cap it to 100; a
        // 240-pixel display keeps 80.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;//阀值设置为屏幕高度的1/3
        keyHeight = keyHeight <= 100 ? keyHeight : 100;//阀值最大为100
        // findView must run before initView, which loads the page into the WebView and sets the
        // back button's visibility from callbacks.
        findView();
        initView();
        // onResume calls this again, so the first display sends two comment queries.
        QueryArticleComment();
        if (webType.equals("03")) {
            statisticalAccess();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        infromation_news_webview.resumeTimers();
        infromation_news_webview.onResume();
        activityRootView.addOnLayoutChangeListener(this);
        // Re-querying on every resume refreshes the count and collect icon after returning from
        // another screen, such as the comment list opened from this one.
        QueryArticleComment();
        MobclickAgent.onPageStart("InfromationWebNewActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        infromation_news_webview.onPause();
        // pauseTimers is process-wide, so timers in every WebView of the app stop until
        // resumeTimers runs in onResume.
        infromation_news_webview.pauseTimers();
        MobclickAgent.onPageEnd("InfromationWebNewActivity");
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before super.onDestroy, and the field is cleared afterward.
        infromation_news_webview.destroy();
        infromation_news_webview = null;
        super.onDestroy();
    }

    private void findView() {
        activityRootView = findViewById(R.id.activityRootView);
        infromation_news_webview = (WebView) findViewById(R.id.infromation_news_webview);
        back = (ImageView) findViewById(R.id.back);
        et_informtion_comments = (EditText) findViewById(R.id.et_informtion_comments);
        tv_information_detal_send = (TextView) findViewById(R.id.tv_information_detal_send);
        ll_informtion_right_container_3 = (LinearLayout) findViewById(R.id.ll_informtion_right_container_3);
        tv_information_comment_num = (TextView) findViewById(R.id.tv_information_comment_num);
        rl_iv_like = (ImageView) findViewById(R.id.rl_iv_like);
        tv_title = (TextView) findViewById(R.id.title);
        ll_informtion_comments=(LinearLayout)findViewById(R.id.ll_informtion_comments);

        // The title from the layout stays unless a non-empty ActivityTitle extra was passed.
        if (!TextUtils.isEmpty(activityTitle) ) {
            tv_title.setText(activityTitle);
        }
        back.setOnClickListener(this);
        tv_information_detal_send.setOnClickListener(this);
        findViewById(R.id.rl_iv_comment).setOnClickListener(this);
        rl_iv_like.setOnClickListener(this);
        findViewById(R.id.rl_iv_share).setOnClickListener(this);
        et_informtion_comments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only spaces are removed here, while sendComment uses trim, which also removes
                // tabs and newlines; text made only of newlines therefore enables the button but
                // is rejected with a toast when sent.
                if (s.toString().replace(" ", "").equals("")) {
                    tv_information_detal_send.setEnabled(false);
                    tv_information_detal_send.setTextColor(getResources().getColor(R.color.ddcloud_color_9a9a9a));
                } else {
                    tv_information_detal_send.setEnabled(true);
                    tv_information_detal_send.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                }

            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        // A non-empty url extra is loaded as is and marks the page "03"; otherwise the content
        // page is loaded for the id (for id "42", WEB_HOME_PAGE followed by "42") and marked "02".
        if (url != null && !TextUtils.isEmpty(url)) {
            infromation_news_webview.loadUrl(url);
            webType = "03";
        } else {
            infromation_news_webview.loadUrl(WEB_HOME_PAGE + id);
            webType = "02";
        }
        WebSettings settings = infromation_news_webview.getSettings();
        // JavaScript must be on for the JSHook objects registered below to be reachable from the
        // page.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(true);
        infromation_news_webview.getSettings().setJavaScriptEnabled(true);
        // Two separate JSHook instances are exposed as window.share and window.ddfintechcall; both
        // act on the same activity fields, so a page can use either name.
        infromation_news_webview.addJavascriptInterface(new JSHook(), "share");
        infromation_news_webview.addJavascriptInterface(new JSHook(), "ddfintechcall");
        infromation_news_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title.contains("viewcontent.html")) {
                } else {
                }
            }
        });

        infromation_news_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                }
                return true;
            }


        });


        // 此客户端会替换上面设置的客户端
        infromation_news_webview.setWebViewClient(new WebViewClient() {
            // currentPageUrl is updated at the start of each navigation, so getUserInfo checks the
            // host of the page now loading rather than the previous one.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentPageUrl = url;
                if (url.equals(WEB_HOME_PAGE + id)) {
                    back.setVisibility(View.VISIBLE);

                } else {
                    back.setVisibility(View.VISIBLE);
                }
                ShowProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                HideProgress();

            }
        });
    }

    private void QueryTheArticleDetails() {
        String url = "http://203.0.113.10:17788/bizspace/read/content";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        CustomRequest mJsonObjectRequest = new CustomRequest(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                final InformationArticleDetail informationArticleDetail = gson.fromJson(response.toString(), InformationArticleDetail.class);
                if (informationArticleDetail.httpCode == 200) {
                    initArticleData();
                } else {
                    ToastUtil.showToast(context, informationArticleDetail.msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(context, error.toString());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mJsonObjectRequest, getClass().getName());
    }

    /**
     * 查询文章的评论
     */
    private void QueryArticleComment() {
        new Api_query_Article_Comment(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Log.d("----", "onSuccess: " + result.toString());
                try {
                    JSONObject jsonObj = new JSONObject(result.toString());
                    isCollect = jsonObj.optString("isCollect", "");
                    // A count of "0" hides the badge; any other value is shown as its text.
                    String commentCount = (String) jsonObj.opt("commentCount");
                    if (commentCount.equals("0")) {
                        tv_information_comment_num.setVisibility(View.GONE);
                    } else {
                        tv_information_comment_num.setText(commentCount);
                    }
                    // Only "Y" counts as collected; any other value, including the "" default when
                    // the key is missing, shows the plain icon.
                    if (isCollect.equals("Y")) {
                        isCollectFlag = true;
                        rl_iv_like.setImageResource(R.mipmap.information_liked);
                        MobclickAgent.onEvent(context, "103");
                    } else {
                        isCollectFlag = false;
                        rl_iv_like.setImageResource(R.mipmap.information_black_like);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorNo, String info) {

            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }


        }, id).excute();

    }

    private void initArticleData() {

    }

    /**
     * 判断软键盘是否弹出
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The zero checks skip layouts where either bottom is unset, such as the first pass. With
        // keyHeight 100, a bottom moving from 1800 to 1100 (a drop of 700) shows the send button,
        // and moving back from 1100 to 1800 restores the bar; changes of 100 or less do nothing.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            //软件盘弹起隐藏底部栏
            ll_informtion_right_container_3.setVisibility(View.GONE);
            tv_information_detal_send.setVisibility(View.VISIBLE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            ll_informtion_right_container_3.setVisibility(View.VISIBLE);
            tv_information_detal_send.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_information_detal_send:
                sendComment();
                break;
            case R.id.rl_iv_comment:
                Intent intent = new Intent(context, InformationCommentActivity.class);
                intent.putExtra("contentId", id);
                intent.putExtra("title", title);
                // The comment screen receives the same webType that initView or the last community
                // share set.
                intent.putExtra("type", webType);
                intent.putExtra("summary", summary);
                intent.putExtra("image", android.R.attr.thumbnail);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
            case R.id.rl_iv_like:
                // The choice follows isCollectFlag, which changes only when the server confirms,
                // so the icon and flag stay in step with the last successful request.
                if (isCollectFlag) {
                    //已关注
                    CancelCollect();

                } else {
                    Collect();
                    //未关注
                }
                break;
            case R.id.rl_iv_share:
                showShareDialog();
                break;
        }
    }

    /**
     * 发表评论
     */
    private void sendComment() {
        // trim rejects comments made only of whitespace before any request is sent.
        if (et_informtion_comments.getText().toString().trim().length() <= 0) {
            ToastUtil.showToast(context, "请写下您的评论");
        } else {
            MobclickAgent.onEvent(context, "104");
            // The send button stays disabled while the request is in flight; onSuccess and onFail
            // each enable it again.
            tv_information_detal_send.setEnabled(false);
            new Api_circle_comment_for_information(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    closeSoftInput();
                    tv_information_detal_send.setEnabled(true);
                    ToastUtil.showToast(context, "评论成功");
                    et_informtion_comments.setText("");
                    // The count is updated locally from the badge text instead of being fetched
                    // again: "5" becomes "6".
                    int num = Integer.parseInt(tv_information_comment_num.getText().toString());
                    tv_information_comment_num.setText("" + (num + 1));
                }

                @Override
                public void onFail(int errorNo, String info) {
                    ToastUtil.showToast(context, info);
                    tv_information_detal_send.setEnabled(true);

                }

                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {

                }
            }, "02", id, et_informtion_comments.getText().toString(), title, webType, summary, image, url).excute();
        }
    }

    private void showShareDialog() {

        View v = getLayoutInflater().inflate(R.layout.information_news_share, null);
        TextView share_wx_friend = (TextView) v.findViewById(R.id.share_wx_friend);
        TextView share_wx_moment = (TextView) v.findViewById(R.id.share_wx_moment);
        TextView share_community = (TextView) v.findViewById(R.id.share_community);
        TextView share_cancel = (TextView) v.findViewById(R.id.share_cancel);
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        // The dialog fills the width and wraps its content; with bottom gravity below it slides up
        // from the screen's lower edge.
        dialog.setContentView(v, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.y = -100;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // Touching outside the sheet dismisses it, as the cancel button does.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        share_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        share_wx_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "105");
                wechatCircle("pyq");
                dialog.dismiss();
            }
        });
        share_wx_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "105");
                wechatCircle("friend");
                dialog.dismiss();
            }
        });
        share_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "105");
                Intent intent = new Intent(context, ShareToCommunityActivity.class);
                // The community share uses the url extra when present (type "03"), otherwise the
                // share page for the id (type "02"), and stores that type in webType for later
                // screens.
                if (url != null && !TextUtils.isEmpty(url)) {
                    webType = "03";
                    intent.putExtra("share_url", url);
                } else {
                    webType = "02";
                    intent.putExtra("share_url", WEB_HOME_PAGE_FOR_SHARE + id);
                }
                intent.putExtra("share_url_title", title);
                startActivity(intent);
                dialog.dismiss();
            }
        });

    }

    /**
     * Used by JSHook with title, summary and url supplied by the page; isCircle true posts to the
     * WeChat timeline, false to a chat session, and a null title or summary is sent as "".
     */
    private void weChatShare(boolean isCircle,String shareTitle,String shareSummary,String shareUrl){
        if (!BaseApplication.getInstance().mWxApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "您还未安装微信客户端");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = (shareTitle != null ? shareTitle.toString() : "");
            msg.description = (shareSummary != null ? shareSummary.toString() : "");
            // The thumbnail is always the launcher icon, whatever the image extra holds.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            if (isCircle) {
                req.scene=SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene=SendMessageToWX.Req.WXSceneSession;
            }
            BaseApplication.getInstance().mWxApi.sendReq(req);
        }
    }

    /**
     * @param flag "pyq" 分享到朋友圈，其他值分享给好友
     */
    private void wechatCircle(String flag) {
        if (!BaseApplication.getInstance().mWxApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "您还未安装微信客户端");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = WEB_HOME_PAGE_FOR_SHARE + id;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = (title != null ? title.toString() : "");
            msg.description = (summary != null ? summary.toString() : "");
            Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;

            if (flag.equals("pyq")) {
                req.scene=SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene=SendMessageToWX.Req.WXSceneSession;
            }
            BaseApplication.getInstance().mWxApi.sendReq(req);
        }
    }


    private boolean isTrustedPage(String pageUrl) {
        String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(WEB_HOME_PAGE).getHost());
    }

    /**
     * Prefixes the current time in milliseconds, giving "webpage" followed by the digits; a null
     * type gives the digits alone, and two calls in the same millisecond return the same string.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * 取消关注
     */
    private void CancelCollect() {
        // Unlike Collect, only the fixed "02" and the id are sent; the icon and flag change only
        // in onSuccess.
        new Api_cancel_collect(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                isCollectFlag = false;
                ToastUtil.showToast(context, "取消关注成功");
                rl_iv_like.setImageResource(R.mipmap.information_black_like);

            }

            @Override
            public void onFail(int errorNo, String info) {
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, "02", id).excute();
    }

    private void Collect() {
        // The collect type follows the url extra ("03" if present, else "02"), while the first
        // argument stays "02" in both cases.
        String type = "02";
        if (url != null && !TextUtils.isEmpty(url)) {
            type = "03";
        }
        new Api_common_collect_information(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                isCollectFlag = true;
                ToastUtil.showToast(context, "关注成功");
                rl_iv_like.setImageResource(R.mipmap.information_liked);
            }

            @Override
            public void onFail(int errorNo, String info) {
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, "02", id, title, type, summary, image, url).excute();
    }

    /**
     * 统计外链接访问量
     */
    private void statisticalAccess() {
        // Posts the id and ignores both the response and any error; the request is queued with
        // this class's name as its tag.
        String url = "http://stats.example/bizspace/read/content";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        CustomRequest mJsonObjectRequest = new CustomRequest(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        BaseApplication.getInstance().addToRequestQueue(mJsonObjectRequest, getClass().getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)

    {

        // The back key steps back through the WebView's history first and closes the activity only
        // when there is none; returning true stops the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK)

        {

            if (infromation_news_webview.canGoBack()) {

                // 返回上一页面

                infromation_news_webview.goBack();

            } else

            {

                // 关闭当前页面

                finish();

            }

            return true;

        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Methods marked with JavascriptInterface are called from page scripts on the WebView's bridge
     * thread, not the main thread.
     */
    public class JSHook{
        /**
         * Expects text such as
         * {"funcName":"shareToWX","funcParam":{"title":"A","summary":"B","url":"u"}} and returns
         * {"result":"0000","errorMessage":""}; failures return "1000" with a message, and
         * getUserInfo also adds a "data" object.
         */
        @JavascriptInterface
        public String callFunc(String jsonObj){

            String returnString = "";
            try {
                JSONObject o=new JSONObject(jsonObj);
                String funcName=o.optString("funcName");
                // A missing funcParam gives null here, so the share branches throw a
                // NullPointerException inside their try, and the caller receives the "1000" reply.
                JSONObject funcParam=o.optJSONObject("funcParam");

                if(funcName.equals(JS_HOOK_SHARE_TO_WX)){
                    JSONObject reJ=new JSONObject();
                    try{
                        // Success is reported once weChatShare returns, which includes the case
                        // where it only shows the toast that the client is not installed.
                        this.shareToWX(funcParam.optString("title"),funcParam.optString("summary"),funcParam.optString("url"));
                        reJ.put("result",JS_RESULT_CODE_成功);
                        reJ.put("errorMessage","");
                    }catch (Exception e){
                        reJ=new JSONObject();
                        reJ.put("result",JS_RESULT_CODE_通用失败);
                        reJ.put("errorMessage","分享微信好友失败");
                    }finally {
                        returnString= reJ.toString();
                    }
                }else if(funcName.equals(JS_HOOK_SHARE_TO_WXPYQ)){
                    JSONObject reJ=new JSONObject();
                    try{
                        this.shareToWXPYQ(funcParam.optString("title"),funcParam.optString("summary"),funcParam.optString("url"));
                        reJ.put("result",JS_RESULT_CODE_成功);
                        reJ.put("errorMessage","");
                    }catch (Exception e){
                        reJ=new JSONObject();
                        reJ.put("result",JS_RESULT_CODE_通用失败);
                        reJ.put("errorMessage","分享微信朋友圈失败");
                    }finally {
                        returnString= reJ.toString();
                    }
                }else if(funcName.equals(JS_HOOK_GET_USER_INFO) && isTrustedPage(currentPageUrl)){
                    JSONObject reJ=new JSONObject();
                    try{
                        reJ.put("result",JS_RESULT_CODE_成功);
                        reJ.put("errorMessage","");
                        JSONObject data=new JSONObject();
                        // Each field is read from AccountInfo, with "" when the stored value is
                        // absent.
                        data.put("userName", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
                        data.put("userMP", AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", ""));
                        data.put("userComName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName",""));
                        data.put("userDeptName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrDeptName",""));
                        data.put("userDuty", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComDuty",""));
                        data.put("userAvatar", AccountInfo.getInstance().getString("DangDai_CloudCol_userAvatar",""));
                        reJ.put("data",data);
                    }catch (Exception e){
                        reJ=new JSONObject();
                        reJ.put("result",JS_RESULT_CODE_通用失败);
                        reJ.put("errorMessage","获取用户信息失败");
                    }finally {
                        returnString= reJ.toString();
                    }

                } else if(funcName.equals(JS_HOOK_HIDE_BOTTOM_BAR)){
                    JSONObject reJ=new JSONObject();
                    try{
                        this.hideBottomBar();
                        reJ.put("result",JS_RESULT_CODE_成功);
                        reJ.put("errorMessage","");
                    }catch (Exception e){
                        reJ=new JSONObject();
                        reJ.put("result",JS_RESULT_CODE_通用失败);
                        reJ.put("errorMessage","分享微信好友失败");
                    }finally {
                        returnString= reJ.toString();
                    }
                }else{
                    // An unknown funcName, including "" when the key is missing, gets the failure
                    // code with "无此方法".
                    JSONObject reJ=new JSONObject();
                    reJ.put("result",JS_RESULT_CODE_通用失败);
                    reJ.put("errorMessage","无此方法");
                    returnString= reJ.toString();
                }
            } catch (JSONException e) {
                // Text that is not valid JSON gets the same failure reply; if even that cannot be
                // built, the empty string from the start is returned.
                try {
                    JSONObject reJ=new JSONObject();
                    reJ.put("result",JS_RESULT_CODE_通用失败);
                    reJ.put("errorMessage","无此方法");
                    returnString= reJ.toString();
                }catch (Exception ee){

                }
            }


            return returnString;
        }

        @JavascriptInterface
        public void shareToWX(String shareTitle,String shareSummary,String shareUrl){
            // Also callable directly from page script, bypassing callFunc and its JSON reply.
            weChatShare(false, shareTitle,shareSummary,shareUrl);
        }

        @JavascriptInterface
        public void shareToWXPYQ(String shareTitle,String shareSummary,String shareUrl){
            weChatShare(true,shareTitle,shareSummary,shareUrl);
        }

        @JavascriptInterface
        public void hideBottomBar(){
            // The page calls in on the WebView's bridge thread; the view is changed on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ll_informtion_comments.setVisibility(View.GONE);
                }
            });
        }
    }
}
