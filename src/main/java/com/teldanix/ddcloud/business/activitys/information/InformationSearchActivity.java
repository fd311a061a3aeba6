/*
 * Runs a search screen for information articles, showing either a saved keyword history inside a
 * scroll view or a list of results fetched by a POST request. Pressing the keyboard search action
 * or tapping a history row calls requestData, whose response goes to pareSearchJson; that method
 * hides the history scroll view, shows the result list and installs a new result adapter. The
 * activity's history list object is handed to SearchHistoryAdapter, so code refills that same list
 * and calls notifyDataSetChanged to update the rows. Clearing the input brings the history back
 * and hides the results.
 */
package com.teldanix.ddcloud.business.activitys.information;

import android.content.Intent;
import android.os.Bundle;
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
import com.teldanix.ddcloud.business.activitys.information.db.SearchHistorysDao;
import com.teldanix.ddcloud.business.adapter.NullStringToEmptyAdapterFactory;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.InformationHotBean;
import com.teldanix.ddcloud.business.bean.InfromationSeachBean;
import com.teldanix.ddcloud.business.bean.SearchHistorysBean;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.MyListView;
import com.teldanix.ddcloud.business.widget.XListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Also acts as the click listener for the cancel and clear-history views, and onClick tells them
 * apart by view id.
 */
