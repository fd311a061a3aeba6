package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 上下翻页的 ViewPager（月历）：当前页和上下相邻两页由适配器建好，手指上下拖过页高的四分之一即翻页。
 * 页高 getSpeciaHeight() 为六行正方形日期格的高度（屏宽的 6/7），布局前即可取得。
 */
public class VerticalViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private PagerAdapter adapter;
    /**
     * Stays -1 until setCurrentItem succeeds, and setAdapter resets it to -1.
     */
    private int currentItem = -1;
    private OnPageChangeListener listener;
    /**
     * Maps adapter position to page object. After populate it holds at most the current page and
     * its two neighbours.
     */
    private final Map<Integer, Object> pages = new HashMap<Integer, Object>();
    private float downY;
    private float dragOffset;
    private boolean dragging;
    private final int touchSlop;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Pages built by the old adapter are destroyed through that same adapter. Nothing new is
     * instantiated until setCurrentItem is called.
     */
    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            for (Map.Entry<Integer, Object> e : pages.entrySet()) {
                this.adapter.destroyItem(this, e.getKey(), e.getValue());
            }
            pages.clear();
        }
        this.adapter = adapter;
        currentItem = -1;
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        // Out-of-range items are ignored, and so is every call while no adapter is set.
        if (adapter == null || item < 0 || item >= adapter.getCount()) {
            return;
        }
        boolean changed = item != currentItem;
        currentItem = item;
        // populate runs even when the item is unchanged, but onPageSelected fires only on a real
        // change.
        populate();
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
    }

    /**
     * 一页的高度：六行日期格，每格为屏宽的七分之一。
     */
    public int getSpeciaHeight() {
        // The integer division truncates first: a 1080 px wide screen gives 154 × 6 = 924.
        return getResources().getDisplayMetrics().widthPixels / 7 * 6;
    }

    /**
     * Pages more than one position away from currentItem are destroyed before the missing pages
     * around it are created.
     */
    private void populate() {
        adapter.startUpdate(this);
        Iterator<Map.Entry<Integer, Object>> it = pages.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Object> e = it.next();
            if (Math.abs(e.getKey() - currentItem) > 1) {
                adapter.destroyItem(this, e.getKey(), e.getValue());
                it.remove();
            }
        }
        // 当前页先建，适配器可能要求先有当前页
        int[] order = {currentItem, currentItem - 1, currentItem + 1};
        for (int pos : order) {
            // Positions off either end are skipped. A null page from the adapter is not kept, so
            // setPrimaryItem can receive null.
            if (pos >= 0 && pos < adapter.getCount() && pages.get(pos) == null) {
                Object page = adapter.instantiateItem(this, pos);
                if (page != null) {
                    pages.put(pos, page);
                }
            }
        }
        adapter.setPrimaryItem(this, currentItem, pages.get(currentItem));
        adapter.finishUpdate(this);
        requestLayout();
    }

    /**
     * Returns -1 for children that match no tracked page, and onLayout skips those.
     */
    private int positionOf(View child) {
        for (Map.Entry<Integer, Object> e : pages.entrySet()) {
            if (adapter.isViewFromObject(child, e.getValue())) {
                return e.getKey();
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact height the pager uses getSpeciaHeight rather than measuring content.
        // Children always get the pager's exact size.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : getSpeciaHeight();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int pos = positionOf(child);
            if (pos < 0) {
                continue;
            }
            // Pages stack at whole page heights from the current one, shifted by the drag: with a
            // height of 924, the previous page's top is -924 + dragOffset.
            int top = (pos - currentItem) * height + (int) dragOffset;
            child.layout(0, top, r - l, top + height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a vertical move passes the touch slop, the rest of the gesture is taken
                // from the children.
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    if (listener != null) {
                        listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Returning true on DOWN keeps later events coming here when no child consumed the
                // gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = ev.getY() - downY;
                if (listener != null) {
                    // Guards the division before the first layout, when the height is still 0.
                    float fraction = getHeight() == 0 ? 0 : Math.abs(dragOffset) / getHeight();
                    listener.onPageScrolled(currentItem, fraction, (int) Math.abs(dragOffset));
                }
                // Layout reads dragOffset again, so requesting a layout is what moves the pages.
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float offset = dragOffset;
                dragOffset = 0;
                dragging = false;
                // A drag longer than a quarter of the height changes page; at 924 px that means
                // more than 231 px. Dragging upward gives a negative offset and moves to the next
                // item.
                if (Math.abs(offset) > getHeight() / 4f) {
                    setCurrentItem(offset < 0 ? currentItem + 1 : currentItem - 1);
                } else {
                    requestLayout();
                }
                if (listener != null) {
                    listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
