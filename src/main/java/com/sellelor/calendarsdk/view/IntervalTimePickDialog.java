/*
 * Keeps the minute wheel on multiples of the interval. Every wheel change goes through
 * onTimeChanged, which snaps the minute. lastMinute remembers the last accepted minute, so a
 * one-step scroll jumps a whole interval in the scroll's direction instead of rounding back.
 */
package com.sellelor.calendarsdk.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * 分钟按固定间隔（如 5 分钟）选择的时间对话框：初始分钟和用户选的分钟都取到间隔的整数倍。
 */
public class IntervalTimePickDialog extends TimePickerDialog {
    private final int interval;
    private int lastMinute;

    public IntervalTimePickDialog(Context context, int theme, OnTimeSetListener listener, int hourOfDay, int minute,
            boolean is24HourView, int interval) {
        super(context, theme, listener, hourOfDay, roundMinute(minute, interval), is24HourView);
        this.interval = interval > 0 ? interval : 1;
        this.lastMinute = roundMinute(minute, interval);
    }

    /**
     * Rounds to the nearest multiple and keeps the result within the hour. Example with 5: 12
     * gives round(2.4)*5 = 10, while 58 gives 60, which is clamped to 55. Intervals of 1 or less
     * return the minute unchanged.
     */
    private static int roundMinute(int minute, int interval) {
        if (interval <= 1) {
            return minute;
        }
        int rounded = Math.round(minute / (float) interval) * interval;
        return rounded >= 60 ? 60 - interval : rounded;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        int rounded = roundMinute(minute, interval);
        // A delta of 1 means the wheel moved up one step and 59 means it moved down one, including
        // the wrap between 59 and 0. Example with 15: from 15, moving to 16 gives 30, and moving
        // to 14 gives base 0.
        int delta = (minute - lastMinute + 60) % 60;
        if (minute % interval != 0 && (delta == 1 || delta == 59)) {
            int base = minute - minute % interval;
            rounded = delta == 1 ? (base + interval >= 60 ? 0 : base + interval) : base;
        }
        if (rounded != minute) {
            // setMinute triggers onTimeChanged again with the snapped value. That call passes the
            // check and reaches super, so the listener only ever sees multiples.
            view.setMinute(rounded);
            return;
        }
        lastMinute = minute;
        super.onTimeChanged(view, hourOfDay, minute);
    }
}
