/*
 * Supplies a fixed set of intro fragments to a pager, building a new fragment each time the pager
 * asks for a position.
 */
package com.velvovik.cloud.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.fragmentitem.AppLeaderFirstFragment;
import com.velvovik.cloud.fragmentitem.AppLeaderFourthFragment;
import com.velvovik.cloud.fragmentitem.AppLeaderSecondFragment;
import com.velvovik.cloud.fragmentitem.AppLeaderThirdFragment;

/**
 * The four intro pages, in order.
 */
public class YKLeaderPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must agree with the cases in getItem, since the pager asks for positions 0 to 3.
     */
    private static final int PAGE_COUNT = 4;

    public YKLeaderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case Constants.PAGE_APP_LEADER_FIRST:
                return new AppLeaderFirstFragment();
            case Constants.PAGE_APP_LEADER_SECOND:
                return new AppLeaderSecondFragment();
            case Constants.PAGE_APP_LEADER_THIRD:
                return new AppLeaderThirdFragment();
            // Any position not matched by the three constants above gets the fourth page.
            default:
                return new AppLeaderFourthFragment();
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
