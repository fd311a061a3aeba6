package com.sellelor.calendarsdk.view.swipelistview;

import android.content.Context;
import android.graphics.Color;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.util.DimenUtil;

/**
 * 列表通用的左滑菜单：一个红底的"删除"按钮（菜单下标 0）。
 */
public class ListViewSwipeMenuCreate implements SwipeMenuCreator {
    private final Context context;

    public ListViewSwipeMenuCreate(Context context) {
        this.context = context;
    }

    @Override
    public void create(SwipeMenu menu, Object title) {
        menu.addItem(new SwipeMenu.Item(context.getString(R.string.calendar_swipe_menu_delete),
                Color.rgb(0xE5, 0x39, 0x35), DimenUtil.dp2px(context, 80)));
    }
}
