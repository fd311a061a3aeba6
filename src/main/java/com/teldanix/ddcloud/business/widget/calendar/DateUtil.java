package com.teldanix.ddcloud.business.widget.calendar;

import java.util.Calendar;

/**
 * 日历用到的日期计算（月份为 1~12，超出时顺延到上一年或下一年）
 */
public class DateUtil {

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 某月的天数
     */
    public static int getMonthDays(int year, int month) {
        // Goes through CustomDate first, so month 13 means January of the next year.
        CustomDate d = new CustomDate(year, month, 1);
        Calendar c = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, month and day set here count.
        c.clear();
        c.set(d.year, d.month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某月 1 号在日历第一行中的列：星期日为 0，星期六为 6
     */
    public static int getWeekDayFromDate(int year, int month) {
        CustomDate d = new CustomDate(year, month, 1);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(d.year, d.month - 1, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0~6.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 是否是同一天（任一个为空时不是）
     */
    public static boolean isDay(CustomDate a, CustomDate b) {
        return a != null && b != null && a.year == b.year && a.month == b.month && a.day == b.day;
    }

    /**
     * 是否在同一个月（任一个为空时不是）
     */
    public static boolean isClickMonth(CustomDate a, CustomDate b) {
        return a != null && b != null && a.year == b.year && a.month == b.month;
    }

    /**
     * 是否是本月
     */
    public static boolean isCurrentMonth(CustomDate date) {
        return isClickMonth(date, new CustomDate());
    }

    /**
     * 下一个星期日（今天是星期日时为一周后）：周视图中显示本周（星期日到星期六）时的显示日期
     */
    public static CustomDate getNextSunday() {
        Calendar c = Calendar.getInstance();
        // Sunday (1) adds 7, Monday (2) adds 6, and Saturday (7) adds 1.
        c.add(Calendar.DAY_OF_MONTH, 8 - c.get(Calendar.DAY_OF_WEEK));
        return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 某天加上若干天（可为负）
     */
    public static CustomDate addDays(CustomDate date, int days) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Calendar months count from 0.
        c.set(date.year, date.month - 1, date.day);
        // add rolls into the next or previous month and year. Day 30 of a 31-day month plus 3
        // gives day 2 of the next month.
        c.add(Calendar.DAY_OF_MONTH, days);
        return new CustomDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
