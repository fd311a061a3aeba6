/*
 * Shows keyword search results for information articles in a pull-to-refresh list, and opens a
 * detail screen when a row is tapped. setdata stores the keyword and starts a request. If the list
 * does not exist yet, it builds it first through intiView. loadData posts the keyword and page
 * number through the application request queue. pareSearchJson parses the JSON reply with Gson
 * into the shared dataListBean list that the inner adapter renders. The keyword field is read both
 * by the request and by the adapter, which highlights it in each title and summary.
 */
package com.teldanix.ddcloud.business.activitys.discovery;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.information.BasePager;
import com.teldanix.ddcloud.business.activitys.information.CustomRequest;
import com.teldanix.ddcloud.business.activitys.information.InfromationWebNewActivity;
import com.teldanix.ddcloud.business.activitys.information.informationImageActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.InfromationSeachBean;
import com.teldanix.ddcloud.business.common.KeywordUtil;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class InformationViewPager extends BasePager {

    /**
     * The list view stays null until intiView has run; setdata checks this to decide whether to
     * build the view or only reload.
     */
    private XRecyclerView xRecy_discover_information;
    /**
     * Page number sent with each request; page 1 replaces the shown rows, and any other value
     * appends to them.
     */
    private int PageNum = 1;
    private InformationAdapter  informationAdapter;
    /**
     * Rows shown by the adapter. After a first-page reply it is the same list object the adapter
     * holds, so appending to it changes what the adapter shows.
     */
    private List<InfromationSeachBean.DataBean.ListBean> dataListBean = new ArrayList<>();
    private InfromationSeachBean searchBean;
    private String keyWord;

    public InformationViewPager(Context context) {
        super(context);
    }

    @Override
    public View intiView() {
        // Inflates the layout, wires the list, then requests data, so each call also issues one
        // search with the current keyword.
        View view = View.inflate(context, R.layout.discovery_search_information, null);
        findview(view);
        loadData();
        return view;
    }

    @Override
    public void intiData(String s) {

    }

    /**
     * Stores the keyword before any request reads it, then either builds the view (which loads) or
     * only reloads, so each call sends exactly one request.
     */
    public void setdata(String s){
        keyWord = s;
        ToastUtil.showToast(context,s);
        if (xRecy_discover_information == null) {
            intiView();
        } else {
            loadData();
        }
    }

    /**
     * Sets up the list with a vertical layout and hooks pull-to-refresh to loadData, which resends
     * the current keyword and page.
     */
    private void findview(View view){
        xRecy_discover_information = (XRecyclerView) view.findViewById(R.id.xRecy_discover_information);
        // 设置item动画、默认动画
        xRecy_discover_information.setItemAnimator(new DefaultItemAnimator());
        xRecy_discover_information.setLayoutManager(new LinearLayoutManager(context));
        xRecy_discover_information.setLoadingMoreProgressStyle(17);
        xRecy_discover_information.setRefreshProgressStyle(17);
        xRecy_discover_information.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    /**
     * Fires an asynchronous POST; the reply arrives later in onResponse or onErrorResponse, so
     * nothing here changes the list directly.
     */
    private void  loadData() {
        //搜索资讯
        String url = "http://203.0.113.10:17788/bizspace/read/queryKeyWord";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pageId", "2017060214115128300001");
        params.put("pageNum", PageNum +"");//把页码传给服务器
        // If setdata has not run yet, keyWord is still null here.
        params.put("keyword",keyWord);//搜索词
        CustomRequest cq = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject jsonObject) {
                Log.d("----", "keyword: " + jsonObject.toString());
                pareSearchJson(jsonObject);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the error text is shown and the refresh spinner stopped; rows already
                // shown are kept.
                ToastUtil.showToast(context,volleyError.toString());
                xRecy_discover_information.refreshComplete();
            }
        });
        // The class name is the request tag, so requests from this pager can be found by that tag
        // in the shared queue.
        BaseApplication.getInstance().addToRequestQueue(cq, getClass().getName());
    }

    /**
     * Applies a reply only when httpCode is 200 and the list is non-empty; otherwise it just stops
     * the refresh spinner, leaving the old rows in place.
     */
    private void pareSearchJson(JSONObject jsonObject){

        Gson gson = new GsonBuilder().serializeNulls().create();
        searchBean = gson.fromJson(jsonObject.toString(), InfromationSeachBean.class);

        if (searchBean.httpCode == 200 && searchBean.data.list.size() != 0){
            if (PageNum == 1){//代表加载第一页
                // The old list is emptied and then replaced by the reply's list object. For
                // example, a first-page reply with 10 entries gives a new adapter with 10 rows.
                dataListBean.clear();
                dataListBean = searchBean.data.list;
                informationAdapter = new InformationAdapter(dataListBean);
                xRecy_discover_information.setAdapter(informationAdapter);
                xRecy_discover_information.refreshComplete();
            }else {
                // For later pages the new entries go onto the end of the list the adapter already
                // holds, then the load-more spinner is stopped.
                dataListBean.addAll(searchBean.data.list);
                xRecy_discover_information.loadMoreComplete();
            }
            informationAdapter.notifyDataSetChanged();//刷新Adapter
        } else {
            xRecy_discover_information.refreshComplete();
        }
    }

    //Adapter
    private class InformationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Held by reference, not copied, so changes made to the outer list after construction show
         * up at the next notify.
         */
        private final List<InfromationSeachBean.DataBean.ListBean> dataListBean;

        public InformationAdapter(List<InfromationSeachBean.DataBean.ListBean> dataListBean) {
            this.dataListBean = dataListBean;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row root's layout parameters are not resolved
            // against the list.
            View mView = LayoutInflater.from(context).inflate(R.layout.infromation_search_detail_item, null);
            ViewHolderInformation informationHolder = new ViewHolderInformation(mView);
            return informationHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Only this holder type is ever created, so the check passes for every row built by
            // onCreateViewHolder.
            if (holder instanceof ViewHolderInformation) {
                final InfromationSeachBean.DataBean.ListBean listBean = dataListBean.get(position);
                //UI处理
                ((ViewHolderInformation) holder).onePic_tv_title.setText(KeywordUtil.matcherSearchTitle(context.getResources().getColor(R.color.ddcloud_main_color), listBean.title, keyWord));
                ((ViewHolderInformation) holder).onePic_tv_content.setText(KeywordUtil.matcherSearchTitle(context.getResources().getColor(R.color.ddcloud_main_color), listBean.summary, keyWord));
                ((ViewHolderInformation) holder).onePic_tv_time.setText(listBean.createTime + "");

                ((ViewHolderInformation) holder).ll_information_item_one.setOnClickListener(new View.OnClickListener() {
                    // Chooses the detail screen by editmodelId. "2" opens the web screen with
                    // remarks as the url extra, and "1" opens the image screen with an empty first
                    // argument and 0. Any other value opens the web screen without a url extra.
                    @Override
                    public void onClick(View v) {
                        // 按模版编号打开对应的详情页
                        if (listBean.editmodelId.equals("2")) {
                            Intent intent = new Intent(context, InfromationWebNewActivity.class);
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
            // Row count follows the list size, so an empty list shows no rows.
            return dataListBean.size();
        }

        class ViewHolderInformation extends RecyclerView.ViewHolder{
            TextView onePic_tv_title,onePic_tv_content,onePic_tv_time,onePic_tv_from;
            LinearLayout ll_information_item_one;

            /**
             * Looks up the row's views once, so binding does not search the layout again.
             */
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
