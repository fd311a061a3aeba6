/*
 * Shows a paged, pull-to-refresh list of reports fetched through Api_queryReport, and opens
 * CooperationReportActivity when a row is tapped. onResume and pull-to-refresh reset pageNum to 1
 * and reload. Load-more advances pageNum before it requests. loadData's callbacks parse the JSON
 * reply with Gson, replace or append rows in dataList, and post codes to handler, which drives the
 * list widget's complete, stop-loading-more and no-more states. The callbacks fill dataList and
 * the adapter reads it, so notifyDataSetChanged follows each successful change to it.
 */
package com.teldanix.ddcloud.business.activitys.cooperation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.cooperation.CooperationReportActivity;
import com.teldanix.ddcloud.business.activitys.fragments.BaseFragment;
import com.teldanix.ddcloud.business.bean.ReportBean;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_queryReport;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AboutMeDirectPreparationFragment extends BaseFragment {
    private SwipeRecyclerView swipeRecyclerView;
    private MyRecycleViewAdapter myRecAdapter;
    /**
     * Holds the last parsed response; each successful call overwrites it, and only its report list
     * is read.
     */
    private ReportBean reportBean;
    /**
     * Holds the rows from every page loaded since the last page-1 success, in arrival order; the
     * adapter indexes into it by position.
     */
    private List<ReportBean.ReportInfoListBean> dataList = new ArrayList<>();
    private LinearLayout ll_launched_nodata;
    /**
     * The page the next request asks for; it starts at 1 and is changed by refresh, load-more,
     * resume and the failure rollback.
     */
    private int pageNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // The widget reports a pull-down as onRefresh and reaching the end as onLoadMore; both go
        // through loadData.
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                loadData(pageNum);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request and rolled back in onFail, so a failed
                // load-more asks for the same page on the next attempt.
                pageNum++;
                loadData(pageNum);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt from the first page each time the fragment resumes, and pages added
        // by earlier load-mores are dropped once the reply clears dataList.
        pageNum = 1;
        loadData(pageNum);
    }

    /**
     * Maps message codes to widget calls: 1 finishes the current refresh or load-more indicator,
     * and 2 and 3 follow the notes below. Any other code does nothing.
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
     * pageNumber is captured so each callback knows which page it answered, even if pageNum has
     * moved on; the request is built from the current pageNum, which equals pageNumber at every
     * call site here.
     */
    private void loadData(final int pageNumber) {

        new Api_queryReport(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                // Queued before parsing, so the indicator is told to finish even if the lines
                // below throw.
                handler.sendEmptyMessage(1);
                Gson gson = new Gson();
                reportBean = gson.fromJson(result.toString(), ReportBean.class);
                if (pageNumber == 1) {
                    dataList.clear();
                    dataList.addAll(reportBean.getReportInfoList());
                    // A page of 10 or more rows means more may follow (code 2); 9 or fewer,
                    // including 0, ends paging (code 3). For example, a 10-row page keeps
                    // load-more on and a 7-row page shows no-more.
                    if (reportBean.getReportInfoList().size() > 9) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);

                    }
                } else {
                    dataList.addAll(reportBean.getReportInfoList());
                    if (reportBean.getReportInfoList().size() > 9) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
                // Depends on all rows held, not on this page alone, so an empty page 3 after 20
                // rows still shows the list.
                if (dataList.size() > 0) {
                    swipeRecyclerView.setVisibility(View.VISIBLE);
                    ll_launched_nodata.setVisibility(View.GONE);
                } else {
                    swipeRecyclerView.setVisibility(View.GONE);
                    ll_launched_nodata.setVisibility(View.VISIBLE);
                }
                // Runs after every success, including an empty page, so the adapter count matches
                // dataList.
                myRecAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorNo, String info) {
                ToastUtil.showToast(getActivity(), info);
                handler.sendEmptyMessage(1);
                // Rolls back only a load-more whose page is still current. For example, pageNum 2
                // becomes 3 on load-more and a failure returns it to 2. If a refresh reset pageNum
                // to 1 before this page-3 failure arrived, 1 != 3 and nothing changes.
                if (pageNumber > 1 && pageNum == pageNumber) {
                    pageNum--;
                }
                // A failure shows the empty view only when no rows from earlier pages are held.
                if (dataList.isEmpty()) {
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
     * Has a single view type; each row shows the contract name and, for status "R", the return
     * reason.
     */
    private class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //当前要使用的布局
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.item_layout_cooperation_subject_list, null);
            ViewHolderA viewHolderA = new ViewHolderA(mView);

            return viewHolderA;

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The check always passes, since onCreateViewHolder creates only ViewHolderA.
            if (holder instanceof ViewHolderA) {
                ((ViewHolderA) holder).tv_cooperation_name.setText(dataList.get(position).getContractName());
                ((ViewHolderA) holder).tv_cooperation_name.setTag(dataList.get(position));
                ((ViewHolderA) holder).tv_cooperation_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean is read from the tag set at bind time, so a recycled holder
                        // opens the row it currently shows rather than the one it was first bound
                        // to.
                        ReportBean.ReportInfoListBean bean = (ReportBean.ReportInfoListBean) ((ViewHolderA) holder).tv_cooperation_name.getTag();
                        Intent intent = new Intent(getActivity(), CooperationReportActivity.class);
                        // "R" is the only status that changes the second argument to initParam;
                        // every other status takes the else branch.
                        if (bean.getReportStat().equals("R")) {
                            intent.putExtras(CooperationReportActivity.initParam(true, true, bean.getCoopSeq(), bean.getReportId()));
                        } else {
                            intent.putExtras(CooperationReportActivity.initParam(true, false, bean.getCoopSeq(), bean.getReportId()));
                        }
                        startActivity(intent);
                    }
                });
                // The else branch hides the reason again, which a recycled holder needs after it
                // has shown an "R" row.
                if (dataList.get(position).getReportStat().equals("R")) {
                    ((ViewHolderA) holder).tv_cooperation_return.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_return.setText("退回修改。退回原因 : " + dataList.get(position).getReturnReason());
                } else {
                    ((ViewHolderA) holder).tv_cooperation_return.setVisibility(View.GONE);
                }

            }

        }


        @Override
        public int getItemCount() {
            return dataList.size();
        }

        private class ViewHolderA extends RecyclerView.ViewHolder {
            TextView tv_cooperation_name;
            TextView tv_cooperation_return;

            public ViewHolderA(View itemView) {
                super(itemView);
                tv_cooperation_name = (TextView) itemView.findViewById(R.id.tv_cooperation_name);
                tv_cooperation_return = (TextView) itemView.findViewById(R.id.tv_cooperation_return);

            }

        }
    }
}
