/*
 * Animates three concentric translucent circles at the view's center that grow and then shrink in
 * 120-frame cycles. onDraw both renders and steps the animation, then calls invalidate so it runs
 * again on the next frame. start and stop only flip isStarting, which onDraw checks each frame.
 * While stopped, every frame resets the radii, speeds and counter, so the circles sit at minRadius
 * with alpha 8. A listener is told when each cycle begins.
 */
package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.LogUtil;

public class WaveImageView extends View {
	private static final String TAG = "[EASIIO] WaveImageView";

	private int minRadius;// 最小半径
	private int maxRadius0;// 离底部最远的波浪circle最大半径

	private int maxRadius1;// 中间偏下波浪circle的最大半径
	private int maxRadius2;// 中间偏上波浪circle的最大半径

	private static final int MIN_WIDTH = 30;// 最小宽度值
	private static final int MAX_WIDTH_0 = 95;// 离底部最远的波浪circle最大宽度值,单位：dip
	private static final int MAX_WIDTH_1 = 122;// 中间偏下波浪circle的最大宽度值,单位：dip
	private static final int MAX_WIDTH_2 = 150;// 中间偏上波浪circle的最大宽度值,单位：dip
	private static final float MIN_WIDTH_SPEED = 2.0f;// 最小宽度值的速度

	private static final int MIN_ALPHA = 8;// 最小透明度值
	private static final int MAX_ALPHA = 24;// 最大透明度值

	private static final int MAX_INCREASE_COUNT = 120;// 计数达到此值后重置波浪

	private int alpha;
	private float radius2;// 中间偏上波浪circle半径
	private float radius1;// 中间偏下波浪circle半径
	private float radius0;// 离底部最远的波浪circle半径

	private Paint paint;// 画笔属性

	private float widthSpeed2;// 中间偏上波浪circle每帧半径的增大量
	private float widthSpeed1;// 中间偏下波浪circle每帧半径的增大量
	private float widthSpeed0;// 离底部最远的波浪circle每帧半径的增大量

	private float alphaSpeed;// 透明度的变化速度

	private int increaseCount;// 距离更新size的计数

	private boolean isStarting = false;

	private Context context;

	private static final int SIZE_I = 60;// 计算初始速度时所用

	private static final int SWITCH_INCREASE_COUNT0 = 50;// 波浪放大和衰减的相位差
	private static final int SWITCH_INCREASE_COUNT1 = SWITCH_INCREASE_COUNT0 + 5;// 波浪放大和衰减的相位差

	private static final int SWITCH_INCREASE_COUNT2 = SWITCH_INCREASE_COUNT0 + 10;// 波浪放大和衰减的相位差

	/**
	 * Invoked from onDraw on the first frame of each animation cycle.
	 */
	public interface OnWaveStartAnimationListener {
		public void onWaveStartAnimation();
	}

	private OnWaveStartAnimationListener onWaveStartAnimationListener;

	public WaveImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public WaveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WaveImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public void setOnWaveIncreaseListener(
			OnWaveStartAnimationListener onWaveStartAnimationListener) {
		this.onWaveStartAnimationListener = onWaveStartAnimationListener;
	}

	private void init() {

		// The dip constants are converted to pixels once here. They are the radius limits the
		// clamps in onDraw use.
		minRadius = DeviceUtil.dip2px(context, MIN_WIDTH);
		maxRadius0 = DeviceUtil.dip2px(context, MAX_WIDTH_0);
		maxRadius1 = DeviceUtil.dip2px(context, MAX_WIDTH_1);
		maxRadius2 = DeviceUtil.dip2px(context, MAX_WIDTH_2);

		paint = new Paint();
		// This color has a zero alpha byte. The setAlpha calls in onDraw supply the real opacity.
		paint.setColor(0xFFFFFF);

		increaseCount = 0;
		alpha = MIN_ALPHA;

		// Maps a radius linearly onto an alpha: minRadius gives 8 and maxRadius2 gives 24. Circles
		// 0 and 1 stop at smaller radii, so they never reach 24.
		alphaSpeed = (float) (MAX_ALPHA - MIN_ALPHA) / (maxRadius2 - minRadius);

		radius2 = radius1 = radius0 = minRadius;// 最小半径

		// The integer division happens before the float multiply. For example, a span of 150 px
		// gives 150 / 60 = 2, then 2 × 2.0f = 4.0f.
		widthSpeed2 = widthSpeed1 = widthSpeed0 = (maxRadius2 - minRadius)
				/ SIZE_I * MIN_WIDTH_SPEED;// 混动速度

		LogUtil.w(TAG, "widthSpeed = " + widthSpeed0);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		setBackgroundColor(Color.TRANSPARENT);// 透明
		if (alpha <= MIN_ALPHA) {// 最小值
			alpha = MIN_ALPHA;
		}

		// The speeds can overshoot or turn negative, so each radius is clamped into its range
		// before drawing.
		if (radius0 <= minRadius) {// 最小值
			radius0 = minRadius;
		}

		if (radius1 <= minRadius) {// 最小值
			radius1 = minRadius;
		}

		if (radius2 <= minRadius) {// 最小值
			radius2 = minRadius;
		}

		if (radius0 >= maxRadius0) {// 最大值
			radius0 = maxRadius0;
		}
		if (radius1 >= maxRadius1) {// 最大值
			radius1 = maxRadius1;
		}

		if (radius2 >= maxRadius2) {// 最大值
			radius2 = maxRadius2;
		}

		alpha = (int) ((radius2 - minRadius) * alphaSpeed) + MIN_ALPHA;// 根据半径动态改变透明度
		paint.setAlpha(alpha);// 设置透明度
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius2, paint); // 画中间偏上的大的透明圆

