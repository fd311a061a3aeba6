package com.sellelor.calendarsdk.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉、上拉刷新的 ListView。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The inner list is a PinnedSectionSwipListView, so the swipe-menu and pinned-section
        // calls are reachable through getRefreshableView.
        ListView listView = new com.sellelor.calendarsdk.view.swipelistview.PinnedSectionSwipListView(context);
        // Lets lookups by android.R.id.list find the inner list.
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        mRefreshableView.setEmptyView(emptyView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = mRefreshableView;
        // An empty list counts as being at the top, and likewise at the bottom below, so it can be
        // pulled either way.
        if (lv.getCount() == 0) {
            return true;
        }
        View first = lv.getChildAt(0);
        // The first row must be fully shown, not just the first position partly scrolled off.
        return lv.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = mRefreshableView;
        if (lv.getCount() == 0) {
            return true;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        // The same rule applies at the end: the last row's bottom must lie within the bottom
        // padding.
        return lv.getLastVisiblePosition() == lv.getCount() - 1 && last != null
                && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }
}
