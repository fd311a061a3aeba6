/*
 * Turns a RecurrentConfProperty's repeat rule into localized text for display, and converts
 * between the stored forms of its day lists. Full descriptions come from getRecurrentDesc(Context,
 * RecurrentConfProperty), which dispatches on recurrentType to a per-type builder. That builder
 * puts the interval, the selected days, the start date and the end clause into one string
 * resource. Shorter labels come from the int-argument overloads, where an isEn flag switches to
 * English plurals and "X, Y and Z" joins; the spannable variant finds each inserted value by
 * searching the text so it can color it. The list helpers parse and join comma-separated week
 * codes and month days, map week codes to names through the ConferenceConstants.WEEK_NO order and
 * the R.array.week resource, and shift month days between 1-based values and 0-based positions.
 */
package com.sellelor.calendarsdk.biz.recurrent;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.base.ConferenceConstants;
import com.sellelor.calendarsdk.util.DateUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Every member is static and reads only its arguments, constants and resources, so the methods can
 * be called in any order without setup.
 */
public class RecurrentHelper {

    /**
     * Log tag for the warnings about unrecognized recurrence types.
     */
    private static final String TAG = "RecurrentHelper";
    
    /**
     * Each of the six known recurrentType values goes to its own builder; any other value is
     * logged and yields the empty string rather than an exception.
     */
    public static String getRecurrentDesc(Context context, RecurrentConfProperty recurrentConfProperty){
        String recurrentDesc = "";
        switch(recurrentConfProperty.recurrentType){
            case ConferenceConstants.RECURRENT_TYPE_DAILY:
                recurrentDesc = getRecurrentDailyDesc(context, recurrentConfProperty);
                break;
            case ConferenceConstants.RECURRENT_TYPE_WEEKLY:
                recurrentDesc = getRecurrentWeeklyDesc(context, recurrentConfProperty);
                break;
            case ConferenceConstants.RECURRENT_TYPE_MONTHLY:
                recurrentDesc = getRecurrentMonthlyByDateDesc(context, recurrentConfProperty);
                break;
            case ConferenceConstants.RECURRENT_TYPE_MONTH_NTH:
                recurrentDesc = getRecurrentMonthlyByWeekDesc(context, recurrentConfProperty);
                break;
            case ConferenceConstants.RECURRENT_TYPE_YEARLY_MONTH:
                recurrentDesc = getRecurrentYearlyByDateDesc(context, recurrentConfProperty);
                break;
            case ConferenceConstants.RECURRENT_TYPE_YEARLY_MONTH_NTH:
                recurrentDesc = getRecurrentYearlyByWeekDesc(context, recurrentConfProperty);
                break;
            default:
                LogUtil.w(TAG, "getRecurrentDesc->unknown recurrent recurrentType: %d", recurrentConfProperty.recurrentType);
                break;
        }
        return recurrentDesc;
    }
    
    /**
     * Handles only daily, weekly and monthly-by-date; other types log a warning and return "".
     * daynoList is joined only in the monthly case and weeknoList only in the weekly case.
     */
    public static String getRecurrentDesc(Context context, int recurrentType, int frequency, List<Integer> daynoList, List<String> weeknoList, int monthno, int intervalWeek, boolean isEn){
        String recurrentDesc = "";
        switch(recurrentType){
            case ConferenceConstants.RECURRENT_TYPE_DAILY:
                if(isEn){
                    // In English mode a frequency above one is made plural by appending "s" at the
                    // very end of the formatted string; at frequency 1 the text is used unchanged.
                    if(frequency > 1){
                        recurrentDesc = context.getString(R.string.conf_period_daily_desc_sub, frequency);
                        recurrentDesc += "s";
                    }else{
                        recurrentDesc = context.getString(R.string.conf_period_daily_desc_sub, frequency);
                    }
                }else{
                    recurrentDesc = context.getString(R.string.conf_period_daily_desc_sub, frequency);
                }
                
                break;
            case ConferenceConstants.RECURRENT_TYPE_WEEKLY:
                recurrentDesc = context.getString(R.string.conf_period_weekly_desc_sub, frequency, getWeekNameListString(context, weeknoList));
                break;
            case ConferenceConstants.RECURRENT_TYPE_MONTHLY:
                // Month days are joined with '、' here, so [1, 15] becomes "1、15".
                recurrentDesc = context.getString(R.string.conf_period_monthlybydate_desc_sub, frequency, getMonthDayListString(daynoList, '、'));
                break;
            default:
                LogUtil.w(TAG, "getRecurrentDesc->unknown recurrent recurrentType: %d", recurrentType);
                break;
        }
        return recurrentDesc;
    }
    
