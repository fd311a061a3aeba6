/*
 * Home page view that pages between two community fragments in a ViewPager and drives a two-tab
 * switch in the host activity's top banner. OnViewShow builds the fragments and adapter, and
 * OnViewResume and OnViewPause show or hide the banner. chooseIndex is updated on every page
 * change and keeps the underline, arrow and current page in step. Tapping the second tab while it
 * is already selected opens a popup; the radio choice is stored in AccountInfo and announced with
 * a MessageSettingCircleRefreshEvent on the default EventBus.
 */
package com.teldanix.ddcloud.business.activitys.commons.maincontainerviews;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityCreateActivity;
import com.teldanix.ddcloud.business.activitys.communitys.fragments.CommunityIntranetFragment;
import com.teldanix.ddcloud.business.activitys.communitys.fragments.CommunityListFragment;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseView;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.MessageEvent.MessageSettingCircleRefreshEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页界面
 */


public class Main1View extends BaseView implements View.OnClickListener {
    /**
     * Kept as a field so OnViewPause can dismiss a popup that is still showing. It is replaced by
     * a new window each time the popup opens.
     */
    private PopupWindow chooseTypePop;
    private LinearLayout ll_common_top_banner_switch;
    RelativeLayout rl_common_top_banner_switch1;
    TextView tv_common_top_banner_switch1;
    View view_common_top_banner_under_line1;

    RelativeLayout rl_common_top_banner_switch2;
    TextView tv_common_top_banner_switch2;
    View view_common_top_banner_under_line2;
    ImageView iv_common_top_banner_switch2;

    ViewPager vp_layout_main1;

    /**
     * Order matters: index 0 is the first pager page and first tab, and index 1 is the second. The
     * adapter's page count also comes from this array's length.
     */
    private String[] fragmentTitles = {"内网", "伙伴圈"};//切换的Fragment的标题

    /**
     * Last selected page, 0 or 1. It is kept across pause and resume so the pager and tab marks
     * return to it.
     */
    private int chooseIndex = 0;

    public Main1View(BaseActivity context) {
        super(context);
        findView();
        initView();
    }

    /**
     * The banner widgets are looked up in the host activity through context, while the pager comes
     * from this view's own layout.
     */
    private void findView() {
        ll_common_top_banner_switch = (LinearLayout) context.findViewById(R.id.ll_common_top_banner_switch);
        rl_common_top_banner_switch1 = (RelativeLayout) context.findViewById(R.id.rl_common_top_banner_switch1);
        tv_common_top_banner_switch1 = (TextView) context.findViewById(R.id.tv_common_top_banner_switch1);
        view_common_top_banner_under_line1 = context.findViewById(R.id.view_common_top_banner_under_line1);

        rl_common_top_banner_switch2 = (RelativeLayout) context.findViewById(R.id.rl_common_top_banner_switch2);
        tv_common_top_banner_switch2 = (TextView) context.findViewById(R.id.tv_common_top_banner_switch2);
        view_common_top_banner_under_line2 = context.findViewById(R.id.view_common_top_banner_under_line2);
        iv_common_top_banner_switch2 = (ImageView) context.findViewById(R.id.iv_common_top_banner_switch2);
        vp_layout_main1 = (ViewPager) findViewById(R.id.vp_layout_main1);
    }

    private void initView() {
        tv_common_top_banner_switch1.setText(fragmentTitles[0]);
        tv_common_top_banner_switch1.setTextSize(18);
        tv_common_top_banner_switch1.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_common_top_banner_under_line1.getLayoutParams();
        // Both underlines get a fixed width of 15 dp, converted to pixels by Util.dip2px.
        lp.width = (int) Util.dip2px(context, 15);

        tv_common_top_banner_switch2.setText(fragmentTitles[1]);
        tv_common_top_banner_switch2.setTextSize(18);
        tv_common_top_banner_switch2.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) view_common_top_banner_under_line2.getLayoutParams();
        lp2.width = (int) Util.dip2px(context, 15);

