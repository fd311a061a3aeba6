/*
 * Shows the current user's own published cooperation entries as a pull-to-refresh, load-more list,
 * with per-entry buttons that depend on each entry's status code. The list's refresh and load-more
 * callbacks and onResume set the pageNum field and call loadData. loadData parses the JSON reply
 * with Gson into dataList and posts a message to a Handler that stops the list's refresh or
 * load-more spinner. The adapter reads dataList directly, so dataList, pageNum and the adapter are
 * state shared by every load path. Cancelling goes through cancelPublication, which dims the
 * window and shows a confirm popup; confirming calls the cancel API and, on success, reloads page
 * 1.
 */
package com.teldanix.ddcloud.business.activitys.cooperation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.cooperation.CooperationNewActivity;
import com.teldanix.ddcloud.business.activitys.cooperation.CooperationReportOperationActivity;
import com.teldanix.ddcloud.business.activitys.cooperation.ILaunchedCooperationCheckDetailsActivity;
import com.teldanix.ddcloud.business.activitys.fragments.BaseFragment;
import com.teldanix.ddcloud.business.bean.ILaunchedCooperationListBean;
import com.teldanix.ddcloud.business.bean.ILaunchedCooperationListBean.CoopBravInfoListBean;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_cancelCoop;
import com.teldanix.ddcloud.business.data.network.api.Api_queryMySubmitCooperations;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;

/*
 * 关于我的    我发布的协同
 */

public class AboutMeLaunchedFragment extends BaseFragment {

    /**
     * Status codes compared with each entry's getCoopStat() in onBindViewHolder to choose the
     * row's texts and buttons; the comparison uses equals(), so the server's values must match
     * these strings exactly.
     */
    public static final String COOP_STAT_00_提交 = "00";
    public static final String COOP_STAT_01_返回修改 = "01";
    public static final String COOP_STAT_10_已发布 = "10";
    public static final String COOP_STAT_20_协同中 = "20";
    public static final String COOP_STAT_25_撤销发布 = "25";
    public static final String COOP_STAT_30_报备中 = "30";
    public static final String COOP_STAT_31_协同成功 = "31";
    public static final String COOP_STAT_32_协同关闭 = "32";
    public static final String COOP_STAT_33_直接协同成功 = "33";
    public static final String COOP_STAT_40_已取消 = "40";
    public static final String COOP_STAT_50_协同已过期 = "50";

    /**
     * The pull-to-refresh list; it must be found in findView before intiView or loadData touch it.
     */
    private SwipeRecyclerView swipeRecyclerView;
    /**
     * Adapter over dataList; loadData calls notifyDataSetChanged on it after each successful page.
     */
    private MyRecycleViewAdapter myRecAdapter;
    /**
     * Last page requested, starting at 1. Refresh, onResume and a successful cancel reset it to 1,
     * load-more raises it, and a failed load-more lowers it again.
     */
    private int pageNum = 1;
    /**
     * Rows shown by the adapter, in server order: page 1 replaces the contents and later pages
     * append to them.
     */
    private ArrayList<ILaunchedCooperationListBean.CoopBravInfoListBean> dataList = new ArrayList<>();
    /**
     * Most recently created confirm popup; its own buttons dismiss it through this field, so the
     * field must be assigned before the popup is shown.
     */
    private cancelPopupWindow cancelWindow;
    /**
     * Empty-state layout, shown in place of the list when no rows are loaded or the first page
     * fails.
     */
    private LinearLayout ll_launched_nodata;

    /**
     * 加载完成
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes sent by loadData: 1 ends a refresh and is also sent on every failure,
            // 2 ends a load-more after which more pages may follow, and 3 ends a load-more and
            // marks the list as having nothing more. The no-argument Handler is bound to the
            // Looper of the thread that creates the fragment, so these list calls run there.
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
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment framework adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_about_me_launched, container, false);
        // findView must run first: intiView dereferences swipeRecyclerView, which stays null until
        // it is found.
        findView(view);
        intiView();
        return view;
    }

    private void findView(View view) {
        swipeRecyclerView = (SwipeRecyclerView) view.findViewById(R.id.fragment_about_me_recyclerView);
        ll_launched_nodata = (LinearLayout) view.findViewById(R.id.ll_launched_nodata);
    }

    /**
     * Wires the list view, adapter and load callbacks; no data is requested here, because the
     * first request comes from onResume.
     */
    private void intiView() {
        //默认的item动画
        swipeRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());

