/*
 * Shows a circle's blackboard topics as a paged list. From that list the user can join the circle,
 * open a topic, its images or links, follow or like a topic, and manage it through a bottom menu.
 * The circle model arrives through initParam and getParam, and onCreate must set it before
 * initView reads the membership flags. loadData fills ThemeInfoVOList one page at a time,
 * MyRecyclerAdapter binds that list, and mHandler ends the refresh or load-more animation half a
 * second after each result. EventBus messages patch follow and comment counts in the same list.
 * Join, remove and delete reload page one, while follow and like edit the item in place and
 * refresh the adapter.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.app.Activity;
import android.content.Context;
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
import android.view.View.OnClickListener;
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
import com.teldanix.ddcloud.business.activitys.commons.WebViewActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageTopicCollectEvent;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageTopicCommentNumEvent;
import com.teldanix.ddcloud.business.data.model.CircleDetailModel;
import com.teldanix.ddcloud.business.data.model.ThemeInfoVO;
import com.teldanix.ddcloud.business.data.model.UploadUrlInfoVO;
import com.teldanix.ddcloud.business.data.network.api.Api_cancel_black_board;
import com.teldanix.ddcloud.business.data.network.api.Api_cancel_collect;
import com.teldanix.ddcloud.business.data.network.api.Api_cancel_thumbsUp;
import com.teldanix.ddcloud.business.data.network.api.Api_common_collect;
import com.teldanix.ddcloud.business.data.network.api.Api_common_thumbsUp;
import com.teldanix.ddcloud.business.data.network.api.Api_delete_theme;
import com.teldanix.ddcloud.business.data.network.api.Api_join_circle;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryCircleBlackBoard;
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
 * 描述:  黑板报列表
 */
public class CommunityTopicBroadcastActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 上级页面传入的圈子模型
     */
    private static CircleDetailModel tempDetail;

    /**************************************
     * 传参元素
     **********************************************/
    private CircleDetailModel detailModel;//圈子模型
    //排序规则
    private String sortOrder;

    /**************************************
     * 控件元素
     **********************************************/
    //标题
    private TextView tf_common_title;
    //返回
    private ImageView tf_common_back;
    private TextView tf_common_top_banner_tv1;
    //列表
    private SwipeRecyclerView xrcv_activity_community_topic_broadcast;
    //加入圈子按钮
    private RelativeLayout rl_pop_community_topic_list_addin;
    //详情
    private ImageView iv_pop_community_topic_list_addin;
    //无数据机制
    private ImageView iv_activity_community_topic_broadcast_nodata;
    private TextView tv_activity_community_topic_broadcast_nodata;
    /**
     * Shared empty-state container with the image and text above it. loadData swaps it with the
     * list, either for an empty first page ("暂无黑板报") or for a failed first page ("网络异常"). onClick
     * makes a tap on it reload page one.
     */
    private LinearLayout ll_activity_community_topic_broadcast_nodata;

    /**************************************
     * 数据元素
     **********************************************/
    //黑板报列表
    private ArrayList<ThemeInfoVO> ThemeInfoVOList = new ArrayList<>();
    //页码
    private int pageNum = 1;

    /**************************************
     * Poup元素
     **********************************************/
    //管理按钮
    managePopupWindow manageWindow;
    //显示详情
    private PopupWindow showDetailPop;
    //回答问题Poupwindow
    private PopupWindow questionPop;

    /**
     * The setup order matters. The layout must be inflated before findView looks up views.
     * getParam must fill detailModel before initView reads its membership flag. The adapter and
     * load listener are in place before the list is put into its refreshing state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_topic_broadcast);
        findView();
        getParam();
        initView();
        // Registered for the whole life of the screen, not only while it is visible, so count
        // updates posted while another screen is on top still reach ThemeInfoVOList. onDestroy
        // removes the registration.
        EventBus.getDefault().register(this);
        // Refreshing is started last, when the adapter, layout manager and load listener are
        // already attached, so the first page has a listener and an adapter to land in.
        xrcv_activity_community_topic_broadcast.setRefreshing(true);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 描述：获取外部参数
     **/
    private void getParam() {
        // detailModel comes from the static field filled by initParam, or from the Intent's copy
        // when that field is empty, as in a new process. The last call wins if two launches overlap.
        detailModel = tempDetail != null ? tempDetail : (CircleDetailModel) getIntent().getSerializableExtra("detailModel");
        // getStringExtra returns null when the launcher gave no "sortOrder". That null is passed
        // unchanged to QueryCircleBlackBoard on every load.
        sortOrder = getIntent().getStringExtra("sortOrder");
    }

    /**
     * 描述：封装参数
     **/
    public static Bundle initParam(CircleDetailModel detail, String sortOrder) {
        Bundle b = new Bundle();
        // The model is kept in a static field; the returned Bundle carries sortOrder and a copy of
        // the model for a screen restored after its process was killed. The caller must still put
        // this Bundle into the launching Intent.
        tempDetail = detail;
        b.putSerializable("detailModel", detail);
        b.putString("sortOrder", sortOrder);
        return b;
    }

    /**
     * 描述：初始化View
     **/
    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        xrcv_activity_community_topic_broadcast = (SwipeRecyclerView) findViewById(R.id.xrcv_activity_community_topic_broadcast);
        rl_pop_community_topic_list_addin = (RelativeLayout) findViewById(R.id.rl_pop_community_topic_list_addin);
        iv_pop_community_topic_list_addin = (ImageView) findViewById(R.id.iv_pop_community_topic_list_addin);
        iv_activity_community_topic_broadcast_nodata = (ImageView) findViewById(R.id.iv_activity_community_topic_broadcast_nodata);
        tv_activity_community_topic_broadcast_nodata = (TextView) findViewById(R.id.tv_activity_community_topic_broadcast_nodata);
        ll_activity_community_topic_broadcast_nodata = (LinearLayout) findViewById(R.id.ll_activity_community_topic_broadcast_nodata);
    }

    /**
     * 描述：初始化View显示
     **/
    private void initView() {

        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("黑板报");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        //底部线条
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        //顶部背景
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        //显示添加按钮
        rl_pop_community_topic_list_addin.setOnClickListener(this);
        iv_pop_community_topic_list_addin.setOnClickListener(this);
        // The join button appears for any value other than exactly "Y", so a missing or unknown
        // flag still offers joining. A null flag would throw here, because equals is called on the
        // value itself.
        if (!detailModel.getIsMember().equals("Y")) {
            rl_pop_community_topic_list_addin.setVisibility(View.VISIBLE);
        } else {
            rl_pop_community_topic_list_addin.setVisibility(View.GONE);
        }
        //无数据机制
        ll_activity_community_topic_broadcast_nodata.setOnClickListener(this);

        //加载列表与刷新
        xrcv_activity_community_topic_broadcast.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        xrcv_activity_community_topic_broadcast.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        // The adapter reads ThemeInfoVOList directly and holds no copy. Every change to that list
        // must be followed by a notify call, as loadData and the event handlers do.
        myRecAdapter = new CommunityTopicBroadcastActivity.MyRecyclerAdapter();
        xrcv_activity_community_topic_broadcast.setAdapter(myRecAdapter);
        xrcv_activity_community_topic_broadcast.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from page one. loadData then clears the list
                // before adding the new items, instead of appending.
                pageNum = 1;
                loadData(pageNum + "");
            }

            @Override
            public void onLoadMore() {
                // This assumes a full page holds 10 items. For example, on page 2 a list of 20
                // items satisfies 20 >= 2 * 10, so page 3 is requested. A list of 17 items means
                // the last page was short, so the "no more" state is shown instead. pageNum is
                // incremented before the request and is rolled back if the load fails.
                if (ThemeInfoVOList.size() >= pageNum * 10) {
                    loadData(++pageNum + "");
                } else {
                    // Message 3 tells the list it has no more items. The delay matches the other
                    // list-state messages, which are all sent 500 ms after the result.
                    mHandler.sendEmptyMessageDelayed(3, 500);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommunityTopicBroadcastActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityTopicBroadcastActivity");
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps on the header controls, the join button, the circle-detail icon and the
        // empty-state container. Any other view id that reaches this listener is ignored.
        switch (v.getId()) {
            // Joining asks the circle's verification question first when getIsCheckIssue is "Y".
            // Otherwise the request goes out at once with empty content.
            case R.id.rl_pop_community_topic_list_addin:
                //加入圈子提交
                if (detailModel.getIsCheckIssue().equals("Y"))
                    showAddInQuestionWindow();
                else {
                    joinCircleTask("");
                }
                break;
            case R.id.iv_pop_community_topic_list_addin:
                //圈子详情
                showCommunityDetailPopupWindow();
                break;
            case R.id.ll_activity_community_topic_broadcast_nodata:
                //重新加载数据
                pageNum = 1;
                // A tap on the empty state repeats the first-page load. It is the only retry path
                // after a first-page network error, because the list view is hidden then.
                loadData(pageNum + "");
                break;
            case R.id.tf_common_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 描述：获取列表
     **/
    private void loadData(final String pageNum) {
        // The parameter pageNum is the page as text and shadows the field of the same name. The
        // callbacks test this string to tell a first load from an append, while the failure path
        // changes the field. The listener's two callbacks are the only places that touch the list
        // or the loading indicators for a fetch.
        new QueryCircleBlackBoard(new LoadDataListener() {

            @Override
            public void onDataLoadSuccess(Object result) {
                HideProgress();
                // Page "1" replaces the whole list, so refresh, retry and every reload after a
                // write action start from a fresh list.
                if (pageNum.equals("1")) {
                    ThemeInfoVOList.clear();
                    // The result is cast to ArrayList<ThemeInfoVO> without a check. A listener
                    // that delivers another type fails here with a ClassCastException.
                    for (ThemeInfoVO model : (ArrayList<ThemeInfoVO>) result) {
                        ThemeInfoVOList.add(model);
                    }

                    //无数据机制
                    if (ThemeInfoVOList.size() > 0) {
                        ll_activity_community_topic_broadcast_nodata.setVisibility(View.GONE);
                        xrcv_activity_community_topic_broadcast.setVisibility(View.VISIBLE);
                    } else {
                        xrcv_activity_community_topic_broadcast.setVisibility(View.GONE);
                        ll_activity_community_topic_broadcast_nodata.setVisibility(View.VISIBLE);
                        iv_activity_community_topic_broadcast_nodata.setImageResource(R.mipmap.no_broadcast);
                        tv_activity_community_topic_broadcast_nodata.setText("暂无黑板报");
                    }

                    // Message 1 calls complete() on the list, ending the pull-to-refresh state
                    // half a second after the data arrives.
                    mHandler.sendEmptyMessageDelayed(1, 500);
                } else {
                    // An empty later page sends message 3, so the footer shows there is nothing
                    // more. pageNum keeps the number of that empty page, which makes the size test
                    // in onLoadMore fail next time as well.
                    if (((ArrayList<ThemeInfoVO>) result).size() > 0) {
                        for (ThemeInfoVO model : (ArrayList<ThemeInfoVO>) result) {
                            ThemeInfoVOList.add(model);
                        }
                        mHandler.sendEmptyMessageDelayed(2, 500);
                    } else {
                        mHandler.sendEmptyMessageDelayed(3, 500);
                    }
                }

                // Runs after both branches, so the adapter sees the cleared and refilled list or
                // the appended items before the delayed list-state message arrives.
                myRecAdapter.notifyDataSetChanged();

            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {
                HideProgress();
                // A failed first page hides the list and shows the network image and text. The
                // list contents are left untouched, so they reappear after a later successful
                // refresh.
                if (pageNum.equals("1")) {
                    mHandler.sendEmptyMessageDelayed(1, 500);

                    //无数据机制
                    xrcv_activity_community_topic_broadcast.setVisibility(View.GONE);
                    ll_activity_community_topic_broadcast_nodata.setVisibility(View.VISIBLE);
                    iv_activity_community_topic_broadcast_nodata.setImageResource(R.mipmap.public_network);
                    tv_activity_community_topic_broadcast_nodata.setText("网络异常");
                } else {
                    // A failed later page stops the loading footer and steps the page number back,
                    // so the next scroll requests the same page again.
                    CommunityTopicBroadcastActivity.this.pageNum--;
                    mHandler.sendEmptyMessageDelayed(2, 500);
                }

            }
        }, detailModel.getCircleId(), sortOrder, pageNum + "").run();
    }

    /**
     * 描述：创建黑板中的附属模块
     **/
    private void setupOtherContent(LinearLayout llContainer,
                                   final ThemeInfoVO info) {
        // Item views are recycled by the RecyclerView, so the container is emptied first. Without
        // this, attachment rows from an earlier topic would pile up under the current one.
        llContainer.removeAllViews();
        // The container is shown when at least one of the six attachment lists is non-empty. None
        // of these lists is null-checked, so each getter must return a list.
        if (info.getFileListArray().size() > 0 || info.getVoteListArray().size() > 0
                || info.getTodoListArray().size() > 0 || info.getLocationListArray().size() > 0 ||
                info.getScheduleListArray().size() > 0 || info.getUrlListArray().size() > 0) {
            llContainer.setVisibility(View.VISIBLE);
        } else {
            llContainer.setVisibility(View.GONE);
        }
        // Attachment rows are added in a fixed order: links, votes, files, to-do lists, locations,
        // then schedules. Each kind inflates the same row layout and fills its icon, top text,
        // bottom text and right text in its own way.
        for (int i = 0; i < info.getUrlListArray().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);

            // A link whose URL contains the fixed prefix in this test gets the news icon. Any
            // other URL gets the generic link icon.
            if (info.getUrlListArray().get(i).getUrl().contains("http://i.partner.example"))
                iv_item_community_topic_other_content.setImageResource(R.mipmap.share_news);
            else
                iv_item_community_topic_other_content.setImageResource(R.mipmap.post_link);
            tv_item_community_topic_other_content_top.setVisibility(View.GONE);

            tv_item_community_topic_other_content_bottom.setText(info.getUrlListArray().get(i).getUrlName());
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
            // The link object is kept as the row's tag so the shared click listener can read it
            // back. The loop variable and info are not used inside the handler.
            view.setTag(info.getUrlListArray().get(i));
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    UploadUrlInfoVO info = (UploadUrlInfoVO) view.getTag();
                    Intent voteI = new Intent(CommunityTopicBroadcastActivity.this, WebViewActivity.class);
                    voteI.putExtras(WebViewActivity.initParam(info.getUrl(), info.getUrlName()));
                    startActivity(voteI);
                }
            });
        }

        // Vote rows only show the title and the vote count. No click listener is attached, so
        // tapping them does nothing here.
        for (int i = 0; i < info.getVoteListArray().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);

            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_box);
            // For example, a vote count of 12 gives "投票  12人已投" in the grey bottom line, with the
            // vote title above it.
            tv_item_community_topic_other_content_bottom.setText("投票  " +
                    info.getVoteListArray().get(i).getVoteNum() + "人已投");
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_top.setText(info.getVoteListArray().get(i).getVoteTitle());
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        for (int i = 0; i < info.getFileListArray().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);
            // The file icon depends on the extension returned by Util.getExtensionFromPath,
            // compared with exact string equality. For example, "plan.xlsx" gives the spreadsheet
            // icon, and an extension not listed gives the unknown-document icon.
            if (Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".doc") ||
                    Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".docx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_doc);
            } else if (Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".xls") ||
                    Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".xlsx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_xls);
            } else if (Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".ppt") ||
                    Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".pptx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_ppt);
            } else if (Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".pdf")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_pdf);
            } else if (Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".rar")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_rar);
            } else if (Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".zip")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_zip);
            } else
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_unknown);
            // The top line carries the full file name. The bottom and right texts are hidden, so a
            // file row is a single line.
            tv_item_community_topic_other_content_top.setText(info.getFileListArray().get(i).getFileName());
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_bottom.setVisibility(View.GONE);
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        for (int i = 0; i < info.getTodoListArray().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);

            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_todo);
            // For example, 3 done out of 5 gives "任务清单  已完成3项/共5项".
            tv_item_community_topic_other_content_bottom.setText("任务清单" + "  " + "已完成" +
                    info.getTodoListArray().get(i).getTodoNum() + "项" + "/共" + info.getTodoListArray().get(i).getTotalNum() + "项");
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_top.setText(info.getTodoListArray().get(i).getTodoTitle());
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        for (int i = 0; i < info.getLocationListArray().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);

            // Location rows hide the top text and show only the location name, in the dark text
            // color.
            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_location);
            tv_item_community_topic_other_content_top.setVisibility(View.GONE);
            tv_item_community_topic_other_content_bottom.setText(info.getLocationListArray().get(i).getLocationName());
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        for (int i = 0; i < info.getScheduleListArray().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);

            iv_item_community_topic_other_content.setImageResource(R.mipmap.ic_mycommunity_date);
            // Schedule rows put the name on top and the time string below. The time is shown
            // exactly as the model holds it, with no formatting.
            tv_item_community_topic_other_content_top.setText(info.getScheduleListArray().get(i).getScheduleName());
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_bottom.setText(info.getScheduleListArray().get(i).getScheduleTime());
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
    }

    /**
     * Non-members who tap reply, follow or like only get a toast. No popup window is created.
     */
    private void showAddInPopupWindow() {
        ToastUtil.showToast(CommunityTopicBroadcastActivity.this, "请先加入圈子");
    }

    /**
     * 描述：加入圈子
     **/
    private void joinCircleTask(String content) {

        // content is the answer to the verification question, or "" when the circle asks none. The
        // progress indicator is hidden in both onSuccess and onFail.
        ShowProgress();
        new Api_join_circle(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                HideProgress();
                // When the circle needs admin approval, the request is only reported as submitted,
                // otherwise as joined. In both cases the list reloads from page one.
                if (detailModel.getIsAdminCheck().equals("Y"))
                    ToastUtil.showToast(CommunityTopicBroadcastActivity.this, "提交成功，等待管理员审核");
                else
                    ToastUtil.showToast(CommunityTopicBroadcastActivity.this, "加入成功");
                //刷新数据
                pageNum = 1;
                loadData(pageNum + "");
            }

            @Override
            public void onFail(int errorNo, String info) {
                HideProgress();
                ToastUtil.showToast(CommunityTopicBroadcastActivity.this, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, detailModel.getCircleId(), content).excute();

    }

    /**
     * 描述：圈子详情窗口
     **/
    private void showCommunityDetailPopupWindow() {
        // The popup is a square with a side of 5/7 of the value from Util.getScreenInfo(true, …).
        // For example, 1080 gives 1080 * 5 / 7 = 771 pixels after integer division. The last
        // argument makes it focusable.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_community_topic_list_show_detail, null);
        showDetailPop = new PopupWindow(contentView, Util.getScreenInfo(true, this) * 5 / 7, Util.getScreenInfo(true, this) * 5 / 7, true);
        showDetailPop.setContentView(contentView);
        ImageView iv_pop_community_topic_list_show_detail_cover = (ImageView) contentView.findViewById(R.id.iv_pop_community_topic_list_show_detail_cover);
        // The cover's tag is set to its URL before the image loader is called with the same URL,
        // as the other image loads in this screen do.
        iv_pop_community_topic_list_show_detail_cover.setTag(detailModel.getImageUrl());
        BaseApplication.displayImageByImageLoader(detailModel.getImageUrl(), iv_pop_community_topic_list_show_detail_cover);
        RelativeLayout rl_pop_community_topic_list_show_detail_addin = (RelativeLayout) contentView.findViewById(R.id.rl_pop_community_topic_list_show_detail_addin);
        TextView tv_pop_community_topic_list_show_detail_title = (TextView) contentView.findViewById(R.id.tv_pop_community_topic_list_show_detail_title);
        TextView tv_pop_community_topic_list_show_detail_num = (TextView) contentView.findViewById(R.id.tv_pop_community_topic_list_show_detail_num);
        TextView tv_pop_community_topic_list_show_detail_admin = (TextView) contentView.findViewById(R.id.tv_pop_community_topic_list_show_detail_admin);
        tv_pop_community_topic_list_show_detail_title.setText(detailModel.getCircleName());
        tv_pop_community_topic_list_show_detail_num.setText(detailModel.getTotalMember() + "个成员");
        tv_pop_community_topic_list_show_detail_admin.setText("管理员 " + detailModel.getCreatorName());

        // Dims the activity by setting its window alpha to 0.6 while the popup is open. The
        // dismiss listener set below restores it to 1.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);

        rl_pop_community_topic_list_show_detail_addin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the next step in both branches, so the question
                // window never opens on top of it.
                if (detailModel.getIsCheckIssue().equals("Y")) {
                    showDetailPop.dismiss();
                    showAddInQuestionWindow();
                } else {
                    showDetailPop.dismiss();
                    joinCircleTask("");
                }
            }
        });
        // Shown centred over the activity's root layout. It is anchored by that id, so the view
        // must exist in activity_community_topic_broadcast.
        showDetailPop.showAtLocation((View) findViewById(R.id.ll_activity_community_topic_broadcast), Gravity.CENTER, 0, 0);
        showDetailPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }


    /**
     * 描述：加入圈子验证问题窗口
     **/
    private void showAddInQuestionWindow() {
        // The question window wraps its content and is focusable, so the EditText can take
        // keyboard input. Its title and question come from the circle model.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_community_topic_list_question, null);
        questionPop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        questionPop.setContentView(contentView);
        TextView tv_pop_community_topic_list_question_title = (TextView) contentView.findViewById(R.id.tv_pop_community_topic_list_question_title);
        TextView tv_pop_community_topic_list_question = (TextView) contentView.findViewById(R.id.tv_pop_community_topic_list_question);
        TextView tv_pop_community_topic_list_question_confirm = (TextView) contentView.findViewById(R.id.tv_pop_community_topic_list_question_confirm);
        final EditText et_pop_community_topic_list_question = (EditText) contentView.findViewById(R.id.et_pop_community_topic_list_question);
        tv_pop_community_topic_list_question_title.setText(detailModel.getCircleName());
        tv_pop_community_topic_list_question.setText(detailModel.getCheckContent());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        questionPop.showAtLocation((View) findViewById(R.id.ll_activity_community_topic_broadcast), Gravity.CENTER, 0, 0);
        questionPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        tv_pop_community_topic_list_question_confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only ASCII spaces are stripped for this check, so an answer of spaces alone is
                // rejected. The text that is sent keeps its original spacing.
                if (et_pop_community_topic_list_question.getText().toString().replace(" ", "").equals("")) {
                    ToastUtil.showToast(CommunityTopicBroadcastActivity.this, "请输入验证内容");
                } else {
                    questionPop.dismiss();
                    joinCircleTask(et_pop_community_topic_list_question.getText().toString());
                }
            }
        });
    }

    /**
     * 描述：消息监听
     **/
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageTopicCollectEvent event) {
        // Applies a follow change made on another screen. Every list entry whose theme id matches
        // gets the new flag and count, and one adapter refresh follows. POSTING mode runs this on
        // the poster's thread, so the event must be posted from the main thread for the UI update.
        for (int i = 0; i < ThemeInfoVOList.size(); i++) {
            if (ThemeInfoVOList.get(i).getThemeId().equals(event.topicId)) {
                ThemeInfoVOList.get(i).setIsCollect(event.isCollect);
                ThemeInfoVOList.get(i).setTotalConcern(event.collectCount);
            }
        }
        myRecAdapter.notifyDataSetChanged();
    }

    /**
     * 描述：消息监听
     **/
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageTopicCommentNumEvent event) {
        for (int i = 0; i < ThemeInfoVOList.size(); i++) {
            if (ThemeInfoVOList.get(i).getThemeId().equals(event.topicId)) {
                // The comment count is stored as text, like the other counts, because the adapter
                // displays the string directly.
                ThemeInfoVOList.get(i).setTotalComment(event.commentNum + "");
            }
        }
        myRecAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends the registration made in onCreate. Events posted after this
        // point no longer reach the list or the adapter.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 描述：handler处理列表刷新与加载状态
     **/

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // The handler is created on the main thread with the activity, so the list-state calls
            // run there. The what codes are 1 = end refresh, 2 = stop the load-more footer, 3 = no
            // more data, and any other code is ignored.
            if (msg.what == 1) {
                xrcv_activity_community_topic_broadcast.complete();
            }
            if (msg.what == 2) {
                xrcv_activity_community_topic_broadcast.stopLoadingMore();
            }
            if (msg.what == 3) {
                xrcv_activity_community_topic_broadcast.onNoMore("");
            }
        }
    };

    /**
     * Set in initView. Bind code and every callback that refreshes the list use this single
     * instance.
     */
    MyRecyclerAdapter myRecAdapter;

    /************************************************************************************
     * 管理
     ********************************************************************/
    private class managePopupWindow extends PopupWindow {
        private TextView btn_cancel;
        public View mMenuView;
        private TextView tv_pop_main1view_manage_1;
        private TextView tv_pop_main1view_manage_2;
        private TextView tv_pop_main1view_manage_3;

        /**
         * Builds the bottom action menu for one topic. The first item removes the topic from the
         * blackboard and is shown only to circle admins. The second item is hidden. The third item
         * deletes the topic for its author and reports it for anyone else.
         */
        @SuppressWarnings("ResourceType")
        public managePopupWindow(Activity context, final ThemeInfoVO info) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.pop_main1view_manage, null);
            tv_pop_main1view_manage_1 = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_style);
            tv_pop_main1view_manage_2 = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_sort);
            tv_pop_main1view_manage_3 = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_stick);
            tv_pop_main1view_manage_2.setVisibility(View.GONE);
            tv_pop_main1view_manage_1.setText("移出黑板报");

            // Only an exact "Y" admin flag shows the remove option, so any other value hides it.
            if (detailModel.getIsAdmin().equals("Y")) {
                tv_pop_main1view_manage_1.setVisibility(View.VISIBLE);
            } else {
                tv_pop_main1view_manage_1.setVisibility(View.GONE);
            }

            btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            tv_pop_main1view_manage_1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    // The menu closes before the confirm dialog opens. The request only goes out
                    // from onConfirm, so cancelling the dialog sends nothing.
                    showAlertDialog(new OnDialogDismissListener() {
                        @Override
                        public void onConfirm() {
                            ShowProgress();
                            new Api_cancel_black_board(new NetworkTaskListner() {
                                @Override
                                public void onSuccess(Object result) {
                                    HideProgress();
                                    ToastUtil.showToast(CommunityTopicBroadcastActivity.this, "移出黑板报成功");
                                    //刷新数据
                                    pageNum = 1;
                                    // After a successful removal the list reloads from page one,
                                    // and the removed topic drops out when the server no longer
                                    // returns it.
                                    loadData(pageNum + "");

                                }

                                @Override
                                public void onFail(int errorNo, String info) {
                                    HideProgress();
                                    ToastUtil.showToast(CommunityTopicBroadcastActivity.this, info);
                                }

                                @Override
                                public void onTokenTimeOut(boolean isRefreshToken) {

                                }
                            }, info.getThemeId()).excute();
                        }
                    }, "是否移出黑板报");
                }
            });
            tv_pop_main1view_manage_2.setText("转发");

            // The user is treated as the author when the post's customer id equals the user id
            // stored in AccountInfo. When no id is stored, the default "" is used for the
            // comparison.
            if (info.getPostCustId().equals(AccountInfo.getInstance().getString(
                    "DangDai_CloudCol_userId", ""))) {
                tv_pop_main1view_manage_3.setText("删除");
                tv_pop_main1view_manage_3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        showAlertDialog(new OnDialogDismissListener() {
                            @Override
                            public void onConfirm() {
                                ShowProgress();
                                new Api_delete_theme(new NetworkTaskListner() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        // Unlike the other success paths, this one does not hide
                                        // the progress here. The reload below hides it in either
                                        // of loadData's callbacks.
                                        ToastUtil.showToast(CommunityTopicBroadcastActivity.this, "删除成功");
                                        //刷新数据
                                        pageNum = 1;
                                        loadData(pageNum + "");

                                    }

                                    @Override
                                    public void onFail(int errorNo, String info) {
                                        HideProgress();
                                        ToastUtil.showToast(CommunityTopicBroadcastActivity.this, info);
                                    }

                                    @Override
                                    public void onTokenTimeOut(boolean isRefreshToken) {
                                        HideProgress();
                                    }
                                }, info.getThemeId()).excute();
                            }
                        }, "是否删除主题");
                    }
                });
            } else {
                tv_pop_main1view_manage_3.setText("举报");
                tv_pop_main1view_manage_3.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dismiss();
                        Intent i = new Intent(CommunityTopicBroadcastActivity.this, CommunityReportActivity.class);
                        // The report screen gets a fixed type code together with the topic id,
                        // through its own initParam.
                        i.putExtras(CommunityReportActivity.initParam("02", info.getThemeId()));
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
            // Together with the transparent background drawable set below, these flags let a tap
            // outside the menu or the back key close it. The dismiss listener attached at show
            // time then restores the dim.
            this.setOutsideTouchable(true);
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(00000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);

        }

    }

    /************************************************************************************
     * 图片列表适配器
     ********************************************************************/
    private class myPhotoAdapter extends BaseAdapter {
        /**
         * Image URLs for one topic, passed in by onBindViewHolder. The list is held by reference,
         * not copied.
         */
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

        /**
         * Standard view recycling: a row is inflated once and its holder is kept in the tag. Every
         * visual property that varies is set again on each call, so recycled rows carry nothing
         * over.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(CommunityTopicBroadcastActivity.this,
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

            // The layout's check mark is reused from another screen and is always hidden in this
            // list.
            holder.ivCheck.setVisibility(View.GONE);

            //设置图片
            holder.iv.setTag(images.get(position));
            BaseApplication.displayImageByImageLoader(images.get(position), holder.iv);

            //设置边距
            if (images.size() >= 3) {
                // Three or more images are square tiles of 2/5 of S, the value from
                // Util.getScreenInfo(true, …). For example, S = 1080 gives 432-pixel tiles that
                // scroll sideways. Inner gaps of 2 dp sit on the sides that face a neighbour, so
                // the first and last tiles touch the edges.
                android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(Util.getScreenInfo(true, CommunityTopicBroadcastActivity.this) * 2 / 5, Util.getScreenInfo(true, CommunityTopicBroadcastActivity.this) * 2 / 5);
                if (position == 0)
                    lp.setMargins(0, 0, (int) Util.dip2px(context, 2), 0);
                else if (position == images.size() - 1)
                    lp.setMargins((int) Util.dip2px(context, 2), 0, 0, 0);
                else
                    lp.setMargins((int) Util.dip2px(context, 2), 0, (int) Util.dip2px(context, 2), 0);
                holder.iv.setLayoutParams(lp);
            } else if (images.size() == 2) {
                // Two images split S in half, less 2 dp each, with the gap between them. For
                // example, S = 1080 and 2 dp = 4 pixels gives two 536-pixel squares.
                android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(Util.getScreenInfo(true, CommunityTopicBroadcastActivity.this) / 2 - (int) Util.dip2px(context, 2), Util.getScreenInfo(true, CommunityTopicBroadcastActivity.this) / 2 - (int) Util.dip2px(context, 2));
                if (position == 0)
                    lp.setMargins(0, 0, (int) Util.dip2px(context, 2), 0);
                else
                    lp.setMargins((int) Util.dip2px(context, 2), 0, 0, 0);
                holder.iv.setLayoutParams(lp);
            } else {
                // A single image fills S in width at 0.53 of it in height. For example, 1080 gives
                // 1080 by 572, after the cast truncates 572.4.
                android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(Util.getScreenInfo(true, CommunityTopicBroadcastActivity.this), (int) (Util.getScreenInfo(true, CommunityTopicBroadcastActivity.this) * 0.53));
                holder.iv.setLayoutParams(lp);
            }

            // Padding is cleared so the tile margins above set the only spacing.
            convertView.findViewById(R.id.rl_item_activity_community_create_set_cover).setPadding(0, 0, 0, 0);

            return convertView;
        }

        class ViewHolder {
            public ImageView iv;
            public ImageView ivCheck;
        }


    }

    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every item uses the same layout, so viewType is ignored.
            View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_community_topic_list, null);
            ViewHolderC viewHolder = new ViewHolderC(mView);
            return viewHolder;
        }

        /**
         * Binds one topic: the author, the text, the image strip, the attachments and the three
         * counters. Each clickable view gets the topic or its position as a tag, so the shared
         * listeners find their data when the row is reused. The author name falls back to the
         * customer id when it is "", and empty counts show as "0".
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            /**************************************
             * 设置控件及内容
             **********************************************/
            //设置头像
            ((ViewHolderC) holder).riv_item_layout_community_topic_list.setTag(ThemeInfoVOList.get(position).getHeadUrl());
            // The plain tag holds the head URL passed alongside the image load. The keyed tag,
            // which uses a resource id as its key, holds the topic so that the click can open that
            // author's profile dialog.
            BaseApplication.displayHeaderImageByImageLoader(
                    R.mipmap.contact_nohead
                    , ThemeInfoVOList.get(position).getHeadUrl(), ((ViewHolderC) holder).riv_item_layout_community_topic_list);
            ((ViewHolderC) holder).riv_item_layout_community_topic_list.setTag(R.mipmap.contact_nohead, ThemeInfoVOList.get(position));
            ((ViewHolderC) holder).riv_item_layout_community_topic_list.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ThemeInfoVO info = (ThemeInfoVO) view.getTag(R.mipmap.contact_nohead);
                    new MyUserInfoDialog(CommunityTopicBroadcastActivity.this, info.getPostCustId()).show();
                }
            });
            //姓名
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_auther_name.setText(ThemeInfoVOList.get(position).getPostCustName().equals("") ? ThemeInfoVOList.get(position).getPostCustId() : ThemeInfoVOList.get(position).getPostCustName());
            //发布时间
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_auther_time.setText(ThemeInfoVOList.get(position).getPostTime());
            //主题内容
            if (ThemeInfoVOList.get(position).getThemeContent() != null) {
                ((ViewHolderC) holder).tv_item_layout_community_topic_comments.setText(ThemeInfoVOList.get(position).getThemeContent());
            }
            //评论数量
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_reply_num.setText(ThemeInfoVOList.get(position).getTotalComment().equals("") ? "0" : ThemeInfoVOList.get(position).getTotalComment());
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_reply_num.setTag(ThemeInfoVOList.get(position));
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_reply_num.setOnClickListener(new OnClickListener() {
                // Opening the topic from the reply count needs membership, while the row body and
                // the content text below open it without this check.
                @Override
                public void onClick(View view) {
                    // Only an exact "N" blocks here, while initView shows the join button for
                    // anything other than "Y".
                    if (detailModel.getIsMember().equals("N"))
                        showAddInPopupWindow();
                    else {
                        ThemeInfoVO model = (ThemeInfoVO) view.getTag();
                        Intent i = new Intent(CommunityTopicBroadcastActivity.this, CommunityTopicDetailActivity.class);
                        i.putExtras(CommunityTopicDetailActivity.initParam(model.getThemeId(), detailModel.getCircleName(), detailModel.getCircleType(), detailModel.getIsMember()));
                        startActivity(i);
                    }
                }
            });
            //设置图片
            if (ThemeInfoVOList.get(position).getPicListArray() != null && ThemeInfoVOList.get(position).getPicListArray().size() > 0) {
                ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setVisibility(View.VISIBLE);
                ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setAdapter(new CommunityTopicBroadcastActivity.myPhotoAdapter(ThemeInfoVOList.get(position).getPicListArray()));
                // The strip height matches the tile sizes in myPhotoAdapter: 2/5 of S for three or
                // more images, S/2 for two, and 0.53 of S for one.
                if (ThemeInfoVOList.get(position).getPicListArray().size() >= 3)
                    ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getScreenInfo(true, CommunityTopicBroadcastActivity.this) * 2 / 5));
                else if (ThemeInfoVOList.get(position).getPicListArray().size() == 2)
                    ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getScreenInfo(true, CommunityTopicBroadcastActivity.this) / 2));
                else
                    ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Util.getScreenInfo(true, CommunityTopicBroadcastActivity.this) * 0.53)));
                ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setTag(ThemeInfoVOList.get(position));
                ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked image's index is the listener's own position parameter. The
                        // topic is read from the list view's tag, because this parameter shadows
                        // the bind position.
                        ThemeInfoVO info = (ThemeInfoVO) parent.getTag();
                        Intent picI = new Intent(CommunityTopicBroadcastActivity.this, CommunityImagePagerActivity.class);
                        picI.putExtras(CommunityImagePagerActivity.initParam("",
                                info.getPicListArray(), position, info.getPostCustName()
                                , info.getHeadUrl(), info.getPostTime(), info.getThemeId(), detailModel.getCircleName(), detailModel.getIsAdmin()));
                        // The pager gets the full image list, the tapped index and the poster
                        // details, along with the circle name and admin flag.
                        startActivity(picI);
                    }
                });
            } else {
                ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setVisibility(View.GONE);
            }
            //创建附属模块
            setupOtherContent(((ViewHolderC) holder).ll_item_layout_community_topic_list_content, ThemeInfoVOList.get(position));
            //设置监听
            ((ViewHolderC) holder).ll_item_layout_community_topic_list.setTag(ThemeInfoVOList.get(position));
            ((ViewHolderC) holder).ll_item_layout_community_topic_list.setOnClickListener(new OnClickListener() {
                // The row body and the content text open the same detail screen. Both pass the
                // circle's name, type and membership flag along with the theme id.
                @Override
                public void onClick(View v) {
                    ThemeInfoVO model = (ThemeInfoVO) v.getTag();
                    Intent i = new Intent(CommunityTopicBroadcastActivity.this, CommunityTopicDetailActivity.class);
                    i.putExtras(CommunityTopicDetailActivity.initParam(model.getThemeId(), detailModel.getCircleName(), detailModel.getCircleType(), detailModel.getIsMember()));
                    startActivity(i);
                }
            });
            ((ViewHolderC) holder).tv_item_layout_community_topic_comments.setTag(ThemeInfoVOList.get(position));
            ((ViewHolderC) holder).tv_item_layout_community_topic_comments.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThemeInfoVO model = (ThemeInfoVO) v.getTag();
                    Intent i = new Intent(CommunityTopicBroadcastActivity.this, CommunityTopicDetailActivity.class);
                    i.putExtras(CommunityTopicDetailActivity.initParam(model.getThemeId(), detailModel.getCircleName(), detailModel.getCircleType(), detailModel.getIsMember()));
                    startActivity(i);
                }
            });
            ((ViewHolderC) holder).iv_item_layout_community_topic_list_more.setTag(ThemeInfoVOList.get(position));
            ((ViewHolderC) holder).iv_item_layout_community_topic_list_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new menu is built for each tap, so it always reflects the current admin
                    // flag and authorship of the tapped topic.
                    ThemeInfoVO info = (ThemeInfoVO) v.getTag();
                    // 实例化管理窗口
                    manageWindow = new managePopupWindow(CommunityTopicBroadcastActivity.this, info);
                    // 显示窗口
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    // The activity window is dimmed while the menu is open, and the dismiss
                    // listener restores full opacity.
                    params.alpha = 0.6f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(params);
                    manageWindow.showAtLocation((View) findViewById(R.id.ll_activity_community_topic_broadcast),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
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

            //关注
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setText(ThemeInfoVOList.get(position).getTotalConcern().equals("") ? "0" : ThemeInfoVOList.get(position).getTotalConcern());
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setTag(ThemeInfoVOList.get(position));
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setTag(position);
            // The follow counter's last tag is the int position, which replaces the topic tag set
            // just before. The icon and the listener are chosen by the topic's current collect
            // flag, so one tap either unfollows or follows.
            if (ThemeInfoVOList.get(position).getIsCollect().equals("Y")) {
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ci_mycommunity_like_1, 0, 0, 0);
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (detailModel.getIsMember().equals("N"))
                            showAddInPopupWindow();
                        else {
                            // The index was captured at bind time. If the list has been reloaded
                            // before the response arrives, the index points at whatever item now
                            // sits at that position.
                            final int index = (int) view.getTag();
                            ThemeInfoVO info = ThemeInfoVOList.get(index);
                            new Api_cancel_collect(new NetworkTaskListner() {
                                @Override
                                public void onSuccess(Object result) {
                                    try {
                                        // The new count comes from the counter's displayed text,
                                        // not from the model. For example, "12" becomes 11 after
                                        // an unfollow. A non-numeric text throws inside the try,
                                        // and the change is silently skipped.
                                        int num = Integer.parseInt(((TextView) view).getText().toString());
                                        ThemeInfoVOList.get(index).setIsCollect("N");
                                        ThemeInfoVOList.get(index).setTotalConcern((num - 1) + "");
                                        ToastUtil.showToast(CommunityTopicBroadcastActivity.this, "取消关注");
                                        myRecAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {

                                    }
                                }

                                // A failed request leaves the flag, the count and the icon as they
                                // were, with no message.
                                @Override
                                public void onFail(int errorNo, String info) {

                                }

                                @Override
                                public void onTokenTimeOut(boolean isRefreshToken) {

                                }
                            }, "01", info.getThemeId()).excute();
                        }
                    }
                });
            } else {
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ci_mycommunity_like_0, 0, 0, 0);
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (detailModel.getIsMember().equals("N"))
                            showAddInPopupWindow();
                        else {
                            final int index = (int) view.getTag();
                            ThemeInfoVO info = ThemeInfoVOList.get(index);
                            // Following sends the same type code and theme id as the cancel call,
                            // plus one extra empty argument.
                            new Api_common_collect(new NetworkTaskListner() {
                                @Override
                                public void onSuccess(Object result) {
                                    try {
                                        int num = Integer.parseInt(((TextView) view).getText().toString());
                                        ThemeInfoVOList.get(index).setIsCollect("Y");
                                        // For example, a displayed "0" becomes "1", the flag
                                        // becomes "Y", and the refresh rebinds the row with the
                                        // filled icon and the cancel handler.
                                        ThemeInfoVOList.get(index).setTotalConcern((num + 1) + "");
                                        ToastUtil.showToast(CommunityTopicBroadcastActivity.this, "已关注");
                                        myRecAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onFail(int errorNo, String info) {

                                }

                                @Override
                                public void onTokenTimeOut(boolean isRefreshToken) {

                                }
                            }, "01", info.getThemeId(), "").excute();
                        }
                    }
                });
            }
            //点赞
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setText(ThemeInfoVOList.get(position).getTotalThumb().equals("") ? "0" : ThemeInfoVOList.get(position).getTotalThumb());
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setTag(position);
            // Likes mirror the follow logic: the icon and the handler depend on the current flag.
            // The position tag lets the callback update the model entry, and the count moves by
            // one from the displayed text.
            if (ThemeInfoVOList.get(position).getIsThumb().equals("Y")) {
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_mycommunity_liked, 0, 0, 0);
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (detailModel.getIsMember().equals("N"))
                            showAddInPopupWindow();
                        else {
                            final int index = (int) view.getTag();
                            ThemeInfoVO info = ThemeInfoVOList.get(index);
                            new Api_cancel_thumbsUp(new NetworkTaskListner() {
                                @Override
                                public void onSuccess(Object result) {
                                    try {
                                        // Unlike following, a like change shows no toast. Only the
                                        // count, the flag and the refreshed icon change.
                                        int num = Integer.parseInt(((TextView) view).getText().toString());
                                        ThemeInfoVOList.get(index).setIsThumb("N");
                                        ThemeInfoVOList.get(index).setTotalThumb((num - 1) + "");
                                        myRecAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onFail(int errorNo, String info) {

                                }

                                @Override
                                public void onTokenTimeOut(boolean isRefreshToken) {

                                }
                            }, "01", info.getThemeId()).excute();
                        }
                    }
                });
            } else {
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_mycommunity_like, 0, 0, 0);
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (detailModel.getIsMember().equals("N"))
                            showAddInPopupWindow();
                        else {
                            final int index = (int) view.getTag();
                            ThemeInfoVO info = ThemeInfoVOList.get(index);
                            new Api_common_thumbsUp(new NetworkTaskListner() {
                                @Override
                                public void onSuccess(Object result) {
                                    try {
                                        int num = Integer.parseInt(((TextView) view).getText().toString());
                                        ThemeInfoVOList.get(index).setIsThumb("Y");
                                        // For example, a displayed "7" becomes "8", and after the
                                        // refresh the row shows the liked icon with the cancel
                                        // handler.
                                        ThemeInfoVOList.get(index).setTotalThumb((num + 1) + "");
                                        myRecAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {

                                    }
                                }

                                @Override
                                public void onFail(int errorNo, String info) {

                                }

                                @Override
                                public void onTokenTimeOut(boolean isRefreshToken) {

                                }
                            }, "01", info.getThemeId()).excute();
                        }
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // The count always follows ThemeInfoVOList, which loadData and the event handlers
            // change before calling notifyDataSetChanged.
            return ThemeInfoVOList.size();
        }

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

            /**
             * Looks up every view of the row once, so that binding only sets content and
             * listeners. All ids must exist in item_layout_community_topic_list, or these fields
             * stay null.
             */
            public ViewHolderC(View itemView) {
                super(itemView);
                ll_item_layout_community_topic_list_content = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_community_topic_list_content);
                hlv_item_layout_community_topic_list = (HorizontalListView) itemView.findViewById(R.id.hlv_item_layout_community_topic_list);
                ll_item_layout_community_topic_list = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_community_topic_list);
                riv_item_layout_community_topic_list = (RoundImageView) itemView.findViewById(R.id.riv_item_layout_community_topic_list);
                tv_item_layout_community_topic_list_auther_name = (TextView) itemView.findViewById(R.id.tv_item_layout_community_topic_list_auther_name);
                tv_item_layout_community_topic_list_auther_time = (TextView) itemView.findViewById(R.id.tv_item_layout_community_topic_list_auther_time);
                tv_item_layout_community_topic_comments = (TextView) itemView.findViewById(R.id.tv_item_layout_community_topic_comments);
                tv_item_layout_community_topic_list_reply_num = (TextView) itemView.findViewById(R.id.tv_item_layout_community_topic_list_reply_num);
                tv_item_layout_community_topic_list_attention_num = (TextView) itemView.findViewById(R.id.tv_item_layout_community_topic_list_attention_num);
                tv_item_layout_community_topic_list_like_num = (TextView) itemView.findViewById(R.id.tv_item_layout_community_topic_list_like_num);
                iv_item_layout_community_topic_list_more = (ImageView) itemView.findViewById(R.id.iv_item_layout_community_topic_list_more);
            }
        }
    }
}
