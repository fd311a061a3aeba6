/*
 * Lets the user type or paste a web link, loads it in a WebView, and hands the page title and URL
 * back to the caller as an activity result. The caller builds the launch Bundle with initParam,
 * which parks any existing link object in a static field and puts only the result code in the
 * Bundle; getParam reads both back in onCreate, so initParam must run before the activity starts.
 * When the keyboard opens, a popup offering the clipboard text is added above an anchor view;
 * typing or closing the keyboard hides it again. Pressing the done text adds a scheme if needed
 * and loads the page, and the first title WebView reports ends the activity with setResult.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.model.UploadUrlInfoVO;
import com.umeng.analytics.MobclickAgent;

public class CommunityTopicCreateLinkActivity extends BaseActivity implements View.OnClickListener{
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tf_common_top_banner_tv1;
    /**
     * Static hand-off slot between initParam and getParam, shared by every instance; it keeps its
     * value until the next initParam call.
     */
    private static UploadUrlInfoVO tempUrlVo;
    private UploadUrlInfoVO urlVo;
    /**
     * Chooses new-versus-edit mode in initView and is echoed back unchanged in setResult, so the
     * caller can tell which request returned.
     */
    private int resultCode;
    EditText et_activity_community_authen_and_report;
    private WebView wv_activity_community_authen_and_report;
    /**
     * Makes the clipboard popup get added at most once while the activity is in the foreground;
     * onPause clears it so the popup can appear again after resume.
     */
    boolean hasShowPop = false;
    /**
     * Null until showMyCopyFromClipboardPopUpToView inflates it, which happens before hasShowPop
     * is set, so the hasShowPop checks ensure it is non-null when read.
     */
    View copyPop = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_authen_and_report);
        // findView must come first because initView uses every view it looks up; getParam must
        // precede initView, which picks the mode from resultCode and urlVo.
        findView();
        getParam();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public static Bundle initParam(UploadUrlInfoVO urlVo,int resultCode){
        Bundle bundle = new Bundle();
        // Only the int travels in the Bundle; the object itself stays in the static field.
        tempUrlVo = urlVo;
        bundle.putInt("resultCode",resultCode);
        return bundle;
    }

    private void getParam(){
        urlVo = tempUrlVo;
        // Falls back to 0 when the launching Intent carries no resultCode extra.
        resultCode = getIntent().getIntExtra("resultCode",0);
    }

    private void findView(){
        tf_common_back = (ImageView)findViewById(R.id.tf_common_back);
        tf_common_title = (TextView)findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView)findViewById(R.id.tf_common_top_banner_tv1);
        et_activity_community_authen_and_report = (EditText)findViewById(R.id.et_activity_community_authen_and_report);
        wv_activity_community_authen_and_report = (WebView)findViewById(R.id.wv_activity_community_authen_and_report);
    }

    private void initView(){
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setText("完成");
        tf_common_title.setText("新建链接");
        tf_common_back.setImageResource(R.mipmap.ic_home_close);
        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        // Result code 10 means a new link with an empty field; any other code prefills the field
        // from tempUrlVo when it is set.
        if(resultCode == CommunityTopicCreateActivity.CODE_LINK_NEW || urlVo == null){
            et_activity_community_authen_and_report.requestFocus();
        }else {
            et_activity_community_authen_and_report.setText(urlVo.getUrl());
            et_activity_community_authen_and_report.requestFocus();
            // Puts the caret after the prefilled text, e.g. a 20-character URL gets selection
            // index 20.
            et_activity_community_authen_and_report
                    .setSelection(et_activity_community_authen_and_report
                            .getText().toString().length());
        }

        et_activity_community_authen_and_report.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the field, including one made by the popup's own click, hides a
                // visible popup.
                if(hasShowPop){
                    if(copyPop.getVisibility() == View.VISIBLE &&  copyPop != null){
                        copyPop.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tf_common_top_banner_tv1:
                String link = et_activity_community_authen_and_report.getText().toString();
                // Only space characters are stripped, so input made of spaces alone triggers the
                // toast.
                if(link.replace(" ","").equals("")){
                    ToastUtil.showToast(CommunityTopicCreateLinkActivity.this,"请输入链接");
                }else{
                    ShowProgress();
                    if(link.startsWith("http") || link.startsWith("https")){
                        analyzeWeb(link);
                    }else{
                        analyzeWeb("http://" + link);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommunityTopicCreateLinkActivity");
        // Watches the root layout's bounds to infer keyboard state from how far its bottom edge
        // moves.
        findViewById(R.id.rl_activity_community_authen_and_report).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            //当键盘弹出隐藏的时候会 调用此方法。
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A shrink of more than 100 px counts as the keyboard opening, e.g. oldBottom 1800
                // and bottom 1000 gives 800; the zero checks skip layouts with no previous bounds.
                if(bottom != 0&&oldBottom != 0&&oldBottom - bottom > 100){
                    if(!hasShowPop){
                        showMyCopyFromClipboardPopUpToView(CommunityTopicCreateLinkActivity.this,(RelativeLayout)findViewById(R.id.rl_activity_community_authen_and_report),R.id.view_activity_community_authen_and_report,et_activity_community_authen_and_report);
                        hasShowPop = true;
                    }
                }else if(oldBottom != 0&&bottom != 0&&bottom - oldBottom > 100){
                    if(hasShowPop) {
                        if(copyPop.getVisibility() == View.VISIBLE && copyPop != null){
                            copyPop.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityTopicCreateLinkActivity");
        // Clearing the flag lets the next keyboard opening after resume add the popup again.
        hasShowPop = false;
    }

    public void showMyCopyFromClipboardPopUpToView(final Context context, RelativeLayout parentView,
                                                   int bottomView, final EditText et) {
        // Integer math, so a value of 1080 gives a width of 360.
        int popWindowWidth = Util.getScreenInfo(true,context) * 1/3;
        final String copyText;
        copyPop = LayoutInflater.from(context).inflate(R.layout.pop_copy_from_clipboard,null);
        RelativeLayout rl_pop_copy_from_clipboard = (RelativeLayout)copyPop.findViewById(R.id.rl_pop_copy_from_clipboard);
        TextView tv_pop_copy_from_clipboard = (TextView)copyPop.findViewById(R.id.tv_pop_copy_from_clipboard);
        ImageView iv_pop_copy_from_clipboard_narrow = (ImageView)copyPop.findViewById(R.id.iv_pop_copy_from_clipboard_narrow);
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            // If the clipboard holds no text, getText returns null, and the exception lands in the
            // catch below, so no popup is added.
            copyText = cmb.getText().toString().trim();
            tv_pop_copy_from_clipboard.setText(copyText);
            rl_pop_copy_from_clipboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyPop.setVisibility(View.GONE);
                    // Appends to whatever is already typed rather than replacing it, then moves
                    // the caret to the new end.
                    et.append(copyText);
                    et
                            .setSelection(et
                                    .getText().toString().length());
                }
            });
            // Left padding of one third of the screen value minus 20 dp pushes the arrow image
            // toward the popup's right edge.
            iv_pop_copy_from_clipboard_narrow.setPadding(Util.getScreenInfo(true,context) * 1/3 - (int)Util.dip2px(context,20),0,0,0);
            // The popup is attached only when the trimmed clipboard text is non-empty; otherwise
            // copyPop stays inflated but outside the layout, and later visibility changes touch a
            // detached view.
            if(!copyText.equals("")){
                parentView.addView(copyPop);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(popWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ABOVE,bottomView);
                // Left margin is two thirds of the screen value minus 20 dp, so with a one-third
                // width the right edge sits 20 dp from the screen edge: 1080 at density 3 gives
                // left 660 and right 1020. The 2 dp bottom margin separates it from the anchor.
                lp.setMargins(- (int)Util.dip2px(context,20) + Util.getScreenInfo(true,context) * 2/3,0   ,0,(int)Util.dip2px(context,2));
                copyPop.setLayoutParams(lp);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Configures the WebView, installs both clients, then loads the URL; the result is produced
     * asynchronously in onReceivedTitle rather than returned.
     */
    private void analyzeWeb(final String url){
        WebSettings settings = wv_activity_community_authen_and_report.getSettings();
        settings.setJavaScriptEnabled(true);
        // Uses a cached copy whenever one exists, even a stale one, and goes to the network only
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(true);

        wv_activity_community_authen_and_report.getSettings().setJavaScriptEnabled(true);
        this.wv_activity_community_authen_and_report.setWebViewClient(new WebViewClient() {
            //网页在此webview中加载，而不是打开系统浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps redirects and link loads inside this WebView, so the title of the page
                // reached after a redirect still arrives at the chrome client.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        wv_activity_community_authen_and_report.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Intent intent = new Intent();
                // A title equal to the fixed error-page string is replaced by a fixed fallback
                // name; any other title is returned as the link name.
                intent.putExtra("urlName",title.equals("网页无法打开")?"网页链接":title);
                // This is the normalized URL passed to analyzeWeb, not the address reached after
                // any redirect.
                intent.putExtra("url",url);
                setResult(resultCode,intent);
                // Finishing on the first title callback means later title updates from the same
                // page are never seen.
                finish();
            }
        });
        wv_activity_community_authen_and_report.loadUrl(url);
    }
}
