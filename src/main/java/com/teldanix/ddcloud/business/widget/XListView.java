package com.teldanix.ddcloud.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 在顶部下拉超过头部高度后松开触发 onRefresh；滑到底部或点击底部“查看更多”触发 onLoadMore。
 * 加载结束后由使用者调用 stopRefresh / stopLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        /**
         * 刷新或加载更多结束（stopRefresh / stopLoadMore）
         */
        void onFinish();
    }

    /**
     * The finger movement is divided by this. A 36 px pull grows the header by 20 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;
    private TextView mHeaderView;
    private TextView mFooterView;
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private boolean mIsFooterReady;
    /**
     * -1 means no gesture is in progress. It is reset after up or cancel.
     */
    private float mLastY = -1;
    private String mRefreshTime = "";

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Registers for scroll state so the list can load more when it stops at the end. A later
        // setOnScrollListener call replaces this listener.
        super.setOnScrollListener(this);
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText("下拉刷新");
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight));
        // The header starts collapsed. Because it is not selectable, it is never clicked as an
        // item.
        setHeaderVisibleHeight(0);
        addHeaderView(mHeaderView, null, false);

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setText("查看更多");
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterView.setVisibility(GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部加在最后，只加一次
        if (!mIsFooterReady) {
            // Adding the footer before super.setAdapter lets the list wrap the adapter with header
            // and footer support.
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Toggling also drops any pending load state and resets the footer text.
        mPullLoading = false;
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * 头部显示的上次刷新时间
     */
    public void setRefreshTime(String time) {
        mRefreshTime = time == null ? "" : time;
        updateHeaderText();
    }

    public void stopRefresh() {
        // The guard makes onFinish fire once per refresh that was actually started.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderVisibleHeight(0);
            updateHeaderText();
            if (mListViewListener != null) {
                mListViewListener.onFinish();
            }
        }
    }

    public void stopLoadMore() {
        // The guard makes onFinish fire once per load that was actually started.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setText("查看更多");
            if (mListViewListener != null) {
                mListViewListener.onFinish();
            }
        }
    }

    private void startLoadMore() {
        // Repeated clicks or scroll stops while loading make only one onLoadMore call.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        // The full-height header stays shown until stopRefresh.
        setHeaderVisibleHeight(mHeaderHeight);
        updateHeaderText();
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    /**
     * The height is kept at least 1 px even when hidden. The touch handler treats a height above 1
     * as partly pulled, so 1 means collapsed.
     */
    private void setHeaderVisibleHeight(int height) {
        mHeaderView.setVisibility(height > 0 ? VISIBLE : GONE);
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        lp.height = Math.max(height, 1);
        mHeaderView.setLayoutParams(lp);
    }

    private void updateHeaderText() {
        String state;
        if (mPullRefreshing) {
            state = "正在刷新...";
        } else if (mHeaderView.getLayoutParams().height >= mHeaderHeight) {
            state = "松开刷新";
        } else {
            state = "下拉刷新";
        }
        mHeaderView.setText(mRefreshTime.isEmpty() ? state : state + "  上次更新：" + mRefreshTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the first event seen is not a down, the start point is taken from it, so the first
        // delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulling works only with the first row at the top. Once the header shows, upward
                // moves (negative delta) shrink it again.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getLayoutParams().height > 1 || deltaY > 0)) {
                    setHeaderVisibleHeight((int) (mHeaderView.getLayoutParams().height + deltaY / OFFSET_RADIO));
                    updateHeaderText();
                    // Keeps the list pinned to the top while the header grows.
                    setSelection(0);
                }
                break;
            default:
                // Up, cancel and any other action end the gesture. A full-height header starts a
                // refresh, and anything shorter collapses.
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing) {
                    if (mHeaderView.getLayoutParams().height >= mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 停在最后一项时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
