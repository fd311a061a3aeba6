/*
 * Builds a community intranet screen that members see as one scrolling list and other accounts see
 * as a blocked panel. Whether the account counts as a member depends only on the stored
 * "DangDai_CloudCol_chkStat" value being "S". The list has three parts: a banner carousel at
 * position 0, an application grid at position 1, and paged message rows from position 2 on.
 * loadData fills the shared banner, app and message fields from network queries and then notifies
 * the adapter. It also posts what codes 1, 2 and 3 to mHandler, which ends a refresh, ends a
 * load-more or shows the no-more state. Taps on grid cells are routed by application id to local
 * screens, a web view, a cloud-disk login, or launching or downloading another installed package.
 */
package com.teldanix.ddcloud.business.activitys.communitys.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.MyCommonDateActivity;
import com.teldanix.ddcloud.business.activitys.commons.PhoneContactActivity;
import com.teldanix.ddcloud.business.activitys.commons.PhoneConversationActivity;
import com.teldanix.ddcloud.business.activitys.commons.WebViewActivity;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicListActivity;
import com.teldanix.ddcloud.business.activitys.fragments.MyLazyFragment;
import com.teldanix.ddcloud.business.activitys.personal.GkCloudFirstLogin;
import com.teldanix.ddcloud.business.activitys.personal.ReIdentityClaimActivity;
import com.teldanix.ddcloud.business.activitys.personal.VisitorIdentityClaimActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.Constants;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.model.CommunityIntranetAppModel;
import com.teldanix.ddcloud.business.data.model.CommunityIntranetBannerModel;
import com.teldanix.ddcloud.business.data.model.CommunityIntranetMainBodyModel;
import com.teldanix.ddcloud.business.data.model.CommunityIntranetMyAppModel;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryCommunityIntranetBanner;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryCommunityIntranetMessage;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryCommunityIntranetMyApp;
import com.teldanix.ddcloud.business.widget.InfromationHotRollViewPager;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.velvovik.cloud.activitys.LibraryListActivity;
import com.velvovik.yunku.embed.authenticator.Authenticator;
import com.velvovik.yunku.embed.manager.ServiceManager;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommunityIntranetFragment extends MyLazyFragment implements View.OnClickListener {


    /**
     * Every data callback checks this for null before notifying, and onVisible replaces it with a
     * fresh adapter each time it runs for a member.
     */
    private MyRecyclerAdapter myAdapter;
    /**
     * Matched against each app's getApplicationId() in the grid binding, to pick an icon, and in
     * the tap handler, to pick an action; an id not listed here gets the OA icon and falls into
     * the tap handler's default branch.
     */
    private static final String INTRANET_APPLICATION_ID_EMAIL = "00";//内部邮箱
    private static final String INTRANET_APPLICATION_ID_CLOUD_DISK = "01";//云盘
    private static final String INTRANET_APPLICATION_ID_PHONE_CONVERSATION = "02";//通话记录
    private static final String INTRANET_APPLICATION_ID_CONTRACT = "03";//联系人列表
    private static final String INTRANET_APPLICATION_ID_SCHEDULE = "04";//日程
    private static final String INTRANET_APPLICATION_ID_ENTERPRISE_CIRCLE = "05";//企业圈
    private static final String INTRANET_APPLICATION_ID_OA = "06";//公文
    private static final String INTRANET_APPLICATION_ID_TRIP = "07";//差旅
    private static final String INTRANET_APPLICATION_STATE_LOCK = "C";//锁定
    /**
     * Only an app whose getApplicationStat() equals this value reacts to a tap; any other status
     * shows the locked toast instead.
     */
    private static final String INTRANET_APPLICATION_STATE_ENABLE = "N";//开启
    /**
     * An app whose getRespondWay() equals this value opens its link in a web view; any other value
     * makes the tap treat getRespondName() as a package name to launch.
     */
    private static final String INTRANET_APPLICATION_RESPONSE_WAY1 = "1";
    private static final String INTRANET_APPLICATION_RESPONSE_WAY2 = "2";
    private SwipeRecyclerView recycleView_fragment_community_intranet_main;
    private LinearLayout rl_fragment_community_intranet_main_forbidden;
    private TextView tv_fragment_community_intranet_main_forbidden;
    /**
     * Root view inflated in onCreateView; its context is used throughout for inflating, toasts and
     * starting activities, so those calls need onCreateView to have run.
     */
    private View thisView;

    /**
     * Set only after findView has looked up the views, so onVisible does nothing when it is called
     * before the layout exists.
     */
    private boolean isPrepared;//View 初始化
    /**
     * gridStrs and gridImgStrs are parallel lists that are cleared and rebuilt on each grid bind;
     * entry i holds the name and icon resource of the i-th app.
     */
    private ArrayList<String> gridStrs = new ArrayList<String>();
    private ArrayList<Integer> gridImgStrs = new ArrayList<Integer>();
    /**
     * Holds every message page loaded so far; adapter row p shows element p - 2, because rows 0
     * and 1 are the banner and the grid.
     */
    private ArrayList<CommunityIntranetMainBodyModel> intranetMessageList = new ArrayList<CommunityIntranetMainBodyModel>();
    private ArrayList<CommunityIntranetBannerModel> intranetBannerList = new ArrayList<CommunityIntranetBannerModel>();
    /**
     * Stays null until the my-app query succeeds with a non-null result; while it is null the grid
     * row is hidden.
     */
    private CommunityIntranetAppModel intranetMyApp = null;
    /**
     * One-based page counter; onLoadMore assumes ten messages per full page when it decides
     * whether another page exists.
     */
    private int pageNum = 1;


    /**
     * findView runs before isPrepared is set, so any onVisible call that passes the flag check can
     * use the looked-up views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisView = inflater.inflate(R.layout.fragment_community_intranet_main, container, false);
        findView(thisView);
        isPrepared = true;
        return thisView;
    }

    /**
     * initView must run first to set visibility and the load listener; onVisible is then called
     * directly so the adapter is attached on first creation.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        onVisible();
    }

    /**
     * Each resume reloads banner, apps and page 1; later pages already in the list are dropped
     * only when page 1 comes back non-empty, since the clear happens on that path.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageNum = 1;
        loadData(pageNum + "");
    }

    /**
     * Stores the three views that initView and the handler use; the list and the forbidden panel
     * are alternatives, and only one is shown at a time.
     */
    private void findView(View view) {
        recycleView_fragment_community_intranet_main = (SwipeRecyclerView) view.findViewById(R.id.recycleView_fragment_community_intranet_main);
        rl_fragment_community_intranet_main_forbidden = (LinearLayout) view.findViewById(R.id.rl_fragment_community_intranet_main_forbidden);
        tv_fragment_community_intranet_main_forbidden = (TextView) view.findViewById(R.id.tv_fragment_community_intranet_main_forbidden);
    }

    /**
     * A missing status key reads as "", which is not "S", so an account with no stored status also
     * gets the forbidden panel, and only that panel's text gets a click listener.
     */
    private void initView(View view) {
        if (!AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("S")) {//非会员
            recycleView_fragment_community_intranet_main.setVisibility(View.GONE);
            rl_fragment_community_intranet_main_forbidden.setVisibility(View.VISIBLE);
            tv_fragment_community_intranet_main_forbidden.setOnClickListener(this);
        } else {//会员
            recycleView_fragment_community_intranet_main.setVisibility(View.VISIBLE);
            rl_fragment_community_intranet_main_forbidden.setVisibility(View.GONE);
        }

        // The list and its listeners are set up even when it is hidden, so a later onVisible for a
        // member only needs to attach an adapter.
        recycleView_fragment_community_intranet_main.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        recycleView_fragment_community_intranet_main.getRecyclerView().setLayoutManager(new LinearLayoutManager(thisView.getContext()));
        recycleView_fragment_community_intranet_main.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh starts again from page 1, and through loadData it also reloads
                // the banner and the app grid.
                pageNum = 1;
                loadData(pageNum + "");
            }

            @Override
            public void onLoadMore() {
                // The list ends when it holds fewer than pageNum * 10 items. With pageNum 2 and 17
                // items, 17 < 20, so no request is made and "no more" is posted after 500 ms. With
                // 20 items, page 3 is requested and pageNum becomes 3 before the call.
                if ((intranetMessageList.size() <= 0) || intranetMessageList.size() < pageNum * 10) {
                    mHandler.sendEmptyMessageDelayed(3, 500);
                } else {
                    loadData((++pageNum) + "");
                }
            }
        });


    }

    /**
     * Runs only after onCreateView, and only for status "S". It installs a new adapter and turns
     * on the refresh indicator; data is put in place by loadData callbacks.
     */
    @Override
    protected void onVisible() {
        if (!isPrepared) {
            return;
        }
        if (AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("S")) {//会员
            myAdapter = new MyRecyclerAdapter();
            recycleView_fragment_community_intranet_main.setAdapter(myAdapter);
            recycleView_fragment_community_intranet_main.setRefreshing(true);
        }

    }

    /**
     * Nothing is paused here; the banner keeps whatever roll state onBindViewHolder gave it.
     */
    @Override
    protected void onInvisible() {

    }

    /**
     * The parameter shadows the field of the same name, so every check in here and in the
     * callbacks compares the string passed in. Banner and app data are queried only for "1", while
     * messages are queried for every page. The three queries are independent: each callback
     * updates its own field and notifies the adapter by itself.
     */
    private void loadData(String pageNum) {
        if (pageNum.equals("1")) {//只有刷新的时候才更新头部banner和我的应用
            QueryCommunityIntranetBanner banner = new QueryCommunityIntranetBanner(new LoadDataListener() {
                @Override
                public void onDataLoadSuccess(Object result) {
                    // The banner list is replaced as a whole on each success, so banners that are
                    // gone from the server disappear on the next refresh.
                    intranetBannerList.clear();
                    for (CommunityIntranetBannerModel model : ((ArrayList<CommunityIntranetBannerModel>) result)) {
                        intranetBannerList.add(model);
                    }
                    // myAdapter is created in onVisible only when the status is "S"; a non-member's
                    // screen has no list to refresh.
                    if (myAdapter != null) myAdapter.notifyDataSetChanged();
                }

                @Override
                public void onDataLoadFail(int errorNo, String info) {

                }
            }, Util.GetScreenWidth(thisView.getContext()) + "");
            // The query is built and then started with run(); the listener receives the outcome.
            banner.run();


            // App data is only queried on page 1; a load-more never changes the grid.
            QueryCommunityIntranetMyApp myApp = new QueryCommunityIntranetMyApp(new LoadDataListener() {
                @Override
                public void onDataLoadSuccess(Object result) {
                    // The result is turned back into text and parsed with Gson; a null result
                    // keeps the previous intranetMyApp, so the grid keeps showing the last apps
                    // that were loaded.
                    if (result != null) {
                        Gson gson = new Gson();
                        intranetMyApp = gson.fromJson(result.toString(), CommunityIntranetAppModel.class);
                    }
                    if (myAdapter != null) myAdapter.notifyDataSetChanged();
                }

                @Override
                public void onDataLoadFail(int errorNo, String info) {

                }
            });
            myApp.run();
        }
        // The message query is built for every page, with the page number as its second argument.
        QueryCommunityIntranetMessage message = new QueryCommunityIntranetMessage(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                // On page 1 the refresh indicator is ended whether or not any rows came back.
                if (pageNum.equals("1")) {
                    mHandler.sendEmptyMessage(1);
                }
                // A non-empty page 1 replaces the list, and a later page is appended to it. An
                // empty page clears nothing and posts "no more" after 500 ms, so an empty refresh
                // leaves the old rows in place.
                if (((ArrayList<CommunityIntranetMainBodyModel>) result).size() > 0) {
                    if (pageNum.equals("1")) {
                        intranetMessageList.clear();
                        for (CommunityIntranetMainBodyModel model : ((ArrayList<CommunityIntranetMainBodyModel>) result)) {
                            intranetMessageList.add(model);
                        }
                    } else {
                        for (CommunityIntranetMainBodyModel model : ((ArrayList<CommunityIntranetMainBodyModel>) result)) {
                            intranetMessageList.add(model);
                        }
                    }
                    // Ends the load-more footer for any non-empty page, including page 1.
                    mHandler.sendEmptyMessage(2);
                    if (myAdapter != null) myAdapter.notifyDataSetChanged();
                } else {
                    mHandler.sendEmptyMessageDelayed(3, 500);
                }
            }

            // A failure shows the server text when there is any, then ends whichever indicator the
            // request used: refresh for page 1, load-more otherwise. pageNum is not rolled back
            // here.
            @Override
            public void onDataLoadFail(int errorNo, String info) {
                if (info != null && !info.equals("")) {
                    ToastUtil.showToast(thisView.getContext(), info);
                }
                if (pageNum.equals("1")) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            }
        }, pageNum);
        message.run();

    }

    /**
     * Gives a GridView nested in the list an explicit height, because the code sets it from
     * measured rows. Only the item at each multiple of 4 is measured, so the code counts one row
     * per four items and adds 10dp per row. For example, 6 apps measure i = 0 and i = 4, giving 2
     * * (item height + 10dp). The grid's layout params must be LinearLayout.LayoutParams or the
     * cast throws.
     */
    public void setPullLayoutHeight(GridView pull) {
        int totalHeight = 0;
        int len = pull.getAdapter().getCount();
        for (int i = 0; i < len; i++) {

            if (i % 4 == 0) {
                View listItem = pull.getAdapter().getView(i, null, pull);
                // measure(0, 0) passes a zero-size UNSPECIFIED spec on both axes, so the item
                // reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight() + Util.dip2px(thisView.getContext(), 10f);
            }
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pull.getLayoutParams();
        params.height = totalHeight;
        pull.setLayoutParams(params);
    }

    /**
     * Runs on the thread that created the fragment. Code 1 ends a refresh, code 2 ends a
     * load-more, and code 3 shows the no-more footer; loadData and onLoadMore post only these
     * three codes.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://停止刷新
                    recycleView_fragment_community_intranet_main.complete();
                    break;
                case 2://停止加载更多
                    recycleView_fragment_community_intranet_main.stopLoadingMore();
                    break;
                case 3://没有更多
                    recycleView_fragment_community_intranet_main.onNoMore("");
                    break;
            }
        }
    };

    /**
     * Only the forbidden panel's text is handled here. Status "U" always opens the re-claim screen
     * with the stored name, company, department and duty. Status "F" does the same only when a
     * company name is stored, and otherwise opens the visitor claim screen. Any other status does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fragment_community_intranet_main_forbidden:
                if (AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("U")) {
                    Intent intent = new Intent(thisView.getContext(), ReIdentityClaimActivity.class);
                    intent.putExtra("usrName", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
                    intent.putExtra("comName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""));
                    intent.putExtra("deptName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrDeptName", ""));
                    intent.putExtra("comDuty", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComDuty", ""));
                    thisView.getContext().startActivity(intent);
                } else if (AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("F")) {
                    if (!TextUtils.isEmpty(AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""))) {
                        Intent intent = new Intent(thisView.getContext(), ReIdentityClaimActivity.class);
                        intent.putExtra("usrName", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
                        intent.putExtra("comName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""));
                        intent.putExtra("deptName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrDeptName", ""));
                        intent.putExtra("comDuty", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComDuty", ""));
                        thisView.getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(thisView.getContext(), VisitorIdentityClaimActivity.class);
                        thisView.getContext().startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Indicator dots for the banner; addPoint rebuilds them, and the pager's scroll listener reads
     * them to highlight the current page.
     */
    private List<ImageView> dots = new ArrayList<ImageView>();

    /**
     * Adds one dot per banner, with the first one large and the rest small, each with a 10-pixel
     * left margin. Clearing both the list and the parent first keeps dot i matched to banner i
     * across rebinds.
     */
    private void addPoint(LinearLayout llParent) {//添加banner指示点
        dots.clear();
        llParent.removeAllViews();
        for (int i = 0; i < intranetBannerList.size(); i++) {
            ImageView imageView = new ImageView(thisView.getContext());
            if (i == 0) {
                imageView.setImageResource(R.mipmap.information_point_big);
            } else {
                imageView.setImageResource(R.mipmap.information_point_small);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 10;
            llParent.addView(imageView, lp);
            dots.add(imageView);
        }
    }

    /**
     * Backs the app grid with parallel name and icon lists; getCount follows strs, so res must be
     * at least as long as strs.
     */
    private class MyGridAdapter extends BaseAdapter {
        private ArrayList<String> strs;
        private ArrayList<Integer> res;
        private Context context;

        /**
         * Keeps the fragment's own lists rather than copies, so the next grid bind clears and
         * refills the data this adapter shows.
         */
        public MyGridAdapter(Context context, ArrayList<String> strs, ArrayList<Integer> res) {
            this.context = context;
            this.strs = strs;
            this.res = res;
        }

        @Override
        public int getCount() {
            return strs.size();
        }

        @Override
        public Object getItem(int position) {
            return strs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is ignored; setPullLayoutHeight
            // calls this with a null convertView to measure rows.
            View view = View.inflate(thisView.getContext(), R.layout.item_community_intranet_app_gv, null);
            ImageView iv_item_community_intranet_app_gv = (ImageView) view.findViewById(R.id.iv_item_community_intranet_app_gv);
            ImageView iv_item_community_intranet_app_gv_dot = (ImageView) view.findViewById(R.id.iv_item_community_intranet_app_gv_dot);
            TextView tv_item_community_intranet_app_gv = (TextView) view.findViewById(R.id.tv_item_community_intranet_app_gv);
            tv_item_community_intranet_app_gv.setText(strs.get(position));
            iv_item_community_intranet_app_gv.setImageResource(res.get(position));

            // The icon is measured without limits so the badge dot can be placed relative to its
            // natural size. The left margin is 3/8 of the width and the top margin is 1/8 of the
            // height; a 48×48 icon gives margins of 18 and 6 pixels.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            iv_item_community_intranet_app_gv.measure(w, h);
            int height = iv_item_community_intranet_app_gv.getMeasuredHeight();
            int width = iv_item_community_intranet_app_gv.getMeasuredWidth();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(width * 3 / 8, height * 1 / 8, 0, 0);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.view);
            iv_item_community_intranet_app_gv_dot.setLayoutParams(lp);

            // The badge shows only on cells that use the enterprise-circle icon, and only when
            // getIsNew() is "Y"; every other cell hides it.
            if (res.get(position) == R.mipmap.community_inter_company) {
                if (intranetMyApp.getIsNew().equals("Y")) {
                    iv_item_community_intranet_app_gv_dot.setVisibility(View.VISIBLE);
                } else {
                    iv_item_community_intranet_app_gv_dot.setVisibility(View.GONE);
                }
            } else {
                iv_item_community_intranet_app_gv_dot.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Row layout is fixed by position: 0 is the banner, 1 is the app grid, and from 2 on each row
     * is one message. The count is therefore always the message count plus 2, even when no banner
     * or apps are loaded.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int RECYCLE_VIEW_STYLE_VP = 1;
        private static final int RECYCLE_VIEW_STYLE_GRID = 2;
        private static final int RECYCLE_VIEW_STYLE_ITEM = 3;

        /**
         * Picks the holder type from getItemViewType; any type other than banner or grid becomes a
         * message row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == RECYCLE_VIEW_STYLE_VP) {
                // Inflated with a null root, so the layout params in the item XML are not applied;
                // the banner branch sets explicit params on its containers.
                View mView = LayoutInflater.from(thisView.getContext()).inflate(R.layout.item_fragment_community_intranet_vp, null);
                holder = new ViewHolderA(mView);
            } else if (viewType == RECYCLE_VIEW_STYLE_GRID) {
                View mView = LayoutInflater.from(thisView.getContext()).inflate(R.layout.item_fragment_community_intranet_grid, null);
                holder = new ViewHolderB(mView);
            } else {
                View mView = LayoutInflater.from(thisView.getContext()).inflate(R.layout.item_fragment_community_intranet, null);
                holder = new ViewHolderC(mView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


            // With no banners, a static background image is shown in place of the pager and dots.
            // Otherwise the dots are rebuilt, the pager gets the banner image URLs in order, and
            // both the container and the pager are sized to a fifth of Util.getScreenInfo(false,
            // …). The pager is stopped and then started again on each bind. Any exception in this
            // branch is caught and leaves the row as it is.
            if (holder instanceof ViewHolderA) {
                try {
                    if (intranetBannerList.size() <= 0) {
                        ((ViewHolderA) holder).iv_item_fragment_community_intranet_vp.setVisibility(View.VISIBLE);
                        ((ViewHolderA) holder).iv_item_fragment_community_intranet_vp.setImageResource(R.mipmap.community_bg);
                        ((ViewHolderA) holder).vp_item_fragment_community_intranet_vp.setVisibility(View.GONE);
                        ((ViewHolderA) holder).ll_item_fragment_community_intranet_vp.setVisibility(View.GONE);
                    } else {
                        ((ViewHolderA) holder).iv_item_fragment_community_intranet_vp.setVisibility(View.GONE);
                        ((ViewHolderA) holder).vp_item_fragment_community_intranet_vp.setVisibility(View.VISIBLE);
                        ((ViewHolderA) holder).ll_item_fragment_community_intranet_vp.setVisibility(View.VISIBLE);
                        addPoint(((ViewHolderA) holder).ll_item_fragment_community_intranet_vp);

                        ArrayList<String> list = new ArrayList<String>();
                        for (int i = 0; i < intranetBannerList.size(); i++) {
                            list.add(intranetBannerList.get(i).getImageUrl());
                        }
                        ((ViewHolderA) holder).vp_item_fragment_community_intranet_vp.setDate(list);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.getScreenInfo(false, thisView.getContext()) / 5);
                        ((ViewHolderA) holder).rl_item_fragment_community_intranet_vp.setLayoutParams(lp);
                        RelativeLayout.LayoutParams lpVp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.getScreenInfo(false, thisView.getContext()) / 5);
                        ((ViewHolderA) holder).vp_item_fragment_community_intranet_vp.setLayoutParams(lpVp);
                        ((ViewHolderA) holder).vp_item_fragment_community_intranet_vp.stopRoll();
                        ((ViewHolderA) holder).vp_item_fragment_community_intranet_vp.startRoll();
                        ((ViewHolderA) holder).vp_item_fragment_community_intranet_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {

                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                // Highlights the dot whose index equals the page being scrolled
                                // from and shrinks all the others.
                                for (int i = 0; i < dots.size(); i++) {
                                    if (position == i) {
                                        dots.get(i).setImageResource(R.mipmap.information_point_big);
                                    } else {
                                        dots.get(i).setImageResource(R.mipmap.information_point_small);
                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        ((ViewHolderA) holder).vp_item_fragment_community_intranet_vp.setOnItemClickListener(new InfromationHotRollViewPager.OnItemClickListener() {
                            @Override
                            public void OnItemClick(int posttion) {
                                // A banner opens the web view only when its link is non-null and
                                // non-empty, with the banner name as the title; a banner without a
                                // link does nothing.
                                if (intranetBannerList.get(posttion).getLinkUrl() != null) {
                                    if (!intranetBannerList.get(posttion).getLinkUrl().equals("")) {
                                        Intent i = new Intent(thisView.getContext(), WebViewActivity.class);
                                        i.putExtras(WebViewActivity.initParam(intranetBannerList.get(posttion).getLinkUrl(), intranetBannerList.get(posttion).getBannerName()));
                                        thisView.getContext().startActivity(i);
                                    }
                                }

                            }
                        });
                    }
                } catch (Exception e) {

                }
            } else if (holder instanceof ViewHolderB) {
                // While no app data exists the grid is hidden; if an exception is thrown while
                // building it, it is hidden again.
                if (intranetMyApp == null) {
                    ((ViewHolderB) holder).gv_item_framgnet_community_intranet_grid.setVisibility(View.GONE);
                } else {
                    ((ViewHolderB) holder).gv_item_framgnet_community_intranet_grid.setVisibility(View.VISIBLE);
                    try {
                        gridImgStrs.clear();
                        gridStrs.clear();
                        // At most the first 8 apps are shown, in server order, so grid index i
                        // always matches getQueryAppResults().get(i), which the tap handler relies
                        // on.
                        for (int i = 0; i < intranetMyApp.getQueryAppResults().size() && i < 8; i++) {
                            gridStrs.add(intranetMyApp.getQueryAppResults().get(i).getApplicationName());
                            switch (intranetMyApp.getQueryAppResults().get(i).getApplicationId()) {
                                case INTRANET_APPLICATION_ID_EMAIL:
                                    gridImgStrs.add(R.mipmap.community_inter_email);
                                    break;
                                case INTRANET_APPLICATION_ID_CLOUD_DISK:
                                    gridImgStrs.add(R.mipmap.community_inter_cloud);
                                    break;
                                case INTRANET_APPLICATION_ID_PHONE_CONVERSATION:
                                    gridImgStrs.add(R.mipmap.community_inter_phone);
                                    break;
                                case INTRANET_APPLICATION_ID_CONTRACT:
                                    gridImgStrs.add(R.mipmap.community_inter_contact);
                                    break;
                                case INTRANET_APPLICATION_ID_SCHEDULE:
                                    gridImgStrs.add(R.mipmap.community_inter_date);
                                    break;
                                case INTRANET_APPLICATION_ID_ENTERPRISE_CIRCLE:
                                    gridImgStrs.add(R.mipmap.community_inter_company);
                                    break;
                                case INTRANET_APPLICATION_ID_OA:
                                    gridImgStrs.add(R.mipmap.community_inter_oa);
                                    break;
                                case INTRANET_APPLICATION_ID_TRIP:
                                    gridImgStrs.add(R.mipmap.community_inter_trip);
                                    break;
                                default:
                                    gridImgStrs.add(R.mipmap.community_inter_oa);
                                    break;
                            }
                        }

                        ((ViewHolderB) holder).gv_item_framgnet_community_intranet_grid.setAdapter(new MyGridAdapter(thisView.getContext(), gridStrs, gridImgStrs));
                        setPullLayoutHeight(((ViewHolderB) holder).gv_item_framgnet_community_intranet_grid);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        ((ViewHolderB) holder).ll_item_fragment_community_intranet_grid.setLayoutParams(lp);
                        ((ViewHolderB) holder).gv_item_framgnet_community_intranet_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                // Any exception while handling a tap is caught, and a generic
                                // launch-failure toast is shown.
                                try {
                                    // The tapped position indexes straight into the app results;
                                    // only an enabled app goes on, and each branch records the
                                    // same analytics event before acting.
                                    if (intranetMyApp.getQueryAppResults().get(position).getApplicationStat().equals(INTRANET_APPLICATION_STATE_ENABLE)) {
                                        switch (intranetMyApp.getQueryAppResults().get(position).getApplicationId()) {
                                            case INTRANET_APPLICATION_ID_CLOUD_DISK:
                                                MobclickAgent.onEvent(getActivity(),"107");
                                                // The stored cloud first-login value decides the
                                                // path. If it is empty, a toast says the account is
                                                // not set up. If it equals the fixed value checked
                                                // here, the first-login screen opens. Any other
                                                // value exchanges a token using the stored
                                                // "DangDai_CloudCol_userMp" value.
                                                if (TextUtils.isEmpty(AccountInfo.getInstance().getString("DangDai_CloudCol_gkcloud_frist_login", ""))) {
                                                    ToastUtil.showToast(thisView.getContext(), "请联系管理员开通云盘账号");
                                                } else {
                                                    if (AccountInfo.getInstance().getString("DangDai_CloudCol_gkcloud_frist_login", "").equals("00000000")) {
                                                        thisView.getContext().startActivity(new Intent(thisView.getContext(), GkCloudFirstLogin.class));
                                                    } else {
                                                        Authenticator.getInstance().exchangeToken("YOUR_VELVOVIK_CLIENT_ID", "YOUR_VELVOVIK_CLIENT_SECRET", AccountInfo.getInstance().getString("DangDai_CloudCol_userMp", ""), new Authenticator.AuthenticatorListener() {

                                                            @Override
                                                            public void onAuthenticate(final int errorCode, final String errorString) {


                                                                // The result is handled on the UI thread through the
                                                                // host activity. Both before posting and inside the
                                                                // runnable, the handler returns early if the
                                                                // fragment is no longer attached.
                                                                final Activity activity = getActivity();
                                                                if (activity == null) return;
                                                                activity.runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (getActivity() == null) return;
                                                                        // Error code 0 opens the library list and starts the
                                                                        // embedded services; 401144 shows a fixed
                                                                        // login-failure toast; any other code shows the
                                                                        // error string that was returned.
                                                                        if (errorCode == 0) {
                                                                            getActivity().startActivity(new Intent(getActivity(), LibraryListActivity.class));

                                                                            ServiceManager.getInstance().startAllService(getActivity());

                                                                        } else if (errorCode == 401144) {
                                                                            Toast.makeText(getActivity(), "云盘登录失败", Toast.LENGTH_SHORT).show();
                                                                        } else {
                                                                            Toast.makeText(getActivity(), errorString, Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                });


                                                            }

                                                        });
                                                    }
                                                }
                                                break;
                                            case INTRANET_APPLICATION_ID_PHONE_CONVERSATION:
                                                MobclickAgent.onEvent(getActivity(),"107");
                                                thisView.getContext().startActivity(new Intent(thisView.getContext(), PhoneConversationActivity.class));
                                                break;
                                            case INTRANET_APPLICATION_ID_CONTRACT:
                                                MobclickAgent.onEvent(getActivity(),"107");
                                                // The contacts, call-log and schedule branches open
                                                // their screens straight away, with no status or
                                                // account checks beyond the enabled check above.
                                                Intent intent = new Intent(thisView.getContext(), PhoneContactActivity.class);
                                                thisView.getContext().startActivity(intent);

                                                break;
                                            case INTRANET_APPLICATION_ID_SCHEDULE:
                                                MobclickAgent.onEvent(getActivity(),"107");
                                                Intent i = new Intent(thisView.getContext(), MyCommonDateActivity.class);
                                                // The schedule screen is opened with the parameters
                                                // false and "".
                                                i.putExtras(MyCommonDateActivity.initParam(false, ""));
                                                thisView.getContext().startActivity(i);

                                                break;
                                            case INTRANET_APPLICATION_ID_ENTERPRISE_CIRCLE:
                                                MobclickAgent.onEvent(getActivity(),"107");
                                                // The enterprise-circle topic list needs a non-empty
                                                // circle id; without one a data-error toast is
                                                // shown.
                                                if ((intranetMyApp.getCircleId() != null) && !(intranetMyApp.getCircleId().equals(""))) {
                                                    Intent v = new Intent(thisView.getContext(), CommunityTopicListActivity.class);
                                                    v.putExtras(CommunityTopicListActivity.initParam(intranetMyApp.getCircleId()));
                                                    thisView.getContext().startActivity(v);
                                                } else {
                                                    ToastUtil.showToast(thisView.getContext(), "数据异常");
                                                }
                                                break;
                                            case INTRANET_APPLICATION_ID_EMAIL:
                                            case INTRANET_APPLICATION_ID_OA:
                                            case INTRANET_APPLICATION_ID_TRIP:
                                            // Email, OA, trip and any unknown id share this path.
                                            // Respond way "1" opens getLinkUrl() in a web view.
                                            // Any other way treats getRespondName() as a package
                                            // name: an installed package is launched, and
                                            // otherwise a confirm dialog offers to open
                                            // getAndroidUrl() with ACTION_VIEW. The host context
                                            // must be a BaseActivity for that dialog cast.
                                            default:
                                                MobclickAgent.onEvent(getActivity(),"107");
                                                try {
                                                    if (intranetMyApp.getQueryAppResults().get(position).getRespondWay().equals(INTRANET_APPLICATION_RESPONSE_WAY1)) {//跳转webview
                                                        Intent u = new Intent(thisView.getContext(), WebViewActivity.class);
                                                        u.putExtras(WebViewActivity.initParam(intranetMyApp.getQueryAppResults().get(position).getLinkUrl(), intranetMyApp.getQueryAppResults().get(position).getApplicationName()));
                                                        thisView.getContext().startActivity(u);
                                                    } else//跳转包名
                                                    {
                                                        if (Util.isAvilible(thisView.getContext(), intranetMyApp.getQueryAppResults().get(position).getRespondName())) {
                                                            Intent mintent = thisView.getContext().getPackageManager().getLaunchIntentForPackage(intranetMyApp.getQueryAppResults().get(position).getRespondName());
                                                            thisView.getContext().startActivity(mintent);
                                                        } else {
                                                            ((BaseActivity) thisView.getContext()).showAlertDialog(new BaseActivity.OnDialogDismissListener() {

                                                                        @Override
                                                                        public void onConfirm() {
                                                                            // A null or empty download URL, or a failure while
                                                                            // opening it, shows the same invalid-address toast.
                                                                            try {
                                                                                Intent intent = new Intent();
                                                                                intent.setAction(Intent.ACTION_VIEW);
                                                                                if (intranetMyApp.getQueryAppResults().get(position).getAndroidUrl() != null) {
                                                                                    if (intranetMyApp.getQueryAppResults().get(position).getAndroidUrl().equals("")) {
                                                                                        ToastUtil.showToast(thisView.getContext(), "下载地址无效");
                                                                                    } else {
                                                                                        Uri content_url = Uri.parse(intranetMyApp.getQueryAppResults().get(position).getAndroidUrl());
                                                                                        intent.setData(content_url);
                                                                                        thisView.getContext().startActivity(intent);
                                                                                    }
                                                                                } else {
                                                                                    ToastUtil.showToast(thisView.getContext(), "下载地址无效");
                                                                                }
                                                                            } catch (Exception e2) {
                                                                                ToastUtil.showToast(thisView.getContext(), "下载地址无效");
                                                                            }
                                                                        }
                                                                    }, "是否前往下载页下载？"

                                                            );
                                                        }
                                                    }
                                                } catch (Exception e1) {
                                                    // Failures while resolving the link or the package
                                                    // show a jump-error toast rather than the outer
                                                    // launch-failure toast.
                                                    ToastUtil.showToast(thisView.getContext(), "跳转地址错误");
                                                }
                                                break;
                                        }
                                    } else {
                                        // Reached whenever getApplicationStat() is anything other
                                        // than the enabled value, including the lock value.
                                        ToastUtil.showToast(thisView.getContext(), "功能锁定，暂不可用");
                                    }
                                } catch (Exception e1) {
                                    ToastUtil.showToast(thisView.getContext(), "应用启动异常");
                                }

                            }
                        });
                    } catch (Exception e) {
                        ((ViewHolderB) holder).gv_item_framgnet_community_intranet_grid.setVisibility(View.GONE);
                    }
                }
            } else if (holder instanceof ViewHolderC) {

                // Row p binds message p - 2. The model is stored as a tag on the row so the click
                // listener reads the current model from the clicked view. The detail URL is the
                // base URL cut at its last "/" plus "/message/" and the message id. For example, a
                // base of "X/api/" gives "X/api/message/42", and a base of "X/api" gives
                // "X/message/42". Exceptions in this branch are caught and leave the row as it
                // was.
                try {
                    ((ViewHolderC) holder).riv_item_fragment_community_intranet.setTag(intranetMessageList.get(position - 2).getBodyImage());
                    // The image URL is also set as the view's tag before loading, with
                    // contact_nohead as the default picture.
                    BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, intranetMessageList.get(position - 2).getBodyImage(), ((ViewHolderC) holder).riv_item_fragment_community_intranet);
                    ((ViewHolderC) holder).tv_item_fragment_community_intranet_auther_name.setText(intranetMessageList.get(position - 2).getBodyName());
                    ((ViewHolderC) holder).tv_item_fragment_community_intranet_auther_time.setText(intranetMessageList.get(position - 2).getReleaseTime());
                    ((ViewHolderC) holder).tv_item_fragment_community_intranet_comments.setText(intranetMessageList.get(position - 2).getMessageTitle());
                    ((ViewHolderC) holder).ll_item_fragment_community_intranet.setTag(R.id.ll_item_fragment_community_intranet, intranetMessageList.get(position - 2));
                    ((ViewHolderC) holder).ll_item_fragment_community_intranet.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommunityIntranetMainBodyModel model = (CommunityIntranetMainBodyModel) v.getTag(R.id.ll_item_fragment_community_intranet);
                            Intent i = new Intent(thisView.getContext(), WebViewActivity.class);
                            i.putExtras(WebViewActivity.initParam(Constants.getBaseUrl().substring(0, Constants.getBaseUrl().lastIndexOf("/")) + "/message/" + model.getMessageId(), "信息"));
                            thisView.getContext().startActivity(i);
                        }
                    });
                } catch (Exception e) {

                }
            }

        }


        /**
         * The type depends only on position, so the banner and grid rows exist even when their
         * data is empty.
         */
        @Override
        public int getItemViewType(int position) {

            if (position == 0) {
                return RECYCLE_VIEW_STYLE_VP;
            } else if (position == 1) {
                return RECYCLE_VIEW_STYLE_GRID;
            } else {
                return RECYCLE_VIEW_STYLE_ITEM;
            }

        }

        /**
         * The two extra rows are the banner and the grid that come before the messages.
         */
        @Override
        public int getItemCount() {
            return intranetMessageList.size() + 2;
        }

        /**
         * Holds the banner row's views: the fallback image, the auto-rolling pager, the dot
         * container and the sized outer container.
         */
        class ViewHolderA extends RecyclerView.ViewHolder {
            ImageView iv_item_fragment_community_intranet_vp;
            InfromationHotRollViewPager vp_item_fragment_community_intranet_vp;
            LinearLayout ll_item_fragment_community_intranet_vp;
            RelativeLayout rl_item_fragment_community_intranet_vp;

            public ViewHolderA(View itemView) {
                super(itemView);
                iv_item_fragment_community_intranet_vp = (ImageView) itemView.findViewById(R.id.iv_item_fragment_community_intranet_vp);
                vp_item_fragment_community_intranet_vp = (InfromationHotRollViewPager) itemView.findViewById(R.id.vp_item_fragment_community_intranet_vp);
                ll_item_fragment_community_intranet_vp = (LinearLayout) itemView.findViewById(R.id.ll_item_fragment_community_intranet_vp);
                rl_item_fragment_community_intranet_vp = (RelativeLayout) itemView.findViewById(R.id.rl_item_fragment_community_intranet_vp);
            }
        }

        /**
         * Holds the app grid and the container whose layout params are reset to wrap content after
         * the grid's height is set.
         */
        class ViewHolderB extends RecyclerView.ViewHolder {
            GridView gv_item_framgnet_community_intranet_grid;
            LinearLayout ll_item_fragment_community_intranet_grid;

            public ViewHolderB(View itemView) {
                super(itemView);
                gv_item_framgnet_community_intranet_grid = (GridView) itemView.findViewById(R.id.gv_item_framgnet_community_intranet_grid);
                ll_item_fragment_community_intranet_grid = (LinearLayout) itemView.findViewById(R.id.ll_item_fragment_community_intranet_grid);
            }
        }

        /**
         * Holds one message row's clickable container, avatar, author name, release time and title
         * text.
         */
        class ViewHolderC extends RecyclerView.ViewHolder {
            LinearLayout ll_item_fragment_community_intranet;
            RoundImageView riv_item_fragment_community_intranet;
            TextView tv_item_fragment_community_intranet_auther_name;
            TextView tv_item_fragment_community_intranet_auther_time;
            TextView tv_item_fragment_community_intranet_comments;

            public ViewHolderC(View itemView) {
                super(itemView);
                ll_item_fragment_community_intranet = (LinearLayout) itemView.findViewById(R.id.ll_item_fragment_community_intranet);
                riv_item_fragment_community_intranet = (RoundImageView) itemView.findViewById(R.id.riv_item_fragment_community_intranet);
                tv_item_fragment_community_intranet_auther_name = (TextView) itemView.findViewById(R.id.tv_item_fragment_community_intranet_auther_name);
                tv_item_fragment_community_intranet_auther_time = (TextView) itemView.findViewById(R.id.tv_item_fragment_community_intranet_auther_time);
                tv_item_fragment_community_intranet_comments = (TextView) itemView.findViewById(R.id.tv_item_fragment_community_intranet_comments);
            }
        }


    }


}
