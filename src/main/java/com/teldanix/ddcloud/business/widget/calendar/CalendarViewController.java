package com.teldanix.ddcloud.business.widget.calendar;

import android.content.Context;

/**
 * 一组日历页共用的状态：显示样式（月/周）、显示的日期和点击的日期。
 * 月样式显示 mShowDate 所在的月；周样式显示 mShowDate 之前的 7 天。
 */
public class CalendarViewController {

    /**
     * The style handed to each view at creation.
     */
    private int style = CalendarView.MONTH_STYLE;
    private CustomDate mShowDate = new CustomDate();
    private CustomDate mClickDate = new CustomDate();

    /**
     * 创建 count 个共用这个控制器的日历页，第 i 个的 index 为 i
     */
    public CalendarView[] createMassCalendarViews(Context context, int count, CalendarView.CallBack callBack) {
        CalendarView[] views = new CalendarView[count];
        for (int i = 0; i < count; i++) {
            views[i] = new CalendarView(context, style, callBack, this, i);
        }
        return views;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public CustomDate getmShowDate() {
        return mShowDate;
    }

    /**
     * 保存一份拷贝，之后修改显示日期不会改动传入的对象
     */
    public void setmShowDate(CustomDate date) {
        // Only year, month and day are copied. week and bHasData start at their defaults.
        this.mShowDate = new CustomDate(date.year, date.month, date.day);
    }

    public CustomDate getmClickDate() {
        return mClickDate;
    }

    public void setmClickDate(CustomDate date) {
        // Unlike setmShowDate, the passed object itself is kept, so later changes to it show
        // through.
        this.mClickDate = date;
    }
}
