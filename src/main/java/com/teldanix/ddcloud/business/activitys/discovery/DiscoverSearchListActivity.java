/*
 * Runs a search screen that queries companies and information articles for one keyword, and keeps
 * a list of earlier keywords. A keyword can come from the launching intent, the keyboard's search
 * action or a tap on a history row. Each one fires two independent requests: loadData fills the
 * company tab through Api_query_Company_ByName, and loadInformationData posts to the application's
 * Volley queue so pareSearchJson can replace or extend dataListBean page by page. scrollView
 * (history) and ll_dis_container (results) are swapped as the search text changes, and checkWitch
 * records the selected tab. The handler turns message codes into refresh and load-more state
 * changes on the information list.
 */
package com.teldanix.ddcloud.business.activitys.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.information.CustomRequest;
import com.teldanix.ddcloud.business.activitys.information.InfromationWebNewActivity;
import com.teldanix.ddcloud.business.activitys.information.db.DiscoveryHistorysDao;
import com.teldanix.ddcloud.business.activitys.information.informationImageActivity;
import com.teldanix.ddcloud.business.adapter.NullStringToEmptyAdapterFactory;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.CompanyInfo;
import com.teldanix.ddcloud.business.bean.InfromationSeachBean;
import com.teldanix.ddcloud.business.bean.SearchHistorysBean;
import com.teldanix.ddcloud.business.common.KeywordUtil;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_query_Company_ByName;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.MyListView;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Both adapters read activity fields directly (companyInfo, dataListBean, the search box text)
 * when binding, so changing those fields changes what the lists render on their next notify or
 * rebind.
 */
public class DiscoverSearchListActivity extends BaseActivity implements View.OnClickListener {

