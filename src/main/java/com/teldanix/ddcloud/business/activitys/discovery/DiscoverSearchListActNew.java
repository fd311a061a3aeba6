/*
 * Runs an Android search screen for a discovery feature. It shows saved search history and, when
 * the user submits a search from the keyboard, stores the trimmed query and rebuilds a two-tab
 * ViewPager of result pagers. onCreate binds the views, reads history from DiscoveryHistorysDao
 * and shows it when no "keyWord" extra arrives. loadData fills the shared lists newsItemPagers and
 * bannerNameList in matching order, and MyPagerAdapter reads both by position. The adapter and its
 * tab link are built only on the first search, guarded by isFirst. LoadCompanyData and
 * LoadInformationData query remote endpoints and append tabs whose titles carry result counts.
 */
package com.teldanix.ddcloud.business.activitys.discovery;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.information.BasePager;
import com.teldanix.ddcloud.business.activitys.information.CustomRequest;
import com.teldanix.ddcloud.business.activitys.information.db.DiscoveryHistorysDao;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.CompanyInfo;
import com.teldanix.ddcloud.business.bean.InfromationSeachBean;
import com.teldanix.ddcloud.business.bean.SearchHistorysBean;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_query_Company_ByName;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.MyListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the views registered in findView; the switch in onClick reacts
 * only to the cancel id.
 */
public class DiscoverSearchListActNew extends BaseActivity implements View.OnClickListener {

