package com.teldanix.ddcloud.business.widget.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 改变视图高度的动画：从 startHeight 变到 startHeight + deltaHeight（像素）
 */
public class MyAnimation extends Animation {

    private final View mView;
    private final int mStartHeight;
    private final int mDeltaHeight;

    public MyAnimation(View view, int startHeight, int deltaHeight) {
        mView = view;
        mStartHeight = startHeight;
        mDeltaHeight = deltaHeight;
        // Fixed duration of 300 ms.
        setDuration(300);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        if (lp != null) {
            // With start 100 and delta -60, halfway gives 70 px. A negative delta collapses the
            // view.
            lp.height = (int) (mStartHeight + mDeltaHeight * interpolatedTime);
            mView.setLayoutParams(lp);
        }
    }

    @Override
    public boolean willChangeBounds() {
        // The layout size changes on every frame.
        return true;
    }
}
