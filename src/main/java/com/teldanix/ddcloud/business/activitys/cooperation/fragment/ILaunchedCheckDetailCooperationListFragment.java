/*
 * Shows the progress entries of one cooperation as a paged list with pull-to-refresh and
 * load-more. onResume and refresh reset PageNum to 1, and load-more increments it. Each of these
 * calls loadData, which fetches that page for coopSeq. loadData replaces or extends the shared
 * dataList, posts a message to the handler to end the swipe widget's refresh or loading state,
 * switches between the list and the empty view, and notifies the adapter. Tapping a row's phone
 * icon opens the dialer with that row's number.
 */
package com.teldanix.ddcloud.business.activitys.cooperation.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.fragments.BaseFragment;
import com.teldanix.ddcloud.business.bean.CoopSchemeInfoListBean;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_queryCoopSchemeInfo;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 功能描述 我的合作-我发起的-查看详情-合作进度
 */

public class ILaunchedCheckDetailCooperationListFragment extends BaseFragment {
    //合作ID
    private String coopSeq;

    //控件
    private SwipeRecyclerView swipeRecyclerView;
    /**
     * Shown instead of the list when dataList is empty after a response.
     */
    private LinearLayout ll_launched_nodata;//暂无数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ilaunched_check_detail_cooperation_list, container, false);
        // getParam must run first because every request sends coopSeq; the first load itself is
        // left to onResume.
        getParam();
        findView(view);
        initView();
        return view;
    }

    /**
     * Builds the arguments Bundle under the key getParam reads.
     */
    public static Bundle initParam(String coopSeq) {
        Bundle b = new Bundle();
        b.putString("coopSeq", coopSeq);
        return b;
    }

    private void getParam() {
        coopSeq = getArguments().getString("coopSeq");
    }

    private void findView(View view) {
        swipeRecyclerView = (SwipeRecyclerView) view.findViewById(R.id.fragment_i_launched_cd_recyclerView);
        ll_launched_nodata = (LinearLayout) view.findViewById(R.id.ll_launched_nodata);//暂无数据
        // Hidden until the first successful response decides between list and empty view.
        ll_launched_nodata.setVisibility(View.GONE);
    }

    private void initView() {
        swipeRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        swipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads dataList directly, so the loadData callback only has to mutate the
        // list and call notifyDataSetChanged.
        myRecAdapter = new MyRecycleViewAdapter();
        swipeRecyclerView.setAdapter(myRecAdapter);
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, and a page-1 response clears dataList before
                // adding rows.
                PageNum = 1;
                loadData(PageNum);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page, and its rows are appended to those already
                // shown.
                PageNum += 1;
                loadData(PageNum);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1, so returning to this screen replaces the list with fresh
        // data.
        PageNum = 1;
        loadData(PageNum);
    }

    //加载列表数据
    private ArrayList<CoopSchemeInfoListBean.CoopsBean> dataList = new ArrayList<>();
    /**
     * 1-based page counter shared by refresh, load-more and onResume.
     */
    private int PageNum = 1;

    private void loadData(final int pageNum) {
        new Api_queryCoopSchemeInfo(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                CoopSchemeInfoListBean infoListBean = gson.fromJson(result.toString(), CoopSchemeInfoListBean.class);

                // Page 1 replaces the list and always ends the refresh state; later pages append
                // rows and choose between two load-more outcomes.
                if (pageNum == 1) {
                    dataList.clear();
                    dataList.addAll(infoListBean.getCoops());
                    handler.sendEmptyMessage(1);
                } else {
                    dataList.addAll(infoListBean.getCoops());
                    // A later page with 10 or more items leaves load-more open; 9 or fewer, for
                    // example 7, sends message 3 and marks the list as having no more.
                    if (infoListBean.getCoops().size() > 9) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }

                // Visibility depends on the whole list, not on the page just received.
                if (dataList.size() > 0) {
                    swipeRecyclerView.setVisibility(View.VISIBLE);
                    ll_launched_nodata.setVisibility(View.GONE);
                } else {
                    ll_launched_nodata.setVisibility(View.VISIBLE);
                    swipeRecyclerView.setVisibility(View.GONE);
                }

                myRecAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorNo, String info) {
                // A failure sends message 1 so the refresh indicator stops instead of spinning.
                handler.sendEmptyMessage(1);
                ToastUtil.showToast(getActivity(), info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, coopSeq, pageNum + "").excute();
    }

    //判断是否加载完成
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://刷新
                    swipeRecyclerView.complete();
                    break;
                case 2://显示加载更多
                    swipeRecyclerView.stopLoadingMore();
                    break;
                case 3://没有更多
                    swipeRecyclerView.onNoMore("");
                    break;
            }
        }
    };

    //适配器
    private MyRecycleViewAdapter myRecAdapter;

    /**
     * One row layout for every item; getItemCount follows dataList, so it always matches what
     * loadData stored.
     */
    private class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.item_layout_i_launched_cooperation_list, null);
            ViewHolderA viewHolderA = new ViewHolderA(mView);
            return viewHolderA;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyRecycleViewAdapter.ViewHolderA) {
                final CoopSchemeInfoListBean.CoopsBean coopScheme = dataList.get(position);
                ((ViewHolderA) holder).tv_frag_cooperation_detail.setText(coopScheme.getSchemeComment());
                ((ViewHolderA) holder).tv_frag_cooperation_detail_contacts.setText(coopScheme.getSchemePersonName());
                ((ViewHolderA) holder).tv_frag_cooperation_detail_contacts_phone.setText(coopScheme.getSchemePersonTel());
                ((ViewHolderA) holder).iv_frag_cooperation_detail_contacts_phone.setTag(coopScheme.getSchemePersonTel());

                //拨打电话
                ((ViewHolderA) holder).iv_frag_cooperation_detail_contacts_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phoneNumber = (String) (((ViewHolderA) holder).iv_frag_cooperation_detail_contacts_phone.getTag());
                        // ACTION_DIAL only opens the dialer with the number filled in and places
                        // no call; the new-task flag starts it as its own task.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        private class ViewHolderA extends RecyclerView.ViewHolder {
            private TextView tv_frag_cooperation_detail;//进度详情
            private TextView tv_frag_cooperation_detail_contacts;//联系人
            private TextView
                    tv_frag_cooperation_detail_contacts_phone;//联系人电话
            private ImageView iv_frag_cooperation_detail_contacts_phone;//电话图标

            public ViewHolderA(View itemView) {
                super(itemView);
                tv_frag_cooperation_detail = (TextView) itemView.findViewById(R.id.tv_frag_cooperation_detail);
                tv_frag_cooperation_detail_contacts = (TextView) itemView.findViewById(R.id.tv_frag_cooperation_detail_contacts);
                tv_frag_cooperation_detail_contacts_phone = (TextView) itemView.findViewById(R.id.tv_frag_cooperation_detail_contacts_phone);
                iv_frag_cooperation_detail_contacts_phone = (ImageView) itemView.findViewById(R.id.iv_frag_cooperation_detail_contacts_phone);
            }
        }
    }
}
