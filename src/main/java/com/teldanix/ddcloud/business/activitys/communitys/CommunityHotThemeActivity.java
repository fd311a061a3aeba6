/*
 * Shows a scrollable, pageable feed of community themes and lets the user act on each one.
 * loadSearchData fetches a page through QueryCircleTheme and writes it into ThemeInfoVOList. That
 * one list is what MyRecyclerAdapter renders and what every row click handler reads and edits in
 * place. A lastId of "-1" replaces the list, and any other id appends results after that theme.
 * Pull-to-refresh and onResume restart from "-1", load-more continues from the last item, and
 * mHandler ends the SwipeRecyclerView's refresh or load state half a second after each result. Row
 * taps open the detail page, the image pager, web links or a report menu, or show AddInPopupWindow
 * when the item says the user is not a member; follow and like taps call network APIs and then
 * adjust the shown counters locally.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.model.FileInfoVO;
import com.teldanix.ddcloud.business.data.model.ScheduleBravInfoVO;
import com.teldanix.ddcloud.business.data.model.ThemeInfoVO;
import com.teldanix.ddcloud.business.data.model.TodoBravInfoVO;
import com.teldanix.ddcloud.business.data.model.UploadLocationSubmitVO;
import com.teldanix.ddcloud.business.data.model.UploadUrlInfoVO;
import com.teldanix.ddcloud.business.data.model.VoteBravInfoVO;
import com.teldanix.ddcloud.business.data.network.api.Api_cancel_collect;
import com.teldanix.ddcloud.business.data.network.api.Api_cancel_thumbsUp;
import com.teldanix.ddcloud.business.data.network.api.Api_common_collect;
import com.teldanix.ddcloud.business.data.network.api.Api_common_thumbsUp;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryCircleTheme;
import com.teldanix.ddcloud.business.widget.HorizontalListView;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 社群热门主题
 */
public class CommunityHotThemeActivity extends BaseActivity {
    /**
     * Pull-to-refresh list whose inner RecyclerView gets its layout manager and animator in
     * initView; mHandler is what ends its refresh, load-more and no-more states.
     */
    private SwipeRecyclerView xRecyclerView;
    /**
     * Created once in initView; calling notifyDataSetChanged on it is how every data change
     * reaches the screen, including the local counter updates after a follow or like succeeds.
     */
    MyRecyclerAdapter searchAdapter;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    /**
     * The three no-data views form one panel shown instead of the list after an empty first page
     * or a failed first load; the image and text are rewritten each time so the two cases look
     * different.
     */
    private ImageView iv_activity_community_search_nodata;
    private TextView tv_activity_community_search_nodata;
    private LinearLayout ll_activity_community_search_nodata;
    /**
     * Backing list shared by the loader, the adapter and all click handlers. It holds the loaded
     * pages in arrival order and is cleared only when a first-page result arrives. The follow and
     * like buttons store row positions into it as view tags.
     */
    private ArrayList<ThemeInfoVO> ThemeInfoVOList = new ArrayList<ThemeInfoVO>();

    /**
     * The layout must be set before findView looks the views up, and findView must run before
     * initView touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_hot_theme);
        findView();
        initView();
    }

    /**
     * Reloads the first page each time the activity comes back to the foreground, so counts and
     * membership flags changed on other screens show when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommunityHotThemeActivity");
        searchTopic();
    }

    /**
     * Closes the analytics page session opened in onResume under the same page name.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onPageEnd("CommunityHotThemeActivity");
    }

    /**
     * Resolves the views of activity_community_hot_theme into fields; every later method assumes
     * these are set.
     */
    private void findView() {
        xRecyclerView = (SwipeRecyclerView) findViewById(R.id.comment_recycleView);
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        iv_activity_community_search_nodata = (ImageView) findViewById(R.id.iv_activity_community_search_nodata);
        tv_activity_community_search_nodata = (TextView) findViewById(R.id.tv_activity_community_search_nodata);
        ll_activity_community_search_nodata = (LinearLayout) findViewById(R.id.ll_activity_community_search_nodata);
    }

