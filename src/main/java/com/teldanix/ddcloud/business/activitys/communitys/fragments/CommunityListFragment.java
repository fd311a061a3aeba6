/*
 * Shows the user's circles in a swipe-refreshable RecyclerView as a two-column grid, a
 * three-column grid or a list, chosen by a stored style preference. loadData fetches circles
 * through QueryMyCircleInfo with the stored sort code and puts pinned circles first in
 * tempGroupList. reInitListData then filters that into myGroupList by the stored topic type, and
 * either redraws the adapter or shows the empty panel. A chain of popups (settings menu, manage
 * menu, style picker, sort picker) dims the host window while open and restores it on dismiss, and
 * the fragment itself handles most of their item clicks. Create and search actions first require
 * account check status "S", otherwise offering an identity-claim screen, and EventBus events about
 * pinning, circle settings or quitting a circle each trigger a reload.
 */
package com.teldanix.ddcloud.business.activitys.communitys.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityCreateActivity;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityManagerTopActivity;
import com.teldanix.ddcloud.business.activitys.communitys.CommunitySearchActivity;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityTopicListActivity;
import com.teldanix.ddcloud.business.activitys.fragments.MyLazyFragment;
import com.teldanix.ddcloud.business.activitys.personal.ReIdentityClaimActivity;
import com.teldanix.ddcloud.business.activitys.personal.VisitorIdentityClaimActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageManagerCircleTopEvent;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageQuitCircleEvent;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageSettingCircleRefreshEvent;
import com.teldanix.ddcloud.business.data.model.MyCircleInfoModel;
import com.teldanix.ddcloud.business.data.network.datamanager.LoadDataListener;
import com.teldanix.ddcloud.business.data.network.datamanager.contruction.QueryMyCircleInfo;
import com.teldanix.ddcloud.business.widget.swiperecycleview.SwipeRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends the lazy-loading base fragment and acts as the click listener for its own views and for
 * items in the settings and manage popups, so one onClick dispatches on view ids from several
 * layouts.
 */
public class CommunityListFragment extends MyLazyFragment implements View.OnClickListener {

    /**
     * Style codes kept in preferences. They double as radio-button ids in the style picker and as
     * adapter view types, and for codes 1 and 2 the grid span is the code plus one (2 and 3
     * columns).
     */
    private static final int RECYCLE_VIEW_SHOW_STYLE_两行GRID = 1;
    private static final int RECYCLE_VIEW_SHOW_STYLE_三行GRID = 2;
    private static final int RECYCLE_VIEW_SHOW_STYLE_LIST = 3;

    /**
     * Set only after onCreateView has found the views, so onVisible cannot start a load whose
     * callbacks would write to views that are still null.
     */
    private boolean isPrepared;
    private View thisView;
    private SwipeRecyclerView recycleView_fragment_community_list;
    private LinearLayout rl_fragment_community_list_nodata;
    private ImageView iv_fragment_community_list_nodata, iv_fragment_community_list_manager;
    private TextView tv_fragment_community_list_nodata_create, tv_fragment_community_list_nodata_search;

    /**
     * Ordered pinned-first by loadData; reInitListData filters from it, and the pin-management
     * screen receives it unfiltered.
     */
    private ArrayList<MyCircleInfoModel> tempGroupList = new ArrayList<>();//原始请求到的群发数据
    /**
     * Bound to the Looper of the thread that creates the fragment. Message 1 calls complete()
     * after each load result, success or failure; message 2 calls stopLoadingMore() 500 ms after a
     * load-more request.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1)
                recycleView_fragment_community_list.complete();
            if (msg.what == 2)
                recycleView_fragment_community_list.stopLoadingMore();
        }
    };
    /**
     * Created in initView and reads myGroupList on every bind, so any change to that list needs a
     * notify call before it shows.
     */
    MyRecyclerAdapter myRecAdapter;
    /**
     * The subset of tempGroupList left after the topic filter; getItemCount and onBindViewHolder
     * index into it by adapter position.
     */
    private ArrayList<MyCircleInfoModel> myGroupList = new ArrayList<>();//最终展示的群发数据

    /**
     * Inflates the layout, caches the child views and registers for EventBus events. Only then
     * does it mark the fragment prepared, so loads are allowed from this point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        thisView = inflater.inflate(R.layout.fragment_community_list, container, false);

        findView(thisView);
        EventBus.getDefault().register(this);
        isPrepared = true;
        return thisView;
    }

    /**
     * Pairs with the register in onCreateView, so events stop calling loadData once the view is
     * being torn down.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Starts the first load through onVisible, then sets up the layout manager, adapter and
     * listeners in initView; the request is therefore issued before the adapter exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onVisible();
        initView(view);
    }

    /**
     * Each call reloads from the server once the views exist; nothing is cached between visits.
     */
    @Override
    protected void onVisible() {
        if (isPrepared) {
            loadData();
        }
    }

    @Override
    protected void onInvisible() {
    }

    /**
     * Looks up the views that every other method uses; it must run before initView, onClick or any
     * load callback touches them.
     */
    private void findView(View view) {

        recycleView_fragment_community_list = (SwipeRecyclerView) view.findViewById(R.id.recycleView_fragment_community_list);
        rl_fragment_community_list_nodata = (LinearLayout) view.findViewById(R.id.rl_fragment_community_list_nodata);
        iv_fragment_community_list_nodata = (ImageView) view.findViewById(R.id.iv_fragment_community_list_nodata);
        tv_fragment_community_list_nodata_create = (TextView) view.findViewById(R.id.tv_fragment_community_list_nodata_create);
        tv_fragment_community_list_nodata_search = (TextView) view.findViewById(R.id.tv_fragment_community_list_nodata_search);
        iv_fragment_community_list_manager = (ImageView) view.findViewById(R.id.iv_fragment_community_list_manager);

    }

