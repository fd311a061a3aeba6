package com.sellelor.calendarsdk.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉/上拉刷新的容器：里面是可刷新的视图（如 ListView）。它已在顶部时向下拖、
 * 已在底部时向上拖，拖过阈值松手即通知 OnRefreshListener2，刷新完成后调用 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float PULL_THRESHOLD_DP = 60f;

    protected T mRefreshableView;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;
    private int mPullDirection; // 1 下拉，-1 上拉
    private final int mTouchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * createRefreshableView runs inside this constructor, before subclass fields are assigned, so
     * overrides must not rely on their own fields.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新的视图已滚到顶部 */
    protected abstract boolean isReadyForPullStart();

    /** 可刷新的视图已滚到底部 */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh is pending, touches go straight to the child.
        if (mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A pull is taken over only when the move passes the touch slop toward an edge the
                // child has already reached. The direction is fixed here for the rest of the
                // gesture.
                if (dy > mTouchSlop && isReadyForPullStart()) {
                    mPullDirection = 1;
                    return true;
                } else if (dy < -mTouchSlop && isReadyForPullEnd()) {
                    mPullDirection = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pull in progress, LinearLayout's default handling applies.
        if (mPullDirection == 0) {
            return super.onTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // dy is measured from the DOWN position recorded in onInterceptTouchEvent.
            float dy = ev.getY() - mDownY;
            // The 60 dp threshold is converted to pixels: at density 3 a pull must travel 180 px.
            float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
            int direction = mPullDirection;
            mPullDirection = 0;
            // A short pull, or one with no listener set, ends the gesture without entering the
            // refreshing state.
            if (Math.abs(dy) >= threshold && mListener != null) {
                mRefreshing = true;
                if (direction > 0) {
                    mListener.onPullDownToRefresh(this);
                } else {
                    mListener.onPullUpToRefresh(this);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cancel drops the pull without notifying the listener.
            mPullDirection = 0;
        }
        return true;
    }
}
