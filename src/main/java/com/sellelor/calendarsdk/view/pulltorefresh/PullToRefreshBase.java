package com.sellelor.calendarsdk.view.pulltorefresh;

public abstract class PullToRefreshBase<T extends android.view.View> extends android.widget.LinearLayout {
}
