package com.sellelor.calendarsdk.view.swipelistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项左滑后露出的菜单：若干按钮（文字、背景色、宽度）。
 */
public class SwipeMenu {

    /** 菜单中的一个按钮 */
    public static class Item {
        public final String title;
        /**
         * A colour int used as the button background.
         */
        public final int background;
        /**
         * A width in pixels, used directly as the button's layout width.
         */
        public final int width;

        public Item(String title, int background, int width) {
            this.title = title;
            this.background = background;
            this.width = width;
        }
    }

    private final Context context;
    private final List<Item> items = new ArrayList<Item>();
    /**
     * The wrapped adapter's view type for the row this menu is built for.
     */
    private final int viewType;

    public SwipeMenu(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    public Context getContext() {
        return context;
    }

    public int getViewType() {
        return viewType;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Item> getItems() {
        return items;
    }
}
