/*
 * Hosts a paged guide of fragments and plays each page's animation when that page becomes
 * selected. onCreate attaches the adapter and registers this activity as the page listener.
 * onPageSelected finds the current page's fragment through getCurrentFragment and casts it to
 * AnimationFragment to start its animation. The same enter/exit animation pair is applied when the
 * activity opens and again when it finishes.
 */
package com.velvovik.cloud.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.velvovik.cloud.R;
import com.velvovik.cloud.adapter.CustomViewPager;
import com.velvovik.cloud.adapter.YKLeaderPagerAdapter;
import com.velvovik.cloud.fragmentitem.AnimationFragment;
import com.velvovik.library.util.DebugFlag;

public class YKLeaderActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener{
    private int exitAnim = R.anim.yk_app_leader_left_out;
    private int enterAnim = R.anim.yk_app_leader_left_in;
    private CustomViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(enterAnim, exitAnim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yk_activity_app_leader);
        YKLeaderPagerAdapter adapter = new YKLeaderPagerAdapter(getSupportFragmentManager());
        mPager = (CustomViewPager) findViewById(R.id.pager);
        mPager.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one instantiated instead of destroyed
        // as the user swipes.
        mPager.setOffscreenPageLimit(4);
        mPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mPager != null) {
            Fragment page = getCurrentFragment(mPager.getCurrentItem());
            // A fragment that cannot be found under its tag is skipped, so that page plays no
            // animation.
            if (page != null) {
                ((AnimationFragment) page).startAnimation();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Returns null after logging the page index when no fragment carries the tag for that index.
     */
    public Fragment getCurrentFragment(int pageIndex) {
        // ViewPager fragments are tagged by FragmentPagerAdapter as "android:switcher:<pagerId>:<index>"
        Fragment goSdkFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pageIndex);
        if (goSdkFragment == null) {
            DebugFlag.logBugTracer(YKLeaderActivity.class.getSimpleName() + "getCurrentFragment instance get null,page index" + pageIndex);
        }
        return goSdkFragment;
    }
}
