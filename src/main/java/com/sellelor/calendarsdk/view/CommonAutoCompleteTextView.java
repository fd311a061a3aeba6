/*
 * Auto-complete text field that limits its dropdown to at most three rows and sizes it from a
 * shared row-height dimension each time filtering completes.
 */
package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.MyApplication;

/**
 * 通用AutoCompleteTextView
 */
public class CommonAutoCompleteTextView extends AutoCompleteTextView {

    public CommonAutoCompleteTextView(Context context) {
        super(context);
    }

    public CommonAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFilterComplete(int count) {
        // 下拉列表最多显示3项
        int itemSize = (count <= 3) ? count : 3;
        float itemHeight = MyApplication.getInstance().getContext()
                .getResources().getDimension(R.dimen.DropDownItemHeight);
        if (count == 1) {
            itemHeight += 15;
        }
        int mDropDownHeight = (int) (itemHeight * itemSize);
        // The height is set before the superclass handles the result, so the dropdown shown for
        // this filter already uses it.
        setDropDownHeight(mDropDownHeight);
        super.onFilterComplete(count);
    }
}
