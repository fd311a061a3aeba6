package com.sellelor.calendarsdk.view.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * 带分组标题的左滑菜单列表：适配器标出哪些行是分组标题（isItemViewTypePinned），
 * 滚动时最上面可见的分组变化就通知 OnPinnedSectionCreatedListener（参数为该分组标题行在列表中的位置，含列表头）。
 * 应用另设的 OnScrollListener 照常收到滚动事件。
 */
public class PinnedSectionSwipListView extends SwipeMenuListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    public interface OnPinnedSectionCreatedListener {
        void onPinnedCreate(int position);
    }

    private OnPinnedSectionCreatedListener pinnedListener;
    private OnScrollListener delegateScrollListener;
    private int pinnedPosition = -1;

    public PinnedSectionSwipListView(Context context) {
        this(context, null);
    }

    public PinnedSectionSwipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The internal listener is installed through super. The override below only stores the
        // app's listener, so later calls cannot replace this one.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (delegateScrollListener != null) {
                    delegateScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (delegateScrollListener != null) {
                    delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Headers are subtracted so the position indexes the unwrapped section adapter.
                updatePinnedSection(firstVisibleItem - getHeaderViewsCount());
            }
        });
    }

    public void setOnPinnedSectionCreatedListener(OnPinnedSectionCreatedListener listener) {
        this.pinnedListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.delegateScrollListener = listener;
    }

    /**
     * Unwraps wrapper adapters such as MenuAdapter until one marks pinned rows, and returns null
     * if none does.
     */
    private PinnedSectionListAdapter sectionAdapter() {
        ListAdapter adapter = getAdapter();
        while (adapter instanceof WrapperListAdapter && !(adapter instanceof PinnedSectionListAdapter)) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private void updatePinnedSection(int firstVisible) {
        PinnedSectionListAdapter adapter = sectionAdapter();
        // firstVisible is negative while a list header is the first visible row.
        if (adapter == null || firstVisible < 0 || firstVisible >= adapter.getCount()) {
            return;
        }
        int section = -1;
        // Walks back to the nearest section title at or above the first visible row. If none is
        // found, no callback is made.
        for (int i = firstVisible; i >= 0; i--) {
            if (adapter.isItemViewTypePinned(adapter.getItemViewType(i))) {
                section = i;
                break;
            }
        }
        // Notifies only when the section changes, and the reported position adds the headers back.
        if (section >= 0 && section != pinnedPosition) {
            pinnedPosition = section;
            if (pinnedListener != null) {
                pinnedListener.onPinnedCreate(section + getHeaderViewsCount());
            }
        }
    }
}