    /**
     * Sets the layout manager from the stored style, attaches the adapter and routes
     * pull-to-refresh to loadData. Load-more is switched off, but its callback still only
     * schedules handler message 2 to stop the indicator.
     */
    private void initView(View view) {

        iv_fragment_community_list_manager.setOnClickListener(this);
        recycleView_fragment_community_list.getRecyclerView().setItemAnimator(new DefaultItemAnimator());

        // Any stored value outside 1 to 3 sets no layout manager.
        switch (AccountInfo.getInstance().getInt("DangDai_CloudCol_group_show_style", RECYCLE_VIEW_SHOW_STYLE_三行GRID)) {
            // Style 1 gives two columns, style 2 (also the default when nothing is stored) three
            // columns, and style 3 a vertical list.
            case RECYCLE_VIEW_SHOW_STYLE_两行GRID:
                recycleView_fragment_community_list.getRecyclerView().setLayoutManager(new GridLayoutManager(thisView.getContext(), 2));
                break;
            case RECYCLE_VIEW_SHOW_STYLE_三行GRID:
                recycleView_fragment_community_list.getRecyclerView().setLayoutManager(new GridLayoutManager(thisView.getContext(), 3));
                break;
            case RECYCLE_VIEW_SHOW_STYLE_LIST:
                recycleView_fragment_community_list.getRecyclerView().setLayoutManager(new LinearLayoutManager(thisView.getContext()));
                break;
        }

        myRecAdapter = new MyRecyclerAdapter();
        recycleView_fragment_community_list.setAdapter(myRecAdapter);
        recycleView_fragment_community_list.setLoadMoreEnable(false);
        recycleView_fragment_community_list.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                mHandler.sendEmptyMessageDelayed(2, 500);
            }
        });

        // Tapping the empty or error panel retries the load; the two text buttons inside it lead
        // to create and search.
        rl_fragment_community_list_nodata.setOnClickListener(this);
        tv_fragment_community_list_nodata_create.setOnClickListener(this);
        tv_fragment_community_list_nodata_search.setOnClickListener(this);

    }

    //点击事件处理
    @Override
    public void onClick(final View v) {
        // One dispatcher for the fragment's own views and for popup items whose listener is this
        // fragment. The ids from the manage menu can only fire from inside that menu, so
        // manageWindow has already been assigned when those cases run.
        switch (v.getId()) {
            case R.id.rl_fragment_community_list_nodata:
                loadData();
                break;
            case R.id.tv_fragment_community_list_nodata_create:
                // Only check status "S" goes straight to circle creation. Any other value opens
                // showAlertDialog, whose confirm callback picks an identity-claim screen from the
                // status.
                if (!AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("S")) {
                    ((BaseActivity) thisView.getContext()).showAlertDialog(new BaseActivity.OnDialogDismissListener() {
                        @Override
                        public void onConfirm() {
                            // Status "U" opens the re-claim screen, prefilled with the stored user
                            // name, company, department and duty values.
                            if (AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("U")) {
                                Intent intent = new Intent(thisView.getContext(), ReIdentityClaimActivity.class);
                                intent.putExtra("usrName", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
                                intent.putExtra("comName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""));
                                intent.putExtra("deptName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrDeptName", ""));
                                intent.putExtra("comDuty", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComDuty", ""));
                                thisView.getContext().startActivity(intent);
                            } else if (AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("F")) {
                                if (!TextUtils.isEmpty(AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""))) {
                                    Intent intent = new Intent(thisView.getContext(), ReIdentityClaimActivity.class);
                                    intent.putExtra("usrName", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
                                    intent.putExtra("comName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""));
                                    intent.putExtra("deptName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrDeptName", ""));
                                    intent.putExtra("comDuty", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComDuty", ""));
                                    thisView.getContext().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(thisView.getContext(), VisitorIdentityClaimActivity.class);
                                    thisView.getContext().startActivity(intent);
                                }
                            }
                        }
                    }, "完成认证后，才可以新建圈子。\n是否进行认证？");
                } else
                    thisView.getContext().startActivity(new Intent(thisView.getContext(), CommunityCreateActivity.class));
                break;
            // Same status gate as creation. On the allowed path this opens circle search, and the
            // dialog text speaks of discovering circles rather than creating one.
            case R.id.tv_fragment_community_list_nodata_search:
                if (!AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("S")) {
                    ((BaseActivity) thisView.getContext()).showAlertDialog(new BaseActivity.OnDialogDismissListener() {
                        @Override
                        public void onConfirm() {
                            if (AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("U")) {
                                Intent intent = new Intent(thisView.getContext(), ReIdentityClaimActivity.class);
                                intent.putExtra("usrName", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
                                intent.putExtra("comName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""));
                                intent.putExtra("deptName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrDeptName", ""));
                                intent.putExtra("comDuty", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComDuty", ""));
                                thisView.getContext().startActivity(intent);
                            } else if (AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("F")) {
                                if (!TextUtils.isEmpty(AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""))) {
                                    Intent intent = new Intent(thisView.getContext(), ReIdentityClaimActivity.class);
                                    intent.putExtra("usrName", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
                                    intent.putExtra("comName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""));
                                    intent.putExtra("deptName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrDeptName", ""));
                                    intent.putExtra("comDuty", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComDuty", ""));
                                    thisView.getContext().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(thisView.getContext(), VisitorIdentityClaimActivity.class);
                                    thisView.getContext().startActivity(intent);
                                }
                            }
                        }
                    }, "完成认证后，才可以发现圈子。\n是否进行认证？");
                } else
                    thisView.getContext().startActivity(new Intent(thisView.getContext(), CommunitySearchActivity.class));
                break;

            // Swaps in the highlighted icon; the settings popup's dismiss listener swaps it back.
            case R.id.iv_fragment_community_list_manager:
                iv_fragment_community_list_manager.setImageResource(R.mipmap.community_partner_add1);
                showSettingPopupWindow();
                break;
            // Settings popup item. It closes that popup first, so its dismiss listener restores
            // the icon and window alpha, then applies the same gate as the empty-state create
            // button.
            case R.id.pop_fragment_community_list_new:
                settingPop.dismiss();
                if (!AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("S")) {
                    ((BaseActivity) thisView.getContext()).showAlertDialog(new BaseActivity.OnDialogDismissListener() {
                        @Override
                        public void onConfirm() {
                            if (AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("U")) {
                                Intent intent = new Intent(thisView.getContext(), ReIdentityClaimActivity.class);
                                intent.putExtra("usrName", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
                                intent.putExtra("comName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""));
                                intent.putExtra("deptName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrDeptName", ""));
                                intent.putExtra("comDuty", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComDuty", ""));
                                thisView.getContext().startActivity(intent);
                            } else if (AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("F")) {
                                if (!TextUtils.isEmpty(AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""))) {
                                    Intent intent = new Intent(thisView.getContext(), ReIdentityClaimActivity.class);
                                    intent.putExtra("usrName", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
                                    intent.putExtra("comName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""));
                                    intent.putExtra("deptName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrDeptName", ""));
                                    intent.putExtra("comDuty", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComDuty", ""));
                                    thisView.getContext().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(thisView.getContext(), VisitorIdentityClaimActivity.class);
                                    thisView.getContext().startActivity(intent);
                                }
                            }
                        }
                    }, "完成认证后，才可以新建圈子。\n是否进行认证？");
                } else
                    thisView.getContext().startActivity(new Intent(thisView.getContext(), CommunityCreateActivity.class));
                break;
            // Popup counterpart of the empty-state search button, closing the settings popup
            // before the same status gate.
            case R.id.pop_fragment_community_list_new_find:
                settingPop.dismiss();
                if (!AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("S")) {
                    ((BaseActivity) thisView.getContext()).showAlertDialog(new BaseActivity.OnDialogDismissListener() {
                        @Override
                        public void onConfirm() {
                            if (AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("U")) {
                                Intent intent = new Intent(thisView.getContext(), ReIdentityClaimActivity.class);
                                intent.putExtra("usrName", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
                                intent.putExtra("comName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""));
                                intent.putExtra("deptName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrDeptName", ""));
                                intent.putExtra("comDuty", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComDuty", ""));
                                thisView.getContext().startActivity(intent);
                            } else if (AccountInfo.getInstance().getString("DangDai_CloudCol_chkStat", "").equals("F")) {
                                if (!TextUtils.isEmpty(AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""))) {
                                    Intent intent = new Intent(thisView.getContext(), ReIdentityClaimActivity.class);
                                    intent.putExtra("usrName", AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
                                    intent.putExtra("comName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComName", ""));
                                    intent.putExtra("deptName", AccountInfo.getInstance().getString("DangDai_CloudCol_usrDeptName", ""));
                                    intent.putExtra("comDuty", AccountInfo.getInstance().getString("DangDai_CloudCol_usrComDuty", ""));
                                    thisView.getContext().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(thisView.getContext(), VisitorIdentityClaimActivity.class);
                                    thisView.getContext().startActivity(intent);
                                }
                            }
                        }
                    }, "完成认证后，才可以发现圈子。\n是否进行认证？");
                } else
                    thisView.getContext().startActivity(new Intent(thisView.getContext(), CommunitySearchActivity.class));
                break;
            // Opens the manage menu at the bottom of the host activity's rl_layout_main1 view.
            // That view is looked up in the activity, not in this fragment's layout, so the host
            // activity must contain it.
            case R.id.pop_fragment_community_list_manage:
                settingPop.dismiss();
                // A fresh menu is built on every open and kept in manageWindow, so the style, sort
                // and pin cases can dismiss it.
                manageWindow = new managePopupWindow((BaseActivity) thisView.getContext(), this);
                // Fades the host window to 0.6 alpha while the menu is open; the dismiss listener
                // below sets alpha back to 1.
                WindowManager.LayoutParams params = ((BaseActivity) thisView.getContext()).getWindow().getAttributes();
                params.alpha = 0.6f;
                ((BaseActivity) thisView.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((BaseActivity) thisView.getContext()).getWindow().setAttributes(params);
                manageWindow.showAtLocation((View) ((BaseActivity) thisView.getContext()).findViewById(R.id.rl_layout_main1),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                manageWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = ((BaseActivity) thisView.getContext()).getWindow()
                                .getAttributes();
                        params.alpha = 1f;
                        ((BaseActivity) thisView.getContext()).getWindow().setAttributes(params);
                    }
                });
                break;

            // Manage menu item: closes that menu, then opens the style picker.
            case R.id.tv_pop_main1view_manage_style:
                manageWindow.dismiss();
                showShowStylePopupWindow();
                break;
            // Manage menu item: closes the manage menu and shows the sort picker, using the same
            // 0.6 dimming and restore-on-dismiss pattern.
            case R.id.tv_pop_main1view_manage_sort:
                manageWindow.dismiss();
                sortWindow = new sortPopupWindow((BaseActivity) thisView.getContext());
                WindowManager.LayoutParams paramsSort = ((BaseActivity) thisView.getContext()).getWindow().getAttributes();
                paramsSort.alpha = 0.6f;
                ((BaseActivity) thisView.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((BaseActivity) thisView.getContext()).getWindow().setAttributes(paramsSort);
                sortWindow.showAtLocation((View) ((BaseActivity) thisView.getContext()).findViewById(R.id.rl_layout_main1),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                sortWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = ((BaseActivity) thisView.getContext()).getWindow()
                                .getAttributes();
                        params.alpha = 1f;
                        ((BaseActivity) thisView.getContext()).getWindow().setAttributes(params);
                    }
                });
                break;
            // Passes the unfiltered pinned-first list, so the pin screen sees every circle even
            // when a topic filter hides some of them here.
            case R.id.tv_pop_main1view_manage_stick:
                manageWindow.dismiss();
                Intent i = new Intent(thisView.getContext(), CommunityManagerTopActivity.class);
                i.putExtras(CommunityManagerTopActivity.initParam(tempGroupList));
                thisView.getContext().startActivity(i);
                break;
        }
    }

    /**
     * Shared by the settings menu and the style picker. The popup-item cases dismiss whichever of
     * the two was built most recently.
     */
    private PopupWindow settingPop;

    //群圈设置popupwindow，包括新建群圈、发现群圈等
    private void showSettingPopupWindow() {

        // Builds the small settings menu anchored above the manager icon. Its width is the
        // Util.getScreenInfo(true, …) value × 24 / 70 in integer math, with the multiplication
        // first because 24 / 70 alone would be 0. For a value of 1080 this gives 25920 / 70 = 370.
        int popWindowWidth = Util.getScreenInfo(true, thisView.getContext()) * 24 / 70;
        View contentView = LayoutInflater.from(thisView.getContext()).inflate(R.layout.pop_fragment_community_list_setting,
                null);
        settingPop = new PopupWindow(contentView, Util.getScreenInfo(true, thisView.getContext()) * 24 / 70,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        settingPop.setContentView(contentView);
        settingPop.setFocusable(true);
        settingPop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        settingPop.setBackgroundDrawable(dw);

        TextView pop_fragment_community_list_new = (TextView) contentView.
                findViewById(R.id.pop_fragment_community_list_new);
        TextView pop_fragment_community_list_new_find = (TextView) contentView.
                findViewById(R.id.pop_fragment_community_list_new_find);
        TextView pop_fragment_community_list_manage = (TextView) contentView.
                findViewById(R.id.pop_fragment_community_list_manage);
        TextView pop_fragment_community_list_scan = (TextView) contentView.
                findViewById(R.id.pop_fragment_community_list_scan);

        pop_fragment_community_list_new.setOnClickListener(this);
        pop_fragment_community_list_new_find.setOnClickListener(this);
        pop_fragment_community_list_manage.setOnClickListener(this);
        // The scan entry is hidden and gets no listener, so only the create, find and manage
        // entries respond.
        pop_fragment_community_list_scan.setVisibility(View.GONE);

        ImageView iv_pop_fragment_community_list_narrow = (ImageView) contentView.
                findViewById(R.id.iv_pop_fragment_community_list_narrow);
        // measure(0, 0) uses unspecified specs, so the arrow reports its natural width before the
        // popup has ever been laid out.
        iv_pop_fragment_community_list_narrow.measure(0, 0);

        int ivWidth = iv_pop_fragment_community_list_narrow.getMeasuredWidth();
        // The left padding shifts the arrow so its centre lines up with the manager icon's centre.
        // With popup width 370, icon width 100, arrow width 20 and 3 px per dp (7 dp = 21, 5 dp =
        // 15): padding = 21 + 370 − 15 − 50 − 10 = 316.
        iv_pop_fragment_community_list_narrow.setPadding((int) Util.dip2px(thisView.getContext(), 7) + popWindowWidth - (int) Util.dip2px(thisView.getContext(), 5)
                - iv_fragment_community_list_manager.getWidth() / 2 - ivWidth / 2, 0, 0, 0);

        // This popup dims the window only to 0.94 alpha, lighter than the 0.6 used by the other
        // popups.
        WindowManager.LayoutParams params = ((BaseActivity) thisView.getContext()).getWindow().getAttributes();
        params.alpha = 0.94f;
        ((BaseActivity) thisView.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((BaseActivity) thisView.getContext()).getWindow().setAttributes(params);

        // The natural height of the whole menu, used below to put the menu's bottom edge at the
        // icon's top.
        contentView.measure(0, 0);
        int popupHeight = contentView.getMeasuredHeight();

        // Screen coordinates of the icon: location[0] is its left edge and location[1] its top
        // edge.
        int[] location = new int[2];
        iv_fragment_community_list_manager.getLocationOnScreen(location);
        // x puts the popup's right edge 2 dp left of the icon's right edge. In the example above,
        // x = left − 370 + 100 + 15 − 21 = left − 276, and the arrow centre lands at left − 276 +
        // 316 + 10 = left + 50, the icon's centre. y = icon top − popup height, so the menu sits
        // directly above the icon.
        settingPop.showAtLocation(iv_fragment_community_list_manager, Gravity.NO_GRAVITY, location[0] - popWindowWidth
                        + iv_fragment_community_list_manager.getWidth() + (int) Util.dip2px(thisView.getContext(), 5) - (int) Util.dip2px(thisView.getContext(), 7)
                , location[1] - popupHeight
        );

        // Restores the normal icon and full window alpha however the popup closes, including by an
        // outside touch or an item tap that dismisses it.
        settingPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_fragment_community_list_manager.setImageResource(R.mipmap.community_partner_add0);
                WindowManager.LayoutParams params = ((BaseActivity) thisView.getContext()).getWindow()
                        .getAttributes();
                params.alpha = 1f;
                ((BaseActivity) thisView.getContext()).getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Shows a centred picker with three radio buttons for the display style and applies the choice
     * when the confirm text is tapped. It reuses the settingPop field for this window.
     */
    private void showShowStylePopupWindow() {

        View contentView = LayoutInflater.from(thisView.getContext()).inflate(R.layout.pop_layout_main1_show_style,
                null);
        // Focusable with a transparent background and outside touches enabled, so tapping
        // elsewhere closes the picker without applying anything.
        settingPop = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        settingPop.setContentView(contentView);
        settingPop.setFocusable(true);
        settingPop.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        settingPop.setBackgroundDrawable(dw);
        final RadioGroup rg_pop_layout_main1_show_style = (RadioGroup) contentView.
                findViewById(R.id.rg_pop_layout_main1_show_style);
        RadioButton rb_pop_layout_main1_show_style_1 = (RadioButton) contentView.
                findViewById(R.id.rb_pop_layout_main1_show_style_1);
        RadioButton rb_pop_layout_main1_show_style_2 = (RadioButton) contentView.
                findViewById(R.id.rb_pop_layout_main1_show_style_2);
        RadioButton rb_pop_layout_main1_show_style_3 = (RadioButton) contentView.
                findViewById(R.id.rb_pop_layout_main1_show_style_3);
        // Re-ids the buttons to the style codes, so check() and getCheckedRadioButtonId() work
        // directly in style codes. For example, tapping the third button yields 3, the list style.
        rb_pop_layout_main1_show_style_1.setId(RECYCLE_VIEW_SHOW_STYLE_两行GRID);
        rb_pop_layout_main1_show_style_2.setId(RECYCLE_VIEW_SHOW_STYLE_三行GRID);
        rb_pop_layout_main1_show_style_3.setId(RECYCLE_VIEW_SHOW_STYLE_LIST);
        TextView tv_pop_layout_main1_show_style = (TextView) contentView.
                findViewById(R.id.tv_pop_layout_main1_show_style);
        // Pre-selects the stored style; a stored value outside 1 to 3 leaves no button checked.
        switch (AccountInfo.getInstance().getInt("DangDai_CloudCol_group_show_style", RECYCLE_VIEW_SHOW_STYLE_三行GRID)) {
            case RECYCLE_VIEW_SHOW_STYLE_两行GRID:
                rg_pop_layout_main1_show_style.check(RECYCLE_VIEW_SHOW_STYLE_两行GRID);
                break;
            case RECYCLE_VIEW_SHOW_STYLE_三行GRID:
                rg_pop_layout_main1_show_style.check(RECYCLE_VIEW_SHOW_STYLE_三行GRID);
                break;
            case RECYCLE_VIEW_SHOW_STYLE_LIST:
                rg_pop_layout_main1_show_style.check(RECYCLE_VIEW_SHOW_STYLE_LIST);
                break;
        }

        // The picker closes first, and any change is applied only on this confirm tap, not when a
        // radio button is selected.
        tv_pop_layout_main1_show_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                settingPop.dismiss();
                // When the selection equals the stored style nothing happens, so confirming
                // without a change keeps the current layout manager.
                if (rg_pop_layout_main1_show_style.getCheckedRadioButtonId() !=
                        AccountInfo.getInstance().getInt("DangDai_CloudCol_group_show_style", RECYCLE_VIEW_SHOW_STYLE_三行GRID)) {

                    // From the list style, the new choice is one of the grids, with a span of the
                    // checked code plus one (1 → 2 columns, 2 → 3). From a grid style, the choice
                    // is either the list or the other grid, and the grid is built the same way.
                    if (AccountInfo.getInstance().getInt("DangDai_CloudCol_group_show_style", RECYCLE_VIEW_SHOW_STYLE_三行GRID)
                            == RECYCLE_VIEW_SHOW_STYLE_LIST)
                        recycleView_fragment_community_list.getRecyclerView().setLayoutManager(new GridLayoutManager(
                                thisView.getContext(), rg_pop_layout_main1_show_style.getCheckedRadioButtonId() + 1
                        ));
                    else
                        if (rg_pop_layout_main1_show_style.getCheckedRadioButtonId() == RECYCLE_VIEW_SHOW_STYLE_LIST)
                            recycleView_fragment_community_list.getRecyclerView().setLayoutManager(new LinearLayoutManager(thisView.getContext()));
                        else
                            recycleView_fragment_community_list.getRecyclerView().setLayoutManager(new GridLayoutManager(
                                    thisView.getContext(), rg_pop_layout_main1_show_style.getCheckedRadioButtonId() + 1
                            ));
                    // Stored right after the layout manager is swapped. The new manager lays out
                    // on a later pass, and getItemViewType reads this stored value to pick the
                    // matching item layout.
                    AccountInfo.getInstance().setInt("DangDai_CloudCol_group_show_style",
                            rg_pop_layout_main1_show_style.getCheckedRadioButtonId());
                }
            }
        });

        // Dims the window to 0.6 alpha while the picker is open; the dismiss listener below
        // restores 1.
        WindowManager.LayoutParams params = ((BaseActivity) thisView.getContext()).getWindow().getAttributes();
        params.alpha = 0.6f;
        ((BaseActivity) thisView.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((BaseActivity) thisView.getContext()).getWindow().setAttributes(params);

        // Centred over the activity's rl_layout_main1 view, which, as with the manage menu, must
        // exist in the host activity.
        settingPop.showAtLocation((View) ((BaseActivity) thisView.getContext()).findViewById(R.id.rl_layout_main1),
                Gravity.CENTER, 0, 0);
        settingPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((BaseActivity) thisView.getContext())
                        .getWindow()
                        .getAttributes();
                params.alpha = 1f;
                ((BaseActivity) thisView.getContext()).getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Both are created on demand in onClick; sortWindow is held only while its menu is showing its
     * choices.
     */
    private managePopupWindow manageWindow;
    private sortPopupWindow sortWindow;

    /**
     * Requests the user's circles with the stored sort code (default "00"; the sort popup writes
     * "00" or "01") and an empty second argument. On success it rebuilds the lists; on failure it
     * shows the network-error panel. Both outcomes send handler message 1.
     */
    private void loadData() {
        new QueryMyCircleInfo(new LoadDataListener() {
            @Override
            public void onDataLoadSuccess(Object result) {
                // Cleared before reInitListData, because that method refreshes the views only
                // while this flag is false.
                isNetWorkError = false;
                tempGroupList.clear();
                ArrayList<MyCircleInfoModel> topGroupList = new ArrayList<>();

                // Two passes put pinned circles first, then unpinned ones, each group keeping the
                // server order. For example, [A N, B Y, C N, D Y] becomes [B, D, A, C]. A model
                // whose flag is neither "Y" nor "N" is left out.
                for (MyCircleInfoModel model : (ArrayList<MyCircleInfoModel>) result) {
                    if (model.getIsTop().equals("Y")) {
                        topGroupList.add(model);
                    }
                }
                for (MyCircleInfoModel model : topGroupList) {
                    tempGroupList.add(model);
                }
                for (MyCircleInfoModel model : (ArrayList<MyCircleInfoModel>) result) {
                    if (model.getIsTop().equals("N")) {
                        tempGroupList.add(model);
                    }
                }

                // Applies the topic filter and redraws the list before the handler message ends
                // the refresh state.
                reInitListData();
                mHandler.sendEmptyMessage(1);
            }

            // Shows the server message, hides the list and turns the empty panel into a
            // network-error panel without the create and search buttons; tapping the panel
            // retries. tempGroupList keeps the previous result, but it is not shown.
            @Override
            public void onDataLoadFail(int errorNo, String info) {
                isNetWorkError = true;
                ToastUtil.showToast(thisView.getContext(), info);
                recycleView_fragment_community_list.setVisibility(View.GONE);
                rl_fragment_community_list_nodata.setVisibility(View.VISIBLE);
                iv_fragment_community_list_nodata.setImageResource(R.mipmap.public_network);
                tv_fragment_community_list_nodata_search.setVisibility(View.GONE);
                tv_fragment_community_list_nodata_create.setVisibility(View.GONE);

                mHandler.sendEmptyMessage(1);
            }
        },
                AccountInfo.getInstance().getString("DangDai_CloudCol_group_sort_style", "00"), "").run();
    }

    /**
     * True after a failed load until the next success; while it is set, reInitListData rebuilds
     * myGroupList but leaves the views alone.
     */
    private boolean isNetWorkError = false;

    /**
     * A pinning change reloads the list so the pinned-first order is rebuilt. POSTING runs this on
     * whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageManagerCircleTopEvent event) {
        loadData();
    }

    /**
     * A change to circle settings reloads the list from the server.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageSettingCircleRefreshEvent event) {
        loadData();
    }


    /**
     * Quitting a circle reloads the list, so the circle drops out of it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(MessageQuitCircleEvent event) {
        loadData();
    }

    /**
     * Rebuilds myGroupList from tempGroupList, then switches between the list and the empty panel.
     */
    private void reInitListData() {
        myGroupList.clear();
        // A non-empty stored topic type filters by category. The type is matched against
        // CommunityCreateActivity.termNames, and the id at the same index in termNameIds is
        // compared with each circle's sort field. For example, a type equal to termNames[2] keeps
        // circles whose sort equals termNameIds[2]. If no name matches, the list stays empty and
        // the no-data panel shows.
        if (!AccountInfo.getInstance().getString("DangDai_CloudCol_community_topic_select_type", "").equals("")) {
            //筛选后的数据列表
            for (int i = 0; i < CommunityCreateActivity.termNames.length; i++) {
                if (AccountInfo.getInstance().getString("DangDai_CloudCol_community_topic_select_type", "").
                        equals(CommunityCreateActivity.termNames[i])) {
                    for (MyCircleInfoModel model : tempGroupList)
                        if (model.getCircleSort().equals(CommunityCreateActivity.termNameIds[i]))
                            myGroupList.add(model);
                    // Stops at the first matching name, so a repeated name in termNames cannot add
                    // the same circles twice.
                    break;
                }
            }
        } else {
            //直接添加tempGroupList
            for (MyCircleInfoModel model : tempGroupList)
                myGroupList.add(model);
        }
        //如果网络没问题，则必须刷新数据
        if (!isNetWorkError) {
            // An empty result, whether from having no circles or from a filter that matched none,
            // shows the no-group image with both the create and search buttons.
            if (myGroupList.size() <= 0) {
                recycleView_fragment_community_list.setVisibility(View.GONE);
                rl_fragment_community_list_nodata.setVisibility(View.VISIBLE);
                tv_fragment_community_list_nodata_search.setVisibility(View.VISIBLE);
                tv_fragment_community_list_nodata_create.setVisibility(View.VISIBLE);
                iv_fragment_community_list_nodata.setImageResource(R.mipmap.group_no_group);
            } else {
                recycleView_fragment_community_list.setVisibility(View.VISIBLE);
                rl_fragment_community_list_nodata.setVisibility(View.GONE);
                tv_fragment_community_list_nodata_create.setVisibility(View.GONE);
                tv_fragment_community_list_nodata_search.setVisibility(View.GONE);
            }
            // Runs in both branches, so the adapter drops or shows rows to match the rebuilt list.
            myRecAdapter.notifyDataSetChanged();
        }
    }

    //群圈管理popupwindow，包括：风格，排序，置顶等
    private class managePopupWindow extends PopupWindow {

        private TextView btn_cancel;
        public View mMenuView;
        private TextView tv_pop_main1view_manage_style, tv_pop_main1view_manage_sort, tv_pop_main1view_manage_stick;

        /**
         * Builds the bottom manage menu. The style, sort and pin items report to itemsOnClick,
         * which is this fragment, so their handling lives in onClick; cancel only dismisses. Width
         * is the screen value × 6 / 7, for example 1080 → 6480 / 7 = 925.
         */
        @SuppressWarnings("deprecation")
        public managePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
            super(context);
            LayoutInflater inflater = (LayoutInflater)
                    thisView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.pop_main1view_manage, null);
            tv_pop_main1view_manage_style = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_style);
            tv_pop_main1view_manage_sort = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_sort);
            tv_pop_main1view_manage_stick = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_manage_stick);
            btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
            // 取消按钮
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 销毁弹出框
                    dismiss();
                }
            });
            // 设置按钮监听
            tv_pop_main1view_manage_stick.setOnClickListener(itemsOnClick);
            tv_pop_main1view_manage_style.setOnClickListener(itemsOnClick);
            tv_pop_main1view_manage_sort.setOnClickListener(itemsOnClick);

            // 设置弹出窗体的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(Util.getScreenInfo(true, thisView.getContext()) * 6 / 7);
            // 设置弹出窗体的高
            this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // Focusable and outside-touchable, with a transparent background, so a tap outside
            // closes the menu and fires the dismiss listener that restores window alpha.
            this.setOutsideTouchable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // 实例化一个ColorDrawable颜色为透明
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
        }
    }

    //群圈排序popupwindow，包括：按最新消息排序，按群昵称排序
    private class sortPopupWindow extends PopupWindow {

        public View mMenuView;
        private TextView tv_pop_main1view_sort_time, tv_pop_main1view_sort_name, tv_pop_main1view_sort_cancel;

        /**
         * Builds the bottom sort menu. Each sort choice dismisses the menu, stores its code and
         * reloads. This fragment does no sorting itself beyond moving pinned circles first in
         * loadData.
         */
        @SuppressWarnings("deprecation")
        public sortPopupWindow(Activity context) {
            super(context);

            LayoutInflater inflater = (LayoutInflater)
                    thisView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.pop_main1view_sort, null);
            tv_pop_main1view_sort_time = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_sort_time);
            tv_pop_main1view_sort_name = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_sort_name);
            tv_pop_main1view_sort_cancel = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_sort_cancel);

            tv_pop_main1view_sort_name.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 销毁弹出框
                    dismiss();
                    // Stores "01" for the name entry; the code persists and is sent by every later
                    // loadData.
                    AccountInfo.getInstance().setString("DangDai_CloudCol_group_sort_style", "01");
                    loadData();
                }
            });
            tv_pop_main1view_sort_time.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 销毁弹出框
                    dismiss();
                    // Stores "00", the same code loadData falls back to when nothing has been
                    // stored.
                    AccountInfo.getInstance().setString("DangDai_CloudCol_group_sort_style", "00");
                    loadData();
                }
            });
            // Cancel closes the menu without changing the stored sort or reloading.
            tv_pop_main1view_sort_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 销毁弹出框
                    dismiss();
                }
            });
            // Same width formula, bottom animation and transparent background as the manage menu.
            this.setContentView(mMenuView);
            this.setWidth(Util.getScreenInfo(true, thisView.getContext()) * 6 / 7);
            this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // 实例化一个ColorDrawable颜色为透明
            ColorDrawable dw = new ColorDrawable(0x00000000);
            this.setBackgroundDrawable(dw);
        }
    }

    /**
     * The adapter supplies one item layout per style and binds every row from myGroupList.
     */
    private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Inflates the item layout that matches the view type: 1 gives the large grid cell
         * (ViewHolderA), 2 the small grid cell (ViewHolderB), and any other value the list row
         * (ViewHolderC). Inflating with a null parent drops the root layout params from the XML;
         * the grid images get their size in onBindViewHolder instead.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // create a new view
            if (viewType == RECYCLE_VIEW_SHOW_STYLE_两行GRID) {
                View mView = LayoutInflater.from(thisView.getContext())
                        .inflate(R.layout.item_layout_main1_grid_big, null);
                holder = new ViewHolderA(mView);
            } else if (viewType == RECYCLE_VIEW_SHOW_STYLE_三行GRID) {
                View mView = LayoutInflater.from(thisView.getContext())
                        .inflate(R.layout.item_layout_main1_grid, null);
                holder = new ViewHolderB(mView);
            } else {
                View mView = LayoutInflater.from(thisView.getContext())
                        .inflate(R.layout.item_layout_main1_list, null);
                holder = new ViewHolderC(mView);
            }
            return holder;
        }

        /**
         * Binds the same fields in each holder type: the name, a badge when checkStat is "S", a
         * red-dot icon when isNewTheme is "Y" (left of the text in grids, right of it in the
         * list), a private badge when circleType is "01", the cover image and a click handler.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof ViewHolderA) {
                ((ViewHolderA) holder).tv_item_fragment_community_list_grid_big.setText(
                        myGroupList.get(position).getCircleName());

                // Every visibility and drawable is set in both branches, so a recycled holder
                // never keeps a badge from the circle it showed before.
                if (myGroupList.get(position).getCheckStat().equals("S"))
                    ((ViewHolderA) holder).iv_item_fragment_community_list_grid_big_vip.setVisibility(View.VISIBLE);
                else
                    ((ViewHolderA) holder).iv_item_fragment_community_list_grid_big_vip.setVisibility(View.GONE);

                if (myGroupList.get(position).getIsNewTheme().equals("Y"))
                    ((ViewHolderA) holder).tv_item_fragment_community_list_grid_big.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.doc_red_small, 0, 0, 0);
                else
                    ((ViewHolderA) holder).tv_item_fragment_community_list_grid_big.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                if (myGroupList.get(position).getCircleType().equals("01"))
                    ((ViewHolderA) holder).iv_item_fragment_community_list_grid_big_private.setVisibility(View.VISIBLE);
                else
                    ((ViewHolderA) holder).iv_item_fragment_community_list_grid_big_private.setVisibility(View.GONE);

                ((ViewHolderA) holder).iv_item_fragment_community_list_grid_big.setTag(myGroupList.get(position).getImageUrl());
                // The tag holds the image URL during this call and is then replaced by the model,
                // which the click listener reads back; the listener therefore depends on the later
                // setTag.
                BaseApplication.displayImageByImageLoader(myGroupList.get(position).getImageUrl(),
                        ((ViewHolderA) holder).iv_item_fragment_community_list_grid_big);

                ((ViewHolderA) holder).iv_item_fragment_community_list_grid_big.setTag(myGroupList.get(position));
                ((ViewHolderA) holder).iv_item_fragment_community_list_grid_big.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model comes from the tag rather than a captured position, so the
                        // click opens whichever circle the view is bound to at the time of the
                        // tap.
                        MyCircleInfoModel model = (MyCircleInfoModel) v.getTag();
                        // Only circle status "S" opens the topic list; any other status shows a
                        // toast and returns.
                        if (!model.getCircleStat().equals("S")) {
                            ToastUtil.showToast(thisView.getContext(), "此圈子因违规而无法查看。如有疑问，请联系示例客服QQ：10001000。");
                            return;
                        } else {
                            Intent i = new Intent(thisView.getContext(), CommunityTopicListActivity.class);
                            i.putExtras(CommunityTopicListActivity.initParam(model.getCircleId()));
                            thisView.getContext().startActivity(i);
                        }
                    }
                });

                // Cell width is half the screen value minus 3 dp, and its height is 5/7 of that.
                // For 1080 and 3 px per dp: 540 − 9 = 531 wide, and 531 × 5 / 7 ≈ 379.3, truncated
                // to 379 high.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (Util.getScreenInfo
                        (true, thisView.getContext()) / 2 - Util.dip2px(thisView.getContext(), 3)), (int)
                        ((Util.getScreenInfo(true, thisView.getContext()) / 2 - Util.dip2px(thisView.getContext(), 3)) * 5f / 7f));
                // These margins and the badge padding below are raw pixels, not dp.
                lp.setMargins(0, 4, 0, 0);
                ((ViewHolderA) holder).iv_item_fragment_community_list_grid_big.setLayoutParams(lp);
                ((ViewHolderA) holder).iv_item_fragment_community_list_grid_big_private.setPadding(0, 0, 4, 4);

            } else if (holder instanceof ViewHolderB) {
                ((ViewHolderB) holder).tv_item_fragment_community_list_grid.setText(
                        myGroupList.get(position).getCircleName());
                // Same badge, red-dot and private-badge rules as the large grid, applied to the
                // small-grid views.
                if (myGroupList.get(position).getCheckStat().equals("S"))
                    ((ViewHolderB) holder).iv_item_fragment_community_list_grid_vip.setVisibility(View.VISIBLE);
                else
                    ((ViewHolderB) holder).iv_item_fragment_community_list_grid_vip.setVisibility(View.GONE);
                if (myGroupList.get(position).getIsNewTheme().equals("Y"))
                    ((ViewHolderB) holder).tv_item_fragment_community_list_grid.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.doc_red_small, 0, 0, 0);
                else
                    ((ViewHolderB) holder).tv_item_fragment_community_list_grid.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                if (myGroupList.get(position).getCircleType().equals("01"))
                    ((ViewHolderB) holder).iv_item_fragment_community_list_grid_private.setVisibility(View.VISIBLE);
                else
                    ((ViewHolderB) holder).iv_item_fragment_community_list_grid_private.setVisibility(View.GONE);

                ((ViewHolderB) holder).iv_item_fragment_community_list_grid.setTag(myGroupList.get(position).getImageUrl());
                BaseApplication.displayImageByImageLoader(myGroupList.get(position).getImageUrl(),
                        ((ViewHolderB) holder).iv_item_fragment_community_list_grid);

                ((ViewHolderB) holder).iv_item_fragment_community_list_grid.setTag(myGroupList.get(position));
                ((ViewHolderB) holder).iv_item_fragment_community_list_grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyCircleInfoModel model = (MyCircleInfoModel) v.getTag();
                        if (!model.getCircleStat().equals("S")) {
                            ToastUtil.showToast(thisView.getContext(), "此圈子因违规而无法查看。如有疑问，请联系示例客服QQ：10001000。");
                            return;
                        } else {
                            Intent i = new Intent(thisView.getContext(), CommunityTopicListActivity.class);
                            i.putExtras(CommunityTopicListActivity.initParam(model.getCircleId()));
                            thisView.getContext().startActivity(i);
                        }
                    }
                });

                // Same formula with a third of the screen. For 1080 and 3 px per dp, 360 − 9 = 351
                // wide, and 351 × 5 / 7 ≈ 250.7, so 250 high.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (Util.getScreenInfo
                        (true, thisView.getContext()) / 3 - Util.dip2px(thisView.getContext(), 3)), (int)
                        ((Util.getScreenInfo(true, thisView.getContext()) / 3 - Util.dip2px(thisView.getContext(), 3)) * 5f / 7f));
                lp.setMargins(0, 4, 0, 0);
                ((ViewHolderB) holder).iv_item_fragment_community_list_grid.setLayoutParams(lp);
                ((ViewHolderB) holder).iv_item_fragment_community_list_grid_private.setPadding(0, 0, 4, 4);
            } else if (holder instanceof ViewHolderC) {
                ((ViewHolderC) holder).tv_item_fragment_community_list_list.setText(
                        myGroupList.get(position).getCircleName());
                // The list row repeats the grid badges, but its image keeps the size from its XML
                // rather than a computed one.
                if (myGroupList.get(position).getCheckStat().equals("S"))
                    ((ViewHolderC) holder).iv_item_fragment_community_list_list_vip.setVisibility(View.VISIBLE);
                else
                    ((ViewHolderC) holder).iv_item_fragment_community_list_list_vip.setVisibility(View.GONE);
                if (myGroupList.get(position).getIsNewTheme().equals("Y"))
                    ((ViewHolderC) holder).tv_item_fragment_community_list_list.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.doc_red_small, 0);
                else
                    ((ViewHolderC) holder).tv_item_fragment_community_list_list.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                if (myGroupList.get(position).getCircleType().equals("01"))
                    ((ViewHolderC) holder).iv_item_fragment_community_list_list_private.setVisibility(View.VISIBLE);
                else
                    ((ViewHolderC) holder).iv_item_fragment_community_list_list_private.setVisibility(View.GONE);
                ((ViewHolderC) holder).iv_item_fragment_community_list_list_private.setPadding(0, 0, 4, 4);

                ((ViewHolderC) holder).iv_item_fragment_community_list_list.setTag(myGroupList.get(position).getImageUrl());
                // The image tag holds the URL while loading; the model tag and the click handler
                // go on the whole row layout, not on the image.
                BaseApplication.displayImageByImageLoader(myGroupList.get(position).getImageUrl(),
                        ((ViewHolderC) holder).iv_item_fragment_community_list_list);

                ((ViewHolderC) holder).ll_item_fragment_community_list_list.setTag(myGroupList.get(position));
                ((ViewHolderC) holder).ll_item_fragment_community_list_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same status check and navigation to the topic list as the grid cells.
                        MyCircleInfoModel model = (MyCircleInfoModel) v.getTag();
                        if (!model.getCircleStat().equals("S")) {
                            ToastUtil.showToast(thisView.getContext(), "此圈子因违规而无法查看。如有疑问，请联系示例客服QQ：10001000。");
                            return;
                        } else {
                            Intent i = new Intent(thisView.getContext(), CommunityTopicListActivity.class);
                            i.putExtras(CommunityTopicListActivity.initParam(model.getCircleId()));
                            thisView.getContext().startActivity(i);
                        }
                    }
                });
            }
        }

        /**
         * Every position gets the stored style, so all rows share one layout. Changing the stored
         * style makes RecyclerView create holders of the new type instead of reusing holders of
         * the old one.
         */
        @Override
        public int getItemViewType(int position) {
            return AccountInfo.getInstance().getInt("DangDai_CloudCol_group_show_style", RECYCLE_VIEW_SHOW_STYLE_三行GRID);
        }

        /**
         * Counts the filtered list, not tempGroupList, so hidden circles produce no rows.
         */
        @Override
        public int getItemCount() {
            return myGroupList.size();
        }

        /**
         * Holder for the two-column style; the vip and private views are badges that are toggled
         * on each bind.
         */
        class ViewHolderA extends RecyclerView.ViewHolder {

            TextView tv_item_fragment_community_list_grid_big;
            ImageView iv_item_fragment_community_list_grid_big, iv_item_fragment_community_list_grid_big_private,
                    iv_item_fragment_community_list_grid_big_vip;

            public ViewHolderA(View itemView) {
                super(itemView);
                tv_item_fragment_community_list_grid_big = (TextView) itemView.
                        findViewById(R.id.tv_item_layout_main1_grid_big);
                iv_item_fragment_community_list_grid_big = (ImageView) itemView.
                        findViewById(R.id.iv_item_layout_main1_grid_big);
                iv_item_fragment_community_list_grid_big_private = (ImageView) itemView.
                        findViewById(R.id.iv_item_layout_main1_grid_big_private);
                iv_item_fragment_community_list_grid_big_vip = (ImageView) itemView.
                        findViewById(R.id.iv_item_layout_main1_grid_big_vip);
            }
        }

        /**
         * Holder for the three-column style, with the same views as ViewHolderA under the
         * small-grid ids.
         */
        class ViewHolderB extends RecyclerView.ViewHolder {

            TextView tv_item_fragment_community_list_grid;
            ImageView iv_item_fragment_community_list_grid, iv_item_fragment_community_list_grid_private,
                    iv_item_fragment_community_list_grid_vip;

            public ViewHolderB(View itemView) {
                super(itemView);
                tv_item_fragment_community_list_grid = (TextView) itemView.
                        findViewById(R.id.tv_item_layout_main1_grid);
                iv_item_fragment_community_list_grid = (ImageView) itemView.
                        findViewById(R.id.iv_item_layout_main1_grid);
                iv_item_fragment_community_list_grid_private = (ImageView) itemView.
                        findViewById(R.id.iv_item_layout_main1_grid_private);
                iv_item_fragment_community_list_grid_vip = (ImageView) itemView.
                        findViewById(R.id.iv_item_layout_main1_grid_vip);
            }
        }

        /**
         * Holder for the list style; it also keeps the row layout, which is the click target in
         * this style.
         */
        class ViewHolderC extends RecyclerView.ViewHolder {

            TextView tv_item_fragment_community_list_list;
            ImageView iv_item_fragment_community_list_list, iv_item_fragment_community_list_list_private,
                    iv_item_fragment_community_list_list_vip;
            LinearLayout ll_item_fragment_community_list_list;


            public ViewHolderC(View itemView) {
                super(itemView);
                tv_item_fragment_community_list_list = (TextView) itemView.
                        findViewById(R.id.tv_item_layout_main1_list);
                iv_item_fragment_community_list_list = (ImageView) itemView.
                        findViewById(R.id.iv_item_layout_main1_list);
                ll_item_fragment_community_list_list = (LinearLayout) itemView.
                        findViewById(R.id.ll_item_layout_main1_list);
                iv_item_fragment_community_list_list_private = (ImageView) itemView.
                        findViewById(R.id.iv_item_layout_main1_list_private);
                iv_item_fragment_community_list_list_vip = (ImageView) itemView.
                        findViewById(R.id.iv_item_layout_main1_list_vip);
            }
        }

    }
}
