/*
 * Fills the screen with a tilted text watermark. The constructor measures the widest line of the
 * text and works out how many columns of that width cover the screen at a 15-degree tilt. It then
 * adds one RotateTextView per column, each holding the text repeated 1024 times and shifted
 * sideways by its own offset. Only the (Context, String) constructor does this, and it needs an
 * Activity context for the display metrics; the AttributeSet constructors create no children.
 */
package com.velvovik.library.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvovik.library.R;

public class WaterMarkView extends RelativeLayout {
    String mDisPlayString;
    Context mContext;
    private int mColumn;
    private int mTotalWidth;
    private int mTotalHeight;
    private int mWordWidth;
    private double mScreenShadowLength;
    private double mWordShadowLength;
    private double mRotatedWordStringWidth;

    private static final int DEGREES = -15;
    /**
     * Extra pixels added to the measured word width as spacing between columns.
     */
    private static final int MARGIN = 180;
    private static final int ROW = 10;
    /**
     * cos 15° ≈ 0.966 for the word direction, and cos 75° ≈ 0.259 (the sine of the tilt) for the
     * screen height's sideways shadow.
     */
    private static final double COS_DEGREE_WORD = Math.abs(Math.cos(Math.abs(DEGREES) * Math.PI / 180));
    private static final double COS_DEGREE_SCREEN = Math.abs(Math.cos((90 - Math.abs(DEGREES)) * Math.PI / 180));

    public WaterMarkView(Context context, String tips) {
        super(context);
        this.mDisPlayString = tips;
        mContext = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mTotalWidth = dm.widthPixels;
        // The usable height excludes the title bar.
        mTotalHeight = dm.heightPixels - context.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        TextView textView = new TextView(context);
        Rect rect = new Rect();
        Paint paint = textView.getPaint();

        // For multi-line text, the widest line sets the column width.
        if (mDisPlayString.contains("\n")) {
            String[] arr = mDisPlayString.split("\\n");
            for (int i = 0; i < arr.length; i++) {
                paint.getTextBounds(arr[i], 0, arr[i].length(), rect);
                int wordWidth = rect.width();
                if (wordWidth > mWordWidth) {
                    mWordWidth = wordWidth;
                }
            }
        } else {
            paint.getTextBounds(mDisPlayString, 0, mDisPlayString.length(), rect);
            mWordWidth = rect.width();
        }

        mWordWidth = mWordWidth + MARGIN;
        mScreenShadowLength = mWordWidth * COS_DEGREE_WORD;
        mWordShadowLength = mTotalHeight * COS_DEGREE_SCREEN;
        mRotatedWordStringWidth = mScreenShadowLength + mWordShadowLength;
        // Integer column count: width 1080 and word width 300 + 180 = 480 give (int)(1080 / 0.966)
        // = 1118, then 1118 / 480 = 2, plus 1 = 3 columns.
        mColumn = (int) (mTotalWidth / COS_DEGREE_WORD) / mWordWidth + 1;

        // Ten doublings leave 2^10 = 1024 back-to-back copies, so the rotated text keeps filling
        // the view.
        for (int i = 0; i < ROW; i++) {
            mDisPlayString = mDisPlayString + mDisPlayString;
        }

        generateView();
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds the children; each one is full-size with 4x line spacing, stacked in the same
     * RelativeLayout and set apart only by its drawing offset.
     */
    private void generateView() {
        removeAllViews();
        for (int i = 0; i < mColumn; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            RotateTextView view = new RotateTextView(mContext, i);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            view.setTextColor(mContext.getResources().getColor(R.color.gk_water_mark_color));
            view.setLayoutParams(params);
            view.setText(mDisPlayString);
            view.setLineSpacing(0f, 4f);
            addView(view);
        }
    }

    class RotateTextView extends TextView {
        private float offset;

        public RotateTextView(Context context, int column) {
            super(context);
            // Column i shifts right by i * mWordWidth * cos 15°, then is pulled back by half of
            // the width left over after the rotated span and by half of mTotalHeight * cos 75°.
            offset = (float) ((column * mWordWidth) * COS_DEGREE_WORD - (mTotalWidth - mRotatedWordStringWidth) / 2d - (((mTotalHeight) * COS_DEGREE_SCREEN) / 2f));
        }

        public RotateTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Translates by the column offset, rotates -15° about the view center, draws, and
            // restores so the transform does not carry over to later drawing.
            canvas.save();
            canvas.translate(offset, getExtendedPaddingTop());
            canvas.rotate((float) (DEGREES), getWidth() / 2f, getHeight() / 2f);
            super.onDraw(canvas);
            canvas.restore();
        }
    }
}
