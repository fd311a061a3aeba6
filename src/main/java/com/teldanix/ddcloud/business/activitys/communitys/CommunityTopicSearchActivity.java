/*
 * Searches the topics of one circle for the text typed into the search box and shows the matches
 * in a list that supports pull-to-refresh and load-more, with per-row actions for following,
 * liking, opening details or images, and a management menu. getParam reads the circle id, name and
 * admin flag from the Intent extras that initParam builds. Pressing Enter or tapping the empty
 * panel calls searchTopic, which asks loadSearchData for a fresh first page with "-1"; onLoadMore
 * passes the last row's theme id to fetch the next page. ThemeInfoVOList is the single backing
 * list shared by the adapter, the network callbacks and the EventBus handlers, and each change to
 * it is followed by notifyDataSetChanged. mHandler receives codes 1, 2 or 3 half a second later to
 * end a refresh, end a load-more, or mark that nothing more exists.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.WebViewActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageTopicCollectEvent;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageTopicCommentNumEvent;
import com.teldanix.ddcloud.business.data.model.FileInfoVO;
import com.teldanix.ddcloud.business.data.model.ScheduleBravInfoVO;
import com.teldanix.ddcloud.business.data.model.ThemeInfoVO;
import com.teldanix.ddcloud.business.data.model.TodoBravInfoVO;
import com.teldanix.ddcloud.business.data.model.UploadLocationSubmitVO;
import com.teldanix.ddcloud.business.data.model.UploadUrlInfoVO;
import com.teldanix.ddcloud.business.data.model.VoteBravInfoVO;
import com.teldanix.ddcloud.business.data.network.api.Api_cancel_black_board;
import com.teldanix.ddcloud.business.data.network.api.Api_cancel_collect;
import com.teldanix.ddcloud.business.data.network.api.Api_cancel_thumbsUp;
import com.teldanix.ddcloud.business.data.network.api.Api_circle_theme_join_black_board;
import com.teldanix.ddcloud.business.data.network.api.Api_common_collect;
import com.teldanix.ddcloud.business.data.network.api.Api_common_thumbsUp;
import com.teldanix.ddcloud.business.data.network.api.Api_delete_theme;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryCircleTheme;
import com.teldanix.ddcloud.business.widget.HorizontalListView;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.teldanix.ddcloud.business.widget.VerticalImageSpan;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the back arrow and the empty-state panel. It is registered with
 * EventBus from the end of onCreate until onDestroy, so other screens can push follow and
 * comment-count changes into rows that are already shown.
 */
