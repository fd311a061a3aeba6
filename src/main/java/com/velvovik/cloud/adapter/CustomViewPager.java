/*
 * A ViewPager whose paging can be switched off. While horizontal scrolling is disabled it neither
 * intercepts nor consumes touches, so they go to its children or parents. While it is enabled,
 * single-finger down and move events are also passed to the pager's own touch handling during
 * interception, and any IllegalArgumentException from that call is printed and ignored.
 */
package com.velvovik.cloud.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean horizontalScrollEnable = true;
    private boolean verticalScrollEnable = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (horizontalScrollEnable) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean onInterceptTouchEvent = false;
        if (horizontalScrollEnable) {
            //单指按下/移动时先交给自身的触摸处理
            if (ev.getPointerCount() == 1 && (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE)) {
                try {
                    super.onTouchEvent(ev);
                } catch(IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        }

        return onInterceptTouchEvent;
    }

    /**
     * Takes effect on the next touch event; false makes both touch methods return false.
     */
    public void setHorizontalScrollEnable(boolean flag) {
        horizontalScrollEnable = flag;
    }
}
