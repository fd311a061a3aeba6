/*
 * Lets the user search their own circles by the text in the search box and pick one, then opens
 * CommunityTopicCreateActivity carrying the chosen circle and the share title and URL received in
 * the launching Intent. A search starts from the Enter key, pull-to-refresh, a tap on the
 * empty-result panel, or at start-up when a keyWord extra is present. loadSearchData sends the
 * query through Api_query_my_circle_info. parseJson then replaces the shared dataList that
 * MyRecyclerAdapter reads, and switches between the list and the empty panel. mHandler ends the
 * refresh animation and hides the keyboard, sometimes after a delay.
 */
package com.teldanix.ddcloud.business.activitys.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicCreateActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.MyCommunityBean;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_query_my_circle_info;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ShareAndSearchMyComActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tf_common_back;
    private TextView tf_common_title;

    private MyClearEditText mcet_activity_community_search;
    private SwipeRecyclerView xrcv_acitivity_community_search;
    private ImageView iv_activity_community_search_nodata;
    private TextView tv_activity_community_search_nodata;
    private LinearLayout ll_activity_community_search_nodata;

    /**
     * Backing list for MyRecyclerAdapter, which reads it by position. Each successful search
     * clears it and refills it, so results never pile up across searches.
     */
    private ArrayList<MyCommunityBean.CircleInfoListBean> dataList = new ArrayList<>();
    String keyWord;
    MyRecyclerAdapter searchAdapter;
    /**
     * Read from the launching Intent in onCreate and passed unchanged to
     * CommunityTopicCreateActivity when a circle is tapped. They are null if the caller did not
     * set them.
     */
    String share_url,share_url_title;
    /**
     * Runs on the main thread. Message 1 stops the SwipeRecyclerView refresh indicator and message
     * 3 closes the soft keyboard. Sending them as messages lets callers delay them with
     * sendEmptyMessageDelayed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                xrcv_acitivity_community_search.complete();
            }
            if (msg.what == 2) {

            }
            if (msg.what == 3) {
                closeSoftInput();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_search);

        share_url  = getIntent().getStringExtra("share_url");
        share_url_title= getIntent().getStringExtra("share_url_title");
        findView();
        // getParam must run before initView, because initView checks keyWord to decide whether to
        // fill the box and search straight away.
        getParam();
        initView();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);

        mcet_activity_community_search = (MyClearEditText) findViewById(R.id.mcet_activity_community_search);
        xrcv_acitivity_community_search = (SwipeRecyclerView) findViewById(R.id.xrcv_acitivity_community_search);
        // The top banner is given a white background here, apart from the visibility settings made
        // for the header in initView.
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        iv_activity_community_search_nodata = (ImageView) findViewById(R.id.iv_activity_community_search_nodata);
        tv_activity_community_search_nodata = (TextView) findViewById(R.id.tv_activity_community_search_nodata);
        ll_activity_community_search_nodata = (LinearLayout) findViewById(R.id.ll_activity_community_search_nodata);

    }

    private void initView() {
        // 头部显示设置
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        tf_common_title.setText("搜索圈子");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);

        ll_activity_community_search_nodata.setOnClickListener(this);

        searchAdapter = new MyRecyclerAdapter();
        xrcv_acitivity_community_search.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        xrcv_acitivity_community_search.setAdapter(searchAdapter);
        // Only pull-to-refresh is active. The list is always loaded in one request, so onLoadMore
        // has nothing to do.
        xrcv_acitivity_community_search.setLoadMoreEnable(false);
        xrcv_acitivity_community_search.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        xrcv_acitivity_community_search.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {

            @Override
            public void onRefresh() {
                // An empty box skips the request, so pulling to refresh with no text starts no
                // network call.
                if (!mcet_activity_community_search.getText().toString().equals("")) {
                    loadSearchData("-1");
                }
            }

            @Override
            public void onLoadMore() {
            }
        });

        mcet_activity_community_search.requestFocus();
        mcet_activity_community_search.setHint("搜索");
        mcet_activity_community_search.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_discover_search, 0, 0, 0);
        mcet_activity_community_search.setCompoundDrawablePadding((int) Util.dip2px(this, 5));
        mcet_activity_community_search.setGravity(Gravity.LEFT);
        mcet_activity_community_search.setOnKeyListener(new View.OnKeyListener() {// 回车键监听
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true for Enter consumes the key whether or not a search starts. Any
                // other key returns false and is handled normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The field is disabled before the search as a guard against a second Enter
                    // while it is disabled. loadSearchData turns it back on as soon as it issues
                    // the request.
                    if (!mcet_activity_community_search.getText().toString().equals("") && mcet_activity_community_search.isEnabled()) {
                        mcet_activity_community_search.setEnabled(false);
                        searchCommunity();
                    }
                    return true;
                }
                return false;
            }
        });

        // A non-empty preset keyword fills the box and puts the cursor at its end. It then runs
        // the same search as Enter.
        if (keyWord != null && !keyWord.equals("")) {
            mcet_activity_community_search.setText(keyWord);
            mcet_activity_community_search.setSelection(mcet_activity_community_search.getText().toString().length());
            searchCommunity();
            // 延时收起软键盘
            mHandler.sendEmptyMessageDelayed(3, 500);
        }
    }

    /**
     * Builds the extras a caller adds to the Intent. The "keyWord" key must match the one getParam
     * reads. The share_url extras are not included and must be added separately.
     */
    public static Bundle initParam(String keyWord) {
        Bundle b = new Bundle();
        b.putString("keyWord", keyWord);
        return b;
    }

    private void getParam() {
        keyWord = getIntent().getStringExtra("keyWord");
    }

    private void searchCommunity() {
        loadSearchData("-1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.ll_activity_community_search_nodata:
                // Retries with whatever text is in the box. Unlike onRefresh, this does not check
                // for empty text first.
                loadSearchData("-1");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period of this screen is reported as
        // one page view.
        MobclickAgent.onPageStart("ShareAndSearchMyComActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShareAndSearchMyComActivity");
        // Hides the keyboard whenever the screen leaves the foreground, including when a circle is
        // picked and the activity finishes.
        closeSoftInput();
    }

    private void loadSearchData(String lastId) {
        // The request sends the user id from AccountInfo (empty string if none is stored), the
        // fixed value "01", the current box text and an empty string. Success goes to parseJson.
        mcet_activity_community_search.setEnabled(true);
        new Api_query_my_circle_info(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                parseJson(result);
            }

            @Override
            public void onFail(int errorNo, String info) {
                Log.d("--", "errorNo: " + info.toString());
                ToastUtil.showToast(context, info);
                // The refresh indicator is stopped 500 ms later through message 1. The list is
                // hidden right away and the empty panel shows the network-error image and text,
                // and tapping that panel retries.
                mHandler.sendEmptyMessageDelayed(1, 500);
                xrcv_acitivity_community_search.setVisibility(View.GONE);
                ll_activity_community_search_nodata.setVisibility(View.VISIBLE);
                iv_activity_community_search_nodata.setImageResource(R.mipmap.public_network);
                tv_activity_community_search_nodata.setText("网络异常");
            }

            @Override
            public void onTokenTimeOut(boolean ifRefreshToken) {

            }
        }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), "01", mcet_activity_community_search.getText().toString(), "").excute();
    }

    private void parseJson(Object result) {
        // The raw result's toString() is parsed with Gson into MyCommunityBean. Its circleInfoList
        // replaces the previous contents of dataList before the adapter is notified.
        MyCommunityBean myCommunityBean = new Gson().fromJson(result.toString(), MyCommunityBean.class);
        dataList.clear();
        dataList.addAll(myCommunityBean.circleInfoList);
        searchAdapter.notifyDataSetChanged();
        mHandler.sendEmptyMessage(1);
        // For example, 0 circles hides the list and shows the no-group image with its text. 3
        // circles shows the list and hides the panel.
        if (dataList.size() <= 0) {
            xrcv_acitivity_community_search.setVisibility(View.GONE);
            ll_activity_community_search_nodata.setVisibility(View.VISIBLE);
            iv_activity_community_search_nodata.setImageResource(R.mipmap.group_no_group);
            tv_activity_community_search_nodata.setText("暂无圈子");
        } else {
            xrcv_acitivity_community_search.setVisibility(View.VISIBLE);
            ll_activity_community_search_nodata.setVisibility(View.GONE);
        }
    }

    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_main1_list, null);
            ViewHolderC viewHolder = new ViewHolderC(mView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolderC) {
                // Reads the row's data from the shared dataList at this position, so the list must
                // not change between notifyDataSetChanged and binding.
                final MyCommunityBean.CircleInfoListBean model = dataList.get(position);

                ((ViewHolderC) holder).tv_item_layout_main1_list.setText(model.circleName);

                ((ViewHolderC) holder).iv_item_layout_main1_list.setTag(model.imageUrl);
                // The image view's tag is set to the URL it is meant to show before the image
                // loader is asked to display that URL into it.
                BaseApplication.displayImageByImageLoader(model.imageUrl, ((ViewHolderC) holder).iv_item_layout_main1_list);
                // Both badge flags are compared by calling equals on the model field, so checkStat
                // and circleType must be non-null in every parsed row. checkStat "S" shows the vip
                // badge and circleType "01" shows the private badge.
                if (model.checkStat.equals("S")) {
                    ((ViewHolderC) holder).iv_item_layout_main1_list_vip.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderC) holder).iv_item_layout_main1_list_vip.setVisibility(View.GONE);
                }
                if (model.circleType.equals("01")) {
                    ((ViewHolderC) holder).iv_item_layout_main1_list_private.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderC) holder).iv_item_layout_main1_list_private.setVisibility(View.GONE);
                }

                ((ViewHolderC) holder).ll_item_layout_main1_list.setTag(model);
                ((ViewHolderC) holder).ll_item_layout_main1_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model is taken from the tag set on this view at bind time, so a
                        // recycled row always opens the circle it currently shows.
                        MyCommunityBean.CircleInfoListBean model = (MyCommunityBean.CircleInfoListBean) v.getTag();

                        // Any circleStat other than "S" only shows a toast. "S" opens
                        // CommunityTopicCreateActivity with the circle id, the value 10 and the
                        // share title and URL. It then finishes, so Back does not return to this
                        // search.
                        if (!model.circleStat.equals("S")) {
                            ToastUtil.showToast(context, "此圈子因违规而无法查看。如有疑问，请联系示例平台客服QQ：10000000。");
                        } else {
                            Intent i = new Intent(context, CommunityTopicCreateActivity.class);
                            i.putExtras(CommunityTopicCreateActivity.initParamFromShare(model.circleId, 10,  share_url_title, share_url));
                            startActivity(i);
                            finish();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Looks up each row's views once when the holder is created, so binding only sets values.
         * tv_item_layout_main1_list_top is looked up but never set during binding.
         */
        class ViewHolderC extends RecyclerView.ViewHolder {

            TextView tv_item_layout_main1_list;
            ImageView iv_item_layout_main1_list;
            LinearLayout ll_item_layout_main1_list;

            TextView tv_item_layout_main1_list_top;
            ImageView iv_item_layout_main1_list_vip, iv_item_layout_main1_list_private;

            public ViewHolderC(View itemView) {
                super(itemView);
                tv_item_layout_main1_list = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_list);
                iv_item_layout_main1_list = (ImageView) itemView.findViewById(R.id.iv_item_layout_main1_list);
                ll_item_layout_main1_list = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_main1_list);
                tv_item_layout_main1_list_top = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_list_top);
                iv_item_layout_main1_list_vip = (ImageView) itemView.findViewById(R.id.iv_item_layout_main1_list_vip);
                iv_item_layout_main1_list_private = (ImageView) itemView.findViewById(R.id.iv_item_layout_main1_list_private);
            }
        }
    }
}
