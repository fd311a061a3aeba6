package com.teldanix.ddcloud.business.widget.calendar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环使用几个视图的无限翻页适配器：第 position 页显示 views[position % views.length]
 */
public class CustomViewPagerAdapter<V extends View> extends PagerAdapter {

    private final V[] views;
    /**
     * Updated by setPrimaryItem.
     */
    private int mPrimaryPosition = -1;

    public CustomViewPagerAdapter(V[] views) {
        this.views = views;
    }

    public V[] getAllItems() {
        return views;
    }

    /**
     * 当前显示的页（还没显示过时为 -1）
     */
    public int getPrimaryPosition() {
        return mPrimaryPosition;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mPrimaryPosition = position;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages make the pager effectively endless. Each position reuses
        // views[position % views.length].
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        V view = views[position % views.length];
        // The same view may still be attached from another position with the same index. A view
        // can have only one parent, so it is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 视图循环使用：仍在别的页上显示时不移除
    }
}