    /**
     * Unpacks the property into the int-argument overload, passing month and setPos in the monthno
     * and intervalWeek slots.
     */
    public static String getRecurrentFullDesc(Context context, RecurrentConfProperty recurrentConfProperty){
        return getRecurrentFullDesc(context, recurrentConfProperty.recurrentType, recurrentConfProperty.interval, recurrentConfProperty.monthDayList, recurrentConfProperty.weekDayList, recurrentConfProperty.month, recurrentConfProperty.setPos);
    }
    
    /**
     * Builds the colored text and then calls toString, so the caller receives only the characters
     * and the color spans are dropped.
     */
    public static String getRecurrentDescSpannableString(Context context, RecurrentConfProperty recurrentConfProperty, boolean isEn){
        return getRecurrentDescSpannableString(context, recurrentConfProperty.recurrentType, recurrentConfProperty.interval,recurrentConfProperty.monthDayList, recurrentConfProperty.weekDayList, recurrentConfProperty.month, recurrentConfProperty.setPos, isEn).toString();
    }
    
    /**
     * Covers the same three types as the compact overload, but uses the *_desc_1 resources and
     * passes the frequency as a string; it does no English plural handling.
     */
    public static String getRecurrentFullDesc(Context context, int recurrentType, int frequency, List<Integer> daynoList, List<String> weeknoList, int monthno, int intervalWeek){
        String recurrentDesc = "";
        switch(recurrentType){
            case ConferenceConstants.RECURRENT_TYPE_DAILY:
                recurrentDesc = context.getString(R.string.conf_period_daily_desc_1, "" + frequency);
                break;
            case ConferenceConstants.RECURRENT_TYPE_WEEKLY:
                recurrentDesc = context.getString(R.string.conf_period_weekly_desc_1, "" + frequency, getWeekNameListString(context, weeknoList));
                break;
            case ConferenceConstants.RECURRENT_TYPE_MONTHLY:
                recurrentDesc = context.getString(R.string.conf_period_monthlybydate_desc_1, "" + frequency, getMonthDayListString(daynoList, '、'));
                break;
            default:
                LogUtil.w(TAG, "getRecurrentDesc->unknown recurrent recurrentType: %d", recurrentType);
                break;
        }
        return recurrentDesc;
    }
    
