/*
 * Keeps a header view that is not one of the list's children. It is measured in onMeasure,
 * positioned by configureHeaderView after each layout and scroll, and drawn over the rows in
 * dispatchDraw. The header follows the group owning the first visible row. The adapter's state
 * decides whether the header is hidden, pinned at the top, or shifted up as the next group
 * arrives. Touch handling relies on mHeaderVisible and mHeaderHeight from those passes, and the
 * adapter hears each open or close through onHeadViewClick with 1 for opened and 0 for closed.
 */
package com.velvovik.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose top shows the header of the group being scrolled through (like a
 * phone's contact list). The adapter fills the header (IphoneTreeHeaderAdapter); tapping it opens
 * or closes the group, and a touch that begins on it does not reach the rows under it.
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener {

    /**
     * Used only when the list's adapter implements it. Otherwise mAdapter is null and no header is
     * ever shown.
     */
    public interface IphoneTreeHeaderAdapter {
        /** 0: no header, 1: a header, 2: a header being pushed up by the next group. */
        int getTreeHeaderState(int groupPosition, int childPosition);

        void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

        void onHeadViewClick(int groupPosition, int status);

        int getHeadViewClickStatus(int groupPosition);
    }

    /**
     * Always passed as the alpha, so the header is configured fully opaque each time.
     */
    private static final int MAX_ALPHA = 255;

    private IphoneTreeHeaderAdapter mAdapter;
    private View mHeaderView;
    /**
     * Decides both whether the header is drawn and whether a touch near the top belongs to it.
     */
    private boolean mHeaderVisible;
    /**
     * Set once per gesture on ACTION_DOWN and kept until the next down.
     */
    private boolean mHeaderTouched;
    private int mHeaderWidth;
    private int mHeaderHeight;

    public IphoneTreeView(Context context) {
        this(context, null);
    }

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to itself. A later external setOnScrollListener or
        // setOnGroupClickListener replaces these, and the header would stop following scrolls or
        // clicks.
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    /** The view shown pinned at the top for the current group. */
    public void setHeaderView(View view) {
        mHeaderView = view;
        if (view != null) {
            // Full width and wrapped height give measureChild the params it needs. The fading edge
            // is turned off as soon as a header is set.
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement the header contract clears mAdapter, which disables
        // all header work.
        mAdapter = adapter instanceof IphoneTreeHeaderAdapter ? (IphoneTreeHeaderAdapter) adapter : null;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (mAdapter != null) {
            // Runs before the default toggle, so the status is the group's state after it: an
            // expanded group is about to close and reports 0.
            mAdapter.onHeadViewClick(groupPosition, isGroupExpanded(groupPosition) ? 0 : 1);
        }
        // Returning false lets the framework do the expand or collapse itself.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A down event at or above the header's bottom edge marks the whole gesture as the
            // header's. The x position is not checked.
            mHeaderTouched = mHeaderVisible && ev.getY() <= mHeaderHeight;
        }
        // The toggle needs the up event to also land within the header height. An up lower down
        // does nothing but is still consumed.
        if (mHeaderTouched && ev.getAction() == MotionEvent.ACTION_UP && ev.getY() <= mHeaderHeight) {
            // The group of the first visible row is the group the header shows.
            long packed = getExpandableListPosition(getFirstVisiblePosition());
            int group = ExpandableListView.getPackedPositionGroup(packed);
            if (group >= 0) {
                if (isGroupExpanded(group)) {
                    collapseGroup(group);
                    if (mAdapter != null) {
                        mAdapter.onHeadViewClick(group, 0);
                    }
                } else {
                    expandGroup(group);
                    if (mAdapter != null) {
                        mAdapter.onHeadViewClick(group, 1);
                    }
                }
                // Jumps the list so the toggled group's own row is at the top.
                setSelectedGroup(group);
                return true;
            }
        }
        // While the header owns the gesture, every event is consumed here and never reaches the
        // list, so rows under the header get no clicks or scrolling from it.
        return mHeaderTouched || super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Measured with the list's own specs. The measured height serves both the hit test and
            // the push-up offset.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null && mAdapter != null) {
            // Runs after every layout, because the first visible row can change when the data or
            // its size does.
            configureHeaderView();
        }
    }

    private void configureHeaderView() {
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = ExpandableListView.getPackedPositionGroup(packed);
        int child = ExpandableListView.getPackedPositionChild(packed);
        // The group is negative when no row is visible, for example when the list is empty, and
        // the header is then hidden.
        if (mHeaderView == null || mAdapter == null || group < 0) {
            mHeaderVisible = false;
            return;
        }
        int state = mAdapter.getTreeHeaderState(group, child);
        if (state == 0) {
            mHeaderVisible = false;
            return;
        }
        mAdapter.configureTreeHeader(mHeaderView, group, child, MAX_ALPHA);
        int y = 0;
        // Example: with a 60-pixel header and the first row's bottom at 40, y is -20 and the
        // header spans -20 to 40, sliding up as the next group nears.
        if (state == 2) {
            View first = getChildAt(0);
            if (first != null && first.getBottom() < mHeaderHeight) {
                y = first.getBottom() - mHeaderHeight;
            }
        }
        // Laid out in the list's own coordinates, at the width found in onMeasure.
        mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
        mHeaderVisible = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible && mHeaderView != null) {
            // Drawn after the rows so that it covers them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mHeaderView != null && mAdapter != null) {
            // Repositions on every scroll callback, then invalidates so dispatchDraw paints the
            // header at its new place.
            configureHeaderView();
            invalidate();
        }
    }
}
