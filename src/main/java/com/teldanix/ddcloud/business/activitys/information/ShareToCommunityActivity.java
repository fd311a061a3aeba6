/*
 * Lists the user's circles so that a shared link can be forwarded into one of them. onCreate reads
 * share_url and share_url_title from the launching Intent, builds the views and requests the
 * circle list. On success parseJson refills dataList, refreshes the adapter and posts a message to
 * the handler that ends the refresh spinner. The adapter puts a header row at position 0 and one
 * row per circle after it. Tapping the search field passes both share values on to
 * ShareAndSearchMyComActivity; tapping a circle passes them to CommunityTopicCreateActivity and
 * closes this screen.
 */
package com.teldanix.ddcloud.business.activitys.information;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.teldanix.ddcloud.business.data.network.api.Api_query_my_circle_info;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.VerticalImageSpan;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 类说明： 转发 帖子 到 圈子 （搜索圈子 + 我的圈子）
 */
public class ShareToCommunityActivity extends BaseActivity implements View.OnClickListener {
    private TextView tf_common_left_title, tf_common_title;
    private MyClearEditText edit_switch_community_to_share;

    private SwipeRecyclerView swipRecyclerView;
    private MyRecyclerAdapter searchAdapter;
    /**
     * Shared by parseJson and the adapter: each successful load clears and refills it, and the
     * adapter's row count and row contents come from it.
     */
    private ArrayList<MyCommunityBean.CircleInfoListBean> dataList = new ArrayList<>();

    /**
     * Read once in onCreate and forwarded unchanged to the next screen; getStringExtra leaves them
     * null when the launching Intent lacks the extra.
     */
    private String share_url, share_url_title;