    /**
     * onCreate replaces this list with the DAO's findAll result, and that object is what
     * SearchHistoryAdapter keeps. Later searches clear and refill it in place, so the adapter's
     * reference stays valid.
     */
    private ArrayList<SearchHistorysBean> historywordsList = new ArrayList<>();
    private SearchHistoryAdapter adapter;
    private ScrollView scrollView;
    /**
     * Set from the intent extra and also sent as the "keyword" request parameter, independent of
     * what is typed later.
     */
    private String keyWord;
    private MyListView listviewHistory;
    private TextView clear_search_history;
    private MyClearEditText dicovery_search;
    private LinearLayout ll_dis_container;
    private ViewPager discover_viewpager;
    private TabLayout discover_tablayout;
    private CompanyViewPager companyViewPager;
    private InformationViewPager informationViewPager;
    private DiscoveryHistorysDao discoveryDao;
    /**
     * Stays true until the first loadData creates pagerAdapter; later loadData calls rely on that
     * field being non-null.
     */
    private boolean isFirst;
    private MyPagerAdapter pagerAdapter;
    /**
     * Parallel to bannerNameList: index i holds the page whose title is bannerNameList[i].
     */
    private List<BasePager> newsItemPagers = new ArrayList<>();
    private List<String> bannerNameList = new ArrayList<>();
    /**
     * Sent to the keyword endpoint as its decimal string, for example "1".
     */
    private int PageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_search_list_act_new);
        // Ensures the first search builds the pager adapter and tab link.
        isFirst = true;

        findView();
        discoveryDao = new DiscoveryHistorysDao(this);
        historywordsList = discoveryDao.findAll();

        keyWord = getIntent().getStringExtra("keyWord");
        // With no extra, the history list gets an adapter only when at least one entry exists.
        // With a keyword, the history panel starts hidden.
        if (TextUtils.isEmpty(keyWord)) {
            if (historywordsList.size() > 0) {
                adapter = new SearchHistoryAdapter(historywordsList);
                listviewHistory.setAdapter(adapter);
            }
        } else {
            scrollView.setVisibility(View.GONE);
        }
        intListener();
    }

    private void findView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        listviewHistory = (MyListView) findViewById(R.id.listview);
        clear_search_history = (TextView) findViewById(R.id.clear_search_history);
        clear_search_history.setOnClickListener(this);
        dicovery_search = (MyClearEditText) findViewById(R.id.information_search);
        findViewById(R.id.tv_search_cancel).setOnClickListener(this);
        ll_dis_container = (LinearLayout) findViewById(R.id.ll_dis_container);

        discover_tablayout = (TabLayout) findViewById(R.id.discover_tablayout);
        discover_viewpager = (ViewPager) findViewById(R.id.discover_viewpager);

    }


    private void intListener() {
        dicovery_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; any other action returns false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // A search runs only for non-blank trimmed text in an enabled field.
                    if (!dicovery_search.getText().toString().trim().equals("") && dicovery_search.isEnabled()) {
                        if (TextUtils.isEmpty(dicovery_search.getText().toString().trim())) {
                            ToastUtil.showToast(context, "输入内容不能为空");
                        } else {
                            // Results are rebuilt first. The history is then saved and re-read
                            // with findAll, so the list mirrors whatever the DAO stores for a
                            // repeated word.
                            loadData(dicovery_search.getText().toString().trim());

                            discoveryDao.addOrUpdate(dicovery_search.getText().toString().trim());
                            historywordsList.clear();
                            historywordsList.addAll(discoveryDao.findAll());
                        }
                    }

                    return true;
                }
                return false;
            }
        });

        dicovery_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a fully emptied field brings the history back; typing alone never hides it.
                if (dicovery_search.getText().toString().length() == 0) {
                    scrollView.setVisibility(View.VISIBLE);
                    ll_dis_container.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                this.finish();
                break;
        }
    }

    /**
     * Every search rebuilds both pages. On the first call with "abc", both lists hold two entries
     * and a new adapter reports a count of 2. On a second call, the lists are cleared and refilled
     * in place, and notifyDataSetChanged together with POSITION_NONE makes the ViewPager recreate
     * both pages.
     */
    private void loadData(String trim) {
        ll_dis_container.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        newsItemPagers.clear();
        bannerNameList.clear();
        // After setupWithViewPager, the TabLayout also rebuilds its tabs from the adapter's page
        // titles whenever the adapter changes.
        discover_tablayout.removeAllTabs();

        bannerNameList.add("企业");
        bannerNameList.add("内容");

        // The company pager receives the query through both its constructor and setdata; the
        // information pager receives it only through setdata.
        companyViewPager = new CompanyViewPager(context, trim);
        companyViewPager.setdata(trim);
        informationViewPager = new InformationViewPager(context);
        informationViewPager.setdata(trim);

        newsItemPagers.add(companyViewPager);
        newsItemPagers.add(informationViewPager);

        discover_tablayout.addTab(discover_tablayout.newTab().setText("企业"));
        discover_tablayout.addTab(discover_tablayout.newTab().setText("内容"));

        if (isFirst) {
            // The adapter holds references to bannerNameList, so later clear and add calls change
            // its count without a new adapter. Its trim value stays fixed at the first query.
            pagerAdapter = new MyPagerAdapter(context, bannerNameList, trim);
            discover_viewpager.setAdapter(pagerAdapter);
            discover_tablayout.setupWithViewPager(discover_viewpager);
            discover_tablayout.setTabsFromPagerAdapter(pagerAdapter);
            isFirst= false;

        }
        // Required after mutating the lists; ViewPager throws if the adapter's count changes
        // without this notification.
        pagerAdapter.notifyDataSetChanged();

    }

    /**
     * Parses the response as CompanyInfo and appends a counted company tab, for example "企业(3)"
     * for three corporations. Only the success path chains LoadInformationData, so the second
     * request waits for the first; a failure adds a zero tab and stops.
     */
    private void LoadCompanyData(final String trim) {

        new Api_query_Company_ByName(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {

                Log.d("---com", "onSuccess: " + result.toString());
                Gson gson = new Gson();
                CompanyInfo companyInfo = gson.fromJson(result.toString(), CompanyInfo.class);

                // s stays "0" for an empty list; the banner title below uses the size directly,
                // which yields the same digits.
                String s = "0";
                if (companyInfo.corporationList.size() > 0) {
                    s = companyInfo.corporationList.size() + "";
                }
                discover_tablayout.addTab(discover_tablayout.newTab().setText("企业(" + s + ")"));

                bannerNameList.add("企业(" + companyInfo.corporationList.size() + ")");
                // Appends to the lists without clearing them, so these entries follow anything
                // loadData already placed there.
                newsItemPagers.add(new CompanyViewPager(context, trim));

                LoadInformationData(trim);

                scrollView.setVisibility(View.GONE);
                ll_dis_container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int errorNo, String info) {
                Log.d("---com", "errorNo: " + info.toString());
                discover_tablayout.addTab(discover_tablayout.newTab().setText("企业(" + 0 + ")"));
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, trim).excute();
    }

    private void LoadInformationData(final String trim) {
        String url = "http://203.0.113.10:17788/bizspace/read/queryKeyWord";

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("pageId", "2017060214115128300001");
        params.put("pageNum", "" + PageNum);
        // Uses the keyWord field, not the trim argument.
        params.put("keyword", keyWord);

        CustomRequest request = new CustomRequest(com.android.volley.Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("----", "keyword: " + response.toString());
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        InfromationSeachBean searchBean = gson.fromJson(response.toString(), InfromationSeachBean.class);
                        // Only httpCode 200 adds the tab and rebuilds the adapter; any other code
                        // leaves the tabs as they were.
                        if (searchBean.httpCode == 200) {

                            String s = "0";
                            if (searchBean.data.list.size() > 0) {
                                s = searchBean.data.list.size() + "";
                            }
                            discover_tablayout.addTab(discover_tablayout.newTab().setText("资讯(" + s + ")"));

                            bannerNameList.add("资讯("+s+")");
                            newsItemPagers.add(new CompanyViewPager(context, trim));

                            // A new local adapter, not the pagerAdapter field, is attached here;
                            // it reads the same shared lists.
                            MyPagerAdapter pagerAdapter = new MyPagerAdapter(context, bannerNameList, trim);
                            discover_viewpager.setAdapter(pagerAdapter);

                            discover_tablayout.setupWithViewPager(discover_viewpager);
                            discover_tablayout.setTabsFromPagerAdapter(pagerAdapter);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("1", "onErrorResponse: " + error.toString());
                // The error path adds a zero-count tab and a page, then attaches a fresh adapter
                // built on the existing titles.
                discover_tablayout.addTab(discover_tablayout.newTab().setText("资讯(0)"));

                newsItemPagers.add(new CompanyViewPager(context, trim));
                MyPagerAdapter pagerAdapter = new MyPagerAdapter(context, bannerNameList, trim);
                discover_viewpager.setAdapter(pagerAdapter);

                discover_tablayout.setupWithViewPager(discover_viewpager);
                discover_tablayout.setTabsFromPagerAdapter(pagerAdapter);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, getClass().getName());
    }

    /**
     * 搜索记录的adapter
     */
    class SearchHistoryAdapter extends BaseAdapter {
        private ArrayList<SearchHistorysBean> historywordsList;

        public SearchHistoryAdapter(ArrayList<SearchHistorysBean> historywordsList) {
            this.historywordsList = historywordsList;
        }

        @Override
        public int getCount() {
            // Caps the rows at ten: 15 entries show 10, while 4 entries show 4.
            return historywordsList.size() > 9 ? 10 : historywordsList.size();
        }

        @Override
        public Object getItem(int position) {
            return historywordsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when none is recycled; otherwise it reuses the holder stored in
            // the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DiscoverSearchListActNew.this).inflate(R.layout.item_infromation_search_history, null);
                holder.tv_word = (TextView) convertView.findViewById(R.id.tv_search_record);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_word.setText(historywordsList.get(position).toString());
            // The listener is replaced on every bind so it captures the current position rather
            // than the one from the row's first use.
            holder.tv_word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills the search field without running a search. The non-empty text keeps
                    // afterTextChanged from showing the history again, and the user still has to
                    // press search.
                    dicovery_search.setText(historywordsList.get(position).historyword);
                    scrollView.setVisibility(View.GONE);

                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_word;
        }
    }

    /**
     * Supplies ViewPager pages from the activity's newsItemPagers and titles from the list passed
     * in; both must have an entry for every position up to getCount.
     */
    class MyPagerAdapter extends PagerAdapter {

        private final List<String> bannerList;
        private final BaseActivity context;
        private final String trim;

        public MyPagerAdapter(BaseActivity context, List<String> bannerList, String trim) {
            this.context = context;
            this.bannerList = bannerList;
            this.trim = trim;
        }

        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page comes from the outer activity's list, not from bannerList, so the position
            // must be valid in both.
            BasePager currentPager = newsItemPagers.get(position);
            View view = currentPager.intiView();
            // Each time a page is created, it loads data for the field's current trimmed text
            // rather than the stored trim.
            currentPager.intiData(dicovery_search.getText().toString().trim());
            container.addView(view);
            return view;
        }

        public void setData() {

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page views themselves serve as the keys returned by instantiateItem.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all
            // pages, so each one reloads for the new query.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles are what setupWithViewPager uses when it rebuilds the tabs.
            return bannerList.get(position);
        }
    }

}
