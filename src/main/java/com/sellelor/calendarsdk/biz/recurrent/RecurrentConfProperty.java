/*
 * Holds one recurring meeting's rule as public mutable fields: type, frequency keyword, interval,
 * chosen week days or month days, and repeat range. create builds a rule with interval 1 whose
 * single week day or month day comes from a start timestamp. The isDefault checks later test
 * whether a rule still has that shape for a given start calendar, and isCustomerSettingCycleRole
 * combines them. toWeekDayList and toMonthDayList fill the list fields from ical4j recurrence
 * parts, and equals compares only the type, the interval and the list that the type uses.
 */
package com.sellelor.calendarsdk.biz.recurrent;

import com.sellelor.calendarsdk.base.ConferenceConstants;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import net.fortuna.ical4j.model.NumberList;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.WeekDayList;

/**
 * Description: 周期会议属性
 */
public class RecurrentConfProperty implements Serializable {
    private static final long serialVersionUID = -6858992652593326119L;
    //1. 周期性会议的ID: EventID
    public long eventID;
    //2. 周期类型: 0 每天, 1 每周, 2 每月
    public int recurrentType=-1;
    //3. 周期类型对应的rrule 标识符: frequency
    public String frequency;
    //4. 周期间隔: interval
    public int interval;
    //5. 周期的起始日期
    public long repeatStartTime;
    //6. 周期的结束日期
    public long repeatEndTime;
    //7. 周期的次数，如果没有，重复次数为0
    public int repeatCount;
    //初始值 用户选择会议的日期(天)列表
    public List<Integer> monthDayList;
    //初始值 用户选择会议的星期(天)列表
    public List<String> weekDayList;
    /**
     * month and setPos are not set or read anywhere in this class except toString.
     */
    public int month;
    public int setPos;

    /**
     * 创建基本的周期规则，而不是具体的日期
     * @param startTimeStamp 起始时间：秒，小于等于0时使用当前时间
     * @return 未知类型时返回null
     */
    public static RecurrentConfProperty create(int type, long startTimeStamp) {
        // The timestamp is in seconds, and a zero or negative value is replaced by the current
        // time. It is then converted to milliseconds for the Calendar, which uses the default time
        // zone.
        startTimeStamp = (startTimeStamp <= 0) ?
                System.currentTimeMillis() / 1000 : startTimeStamp;
        Calendar repeatCalendar = Calendar.getInstance();
        repeatCalendar.setTimeInMillis(startTimeStamp * 1000);
        RecurrentConfProperty recurrentConfProperty;
        // Only the three known types yield an object; any other type reaches default and returns
        // null, so callers must check. Repeat start, end and count stay at zero in every case.
        switch (type) {
            case ConferenceConstants.RECURRENT_TYPE_DAILY:
                recurrentConfProperty = new RecurrentConfProperty();
                recurrentConfProperty.recurrentType = type;
                recurrentConfProperty.interval = 1;//默认为1
                recurrentConfProperty.weekDayList = null;
                recurrentConfProperty.monthDayList = null;
                recurrentConfProperty.frequency = "daily";
                break;
            case ConferenceConstants.RECURRENT_TYPE_WEEKLY:
                recurrentConfProperty = new RecurrentConfProperty();
                recurrentConfProperty.recurrentType = type;
                recurrentConfProperty.interval = 1;//默认为1
                List<String> weeks = new ArrayList<String>(1);
                //将起始时间转换成星期
                int myWeekNum = repeatCalendar.get(Calendar.DAY_OF_WEEK);
                // Calendar numbers Sunday 1 through Saturday 7, so subtracting 2 gives a
                // Monday-based index: Wednesday 4 becomes 2, and Sunday 1 becomes -1, which is
                // wrapped to 6 below. That index picks the entry of WEEK_NO.
                myWeekNum -= 2;//周日为第一天
                if (myWeekNum < 0)
                    myWeekNum += 7;
                weeks.add(ConferenceConstants.WEEK_NO[myWeekNum]);
                recurrentConfProperty.weekDayList = weeks;
                recurrentConfProperty.monthDayList = null;
                recurrentConfProperty.frequency = "weekly";
                break;
            case ConferenceConstants.RECURRENT_TYPE_MONTHLY:
                recurrentConfProperty = new RecurrentConfProperty();
                recurrentConfProperty.recurrentType = type;
                recurrentConfProperty.interval = 1;//默认为1
                recurrentConfProperty.weekDayList = null;
                List<Integer> monthDayList = new ArrayList<Integer>(1);
                // The single month day is the start date's day of month, so a start on the 15th
                // gives [15].
                monthDayList.add(repeatCalendar.get(Calendar.DAY_OF_MONTH));
                recurrentConfProperty.monthDayList = monthDayList;
                recurrentConfProperty.frequency = "monthly";
                break;
            default:
                recurrentConfProperty = null;
        }
        return recurrentConfProperty;
    }

