/*
 * Searches customers by keyword and shows the results in a pull-to-refresh list that loads further
 * pages as the user scrolls. A search starts from the keyboard's search action or a pull to
 * refresh, and scrolling to the end asks for the next page. All three read the current text from
 * edit_search and call requestData. The shared pageNum decides whether a response replaces
 * dataList or is appended to it. The adapter reads dataList directly, and each row opens a detail
 * dialog or a discovery search for that client's name.
 */
package com.teldanix.ddcloud.business.activitys.cooperation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.discovery.DiscoverSearchListActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.bean.CustomerResourceBean;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_queryClientPage;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.MyCustomerInfoDialog;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;

public class CooperationSearchCustomerActivity extends BaseActivity {
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private SwipeRecyclerView swipeRecyclerView;

    private MyClearEditText edit_search;
    private MyRecycleViewAdapter myRecAdapter;
    private LinearLayout ll_container_coop_search;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation_search_customer);
        // findView must run first, because initView uses the views that findView assigns to the
        // fields.
        findView();
        initView();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        swipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.search_cooperation_custome_swiperecycle);
        edit_search = (MyClearEditText) findViewById(R.id.edit_search_coop_customer);
        // Only the search action is consumed by returning true; any other editor action returns
        // false and keeps its default handling.
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
//隐藏键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                            hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Empty text sends nothing. The untrimmed text is checked but the trimmed text
                    // is sent, so input of only spaces still makes a request with an empty
                    // keyword.
                    if (!edit_search.getText().toString().equals("")) {
                        if (edit_search.isEnabled()) {
                            // Resetting to page 1 makes onSuccess clear dataList and replace it,
                            // instead of appending to the previous search's results.
                            pageNum = 1;
                            requestData(edit_search.getText().toString().trim());
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("搜索");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        // The adapter has no list of its own and always renders the activity's dataList, so every
        // change to dataList must be followed by a notify call.
        myRecAdapter = new MyRecycleViewAdapter();
        swipeRecyclerView.setAdapter(myRecAdapter);
        swipeRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        swipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));

        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh always asks for page 1 again, so the response replaces the
                // whole list.
                pageNum = 1;
                if (!edit_search.getText().toString().equals("")){
                    requestData(edit_search.getText().toString().trim());
                }
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request. If that request fails, onFail
                // steps it back: a failed load of page 3 returns pageNum to 2, so the next
                // load-more asks for page 3 again.
                pageNum++;
                if (!edit_search.getText().toString().equals("")){
                    requestData(edit_search.getText().toString().trim());
                }
            }
        });

        ll_container_coop_search = (LinearLayout) findViewById(R.id.ll_container_coop_search);
    }


    /**
     * Read when a request is built, and again in onSuccess and onFail to decide how that response
     * is handled.
     */
    private int pageNum = 1;
    private ArrayList<CustomerResourceBean.ClientListBean> dataList = new ArrayList<>();
    /**
     * Maps message codes to list states. 1 ends the refresh, 2 stops only the load-more indicator
     * so more pages can still load, and 3 marks the list as having no more pages. The handler is
     * created in a field initializer, so it runs these on the thread that built the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    swipeRecyclerView.complete();
                    break;
                case 2:
                    swipeRecyclerView.stopLoadingMore();
                    break;
                case 3:
                    swipeRecyclerView.onNoMore("");
                    break;
            }
        }
    };
    private void requestData(String trim) {
        // The keyword and the page number, converted to a string, go as the last two constructor
        // arguments, and excute starts the request.
        new Api_queryClientPage(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                // The response is turned into text with toString and parsed by Gson into
                // CustomerResourceBean.
                CustomerResourceBean customerResourceBean = new Gson().fromJson(result.toString(), CustomerResourceBean.class);
                // Page 1 replaces the list. Any later page is appended to what is already shown.
                if (pageNum == 1) {
                    dataList.clear();
                    dataList.addAll(customerResourceBean.getClientList());
                    handler.sendEmptyMessage(1);
                } else {
                    dataList.addAll(customerResourceBean.getClientList());
                    // For appended pages only: a page of 10 or more clients sends 2 and keeps
                    // loading more possible. A page of 9 or fewer sends 3, which calls onNoMore
                    // and stops further loads.
                    if (customerResourceBean.getClientList().size() > 9) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
                // An empty result set shows the ll_container_coop_search placeholder in place of
                // the list. A non-empty one restores the list.
                if (dataList.size() == 0) {
                    ll_container_coop_search.setVisibility(View.VISIBLE);
                    swipeRecyclerView.setVisibility(View.GONE);
                } else {
                    ll_container_coop_search.setVisibility(View.GONE);
                    swipeRecyclerView.setVisibility(View.VISIBLE);
                }
                // Runs on every success, whichever branch ran above, so the refresh and load-more
                // indicators always end. The adapter is then told that the whole data set changed.
                handler.sendEmptyMessage(1);
                swipeRecyclerView.stopLoadingMore();
                myRecAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorNo, String info) {
                ToastUtil.showToast(context, info);
                // Only pages after the first are rolled back, so pageNum never drops below 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                // A failure also ends both indicators, so the list is not left in a loading state.
                handler.sendEmptyMessage(1);
                swipeRecyclerView.stopLoadingMore();
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, "", "", "", trim, "" + pageNum).excute();

    }


    /**
     * Uses a single view type, ViewHolderA, and binds each row from dataList by its position.
     */
    private class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(context).inflate(
                    R.layout.item_layout_cooperration_customer_list, parent, false);
            ViewHolderA viewHolderA = new ViewHolderA(mView);
            return viewHolderA;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The address line joins the province and area names with no separator between them.
            if (holder instanceof ViewHolderA) {
                ((ViewHolderA) holder).item_tv_company_name.setText(dataList.get(position).getClientName());
                ((ViewHolderA) holder).item_tv_company_address.setText(dataList.get(position).getProvName() + dataList.get(position).getAreaName());
                ((ViewHolderA) holder).item_tv_company_user_name.setText(dataList.get(position).getMyName());
                ((ViewHolderA) holder).item_tv_user_in_company.setText(dataList.get(position).getMyComName());
                ((ViewHolderA) holder).ll_container_mine_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog receives the full ClientListBean at the position captured
                        // when the row was bound.
                        new MyCustomerInfoDialog(context, dataList.get(position)).show();

                    }
                });
                ((ViewHolderA) holder).ll_container_about.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens DiscoverSearchListActivity with this row's client name passed as
                        // the "keyWord" extra.
                        Intent intent = new Intent(context, DiscoverSearchListActivity.class);
                        intent.putExtra("keyWord", dataList.get(position).getClientName());
                        startActivity(intent);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Looks up the row's views once, in the constructor, so onBindViewHolder only sets text
         * and listeners.
         */
        private class ViewHolderA extends RecyclerView.ViewHolder {
            private final TextView item_tv_company_name;
            private final TextView item_tv_company_address;
            private final TextView item_tv_company_user_name;
            private final TextView item_tv_user_in_company;
            private final LinearLayout ll_container_about;
            private final LinearLayout ll_container_mine_info;

            public ViewHolderA(View itemView) {
                super(itemView);
                item_tv_company_name = (TextView) itemView.findViewById(R.id.item_tv_company_name);
                item_tv_company_address = (TextView) itemView.findViewById(R.id.item_tv_company_address);
                item_tv_company_user_name = (TextView) itemView.findViewById(R.id.item_tv_company_user_name);
                item_tv_user_in_company = (TextView) itemView.findViewById(R.id.item_tv_user_in_company);
                ll_container_about = (LinearLayout) itemView.findViewById(R.id.ll_container_about);
                ll_container_mine_info = (LinearLayout) itemView.findViewById(R.id.ll_container_mine_info);

            }

        }
    }
}
