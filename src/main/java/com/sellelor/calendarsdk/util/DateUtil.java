/*
 * Converts between epoch timestamps, Date objects and display strings for a calendar and
 * conference UI, and does the day, week and month arithmetic behind them. Most methods build a
 * fresh Calendar or SimpleDateFormat on each call, so no formatter state is shared between calls.
 * Unless a zone is set explicitly, they read fields in the device's default time zone. Some
 * methods take epoch milliseconds and others take epoch seconds, so check each method's unit
 * before passing a value. Localized words such as weekday names and duration units come from
 * string resources through a Context.
 */
package com.sellelor.calendarsdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.base.ConferenceConstants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtil {
	
	/**
	 * Log tag used by the LogUtil warnings and errors in this class.
	 */
	private static final String TAG = DateUtil.class.getSimpleName();

	//格式化时间带时区
	private static final String WDY_DATE_TIME_ZONE_PATTERN = "EEE, dd-MMM-yyyy HH:mm:ss z";
	/**
	 * Formatter patterns chosen by the integer flags below, or used directly. Letters follow
	 * SimpleDateFormat rules: MM is month, mm is minute, HH is the 0-23 hour.
	 */
	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private static final String MINUTE_PATTERN	= "yyyy-MM-dd HH:mm";
	private static final String TIME_PATTERN = "HH:mm:ss SSS";
	private static final String MONTH_DATE_TIME_PATTERN = "MM/dd HH:mm";
	private static final String CALENDAR_DATE_PATTERN = "yyyyMMdd";
	private static final String DATE_PATTERN_1 = "yyyy-MM";
	private static final String HOUR_MINUTE_TIME_PATTERN = "HH:mm";
	private static final String CALENDAR_DATE_TIME_PATTERN = "yyyyMMddHHmmss";

	/**
	 * Selectors for the switch statements in formatDate and parseDate. A flag that neither switch
	 * handles gives an empty string when formatting and null when parsing.
	 */
	public static final int GMT_ENGLISH_PATTERN_FLAG = 0;
	public static final int DATE_TIME_PATTERN_FLAG = 1;
	public static final int DATE_PATTERN_FLAG = 2;
	public static final int MINUTE_PATTERN_FLAG = 3;
	public static final int TIME_PATTERN_FLAG = 4;
	public static final int MONTH_DATE_TIME_PATTERN_FLAG = 5;
	public static final int CALENDAR_DATE_PATTERN_FLAG = 6;
	public static final int DATE_PATTERN_1_FLAG = 7;
	public static final int HOUR_MINUTE_TIME_PATTERN_FLAG =8;

	private static final boolean UTC_WORK = false;
	/**
	 * One day in milliseconds; 86,400,000 fits in an int before it is widened to long.
	 */
	public static final long MILLIS_IN_DAY = 24*3600*1000;

	/**
	 * One day in seconds, used by the second-based day arithmetic in getSomeDay00Time.
	 */
	public static final long ONE_DAY = 86400L;
	public static final int SECONDS_IN_DAY= 86400;

	/**
	 * 时间格式转换
	 * @param date
	 * @param patternFlag
	 * @return
	 */
	public static String formatDate(Date date, int patternFlag) {
		// Stays empty when the date is null or the flag is unknown, so callers always get a
		// non-null string.
		String dateStr = "";
		SimpleDateFormat formatter = null;
		if (date != null) {
			switch (patternFlag) {
				case GMT_ENGLISH_PATTERN_FLAG:
					formatter = new SimpleDateFormat(WDY_DATE_TIME_ZONE_PATTERN, Locale.ENGLISH);
					//SimpleDateFormat是线程不安全的，应该在使用前创建一个新实例
					formatter.setTimeZone(new SimpleTimeZone(0, "GMT"));
					break;

				case DATE_TIME_PATTERN_FLAG:
					formatter = new SimpleDateFormat(DATE_TIME_PATTERN);
					break;

				case DATE_PATTERN_FLAG:
					formatter = new SimpleDateFormat(DATE_PATTERN);
					break;

				case MINUTE_PATTERN_FLAG:
					formatter = new SimpleDateFormat(MINUTE_PATTERN);
					break;

				case TIME_PATTERN_FLAG:
					formatter = new SimpleDateFormat(TIME_PATTERN);
					break;

				case MONTH_DATE_TIME_PATTERN_FLAG:
					formatter = new SimpleDateFormat(MONTH_DATE_TIME_PATTERN);
					break;

				case CALENDAR_DATE_PATTERN_FLAG:
					formatter = new SimpleDateFormat(CALENDAR_DATE_PATTERN);
					break;

				case DATE_PATTERN_1_FLAG:
					formatter = new SimpleDateFormat(DATE_PATTERN_1);
					break;
				case HOUR_MINUTE_TIME_PATTERN_FLAG:
					formatter = new SimpleDateFormat(HOUR_MINUTE_TIME_PATTERN);
					break;

				default:
					System.out.println("Unknown patternFlag:" + patternFlag);
			}

			if (formatter != null) {
				// Each branch builds its own formatter. Only the GMT branch fixes locale and zone;
				// the others use the default locale and time zone.
				dateStr = formatter.format(date);
			}
		}

		return dateStr;
	}

	/**
	 * Takes epoch milliseconds and formats them through the Date overload.
	 */
	public static String formatDate(long mill,int patternFlag){
		return formatDate(convertTimestampToDate(mill), patternFlag);
	}

	/**
	 * Returns null for null or blank input, for an unparseable string, or for a flag this switch
	 * does not handle. The flags DATE_PATTERN_1_FLAG and HOUR_MINUTE_TIME_PATTERN_FLAG fall to the
	 * default branch here. Input is trimmed before parsing. Parse failures are logged rather than
	 * thrown.
	 */
	public static Date parseDate(String dateStr, int patternFlag)
   {
       Date date = null;
       if (dateStr != null && !"".equals(dateStr.trim())) {
           SimpleDateFormat formatter;
           dateStr = dateStr.trim();
           switch (patternFlag) {
           // GMT_ENGLISH_PATTERN_FLAG
           case GMT_ENGLISH_PATTERN_FLAG:
               try {
                   formatter = new SimpleDateFormat(WDY_DATE_TIME_ZONE_PATTERN,Locale.ENGLISH);
                   formatter.setTimeZone(new SimpleTimeZone(0, "GMT"));
                   date = formatter.parse(dateStr);
               } catch (ParseException e) {
            	   LogUtil.w(TAG,"[parseDate]",e);
               }
               break;

           // DATE_TIME_PATTERN_FLAG
           case DATE_TIME_PATTERN_FLAG:
               try {
                   formatter = new SimpleDateFormat(DATE_TIME_PATTERN);
                   date = formatter.parse(dateStr);
               } catch (ParseException e) {
            	   LogUtil.w(TAG,"[parseDate]",e);
               }
               break;

           // DATE_PATTERN_FLAG
           case DATE_PATTERN_FLAG:
               try {
                   formatter = new SimpleDateFormat(DATE_PATTERN);
                   date = formatter.parse(dateStr);
               } catch (ParseException e) {
            	   LogUtil.w(TAG,"[parseDate]",e);
               }
               break;

           // MINUTE_PATTERN_FLAG
           case MINUTE_PATTERN_FLAG:
               try {
                   formatter = new SimpleDateFormat(MINUTE_PATTERN);
                   date = formatter.parse(dateStr);
               } catch (ParseException e) {
            	   LogUtil.w(TAG,"[parseDate]",e);
               }
               break;
           case TIME_PATTERN_FLAG:
               try {
                   formatter = new SimpleDateFormat(TIME_PATTERN);
                   date = formatter.parse(dateStr);
               } catch (ParseException e) {
            	   LogUtil.w(TAG,"[parseDate]",e);
               }
               break;
           // MONTH_DATE_TIME_PATTERN
           case MONTH_DATE_TIME_PATTERN_FLAG:
               try {
                   formatter = new SimpleDateFormat(MONTH_DATE_TIME_PATTERN);
                   date = formatter.parse(dateStr);
               } catch (ParseException e) {
            	   LogUtil.w(TAG,"[parseDate]",e);
               }
               break;

           // CALENDAR_DATE_PATTERN_FLAG
           case CALENDAR_DATE_PATTERN_FLAG:
               try {
                   formatter = new SimpleDateFormat(CALENDAR_DATE_PATTERN);
                   date = formatter.parse(dateStr);
               } catch (ParseException e) {
            	   LogUtil.w(TAG,"[parseDate]",e);
               }
               break;

           default:
        	   LogUtil.w(TAG,"Unknown patternFlag:" + patternFlag);
           }
       }

       return date;
   }
	/**
	 * Takes a compact UTC stamp such as yyyyMMdd'T'HHmmss'Z' and returns epoch milliseconds. It
	 * deletes every T and Z and parses the 14 digits that remain as GMT. It returns 0 for null or
	 * empty input, or for any failure.
	 */
	public static long parseTZDate( String timeString) {
	    long ret = 0;

	    if (!VerifyUtil.isNull (timeString)) {
	        try {
	            timeString = timeString.replace("T", "").replace("Z", "");
	            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
	            formatter.setTimeZone(new SimpleTimeZone(0, "GMT"));
	            Date date = formatter.parse(timeString);
	            ret = date.getTime();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }

	    return ret;
	}

   /**
    * 获取当前时间之前day的日期
    */
   public static Date getNowDateBefore( int day) {
       // Calendar is lenient by default, so a day value at or below zero rolls back into earlier
       // months. For example, day 3 minus 5 becomes the third-to-last day of the previous month.
       // The time of day is kept.
       Date nowTime = new Date();
       Calendar now = Calendar.getInstance();
       now.setTime(nowTime);

       now.set(Calendar.DATE, (now.get(Calendar.DATE) - day));
       return now.getTime();
   }

   /**
    * Returns local midnight at the start of today. HOUR, AM_PM and HOUR_OF_DAY are all cleared so
    * no 12-hour field leaves the result in the afternoon.
    */
   public static Date getNowDate() {
       Date nowTime = new Date();
       Calendar now = Calendar.getInstance();
       now.setTime(nowTime);

       now.set(Calendar.HOUR_OF_DAY, 0);
       now.set(Calendar.HOUR, 0);//区分上下午

       now.set(Calendar.AM_PM, 0);//上下午
       now.set(Calendar.MINUTE, 0);
       now.set(Calendar.SECOND, 0);
       now.set(Calendar.MILLISECOND, 0);

       return now.getTime();
   }

   /**
    * Same clearing as getNowDate, plus day 1, so the result is local midnight on the first of the
    * current month.
    */
   public static Date getNowMonth() {
       Date nowTime = new Date();
       Calendar now = Calendar.getInstance();
       now.setTime(nowTime);

       now.set(Calendar.DATE, 1);
       now.set(Calendar.HOUR, 0);//区分上下午
       now.set(Calendar.HOUR_OF_DAY, 0);
       now.set(Calendar.AM_PM, 0);//上下午
       now.set(Calendar.MINUTE, 0);
       now.set(Calendar.SECOND, 0);
       now.set(Calendar.MILLISECOND, 0);
       LogUtil.d(TAG, now.toString());
       return now.getTime();
   }

	/**
	 * Splits a second count into zero-padded fields and drops the hour part when it is zero. For
	 * example, 3725 gives "01:02:05" and 125 gives "02:05". Hours of 100 or more print unpadded. A
	 * null argument fails on unboxing.
	 */
	public static String parseTime(Integer duration) {
		int hour = 0;
		int minute = 0;
		int second = 0;
		String parseTime = "";
		hour = duration / 3600;
		Integer remainder = duration % 3600;
		minute = remainder / 60;
		second = remainder % 60;
		String hour_s = "";
		String minute_s = "";
		String second_s = "";
		if (hour < 10) {
			hour_s = "0" + hour;
		} else {
			hour_s = Integer.valueOf(hour).toString();
		}
		if (minute < 10) {
			minute_s = "0" + minute;
		} else {
			minute_s = Integer.valueOf(minute).toString();
		}
		if (second < 10) {
			second_s = "0" + second;
		} else {
			second_s = Integer.valueOf(second).toString();
		}
		if (hour == 0) {
			parseTime = minute_s + ":" + second_s;
		} else {
			parseTime = hour_s + ":" + minute_s + ":" + second_s;
		}
		return parseTime;
	}

	/**
	 * 显示会议时间的格式
	 * @param duration 秒
	 * @return
	 */
	public static String parseConferenceTime(Context context, long duration, boolean bAccurateSec) {

		String strHour = "";
		long nDurationTemp_1 = 0;
		long nDurationTemp_2 = 0;
		long nDurationTemp_3 = 0;

		long nDurationHour = 0;
		long nDurationMin = 0;
		String durationTime = "";

		// Worked example: 3725 seconds gives 1 hour and a 125-second remainder, which is 2
		// minutes. The singular or plural resource is picked by whether the count is above 1.
		nDurationHour = duration / 3600;
		nDurationTemp_1 = duration % 3600 ;
		nDurationMin = nDurationTemp_1 / 60;
		if (nDurationHour > 0) {
			if (nDurationHour > 1) {
				strHour = context.getResources().getString(R.string.uc_date_time_hours);
			}else {
				strHour = context.getResources().getString(R.string.uc_date_time_hour);
			}
			durationTime += (nDurationHour + strHour);
		}

		// 会议时长显示
		if (nDurationMin >= 0) {
			String strMinute = "";
			if (nDurationMin > 1) {
				strMinute = context.getResources().getString(R.string.uc_date_time_mins);
			}else {
				strMinute = context.getResources().getString(R.string.uc_date_time_min);
			}
			durationTime += (nDurationMin + strMinute);
		}
		if (bAccurateSec) {
			// Seconds are appended only when they are above zero and bAccurateSec is set. For 3725
			// this adds 5 seconds after the hour and minute parts.
			nDurationTemp_2 = nDurationTemp_1 % 60 ;
			nDurationTemp_3 = nDurationTemp_2 % 60;
			String strSecond= "";
			if (nDurationTemp_3 > 0) {
				if (nDurationTemp_3 > 1) {
					strSecond = context.getResources().getString(R.string.uc_date_time_seconds);
				}else {
					strSecond = context.getResources().getString(R.string.uc_date_time_second);
				}
				durationTime += (nDurationTemp_3 + strSecond);
			}
		}

		return durationTime;

	}

	/**
	 * Splits a millisecond timestamp into year, 1-based month and day in the default zone, then
	 * looks up the weekday name.
	 */
	public static String parseWeek(long time, Context mContext) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = (calendar.get(Calendar.MONTH)+1);
		int day_temp = calendar.get(Calendar.DAY_OF_MONTH);
		return parseWeek(year,month,day_temp,mContext);
	}

	/**
	 * Expects a 1-based month, which is converted to Calendar's 0-based month. DAY_OF_WEEK runs 1
	 * (Sunday) to 7 (Saturday), so subtracting 1 indexes the array, which starts at Sunday. Fields
	 * other than year, month and day keep the current time.
	 */
	public static String parseWeek(int year, int month, int day,Context mContext) {
		String[] weeks = {
				mContext.getString(R.string.sunday),
				mContext.getString(R.string.monday),
				mContext.getString(R.string.tuesday),
				mContext.getString(R.string.wednesday),
				mContext.getString(R.string.thursday),
				mContext.getString(R.string.friday),
				mContext.getString(R.string.saturday)
		};

		int week_index = 0;

		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		week_index = calendar.get(Calendar.DAY_OF_WEEK);

		return weeks[week_index - 1];
	}
	/**
	 * 加时间
	 * @param context
	 * @param newTime
	 * @param duration
	 * @return
	 */
	public static String addTime(Context context, String newTime, int duration) {
		// The input must match the system date format followed by a space and HH:mm. The result is
		// formatted back with the same pattern. It returns null when parsing fails. A negative
		// duration moves the time earlier.
		String date_format = getSystemDateFormate(context);
		String result = null;
		DateFormat format = new SimpleDateFormat(date_format + " HH:mm");
		Calendar calendar = Calendar.getInstance();
		Date date;
		try {
			date = format.parse(newTime);
			calendar.setTime(date);
			calendar.add(Calendar.MINUTE, duration);

			Date new_date = calendar.getTime();
			result = format.format(new_date);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 返回系统格式
	 * @param context
	 * @return
	 */
	public static String getSystemDateFormate(Context context) {
		// Reads the user's date format from system settings and falls back to yyyy-MM-dd when it
		// is unset.
		String date_format = Settings.System.getString(
				context.getContentResolver(), Settings.System.DATE_FORMAT);
		if (VerifyUtil.isNull(date_format)) {
			date_format = DATE_PATTERN;
		}
		// On devices whose manufacturer string matches this check, four characters are removed
		// from whichever end holds the weekday letters. This keeps the pattern to date fields
		// only.
		if (Build.MANUFACTURER.equalsIgnoreCase("htc")) {
			if (VerifyUtil.isNotNull(date_format)) {
				if (date_format.startsWith("EE")) {
					date_format = date_format.substring(4);
				}else if (date_format.endsWith("EE")) {
					date_format = date_format.substring(0,date_format.length() - 4);
				}
			}
		}
		return date_format;
	}

	/**
	 * 给日期加上多少秒
	 * @param date 日期
	 * @param addSeconds 加几秒
	 * @return
	 */
	public static Date addSeconds(Date date,int addSeconds){
	    // All the Date adders below funnel into this method, and Calendar.add carries overflow
	    // across minutes, hours and days.
	    Calendar instance = Calendar.getInstance();
	    instance.setTime(date);
	    instance.add(Calendar.SECOND, addSeconds);
	    return instance.getTime();
	}
	/**
	 * 给日期加上多少分钟
	 * @param date 日期
	 * @param addMintues 加分钟
	 * @return
	 */
	public static Date addMintues(Date date,int addMintues){
		// Minutes are turned into seconds in int arithmetic.
		return addSeconds(date, 60*addMintues);
	}
	/**
	 * 给日期加上多少小时
	 * @param date 日期
	 * @param addHours 加多少小时
	 * @return
	 */
	public static Date addHours(Date date,int addHours){
		// Hours become minutes, then seconds, through the chain.
		return addMintues(date,60*addHours);
	}
	/**
	 * 给日期加上多少天
	 * @param date 日期
	 * @param addDays 加多少天
	 * @return
	 */
	public static Date addDays(Date date,int addDays){
		// Days become 86400 seconds each in int arithmetic. Counts beyond about 24,855 days exceed
		// the int range before they reach Calendar.
		return addHours(date,24*addDays);
	}


	/**
	 * ts is epoch seconds here. Each day adds 86400, computed as an int and then added to the
	 * long.
	 */
	public static long addDays(long ts,int addDays){

		return  ts + 24*60*60*addDays;
	}

	/**
	 * Re-expresses a yyyy-MM-dd HH:mm wall-clock time from one zone in another. For example, 08:00
	 * in a zone at UTC+8 becomes 00:00 in UTC. TimeZone.getTimeZone resolves unrecognized IDs to
	 * GMT.
	 */
	public static String parseTimeZone(String time,String fromZone,String toZone) {
		TimeZone fromzone=TimeZone.getTimeZone(fromZone);
		TimeZone tozone=TimeZone.getTimeZone(toZone);

		java.text.SimpleDateFormat simpleDateFormat1= new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		simpleDateFormat1.setTimeZone(fromzone);

		Date date = null;
		try {
			date = simpleDateFormat1.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}

		SimpleDateFormat simpleDateFormat2= new SimpleDateFormat("yyyy-MM-dd HH:mm");
		simpleDateFormat2.setTimeZone(tozone);

		// When parsing fails, null is returned before formatting.
		String result = simpleDateFormat2.format(date);
		return result;
	}

	/**[Summary]
	 * 为日历显示转换时间的格式
	 */
	public static String convertTimeStringForCalendar(final long cTimeMillis) {
		// Renders the instant in UTC as yyyy-MM-dd HH:mm:ss, then removes dashes and colons, turns
		// the space into T and appends Z. A UTC time of 08:30:00 therefore ends in "T083000Z".
		final Calendar clnd = Calendar.getInstance(new SimpleTimeZone(0, "UTC"));
		clnd.setTimeInMillis(cTimeMillis);

		SimpleDateFormat formatter = new SimpleDateFormat(DATE_TIME_PATTERN);
		formatter.setTimeZone(new SimpleTimeZone(0, "UTC"));

		String dateStr = "";
		if (formatter != null) {
		  dateStr = formatter.format(clnd.getTime());
		}

		dateStr = dateStr.replaceAll("-", "");
		dateStr = dateStr.replace(' ', 'T');
		dateStr = dateStr.replace(":", "");
		dateStr = dateStr.concat("Z");

		return dateStr;
	}

	/**[Summary]
	 * 根据时区时间串转换为时间戳
	 * @param tzDateTimeString
	 * @param timeZone
	 * @return
	 */
	public static long getTimeStampForCalendar(String tzDateTimeString, String timeZone) {
		// This is the reverse of convertTimeStringForCalendar, with a chosen zone. It removes T
		// and Z, then parses yyyyMMddHHmmss in timeZone. When the parse fails, parse(String,
		// ParsePosition) returns null. The getTime call then throws, which is caught, and the
		// method returns 0.
		try {
			String dateString = tzDateTimeString.replaceAll("T", "");
			dateString = dateString.replace("Z", "");
			dateString = dateString.replace("Z", "");

			SimpleDateFormat formatter = new SimpleDateFormat(CALENDAR_DATE_TIME_PATTERN);
			formatter.setTimeZone(TimeZone.getTimeZone(timeZone));
			if (formatter != null) {
				ParsePosition pos = new ParsePosition(0);
				Date strtodate = formatter.parse(dateString, pos);
				long timestamp = strtodate.getTime();
				return timestamp;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.w(TAG, " getTimeStampForCalendar-> Exception.%s. tzDateTimeString = %s. timeZone=%s",
					e.toString(), tzDateTimeString, timeZone);
		}

		return 0;
	}

	/**[Summary]
   * 把输入的日期转换为时间串
   * @param timeFormate
   * @param timemillis
   * @return
   */
  public static String  pareConferenceTime2String(String timeFormate,long timemillis) {
	  // Formats epoch milliseconds with a caller-supplied pattern in the default zone. An invalid
	  // pattern throws IllegalArgumentException.
	  SimpleDateFormat simpleDateFormat2= new SimpleDateFormat(timeFormate);
	  Date date = new Date(timemillis);
	  return simpleDateFormat2.format(date);
  }

  /**
   * Parses with any caller-supplied pattern in the default zone and returns null on a parse
   * failure.
   */
  public static Date string2DateByFromateType(String time,String formateType) {

		Date date = null;
		try {
			date = new SimpleDateFormat(formateType).parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
  /**
   * Two-digit-year pattern. SimpleDateFormat places yy within 80 years before and 20 years after
   * the time the formatter is created.
   */
  public static Date string2LongDate(String time) {

	  Date date = null;
	  try {
		  date = new SimpleDateFormat("yy-MM-dd HH:mm").parse(time);
	  } catch (ParseException e) {
		  e.printStackTrace();
	  }
	  return date;
  }

  /**
   * Same as string2LongDate but with slashes between the date parts. It returns null on failure.
   */
  public static Date date2Long(String time) {

	  Date date = null;
	  try {
		  date =new   SimpleDateFormat("yy/MM/dd HH:mm").parse(time);
	  } catch (ParseException e) {
		  e.printStackTrace();
	  }
	  return date;
  }

  /**[Summary]
   * 获取时间差（分钟）在会议时长列表中的位置
   * @param start
   * @param end
   * @return
   */
  public static int getDurationTimePosition(Date start, Date end) {
	  // Converts the gap to whole minutes, truncated toward zero. It returns the index of the last
	  // matching entry in ConferenceConstants.durationTime, or 0 when none matches.
	  int pos = 0;
	  long nm = 1000L * 60;// 一分钟的毫秒数
	  // 获得两个时间的毫秒时间差异
	  long diff1 = start.getTime();
	  long diff2 = end.getTime();
	  long diff = diff2 - diff1;

	  int dtime = (int)(diff/nm);
	  for(int i=0; i<ConferenceConstants.durationTime.length;i++) {
		  if(dtime == ConferenceConstants.durationTime[i]) {
			  pos=i;
		  }
	  }
	  return pos;
  }

	/**
	 * 将long型毫秒时间戳解析为String
	 * @param context
	 * @param tempTime
	 * @return
	 */
	public static String parseLongTimeToString(Context context, long tempTime) {
		// Dates that fall today come back as zero-padded HH:mm. Any other day comes back as
		// unpadded month-day, where the month is 0-based from Calendar and incremented on return.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(tempTime);
		Calendar currentTime = Calendar.getInstance();
		currentTime.setTimeInMillis(System.currentTimeMillis());
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH);
		int d = c.get(Calendar.DAY_OF_MONTH);
		int cy = currentTime.get(Calendar.YEAR);
		int cm = currentTime.get(Calendar.MONTH);
		int cd = currentTime.get(Calendar.DAY_OF_MONTH);
		if ((y == cy) && (m == cm) && (d == cd)) {
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			return (hour > 9 ? hour : "0" + hour) + ":"
					+ (minute > 9 ? minute : "0" + minute);
		}

		return (m + 1) + "-" + d;
	}

	/**[Summary]
	 * 根据时间戳和时区转换为日期时间字符串
	 */
	public static String convertTimestampToDateString(final long timestamp, String timezone) {
		// Formats epoch milliseconds as yyyy-MM-dd HH:mm in the named zone, falling back to the
		// device zone when the lookup yields null.
		TimeZone toTimezone = TimeZone.getTimeZone(timezone);
		if(toTimezone == null) {
			toTimezone = TimeZone.getDefault();
		}
		final Calendar clnd = Calendar.getInstance(toTimezone);
		clnd.setTimeInMillis(timestamp);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		dateFormat.setTimeZone(toTimezone);

		String str = dateFormat.format(clnd.getTime());
		return str;
	}

  /**
   * 将long型毫秒时间戳解析为字符串
   * @param context
   * @param msgTime
   * @return
   */
  public static String formatCommonMsgTime(Context context, long msgTime) {
  	// Returns HH:mm for today and MM/dd HH:mm for another day this year. Otherwise the result is
  	// the year, a space, then MM/dd HH:mm. All fields are zero-padded and read in the default
  	// zone.
  	long tempTime = msgTime;
      long currentTime = System.currentTimeMillis();
      Calendar c = Calendar.getInstance();
      c.setTimeInMillis(tempTime);
      Calendar currentCalendar = Calendar.getInstance();
      currentCalendar.setTimeInMillis(currentTime);
      int y = c.get(Calendar.YEAR);
      int m = c.get(Calendar.MONTH) + 1;
      int d = c.get(Calendar.DAY_OF_MONTH);
      int hour = c.get(Calendar.HOUR_OF_DAY);
      int minute = c.get(Calendar.MINUTE);
      int cy = currentCalendar.get(Calendar.YEAR);
      int cm = currentCalendar.get(Calendar.MONTH) + 1;
      int cd = currentCalendar.get(Calendar.DAY_OF_MONTH);
      if ((y == cy) && (m == cm) && (d == cd)) {
          return (hour > 9 ? hour : "0" + hour) + ":"
                  + (minute > 9 ? minute : "0" + minute);
      }
      if (y == cy){
          return  (m > 9 ? m : "0" + m) + "/"
          + (d > 9 ? d : "0" + d) + " "
          + (hour > 9 ? hour : "0" + hour) + ":"
          + (minute > 9 ? minute : "0" + minute);
      } else {
          return y + " " + (m > 9 ? m : "0" + m) + "/"
              + (d > 9 ? d : "0" + d) + " "
              + (hour > 9 ? hour : "0" + hour) + ":"
              + (minute > 9 ? minute : "0" + minute);
      }
  }

  //生成msgid
  public static int generateMsgId()
  {
  	// Division binds tighter than the mask. Microseconds from the monotonic clock are masked to 31
  	// bits, so the id is never negative.
  	int id = (int)((System.nanoTime()) / 1000 & 0x7FFFFFFF);
  	return id;
  }

  /**
   * 周消息格式化
   * @param context
   * @param msgTime
   * @return
   */
  public static String formatConfMsgTime(Context context, long msgTime) {
  	// Returns HH:mm for today and the tomorrow resource for the next day. Any other day comes back
  	// as MM/dd. The tomorrow test compares day numbers inside the same year and month, so a next
  	// day that starts a new month takes the MM/dd branch.
  	long tempTime = msgTime;
      long currentTime = System.currentTimeMillis();
      Calendar c = Calendar.getInstance();
      c.setTimeInMillis(tempTime);
      Calendar currentCalendar = Calendar.getInstance();
      currentCalendar.setTimeInMillis(currentTime);
      int y = c.get(Calendar.YEAR);
      int m = c.get(Calendar.MONTH) + 1;
      int d = c.get(Calendar.DAY_OF_MONTH);
      int cy = currentCalendar.get(Calendar.YEAR);
      int cm = currentCalendar.get(Calendar.MONTH) + 1;
      int cd = currentCalendar.get(Calendar.DAY_OF_MONTH);
      if ((y == cy) && (m == cm) && (d == cd)) {
      	int hour = c.get(Calendar.HOUR_OF_DAY);
          int minute = c.get(Calendar.MINUTE);
          return (hour > 9 ? hour : "0" + hour) + ":"
                  + (minute > 9 ? minute : "0" + minute);
      } else if (y == cy && m == cm && (d - 1) == cd) {
      	return context.getResources().getString(R.string.tmr);
      } else {
          return (m > 9 ? m : "0" + m) + "/"
              + (d > 9 ? d : "0" + d);
      }
  }

  /**[Summary]
   * 秒转换为时间格式
   * @param seconds
   * @param bNeedHour
   * @return
   */
  public static String getDurationTime(int seconds, boolean bNeedHour) {
  	// With bNeedHour, 3725 gives "01:02:05". Without it, minutes are not capped, so the same input
  	// gives "62:05". A fixed locale keeps the digits ASCII.
  	String strDurationTime = "";
  	int minute = (seconds / 60);
  	int second = seconds % 60;

  	if (bNeedHour) {
      int hour = (seconds / 60 / 60);
      minute = (seconds - (hour * 60 * 60)) / 60;
      second %= 60;

      strDurationTime = String.format(Locale.CHINESE, "%02d:%02d:%02d", hour, minute, second);
      }
  	else {
  		strDurationTime = String.format(Locale.CHINESE, "%02d:%02d", minute, second);
  	}

  	return strDurationTime;
  }

	/**
	 * Uses minute and second marks without padding: 125 gives 2'5". The test is strictly above 60,
	 * so exactly 60 gives 60". Zero or negative input gives 0".
	 */
	public static String formatDuration(int duration) {
		String parseTime = "";

		if (duration > 60) {
			parseTime = duration / 60 + "'" + duration % 60 + "\"";
		} else if (duration > 0) {
			parseTime = duration + "\"";
		} else {
			parseTime = "0\"";
		}

		return parseTime;
	}

	/**
	 * Input is milliseconds, and leftover milliseconds are dropped. 125000 gives "2:05" and 9000
	 * gives "0:09". Minutes are not capped at 60.
	 */
	public static String formatSecondDuration(long duration) {
		String parseTime = "";
		long second = duration / 1000;
		if (second >= 60) {
			second = second % 60;
			if (second >= 10) {
				parseTime = (duration / 1000) / 60 + ":" + second;
			} else {
				parseTime = (duration / 1000)  / 60 + ":0" + second;
			}
		} else {
			if (second >= 10) {
				parseTime = "0:" + second;
			} else {
				parseTime = "0:0" + second;
			}
		}
		return parseTime;
	}

	/**[Summary]
	 * 获取当前时间
	 */
	public static int getCurrentTimeSeconds() {
		// Epoch seconds as an int, which holds values up to 2,147,483,647.
		int ts = (int) (System.currentTimeMillis() / 1000);
		return ts;
	}

	/**[Summary]
	 * 获取当前时间串
	 */
	public static long getNowTimestamp() {

		return System.currentTimeMillis();
	}

	/**[Summary]
	 * 获取今天0时时间串串
	 */
	public static long getToday00Time() {

		// Local midnight today, in epoch seconds.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return (cal.getTimeInMillis() / 1000);
	}

	/**
	 * 某一天00：00：00的时间戳【按照time所属的时区】
	 *
	 * @param time  时间戳（秒）
	 * @return 返回时间戳（秒）
	 */
	public static long getSomeDay00Time(long time) {
		// time is epoch seconds. The zone offset at that instant is added so the modulo finds
		// local midnight. For example, at UTC+8 (offset 28800), 01:00 UTC on some day is 09:00
		// local. (time + 28800) % 86400 = 32400, so the result is 16:00 UTC the previous day,
		// which is local midnight.
		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getOffset(time * 1000) / 1000;
		return (time - (time + offset) % ONE_DAY);
	}

	/**
	 * 判断是否是同一天（本地时区）
	 *
	 * @param ctime1 时间戳（毫秒）
	 * @param ctime2 时间戳（毫秒）
	 * @return true：同一天
	 */
	public static boolean isSameDayOfMillis(final long ctime1, final long ctime2) {
		// Takes milliseconds. The two stamps must be less than a day apart and share the same
		// local midnight from getSomeDay00Time.
		long interval = ctime1 - ctime2;

		/** 不考虑方向 */
		long ctime1_00 = getSomeDay00Time(ctime1 / 1000);
		long ctime2_00 = getSomeDay00Time(ctime2 / 1000);

		return Math.abs(interval) < MILLIS_IN_DAY && ctime1_00 == ctime2_00;
	}

	//判断两个时间戳是否是同一天
	public static boolean isSameDay(long t1, long t2) {
		// Compares year, month and day of month in the default zone, with no limit on the gap.
		Calendar cal1 = Calendar.getInstance();
		cal1.setTimeInMillis(t1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTimeInMillis(t2);

		return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
				&& cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
	}

	/**[Summary]
	 * 获取今天23时59时时间串串
	 */
	public static long getToday2359Time() {
		// 23:59:00 local today, in epoch seconds; the seconds field is set to 0.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.MILLISECOND, 0);

		return (cal.getTimeInMillis() / 1000);
	}

	/**[Summary]
	 * 判读是不是今年
	 *
	 * @param startTime millisecond
	 * @return
	 */
	public static boolean isSameYear(long startTime) {

		// Compares the year of startTime with the year of a Calendar created at the current time.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		int year = calendar.get(Calendar.YEAR);


		Calendar calendarNow = Calendar.getInstance();
		calendar.setTimeInMillis(getNowTimestamp());
		int yearNow = calendarNow.get(Calendar.YEAR);

		return year == yearNow;
	}

	/**
	 * 是否同一年月
	 *
	 * @param ctime1 时间戳（毫秒）
	 * @param ctime2 时间戳（毫秒）
	 * @return true：同一年月
	 */
	public static boolean isSameYearMonthOfMillis(final long ctime1, final long ctime2) {
		// Takes milliseconds; both year and 0-based month must match in the default zone.
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(ctime1);
		int year1 = calendar1.get(Calendar.YEAR);
		int month1 = calendar1.get(Calendar.MONTH);

		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(ctime2);
		int year2 = calendar2.get(Calendar.YEAR);
		int month2 = calendar2.get(Calendar.MONTH);

		return (year1 == year2) && (month1 == month2);
	}

	/**[Summary]
	 * 判读是不是今天的时间（本地时间）
	 *
	 * @param startTime seconds
	 * @return
	 */
	public static boolean isToday(long startTime) {
		// startTime is in seconds and must fall between 00:00:00 and 23:59:00 local today, both
		// inclusive.
		long time00 = getToday00Time();
		long time2359 = getToday2359Time();

		return (time00 <= startTime) && (startTime <= time2359);
	}

	/**
	 * 是否明天（本地时间）
	 *
	 * @param
	 * @return
	 */
	public static boolean isTomorrow(long startTime) {

		//明天
		Date tomorrow = DateUtil.addDays(DateUtil.getNowDate(), 1);

		// Tomorrow's local midnight is today's midnight plus 86400 seconds. startTime must be in
		// milliseconds, since it goes to isSameDayOfMillis.
		return DateUtil.isSameDayOfMillis(tomorrow.getTime(), startTime);
	}

	/**[Summary]
	 * 返回下一个分钟数以5或者0结尾的时间点（毫秒）
	 */
	public static long getNextWholePointTime() {
		// Uses the last digit of the current minute. For 5-9 it adds up to the next 0, and for 0-4
		// it adds up to the next 5. Minute 37 adds 3 (to :40), minute 32 adds 3 (to :35), and
		// minute 35 adds 5 (to :40). Seconds and milliseconds of the current time are kept.
		Calendar cd = Calendar.getInstance();
		int minute = cd.get(Calendar.MINUTE) % 10;

		int add;
		if (minute - 0 - 5 * 1 >= 0)
		  add = 10 - minute;
		else
		  add = 5 - minute;

		return (System.currentTimeMillis() + add * 60 * 1000);
	}

	/**
	 * Passes milliseconds, so the flag tells getTimeString not to scale.
	 */
	public static String getNextWholePointTimeString(Context context) {
		long time = getNextWholePointTime();
		return getTimeString(time, true, context);
	}

	// 获取hh:mm 格式的时间串
	public static String getTimeString(long seconds) {
		// Second-based overload; the Context is not used by the formatter.
		return getTimeString(seconds, false, null);
	}

	// 获取hh:mm 格式的时间串
	public static String getTimeString(long seconds, boolean ismilliseconds,
			Context context) {
		// Zero-padded 24-hour HH:mm in the default zone. The flag picks milliseconds or seconds,
		// with seconds multiplied by 1000.
		StringBuilder timeStringBuilder = new StringBuilder();
		Calendar calendar = Calendar.getInstance();
		if (ismilliseconds) {
			calendar.setTimeInMillis(seconds);
		} else {
			calendar.setTimeInMillis(seconds * 1000);
		}
		timeStringBuilder.append(String.format("%02d", calendar
				.get(Calendar.HOUR_OF_DAY)));
		timeStringBuilder.append(":");
		timeStringBuilder.append(String.format("%02d", calendar
				.get(Calendar.MINUTE)));

		return timeStringBuilder.toString();
	}

	// 获取历法格式的时间串
	public static String getYearMonthDayWeekString(Context context, long seconds,
			boolean isSameYear, boolean isChina) {
		// Uses '-' as the separator, with no brackets around the weekday and no time.
		return getYearMonthDayWeekString(context, seconds, isSameYear, isChina,
				'-', false, false);
	}
	
	// 获取历法格式的时间串
	public static String getYearMonthDayWeekString(Context context, long seconds,
			boolean isSameYear, boolean isChina,char c,boolean weekBracket,boolean includeTimes) {
		// seconds is epoch seconds, and 0 means now. The year is written only when isSameYear is
		// false. The weekday is written only when it is true. isChina picks the year, month and
		// day resource suffixes instead of the separator c.
		StringBuilder timeString = new StringBuilder();
		Calendar calendar = Calendar.getInstance();
		if (0 != seconds) {
			calendar.setTimeInMillis(seconds * 1000);
		}

		if (!isSameYear) {
			timeString.append(calendar.get(Calendar.YEAR));
			if (isChina) {
				timeString.append(context.getString(R.string.year));
			} else {
				timeString.append(c);
			}
		}

		timeString.append(calendar.get(Calendar.MONTH) + 1);
		if (isChina) {
			timeString.append(context.getText(R.string.mouth));
		} else {
			timeString.append(c);
		}
		timeString.append(calendar.get(Calendar.DAY_OF_MONTH));
		if (isChina) {
			timeString.append(context.getString(R.string.day));
		}

		// DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, which matches the cases in
		// formatWeekNameByWeekno.
		int count = calendar.get(Calendar.DAY_OF_WEEK);// 周日是一
		String week = formatWeekNameByWeekno(context, count);
		if (isSameYear) {
			if(weekBracket){
				timeString.append("(").append(week).append(')');
			}else{
				timeString.append(week);
			}
			
		}
		if(includeTimes){
			// The hour is not padded, but the minute is: 9:05 prints as "9:05".
			timeString.append(calendar.get(Calendar.HOUR_OF_DAY));
			timeString.append(":");
			timeString.append(String.format("%02d", calendar.get(Calendar.MINUTE)));
		}

		return timeString.toString();
	}

	// 获取历法格式的时间串
	public static String getYearMonthDayWeekString(Context context,
			long seconds, char c) {
		// Always writes the year using separator c. No separator follows the day. It then appends
		// a space and the short weekday name in the default locale.
		Calendar calendar = Calendar.getInstance();
		if (0 != seconds) {
			calendar.setTimeInMillis(seconds * 1000);
		}
		String week = calendar.getDisplayName(Calendar.DAY_OF_WEEK,
				Calendar.SHORT, Locale.getDefault());
		String date = getYearMonthDayWeekString(context, seconds, false, false,
				c,false,false);
		date += " " + week;
		return date;
	}

	// 获取hh:mm格式的时长串
	public static String getDurationString(Context cContext,
			long hour, long minute) {
		// Zero-padded HH:mm; values of 100 or more print in full.
		String duartionString ="";

		duartionString += String.format("%02d:%02d", hour, minute);

		return duartionString;
	}

	//获取会议时长的字符串
	public static String getDurationString(Context context, long duration) {
		// duration is in seconds, and zero maps to a 15-minute default of "00:15". Otherwise hours
		// are duration/3600 and minutes are the remainder/60. For example, 5400 gives "01:30", and
		// leftover seconds are dropped.
		String durationString;

		if(duration==0){
			LogUtil.e(TAG,"getDurationString seconds = 0");
			durationString = getDurationString(context,0,15);
		}else{
			long hour = 0,minute = 0,tempDuration;
			tempDuration = duration % 3600;
			if(tempDuration <=duration){
				hour = (duration/3600);
				if(tempDuration % 60 <=tempDuration){
					minute = tempDuration / 60;
				}
			}else if (duration % 60 <= duration) {
				long totalMinutes = (duration / 60);
			}
			durationString = getDurationString(context,hour,minute);
		}

		return durationString;
	}

	/**
	 * Pulls up to two integers from strings with a marker between the numbers. Strings shorter
	 * than 4 characters get an "0H" prefix first, so "45" becomes "0H45" and returns {0, 45}.
	 * Empty or null input returns {0, 0}.
	 */
	public static int[] getDuration(String durationString) {
		int[] result = new int[2];
		if(durationString != null && durationString.length() > 0){
			if(durationString.length() < 4){
				durationString = "0H" + durationString;
			}
			Pattern p = Pattern.compile("\\d+");
			Matcher m = p.matcher(durationString);

			for(int i = 0;m.find() && i < result.length; i++){
				result[i] = Integer.parseInt(m.group());
			}
		}else{
			LogUtil.e(TAG,"getDuration -> param error");
		}

		return result;

	}

	// 获取历法格式的时间串
	//如果是今年，则输出mm/dd
	//如果不是今年，则输出yyyy/mm/dd
	public static String getSimpleChinaDateString(long timeStamp) {
		// timeStamp is epoch seconds. The date is formatted as yyyy-MM-dd and split, which strips
		// leading zeros. The result is M/D this year and Y/M/D otherwise.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp * 1000);
		Date date = calendar.getTime();
		String[] tempStrings = formatDate(date, DATE_PATTERN_FLAG).split(
				"-");
		int year = Integer.parseInt(tempStrings[0]);
		int mouth = Integer.parseInt(tempStrings[1]);
		int day = Integer.parseInt(tempStrings[2]);
		String returnString = "";
		returnString = (isSameYear(timeStamp * 1000) ? (mouth + "/" + day)
				: (year + "/" + mouth + "/" + day));
		return returnString;
	}

	//获取文档更新的时间串
	public static String getDocUpdateDateString(long timeStamp) {
		// Takes milliseconds and returns yyyy/MM/dd HH:mm in the default zone.
		String updateDateStr = "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);
		Date date = calendar.getTime();
		updateDateStr += formatDate(date, MINUTE_PATTERN_FLAG).replace('-',
				'/');

		return updateDateStr;
	}

	/**
	 * 解析下一次提醒时间
	 *
	 * @param alertTimeStamp   提醒时间戳：到达这个小时数
	 * @param pRule            提醒规则：周1为第1位
	 * @return
	 */
	public static int parseNextAlertTime(int alertTimeStamp,int pRule)
	{ Calendar nextCalendar =Calendar.getInstance();
	// alertTimeStamp is epoch seconds. Only its local hour and minute are used.
	nextCalendar.setTimeInMillis(alertTimeStamp*1000L);
		return parseNextAlertTime(
				nextCalendar.get(Calendar.HOUR_OF_DAY),
				nextCalendar.get(Calendar.MINUTE),
				pRule);
	}
	/**
	 * 解析下一次提醒时间
	 *
	 * @param hourOfDay   提醒时间：到达这个小时数
	 * @param minute      提醒时分钟
	 * @param pRule       提醒规则：周1为第1位
	 * @return
	 */
	public static int parseNextAlertTime(int hourOfDay,int minute,int pRule)
	{
		// Returns epoch seconds of the next alert at hourOfDay:minute, taken from now. With a rule
		// of 0, it is today if that time is still ahead, otherwise tomorrow. The comparison
		// ignores the current seconds.
		Calendar nextCalendar =Calendar.getInstance();
		//获取当前是周几
		int nowWeekDay=nextCalendar.get(Calendar.DAY_OF_WEEK);//Calendar.DAY_OF_WEEK 返回的是1～7

		//将时间统一转为到秒
		int nowHourTime=(nextCalendar.get(Calendar.HOUR_OF_DAY)*60+nextCalendar.get(Calendar.MINUTE))*60;
		int alertHourTime=(hourOfDay*60+minute)*60;

		//将时间设置为今天的提醒时刻
		nextCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		nextCalendar.set(Calendar.MINUTE, minute);
		nextCalendar.set(Calendar.SECOND, 0);
		nextCalendar.set(Calendar.MILLISECOND, 0);

		int addDays=0;
		if (pRule==0) {
			if(alertHourTime>nowHourTime)//提醒时间大于当前时间，则当天也执行
			{
				addDays=0;
			}
			else
			{
				addDays=1;
			}
		}else {
			//获取下次执行的星期几
			int alertWeekDay=(int)(Math.log(pRule<< 2)/Math.log(2));
			if (alertWeekDay==8) {
				alertWeekDay=1;
			}
			if (alertWeekDay==nowWeekDay) {
				if (alertHourTime>nowHourTime) {//如果执行日期等于当前星期，时间大于当前时间，则天数为0
					addDays=0;
				}
				else {
					addDays=7;
				}
			}else {
				if (alertWeekDay>nowWeekDay) {
					// Worked example: alert on Friday (6) from Tuesday (3) adds 3 days. Alert on
					// Monday (2) from Thursday (5) adds 2+7-5 = 4 days.
					addDays=alertWeekDay-nowWeekDay;
				}else {
					addDays=alertWeekDay+7-nowWeekDay;
				}
			}
		}
		// Calendar carries the added days across month and year ends.
		nextCalendar.add(Calendar.DAY_OF_MONTH, addDays);
		return (int)(nextCalendar.getTimeInMillis()/1000);
	}
	/**
	 * 从提醒规则获取提醒间隔
	 * @param pRule
	 * @return 毫秒
	 */
	public static int parseAlertInterval(int pRule)
	{
		// 任一星期位被设置时按周重复
		if ((pRule&0x7f)!=0) {
			// One week in milliseconds.
			return 604800000;
		}
		return 0;//永不重复
	}
	//转成：xx.xx日
	public static String getConfMsgDateStr(long starttime){
		// starttime is epoch seconds. Zero or negative values fall back to now, and the result is
		// zero-padded MM.dd.
		Calendar c = Calendar.getInstance();
		if (starttime>0) {
			c.setTimeInMillis(starttime*1000);
		}
		else {
			c.setTimeInMillis(System.currentTimeMillis());
		}
		int month=c.get(Calendar.MONTH)+1;//Calendar 的月份从0开始
		int day=c.get(Calendar.DAY_OF_MONTH);
		return String.format("%02d.%02d", month,day);
	}

	/**
	 * A null argument fails on unboxing. The returned Date holds the same instant.
	 */
	public static Date convertTimestampToDate(Long millSeconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millSeconds);
		return calendar.getTime();
	}


	/**
	 *
	 * @param c
	 * @return Month's first day index in first week.
	 */
	public static int advanceIndex(Calendar c) {

		// Counts how many cells come before the first day in a Monday-first week. Monday gives 0,
		// Saturday 5, and Sunday gives 1-2 = -1, which wraps to 6.
		int dow = c.get(Calendar.DAY_OF_WEEK);
		int index = (dow - Calendar.MONDAY);

		if (index < 0) {
			index += 7;
		}

		return index;
	}

	/**
	 *
	 * @param c
	 * @param index
	 * @return timestamps of the 42 days shown in the calendar grid
	 */
	public static long[] getCalendarDates(Calendar c, int index) {
		// Moves the caller's Calendar back by index days and then forward 42 days, so the passed
		// object is left changed. The array holds six weeks of daily timestamps that keep the
		// calendar's time of day.
		long millis[] = new long[6*7];

		c.add(Calendar.DATE, -index);
		for (int i=0; i<millis.length; i++) {
			millis[i] = c.getTimeInMillis();
			c.add(Calendar.DATE, 1);
		}
		return millis;
	}

	/**
	 * month is 0-based, as GregorianCalendar expects. The grid starts at local midnight on the
	 * Monday on or before the first of the month and fills 42 consecutive days.
	 */
	public static long[] getCalendarDates(int year, int month) {
		long millis[] = new long[6*7];
		Calendar c = new GregorianCalendar(year, month, 1);

		int offset = advanceIndex(c);
		c.add(Calendar.DATE, -offset);
		for (int i=0; i<millis.length; i++) {
			millis[i] = c.getTimeInMillis();
			c.add(Calendar.DATE, 1);
		}
		return millis;
	}

	/**
	 * Returns only the grid's first and 42nd day, both at local midnight. The end is start plus 41
	 * days.
	 */
	public static long[] getCalendarStartEndDates(int year, int month) {
		Calendar c = new GregorianCalendar(year, month, 1);

		int offset = advanceIndex(c);
		c.add(Calendar.DATE, -offset);
		final long start = c.getTimeInMillis();

		c.add(Calendar.DATE, 6*7 - 1);
		final long end = c.getTimeInMillis();

		return new long[] {start, end};
	}

	/**
	 * 获取时间戳的年代
	 * @param timeStamp 毫秒级时间戳
	 * @return
	 */
	public static int getYear(long timeStamp){
		// Takes milliseconds; the year is read in the default zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);

		return calendar.get(Calendar.YEAR);
	}

	/**
	 * 获取时间戳的月
	 * @param timeStamp 毫秒级时间戳
	 * @return 0,1,2,3,4,5,6,7,8,9,10,11
	 */
	public static int getMonth(long timeStamp){
		// Takes milliseconds and returns a 0-based month.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);

		return calendar.get(Calendar.MONTH);
	}

	/**
	 * Takes milliseconds and returns the 1-31 day in the default zone.
	 */
	public static int getDayOfMonth(long millSecond) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millSecond);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	/**
	 * Pads single-digit days, so day 7 becomes "07".
	 */
	public static String getDayOfMonthString(long millSecond) {
		int date=getDayOfMonth(millSecond);
		String str =String.valueOf(date);
		if (date<10) {
			str="0"+str;
		}
		return str;
	}
	//计算两个时间间相差的月份
	public static int diffMonths(long milliSecond1,long milliSecond2){
		// Takes milliseconds and compares only the calendar months, ignoring the day of month.
		return diffMonths(convertTimestampToDate(milliSecond1),convertTimestampToDate(milliSecond2));
	}
	/**
	 * Reads year and 0-based month of each date in the default zone.
	 */
	public static int diffMonths(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);

		final int year1 = cal1.get(Calendar.YEAR);
		final int year2 = cal2.get(Calendar.YEAR);

		final int month1 = cal1.get(Calendar.MONTH);
		final int month2 = cal2.get(Calendar.MONTH);
		return diffMonths(year1, month1, year2, month2);
	}
	public static int diffMonths(int year, int month,int year1,int month1){
		// Positive when the second month is later. From month 10 of one year to month 1 of the
		// next gives (1-10) + 12 = 3.
		int months = (month1-month) + (year1-year)*12;
		return months;
	}


	/**
	 * Maps DAY_OF_WEEK numbers 1 (Sunday) to 7 (Saturday) onto weekday resources.
	 */
	public static String formatWeekNameByWeekno(Context context, int weekno) {
		int dateNameResId = 0;
		switch (weekno) {
			case 1:
				dateNameResId = R.string.sunday;
				break;
			case 2:
				dateNameResId = R.string.monday;
				break;
			case 3:
				dateNameResId = R.string.tuesday;
				break;
			case 4:
				dateNameResId = R.string.wednesday;
				break;
			case 5:
				dateNameResId = R.string.thursday;
				break;
			case 6:
				dateNameResId = R.string.friday;
				break;
			case 7:
				dateNameResId = R.string.saturday;
				break;
			default:
				break;
		}

		// Any other weekno leaves the id at 0, which getString cannot resolve.
		return context.getString(dateNameResId);
	}
	
}