    /**
     * View types returned by getItemViewType: CENTER marks the single header row at position 0,
     * CONTENT marks every circle row.
     */
    private static final int RECYCLE_VIEW_STYLE_CENTER = 2;
    private static final int RECYCLE_VIEW_STYLE_CONTENT = 3;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_community_to_share);
        share_url = getIntent().getStringExtra("share_url");
        share_url_title = getIntent().getStringExtra("share_url_title");
        // The order matters: initView uses the views found by findView, and loadData comes last so
        // that searchAdapter already exists when parseJson notifies it.
        findView();
        initView();
        loadData();
    }

    private void findView() {
        tf_common_left_title   = (TextView) findViewById(R.id.tf_common_left_title);
        edit_switch_community_to_share  = (MyClearEditText) findViewById(R.id.edit_switch_community_to_share);
        //recycleView以及适配器
        swipRecyclerView       = (SwipeRecyclerView) findViewById(R.id.recycle_switch_community_to_share);
    }

    private void initView() {
        tf_common_left_title.setOnClickListener(this);
        //recyclerView配置

        searchAdapter = new MyRecyclerAdapter();
        swipRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        swipRecyclerView.setAdapter(searchAdapter);
        swipRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        // Shows the spinner for the first load started in onCreate; only the success path reaches
        // swipRecyclerView.complete() through the handler.
        swipRecyclerView.setRefreshing(true);
        // Only pull-to-refresh is used, so onLoadMore below stays empty.
        swipRecyclerView.setLoadMoreEnable(false);
        swipRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A pull repeats the same query, and the result replaces dataList as a whole
                // rather than adding to it.
                loadData();
            }
            @Override
            public void onLoadMore() {

            }
        });
        //搜索输入框内容
        SpannableString spannableString = new SpannableString("  搜索");
        // The hint text starts with two spaces: the span below replaces the first one with the
        // search icon and the second one separates the icon from the word.
        Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_discover_search);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());//必须设置图片大小，否则不显示
        spannableString.setSpan(new VerticalImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        edit_switch_community_to_share.setHint(spannableString);
        // Not focusable, so the field never takes typed input; a tap goes to onClick, which opens
        // the dedicated search screen instead.
        edit_switch_community_to_share.setFocusable(false);
        edit_switch_community_to_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_left_title:
                finish();
                break;
            case R.id.edit_switch_community_to_share:
                // Both share values are forwarded so the search screen can finish the same share.
                Intent intent = new Intent(context,ShareAndSearchMyComActivity.class);
                intent.putExtra("share_url",share_url);
                intent.putExtra("share_url_title",share_url_title);
                startActivity(intent);
                break;
            default:

                break;
        }
    }

    private void loadData() {
        // The user id and sort style are read from AccountInfo on every call, defaulting to "" and
        // "00" when unset; the last two arguments are passed as empty strings.
        new Api_query_my_circle_info(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                parseJson(result);
            }

            @Override
            public void onFail(int errorNo, String info) {
                // On failure the message is logged and shown as a toast, and dataList keeps its
                // previous contents.
                Log.d("--", "errorNo: " + info.toString());
                ToastUtil.showToast(context,info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""), AccountInfo.getInstance().getString("DangDai_CloudCol_group_sort_style", "00"), "", "").excute();

    }

    private void parseJson(Object result) {
        // The result's toString() is parsed as JSON into MyCommunityBean; clearing before addAll
        // keeps rows from an earlier load from staying in the list.
        MyCommunityBean myCommunityBean = new Gson().fromJson(result.toString(), MyCommunityBean.class);
        dataList.clear();
        dataList.addAll(myCommunityBean.circleInfoList);
        searchAdapter.notifyDataSetChanged();
        // Message 1 is the only one the handler acts on: it calls complete() to stop the refresh
        // indicator.
        handler.sendEmptyMessage(1);
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity;
     * it reacts only to what == 1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    swipRecyclerView.complete();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so analytics time only the
        // period while this screen is in the foreground.
        MobclickAgent.onPageStart("ShareToCommunityActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShareToCommunityActivity");
        closeSoftInput();
    }

    /**
     * Has one more row than dataList: the header, followed by one row per circle in list order.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView;
            RecyclerView.ViewHolder holder;
            if (viewType == RECYCLE_VIEW_STYLE_CENTER) {
                // Inflated with a null parent, so the row is not attached here; the RecyclerView
                // attaches it itself.
                mView = LayoutInflater.from(context).inflate(R.layout.item_activity_community_search_hotcircle_title, null);
                holder = new ViewHolderB(mView);
            } else {
                mView = LayoutInflater.from(context).inflate(R.layout.item_layout_main1_list, null);
                holder = new ViewHolderC(mView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ViewHolderB) {
                ((ViewHolderB) holder).tv_item_activity_community_search_hotcircle_title.setText("我的圈子");
                // The empty-state block inside the header is hidden once at least one circle is
                // loaded; with an empty list it keeps whatever its layout sets.
                if(dataList.size() > 0){
                    ((ViewHolderB) holder).ll_item_activity_community_search_hotcircle_title_nodata.setVisibility(View.GONE);
                }
            } else if (holder instanceof ViewHolderC) {
                // The header takes position 0, so circle rows are shifted by one: with three
                // circles, positions 1 to 3 read dataList indexes 0 to 2.
                final MyCommunityBean.CircleInfoListBean model = dataList.get(position - 1);
                ((ViewHolderC) holder).tv_item_layout_main1_list.setText(model.circleName);
                ((ViewHolderC) holder).iv_item_layout_main1_list.setTag(model.imageUrl);
                BaseApplication.displayImageByImageLoader(model.imageUrl, ((ViewHolderC) holder).iv_item_layout_main1_list);
                // The badge icon is shown only when checkStat equals "S", and the other icon only
                // when circleType equals "01"; each branch sets both states because holders are
                // reused.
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

                //发布到圈子及我的圈子给点操作
                ((ViewHolderC) holder).ll_item_layout_main1_list.setTag(model);
                ((ViewHolderC) holder).ll_item_layout_main1_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The circle is read back from the view tag set during binding, so a
                        // reused row acts on the circle it currently shows.
                        MyCommunityBean.CircleInfoListBean model = (MyCommunityBean.CircleInfoListBean) v.getTag();
                        // A circleStat other than "S" only shows a toast and the screen stays
                        // open; otherwise the topic editor opens with circleId, 10 and the share
                        // title and URL, and finish() removes this screen from the back stack.
                        if(!model.circleStat.equals("S")){
                            ToastUtil.showToast(context,"此圈子因违规而无法查看。如有疑问，请联系示例应用客服QQ：12345678。");
                        }else{
                            Intent i = new Intent(context,CommunityTopicCreateActivity.class);
                            i.putExtras(CommunityTopicCreateActivity.initParamFromShare(model.circleId, 10,share_url_title,share_url));
                            startActivity(i);
                            finish();
                        }
                    }
                });



            }
        }

        @Override
        public int getItemCount() {
            // Always at least 1: an empty list still shows the header row.
            return dataList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 gets the header type, which onCreateViewHolder turns into a
            // ViewHolderB; every other position becomes a ViewHolderC.
            return (position == 0) ? RECYCLE_VIEW_STYLE_CENTER : RECYCLE_VIEW_STYLE_CONTENT;
        }


        /**
         * Holds the views of one circle row, looked up once when the row is inflated so that
         * binding a recycled row needs no new lookups.
         */
        class ViewHolderC extends RecyclerView.ViewHolder {
            TextView tv_item_layout_main1_list;
            ImageView iv_item_layout_main1_list;
            LinearLayout ll_item_layout_main1_list;
            TextView tv_item_layout_main1_list_top;
            ImageView iv_item_layout_main1_list_vip;
            ImageView iv_item_layout_main1_list_private;
            public ViewHolderC(View itemView) {
                super(itemView);
                tv_item_layout_main1_list       = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_list);
                iv_item_layout_main1_list       = (ImageView) itemView.findViewById(R.id.iv_item_layout_main1_list);
                ll_item_layout_main1_list       = (LinearLayout) itemView.findViewById(R.id.ll_item_layout_main1_list);
                tv_item_layout_main1_list_top   = (TextView) itemView.findViewById(R.id.tv_item_layout_main1_list_top);
                iv_item_layout_main1_list_vip   = (ImageView) itemView.findViewById(R.id.iv_item_layout_main1_list_vip);
                iv_item_layout_main1_list_private   = (ImageView) itemView.findViewById(R.id.iv_item_layout_main1_list_private);
            }
        }

        /**
         * Holds the header row's title and its empty-state views, looked up once when the header
         * is inflated.
         */
        class ViewHolderB extends RecyclerView.ViewHolder {
            TextView tv_item_activity_community_search_hotcircle_title;
            LinearLayout ll_item_activity_community_search_hotcircle_title_nodata;
            ImageView iv_item_activity_community_search_hotcircle_title_nodata;
            TextView tv_item_activity_community_search_hotcircle_title_nodata;
            public ViewHolderB(View itemView) {
                super(itemView);
                tv_item_activity_community_search_hotcircle_title       = (TextView) itemView.findViewById(R.id.tv_item_activity_community_search_hotcircle_title);
                ll_item_activity_community_search_hotcircle_title_nodata= (LinearLayout) itemView.findViewById(R.id.ll_item_activity_community_search_hotcircle_title_nodata);
                iv_item_activity_community_search_hotcircle_title_nodata= (ImageView) itemView.findViewById(R.id.iv_item_activity_community_search_hotcircle_title_nodata);
                tv_item_activity_community_search_hotcircle_title_nodata= (TextView) itemView.findViewById(R.id.tv_item_activity_community_search_hotcircle_title_nodata);
            }
        }
    }
}
