package com.teldanix.ddcloud.business.widget.swipelistview;

/**
 * SwipeListView 滑到底部时回调
 */
public interface LoadMoreListener {
    /**
     * Called at most once until loadMoreComplete or refreshComplete clears the loading state.
     */
    void onLoadMore();
}
