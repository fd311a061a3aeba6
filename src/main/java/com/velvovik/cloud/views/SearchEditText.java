/*
 * Search field that shows its left compound drawable only while the text is empty, switching it in
 * onPreDraw.
 */
package com.velvovik.cloud.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class SearchEditText extends EditText {

    private boolean mMagnifyingGlassShown = true;

    private Drawable mMagnifyingGlass;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The left drawable from XML is kept for restoring later; only this two-argument,
        // XML-style constructor exists.
        mMagnifyingGlass = getCompoundDrawables()[0];
    }

    @Override
    public boolean onPreDraw() {
        boolean isTextEmpty = TextUtils.isEmpty(getText());
        boolean visibilityNeedsChange = mMagnifyingGlassShown != isTextEmpty;

        // On a change, e.g. the first character typed, the drawables swap and false cancels this
        // draw, so the next pass shows the new state.
        if (visibilityNeedsChange) {
            mMagnifyingGlassShown = isTextEmpty;

            if (mMagnifyingGlassShown) {
                setCompoundDrawables(mMagnifyingGlass, null, null, null);
            } else {
                setCompoundDrawables(null, null, null, null);
            }
            return false;
        }

        return super.onPreDraw();
    }

}
