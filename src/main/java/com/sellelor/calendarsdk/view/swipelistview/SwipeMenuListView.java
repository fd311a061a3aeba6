/*
 * Wraps any adapter in MenuAdapter, which lays out each row as its content plus, for the row at
 * openPosition, the buttons built by the SwipeMenuCreator. onInterceptTouchEvent records where a
 * gesture starts and takes over horizontal drags. onTouchEvent then opens or closes a menu when
 * the finger lifts. Open state is one shared index: every change redraws the visible rows through
 * invalidateViews, with no sliding animation, so at most one row shows buttons.
 */
package com.sellelor.calendarsdk.view.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 可左滑露出菜单的列表：每行右侧放着 SwipeMenuCreator 建的菜单按钮，向左滑动该行
 * （或调用 smoothOpenMenu）时显示，向右滑或点其他行时收起；点菜单按钮回调
 * OnMenuItemClickListener1，position 不含列表头。
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener1 {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener1 menuItemClickListener;
    private boolean defaultAllSwipeAble = true;
    /**
     * -1 when no menu is open; otherwise an adapter position that does not count header views.
     */
    private int openPosition = -1;
    private float downX;
    private float downY;
    /**
     * The row under ACTION_DOWN, minus header views. It is negative for touches on a header or
     * outside any row.
     */
    private int downPosition = -1;
    private final int touchSlop;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener1 listener) {
        this.menuItemClickListener = listener;
    }

    /**
     * 是否所有行都可以左滑（否则只有 smoothOpenMenu 能打开菜单）。
     */
    public void setDefaultAllSwipeAble(boolean defaultAllSwipeAble) {
        this.defaultAllSwipeAble = defaultAllSwipeAble;
    }

    /**
     * 打开第 position 行（不含列表头）的菜单，收起其他行的。
     */
    public void smoothOpenMenu(int position) {
        // No animation here: invalidateViews makes every visible row run getView again, and only
        // this row gets buttons.
        openPosition = position;
        invalidateViews();
    }

    public void closeMenu() {
        // Skips the redraw when nothing is open.
        if (openPosition != -1) {
            openPosition = -1;
            invalidateViews();
        }
    }

    public boolean isMenuOpen(int position) {
        return openPosition == position;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter passes through unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // Header views are subtracted so downPosition uses the same numbering as openPosition
            // and MenuAdapter.
            downPosition = pointToPosition((int) downX, (int) downY) - getHeaderViewsCount();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            // Example: with a slop of 16, a move of dx 30 and dy 10 is a horizontal drag and is
            // intercepted, so child views stop getting the gesture and onTouchEvent here receives
            // the rest.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                // A left swipe on a real row opens it. A right swipe, or a left swipe when swiping
                // is off, no creator is set or the row is a header, closes any open menu.
                // Returning true stops the swipe from also counting as a row click.
                if (dx < 0 && defaultAllSwipeAble && menuCreator != null && downPosition >= 0) {
                    smoothOpenMenu(downPosition);
                } else {
                    closeMenu();
                }
                return true;
            }
            // Tapping any other row closes the open menu and still passes the tap on as a normal
            // click. Tapping the open row keeps its menu.
            if (openPosition != -1 && downPosition != openPosition) {
                closeMenu();
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 把每行包成"内容 + 菜单"的横向布局。
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter wrapped;

        MenuAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return wrapped;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            View content;
            // Only rows this adapter built, marked by its tag, are reused; any other convertView
            // is ignored.
            if (convertView instanceof LinearLayout && convertView.getTag() == MenuAdapter.this) {
                row = (LinearLayout) convertView;
                // Child 0 is the wrapped adapter's own recycled view. If the adapter returns a
                // different view, it replaces child 0 with the same layout.
                content = wrapped.getView(position, row.getChildAt(0), parent);
                if (content != row.getChildAt(0)) {
                    row.removeViewAt(0);
                    // Zero width with weight 1 lets the content fill whatever width the buttons
                    // leave.
                    row.addView(content, 0, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                }
                // Removes buttons left over from an earlier bind, since a recycled row may have
                // been the open one.
                row.removeViews(1, row.getChildCount() - 1);
            } else {
                row = new LinearLayout(getContext());
                row.setTag(MenuAdapter.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                content = wrapped.getView(position, null, parent);
                row.addView(content, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            if (menuCreator != null && openPosition == position) {
                // The menu is rebuilt on every bind from the row's view type and item, so the
                // creator can vary the buttons per row.
                final SwipeMenu menu = new SwipeMenu(getContext(), wrapped.getItemViewType(position));
                menuCreator.create(menu, wrapped.getItem(position));
                for (int i = 0; i < menu.getItems().size(); i++) {
                    final int index = i;
                    SwipeMenu.Item item = menu.getItems().get(i);
                    TextView btn = new TextView(getContext());
                    btn.setText(item.title);
                    btn.setTextColor(Color.WHITE);
                    btn.setGravity(Gravity.CENTER);
                    btn.setBackgroundColor(item.background);
                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The menu is marked closed before the listener runs. If the listener
                            // returns true, no redraw happens, so the buttons stay visible until
                            // the next redraw even though no row is marked open.
                            openPosition = -1;
                            boolean keep = menuItemClickListener != null
                                    && menuItemClickListener.onMenuItemClick(position, menu, index);
                            if (!keep) {
                                invalidateViews();
                            }
                        }
                    });
                    // Each button takes item.width pixels and the full row height.
                    row.addView(btn, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                }
            }
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return wrapped.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return wrapped.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so notifyDataSetChanged on the original adapter
            // refreshes this list.
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return wrapped.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return wrapped.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return wrapped.getItemViewType(position);
        }

        /**
         * View types are passed through unchanged, so ListView only hands a row a recycled view of
         * the same wrapped type.
         */
        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return wrapped.isEmpty();
        }
    }
}
