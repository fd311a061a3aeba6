/*
 * Shows a paged list of cooperation entries under a fixed header row, with pull-to-refresh and
 * load-more. Each page is fetched through Api_queryCoopList, parsed with Gson into the shared
 * dataList, and the matching end-of-load state is posted as a message to the handler, which stops
 * the SwipeRecyclerView's refresh or load-more indicator. pageNum is shared by the load listener,
 * onResume and the failure callback, so a failed load-more can be retried. The title-bar buttons
 * open a rebuilt popup menu, an about-me screen, or the new-cooperation and direct-report screens,
 * and each list row can open the handling screen.
 */
package com.teldanix.ddcloud.business.activitys.cooperation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.information.CustomRequest;
import com.teldanix.ddcloud.business.activitys.commons.WebViewActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.bean.CooperationMainList;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_queryCoopList;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener for the title-bar buttons and for the two popup menu
 * entries, so onClick dispatches on view ids from both the activity layout and the popup layout.
 */
public class CooperationMainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tf_common_back; //返回按钮
    private TextView tf_common_title; //标题
    private ImageView tf_common_top_banner_iv1; //右侧按钮1(常规功能1图标)
    private ImageView tf_common_top_banner_iv2; //右侧按钮2(常规功能2图标)
    /**
     * Reassigned by each showNewPopupWindow call; onClick dismisses it only from the popup's own
     * entries, so it is already set whenever those ids arrive.
     */
    private PopupWindow newPop; //浮窗
    private SwipeRecyclerView swipeRecyclerView;
    private MyRecycleViewAdapter myRecAdapter;
    /**
     * Page most recently requested: 1 on refresh or resume, raised by load-more, and lowered again
     * by onFail when that page fails.
     */
    private int pageNum=1;//页码，初始为1
    /**
     * Backing list for the adapter; row i of the list sits at adapter position i+1 because
     * position 0 is the header.
     */
    private List<CooperationMainList.CooperationsBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation_main);
        // Views are looked up before initView runs, because initView uses every field findView
        // sets.
        findView();
        initView();
    }

    private void findView() {
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_iv1 = (ImageView) findViewById(R.id.tf_common_top_banner_iv1);
        tf_common_top_banner_iv2 = (ImageView) findViewById(R.id.tf_common_top_banner_iv2);
        swipeRecyclerView=(SwipeRecyclerView)findViewById(R.id.swip_recycler_cooperation_main);
    }

    private void initView() {
        //公共页面配置业务逻辑
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_iv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_iv2.setVisibility(View.VISIBLE);
        tf_common_top_banner_iv1.setImageResource(R.mipmap.teamwork_add);
        tf_common_top_banner_iv2.setImageResource(R.mipmap.teamwork_aboutme);
        tf_common_title.setText("协同");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_iv1.setOnClickListener(this);
        tf_common_top_banner_iv2.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));
        //初始化RecycleView实例：
        swipeRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        swipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        myRecAdapter = new MyRecycleViewAdapter();
        swipeRecyclerView.setAdapter(myRecAdapter);
        //设置刷新和加载更多监听
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1, so onSuccess clears dataList rather than
                // appending to it.
                pageNum=1;
                LoadData(pageNum);
            }

            @Override
            public void onLoadMore() {
                // pageNum is incremented before the request; onFail takes it back if the request
                // fails.
                pageNum++;
                LoadData(pageNum);
            }
        });
    }

    /**
     * pagenum is the page this request was made for and is captured by the callbacks; it is
     * compared with the field pageNum to tell whether a newer request has moved the page since.
     */
    private void LoadData(int pagenum) {
        new Api_queryCoopList(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                CooperationMainList cooperationList=gson.fromJson(result.toString(),CooperationMainList.class);
                // Page 1 replaces the list and ends the pull-down state; later pages are appended
                // to the end of dataList.
                if(pagenum==1){
                    dataList.clear();
                    dataList.addAll(cooperationList.getCooperations());
                    handler.sendEmptyMessage(1);
                }else {
                    dataList.addAll((cooperationList.getCooperations()));
                    // A later page with 10 or more items only stops the load-more spinner, so
                    // loading can go on; one with 9 or fewer, such as 4, marks the list as having
                    // no more data.
                    if(cooperationList.getCooperations().size()>9){
                        handler.sendEmptyMessage(2);
                    }else {
                        handler.sendEmptyMessage(3);
                    }
                }
                // The adapter is notified on every success, including a page-1 reload that left
                // the list empty, so stale rows are not kept.
                myRecAdapter.notifyDataSetChanged();
                HideProgress();
            }

            @Override
            public void onFail(int errorNo, String info) {
                ToastUtil.showToast(context, info);
                // Failure only ever posts message 1, so a failed load-more page ends with the
                // refresh state cleared, and pageNum goes back so the failed page is requested again.
                if(pagenum>1&&pagenum==pageNum){
                    pageNum--;
                }
                handler.sendEmptyMessage(1);//结束下拉刷新状态
                HideProgress();
            }

            // A token timeout only ends the refresh state and hides the progress; pageNum is left
            // as it is.
            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
                handler.sendEmptyMessage(1);
                HideProgress();
            }

        }, pagenum + "").excute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CooperationMainActivity");
        // The progress shown here is hidden in onSuccess, onFail and onTokenTimeOut.
        ShowProgress();
        // Every resume reloads from page 1, so returning from the new, report or handling screens
        // shows the current list.
        pageNum=1;
        LoadData(pageNum);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CooperationMainActivity");
        closeSoftInput();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back://退出
                CooperationMainActivity.this.finish();
                break;
            case R.id.tf_common_top_banner_iv1://右侧按钮1，弹出浮窗
                showNewPopupWindow();
                break;
            case R.id.tf_common_top_banner_iv2://右侧按钮2，有关我的
                startActivity(new Intent(context,CooperationAboutMeActivity.class));
                break;
            // Both popup entries dismiss the popup first, then start their screen with the
            // parameters built by that screen's initParam.
            case R.id.pop_layout_main1_setting_new://浮窗内新建协同的点击事件
                newPop.dismiss();
                context.startActivity(new Intent(context, CooperationNewActivity.class)
                        .putExtras(CooperationNewActivity.initParam(true,"")));
                break;
            case R.id.pop_layout_main1_setting_new_find://浮窗内直接报备的点击事件
                newPop.dismiss();
                context.startActivity(new Intent(context, CooperationReportActivity.class)
                        .putExtras(CooperationReportActivity.initParam(false,false,"","")));
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new PopupWindow on every call, sized to about a third of the screen width, with
     * only the new-cooperation and direct-report entries shown, and dims the activity window until
     * it is dismissed.
     */
    private void showNewPopupWindow() {
        // 每次弹出时重建浮窗
        int popWindowWidth = Util.getScreenInfo(true, context) * 24 / 70;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_layout_main1_setting, null);
        newPop = new PopupWindow(contentView, popWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        newPop.setContentView(contentView);
        newPop.setFocusable(true);
        newPop.setOutsideTouchable(true);// 点击外部时关闭浮窗
        ColorDrawable dw = new ColorDrawable(0x00000000);
        newPop.setBackgroundDrawable(dw);// 透明背景
        TextView pop_layout_main1_setting_new = (TextView) contentView.findViewById(R.id.pop_layout_main1_setting_new);
        TextView pop_layout_main1_setting_new_find = (TextView) contentView.findViewById(R.id.pop_layout_main1_setting_new_find);
        TextView pop_layout_main1_setting_manage = (TextView) contentView.findViewById(R.id.pop_layout_main1_setting_manage);
        TextView pop_layout_main1_setting_scan = (TextView) contentView.findViewById(R.id.pop_layout_main1_setting_scan);
        pop_layout_main1_setting_new.setText("新建协同");
        pop_layout_main1_setting_new.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.teamwork_add_add, 0, 0, 0);
        pop_layout_main1_setting_new_find.setText("直接报备");
        pop_layout_main1_setting_new_find.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.teamwork_add_report, 0, 0, 0);
        pop_layout_main1_setting_new.setOnClickListener(this);
        pop_layout_main1_setting_new_find.setOnClickListener(this);
        pop_layout_main1_setting_manage.setVisibility(View.GONE);
        pop_layout_main1_setting_scan.setVisibility(View.GONE);
        final ImageView iv_pop_layout_main1_setting_narrow = (ImageView) contentView.findViewById(R.id.iv_pop_layout_main1_setting_narrow);
        // The left padding moves the arrow image to under the middle of the add icon: 7dp plus the
        // popup width, less half the icon width.
        iv_pop_layout_main1_setting_narrow.setPadding((int) Util.dip2px(context, 7) + popWindowWidth - tf_common_top_banner_iv1.getWidth() / 2, 0, 0, 0);

        // Lowering the window alpha to 0.94 dims the activity behind the popup; onDismiss puts it
        // back to 1.0.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.94f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        // Below N the popup drops from the icon with an x offset of icon width minus popup width
        // minus 14dp, so its right edge sits 14dp left of the icon's right edge. From N on it is
        // placed in absolute screen coordinates, 10dp from the screen's right edge and just below
        // the icon's bottom.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            newPop.showAsDropDown(tf_common_top_banner_iv1, (int) -Util.dip2px(context, 14) + tf_common_top_banner_iv1.getWidth() - popWindowWidth, 0);
        } else {
            // getLocationOnScreen fills location with the icon's x and y, and only the y value is
            // used, for the top of the popup.
            int[] location = new int[2];
            tf_common_top_banner_iv1.getLocationOnScreen(location);
            newPop.showAtLocation(tf_common_top_banner_iv1, Gravity.NO_GRAVITY, (int) (Util.getScreenInfo(true, context) - popWindowWidth - Util.dip2px(context, 10)), location[1] + tf_common_top_banner_iv1.getHeight());
        }
        newPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // After dismissal the add button shows ic_home_open rather than the image initView
                // set.
                tf_common_top_banner_iv1.setImageResource(R.mipmap.ic_home_open);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Created with the no-argument constructor during field initialisation, so messages from the
     * network callbacks run on the thread that built the activity. Message 1 ends pull-down
     * refresh, 2 ends a load-more that may continue, and 3 marks that no more data is left.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://下拉刷新完成
                    swipeRecyclerView.complete();
                    break;
                case 2://加载更多完成
                    swipeRecyclerView.stopLoadingMore();
                    break;
                case 3://没更多数据了
                    swipeRecyclerView.onNoMore("");
                    break;
            }
        }
    };


    /**
     * Position 0 is always the header, and positions 1..n map to dataList[0..n-1], so getItemCount
     * is always at least 1.
     */
    private class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int RECYCLE_VIEW_STYLE_HEADER = 1;
        private static final int RECYCLE_VIEW_STYLE_BODY = 2;


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Rows are inflated with a null parent, which gives their root no layout params; the
            // header therefore sets its own in onBindViewHolder.
            if (viewType == RECYCLE_VIEW_STYLE_HEADER) {
                View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_cooperration_main_header, null);
                holder = new ViewHolderA(mView);
            } else {
                View mView = LayoutInflater.from(context).inflate(R.layout.item_layout_cooperration_main_list, null);
                holder = new ViewHolderB(mView);
            }
            return holder;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Without the MATCH_PARENT params set here, the null-parent header root would not get
            // width params from a parent.
            if (holder instanceof ViewHolderA) {
                //头部布局
                ((ViewHolderA) holder).ll_container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                //获取当前系统时间
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
                // The header label joins the current date in yyyyMMdd form, eight digits, with the
                // weekly-report text.
                String date = sDateFormat.format(new Date());
                ((ViewHolderA) holder).tv_cooperation_weekly_data.setText(date+"周报");
                //点击事件
                ((ViewHolderA) holder).tv_cooperation_subject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each header link resolves its page address through CustomRequest.resolve
                        // and opens it in WebViewActivity with the given title.
                        String subjectUrl=CustomRequest.resolve("http://i.partner.example/pages/list.html?pageId=2017103014403321600004");
                        Intent intent= new Intent(context, WebViewActivity.class);
                        intent.putExtras(WebViewActivity.initParam(subjectUrl, "协同主体"));
                        startActivity(intent);
                    }
                });

                ((ViewHolderA) holder).tv_cooperation_weekly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String weeklyUrl=CustomRequest.resolve("http://i.partner.example/pages/list.html?pageId=2017103014403900200005");
                        Intent intent= new Intent(context, WebViewActivity.class);
                        intent.putExtras(WebViewActivity.initParam(weeklyUrl, "协同周报"));
                        startActivity(intent);
                    }
                });


            }else if(holder instanceof ViewHolderB){
                // position - 1 skips the header; position 1 binds dataList[0].
                final CooperationMainList.CooperationsBean cooperationBean= dataList.get(position-1);
                //主体布局
                ((ViewHolderB) holder).tv_cooperation_name.setText(cooperationBean.getCoopDemand());
                ((ViewHolderB) holder).tv_cooperation_release_time.setText(cooperationBean.getPublishDate()+"  "+cooperationBean.getPublishTime());
                // Validity "L" shows long-term validity, "O" shows one month from publishing, and
                // any other value shows three months from publishing.
                if(cooperationBean.getCoopValidity().equals("L")){
                    ((ViewHolderB) holder).tv_cooperation_close_time.setText("长期有效");
                }else if(cooperationBean.getCoopValidity().equals("O")){
                    ((ViewHolderB) holder).tv_cooperation_close_time.setText("自发布日起1个月内有效");
                }else {
                    ((ViewHolderB) holder).tv_cooperation_close_time.setText("自发布日起3个月内有效");
                }
                //仅状态为10或20时显示选择按钮
                ((ViewHolderB) holder).tv_cooperation_selected.setTag(cooperationBean);
                // For status "10" or "20" the button is visible; otherwise it is INVISIBLE, which
                // keeps its space in the row, and its listener is still set.
                if(cooperationBean.getCoopStat().equals("10")||cooperationBean.getCoopStat().equals("20")){
                    ((ViewHolderB) holder).tv_cooperation_selected.setVisibility(View.VISIBLE);
                }else {
                    ((ViewHolderB) holder).tv_cooperation_selected.setVisibility(View.INVISIBLE);
                }
                ((ViewHolderB) holder).tv_cooperation_selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean is read from the view's tag set during binding, so a recycled
                        // row opens the entry it currently shows. Date and time are joined with
                        // one space here, while the row displays them with two.
                        CooperationMainList.CooperationsBean bean= (CooperationMainList.CooperationsBean)v.getTag();
                        startActivity(new Intent(context,CooperationHandleActivity.class)
                                .putExtras(CooperationHandleActivity.initParam(bean.getCoopSeq(),bean.getCoopDemand(),bean.getPublishDate()+" "+bean.getPublishTime())));
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // The +1 is the header row, so an empty dataList still shows the header.
            return dataList.size()+1;
        }

        @Override
        public int getItemViewType(int position) {//如果为0,显示的是头部布局
            // Only position 0 gets the header type; every other position is a list row.
            if (position == 0) {
                return RECYCLE_VIEW_STYLE_HEADER;
            } else {
                return RECYCLE_VIEW_STYLE_BODY;
            }
        }

        //Header布局
        class ViewHolderA extends RecyclerView.ViewHolder {
            LinearLayout ll_container;
            TextView tv_cooperation_subject;
            TextView tv_cooperation_weekly;
            TextView tv_cooperation_weekly_data;
            public ViewHolderA(View itemView) {
                super(itemView);
                ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
                tv_cooperation_subject= (TextView) itemView.findViewById(R.id.tv_cooperation_subject);
                tv_cooperation_weekly= (TextView) itemView.findViewById(R.id.tv_cooperation_weekly);
                tv_cooperation_weekly_data=(TextView) itemView.findViewById(R.id.tv_cooperation_weekly_data);
            }
        }
        //主体布局
        class ViewHolderB extends RecyclerView.ViewHolder {
            TextView tv_cooperation_name;
            TextView tv_cooperation_release_time;
            TextView tv_cooperation_close_time;
            TextView tv_cooperation_selected;
            public ViewHolderB(View itemView) {
                super(itemView);
                tv_cooperation_name= (TextView) itemView.findViewById(R.id.tv_cooperation_name);
                tv_cooperation_release_time= (TextView) itemView.findViewById(R.id.tv_cooperation_release_time);
                tv_cooperation_close_time=(TextView) itemView.findViewById(R.id.tv_cooperation_close_time);
                tv_cooperation_selected=(TextView) itemView.findViewById(R.id.tv_cooperation_selected);
            }
        }

    }
}
