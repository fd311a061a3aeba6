package com.teldanix.ddcloud.business.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：图片裁成圆形，可设置圆形底色和边框
 */
public class RoundImageView extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    private int mBorderColor = Color.TRANSPARENT;
    private int mBackgroundColor = Color.TRANSPARENT;
    private int mBorderWidth = 0;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 设置圆形的边框颜色、底色、边框宽度（像素）和底色的不透明度（0~1）
     */
    public void setRoundImageViewBackgroundColor(int borderColor, int backgroundColor, int borderWidth, float alpha) {
        mBorderColor = borderColor;
        mBackgroundColor = backgroundColor;
        mBorderWidth = borderWidth;
        // alpha is clamped to 0..1 and scales the colour's own alpha. An alpha byte of 0x80 (128)
        // at 0.5 gives 64.
        float a = Math.max(0f, Math.min(1f, alpha));
        mBackgroundPaint.setColor(backgroundColor);
        // This must come after setColor, because setColor replaces the paint's alpha.
        mBackgroundPaint.setAlpha((int) (Color.alpha(backgroundColor) * a));
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    /**
     * Draws everything itself without calling super. scaleType and the image matrix have no
     * effect, and the image is always cropped to fill the circle.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn before layout, or when the padding uses up the whole view.
        if (w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = Math.min(w, h) / 2f;
        if (mBackgroundColor != Color.TRANSPARENT) {
            canvas.drawCircle(cx, cy, radius, mBackgroundPaint);
        }
        // The image sits inside the border. A radius of 50 with a border of 4 leaves an image
        // circle of radius 46.
        float inner = radius - mBorderWidth;
        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap != null && inner > 0) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The larger ratio makes the shorter side fill the circle. A 200x100 bitmap with inner
            // 46 gives max(0.46, 0.92) = 0.92.
            float scale = Math.max(inner * 2 / bitmap.getWidth(), inner * 2 / bitmap.getHeight());
            mShaderMatrix.setScale(scale, scale);
            // Centres the scaled bitmap on the circle's centre.
            mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(mShaderMatrix);
            mBitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, inner, mBitmapPaint);
        }
        if (mBorderWidth > 0 && mBorderColor != Color.TRANSPARENT) {
            // A stroke is centred on its path, so radius minus half the width keeps the border
            // inside the view.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size is rendered at the view's size. The minimum of 1 px is
        // there because createBitmap rejects zero sizes.
        int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(c);
        return bitmap;
    }
}
