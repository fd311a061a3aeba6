/*
 * Shows a three-tab detail screen for one cooperation scheme, identified by a cooperation sequence
 * and a scheme sequence from the launching Intent. onCreate reads both ids, binds the views, adds
 * the tab titles, then starts a network query for the scheme. Only when that query succeeds is the
 * JSON result parsed into a SchemeCoopBean, handed to three fragments and attached to the
 * ViewPager, so the pager has no pages until then or after a failure. An Intent flag can
 * pre-select the third tab once the pages exist. The back arrow closes the activity, and analytics
 * page events are sent from onResume and onPause.
 */
package com.teldanix.ddcloud.business.activitys.cooperation;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.cooperation.fragment.IWorkCheckDetailCooperationDetailFragment;
import com.teldanix.ddcloud.business.activitys.cooperation.fragment.IWorkCheckDetailCooperationInformFragment;
import com.teldanix.ddcloud.business.activitys.cooperation.fragment.IWorkCheckDetailMyPlanFragment;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.bean.MyPartCooperationBean;
import com.teldanix.ddcloud.business.bean.SchemeCoopBean;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_querySchemeCoop;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class IWorkCooperationCheckDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tf_common_back;

    private TextView tf_common_title;

    private TabLayout aboutMeTablayout;

    private ViewPager aboutMeViewPager;

    /**
     * Kept as a field because initView fills it and initData, run later from the network callback,
     * reuses it as the page titles.
     */
    private List<String> tabList;

    private String coopSeq;
    private String schemeSeq;

    private MyPartCooperationBean.SchemeInfoListBean listBean;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, so each visible period counts as
        // one page session.
        MobclickAgent.onPageStart("IWorkCooperationCheckDetailsActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IWorkCooperationCheckDetailsActivity");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation_check_details);
        // Order matters: getParam supplies the ids loadData sends, findView the widgets initView
        // uses, and initView the tabList that initData passes to the adapter.
        getParam();
        findView();
        initView();
        loadData();
    }
    /**
     * @param coopSeq
     * @param schemeSeq
     * @describe 初始化参数
     */
    public static Bundle initParam(String coopSeq, String schemeSeq) {
        // Uses the keys "coopSeq" and "schemeSeq" that getParam reads from the Intent extras, so
        // this Bundle belongs in the launching Intent.
        Bundle b = new Bundle();
        b.putString("coopSeq", coopSeq);
        b.putString("schemeSeq", schemeSeq);
        return b;
    }

    /**
     * @describe 取出参数
     */
    private void getParam() {
        Intent intent = getIntent();
        coopSeq = intent.getStringExtra("coopSeq");
        schemeSeq = intent.getStringExtra("schemeSeq");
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

        tabList = new ArrayList<>();
        tabList.add("协同信息");
        tabList.add("我的方案");
        tabList.add("协同清单");
        // These tabs show while the query is pending; setupWithViewPager in initData replaces them
        // with tabs built from the adapter's titles.
        aboutMeTablayout.addTab(aboutMeTablayout.newTab().setText(tabList.get(0)));
        aboutMeTablayout.addTab(aboutMeTablayout.newTab().setText(tabList.get(1)));
        aboutMeTablayout.addTab(aboutMeTablayout.newTab().setText(tabList.get(2)));
    }

    private void loadData() {
        // The query is sent with both ids, and its listener drives the rest of the setup once a
        // result or error arrives.
        new Api_querySchemeCoop(new NetworkTaskListner() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                // Parses the result's string form; a body that Gson cannot read as a
                // SchemeCoopBean throws here, before any page is built.
                SchemeCoopBean schemeCoopBean = gson.fromJson(result.toString(), SchemeCoopBean.class);
                Log.d("---", "onSuccess: "+schemeCoopBean.getCoopDemand());
                initData(schemeCoopBean);
            }

            @Override
            public void onFail(int errorNo, String info) {
                // On failure only a toast with the passed message is shown; no fragments are
                // created and the tabs keep their initial titles.
                ToastUtil.showToast(context, info);
            }

            @Override
            public void onTokenTimeOut(boolean isRefreshToken) {
            }
        },coopSeq,schemeSeq).excute();
    }

    private void initData(SchemeCoopBean schemeCoopBean) {

        // All three fragments receive the same parsed bean, each through its own initParam bundle.
        List<Fragment> fragmentList = new ArrayList<>();

        IWorkCheckDetailCooperationInformFragment f1 = new IWorkCheckDetailCooperationInformFragment();
        f1.setArguments(IWorkCheckDetailCooperationInformFragment.initParam(schemeCoopBean));
        IWorkCheckDetailMyPlanFragment f2 = new IWorkCheckDetailMyPlanFragment();
        f2.setArguments(IWorkCheckDetailMyPlanFragment.initParam(schemeCoopBean));
        IWorkCheckDetailCooperationDetailFragment f3 = new IWorkCheckDetailCooperationDetailFragment();
        f3.setArguments(IWorkCheckDetailCooperationDetailFragment.initParam(schemeCoopBean));
        fragmentList.add(f1);
        fragmentList.add(f2);
        fragmentList.add(f3);

        // Three fragments against three titles keep the adapter's index lookups in range; adding a
        // page needs a matching title added in initView.
        TabFragmentAdapter fragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragmentList, tabList);
        aboutMeViewPager.setAdapter(fragmentAdapter);

        aboutMeTablayout.setupWithViewPager(aboutMeViewPager);
        aboutMeTablayout.setTabsFromPagerAdapter(fragmentAdapter);

        Intent intentFromAdapter = getIntent();
        // Checked only after the adapter is attached, so selecting tab index 2 also moves the
        // linked ViewPager to the third page.
        boolean ToThree = intentFromAdapter.getBooleanExtra("ToThree", false);
        if (ToThree) {
            aboutMeTablayout.getTabAt(2).select(); //设置选中Tab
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
     * Serves the prebuilt fragments by index; getItem returns the stored instance each time, and
     * mTitles must hold at least as many entries as mFragments.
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
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    }

}
