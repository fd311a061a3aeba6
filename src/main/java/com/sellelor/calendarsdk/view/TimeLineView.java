/*
 * Draws a horizontal timeline: a header row of hour labels, one drawable strip per row, and a
 * translucent selection block that can be dragged sideways after a long press. onMeasure sets the
 * geometry that the other methods read: the header height, originalX at half the measured width,
 * the label range starting there, and the block's first rectangle. onDraw paints from that state.
 * onTouchEvent and onLongPress move the block by rewriting selectedPoint, which the next onDraw
 * uses.
 */
package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.sellelor.calendarsdk.R;

import java.util.Calendar;

public class TimeLineView extends View implements GestureDetector.OnGestureListener {

	/**
	 * Labels of the hour columns. getTitle indexes them modulo their count, so the labels repeat
	 * every 24 columns, and onMeasure sizes the header from the longest one.
	 */
	private String titles[] = { "00:00", "1:00", "2:00", "3:00", "4:00", "5:00",
			"6:00", "7:00", "8:00", "9:00", "10:00", "11:00", "12:00", "13:00",
			"14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00",
			"21:00", "22:00", "23:00" };
	/**
	 * Width of one hour column in pixels. Every x position on the timeline steps by this amount.
	 */
	public int title_width = 125;
	/**
	 * When the height is not exact, the measured height is itemsCount × itemHeight + titleHeight,
	 * i.e. 15 × 240 = 3600 plus the header.
	 */
	private int itemsCount = 15;
	private int itemHeight = 240;

	/**
	 * X where the "00:00" column starts. getTitle counts columns from here in both directions.
	 */
	public int originalX;
	/**
	 * leftX and rightX bound the x loop in onDraw that draws the lines and labels.
	 */
	public int leftX;
	public int rightX;
	public int count;

	StaticLayout layout;

	private int titleHeight;

	private Paint linePaint;
	private TextPaint textPaint;
	private Paint bitmapPaint;

	private Drawable selectedDrawable;
	private Drawable ninePatchDrawable;

	/**
	 * The selection block as left, top, right, bottom in view pixels.
	 */
	int[] selectedPoint = new int[4];
	/**
	 * Column offset of the block from originalX. The constructor sets it to 2.
	 */
	private int selectedIndex = -1;

	public TimeLineView(Context context) {
		this(context, null);
	}

