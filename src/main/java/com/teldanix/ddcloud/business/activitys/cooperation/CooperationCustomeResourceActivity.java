/*
 * Shows a paged, filterable list of client resources in the cooperation space. onCreate binds the
 * views, wires the header buttons and the swipe list, then starts two requests side by side:
 * Api_queryClientItem fills the filter choices and Api_queryClientPage fetches client pages. Both
 * refreshes and load-more go through loadData, which fills the shared dataList that
 * MyRecycleViewAdapter reads, and then posts codes to the handler so the swipe widget can end its
 * refresh or loading state. Choosing an entry in a filter popup stores it in one of three filter
 * fields, resets pageNum to 1 and reloads.
 */
package com.teldanix.ddcloud.business.activitys.cooperation;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.discovery.DiscoverSearchListActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.bean.ClientItemBean;
import com.teldanix.ddcloud.business.bean.CustomerResourceBean;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_queryClientItem;
import com.teldanix.ddcloud.business.data.network.api.Api_queryClientPage;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyCustomerInfoDialog;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 合作空间下的客户资源界面。
 */
public class CooperationCustomeResourceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;
    private TextView tf_common_title;
    private ImageView tf_common_top_banner_iv1;
    /**
     * Owns the RecyclerView and the pull-to-refresh and load-more gestures; the handler tells it
     * when each load is finished.
     */
    private SwipeRecyclerView swipeRecyclerView;
    private TextView tv_client_company;// 我在的公司
    private TextView tv_client_industry;//行业
    private TextView tv_client_provname;//地址
    /**
     * Replaced by a new instance each time a filter opens; the item click listener dismisses it
     * through this field.
     */
    private PopupWindow chooseTypePop;
    /**
     * 1-based page sent with each request. When the response arrives, loadData reads it to decide
     * whether to replace dataList (page 1) or append to it.
     */
    private int pageNum = 1;
    /**
     * Stays null until loadClientType succeeds, so onClick checks for null before opening any
     * filter.
     */
    private ClientItemBean clientItemBean;
    private MyRecycleViewAdapter myRecAdapter;
    /**
     * Current filter values, sent to every page request. An empty string means nothing has been
     * chosen since the activity started.
     */
    private String selectClientCompany = "";
    private String selectClientIndustry = "";
    private String selectClientProvname = "";
    /**
     * Backing list for MyRecycleViewAdapter. Only loadData's success callback changes it.
     */
    private ArrayList<CustomerResourceBean.ClientListBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation_custome_resource);
        // findView must run before initView, because initView sets listeners on the fields that
        // findView assigns. The two loads that follow are independent, and either may return
        // first.
        findView();
        initView();
        loadClientType();
        loadData();
    }

    /**
     * Gets the three option lists for the filters: company, industry and province.
     */
    private void loadClientType() {
        new Api_queryClientItem(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                clientItemBean = gson.fromJson(result.toString(), ClientItemBean.class);

                // Puts "全部" at index 0 of each list, so a list with only this entry has size 1.
                // onClick treats a size under 2 as having no server options.
                clientItemBean.getMyComNameList().add(0, "全部");
                clientItemBean.getOneIndustryList().add(0, "全部");
                clientItemBean.getProvNameList().add(0, "全部");
            }

            @Override
            public void onFail(int errorNo, String info) {
                // On failure clientItemBean stays null, and every filter tap shows the no-data
                // toast.
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }).excute();
    }


    /**
     * Looks up the header and filter views by id. initView and onClick depend on these fields.
     */
    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_iv1 = (ImageView) findViewById(R.id.tf_common_top_banner_iv1);
        tv_client_company = (TextView) findViewById(R.id.tv_client_company);
        tv_client_industry = (TextView) findViewById(R.id.tv_client_industry);
        tv_client_provname = (TextView) findViewById(R.id.tv_client_provname);
        swipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.cooperation_custome_swiperecycle);
    }


    /**
     * Sets up the shared top banner: back arrow, title and search icon. It makes all five tappable
     * views send clicks to onClick and attaches the list adapter and load listener.
     */
    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_iv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_iv1.setImageResource(R.mipmap.ic_home_search);
        tf_common_title.setText("客户资源");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_iv1.setOnClickListener(this);
        tv_client_provname.setOnClickListener(this);
        tv_client_company.setOnClickListener(this);
        tv_client_industry.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        // The RecyclerView needs a layout manager, or it shows no items.
        swipeRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        swipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        myRecAdapter = new MyRecycleViewAdapter();
        swipeRecyclerView.setAdapter(myRecAdapter);
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh starts again from the first page. loadData then clears
                // dataList rather than appending.
                pageNum = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // pageNum grows before the request. If a page fails, onFail rolls it back so the
                // next load-more asks for that page again.
                pageNum++;
                loadData();
            }
        });
    }

    /**
     * Requests one page using the three filter fields, an empty string argument and pageNum as a
     * string. These values are read when the request is built.
     */
    private void loadData() {

        new Api_queryClientPage(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                CustomerResourceBean customerResourceBean = new Gson().fromJson(result.toString(), CustomerResourceBean.class);
                // Page 1 replaces the list contents. Later pages are appended, so scrolling builds
                // up one continuous list.
                if (pageNum == 1) {
                    dataList.clear();
                    dataList.addAll(customerResourceBean.getClientList());
                    handler.sendEmptyMessage(1);// 正常
                } else {
                    dataList.addAll(customerResourceBean.getClientList());
                    // A page of 10 or more clients counts as full, so load-more stays available
                    // (code 2). For example, a page with 7 clients sends code 3, and the widget
                    // shows that there is no more data.
                    if (customerResourceBean.getClientList().size() > 9) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3); //没有更多
                    }
                }

                handler.sendEmptyMessage(1);// 正常
                handler.sendEmptyMessage(2);

                // Redraws the whole list, which covers both a replaced list and an appended page.
                myRecAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorNo, String info) {
                ToastUtil.showToast(context, info);
                if (pageNum > 1) {
                    pageNum--;
                }
                // Sends both stop codes, so the failed request ends whichever indicator is
                // running, refresh or load-more.
                handler.sendEmptyMessage(1);
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, selectClientCompany, selectClientIndustry, selectClientProvname, "", "" + pageNum).excute();

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, and the search icon opens the customer search. Each filter label
        // first needs loaded options, then opens the shared popup with a type code ("1" for
        // company, "2" for industry, "3" for province), and then switches its arrow to
        // teamwork_narro_1.
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tf_common_top_banner_iv1: // 搜索客户
                startActivity(new Intent(context, CooperationSearchCustomerActivity.class));
                break;
            case R.id.tv_client_industry: //  选择行业
                // A size under 2 means only the prepended "全部" is in the list, or the option
                // request has not succeeded, so no popup opens.
                if (clientItemBean == null || clientItemBean.getOneIndustryList().size() < 2) {
                    ToastUtil.showToast(context, "暂无数据");
                    return;
                }
                showChooseTypePopupWindow("2", clientItemBean.getOneIndustryList(), selectClientIndustry);
                Drawable expandDrawable1 = getResources().getDrawable(R.mipmap
                        .teamwork_narro_1);
                expandDrawable1.setBounds(0, 0, expandDrawable1.getMinimumWidth(), expandDrawable1.getMinimumHeight());
                tv_client_industry.setCompoundDrawables(null, null, expandDrawable1, null);
                break;
            case R.id.tv_client_company: // 所在公司
                if (clientItemBean == null || clientItemBean.getMyComNameList().size() < 2) {
                    ToastUtil.showToast(context, "暂无数据");
                    return;
                }
                showChooseTypePopupWindow("1", clientItemBean.getMyComNameList(), selectClientCompany);
                Drawable expandDrawable = getResources().getDrawable(R.mipmap
                        .teamwork_narro_1);
                expandDrawable.setBounds(0, 0, expandDrawable.getMinimumWidth(), expandDrawable.getMinimumHeight());
                tv_client_company.setCompoundDrawables(null, null, expandDrawable, null);
                break;
            case R.id.tv_client_provname: // 地址
                if (clientItemBean == null || clientItemBean.getProvNameList().size() < 2) {
                    ToastUtil.showToast(context, "暂无数据");
                    return;
                }
                showChooseTypePopupWindow("3", clientItemBean.getProvNameList(), selectClientProvname);
                Drawable expandDrawable3 = getResources().getDrawable(R.mipmap
                        .teamwork_narro_1);
                expandDrawable3.setBounds(0, 0, expandDrawable3.getMinimumWidth(), expandDrawable3.getMinimumHeight());
                tv_client_provname.setCompoundDrawables(null, null, expandDrawable3, null);
                break;
            default:
                break;
        }
    }


    /**
     * Builds a new full-list popup for one filter and shows it under the filter bar. The current
     * selection is passed in so that it can be highlighted.
     */
    private void showChooseTypePopupWindow(final String type, final List<String> stringList, final String selectClientType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_main4_customer_type, null);
        // -1 is the MATCH_PARENT value, so the popup is as tall as it can be. Because it is
        // focusable and outside touches count, a tap outside dismisses it.
        chooseTypePop = new PopupWindow(contentView, Util.getScreenInfo(true, context), -1, true);
        chooseTypePop.setContentView(contentView);
        chooseTypePop.setFocusable(true);
        chooseTypePop.setOutsideTouchable(true);
        ListView listView = (ListView) contentView.findViewById(R.id.pop_main4_customer_list);

        MyListViewAdapter adapter = new MyListViewAdapter(stringList, selectClientType);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The type code picks which filter field and label get the chosen string. Any
                // other code changes no filter but still reloads.
                if (type.equals("1")) {
                    selectClientCompany = stringList.get(position);
                    tv_client_company.setText(selectClientCompany);
                } else if (type.equals("2")) {
                    selectClientIndustry = stringList.get(position);
                    tv_client_industry.setText(selectClientIndustry);
                } else if (type.equals("3")) {
                    selectClientProvname = stringList.get(position);
                    tv_client_provname.setText(selectClientProvname);
                }

                // A new filter always starts again from page 1, so the results replace the old
                // list rather than being added to it.
                pageNum = 1;
                loadData();
                chooseTypePop.dismiss();
            }
        });
        // A fully transparent background. PopupWindow needs a background for outside touches to
        // dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        chooseTypePop.setBackgroundDrawable(dw);
        // Before Android N, it anchors under the bar with showAsDropDown. From N on, it places the
        // popup at absolute screen coordinates instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            chooseTypePop.showAsDropDown(findViewById(R.id.ll_client_selected));
        } else {
            int location[] = new int[2];
            findViewById(R.id.ll_client_selected).getLocationOnScreen(location);
            // y is the bar's top on screen plus its height. For example, a bar at 300 px with a
            // height of 120 px puts the popup at y = 420, directly below it.
            chooseTypePop.showAtLocation((View) findViewById(R.id.ll_client_selected), Gravity.NO_GRAVITY, 0, location[1] + findViewById(R.id.ll_client_selected).getHeight());
        }

        // Any dismissal, whether from picking an item or tapping outside, sets all three labels
        // back to the teamwork_narro_0 arrow. It does not track which label opened the popup.
        chooseTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Drawable expandDrawable = getResources().getDrawable(R.mipmap
                        .teamwork_narro_0);
                expandDrawable.setBounds(0, 0, expandDrawable.getMinimumWidth(), expandDrawable.getMinimumHeight());
                tv_client_company.setCompoundDrawables(null, null, expandDrawable, null);
                // One Drawable instance, with its bounds set once, is shared by all three labels.
                tv_client_industry.setCompoundDrawables(null, null, expandDrawable, null);
                tv_client_provname.setCompoundDrawables(null, null, expandDrawable, null);
            }
        });
    }


    /**
     * Shows one filter's options. getItem and getItemId are not used by the click handler, which
     * reads stringList directly by position.
     */
    class MyListViewAdapter extends BaseAdapter {

        private final List<String> stringList;
        private final String selectClientType;

        public MyListViewAdapter(List<String> stringList, String selectClientType) {
            this.stringList = stringList;
            this.selectClientType = selectClientType;
        }

        @Override
        public int getCount() {
            return stringList.size();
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.pop_main4_customer_list_item, null);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(stringList.get(position));
            // Only the entry equal to the current selection is drawn in color 2f96fc; the others
            // use 474747. When nothing has been chosen yet, the empty selection matches no server
            // entry.
            if (selectClientType.equals(stringList.get(position))) {
                holder.text.setTextColor(getResources().getColor(R.color.ddcloud_color_2f96fc));
            } else {
                holder.text.setTextColor(getResources().getColor(R.color.ddcloud_color_474747));
            }
            return convertView;
        }

        class ViewHolder {
            public TextView text;
        }
    }

    /**
     * Shows each dataList entry: client name, province and area, the person's name and that
     * person's company.
     */
    private class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_cooperration_customer_list, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(mView);
            return itemViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Items are always created as ItemViewHolder, so this check always passes for this
            // adapter.
            if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).item_tv_company_name.setText(dataList.get(position).getClientName());
                ((ItemViewHolder) holder).item_tv_company_address.setText(dataList.get(position).getProvName() + " " + dataList.get(position).getAreaName());
                ((ItemViewHolder) holder).item_tv_company_user_name.setText(dataList.get(position).getMyName());
                ((ItemViewHolder) holder).item_tv_user_in_company.setText(dataList.get(position).getMyComName());

                ((ItemViewHolder) holder).ll_container_mine_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click listener captures the position from the last bind. A recycled
                        // holder is bound again, which replaces the listener.
                        new MyCustomerInfoDialog(context, dataList.get(position)).show();
                    }
                });
                ((ItemViewHolder) holder).ll_container_about.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, DiscoverSearchListActivity.class);
                        // Opens the discovery search with the client name as keyWord, to show
                        // results about that client.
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

        private class ItemViewHolder extends RecyclerView.ViewHolder {

            private final TextView item_tv_company_name;
            private final TextView item_tv_company_address;
            private final TextView item_tv_company_user_name;
            private final TextView item_tv_user_in_company;
            private final LinearLayout ll_container_about;
            private final LinearLayout ll_container_mine_info;

            public ItemViewHolder(View itemView) {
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

    /**
     * Runs its cases on the looper of the thread that creates the activity. loadData's callbacks
     * use it to pass end-of-load signals to swipeRecyclerView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 1 ends a pull-to-refresh.
                case 1:// 刷新成功
                    swipeRecyclerView.complete();
                    break;
                // Code 2 ends a load-more, and further pages can still be loaded.
                case 2://滑动到列表，部分刷新
                    swipeRecyclerView.stopLoadingMore();
                    break;
                // Code 3 marks the list as having no more pages, with an empty message.
                case 3://滑动到列表，没有更多
                    swipeRecyclerView.onNoMore("");
                    break;
                default:
                    break;
            }
        }
    };
}