        // RecyclerView needs a layout manager before it can lay out rows; this one stacks them
        // vertically.
        swipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        myRecAdapter = new MyRecycleViewAdapter();
        swipeRecyclerView.setAdapter(myRecAdapter);

        // Both callbacks only set pageNum and call loadData; the list's spinners are stopped later
        // through the handler.
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // A pull-down always restarts at page 1; loadData's page-1 path then clears
                // dataList before adding the new rows, so rows are never duplicated.
                pageNum = 1;
                loadData(pageNum);
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request is sent, and it is lowered again if the
                // request fails.
                pageNum++;
                loadData(pageNum);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment resumes, including the first show and every return
        // from an activity opened by a row button, so changes made there appear. The field is
        // reset as well, so the next load-more asks for page 2.
        pageNum = 1;
        loadData(1);
    }

    /**
     * 拉取网络数据
     */
    private void loadData(final int pageNum) {
        // Requests one page, sent as a decimal string. The parameter shadows the field: the
        // callbacks see the page this request was made for, while
        // AboutMeLaunchedFragment.this.pageNum holds whatever the fragment has requested since.
        new Api_queryMySubmitCooperations(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // The reply is converted to a String and parsed whole into
                // ILaunchedCooperationListBean; only its CoopBravInfoList is used.
                ILaunchedCooperationListBean launchedCooperationListBean = gson.fromJson(result.toString(), ILaunchedCooperationListBean.class);
                // Page 1 replaces dataList rather than appending, and message 1 ends the refresh
                // spinner.
                if (pageNum == 1) {
                    dataList.clear();
                    dataList.addAll(launchedCooperationListBean.getCoopBravInfoList());
                    handler.sendEmptyMessage(1);
                } else {
                    dataList.addAll(launchedCooperationListBean.getCoopBravInfoList());
                    // A page of more than 9 rows counts as full, so more may follow. For example,
                    // 10 rows sends 2 and keeps load-more active, while 7 rows, or 0, sends 3 and
                    // tells the list there is nothing more. The first page is not checked this
                    // way.
                    if (launchedCooperationListBean.getCoopBravInfoList().size() > 9) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
                // The empty state is decided from the whole list, not the last page, so an empty
                // later page leaves earlier rows visible.
                if (dataList.size() > 0) {
                    swipeRecyclerView.setVisibility(View.VISIBLE);
                    ll_launched_nodata.setVisibility(View.GONE);
                } else {
                    swipeRecyclerView.setVisibility(View.GONE);
                    ll_launched_nodata.setVisibility(View.VISIBLE);
                }
                // Rebinds every visible row from dataList in one pass.
                myRecAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorNo, String info) {
                Log.d("---", "errorNo: " + info);
                // Every failure ends the spinner with message 1, even for a load-more request.
                handler.sendEmptyMessage(1);
                // Undoes the load-more increment so the next load-more asks for the same page
                // again. Example: the field is 3, the request for page 3 fails, the field becomes
                // 2, and the next load-more sends 3 again. The equality check skips the rollback
                // when the field has changed since this request began. For instance, if a refresh
                // has reset it to 1, it stays 1 instead of dropping to 0.
                if (pageNum > 1 && AboutMeLaunchedFragment.this.pageNum == pageNum) {
                    AboutMeLaunchedFragment.this.pageNum--;
                }
                // A failed first page hides the list even if older rows are still in dataList; a
                // failed later page hides it only when no rows were ever loaded.
                if (pageNum == 1 || dataList.isEmpty()) {
                    swipeRecyclerView.setVisibility(View.GONE);
                    ll_launched_nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
            }
        }, "" + pageNum).excute();
    }

    /**
     * Single-view-type adapter over dataList; each row's layout and buttons are chosen in
     * onBindViewHolder from the entry's status code.
     */
    private class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView;
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.item_layout_about_me_launched_fragment, null);
            return new ViewHolderA(mView);
        }

        @Override
        public void onBindViewHolder( final RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolderA) {
                // Holders are recycled, so each view a status branch uses needs its text, color,
                // background, visibility, tag and listener set inside that branch. Anything a
                // branch leaves untouched keeps what the row last bound to this holder set. Only
                // the four texts below are set for every row.
                CoopBravInfoListBean infoListBean = dataList.get(position);
                ((ViewHolderA) holder).tv_cooperation_name.setText(infoListBean.getCoopDemand());
                ((ViewHolderA) holder).tv_cooperation_company_name.setText(infoListBean.getComName());
                ((ViewHolderA) holder).tv_cooperation_release_time.setText(infoListBean.getPublishDt());
                ((ViewHolderA) holder).tv_cooperation_state.setText(infoListBean.getCoopStatDesc());
                // One branch per status code or group of codes. tv_cooperation_1 to _3 are three
                // button slots, and each branch decides which are visible, how they are labelled
                // and styled, and where a click goes. The buttons carry the row's bean or coopSeq
                // as a view tag, so a listener reads the data stored on that view when it is
                // clicked.
                if (infoListBean.getCoopStat().equals(COOP_STAT_00_提交)) {
                    //已提交
                    ((ViewHolderA) holder).tv_cooperation_state.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                    ((ViewHolderA) holder).tv_cooperation_close_time.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_return.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_1.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_2.setText("修改申请");
                    ((ViewHolderA) holder).tv_cooperation_2.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_2.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                    ((ViewHolderA) holder).tv_cooperation_2.setBackgroundResource(R.drawable.btn_login);
                    ((ViewHolderA) holder).tv_cooperation_2.setTag(infoListBean);
                    ((ViewHolderA) holder).tv_cooperation_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Submitted entry: the edit button opens CooperationNewActivity for
                            // this coopSeq with false as the first initParam argument. Every edit
                            // button in this adapter makes this same call.
                            CoopBravInfoListBean bean = (CoopBravInfoListBean) v.getTag();
                            Intent i = new Intent(getActivity(), CooperationNewActivity.class);
                            i.putExtras(CooperationNewActivity.initParam(false, bean.getCoopSeq()));
                            startActivity(i);
                        }
                    });


                    ((ViewHolderA) holder).tv_cooperation_3.setTextColor(getResources().getColor(R.color.ddcloud_color_45454b));
                    ((ViewHolderA) holder).tv_cooperation_3.setBackgroundResource(R.drawable.btn_shap_stroke_black);
                    ((ViewHolderA) holder).tv_cooperation_3.setText("取消发布");
                    ((ViewHolderA) holder).tv_cooperation_3.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_3.setTag(infoListBean.getCoopSeq());
                    ((ViewHolderA) holder).tv_cooperation_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the coopSeq string from this slot's tag and opens the cancel
                            // confirmation. The String cast matches the tag set just above; the
                            // other slots hold a bean.
                            String coopSeq = (String) ((ViewHolderA) holder).tv_cooperation_3.getTag();
                            cancelPublication(coopSeq);
                        }
                    });

                } else if (infoListBean.getCoopStat().equals(COOP_STAT_01_返回修改)) {
                    ((ViewHolderA) holder).tv_cooperation_state.setTextColor(getResources().getColor(R.color.ddcloud_color_fb6473));
                    ((ViewHolderA) holder).tv_cooperation_close_time.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_return.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_return.setText("退回原因: " + infoListBean.getReturnedReason());
                    ((ViewHolderA) holder).tv_cooperation_1.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_2.setText("修改申请");
                    ((ViewHolderA) holder).tv_cooperation_2.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_2.setTag(infoListBean);
                    ((ViewHolderA) holder).tv_cooperation_2.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                    ((ViewHolderA) holder).tv_cooperation_2.setBackgroundResource(R.drawable.btn_login);
                    ((ViewHolderA) holder).tv_cooperation_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Entry returned for edits: same edit action as for a submitted entry,
                            // and this branch also shows the return reason above the buttons.
                            CoopBravInfoListBean bean = (CoopBravInfoListBean) v.getTag();
                            Intent i = new Intent(getActivity(), CooperationNewActivity.class);
                            i.putExtras(CooperationNewActivity.initParam(false, bean.getCoopSeq()));
                            startActivity(i);
                        }
                    });

                    ((ViewHolderA) holder).tv_cooperation_3.setText("取消发布");
                    ((ViewHolderA) holder).tv_cooperation_3.setTextColor(getResources().getColor(R.color.ddcloud_color_45454b));
                    ((ViewHolderA) holder).tv_cooperation_3.setBackgroundResource(R.drawable.btn_shap_stroke_black);
                    ((ViewHolderA) holder).tv_cooperation_3.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_3.setTag(infoListBean.getCoopSeq());
                    ((ViewHolderA) holder).tv_cooperation_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel for a returned entry follows the same path as for a submitted
                            // one: confirm popup, then the cancel API and a page-1 reload.
                            String coopSeq = (String) ((ViewHolderA) holder).tv_cooperation_3.getTag();
                            cancelPublication(coopSeq);
                        }
                    });

                } else if (infoListBean.getCoopStat().equals(COOP_STAT_10_已发布)) {
                    ((ViewHolderA) holder).tv_cooperation_state.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                    ((ViewHolderA) holder).tv_cooperation_close_time.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_close_time.setText(infoListBean.getLifeCycle());
                    ((ViewHolderA) holder).tv_cooperation_return.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_1.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_2.setText("查看详情");
                    ((ViewHolderA) holder).tv_cooperation_2.setTextColor(getResources().getColor(R.color.ddcloud_color_45454b));
                    ((ViewHolderA) holder).tv_cooperation_2.setBackgroundResource(R.drawable.btn_shap_stroke_black);
                    ((ViewHolderA) holder).tv_cooperation_2.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_2.setTag(infoListBean);
                    ((ViewHolderA) holder).tv_cooperation_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Published entry: slot 2 opens the details screen, and the close-time
                            // text shows getLifeCycle().
                            CoopBravInfoListBean bean = (CoopBravInfoListBean) v.getTag();
                            checkDetails(bean.getCoopSeq());
                        }
                    });

                    ((ViewHolderA) holder).tv_cooperation_3.setText("取消发布");
                    ((ViewHolderA) holder).tv_cooperation_3.setTextColor(getResources().getColor(R.color.ddcloud_color_45454b));
                    ((ViewHolderA) holder).tv_cooperation_3.setBackgroundResource(R.drawable.btn_shap_stroke_black);
                    ((ViewHolderA) holder).tv_cooperation_3.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_3.setTag(infoListBean.getCoopSeq());
                    ((ViewHolderA) holder).tv_cooperation_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Published entries can still be cancelled through the same confirm
                            // popup.
                            String coopSeq = (String) ((ViewHolderA) holder).tv_cooperation_3.getTag();
                            cancelPublication(coopSeq);
                        }
                    });

                } else if (infoListBean.getCoopStat().equals(COOP_STAT_20_协同中)) {
                    ((ViewHolderA) holder).tv_cooperation_state.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                    ((ViewHolderA) holder).tv_cooperation_return.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_close_time.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_close_time.setText(infoListBean.getLifeCycle());
                    ((ViewHolderA) holder).tv_cooperation_1.setText("查看详情");
                    ((ViewHolderA) holder).tv_cooperation_1.setTextColor(getResources().getColor(R.color.ddcloud_color_45454b));
                    ((ViewHolderA) holder).tv_cooperation_1.setBackgroundResource(R.drawable.btn_shap_stroke_black);
                    ((ViewHolderA) holder).tv_cooperation_1.setTag(infoListBean);
                    ((ViewHolderA) holder).tv_cooperation_1.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In-progress entry: slot 1 opens details, and slot 2 opens the same
                            // details activity with an extra flag.
                            CoopBravInfoListBean bean = (CoopBravInfoListBean) v.getTag();
                            checkDetails(bean.getCoopSeq());
                        }
                    });

                    ((ViewHolderA) holder).tv_cooperation_2.setText("协同清单");
                    ((ViewHolderA) holder).tv_cooperation_2.setTag(infoListBean);
                    ((ViewHolderA) holder).tv_cooperation_2.setTextColor(getResources().getColor(R.color.ddcloud_color_45454b));
                    ((ViewHolderA) holder).tv_cooperation_2.setBackgroundResource(R.drawable.btn_shap_stroke_black);
                    ((ViewHolderA) holder).tv_cooperation_2.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CoopBravInfoListBean bean = (CoopBravInfoListBean) v.getTag();
                            Intent intent = new Intent(getActivity(), ILaunchedCooperationCheckDetailsActivity.class);
                            intent.putExtras(ILaunchedCooperationCheckDetailsActivity.initParam(bean.getCoopSeq()));
                            // Adds the boolean extra "ToTwo" to the same intent checkDetails
                            // builds; this extra is the only difference between the two buttons.
                            intent.putExtra("ToTwo", true);
                            startActivity(intent);
                        }
                    });
                    ((ViewHolderA) holder).tv_cooperation_3.setText("报备");
                    ((ViewHolderA) holder).tv_cooperation_3.setTag(infoListBean);
                    ((ViewHolderA) holder).tv_cooperation_3.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_3.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                    ((ViewHolderA) holder).tv_cooperation_3.setBackgroundResource(R.drawable.btn_login);
                    ((ViewHolderA) holder).tv_cooperation_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Opens the report screen with both flags false; the edit-report
                            // button in the reporting branch makes the same call with the second
                            // flag true.
                            CoopBravInfoListBean bean = (CoopBravInfoListBean) v.getTag();
                            Intent i = new Intent(getActivity(), CooperationReportOperationActivity.class);
                            i.putExtras(CooperationReportOperationActivity.initPara(bean.getCoopSeq(), false, false));
                            startActivity(i);
                        }
                    });
                } else if (infoListBean.getCoopStat().equals(COOP_STAT_25_撤销发布)) {
                    ((ViewHolderA) holder).tv_cooperation_state.setTextColor(getResources().getColor(R.color.ddcloud_color_fb6473));
                    ((ViewHolderA) holder).tv_cooperation_close_time.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_return.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_return.setText("撤销原因: " + infoListBean.getCancelReason());
                    ((ViewHolderA) holder).tv_cooperation_1.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_3.setText("修改申请");
                    ((ViewHolderA) holder).tv_cooperation_3.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_3.setTag(infoListBean);
                    ((ViewHolderA) holder).tv_cooperation_3.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                    ((ViewHolderA) holder).tv_cooperation_3.setBackgroundResource(R.drawable.btn_login);
                    ((ViewHolderA) holder).tv_cooperation_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Withdrawn entry: slot 3 edits, slot 2 shows details, and the
                            // withdrawal reason line is shown.
                            CoopBravInfoListBean bean = (CoopBravInfoListBean) v.getTag();
                            Intent i = new Intent(getActivity(), CooperationNewActivity.class);
                            i.putExtras(CooperationNewActivity.initParam(false, bean.getCoopSeq()));
                            startActivity(i);
                        }
                    });

                    ((ViewHolderA) holder).tv_cooperation_2.setText("查看详情");
                    ((ViewHolderA) holder).tv_cooperation_2.setTextColor(getResources().getColor(R.color.ddcloud_color_45454b));
                    ((ViewHolderA) holder).tv_cooperation_2.setBackgroundResource(R.drawable.btn_shap_stroke_black);
                    ((ViewHolderA) holder).tv_cooperation_2.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_2.setTag(infoListBean);
                    ((ViewHolderA) holder).tv_cooperation_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CoopBravInfoListBean bean = (CoopBravInfoListBean) v.getTag();
                            checkDetails(bean.getCoopSeq());
                        }
                    });

                } else if (infoListBean.getCoopStat().equals(COOP_STAT_30_报备中)) {
                    ((ViewHolderA) holder).tv_cooperation_state.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                    ((ViewHolderA) holder).tv_cooperation_return.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_close_time.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_1.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_2.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_3.setText("查看详情");
                    ((ViewHolderA) holder).tv_cooperation_3.setTextColor(getResources().getColor(R.color.ddcloud_color_45454b));
                    ((ViewHolderA) holder).tv_cooperation_3.setBackgroundResource(R.drawable.btn_shap_stroke_black);
                    ((ViewHolderA) holder).tv_cooperation_3.setTag(infoListBean);
                    ((ViewHolderA) holder).tv_cooperation_3.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reporting entry: by default only slot 3, for details, is shown. Slot
                            // 2 and the reason line depend on the report status checked next.
                            CoopBravInfoListBean bean = (CoopBravInfoListBean) v.getTag();
                            checkDetails(bean.getCoopSeq());
                        }
                    });
                    // Report status "R" adds an edit-report button and shows
                    // getReportReturnReason(). Any other value hides both, which also clears them
                    // on a recycled holder.
                    if (infoListBean.getReportStat().equals("R")) {

                        ((ViewHolderA) holder).tv_cooperation_2.setVisibility(View.VISIBLE);
                        ((ViewHolderA) holder).tv_cooperation_2.setText("修改报备");
                        ((ViewHolderA) holder).tv_cooperation_2.setTag(infoListBean);
                        ((ViewHolderA) holder).tv_cooperation_2.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                        ((ViewHolderA) holder).tv_cooperation_2.setBackgroundResource(R.drawable.btn_login);
                        ((ViewHolderA) holder).tv_cooperation_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                CoopBravInfoListBean bean = (CoopBravInfoListBean) v.getTag();
                                Intent i = new Intent(getActivity(), CooperationReportOperationActivity.class);
                                // Same report screen as the in-progress branch's report button,
                                // but with true as the second initPara argument.
                                i.putExtras(CooperationReportOperationActivity.initPara(bean.getCoopSeq(), true, false));
                                startActivity(i);
                            }
                        });

                        ((ViewHolderA) holder).tv_cooperation_return.setVisibility(View.VISIBLE);
                        ((ViewHolderA) holder).tv_cooperation_return.setText("退回原因: " + infoListBean.getReportReturnReason());
                    } else {
                        ((ViewHolderA) holder).tv_cooperation_2.setVisibility(View.GONE);

                        ((ViewHolderA) holder).tv_cooperation_return.setVisibility(View.GONE);
                    }
                } else if (infoListBean.getCoopStat().equals(COOP_STAT_31_协同成功)
                        || infoListBean.getCoopStat().equals(COOP_STAT_32_协同关闭)
                        || infoListBean.getCoopStat().equals(COOP_STAT_33_直接协同成功)
                        || infoListBean.getCoopStat().equals(COOP_STAT_40_已取消)) {
                    // Codes 31 and 33 use the main color and codes 32 and 40 are greyed out. All
                    // four then show a single details button in slot 3.
                    if (infoListBean.getCoopStat().equals(COOP_STAT_31_协同成功)
                            || infoListBean.getCoopStat().equals(COOP_STAT_33_直接协同成功)) {
                        ((ViewHolderA) holder).tv_cooperation_state.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                    } else {
                        ((ViewHolderA) holder).tv_cooperation_state.setTextColor(getResources().getColor(R.color.ddcloud_color_9a9a9a));
                    }
                    ((ViewHolderA) holder).tv_cooperation_return.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_close_time.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_1.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_2.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_3.setText("查看详情");
                    ((ViewHolderA) holder).tv_cooperation_3.setTextColor(getResources().getColor(R.color.ddcloud_color_45454b));
                    ((ViewHolderA) holder).tv_cooperation_3.setBackgroundResource(R.drawable.btn_shap_stroke_black);
                    ((ViewHolderA) holder).tv_cooperation_3.setTag(infoListBean);
                    ((ViewHolderA) holder).tv_cooperation_3.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CoopBravInfoListBean bean = (CoopBravInfoListBean) v.getTag();
                            checkDetails(bean.getCoopSeq());
                        }
                    });
                } else if (infoListBean.getCoopStat().equals(COOP_STAT_50_协同已过期)) {
                    ((ViewHolderA) holder).tv_cooperation_state.setTextColor(getResources().getColor(R.color.ddcloud_color_9a9a9a));
                    ((ViewHolderA) holder).tv_cooperation_return.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_close_time.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_1.setVisibility(View.GONE);
                    ((ViewHolderA) holder).tv_cooperation_2.setText("查看详情");
                    ((ViewHolderA) holder).tv_cooperation_2.setTextColor(getResources().getColor(R.color.ddcloud_color_45454b));
                    ((ViewHolderA) holder).tv_cooperation_2.setBackgroundResource(R.drawable.btn_shap_stroke_black);
                    ((ViewHolderA) holder).tv_cooperation_2.setTag(infoListBean);
                    ((ViewHolderA) holder).tv_cooperation_2.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CoopBravInfoListBean bean = (CoopBravInfoListBean) v.getTag();
                            // Expired entry: slot 2 shows details, and slot 3 is an edit button
                            // styled as primary by the later background and color calls.
                            checkDetails(bean.getCoopSeq());
                        }
                    });
                    ((ViewHolderA) holder).tv_cooperation_3.setText("修改申请");
                    ((ViewHolderA) holder).tv_cooperation_3.setTag(infoListBean);
                    ((ViewHolderA) holder).tv_cooperation_3.setTextColor(getResources().getColor(R.color.ddcloud_color_45454b));
                    ((ViewHolderA) holder).tv_cooperation_3.setBackgroundResource(R.drawable.btn_shap_stroke_black);
                    ((ViewHolderA) holder).tv_cooperation_3.setVisibility(View.VISIBLE);
                    ((ViewHolderA) holder).tv_cooperation_3.setBackgroundResource(R.drawable.btn_login);
                    ((ViewHolderA) holder).tv_cooperation_3.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                    ((ViewHolderA) holder).tv_cooperation_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CoopBravInfoListBean bean = (CoopBravInfoListBean) v.getTag();
                            Intent i = new Intent(getActivity(), CooperationNewActivity.class);
                            i.putExtras(CooperationNewActivity.initParam(false, bean.getCoopSeq()));
                            startActivity(i);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows dataList directly, so any change to dataList must be followed
            // by a notify call before the list lays out again.
            return dataList.size();//返回多少个item
        }

        /**
         * Holds the row's views, looked up once when the holder is created so that binding does no
         * findViewById.
         */
        private class ViewHolderA extends RecyclerView.ViewHolder {
            TextView tv_cooperation_name;
            TextView tv_cooperation_company_name;
            TextView tv_cooperation_release_time;
            TextView tv_cooperation_close_time;
            TextView tv_cooperation_state;
            TextView tv_cooperation_1;
            TextView tv_cooperation_2;
            TextView tv_cooperation_3;
            TextView tv_cooperation_return;

            public ViewHolderA(View itemView) {
                super(itemView);
                tv_cooperation_name = (TextView) itemView.findViewById(R.id.tv_cooperation_name);
                tv_cooperation_company_name = (TextView) itemView.findViewById(R.id.tv_cooperation_company_name);
                tv_cooperation_release_time = (TextView) itemView.findViewById(R.id.tv_cooperation_release_time);
                tv_cooperation_close_time = (TextView) itemView.findViewById(R.id.tv_cooperation_close_time);
                tv_cooperation_state = (TextView) itemView.findViewById(R.id.tv_cooperation_state);
                tv_cooperation_1 = (TextView) itemView.findViewById(R.id.tv_cooperation_1);
                tv_cooperation_2 = (TextView) itemView.findViewById(R.id.tv_cooperation_2);
                tv_cooperation_3 = (TextView) itemView.findViewById(R.id.tv_cooperation_3);
                tv_cooperation_return = (TextView) itemView.findViewById(R.id.tv_cooperation_return);
            }
        }
    }

    /**
     * 查看详情
     *
     * @param coopSeq
     */
    private void checkDetails(String coopSeq) {
        // Opens the details activity for one coopSeq. Every details button in the adapter goes
        // through here except the in-progress slot-2 button, which adds an extra.
        Intent intent = new Intent(getActivity(), ILaunchedCooperationCheckDetailsActivity.class);
        intent.putExtras(ILaunchedCooperationCheckDetailsActivity.initParam(coopSeq));
        startActivity(intent);
    }

    /**
     * 取消发布
     *
     * @param coopSeq
     */
    private void cancelPublication(String coopSeq) {
        // A new popup is built for each request, and cancelWindow then points at it; the popup's
        // click listeners rely on this.
        cancelWindow = new cancelPopupWindow(getActivity(), coopSeq);

        // Dims the whole activity window to 60% opacity while the popup is up; the dismiss
        // listener below restores 1.0.
        WindowManager.LayoutParams paramsSort = getActivity().getWindow().getAttributes();
        paramsSort.alpha = 0.6f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(paramsSort);
        // Anchored to R.id.ll_container in the host activity's layout, centred with no offset. The
        // host activity must contain that id, or findViewById returns null.
        cancelWindow.showAtLocation((View) getActivity().findViewById(R.id.ll_container), Gravity.CENTER, 0, 0);

        // Registered after showing; it restores the window alpha on any dismissal, whether from a
        // button, a back press or an outside touch.
        cancelWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1.0f;
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Confirmation popup for cancelling one entry, built for a single coopSeq. Its constructor
     * inflates the layout, wires both buttons and sets size, focus and background, and
     * cancelPublication shows it. The width is 6/7 of Util.getScreenInfo(true, context), with the
     * multiplication done first, so 1080 gives 925 rather than 924.
     */
    private class cancelPopupWindow extends PopupWindow {
        public View mMenuView;
        private TextView tv_cancel;
        private TextView tv_yes;

        public cancelPopupWindow(final Activity context, final String coopSeq) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.pop_cooperation_cancle, null);
            tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
            tv_yes = (TextView) mMenuView.findViewById(R.id.tv_yes);
            // 取消
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing through cancelWindow works because cancelPublication assigns the
                    // field before showing the popup, so the field refers to this window when the
                    // button is clicked.
                    cancelWindow.dismiss();
                }
            });
            // 确认取消
            tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the request is sent, so the window is
                    // un-dimmed whatever the outcome.
                    cancelWindow.dismiss();
                    // Sends the cancel for this popup's coopSeq. Success resets pageNum and
                    // reloads page 1 so the changed status shows; failure shows the server's info
                    // text as a toast and leaves the list as it is.
                    new Api_cancelCoop(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object result) {
                            pageNum = 1;
                            loadData(1);
                        }

                        @Override
                        public void onFail(int errorNo, String info) {
                            ToastUtil.showToast(getActivity(), info);
                        }

                        @Override
                        public void onTokenTimeOut(boolean isRefreshToken) {
                        }
                    }, coopSeq).excute();
                }
            });
            // 设置弹窗的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(Util.getScreenInfo(true, context) * 6 / 7);
            // 设置弹出窗体的高
            this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // Focusable plus outside-touchable lets a back press or a tap outside the popup
            // dismiss it, which triggers the alpha restore set in cancelPublication. The
            // transparent background gives the window a background drawable without drawing any
            // color.
            this.setOutsideTouchable(true);
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // 设置弹出窗体显示时的动画
            this.setAnimationStyle(R.style.AnimBottom);

        }
    }
}
