package com.sellelor.calendarsdk.view.pulltorefresh;

public class PullToRefreshListView extends PullToRefreshBase<android.widget.ListView> {
}
