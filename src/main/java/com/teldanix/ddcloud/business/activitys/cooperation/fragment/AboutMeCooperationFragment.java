/*
 * Shows a paged list of cooperation schemes tied to the current user, loaded with
 * Api_queryMyPartCooperations, and picks each row's action button from the scheme's status code.
 * Refresh, resume and a successful cancel all reset pageNum to 1 and replace dataList, while
 * load-more appends the next page to it. The adapter binds straight from dataList, so each change
 * is followed by notifyDataSetChanged. List-end signals reach the SwipeRecyclerView through a
 * Handler. Cancelling opens a dimmed confirmation popup whose confirm button calls
 * Api_cancelScheme and then reloads page 1.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.cooperation.CooperationScoreActivity;
import com.teldanix.ddcloud.business.activitys.cooperation.IWorkCooperationCheckDetailsActivity;
import com.teldanix.ddcloud.business.activitys.fragments.BaseFragment;
import com.teldanix.ddcloud.business.bean.MyPartCooperationBean;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_cancelScheme;
import com.teldanix.ddcloud.business.data.network.api.Api_queryMyPartCooperations;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 与我相关的协同的业务逻辑类
 */

public class AboutMeCooperationFragment extends BaseFragment {
    private SwipeRecyclerView swipeRecyclerView;
    private MyRecycleViewAdapter myRecAdapter;
    /**
     * Page number of the most recent request; loadData works on a copy, and only the failure path
     * moves this field back.
     */
    private int pageNum = 1;
    /**
     * Rows from every page loaded since the last first-page load; the adapter reads this list
     * directly, so any change to it must be followed by notifyDataSetChanged.
     */
    private ArrayList<MyPartCooperationBean.SchemeInfoListBean> dataList = new ArrayList<>();
    /**
     * Popup last built by cancelPublication; the popup's own button listeners dismiss through this
     * field, so it must be assigned before the popup is shown.
     */
    private cancelPopupWindow cancelWindow;
    /**
     * Shown in place of the list whenever dataList is empty after a load.
     */
    private LinearLayout ll_launched_nodata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_me_launched, container, false);
        findView(view);
        // findView must run first because intiView uses swipeRecyclerView.
        intiView();
        return view;
    }

    private void findView(View view) {
        swipeRecyclerView = view.findViewById(R.id.fragment_about_me_recyclerView);
        ll_launched_nodata = view.findViewById(R.id.ll_launched_nodata);
    }

    private void intiView() {
        swipeRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        swipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        myRecAdapter = new MyRecycleViewAdapter();
        swipeRecyclerView.setAdapter(myRecAdapter);
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, which makes loadData clear dataList instead
                // of appending to it.
                pageNum = 1;
                loadData(pageNum);
            }

            @Override
            public void onLoadMore() {
                // pageNum is advanced before the request and rolled back on failure, so a failed
                // load-more makes the next attempt ask for the same page.
                pageNum++;
                loadData(pageNum);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes rows after returning from the details, score or
        // cancel flows; both the field and the argument are 1, so a later load-more asks for page
        // 2.
        pageNum = 1;
        loadData(1);
    }

    /**
     * Turns message codes into list-end states: 1 ends a refresh, 2 ends a load-more that may be
     * followed by more pages, 3 marks that no more pages exist. The calls are queued here rather
     * than made directly on swipeRecyclerView.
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

    /**
     * Requests one page and merges it into dataList. The parameter shadows the field, so the
     * callbacks can compare the page this request asked for with whatever the field holds when the
     * reply arrives. The page number is sent as a string.
     */
    private void loadData(final int pageNum) {
        Api_queryMyPartCooperations api_queryMyPartCooperations = new Api_queryMyPartCooperations(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                MyPartCooperationBean myPartCooperation = gson.fromJson(result.toString(), MyPartCooperationBean.class);
                // Page 1 replaces the list and only ends the refresh; it never sends the no-more
                // signal, even when it returns few rows.
                if (pageNum == 1) {
                    dataList.clear();
                    dataList.addAll(myPartCooperation.getSchemeInfoList());
                    handler.sendEmptyMessage(1);
                } else {
                    dataList.addAll(myPartCooperation.getSchemeInfoList());
                    // A later page with ten or more rows counts as full, so loading more stays
                    // possible. Example: page 2 returns 10 rows → message 2; it returns 7 rows →
                    // message 3 and the list reports no more.
                    if (myPartCooperation.getSchemeInfoList().size() > 9) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
                // Visibility follows the merged list, not the page just received, so an empty
                // later page keeps earlier rows on screen.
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
                // Message 1 stops the refresh indicator for both failed refreshes and failed
                // load-mores.
                handler.sendEmptyMessage(1);
                // The rollback applies only while the field still names this request's page.
                // Example: load-more for page 3 fails while pageNum is 3, so it becomes 2. If a
                // refresh has reset pageNum to 1 in the meantime, it stays 1. Page 1 is never
                // decremented, so pageNum stays at least 1.
                if (pageNum > 1 && AboutMeCooperationFragment.this.pageNum == pageNum) {
                    AboutMeCooperationFragment.this.pageNum--;
                }
                // A failure hides the list and shows the no-data view only when no rows from
                // earlier pages are held in dataList.
                if (dataList.isEmpty()) {
                    swipeRecyclerView.setVisibility(View.GONE);
                    ll_launched_nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {

            }
        }, pageNum + "");
        api_queryMyPartCooperations.excute();
    }

    /**
     * Binds one row per entry of dataList; the row's second button and where it leads depend on
     * the scheme status.
     */
    private class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(getActivity()).inflate(R.layout.item_layout_about_me_cooperation_fragment, null);
            CooperationViewHolder viewHolderA = new CooperationViewHolder(mView);
            return viewHolderA;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof CooperationViewHolder) {
                // Holders are recycled, so each bind resets text, tag and listener. Every status
                // branch also sets the second button's visibility, so a button left from an
                // earlier row never lingers.
                final MyPartCooperationBean.SchemeInfoListBean infoListBean = dataList.get(position);
                ((CooperationViewHolder) holder).tv_cooperation_name.setText(infoListBean.getCoopDemand());
                ((CooperationViewHolder) holder).tv_cooperation_release_time.setText(infoListBean.getPublishDt());
                ((CooperationViewHolder) holder).tv_cooperation_state.setText(infoListBean.getSchemeStatDesc());
                ((CooperationViewHolder) holder).tv_cooperation_1.setText("查看详情");
                ((CooperationViewHolder) holder).tv_cooperation_1.setTag(infoListBean);
                ((CooperationViewHolder) holder).tv_cooperation_1.setVisibility(View.VISIBLE);
                ((CooperationViewHolder) holder).tv_cooperation_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean is read back from the view's tag, which this bind just set, so
                        // the details screen opens for the row the holder currently shows.
                        MyPartCooperationBean.SchemeInfoListBean listBean = (MyPartCooperationBean.SchemeInfoListBean) ((CooperationViewHolder) holder).tv_cooperation_1.getTag();
                        Intent intent = new Intent(getActivity(), IWorkCooperationCheckDetailsActivity.class);
                        intent.putExtras(IWorkCooperationCheckDetailsActivity.initParam(listBean.getCoopSeq(), listBean.getSchemeSeq()));
                        startActivity(intent);
                    }
                });
                // The second button's tag holds a different type per status: the scheme number
                // string for "00", the whole bean for "20" and the report number string for "31".
                // Each listener casts to the type its branch stored, so tag and listener must be
                // changed together. Statuses "32", "33", "40" and any unlisted code hide the
                // button.
                if (infoListBean.getSchemeStat().equals("00")) {
                    ((CooperationViewHolder) holder).tv_cooperation_2.setText("取消方案");
                    ((CooperationViewHolder) holder).tv_cooperation_2.setTag(infoListBean.getSchemeSeq());
                    ((CooperationViewHolder) holder).tv_cooperation_2.setVisibility(View.VISIBLE);
                    ((CooperationViewHolder) holder).tv_cooperation_2.setTextColor(getResources().getColor(R.color.ddcloud_color_45454b));
                    ((CooperationViewHolder) holder).tv_cooperation_2.setBackgroundResource(R.drawable.btn_shap_stroke_black);
                    ((CooperationViewHolder) holder).tv_cooperation_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String schemeSeq = (String) ((CooperationViewHolder) holder).tv_cooperation_2.getTag();
                            // This only opens the confirmation popup; the scheme is cancelled only
                            // if the user confirms there.
                            cancelPublication(schemeSeq);
                        }
                    });
                } else if (infoListBean.getSchemeStat().equals("20")) {
                    ((CooperationViewHolder) holder).tv_cooperation_2.setVisibility(View.VISIBLE);
                    ((CooperationViewHolder) holder).tv_cooperation_2.setText("协同清单");
                    ((CooperationViewHolder) holder).tv_cooperation_2.setTag(infoListBean);
                    ((CooperationViewHolder) holder).tv_cooperation_2.setTextColor(getResources().getColor(R.color.ddcloud_color_45454b));
                    ((CooperationViewHolder) holder).tv_cooperation_2.setBackgroundResource(R.drawable.btn_shap_stroke_black);
                    ((CooperationViewHolder) holder).tv_cooperation_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyPartCooperationBean.SchemeInfoListBean listBean = (MyPartCooperationBean.SchemeInfoListBean) ((CooperationViewHolder) holder).tv_cooperation_2.getTag();
                            Intent intent = new Intent(getActivity(), IWorkCooperationCheckDetailsActivity.class);
                            intent.putExtras(IWorkCooperationCheckDetailsActivity.initParam(listBean.getCoopSeq(), listBean.getSchemeSeq()));
                            // Opens the same details screen as the first button, adding a
                            // "ToThree" flag for IWorkCooperationCheckDetailsActivity.
                            intent.putExtra("ToThree", true);
                            startActivity(intent);
                        }
                    });
                } else if (infoListBean.getSchemeStat().equals("32")) {
                    ((CooperationViewHolder) holder).tv_cooperation_2.setVisibility(View.GONE);
                } else if (infoListBean.getSchemeStat().equals("31")) {
                    ((CooperationViewHolder) holder).tv_cooperation_2.setVisibility(View.VISIBLE);
                    ((CooperationViewHolder) holder).tv_cooperation_2.setText("评分");
                    ((CooperationViewHolder) holder).tv_cooperation_2.setTag(infoListBean.getReportSeq());
                    ((CooperationViewHolder) holder).tv_cooperation_2.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
                    ((CooperationViewHolder) holder).tv_cooperation_2.setBackgroundResource(R.drawable.btn_login);
                    ((CooperationViewHolder) holder).tv_cooperation_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String reportSeq = (String) ((CooperationViewHolder) holder).tv_cooperation_2.getTag();
                            Intent intent = new Intent(getActivity(), CooperationScoreActivity.class);
                            // Only the report number is passed to the scoring screen.
                            intent.putExtras(CooperationScoreActivity.initParam(reportSeq));
                            startActivity(intent);
                        }
                    });
                } else if (infoListBean.getSchemeStat().equals("33")) {
                    ((CooperationViewHolder) holder).tv_cooperation_2.setVisibility(View.GONE);
                } else if (infoListBean.getSchemeStat().equals("40")) {
                    ((CooperationViewHolder) holder).tv_cooperation_2.setVisibility(View.GONE);
                } else {
                    ((CooperationViewHolder) holder).tv_cooperation_2.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Holds the five text views of one row so that binding does not look them up again.
         */
        private class CooperationViewHolder extends RecyclerView.ViewHolder {
            TextView tv_cooperation_name;
            TextView tv_cooperation_release_time;
            TextView tv_cooperation_state;
            TextView tv_cooperation_1;
            TextView tv_cooperation_2;

            public CooperationViewHolder(View itemView) {
                super(itemView);
                tv_cooperation_1 = itemView.findViewById(R.id.tv_cooperation_1);
                tv_cooperation_2 = itemView.findViewById(R.id.tv_cooperation_2);
                tv_cooperation_name = itemView.findViewById(R.id.tv_cooperation_name);
                tv_cooperation_release_time = itemView.findViewById(R.id.tv_cooperation_release_time);
                tv_cooperation_state = itemView.findViewById(R.id.tv_cooperation_state);
            }
        }
    }

    /**
     * 取消发布弹出框
     */
    private void cancelPublication(final String schemeSeq) {

        // Builds a new popup on each call and stores it in cancelWindow before showing it, because
        // the popup's buttons dismiss through that field.
        cancelWindow = new cancelPopupWindow(getActivity(), schemeSeq);
        WindowManager.LayoutParams paramsSort = getActivity().getWindow().getAttributes();
        // The host window's alpha is lowered to 0.6 with FLAG_DIM_BEHIND while the popup is open;
        // onDismiss sets it back to 1.0, so the two steps must stay paired.
        paramsSort.alpha = 0.6f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The dimming is applied before the popup appears. The popup is centred using the
        // activity's ll_container view as anchor, so the host activity's layout must contain that
        // id.
        getActivity().getWindow().setAttributes(paramsSort);
        //showAtLocation是相对于父控件的位置
        cancelWindow.showAtLocation((View) getActivity().findViewById(R.id.ll_container), Gravity.CENTER, 0, 0);
        // Runs for every way the popup closes (either button, an outside tap or back) and undoes
        // the dimming.
        cancelWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                // Full opacity undoes the 0.6 set when the popup opened.
                params.alpha = 1.0f;
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(params);

            }
        });

    }

    /**
     * Confirmation popup for cancelling one scheme; schemeSeq is captured by the confirm listener
     * and sent to Api_cancelScheme.
     */
    private class cancelPopupWindow extends PopupWindow {

        private TextView tv_cancel;
        private TextView tv_yes;
        public View mMenuView;

        public cancelPopupWindow(Activity context, final String schemeSeq) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The popup width is six sevenths of Util.getScreenInfo(true, context), with integer
            // division after the multiply, e.g. 1080 * 6 / 7 = 925. Its height wraps the content.
            mMenuView = inflater.inflate(R.layout.pop_cooperation_cancle, null);
            tv_cancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
            tv_yes = (TextView) mMenuView.findViewById(R.id.tv_yes);

            //取消按钮
            tv_cancel.setOnClickListener(new View.OnClickListener() {

                // cancelWindow refers to the popup cancelPublication assigned just before showing
                // it, which is this one.
                @Override
                public void onClick(View v) {
                    // 销毁弹出框
                    cancelWindow.dismiss();
                }
            });

            //确定按钮
            tv_yes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The popup closes before the request is sent, so the outcome shows only as a
                    // list reload or a toast.
                    cancelWindow.dismiss();
                    Api_cancelScheme api_cancelScheme = new Api_cancelScheme(new NetworkTaskListner() {
                        @Override
                        public void onSuccess(Object result) {
                            // On success the list is rebuilt from page 1 so the cancelled scheme
                            // appears with its new status and buttons.
                            pageNum = 1;
                            loadData(1);
                        }

                        @Override
                        public void onFail(int errorNo, String info) {
                            // The server's message is shown as-is and the list is left unchanged.
                            ToastUtil.showToast(getActivity(), info);
                        }

                        @Override
                        public void onTokenTimeOut(boolean isRefreshToken) {

                        }
                    }, schemeSeq);
                    api_cancelScheme.excute();
                }
            });

            // 设置弹出框的View
            this.setContentView(mMenuView);
            // 设置弹出框的宽
            this.setWidth(Util.getScreenInfo(true, context) * 6 / 7);
            // 设置弹出框的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出框可点击
            this.setFocusable(true);
            // Focusable together with outside-touchable lets a tap outside the popup or the back
            // key dismiss it, which triggers the onDismiss that restores the window alpha.
            this.setOutsideTouchable(true);
            // 设置弹出框动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0);
            // A transparent background (colour 0) lets the layout's own background show through.
            // PopupWindow also needs a background set for outside-touch dismissal on older
            // platform versions.
            this.setBackgroundDrawable(dw);

        }

    }
}