    @Override
    public String toString() {
        return "RecurrentConfProperty [recurrentType=" + recurrentType
                + ", frequency=" + frequency + ", interval=" + interval
                + ", dayno=" + toMonthDayString()
                + ", weekno=" + toWeekDayString() + ", setPos=" + setPos + ", month="
                + month + ", repeatStartTime=" + repeatStartTime
                + ", repeatEndTime=" + repeatEndTime + "," +
                "repeatCount=" + repeatCount + "]";
    }

    public String toMonthDayString() {
        return RecurrentHelper.getMonthDayListString(monthDayList, ','); //显示出来，根据","隔开
    }

    public String toWeekDayString() {
        return RecurrentHelper.getWeekDayStringByList(weekDayList, ',');
    }

    public boolean isDaily(){
    	return (recurrentType == ConferenceConstants.RECURRENT_TYPE_DAILY);
    }

    public boolean isDefaultDaily() {
        return recurrentType == ConferenceConstants.RECURRENT_TYPE_DAILY && interval == 1;
    }

    public boolean isWeekly(){
    	return (recurrentType == ConferenceConstants.RECURRENT_TYPE_WEEKLY);
    }

    /**
     * Default weekly means type weekly, interval 1, and exactly one week day matching the start
     * date's weekday on the same Monday-based index that create uses.
     */
    public boolean isDefaultWeekly(Calendar repeatStartCalendar) {
        //只有设置的日期是基于  weekly 的 且没有设置任何细节, 主要是判断当前kind 和对应的 rrule 细节 判断是不是基于weekly
        if (recurrentType != ConferenceConstants.RECURRENT_TYPE_WEEKLY) {
            return false;
        }
        //间隔不为1则不是 default weekly
        if (interval != 1) {
            return false;
        }
        //有选择的工作日不对，而且有多个, 那么不能设置为 default weekly
        if (VerifyUtil.isNullOrEmpty(weekDayList) || weekDayList.size() != 1) {
            return false;
        }
        //判断 weekno 是否 和 repeatStartCalendar 中保存的星期一致
        List<Integer> weekday = RecurrentHelper.getWeekPositionListByWeekDay(weekDayList);
        // Only the first position is compared, since the check above guarantees exactly one week
        // day.
        int date = weekday.get(0);
        int myWeekNum = repeatStartCalendar.get(Calendar.DAY_OF_WEEK);
        myWeekNum -= 2;//周日为第一天
        if (myWeekNum < 0)
            myWeekNum += 7;
        return date == myWeekNum;
    }

    public boolean isByMonthly(){
    	return (recurrentType == ConferenceConstants.RECURRENT_TYPE_MONTHLY);
    }

    /**
     * Default monthly means type monthly, interval 1 and exactly one month day equal to the start
     * calendar's day of month. For example, [15] with a start on the 15th returns true, while [15]
     * with a start on the 16th, or [1, 15], returns false.
     */
    public boolean isDefaultMonthly(Calendar repeatStartTimeCalendar) {
        if (recurrentType != ConferenceConstants.RECURRENT_TYPE_MONTHLY) {
            return false;
        }

        if (interval != 1) {
            return false;
        }
        //有选择的日期有问题，而且有多个
        if (VerifyUtil.isNullOrEmpty(monthDayList) || monthDayList.size() != 1) {
            return false;
        }
        int dayno = monthDayList.get(0);
        //判断选择的日期是否与起始日期在当月中的日期相同
        if (repeatStartTimeCalendar.get(Calendar.DAY_OF_MONTH) == dayno) {
            return true;
        }
        return false;
    }

