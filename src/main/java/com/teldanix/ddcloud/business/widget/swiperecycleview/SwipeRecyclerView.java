package com.teldanix.ddcloud.business.widget.swiperecycleview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;

/**
 * 下拉刷新、上拉加载更多的列表：SwipeRefreshLayout 包着 RecyclerView，底部是加载状态栏。
 * 下拉或 setRefreshing(true) 时回调 onRefresh；滑到最后一条时回调 onLoadMore，
 * 数据回来后调用 complete()/stopLoadingMore() 结束，没有更多数据时调用 onNoMore()。
 */
public class SwipeRecyclerView extends LinearLayout {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mFooterView;
    private OnLoadListener mListener;

    /**
     * 是否允许加载更多
     */
    private boolean mLoadMoreEnable = true;
    /**
     * 正在加载更多
     */
    private boolean mLoadingMore;
    /**
     * 已经没有更多数据（下次刷新时重置）
     */
    private boolean mNoMore;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setId(R.id.appshared_swipe_recycler_view_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the refresh area all remaining height. The footer sits
        // below it, outside the scrolled content.
        addView(mRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterView.setPadding(pad, pad, pad, pad);
        mFooterView.setVisibility(GONE);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only scrolling toward the end checks, so scrolling back up never starts a load.
                if (dy > 0) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checking again when scrolling stops covers a fling that ends at the bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (!enable) {
            // Disabling also hides a no-more footer.
            mLoadingMore = false;
            mFooterView.setVisibility(GONE);
        }
    }

    public boolean isRefreshing() {
        return mRefreshLayout.isRefreshing();
    }

    /**
     * 显示或收起刷新圈；显示时开始一次刷新（回调 onRefresh）
     */
    public void setRefreshing(boolean refreshing) {
        // SwipeRefreshLayout does not call its listener for setRefreshing, so startRefresh is
        // called here. false only hides the spinner.
        mRefreshLayout.setRefreshing(refreshing);
        if (refreshing) {
            startRefresh();
        }
    }

    private void startRefresh() {
        // A refresh clears no-more and any load-more in progress, so paging starts over.
        mNoMore = false;
        mLoadingMore = false;
        mFooterView.setVisibility(GONE);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * 刷新（和加载更多）结束
     */
    public void complete() {
        mRefreshLayout.setRefreshing(false);
        stopLoadingMore();
    }

    /**
     * 加载更多结束
     */
    public void stopLoadingMore() {
        mLoadingMore = false;
        // A no-more footer stays visible until the next refresh.
        if (!mNoMore) {
            mFooterView.setVisibility(GONE);
        }
    }

    /**
     * 没有更多数据：底部显示 message（为空时显示默认文字），不再加载更多，直到下次刷新
     */
    public void onNoMore(String message) {
        mNoMore = true;
        mLoadingMore = false;
        // A null or empty message shows the default text.
        mFooterView.setText(TextUtils.isEmpty(message)
                ? getResources().getString(R.string.appshared_swipe_no_more) : message);
        mFooterView.setVisibility(VISIBLE);
    }

    /**
     * 最后一条露出时开始加载更多
     */
    private void checkLoadMore() {
        // No load-more while refreshing, so the two requests do not overlap.
        if (mListener == null || !mLoadMoreEnable || mLoadingMore || mNoMore || mRefreshLayout.isRefreshing()) {
            return;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // Loads only once the last adapter item is visible.
        if (getLastVisiblePosition() < adapter.getItemCount() - 1) {
            return;
        }
        // The flag is set before the callback, so scroll events during loading return early.
        mLoadingMore = true;
        mFooterView.setText(R.string.appshared_swipe_loading);
        mFooterView.setVisibility(VISIBLE);
        mListener.onLoadMore();
    }

    private int getLastVisiblePosition() {
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one position per span. The largest one is taken.
            int[] last = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            int max = RecyclerView.NO_POSITION;
            for (int p : last) {
                max = Math.max(max, p);
            }
            return max;
        }
        // For other layout managers, uses the position of the last attached child.
        if (lm != null && lm.getChildCount() > 0) {
            View child = lm.getChildAt(lm.getChildCount() - 1);
            return lm.getPosition(child);
        }
        // NO_POSITION (-1) is below itemCount - 1 for any non-empty adapter, so no load starts.
        return RecyclerView.NO_POSITION;
    }
}
