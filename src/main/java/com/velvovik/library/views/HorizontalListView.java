/*
 * Creates a view for every adapter item at once in rebuild, measures each at its own width, and in
 * onLayout places them left to right, shifted by mScrollX. Drags and flings both go through
 * scrollToX, which clamps the offset to 0..mMaxScrollX and requests a new layout. mMaxScrollX is
 * only known after a layout pass. Each touch goes first to the children, then to the gesture
 * detector as well.
 */
package com.velvovik.library.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out in a row that scrolls sideways (drag or fling); a tapped item is reported to the
 * OnItemClickListener. The app's and the calendar SDK's horizontal lists extend it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels scrolled from the left, kept within 0..mMaxScrollX.
     */
    private int mScrollX;
    /**
     * Total child width minus the width inside the padding, from the last layout, and 0 when
     * everything fits.
     */
    private int mMaxScrollX;
    private int mSelectedPosition = INVALID_POSITION;
    /**
     * Set when setSelection arrives while a layout is pending. onLayout then finishes the scroll
     * with fresh positions.
     */
    private boolean mSelectionPending;
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    /**
     * Any change or invalidation throws away and recreates every child.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A finger coming down stops any running fling.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once a drag starts, ancestors are told not to take the gesture away.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the current x. Moving the finger from 300 to
                // 280 gives 20, and the content moves 20 pixels further left.
                scrollToX(mScrollX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because the offset grows opposite to the finger's
                // motion. Bounds 0..mMaxScrollX keep the fling in range, and computeScroll drives
                // it frame by frame.
                mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A child's index is used as its adapter position. This holds because rebuild adds
                // one child per item, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is detached so its later changes no longer trigger rebuilds here.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // A new adapter always starts scrolled to the left edge.
        mScrollX = 0;
        rebuild();
    }

    @Override
    public View getSelectedView() {
        // A position with no matching child gives null.
        if (mSelectedPosition == INVALID_POSITION || mSelectedPosition >= getChildCount()) {
            return null;
        }
        return getChildAt(mSelectedPosition);
    }

    /**
     * 选中某项并把它滚动到最左边
     */
    @Override
    public void setSelection(int position) {
        mSelectedPosition = position;
        // While a layout is pending, child positions are stale, so the scroll waits for onLayout.
        // Example: a child at left 150 with mScrollX 100 scrolls to 250, clamped to the maximum.
        mSelectionPending = isLayoutRequested();
        if (!mSelectionPending && position >= 0 && position < getChildCount()) {
            scrollToX(getChildAt(position).getLeft() + mScrollX);
        }
    }

    private void rebuild() {
        // Children are recreated without reusing views, so any state a child held is lost on each
        // change.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Items without params default to their natural width and the full height.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed width is exact; otherwise the width is unspecified, so the child takes its
            // natural width. A fixed height is exact, match_parent gets exactly the padded height,
            // and other heights get at most that height.
            int ws = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int hs = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(Math.max(height, 0),
                    lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            child.measure(ws, hs);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout starts left of the padding by the scroll offset, which moves every child the same
        // amount.
        int x = getPaddingLeft() - mScrollX;
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
            x += w;
            total += w;
        }
        int visible = (right - left) - getPaddingLeft() - getPaddingRight();
        // Example: children totalling 900 pixels in a 600-pixel space give a maximum of 300.
        mMaxScrollX = Math.max(0, total - visible);
        // If the content shrank below the current offset, the offset is clamped and a new layout
        // is requested.
        if (mScrollX > mMaxScrollX) {
            mScrollX = mMaxScrollX;
            requestLayout();
        }
        if (mSelectionPending && mSelectedPosition >= 0 && mSelectedPosition < getChildCount()) {
            mSelectionPending = false;
            // scrollToX only requests a layout, so onLayout calls itself to place the children at
            // the new offset right away. The call cannot repeat, because mSelectionPending is
            // already cleared.
            scrollToX(getChildAt(mSelectedPosition).getLeft() + mScrollX);
            onLayout(changed, left, top, right, bottom);
        }
    }

    private void scrollToX(int x) {
        // Clamps into range. An unchanged offset causes no layout or redraw.
        int target = Math.max(0, Math.min(x, mMaxScrollX));
        if (target != mScrollX) {
            mScrollX = target;
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves the offset and schedules the next frame.
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event, even ones a child already handled.
        return mGesture.onTouchEvent(ev) || handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming every event means this view keeps receiving the rest of a gesture when no child
        // takes the down event.
        return true;
    }
}
