/*
 * Shows one circle's topic feed as a single list: a header row with the circle's cover, name and
 * counts, a second row with the news badge, the sort toggles and the empty or error state, then
 * one row per topic with author, text, pictures, attachments and reply, follow and like controls.
 * loadData asks QueryCircleDetail for circleId at a page number and the saved sort style. It then
 * replaces detailModel, resets or extends ThemeInfoVOList, and tells the swipe list through
 * mHandler to stop its spinner. The membership flag in detailModel gates many taps, which lead
 * non-members to a toast or to the join flow. EventBus events posted by other screens patch rows
 * in place or trigger a page-1 reload, from registration in onCreate until removal in onDestroy.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.MyCommonDateActivity;
import com.teldanix.ddcloud.business.activitys.commons.WebViewActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageQuitCircleEvent;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageRefreshTopicEvent;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageSettingCircleRefreshEvent;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageTopicCollectEvent;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageTopicCommentNumEvent;
import com.teldanix.ddcloud.business.data.model.CircleDetailModel;
import com.teldanix.ddcloud.business.data.model.ThemeInfoVO;
import com.teldanix.ddcloud.business.data.model.UploadUrlInfoVO;
import com.teldanix.ddcloud.business.data.network.api.Api_cancel_black_board;
import com.teldanix.ddcloud.business.data.network.api.Api_cancel_collect;
import com.teldanix.ddcloud.business.data.network.api.Api_cancel_thumbsUp;
import com.teldanix.ddcloud.business.data.network.api.Api_circle_theme_join_black_board;
import com.teldanix.ddcloud.business.data.network.api.Api_common_collect;
import com.teldanix.ddcloud.business.data.network.api.Api_common_thumbsUp;
import com.teldanix.ddcloud.business.data.network.api.Api_delete_theme;
import com.teldanix.ddcloud.business.data.network.api.Api_join_circle;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryCircleDetail;
import com.teldanix.ddcloud.business.widget.HorizontalListView;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity itself is the click listener for the banner, toolbar and join-bar views, so one
 * switch in onClick handles them. Rows built by the adapter attach their own anonymous listeners
 * instead, because each one needs the ThemeInfoVO or index of its row.
 */
