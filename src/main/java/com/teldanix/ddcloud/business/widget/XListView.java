package com.teldanix.ddcloud.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;

/**
 * 下拉刷新、上拉加载更多的 ListView：在顶部下拉超过一定距离后松手回调 onRefresh，
 * 滑到底部或点击底部栏回调 onLoadMore；数据回来后调用 stopRefresh/stopLoadMore
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private String mRefreshTime;
    private float mDownY = -1;
    private final int mPullDistance;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPullDistance = (int) (60 * density);
        int pad = (int) (12 * density);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setPadding(pad, pad, pad, pad);
        mHeaderView.setVisibility(GONE);
        addHeaderView(mHeaderView, null, false);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(pad, pad, pad, pad);
        mFooterView.setText(R.string.appshared_xlistview_footer_more);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            mHeaderView.setVisibility(GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
        if (enable) {
            mFooterView.setText(R.string.appshared_xlistview_footer_more);
        }
    }

    /**
     * 设置上次刷新的时间，下拉时显示
     */
    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeaderView.setVisibility(GONE);
    }

    public void stopLoadMore() {
        mLoading = false;
        if (mPullLoadEnable) {
            mFooterView.setText(R.string.appshared_xlistview_footer_more);
        }
    }

    private void startRefresh() {
        if (mRefreshing || mListener == null) {
            return;
        }
        mRefreshing = true;
        mHeaderView.setText(R.string.appshared_swipe_loading);
        mHeaderView.setVisibility(VISIBLE);
        mListener.onRefresh();
    }

    private void startLoadMore() {
        if (!mPullLoadEnable || mLoading || mRefreshing || mListener == null) {
            return;
        }
        mLoading = true;
        mFooterView.setText(R.string.appshared_swipe_loading);
        mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) {
                    mDownY = ev.getRawY();
                }
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                        && ev.getRawY() - mDownY > 0) {
                    boolean ready = ev.getRawY() - mDownY > mPullDistance;
                    String text = getResources().getString(ready ? R.string.appshared_xlistview_header_ready
                            : R.string.appshared_xlistview_header_pull);
                    if (mRefreshTime != null) {
                        text = text + "\n" + mRefreshTime;
                    }
                    mHeaderView.setText(text);
                    mHeaderView.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && mDownY >= 0) {
                    if (ev.getRawY() - mDownY > mPullDistance) {
                        startRefresh();
                    } else {
                        mHeaderView.setVisibility(GONE);
                    }
                }
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
