/*
 * Shows a "discover circles" screen: a scrolling list whose first row is a cloud of hot search
 * keywords, whose second row is a section header with an empty or error state, and whose remaining
 * rows are hot circles loaded page by page from the network. onCreate looks up the views, wires
 * them, then requests page 1. loadHotData sends the circle request, plus the hot-keyword request
 * on page 1 only. Its callbacks refill tempGroupList or hotData, notify the matching adapter, and
 * post Handler messages that end the list's refresh or load-more state. pageNum, tempGroupList,
 * hotData, isNetWorkError and the keyword TagAdapter are shared between the network callbacks and
 * the adapter's binding code.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.model.BaseModel;
import com.teldanix.ddcloud.business.data.model.HotCircleInfoModel;
import com.teldanix.ddcloud.business.data.model.HotSearchInfoModel;
import com.teldanix.ddcloud.business.data.network.api.Api_query_hot_circle;
import com.teldanix.ddcloud.business.data.network.api.Api_query_hot_key;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.VerticalImageSpan;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tapping the search box, the retry area and the back arrow all route through onClick, keyed by
 * view id.
 */
public class CommunitySearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row source for the SwipeRecyclerView; it reads tempGroupList and hotData directly instead of
     * keeping its own copies.
     */
    MyRecyclerAdapter searchAdapter;
    private SwipeRecyclerView xrcv_acitivity_community_search;
    private MyClearEditText mcet_activity_community_search;
    /**
     * Assigned only when the keyword row is bound, so the hot-keyword callback reaches the
     * currently shown tag cloud through this field.
     */
    private TagAdapter<HotSearchInfoModel> hotCodAadapter;
    /**
     * Circles in display order, one entry per list row after the first two; its size also drives
     * the end-of-list test.
     */
    private ArrayList<BaseModel> tempGroupList = new ArrayList<>();
    private ArrayList<HotSearchInfoModel> hotData = new ArrayList<>();
    private ImageView iv_activity_community_search_nodata;
    private LinearLayout ll_activity_community_search_nodata;
    private TextView tv_activity_community_search_nodata;
    /**
     * Set by a failed page-1 load and cleared by a successful one; the header row reads it to
     * choose the error or the no-data message.
     */
    private boolean isNetWorkError = false;

    private TextView tf_common_title;
    private ImageView tf_common_back;
    /**
     * Page of circles most recently requested; reset to 1 on refresh and retry, raised by
     * load-more, stepped back when a later page fails.
     */
    private int pageNum = 1;
    /**
     * Maps message codes to list states: 1 ends a pull-to-refresh, 2 ends a load-more, 3 shows the
     * no-more footer. The callbacks post 1 and 2 after 500 ms, so the spinner stays up briefly
     * even on a fast reply.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_search);
        // findView must run first, because initView uses the views it stores.
        findView();
        initView();
        //网络请求数据
        loadHotData(pageNum);
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        mcet_activity_community_search = (MyClearEditText) findViewById(R.id.mcet_activity_community_search);
        xrcv_acitivity_community_search = (SwipeRecyclerView) findViewById(R.id.xrcv_acitivity_community_search);
        // The banner layout is shared, so its background is set here in code for this screen.
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        iv_activity_community_search_nodata = (ImageView) findViewById(R.id.iv_activity_community_search_nodata);
        tv_activity_community_search_nodata = (TextView) findViewById(R.id.tv_activity_community_search_nodata);
        ll_activity_community_search_nodata = (LinearLayout) findViewById(R.id.ll_activity_community_search_nodata);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        tf_common_title.setText("发现圈子");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        ll_activity_community_search_nodata.setOnClickListener(this);
        searchAdapter = new MyRecyclerAdapter();
        xrcv_acitivity_community_search.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        xrcv_acitivity_community_search.setAdapter(searchAdapter);
        // The layout manager is set after the adapter; the list draws nothing until both are in
        // place.
        xrcv_acitivity_community_search.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        xrcv_acitivity_community_search.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging, and the page-1 success branch then replaces the whole
                // list rather than appending to it.
                pageNum = 1;
                loadHotData(pageNum);
            }

            @Override
            public void onLoadMore() {


                // Pages are treated as holding 10 circles, so a count that is not a multiple of 10
                // means the last page was short and nothing more is fetched. For example, 20
                // circles asks for page 3, while 25 circles shows the no-more footer.
                if (tempGroupList.size() % 10 != 0) {
                    mHandler.sendEmptyMessage(3);
                } else {
                    pageNum++;
                    loadHotData(pageNum);
                }

            }
        });

        // The two leading spaces leave room for an icon: the span below covers only the first
        // character, and the second space separates the icon from the text.
        SpannableString spannableString = new SpannableString("  " + "搜索");
        Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_discover_search);
        // An ImageSpan drawable needs bounds before it can draw; the intrinsic size keeps the icon
        // at its natural scale.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        VerticalImageSpan span = new VerticalImageSpan(drawable);
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mcet_activity_community_search.setHint(spannableString);
        // Not focusable, so a tap never opens the keyboard here and reaches onClick instead.
        mcet_activity_community_search.setFocusable(false);
        mcet_activity_community_search.setOnClickListener(this);


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only reachable while the full-screen error view is showing, so a tap there retries
            // page 1.
            case R.id.ll_activity_community_search_nodata:
                pageNum = 1;
                loadHotData(pageNum);
                break;
            case R.id.mcet_activity_community_search:
                Intent i = new Intent(this, CommunitySearchKeyWordActivity.class);
                // An empty keyword opens the search screen with no preset query.
                i.putExtras(CommunitySearchKeyWordActivity.initParam(""));
                startActivity(i);
                break;
            case R.id.tf_common_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommunitySearchActivity");

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunitySearchActivity");
        // Hides any open keyboard before this screen leaves the foreground.
        closeSoftInput();
    }


    /**
     * The parameter shadows the field on purpose: the callbacks capture the page that was asked
     * for, not the field's value when the reply arrives. The page number is sent to the API as a
     * string.
     */
    private void loadHotData(int pageNum) {
        new Api_query_hot_circle(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                // Page 1 replaces the list and hides the full-screen error view; other pages only
                // append.
                if (pageNum == 1) {
                    isNetWorkError = false;
                    xrcv_acitivity_community_search.setVisibility(View.VISIBLE);
                    ll_activity_community_search_nodata.setVisibility(View.GONE);

                    // Cleared before parsing, so a refresh never leaves stale circles mixed with
                    // the new ones.
                    tempGroupList.clear();
                    try {
                        JSONObject jb = new JSONObject(result.toString());
                        JSONArray array = jb.optJSONArray("hotCircleInfoList");
                        for (int i = 0; i < array.length(); i++) {
                            HotCircleInfoModel model = JsonParse.parseJson(array.getJSONObject(i), HotCircleInfoModel.class);
                            tempGroupList.add(model);
                        }
                        // Message 1 closes the pull-to-refresh spinner, which this branch also
                        // serves on first load and on retry.
                        mHandler.sendEmptyMessageDelayed(1, 500);
                        searchAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        JSONObject jb = new JSONObject(result.toString());
                        JSONArray array = jb.optJSONArray("hotCircleInfoList");
                        for (int i = 0; i < array.length(); i++) {
                            HotCircleInfoModel model = JsonParse.parseJson(array.getJSONObject(i), HotCircleInfoModel.class);
                            tempGroupList.add(model);
                        }
                        // Applies the same multiple-of-10 test as onLoadMore to the new total: 30
                        // circles keeps load-more open with message 2, 27 shows the no-more footer
                        // with message 3.
                        if (tempGroupList.size() % 10 != 0) {
                            mHandler.sendEmptyMessage(3);
                        } else {
                            mHandler.sendEmptyMessageDelayed(2, 500);
                        }
                        searchAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }

            @Override
            public void onFail(int errorNo, String info) {
                // Only a page-1 failure swaps the list for the full-screen network-error view. A
                // failed later page just stops the loading footer, and the circles already shown
                // stay visible. pageNum is stepped back, so the next load-more asks for the failed
                // page again.
                if (pageNum == 1) {
                    isNetWorkError = true;
                    ToastUtil.showToast(CommunitySearchActivity.this, info);
                    xrcv_acitivity_community_search.setVisibility(View.GONE);
                    ll_activity_community_search_nodata.setVisibility(View.VISIBLE);
                    iv_activity_community_search_nodata.setImageResource(R.mipmap.public_network);
                    tv_activity_community_search_nodata.setText("网络异常");
                    mHandler.sendEmptyMessageDelayed(1, 500);
                } else {
                    // Compares the field with the captured page, so the step-back happens only
                    // when no newer request has changed pageNum. If a refresh has already reset it
                    // to 1, a late failure of page 3 leaves it alone; otherwise 3 becomes 2, and
                    // the next load-more asks for page 3 again.
                    if (CommunitySearchActivity.this.pageNum == pageNum) {
                        CommunitySearchActivity.this.pageNum = pageNum - 1;
                    }
                    mHandler.sendEmptyMessageDelayed(2, 500);
                }

            }
        }, pageNum + "").excute();
        //当获取更多时，就不需要获取热门搜索数据
        if (pageNum == 1) {
            // Hot keywords belong only to the first screen, so load-more pages skip this request,
            // and a failure leaves the previous keywords in place.
            new Api_query_hot_key(new NetworkTaskListner() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        JSONObject jb = new JSONObject(result.toString());
                        JSONArray array = jb.optJSONArray("hotSearchInfoList");
                        // hotData is the list the TagAdapter was built on, so clearing and
                        // refilling it in place, then notifying, redraws the tag cloud.
                        hotData.clear();
                        for (int i = 0; i < array.length(); i++) {
                            HotSearchInfoModel model = JsonParse.parseJson(array.getJSONObject(i), HotSearchInfoModel.class);
                            hotData.add(model);
                        }
                        hotCodAadapter.notifyDataChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTokenTimeOut(boolean isRefreshToken) {

                }

                @Override
                public void onFail(int errorNo, String info) {

                }
            }).excute();
        }
    }

    /**
     * Every list has two fixed rows ahead of the circles: position 0 holds the keyword cloud,
     * position 1 holds the hot-circle header, and from position 2 on each row is one entry of
     * tempGroupList.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int RECYCLE_VIEW_STYLE_TOP = 1;
        private static final int RECYCLE_VIEW_STYLE_CENTER = 2;
        private static final int RECYCLE_VIEW_STYLE_CONTENT = 3;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == RECYCLE_VIEW_STYLE_TOP) {
                // Inflating with a null parent drops the item layout's root layout params.
                View mView = LayoutInflater.from(context).inflate(R.layout.item_activity_community_search_hotword, null);
                holder = new ViewHolderA(mView);
            } else if (viewType == RECYCLE_VIEW_STYLE_CENTER) {
                View mView = LayoutInflater.from(context).inflate(R.layout.item_activity_community_search_hotcircle_title, null);
                holder = new ViewHolderB(mView);
            } else {
                View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_main1_list, null);
                holder = new ViewHolderC(mView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolderA) {
                // A new TagAdapter is built on each bind of the keyword row and saved in the
                // field, so later keyword updates notify whichever adapter is attached now.
                hotCodAadapter = new TagAdapter<HotSearchInfoModel>(hotData) {

                    @Override
                    public View getView(FlowLayout parent, int position, HotSearchInfoModel s) {
                        TextView tv = new TextView(CommunitySearchActivity.this);
                        tv.setBackground(getResources().getDrawable(R.drawable.bg_item_layout_main1_list_gray));
                        // Uses 20 dp horizontal and 7 dp vertical padding, converted to pixels for
                        // this device's density.
                        tv.setPadding((int) Util.dip2px(CommunitySearchActivity.this, 20), (int) Util.dip2px(CommunitySearchActivity.this, 7), (int) Util.dip2px(CommunitySearchActivity.this, 20), (int) Util.dip2px(CommunitySearchActivity.this, 7));
                        tv.setText(s.getHotSearchName());
                        return tv;
                    }
                };
                ((ViewHolderA) holder).tfl_item_activity_community_search_hotword.setAdapter(hotCodAadapter);
                //点击事件
                ((ViewHolderA) holder).tfl_item_activity_community_search_hotword.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        Intent i = new Intent(CommunitySearchActivity.this, CommunitySearchKeyWordActivity.class);
                        // The tapped tag's position indexes straight into hotData, the same list
                        // the tag views were built from.
                        i.putExtras(CommunitySearchKeyWordActivity.initParam(hotData.get(position).getHotSearchName()));
                        startActivity(i);
                        // Returning true marks the tap as handled by this listener.
                        return true;
                    }
                });
            } else if (holder instanceof ViewHolderB) {
                // The header's empty-state area shows only when there are no circles; it uses the
                // error image and text when the last page-1 load failed, otherwise a no-circles
                // message.
                if (tempGroupList.size() > 0) {
                    ((ViewHolderB) holder).ll_item_activity_community_search_hotcircle_title_nodata.setVisibility(View.GONE);
                } else {
                    ((ViewHolderB) holder).ll_item_activity_community_search_hotcircle_title_nodata.setVisibility(View.VISIBLE);
                    if (isNetWorkError) {
                        ((ViewHolderB) holder).ll_item_activity_community_search_hotcircle_title_nodata.setVisibility(View.VISIBLE);
                        ((ViewHolderB) holder).tv_item_activity_community_search_hotcircle_title_nodata.setText("网络异常");
                        ((ViewHolderB) holder).iv_item_activity_community_search_hotcircle_title_nodata.setImageResource(R.mipmap.public_network);
                    } else {
                        ((ViewHolderB) holder).ll_item_activity_community_search_hotcircle_title_nodata.setVisibility(View.VISIBLE);
                        ((ViewHolderB) holder).tv_item_activity_community_search_hotcircle_title_nodata.setText("暂无热门圈子");
                        ((ViewHolderB) holder).iv_item_activity_community_search_hotcircle_title_nodata.setImageResource(R.mipmap.group_no_group);
                    }
                }
            } else if (holder instanceof ViewHolderC) {
                // Subtracts the two fixed rows: position 2 is tempGroupList item 0, position 5 is
                // item 3.
                HotCircleInfoModel model = (HotCircleInfoModel) tempGroupList.get((position - 2));
                ((ViewHolderC) holder).tv_item_layout_main1_list.setText(model.getCircleName());
                ((ViewHolderC) holder).iv_item_layout_main1_list.setTag(model.getImageUrl());
                // The URL is set as the view's tag before loading, and the same URL is passed to
                // the loader for this recycled view.
                BaseApplication.displayImageByImageLoader(model.getImageUrl(), ((ViewHolderC) holder).iv_item_layout_main1_list);
                // A check state of "S" shows the badge icon; any other value hides it, which also
                // clears a badge left on a recycled row.
                if (model.getCheckStat().equals("S")) {
                    ((ViewHolderC) holder).iv_item_layout_main1_list_vip.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderC) holder).iv_item_layout_main1_list_vip.setVisibility(View.GONE);
                }
                ((ViewHolderC) holder).ll_item_layout_main1_list.setTag(model);
                ((ViewHolderC) holder).ll_item_layout_main1_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HotCircleInfoModel model = (HotCircleInfoModel) v.getTag();
                        // A circle in any other state shows a toast instead of opening its topic
                        // list.
                        if (model.getCircleStat().equals("S")) {//S显示
                            Intent i = new Intent(CommunitySearchActivity.this, CommunityTopicListActivity.class);
                            i.putExtras(CommunityTopicListActivity.initParam(model.getCircleId()));
                            startActivity(i);
                        } else {
                            ToastUtil.showToast(CommunitySearchActivity.this, "此圈子因违规而无法查看。如有疑问，请联系示例应用客服QQ：10000000。");
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Two extra rows for the keyword cloud and the header, so an empty circle list still
            // shows 2 rows and the header's empty state.
            return tempGroupList.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Row type follows position alone: 0 is the keyword row, 1 is the header, every later
            // position is a circle row.
            return position == 0 ? RECYCLE_VIEW_STYLE_TOP : (position == 1 ? RECYCLE_VIEW_STYLE_CENTER : RECYCLE_VIEW_STYLE_CONTENT);
        }

        /**
         * Holds the views of one circle row; the top text view is looked up but never set by the
         * binding code here.
         */
        class ViewHolderC extends RecyclerView.ViewHolder {
            TextView tv_item_layout_main1_list;
            LinearLayout ll_item_layout_main1_list;
            ImageView iv_item_layout_main1_list;
            TextView tv_item_layout_main1_list_top;
            ImageView iv_item_layout_main1_list_vip;

            public ViewHolderC(View itemView) {
                super(itemView);
                tv_item_layout_main1_list = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_list);
                iv_item_layout_main1_list = (ImageView) itemView.findViewById(R.id.iv_item_layout_main1_list);
                ll_item_layout_main1_list = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_main1_list);
                tv_item_layout_main1_list_top = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_list_top);
                iv_item_layout_main1_list_vip = (ImageView) itemView.findViewById(R.id.iv_item_layout_main1_list_vip);
            }
        }

        /**
         * Holds the hot-circle header, including the icon and text of its empty or error state.
         */
        class ViewHolderB extends RecyclerView.ViewHolder {
            TextView tv_item_activity_community_search_hotcircle_title, tv_item_activity_community_search_hotcircle_title_nodata;
            ImageView iv_item_activity_community_search_hotcircle_title_nodata;
            LinearLayout ll_item_activity_community_search_hotcircle_title_nodata;

            public ViewHolderB(View itemView) {
                super(itemView);
                tv_item_activity_community_search_hotcircle_title = (TextView) itemView.findViewById(R.id.tv_item_activity_community_search_hotcircle_title);
                ll_item_activity_community_search_hotcircle_title_nodata = (LinearLayout) itemView.findViewById(R.id.ll_item_activity_community_search_hotcircle_title_nodata);
                iv_item_activity_community_search_hotcircle_title_nodata = (ImageView) itemView.findViewById(R.id.iv_item_activity_community_search_hotcircle_title_nodata);
                tv_item_activity_community_search_hotcircle_title_nodata = (TextView) itemView.findViewById(R.id.tv_item_activity_community_search_hotcircle_title_nodata);
            }
        }

        /**
         * Holds the tag cloud that shows the hot search keywords.
         */
        class ViewHolderA extends RecyclerView.ViewHolder {

            TagFlowLayout tfl_item_activity_community_search_hotword;
            LinearLayout ll_item_activity_community_search_hotword;

            public ViewHolderA(View itemView) {
                super(itemView);
                ll_item_activity_community_search_hotword = (LinearLayout) itemView.findViewById(R.id.ll_item_activity_community_search_hotword);
                tfl_item_activity_community_search_hotword = (TagFlowLayout) itemView.findViewById(R.id.tfl_item_activity_community_search_hotword);

            }
        }
    }


}
