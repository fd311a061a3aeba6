/*
 * A ViewPager that passes a touch to its paging logic only when the current TouchImageView allows
 * it. That happens when pagerCanScroll() is true, or when the image sits at an edge and the drag
 * heads past that edge. Both touch handlers share handleMotionEvent, which keeps the gesture's
 * start point in last. mCurrentView must be set before the first touch arrives.
 */
package com.velvovik.cloud.gallery.touchwedgit;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velvovik.cloud.gallery.touchview.TouchImageView;

public class GalleryViewPager  extends ViewPager {
    public TouchImageView mCurrentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the first pointer's x and y offset from where the gesture began, or null for
     * ACTION_DOWN and for any other action such as cancel or a second pointer. Example: a down at
     * x=300 and a move to x=220 give {-80, dy}.
     */
    private float[] handleMotionEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // last changes only here, so offsets are measured from the start of the gesture,
                // not from the previous move.
                last = new PointF(event.getX(0), event.getY(0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF curr = new  PointF(event.getX(0), event.getY(0));
                float[] scrollD = {curr.x - last.x, curr.y - last.y};
                return scrollD;
        }
        return null;
    }
    PointF last;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = false;
        // On ACTION_UP the superclass always sees the lift, even if none of the conditions below
        // passes; when one does pass, it receives the same UP a second time.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(event);
        }
        float[] scrollDistance = handleMotionEvent(event);
        if (mCurrentView.pagerCanScroll()) {
            returnValue = super.onTouchEvent(event);
        } else if (scrollDistance != null && mCurrentView.onRightSide && scrollDistance[0] < 0) {
            returnValue = super.onTouchEvent(event);
        } else if (scrollDistance != null && mCurrentView.onLeftSide && scrollDistance[0] > 0) {
            returnValue = super.onTouchEvent(event);
        } else if (scrollDistance == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
            returnValue = super.onTouchEvent(event);
        }
        return returnValue;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean returnValue = false;
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onInterceptTouchEvent(event);
        }
        float[] scrollDifference = handleMotionEvent(event);
        // If super.onInterceptTouchEvent throws IllegalArgumentException, returnValue keeps false,
        // so the event is not intercepted.
        try {
            if (mCurrentView.pagerCanScroll()) {
                returnValue = super.onInterceptTouchEvent(event);
            } else if (scrollDifference != null && mCurrentView.onRightSide && scrollDifference[0] < 0) {
                returnValue = super.onInterceptTouchEvent(event);
            } else if (scrollDifference != null && mCurrentView.onLeftSide && scrollDifference[0] > 0) {
                returnValue = super.onInterceptTouchEvent(event);
            } else if (scrollDifference == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
                returnValue = super.onInterceptTouchEvent(event);
            }
        } catch (IllegalArgumentException exy) {
        }
        return returnValue;
    }
}
