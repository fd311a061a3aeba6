package com.teldanix.ddcloud.business.widget.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;

/**
 * 滑到底部自动加载更多的列表：最后一条露出时回调 LoadMoreListener.onLoadMore，底部显示加载状态。
 * loadMoreComplete 结束本次加载，loadMoreEnd 表示没有更多（直到 refreshComplete 重新开始）。
 */
public class SwipeListView extends ListView implements AbsListView.OnScrollListener {

    private LoadMoreListener mLoadMoreListener;
    private final TextView mFooterView;
    private boolean mLoading;
    private boolean mEnd;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mFooterView.setPadding(pad, pad, pad, pad);
        // The footer is not selectable and stays hidden until loading or no-more.
        addFooterView(mFooterView, null, false);
        mFooterView.setVisibility(GONE);
        // Registers itself for scroll callbacks. A later setOnScrollListener call replaces it.
        super.setOnScrollListener(this);
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * 本次加载更多结束
     */
    public void loadMoreComplete() {
        mLoading = false;
        // After loadMoreEnd the no-more footer stays visible.
        if (!mEnd) {
            mFooterView.setVisibility(GONE);
        }
    }

    /**
     * 没有更多数据了
     */
    public void loadMoreEnd() {
        mLoading = false;
        mEnd = true;
        mFooterView.setText(R.string.appshared_swipe_no_more);
        mFooterView.setVisibility(VISIBLE);
    }

    /**
     * 刷新结束：重新允许加载更多
     */
    public void refreshComplete() {
        mLoading = false;
        mEnd = false;
        mFooterView.setVisibility(GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skips an empty list, or one that fits on screen, so a short list does not start loading.
        if (mLoadMoreListener == null || mLoading || mEnd || totalItemCount == 0
                || visibleItemCount >= totalItemCount) {
            return;
        }
        // mLoading is set before the callback, so scroll events during loading return early.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            mLoading = true;
            mFooterView.setText(R.string.appshared_swipe_loading);
            mFooterView.setVisibility(VISIBLE);
            mLoadMoreListener.onLoadMore();
        }
    }
}