    /**
     * Returns text in which the frequency and the day list are colored with R.color.base_bg_white.
     * Positions come from searching the finished string, so each value must occur in it for its
     * span range to be valid. In English mode with frequency 1 no number is written into the text,
     * and its span is skipped for that reason. Unknown types return an unstyled empty
     * SpannableString, never null.
     */
    public static SpannableString getRecurrentDescSpannableString(Context context, int recurrentType, int frequency, List<Integer> daynoList, List<String> weeknoList, int monthno, int intervalWeek, boolean isEn){
        String recurrentDesc = "";
        String temp = "";
        String frequencyStr = "";
        int index1 = -1;
        int index2 = -1;
        SpannableString styleStr = null;
        switch(recurrentType){
            case ConferenceConstants.RECURRENT_TYPE_DAILY:
                if(isEn){
                    if(frequency > 1){
                        // String.replace swaps every "day" in the formatted text for "days",
                        // giving the plural for frequency 2 and up; at 1 an empty string fills the
                        // slot so no number appears.
                        recurrentDesc = context.getString(R.string.conf_period_daily_desc_1, "" + frequency).replace("day", "days");
                    }else{
                        recurrentDesc = context.getString(R.string.conf_period_daily_desc_1, "");
                    }
                }else{
                    recurrentDesc = context.getString(R.string.conf_period_daily_desc_1, "" + frequency);
                }
                
                //目前不适用占位符方式，使用总串中数据的位置
                temp = "" + frequency;
                // indexOf returns the first match, so if the same digits occur earlier in the
                // resource text the span lands there; with frequency 12 the span covers wherever
                // "12" first appears.
                index1 = recurrentDesc.indexOf(temp);
                styleStr = new SpannableString(recurrentDesc);
                // In English with frequency 1 the number was never inserted, so no span is set;
                // every other case colors the digits found above.
                if(isEn){
                    if(frequency > 1){
                        styleStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_bg_white)),
                                index1, index1 + temp.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }else{
                    styleStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_bg_white)),
                            index1, index1 + temp.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                break;
            case ConferenceConstants.RECURRENT_TYPE_WEEKLY:
                if(isEn){
                    // English weekday names are joined as "X, Y and Z" before formatting, so this
                    // same temp value can be searched for afterwards.
                    temp = getWeekNameListStringEn(context, weeknoList, ", ");
                    if(frequency > 1){
                        // The plural is made by replacing "week" with "weeks" in the whole string,
                        // as in the daily case.
                        recurrentDesc = context.getString(R.string.conf_period_weekly_desc_1, "" + frequency, temp).replace("week", "weeks");
                    }else{
                        recurrentDesc = context.getString(R.string.conf_period_weekly_desc_1, "", temp);
                    }
                }else{
                    temp = getWeekNameListString(context, weeknoList);
                    recurrentDesc = context.getString(R.string.conf_period_weekly_desc_1, "" + frequency, temp);
                }
                
