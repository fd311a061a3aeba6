/*
 * Shows a paged list of micro-site entries fetched through Api_queryMicroweb, each row with an
 * image and a name, and opens WebViewActivity with the entry's link and name when a row is tapped.
 * onResume and pull-to-refresh request page 1, and load-more requests the next page. requestData
 * parses the JSON reply with Gson into MicroWebBean and either replaces or extends dataList, which
 * the adapter reads directly. The reply callback drives the SwipeRecyclerView through the handler:
 * message 1 ends the refresh, 2 stops the load-more spinner, and 3 marks that no more data exists.
 * The empty-state text and the list swap visibility depending on whether dataList holds anything.
 */
package com.teldanix.ddcloud.business.activitys.personal;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.commons.WebViewActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.MicroWebBean;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_queryMicroweb;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * function: 微官网
 */
public class MicroWebActivity extends BaseActivity {
    /**
     * Page most recently requested, counted from 1. It is reset by onResume and refresh,
     * incremented by load-more, and stepped back when a load-more fails.
     */
    private int pageNum = 1;
    private SwipeRecyclerView xRecyclerView;
    private TextView image_null;
    private MywebAdapter webAdapter;
    /**
     * Only list the adapter reads, so every change to it is followed by notifyDataSetChanged in
     * requestData.
     */
    private ArrayList<MicroWebBean.QueryMicrowebResultsBean> dataList = new ArrayList<>();
    private ImageView tf_common_back;
    private TextView tf_common_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_web);
        xRecyclerView = (SwipeRecyclerView) findViewById(R.id.comment_recycleView);
        image_null = (TextView) findViewById(R.id.image_null);
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, returning from a WebViewActivity reloads the first
        // page and drops any appended pages.
        pageNum = 1;
        requestData(pageNum);
        MobclickAgent.onPageStart("MicroWebActivity");
    }

    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onPageEnd("MicroWebActivity");
    }
    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("微官网");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        xRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        xRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        webAdapter = new MywebAdapter();
        xRecyclerView.setAdapter(webAdapter);


        xRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                requestData(pageNum);

            }

            @Override
            public void onLoadMore() {
                // Incremented before the request is sent, so a failed request must undo it in
                // onFail or that page would be skipped.
                pageNum++;
                requestData(pageNum);
            }
        });
    }


    /**
     * The parameter shadows the field, so the callbacks see the page this call asked for, while
     * the field may have moved on since.
     */
    private void requestData(final int pageNum) {
        new Api_queryMicroweb(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                // Sent before the reply is parsed so the refresh spinner always ends on success,
                // whatever the reply holds.
                handler.sendEmptyMessage(1);
                Gson gson = new Gson();
                MicroWebBean microWebBean = gson.fromJson(result.toString(), MicroWebBean.class);

                // Page 1 replaces the list and later pages append to it. For example, 10 entries
                // from page 1 followed by 5 from page 2 leave 15 rows.
                if (pageNum == 1) {
                    dataList.clear();
                    dataList.addAll(microWebBean.getQueryMicrowebResults());
                } else {
                    dataList.addAll(microWebBean.getQueryMicrowebResults());

                }
                // An empty page is taken as the end of the data and shows the no-more state. A
                // non-empty page only stops the load-more spinner, so load-more stays available.
                if (microWebBean.getQueryMicrowebResults().size() > 0) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(3);
                }
                // The check uses the whole accumulated list, not this page alone, so an empty page
                // 2 still leaves the page 1 rows visible.
                if (dataList.size() > 0) {
                    xRecyclerView.setVisibility(View.VISIBLE);
                    image_null.setVisibility(View.GONE);
                } else {
                    image_null.setVisibility(View.VISIBLE);
                    xRecyclerView.setVisibility(View.GONE);
                }
                webAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorNO, String info) {
                // On failure the spinner is cleared and a failed load-more rolls pageNum back, so
                // the next load-more asks for the same page again.
                if (pageNum > 1 && MicroWebActivity.this.pageNum == pageNum) {
                    MicroWebActivity.this.pageNum--;
                }
                handler.sendEmptyMessage(1);
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean flag) {

            }

        }, pageNum + "").excute();


    }

    /**
     * Built with no Looper argument, so the handler delivers its messages on the thread that
     * constructed the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    xRecyclerView.complete();
                    break;
                case 2:
                    xRecyclerView.stopLoadingMore();
                    break;
                case 3:
                    // Called with an empty string, so the no-more state carries no text of its
                    // own.
                    xRecyclerView.onNoMore("");
                    break;
            }
        }
    };


    class MywebAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(context).inflate(R.layout.item_micro_web, null);
            MywebAdapter.ViewHodlerA viewHolder = new MywebAdapter.ViewHodlerA(mView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MywebAdapter.ViewHodlerA) {
                // The row reads the shared list by position, so the list must not shrink between
                // notifyDataSetChanged and binding.
                MicroWebBean.QueryMicrowebResultsBean microwebBean = dataList.get(position);
                ((ViewHodlerA) holder).iv_micor_web.setTag(microwebBean.getMicrowebImageUrl());
                BaseApplication.displayImageByImageLoader(microwebBean.getMicrowebImageUrl(), ((ViewHodlerA) holder).iv_micor_web);
                ((ViewHodlerA) holder).iv_micor_web.setRoundImageViewBackgroundColor(0, context.getResources().getColor(R.color.ddcloud_color_line_f6f6f6), (int) Util.dip2px(context, 1f), 1f);
                ((ViewHodlerA) holder).tv_micor_web_name.setText(microwebBean.getMicrowebName());
                ((ViewHodlerA) holder).rl_item_micro_container.setTag(R.id.rl_item_micro_container, dataList.get(position));
                ((ViewHodlerA) holder).rl_item_micro_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MicroWebBean.QueryMicrowebResultsBean microwebBean = (MicroWebBean.QueryMicrowebResultsBean) ((ViewHodlerA) holder).rl_item_micro_container.getTag(R.id.rl_item_micro_container);
                        Intent intent = new Intent(MicroWebActivity.this, WebViewActivity.class);
                        // WebViewActivity.initParam builds the extras from the entry's link URL
                        // and name.
                        intent.putExtras(WebViewActivity.initParam(microwebBean.getMicrowebLinkUrl(), microwebBean.getMicrowebName()));
                        startActivity(intent);
                    }
                });


            }
        }

        @Override
        public int getItemCount() {
            // The count comes straight from dataList, so it always matches what onBindViewHolder
            // can index.
            return dataList.size();
        }

        /**
         * Holds the three views found once per inflated row, so binding a row does not search the
         * layout again.
         */
        private class ViewHodlerA extends RecyclerView.ViewHolder {
            private RoundImageView iv_micor_web;
            private TextView tv_micor_web_name;
            private RelativeLayout rl_item_micro_container;


            public ViewHodlerA(View itemView) {
                super(itemView);
                iv_micor_web = (RoundImageView) itemView.findViewById(R.id.item_iv_micor_web);
                tv_micor_web_name = (TextView) itemView.findViewById(R.id.item_tv_micor_web_name);
                rl_item_micro_container = (RelativeLayout) itemView.findViewById(R.id.rl_item_micro_container);

            }
        }
    }

}
