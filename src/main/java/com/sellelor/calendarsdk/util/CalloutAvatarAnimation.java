/*
 * Plays two chained avatar animations built from shared static Animation objects: a one-shot
 * shrink, overshoot and settle scale, and a short left-right swing that loops a fixed number of
 * times. Each animation's end listener starts the next one on the same view, so each sequence is
 * driven by those callbacks after a single startAnimation call. All animations, listeners and the
 * swing counter are static, so every view and every call shares them.
 */
package com.sellelor.calendarsdk.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * 会议拨打头像动画
 */
public class CalloutAvatarAnimation {

    /**
     * Scale steps in order: 1.0 to 0.8, then 0.8 to 1.1, then 1.1 back to 1.0, all pivoting on the
     * view's centre.
     */
    private static ScaleAnimation CALL_HEAD_SCALE_0 = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private static ScaleAnimation CALL_HEAD_SCALE_1 = new ScaleAnimation(0.8f, 1.1f, 0.8f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private static ScaleAnimation CALL_HEAD_SCALE_2 = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private static DecelerateInterpolator mDecelerateInterpolator = new DecelerateInterpolator();
    private static DecelerateInterpolator mAccelerateInterpolator = new DecelerateInterpolator();
    /**
     * Counts swing cycles for rotateCallHeadImageView; it is raised only when the first rotation
     * starts.
     */
    private static int mAnimationCount = 0;

    /**
     * Swing steps in order: 0 to 5 degrees, 5 to -5, then -5 back to 0, pivoting on the view's
     * centre.
     */
    private static RotateAnimation CALL_HEAD_ROTATE_ANIMATION_0 = new RotateAnimation(0, 5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private static RotateAnimation CALL_HEAD_ROTATE_ANIMATION_1 = new RotateAnimation(5, -5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private static RotateAnimation CALL_HEAD_ROTATE_ANIMATION_2 = new RotateAnimation(-5, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * 控件缩放动画
     *
     * @param view 需要操作的控件
     */
    public static void scaleCallHeadImageView(final View view) {
        CALL_HEAD_SCALE_0.setDuration(1000);
        // Fill-after holds the view at 0.8 until the next step starts from 0.8, so there is no
        // visible jump between steps.
        CALL_HEAD_SCALE_0.setFillAfter(true);
        CALL_HEAD_SCALE_0.setInterpolator(mDecelerateInterpolator);

        CALL_HEAD_SCALE_1.setDuration(400);
        // Without fill-after, the view returns to its plain size after the last step, which is
        // 1.0, matching that step's end value.
        CALL_HEAD_SCALE_1.setFillAfter(false);
        CALL_HEAD_SCALE_1.setFillBefore(true);
        CALL_HEAD_SCALE_1.setInterpolator(mDecelerateInterpolator);

        CALL_HEAD_SCALE_2.setDuration(200);
        CALL_HEAD_SCALE_2.setFillAfter(false);
        CALL_HEAD_SCALE_2.setFillBefore(true);
        CALL_HEAD_SCALE_2.setInterpolator(mAccelerateInterpolator);

        // Listeners are set again on every call and bind to the latest view, replacing any
        // listener from an earlier call.
        CALL_HEAD_SCALE_0.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(CALL_HEAD_SCALE_1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        CALL_HEAD_SCALE_1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(CALL_HEAD_SCALE_2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The whole sequence takes 1000 + 400 + 200 = 1600 ms.
        view.startAnimation(CALL_HEAD_SCALE_0);
    }

    /**
     * 头像左右摆动动画
     * @param view 需要操作的控件
     */
    public static void rotateCallHeadImageView(final View view) {
        // Resetting here means a new call restarts the loop count, even if a swing from an earlier
        // call is still running.
        mAnimationCount = 0;
        view.clearAnimation();
        CALL_HEAD_ROTATE_ANIMATION_0.setDuration(30);
        CALL_HEAD_ROTATE_ANIMATION_0.setFillAfter(true);

        CALL_HEAD_ROTATE_ANIMATION_1.setDuration(70);
        CALL_HEAD_ROTATE_ANIMATION_1.setFillAfter(true);

        CALL_HEAD_ROTATE_ANIMATION_2.setDuration(30);
        CALL_HEAD_ROTATE_ANIMATION_2.setFillAfter(true);

        CALL_HEAD_ROTATE_ANIMATION_0.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Trace: starts 1 to 4 each run a full 0→5→-5→0 cycle of 130 ms; on the fifth
                // start the count is 5 and the view is cleared.
                mAnimationCount++;
                if (mAnimationCount > 4) {
                    view.clearAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The same check at the end keeps a fifth cycle from chaining into the next
                // rotation.
                if (mAnimationCount > 4) {
                    view.clearAnimation();
                } else {
                    view.startAnimation(CALL_HEAD_ROTATE_ANIMATION_1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        CALL_HEAD_ROTATE_ANIMATION_1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The count is not changed here, so this sees the value set when the first
                // rotation last started.
                if (mAnimationCount > 4) {
                    view.clearAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mAnimationCount > 4) {
                    view.clearAnimation();
                } else {
                    view.startAnimation(CALL_HEAD_ROTATE_ANIMATION_2);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        CALL_HEAD_ROTATE_ANIMATION_2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mAnimationCount > 4) {
                    view.clearAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mAnimationCount > 4) {
                    view.clearAnimation();
                } else {
                    // Looping back to the first rotation makes its start listener count the next
                    // cycle.
                    view.startAnimation(CALL_HEAD_ROTATE_ANIMATION_0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(CALL_HEAD_ROTATE_ANIMATION_0);
    }
}
