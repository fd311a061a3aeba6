package com.velvovik.cloud.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Changes a view's size step by step from one width and height to another.
 */
public class ResizeAnimation extends Animation {

    private static final long DURATION = 200;

    private final View mView;
    private final int mFromWidth;
    private final int mFromHeight;
    private final int mToWidth;
    private final int mToHeight;

    public ResizeAnimation(View view, int fromWidth, int fromHeight, int toWidth, int toHeight) {
        mView = view;
        mFromWidth = fromWidth;
        mFromHeight = fromHeight;
        mToWidth = toWidth;
        mToHeight = toHeight;
        setDuration(DURATION);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The view must already have layout params; they are changed in place on every frame.
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        // The size moves in a straight line: from 100 to 300 at time 0.5 gives 100 + 200 * 0.5 =
        // 200. The cast drops any fraction.
        params.width = (int) (mFromWidth + (mToWidth - mFromWidth) * interpolatedTime);
        params.height = (int) (mFromHeight + (mToHeight - mFromHeight) * interpolatedTime);
        // Setting the params alone does not resize the view; a new layout pass applies them.
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
