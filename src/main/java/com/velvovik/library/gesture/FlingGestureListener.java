package com.velvovik.library.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 横向快速滑动的手势监听:从左向右滑回调 onLeftToRight,从右向左滑回调 onRightToLeft
 */
public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * These are raw pixels and pixels per second, not dp, so the same swipe counts as shorter on
     * denser screens.
     */
    private static final int MIN_DISTANCE = 120;
    private static final int MIN_VELOCITY = 200;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The system may pass a null start event; such a fling is ignored and not consumed.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // 横向距离大于纵向距离才算横向滑动
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > MIN_DISTANCE && Math.abs(velocityX) > MIN_VELOCITY) {
            // A positive dx means the finger moved right.
            if (dx > 0) {
                onLeftToRight();
            } else {
                onRightToLeft();
            }
            return true;
        }
        return false;
    }

    public void onLeftToRight() {
    }

    public void onRightToLeft() {
    }
}
