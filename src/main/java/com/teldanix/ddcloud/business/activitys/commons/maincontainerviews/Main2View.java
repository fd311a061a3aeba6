/*
 * Builds the information screen inside the main container. On creation it may forward a "url"
 * intent extra to a web page, then fetches the information modules from the network and turns them
 * into tabs and swipeable pages. loadData fills messageMoudleList, and initView turns that into
 * the parallel lists bannerNameList and newsItemPagers, which the inner adapter reads by the same
 * position. The pause and resume callbacks hide or show title bar widgets that belong to the
 * hosting activity. An event-bus subscription reloads everything and jumps back to the first tab.
 */
package com.teldanix.ddcloud.business.activitys.commons.maincontainerviews;

import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.WebViewActivity;
import com.teldanix.ddcloud.business.activitys.information.BasePager;
import com.teldanix.ddcloud.business.activitys.information.InformationHotSpotPager;
import com.teldanix.ddcloud.business.activitys.information.InformationItemPagerTwo;
import com.teldanix.ddcloud.business.activitys.information.InformationManagerActivity;
import com.teldanix.ddcloud.business.activitys.information.InformationSearchActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseView;
import com.teldanix.ddcloud.business.bean.MessageMoudle;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageRefreshInformation;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryInformationTags;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Main2View extends BaseView implements View.OnClickListener {

    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TabLayout messageTablayout;
    private ViewPager message_viewpager;
    /**
     * Modules in display order after filtering. The module at index k backs tab and page k+1,
     * because position 0 is reserved for the hot-spot pager.
     */
    private ArrayList<MessageMoudle> messageMoudleList = new ArrayList<>();
    /**
     * Pagers indexed by tab position and rebuilt on every initView. The adapter builds each page's
     * view from here when it is first needed.
     */
    private List<BasePager> newsItemPagers = new ArrayList<>();
    private List<String> bannerNameList = new ArrayList<>();
    private ImageView iv_layout_main2_tabllayout_manage;
    private static final String WEB_HOME_PAGE = "http://203.0.113.10:17788/pages/ddyheadlist.html?pageId=2017060214115128300001";

    public Main2View(BaseActivity context) {
        super(context);
        // When the launching intent carries a non-empty "url" extra, this logs an analytics event
        // and opens the address in WebViewActivity. The rest of the setup still runs afterwards.
        if (!TextUtils.isEmpty(context.getIntent().getStringExtra("url"))) {
            MobclickAgent.onEvent(context, "102");
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtras(WebViewActivity.initParam(context.getIntent().getStringExtra("url"), "新闻资讯"));
            context.startActivity(intent);
        }
        // findView must run before loadData, because the load callback and initView use the tab
        // layout and pager fields it assigns.
        findView();
        loadData();
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_main2;
    }

    @Override
    public void OnViewHide() {
        // Hiding the view also dismisses any progress indicator that a pending load left on
        // screen.
        context.HideProgress();
    }

    @Override
    public void OnViewShow() {
    }

    @Override
    public void OnViewPause() {
        // These widgets and the top banner are looked up from the activity, not from this view's
        // layout. So this view hides them on pause and restores them on resume.
        tf_common_back.setVisibility(View.GONE);
        tf_common_title.setVisibility(View.GONE);
        MobclickAgent.onPageEnd("Main2View");
        context.findViewById(R.id.ll_activity_main_top_banner).setVisibility(View.GONE);
    }

    @Override
    public void OnViewResume() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        // Listener, title and icon are reassigned on every resume, since the shared back button
        // acts here as a search entry that opens InformationSearchActivity.
        tf_common_back.setOnClickListener(this);
        tf_common_title.setText("资讯");
        MobclickAgent.onPageStart("Main2View");
        context.findViewById(R.id.ll_activity_main_top_banner).setVisibility(View.VISIBLE);
        tf_common_back.setImageResource(R.mipmap.ic_home_search);
        messageTablayout.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void findView() {
        // The first two lookups go through the activity. The rest search this view's own layout.
        tf_common_back = (ImageView) context.findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) context.findViewById(R.id.tf_common_title);
        iv_layout_main2_tabllayout_manage = (ImageView) findViewById(R.id.iv_layout_main2_tabllayout_manage);
        messageTablayout = (TabLayout) findViewById(R.id.message_tablayout);
        message_viewpager = (ViewPager) findViewById(R.id.message_viewpager);
        iv_layout_main2_tabllayout_manage.setOnClickListener(this);
    }


    /**
     * desc   : 加载数据
     */

    private void loadData() {
        // Without a network connection nothing is requested, and the current tabs stay as they
        // are.
        if (Util.isNetworkConnected(context)) {
            context.ShowProgress();
            new QueryInformationTags(new LoadDataListener() {
                @Override
                public void onDataLoadSuccess(Object result) {
                    context.HideProgress();
                    // The stored value is a semicolon-separated list of module ids. When it is
                    // empty, the server's list is shown unchanged. Otherwise only the listed
                    // modules are kept, in the stored order.
                    if (AccountInfo.getInstance().getString("DangDai_CloudCol_information_tags", "").equals("")) {
                        messageMoudleList.clear();
                        for (MessageMoudle model : (ArrayList<MessageMoudle>) result
                        ) {
                            messageMoudleList.add(model);
                        }
                        initView();
                    } else {
                        messageMoudleList.clear();
                        String[] s = AccountInfo.getInstance().getString("DangDai_CloudCol_information_tags", "").split(";");
                        ArrayList<MessageMoudle> temp = (ArrayList) result;
                        // The saved ids drive the outer loop, so they set the order. Example:
                        // saved "b;a" with server modules a, b, c gives b, a, and c is dropped. An
                        // id with no matching module is skipped. A repeated saved id adds the same
                        // module twice.
                        for (int i = 0; i < s.length; i++) {
                            for (int j = 0; j < temp.size(); j++) {
                                if (s[i].equals(temp.get(j).getModuleId())) {
                                    messageMoudleList.add(temp.get(j));
                                    break;
                                }
                            }
                        }
                        initView();
                    }
                }

                @Override
                public void onDataLoadFail(int errorNo, String info) {
                    // On failure only the progress indicator is cleared, and the existing tabs
                    // stay.
                    context.HideProgress();
                }
            }).run();
        }
    }

    private void initView() {
        // Example: modules X and Y give the titles [hot, X, Y] and the pagers [hot-spot, X pager,
        // Y pager]. Titles and pagers always have equal length.
        newsItemPagers.clear();
        bannerNameList.clear();
        bannerNameList.add("热点");
        for (int i = 0; i < messageMoudleList.size(); i++) {
            bannerNameList.add(messageMoudleList.get(i).getModuleName());
        }
        messageTablayout.removeAllTabs();
        newsItemPagers.clear();
        for (int i = 0; i < bannerNameList.size(); i++) {
            messageTablayout.addTab(messageTablayout.newTab().setText(bannerNameList.get(i)));
            if (i == 0) {
                newsItemPagers.add(new InformationHotSpotPager(context));
            } else {
                newsItemPagers.add(new InformationItemPagerTwo(context, messageMoudleList.get(i - 1), messageMoudleList.get(i - 1).getModuleName()));
            }
        }
        // Four titles (the hot tab plus three modules) fit as fixed tabs. A fifth title switches
        // to scrollable tabs.
        if (bannerNameList.size() <= 4) {
            messageTablayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            messageTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(context, bannerNameList);
        message_viewpager.setAdapter(pagerAdapter);
        // Linking the tabs to the pager keeps the selected tab and the current page in step both
        // ways.
        messageTablayout.setupWithViewPager(message_viewpager);
        messageTablayout.setTabsFromPagerAdapter(pagerAdapter);
    }

    class MyPagerAdapter extends PagerAdapter {
        private final BaseActivity context;
        private final List<String> bannerList;

        public MyPagerAdapter(BaseActivity context, List<String> bannerList) {
            this.context = context;
            this.bannerList = bannerList;
        }

        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position indexes newsItemPagers, so that list must match bannerList in size and
            // order. Each time the ViewPager instantiates a position, the page's view is built
            // again and its data reloaded with an empty argument.
            BasePager currentPager = newsItemPagers.get(position);
            View view = currentPager.intiView();
            currentPager.intiData("");
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view leaves the container. The BasePager stays in newsItemPagers and is
            // reused the next time this position is instantiated.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough, because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return bannerList.get(position);
        }
    }

    /**
     * desc   : 实现搜索与栏目管理图标的点击事件的逻辑
     *
     * @param v 执行该次时间的view对象
     */

    @Override
    public void onClick(View v) {
        // Both the shared search icon and the column-management icon route here, told apart by
        // view id.
        switch (v.getId()) {
            case R.id.tf_common_back:
                context.startActivity(new Intent(context, InformationSearchActivity.class));
                break;
            case R.id.iv_layout_main2_tabllayout_manage:
                context.startActivity(new Intent(context, InformationManagerActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Uses reflection to read TabLayout's private "mTabStrip" field, the container that holds the
     * tab views. Each tab then gets zero width with weight 1, so all tabs share the width equally,
     * plus left and right margins given in dp.
     */
    private void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The dp values are converted to pixels with the system display density, and the int cast
        // drops any fraction. Example: 8 dp at density 1.5 gives 12 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageRefreshInformation event) {
        // The selection returns to the first tab before the reload. That tab is always the
        // hot-spot page, which exists whatever modules come back. POSTING runs this on the thread
        // that posted the event.
        message_viewpager.setCurrentItem(0);
        loadData();
    }
}
