package com.teldanix.ddcloud.business.activitys.information;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 资讯图集的翻页控件：页内是可缩放的大图，多指缩放时 ViewPager 可能拿到已失效的触点下标而抛出
 * IllegalArgumentException，这里吞掉该次事件，不让图集页面崩溃。
 */
public class InformationViewPager extends ViewPager {

    public InformationViewPager(Context context) {
        super(context);
    }

    public InformationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Returning false drops only this one touch event. The pager keeps working for the
            // events that follow.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