        tv_common_top_banner_switch1.setOnClickListener(this);
        tv_common_top_banner_switch2.setOnClickListener(this);
        iv_common_top_banner_switch2.setImageResource(R.mipmap.community_partner_arrow0);
    }

    /**
     * Index 0 shows the first underline and hides the second along with the arrow; any other index
     * does the reverse. The arrow is made INVISIBLE, which keeps its space in the banner, while
     * the underlines use GONE.
     */
    private void setupTopIndex(int index)   {
        if (index == 0) {
            view_common_top_banner_under_line1.setVisibility(View.VISIBLE);
            iv_common_top_banner_switch2.setVisibility(View.INVISIBLE);
            view_common_top_banner_under_line2.setVisibility(View.GONE);
        } else {
            view_common_top_banner_under_line1.setVisibility(View.GONE);
            view_common_top_banner_under_line2.setVisibility(View.VISIBLE);
            iv_common_top_banner_switch2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_main1;
    }

    @Override
    public void OnViewHide() {

    }

    @Override
    public void OnViewShow() {
        // A fresh pair of fragments and a fresh adapter are made on every call, replacing whatever
        // the pager held before.
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        CommunityIntranetFragment f1 = new CommunityIntranetFragment();
        CommunityListFragment f2 = new CommunityListFragment();
        fragmentList.add(f1);
        fragmentList.add(f2);
        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(context.getSupportFragmentManager(), fragmentList, fragmentTitles);
        vp_layout_main1.setAdapter(fragmentAdapter);
        vp_layout_main1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            //当滚动的时候
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            //当被选中的时候
            @Override
            public void onPageSelected(int position) {
                // Records the page so that click handling and OnViewResume know which tab is
                // active.
                chooseIndex = position;
                setupTopIndex(chooseIndex);

            }

        });
        // Marks the tab for chooseIndex now, without waiting for a page change.
        setupTopIndex(chooseIndex);

    }

    @Override
    public void OnViewPause() {
        MobclickAgent.onPageEnd("Main1View");
        // Hides the banner switch and the activity's top banner, and closes the type popup if it
        // is still open.
        ll_common_top_banner_switch.setVisibility(View.GONE);
        context.findViewById(R.id.ll_activity_main_top_banner).setVisibility(View.GONE);
        if (chooseTypePop != null && chooseTypePop.isShowing()) {
            chooseTypePop.dismiss();
        }
    }

    @Override
    public void OnViewResume() {
        MobclickAgent.onPageStart("Main1View");
        ll_common_top_banner_switch.setVisibility(View.VISIBLE);
        context.findViewById(R.id.ll_activity_main_top_banner).setVisibility(View.VISIBLE);
        // Returns the pager to the saved page before redrawing the tab marks.
        vp_layout_main1.setCurrentItem(chooseIndex);
        setupTopIndex(chooseIndex);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_common_top_banner_switch1:
                vp_layout_main1.setCurrentItem(0);
                break;

            case R.id.tv_common_top_banner_switch2:
                // The first tap on the second tab only switches pages. A tap when that tab is
                // already active flips the arrow and opens the type popup.
                if (chooseIndex == 0) {
                    vp_layout_main1.setCurrentItem(1);
                } else {
                    iv_common_top_banner_switch2.setImageResource(R.mipmap.community_partner_arrow1);
                    showChooseTypePopupWindow();
                }

                break;

        }

    }

    /**
     * 显示选择类型的 popupWindow
     */
    private void showChooseTypePopupWindow() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_main1_view_manager_type, null);
        // Width comes from Util.getScreenInfo(true, context), the height matches the parent, and
        // the last argument makes the window focusable.
        chooseTypePop = new
                PopupWindow(contentView, Util.getScreenInfo(true, context), ViewGroup.LayoutParams.MATCH_PARENT, true);
        chooseTypePop.setContentView(contentView);
        chooseTypePop.setFocusable(true);
        chooseTypePop.setOutsideTouchable(true);

        RadioGroup rg_pop_main1_view_manager_type = (RadioGroup) contentView.findViewById(R.id.rg_pop_main1_view_manager_type);

        LinearLayout ll_pop_main1_view_manager_type = (LinearLayout) contentView.findViewById(R.id.ll_pop_main1_view_manager_type);

        // Preselects a radio button from the stored type: termNames[0] checks type2, termNames[1]
        // checks type3, and anything else, including the empty default, checks type1.
        if (AccountInfo.getInstance().getString("DangDai_CloudCol_community_topic_select_type", "").equals(CommunityCreateActivity.termNames[0])) {
            rg_pop_main1_view_manager_type.check(R.id.rb_pop_main1_view_manager_type2);
        } else if (AccountInfo.getInstance().getString("DangDai_CloudCol_community_topic_select_type", "").equals(CommunityCreateActivity.termNames[1])) {
            rg_pop_main1_view_manager_type.check(R.id.rb_pop_main1_view_manager_type3);
        } else {
            rg_pop_main1_view_manager_type.check(R.id.rb_pop_main1_view_manager_type1);
        }
        // Tapping this container closes the popup without changing the stored type.
        ll_pop_main1_view_manager_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseTypePop.dismiss();
            }
        });
        // Registered after the initial check above, so preselecting neither saves a value nor
        // posts a refresh event; only a later change by the user does.
        rg_pop_main1_view_manager_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Maps the choice back to the stored string: type2 to termNames[0], type3 to
                // termNames[1], and anything else to an empty string, which the popup later reads
                // as type1.
                if (checkedId == R.id.rb_pop_main1_view_manager_type2) {
                    AccountInfo.getInstance().setString("DangDai_CloudCol_community_topic_select_type", CommunityCreateActivity.termNames[0]);
                } else if (checkedId == R.id.rb_pop_main1_view_manager_type3) {
                    AccountInfo.getInstance().setString("DangDai_CloudCol_community_topic_select_type", CommunityCreateActivity.termNames[1]);
                } else {
                    //全部
                    AccountInfo.getInstance().setString("DangDai_CloudCol_community_topic_select_type", "");
                }
                // Posted after the setting is written, so a subscriber that reads AccountInfo on
                // this event sees the new value.
                EventBus.getDefault().post(new MessageSettingCircleRefreshEvent(""));
                chooseTypePop.dismiss();
            }
        });

        // The literal is an octal zero, so the colour is fully transparent.
        ColorDrawable dw = new ColorDrawable(0000000000);
        chooseTypePop.setBackgroundDrawable(dw);
        // Below API 24 the popup is shown as a drop-down under the top banner. From API 24 it is
        // placed at the banner's screen y plus its height, so a banner at y = 72 with height 144
        // puts the popup's top at 216.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            chooseTypePop.showAsDropDown(context.findViewById(R.id.ll_activity_main_top_banner));
        } else {
            int[] location = new int[2];
            context.findViewById(R.id.ll_activity_main_top_banner).getLocationOnScreen(location);
            chooseTypePop.showAtLocation((View) context.findViewById(R.id.ll_activity_main_top_banner), Gravity.NO_GRAVITY, 0, location[1] + context.findViewById(R.id.ll_activity_main_top_banner).getHeight());
        }
        // Restores the down arrow however the popup closes: by a radio choice, by the container
        // tap or by an outside touch.
        chooseTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_common_top_banner_switch2.setImageResource(R.mipmap.community_partner_arrow0);
            }
        });
    }

    /**
     * 内部类继承FragmentStatePagerAdapter适配器
     */
    private class TabFragmentAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragments;

        private String[] mTitles;

        TabFragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments, String[] titles) {
            super(fragmentManager);
            mFragments = fragments;
            mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the fragment object held in the list at that position.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the outer fragmentTitles array rather than mFragments, so both
            // must hold the same number of entries; here each holds 2.
            return fragmentTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            //创建Tab的标题
            return mTitles[position];
        }

    }


}