public class CommunityTopicSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;
    private TextView tf_common_title;
    private MyClearEditText mcet_activity_community_search;
    private SwipeRecyclerView xrcv_acitivity_community_search;
    MyRecyclerAdapter searchAdapter;
    /**
     * Backs the result list and is indexed by adapter position. A first-page result replaces its
     * contents and later pages are appended, so its size drives the paging test in onLoadMore.
     * Follow, like and event handlers change entries in place instead of reloading.
     */
    private ArrayList<ThemeInfoVO> ThemeInfoVOList = new ArrayList<>();
    private ImageView iv_activity_community_search_nodata;
    private TextView tv_activity_community_search_nodata;
    /**
     * Holds the no-data image and text. It is shown in place of the list for an empty result or a
     * failed first page, and tapping it runs the search again.
     */
    private LinearLayout ll_activity_community_search_nodata;


    /**
     * 圈子id
     */
    private String circleId;
    /**
     * Not used for the query itself. It is forwarded to the topic detail and image pager screens
     * that rows open.
     */
    private String circleName;
    /**
     * Compared with "Y" when the popup menu is built, to decide whether the blackboard item is
     * shown, so the launching Intent is expected to carry this extra.
     */
    private String isAdmin; // 是否是管理员

    /**
     * findView must run before initView because initView uses the fields that findView assigns.
     * Registering with EventBus last means events only arrive once the adapter and list exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_search);
        findView();
        getParam();
        initView();
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the extras that getParam reads back under the same three keys. A caller puts the
     * returned Bundle into the Intent that starts this activity.
     */
    public static Bundle initParam(String circleId, String circleName, String isAdmin) {
        Bundle b = new Bundle();
        b.putString("circleId", circleId);
        b.putString("circleName", circleName);
        b.putString("isAdmin", isAdmin);
        return b;
    }

    /**
     * Reads the extras written by initParam. A key that is absent leaves its field null.
     */
    private void getParam() {
        circleId = getIntent().getStringExtra("circleId");
        circleName = getIntent().getStringExtra("circleName");
        isAdmin = getIntent().getStringExtra("isAdmin");
    }

    /**
     * Each cast must match the view type in activity_community_search. The shared top banner is
     * turned white here, so this screen does not depend on the banner's default colour.
     */
    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        mcet_activity_community_search = (MyClearEditText) findViewById(R.id.mcet_activity_community_search);
        xrcv_acitivity_community_search = (SwipeRecyclerView) findViewById(R.id.xrcv_acitivity_community_search);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        iv_activity_community_search_nodata = (ImageView) findViewById(R.id.iv_activity_community_search_nodata);
        tv_activity_community_search_nodata = (TextView) findViewById(R.id.tv_activity_community_search_nodata);
        ll_activity_community_search_nodata = (LinearLayout) findViewById(R.id.ll_activity_community_search_nodata);
    }

    /**
     * Sets up the title bar, the list and its paging callbacks, and the search box. Nothing is
     * loaded at start-up; the first request is made only when Enter is pressed with non-empty
     * text.
     */
    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        tf_common_title.setText("搜索主题");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        ll_activity_community_search_nodata.setOnClickListener(this);
        searchAdapter = new MyRecyclerAdapter();
        // The item animator, adapter and layout manager are all set on the inner RecyclerView that
        // SwipeRecyclerView exposes, and the adapter reads ThemeInfoVOList directly, so the list
        // needs no other setup before rows can be bound.
        xrcv_acitivity_community_search.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        xrcv_acitivity_community_search.setAdapter(searchAdapter);
        xrcv_acitivity_community_search.getRecyclerView().setLayoutManager(new LinearLayoutManager(CommunityTopicSearchActivity.this.context));
        xrcv_acitivity_community_search.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A pull-down reloads from the first page with the text currently in the box.
                // searchTopic sends no request when the box is empty.
                searchTopic();
            }

            @Override
            public void onLoadMore() {
                // 当ThemeInfoVOList.size() % 10 == 0时，可能还有下一页，所以触发一次加载
                if (ThemeInfoVOList.size() % 10 == 0) {
                    // The server page size is taken to be 10. For example, with 20 rows, 20 % 10
                    // is 0, so the next request uses the theme id of the row at index 19 as its
                    // cursor. With 23 rows the last page was short, so the else branch reports
                    // that there are no more results without a request.
                    loadSearchData(ThemeInfoVOList.get(
                                    ThemeInfoVOList.size() - 1).
                                    getThemeId()
                    );
                } else {
                    //当ThemeInfoVOList.size() % 10 != 0时，证明已经到底
                    mHandler.sendEmptyMessageDelayed(3, 500);
                }
            }
        });

        //搜索框
        SpannableString spannableString = new SpannableString("  搜索");
        // Builds a hint of two spaces followed by the search word, so that a search icon can sit
        // in front of the text.
        Drawable drawable = CommunityTopicSearchActivity.this.context.getResources().getDrawable(R.mipmap.ic_discover_search);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The span covers only index 0, the first of the two leading spaces, so the icon is drawn
        // in place of that character and the second space separates it from the word. The bounds
        // must be set first, because an ImageSpan draws its drawable at whatever bounds it holds.
        spannableString.setSpan(new VerticalImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mcet_activity_community_search.setHint(spannableString);
        //弹出软键盘
        mcet_activity_community_search.requestFocus();
        //输入框
        mcet_activity_community_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The action is not checked, so both the key-down and the key-up for Enter arrive
                // here. The first one disables the box, so the isEnabled test skips the second and
                // only one search starts. Returning true consumes the key, so no newline is
                // inserted into the box.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) CommunityTopicSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the window token of whatever view has focus, which after requestFocus
                    // is normally the search box.
                    imm.hideSoftInputFromWindow(CommunityTopicSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (!mcet_activity_community_search.getText().toString().equals("")
                            &&
                            mcet_activity_community_search.isEnabled()
                            ) {
                        // The progress indicator and the disabled box stay in place until
                        // loadSearchData reaches either onDataLoadSuccess or onDataLoadFail, and
                        // both of them hide the progress and enable the box again.
                        ShowProgress();
                        mcet_activity_community_search.setEnabled(false);
                        searchTopic();
                    }
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 搜索主题
     */
    private void searchTopic() {
        // An empty box sends no request. "-1" is the first-page marker that makes loadSearchData
        // replace the list instead of appending to it.
        if (!mcet_activity_community_search.getText().toString().equals("")) {
            loadSearchData("-1");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the empty panel register this activity as their listener, so the
        // default branch is never reached.
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.ll_activity_community_search_nodata:
                searchTopic();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page duration covers the time the
        // screen is in the foreground.
        MobclickAgent.onPageStart("CommunityTopicSearchActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the keyboard here means it does not stay open when another screen, such as topic
        // detail, is opened on top of this one.
        MobclickAgent.onPageEnd("CommunityTopicSearchActivity");
        closeSoftInput();
    }

    /**
     * 加载数据
     */
    private void loadSearchData(final String lastId) {
        QueryCircleTheme queryCircleTheme = new QueryCircleTheme(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {

                HideProgress();
                mcet_activity_community_search.setEnabled(true);
                // A first page replaces the whole list. With results, the list is shown; with
                // none, the empty panel is shown with the no-content picture. In both cases
                // message 1 ends the pull-to-refresh state 500 ms later.
                if (lastId.equals("-1")) {
                    ThemeInfoVOList.clear();
                    // The result is cast without a check to ArrayList<ThemeInfoVO>, so
                    // QueryCircleTheme must deliver exactly that type on success.
                    for (ThemeInfoVO model : (ArrayList<ThemeInfoVO>) result) {
                        ThemeInfoVOList.add(model);
                    }

                    if (ThemeInfoVOList.size() > 0) {
                        xrcv_acitivity_community_search.setVisibility(View.VISIBLE);
                        ll_activity_community_search_nodata.setVisibility(View.GONE);
                    } else {
                        xrcv_acitivity_community_search.setVisibility(View.GONE);
                        ll_activity_community_search_nodata.setVisibility(View.VISIBLE);
                        iv_activity_community_search_nodata.setImageResource(R.mipmap.nothing_name);
                        tv_activity_community_search_nodata.setText("暂无动态");
                    }
                    searchAdapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessageDelayed(1, 500);
                } else {
                    // A later page that returns rows appends them and sends message 2 to end
                    // loading. An empty page sends message 3 instead, so the list shows that there
                    // is nothing more to load.
                    if (((ArrayList<ThemeInfoVO>) result).size() > 0) {
                        for (ThemeInfoVO model : (ArrayList<ThemeInfoVO>) result) {
                            ThemeInfoVOList.add(model);
                        }
                        searchAdapter.notifyDataSetChanged();
                        mHandler.sendEmptyMessageDelayed(2, 500);
                    } else {
                        mHandler.sendEmptyMessageDelayed(3, 500);
                    }
                }

            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {
                HideProgress();
                mcet_activity_community_search.setEnabled(true);
                // A failed first page hides the list and shows the network-error picture and text;
                // tapping that panel retries. A failed later page keeps the rows already loaded
                // and only stops the load-more spinner.
                if (lastId.equals("-1")) {
                    xrcv_acitivity_community_search.setVisibility(View.GONE);
                    ll_activity_community_search_nodata.setVisibility(View.VISIBLE);
                    iv_activity_community_search_nodata.setImageResource(R.mipmap.public_network);
                    tv_activity_community_search_nodata.setText("网络异常");
                    mHandler.sendEmptyMessageDelayed(1, 500);
                } else {
                    mHandler.sendEmptyMessageDelayed(2, 500);
                }
            }

        }, circleId, lastId, mcet_activity_community_search.getText().toString(), "");
        // Every request comes from a new QueryCircleTheme. Nothing cancels an earlier one, so two
        // requests may be in flight at the same time.
        queryCircleTheme.run();
    }

    /**
     * Fills a row's container with one small view per attachment of the theme: links first, then
     * votes, files, to-do lists, locations and schedules, each inflated from
     * item_community_topic_other_content. Only link views get a click handler.
     */
    private void setupOtherContent(LinearLayout llContainer,
                                   final ThemeInfoVO info) {
        // Row views are recycled by the RecyclerView, so the container must be emptied first;
        // without this, attachments from the topic previously bound to the row would stay on
        // screen.
        llContainer.removeAllViews();
        // The container is hidden only when all six lists are empty. Each getter must return a
        // non-null list, because size() is called on every one of them.
        if (info.getFileListArray().size() > 0 || info.getVoteListArray().size() > 0
                || info.getTodoListArray().size() > 0 || info.getLocationListArray().size() > 0
                || info.getScheduleListArray().size() > 0 || info.getUrlListArray().size() > 0) {
            llContainer.setVisibility(View.VISIBLE);
        } else {
            llContainer.setVisibility(View.GONE);
        }
        for (int i = 0; i < info.getUrlListArray().size(); i++) {
            View view = LayoutInflater.from(CommunityTopicSearchActivity.this).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);
            // A URL that contains the particular news host prefix gets the news icon, and any
            // other URL gets the generic link icon. The match is a plain substring test on the URL
            // text.
            if (info.getUrlListArray().get(i).getUrl().contains("http://i.news.example")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.share_news);
            } else {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.post_link);
            }
            tv_item_community_topic_other_content_top.setVisibility(View.GONE);
            tv_item_community_topic_other_content_bottom.setText(info.getUrlListArray().get(i).getUrlName());
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
            //点击链接
            view.setTag(info.getUrlListArray().get(i));
            // The link is read back from the view's tag, which holds the UploadUrlInfoVO set just
            // above. Tapping it opens WebViewActivity with that link's URL and name.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UploadUrlInfoVO info = (UploadUrlInfoVO) view.getTag();
                    Intent voteI = new Intent(CommunityTopicSearchActivity.this, WebViewActivity.class);
                    voteI.putExtras(WebViewActivity.initParam(info.getUrl(), info.getUrlName()));
                    startActivity(voteI);
                }
            });
        }

        // A vote row shows the vote title on top and, underneath, the count of people who have
        // voted, for example 5 becomes the vote label followed by "5" and the voted suffix. The
        // right-hand label is hidden.
        for (int i = 0; i < info.getVoteListArray().size(); i++) {
            View view = LayoutInflater.from(CommunityTopicSearchActivity.this).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);
            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_box);

            tv_item_community_topic_other_content_bottom.setText("投票  " + info.getVoteListArray().get(i).getVoteNum() + "人已投");
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_top.setText(info.getVoteListArray().get(i).getVoteTitle());
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        for (int i = 0; i < info.getFileListArray().size(); i++) {
            View view = LayoutInflater.from(CommunityTopicSearchActivity.this).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);
            // The extension is compared with equals, so the icon depends on the exact string that
            // Util.getExtensionFromPath returns, including its leading dot. For example, if it
            // returns ".xlsx" the spreadsheet icon is chosen, and anything that is not listed,
            // such as ".txt", falls through to the unknown-document icon.
            if (Util.getExtensionFromPath(info.getFileListArray()
                    .get(i).getFileName())
                    .equals(".doc")
                    || Util.getExtensionFromPath(info.getFileListArray()
                    .get(i).getFileName())
                    .equals(".docx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_doc);
            } else if (Util.getExtensionFromPath(info.getFileListArray()
                    .get(i).getFileName())
                    .equals(".xls")
                    || Util.getExtensionFromPath(
                    info.getFileListArray()
                            .get(i).getFileName())
                    .equals(".xlsx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_xls);
            } else if (Util.getExtensionFromPath(
                    info.getFileListArray()
                            .get(i).getFileName())
                    .equals(".ppt")
                    || Util.getExtensionFromPath(
                    info.getFileListArray()
                            .get(i).getFileName())
                    .equals(".pptx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_ppt);
            } else if (Util.getExtensionFromPath(
                    info.getFileListArray()
                            .get(i).getFileName())
                    .equals(".pdf")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_pdf);
            } else if (Util.getExtensionFromPath(
                    info.getFileListArray()
                            .get(i).getFileName())
                    .equals(".rar")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_rar);
            } else if (Util.getExtensionFromPath(
                    info.getFileListArray()
                            .get(i).getFileName())
                    .equals(".zip")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_zip);
            } else {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_unknown);
            }
            // File rows show only the file name; the bottom and right labels are hidden.
            tv_item_community_topic_other_content_top.setText(info.getFileListArray().get(i).getFileName());
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_bottom.setVisibility(View.GONE);
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }

        for (int i = 0; i < info.getTodoListArray().size(); i++) {
            View view = LayoutInflater.from(CommunityTopicSearchActivity.this).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);
            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_todo);

            tv_item_community_topic_other_content_bottom.setText("任务清单  已完成"
                    + info.getTodoListArray()
                    .get(i).getTodoNum()
                    + "项/共"
                    + info.getTodoListArray()
                    .get(i).getTotalNum() + "项");
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_top.setText(info.getTodoListArray().get(i).getTodoTitle());
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }

        // A location row shows only its name, in the bottom label, with the darker text colour.
        for (int i = 0; i < info.getLocationListArray().size(); i++) {
            View view = LayoutInflater.from(CommunityTopicSearchActivity.this).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);
            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_location);
            tv_item_community_topic_other_content_top.setVisibility(View.GONE);
            tv_item_community_topic_other_content_bottom.setText(info.getLocationListArray().get(i).getLocationName());
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }

        // A schedule row shows the name on top and the time string underneath, unchanged from the
        // model.
        for (int i = 0; i < info.getScheduleListArray().size(); i++) {
            View view = LayoutInflater.from(CommunityTopicSearchActivity.this).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);
            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_date);
            tv_item_community_topic_other_content_top.setText(info.getScheduleListArray().get(i).getScheduleName());
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_bottom.setText(info.getScheduleListArray().get(i).getScheduleTime());
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
    }

    /**
     * A Handler made with no Looper argument is bound to the Looper of the thread that creates it.
     * This field is set while the activity is constructed, on the main thread, so the list calls
     * below run on the UI thread. Each code is sent with a 500 ms delay by loadSearchData or
     * onLoadMore.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes: 1 ends a refresh (complete), 2 ends a load-more (stopLoadingMore), 3 shows
            // the no-more state (onNoMore with empty text). Each code is tested on its own, so any
            // other value does nothing.
            if (msg.what == 1) {
                xrcv_acitivity_community_search.complete();
            }
            if (msg.what == 2) {
                xrcv_acitivity_community_search.stopLoadingMore();
            }
            if (msg.what == 3) {
                xrcv_acitivity_community_search.onNoMore("");
            }
        }
    };


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Copies a follow change made elsewhere into every row with the same theme id, then redraws.
     * With POSTING, the handler runs on the thread that posted the event, and notifyDataSetChanged
     * touches views, so the event has to be posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageTopicCollectEvent event) {
        for (int i = 0; i < ThemeInfoVOList.size(); i++) {
            if (ThemeInfoVOList.get(i).getThemeId().equals(event.topicId)) {

                ThemeInfoVOList.get(i).setIsCollect(event.isCollect);
                ThemeInfoVOList.get(i).setTotalConcern(event.collectCount);
            }
        }
        searchAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageTopicCommentNumEvent event) {
        for (int i = 0; i < ThemeInfoVOList.size(); i++) {
            if (ThemeInfoVOList.get(i).getThemeId().equals(event.topicId)) {

                // The event carries the comment count as a number; it is turned into a string
                // because the model stores counts as strings and the adapter shows them as text.
                ThemeInfoVOList.get(i).setTotalComment(event.commentNum + "");
            }
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Unregistering pairs with the register call in onCreate, so events posted after this screen
     * is closed are not delivered to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Feeds the horizontal image strip of one topic row. It sizes every image according to how
     * many images the topic has, so that one, two, or three or more pictures fill the strip in
     * different ways.
     */
    private class myPhotoAdapter extends BaseAdapter {
        ArrayList<String> images;

        public myPhotoAdapter(ArrayList<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled convertView keeps its ViewHolder in its tag, so findViewById runs only
            // when a view is inflated for the first time.
            if (convertView == null) {
                convertView = View.inflate(CommunityTopicSearchActivity.this,
                        R.layout.item_activity_community_create_set_cover, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView
                        .findViewById(R.id.iv_item_activity_community_create_set_cover);
                holder.ivCheck = (ImageView) convertView
                        .findViewById(R.id.iv_item_activity_community_create_set_cover_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The layout is shared with a cover picker; its check mark is hidden because this
            // strip only displays images.
            holder.ivCheck.setVisibility(View.GONE);
            // The image view is tagged with its URL before BaseApplication loads the picture into
            // it.
            holder.iv.setTag(images.get(position));
            BaseApplication.displayImageByImageLoader(
                    images.get(position),
                    holder.iv);
            // Call the value of Util.getScreenInfo(true, ...) S. With three or more images, each
            // one is a square of S*2/5; for example, S = 1080 gives 2160/5 = 432 px. The first
            // image has only a 2 dp right margin, the last only a 2 dp left margin, and middle
            // ones have both, so neighbours are 4 dp apart.
            if (images.size() >= 3) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        Util.getScreenInfo(true, CommunityTopicSearchActivity.this) * 2 / 5,
                        Util.getScreenInfo(true, CommunityTopicSearchActivity.this) * 2 / 5
                );
                if (position == 0) {
                    lp.setMargins(0, 0, (int) Util.dip2px(CommunityTopicSearchActivity.this.context, 2), 0);
                } else if (position == (images.size() - 1)) {
                    lp.setMargins((int) Util.dip2px(CommunityTopicSearchActivity.this.context, 2), 0, 0, 0);
                } else {
                    lp.setMargins((int) Util.dip2px(CommunityTopicSearchActivity.this.context, 2), 0, (int) Util
                            .dip2px(CommunityTopicSearchActivity.this.context, 2), 0);
                }
                holder.iv.setLayoutParams(lp);
            } else if (images.size() == 2) {
                // With two images, each one is a square of S/2 minus 2 dp, and the single 2 dp
                // margin between them keeps the pair within S. For example, S = 1080 gives 540 px
                // minus the pixel value of 2 dp.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        Util.getScreenInfo(true, CommunityTopicSearchActivity.this) / 2 - (int) Util.dip2px(CommunityTopicSearchActivity.this.context, 2),
                        Util.getScreenInfo(true, CommunityTopicSearchActivity.this) / 2 - (int) Util.dip2px(CommunityTopicSearchActivity.this.context, 2)
                );
                if (position == 0) {
                    lp.setMargins(0, 0, (int) Util.dip2px(CommunityTopicSearchActivity.this.context, 2), 0);
                } else {
                    lp.setMargins((int) Util.dip2px(CommunityTopicSearchActivity.this.context, 2), 0, 0, 0);
                }
                holder.iv.setLayoutParams(lp);
            } else {
                // A single image spans S and is S*0.53 tall, truncated to an int; for example, S =
                // 1080 gives 572.4, which becomes 572.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        Util.getScreenInfo(true, CommunityTopicSearchActivity.this),
                        (int) (Util.getScreenInfo(true, CommunityTopicSearchActivity.this) * 0.53)
                );
                holder.iv.setLayoutParams(lp);
            }
            // Padding is set to zero on the item's root layout, so the strip is sized only by the
            // layout parameters set above.
            convertView.findViewById(R.id.rl_item_activity_community_create_set_cover).setPadding(0, 0, 0, 0);
            return convertView;
        }

        class ViewHolder {
            public ImageView iv;
            public ImageView ivCheck;
        }

    }

    /**
     * Binds each ThemeInfoVO in ThemeInfoVOList to an item_layout_community_topic_list row. Every
     * bind creates new click listeners, and each listener finds its model through a view tag, so
     * the handler always reads the data of the topic currently bound to that view.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Inflates the row and looks up its subviews once in ViewHolderC; the viewType is ignored
         * because all rows use one layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(CommunityTopicSearchActivity.this.context).inflate(
                    R.layout.item_layout_community_topic_list, null);
            ViewHolderC viewHolder = new ViewHolderC(mView);
            return viewHolder;
        }

        /**
         * Fills a row from the model at position: avatar, name, time and content text, counts, the
         * image strip, attachments, and click handlers for the row, the reply count, the more
         * menu, following and liking. Because views are recycled, every branch sets both the state
         * it needs and the listener, which replaces the one left by the previous topic.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((ViewHolderC) holder).riv_item_layout_community_topic_list.setTag(
                    ThemeInfoVOList.get(position).getHeadUrl());

            // The avatar carries two tags: the plain tag holds the head URL, and a keyed tag,
            // under the placeholder's resource id, holds the model. Using a key lets both values
            // live on the view without overwriting each other, and the tap handler reads the model
            // back to open the poster's user dialog.
            BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead,
                    ThemeInfoVOList.get(position).getHeadUrl(),
                    ((ViewHolderC) holder).riv_item_layout_community_topic_list
            );

            //头像点击
            ((ViewHolderC) holder).riv_item_layout_community_topic_list.setTag(
                    R.mipmap.contact_nohead, ThemeInfoVOList.get(position));

            ((ViewHolderC) holder).riv_item_layout_community_topic_list.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ThemeInfoVO info = (ThemeInfoVO) view.getTag(R.mipmap.contact_nohead);
                            new MyUserInfoDialog(
                                    CommunityTopicSearchActivity.this, info.getPostCustId()).show();
                        }
                    }
            );
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_auther_name
                    .setText(ThemeInfoVOList.get(position).getPostCustName().equals("") ? ThemeInfoVOList.get(position).getPostCustId() : ThemeInfoVOList.get(position).getPostCustName());

            ((ViewHolderC) holder).tv_item_layout_community_topic_list_auther_time
                    .setText(ThemeInfoVOList.get(position).getPostTime());

            // An empty poster name falls back to the poster id. Empty follow and reply counts are
            // shown as "0" so that the labels are never blank.
            if (ThemeInfoVOList.get(position).getThemeContent() != null) {
                ((ViewHolderC) holder).tv_item_layout_community_topic_comments
                        .setText(ThemeInfoVOList.get(position).getThemeContent());
            }

            ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num
                    .setText(ThemeInfoVOList.get(position).getTotalConcern()
                            .equals("") ? "0" : ThemeInfoVOList.get(position).getTotalConcern());

            ((ViewHolderC) holder).tv_item_layout_community_topic_list_reply_num
                    .setText(ThemeInfoVOList.get(position).getTotalComment()
                            .equals("") ? "0" : ThemeInfoVOList.get(position).getTotalComment());

            ((ViewHolderC) holder).tv_item_layout_community_topic_list_reply_num
                    .setTag(ThemeInfoVOList.get(position));

            ((ViewHolderC) holder).tv_item_layout_community_topic_list_reply_num.
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The reply count, the row body and the content text all open
                            // CommunityTopicDetailActivity with the same arguments: theme id,
                            // circle name, "03" and "Y".
                            ThemeInfoVO model = (ThemeInfoVO) v.getTag();
                            Intent i = new Intent(CommunityTopicSearchActivity.this, CommunityTopicDetailActivity.class);
                            i.putExtras(CommunityTopicDetailActivity.initParam(
                                    model.getThemeId(), circleName, "03", "Y"));
                            startActivity(i);
                        }
                    });

            // The strip is shown only for a non-null, non-empty picture list. Its height matches
            // the picture size used in myPhotoAdapter: S*2/5 for three or more pictures, S/2 for
            // two and S*0.53 for one, where S is the value of Util.getScreenInfo(true, ...).
            if (ThemeInfoVOList.get(position).getPicListArray() != null &&
                    ThemeInfoVOList.get(position).getPicListArray().size() > 0) {

                ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setVisibility(View.VISIBLE);

                ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setAdapter(
                        new myPhotoAdapter(ThemeInfoVOList.get(position).getPicListArray()));

                if (ThemeInfoVOList.get(position).getPicListArray().size() >= 3) {
                    ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setLayoutParams(
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    Util.getScreenInfo(true, CommunityTopicSearchActivity.this) * 2 / 5
                            )
                    );
                } else if (ThemeInfoVOList.get(position).getPicListArray().size() == 2) {
                    ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setLayoutParams(
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    Util.getScreenInfo(true, CommunityTopicSearchActivity.this) / 2
                            )
                    );
                } else {
                    ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setLayoutParams(
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (int) (Util.getScreenInfo(true, CommunityTopicSearchActivity.this) * 0.53)
                            )
                    );
                }

                ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setTag(ThemeInfoVOList.get(position));

                ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setOnItemClickListener(
                        new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The strip's tag holds the topic, and the position parameter here
                                // is the index of the tapped image, which hides the row position.
                                // The pager receives the full picture list and that index, so it
                                // opens on the image that was tapped.
                                ThemeInfoVO info = (ThemeInfoVO) parent.getTag();

                                Intent picI = new Intent(CommunityTopicSearchActivity.this,
                                        CommunityImagePagerActivity.class);

                                picI.putExtras(CommunityImagePagerActivity.initParam(
                                        "",
                                        info.getPicListArray(),
                                        position,
                                        info.getPostCustName(),
                                        info.getHeadUrl(),
                                        info.getPostTime(),
                                        info.getThemeId(),
                                        circleName,
                                        isAdmin));

                                startActivity(picI);
                            }
                        }
                );

            } else {
                ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setVisibility(View.GONE);
            }

            // Attachment views are rebuilt on every bind; setupOtherContent clears the container
            // first.
            setupOtherContent(((ViewHolderC) holder).ll_item_layout_community_topic_list_content,
                    ThemeInfoVOList.get(position));

            ((ViewHolderC) holder).ll_item_layout_community_topic_list.setBackgroundColor(
                    getResources().getColor(R.color.white));
            ((ViewHolderC) holder).ll_item_layout_community_topic_list.setTag(ThemeInfoVOList.get(position));
            ((ViewHolderC) holder).ll_item_layout_community_topic_list.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ThemeInfoVO model = (ThemeInfoVO) v.getTag();
                            Intent i = new Intent(CommunityTopicSearchActivity.this, CommunityTopicDetailActivity.class);
                            i.putExtras(CommunityTopicDetailActivity.initParam(
                                    model.getThemeId(), circleName, "03", "Y"));
                            startActivity(i);
                        }
                    });

            ((ViewHolderC) holder).tv_item_layout_community_topic_comments.setTag(ThemeInfoVOList.get(position));
            ((ViewHolderC) holder).tv_item_layout_community_topic_comments.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ThemeInfoVO model = (ThemeInfoVO) v.getTag();
                            Intent i = new Intent(CommunityTopicSearchActivity.this, CommunityTopicDetailActivity.class);
                            i.putExtras(CommunityTopicDetailActivity.initParam(
                                    model.getThemeId(), circleName, "03", "Y"));
                            startActivity(i);
                        }
                    });
            ((ViewHolderC) holder).iv_item_layout_community_topic_list_more.setTag(ThemeInfoVOList.get(position));
            ((ViewHolderC) holder).iv_item_layout_community_topic_list_more.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap builds a new popup for the tapped topic and stores it in
                            // manageWindow. Lowering the window alpha to 0.6 with FLAG_DIM_BEHIND
                            // darkens the screen behind the popup.
                            final ThemeInfoVO info = (ThemeInfoVO) v.getTag();
                            manageWindow = new managePopupWindow(CommunityTopicSearchActivity.this, info);

                            // 弹出窗口时调暗背景
                            WindowManager.LayoutParams params = CommunityTopicSearchActivity.this.getWindow().getAttributes();
                            params.alpha = 0.6F;
                            CommunityTopicSearchActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            CommunityTopicSearchActivity.this.getWindow().setAttributes(params);

                            // 显示窗口
                            manageWindow.showAtLocation(
                                    (View) findViewById(R.id.ll_activity_community_search),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置窗口显示位置
                            //添加pop窗口关闭事件

                            manageWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                @Override
                                public void onDismiss() {
                                    // When the popup is dismissed, the window alpha goes back to 1
                                    // so the screen is no longer dimmed.
                                    WindowManager.LayoutParams params = CommunityTopicSearchActivity.this.getWindow().getAttributes();
                                    params.alpha = 1F;
                                    CommunityTopicSearchActivity.this.getWindow().setAttributes(params);

                                }
                            });
                        }
                    }
            );

            ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setTag(position);
            // Unlike the other tags, the follow label's tag holds the adapter position, which the
            // handler uses to index ThemeInfoVOList. A followed topic ("Y") gets the filled icon
            // and a cancel handler; any other value gets the empty icon and a follow handler.
            // After success, a rebind swaps in the opposite handler.
            if (ThemeInfoVOList.get(position).getIsCollect()
                    .equals("Y")) {
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num
                        .setCompoundDrawablesWithIntrinsicBounds(
                                R.mipmap.ci_mycommunity_like_1, 0, 0, 0
                        );
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num
                        .setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // The index is read from the tag when the tap happens, not
                                        // when the row is bound, so it points at the row's current
                                        // position.
                                        final int index = (int) view.getTag();
                                        ThemeInfoVO info = ThemeInfoVOList.get(index);
                                        Api_cancel_collect cancelCollect = new Api_cancel_collect(
                                                new NetworkTaskListner() {
                                                    @Override
                                                    public void onSuccess(Object result) {
                                                        try {
                                                            // The new count is worked out from the label rather
                                                            // than from the model; for example, "12" becomes
                                                            // "11" when following is cancelled. If the label
                                                            // cannot be parsed, parseInt throws and the catch
                                                            // leaves the model and the list unchanged. Failures
                                                            // and token timeouts change nothing.
                                                            int num = Integer.parseInt(((TextView) view)
                                                                    .getText().toString());
                                                            ThemeInfoVOList
                                                                    .get(index)
                                                                    .setIsCollect("N");
                                                            ThemeInfoVOList
                                                                    .get(index)
                                                                    .setTotalConcern((num - 1) + "");

                                                            ToastUtil.showToast(
                                                                    CommunityTopicSearchActivity.this, "取消关注"
                                                            );
                                                            searchAdapter.notifyDataSetChanged();

                                                        } catch (Exception e) {
                                                        }

                                                    }

                                                    @Override
                                                    public void onFail(int errorNo, String info) {

                                                    }

                                                    @Override
                                                    public void onTokenTimeOut(boolean isRefreshToken) {

                                                    }
                                                }
                                                ,
                                                "01", info.getThemeId()
                                        );
                                        cancelCollect.excute();
                                    }
                                }
                        );
            } else {
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num
                        .setCompoundDrawablesWithIntrinsicBounds(
                                R.mipmap.ci_mycommunity_like_0,
                                0, 0, 0
                        );
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num
                        .setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Follows the topic; on success, isCollect becomes "Y" and
                                        // the count shown goes up by one, for example "0" becomes
                                        // "1". The row is then rebound, so the cancel handler
                                        // takes over.
                                        final int index = (int) view.getTag();
                                        ThemeInfoVO info = ThemeInfoVOList.get(index);
                                        Api_common_collect api_common_collect =
                                                new Api_common_collect(
                                                        new NetworkTaskListner() {
                                                            @Override
                                                            public void onSuccess(Object result) {
                                                                try {
                                                                    int num = Integer.parseInt(((TextView) view)
                                                                            .getText()
                                                                            .toString());
                                                                    ThemeInfoVOList
                                                                            .get(index)
                                                                            .setIsCollect("Y");
                                                                    ThemeInfoVOList
                                                                            .get(index)
                                                                            .setTotalConcern((num + 1) + "");

                                                                    ToastUtil.showToast(
                                                                            CommunityTopicSearchActivity.this, "已关注"
                                                                    );
                                                                    searchAdapter.notifyDataSetChanged();

                                                                } catch (Exception e) {
                                                                }
                                                            }

                                                            @Override
                                                            public void onFail(int errorNo, String info) {

                                                            }

                                                            @Override
                                                            public void onTokenTimeOut(boolean isRefreshToken) {

                                                            }
                                                        },
                                                        "01", info.getThemeId(), ""
                                                );
                                        api_common_collect.excute();
                                    }
                                }
                        );
            }

            ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num
                    .setText(ThemeInfoVOList.get(position).getTotalThumb().
                            equals("") ? "0" : ThemeInfoVOList.get(position).getTotalThumb());

            ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setTag(position);
            // Likes work the same way as follows: the position is stored in the tag, the liked
            // state "Y" chooses the cancel handler, and the new count is the parsed label plus or
            // minus one.
            if (ThemeInfoVOList.get(position).getIsThumb().equals("Y")) {
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num
                        .setCompoundDrawablesWithIntrinsicBounds(
                                R.mipmap.ic_mycommunity_liked, 0, 0, 0
                        );
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num
                        .setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        final int index = (int) view.getTag();
                                        ThemeInfoVO info = ThemeInfoVOList.get(index);
                                        Api_cancel_thumbsUp api_cancel_thumbsUp =
                                                new Api_cancel_thumbsUp(
                                                        new NetworkTaskListner() {
                                                            @Override
                                                            public void onSuccess(Object result) {
                                                                try {
                                                                    // Cancelling a like sets isThumb to "N" and lowers
                                                                    // the count shown by one; for example, "3" becomes
                                                                    // "2".
                                                                    int num = Integer.parseInt(((TextView) view)
                                                                            .getText().toString());
                                                                    ThemeInfoVOList
                                                                            .get(index)
                                                                            .setIsThumb("N");
                                                                    ThemeInfoVOList
                                                                            .get(index)
                                                                            .setTotalThumb((num - 1) + "");

                                                                    searchAdapter.notifyDataSetChanged();

                                                                } catch (Exception e) {
                                                                }
                                                            }

                                                            @Override
                                                            public void onFail(int errorNo, String info) {

                                                            }

                                                            @Override
                                                            public void onTokenTimeOut(boolean isRefreshToken) {

                                                            }
                                                        },
                                                        "01", info.getThemeId()
                                                );
                                        api_cancel_thumbsUp.excute();
                                    }
                                }
                        );
            } else {
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num
                        .setCompoundDrawablesWithIntrinsicBounds(
                                R.mipmap.ic_mycommunity_like, 0, 0, 0
                        );
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num
                        .setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        final int index = (int) view.getTag();
                                        ThemeInfoVO info = ThemeInfoVOList.get(index);
                                        Api_common_thumbsUp api_common_thumbsUp =
                                                new Api_common_thumbsUp(
                                                        new NetworkTaskListner() {
                                                            @Override
                                                            public void onSuccess(Object result) {
                                                                try {
                                                                    // A new like sets isThumb to "Y" and raises the
                                                                    // count shown by one; for example, "3" becomes "4".
                                                                    // The rebind that follows shows the liked icon and
                                                                    // the cancel handler.
                                                                    int num = Integer.parseInt(((TextView) view)
                                                                            .getText().toString());
                                                                    ThemeInfoVOList
                                                                            .get(index)
                                                                            .setIsThumb("Y");
                                                                    ThemeInfoVOList
                                                                            .get(index)
                                                                            .setTotalThumb((num + 1) + "");
                                                                    searchAdapter.notifyDataSetChanged();
                                                                } catch (Exception e) {
                                                                }
                                                            }

                                                            @Override
                                                            public void onFail(int errorNo, String info) {

                                                            }

                                                            @Override
                                                            public void onTokenTimeOut(boolean isRefreshToken) {

                                                            }
                                                        },
                                                        "01", info.getThemeId()
                                                );
                                        api_common_thumbsUp.excute();
                                    }
                                }
                        );
            }

        }

        /**
         * The row count is the current size of the shared list, so appending a page and then
         * notifying the adapter shows the new rows.
         */
        @Override
        public int getItemCount() {
            return ThemeInfoVOList.size();
        }

        /**
         * Caches the subviews of item_layout_community_topic_list; each cast must match the view
         * type used in that layout.
         */
        class ViewHolderC extends RecyclerView.ViewHolder {
            LinearLayout ll_item_layout_community_topic_list_content;
            HorizontalListView hlv_item_layout_community_topic_list;
            LinearLayout ll_item_layout_community_topic_list;
            RoundImageView riv_item_layout_community_topic_list;
            TextView tv_item_layout_community_topic_list_auther_name;
            TextView tv_item_layout_community_topic_list_auther_time;
            TextView tv_item_layout_community_topic_comments;
            TextView tv_item_layout_community_topic_list_reply_num;
            TextView tv_item_layout_community_topic_list_attention_num;
            TextView tv_item_layout_community_topic_list_like_num;
            ImageView iv_item_layout_community_topic_list_more;

            public ViewHolderC(View itemView) {
                super(itemView);
                ll_item_layout_community_topic_list_content =
                        (LinearLayout) itemView.findViewById(R.id.ll_item_layout_community_topic_list_content);
                hlv_item_layout_community_topic_list =
                        (HorizontalListView) itemView.findViewById(R.id.hlv_item_layout_community_topic_list);

                ll_item_layout_community_topic_list =
                        (LinearLayout) itemView.findViewById(R.id.ll_item_layout_community_topic_list);

                riv_item_layout_community_topic_list =
                        (RoundImageView) itemView.findViewById(R.id.riv_item_layout_community_topic_list);

                tv_item_layout_community_topic_list_auther_name =
                        (TextView) itemView.findViewById(R.id.tv_item_layout_community_topic_list_auther_name);

                tv_item_layout_community_topic_list_auther_time =
                        (TextView) itemView.findViewById(R.id.tv_item_layout_community_topic_list_auther_time);

                tv_item_layout_community_topic_comments =
                        (TextView) itemView.findViewById(R.id.tv_item_layout_community_topic_comments);

                tv_item_layout_community_topic_list_reply_num =
                        (TextView) itemView.findViewById(R.id.tv_item_layout_community_topic_list_reply_num);

                tv_item_layout_community_topic_list_attention_num =
                        (TextView) itemView.findViewById(R.id.tv_item_layout_community_topic_list_attention_num);

                tv_item_layout_community_topic_list_like_num =
                        (TextView) itemView.findViewById(R.id.tv_item_layout_community_topic_list_like_num);

                iv_item_layout_community_topic_list_more =
                        (ImageView) itemView.findViewById(R.id.iv_item_layout_community_topic_list_more);

            }
        }


    }

    /**
     * Holds the most recently opened popup; each tap on a row's more button replaces it.
     */
    managePopupWindow manageWindow;

    //更多菜单栏
    private class managePopupWindow extends PopupWindow {

        // 加入/移出黑板报
        private TextView tv_pop_main1view_manage_1;

        // 转发（隐藏）
        private TextView tv_pop_main1view_manage_2;

        // 删除/举报
        private TextView tv_pop_main1view_manage_3;


        private TextView btn_cancel;

        public View mMenuView;

        /**
         * The width is six sevenths of the value S from Util.getScreenInfo(true, context); for
         * example, S = 1080 gives 6480/7 = 925.7, which becomes 925 px. The height wraps its
         * content, and the popup is shown with the AnimBottom animation.
         */
        @SuppressWarnings("deprecation")
        public managePopupWindow(final Activity context, final ThemeInfoVO info) {
            super(context);
            // 窗口布局
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.pop_main1view_manage, null);

            tv_pop_main1view_manage_1 = (TextView) mMenuView
                    .findViewById(R.id.tv_pop_main1view_manage_style);
            tv_pop_main1view_manage_2 = (TextView) mMenuView
                    .findViewById(R.id.tv_pop_main1view_manage_sort);
            tv_pop_main1view_manage_3 = (TextView) mMenuView
                    .findViewById(R.id.tv_pop_main1view_manage_stick);

            // The forward item is hidden here and stays hidden; setting its text later does not
            // change that.
            tv_pop_main1view_manage_2.setVisibility(View.GONE);
            // The blackboard item's action depends on the topic's current state: "Y" offers to
            // remove it, and any other value offers to add it. In both cases, a confirmation from
            // showAlertDialog leads to the API call, and success reruns the search so that the
            // updated state is shown.
            if (info.getIsBlackBoard().equals("Y")) {
                tv_pop_main1view_manage_1.setText("移出黑板报");
                tv_pop_main1view_manage_1.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showAlertDialog(
                                        new OnDialogDismissListener() {
                                            @Override
                                            public void onConfirm() {
                                                ShowProgress();
                                                Api_cancel_black_board api_cancel_black_board = new Api_cancel_black_board(
                                                        new NetworkTaskListner() {
                                                            @Override
                                                            public void onSuccess(Object result) {
                                                                HideProgress();
                                                                ToastUtil.showToast(CommunityTopicSearchActivity.this,
                                                                        "移出黑板报成功");
                                                                searchTopic();
                                                            }

                                                            @Override
                                                            public void onFail(int errorNo, String info) {
                                                                ToastUtil.showToast(CommunityTopicSearchActivity.this, info);
                                                                HideProgress();
                                                            }

                                                            @Override
                                                            public void onTokenTimeOut(boolean isRefreshToken) {

                                                            }
                                                        }, info.getThemeId());


                                                api_cancel_black_board.excute();
                                            }
                                        }, "是否移出黑板报");
                            }
                        }
                );

            } else {
                tv_pop_main1view_manage_1.setText("加入黑板报");
                tv_pop_main1view_manage_1.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popup is dismissed before the confirmation dialog opens, so
                                // the dialog is not drawn beneath the menu.
                                dismiss();
                                showAlertDialog(
                                        new OnDialogDismissListener() {
                                            @Override
                                            public void onConfirm() {
                                                ShowProgress();
                                                Api_circle_theme_join_black_board api_circle_theme_join_black_board = new Api_circle_theme_join_black_board(
                                                        new NetworkTaskListner() {
                                                            @Override
                                                            public void onSuccess(Object result) {
                                                                HideProgress();
                                                                ToastUtil.showToast(CommunityTopicSearchActivity.this,
                                                                        "加入黑板报成功");
                                                                searchTopic();
                                                            }

                                                            @Override
                                                            public void onFail(int errorNo, String info) {
                                                                ToastUtil.showToast(CommunityTopicSearchActivity.this, info);
                                                                HideProgress();
                                                            }

                                                            @Override
                                                            public void onTokenTimeOut(boolean isRefreshToken) {

                                                            }
                                                        }, info.getThemeId());


                                                api_circle_theme_join_black_board.excute();
                                            }
                                        }, "是否加入黑板报");
                            }
                        }
                );
            }
            // Only circle admins ("Y") can see the blackboard item. For everyone else it is
            // hidden, even though its listener is already set.
            if (isAdmin.equals("Y")) {
                tv_pop_main1view_manage_1.setVisibility(View.VISIBLE);
            } else {
                tv_pop_main1view_manage_1.setVisibility(View.GONE);
            }


            btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }

                    }
            );

            tv_pop_main1view_manage_2.setText("转发");

            // The poster id is compared with the user id saved in AccountInfo, which falls back to
            // an empty string when nothing is saved. A match offers deletion; anyone else's topic
            // offers a report instead.
            if (info.getPostCustId()
                    .equals(AccountInfo.getInstance().getString(
                            "DangDai_CloudCol_userId", ""
                    ))) {
                tv_pop_main1view_manage_3.setText("删除");
                tv_pop_main1view_manage_3.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dismiss();
                                showAlertDialog(
                                        new OnDialogDismissListener() {
                                            @Override
                                            public void onConfirm() {
                                                ShowProgress();
                                                // Deleting runs only after confirmation. On success,
                                                // the search reruns from the first page, so the
                                                // removed topic disappears from the results; on a
                                                // failure, the server message is shown as a toast.
                                                Api_delete_theme api_delete_theme =
                                                        new Api_delete_theme(
                                                                new NetworkTaskListner() {
                                                                    @Override
                                                                    public void onSuccess(Object result) {
                                                                        HideProgress();
                                                                        ToastUtil.showToast(CommunityTopicSearchActivity.this,
                                                                                "删除成功");
                                                                        searchTopic();
                                                                    }

                                                                    @Override
                                                                    public void onFail(int errorNo, String info) {
                                                                        HideProgress();
                                                                        ToastUtil.showToast(CommunityTopicSearchActivity.this, info);
                                                                    }

                                                                    @Override
                                                                    public void onTokenTimeOut(boolean isRefreshToken) {
                                                                        // A token timeout only hides the progress indicator;
                                                                        // no message is shown.
                                                                        HideProgress();
                                                                    }
                                                                },
                                                                info.getThemeId()
                                                        );
                                                api_delete_theme.excute();
                                            }
                                        },
                                        "是否删除主题"
                                );

                            }
                        }
                );
            } else {
                tv_pop_main1view_manage_3.setText("举报");
                tv_pop_main1view_manage_3.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                                Intent i = new Intent(
                                        CommunityTopicSearchActivity.this,
                                        CommunityReportActivity.class);
                                // Opens CommunityReportActivity with "02" and the topic id.
                                i.putExtras(CommunityReportActivity.initParam(
                                        "02", info.getThemeId()));
                                startActivity(i);
                            }
                        }
                );
            }

            // 设置弹出窗体的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(6 * Util.getScreenInfo(true, context) / 7);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击

            this.setFocusable(true);
            // Focusable lets the popup take key events such as back, and outside touches are
            // allowed to close it.
            this.setOutsideTouchable(true);
            // 设置弹出窗体的动画和背景
            this.setAnimationStyle(R.style.AnimBottom);
            // A non-null background, here fully transparent, is what lets a PopupWindow close on
            // outside touches and the back key on older Android versions. The transparent colour
            // keeps the menu layout's own look.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            this.setBackgroundDrawable(dw);
        }
    }


}
