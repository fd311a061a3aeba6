/*
 * Hosts four fragment pages behind a TabLayout and a ViewPager, with a back button in the top
 * banner. initView builds parallel lists of tab titles and fragment instances, wraps them in
 * TabFragmentAdapter and links the tab bar to the pager so swipes and tab taps stay in step. A
 * boolean intent extra can open the screen on the fourth page. Analytics page timing starts in
 * onResume and ends in onPause, which also closes the soft keyboard.
 */
package com.teldanix.ddcloud.business.activitys.cooperation;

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
import com.teldanix.ddcloud.business.activitys.cooperation.fragment.AboutMeCooperationFragment;
import com.teldanix.ddcloud.business.activitys.cooperation.fragment.AboutMeDirectPreparationFragment;
import com.teldanix.ddcloud.business.activitys.cooperation.fragment.AboutMeLaunchedFragment;
import com.teldanix.ddcloud.business.activitys.cooperation.fragment.AboutMeSubmittedFragment;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//            与我相关/（我发起的/我报送的）

public class CooperationAboutMeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;
    private TextView tf_common_title;
    private ViewPager aboutMeViewPager;
    private TabLayout aboutMeTablayout;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CooperationAboutMeActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CooperationAboutMeActivity");
        // Closes the soft keyboard each time the screen is paused, after the analytics page end is
        // recorded.
        closeSoftInput();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation_about_me);
        findView();
        // findView must run first because initView dereferences every field it assigns.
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
        tf_common_title.setText("与我相关");

        tf_common_back.setImageResource(R.mipmap.ic_public_back);
        tf_common_back.setOnClickListener(this);

        // Shows the divider under the banner and paints the banner white.
        View lineView = findViewById(R.id.view_common_top_banner_line);
        lineView.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_common_top_banner).setBackgroundColor(getResources().getColor(R.color.white));


        // Titles by position: index i names the page at index i of fragmentList, so both lists
        // must keep the same order and length.
        List<String> tabList = new ArrayList<>();
        tabList.add("我发起的");
        tabList.add("我协同的");
        tabList.add("报备信息");
        tabList.add("我报送的");

        aboutMeTablayout.addTab(aboutMeTablayout.newTab().setText(tabList.get(0)));//添加tab选项
        aboutMeTablayout.addTab(aboutMeTablayout.newTab().setText(tabList.get(1)));
        aboutMeTablayout.addTab(aboutMeTablayout.newTab().setText(tabList.get(2)));
        aboutMeTablayout.addTab(aboutMeTablayout.newTab().setText(tabList.get(3)));



        // Each page fragment is created once here and kept in the list, so the adapter returns the
        // same instance for a position whenever the pager asks.
        List<Fragment> fragmentList = new ArrayList<>();
        AboutMeLaunchedFragment aboutMeLaunchedFragment = new AboutMeLaunchedFragment();
        AboutMeCooperationFragment aboutMeCooperationFragment = new AboutMeCooperationFragment();
        AboutMeDirectPreparationFragment aboutMeDirectPreparationFragment = new AboutMeDirectPreparationFragment();
        AboutMeSubmittedFragment aboutMeSubmittedFragment = new AboutMeSubmittedFragment();
        fragmentList.add(aboutMeLaunchedFragment);
        fragmentList.add(aboutMeCooperationFragment);
        fragmentList.add(aboutMeDirectPreparationFragment);
        fragmentList.add(aboutMeSubmittedFragment);


        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, tabList);
        aboutMeViewPager.setAdapter(fragmentAdapter);

        // Linking the tab bar to the pager makes the visible tabs follow the adapter's page count
        // and getPageTitle values, and keeps tab selection and the current page in step.
        aboutMeTablayout.setupWithViewPager(aboutMeViewPager);

        aboutMeTablayout.setTabsFromPagerAdapter(fragmentAdapter);

        // When the caller passes ToFour as true, tab index 3, the fourth page, is selected, which
        // also moves the pager there; without the extra it defaults to false and the first page
        // shows.
        if (getIntent().getBooleanExtra("ToFour", false)) {
            aboutMeTablayout.getTabAt(3).select();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                this.finish();
                break;
        }
    }

    /**
     * Pager adapter over caller-supplied lists, kept by reference; getPageTitle indexes mTitles
     * with the same position as mFragments, so a titles list shorter than the fragment list would
     * throw IndexOutOfBoundsException.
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
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list alone, four here.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    }
}
