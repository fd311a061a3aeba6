/*
 * Hosts a tabbed contact screen. It reads a check mode and an enterprise id from its arguments,
 * inflates a themed layout, and hands both values to the pager adapter that builds the child tab
 * fragments. The tab indicator drives the pager and reports page changes back here, and the newly
 * selected child is then asked to bind its view. Child fragments are found by the tag form
 * "android:switcher:<pager id>:<index>". Refresh calls and activity results are forwarded to them
 * through that lookup, and each one is cast to TabFragment.
 */
package com.velvovik.cloud.fragmentitem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvovik.cloud.R;
import com.velvovik.cloud.adapter.CustomViewPager;
import com.velvovik.cloud.adapter.TabPageContactAdapter;
import com.velvovik.library.util.DebugFlag;
import com.viewpagerindicator.TabPageTextIndicator;

public class ContactFragment extends TabFragment implements ViewPager.OnPageChangeListener{

    private CustomViewPager mContactPager;
    /**
     * Stays 0 unless the "check_mode" argument is given; 0 is also the only mode that turns on the
     * options menu.
     */
    private int checkMode = 0;
    /**
     * Stays -1 when no "ent_id" argument is passed, and is handed to the pager adapter as is.
     */
    private int mEntId = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cloning the inflater with this themed context applies the indicator styles only to views
        // inflated for this fragment.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.YKStyledIndicators);

        Bundle bundle = getArguments();
        // The arguments are read before initView because the adapter created there needs both
        // values.
        if(bundle != null) {
            checkMode = bundle.getInt("check_mode", 0);
            mEntId = bundle.getInt("ent_id", -1);
        }

        setHasOptionsMenu(checkMode == 0);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View contentView = localInflater.inflate(R.layout.contact_fragment, null);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View parentView){
        String[] items = getResources().getStringArray(R.array.contact_page_tab_items);
        TabPageContactAdapter adapter = new TabPageContactAdapter(getChildFragmentManager(), items, checkMode, mEntId);
        mContactPager = (CustomViewPager) parentView.findViewById(R.id.pager);
        mContactPager.setAdapter(adapter);
        // A limit of 3 keeps up to three pages on each side of the current one alive, so with four
        // or fewer tabs no child is destroyed while swiping.
        mContactPager.setOffscreenPageLimit(3);
        TabPageTextIndicator indicator = (TabPageTextIndicator) parentView.findViewById(R.id.indicator_top_text);
        indicator.setViewPager(mContactPager);
        // Page changes reach this fragment through the indicator the pager is attached to.
        indicator.setOnPageChangeListener(this);
    }

    @Override
    public void bindView() {

    }

    @Override
    public void refreshView() {
        // Example: with the pager on page 1 and three child views, page 1 refreshes now, while
        // pages 0 and 2 have their bound state reset so they reload when next selected.
        if(mContactPager != null){
            int pageIndex = mContactPager.getCurrentItem();
            for (int i = 0; i < mContactPager.getChildCount(); i++) {
                Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
                if(fragment != null) {
                    if(i == pageIndex) {
                        ((TabFragment)fragment).refreshView();
                    } else {
                        ((TabFragment)fragment).reSetBindedState();
                    }
                }
            }
        }
    }

    @Override
    public void reBindView() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Binding only on selection lets each tab load its data the first time it is shown.
     */
    @Override
    public void onPageSelected(int position) {
        if(mContactPager != null){
            Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
            if(fragment!= null) {
                ((TabFragment)fragment).bindView();
            }
        }
    }

    public Fragment getCurrentFragment(int position){
        Fragment selectedFragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        if(selectedFragment == null){
            DebugFlag.logBugTracer(ContactFragment.class.getSimpleName() + "getCurrentFragment instance get null,"
            +"page index" + position);
        }
        return selectedFragment;
    }

    /**
     * Valid only after onCreateView, since the pager is assigned in initView.
     */
    public int getPageIndex(){
        return mContactPager.getCurrentItem();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result delivered to this fragment is passed to every child found by tag, so the child
        // that started the request can handle it.
        for (int i = 0; i < mContactPager.getChildCount(); i++) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            if(fragment != null){
                fragment.onActivityResult(requestCode, resultCode , data);
            }
        }
    }
}
