/*
 * Shows a two-tab detail screen for one cooperation record, identified by a sequence string taken
 * from the launching Intent. onCreate reads the id, binds the views, then builds two fragments and
 * puts them in a ViewPager linked to a TabLayout. Each fragment receives the same id through its
 * own initParam bundle. Intent extras can pre-select either tab, and the back arrow in the shared
 * top banner closes the activity. Page start and end events go to the analytics agent from
 * onResume and onPause.
 */
package com.teldanix.ddcloud.business.activitys.cooperation;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.cooperation.fragment.ILaunchedCheckDetailCooperationListFragment;
import com.teldanix.ddcloud.business.activitys.cooperation.fragment.ILaunchedCheckDetailSubmitInforFragment;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ILaunchedCooperationCheckDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;

    private TextView tf_common_title;

    private TabLayout aboutMeTablayout;

    private ViewPager aboutMeViewPager;

    private String coopSeq;

    /**
     * @param coopSeq
     * @describe 初始化参数
     */
    public static Bundle initParam(String coopSeq) {
        Bundle b = new Bundle();
        b.putString("coopSeq", coopSeq);
        return b;
    }

    /**
     * @describe 取出参数
     */
    private void getParam() {
        Intent intent = getIntent();
        // Stays null if the extra is missing, and that null is then passed on to both fragments.
        coopSeq = intent.getStringExtra("coopSeq");
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // recorded as one page session.
        MobclickAgent.onPageStart("ILaunchedCooperationCheckDetailsActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ILaunchedCooperationCheckDetailsActivity");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation_check_details);
        // getParam must run before initView, which hands coopSeq to the fragments, and findView
        // must run before initView, whose widgets it dereferences.
        getParam();
        findView();
        initView();
    }


    private void findView() {

        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);

        tf_common_title = (TextView) findViewById(R.id.tf_common_title);

        aboutMeTablayout = (TabLayout) findViewById(R.id.cooperation_about_me_tablayout);
        aboutMeViewPager = (ViewPager) findViewById(R.id.cooperation_about_me_viewpager);

    }

    private void initView() {

        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_title.setText("查看详情");
        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));


        // List order sets page order: index 0 pairs with the first fragment and index 1 with the
        // second through getPageTitle.
        final List<String> tabList = new ArrayList<>();
        tabList.add("提交信息");
        tabList.add("协同清单");
        // setupWithViewPager below rebuilds the tabs from the adapter's page titles, so the shown
        // titles come from tabList by way of the adapter.
        aboutMeTablayout.addTab(aboutMeTablayout.newTab().setText(tabList.get(0)));
        aboutMeTablayout.addTab(aboutMeTablayout.newTab().setText(tabList.get(1)));

        List<Fragment> fragmentList = new ArrayList<>();

        ILaunchedCheckDetailSubmitInforFragment f1 = new ILaunchedCheckDetailSubmitInforFragment();
        f1.setArguments(ILaunchedCheckDetailSubmitInforFragment.initParam(coopSeq));
        ILaunchedCheckDetailCooperationListFragment f2 = new ILaunchedCheckDetailCooperationListFragment();
        f2.setArguments(ILaunchedCheckDetailCooperationListFragment.initParam(coopSeq));
        fragmentList.add(f1);
        fragmentList.add(f2);

        // ViewPager treats a limit below 1 as 1, so the page next to the visible one is still
        // created and kept.
        aboutMeViewPager.setOffscreenPageLimit(0);
        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, tabList);
        aboutMeViewPager.setAdapter(fragmentAdapter);

        aboutMeTablayout.setupWithViewPager(aboutMeViewPager);
        aboutMeTablayout.setTabsFromPagerAdapter(fragmentAdapter);

        // The two flags are checked in turn, so if both are true the second tab ends up selected.
        // If neither is set, the pager's first page stays selected.
        Intent intentFromAdapter = getIntent();
        boolean ToOne = intentFromAdapter.getBooleanExtra("ToOne", false);
        if (ToOne) {
            aboutMeTablayout.getTabAt(0).select(); //设置选中Tab
        }
        boolean ToTwo = intentFromAdapter.getBooleanExtra("ToTwo", false);
        if (ToTwo) {
            aboutMeTablayout.getTabAt(1).select(); //设置选中Tab
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener.
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;

        }
    }

    /**
     * Serves prebuilt fragments by index; mTitles must hold at least as many entries as
     * mFragments, or getPageTitle throws IndexOutOfBoundsException.
     */
    private class TabFragmentAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragments;
        private List<String> mTitles;

        TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            mFragments = fragments;
            mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same stored instance each time, including when the state adapter has
            // destroyed that page and asks for it again.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    }
}
