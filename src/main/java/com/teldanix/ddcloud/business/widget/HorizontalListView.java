package com.teldanix.ddcloud.business.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向滚动的列表（社区、资讯的图片行）：即库中的 HorizontalListView。
 */
public class HorizontalListView extends com.velvovik.library.views.HorizontalListView {

    /**
     * Inflating from layout XML uses the constructor that takes an AttributeSet.
     */
    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