    /**
     * True when the rule has none of the three default shapes, such as daily with interval 2,
     * weekly on two days, or a monthly day that differs from the start date. The daily check
     * ignores the calendar.
     */
    public boolean isCustomerSettingCycleRole(Calendar repeatStartCalendar) {
        return !isDefaultDaily() && !isDefaultWeekly(repeatStartCalendar) && !isDefaultMonthly(repeatStartCalendar);
    }

    /**
     * 转换星期列表，如"MO WE FR"
     */
    public List<String> toWeekDayList(WeekDayList weekDayList) {
        // Null or empty input sets the field to null rather than to an empty list.
        if (VerifyUtil.isNullOrEmpty(weekDayList)) {
            this.weekDayList = null;
            return null;
        }
        // The existing list is reused and cleared rather than replaced, so the returned list is
        // the field itself, and a list the caller got earlier from this method is overwritten as
        // well.
        if (this.weekDayList == null) {
            this.weekDayList = new ArrayList<String>();
        }
        this.weekDayList.clear();
        // Items that are not WeekDay are skipped, and only getDay's value is stored, so a
        // WeekDay's offset is not kept.
        for (Object obj : weekDayList) {
            if (obj instanceof WeekDay) {
                this.weekDayList.add(((WeekDay)obj).getDay());
            }
        }
        return this.weekDayList;
    }

    /**
     * 转换月中日期列表
     */
    public List<Integer> toMonthDayList(NumberList numberList) {
        if (VerifyUtil.isNullOrEmpty(numberList)) {
            this.monthDayList = null;
            return null;
        }
        if (this.monthDayList == null) {
            this.monthDayList = new ArrayList<Integer>();
        }
        this.monthDayList.clear();
        // Only Integer entries are copied; anything else in the NumberList is dropped.
        for (Object obj : numberList) {
            if (obj instanceof Integer) {
                this.monthDayList.add((Integer) obj);
            }
        }
        return this.monthDayList;
    }


    /**
     * eventID, start and end times, repeat count, frequency, month and setPos are not compared, so
     * rules for different events can be equal.
     */
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RecurrentConfProperty temp = (RecurrentConfProperty) obj;
        if (recurrentType != temp.recurrentType || interval != temp.interval) {
            return false;
        } else {
            // Daily rules match on type and interval alone, and any week or month day lists are
            // ignored.
            if (isDaily()) {
                return true;
            }
            if (isWeekly()) {
                // The two conditions together pass only when both lists are empty or both are
                // non-empty; one empty and one filled falls to the else branch and returns false.
                if ((!VerifyUtil.isNullOrEmpty(weekDayList) || VerifyUtil.isNullOrEmpty(temp.weekDayList))
                        && (VerifyUtil.isNullOrEmpty(weekDayList) || !VerifyUtil.isNullOrEmpty(temp.weekDayList))) {
                    if (VerifyUtil.isNullOrEmpty(weekDayList)) {
                        return true;
                    } else if (weekDayList.size() != temp.weekDayList.size()) {
                        return false;
                    } else {
                        // Order is ignored: with equal sizes, each of this list's entries must
                        // appear in the other, so [MO, WE] equals [WE, MO].
                        for (String weekno : weekDayList) {
                            if (!temp.weekDayList.contains(weekno)) {
                                return false;
                            }
                        }
                    }
                } else {
                    return false;
                }
            } else if (isByMonthly()) {
                // Month day lists follow the same rule as the weekly branch, so [1, 15] equals
                // [15, 1] but not [1].
                if ((!VerifyUtil.isNullOrEmpty(monthDayList) || VerifyUtil.isNullOrEmpty(temp.monthDayList))
                        && (VerifyUtil.isNullOrEmpty(monthDayList) || !VerifyUtil.isNullOrEmpty(temp.monthDayList))) {
                    if (VerifyUtil.isNullOrEmpty(monthDayList)) {
                        return true;
                    } else if (monthDayList.size() != temp.monthDayList.size()) {
                        return false;
                    } else {
                        for (Integer dayno : monthDayList) {
                            if (!temp.monthDayList.contains(dayno)) {
                                return false;
                            }
                        }
                    }
                } else {
                    return false;
                }
            } else {
                // Any type other than daily, weekly or monthly, including the initial -1, is never
                // equal, even to a copy of itself.
                return false;
            }
        }
        return true;
    }
}
