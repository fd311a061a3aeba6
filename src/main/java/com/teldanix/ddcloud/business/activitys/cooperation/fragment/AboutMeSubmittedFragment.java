/*
 * Shows a paged, pull-to-refresh list of publications fetched through Api_queryPublication, and
 * opens CheckWeeklySubmitActivity when a row is tapped. Refresh resets pageNum to 1 and load-more
 * advances it before the request. loadData's callbacks parse the reply with Gson, fill dataList
 * and post codes 1 to 3 to handler, which sets the list widget's states. Nothing reloads on
 * resume; the only loadData calls shown come from the widget's listener, and intiView ends by
 * putting the widget into its refreshing state. A missing publication list in a reply is treated
 * as empty.
 */
package com.teldanix.ddcloud.business.activitys.cooperation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.cooperation.CheckWeeklySubmitActivity;
import com.teldanix.ddcloud.business.bean.PublicationListBean;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_queryPublication;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AboutMeSubmittedFragment extends Fragment {
    private SwipeRecyclerView swipeRecyclerView;
    private MyRecycleViewAdapter myRecAdapter;
    private PublicationListBean publicationListBean;
    /**
     * Holds rows gathered across pages; only a page-1 success clears it.
     */
    private List<PublicationListBean.PublicationInfoListBean> dataList = new ArrayList<>();
    private LinearLayout ll_launched_nodata;
    /**
     * The page number for the next request, kept in step by refresh, load-more and the failure
     * rollback.
     */
    private int pageNum = 1;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout, and so the same recycler and no-data ids, as the report list.
        View view = inflater.inflate(R.layout.fragment_about_me_launched, container, false);
        findView(view);
        intiView();


        return view;
    }

    private void findView(View view) {
        swipeRecyclerView = (SwipeRecyclerView) view.findViewById(R.id.fragment_about_me_recyclerView);
        ll_launched_nodata = (LinearLayout) view.findViewById(R.id.ll_launched_nodata);
    }

    private void intiView() {
        swipeRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        swipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        myRecAdapter = new MyRecycleViewAdapter();
        swipeRecyclerView.setAdapter(myRecAdapter);
        // Both listener callbacks go through loadData with the updated pageNum.
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                loadData(pageNum);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request and rolled back if the request fails.
                pageNum++;
                loadData(pageNum);

            }
        });
        // Puts the widget into its refreshing state at creation; neither onCreateView nor onResume
        // calls loadData directly.
        swipeRecyclerView.setRefreshing(true);
    }

    @Override
    public void onResume() {
        // Does not reload, so the list keeps its rows when the fragment comes back.
        super.onResume();
    }

    /**
     * Uses the same code mapping as the report list: 1 finishes the indicator, 2 and 3 follow the
     * notes below, and other codes are ignored.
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
                    //需要更多数据的时候调用swipeRecyclerView.stopLoadingMore();
                    swipeRecyclerView.stopLoadingMore();
                    break;
                case 3:
                    //没有更多数据的时候调用这个函数swipeRecyclerView.onNoMore("");
                    swipeRecyclerView.onNoMore("");
                    break;
            }
        }
    };

    /**
     * pageNumber fixes which page a reply belongs to; the request is built from pageNum, which
     * equals it at both call sites.
     */
    private void loadData(final int pageNumber) {

        new Api_queryPublication(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                handler.sendEmptyMessage(1);
                Gson gson = new Gson();
                // The reply's list may be absent, and every read of it below checks for null
                // first.
                publicationListBean = gson.fromJson(result.toString(), PublicationListBean.class);
                if (pageNumber == 1) {

                    dataList.clear();
                    // An empty or null list leaves dataList empty after the clear, so a refresh
                    // that returns nothing removes old rows and shows the no-data panel.
                    if (publicationListBean.getPublicationInfoList() != null && publicationListBean.getPublicationInfoList().size() > 0)
                    dataList.addAll(publicationListBean.getPublicationInfoList());

                    // 10 or more rows sends 2 (more may follow); 9 or fewer, or a null list, sends
                    // 3. For example, 12 rows keeps load-more on and 4 rows ends it.
                    if (publicationListBean.getPublicationInfoList() != null && publicationListBean.getPublicationInfoList().size() > 9) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);

                    }
                } else {
                    if (publicationListBean.getPublicationInfoList() != null)
                    dataList.addAll(publicationListBean.getPublicationInfoList());
                    if (publicationListBean.getPublicationInfoList() != null && publicationListBean.getPublicationInfoList().size() > 9) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
                // Decided from all held rows, so an empty later page keeps earlier rows visible.
                if (dataList.size() > 0) {
                    swipeRecyclerView.setVisibility(View.VISIBLE);
                    ll_launched_nodata.setVisibility(View.GONE);
                } else {
                    swipeRecyclerView.setVisibility(View.GONE);
                    ll_launched_nodata.setVisibility(View.VISIBLE);
                }
                myRecAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorNo, String info) {
                ToastUtil.showToast(getActivity(), info);
                handler.sendEmptyMessage(1);
                // On a first-page failure the no-data panel replaces the list whatever dataList
                // holds, and dataList itself is left untouched.
                if (pageNumber > 1) {
                    // A failed load-more keeps the rows already loaded and requests the same page next time.
                    if (pageNum == pageNumber) {
                        // For example, pageNum 3 becomes 4 on load-more and a failure sets it back
                        // to 3. If a refresh reset pageNum to 1 meanwhile, 1 != 4 and it is left
                        // alone.
                        pageNum--;
                    }
                } else {
                    swipeRecyclerView.setVisibility(View.GONE);
                    ll_launched_nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, pageNum + "").excute();
    }


    /**
     * Has one view type whose row shows the name and time joined with no separator.
     */
    private class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //当前要使用的布局
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.item_layout_cooperation_aboutme_submit_list, null);
            ViewHolderA viewHolderA = new ViewHolderA(mView);

            return viewHolderA;

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolderA) {
               // Captured as final so the click listener opens this row's publication; each bind
               // replaces the listener, so a recycled holder opens the row it shows.
               final PublicationListBean.PublicationInfoListBean  listBean = dataList.get(position);
                ((ViewHolderA) holder).tv_cooperation_name.setText(   listBean.getPublicationName() + listBean.getPublicationTime());

             ((ViewHolderA) holder).tv_cooperation_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Intent intent = new Intent(getActivity(), CheckWeeklySubmitActivity.class);
                        // The activity receives the publication's sequence and the same combined
                        // name-and-time string shown on the row.
                        intent.putExtra("publicationSeq", listBean.getPublicationSeq());
                        intent.putExtra("publicationName", listBean.getPublicationName() + listBean.getPublicationTime());
                        startActivity(intent);
                    }
                });

            }

        }


        @Override
        public int getItemCount() {
            return dataList.size();
        }

        private class ViewHolderA extends RecyclerView.ViewHolder {
            TextView tv_cooperation_name;

            public ViewHolderA(View itemView) {
                super(itemView);
                tv_cooperation_name = (TextView) itemView.findViewById(R.id.tv_cooperation_name);

            }

        }
    }
}
