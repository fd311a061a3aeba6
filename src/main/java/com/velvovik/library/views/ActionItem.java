package com.velvovik.library.views;

import android.graphics.drawable.Drawable;

/**
 * QuickAction 中的一项:id、标题、图标,以及显示它的布局(R.layout.action_item / pop_menu_btn / bottom_sliding_btn)
 */
public class ActionItem {
    private int mActionId;
    private String mTitle;
    private int mLayoutId;
    private Drawable mIcon;
    private boolean isSticky;
    /**
     * bottom_sliding_btn 的背景类型: 2 顶部圆角, 3 中间, 4 底部圆角, 其它使用布局默认背景
     */
    private int mBackgroudTyp;
    /**
     * pop_menu_btn 的背景与文字颜色资源, -1 表示使用布局默认
     */
    private int mBackId = -1;
    private int mTextColorId = -1;

    /**
     * The icon stays null until setIcon is called, and sticky starts false, so tapping the item
     * closes the menu.
     */
    public ActionItem(int actionId, String title, int layoutId) {
        mActionId = actionId;
        mTitle = title;
        mLayoutId = layoutId;
    }

    public int getActionId() {
        return mActionId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    /**
     * sticky 的项点击后菜单不关闭
     */
    public boolean isSticky() {
        return isSticky;
    }

    public void setSticky(boolean sticky) {
        isSticky = sticky;
    }

    public int getBackgroudTyp() {
        return mBackgroudTyp;
    }

    public int getBackId() {
        return mBackId;
    }

    public int getTextColorId() {
        return mTextColorId;
    }
}
