/*
 * Wraps a list row in a frame that expands to a dropped height or collapses to its original
 * height, either through a ResizeAnimation or by setting the layout height directly. While an
 * animation runs, a flag makes hide and show return early, and the animation listener reports
 * start and end to the ResizeListener. Whether the frame is open is judged only by comparing its
 * current height with the dropped dimension. The inner dropdown button's selected state mirrors
 * the target state. The listener must be set before any animated resize, because the animation
 * callbacks call it without a null check.
 */
package com.velvovik.cloud.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.velvovik.cloud.R;

public class AnimationFrameLayout extends FrameLayout {

    /**
     * True between animation start and end, so a second tap during an animation is dropped.
     */
    private boolean isAnimationing = false;
    private ResizeListener mListener;

    public interface ResizeListener {
        void closed();
        void animationStart();
        void animationEnd();
        void willShow(AnimationFrameLayout currentView);
    }

    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener(){

        @Override
        public void onAnimationStart(Animation animation) {
            isAnimationing = true;

            mListener.animationStart();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isAnimationing = false;

            mListener.animationEnd();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            //do nothing
        }
    };



    public AnimationFrameLayout(Context context) {
        super(context);
    }

    public AnimationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only exactly the dropped height counts as shown, so a frame partway through an animation
     * reads as hidden.
     */
    public boolean isShow() {
        int height = getResources().getDimensionPixelSize(R.dimen.dropped_list_item_size);
        return getHeight() == height;
    }

    public void hide(boolean needAnimation,boolean needCallback) {
        if (isAnimationing) {
            return;
        }

        int height = getResources().getDimensionPixelSize(R.dimen.origin_list_item_size);

        if (needAnimation) {
            ResizeAnimation reAnim = new ResizeAnimation(this, getWidth(), getHeight(), getWidth(), height);
            reAnim.setAnimationListener(mAnimationListener);
            startAnimation(reAnim);
        } else {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = height;
            requestLayout();
        }

        // closed is reported as soon as the collapse begins, not when the animation ends, and only
        // if needCallback is true. The list adapter passes false when it silently collapses a
        // recycled row.
        if (mListener != null && needCallback) {
            mListener.closed();
        }

        // The button is deselected immediately, even while the animation still runs.
        findViewById(R.id.file_item_dropdown_btn).setSelected(false);
    }

    public void hide() {
        hide(true,true);
    }

    public void show() {
        show(true);
    }

    /**
     * Uses the animated, callback-reporting variants. During an animation either call returns
     * without effect.
     */
    public void toggle() {
        if (isShow()) {
            hide();
        } else {
            show();
        }
    }

    public void show(boolean needAnimation) {
        if (isAnimationing) {
            return;
        }

        int height = getResources().getDimensionPixelSize(R.dimen.dropped_list_item_size);

        if (needAnimation) {
            // willShow fires only on the animated path, so the listener can collapse the
            // previously opened row before this one grows. The instant path used for recycled
            // views skips it.
            if (mListener != null) {
                mListener.willShow(this);
            }

            ResizeAnimation reAnim = new ResizeAnimation(this, getWidth(), getHeight(), getWidth(), height);
            reAnim.setAnimationListener(mAnimationListener);
            startAnimation(reAnim);
        } else {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = height;
            requestLayout();
        }

        findViewById(R.id.file_item_dropdown_btn).setSelected(true);
    }

    public void setListener(ResizeListener listener) {
        mListener = listener;
    }

}
