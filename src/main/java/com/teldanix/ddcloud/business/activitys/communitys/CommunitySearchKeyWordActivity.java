/*
 * Lets the user search circles by keyword and shows the matches in a list that supports
 * pull-to-refresh and load-more. A search starts from the keyword passed in the launching intent,
 * the Enter key, a pull to refresh, or a tap on the empty-state panel. Each path calls
 * loadSearchData, passing "-1" for a fresh first page or the last shown item's circle id as a
 * cursor for the next page. The result callbacks fill tempGroupList, which the adapter renders.
 * About 500 ms later they post a message to mHandler, which ends the refresh or load-more
 * indicator and decides whether more pages remain.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.model.BaseModel;
import com.teldanix.ddcloud.business.data.model.HotCircleInfoModel;
import com.teldanix.ddcloud.business.data.model.HotSearchInfoModel;
import com.teldanix.ddcloud.business.data.model.SearchCircleInfoModel;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.SearchCircleInfo;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.ArrayList;

/**
 * 搜索圈子
 */
public class CommunitySearchKeyWordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;
    private TextView tf_common_title;
    private MyClearEditText mcet_activity_community_search;
    private SwipeRecyclerView xrcv_acitivity_community_search;
    private ImageView iv_activity_community_search_nodata;
    private TextView tv_activity_community_search_nodata;
    private LinearLayout ll_activity_community_search_nodata;

    /**
     * Created in initView and bound to the list there; it reads tempGroupList directly, so any
     * change to that list must be followed by notifyDataSetChanged.
     */
    MyRecyclerAdapter searchAdapter;
    /**
     * Holds the rows for the current keyword, shared by the load callbacks, the adapter and
     * mHandler. It is cleared on each fresh search and appended to on each next page. Its last
     * element supplies the cursor for onLoadMore.
     */
    private ArrayList<BaseModel> tempGroupList = new ArrayList<BaseModel>();

    private TagAdapter<HotSearchInfoModel> hotCodAadapter;
    
    /**
     * Optional keyword from the launching intent, read in getParam. When it is non-empty, initView
     * runs a search for it at once.
     */
    String keyWord;

    // 主线程Handler
    // 获取消息用
    Handler mHandler = new Handler() {
        // Runs on the main thread, so the delayed messages can touch views safely. Code 1 ends a
        // refresh, 2 ends a load-more, and 3 hides the soft keyboard.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // 刷新
                xrcv_acitivity_community_search.complete();
                // Treats a row count that is not a multiple of 10 as the end of the results. For
                // example, 23 rows gives 3, so onNoMore is called, while 20 rows gives 0 and
                // load-more stays available.
                if (tempGroupList.size() % 10 != 0) {
                    xrcv_acitivity_community_search.onNoMore("");
                }
            }
            if (msg.what == 2) {
                // 加载
                xrcv_acitivity_community_search.stopLoadingMore();
                if (tempGroupList.size() % 10 != 0) {
                    xrcv_acitivity_community_search.onNoMore("");
                }
            }
            // Posted 500 ms after an initial keyword search, so the keyboard opened by
            // requestFocus is closed once the layout is up.
            if (msg.what == 3) {
                // 关闭软键盘
            	closeSoftInput();
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_search);
        // The views must be looked up before initView configures them. getParam must run before
        // initView, because initView reads keyWord.
        findView();
        getParam();
        initView();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        mcet_activity_community_search = (MyClearEditText) findViewById(R.id.mcet_activity_community_search);
        xrcv_acitivity_community_search = (SwipeRecyclerView) findViewById(R.id.xrcv_acitivity_community_search);
        // Forces a white background on the shared top banner for this screen.
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));

        iv_activity_community_search_nodata = (ImageView) findViewById(R.id.iv_activity_community_search_nodata);
        tv_activity_community_search_nodata = (TextView) findViewById(R.id.tv_activity_community_search_nodata);
        ll_activity_community_search_nodata = (LinearLayout) findViewById(R.id.ll_activity_community_search_nodata);
    }

    private void initView() {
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
        xrcv_acitivity_community_search.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        // With an empty box, neither callback hits the network. Each only posts the message that
        // stops its indicator after 500 ms, so the spinner does not hang.
        xrcv_acitivity_community_search.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                if (!mcet_activity_community_search.getText().toString().equals("")) {
                    loadSearchData("-1");
                } else {
                    mHandler.sendEmptyMessageDelayed(1, 500);
                }
            }

            @Override
            public void onLoadMore() {
                if (mcet_activity_community_search.getText().toString().equals("")) {
                    mHandler.sendEmptyMessageDelayed(2, 500);
                } else {
                    // Pages by cursor: the last row's circle id tells the server where to
                    // continue. This assumes the row is a SearchCircleInfoModel, which is the only
                    // type loadSearchData adds.
                    loadSearchData(((SearchCircleInfoModel) tempGroupList.get(tempGroupList.size() - 1)).getCircleId());
                }
            }
        });

        // Focuses the box on entry so the user can type straight away.
        mcet_activity_community_search.requestFocus();
        mcet_activity_community_search.setHint("搜索");
        mcet_activity_community_search.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_discover_search, 0, 0, 0);
        mcet_activity_community_search.setCompoundDrawablePadding((int) Util.dip2px(this, 5.0F));
        mcet_activity_community_search.setGravity(Gravity.LEFT);
        // Enter hides the keyboard and starts a fresh search. The method returns true for Enter so
        // the key is not processed further, and false for other keys so normal typing works.
        mcet_activity_community_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Disabling the box marks a search as in flight. A second Enter, for example
                    // from the key-up after the key-down, then fails the isEnabled check until a
                    // callback in loadSearchData enables the box again.
                    if (!mcet_activity_community_search.getText().toString().equals("") && mcet_activity_community_search.isEnabled()) {
                        mcet_activity_community_search.setEnabled(false);
                        searchCommunity();
                    }
                    return true;
                }
                return false;
            }
        });

        // Prefills the box and puts the cursor at its end. searchCommunity then reads the text
        // from the box, so setText must come first.
        if (keyWord != null && !keyWord.equals("")) {
            mcet_activity_community_search.setText(keyWord);
            mcet_activity_community_search.setSelection(mcet_activity_community_search.getText().toString().length());
            searchCommunity();
            mHandler.sendEmptyMessageDelayed(3, 500);
        }
    }

    /**
     * Builds the extras a caller should attach to start this screen. The "keyWord" key must match
     * the one read in getParam.
     */
    public static Bundle initParam(String keyWord) {
        Bundle b = new Bundle();
        b.putString("keyWord", keyWord);
        return b;
    }

    private void getParam() {
        keyWord = getIntent().getStringExtra("keyWord");
    }

    /**
     * 执行搜索 -- 重新搜索用
     */
    private void searchCommunity() {
        // 开始搜索
        loadSearchData("-1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            // Tapping the empty or error panel retries the first page with the current text.
            // Unlike the Enter path, it does not disable the box.
            case R.id.ll_activity_community_search_nodata:
                // 重新搜索
                loadSearchData("-1");
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the analytics library. The matching end call is in onPause.
        MobclickAgent.onPageStart("CommunitySearchKeyWordActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunitySearchKeyWordActivity");
        // Hides the keyboard whenever the screen leaves the foreground.
        closeSoftInput();
    }

    /**
     * Sends one search request for the box's current text. A lastId of "-1" means first page: the
     * callbacks replace the list and drive the empty and error panels. Any other value means next
     * page: the results are appended. Both callbacks enable the box again and post the matching
     * handler message.
     */
    private void loadSearchData(final String lastId) {
        new SearchCircleInfo(new LoadDataListener() {

            @Override
            public void onDataLoadSuccess(Object result) {
                mcet_activity_community_search.setEnabled(true);
                // A fresh search replaces everything. For example, 4 old rows plus 3 new results
                // leaves 3 rows, not 7.
                if (lastId.equals("-1")) {
                    tempGroupList.clear();
                    // An empty first page hides the list and shows the "no circles" panel, which
                    // also works as a tap-to-retry target.
                    if (((ArrayList<SearchCircleInfoModel>) result).size() <= 0) {
                        xrcv_acitivity_community_search.setVisibility(View.GONE);
                        ll_activity_community_search_nodata.setVisibility(View.VISIBLE);
                        iv_activity_community_search_nodata.setImageResource(R.mipmap.group_no_group);
                        tv_activity_community_search_nodata.setText("暂无圈子");
                    } else {
                        xrcv_acitivity_community_search.setVisibility(View.VISIBLE);
                        ll_activity_community_search_nodata.setVisibility(View.GONE);
                    }
                    for (SearchCircleInfoModel searchCircleInfoModel : ((ArrayList<SearchCircleInfoModel>) result)) {
                        tempGroupList.add(searchCircleInfoModel);
                    }
                    // The 500 ms delay lets the list settle before the handler stops the refresh
                    // and applies the multiple-of-10 end check.
                    mHandler.sendEmptyMessageDelayed(1, 500);
                } else {
                    for (SearchCircleInfoModel searchCircleInfoModel : ((ArrayList<SearchCircleInfoModel>) result)) {
                        tempGroupList.add(searchCircleInfoModel);
                    }
                    // Appending leaves the empty panel alone. Code 2 stops the load-more indicator
                    // and, for example, marks no more when 10 rows become 17.
                    mHandler.sendEmptyMessageDelayed(2, 500);
                }
                // Runs for both branches, after tempGroupList is final, so the adapter sees the
                // updated count.
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDataLoadFail(int errorNo, String info) {
                // The server message is shown as a toast. Only a failed first page swaps the list
                // for the network-error panel; a failed next page keeps the rows already shown.
                ToastUtil.showToast(CommunitySearchKeyWordActivity.this, info);
                mcet_activity_community_search.setEnabled(true);
                if (lastId.equals("-1")) {
                    mHandler.sendEmptyMessageDelayed(1, 500);
                    xrcv_acitivity_community_search.setVisibility(View.GONE);
                    ll_activity_community_search_nodata.setVisibility(View.VISIBLE);
                    iv_activity_community_search_nodata.setImageResource(R.mipmap.public_network);
                    tv_activity_community_search_nodata.setText("网络异常");
                } else {
                    mHandler.sendEmptyMessageDelayed(2, 500);
                }
            }
        }, mcet_activity_community_search.getText().toString(), lastId).run();
    }

    /**
     * Binds tempGroupList rows to a shared item layout through ViewHolderC. It accepts two row
     * types, which share name, image, verified badge and click handling.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 新建一个View，作为一个Item的布局
            View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_main1_list, null);
            // Every row uses the same layout, so one holder type is enough.
            ViewHolderC viewHolder = new ViewHolderC(mView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows from this screen's search are SearchCircleInfoModel. This branch handles
            // HotCircleInfoModel rows if they are present in the list.
            if (tempGroupList.get(position) instanceof HotCircleInfoModel) {
                HotCircleInfoModel model = (HotCircleInfoModel)tempGroupList.get(position);
                ((ViewHolderC) holder).tv_item_layout_main1_list.setText(model.getCircleName());
                
                ((ViewHolderC) holder).iv_item_layout_main1_list.setTag(model.getImageUrl());
                // The image URL is stored as the view's tag before the load is requested.
                BaseApplication.displayImageByImageLoader(model.getImageUrl(), ((ViewHolderC) holder).iv_item_layout_main1_list);
                
                // A check state of "S" shows the badge. Otherwise the badge is hidden explicitly,
                // so a recycled holder does not keep a badge from an earlier row.
                if (model.getCheckStat().equals("S")) {
                    ((ViewHolderC) holder).iv_item_layout_main1_list_vip.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderC) holder).iv_item_layout_main1_list_vip.setVisibility(View.GONE);
                }
                ((ViewHolderC) holder).ll_item_layout_main1_list.setTag(model);
                ((ViewHolderC) holder).ll_item_layout_main1_list.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The model is read back from the clicked view's tag, which holds the row
						// bound most recently to that recycled view.
						HotCircleInfoModel model = (HotCircleInfoModel)v.getTag();
                        // A circle status other than "S" blocks opening and shows a toast.
                        // Otherwise the circle id is passed to the topic list screen through its
                        // initParam.
                        if (!model.getCircleStat().equals("S")) {
                            ToastUtil.showToast(CommunitySearchKeyWordActivity.this, "此圈子因违规而无法查看。如有疑问，请联系示例社区客服QQ：12345678。");
                        } else {
                            Intent i = new Intent(CommunitySearchKeyWordActivity.this, CommunityTopicListActivity.class);
                            i.putExtras(CommunityTopicListActivity.initParam(model.getCircleId()));
                            startActivity(i);
                        }
					}
				});
            } else if (tempGroupList.get(position) instanceof SearchCircleInfoModel) {
            	// Same binding as the branch above, plus the "joined" label.
            	SearchCircleInfoModel model = (SearchCircleInfoModel)tempGroupList.get(position);
                ((ViewHolderC) holder).tv_item_layout_main1_list.setText(model.getCircleName());
                
                ((ViewHolderC) holder).iv_item_layout_main1_list.setTag(model.getImageUrl());
                BaseApplication.displayImageByImageLoader(model.getImageUrl(), ((ViewHolderC) holder).iv_item_layout_main1_list);
                
                if (model.getCheckStat().equals("S")) {
                    ((ViewHolderC) holder).iv_item_layout_main1_list_vip.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderC) holder).iv_item_layout_main1_list_vip.setVisibility(View.GONE);
                }
                ((ViewHolderC) holder).ll_item_layout_main1_list.setTag(model);
                ((ViewHolderC) holder).ll_item_layout_main1_list.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						SearchCircleInfoModel model = (SearchCircleInfoModel)v.getTag();
                        if (!model.getCircleStat().equals("S")) {
                            ToastUtil.showToast(CommunitySearchKeyWordActivity.this, "此圈子因违规而无法查看。如有疑问，请联系示例社区客服QQ：12345678。");
                        } else {
                            Intent i = new Intent(CommunitySearchKeyWordActivity.this, CommunityTopicListActivity.class);
                            i.putExtras(CommunityTopicListActivity.initParam(model.getCircleId()));
                            startActivity(i);
                        }
					}
				});
                
                // An isJoin value of "Y" shows the label in grey with no background. Otherwise the
                // label is hidden, so recycled rows do not keep it.
                if (model.getIsJoin().equals("Y")) {
                	((ViewHolderC) holder).tv_item_layout_main1_list_top.setVisibility(View.VISIBLE);
                	((ViewHolderC) holder).tv_item_layout_main1_list_top.setText("已加入");
                	((ViewHolderC) holder).tv_item_layout_main1_list_top.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
                    ((ViewHolderC) holder).tv_item_layout_main1_list_top.setBackground(null);
                } else {
                    ((ViewHolderC) holder).tv_item_layout_main1_list_top.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The row count comes straight from tempGroupList, so the adapter must be notified
            // after every change to that list.
            return tempGroupList.size();
        }


        /**
         * Caches the item's child views once per inflated row, so binding does not repeat the
         * findViewById lookups.
         */
        class ViewHolderC extends RecyclerView.ViewHolder {
            TextView tv_item_layout_main1_list;
            ImageView iv_item_layout_main1_list;
            LinearLayout ll_item_layout_main1_list;
            TextView tv_item_layout_main1_list_top;
            ImageView iv_item_layout_main1_list_vip;

            public ViewHolderC(View itemView) {
                super(itemView);
                tv_item_layout_main1_list = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_list);
                iv_item_layout_main1_list = (ImageView) itemView.findViewById(R.id.iv_item_layout_main1_list);
                ll_item_layout_main1_list = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_main1_list);
                tv_item_layout_main1_list_top = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_list_top);
                iv_item_layout_main1_list_vip = (ImageView) itemView.findViewById(R.id.iv_item_layout_main1_list_vip);
            }
        }
    }
}
