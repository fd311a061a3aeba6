package com.sellelor.calendarsdk.listener;

import android.widget.ListView;

/**
 * 列表项滑动删除的回调约定。
 */
public class SlipLimitedListViewTouchListener {

    public interface OnDismissCallback {
        /**
         * 一次滑动删除了若干项，位置从大到小排列。
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);

        /**
         * 删除了第 position 项。
         */
        void onDismiss(int position);
    }
}