                //目前不适用占位符方式，使用总串中数据的位置
                frequencyStr = "" + frequency;
                index1 = recurrentDesc.indexOf(frequencyStr);
                // index2 marks the joined weekday names; for an empty weeknoList temp is "",
                // indexOf returns 0, and the span below is empty at the start.
                index2 = recurrentDesc.indexOf(temp);
                styleStr = new SpannableString(recurrentDesc);
                // Same as !isEn || frequency > 1: the number is colored exactly when it was
                // written into the text.
                if(!isEn || (isEn && frequency > 1)){
                    styleStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_bg_white)),
                            index1, index1 + frequencyStr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // The day list is colored in every language and at every frequency.
                styleStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_bg_white)),
                        index2, index2 + temp.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case ConferenceConstants.RECURRENT_TYPE_MONTHLY:
                if(isEn){
                    // English day numbers are joined as "a, b and c", with a suffix from
                    // ConferenceConstants.MONTH_NO after each number.
                    temp = getMonthDayListStringEn(daynoList, ", ");
                    if(frequency > 1){
                        recurrentDesc = context.getString(R.string.conf_period_monthlybydate_desc_1, "" + frequency, temp).replace("month", "months");
                    }else{
                        recurrentDesc = context.getString(R.string.conf_period_monthlybydate_desc_1, "", temp);
                    }
                }else{
                    temp = getMonthDayListString(daynoList, '、');
                    recurrentDesc = context.getString(R.string.conf_period_monthlybydate_desc_1, "" + frequency, temp);
                }
                
                //目前不适用占位符方式，使用总串中数据的位置
                frequencyStr = "" + frequency;
                index1 = recurrentDesc.indexOf(frequencyStr);
                index2 = recurrentDesc.indexOf(temp);
                styleStr = new SpannableString(recurrentDesc);
                if(!isEn || (isEn && frequency > 1)){
                    styleStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_bg_white)),
                            index1, index1 + frequencyStr.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                styleStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_bg_white)),
                        index2, index2 + temp.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            default:
                LogUtil.w(TAG, "getRecurrentDesc->unknown recurrent recurrentType: %d", recurrentType);
                // Wraps the empty string so callers still get a non-null SpannableString.
                styleStr = new SpannableString(recurrentDesc);
                break;
        }
        return styleStr;
    }
    
    /**
     * Fills conf_period_daily_desc with the interval text, start date and end clause, in that
     * argument order.
     */
    public static String getRecurrentDailyDesc(Context context, RecurrentConfProperty recurrentConfProperty){
        //重复开会时间
        String repeatStartStr = getRecurrentStartTimeDesc(context, recurrentConfProperty);

        //重复截止时间
        String repeatEndStr = getRecurrentUntilDesc(context, recurrentConfProperty);

        return context.getString(R.string.conf_period_daily_desc, getRecurrentInterval(context, recurrentConfProperty), repeatStartStr, repeatEndStr);
    }
    
    /**
     * The weekly variant adds the joined weekday names as the second argument, ahead of the start
     * and end texts.
     */
    public static String getRecurrentWeeklyDesc(Context context, RecurrentConfProperty recurrentConfProperty){
        String byweekdayMask = "";
        
        //重复开会时间
        String repeatStartStr = getRecurrentStartTimeDesc(context, recurrentConfProperty);

        //重复截止时间
        String repeatEndStr = getRecurrentUntilDesc(context, recurrentConfProperty);
        
        //每周中的哪几天
        byweekdayMask = getRecurrentWeeklyMaskDesc(context, recurrentConfProperty);
        
        return context.getString(R.string.conf_period_weekly_desc, getRecurrentInterval(context, recurrentConfProperty), byweekdayMask, repeatStartStr, repeatEndStr);
    }
    
    public static String getRecurrentMonthlyByDateDesc(Context context, RecurrentConfProperty recurrentConfProperty){
        //重复开会时间
        String repeatStartStr = getRecurrentStartTimeDesc(context, recurrentConfProperty);

        //重复截止时间
        String repeatEndStr = getRecurrentUntilDesc(context, recurrentConfProperty);
        
        // Only the first entry of monthDayList is shown, and the list must hold at least one entry
        // or get(0) throws.
        return context.getString(R.string.conf_period_monthlybydate_desc, getRecurrentInterval(context, recurrentConfProperty), recurrentConfProperty.monthDayList.get(0), repeatStartStr, repeatEndStr);
    }
    
    public static String getRecurrentMonthlyByWeekDesc(Context context, RecurrentConfProperty recurrentConfProperty){
        String byweekdayMask = "";
        
        //重复开会时间
        String repeatStartStr = getRecurrentStartTimeDesc(context, recurrentConfProperty);

        //重复截止时间
        String repeatEndStr = getRecurrentUntilDesc(context, recurrentConfProperty);
        
        //每周中的哪几天
        byweekdayMask = getRecurrentWeeklyMaskDesc(context, recurrentConfProperty);
        
        // setPos goes to the resource unchanged, after the interval and before the weekday names.
        return context.getString(R.string.conf_period_monthlybyweek_desc, getRecurrentInterval(context, recurrentConfProperty), recurrentConfProperty.setPos, byweekdayMask, repeatStartStr, repeatEndStr);
    }
    
    public static String getRecurrentYearlyByDateDesc(Context context, RecurrentConfProperty recurrentConfProperty){
        //重复开会时间
        String repeatStartStr = getRecurrentStartTimeDesc(context, recurrentConfProperty);

        //重复截止时间
        String repeatEndStr = getRecurrentUntilDesc(context, recurrentConfProperty);
        
        // The month comes before the day, and as in the monthly case only monthDayList.get(0) is
        // used.
        return context.getString(R.string.conf_period_yearlybydate_desc, getRecurrentInterval(context, recurrentConfProperty), recurrentConfProperty.month, recurrentConfProperty.monthDayList.get(0), repeatStartStr, repeatEndStr);
    }
    
    public static String getRecurrentYearlyByWeekDesc(Context context, RecurrentConfProperty recurrentConfProperty){
        String byweekdayMask = "";
        
        //重复开会时间
        String repeatStartStr = getRecurrentStartTimeDesc(context, recurrentConfProperty);

        //重复截止时间
        String repeatEndStr = getRecurrentUntilDesc(context, recurrentConfProperty);
        
        //每周中的哪几天
        byweekdayMask = getRecurrentWeeklyMaskDesc(context, recurrentConfProperty);
        
        // Arguments are, in order: interval, month, setPos, weekday names, start text and end
        // text.
        return context.getString(R.string.conf_period_yearlybyweek_desc, getRecurrentInterval(context, recurrentConfProperty), recurrentConfProperty.month, recurrentConfProperty.setPos, byweekdayMask, repeatStartStr, repeatEndStr);
    }
    
    /**
     * A null or empty weekDayList gives "". Otherwise each code becomes its name, the names are
     * joined with '、', and the trailing separator left by the loop is cut off. A code not found in
     * WEEK_NO becomes an empty name, which leaves two separators side by side.
     */
    public static String getRecurrentWeeklyMaskDesc(Context context, RecurrentConfProperty recurrentConfProperty){
        StringBuilder maskStr = new StringBuilder();
        if(VerifyUtil.isNullOrEmpty(recurrentConfProperty.weekDayList)){
            return "";
        }
        
        for(String weekno: recurrentConfProperty.weekDayList) {
            maskStr.append(getWeekName(context, weekno)).append('、');
        }
        if(maskStr.length() > 0){
            return maskStr.substring(0, maskStr.length() - 1);
        }else{
            return maskStr.toString();
        }
    }
    
    public static String getRecurrentUntilDesc(Context context, RecurrentConfProperty recurrentConfProperty){
        String untilStr = "";
        // A positive repeatCount wins over repeatEndTime; if neither is positive the end clause is
        // "".
        if(recurrentConfProperty.repeatCount > 0){
            untilStr = context.getString(R.string.conf_period_repeat_times_desc, recurrentConfProperty.repeatCount);
        }else if(recurrentConfProperty.repeatEndTime > 0){
            // Uses the same DateUtil call as getRecurrentStartTimeDesc, except that the last flag
            // is false here and true for the start date.
            String untilTimeDesc = DateUtil.getYearMonthDayWeekString(context, recurrentConfProperty.repeatEndTime, false, true, '/', true, false);
            untilStr = context.getString(R.string.conf_period_until_time_desc, untilTimeDesc);
        }
        return untilStr;
    }
    
    public static String getRecurrentStartTimeDesc(Context context, RecurrentConfProperty recurrentConfProperty){
        return DateUtil.getYearMonthDayWeekString(context, recurrentConfProperty.repeatStartTime, false, true, '/', true, true);
    }
    
    public static String getRecurrentInterval(Context context, RecurrentConfProperty recurrentConfProperty){
        // An interval of 0 or 1 yields "", so the resource reads without a number; an interval of
        // 3 yields "3".
        return recurrentConfProperty.interval <= 1 ? "" : String.valueOf(recurrentConfProperty.interval);
    }
    
    /**
     * Uses a comma as the separator.
     */
    public static List<Integer> getByMonthDayListByString(String daynoString){
        return getByMonthDayListByString(daynoString, ",");
    }

    /**
     * String.split treats the separator as a regular expression, so characters such as "|" or "."
     * must be escaped. Each piece goes through Integer.valueOf, which throws NumberFormatException
     * on any non-numeric piece; "1, 2" fails on " 2". Input that fails the null check gives null,
     * not an empty list.
     */
    public static List<Integer> getByMonthDayListByString(String daynoString, String separator){
        List<Integer> daynoList = null;
        if(!VerifyUtil.isNull(daynoString)){
            String[] daynoArray = daynoString.split(separator);
            if(!VerifyUtil.isNullOrEmpty(daynoArray)){
                daynoList = new ArrayList<Integer>();
                for(int i = 0; i < daynoArray.length; i++){
                    daynoList.add(Integer.valueOf(daynoArray[i]));
                }
            }
        }
        return daynoList;
    }
    
    public static List<String> getWeekDayListByString(String weekDayString){
        return getWeekDayListByString(weekDayString, ",");
    }
    
    /**
     * Arrays.asList returns a fixed-size list backed by the split array, so add or remove on the
     * result throws UnsupportedOperationException. The separator is a regular expression here too.
     */
    public static List<String> getWeekDayListByString(String weekDayString, String separator){
        return VerifyUtil.isNull(weekDayString) ? null : Arrays.asList(weekDayString.split(separator));
    }
    
    public static String getWeekDayStringByList(List<String> weekDayList){
        return getWeekDayStringByList(weekDayList, ',');
    }
    
    /**
     * Reverses getWeekDayListByString: codes a, b, c joined with ',' give "a,b,c"; null or empty
     * input gives "".
     */
    public static String getWeekDayStringByList(List<String> weekDayList, char separator){
        if(VerifyUtil.isNullOrEmpty(weekDayList)){
            return "";
        }
        StringBuffer weekDayListString = new StringBuffer();
        for(String weekno: weekDayList) {
            weekDayListString.append(weekno).append(separator);
        }
        if(weekDayListString.length() > 0){
            return weekDayListString.substring(0, weekDayListString.length() - 1);
        }else{
            return weekDayListString.toString();
        }
    }
    
    /**
     * Joins names that are already resolved, trimming the trailing separator the loop leaves
     * behind.
     */
    public static String getWeekNameStringByList(List<String> weekNameList, char separator){
        if(VerifyUtil.isNullOrEmpty(weekNameList)){
            return "";
        }
        StringBuffer weekNameListString = new StringBuffer();
        for(String weekName: weekNameList) {
            weekNameListString.append(weekName).append(separator);
        }
        if(weekNameListString.length() > 0){
            return weekNameListString.substring(0, weekNameListString.length() - 1);
        }else{
            return weekNameListString.toString();
        }
    }
    
    public static String getWeekNameStringByList(List<String> weekNameList){
        return getWeekNameStringByList(weekNameList, '、');
    }
    
    /**
     * Turns each code into its name before joining; null or empty input gives "".
     */
    public static String getWeekNameListString(Context context, List<String> weeknoList, char separator){
        if(VerifyUtil.isNullOrEmpty(weeknoList)){
            return "";
        }
        StringBuffer weekNameListString = new StringBuffer();
        for(String weekno: weeknoList) {
            weekNameListString.append(getWeekName(context, weekno)).append(separator);
        }
        if(weekNameListString.length() > 0){
            return weekNameListString.substring(0, weekNameListString.length() - 1);
        }else{
            return weekNameListString.toString();
        }
    }
    
    /**
     * One entry gives just its name. For more, every entry but the last is joined with separator
     * and the last is attached with " and ". Three codes named X, Y and Z with ", " give "X, Y and
     * Z"; two give "X and Y".
     */
    public static String getWeekNameListStringEn(Context context, List<String> weeknoList, String separator){
        if(VerifyUtil.isNullOrEmpty(weeknoList)){
            return "";
        }
        StringBuffer weekNameListString = new StringBuffer();
        if(weeknoList.size() == 1){
            weekNameListString.append(getWeekName(context, weeknoList.get(0)));
        }else{
            for(int i=0;i<weeknoList.size()-1;i++) {
                weekNameListString.append(getWeekName(context, weeknoList.get(i)));
                // No separator after the entry at size-2, because " and " follows it.
                if(i != weeknoList.size()-2){
                    weekNameListString.append(separator);
                }
            }
            weekNameListString.append(" and ").append(getWeekName(context, weeknoList.get(weeknoList.size()-1)));
        }
        
        return weekNameListString.toString();
    }
    
    public static String getWeekNameListString(Context context, List<String> weeknoList){
        return getWeekNameListString(context, weeknoList, '、');
    }
    
    /**
     * Returns null rather than an empty list for null or empty input, unlike the string joiners,
     * which return "".
     */
    public static List<String> getWeekNameListByWeekno(Context context, List<String> weeknoList){
        if(VerifyUtil.isNullOrEmpty(weeknoList)){
            return null;
        }
        List<String> weekNameList = new ArrayList<String>();
        for(String weekno: weeknoList){
            weekNameList.add(getWeekName(context, weekno));
        }
        return weekNameList;
    }
    
    /**
     * Linear search of WEEK_NO; a code that is not found leaves position at -1, which gives "".
     */
    public static String getWeekName(Context context, String weekno){
        int position = -1;
        for(int i = 0; i < ConferenceConstants.WEEK_NO.length; i++){
            String tempWeekno = ConferenceConstants.WEEK_NO[i];
            if(tempWeekno.equals(weekno)){
                position = i;
                break;
            }
        }
        return getWeekName(context, position);
    }
    
    public static String getWeekName(Context context, int position){
        // The same position indexes R.array.week, so the resource must list the days in WEEK_NO
        // order. A negative position gives "", and one past the end of the array throws.
        return position >= 0 ? context.getResources().getStringArray(R.array.week)[position] : "";
    }
    
    /**
     * Each position goes straight to getWeekName(Context, int), so the same range rules apply;
     * null or empty input gives null.
     */
    public static List<String> getWeekNameListByPosition(Context context, List<Integer> weekPositionList){
        if(VerifyUtil.isNullOrEmpty(weekPositionList)){
            return null;
        }
        List<String> weekNameList = new ArrayList<String>();
        for(Integer weekPosition: weekPositionList){
            weekNameList.add(getWeekName(context, weekPosition.intValue()));
        }
        return weekNameList;
    }
    
    /**
     * 从0开始
     * */
    public static List<Integer> getPositionListByMonthDay(List<Integer> monthDayList){
        // Converts 1-based days to 0-based positions, e.g. [1, 31] to [0, 30], reversing
        // getByMonthDayListByPosition; null or empty input gives null.
        if(VerifyUtil.isNullOrEmpty(monthDayList)){
            return null;
        }
        List<Integer> monthDayPositionList = new ArrayList<Integer>();
        for(Integer dayno: monthDayList){
            monthDayPositionList.add(dayno - 1);
        }
        return monthDayPositionList;
    }
    
    /**
     * 从1开始
     * */
    public static List<Integer> getByMonthDayListByPosition(List<Integer> dayPositionList){
        // Adds one to each position, e.g. [0, 30] to [1, 31].
        if(VerifyUtil.isNullOrEmpty(dayPositionList)){
            return null;
        }
        List<Integer> monthDayList = new ArrayList<Integer>();
        for(Integer dayPosition: dayPositionList){
            monthDayList.add(dayPosition + 1);
        }
        return monthDayList;
    }
    
    /**
     * 从0开始
     * */
    public static List<String> getWeekDayListByPosition(List<Integer> weekPositionList){
        // Positions index WEEK_NO directly, with no range check, so each must lie within that
        // array.
        if(VerifyUtil.isNullOrEmpty(weekPositionList)){
            return null;
        }
        List<String> weekDayList = new ArrayList<String>();
        for(Integer weekPosition: weekPositionList){
            weekDayList.add(ConferenceConstants.WEEK_NO[weekPosition]);
        }
        return weekDayList;
    }
    
    /**
     * 从0开始
     * */
    public static List<Integer> getWeekPositionListByWeekDay(List<String> weekDayList){
        // Codes not found in WEEK_NO are dropped, so the result can be shorter than the input and
        // its indices then no longer line up with the input's.
        if(VerifyUtil.isNullOrEmpty(weekDayList)){
            return null;
        }
        List<Integer> weekPositionList = new ArrayList<Integer>();
        for(String weekno: weekDayList){
            int position = -1;
            for(int i = 0; i < ConferenceConstants.WEEK_NO.length; i++){
                if(weekno.equals(ConferenceConstants.WEEK_NO[i])){
                    position = i;
                    break;
                }
            }
            if(position >= 0){
                weekPositionList.add(position);
            }
        }
        return weekPositionList;
    }
    
    /**
     * Joins with the given separator and trims the trailing one, e.g. [1, 15] with ',' gives
     * "1,15".
     */
    public static String getMonthDayListString(List<Integer> daynoList, char separator){
        if(VerifyUtil.isNullOrEmpty(daynoList)){
            return "";
        }
        StringBuffer daynoListString = new StringBuffer();
        for(Integer dayno: daynoList) {
            daynoListString.append(dayno).append(separator);
        }
        if(daynoListString.length() > 0){
            return daynoListString.substring(0, daynoListString.length() - 1);
        }else{
            return daynoListString.toString();
        }
    }
    
    public static String getMonthDayListStringEn(List<Integer> daynoList, String separator){
        if(VerifyUtil.isNullOrEmpty(daynoList)){
            return "";
        }
        StringBuffer daynoListString = new StringBuffer();
        if(daynoList.size() == 1){
            // MONTH_NO is indexed by the day value itself, not day minus one, so it needs an entry
            // at every day number used, up to 31.
            daynoListString.append(daynoList.get(0)).append(ConferenceConstants.MONTH_NO[daynoList.get(0)]);
        }else{
            for(int i=0;i<daynoList.size()-1;i++) {
                daynoListString.append(daynoList.get(i)).append(ConferenceConstants.MONTH_NO[daynoList.get(i)]);
                if(i != daynoList.size()-2){
                    daynoListString.append(separator);
                }
            }
            // The last day is attached with " and ", as in the English weekday join; days 1, 2 and
            // 3 with ", " give "1…, 2… and 3…", each followed by its MONTH_NO suffix.
            daynoListString.append(" and ").append(daynoList.get(daynoList.size() - 1)).append(ConferenceConstants.MONTH_NO[daynoList.get(daynoList.size() - 1)]);
        }
        
        return daynoListString.toString();
    }
    
    /**
     * Uses ',' by default, while the recurrence texts above pass '、'.
     */
    public static String getMonthDayListString(List<Integer> daynoList){
        return getMonthDayListString(daynoList, ',');
    }
    
    /**
     * A null property gives the default label. Otherwise the daily default is checked first, then
     * the weekly and monthly defaults judged against repeatStartCalendar, and anything else gets
     * the custom label. subDesc is built beforehand and is used only in the weekly, monthly and
     * custom labels. For types the compact overload does not handle, subDesc is "" and a warning
     * is logged.
     */
    public static String getCycleRoleLabelDesc(Context context, RecurrentConfProperty recurrentConfProperty, Calendar repeatStartCalendar, boolean isEn){
        String peroidDesc = "";
        if(recurrentConfProperty == null){
            peroidDesc = context.getString(R.string.add_conference_default_peroid_property);
        }else{
            // Passes zeros in the monthno and intervalWeek slots.
            String subDesc = getRecurrentDesc(context, recurrentConfProperty.recurrentType, recurrentConfProperty.interval, recurrentConfProperty.monthDayList, recurrentConfProperty.weekDayList, 0, 0, isEn);
            if(recurrentConfProperty.isDefaultDaily()){
                //会议周期，每天重复
                peroidDesc = context.getString(R.string.add_conference_peroid_property_daily);
            }else{
                if(recurrentConfProperty.isDefaultWeekly(repeatStartCalendar)){
                    //会议周期：每周重复
                    peroidDesc = context.getString(R.string.conf_period_per_weekly_desc, subDesc);
                }else if(recurrentConfProperty.isDefaultMonthly(repeatStartCalendar)){
                    //会议周期：每月重复
                    peroidDesc = context.getString(R.string.conf_period_per_monthly_desc, subDesc);
                }else{
                    //会议周期：自定义
                    peroidDesc = context.getString(R.string.conf_period_customer_desc, subDesc);
                }
            }
        }
        return peroidDesc;
    }
    
}
