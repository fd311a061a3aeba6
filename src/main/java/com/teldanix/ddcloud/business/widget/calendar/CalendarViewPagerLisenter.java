package com.teldanix.ddcloud.business.widget.calendar;

import android.support.v4.view.ViewPager;

/**
 * 日历翻页：向左翻到下一个月（周样式为下一周），向右翻到上一个月（上一周），并刷新翻到的那一页
 */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {

    private final CalendarViewController mCvc;
    private final CalendarView[] mViews;
    private final CustomViewPagerAdapter<CalendarView> mAdapter;
    private int mCurrIndex = -1;

    public CalendarViewPagerLisenter(CalendarViewController cvc, CustomViewPagerAdapter<CalendarView> adapter) {
        this.mCvc = cvc;
        this.mAdapter = adapter;
        this.mViews = adapter.getAllItems();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // On the first selection, the step is measured from the adapter's primary page. Without
        // one, the new position is used, which gives no step.
        if (mCurrIndex < 0) {
            mCurrIndex = mAdapter.getPrimaryPosition() >= 0 ? mAdapter.getPrimaryPosition() : position;
        }
        // Jumping several pages gives a step above 1. For example, month 11 plus step 3 normalises
        // to month 2 of the next year.
        int step = position - mCurrIndex;
        mCurrIndex = position;
        if (step == 0) {
            return;
        }
        CustomDate show = mCvc.getmShowDate();
        if (mCvc.getStyle() == CalendarView.MONTH_STYLE) {
            // Day 1 exists in every month, so the new month never overflows its length.
            mCvc.setmShowDate(new CustomDate(show.year, show.month + step, 1));
        } else {
            mCvc.setmShowDate(DateUtil.addDays(show, 7 * step));
        }
        currentView().update();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 当前页的视图；还没显示过页时为 index 2（它在创建时回调了日期）
     */
    private CalendarView currentView() {
        int index = mCurrIndex >= 0 ? mCurrIndex : mAdapter.getPrimaryPosition();
        // The modulo maps the endless page index onto the shared views. For example, position 1001
        // with 5 views gives view 1. Before any page is known, index 2 is used, clamped to the
        // array length.
        return index >= 0 ? mViews[index % mViews.length] : mViews[Math.min(2, mViews.length - 1)];
    }

    /**
     * 当前页（月样式）标出有数据的日子：列表按日期顺序，第 n 项为 n+1 号
     */
    public void updateCalendarMonthViewWithData(java.util.ArrayList<CustomDate> list) {
        currentView().setMonthData(list);
    }

    /**
     * 当前页（周样式）标出有数据的日子：列表从这一周的最后一天往前排
     */
    public void updateCalendarWeekViewWithData(java.util.ArrayList<CustomDate> list) {
        currentView().setWeekData(list);
    }

    /**
     * 切换月/周样式：当前页切换并回调日期，其他页跟着刷新
     */
    public void swtichCalendarViewsStyle(int style) {
        // Only the current view notifies its date. The others refresh silently, so switching
        // causes a single date callback.
        CalendarView current = currentView();
        current.switchStyle(style);
        for (CalendarView v : mViews) {
            if (v != current) {
                v.updateNoNotify();
            }
        }
    }
}