	public TimeLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		linePaint = new Paint();
		linePaint.setColor(Color.GRAY);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);

		textPaint = new TextPaint();
		textPaint.setColor(Color.BLACK);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(30.0f);
		textPaint.setAntiAlias(true);

		bitmapPaint = new Paint();
		bitmapPaint.setAlpha(100);

		selectedIndex = 2;
		selectedDrawable = getResources().getDrawable(R.mipmap.green);
		// An alpha of 100 out of 255 makes the block translucent.
		selectedDrawable.setAlpha(100);
		ninePatchDrawable = getResources().getDrawable(R.drawable.gray);

		// The detector routes long presses to onLongPress, which is what enables dragging.
		detector = new GestureDetector(getContext(), this);

		// Stores a time one hour before now. Only getOriginalTime reads it.
		initOriginTime();
	}

	private void initOriginTime() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, -1);
		setOriginalTime(c.getTimeInMillis());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wm = MeasureSpec.getMode(widthMeasureSpec);
		int ws = MeasureSpec.getSize(widthMeasureSpec);

		int hm = MeasureSpec.getMode(heightMeasureSpec);
		int hs = MeasureSpec.getSize(heightMeasureSpec);
		int w = 0;
		int h = 0;
		if (wm == MeasureSpec.EXACTLY) {
			w = ws;
		} else {
			// With an unspecified width, one full day of columns is requested: 24 × 125 = 3000 px.
			w = title_width * titles.length;
		}
		// In every height mode, the header row's height uses the longest label wrapped to one
		// column's width, so the header row fits the tallest label.
		if (titles != null && titles.length > 0) {
			String maxlengthTitle = titles[0];
			for (int i = 1; i < titles.length; i++) {
				if (maxlengthTitle.length() < titles[i].length()) {
					maxlengthTitle = titles[i];
				}
			}

			layout = new StaticLayout(maxlengthTitle, textPaint,
					title_width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
					true);
		}
		titleHeight = getPaddingTop() + layout.getHeight();
		if (hm == MeasureSpec.EXACTLY) {
			h = hs;
		} else {
			h = (itemsCount * itemHeight) + titleHeight;
		}
		// The width is replaced by Integer.MAX_VALUE in every mode, so originalX becomes half of
		// that value.
		w = Integer.MAX_VALUE;
		setMeasuredDimension(w, h);

		originalX = getMeasuredWidth() / 2;
		setDrawRangeX(originalX);

		// With selectedIndex 2, the block spans originalX + 252 to originalX + 377 horizontally,
		// and from the header bottom to the view bottom.
		selectedPoint[0] = originalX + selectedIndex * title_width + 2;
		selectedPoint[1] = titleHeight;
		selectedPoint[2] = selectedPoint[0] + title_width;
		selectedPoint[3] = getMeasuredHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		for (int i = 0; i < itemsCount; i++) {
			// Row i gets a strip at y = 240 × (i + 1). It is three columns (375 px) wide and three
			// times the drawable's minimum height tall.
			ninePatchDrawable.setBounds(originalX, itemHeight * (i + 1),
					originalX + title_width * 3, itemHeight * (i + 1)
							+ ninePatchDrawable.getMinimumHeight() * 3);
			ninePatchDrawable.draw(canvas);
		}

		// rightX is leftX + 3000, so the loop runs 25 times, drawing 25 lines and labels.
		for (int i = leftX; i <= rightX; i += title_width) {
			canvas.drawLine(i, titleHeight, i + 2, getMeasuredHeight(),
					linePaint);
			layout = new StaticLayout(getTitle(i), textPaint, title_width,
					Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			canvas.save();
			// Each label is shifted 5 px right of its line, and its bottom sits on the header's
			// bottom edge.
			canvas.translate(i + 5, titleHeight - layout.getHeight());
			layout.draw(canvas);
			canvas.restore();
		}
		selectedDrawable.setBounds(selectedPoint[0], selectedPoint[1],
				selectedPoint[2], selectedPoint[3]);
		selectedDrawable.draw(canvas);
	}

	int downX, downY;

	int[] tempPoint;

	private boolean isDrag;

	private GestureDetector detector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so a long press can set isDrag before the following
		// MOVE events arrive.
		detector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			// Snapshot of the block at finger-down. Each move applies its offset to this snapshot,
			// not to the current position, so offsets never pile up.
			tempPoint = selectedPoint.clone();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isDrag) {
				int dis = (int) event.getX() - downX;
				System.out.println("========" + dis);
				// Only the left and right edges shift. The top and bottom stay fixed.
				selectedDrawable.setBounds(
						(selectedPoint[0] = tempPoint[0] + dis),
						selectedPoint[1],
						(selectedPoint[2] = tempPoint[2] + dis),
						selectedPoint[3]);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			ViewParent parent = getParent();
			isDrag = false;
			// Lets ancestors intercept touches again once the finger lifts.
			parent.requestDisallowInterceptTouchEvent(false);

			System.out.println("-------------"
					+ (selectedPoint[0] - tempPoint[0]));
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	/**
	 * Example with 125 px columns: x = originalX + 250 gives index 2, "2:00". x = originalX - 125
	 * gives t = 1, index 23, "23:00". x = originalX - 3000 gives t = 0, so index 24 - 24 = 0,
	 * "00:00".
	 */
	public String getTitle(int x) {
		String s = "00:00";
		if (x >= originalX) {
			s = titles[((x - originalX) / title_width) % titles.length];
		} else {
			int t = ((originalX - x) / title_width) % titles.length;
			s = titles[titles.length
					- (t == 0 ? titles.length : t)];
		}

		return s;
	}

	/**
	 * The range covers exactly one day: rightX = x + 3000.
	 */
	public void setDrawRangeX(int x) {
		leftX = x;
		rightX = leftX + title_width * titles.length;
	}

	public void setDrawRangeX(int leftX, int rightX) {
		this.leftX = leftX;
		this.rightX = rightX;
	}

	private long originalTime;

	public long getOriginalTime() {
		return originalTime;
	}

	public void setOriginalTime(long originalTime) {
		this.originalTime = originalTime;
	}

	public int nextRightDrawX() {
		// Six columns to the right of leftX: leftX + 750.
		return leftX + title_width * 6;
	}

	public int nextLeftDrawX() {
		// One full day to the left: leftX - 3000.
		return leftX - title_width * titles.length;
	}

	public void refresh() {
		invalidate(leftX, 0, rightX, getMeasuredHeight());
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Dragging starts only when the press x lies strictly between the block's left and right
		// edges. The y position is not checked.
		if (e.getX() - selectedPoint[2] < 0 && e.getX() - selectedPoint[0] > 0) {
			ViewParent parent = getParent();
			isDrag = true;
			// Stops ancestors from intercepting touches, so the horizontal drag stays with this
			// view.
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
}