    /**
     * Sets up the top bar, the adapter and the refresh/load listeners; the first data request
     * itself comes from onResume, not from here.
     */
    private void initView() {
        tf_common_title.setText("热门主题");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        // Shows the banner's divider line and gives the top bar a white background.
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        tf_common_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter reads ThemeInfoVOList directly, so it can be attached before any data has
        // loaded; it reports zero rows until then.
        searchAdapter = new MyRecyclerAdapter();
        xRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        xRecyclerView.setAdapter(searchAdapter);
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        // Refresh restarts from the first page; load-more either asks for the page after the last
        // item or ends with the no-more footer.
        xRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                searchTopic();
            }

            @Override
            public void onLoadMore() {
                // A list length that is a multiple of 10 is taken to mean more items may follow,
                // so the next request starts after the last item's theme id. With 20 items it asks
                // for what follows item 19. With 17 items it requests nothing and only posts the
                // no-more message after 500 ms.
                if (ThemeInfoVOList.size() % 10 == 0)
                    loadSearchData(ThemeInfoVOList.get(ThemeInfoVOList.size() - 1).getThemeId());
                else
                    mHandler.sendEmptyMessageDelayed(3, 500);
            }
        });
    }

    /**
     * Created on the main thread, so its messages run on the UI thread. Code 1 ends a refresh,
     * code 2 ends a load-more, and code 3 shows the no-more footer with an empty text. The loader
     * and onLoadMore post these codes 500 ms after applying data.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1)
                xRecyclerView.complete();
            if (msg.what == 2) {
                xRecyclerView.stopLoadingMore();
            }
            if (msg.what == 3)
                xRecyclerView.onNoMore("");
        }
    };

    /**
     * "-1" is the lastId value that loadSearchData treats as a first-page request, which replaces
     * the list instead of appending to it.
     */
    private void searchTopic() {
        loadSearchData("-1");
    }

    /**
     * Runs one query for the page after lastId. Both callbacks branch on whether lastId is "-1",
     * so a first-page result replaces the list and any other result is appended. The listener
     * captures lastId, so each response is handled according to the request that produced it.
     */
    private void loadSearchData(String lastId) {
        new QueryCircleTheme(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                // Both callbacks call HideProgress first, whatever the outcome.
                HideProgress();
                // First page: the old items are dropped and the new ones copied in, so the adapter
                // keeps reading the same list object.
                if (lastId.equals("-1")) {
                    ThemeInfoVOList.clear();
                    // The result is cast to ArrayList<ThemeInfoVO>; copying item by item keeps
                    // ThemeInfoVOList the same instance the adapter and click handlers already
                    // reference.
                    for (ThemeInfoVO model : (ArrayList<ThemeInfoVO>) result) {
                        ThemeInfoVOList.add(model);
                    }
                    // An empty first page hides the list and shows the no-data panel with the
                    // nothing_name image; otherwise the panel is hidden again, undoing an earlier
                    // empty or error state.
                    if (ThemeInfoVOList.size() > 0) {
                        xRecyclerView.setVisibility(View.VISIBLE);
                        ll_activity_community_search_nodata.setVisibility(View.GONE);
                    } else {
                        xRecyclerView.setVisibility(View.GONE);
                        ll_activity_community_search_nodata.setVisibility(View.VISIBLE);
                        iv_activity_community_search_nodata.setImageResource(R.mipmap.nothing_name);
                        tv_activity_community_search_nodata.setText("暂无动态");
                    }
                    searchAdapter.notifyDataSetChanged();
                    // Ends the refresh animation after 500 ms whether the page had items or not.
                    mHandler.sendEmptyMessageDelayed(1, 500);
                    if (ThemeInfoVOList.size() > 0) {
                        // Debug log of the first item's membership flag and circle id; it is
                        // guarded so an empty page does not index into the list.
                        Log.d("---", "onDataLoadSuccess: "+ThemeInfoVOList.get(0).getIsMemeber()+"---"+ThemeInfoVOList.get(0).getCircleId());
                    }

                } else {
                    // A non-empty later page is appended and the load-more state is ended. An
                    // empty one means nothing follows, so the no-more footer is shown instead.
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
                // A failed first load swaps the list for the network-error panel but leaves
                // ThemeInfoVOList as it was. A failed later page only ends the load-more state, so
                // scrolling again retries it.
                if (lastId.equals("-1")) {
                    xRecyclerView.setVisibility(View.GONE);
                    ll_activity_community_search_nodata.setVisibility(View.VISIBLE);
                    iv_activity_community_search_nodata.setImageResource(R.mipmap.public_network);
                    tv_activity_community_search_nodata.setText("网络异常");
                    mHandler.sendEmptyMessageDelayed(1, 500);
                } else {
                    mHandler.sendEmptyMessageDelayed(2, 500);
                }
            }
        }, "", lastId, "", "Y").run();
    }

    /**
     * Renders one row per ThemeInfoVOList entry. All row content and listeners are re-bound in
     * onBindViewHolder because a holder can be reused for any other position.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the RecyclerView supplies the item's layout parameters
            // when it attaches the view.
            View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_community_topic_list, null);
            ViewHolderC viewHolder = new ViewHolderC(mView);
            return viewHolder;
        }

        /**
         * Most properties are set in both branches of each condition, because a recycled holder
         * otherwise keeps what the previous row left: visibility, icons and click listeners all
         * switch together with the item's flags.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((ViewHolderC) holder).riv_item_layout_community_topic_list.setTag(ThemeInfoVOList.get(position).getHeadUrl());
            // The avatar uses two tag slots. The untagged slot holds the head url, and the slot
            // keyed by the contact_nohead resource id holds the whole item for the click handler.
            // Because the slots are separate, neither value overwrites the other.
            BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, ThemeInfoVOList.get(position).getHeadUrl(), ((ViewHolderC) holder).riv_item_layout_community_topic_list);
            ((ViewHolderC) holder).riv_item_layout_community_topic_list.setTag(R.mipmap.contact_nohead,ThemeInfoVOList.get(position));
            ((ViewHolderC) holder).riv_item_layout_community_topic_list.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the item from the keyed tag and opens MyUserInfoDialog for the
                    // poster's customer id.
                    ThemeInfoVO info=(ThemeInfoVO)view.getTag(R.mipmap.contact_nohead);
                    new MyUserInfoDialog(CommunityHotThemeActivity.this,info.getPostCustId()).show();
                }
            });
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_auther_name.setText(ThemeInfoVOList.get(position).getPostCustName().equals("") ? ThemeInfoVOList.get(position).getPostCustId() : ThemeInfoVOList.get(position).getPostCustName());
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_auther_time.setText(ThemeInfoVOList.get(position).getPostTime());
            // The content text is written only when the item has content.
            if (ThemeInfoVOList.get(position).getThemeContent() != null) {
                ((ViewHolderC) holder).tv_item_layout_community_topic_comments.setText(ThemeInfoVOList.get(position).getThemeContent());
            }
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setText(ThemeInfoVOList.get(position).getTotalConcern().equals("") ? "0" : ThemeInfoVOList.get(position).getTotalConcern());
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_reply_num.setText(ThemeInfoVOList.get(position).getTotalComment().equals("") ? "0" : ThemeInfoVOList.get(position).getTotalComment());
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_reply_num.setTag(ThemeInfoVOList.get(position));
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_reply_num.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items flagged "N" for membership get the join prompt for their circle. Any
                    // other value opens CommunityTopicDetailActivity for the theme stored in this
                    // view's tag.
                    if (ThemeInfoVOList.get(position).getIsMemeber().equals("N")){
                        showAddInPopupWindow(ThemeInfoVOList.get(position).getCircleId());
                    }else {
                        ThemeInfoVO model = (ThemeInfoVO) v.getTag();
                        Intent i = new Intent(CommunityHotThemeActivity.this, CommunityTopicDetailActivity.class);
                        i.putExtras(CommunityTopicDetailActivity.initParam(model.getThemeId(), "", "03", "Y"));
                        startActivity(i);
                    }
                }
            });
            // The picture strip appears only for a non-empty picture list. Its height follows the
            // picture count so it matches the cell sizes myPhotoAdapter uses. If the screen
            // measure is 1080, three or more pictures give 432, two give 540, and one gives 572
            // (1080 × 0.53, truncated).
            if (ThemeInfoVOList.get(position).getPicListArray() != null && ThemeInfoVOList.get(position).getPicListArray().size() > 0) {
                ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setVisibility(View.VISIBLE);
                ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setAdapter(new myPhotoAdapter(ThemeInfoVOList.get(position).getPicListArray()));
                if (ThemeInfoVOList.get(position).getPicListArray().size() >= 3) {
                    ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getScreenInfo(true, CommunityHotThemeActivity.this) * 2 / 5));
                } else if (ThemeInfoVOList.get(position).getPicListArray().size() == 2) {
                    ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getScreenInfo(true, CommunityHotThemeActivity.this) / 2));
                } else {
                    ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Util.getScreenInfo(true, CommunityHotThemeActivity.this) * 0.53)));
                }

                ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setTag(ThemeInfoVOList.get(position));
                ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The item comes from the strip's tag set just above. The position here is
                        // the picture's index inside the strip, not the row's position, and the
                        // pager opens at that picture.
                        ThemeInfoVO info = (ThemeInfoVO) parent.getTag();
                        Intent picI = new Intent(CommunityHotThemeActivity.this, CommunityImagePagerActivity.class);
                        picI.putExtras(CommunityImagePagerActivity.initParam("", info.getPicListArray(), position, info.getPostCustName(), info.getHeadUrl(), info.getPostTime(), info.getThemeId(), "circleName", "isAdmin"));
                        startActivity(picI);
                    }
                });
            } else {
                ((ViewHolderC) holder).hlv_item_layout_community_topic_list.setVisibility(View.GONE);
            }
            setupOtherContent(((ViewHolderC) holder).ll_item_layout_community_topic_list_content, ThemeInfoVOList.get(position));
            ((ViewHolderC) holder).ll_item_layout_community_topic_list.setBackgroundColor(getResources().getColor(R.color.white));
            ((ViewHolderC) holder).ll_item_layout_community_topic_list.setTag(ThemeInfoVOList.get(position));
            ((ViewHolderC) holder).ll_item_layout_community_topic_list.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same membership check as the reply counter, so tapping the row body leads to
                    // the same place.
                    if (ThemeInfoVOList.get(position).getIsMemeber().equals("N")){
                        showAddInPopupWindow(ThemeInfoVOList.get(position).getCircleId());
                    }else {
                        ThemeInfoVO model = (ThemeInfoVO) v.getTag();
                        Intent i = new Intent(CommunityHotThemeActivity.this, CommunityTopicDetailActivity.class);
                        i.putExtras(CommunityTopicDetailActivity.initParam(model.getThemeId(), "", "03", "Y"));
                        startActivity(i);
                    }
                }
            });
            ((ViewHolderC) holder).tv_item_layout_community_topic_comments.setTag(ThemeInfoVOList.get(position));
            ((ViewHolderC) holder).tv_item_layout_community_topic_comments.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the content text follows the same membership rule as the row body
                    // and the reply counter.
                    if (ThemeInfoVOList.get(position).getIsMemeber().equals("N")){
                        showAddInPopupWindow(ThemeInfoVOList.get(position).getCircleId());
                    }else {
                        ThemeInfoVO model = (ThemeInfoVO) v.getTag();
                        Intent i = new Intent(CommunityHotThemeActivity.this, CommunityTopicDetailActivity.class);
                        i.putExtras(CommunityTopicDetailActivity.initParam(model.getThemeId(), "", "03", "Y"));
                        startActivity(i);
                    }
                }
            });
            ((ViewHolderC) holder).iv_item_layout_community_topic_list_more.setTag(ThemeInfoVOList.get(position));
            ((ViewHolderC) holder).iv_item_layout_community_topic_list_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new report menu is built for the tapped item on each tap. The activity
                    // window is dimmed to 0.6 alpha while the menu shows.
                    ThemeInfoVO info = (ThemeInfoVO) v.getTag();
                    manageWindow = new managePopupWindow(CommunityHotThemeActivity.this, info);
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 0.6f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(params);
                    //设置popupWindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
                    manageWindow.showAtLocation((View) findViewById(R.id.ll_activity_community_hot_theme), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // The dismiss listener is registered right after the menu is shown; the window
                    // stays at 0.6 alpha until it fires and restores 1.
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
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setTag(position);
            // When isCollect is "Y", the follow counter shows the filled icon and is bound to an
            // unfollow call; otherwise it shows the empty icon and is bound to a follow call. A
            // successful call flips the flag and redraws the list, which re-binds this view with
            // the opposite listener.
            if (ThemeInfoVOList.get(position).getIsCollect().equals("Y")) {
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ci_mycommunity_like_1, 0, 0, 0);
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The row position stored as the tag during binding selects the item to
                        // update.
                        final int index = (int) view.getTag();
                        final ThemeInfoVO info = ThemeInfoVOList.get(index);
                        if (info.getIsMemeber().equals("N")){
                            showAddInPopupWindow(ThemeInfoVOList.get(position).getCircleId());
                        }else {
                            // Sent with "01" and the theme id. Failures and token timeouts leave
                            // the screen and the item unchanged.
                            new Api_cancel_collect(new NetworkTaskListner() {
                                @Override
                                public void onSuccess(Object result) {
                                    try {
                                        // The new total is derived from the number currently shown
                                        // rather than from the stored total: "5" becomes "4" here.
                                        // If the text is not an integer, the exception is caught
                                        // and the item stays as it was.
                                        int num = Integer.parseInt(((TextView) view).getText().toString());
                                        ThemeInfoVOList.get(index).setIsCollect("N");
                                        ThemeInfoVOList.get(index).setTotalConcern("" + (num - 1));
                                        ToastUtil.showToast(CommunityHotThemeActivity.this, "取消关注");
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
                            }, "01", info.getThemeId()).excute();
                        }
                    }
                });

            } else {
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ci_mycommunity_like_0, 0, 0, 0);
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_attention_num.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final int index = (int) view.getTag();
                        final ThemeInfoVO info = ThemeInfoVOList.get(index);
                        if (info.getIsMemeber().equals("N")){
                            showAddInPopupWindow(ThemeInfoVOList.get(position).getCircleId());
                        }else {
                            // Same flow as unfollow, in reverse: on success the flag becomes "Y"
                            // and the shown number goes up by one, so "5" becomes "6". This API
                            // takes an extra empty string argument after the theme id.
                            new Api_common_collect(new NetworkTaskListner() {
                                @Override
                                public void onSuccess(Object result) {
                                    try {
                                        int num = Integer.parseInt(((TextView) view).getText().toString());
                                        ThemeInfoVOList.get(index).setIsCollect("Y");
                                        ThemeInfoVOList.get(index).setTotalConcern("" + (num + 1));
                                        ToastUtil.showToast(CommunityHotThemeActivity.this, "已关注");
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
                            }, "01", info.getThemeId(), "").excute();
                        }
                    }
                });
            }
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setText(ThemeInfoVOList.get(position).getTotalThumb().equals("") ? "0" : ThemeInfoVOList.get(position).getTotalThumb());
            ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setTag(position);
            // Likes mirror the follow logic. isThumb "Y" shows the liked icon and binds a cancel
            // call; otherwise it shows the plain icon and binds a like call. The list is redrawn
            // after success so the opposite listener is bound.
            if (ThemeInfoVOList.get(position).getIsThumb().equals("Y")) {
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_mycommunity_liked, 0, 0, 0);
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int index = (int) view.getTag();
                        final ThemeInfoVO info = ThemeInfoVOList.get(index);
                        if (info.getIsMemeber().equals("N")){
                            showAddInPopupWindow(ThemeInfoVOList.get(position).getCircleId());
                        }else {
                            new Api_cancel_thumbsUp(new NetworkTaskListner() {
                                @Override
                                public void onSuccess(Object result) {
                                    try {
                                        // The like count is derived from the shown text minus one,
                                        // and a non-numeric text leaves the item unchanged through
                                        // the empty catch.
                                        int num = Integer.parseInt(((TextView) view).getText().toString());
                                        ThemeInfoVOList.get(index).setIsThumb("N");
                                        ThemeInfoVOList.get(index).setTotalThumb("" + (num - 1));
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
                            }, "01", info.getThemeId()).excute();
                        }
                    }
                });

            } else {
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_mycommunity_like, 0, 0, 0);
                ((ViewHolderC) holder).tv_item_layout_community_topic_list_like_num.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int index = (int) view.getTag();
                        final ThemeInfoVO info = ThemeInfoVOList.get(index);
                        if (info.getIsMemeber().equals("N")){
                            showAddInPopupWindow(ThemeInfoVOList.get(position).getCircleId());
                        }else {
                            new Api_common_thumbsUp(new NetworkTaskListner() {
                                @Override
                                public void onSuccess(Object result) {
                                    try {
                                        // The like count is derived from the shown text plus one
                                        // before the flag is set to "Y" and the list is redrawn.
                                        int num = Integer.parseInt(((TextView) view).getText().toString());
                                        ThemeInfoVOList.get(index).setIsThumb("Y");
                                        ThemeInfoVOList.get(index).setTotalThumb("" + (num + 1));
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
                            }, "01", info.getThemeId()).excute();
                        }
                    }
                });
            }
        }

        /**
         * Reads the shared list directly, so the count changes as soon as the loader adds or
         * clears items and the adapter is notified.
         */
        @Override
        public int getItemCount() {
            return ThemeInfoVOList.size();
        }

        /**
         * Holds the row's views, looked up once per inflated item so binding does not repeat
         * findViewById.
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

    /**
     * Holds the most recently opened report menu; each tap on a row's more button replaces it.
     */
    managePopupWindow manageWindow;

    /**
     * 管理
     */
    private class managePopupWindow extends PopupWindow {
        /**
         * Root view inflated from pop_main1view_manage; it becomes the popup's content.
         */
        public View mMenuView;
        private TextView tv_pop_main1view_manage_1;
        private TextView tv_pop_main1view_manage_2;
        private TextView tv_pop_main1view_manage_3;
        private TextView btn_cancel;

        /**
         * Reuses the generic manage layout but hides the style and sort entries, leaving the third
         * entry relabelled as the report action, plus cancel. The popup is 6/7 of the screen
         * measure wide in integer arithmetic, so a measure of 1080 gives 925. A transparent
         * background drawable is set along with outside-touch dismissal.
         */
        public managePopupWindow(final Activity context, final ThemeInfoVO info) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.pop_main1view_manage, null);
            tv_pop_main1view_manage_1 = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_style);
            tv_pop_main1view_manage_2 = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_sort);
            tv_pop_main1view_manage_3 = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_stick);
            tv_pop_main1view_manage_2.setVisibility(View.GONE);
            tv_pop_main1view_manage_1.setVisibility(View.GONE);
            tv_pop_main1view_manage_3.setText("举报");
            tv_pop_main1view_manage_3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu is dismissed before CommunityReportActivity starts with "02" and
                    // the theme id; dismissing also fires the listener that restores window alpha.
                    managePopupWindow.this.dismiss();
                    Intent i = new Intent(CommunityHotThemeActivity.this, CommunityReportActivity.class);
                    i.putExtras(CommunityReportActivity.initParam("02", info.getThemeId()));
                    startActivity(i);
                }
            });
            mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only dismisses, which still runs the alpha-restoring listener set by
                    // the caller.
                    managePopupWindow.this.dismiss();
                }
            });
            //设置弹出窗体的View
            this.setContentView(mMenuView);
            //设置弹出窗体的宽
            this.setWidth(Util.getScreenInfo(true, context) * 6 / 7);
            //设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置弹出窗体可点击
            this.setFocusable(true);
            //设置点击popwindow外部是否能够销毁
            this.setOutsideTouchable(true);
            //设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            //实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0x00000000);
            //设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
        }
    }

    private void setupOtherContent(LinearLayout llContainer, final ThemeInfoVO info) {
        llContainer.removeAllViews();
        // The container is visible if any of the six lists has at least one entry, and hidden
        // otherwise, so a reused row never shows a stale empty box.
        if (info.getFileListArray().size() > 0 || info.getVoteListArray().size() > 0 || info.getTodoListArray().size() > 0 || info.getLocationListArray().size() > 0 || info.getScheduleListArray().size() > 0 || info.getUrlListArray().size() > 0) {
            llContainer.setVisibility(View.VISIBLE);
        } else {
            llContainer.setVisibility(View.GONE);
        }
        // A link row shows only its name, in the bottom line in the dark text color. Its icon
        // depends on whether the url contains the fixed news-share prefix.
        for (int i = 0; i < info.getUrlListArray().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);
            if (info.getUrlListArray().get(i).getUrl().contains("http://i.news-share.example")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.share_news);
            } else {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.post_link);
            }
            tv_item_community_topic_other_content_top.setVisibility(View.GONE);
            tv_item_community_topic_other_content_bottom.setText(info.getUrlListArray().get(i).getUrlName());
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
            // The link object is stored on the row so the click handler reads it from the tag
            // instead of from the loop index.
            view.setTag(info.getUrlListArray().get(i));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens WebViewActivity with the link's url and name.
                    UploadUrlInfoVO info = (UploadUrlInfoVO) view.getTag();
                    Intent voteI = new Intent(CommunityHotThemeActivity.this, WebViewActivity.class);
                    voteI.putExtras(WebViewActivity.initParam(info.getUrl(), info.getUrlName()));
                    startActivity(voteI);
                }
            });
        }
        // A vote row shows the title on top and the vote count inside the fixed bottom-line text
        // in the lighter color; it has no click action.
        for (int i = 0; i < info.getVoteListArray().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_community_topic_other_content, null);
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
        // A file row's icon comes from the extension returned by Util.getExtensionFromPath,
        // compared with exact dotted strings: ".docx" or ".doc" give the doc icon, ".xlsx" or
        // ".xls" give the xls icon, and so on. Anything not listed gets the unknown-document icon.
        // The file name is shown on top, and the bottom line is hidden.
        for (int i = 0; i < info.getFileListArray().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_community_topic_other_content, null);
            ImageView iv_item_community_topic_other_content = (ImageView) view.findViewById(R.id.iv_item_community_topic_other_content);
            TextView tv_item_community_topic_other_content_top = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_top);
            TextView tv_item_community_topic_other_content_bottom = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_bottom);
            TextView tv_item_community_topic_other_content_right = (TextView) view.findViewById(R.id.tv_item_community_topic_other_content_right);
            if (Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".doc") || Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".docx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_doc);
            } else if (Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".xls") || Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".xlsx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_xls);
            } else if (Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".ppt") || Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".pptx")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_ppt);
            } else if (Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".pdf")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_pdf);
            } else if (Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".rar")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_rar);
            } else if (Util.getExtensionFromPath(info.getFileListArray().get(i).getFileName()).equals(".zip")) {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_zip);
            } else {
                iv_item_community_topic_other_content.setImageResource(R.mipmap.document_unknown);
            }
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
            tv_item_community_topic_other_content_bottom.setText("任务清单  已完成" + info.getTodoListArray().get(i).getTodoNum() + "项/共" + info.getTodoListArray().get(i).getTotalNum() + "项");
            tv_item_community_topic_other_content_bottom.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
            tv_item_community_topic_other_content_top.setText(info.getTodoListArray().get(i).getTodoTitle());
            tv_item_community_topic_other_content_top.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
            tv_item_community_topic_other_content_right.setVisibility(View.GONE);
            llContainer.addView(view);
        }
        // A location row shows only the location name, in the bottom line.
        for (int i = 0; i < info.getLocationListArray().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_community_topic_other_content, null);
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
        // A schedule row shows the schedule name on top and its time below, in the lighter color.
        for (int i = 0; i < info.getScheduleListArray().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_community_topic_other_content, null);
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
     * Holds the most recent join prompt; each call to showAddInPopupWindow replaces it with a new
     * one.
     */
    private AddInPopupWindow addInPopupWindow;

    /**
     * Builds a new join prompt for circleId and dims the activity window to 0.6 alpha. The prompt
     * is centered over the page root, and the window returns to alpha 1 when it is dismissed.
     */
    private void showAddInPopupWindow(final String circleId) {
        addInPopupWindow = new AddInPopupWindow(this, circleId);
        //调暗背景
        WindowManager.LayoutParams paramsSort = getWindow().getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        paramsSort.alpha = 0.6f;
        getWindow().setAttributes(paramsSort);
        //設置菜單顯示為居中
        addInPopupWindow.showAtLocation((View) findViewById(R.id.ll_activity_community_hot_theme), Gravity.CENTER, 0, 0);
        addInPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * 添加圈子提示框
     */
    private class AddInPopupWindow extends PopupWindow {
        public View mMenuView;

        /**
         * Cancel only closes the prompt. Confirm closes it and then opens
         * CommunityTopicListActivity for circleId, using the Activity passed in as the intent's
         * source.
         */
        public AddInPopupWindow(Activity context, final String circleId) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.pop_hot_theme_add_to_community, null);
            TextView tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
            TextView tv_sure = (TextView) mMenuView.findViewById(R.id.tv_sure);
            tv_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddInPopupWindow.this.dismiss();
                }
            });
            tv_sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddInPopupWindow.this.dismiss();
                    Intent i = new Intent(context, CommunityTopicListActivity.class);
                    i.putExtras(CommunityTopicListActivity.initParam(circleId));
                    startActivity(i);
                }
            });

            //设置弹出窗体的View
            this.setContentView(mMenuView);
            //设置弹出窗体的宽
            this.setWidth(Util.getScreenInfo(true, context) * 6 / 7);
            //设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            //实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0x00000000);
            //设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            //设置弹出窗体可点击
            this.setFocusable(true);
            //设置点击popwindow外部是否能够销毁
            this.setOutsideTouchable(true);
            //窗体不可获取焦点时拦截外部触摸
            this.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes an event. Here that happens only for a touch outside
                    // the popup while its view is not focusable; every other event returns false
                    // and is handled normally.
                    return event.getAction() == MotionEvent.ACTION_OUTSIDE && !v.isFocusable();
                }
            });
        }
    }

    //相册
    private class myPhotoAdapter extends BaseAdapter {
        /**
         * URLs of one theme's pictures, held by reference from the item's picture list.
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
            // The position serves as the id, since the list has no other stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(CommunityHotThemeActivity.this, R.layout.item_activity_community_create_set_cover, null);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_item_activity_community_create_set_cover);
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_item_activity_community_create_set_cover_status);
                convertView.setTag(holder);
            } else {
                holder = (myPhotoAdapter.ViewHolder) convertView.getTag();
            }
            holder.ivCheck.setVisibility(View.GONE);
            // The image view is tagged with its url before loading.
            holder.iv.setTag(images.get(position));
            BaseApplication.displayImageByImageLoader(images.get(position), holder.iv);
            // Three or more pictures get square cells of 2/5 the screen measure with 2 dp margins
            // on the inner sides. The first cell has only a right margin, the last only a left
            // one, and middle cells have both, so neighbours end up 4 dp apart. With a measure of
            // 1080, each cell is 432 px.
            if (images.size() >= 3) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Util.getScreenInfo(true, CommunityHotThemeActivity.this) * 2 / 5, Util.getScreenInfo(true, CommunityHotThemeActivity.this) * 2 / 5);
                if (position == 0) {
                    lp.setMargins(0, 0, (int) Util.dip2px(context, 2), 0);
                } else if (position == images.size() - 1) {
                    lp.setMargins((int) Util.dip2px(context, 2), 0, 0, 0);
                } else {
                    lp.setMargins((int) Util.dip2px(context, 2), 0, (int) Util.dip2px(context, 2), 0);
                }
                holder.iv.setLayoutParams(lp);
            } else if (images.size() == 2) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Util.getScreenInfo(true, CommunityHotThemeActivity.this) / 2 - (int) Util.dip2px(context, 2), Util.getScreenInfo(true, CommunityHotThemeActivity.this) / 2 - (int) Util.dip2px(context, 2));
                if (position == 0) {
                    lp.setMargins(0, 0, (int) Util.dip2px(context, 2), 0);
                } else {
                    lp.setMargins((int) Util.dip2px(context, 2), 0, 0, 0);
                }
                holder.iv.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Util.getScreenInfo(true, CommunityHotThemeActivity.this), (int) (Util.getScreenInfo(true, CommunityHotThemeActivity.this) * 0.53));
                holder.iv.setLayoutParams(lp);
            }
            // Padding on the cover container is cleared so the cell sizes above are the whole
            // footprint.
            convertView.findViewById(R.id.rl_item_activity_community_create_set_cover).setPadding(0, 0, 0, 0);
            return convertView;
        }

        /**
         * Holds the two image views of a picture cell, stored in convertView's tag for reuse.
         */
        class ViewHolder {
            public ImageView iv;
            public ImageView ivCheck;
        }
    }
}
