/*
 * Shows an article as a swipeable gallery of images with a caption per image, plus a comment box,
 * a comment-count badge, a collect toggle and WeChat sharing. onCreate reads the article id from
 * the intent and fires two requests: one for the comment count and collect state, and one for the
 * article detail. Only when the detail arrives does initData split its image list and captions,
 * and only then does initView build the pager. The fields articleDetail, list, listSummary,
 * pagerPosition and isCollectFlag are shared by the click handlers, the page listener and the
 * network callbacks. A layout listener on the root view swaps the bottom bar between a browsing
 * state and a typing state as the soft keyboard opens and closes.
 */
package com.teldanix.ddcloud.business.activitys.information;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.ImageDetailFragment;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.InformationArticleDetail;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.DownloadListener;
import com.teldanix.ddcloud.business.data.network.DownloadManager;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces itself, so one onClick switch on view id serves every
 * tappable view, and onLayoutChange receives the root view's size changes once onResume registers
 * it.
 */
public class informationImageActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
    public static final String EXTRA_IMAGE_DETAIL_LIST = "image_detail_list";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * Intent key for the page to open first; initParam writes it and getParam reads it into
     * pagerPosition.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    /**
     * Key under which onSaveInstanceState stores the current page index.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private InformationViewPager vp_information_pager_picture_activity;
    private TextView infomation_iamge_title, infomation_iamge_number;
    private TextView tv_information_detal_send, tv_information_comment_num, tf_common_title;
    private View activityRootView;
    private LinearLayout ll_information_iamge_title;
    /**
     * Image URLs, one per pager page, made by splitting the detail's remarks on commas; null until
     * the detail request succeeds.
     */
    private ArrayList<String> list;
    private LinearLayout ll_informtion_right_container_3;
    private TextView tv_image_detail;

    private EditText et_informtion_comments;
    private String id;
    private String title, describe;
    private ImageView tf_common_top_banner_iv1;
    private ImageView tf_common_back;
    private Dialog dialog;

    private int screenHeight = 0;
    /**
     * Threshold for keyboard detection: onLayoutChange treats a move of the root's bottom edge by
     * more than a third of the screen height as the keyboard opening or closing.
     */
    private int keyHeight = 0;
    private ImageView rl_iv_like;
    /**
     * Whether the article is currently collected. It is set from the comment query and flipped
     * only when a collect or cancel request succeeds, so the like tap uses it to pick which
     * request to send.
     */
    private boolean isCollectFlag;
    /**
     * Captions read from the detail's text array, index-aligned with list; the page listener shows
     * them only when both lists have the same size.
     */
    private ArrayList<String> listSummary;

    /**
     * Parsed detail response; null until the detail request returns, and the source of the summary
     * and thumbnail used for commenting, collecting and sharing.
     */
    private InformationArticleDetail articleDetail;
    private String isCollect;

    /**
     * Index of the page shown: seeded from the intent, updated on each page change, and read by
     * downloadImage to pick the URL to save.
     */
    private int pagerPosition;
    /**
     * Base of the shared web link; wechatCircle appends the article id to it.
     */
    private String WEB_HOME_PAGE_FOR_SHARE = "http://content.example/viewcontent.html?channelNumber=2&id=";
    private String summary;
    ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_image);


        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        // findView comes first so the views exist for the later callbacks, and getParam must run
        // before both queries because each sends the id it reads from the intent.
        findView();
        getParam();
        QueryArticleComment();
        // The two requests run independently and either may finish first; the pager is built only
        // when this detail request succeeds.
        QueryTheArticleDetails();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_iv1 = (ImageView) findViewById(R.id.tf_common_top_banner_iv1);

        vp_information_pager_picture_activity = (InformationViewPager) findViewById(R.id.vp_information_pager_picture_activity);
        infomation_iamge_title = (TextView) findViewById(R.id.infomation_iamge_title);
        infomation_iamge_number = (TextView) findViewById(R.id.infomation_iamge_number);
        activityRootView = findViewById(R.id.activityRootView);
        et_informtion_comments = (EditText) findViewById(R.id.et_informtion_comments);
        tv_information_detal_send = (TextView) findViewById(R.id.tv_information_detal_send);
        ll_informtion_right_container_3 = (LinearLayout) findViewById(R.id.ll_informtion_right_container_3);
        tv_information_comment_num = (TextView) findViewById(R.id.tv_information_comment_num);
        rl_iv_like = (ImageView) findViewById(R.id.rl_iv_like);
        tv_image_detail = (TextView) findViewById(R.id.tv_image_detail);
        ll_information_iamge_title = (LinearLayout) findViewById(R.id.ll_information_iamge_title);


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
                // Only spaces are stripped here, so text of just spaces disables Send, while a tab
                // or newline keeps it enabled; sendComment then trims all whitespace and rejects
                // such text with a toast.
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

    /**
     * Called from initData only after list and listSummary exist, since the adapter and the page
     * listener read both. The back icon and the hidden download icon are also set up here.
     */
    private void initView() {
        tf_common_back.setImageResource(R.mipmap.ic_public_whiteback);
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.GONE);
        tf_common_title.setTextColor(getResources().getColor(R.color.white));
        tf_common_back.setOnClickListener(this);


        tf_common_top_banner_iv1.setImageResource(R.mipmap.information_dowmlond);
        tf_common_top_banner_iv1.setVisibility(View.GONE);
        tf_common_top_banner_iv1.setOnClickListener(this);


        // The adapter keeps this same list reference, so replacing list later would not change the
        // pages without a new adapter.
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), list);
        vp_information_pager_picture_activity.setAdapter(mAdapter);
        vp_information_pager_picture_activity.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
                // The counter is one-based: landing on index 2 of five images shows "3/5".
                infomation_iamge_number.setText((position + 1) + "/" + list.size());
                // A caption is shown only when captions and images have equal counts, so a partly
                // parsed caption array blanks the captions rather than pairing them with the wrong
                // images.
                tv_image_detail.setText(listSummary.size() == list.size() ? listSummary.get(position) : "");

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Jumps to the page index passed in the intent; the adapter has to be set first so the
        // pager has pages to move to.
        vp_information_pager_picture_activity.setCurrentItem(pagerPosition);
        // Returns false, so the long press is not consumed.
        vp_information_pager_picture_activity.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtil.showToast(context, "vp_information_pager_picture_activity");
                return false;
            }
        });
    }

    /**
     * Builds the extras that getParam reads back; the keys must match there, and the caller adds
     * this Bundle to the launching Intent as extras.
     */
    public static Bundle initParam(String describe, int currentIndex, String id, String title) {
        Bundle b = new Bundle();
        b.putString("Describe", describe);
        b.putString("id", id);
        b.putString("title", title);
        b.putInt(EXTRA_IMAGE_INDEX, currentIndex);
        return b;
    }

    /**
     * Missing extras leave id, title and describe null and default the start page to 0.
     */
    private void getParam() {
        if (getIntent() != null) {
            describe = getIntent().getStringExtra("Describe");
            pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
            id = getIntent().getStringExtra("id");
            title = getIntent().getStringExtra("title");

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, vp_information_pager_picture_activity.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tf_common_back:
                finish();
                // overridePendingTransition right after finish applies the left-to-right exit
                // animation.
                overridePendingTransition(R.anim.in_left_right,R.anim.out_left_right);
                break;
            // Cancelling needs only the id, so it runs whenever the article is collected, but
            // collecting sends the summary and thumbnail and so waits for articleDetail.
            case R.id.rl_iv_like:
                if (isCollectFlag)
                    CancelCollect();
                else if (articleDetail != null)
                    Collect();
                break;
            case R.id.rl_iv_comment:
                if (articleDetail == null) break;
                // Opens the comment list with the same content id, title and type code that
                // sendComment uses when posting.
                Intent intent = new Intent(context, InformationCommentActivity.class);
                intent.putExtra("contentId", id);
                intent.putExtra("title", title);
                intent.putExtra("type", "01");
                // articleDetail is set only after the detail request returns, so this tap, sending
                // a comment, collecting and sharing are ignored until that response has arrived.
                intent.putExtra("summary", articleDetail.data.summary);
                intent.putExtra("image", articleDetail.data.thumbnail);
                intent.putExtra("url", "");
                startActivity(intent);

                break;

            case R.id.rl_iv_share:
                if (articleDetail != null) showShareDialog();
                break;
            case R.id.tv_information_detal_send:
                if (articleDetail != null) sendComment();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the image of the current page, chosen by pagerPosition rather than by the fragment
     * that asked for the download.
     */
    private void downloadImage() {
        ToastUtil.showToast(context, "开始下载");
        try {
            // The file name is the URL from its last slash on, slash included: a URL ending in
            // /pics/a.jpg gives "/a.jpg". A URL with no slash makes substring(-1) throw, and the
            // catch below turns that into a failure toast.
            DownloadManager.downloadFile(list.get(pagerPosition), list.get(pagerPosition).substring(list.get(pagerPosition).lastIndexOf("/")), new DownloadListener() {
                @Override
                public void onSuccess(String FilePath) {
                    ToastUtil.showToast(informationImageActivity.this, "下载完成");
                    // On success, asks the media scanner to scan the /sdcard/ddcloud folder.
                    sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File("/sdcard/ddcloud")))

                    );
                }

                @Override
                public void onFail(String info) {
                    ToastUtil.showToast(informationImageActivity.this, "下载失败");
                }
            });
        } catch (Exception e1) {

            // Covers exceptions thrown while the download is being started, such as the substring
            // case above; failures reported later arrive through onFail instead.
            ToastUtil.showToast(this, "下载失败");
        }


    }

    /**
     * Fetches the comment count and collect state for id. It is called from onCreate and again
     * from every onResume, so returning from the comment screen refreshes the badge and the like
     * icon.
     */
    private void QueryArticleComment() {

        Api_query_Article_Comment api = new Api_query_Article_Comment(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Log.d("----", "onSuccess: " + result.toString());
                try {
                    JSONObject jsonObj = new JSONObject(result.toString());
                    // A missing isCollect becomes "", which the check below treats as not
                    // collected.
                    isCollect = jsonObj.optString("isCollect", "");
                    // commentCount must arrive as a JSON string: opt returns the stored value as
                    // is, so the cast and the equals call need a present string, and only
                    // JSONException is caught.
                    String commentCount = (String) jsonObj.opt("commentCount");
                    // A count of "0" hides the badge, while a nonzero count only sets the text.
                    // sendComment reads a hidden badge as a count of zero.
                    if (commentCount.equals("0")) {
                        tv_information_comment_num.setVisibility(View.GONE);
                    } else {
                        tv_information_comment_num.setText(commentCount);
                    }

                    if (isCollect.equals("Y")) {
                        isCollectFlag = true;
                        rl_iv_like.setImageResource(R.mipmap.information_liked);
                        // Analytics event 103 is logged only when the article comes back as
                        // collected.
                        MobclickAgent.onEvent(context,"103");

                    } else {
                        isCollectFlag = false;
                        rl_iv_like.setImageResource(R.mipmap.information_white_like);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures leave the badge and the like icon as they were.
            @Override
            public void onFail(int errorNo, String info) {

            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, id);
        api.excute();
    }


    /**
     * Loads the article detail through a Volley POST that carries only the id; the request is
     * queued with this class name as its tag.
     */
    private void QueryTheArticleDetails() {
        String url = "http://content.example/bizspace/read/content";

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);

        CustomRequest mRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("----", "QueryTheArticleImage: " + response.toString());
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // The body is mapped whole onto InformationArticleDetail. The httpCode
                        // inside the body, not the HTTP status, decides between building the
                        // gallery and showing msg.
                        articleDetail = gson.fromJson(response.toString(), InformationArticleDetail.class);
                        if (articleDetail.httpCode == 200) {
                            initData();
                        } else {
                            ToastUtil.showToast(context, articleDetail.msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors show the VolleyError text and leave the gallery unbuilt, so the
                // comment, send, share and collect taps stay inert.
                ToastUtil.showToast(context, error.toString());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(mRequest, this.getClass().getName());

    }

    /**
     * Turns the detail into the pager data. remarks holds comma-separated image URLs:
     * "a.jpg,b.jpg,c.jpg" gives three pages, and an empty remarks still gives one empty entry,
     * because splitting "" returns one element.
     */
    private void initData() {
        String[] d = articleDetail.data.remarks.split(",");

        list = new ArrayList<>();
        for (int i = 0; i < d.length; i++) {
            list.add(d[i]);
        }

        Log.d("---", "initData: " + list.toString());

        listSummary = new ArrayList<>();
        // text is parsed as a JSON array of objects with a summary. Each element is read as a
        // string and parsed again, and a missing summary adds "", which keeps the indexes aligned
        // with the images.
        if (articleDetail.data.text != null && !TextUtils.isEmpty(articleDetail.data.text.toString())) {
            try {

                JSONArray jsonArray = new JSONArray(articleDetail.data.text.toString());

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
                    listSummary.add(jsonObject.optString("summary", ""));
                }
            } catch (JSONException e) {
                // A parse error partway through keeps the captions read so far; the size check in
                // onPageSelected then blanks the caption on every later page change.
                e.printStackTrace();
            }
        }
        Log.d("---", "initData: " + listSummary.toString());
        // The counter and caption start at the first page; from then on the page listener
        // installed by initView updates them.
        infomation_iamge_number.setText("1/" + list.size());
        infomation_iamge_title.setText(articleDetail.data.title);
        tv_image_detail.setText(!listSummary.isEmpty() ? listSummary.get(0) : "");
        // initView runs last because its adapter and listener read list and listSummary.
        initView();


    }

    /**
     * Watches the root view's bottom edge to detect the soft keyboard. On a 1920-pixel screen the
     * threshold is 640: a bottom edge moving from 1920 to 1100 shrinks by 820, so the bar enters
     * typing mode, and a later growth of more than 640 restores browsing mode. Zero values, as on
     * the first layout, are ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {

//      old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值

        if ((oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight)) {
            // Typing mode hides the action icons, the title and the caption, and shows Send.
            ll_informtion_right_container_3.setVisibility(View.GONE);
            tv_information_detal_send.setVisibility(View.VISIBLE);
            ll_information_iamge_title.setVisibility(View.GONE);
            tv_image_detail.setVisibility(View.GONE);


        } else if ((oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight))) {
            // Browsing mode brings back the icons, title and caption and hides Send.
            ll_informtion_right_container_3.setVisibility(View.VISIBLE);
            tv_information_detal_send.setVisibility(View.GONE);
            ll_information_iamge_title.setVisibility(View.VISIBLE);
            tv_image_detail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same slide animation as the back icon; the key event is still
        // passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_left_right,R.anim.out_left_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("informationImageActivity");
        // Registers keyboard detection and refreshes the comment count and collect state each time
        // the activity returns to the front.
        activityRootView.addOnLayoutChangeListener(this);
        QueryArticleComment();
        MobclickAgent.onPageStart("informationImageActivity");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics page session started in onResume.
        MobclickAgent.onPageEnd("informationImageActivity");

    }

    /**
     * Posts the comment. The Send button stays disabled while the request runs, and both success
     * and failure enable it again. The content id, title, summary and thumbnail travel with the
     * text, which is why onClick requires articleDetail first.
     */
    private void sendComment() {
        if (et_informtion_comments.getText().toString().trim().length() <= 0) {
            ToastUtil.showToast(context, "请写下您的评论");
        } else {
            MobclickAgent.onEvent(context,"104");
            tv_information_detal_send.setEnabled(false);
            Api_circle_comment_for_information api = new Api_circle_comment_for_information(new NetworkTaskListner() {

                @Override
                public void onSuccess(Object result) {
                    closeSoftInput();
                    tv_information_detal_send.setEnabled(true);
                    ToastUtil.showToast(context, "评论成功");
                    et_informtion_comments.setText("");

                    // The badge doubles as the local count: visible text "5" becomes "6", and a
                    // hidden badge counts as 0, so the first comment shows "1". The visible text
                    // must be a plain integer, or parseInt throws.
                    int num = tv_information_comment_num.getVisibility() == View.VISIBLE ? Integer.parseInt(tv_information_comment_num.getText().toString()) : 0;
                    tv_information_comment_num.setText("" + (num + 1));
                    tv_information_comment_num.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(context, InformationCommentActivity.class);
                    intent.putExtra("contentId", id);
                }

                @Override
                public void onFail(int errorNo, String info) {
                    ToastUtil.showToast(context, info);
                    tv_information_detal_send.setEnabled(true);
                }

                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {

                }
            }, "02", id, et_informtion_comments.getText().toString(), title, "01", articleDetail.data.summary, articleDetail.data.thumbnail, "");
            api.excute();
        }
    }

    /**
     * Builds a new bottom sheet of share options on each call; the community option is hidden,
     * which leaves the two WeChat targets and Cancel.
     */
    private void showShareDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.information_news_share, null);
        TextView share_wx_friend = (TextView) v.findViewById(R.id.share_wx_friend);
        TextView share_wx_moment = (TextView) v.findViewById(R.id.share_wx_moment);
        TextView share_cancel = (TextView) v.findViewById(R.id.share_cancel);
        TextView share_community = (TextView) v.findViewById(R.id.share_community);
        share_community.setVisibility(View.GONE);

        // Kept in a field so the button listeners below can dismiss it.
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        //        设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();

//    根据x，y坐标设置窗口需要显示的位置
        wl.y = -100;
        // The window is full width with content height, and y is applied as an offset from the
        // bottom gravity set above.
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

// 设置显示位置
        dialog.onWindowAttributesChanged(wl);
// 设置点击外围消失
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        share_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Both WeChat buttons log event 105 and differ only in the flag they pass: "pyq" posts to
        // Moments, and anything else goes to a chat.
        share_wx_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"105");
                wechatCircle("pyq");
                dialog.dismiss();

            }
        });

        share_wx_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"105");
                wechatCircle("friend");
                dialog.dismiss();
            }
        });
    }

    /**
     * Shares the article as a web link. The link is the share base plus the id, the title and
     * summary become the message text, and the launcher icon is the thumbnail. Without the WeChat
     * app installed, only a toast appears.
     */
    private void wechatCircle(String flag) {
        if (!BaseApplication.getInstance().mWxApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "您还未安装微信客户端");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = WEB_HOME_PAGE_FOR_SHARE + id;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title.toString();
            // title and the summary must be non-null here, since toString on null throws.
            msg.description = articleDetail.data.summary.toString();
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Only the exact flag "pyq" selects the timeline scene; any other value sends to a
            // single chat.
            if (flag.equals("pyq")) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneSession;

            }
            BaseApplication.getInstance().mWxApi.sendReq(req);
        }
    }

    /**
     * Appends the current milliseconds to the type, so requests made in different milliseconds get
     * different transaction ids; a null type yields just the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //取消关注
    private void CancelCollect() {
        // The flag and icon change only after the server confirms, so a failed request keeps the
        // previous state and shows the server's message.
        Api_cancel_collect api = new Api_cancel_collect(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                isCollectFlag = false;
                ToastUtil.showToast(context, "取消关注成功");
                rl_iv_like.setImageResource(R.mipmap.information_white_like);

            }

            @Override
            public void onFail(int errorNo, String info) {
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, "02", id);
        api.excute();
    }

    //关注
    private void Collect() {
        // Sends the title, summary and thumbnail from articleDetail along with the id; the state
        // flips only on success.
        Api_common_collect_information api = new Api_common_collect_information(new NetworkTaskListner() {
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
        }, "02", id, title, "01", articleDetail.data.summary, articleDetail.data.thumbnail, "");
        api.excute();
    }

    /**
     * Pages are fragments created on demand from the URL list; FragmentStatePagerAdapter keeps
     * fragments only for pages near the current one and saves the state of the others.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            ImageDetailFragment fragment = ImageDetailFragment.newInstance(url);
            // Each fragment's callback starts downloadImage, which saves the image at
            // pagerPosition rather than this fragment's URL.
            fragment.setOnTestListening(new ImageDetailFragment.OnTestListening() {
                @Override
                public void TestListening(int i) {
                    downloadImage();
                }
            });
            return fragment;
        }
    }
}
