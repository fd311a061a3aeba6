/*
 * Runs one page of the main container: it takes over the host activity's shared top banner and
 * shows a pull-to-refresh, load-more list of cooperation records under a fixed header row. Paging
 * flows from the list widget's callbacks into LoadData, which calls Api_queryCoopList and then
 * posts a message to a Handler that ends the widget's loading state. The fields pageNum and
 * dataList are shared by these callbacks and by the adapter, which shows dataList one row below
 * the header. Most actions, from the header links to the add menu, need the account check value
 * "S".
 */
package com.teldanix.ddcloud.business.activitys.commons.maincontainerviews;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import com.teldanix.ddcloud.business.activitys.cooperation.CooperationAboutMeActivity;
import com.teldanix.ddcloud.business.activitys.cooperation.CooperationCustomeResourceActivity;
import com.teldanix.ddcloud.business.activitys.cooperation.CooperationHandleActivity;
import com.teldanix.ddcloud.business.activitys.cooperation.CooperationNewActivity;
import com.teldanix.ddcloud.business.activitys.cooperation.CooperationReportActivity;
import com.teldanix.ddcloud.business.activitys.cooperation.CooperationWeeklyReportActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseView;
import com.teldanix.ddcloud.business.bean.CooperationMainList;
import com.teldanix.ddcloud.business.common.AccountInfo;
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
 * One onClick method serves the two banner icons and the two popup items, so the popup views get
 * this object as their listener.
 */
public class Main4View extends BaseView implements View.OnClickListener {

    private ImageView tf_common_back;

    private TextView tf_common_title;

    private ImageView tf_common_top_banner_iv1;

    private ImageView tf_common_top_banner_iv2;

    /**
     * Found in this view's own layout, unlike the banner views, which belong to the host activity.
     */
    private SwipeRecyclerView swipeRecyclerView;
    private MyRecycleViewAdapter myRecAdapter;
    /**
     * 1-based number of the page most recently requested; the refresh and load-more callbacks
     * change it, and a failed load-more moves it back.
     */
    private int pageNum = 1;
    /**
     * Backs the body rows only; adapter position p shows element p - 1 because position 0 is the
     * header.
     */
    private List<CooperationMainList.CooperationsBean> dataList = new ArrayList<>();
    /**
     * Holds the most recently shown popup; each showNewPopupWindow call replaces it.
     */
    private PopupWindow newPop;

    @Override
    public int getLayoutId() {
        return R.layout.layout_main4;
    }

    /**
     * findView must run before initView, because initView uses every field that findView sets.
     */
    public Main4View(BaseActivity context) {
        super(context);
        findView();
        initView();
    }

    @Override
    public void OnViewShow() {

    }

