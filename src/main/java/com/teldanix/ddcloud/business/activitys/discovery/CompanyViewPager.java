/*
 * Search-result page that lists companies matching a keyword, with pull-to-refresh. intiView
 * inflates the layout, findview configures the XRecyclerView and its refresh listener, and
 * loadData queries the server with keyWord. Each successful response is parsed with Gson into
 * companyInfo, and a fresh CompanyAdapter reading companyInfo.corporationList is attached. Tapping
 * a row opens DiscoverCoampanyActivity with that company's name. setdata is the entry point for a
 * new keyword, while trim, fixed at construction, only drives the marking of row names.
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

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.information.BasePager;
import com.teldanix.ddcloud.business.bean.CompanyInfo;
import com.teldanix.ddcloud.business.common.KeywordUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_query_Company_ByName;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class CompanyViewPager extends BasePager{

    /**
     * Null until intiView runs; setdata uses that to decide whether the view must be built before
     * querying.
     */
    private XRecyclerView xRecy_discover_company;
    private String keyWord;
    private CompanyInfo companyInfo;
    private ArrayList<CompanyInfo.CorporationListBean> listBeen = new ArrayList<>();
    /**
     * Fixed in the constructor and used only as the text passed to KeywordUtil.matcherSearchTitle
     * when binding rows, so it can differ from keyWord, which drives the query.
     */
    private final String trim;

    public CompanyViewPager(Context context,String trim) {
        super(context);
        this.context = context;
        this.trim = trim;
    }

    @Override
    public View intiView() {
        View view = View.inflate(context, R.layout.discovery_search_company, null);
        findview(view);
        loadData();
        return view;
    }

    private void findview(View view){
        xRecy_discover_company = (XRecyclerView) view.findViewById(R.id.xRecy_discover_company);
        xRecy_discover_company.setItemAnimator(new DefaultItemAnimator());
        xRecy_discover_company.setLayoutManager(new LinearLayoutManager(context));
        xRecy_discover_company.setLoadingMoreProgressStyle(17);
        xRecy_discover_company.setRefreshProgressStyle(17);
        // Load-more is switched off, so reloading comes only from onRefresh, which reruns the same
        // keyword query from scratch.
        xRecy_discover_company.setLoadingMoreEnabled(false);
        xRecy_discover_company.setPullRefreshEnabled(true);
        xRecy_discover_company.setLoadingListener(new XRecyclerView.LoadingListener() {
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
     * Sends whatever keyWord holds at call time, so setdata must assign the keyword before this is
     * called.
     */
    private void loadData(){
        new Api_query_Company_ByName(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Log.d("---com", "onSuccess: "+result.toString());
                Gson gson = new Gson();
                // Replaces companyInfo wholesale; the adapter takes its rows and count from this
                // object, so a new response fully replaces the old list.
                companyInfo = gson.fromJson(result.toString(), CompanyInfo.class);
                // listBeen is kept as a copy of the latest corporationList, but the adapter reads
                // companyInfo directly.
                listBeen.clear();
                listBeen.addAll(companyInfo.corporationList);
                // A new adapter is attached on each response instead of updating the existing one.
                CompanyAdapter companyAdapter = new CompanyAdapter();
                xRecy_discover_company.setAdapter(companyAdapter);
                companyAdapter.notifyDataSetChanged();
                // Ends the pull-to-refresh spinner; onFail ends it too.
                xRecy_discover_company.refreshComplete();
            }

            @Override
            public void onFail(int errorNo, String info) {
                Log.d("---com", "errorNo: "+info.toString());
                xRecy_discover_company.refreshComplete();
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        },keyWord).excute();
    }

    @Override
    public void intiData(String title) {
    }

    /**
     * Stores the keyword and starts a new search for it, building the view first if needed.
     */
    public void setdata(String keyword) {
        this.keyWord = keyword;
        if (xRecy_discover_company == null) {
            // On first use intiView both builds the view and calls loadData, so the else branch
            // avoids sending a second request.
            intiView();
        } else {
            loadData();
        }
    }

    private class CompanyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(context).inflate(R.layout.item_discovery_company,null);
            ViewHolderComPany holderComPany = new ViewHolderComPany(mView);
            return holderComPany;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Only the name text and the click target are set per row; the name is run through
            // KeywordUtil.matcherSearchTitle with the main color and trim.
            if(holder instanceof ViewHolderComPany){
                ((ViewHolderComPany) holder).tv_company_name.setText(KeywordUtil.matcherSearchTitle(context.getResources().getColor(R.color.ddcloud_main_color),companyInfo.corporationList.get(position).name,trim));
                ((ViewHolderComPany) holder).ll_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name becomes the "company" extra, which DiscoverCoampanyActivity
                        // uses as its title and as the key for both of its queries.
                        Intent intent = new Intent(context,DiscoverCoampanyActivity.class);
                        intent.putExtra("company",companyInfo.corporationList.get(position).name);
                        context.startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // companyInfo is assigned before any adapter is created, so it is non-null whenever
            // this runs.
            return companyInfo.corporationList.size();
        }

        private class ViewHolderComPany extends RecyclerView.ViewHolder{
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
}
