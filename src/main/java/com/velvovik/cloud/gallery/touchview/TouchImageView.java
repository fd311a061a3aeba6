/*
 * Shows a picture fitted to the view until the first pinch, then switches to an image matrix that
 * both the pinch listener and the pan code change. After every change, fixEdges pulls the picture
 * back so it covers the view, or centres it on an axis where it is smaller than the view, and then
 * recomputes the two edge flags a pager reads. mScale keeps the total zoom, so the clamp and
 * pagerCanScroll can tell a zoomed picture from an unzoomed one.
 */
package com.velvovik.cloud.gallery.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that pinches to zoom (1x to 4x) and pans while zoomed. onLeftSide and onRightSide tell
 * the pager that the picture is panned to an edge, pagerCanScroll that it is not zoomed.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    /**
     * Both flags start true because an unzoomed picture fits inside the view, so it touches both
     * sides.
     */
    public boolean onLeftSide = true;
    public boolean onRightSide = true;

    /**
     * Becomes the only transform once the scale type is MATRIX, and pinching and panning both post
     * onto it.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Total zoom relative to the fitted picture, always kept within MIN_SCALE..MAX_SCALE by the
     * clamp in onScale.
     */
    private float mScale = 1f;
    private float mLastX;
    private float mLastY;
    private ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Clamps the new total, then turns it back into the step still allowed. For
                // example, mScale 3.5 with factor 1.5 gives 5.25, which is cut to 4, so factor
                // becomes 4 / 3.5 ≈ 1.14 and the matrix never goes past 4x.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
                factor = target / mScale;
                mScale = target;
                // On the first pinch, the FIT_CENTER matrix is copied so zooming starts from the
                // fitted picture. Starting from the identity matrix would make the picture jump to
                // its intrinsic size at the top-left corner.
                if (getScaleType() != ScaleType.MATRIX) {
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixEdges();
                return true;
            }
        });
    }

    /** Whether the pager may turn the page (the picture is not zoomed). */
    public boolean pagerCanScroll() {
        return mScale <= MIN_SCALE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below already reflects this event.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only when zoomed and not pinching, so finger movement during a pinch is not
                // also applied as a pan.
                if (!mScaleDetector.isInProgress() && mScale > MIN_SCALE) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    fixEdges();
                }
                // The last position is updated even when nothing was panned, so the first pan
                // after a pinch doesn't jump by the distance moved meanwhile.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        // The expression is always true, so the view keeps getting the MOVE events of every
        // gesture.
        return super.onTouchEvent(event) || mScale > MIN_SCALE || true;
    }

    /** Keeps the zoomed picture covering the view and updates the edge flags. */
    private void fixEdges() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Only scale and translate are ever posted, so the scale entry times the intrinsic size
        // gives the drawn width.
        float width = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        float x = values[Matrix.MTRANS_X];
        float dx = 0;
        // A picture narrower than the view is centred. With view 1000, width 600 and x 50, dx =
        // 200 - 50 = 150, which puts x at 200.
        if (width <= getWidth()) {
            dx = (getWidth() - width) / 2 - x;
        } else if (x > 0) {
            dx = -x;
        } else if (x + width < getWidth()) {
            dx = getWidth() - (x + width);
        }
        float height = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
        float y = values[Matrix.MTRANS_Y];
        float dy = 0;
        if (height <= getHeight()) {
            dy = (getHeight() - height) / 2 - y;
        } else if (y > 0) {
            dy = -y;
        } else if (y + height < getHeight()) {
            dy = getHeight() - (y + height);
        }
        mMatrix.postTranslate(dx, dy);
        mMatrix.getValues(values);
        x = values[Matrix.MTRANS_X];
        // One pixel of slack absorbs float rounding, so a picture pushed flush to an edge still
        // counts as being at that side.
        onLeftSide = x >= -1;
        onRightSide = x + width <= getWidth() + 1;
        setImageMatrix(mMatrix);
    }
}