public class InformationSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * SearchHistoryAdapter keeps a reference to this list, so after the adapter exists the code
     * refills it with clear and addAll rather than assigning a new list, which would leave the
     * adapter showing stale rows.
     */
    private ArrayList<SearchHistorysBean> historywordsList = new ArrayList<>();
    private SearchHistoryAdapter adapter;
    private MyClearEditText information_search;
    private MyListView listview;
    private SearchHistorysDao dao;
    private TextView clear_search_history;
    private InformationHotBean hotBean;
    private MyListView listview_hotNews;
    private ScrollView scrollView;
    private InfromationSeachBean searchBean;
    private XListView xListview_search;
    /**
     * Sent as the pageNum parameter; this class only reads it, so every request asks for page 1.
     */
    private int PageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_search);
        // The dao must be created and the history loaded before initData, because initData decides
        // visibility from the size of historywordsList.
        dao = new SearchHistorysDao(this);
        historywordsList = dao.findAll();
        // findView must run before initData, which dereferences clear_search_history and
        // scrollView.
        findView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs initData again each time the screen resumes, which builds a new history adapter
        // whenever the list is non-empty.
        initData();
        if (historywordsList.size() == 0) {
            scrollView.setVisibility(View.GONE);
        }else{
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    private void findView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        xListview_search = (XListView) findViewById(R.id.xListview_search);
        information_search = (MyClearEditText) findViewById(R.id.information_search);
        findViewById(R.id.tv_search_cancel).setOnClickListener(this);
        listview = (MyListView) findViewById(R.id.listview);
        listview_hotNews = (MyListView) findViewById(R.id.listview_hotNews);
        clear_search_history = (TextView) findViewById(R.id.clear_search_history);
        clear_search_history.setOnClickListener(this);
        information_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed by returning true; any other action returns
                // false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // getCurrentFocus() is dereferenced directly, so a view must have focus when
                    // the search action fires.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The outer test rejects empty text and the inner one rejects whitespace: "  "
                    // passes the first check, trims to "" and shows the toast instead of sending a
                    // request.
                    if(!information_search.getText().toString().equals("")&&information_search.isEnabled()){
                        if(TextUtils.isEmpty(information_search.getText().toString().trim())){
                            ToastUtil.showToast(context,"输入内容不能为空");
                        }else{
                            // The server gets the trimmed keyword, while addOrUpdate receives the
                            // raw text, so " news " is sent as "news" but stored as " news ".
                            requestData(information_search.getText().toString().trim());
                            if(!TextUtils.isEmpty(information_search.getText().toString().trim())){
                                dao.addOrUpdate(information_search.getText().toString());
                                // The list is refilled in place so the adapter's shared reference
                                // sees the new history order.
                                historywordsList.clear();
                                historywordsList.addAll(dao.findAll());
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        //监听输入变化
        information_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only when the field becomes empty; typing text leaves the current history
                // or result view as it is.
                if (information_search.getText().toString().length() == 0) {
                    historywordsList.clear();
                    historywordsList.addAll(dao.findAll());
                    // Only shows the clear button; an empty history does not hide it here.
                    if (historywordsList.size() > 0) {
                        clear_search_history.setVisibility(View.VISIBLE);
                    }
                    // The adapter can still be null when the history was empty during onCreate and
                    // onResume, because initData creates one only for a non-empty list.
                    if (adapter == null) {
                        adapter = new SearchHistoryAdapter(historywordsList);
                        listview.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    scrollView.setVisibility(View.VISIBLE);
                    xListview_search.setVisibility(View.GONE);
                }
            }
        });
        // Pull-to-refresh and load-more are both off, so the result list only ever holds the
        // single page returned.
        xListview_search.setPullRefreshEnable(false);
        xListview_search.setPullLoadEnable(false);
    }

    private void requestData(String trim) {
        // Rebuilds the history view first; the results replace it only when the response arrives
        // in pareSearchJson.
        initData();
        String url = "http://i.search-api.example/bizspace/read/queryKeyWord";
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", "2017060214115128300001");
        params.put("platSrc", "ddy");
        params.put("pageNum", PageNum + "");
        params.put("keyword", trim);
        // Volley delivers the listener callbacks on the main thread, so they can touch the views
        // directly.
        CustomRequest request = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("----","keyword: "+response.toString());
                pareSearchJson(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(context,error.toString());
            }
        });
        // The request is queued with this class's name as its tag.
        BaseApplication.getInstance().addToRequestQueue(request, getClass().getName());
    }

    private void initData() {
        if (historywordsList.size() > 0) {
            clear_search_history.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            adapter = new SearchHistoryAdapter(historywordsList);
            listview.setAdapter(adapter);
        }else{
            clear_search_history.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches hot contents with a fixed page id and channel and passes the response to pareJson.
     */
    private void loadHotData() {
        String url = "http://203.0.113.10:17788/bizspace/read/getDepHotContents";
        HashMap<String, String> params = new HashMap<>();
        params.put("pageId", "2017060214115128300001");
        params.put("channelNumber", "2");
        CustomRequest request = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("----","informationItemPager: "+response.toString());
                pareJson(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast(context,error.toString());
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, getClass().getName());

    }

    private void pareJson(JSONObject response) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        // Kept in a field because MyHotAdapter reads hotBean on every getCount and getView call.
        hotBean = gson.fromJson(response.toString(), InformationHotBean.class);
        MyHotAdapter myHotAdapter = new MyHotAdapter();
        listview_hotNews.setAdapter(myHotAdapter);
        listview_hotNews.setVisibility(View.GONE);
    }

    private void pareSearchJson(JSONObject response) {
        // The views switch before the response is checked, so even a non-200 code or an empty list
        // hides the history.
        scrollView.setVisibility(View.GONE);
        xListview_search.setVisibility(View.VISIBLE);
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<InfromationSeachBean>()).create();
        InfromationSeachBean bean = gson.fromJson(response.toString(), InfromationSeachBean.class);
        // Only httpCode 200 is handled; any other code leaves the result list unchanged and shows
        // no message.
        if(bean.httpCode==200){
            // An empty result shows a toast and keeps the previous searchBean and adapter, so
            // earlier results stay on screen.
            if(bean.data.list.size()==0){
                ToastUtil.showToast(context,"暂未搜索到");
            }else{
                // searchBean is set before the new adapter is attached, because the adapter reads
                // the field whenever the list asks for rows.
                searchBean = bean;
                MySearchAdapter searchAdapter = new MySearchAdapter();
                xListview_search.setAdapter(searchAdapter);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                finish();
                break;
            case R.id.clear_search_history:
                // Clears both the stored rows and the in-memory list. notifyDataSetChanged needs a
                // non-null adapter, and the only places in this class that make the button visible
                // also create or already hold one.
                dao.deleteAll();
                historywordsList.clear();
                adapter.notifyDataSetChanged();
                clear_search_history.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                break;
        }
    }

    //搜索历史的adapter
    class SearchHistoryAdapter extends BaseAdapter {
        private ArrayList<SearchHistorysBean> historywordsList;

        public SearchHistoryAdapter(ArrayList<SearchHistorysBean> historywordsList) {
            this.historywordsList = historywordsList;
        }

        @Override
        public int getCount() {
            // Caps the rows at ten: 15 entries give 10 rows, while 7 give 7.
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
            // Reuses recycled rows through the holder stored in the view tag, so findViewById runs
            // once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(InformationSearchActivity.this).inflate(R.layout.item_infromation_search_history, null);
                holder.tv_word = (TextView) convertView.findViewById(R.id.tv_search_record);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row shows the bean's toString(), but the tap sends its historyword field, so the
            // two can differ.
            holder.tv_word.setText(historywordsList.get(position).toString());
            holder.tv_word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the request directly, without putting the word into the input field or
                    // saving it to the history again.
                    requestData(historywordsList.get(position).historyword);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_word;
        }
    }

    //热点adapter
    class MyHotAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotBean.data.zixunList.list.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0, so callers cannot use them to look up
            // a row.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderA holder = null;
            if (convertView == null) {
                holder = new ViewHolderA();
                // Uses the same row layout and text view as the history list.
                convertView = LayoutInflater.from(InformationSearchActivity.this).inflate(R.layout.item_infromation_search_history, null);
                holder.tv_word = (TextView) convertView.findViewById(R.id.tv_search_record);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderA) convertView.getTag();
            }
            holder.tv_word.setText(hotBean.data.zixunList.list.get(position).title);
            holder.tv_word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, InfromationWebNewActivity.class);
                    // Passes only the item id to the web activity.
                    intent.putExtra("id",hotBean.data.zixunList.list.get(position).id);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolderA {
            TextView tv_word;
        }
    }
    //搜索结果adapter
    class MySearchAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // This reads searchBean when called; pareSearchJson replaces it only together with
            // a new adapter.
            return searchBean.data.list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's bean is looked up again on each bind and captured by the click listener,
            // which is replaced on each bind, so a recycled row opens the item it currently shows.
            final InfromationSeachBean.DataBean.ListBean listBean = searchBean.data.list.get(position);
            ViewHolderOne holderOne = null;
            if (convertView == null) {
                holderOne = new ViewHolderOne();
                convertView = View.inflate(context, R.layout.infromation_search_detail_item, null);
                holderOne.onePic_tv_title = (TextView) convertView.findViewById(R.id.onePic_tv_title);
                holderOne.onePic_tv_content = (TextView) convertView.findViewById(R.id.onePic_tv_content);
                holderOne.onePic_tv_time = (TextView) convertView.findViewById(R.id.onePic_tv_time);
                holderOne.onePic_tv_from = (TextView) convertView.findViewById(R.id.onePic_tv_from);
                holderOne.ll_information_item_one = (LinearLayout) convertView.findViewById(R.id.ll_information_item_one);
                convertView.setTag(holderOne);
            }else{
                holderOne = (ViewHolderOne) convertView.getTag();
            }
            holderOne.onePic_tv_title.setText(listBean.title);
            holderOne.onePic_tv_content.setText(listBean.summary);
            // Concatenating with "" turns createTime into text whatever its declared type.
            holderOne.onePic_tv_time.setText(listBean.createTime + "");
            holderOne.onePic_tv_from.setText(listBean.subjectTitle.toString());
            holderOne.ll_information_item_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // editmodelId picks the target: "2" opens the web activity with the subject
                    // title and the remarks as url, "1" opens the image activity, and any other
                    // value opens the web activity without those two extras. equals is called on
                    // editmodelId, so it must not be null.
                    if(listBean.editmodelId.equals("2")){
                        Intent intent = new Intent(context,InfromationWebNewActivity.class);
                        intent.putExtra("ActivityTitle", listBean.subjectTitle.toString());
                        intent.putExtra("id", listBean.id);
                        intent.putExtra("title", listBean.title);
                        intent.putExtra("summary", listBean.summary);
                        intent.putExtra("image", listBean.thumbnail);
                        intent.putExtra("url", listBean.remarks.toString());
                        context.startActivity(intent);
                    }else if(listBean.editmodelId.equals("1")){
                        //图集
                        Intent picI = new Intent(context, informationImageActivity.class);
                        // initParam receives the item's id and title together with the fixed
                        // values "" and 0.
                        picI.putExtras(informationImageActivity.initParam("", 0, listBean.id, listBean.title));
                        context.startActivity(picI);
                    }else{
                        // This fallback sends the same id, title, summary and image extras as the
                        // "2" branch but no ActivityTitle or url.
                        Intent intent = new Intent(context,InfromationWebNewActivity.class);
                        intent.putExtra("id", listBean.id);
                        intent.putExtra("title", listBean.title);
                        intent.putExtra("summary", listBean.summary);
                        intent.putExtra("image", listBean.thumbnail);
                        context.startActivity(intent);
                    }
                }
            });
            return convertView;
        }
        class ViewHolderOne {
            TextView onePic_tv_title;
            TextView onePic_tv_content;
            TextView onePic_tv_time;
            TextView onePic_tv_from;
            LinearLayout ll_information_item_one;
        }
    }
}