    private MyClearEditText dicovery_search;
    private LinearLayout ll_dis_container;
    private ScrollView scrollView;
    private MyListView listviewHistory;
    private TextView clear_search_history;
    /**
     * Shared by reference with SearchHistoryAdapter; callers refresh it with clear plus addAll
     * rather than reassigning it, so the adapter keeps pointing at the same list.
     */
    private ArrayList<SearchHistorysBean> historywordsList = new ArrayList<>();
    private DiscoveryHistorysDao discoveryDao;
    private SearchHistoryAdapter adapter;
    /**
     * Replaced on every successful company response; CompanyAdapter reads corporationList from
     * this field at bind and count time, not from a private copy.
     */
    private CompanyInfo companyInfo;
    private TextView tv_discover_company;
    private TextView tv_discover_inforamtion;
    private View ll_view1;
    private View ll_view2;
    private SwipeRecyclerView recycle_company;
    private SwipeRecyclerView recycle_information;
    private InformationAdapter informationAdapter;
    private TextView tv_disc_search_detail;
    /**
     * 0 while the company tab is selected and 1 while the information tab is selected; only
     * onClick changes it, and the result callbacks read it to decide which list or empty hint to
     * show.
     */
    private int checkWitch=0;
    /**
     * Set from the intent extra and overwritten on information pull-to-refresh; onLoadMore
     * requests the next page for whatever this holds at that moment.
     */
    private String keyWord;
    /**
     * pareSearchJson treats page 1 as a fresh result that replaces the list, and any higher page
     * as one to append.
     */
    private int PageNum = 1; //资讯页码
    /**
     * InformationAdapter reads this field, so when page 1 arrives, pareSearchJson points it at the
     * parsed list; later pages are appended to that same list.
     */
    private List<InfromationSeachBean.DataBean.ListBean> dataListBean=new ArrayList<>();
    private InfromationSeachBean searchBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_search_deatil);
        findView();
        // History is loaded before the keyword check so the adapter built in initData has entries
        // whether or not a keyword came in.
        discoveryDao = new DiscoveryHistorysDao(this);
        historywordsList = discoveryDao.findAll();
        keyWord = getIntent().getStringExtra("keyWord");
        // With a keyword extra, the results container is shown at once, both searches start, and
        // the word is saved; the list is then reloaded from the dao so it matches what addOrUpdate
        // stored.
        if (!TextUtils.isEmpty(keyWord)){
            scrollView.setVisibility(View.GONE);
            ll_dis_container.setVisibility(View.VISIBLE);
            dicovery_search.setText(keyWord);
            closeSoftInput();
            loadData(keyWord);
            loadInformationData(keyWord);
            discoveryDao.addOrUpdate(keyWord);
            historywordsList.clear();
            historywordsList.addAll(discoveryDao.findAll());
        }else {
            scrollView.setVisibility(View.VISIBLE);
            ll_dis_container.setVisibility(View.GONE);
        }

        // initData runs after the keyword branch, so the history adapter wraps the list that
        // already holds any reloaded entries.
        initListener();
        initData();
        closeSoftInput();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible, the company list's refresh indicator is shown
        // again; a successful or failed company request later ends it with complete().
        recycle_company.setRefreshing(true);
    }
    private void initListener() {
        tv_discover_company.setOnClickListener(this);
        tv_discover_inforamtion.setOnClickListener(this);
        dicovery_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed (true); any other action returns false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getSystemService(DiscoverSearchListActivity.this.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The request runs only when the trimmed text is non-blank and the field is
                    // enabled; the trimmed text is used for both requests and for the history
                    // entry, e.g. "  abc " searches and stores "abc".
                    if (!dicovery_search.getText().toString().trim().equals("") && dicovery_search.isEnabled()) {
                        if (TextUtils.isEmpty(dicovery_search.getText().toString().trim())){
                            ToastUtil.showToast(context, "输入内容不能为空");
                        }else {
                            loadData(dicovery_search.getText().toString().trim());
                            loadInformationData(dicovery_search.getText().toString().trim());
                            scrollView.setVisibility(View.GONE);
                            ll_dis_container.setVisibility(View.VISIBLE);
                            discoveryDao.addOrUpdate(dicovery_search.getText().toString().trim());
                            historywordsList.clear();
                            historywordsList.addAll(discoveryDao.findAll());
                        }
                    }
                    return true;
                } else {

                    return false;
                }

            }
        });
        // Only afterTextChanged acts: once the field is emptied, the history view returns and the
        // article results are cleared, while the company adapter and its data are left as they
        // were.
        dicovery_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (dicovery_search.getText().toString().length() == 0) {
                    scrollView.setVisibility(View.VISIBLE);
                    ll_dis_container.setVisibility(View.GONE);
                    dataListBean.clear();
                    // Guarded because the watcher could in principle fire before the adapter
                    // exists; findView creates it before this listener is added.
                    if (informationAdapter!=null) {
                        informationAdapter.notifyDataSetChanged();
                    }
                 }
            }
        });
    }

    /**
     * Looks up the views and sets up both SwipeRecyclerViews; it must run before initListener and
     * initData, which use the views it assigns. The information adapter is attached once here and
     * only notified afterwards, while the company adapter is replaced on every response.
     */
    private void findView() {
        ll_dis_container = (LinearLayout) findViewById(R.id.ll_dis_container);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        listviewHistory = (MyListView) findViewById(R.id.listview);
        clear_search_history = (TextView) findViewById(R.id.clear_search_history);
        clear_search_history.setOnClickListener(this);
        dicovery_search = (MyClearEditText) findViewById(R.id.information_search);
        findViewById(R.id.tv_search_cancel).setOnClickListener(this);
        tv_discover_company = (TextView) findViewById(R.id.tv_discover_company);
        tv_discover_inforamtion = (TextView) findViewById(R.id.tv_discover_inforamtion);
        ll_view1 = findViewById(R.id.ll_view1);
        ll_view2 = findViewById(R.id.ll_view2);
        recycle_company = (SwipeRecyclerView) findViewById(R.id.recycle_discover);
        recycle_information = (SwipeRecyclerView) findViewById(R.id.recycle_information);
        tv_disc_search_detail = (TextView) findViewById(R.id.tv_disc_search_detail);
        informationAdapter = new InformationAdapter();
        recycle_information.setAdapter(informationAdapter);
        recycle_information.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        recycle_information.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        // Load-more starts disabled; onLoadMore below only runs if the widget enables it
        // elsewhere.
        recycle_information.setLoadMoreEnable(false);
        recycle_information.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts paging, so pareSearchJson will replace the list
                // rather than append.
                PageNum = 1;
                // Refresh takes the keyword from the search box and stores it in the keyWord
                // field, which load-more then uses.
                keyWord = dicovery_search.getText().toString().trim();
                loadInformationData(keyWord);
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request, e.g. from 1 to 2, and the request
                // reuses the stored keyWord rather than the current box text.
                PageNum++;
                loadInformationData(keyWord);
            }
        });
        recycle_company.setLoadMoreEnable(false);
        recycle_company.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        recycle_company.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        recycle_company.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Refresh re-queries companies only when the box has text; with an empty box no
                // request is sent.
                if (!TextUtils.isEmpty(dicovery_search.getText().toString())) {
                    loadData(dicovery_search.getText().toString().trim());
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Shows the refresh indicator straight away, before any company request has returned.
        recycle_company.setRefreshing(true);
    }

    private void initData() {
        // The adapter is given the activity's list object itself, which later clear and addAll
        // calls update in place.
        adapter = new SearchHistoryAdapter(historywordsList);
        listviewHistory.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                finish();
                break;
            // Clears the stored history and the shared list, then hides the history scroll view
            // entirely instead of showing an empty list.
            case R.id.clear_search_history:
                discoveryDao.deleteAll();
                historywordsList.clear();
                adapter.notifyDataSetChanged();
                scrollView.setVisibility(View.GONE);
                break;
            // Company tab: swaps text colours and shows the underline view ll_view1; INVISIBLE on
            // ll_view2 keeps its space in the layout so the tab row does not shift.
            case R.id.tv_discover_company:
                tv_discover_inforamtion.setTextColor(getResources().getColor(R.color.more_light_black));
                tv_discover_company.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                recycle_company.setVisibility(View.VISIBLE);
                recycle_information.setVisibility(View.GONE);
                ll_view1.setVisibility(View.VISIBLE);
                ll_view2.setVisibility(View.INVISIBLE);
                tv_disc_search_detail.setVisibility(View.GONE);
                checkWitch = 0;
                break;
            case R.id.tv_discover_inforamtion:
                recycle_company.setVisibility(View.GONE);
                recycle_information.setVisibility(View.VISIBLE);
                tv_discover_inforamtion.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                tv_discover_company.setTextColor(getResources().getColor(R.color.more_light_black));
                ll_view1.setVisibility(View.INVISIBLE);
                ll_view2.setVisibility(View.VISIBLE);
                checkWitch =1;
                // The "no results" hint is shown on the information tab only when no articles are
                // loaded, e.g. after an empty first page or after the box was cleared.
                if (dataListBean.size() == 0){
                    tv_disc_search_detail.setVisibility(View.VISIBLE);
                }else {
                    tv_disc_search_detail.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Parses the raw result with a plain Gson into companyInfo, writes the count into the tab
     * title (e.g. 3 corporations gives "企业(3)"), attaches a new CompanyAdapter and ends the
     * refresh indicator.
     */
    private void loadData(String trim) {
        new Api_query_Company_ByName(new NetworkTaskListner() {

            @Override
            public void onSuccess(Object result) {
                Log.d("---com", "onSuccess: "+result.toString());
                Gson gson = new Gson();
                companyInfo = gson.fromJson(result.toString(), CompanyInfo.class);
                tv_discover_company.setText("企业(" + companyInfo.corporationList.size() + ")");
                CompanyAdapter companyAdapter = new CompanyAdapter();
                recycle_company.setAdapter(companyAdapter);
                recycle_company.complete();
                // The company list is made visible only while the company tab is selected, so a
                // late response does not cover the information tab.
                if (checkWitch == 0){
                    recycle_company.setVisibility(View.VISIBLE);
                }
                // The results container is shown on success even when the search started from a
                // history tap, which does not switch views itself.
                scrollView.setVisibility(View.GONE);
                ll_dis_container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int errorNo, String info) {
                Log.d("---com", "errorNo: "+info.toString());
                recycle_company.complete();
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        },trim).excute();
    }

    /**
     * Builds a POST form with the current PageNum as a decimal string (page 2 sends "2") and the
     * keyword unchanged; the request is tagged with this activity's class name when added to the
     * shared queue.
     */
    private void loadInformationData(String keyWord) {
        String url = "http://api.example/bizspace/read/queryKeyWord";
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", "2017060214115128300001");
        params.put("pageNum", PageNum + "");
        params.put("keyword", keyWord);
        params.put("platSrc", "ddy");
        CustomRequest request = new CustomRequest(
                Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    public void onResponse(JSONObject response) {
                        Log.d("----", "keyword: "+response.toString());
                        pareSearchJson(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showToast(context, error.toString());
                        // Message 1 ends the refresh indicator, so a failed request does not leave
                        // the list spinning.
                        handler.sendEmptyMessage(1);
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(request, getClass().getName());
    }

    private void pareSearchJson(JSONObject response) {
        // The custom type adapter factory is registered so the fields this screen reads are filled
        // according to that factory's rules when parsing.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
        searchBean = gson.fromJson(response.toString(),InfromationSeachBean.class);
        // Only a 200 httpCode is handled; any other code leaves the list, labels and indicators as
        // they were.
        if (searchBean.httpCode == 200) {
            // The count label reflects the size of the latest page only, so an empty page sets it
            // to "资讯(0)" even when earlier pages are still listed.
            if (searchBean.data.list.size() ==0){
                tv_discover_inforamtion.setText("资讯(0)");
                // An empty first page clears the shown articles and ends refresh; an empty later
                // page leaves the list as it was.
                if (PageNum ==1){
                    dataListBean.clear();
                    informationAdapter.notifyDataSetChanged();
                    handler.sendEmptyMessage(1);
                }
                if (checkWitch == 1){
                    tv_disc_search_detail.setVisibility(View.VISIBLE);
                }
            }else {
                tv_disc_search_detail.setVisibility(View.GONE);
                tv_discover_inforamtion.setText("资讯(" + searchBean.data.list.size() + ")");
                // First page: the field is repointed at the parsed list, then messages 1 and 2 end
                // both the refresh and the load-more states.
                if (PageNum ==1){
                    dataListBean.clear();
                    dataListBean = searchBean.data.list;
                    informationAdapter.notifyDataSetChanged();
                    handler.sendEmptyMessage(1);
                    handler.sendEmptyMessage(2);
                }else {
                    // Later pages are appended, e.g. 10 shown plus 10 new gives 20, and load-more
                    // is stopped with message 2.
                    dataListBean.addAll(searchBean.data.list);
                    informationAdapter.notifyDataSetChanged();
                    if (searchBean.data.list.size()>0){
                        handler.sendEmptyMessage(2);
                    }else {
                        handler.sendEmptyMessage(3);
                    }
                }
                informationAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Created on the thread that constructs the activity, so its messages run on the main thread
     * where the list widgets may be touched. Codes: 1 ends refresh, 2 ends a load-more, 3 marks
     * that no more data exists.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    recycle_information.complete();
                    break;
                case 2:
                    recycle_information.stopLoadingMore();
                    break;
                case 3:
                    recycle_information.onNoMore("");
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        closeSoftInput();
    }

    /**
     * Lists past keywords over the list it was given, capped at ten rows: 15 stored entries show
     * 10, 4 show 4.
     */
    class SearchHistoryAdapter extends BaseAdapter {
        private ArrayList<SearchHistorysBean> historywordsList;

        public SearchHistoryAdapter(ArrayList<SearchHistorysBean> historywordsList) {
            this.historywordsList = historywordsList;
        }

        @Override
        public int getCount() {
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
            ViewHolder holder = null;
            // Rows are recycled through a ViewHolder stored in the view's tag, so each click
            // listener is reset on every bind to point at the current position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DiscoverSearchListActivity.this).inflate(R.layout.item_infromation_search_history, null);
                holder.tv_word = (TextView) convertView.findViewById(R.id.tv_search_record);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row label comes from the bean's toString(), while a tap searches with its
            // historyword field.
            holder.tv_word.setText(historywordsList.get(position).toString());
            holder.tv_word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(historywordsList.get(position).historyword);
                    loadInformationData(historywordsList.get(position).historyword);
                    dicovery_search.setText(historywordsList.get(position).historyword);
                    closeSoftInput();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_word;
        }
    }

    /**
     * Renders companyInfo.corporationList, highlighting the current search text in each name with
     * the app's main colour; a tap opens DiscoverCoampanyActivity with the name under "company".
     * It must only be attached after companyInfo is set, since every count and bind reads that
     * field.
     */
    private class CompanyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(context).inflate(R.layout.item_discovery_company, null);
            ViewHolderComPany holderComPany = new ViewHolderComPany(mView);
            return holderComPany;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolderComPany) {

                ((ViewHolderComPany) holder).tv_company_name.setText(KeywordUtil.matcherSearchTitle(getResources().getColor(R.color.ddcloud_main_color), companyInfo.corporationList.get(position).name, dicovery_search.getText().toString().trim()));

                ((ViewHolderComPany) holder).ll_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, DiscoverCoampanyActivity.class);
                        intent.putExtra("company", companyInfo.corporationList.get(position).name);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reads the field at call time, so a newer companyInfo changes the count even for an
            // already attached adapter.
            return companyInfo.corporationList.size();
        }

        private class ViewHolderComPany extends RecyclerView.ViewHolder {

            private final TextView tv_company_name;
            private final TextView tv_company_stat;
            private final TextView tv_company_lefal;
            private final TextView tv_company_regist;
            private final TextView tv_company_data;
            private final LinearLayout ll_container;

            public ViewHolderComPany(View itemView) {
                super(itemView);
                tv_company_name = (TextView) itemView.findViewById(R.id.tv_company_name);
                tv_company_stat = (TextView) itemView.findViewById(R.id.tv_company_stat);
                tv_company_lefal = (TextView) itemView.findViewById(R.id.tv_company_lefal);
                tv_company_regist = (TextView) itemView.findViewById(R.id.tv_company_regist);
                tv_company_data = (TextView) itemView.findViewById(R.id.tv_company_data);
                ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);

            }
        }
    }


    /**
     * Renders dataListBean with the search text highlighted in title and summary; a tap picks the
     * detail screen from editmodelId.
     */
    private class InformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(context).inflate(R.layout.infromation_search_detail_item,null);
            ViewHolderInformation informationHolder = new ViewHolderInformation(mView);
            return informationHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolderInformation){
                // Bound from the field at bind time, so the list pareSearchJson last assigned or
                // appended to is the one shown.
                final InfromationSeachBean.DataBean.ListBean listBean = dataListBean.get(position);
                ((ViewHolderInformation) holder).onePic_tv_title.setText(KeywordUtil.matcherSearchTitle(getResources().getColor(R.color.ddcloud_main_color), listBean.title, dicovery_search.getText().toString().trim()));
                ((ViewHolderInformation) holder).onePic_tv_content.setText(KeywordUtil.matcherSearchTitle(getResources().getColor(R.color.ddcloud_main_color), listBean.summary, dicovery_search.getText().toString().trim()));
                ((ViewHolderInformation) holder).onePic_tv_time.setText(listBean.createTime + "");
                ((ViewHolderInformation) holder).onePic_tv_from.setText(listBean.subjectTitle.toString());

                ((ViewHolderInformation) holder).ll_information_item_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "2" opens the web page and also passes remarks as "url", "1" opens the
                        // image screen through its initParam bundle, and any other value opens the
                        // web page without a url; editmodelId must be non-null for these equals
                        // calls.
                        if (listBean.editmodelId.equals("2")) {
                            Intent intent = new Intent(context, InfromationWebNewActivity.class);

                            //列表项参数传递给网页详情页
                            intent.putExtra("id", listBean.id);
                            intent.putExtra("title", listBean.title);
                            intent.putExtra("summary", listBean.summary);
                            intent.putExtra("image", listBean.thumbnail);
                            intent.putExtra("url", listBean.remarks.toString());
                            context.startActivity(intent);
                        } else if (listBean.editmodelId.equals("1")) {
                            Intent picI = new Intent(context, informationImageActivity.class);
                            picI.putExtras(informationImageActivity.initParam("", 0, listBean.id, listBean.title));
                            context.startActivity(picI);
                        } else {
                            Intent intent = new Intent(context, InfromationWebNewActivity.class);
                            intent.putExtra("id", listBean.id);
                            intent.putExtra("title", listBean.title);
                            intent.putExtra("summary", listBean.summary);
                            intent.putExtra("image", listBean.thumbnail);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the current field, which pareSearchJson repoints on page 1, so
            // notifyDataSetChanged after that call sees the new size.
            return dataListBean.size();
        }

        class ViewHolderInformation extends RecyclerView.ViewHolder{

            TextView onePic_tv_title;
            TextView onePic_tv_content;
            TextView onePic_tv_time; // 资讯发布的时间
            TextView onePic_tv_from; // 消息来自哪里
            LinearLayout ll_information_item_one;


            public ViewHolderInformation(View itemView) {
                super(itemView);
                onePic_tv_title = (TextView) itemView.findViewById(R.id.onePic_tv_title);
                onePic_tv_content = (TextView) itemView.findViewById(R.id.onePic_tv_content);
                onePic_tv_time = (TextView) itemView.findViewById(R.id.onePic_tv_time);
                onePic_tv_from = (TextView) itemView.findViewById(R.id.onePic_tv_from);
                ll_information_item_one = (LinearLayout) itemView.findViewById(R.id.ll_information_item_one);
            }
        }
    }
}
