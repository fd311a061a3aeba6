package com.sellelor.calendarsdk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向列表（已选联系人栏）：即库中的 HorizontalListView。
 */
public class HorizontalListView extends com.velvovik.library.views.HorizontalListView {

    /**
     * Only the code and XML-inflation constructors exist; there is no defStyle constructor.
     */
    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