    private void findView() {
        // The title and banner icons come from the host activity's window, so other container
        // views share them; OnViewPause and OnViewResume switch them off and on.
        tf_common_back = (ImageView) context.findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) context.findViewById(R.id.tf_common_title);
        tf_common_top_banner_iv1 = (ImageView) context.findViewById(R.id.tf_common_top_banner_iv1);
        tf_common_top_banner_iv2 = (ImageView) context.findViewById(R.id.tf_common_top_banner_iv2);
        swipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swip_recycler_cooperation_main);
    }


    private void initView() {

        // The back arrow is hidden because this page sits in the main container rather than on a
        // pushed screen.
        tf_common_back.setVisibility(View.GONE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_iv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_iv2.setVisibility(View.VISIBLE);
        tf_common_top_banner_iv1.setImageResource(R.mipmap.teamwork_add);
        tf_common_top_banner_iv2.setImageResource(R.mipmap.teamwork_aboutme);
        tf_common_title.setText("协同");

        tf_common_top_banner_iv1.setOnClickListener(this);
        tf_common_top_banner_iv2.setOnClickListener(this);

        swipeRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        swipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(context));
        myRecAdapter = new MyRecycleViewAdapter();
        swipeRecyclerView.setAdapter(myRecAdapter);

        // A refresh asks for page 1 again, and LoadData then replaces the list; a load-more asks
        // for the next page, and LoadData appends it.
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {

            @Override
            public void onRefresh() {
                pageNum = 1;
                LoadData(pageNum);
            }

            @Override
            public void onLoadMore() {
                // pageNum is advanced before the request and is rolled back in onFail. The next
                // load-more after a failure therefore asks for the failed page again.
                pageNum++;
                LoadData(pageNum);
            }
        });

        // Only turns on the refreshing state; LoadData is not called directly here.
        swipeRecyclerView.setRefreshing(true);
    }

    @Override
    public void OnViewPause() {
        // Hides the shared banner so the next page does not inherit it, and ends the analytics
        // page timing that OnViewResume starts.
        tf_common_title.setVisibility(View.GONE);
        MobclickAgent.onPageEnd("Main4View");
        context.findViewById(R.id.ll_activity_main_top_banner).setVisibility(View.GONE);
        tf_common_top_banner_iv1.setVisibility(View.GONE);
        tf_common_top_banner_iv2.setVisibility(View.GONE);
    }

    @Override
    public void OnViewResume() {
        // Puts the banner back in full, icons included, because dismissing the popup swaps the add
        // icon's image.
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("协同");
        MobclickAgent.onPageStart("Main4View");
        context.findViewById(R.id.ll_activity_main_top_banner).setVisibility(View.VISIBLE);
        tf_common_top_banner_iv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_iv2.setVisibility(View.VISIBLE);
        tf_common_top_banner_iv1.setImageResource(R.mipmap.teamwork_add);
        tf_common_top_banner_iv2.setImageResource(R.mipmap.teamwork_aboutme);
    }

    /**
     * Message codes: 1 ends refresh or loading, 2 ends a load-more when more data may follow, 3
     * marks the list as having no more data. It is bound to the looper of the thread that builds
     * this view, so the widget is updated there whatever thread the network callbacks run on.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tf_common_top_banner_iv1:
                // A missing key reads as "", so an account with no stored check value is treated
                // as not verified and gets only the toast.
                if (AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("S")) {
                    showNewPopupWindow();
                } else {
                    ToastUtil.showToast(context, "请先完成认证");
                }
                break;
            case R.id.tf_common_top_banner_iv2:
                context.startActivity(new Intent(context, CooperationAboutMeActivity.class));
                break;
            case R.id.pop_layout_main1_setting_new://新建协同
                // Dismissing first fires the popup's dismiss listener, which brings the window
                // alpha back before the next screen opens.
                newPop.dismiss();
                context.startActivity(new Intent(context, CooperationNewActivity.class).putExtras(CooperationNewActivity.initParam(true,"")));
                break;
            case R.id.pop_layout_main1_setting_new_find://报备
                newPop.dismiss();
                context.startActivity(new Intent(context, CooperationReportActivity.class).putExtras(CooperationReportActivity.initParam(false,false,"","")));
                break;
        }
    }

    /**
     * The final pagenum tells each callback which page it answers; the field pageNum may have
     * moved on by then.
     */
    private void LoadData(final int pagenum) {
        Api_queryCoopList api = new Api_queryCoopList(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                context.HideProgress();
                Gson gson = new Gson();
                CooperationMainList cooperationList = gson.fromJson(result.toString(), CooperationMainList.class);
                // Page 1 replaces the whole list, so a refresh never keeps stale rows; any later
                // page is appended.
                if (pagenum == 1) {
                    dataList.clear();
                    dataList.addAll(cooperationList.getCooperations());
                    handler.sendEmptyMessage(1);
                } else {
                    dataList.addAll(cooperationList.getCooperations());
                    // A page of 10 or more items counts as full and may have a successor (code 2);
                    // for example, 7 items means no more data (code 3).
                    if (cooperationList.getCooperations().size() > 9) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
                myRecAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorNo, String info) {
                ToastUtil.showToast(context, info);
                // Rolls back only if no other request has moved pageNum since this one began. For
                // example, a failed page 3 with pageNum still 3 sets it to 2, but if a refresh has
                // reset it to 1 it stays 1. A failed page 1 is never rolled back.
                if (pagenum > 1 && pageNum == pagenum) {
                    pageNum--;
                }
                handler.sendEmptyMessage(1);
                context.HideProgress();
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
                // Only ends the loading state; pageNum, dataList and the progress indicator stay
                // as they are.
                handler.sendEmptyMessage(1);
            }
        }, pagenum + "");
        api.excute();
    }

    /**
     * Lays out one header row, then one body row per dataList entry.
     */
    private class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int RECYCLE_VIEW_STYLE_HEADER = 0x01;
        private static final int RECYCLE_VIEW_STYLE_BODY = 0x02;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View mView;
            if (viewType == RECYCLE_VIEW_STYLE_HEADER) {
                mView = LayoutInflater.from(context).inflate(R.layout.item_layout_cooperration_main_header, null);
                holder = new ViewHolderA(mView);
            } else {
                mView = LayoutInflater.from(context).inflate(R.layout.item_layout_cooperration_main_list, null);
                holder = new ViewHolderB(mView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The header view is inflated with no parent, so it has no layout params; they are set
            // here so the row fills the list's width.
            if (holder instanceof ViewHolderA) {
                ((ViewHolderA) holder).ll_container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Today's date formatted as year, month and day digits with no separators, placed
                // before the label text.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
                String date = sDateFormat.format(new Date());
                ((ViewHolderA) holder).tv_cooperation_weekly_data.setText(date + "周报");
                ((ViewHolderA) holder).tv_cooperation_subject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("S")) {
                            String subjectUrl = CustomRequest.resolve("http://i.partner-portal.example/pages/headlist.html?pageId=2017110309471916100007");
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtras(WebViewActivity.initParam(subjectUrl, "协同主体"));
                            context.startActivity(intent);
                        } else {
                            ToastUtil.showToast(context, "请先完成认证");
                        }
                    }
                });
                ((ViewHolderA) holder).tv_cooperation_weekly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("S")) {
                            String weeklyUrl = "http://i.partner-portal.example/pages/list.html?pageId=2017103014403900200005";
                            Intent intent = new Intent(context, CooperationWeeklyReportActivity.class);
                            intent.putExtras(CooperationWeeklyReportActivity.initParam(weeklyUrl, "协同周报"));
                            context.startActivity(intent);
                        } else {
                            ToastUtil.showToast(context, "请先完成认证");
                        }
                    }
                });
                ((ViewHolderA) holder).tv_cooperation_customer_resource.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("S")) {
                            Intent intent = new Intent(context, CooperationCustomeResourceActivity.class);
                            context.startActivity(intent);
                        } else {
                            ToastUtil.showToast(context, "请先完成认证");
                        }
                    }
                });
            } else if (holder instanceof ViewHolderB) {
                // Position 1 maps to dataList[0]; for example, position 3 shows dataList[2].
                final CooperationMainList.CooperationsBean cooperationBean = dataList.get(position - 1);
                ((ViewHolderB) holder).tv_cooperation_name.setText(cooperationBean.getCoopDemand());
                ((ViewHolderB) holder).tv_cooperation_release_time.setText(cooperationBean.getPublishDate() + "  " + cooperationBean.getPublishTime());
                // "L" shows a long-term-valid text and "O" a one-month text; any other value,
                // empty included, falls through to the three-month text.
                if (cooperationBean.getCoopValidity().equals("L")) {
                    ((ViewHolderB) holder).tv_cooperation_close_time.setText("长期有效");
                } else if (cooperationBean.getCoopValidity().equals("O")) {
                    ((ViewHolderB) holder).tv_cooperation_close_time.setText("自发布日起1个月内有效");
                } else {
                    ((ViewHolderB) holder).tv_cooperation_close_time.setText("自发布日起3个月内有效");
                }
                ((ViewHolderB) holder).tv_cooperation_selected.setTag(cooperationBean);
                // Only status "10" or "20" shows the action button; INVISIBLE keeps its space so
                // rows line up.
                if (cooperationBean.getCoopStat().equals("10") || cooperationBean.getCoopStat().equals("20")) {
                    ((ViewHolderB) holder).tv_cooperation_selected.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolderB) holder).tv_cooperation_selected.setVisibility(View.INVISIBLE);
                }
                ((ViewHolderB) holder).tv_cooperation_selected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the bean from the tag set during this bind, so a recycled holder
                        // opens the record it now shows.
                        CooperationMainList.CooperationsBean bean = (CooperationMainList.CooperationsBean) v.getTag();
                        context.startActivity(new Intent(context, CooperationHandleActivity.class)
                                .putExtras(CooperationHandleActivity.initParam(bean.getCoopSeq(), bean.getCoopDemand(), bean.getPublishDate()+" "+bean.getPublishTime())));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Always at least one, so the header shows even when the list is empty.
            return dataList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = 0;
            // Only position 0 is the header; every later position is a body row.
            if (position == 0) {
                viewType = RECYCLE_VIEW_STYLE_HEADER;
            } else {
                viewType = RECYCLE_VIEW_STYLE_BODY;
            }
            return viewType;
        }

        class ViewHolderA extends RecyclerView.ViewHolder {
            LinearLayout ll_container;
            TextView tv_cooperation_subject, tv_cooperation_weekly, tv_cooperation_weekly_data, tv_cooperation_customer_resource;

            public ViewHolderA(View itemView) {
                super(itemView);
                ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
                tv_cooperation_subject = (TextView) itemView.findViewById(R.id.tv_cooperation_subject);
                tv_cooperation_weekly = (TextView) itemView.findViewById(R.id.tv_cooperation_weekly);
                tv_cooperation_weekly_data = (TextView) itemView.findViewById(R.id.tv_cooperation_weekly_data);
                tv_cooperation_customer_resource = (TextView) itemView.findViewById(R.id.tv_cooperation_customer_resource);
            }
        }

        class ViewHolderB extends RecyclerView.ViewHolder {
            TextView tv_cooperation_name, tv_cooperation_release_time, tv_cooperation_close_time, tv_cooperation_selected;

            public ViewHolderB(View itemView) {
                super(itemView);
                tv_cooperation_name = (TextView) itemView.findViewById(R.id.tv_cooperation_name);
                tv_cooperation_release_time = (TextView) itemView.findViewById(R.id.tv_cooperation_release_time);
                tv_cooperation_close_time = (TextView) itemView.findViewById(R.id.tv_cooperation_close_time);
                tv_cooperation_selected = (TextView) itemView.findViewById(R.id.tv_cooperation_selected);
            }
        }
    }

    private void showNewPopupWindow() {

        // Multiplying before dividing keeps integer precision; for example, 1080 * 24 / 70 = 25920
        // / 70 = 370 pixels.
        int popWindowWidth = Util.getScreenInfo(true, context) * 24 / 70;

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_layout_main1_setting, null);
        // Passing true as the last argument makes the popup focusable, so it takes key events such
        // as back.
        newPop = new PopupWindow(contentView, popWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        newPop.setContentView(contentView);
        newPop.setFocusable(true);

        // With the transparent background, a touch outside the popup closes it, and no visible
        // frame is drawn around the content.
        newPop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        newPop.setBackgroundDrawable(dw);

        TextView pop_layout_main1_setting_new = (TextView) contentView.findViewById(R.id.pop_layout_main1_setting_new);

        TextView pop_layout_main1_setting_new_find = (TextView) contentView.findViewById(R.id.pop_layout_main1_setting_new_find);

        TextView pop_layout_main1_setting_manage = (TextView) contentView.findViewById(R.id.pop_layout_main1_setting_manage);

        TextView pop_layout_main1_setting_scan = (TextView) contentView.findViewById(R.id.pop_layout_main1_setting_scan);
        pop_layout_main1_setting_new.setText("新建协同");
        pop_layout_main1_setting_new.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.teamwork_add_add, 0, 0, 0);

        pop_layout_main1_setting_new_find.setText("报备");
        pop_layout_main1_setting_new_find.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.teamwork_add_report, 0, 0, 0);
        pop_layout_main1_setting_new.setOnClickListener(this);
        pop_layout_main1_setting_new_find.setOnClickListener(this);

        pop_layout_main1_setting_manage.setVisibility(View.GONE);
        pop_layout_main1_setting_scan.setVisibility(View.GONE);

        // Shift the arrow so it points at the add button
        ImageView iv_pop_layout_main1_setting_narrow = (ImageView) contentView.findViewById(R.id.iv_pop_layout_main1_setting_narrow);
        // Only the icon width is halved before the sums. For example, if Util.dip2px(context, 7)
        // returns 21, the width is 370 and the icon is 96 wide, then 21 + 370 - 48 = 343 pixels of
        // left padding.
        iv_pop_layout_main1_setting_narrow.setPadding((int) Util.dip2px(context, 7) + popWindowWidth - tf_common_top_banner_iv1.getWidth() / 2, 0, 0, 0);

        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // Fades the host window slightly while the menu is open; the dismiss listener sets alpha
        // back to 1.
        params.alpha = 0.94f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(params);
        // Before API 24 the popup is placed relative to the icon: the offset shifts it left by its
        // width minus the icon width plus 14 dp, so its right edge sits about 14 dp left of the
        // icon's right edge.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            newPop.showAsDropDown(tf_common_top_banner_iv1, (int) -Util.dip2px(context, 14) + tf_common_top_banner_iv1.getWidth() - popWindowWidth, 0);
        } else {
            int[] location = new int[2];
            tf_common_top_banner_iv1.getLocationOnScreen(location);
            // From API 24 on, absolute screen coordinates are used: the x keeps the right edge 10
            // dp from the value Util.getScreenInfo(true, context) returns, and the y is the icon's
            // bottom on screen.
            newPop.showAtLocation(tf_common_top_banner_iv1, Gravity.NO_GRAVITY, (int) (Util.getScreenInfo(true, context) - popWindowWidth - Util.dip2px(context, 10)), location[1] + tf_common_top_banner_iv1.getHeight());
        }

        newPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Leaves a different image on the add icon after the menu closes; OnViewResume
                // sets the add image back.
                tf_common_top_banner_iv1.setImageResource(R.mipmap.ic_home_open);
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }
        });
    }
}