		alpha = (int) ((radius1 - minRadius) * alphaSpeed) + MIN_ALPHA;// 根据半径动态改变透明度
		paint.setAlpha(alpha);// 设置透明度
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius1, paint); // 画中间偏下的大的透明圆

		alpha = (int) ((radius0 - minRadius) * alphaSpeed) + MIN_ALPHA;// 根据半径动态改变透明度
		paint.setAlpha(alpha);// 设置透明度
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius0, paint); // 画最底部的大的透明圆

		if (isStarting) {
			// increaseCount is 0 only on the first started frame and right after each reset.
			if (increaseCount == 0 && onWaveStartAnimationListener != null) {
				onWaveStartAnimationListener.onWaveStartAnimation();
			}
			increaseCount++;

			// The radii grow by the current speeds before the speeds are adjusted for the next
			// frame.
			radius0 += widthSpeed0;// 离底部最远的波浪circle半径增大
			radius1 += widthSpeed1;// 中间偏下波浪circle半径增大
			radius2 += widthSpeed2;// 中间偏上波浪circle半径增大

			// During frames 1–49, the speeds decay at different rates and are then floored at 2.0
			// px per frame.
			if (increaseCount > 0 && increaseCount < SWITCH_INCREASE_COUNT0) {
				widthSpeed0 -= 0.2f;// 衰减
				widthSpeed1 -= 0.15f;// 衰减
				widthSpeed2 -= 0.1f;// 衰减
			}

			if (increaseCount < SWITCH_INCREASE_COUNT0) {
				if (widthSpeed0 < MIN_WIDTH_SPEED) {
					widthSpeed0 = MIN_WIDTH_SPEED;
				}
				if (widthSpeed1 < MIN_WIDTH_SPEED) {
					widthSpeed1 = MIN_WIDTH_SPEED;
				}
				if (widthSpeed2 < MIN_WIDTH_SPEED) {
					widthSpeed2 = MIN_WIDTH_SPEED;
				}
			}

			// On frame 50, all growth stops at once.
			if (increaseCount == SWITCH_INCREASE_COUNT0) {
				widthSpeed2 = widthSpeed1 = widthSpeed0 = 0;// 马上停止波浪
			}

			// After frame 50 the speeds go negative, so the circles shrink. Circle 0 shrinks
			// fastest. For circle 2, by frame 61 the speed is -0.55 - 0.6 - 0.5 = -1.65.
			if (increaseCount > SWITCH_INCREASE_COUNT0) {// 开始减小速度
				widthSpeed0 -= 0.5f;// 衰减
				widthSpeed1 -= 0.1f;// 衰减
				widthSpeed2 -= 0.05f;// 衰减
			}

			if (increaseCount > SWITCH_INCREASE_COUNT1) {// 开始减小速度
				widthSpeed1 -= 0.5f;// 衰减
				widthSpeed2 -= 0.1f;// 衰减
			}

			if (increaseCount > SWITCH_INCREASE_COUNT2) {// 开始减小速度
				widthSpeed2 -= 0.5f;// 衰减
			}

			// Frame 120 ends the cycle. The state returns to its starting values, and the listener
			// fires again on the next frame.
			if (increaseCount >= MAX_INCREASE_COUNT) {// 重置时间为0
				increaseCount = 0;
				alpha = MIN_ALPHA;
				radius2 = radius1 = radius0 = minRadius;// 最小半径
				widthSpeed2 = widthSpeed1 = widthSpeed0 = (maxRadius2 - minRadius)
						/ SIZE_I * MIN_WIDTH_SPEED;// 混动速度

			}
		} else {
			increaseCount = 0;
			alpha = MIN_ALPHA;
			radius2 = radius1 = radius0 = minRadius;// 最小半径
			widthSpeed2 = widthSpeed1 = widthSpeed0 = (maxRadius2 - minRadius)
					/ SIZE_I * MIN_WIDTH_SPEED;// 混动速度
		}

		// This reschedules drawing on every frame, started or not, so a call to start() takes
		// effect on the very next frame.
		invalidate();// 重绘
	}

	public void start() {
		isStarting = true;
	}

	public void stop() {
		isStarting = false;
	}

	public boolean isStarting() {
		return isStarting;
	}

}
