package com.teldanix.ddcloud.business.widget.calendar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 日历中的一天：年、月（1~12）、日，所在列（week），以及这天是否有数据（日程）。
 * 月份超出 1~12 时顺延到上一年或下一年。toString 为 yyyy-MM-dd。
 */
public class CustomDate implements Serializable {

    private static final long serialVersionUID = 1L;

    public int year;
    public int month;
    public int day;
    public int week;
    private boolean bHasData;

    /**
     * 今天
     */
    public CustomDate() {
        // Calendar.MONTH counts from 0, so adding 1 gives 1~12.
        Calendar c = Calendar.getInstance();
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        this.day = c.get(Calendar.DAY_OF_MONTH);
    }

    public CustomDate(int year, int month, int day) {
        // Month 0 of year Y becomes month 12 of Y-1, and month 14 becomes month 2 of Y+1. The day
        // is not checked against the month length.
        while (month < 1) {
            month += 12;
            year -= 1;
        }
        while (month > 12) {
            month -= 12;
            year += 1;
        }
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * 同一个月中的另一天
     */
    public static CustomDate modifiDayForObject(CustomDate date, int day) {
        return new CustomDate(date.year, date.month, day);
    }

    public boolean isbHasData() {
        return bHasData;
    }

    public void setbHasData(boolean bHasData) {
        this.bHasData = bHasData;
    }

    @Override
    public String toString() {
        // Month and day are padded to two digits. The year is not padded.
        return year + "-" + (month < 10 ? "0" + month : "" + month) + "-" + (day < 10 ? "0" + day : "" + day);
    }
}