public class CommunityTopicListActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_common_top_banner;
    private ImageView tf_common_back;
    private TextView tf_common_left_title;
    private ImageView tf_common_top_banner_iv1;
    private ImageView tf_common_top_banner_iv2;
    private SwipeRecyclerView xrcv_activity_community_topic_list;
    private LinearLayout ll_activity_community_topic_list_tool;
    private ImageView iv_activity_community_topic_list_tool_more;
    private ImageView iv_activity_community_topic_partner;
    private ImageView iv_activity_community_topic_pic;
    private ImageView iv_activity_community_topic_file;
    private ImageView iv_activity_community_topic_list_tool_date;
    private RelativeLayout rl_pop_community_topic_list_addin;
    private ImageView iv_pop_community_topic_list_addin;
    /**
     * Kept in a field so the confirm button's listener, which is created inside
     * showAddInQuestionWindow, can dismiss the popup before the join request starts.
     */
    private PopupWindow questionPop;
    /**
     * Running sum of every vertical scroll delta the RecyclerView reports, used as an approximate
     * scroll offset from the top. Scrolling down 150 and then back up 40 leaves it at 110. The
     * scroll listener in initView compares it with 50 and 200 to restyle the top banner.
     */
    private int currentRecycleViewY = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_topic_list);
        findView();
        getParam();
        initView();
        xrcv_activity_community_topic_list.setRefreshing(true);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Read from the launching Intent by getParam. While it is null, loadData sends no request. The
     * refresh and quit event handlers compare incoming event messages against it to decide whether
     * an event belongs to this screen.
     */
    private String circleId;

    private sortPopupWindow sortWindow;
    /**
     * Replaced by a new managePopupWindow each time a row's more button is tapped, so it holds at
     * most the latest topic menu.
     */
    private managePopupWindow manageWindow;
    /**
     * Kept in a field so the join area inside the popup can dismiss it before it opens the
     * question popup or sends the join request.
     */
    private PopupWindow showDetailPop;

    /**
     * Builds the extras a caller attaches to the Intent that starts this activity. The "circleId"
     * key must match the one getParam reads, or circleId stays null and no data is ever requested.
     */
    public static Bundle initParam(String circleId) {
        Bundle b = new Bundle();
        b.putString("circleId", circleId);
        return b;
    }

    /**
     * Must run before any loadData call, because loadData only sends a request when circleId is
     * non-null.
     */
    private void getParam() {
        circleId = this.getIntent().getStringExtra("circleId");
    }

    /**
     * Binds the banner, list, toolbar and join-bar views from the activity layout. onCreate calls
     * it before initView, which sets images, tags and listeners on these fields.
     */
    private void findView() {
        rl_common_top_banner = (RelativeLayout) findViewById(R.id.rl_common_top_banner);
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_top_banner_iv1 = (ImageView) findViewById(R.id.tf_common_top_banner_iv1);
        tf_common_top_banner_iv2 = (ImageView) findViewById(R.id.tf_common_top_banner_iv2);
        tf_common_left_title = (TextView) findViewById(R.id.tf_common_left_title);
        xrcv_activity_community_topic_list = (SwipeRecyclerView) findViewById(R.id.xrcv_activity_community_topic_list);
        ll_activity_community_topic_list_tool = (LinearLayout) findViewById(R.id.ll_activity_community_topic_list_tool);
        iv_activity_community_topic_list_tool_more = (ImageView) findViewById(
                R.id.iv_activity_community_topic_list_tool_more);
        iv_activity_community_topic_partner = (ImageView) findViewById(R.id.iv_activity_community_topic_partner);
        iv_activity_community_topic_pic = (ImageView) findViewById(R.id.iv_activity_community_topic_pic);
        iv_activity_community_topic_file = (ImageView) findViewById(R.id.iv_activity_community_topic_file);
        iv_activity_community_topic_list_tool_date = (ImageView) findViewById(
                R.id.iv_activity_community_topic_list_tool_date);
        rl_pop_community_topic_list_addin = (RelativeLayout) findViewById(R.id.rl_pop_community_topic_list_addin);
        iv_pop_community_topic_list_addin = (ImageView) findViewById(R.id.iv_pop_community_topic_list_addin);

    }

    /**
     * Swaps the banner icons between the set used over the cover (scrolled to top) and the set
     * used on the white bar. The back button's tag stores the resource id of its current image, so
     * each branch acts only on a real change. Scrolling that stays on one side of the threshold
     * leaves the views alone. The tag must already hold an integer, as initView sets it, because
     * Integer.parseInt on a missing tag would fail.
     */
    private void switchTopBannerImg(boolean isScrolltoTop) {
        if (isScrolltoTop) {
            if (Integer.parseInt(tf_common_back.getTag()
                                                 .toString()) == R.mipmap.ic_mycommunity_home) {
            } else {
                // Tag and image are updated together so the next call reads the state that is
                // really on screen.
                tf_common_back.setImageResource(R.mipmap.ic_mycommunity_home);
                tf_common_back.setTag(R.mipmap.ic_mycommunity_home);
                tf_common_top_banner_iv1.setImageResource(R.mipmap.ic_mycommunity_edit);
                tf_common_top_banner_iv2.setImageResource(R.mipmap.ic_mycommunity_search);
                findViewById(R.id.view_common_top_banner_line).setVisibility(View.GONE);
            }
        } else {
            if (Integer.parseInt(tf_common_back.getTag()
                                                 .toString()) == R.mipmap.ic_mycommunity_home) {
                // The divider under the banner is shown only in this compact style, where the
                // banner is no longer drawn over the cover image.
                tf_common_back.setImageResource(R.mipmap.mycommunity_home);
                tf_common_back.setTag(R.mipmap.mycommunity_home);
                tf_common_top_banner_iv1.setImageResource(R.mipmap.mycommunity_edit);
                tf_common_top_banner_iv2.setImageResource(R.mipmap.mycommunity_search);
                findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
            } else {
            }
        }
    }


    /**
     * Puts the banner into its over-the-cover state, wires the click targets to onClick, and sets
     * up the RecyclerView with a linear layout, the adapter, the scroll listener and the paging
     * listener. It reads views bound by findView, so it must run after findView.
     */
    private void initView() {

        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_top_banner_iv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_iv2.setVisibility(View.VISIBLE);

        // The tag is seeded with the same resource id as the image so that switchTopBannerImg
        // starts from a known state. Without it, the first scroll event would fail when the tag is
        // parsed.
        tf_common_back.setImageResource(R.mipmap.ic_mycommunity_home);
        tf_common_back.setTag(R.mipmap.ic_mycommunity_home);
        tf_common_top_banner_iv1.setImageResource(R.mipmap.ic_mycommunity_edit);
        tf_common_top_banner_iv2.setImageResource(R.mipmap.ic_mycommunity_search);
        // The banner starts transparent so the header row's cover shows through; the scroll
        // listener switches it to white once the list moves past 50.
        rl_common_top_banner.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        tf_common_left_title.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
        tf_common_left_title.setVisibility(View.GONE);


        tf_common_back.setOnClickListener(this);

        tf_common_top_banner_iv1.setOnClickListener(this);
        tf_common_top_banner_iv2.setOnClickListener(this);

        iv_activity_community_topic_list_tool_more.setOnClickListener(this);
        iv_activity_community_topic_pic.setOnClickListener(this);
        iv_activity_community_topic_partner.setOnClickListener(this);
        iv_activity_community_topic_file.setOnClickListener(this);
        iv_activity_community_topic_list_tool_date.setOnClickListener(this);
        rl_pop_community_topic_list_addin.setOnClickListener(this);
        iv_pop_community_topic_list_addin.setOnClickListener(this);
        xrcv_activity_community_topic_list.getRecyclerView()
                                          .setItemAnimator(new DefaultItemAnimator());
        xrcv_activity_community_topic_list.getRecyclerView()
                                          .setLayoutManager(new LinearLayoutManager(this.context));

        // The adapter reads ThemeInfoVOList and detailModel directly, so it can be created before
        // any data arrives. getItemCount is then 2, and both fixed rows stay blank until
        // detailModel has a membership value.
        myRecAdapter = new MyRecyclerAdapter();
        xrcv_activity_community_topic_list.setAdapter(myRecAdapter);

        // Drives the banner from currentRecycleViewY. At 200 or more, the compact icons and the
        // circle title are used. Above 50, the banner turns white and fades in with alpha y/200,
        // so y = 120 gives 0.6 and y = 250 gives 1. At 50 or below it is transparent again at full
        // alpha.
        xrcv_activity_community_topic_list.getRecyclerView()
                                          .addOnScrollListener(new RecyclerView.OnScrollListener() {
                                              @Override
                                              public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                  super.onScrolled(recyclerView, dx, dy);
                                                  currentRecycleViewY += dy;
                                                  // The 200 threshold for the icon swap matches the
                                                  // point where the white background reaches full
                                                  // opacity below, so both changes complete at the
                                                  // same offset.
                                                  if (currentRecycleViewY >= 200) {
                                                      switchTopBannerImg(false);
                                                      tf_common_left_title.setVisibility(View.VISIBLE);
                                                  } else {
                                                      switchTopBannerImg(true);
                                                      tf_common_left_title.setVisibility(View.GONE);
                                                  }


                                                  if (currentRecycleViewY > 50) {
                                                      rl_common_top_banner.setBackgroundColor(
                                                              getResources().getColor(R.color.white));
                                                      rl_common_top_banner.setAlpha(
                                                              currentRecycleViewY <= 200 ? currentRecycleViewY / 200f :
                                                                      1);
                                                  } else {
                                                      rl_common_top_banner.setBackgroundColor(
                                                              getResources().getColor(
                                                                      android.R.color.transparent));
                                                      rl_common_top_banner.setAlpha(1f);
                                                  }
                                              }

                                          });

        // Paging works in pages of 10. A refresh resets pageNum to 1. Load-more asks for the next
        // page only when the list holds at least pageNum × 10 topics, which means the last page
        // came back full. With pageNum 2 and 20 topics, page 3 is requested. With 17 topics, the
        // list is told after 500 ms that nothing more is available.
        xrcv_activity_community_topic_list.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {

            @Override
            public void onRefresh() {
                pageNum = 1;
                loadData(pageNum + "");
            }

            @Override
            public void onLoadMore() {
                if (ThemeInfoVOList.size() >= pageNum * 10) {
                    // The pre-increment moves the field to the next page before the string is
                    // built, so a later onLoadMore compares against the new page count.
                    loadData(++pageNum + "");
                } else {
                    // Message 3 makes mHandler call onNoMore on the swipe list. The delay lets the
                    // load-more indicator appear before it is replaced.
                    mHandler.sendEmptyMessageDelayed(3, 500);
                }
            }
        });
    }


    /**
     * A null membership value in detailModel means no circle detail has loaded yet, so most cases
     * return early instead of starting screens without a circle. Cases that launch circle screens
     * also require a non-empty circle id. When isMember is "N", they show the join toast instead
     * of navigating.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        Intent picI;
        Intent parentI;
        Intent fileI;
        Intent calendarI;
        Intent moreI;
        Intent searchI;
        switch (v.getId()) {
            // The join bar is visible only to non-members. If the circle asks a question before
            // joining (isCheckIssue "Y"), the question popup collects an answer. Otherwise the
            // join request goes out with an empty answer.
            case R.id.rl_pop_community_topic_list_addin:
                if (detailModel.getIsMember() == null) {
                    return;
                }
                if (detailModel.getIsCheckIssue()
                               .equals("Y")) {
                    showAddInQuestionWindow();
                } else {
                    joinCircleTask("");
                }
                break;
            // This view opens the circle detail popup, which offers joining and reporting from
            // there.
            case R.id.iv_pop_community_topic_list_addin:
                if (detailModel.getIsMember() == null) {
                    return;
                }
                showCommunityDetailPopupWindow();
                break;
            case R.id.iv_activity_community_topic_pic:
                if (detailModel.getIsMember() == null || detailModel.getCircleId() == null || detailModel.getCircleId()
                                                                                                        .equals(
                                                                                                                "")) {
                    return;
                }
                if (detailModel.getIsMember()
                               .equals("N")) {
                    showAddInPopupWindow();
                    return;
                }
                // Only members reach this point. The picture screen receives the circle id, the
                // circle name and the admin flag.
                picI = new Intent(this, CommunityTopicPicActivity.class);
                picI.putExtras(CommunityTopicPicActivity.initParam(detailModel.getCircleId(),
                                                                   detailModel.getCircleName(),
                                                                   detailModel.getIsAdmin()));
                startActivity(picI);
                // This bottom-to-top transition is used for the toolbar screens; the banner's
                // create and search screens use the default transition.
                overridePendingTransition(R.anim.in_bottom_top, R.anim.out_bottom_top);
                break;
            case R.id.iv_activity_community_topic_file:
                if (detailModel.getIsMember() == null || detailModel.getCircleId() == null || detailModel.getCircleId()
                                                                                                        .equals(
                                                                                                                "")) {
                    return;
                }
                if (detailModel.getIsMember()
                               .equals("N")) {
                    showAddInPopupWindow();
                    return;
                }
                fileI = new Intent(this, CommunityTopicFileActivity.class);
                fileI.putExtras(CommunityTopicFileActivity.initParam(detailModel.getCircleId()));
                startActivity(fileI);
                overridePendingTransition(R.anim.in_bottom_top, R.anim.out_bottom_top);
                break;
            case R.id.iv_activity_community_topic_partner:
                if (detailModel.getIsMember() == null || detailModel.getCircleId() == null || detailModel.getCircleId()
                                                                                                        .equals(
                                                                                                                "")) {
                    return;
                }
                if (detailModel.getIsMember()
                               .equals("N")) {
                    showAddInPopupWindow();
                    return;
                }
                parentI = new Intent(this, CommunityMembersActivity.class);
                parentI.putExtras(
                        CommunityMembersActivity.initParam(detailModel.getCircleId(), detailModel.getIsCreator(),
                                                           detailModel.getIsAdmin()));
                startActivity(parentI);
                overridePendingTransition(R.anim.in_bottom_top, R.anim.out_bottom_top);
                break;
            // Unlike its neighbours, this case checks only membership, not the circle id, before
            // opening the calendar screen in circle mode with that id.
            case R.id.iv_activity_community_topic_list_tool_date:
                if (detailModel.getIsMember() == null) {
                    return;
                }
                if (detailModel.getIsMember()
                               .equals("N")) {
                    showAddInPopupWindow();
                    return;
                }
                calendarI = new Intent(this, MyCommonDateActivity.class);
                calendarI.putExtras(MyCommonDateActivity.initParam(true, detailModel.getCircleId()));
                startActivity(calendarI);
                overridePendingTransition(R.anim.in_bottom_top, R.anim.out_bottom_top);
                break;
            case R.id.iv_activity_community_topic_list_tool_more:
                if (detailModel.getIsMember() == null || detailModel.getCircleId() == null || detailModel.getCircleId()
                                                                                                        .equals(
                                                                                                                "")) {
                    return;
                }
                if (detailModel.getIsMember()
                               .equals("N")) {
                    showAddInPopupWindow();
                    return;
                }
                moreI = new Intent(this, CommunityTopicListMoreActivity.class);
                // The more screen receives the whole detailModel instead of single fields.
                moreI.putExtras(CommunityTopicListMoreActivity.initParam(detailModel));
                startActivity(moreI);
                overridePendingTransition(R.anim.in_bottom_top, R.anim.out_bottom_top);
                break;
            case R.id.tf_common_back:
                this.finish();
                break;
            case R.id.tf_common_top_banner_iv1:
                if (detailModel.getIsMember() == null || detailModel.getCircleId() == null || detailModel.getCircleId()
                                                                                                        .equals(
                                                                                                                "")) {
                    return;
                }
                if (detailModel.getIsMember()
                               .equals("N")) {
                    showAddInPopupWindow();
                    return;
                }
                i = new Intent(this, CommunityTopicCreateActivity.class);
                // Opens topic creation for this circle; -1 is passed as initParam's second
                // argument, the same value the header row's create button uses.
                i.putExtras(CommunityTopicCreateActivity.initParam(detailModel.getCircleId(), -1));
                startActivity(i);
                break;
            case R.id.tf_common_top_banner_iv2:
                if (detailModel.getIsMember() == null || detailModel.getCircleId() == null || detailModel.getCircleId()
                                                                                                        .equals(
                                                                                                                "")) {
                    return;
                }
                if (detailModel.getIsMember()
                               .equals("N")) {
                    showAddInPopupWindow();
                    return;
                }
                searchI = new Intent(this, CommunityTopicSearchActivity.class);
                searchI.putExtras(
                        CommunityTopicSearchActivity.initParam(detailModel.getCircleId(), detailModel.getCircleName(),
                                                               detailModel.getIsAdmin()));
                startActivity(searchI);
                break;
            default:
                break;
        }
    }

    /**
     * Despite its name, it shows no popup. It posts a short toast asking the user to join the
     * circle first, and every membership gate in this activity uses it.
     */
    private void showAddInPopupWindow() {
        ToastUtil.showToast(this, "请先加入圈子");
    }


    /**
     * Builds a centered popup with the circle's cover, name, member count and creator name. Both
     * sides are 5/7 of Util.getScreenInfo(true, this), so the popup is square. A value of 1080
     * gives 5400 / 7 = 771 pixels after integer division. Outside, it dims the activity window
     * while it is open.
     */
    private void showCommunityDetailPopupWindow() {
        View contentView = LayoutInflater.from(context)
                                         .inflate(R.layout.pop_community_topic_list_show_detail, null);
        showDetailPop = new PopupWindow(contentView, Util.getScreenInfo(true, this) * 5 / 7,
                                        Util.getScreenInfo(true, this) * 5 / 7, true);
        showDetailPop.setContentView(contentView);
        ImageView iv_pop_community_topic_list_show_detail_cover = (ImageView) contentView.findViewById(
                R.id.iv_pop_community_topic_list_show_detail_cover);
        iv_pop_community_topic_list_show_detail_cover.setTag(detailModel.getImageUrl());
        BaseApplication.displayImageByImageLoader(detailModel.getImageUrl(),
                                                  iv_pop_community_topic_list_show_detail_cover);
        RelativeLayout rl_pop_community_topic_list_show_detail_addin = (RelativeLayout) contentView.findViewById(
                R.id.rl_pop_community_topic_list_show_detail_addin);
        TextView tv_pop_community_topic_list_show_detail_title = (TextView) contentView.findViewById(
                R.id.tv_pop_community_topic_list_show_detail_title);
        TextView tv_pop_community_topic_list_show_detail_num = (TextView) contentView.findViewById(
                R.id.tv_pop_community_topic_list_show_detail_num);
        TextView tv_pop_community_topic_list_show_detail_admin = (TextView) contentView.findViewById(
                R.id.tv_pop_community_topic_list_show_detail_admin);
        ImageView iv_pop_community_topic_list_show_detail_addin = (ImageView) contentView.findViewById(
                R.id.iv_pop_community_topic_list_show_detail_addin);
        tv_pop_community_topic_list_show_detail_title.setText(detailModel.getCircleName());
        tv_pop_community_topic_list_show_detail_title.setAlpha(0.7f);
        // The count is shown followed by the word for members, for example "12个成员".
        tv_pop_community_topic_list_show_detail_num.setText(detailModel.getTotalMember() + "个成员");
        tv_pop_community_topic_list_show_detail_admin.setText("管理员 " + detailModel.getCreatorName());

        // The activity window's alpha is lowered to 0.6 to dim the content behind the popup; the
        // dismiss listener set below restores it to 1.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        // This image starts the report screen for the circle: type code "01" plus the circle id.
        // The topic menu reports single topics with "02" and a theme id.
        iv_pop_community_topic_list_show_detail_addin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent reportI = new Intent(CommunityTopicListActivity.this, CommunityReportActivity.class);
                reportI.putExtras(
                        CommunityReportActivity.initParam("01",
                                                          detailModel.getCircleId()));
                startActivity(reportI);
            }
        });
        // The popup is dismissed before the next step so it does not stay under the question popup
        // or the progress indicator. Whether a question is needed follows the same isCheckIssue
        // rule as the join bar.
        rl_pop_community_topic_list_show_detail_addin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailModel.getIsCheckIssue()
                               .equals("Y")) {
                    showDetailPop.dismiss();
                    showAddInQuestionWindow();
                } else {
                    showDetailPop.dismiss();
                    joinCircleTask("");
                }
            }
        });
        // The popup is anchored to the activity's root layout and centered, so the offsets are
        // zero.
        showDetailPop.showAtLocation((View) this.findViewById(R.id.rl_activity_community_topic_list), Gravity.CENTER, 0, 0);
        // The listener is installed after showing; it undoes the dimming however the popup closes,
        // whether from outside touch, back, or the join area's dismiss.
        showDetailPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking opened here under this screen name is closed in onPause under the same
        // name, so the two strings must stay equal.
        MobclickAgent.onPageStart("CommunityTopicListActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityTopicListActivity");
    }

    /**
     * Starts as a placeholder whose membership value is treated as "not loaded yet" and is
     * replaced whole by each successful load. The header and broadcast rows, many click handlers
     * and both popups read it, so they always see the latest response.
     */
    private CircleDetailModel detailModel = new CircleDetailModel();
    /**
     * Backing list for the topic rows; adapter position p shows element p - 2 because positions 0
     * and 1 are the header and broadcast rows. Refresh clears and refills it, load-more appends,
     * and the collect and comment events edit entries in place.
     */
    private ArrayList<ThemeInfoVO> ThemeInfoVOList = new ArrayList<ThemeInfoVO>();
    MyRecyclerAdapter myRecAdapter;
    /**
     * One-based page index of the last page requested; the paging listener, the event handlers and
     * every post-action reload reset it to 1.
     */
    private int pageNum = 1;
    /**
     * Set only when a page-1 request fails and cleared by any success; the broadcast row uses it
     * to choose between the network-error and no-topics messages when the list is empty.
     */
    private boolean isNetWorkError = false;

    /**
     * The parameter is the page number as text and hides the pageNum field inside this method, so
     * the callbacks compare against the page that was requested, not the field's current value.
     * The request carries circleId, the stored sort style (defaulting to "T") and this page. If
     * circleId is null, nothing is sent and the list spinner is not stopped.
     */
    private void loadData(final String pageNum) {
        if (circleId != null) {
            QueryCircleDetail queryHomeInfo = new QueryCircleDetail(new LoadDataListener() {
                @Override
                public void onDataLoadSuccess(Object result) {
                    // Ends any progress indicator started by a sort toggle or a topic action;
                    // those paths rely on this reload to hide it.
                    HideProgress();
                    isNetWorkError = false;
                    detailModel = (CircleDetailModel) result;
                    // Anything other than "Y" counts as non-member here: the join bar is shown,
                    // and the create and search banner icons are hidden.
                    if (!detailModel.getIsMember()
                                    .equals("Y")) {
                        rl_pop_community_topic_list_addin.setVisibility(View.VISIBLE);
                        tf_common_top_banner_iv1.setVisibility(View.GONE);
                        tf_common_top_banner_iv2.setVisibility(View.GONE);
                    } else {
                        rl_pop_community_topic_list_addin.setVisibility(View.GONE);
                        tf_common_top_banner_iv1.setVisibility(View.VISIBLE);
                        tf_common_top_banner_iv2.setVisibility(View.VISIBLE);
                    }
                    // The verify flag only swaps the members toolbar icon for its red variant.
                    if (detailModel.getVerifyMemberFlag()
                                   .equals("Y")) {
                        iv_activity_community_topic_partner.setImageResource(R.mipmap.ci_mycommunity_partner_red);
                    } else {
                        iv_activity_community_topic_partner.setImageResource(R.mipmap.ci_mycommunity_partner);
                    }
                    // Page 1 replaces the list. When a non-member views a circle of type "02", no
                    // topics are copied, so the list stays empty and the broadcast row shows its
                    // no-permission text. Message 1 then ends the pull-to-refresh state.
                    if (pageNum.equals("1")) {
                        ThemeInfoVOList.clear();
                        if (detailModel.getIsMember()
                                                   .equals("N") && detailModel.getCircleType()
                                                                              .equals("02")) {

                        } else {
                            for (ThemeInfoVO model : detailModel.getInfoArrayList()) {
                                ThemeInfoVOList.add(model);
                            }
                        }
                        myRecAdapter.notifyDataSetChanged();
                        mHandler.sendEmptyMessage(1);
                    } else {
                        // Later pages are appended. An empty page means the end was reached, and
                        // message 3 shows the no-more footer after 500 ms. Otherwise, message 2
                        // stops the load-more indicator.
                        if (detailModel.getInfoArrayList()
                                       .size() > 0) {

                            if (detailModel.getIsMember()
                                                       .equals("N") && detailModel.getCircleType()
                                                                                  .equals("02")) {

                            } else {
                                for (ThemeInfoVO model : detailModel.getInfoArrayList()) {
                                    ThemeInfoVOList.add(model);
                                }
                            }
                            mHandler.sendEmptyMessage(2);
                            myRecAdapter.notifyDataSetChanged();
                        } else {
                            mHandler.sendEmptyMessageDelayed(3, 500);
                        }
                    }
                    // The circle name goes into the banner title, which the scroll listener shows
                    // once the list passes 200.
                    tf_common_left_title.setText(detailModel.getCircleName());
                }

                @Override
                public void onDataLoadFail(int errorNo, String info) {
                    HideProgress();
                    if (info != null && !info.equals("")) {
                        ToastUtil.showToast(CommunityTopicListActivity.this, info);
                    }
                    if (pageNum.equals("1")) {
                        isNetWorkError = true;
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                }
            }, circleId, AccountInfo.getInstance()
                                    .getString("DangDai_CloudCol_group_topic_sort_style", "T"), pageNum
            );
            queryHomeInfo.run();
        }
    }

    /**
     * Translates load outcomes into swipe-list calls: 1 ends a refresh, 2 ends a load-more, 3
     * shows the no-more state. Built with the no-argument constructor while the activity is
     * constructed, it posts to that thread's looper, so delayed messages also run where the views
     * live.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                xrcv_activity_community_topic_list.complete();
            }
            if (msg.what == 2) {
                xrcv_activity_community_topic_list.stopLoadingMore();
            }
            if (msg.what == 3) {
                xrcv_activity_community_topic_list.onNoMore("");
            }
        }
    };

    /**
     * Shows the circle's join question from checkContent above an input field. Confirm dismisses
     * the popup and sends the typed text as the join answer. An answer that is empty after
     * removing spaces only shows a toast; for example, "   " is refused. The answer is sent as
     * typed, including any surrounding spaces.
     */
    private void showAddInQuestionWindow() {
        View contentView = LayoutInflater.from(context)
                                         .inflate(R.layout.pop_community_topic_list_question, null);
        questionPop = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                                      LinearLayout.LayoutParams.WRAP_CONTENT, true);
        questionPop.setContentView(contentView);
        questionPop.setFocusable(true);
        questionPop.setOutsideTouchable(true);
        // A background is required for outside touches to dismiss the popup; color value 0 is
        // fully transparent.
        ColorDrawable dw = new ColorDrawable(0);
        questionPop.setBackgroundDrawable(dw);
        TextView tv_pop_community_topic_list_question_title = (TextView) contentView.findViewById(
                R.id.tv_pop_community_topic_list_question_title);
        TextView tv_pop_community_topic_list_question = (TextView) contentView.findViewById(
                R.id.tv_pop_community_topic_list_question);

        TextView tv_pop_community_topic_list_question_confirm = (TextView) contentView.findViewById(
                R.id.tv_pop_community_topic_list_question_confirm);

        final EditText et_pop_community_topic_list_question = (EditText) contentView.findViewById(
                R.id.et_pop_community_topic_list_question);
        tv_pop_community_topic_list_question_title.setText(detailModel.getCircleName());
        tv_pop_community_topic_list_question.setText(detailModel.getCheckContent());
        // Dims the activity like the detail popup does, and the dismiss listener below brings the
        // alpha back to 1.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        questionPop.showAtLocation((View) this.findViewById(R.id.rl_activity_community_topic_list), Gravity.CENTER, 0, 0);
        questionPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        tv_pop_community_topic_list_question_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the space character is removed before the emptiness test, so tabs or line
                // breaks alone count as an answer.
                if (et_pop_community_topic_list_question.getText()
                                                        .toString()
                                                        .replace(" ", "")
                                                        .equals("")) {
                    ToastUtil.showToast(CommunityTopicListActivity.this, "请输入验证内容");
                } else {
                    questionPop.dismiss();
                    joinCircleTask(et_pop_community_topic_list_question.getText()
                                                                       .toString());
                }
            }
        });
    }

    /**
     * 关注/取消关注页面收到的通知
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageTopicCollectEvent event) {
        // Every row whose theme id matches is updated, so a topic listed twice changes in both
        // places. The whole adapter is then redrawn, because the rows' follow listeners depend on
        // the isCollect state.
        for (int i = 0; i < ThemeInfoVOList.size(); i++) {
            if (ThemeInfoVOList.get(i)
                               .getThemeId()
                               .equals(event.topicId)) {
                ThemeInfoVOList.get(i)
                               .setIsCollect(event.isCollect);
                ThemeInfoVOList.get(i)
                               .setTotalConcern(event.collectCount);
            }
        }
        myRecAdapter.notifyDataSetChanged();
    }

    /**
     * 收到刷新评论数量通知
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageTopicCommentNumEvent event) {
        // The event's count is stored as a string, the form ThemeInfoVO keeps its totals in and
        // that the reply counter displays.
        for (int i = 0; i < ThemeInfoVOList.size(); i++) {
            if (ThemeInfoVOList.get(i)
                               .getThemeId()
                               .equals(event.topicId)) {
                ThemeInfoVOList.get(i)
                               .setTotalComment(event.commentNum + "");
            }
        }
        myRecAdapter.notifyDataSetChanged();
    }

    /**
     * 收到刷新主题通知
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageRefreshTopicEvent event) {
        // Sort toggles in this activity post this event with the circle id. A match reloads page 1
        // with the newly stored sort style, and that load's success hides the progress the toggle
        // showed.
        if (event.message.equals(circleId)) {
            pageNum = 1;
            loadData(pageNum + "");
        }
    }

    /**
     * 收到刷新圈子通知
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageSettingCircleRefreshEvent event) {
        // Same page-1 reload as the topic refresh event, triggered when circle settings report a
        // change for this circle id.
        if (event.message.equals(circleId)) {
            pageNum = 1;
            loadData(pageNum + "");
        }
    }

    /**
     * 收到退出圈子通知
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageQuitCircleEvent event) {
        // Leaving the circle closes this feed, because a matching message means the user is no
        // longer looking at a circle they belong to.
        if (event.message.equals(circleId)) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so no further events reach this activity once
        // it is destroyed.
        EventBus.getDefault()
                .unregister(this);
    }


    /**
     * Sends the join request for the current circle with the answer text, empty when no question
     * is asked. On success, the toast depends on isAdminCheck: "Y" reports that an admin must
     * approve the request, anything else reports that the user has joined. Page 1 is then reloaded
     * so the membership flag, the join bar and the rows update. On failure, the server's message
     * is shown.
     */
    private void joinCircleTask(String content) {
        ShowProgress();
        Api_join_circle api_join_circle = new Api_join_circle(new NetworkTaskListner() {
            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }

            @Override
            public void onSuccess(Object result) {
                HideProgress();
                if (detailModel.getIsAdminCheck()
                               .equals("Y")) {
                    ToastUtil.showToast(CommunityTopicListActivity.this, "提交成功，等待管理员审核");
                } else {
                    ToastUtil.showToast(CommunityTopicListActivity.this, "加入成功");
                }

                pageNum = 1;
                loadData(pageNum + "");
            }

            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();

                ToastUtil.showToast(CommunityTopicListActivity.this, info);
            }
        }, detailModel.getCircleId(), content);
        api_join_circle.excute();
    }

    /**
     * Bottom sheet offering two sort orders: choosing one stores "H" or "T" under the shared sort
     * key and posts a refresh event for the circle, which the onMessage handler turns into a
     * page-1 reload. Its width is 6/7 of Util.getScreenInfo(true, context), and its height wraps
     * the content.
     */
    private class sortPopupWindow extends PopupWindow {
        private TextView tv_pop_main1view_sort_time;
        private TextView tv_pop_main1view_sort_name;
        private TextView tv_pop_main1view_sort_cancel;
        public View mMenuView;

        public sortPopupWindow(Activity context) {

            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // 加载布局
            mMenuView = inflater.inflate(R.layout.pop_main1view_sort, null);
            tv_pop_main1view_sort_time = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_sort_time);
            tv_pop_main1view_sort_name = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_sort_name);
            tv_pop_main1view_sort_cancel = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_sort_cancel);
            // The layout's name entry is relabelled here so it offers sorting by popularity and
            // stores "H".
            tv_pop_main1view_sort_name.setText("按热度排序");
            tv_pop_main1view_sort_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortPopupWindow.this.dismiss();
                    AccountInfo.getInstance()
                               .setString("DangDai_CloudCol_group_topic_sort_style", "H");
                    EventBus.getDefault()
                            .post(new MessageRefreshTopicEvent(detailModel.getCircleId()));
                }
            });

            tv_pop_main1view_sort_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortPopupWindow.this.dismiss();
                    AccountInfo.getInstance()
                               .setString("DangDai_CloudCol_group_topic_sort_style", "T");
                    EventBus.getDefault()
                            .post(new MessageRefreshTopicEvent(detailModel.getCircleId()));
                }
            });
            tv_pop_main1view_sort_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortPopupWindow.this.dismiss();
                }
            });
            // 设置弹出窗体的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(Util.getScreenInfo(true, context) * 6 / 7);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // Outside-touch dismissal relies on the transparent background set a few lines below.
            this.setOutsideTouchable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);

        }

    }

    /**
     * Per-topic menu opened from a row's more button. The first entry toggles the blackboard state
     * and is shown only to admins. The second entry is hidden. The third entry deletes the topic
     * when the current user posted it and reports it otherwise. Blackboard and delete actions ask
     * for confirmation, call the server with the theme id, and reload page 1 on success.
     */
    private class managePopupWindow extends PopupWindow {
        private TextView tv_pop_main1view_manage_1;
        private TextView tv_pop_main1view_manage_2;
        private TextView tv_pop_main1view_manage_3;
        private TextView btn_cancel;
        public View mMenuView;

        public managePopupWindow(Activity context, final ThemeInfoVO info) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // 加载布局
            mMenuView = inflater.inflate(R.layout.pop_main1view_manage, null);
            tv_pop_main1view_manage_1 = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_style);
            tv_pop_main1view_manage_2 = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_sort);
            tv_pop_main1view_manage_3 = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_stick);
            tv_pop_main1view_manage_2.setVisibility(View.GONE);
            // The current blackboard flag picks the action: "Y" offers removal, anything else
            // offers adding. Both call the server with this topic's theme id.
            if (info.getIsBlackBoard()
                    .equals("Y")) {
                tv_pop_main1view_manage_1.setText("移出黑板报");
                tv_pop_main1view_manage_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        managePopupWindow.this.dismiss();

                        // The menu is dismissed before the confirmation dialog opens. The request
                        // starts only from onConfirm, so cancelling the dialog changes nothing.
                        showAlertDialog(new OnDialogDismissListener() {
                            @Override
                            public void onConfirm() {

                                ShowProgress();
                                Api_cancel_black_board api_cancel_black_board
                                        = new Api_cancel_black_board(new NetworkTaskListner() {
                                    @Override
                                    public void onTokenTimeOut(boolean isRefreshToken) {

                                    }

                                    @Override
                                    public void onSuccess(Object result) {

                                        // Reloading page 1 refreshes the blackboard flag for every
                                        // row instead of patching this one topic.
                                        pageNum = 1;
                                        loadData(pageNum + "");
                                        HideProgress();
                                        ToastUtil.showToast(CommunityTopicListActivity.this, "移出黑板报成功");
                                    }

                                    @Override
                                    public void onFail(int errorNo, String info) {
                                        ToastUtil.showToast(CommunityTopicListActivity.this, info);
                                        HideProgress();
                                    }
                                }, info.getThemeId());

                                api_cancel_black_board.excute();
                            }
                        }, "是否移出黑板报");


                    }
                });
            } else {
                tv_pop_main1view_manage_1.setText("加入黑板报");
                tv_pop_main1view_manage_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        managePopupWindow.this.dismiss();

                        showAlertDialog(new OnDialogDismissListener() {
                            @Override
                            public void onConfirm() {

                                ShowProgress();
                                Api_circle_theme_join_black_board api_circle_theme_join_black_board
                                        = new Api_circle_theme_join_black_board(new NetworkTaskListner() {
                                    @Override
                                    public void onTokenTimeOut(boolean isRefreshToken) {
                                    }

                                    @Override
                                    public void onSuccess(Object result) {

                                        pageNum = 1;
                                        loadData(pageNum + "");
                                        HideProgress();
                                        ToastUtil.showToast(CommunityTopicListActivity.this, "加入黑板报成功");
                                    }

                                    @Override
                                    public void onFail(int errorNo, String info) {
                                        ToastUtil.showToast(CommunityTopicListActivity.this, info);
                                        HideProgress();
                                    }
                                }, info.getThemeId());
                                api_circle_theme_join_black_board.excute();

                            }
                        }, "是否加入黑板报");


                    }
                });
            }

            // Visibility is decided after the label and listener are set, so non-admins get no way
            // to see or trigger the blackboard action.
            if (detailModel.getIsAdmin()
                            .equals("Y")) {
                tv_pop_main1view_manage_1.setVisibility(View.VISIBLE);
            } else {
                tv_pop_main1view_manage_1.setVisibility(View.GONE);
            }
            btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    managePopupWindow.this.dismiss();
                }
            });
            // The forward label is set, but this entry was hidden above, so it never shows.
            tv_pop_main1view_manage_2.setText("转发");
            // Ownership is tested by comparing the post's author id with the stored user id; an
            // empty stored id (the default) matches only an author id that is also empty.
            if (info.getPostCustId()
                    .equals(AccountInfo.getInstance()
                            .getString("DangDai_CloudCol_userId", ""))) {
                tv_pop_main1view_manage_3.setText("删除");
                tv_pop_main1view_manage_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        managePopupWindow.this.dismiss();

                        showAlertDialog(new OnDialogDismissListener() {
                            @Override
                            public void onConfirm() {
                                ShowProgress();
                                // On success, progress is not hidden here: the page-1 reload hides
                                // it when its response arrives. The failure and token-timeout
                                // paths hide it directly, because no reload follows.
                                Api_delete_theme api_delete_theme = new Api_delete_theme(new NetworkTaskListner() {
                                    @Override
                                    public void onTokenTimeOut(boolean isRefreshToken) {
                                        HideProgress();
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        ToastUtil.showToast(CommunityTopicListActivity.this, "删除成功");
                                        pageNum = 1;
                                        loadData(pageNum + "");
                                    }

                                    @Override
                                    public void onFail(int errorNo, String info) {
                                        HideProgress();
                                        ToastUtil.showToast(CommunityTopicListActivity.this, info);
                                    }
                                }, info.getThemeId());
                                api_delete_theme.excute();
                            }
                        }, "是否删除主题");

                    }
                });

            } else {
                tv_pop_main1view_manage_3.setText("举报");
                tv_pop_main1view_manage_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        managePopupWindow.this.dismiss();
                        // Reports the single topic with type code "02" and its theme id, unlike
                        // the circle report in the detail popup.
                        Intent i = new Intent(CommunityTopicListActivity.this, CommunityReportActivity.class);
                        i.putExtras(CommunityReportActivity.initParam("02",
                                                                      info.getThemeId()));
                        startActivity(i);
                    }
                });
            }
            // 设置弹出窗体的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(Util.getScreenInfo(true, context) * 6 / 7);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);

        }

    }

    /**
     * Lays out positions as header (0), broadcast (1) and one topic row per ThemeInfoVOList
     * element from position 2. With 3 topics, getItemCount is 5, and positions 2 to 4 show list
     * indices 0 to 2. The fixed rows read detailModel and stay unfilled until its membership value
     * is non-null.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int RECYCLE_VIEW_STYLE_HEADER = 1;
        private static final int RECYCLE_VIEW_STYLE_BROADCAST = 2;
        private static final int RECYCLE_VIEW_STYLE_ITEM = 3;

        /**
         * Each view type gets its own layout. Item views are inflated without a parent, so their
         * root layout parameters are not taken from the RecyclerView.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == RECYCLE_VIEW_STYLE_HEADER) {
                View mView = LayoutInflater.from(context)
                                           .inflate(R.layout.item_layout_community_topic_list_header, null,
                                                    false);

                holder = new ViewHolderA(mView);
                return holder;
            }

            if (viewType == RECYCLE_VIEW_STYLE_BROADCAST) {
                View mView = LayoutInflater.from(context)
                                           .inflate(R.layout.item_layout_community_topic_list_broadcast, null,
                                                    false);

                holder = new ViewHolderB(mView);
                return holder;
            }
            View mView = LayoutInflater.from(context)
                                       .inflate(R.layout.item_layout_community_topic_list, null,
                                                false);

            holder = new MyRecyclerAdapter.ViewHolderC(mView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            //填充数据
            if (holder instanceof ViewHolderA) {
                // Nothing is bound before the first successful load, since the circle fields would
                // still be empty.
                if (detailModel.getIsMember() != null) {

                    ((ViewHolderA) holder).iv_item_layout_community_topic_list_header_bg.setTag(
                            detailModel.getImageUrl());
                    BaseApplication.displayImageByImageLoader(detailModel.getImageUrl(),
                                                              ((ViewHolderA) holder).iv_item_layout_community_topic_list_header_bg);
                    ((ViewHolderA) holder).iv_item_layout_community_topic_list_header_topic_create.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (detailModel.getIsMember()
                                                   .equals("N")) {
                                        showAddInPopupWindow();
                                        return;
                                    }
                                    Intent i = new Intent(CommunityTopicListActivity.this,
                                                          CommunityTopicCreateActivity.class);
                                    i.putExtras(
                                            CommunityTopicCreateActivity.initParam(detailModel.getCircleId(), -1));
                                    startActivity(i);
                                }
                            });

                    // The invite entry is shown to anyone whose membership is not "N". Its click
                    // handler checks membership again, because the listener reads detailModel at
                    // tap time, not at bind time.
                    if (detailModel != null && !detailModel.getIsMember()
                                                           .equals("N")) {
                        ((ViewHolderA) holder).tv_item_layout_community_topic_list_header_invite.setVisibility(
                                View.VISIBLE);
                    } else {
                        ((ViewHolderA) holder).tv_item_layout_community_topic_list_header_invite.setVisibility(
                                View.GONE);
                    }
                    ((ViewHolderA) holder).tv_item_layout_community_topic_list_header_invite.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (detailModel.getIsMember()
                                                   .equals("N")) {
                                        showAddInPopupWindow();
                                        return;
                                    }
                                    Intent intent = new Intent(CommunityTopicListActivity.this,
                                                               CommunityInvitedMemberActivity.class);
                                    intent.putExtras(
                                            CommunityInvitedMemberActivity.initParam(detailModel.getCircleId(),
                                                                                     detailModel.getIsAdmin()));
                                    startActivity(intent);
                                }
                            });


                    ((ViewHolderA) holder).tv_item_layout_community_topic_list_header_title.setText(
                            detailModel.getCircleName());
                    ((ViewHolderA) holder).tv_item_layout_community_topic_list_header_membernum.setText(
                            "成员 " + detailModel.getTotalMember());
                    ((ViewHolderA) holder).tv_item_layout_community_topic_list_header_topic_num.setText(
                            "主题 " + detailModel.getTotalTheme());
                }
            } else if (holder instanceof ViewHolderB) {
                if (detailModel.getIsMember() != null) {
                    // The news badge is visible only when totalNews parses to a number above 0.
                    // Null or empty hides it while keeping its space (INVISIBLE). For example, "3"
                    // shows it and "0" hides it.
                    if (detailModel.getTotalNews() != null && !detailModel.getTotalNews()
                                                                          .equals("")) {
                        if (Integer.parseInt(detailModel.getTotalNews()) > 0) {
                            ((ViewHolderB) holder).tv_item_layout_community_topic_list_broadcast_num.setVisibility(
                                    View.VISIBLE);
                        } else {
                            ((ViewHolderB) holder).tv_item_layout_community_topic_list_broadcast_num.setVisibility(
                                    View.INVISIBLE);
                        }
                    } else {
                        ((ViewHolderB) holder).tv_item_layout_community_topic_list_broadcast_num.setVisibility(
                                View.INVISIBLE);
                    }
                    // With topics present, the sort bar is shown and the empty block hidden. With
                    // none, the sort bar is hidden and the empty block shows a network-error or
                    // no-topics message depending on isNetWorkError.
                    if (ThemeInfoVOList.size() > 0) {
                        ((ViewHolderB) holder).view_item_layout_community_topic_list_broadcast_no_data.setVisibility(
                                View.GONE);
                        ((ViewHolderB) holder).ll_item_layout_community_topic_list_broadcast_no_data.setVisibility(
                                View.GONE);
                        ((ViewHolderB) holder).rl_item_layout_community_topic_list_broadcast_sort.setVisibility(
                                View.VISIBLE);
                    } else {
                        ((ViewHolderB) holder).rl_item_layout_community_topic_list_broadcast_sort.setVisibility(
                                View.GONE);
                        if (isNetWorkError) {
                            ((ViewHolderB) holder).view_item_layout_community_topic_list_broadcast_no_data.setVisibility(
                                    View.VISIBLE);
                            ((ViewHolderB) holder).ll_item_layout_community_topic_list_broadcast_no_data.setVisibility(
                                    View.VISIBLE);
                            ((ViewHolderB) holder).tv_item_layout_community_topic_list_broadcast_no_data.setText(
                                    "网络异常");
                            ((ViewHolderB) holder).iv_item_layout_community_topic_list_broadcast_no_data.setImageResource(
                                    R.mipmap.public_network);
                        } else {
                            ((ViewHolderB) holder).view_item_layout_community_topic_list_broadcast_no_data.setVisibility(
                                    View.VISIBLE);
                            ((ViewHolderB) holder).ll_item_layout_community_topic_list_broadcast_no_data.setVisibility(
                                    View.VISIBLE);
                            ((ViewHolderB) holder).tv_item_layout_community_topic_list_broadcast_no_data.setText(
                                    "暂无动态");
                            ((ViewHolderB) holder).iv_item_layout_community_topic_list_broadcast_no_data.setImageResource(
                                    R.mipmap.ic_personal_no_dcomment);
                        }
                        ((ViewHolderB) holder).ll_item_layout_community_topic_list_broadcast_no_data.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        pageNum = 1;
                                        loadData(pageNum + "");
                                    }
                                });
                    }
                    if (detailModel.getIsMember() != null && detailModel.getCircleType() != null) {

                        // For a non-member in a circle of type "02", the news count is hidden and
                        // the empty block gets the no-permission text and icon. loadData keeps the
                        // list empty in this case, so the empty block chosen above is the one on
                        // screen.
                        if (detailModel.getIsMember()
                                       .equals("N") && detailModel.getCircleType()
                                                                  .equals("02")) {

                            ((ViewHolderB) holder).ll_item_layout_community_topic_list_broadcast_num.setVisibility(
                                    View.INVISIBLE);
                            ((ViewHolderB) holder).tv_item_layout_community_topic_list_broadcast_no_data.setText(
                                    "非成员，暂无权限查看");
                            ((ViewHolderB) holder).iv_item_layout_community_topic_list_broadcast_no_data.setImageResource(
                                    R.mipmap.group_no_pur);
                        } else {
                            ((ViewHolderB) holder).tv_item_layout_community_topic_list_broadcast_num.setText(
                                    detailModel.getTotalNews());
                            ((ViewHolderB) holder).ll_item_layout_community_topic_list_broadcast_num.setVisibility(
                                    View.VISIBLE);
                        }
                    }


                    ((ViewHolderB) holder).ll_item_layout_community_topic_list_broadcast.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The news screen stays closed to non-members of type "02"
                                    // circles. Otherwise it opens with the whole detailModel and
                                    // the stored sort style, defaulting to "T".
                                    if (detailModel.getCircleType()
                                                   .equals("02") && detailModel.getIsMember()
                                                                               .equals("N")) {
                                        showAddInPopupWindow();
                                    } else {
                                        Intent i = new Intent(CommunityTopicListActivity.this,
                                                              CommunityTopicBroadcastActivity.class);
                                        i.putExtras(CommunityTopicBroadcastActivity.initParam(detailModel, AccountInfo.getInstance()
                                                                                                                      .getString("DangDai_CloudCol_group_topic_sort_style",
                                                                                                                                 "T")));
                                        startActivity(i);
                                    }
                                }
                            });

                    // The stored style is read with "" as the default, so a user who never chose
                    // falls into the else branch. That highlights the newest-first option,
                    // matching the "T" default that loadData sends.
                    if (AccountInfo.getInstance()
                                   .getString("DangDai_CloudCol_group_topic_sort_style", "")
                                   .equals("H")) {
                        ((ViewHolderB) holder).tv_item_layout_community_topic_list_broadcast_sort_by_hot.setTextColor(
                                getResources().getColor(R.color.ddcloud_color_474747));
                        ((ViewHolderB) holder).tv_item_layout_community_topic_list_broadcast_sort_by_new.setTextColor(
                                getResources().getColor(R.color.ddcloud_color_9a9a9a));
                    } else {
                        ((ViewHolderB) holder).tv_item_layout_community_topic_list_broadcast_sort_by_hot.setTextColor(
                                getResources().getColor(R.color.ddcloud_color_9a9a9a));
                        ((ViewHolderB) holder).tv_item_layout_community_topic_list_broadcast_sort_by_new.setTextColor(
                                getResources().getColor(R.color.ddcloud_color_474747));
                    }
                    ((ViewHolderB) holder).tv_item_layout_community_topic_list_broadcast_sort_by_hot.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A tap on the option already in effect does nothing.
                                    // Otherwise, progress is shown, the new style is stored, and
                                    // the refresh event reloads page 1, whose response hides the
                                    // progress.
                                    if (!AccountInfo.getInstance()
                                                    .getString("DangDai_CloudCol_group_topic_sort_style", "")
                                                    .equals("H")) {
                                        ShowProgress();
                                        AccountInfo.getInstance()
                                                   .setString("DangDai_CloudCol_group_topic_sort_style", "H");
                                        EventBus.getDefault()
                                                .post(new MessageRefreshTopicEvent(detailModel.getCircleId()));
                                    }
                                }
                            });
                    ((ViewHolderB) holder).tv_item_layout_community_topic_list_broadcast_sort_by_new.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!AccountInfo.getInstance()
                                                    .getString("DangDai_CloudCol_group_topic_sort_style", "")
                                                    .equals("T")) {
                                        ShowProgress();
                                        AccountInfo.getInstance()
                                                   .setString("DangDai_CloudCol_group_topic_sort_style", "T");
                                        EventBus.getDefault()
                                                .post(new MessageRefreshTopicEvent(detailModel.getCircleId()));
                                    }
                                }
                            });
                }
            } else if (holder instanceof ViewHolderC) {

                // Topic rows use list index position - 2. The divider above a row is hidden for
                // the first topic, so no line appears directly under the broadcast row.
                if (position - 2 == 0) {
                    ((ViewHolderC) holder).view_item_layout_community_topic_list.setVisibility(View.GONE);
                } else {
                    ((ViewHolderC) holder).view_item_layout_community_topic_list.setVisibility(View.VISIBLE);
                }

                ((ViewHolderC) holder).riv_item_layout_community_topic_list.setTag(
                        ThemeInfoVOList.get(position - 2)
                                       .getHeadUrl());
                BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead,
                                                                ThemeInfoVOList.get(position - 2)
                                                                               .getHeadUrl(),
                                                                ((ViewHolderC) holder).riv_item_layout_community_topic_list);
                ((ViewHolderC) holder).riv_item_layout_community_topic_list.setTag(R.mipmap.contact_nohead,
                                                                                   (ThemeInfoVOList.get(position - 2)));
                ((ViewHolderC) holder).riv_item_layout_community_topic_list.setOnClickListener(new View.OnClickListener
                                                                                                        () {
                    @Override
                    public void onClick(View view) {
                        final ThemeInfoVO info = (ThemeInfoVO) view.getTag(R.mipmap.contact_nohead);
                        MyUserInfoDialog dialog = new MyUserInfoDialog(CommunityTopicListActivity.this,
                                                                       info
                                                                               .getPostCustId());
                        dialog.show();
                    }
                });
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_auther_name.setText(
                        ThemeInfoVOList.get(position - 2)
                                       .getPostCustName()
                                       .equals("") ? ThemeInfoVOList.get(position - 2)
                                                                    .getPostCustId() : ThemeInfoVOList.get(
                                position - 2)
                                                                                                      .getPostCustName());
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_auther_time.setText(
                        ThemeInfoVOList.get(position - 2)
                                       .getPostTime());
                if (ThemeInfoVOList.get(position - 2)
                                   .getThemeContent() != null) {
                    ((ViewHolderC) holder).tv_item_layout_community_topic_comments.setText(ThemeInfoVOList.get(
                            position - 2)
                                                                                                                  .getThemeContent());
                }

                ((ViewHolderC) holder).tv_item_layout_community_topic_list_reply_num.setText(
                        ThemeInfoVOList.get(position - 2)
                                       .getTotalComment()
                                       .equals("") ? "0" : ThemeInfoVOList.get(
                                position - 2)
                                                                          .getTotalComment());
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_reply_num.setTag(
                        ThemeInfoVOList.get(position - 2));
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_reply_num.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reply counts are gated only on membership, while the row and
                                // text taps below test circle type "02" together with membership.
                                if (detailModel.getIsMember()
                                               .equals("N")) {
                                    showAddInPopupWindow();
                                    return;
                                }
                                ThemeInfoVO model = (ThemeInfoVO) view.getTag();
                                Intent i = new Intent(CommunityTopicListActivity.this,
                                                      CommunityTopicDetailActivity.class);
                                i.putExtras(
                                        CommunityTopicDetailActivity.initParam(model.getThemeId(),
                                                                               detailModel.getCircleName(),
                                                                               detailModel.getCircleType(),
                                                                               detailModel.getIsMember()));
                                startActivity(i);
                            }
                        });

                // Pictures get a horizontal list whose height follows the count, matching the tile
                // sizes in myPhotoAdapter. Three or more pictures use 2/5 of
                // Util.getScreenInfo(true, ...), two use 1/2, and one uses 0.53 of it. For 1080,
                // that gives 432, 540 and 572 pixels. Rows without pictures hide the list.
                if (ThemeInfoVOList.get(position - 2)
                                   .getPicListArray() != null && ThemeInfoVOList.get(position - 2)
                                                                                 .getPicListArray()
                                                                                 .size() > 0) {

                    ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setVisibility(View.VISIBLE);
                    ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setAdapter(new myPhotoAdapter(
                            ThemeInfoVOList.get(position
                                    - 2)
                                                                                                                      .getPicListArray()));
                    if (ThemeInfoVOList.get(position - 2)
                                       .getPicListArray()
                                       .size() >= 3) {
                        ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                              Util.getScreenInfo(true,
                                                                                 CommunityTopicListActivity.this)
                                                                      * 2 / 5));
                    } else if (ThemeInfoVOList.get(position - 2)
                                              .getPicListArray()
                                              .size() == 2) {
                        ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                              Util.getScreenInfo(true,
                                                                                 CommunityTopicListActivity.this)
                                                                      / 2));
                    } else {
                        ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setLayoutParams(
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                              (int) (Util.getScreenInfo(true,
                                                                                        CommunityTopicListActivity.this)
                                                                      * 0.53)));
                    }
                    ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setTag(
                            ThemeInfoVOList.get(position - 2));
                    ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (detailModel.getCircleType()
                                                   .equals("02") && detailModel.getIsMember()
                                                                               .equals("N")) {
                                        showAddInPopupWindow();
                                        return;
                                    }
                                    ThemeInfoVO info = (ThemeInfoVO) parent.getTag();
                                    Intent picI = new Intent(CommunityTopicListActivity.this,
                                                             CommunityImagePagerActivity.class);
                                    // The image pager gets the picture list, the start index and
                                    // the author and topic details for its overlay; the first
                                    // argument is passed as an empty string.
                                    picI.putExtras(CommunityImagePagerActivity.initParam("",
                                                                                         info.getPicListArray(),
                                                                                         position,
                                                                                         info.getPostCustName(),
                                                                                         info.getHeadUrl(),
                                                                                         info.getPostTime(),
                                                                                         info.getThemeId(),
                                                                                         detailModel.getCircleName(),
                                                                                         detailModel.getIsAdmin()));
                                    startActivity(picI);
                                }
                            });

                } else {
                    ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setVisibility(View.GONE);
                }

                // Attachment rows are rebuilt on every bind, because recycled holders may still
                // contain another topic's entries.
                setupOtherContent(((ViewHolderC) holder).ll_item_layout_community_topic_list_content,
                                  ThemeInfoVOList.get(position - 2));
                ((ViewHolderC) holder).ll_item_layout_community_topic_list.setTag(
                        ThemeInfoVOList.get(position - 2));
                ((ViewHolderC) holder).ll_item_layout_community_topic_list.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The whole row and the text both open topic detail. Both check
                                // membership together with circle type "02", so non-members of
                                // other circles can still read topics.
                                if (detailModel.getCircleType()
                                               .equals("02") && detailModel.getIsMember()
                                                                           .equals("N")) {
                                    showAddInPopupWindow();
                                    return;
                                }
                                ThemeInfoVO model = (ThemeInfoVO) v.getTag();
                                Intent i = new Intent(CommunityTopicListActivity.this,
                                                      CommunityTopicDetailActivity.class);
                                i.putExtras(
                                        CommunityTopicDetailActivity.initParam(model.getThemeId(),
                                                                               detailModel.getCircleName(),
                                                                               detailModel.getCircleType(),
                                                                               detailModel.getIsMember()));
                                startActivity(i);
                            }
                        });


                ((ViewHolderC) holder).tv_item_layout_community_topic_comments.setTag(
                        ThemeInfoVOList.get(position - 2));
                ((ViewHolderC) holder).tv_item_layout_community_topic_comments.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (detailModel.getCircleType()
                                               .equals("02") && detailModel.getIsMember()
                                                                           .equals("N")) {
                                    showAddInPopupWindow();
                                    return;
                                }
                                ThemeInfoVO model = (ThemeInfoVO) v.getTag();
                                Intent i = new Intent(CommunityTopicListActivity.this,
                                                      CommunityTopicDetailActivity.class);
                                i.putExtras(
                                        CommunityTopicDetailActivity.initParam(model.getThemeId(),
                                                                               detailModel.getCircleName(),
                                                                               detailModel.getCircleType(),
                                                                               detailModel.getIsMember()));
                                startActivity(i);
                            }
                        });
                ((ViewHolderC) holder).iv_item_layout_community_topic_list_more.setTag(
                        ThemeInfoVOList.get(position - 2));
                ((ViewHolderC) holder).iv_item_layout_community_topic_list_more.setOnClickListener(
                        new View.OnClickListener() {

                            // The menu is created fresh for the tapped topic each time. The window
                            // is dimmed while it shows at the bottom, and its dismiss listener
                            // restores full alpha.
                            @Override
                            public void onClick(View v) {
                                ThemeInfoVO info = (ThemeInfoVO) v.getTag();
                                manageWindow = new managePopupWindow(CommunityTopicListActivity.this, info);
                                WindowManager.LayoutParams params = getWindow().getAttributes();
                                params.alpha = 0.6f;
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                getWindow().setAttributes(params);
                                manageWindow.showAtLocation((View) CommunityTopicListActivity.this.findViewById(
                                        R.id.rl_activity_community_topic_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                manageWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        WindowManager.LayoutParams params = getWindow().getAttributes();
                                        params.alpha = 1f;
                                        getWindow().setAttributes(params);
                                    }
                                });
                            }
                        });
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setText(
                        ThemeInfoVOList.get(position - 2)
                                       .getTotalConcern()
                                       .equals("") ? "0" : ThemeInfoVOList.get(
                                position - 2)
                                                                            .getTotalConcern());
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setTag(Integer.valueOf(
                        position - 2));
                // The follow state decides both the icon and which request the tap sends: followed
                // topics send cancel, others send follow, both with type "01". The new count is
                // computed from the number currently displayed; shown 12 becomes 11 on cancel or
                // 13 on follow. If that text is not an integer, parseInt throws and the catch
                // leaves the row unchanged. Failures are silent.
                if (ThemeInfoVOList.get(position - 2)
                                   .getIsCollect()
                                   .equals("Y")) {
                    ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setCompoundDrawablesWithIntrinsicBounds(
                            R.mipmap.ci_mycommunity_like_1, 0, 0, 0);
                    ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (detailModel.getIsMember()
                                                   .equals("N")) {
                                        showAddInPopupWindow();
                                        return;
                                    }
                                    // The index captured here is used after the network reply. The
                                    // entry at that index is the one updated, even if the list was
                                    // reloaded in between.
                                    final int index = (Integer) view.getTag();
                                    final ThemeInfoVO info = ThemeInfoVOList.get(index);
                                    Api_cancel_collect api_cancel_collect = new Api_cancel_collect(
                                            new NetworkTaskListner() {
                                                @Override
                                                public void onTokenTimeOut(boolean isRefreshToken) {

                                                }

                                                @Override
                                                public void onSuccess(Object result) {
                                                    try {
                                                        int num = Integer.parseInt(((TextView) view).getText()
                                                                                                     .toString());
                                                        ThemeInfoVOList.get(index)
                                                                       .setIsCollect("N");
                                                        ThemeInfoVOList.get(index)
                                                                       .setTotalConcern((num - 1) + "");
                                                        ToastUtil.showToast(CommunityTopicListActivity.this,
                                                                            "取消关注");
                                                        myRecAdapter.notifyDataSetChanged();
                                                    } catch (Exception e) {

                                                    }
                                                }

                                                @Override
                                                public void onFail(int errorNo, String info) {

                                                }
                                            }, "01", info.getThemeId());
                                    api_cancel_collect.excute();
                                }
                            });
                } else {
                    ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setCompoundDrawablesWithIntrinsicBounds(
                            R.mipmap.ci_mycommunity_like_0, 0, 0, 0);
                    ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (detailModel.getIsMember()
                                                   .equals("N")) {
                                        showAddInPopupWindow();
                                        return;
                                    }
                                    final int index = (Integer) view.getTag();
                                    final ThemeInfoVO info = ThemeInfoVOList.get(index);
                                    Api_common_collect api_common_collect = new Api_common_collect(
                                            new NetworkTaskListner() {
                                                @Override
                                                public void onTokenTimeOut(boolean isRefreshToken) {
                                                }

                                                @Override
                                                public void onSuccess(Object result) {
                                                    try {
                                                        int num = Integer.parseInt(((TextView) view).getText()
                                                                                                     .toString());
                                                        ThemeInfoVOList.get(index)
                                                                       .setIsCollect("Y");
                                                        ThemeInfoVOList.get(index)
                                                                       .setTotalConcern((num + 1) + "");
                                                        ToastUtil.showToast(CommunityTopicListActivity.this,
                                                                            "已关注");
                                                        myRecAdapter.notifyDataSetChanged();
                                                    } catch (Exception e) {

                                                    }
                                                }

                                                @Override
                                                public void onFail(int errorNo, String info) {
                                                }
                                            }, "01", info.getThemeId(), "");
                                    api_common_collect.excute();
                                }
                            });
                }
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setText(
                        ThemeInfoVOList.get(
                                position - 2)
                                       .getTotalThumb()
                                       .equals("") ? "0" : ThemeInfoVOList.get(
                                position - 2)
                                                                           .getTotalThumb());
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setTag(Integer.valueOf(
                        position - 2));
                // Likes mirror follows. A liked topic sends a cancel-like request and decrements
                // the shown count. Otherwise, a like request is sent and the count incremented: 7
                // becomes 6 or 8. Non-numeric text makes parseInt throw, so nothing changes. Note
                // that the local variable names are swapped relative to the API classes they hold.
                if (ThemeInfoVOList.get(position - 2)
                                   .getIsThumb()
                                   .equals("Y")) {
                    ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setCompoundDrawablesWithIntrinsicBounds(
                            R.mipmap.ic_mycommunity_liked, 0, 0, 0);
                    ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (detailModel.getIsMember()
                                                   .equals("N")) {
                                        showAddInPopupWindow();
                                        return;
                                    }
                                    final int index = (Integer) view.getTag();
                                    final ThemeInfoVO info = ThemeInfoVOList.get(index);
                                    Api_cancel_thumbsUp api_common_thumbsUp
                                            = new Api_cancel_thumbsUp(new NetworkTaskListner() {
                                        @Override
                                        public void onTokenTimeOut(boolean isRefreshToken) {

                                        }

                                        @Override
                                        public void onSuccess(Object result) {
                                            try {
                                                int num = Integer.parseInt(((TextView) view).getText()
                                                                                             .toString());
                                                ThemeInfoVOList.get(index)
                                                               .setIsThumb("N");
                                                ThemeInfoVOList.get(index)
                                                               .setTotalThumb((num - 1) + "");
                                                ToastUtil.showToast(CommunityTopicListActivity.this,
                                                                    "取消赞");
                                                myRecAdapter.notifyDataSetChanged();
                                            } catch (Exception e) {

                                            }
                                        }

                                        @Override
                                        public void onFail(int errorNo, String info) {

                                        }
                                    }, "01", info.getThemeId());
                                    api_common_thumbsUp.excute();
                                }
                            });
                } else {
                    ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setCompoundDrawablesWithIntrinsicBounds(
                            R.mipmap.ic_mycommunity_like, 0, 0, 0);
                    ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (detailModel.getIsMember()
                                                   .equals("N")) {
                                        showAddInPopupWindow();
                                        return;
                                    }
                                    final int index = (Integer) view.getTag();
                                    final ThemeInfoVO info = ThemeInfoVOList.get(index);
                                    Api_common_thumbsUp api_cancel_thumbsUp
                                            = new Api_common_thumbsUp(new NetworkTaskListner() {
                                        @Override
                                        public void onTokenTimeOut(boolean isRefreshToken) {

                                        }

                                        @Override
                                        public void onSuccess(Object result) {
                                            try {
                                                int num = Integer.parseInt(((TextView) view).getText()
                                                                                             .toString());
                                                ThemeInfoVOList.get(index)
                                                               .setIsThumb("Y");
                                                ThemeInfoVOList.get(index)
                                                               .setTotalThumb((num + 1) + "");
                                                ToastUtil.showToast(CommunityTopicListActivity.this, "已赞");
                                                myRecAdapter.notifyDataSetChanged();
                                            } catch (Exception e) {

                                            }
                                        }

                                        @Override
                                        public void onFail(int errorNo, String info) {

                                        }
                                    }, "01", info.getThemeId());
                                    api_cancel_thumbsUp.excute();
                                }
                            });
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 1 are fixed rows, so getItemCount adds 2 to the topic count and
            // onBindViewHolder subtracts 2 to index the list.
            if (position == 0) {
                return RECYCLE_VIEW_STYLE_HEADER;
            } else if (position == 1) {
                return RECYCLE_VIEW_STYLE_BROADCAST;
            } else {
                return RECYCLE_VIEW_STYLE_ITEM;
            }
        }

        @Override
        public int getItemCount() {
            return ThemeInfoVOList.size() + 2;
        }

        /**
         * Holds the views of one topic row; every field is looked up once here so binding does not
         * search the row again.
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
            View view_item_layout_community_topic_list;


            public ViewHolderC(View itemView) {
                super(itemView);
                ll_item_layout_community_topic_list_content = (LinearLayout) itemView.findViewById(
                        R.id.ll_item_layout_community_topic_list_content);
                hlv_item_layout_community_topic_list = (HorizontalListView) itemView.findViewById(
                        R.id.hlv_item_layout_community_topic_list);
                ll_item_layout_community_topic_list = (LinearLayout) itemView.findViewById(
                        R.id.ll_item_layout_community_topic_list);

                riv_item_layout_community_topic_list = (RoundImageView) itemView.findViewById(
                        R.id.riv_item_layout_community_topic_list);
                tv_item_layout_community_topic_list_auther_name = (TextView) itemView.findViewById(
                        R.id.tv_item_layout_community_topic_list_auther_name);
                tv_item_layout_community_topic_list_auther_time = (TextView) itemView.findViewById(
                        R.id.tv_item_layout_community_topic_list_auther_time);
                tv_item_layout_community_topic_comments = (TextView) itemView.findViewById(
                        R.id.tv_item_layout_community_topic_comments);
                tv_item_layout_community_topic_list_reply_num = (TextView) itemView.findViewById(
                        R.id.tv_item_layout_community_topic_list_reply_num);
                tv_item_layout_community_topic_list_attention_num = (TextView) itemView.findViewById(
                        R.id.tv_item_layout_community_topic_list_attention_num);
                tv_item_layout_community_topic_list_like_num = (TextView) itemView.findViewById(
                        R.id.tv_item_layout_community_topic_list_like_num);
                iv_item_layout_community_topic_list_more = (ImageView) itemView.findViewById(
                        R.id.iv_item_layout_community_topic_list_more);
                view_item_layout_community_topic_list = itemView.findViewById(
                        R.id.view_item_layout_community_topic_list);
            }
        }

        /**
         * Holds the views of the broadcast row: the news badge, the empty or error block, and the
         * sort bar with its two options.
         */
        class ViewHolderB extends RecyclerView.ViewHolder {

            TextView tv_item_layout_community_topic_list_broadcast_num;
            LinearLayout ll_item_layout_community_topic_list_broadcast;
            View
                    view_item_layout_community_topic_list_broadcast_no_data;
            LinearLayout
                    ll_item_layout_community_topic_list_broadcast_no_data;
            ImageView
                    iv_item_layout_community_topic_list_broadcast_no_data;
            TextView
                    tv_item_layout_community_topic_list_broadcast_no_data;
            LinearLayout
                    ll_item_layout_community_topic_list_broadcast_num;

            RelativeLayout rl_item_layout_community_topic_list_broadcast_sort;
            TextView tv_item_layout_community_topic_list_broadcast_sort_by_hot;
            TextView tv_item_layout_community_topic_list_broadcast_sort_by_new;

            public ViewHolderB(View itemView) {
                super(itemView);
                view_item_layout_community_topic_list_broadcast_no_data = itemView.findViewById(
                        R.id.view_item_layout_community_topic_list_broadcast_no_data);
                tv_item_layout_community_topic_list_broadcast_num = (TextView) itemView.findViewById(
                        R.id.tv_item_layout_community_topic_list_broadcast_num);
                ll_item_layout_community_topic_list_broadcast = (LinearLayout) itemView.findViewById(
                        R.id.ll_item_layout_community_topic_list_broadcast);
                ll_item_layout_community_topic_list_broadcast_no_data = (LinearLayout) itemView.findViewById(
                        R.id.ll_item_layout_community_topic_list_broadcast_no_data);

                iv_item_layout_community_topic_list_broadcast_no_data = (ImageView) itemView.findViewById(
                        R.id.iv_item_layout_community_topic_list_broadcast_no_data);
                tv_item_layout_community_topic_list_broadcast_no_data = (TextView) itemView.findViewById(
                        R.id.tv_item_layout_community_topic_list_broadcast_no_data);
                ll_item_layout_community_topic_list_broadcast_num = (LinearLayout) itemView.findViewById(
                        R.id.ll_item_layout_community_topic_list_broadcast_num);

                rl_item_layout_community_topic_list_broadcast_sort = (RelativeLayout) itemView.findViewById(
                        R.id.rl_item_layout_community_topic_list_broadcast_sort);
                tv_item_layout_community_topic_list_broadcast_sort_by_hot = (TextView) itemView.findViewById(
                        R.id.tv_item_layout_community_topic_list_broadcast_sort_by_hot);
                tv_item_layout_community_topic_list_broadcast_sort_by_new = (TextView) itemView.findViewById(
                        R.id.tv_item_layout_community_topic_list_broadcast_sort_by_new);

            }
        }

        /**
         * Holds the views of the header row: cover, circle name, member and topic counts, the
         * invite entry and the create button.
         */
        class ViewHolderA extends RecyclerView.ViewHolder {

            ImageView iv_item_layout_community_topic_list_header_bg;
            TextView tv_item_layout_community_topic_list_header_title;
            TextView tv_item_layout_community_topic_list_header_membernum;
            TextView tv_item_layout_community_topic_list_header_invite;
            TextView tv_item_layout_community_topic_list_header_topic_num;
            ImageView iv_item_layout_community_topic_list_header_topic_create;

            public ViewHolderA(View itemView) {
                super(itemView);
                iv_item_layout_community_topic_list_header_bg = (ImageView) itemView.findViewById(
                        R.id.iv_item_layout_community_topic_list_header_bg);
                tv_item_layout_community_topic_list_header_title = (TextView) itemView.findViewById(
                        R.id.tv_item_layout_community_topic_list_header_title);
                tv_item_layout_community_topic_list_header_membernum = (TextView) itemView.findViewById(
                        R.id.tv_item_layout_community_topic_list_header_membernum);
                tv_item_layout_community_topic_list_header_invite = (TextView) itemView.findViewById(
                        R.id.tv_item_layout_community_topic_list_header_invite);
                tv_item_layout_community_topic_list_header_topic_num = (TextView) itemView.findViewById(
                        R.id.tv_item_layout_community_topic_list_header_topic_num);
                iv_item_layout_community_topic_list_header_topic_create = (ImageView) itemView.findViewById(
                        R.id.iv_item_layout_community_topic_list_header_topic_create);
            }
        }
    }

    /**
     * Fills a row's attachment container with one inflated entry per item, in this order: links,
     * votes, files, to-do lists, locations, then schedules. Old entries are removed first for
     * recycled rows. The container is hidden when all six lists are empty. Only link entries
     * respond to taps.
     */
    private void setupOtherContent(LinearLayout llContainer, ThemeInfoVO info) {

        llContainer.removeAllViews();
        if (info.getFileListArray()
                .size() <= 0 && info.getVoteListArray()
                               .size() <= 0 && info.getTodoListArray()
                                                   .size() <= 0 && info.getLocationListArray()
                                                                       .size() <= 0 && info.getScheduleListArray()
                                                                                           .size() <= 0 && info.getUrlListArray()
                                                                                                               .size() <= 0) {
            llContainer.setVisibility(View.GONE);
        } else {
            llContainer.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < info.getUrlListArray()
                               .size(); i++) {
            View view = LayoutInflater.from(this)
                                      .inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(
                    R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_right);

            // Links whose address contains a fixed news-share prefix get the news icon; any other
            // link gets the generic link icon.
            if (info.getUrlListArray()
                    .get(i)
                    .getUrl()
                    .contains("http://i.news-share.example")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.share_news);
            } else {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.post_link);
            }
            tv_item_community_topic_other_content_top.setVisibility(View.GONE);
            tv_item_community_topic_other_content_bottom.setText(info.getUrlListArray()
                                                                     .get(i)
                                                                     .getUrlName());
            tv_item_community_topic_other_content_bottom.setTextColor(
                    getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
            view.setTag(info.getUrlListArray()
                            .get(i));
            // The tapped entry's UploadUrlInfoVO is taken from its tag and opened in
            // WebViewActivity with its address and name as title.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UploadUrlInfoVO info = (UploadUrlInfoVO) view.getTag();


                    Intent voteI = new Intent(CommunityTopicListActivity.this, WebViewActivity.class);
                    voteI.putExtras(WebViewActivity.initParam(info.getUrl(), info.getUrlName()));
                    startActivity(voteI);
                }
            });
        }

        for (int i = 0; i < info.getVoteListArray()
                               .size(); i++) {
            View view = LayoutInflater.from(this)
                                      .inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(
                    R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_right);

            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_box);
            // Votes show the title above and a line with the vote count below, for example "投票
            // 5人已投".
            tv_item_community_topic_other_content_bottom.setText(
                    "投票  " + info.getVoteListArray()
                                   .get(i)
                                   .getVoteNum() + "人已投");
            tv_item_community_topic_other_content_bottom.setTextColor(
                    getResources().getColor(R.color.ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_top.setText(info.getVoteListArray()
                                                                  .get(i)
                                                                  .getVoteTitle());
            tv_item_community_topic_other_content_top.setTextColor(
                    getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }

        for (int i = 0; i < info.getFileListArray()
                               .size(); i++) {
            View view = LayoutInflater.from(this)
                                      .inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(
                    R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_right);

            // The extension returned for the file name is compared including its leading dot.
            // .doc/.docx, .xls/.xlsx, .ppt/.pptx, .pdf, .rar and .zip get matching icons. Anything
            // else, including no extension, gets the unknown-document icon.
            if (Util.getExtensionFromPath(info.getFileListArray()
                                              .get(i)
                                              .getFileName())

                    .equals(".doc") || Util.getExtensionFromPath(info.getFileListArray()
                                                                     .get(i)
                                                                     .getFileName())

                                           .equals(".docx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_doc);
            } else if (Util.getExtensionFromPath(info.getFileListArray()
                                                     .get(i)
                                                     .getFileName())

                    .equals(".xls") || Util.getExtensionFromPath(info.getFileListArray()
                                                                     .get(i)
                                                                     .getFileName())

                                           .equals(".xlsx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_xls);
            } else if (Util.getExtensionFromPath(info.getFileListArray()
                                                     .get(i)
                                                     .getFileName())

                    .equals(".ppt") || Util.getExtensionFromPath(info.getFileListArray()
                                                                     .get(i)
                                                                     .getFileName())

                                           .equals(".pptx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_ppt);
            } else if (Util.getExtensionFromPath(info.getFileListArray()
                                                     .get(i)
                                                     .getFileName())

                    .equals(".pdf")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_pdf);
            } else if (Util.getExtensionFromPath(info.getFileListArray()
                                                     .get(i)
                                                     .getFileName())

                    .equals(".rar")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_rar);
            } else if (Util.getExtensionFromPath(info.getFileListArray()
                                                     .get(i)
                                                     .getFileName())

                    .equals(".zip")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_zip);
            } else {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_unknown);
            }

            tv_item_community_topic_other_content_top.setText(info.getFileListArray()
                                                                  .get(i)
                                                                  .getFileName());
            tv_item_community_topic_other_content_top.setTextColor(
                    getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_bottom.setVisibility(View.GONE);
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }

        for (int i = 0; i < info.getTodoListArray()
                               .size(); i++) {
            View view = LayoutInflater.from(this)
                                      .inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(
                    R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_right);

            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_todo);
            // Progress is shown as done and total counts, for example "任务清单  已完成2项/共5项" for 2 of 5
            // items.
            tv_item_community_topic_other_content_bottom.setText("任务清单  已完成" + info.getTodoListArray()
                                                                                    .get(i)
                                                                                    .getTodoNum() + "项/共" + info.getTodoListArray()
                                                                                                                 .get(
                                                                                                                         i)
                                                                                                                 .getTotalNum() + "项");
            tv_item_community_topic_other_content_bottom.setTextColor(
                    getResources().getColor(R.color.ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_top.setText(info.getTodoListArray()
                                                                  .get(i)
                                                                  .getTodoTitle());
            tv_item_community_topic_other_content_top.setTextColor(
                    getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }

        for (int i = 0; i < info.getLocationListArray()
                               .size(); i++) {
            View view = LayoutInflater.from(this)
                                      .inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(
                    R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_right);

            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_location);
            // Locations use only the lower text line for the place name and hide the upper line.
            tv_item_community_topic_other_content_top.setVisibility(View.GONE);
            tv_item_community_topic_other_content_bottom.setText(info.getLocationListArray()
                                                                     .get(i)
                                                                     .getLocationName());
            tv_item_community_topic_other_content_bottom.setTextColor(
                    getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        for (int i = 0; i < info.getScheduleListArray()
                               .size(); i++) {
            View view = LayoutInflater.from(this)
                                      .inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(
                    R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(
                    R.id.tv_item_community_topic_other_content_right);

            // Schedules show the name on the upper line and the time on the lower line, coloured
            // like the vote and to-do details.
            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_date);
            tv_item_community_topic_other_content_top.setText(info.getScheduleListArray()
                                                                  .get(i)
                                                                  .getScheduleName());
            tv_item_community_topic_other_content_top.setTextColor(
                    getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_bottom.setText(info.getScheduleListArray()
                                                                     .get(i)
                                                                     .getScheduleTime());
            tv_item_community_topic_other_content_bottom.setTextColor(
                    getResources().getColor(R.color.ddcloud_color_c4c5d8));

            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
    }

    /**
     * Supplies one tile per picture URL to a topic's horizontal list. Tile size depends on the
     * picture count so that the tiles match the list height set in onBindViewHolder. Convert views
     * are reused through a ViewHolder stored as the view's tag.
     */
    private class myPhotoAdapter extends BaseAdapter
    {
        ArrayList<String> images;

        public myPhotoAdapter(ArrayList<String> images)
        {
            super();
            this.images = images;
        }

        @Override
        public int getCount()
        {
            return images.size();
        }

        @Override
        public Object getItem(int position)
        {
            return images.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Inflation and lookups happen only for new views; recycled views return their holder
            // from the tag.
            if (convertView == null)
            {
                convertView = View.inflate(CommunityTopicListActivity.this,
                        R.layout.item_activity_community_create_set_cover, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_item_activity_community_create_set_cover);
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_item_activity_community_create_set_cover_status);
                holder.rl_item_activity_community_create_set_cover = (RelativeLayout) convertView.findViewById(R.id.rl_item_activity_community_create_set_cover);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // The layout's check icon is hidden and its background cleared, since these tiles are
            // display-only.
            holder.ivCheck.setVisibility(View.GONE);
            holder.rl_item_activity_community_create_set_cover.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            holder.iv.setTag(images.get(position));
            BaseApplication.displayImageByImageLoader(images.get(position), holder.iv);
            // Three or more pictures give square tiles of 2/5 of Util.getScreenInfo(true, ...),
            // for example 432 for 1080. A 2 dp gap separates the tiles: the first has margin only
            // on its right, the last only on its left, and middle tiles on both sides.
            if (images.size() >= 3)
            {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Util.getScreenInfo(true, CommunityTopicListActivity.this) * 2 / 5, Util.getScreenInfo(true, CommunityTopicListActivity.this) * 2 / 5);
                if (position == 0)
                {
                    lp.setMargins(0, 0, (int)Util.dip2px(context, 2), 0);
                }
                else if(position == images.size()-1)
                {
                    lp.setMargins((int)Util.dip2px(context, 2), 0, 0, 0);
                }
                else
                {
                    lp.setMargins((int)Util.dip2px(context, 2), 0, (int)Util.dip2px(context, 2), 0);
                }
                holder.iv.setLayoutParams(lp);
            }
            else if (images.size() == 2)
            {
                // Two pictures give square tiles of half that value minus 2 dp each, with 2 dp on
                // the inner side, so the pair fills the same space as the list. At 1080, with 2 dp
                // converting to 6 pixels, each tile is 534.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Util.getScreenInfo(true, CommunityTopicListActivity.this) / 2-(int)Util.dip2px(context, 2), Util.getScreenInfo(true, CommunityTopicListActivity.this) / 2-(int)Util.dip2px(context, 2));
                if (position == 0)
                {
                    lp.setMargins(0, 0, (int)Util.dip2px(context, 2), 0);
                }
                else
                {
                    lp.setMargins((int)Util.dip2px(context, 2), 0, 0, 0);
                }
                holder.iv.setLayoutParams(lp);
            }
            else
            {
                // A single picture spans the full value and is 0.53 of it tall, matching the
                // one-picture list height, for example 1080 by 572.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Util.getScreenInfo(true, CommunityTopicListActivity.this), (int) (Util.getScreenInfo(true, CommunityTopicListActivity.this) * 0.53));
                holder.iv.setLayoutParams(lp);
            }
            // Padding is cleared on every call so the tile sizes above are not reduced by any
            // padding in the layout.
            convertView.findViewById(R.id.rl_item_activity_community_create_set_cover).setPadding(0, 0, 0, 0);
            return convertView;
        }

        /**
         * Caches the three views each tile uses so recycled convert views skip findViewById.
         */
        class ViewHolder
        {
            public ImageView iv;
            public ImageView ivCheck;
            public RelativeLayout rl_item_activity_community_create_set_cover;
        }
    }
}
