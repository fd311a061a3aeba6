/*
 * Converts between conference records and the platform calendar provider in both directions.
 * iCalendar text is parsed with ical4j into Conference objects, including the custom X-WR
 * properties, recurrence rules, exclusion dates and attendees. Conferences are written into the
 * provider as events with reminders, choosing between update, insert and delete-then-insert.
 * Events of the locally bound account's calendar in a time window are reconciled with the local
 * database, paired by event id or external id, and create, update or cancel tasks are queued on
 * thread pools. All members are static and share the URIs, resolver and calendar id set by
 * initCalendar, plus two maps keyed by external id.
 */
package com.sellelor.calendarsdk.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.common.CalendarBindInfo;
import com.sellelor.calendarsdk.activity.common.CalendarSyncTask;
import com.sellelor.calendarsdk.base.ConferenceConstants;
import com.sellelor.calendarsdk.biz.recurrent.ParseRecurrentTime;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfExclude;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfProperty;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.common.SyncCalendarTask;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.entity.CalendarEventSyncInfo;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ConferencePart;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateList;
import net.fortuna.ical4j.model.NumberList;
import net.fortuna.ical4j.model.ParameterList;
import net.fortuna.ical4j.model.Period;
import net.fortuna.ical4j.model.PeriodList;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.TimeZone;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.WeekDayList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.parameter.PartStat;
import net.fortuna.ical4j.model.parameter.Role;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.ExDate;
import net.fortuna.ical4j.model.property.RDate;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarUtil {
    private static String TAG = CalendarUtil.class.getSimpleName();
    /**
     * Stays null until initCalendar runs; several methods read null here as "provider not
     * initialised yet" and call initCalendar before touching the resolver.
     */
    private static String calanderURL = null;
    /**
     * Events URI whose authority initCalendar picks by SDK level; inserts, updates and deletes of
     * single events use it, the latter two with an _id selection or appended id.
     */
    private static String calanderEventURL = null;
    /**
     * Reminders URI set alongside the events URI; addCalendarReminderEvent inserts into it and
     * _delConferenceByIdFromCalendar deletes from it.
     */
    private static String calanderRemiderURL = "";
    /**
     * Attendees URI queried by getAttendeesByEventId with an event_id filter.
     */
    private static String calanderAttendeesURL = "";
    /**
     * Provider _id, as text, of the calendar that events are written to; initCalendar clears and
     * reselects it on every call, and createCalendarContentValues stores it as calendar_id.
     */
    private static String calId = null;
    private static String filePath = null;
    private static CalendarBuilder calendarBuild = null;
    /**
     * Resolver captured by initCalendar; the write paths go through createCalendarContentValues,
     * which calls initCalendar first, so it is set before they use it.
     */
    private static ContentResolver contentResolver = null;
    /**
     * Cache of sync relations keyed by external id. Whenever it is empty, the getter and adder
     * reload it from SharedPreferences. syncConference and setGnetConferencesSyncRelation add
     * entries when a calendar event is paired with a database conference, and
     * checkLocalAfterSyncFromExchange clears it when the bound account is gone.
     */
    private static Map<String, CalendarEventSyncInfo> calendarEventSyncInfoMap = new HashMap<>();
    private static final String Calendar_Event_SyncInfo_Key = "Calendar_Event_SyncInfo_Key";

    /**
     * Conferences whose create task has already been queued, keyed by external id; syncConference
     * and createConfForLocalConf check it so one calendar event does not start a second create
     * while the first is pending.
     */
    private static Map<String, Conference> calendarSyncingMap = new HashMap<>();

    /**
     * Snapshot of one provider event row read by queryByEventId or queryByExternalId.
     * lastUpdateTime holds the originalInstanceTime column, which createCalendarContentValues
     * fills with the conference's lastUpdateTime. extenalId holds whichever sync column
     * getSyncIdName chooses.
     */
    public static class OriginalEventsData {
        public long eventId;
        public int calendarId;
        public long lastUpdateTime;
        public long starttime;
        public long endtime;
        public String duration;
        public String rRule;
        public String extenalId;
    }

    /**
     * Builds an RRULE line from conference.recurrentprop, ending every part with ';'. For example,
     * daily with interval 2 and repeatCount 5 gives "RRULE:FREQ=DAILY;INTERVAL=2;COUNT=5;".
     * createCalendarContentValues drops the six-character "RRULE:" prefix. COUNT takes precedence
     * over UNTIL when both are set. recurrentprop and its frequency must be non-null.
     */
    private static synchronized String parseRecurrentProperty(Conference conference) {
        StringBuffer recurrentStr = new StringBuffer();
        recurrentStr.append("RRULE:FREQ=");
        RecurrentConfProperty p = conference.recurrentprop;

        recurrentStr.append(p.frequency.toUpperCase()).append(";");

        if (p.interval > 0) {
            recurrentStr.append("INTERVAL=").append(p.interval).append(";");
        }

        // Frequency is matched against the lowercase names that getRecurrentConfPropertyByRRule
        // assigns; daily or any other value adds no BY parts.
        switch (p.frequency) {
            case "daily":
                break;
            case "weekly":
                recurrentStr.append("BYDAY=").append(p.toWeekDayString()).append(";");
                break;
            case "monthly":
                // For monthly rules an explicit month-day list wins; otherwise a positive set
                // position adds BYSETPOS plus BYDAY, and with neither only FREQ and INTERVAL are
                // emitted.
                if (!VerifyUtil.isNullOrEmpty(p.monthDayList)) {
                    recurrentStr.append("BYMONTHDAY=").append(p.toMonthDayString()).append(";");
                } else if (p.setPos > 0) {
                    recurrentStr.append("BYSETPOS=").append(p.setPos).append(";BYDAY=").append(p.toWeekDayString()).append(";");
                }
                break;
            case "yearly":
                // Yearly rules may carry one BYMONTH, then the same month-day or set-position
                // choice as the monthly case.
                if (p.month > 0) {
                    recurrentStr.append("BYMONTH=").append(p.month).append(";");
                }
                if (!VerifyUtil.isNullOrEmpty(p.monthDayList)) {
                    recurrentStr.append("BYMONTHDAY=").append(p.toMonthDayString()).append(";");
                } else if (p.setPos > 0) {
                    recurrentStr.append("BYSETPOS=").append(p.setPos).append(";");
                    recurrentStr.append("BYDAY=").append(p.toWeekDayString()).append(";");
                }
                break;
        }

        // repeatCount and repeatEndTime are the values getRecurrentConfPropertyByRRule copies from
        // ical4j, where an absent COUNT arrives as -1 and so fails this test. repeatEndTime is in
        // seconds, hence the *1000 before formatting UNTIL.
        if (p.repeatCount > 0) {
            recurrentStr.append("COUNT=" + p.repeatCount + ";");
        } else if (p.repeatEndTime > 0) {
            recurrentStr.append("UNTIL=" + DateUtil.convertTimeStringForCalendar(p.repeatEndTime * 1000) + ";");
        }
        LogUtil.i(TAG, "parseRecurrentProperty->recurrentStr=%s", recurrentStr);
        return recurrentStr.toString();
    }

    /**
     * Produces the EXDATE column value: each exclusion's excludeDate (seconds) is formatted by
     * DateUtil from milliseconds and appended with a comma, null results are skipped, and the
     * trailing comma is cut. For example, two dates give "A,B". A null or empty exclusion list
     * yields the empty initial string.
     */
    private static String parseExcludeDateStr(Conference conference) {
        String expertStr = "";
        String tempTime;
        long startTime;
        if (!VerifyUtil.isNullOrEmpty(conference.reConfExcludeList)) {
            List<RecurrentConfExclude> recurrentConfExcludeList = conference.reConfExcludeList;
            for (RecurrentConfExclude recurrentConfExclude : recurrentConfExcludeList) {
                startTime = recurrentConfExclude.excludeDate;
                tempTime = DateUtil.convertTimeStringForCalendar(startTime * 1000);
                if (VerifyUtil.isNotNull(tempTime)) {
                    expertStr += tempTime + ",";
                }
            }
            if (!VerifyUtil.isNull(expertStr))
                expertStr = expertStr.substring(0, expertStr.length() - 1);
        }
        return expertStr;
    }

    /**
     * Returns only the first conference parsed from the text, or null when the text is empty,
     * nothing parses, or any exception is thrown (it is logged, not rethrown).
     */
    public static Conference parseIcalendar(String icalendar) {
        Conference conference = null;
        List<Conference> confList;
        if (!TextUtils.isEmpty(icalendar)) {
            try {
                confList = parseICalendar(icalendar);
                LogUtil.v(TAG, "[1]parseIcalendar...");
                if (confList != null && confList.size() > 0) {
                    conference = confList.get(0);
                } else {
                    LogUtil.w(TAG, "parseIcalendar->can't parse any conf from icalendar: %s", icalendar);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "parseIcalendar->exception: %s", e.getMessage());
            }
        }

        return conference;
    }

    /**
     * Same as the two-argument form with containsRecConf set to true.
     */
    public static List<Conference> parseICalendar(String ical) throws IOException, ParserException {
        return parseICalendar(ical, true);
    }

    /**
     * Parses the text into an ical4j Calendar and hands it to the Calendar overload. Parser and IO
     * failures propagate to the caller. Input that VerifyUtil.isNull reports yields an empty list
     * instead.
     */
    public static List<Conference> parseICalendar(String ical, boolean containsRecConf) throws IOException, ParserException {
        List<Conference> list;

        if (VerifyUtil.isNull(ical)) {
            list = new ArrayList<>(1);
        } else {
            StringReader reader = new StringReader(ical);
            Calendar calendar = new CalendarBuilder().build(reader);
            if (null != reader)
                reader.close();

            list = parseICalendar(calendar, containsRecConf);
        }

        return list;
    }

    /**
     * Maps every VEVENT to a Conference. Each event is handled inside its own try, so a failure
     * drops only that event: for example, an attendee without CN, or an EXDATE on an event lacking
     * DTSTART. Only events that reach confList.add are returned, in component order.
     */
    @SuppressWarnings("unchecked")
    public synchronized static List<Conference> parseICalendar(Calendar calendar, boolean containsRecConf) {
        ComponentList events = calendar.getComponents("VEVENT");
        Iterator<VEvent> it = events.iterator();
        List<Conference> confList = new ArrayList<Conference>(events.size());
        Map<Long, Conference> recConfMap = new HashMap<Long, Conference>();

        LogUtil.d(TAG, "parseICalendar->begin iterate list...");
        VEvent vevent = null;
        Property p = null;
        while (it.hasNext()) {
            vevent = it.next();
            try {
                // RRULE is fetched up front but applied near the end, because repeatStartTime and
                // the candidate times need startTime already set.
                RRule rrule = (RRule) vevent.getProperty(Property.RRULE);
                Conference temp = new Conference();

                p = vevent.getProperty("X-WR-EVENTID");
                if (null != p)
                    temp.eventID = StringUtil.parseStringToLong(p.getValue(), 0);

                // X-WR-EVENTID is the identity key; a missing or unparsable value parses to 0 and
                // the event is skipped before any other field is read.
                if (0 == temp.eventID)
                    continue;

                // Summary, description and location are URL-decoded, so they are expected to be
                // stored encoded in the iCalendar text.
                if (vevent.getSummary() != null)
                    temp.confName = StringUtil.urlDecode(vevent.getSummary().getValue()); // 获取会议标题

                if (vevent.getDescription() != null) // 获取会议描述
                    temp.confDesc = StringUtil.urlDecode(vevent.getDescription().getValue());

                // The DTSTART zone id, or the device default when DTSTART carries none, becomes
                // the conference timezone. The same zone is then used for DTEND and the EXDATE
                // values, so all three are read alike.
                if (vevent.getStartDate() != null) {
                    TimeZone timeZone = vevent.getStartDate().getTimeZone();
                    if (timeZone != null) {
                        temp.timezone = timeZone.getID();
                        LogUtil.d(TAG, "parseICalendar->timeZone = %s,isUTC = %s", temp.timezone, vevent.getStartDate().isUtc());
                    } else {
                        LogUtil.d(TAG, "parseICalendar->timeZone is null,isUTC = %s", vevent.getStartDate().isUtc());
                        temp.timezone = java.util.TimeZone.getDefault().getID();
                    }
                    // UTC values convert straight from the Date; zoned or floating values are
                    // re-read from their text in temp.timezone by DateUtil. Either way the stored
                    // time is in seconds.
                    if (vevent.getStartDate().isUtc()) {
                        temp.startTime = vevent.getStartDate().getDate().getTime() / 1000L; // 获取会议开始时间
                    } else {
                        temp.startTime = DateUtil.getTimeStampForCalendar(vevent.getStartDate().getValue(), temp.timezone) / 1000L; // 获取会议开始时间
                    }
                    LogUtil.d(TAG, "parseICalendar->conf.startTime = %d", temp.startTime);
                    // createConfDate runs only after startTime is filled in; it is not called at
                    // all when DTSTART is absent.
                    temp.createConfDate();
                }

                if (vevent.getEndDate() != null) {
                    if (vevent.getEndDate().isUtc()) {
                        temp.endTime = vevent.getEndDate().getDate().getTime() / 1000L;
                    } else {
                        temp.endTime = DateUtil.getTimeStampForCalendar(vevent.getEndDate().getValue(), temp.timezone) / 1000L;
                    }
                }

                if (vevent.getLocation() != null) // 获取会议地点
                    temp.confAddress = StringUtil.urlDecode(vevent.getLocation().getValue());

                // LAST-MODIFIED, in seconds, becomes lastUpdateTime, which
                // modifyConferenceFromCalendar later compares with the provider copy.
                if (vevent.getLastModified() != null) // 获取最后修改时间
                    temp.lastUpdateTime = vevent.getLastModified().getDate().getTime() / 1000L;

                // Confirmed and tentative both map to confState 1 and cancelled to 5; any other or
                // missing status leaves the Conference default.
                if (Status.VEVENT_CONFIRMED.equals(vevent.getStatus())) {
                    temp.confState = 1;
                } else if (Status.VEVENT_TENTATIVE.equals(vevent.getStatus())) {
                    temp.confState = 1;
                } else if (Status.VEVENT_CANCELLED.equals(vevent.getStatus())) {
                    temp.confState = 5;
                }

                {
                    LogUtil.d(TAG, "parseICalendar->parse customized property ...");
                    // Integer custom properties parse with a default of 0, so malformed text
                    // behaves the same as an absent property.
                    p = vevent.getProperty("X-WR-CONFERENCEID");
                    if (p != null)
                        temp.confID = StringUtil.parseStringToInt(p.getValue(), 0);
                    else
                        temp.confID = 0;

                    p = vevent.getProperty("X-WR-HOSTID");
                    if (p != null)
                        temp.hosterID = StringUtil.parseStringToInt(p.getValue(), 0);
                    p = vevent.getProperty("X-WR-BILLINGCODE");
                    if (p != null)
                        temp.billingCode = StringUtil.parseStringToInt(p.getValue(), 0);

                    p = vevent.getProperty("X-WR-ISGNET");
                    // Boolean-like custom properties count as true only when their parsed value is
                    // greater than 0.
                    if (p != null && StringUtil.parseStringToInt(p.getValue(), 0) > 0)
                        temp.isGnetConf = true;
                    else
                        temp.isGnetConf = false;

                    p = vevent.getProperty("X-WR-ALLOW-EXTERNAL-ATTEND");
                    if (p != null && StringUtil.parseStringToInt(p.getValue(), 0) > 0)
                        temp.allow_ext_attend = true;
                    else
                        temp.allow_ext_attend = false;

                    p = vevent.getProperty("X-WR-MEETINGROOM");
                    if (p != null)
                        temp.devices = p.getValue();
                    else
                        temp.devices = "";

                    p = vevent.getProperty("X-WR-MEETINGEQUIP");
                    if (p != null)
                        temp.equips = p.getValue();
                    else
                        temp.equips = "";

                    p = vevent.getProperty("X-WR-IMPORTANCE");
                    if (p != null && StringUtil.parseStringToInt(p.getValue(), 0) > 0) {
                        temp.importance = true;
                    } else {
                        temp.importance = false;
                    }

                    p = vevent.getProperty("X-WR-PCODE1");
                    if (p != null)
                        temp.hosterPwd = p.getValue();
                    else
                        temp.hosterPwd = "";

                    p = vevent.getProperty("X-WR-HOSTNAME");
                    if (p != null)
                        temp.hosterName = p.getValue();

                    p = vevent.getProperty("X-WR-PCODE2");
                    if (p != null)
                        temp.confPwd = p.getValue();
                    else
                        temp.confPwd = "";

                    // X-WR-UPD-FLAG uses the one-argument parse, whose result on bad text is set
                    // by StringUtil rather than by an explicit default here.
                    p = vevent.getProperty("X-WR-UPD-FLAG");
                    if (p != null)
                        temp.updFlag = StringUtil.parseStringToInt(p.getValue());
                    else
                        temp.updFlag = 0;

                    p = vevent.getProperty("X-WR-EXCHANGE-EXTERNAL-ID");
                    if (p != null) {
                        temp.externalId = p.getValue();
                        // The literal text "null", in any case, is treated as no external id;
                        // isExistConference applies the same rule.
                        if (temp.externalId != null && "null".equalsIgnoreCase(temp.externalId)) {
                            temp.externalId = null;
                        }
                    } else
                        temp.externalId = null;

                    p = vevent.getProperty("X-WR-EXTRASINFO");
                    if (p != null) {
                        temp.extrasInfo = p.getValue();
                        // The address entity is derived from extrasInfo, so it is computed only
                        // after extrasInfo is assigned and is cleared together with it.
                        temp.addressInfoEntity = temp.getConfAddrFromExtraInfo();
                    } else {
                        temp.extrasInfo = null;
                        temp.addressInfoEntity = null;
                    }

                    p = vevent.getProperty("X-WR-EVENTSOURCE");
                    if (p != null) {
                        temp.eventSource = StringUtil.parseStringToInt(p.getValue());
                    }

                    p = vevent.getProperty("X-WR-EXCHANGE-LAST-SYNC-DATE");
                    if (p != null) {
                        temp.lastSyncDate = StringUtil.parseStringToLong(p.getValue(), 0);
                    }

                    p = vevent.getProperty("X-WR-ROOMID");
                    if (p != null)
                        temp.roomId = p.getValue();
                    else
                        temp.roomId = "";

                    p = vevent.getProperty("X-WR-IMPORTANCE");
                    if (p != null && StringUtil.parseStringToInt(p.getValue(), 0) > 0) {
                        temp.importance = true;
                    } else {
                        temp.importance = false;
                    }

                    p = vevent.getProperty("CATEGORIES");
                    if (p != null) {
                        // CATEGORIES falls back to 1, not 0, when its value does not parse as an
                        // integer.
                        temp.categories = StringUtil.parseStringToInt(p.getValue(), 1);
                    }

                    p = vevent.getProperty("X-WR-GROUP-ID");
                    if (p != null) {
                        temp.relateDiscussionID = StringUtil.parseStringToInt(p.getValue(), 0);
                    }

                    p = vevent.getProperty("X-WR-PARENTID");
                    if (p != null) {
                        temp.parentEventId = StringUtil.parseStringToInt(p.getValue(), 0);
                    }

                    p = vevent.getProperty("X-WR-ORI-START-TIME");
                    if (p != null) {
                        temp.oriStartTime = StringUtil.parseStringToLong(p.getValue(), 0);
                    }

                    p = vevent.getProperty("X-WR-WHOLETYPE");
                    if (p != null && StringUtil.parseStringToInt(p.getValue(), 0) > 0) {
                        temp.isWholeDayConf = true;
                    } else {
                        temp.isWholeDayConf = false;
                    }

                    // EXDATE values are converted with the DTSTART zone and UTC flag; this reads
                    // vevent.getStartDate() unguarded, so the event needs a DTSTART to get past
                    // this step.
                    ExDate exDate = (ExDate) vevent.getProperty(Property.EXDATE);
                    if (exDate != null) {
                        temp.reConfExcludeList = CalendarUtil.parseRecurrentConfExclude(exDate, temp.eventID, temp.timezone, vevent.getStartDate().isUtc());
                    }

                    LogUtil.d(TAG, "parseICalendar->parse recurrent property ...");
                    // For a series, the rule fills recurrentprop, repeatStartTime copies
                    // startTime, and any X-WR-ORI-START-TIME read above is reset to 0. The
                    // candidate occurrence list is then computed from the fully built conference.
                    if (rrule != null) {
                        temp.recurrentprop = getRecurrentConfPropertyByRRule(rrule);
                        temp.recurrentprop.repeatStartTime = temp.startTime;
                        temp.isRecurrent = true;
                        temp.oriStartTime = 0L;
                        temp.recurrentTimeList = ParseRecurrentTime.getInstance().getCandidates(temp, 0L);
                    } else {
                        temp.isRecurrent = false;
                    }
                    // The participant list is always assigned, as an empty list when there are no
                    // ATTENDEE properties.
                    PropertyList attendeeList = vevent.getProperties(Property.ATTENDEE);
                    temp.partList = getPartList(attendeeList);

                    LogUtil.i(TAG, "parseICalendar->partList: " + temp.partList.size());
                    confList.add(temp);
                }
                LogUtil.i(TAG, "parseICalendar->" + temp.toString());
            } catch (Exception e) {
                LogUtil.e(TAG, "parseICalendar->execption:", e);
            }
        }

        LogUtil.d(TAG, "parseICalendar->end iterate list...");

        return confList;
    }

    /**
     * 转换生成icalendar 中 exdate 的关系
     */
    private static List<RecurrentConfExclude> parseRecurrentConfExclude(ExDate exDate, long eventId, String timezone, boolean isUTC) {
        // Turns each EXDATE value into a RecurrentConfExclude carrying the given eventId and the
        // date in seconds: taken directly when the start is UTC, otherwise re-read in the given
        // timezone. Returns null for a null property or when VerifyUtil reports the date list
        // empty.
        DateList dateList;
        RecurrentConfExclude temp;
        if (null != exDate) {
            List<RecurrentConfExclude> excludeDateList = null;
            dateList = exDate.getDates();
            if (!VerifyUtil.isNullOrEmpty(dateList)) {
                excludeDateList = new ArrayList<RecurrentConfExclude>();
                for (int i = 0; i < dateList.size(); i++) {
                    Date ds = (Date) dateList.get(i);
                    if (null != ds) {
                        temp = new RecurrentConfExclude();
                        if (isUTC) {
                            temp.excludeDate = ds.getTime() / 1000;
                        } else {
                            temp.excludeDate = DateUtil.getTimeStampForCalendar(ds.toString(), timezone) / 1000;
                        }
                        temp.eventId = eventId;
                        excludeDateList.add(temp);
                    }
                }
            }
            return excludeDateList;
        }
        return null;
    }

    /**
     * Maps ATTENDEE properties to participants. PARTSTAT and ROLE are optional, but CN is
     * dereferenced directly, so an attendee without CN throws and the calling event is dropped by
     * parseICalendar's catch.
     */
    @SuppressWarnings("unchecked")
    private static synchronized List<ConferencePart> getPartList(PropertyList attendeeList) {
        int size = attendeeList.size();
        List<ConferencePart> partList = new ArrayList<ConferencePart>(size);
        for (int i = 0; i < size; i++) {
            Attendee attendee = (Attendee) attendeeList.get(i);
            ConferencePart part = new ConferencePart();
            ParameterList paramList = attendee.getParameters();
            LogUtil.d(TAG, " getPartList->paramList=%s", paramList.toString());
            part.inviteState = getConfPartState((PartStat) paramList.getParameter("PARTSTAT"));
            String cn = paramList.getParameter("CN").getValue();

            // A CN that parses to a positive integer is taken as an internal user id (partType 1).
            // Anything else, such as a mail address, parses to 0, is kept as email, and gets
            // partType 2. For example, "1024" becomes userID 1024.
            part.userID = StringUtil.parseStringToInt(cn, 0);
            if (part.userID <= 0) {
                part.email = cn;
                part.partType = 2;
            } else {
                part.partType = 1;
            }

            // Only REQ-PARTICIPANT (role 0) and CHAIR (role 2) set a role; other roles keep the
            // ConferencePart default.
            if (Role.REQ_PARTICIPANT.equals(paramList.getParameter("ROLE"))) {
                part.role = 0;
            } else if (Role.CHAIR.equals(paramList.getParameter("ROLE"))) {
                part.role = 2;
            }

            partList.add(part);
        }
        return partList;
    }

    /**
     * ACCEPTED maps to 1 and DECLINED to 2; anything else, including null, maps to 0.
     * modifyConferenceFromCalendar treats invite state 2 as grounds to delete the calendar event.
     */
    private static synchronized int getConfPartState(PartStat partStat) {
        if (PartStat.ACCEPTED.equals(partStat)) {
            return 1;
        } else if (PartStat.DECLINED.equals(partStat)) {
            return 2;
        }
        return 0;
    }

    private static synchronized RecurrentConfProperty getRecurrentConfPropertyByRDate(RDate rDate) {
        PeriodList periodList = rDate.getPeriods();
        if (null != periodList) {
            int len = periodList.size();
            Iterator<Period> it = periodList.iterator();
            Period p = null;
            while (it.hasNext()) {
                p = it.next();

            }
        }
        return null;
    }

    /**
     * Single-conference delete with no completion callback.
     */
    public synchronized static void syncDeleteCalendar(Conference conf) {
        syncDeleteCalendar(conf, null);
    }

    /**
     * Wraps the conference in a one-item list and queues a delete-typed SyncCalendarTask; a null
     * conference is ignored and the listener is then never called.
     */
    public synchronized static void syncDeleteCalendar(Conference conf, final OnTaskFinishListener<ReturnMessage> listener) {
        if (conf != null) {
            List<Conference> conferenceList = new ArrayList<Conference>();
            conferenceList.add(conf);
            syncCalendar(conferenceList, false, SyncCalendarTask.EVENT_TYPE_DELETE, listener);
        }
    }

    /**
     * Translates an ical4j Recur into RecurrentConfProperty. ical4j reports an absent INTERVAL or
     * COUNT as -1, so interval is normalised to 1 while repeatCount stays -1, which
     * parseRecurrentProperty skips. UNTIL is stored in seconds.
     */
    private static synchronized RecurrentConfProperty getRecurrentConfPropertyByRRule(RRule rrule) {
        RecurrentConfProperty recurrentProp = new RecurrentConfProperty();
        RecurrentConfProperty p = recurrentProp;

        Recur recur = rrule.getRecur();
        p.interval = recur.getInterval();
        p.repeatCount = recur.getCount();

        String freq = recur.getFrequency();
        if (p.interval <= 0) {
            p.interval = 1;
        }
        if (recur.getUntil() != null) {
            p.repeatEndTime = recur.getUntil().getTime() / 1000L;
        }
        if (Recur.DAILY.equals(freq)) { // 日模式的重复
            p.recurrentType = ConferenceConstants.RECURRENT_TYPE_DAILY;
            p.frequency = "daily";
        } else if (Recur.WEEKLY.equals(freq)) { // 周模式的重复
            p.recurrentType = ConferenceConstants.RECURRENT_TYPE_WEEKLY;
            p.frequency = "weekly";
            // Weekly rules keep their BYDAY list; an empty list leaves weekDayList unset.
            if (!recur.getDayList().isEmpty()) {
                p.weekDayList = p.toWeekDayList(recur.getDayList());
            }
        } else if (Recur.MONTHLY.equals(freq)) { // 每月重复
            p.frequency = "monthly";
            // Monthly rules prefer BYMONTHDAY (type MONTHLY); otherwise BYDAY with a set position
            // gives type MONTH_NTH. For example, FREQ=MONTHLY;BYDAY=SU;BYSETPOS=1 yields setPos 1
            // and a Sunday list. With neither list, recurrentType is not assigned.
            if (!recur.getMonthDayList().isEmpty()) {
                p.recurrentType = ConferenceConstants.RECURRENT_TYPE_MONTHLY;
                p.monthDayList = p.toMonthDayList(recur.getMonthDayList());
            } else if (!recur.getDayList().isEmpty()) {
                p.recurrentType = ConferenceConstants.RECURRENT_TYPE_MONTH_NTH; // 例如：每月第一个周日
                p.setPos = getSetPos(recur);
                p.weekDayList = p.toWeekDayList(recur.getDayList());
            }
        } else if (Recur.YEARLY.equals(freq)) {
            p.frequency = "yearly";
            // Yearly rules keep only the first BYMONTH entry and do not assign recurrentType; day
            // selection then follows the monthly pattern.
            if (!recur.getMonthList().isEmpty() && recur.getMonthList().get(0) instanceof Integer) {
                p.month = (Integer) recur.getMonthList().get(0);
            }
            if (!recur.getMonthDayList().isEmpty()) {
                p.monthDayList = p.toMonthDayList(recur.getMonthDayList());
            } else if (!recur.getDayList().isEmpty()) {
                p.setPos = getSetPos(recur);
                p.weekDayList = p.toWeekDayList(recur.getDayList());
            }
        }
        return p;
    }

    /**
     * Folds a weekday list into a bitmask. WeekDay.getCalendarDay returns java.util.Calendar day
     * numbers, SUNDAY=1 through SATURDAY=7, and bit (day-1) is set. For example, SU and MO give
     * 1|2 = 3. Non-positive offsets are logged and contribute nothing.
     */
    private static synchronized int getDayOfWeekMask(WeekDayList wDayList) {
        int len = wDayList.size();
        int dayOfWeekMask = 0;
        for (int i = 0; i < len; i++) {
            WeekDay wDay = (WeekDay) wDayList.get(i);
            int wOffset = WeekDay.getCalendarDay(wDay);
            if (wOffset > 0) {
                dayOfWeekMask |= (1 << (wOffset - 1));
            } else {
                LogUtil.w(TAG, "getDayOfWeekMask->invalid wOffset: %d", wOffset);
            }
        }
        return dayOfWeekMask;
    }

    /**
     * Uses only the first BYSETPOS value, defaulting to 1; non-positive positions, such as -1 for
     * the last occurrence, are clamped to 1.
     */
    private static synchronized int getSetPos(Recur recur) {
        int pos = 1;
        NumberList list = recur.getSetPosList();
        if (list != null && list.size() > 0) {
            Object obj = list.get(0);
            if (obj instanceof Integer) {
                pos = (Integer) list.get(0);
                if (pos <= 0) {
                    pos = 1;
                }
            }
        }
        return pos;
    }

    /**
     * Parses a JSON array of objects with PARTSTAT and CN into participants, using the same CN
     * rule as getPartList. Any JSON error, including a missing CN, makes the whole result null.
     */
    private static synchronized List<ConferencePart> parseRepeatConfPart(String partInfo) {
        List<ConferencePart> partList = null;

        try {
            JSONArray jsonArray = new JSONArray(partInfo);
            int len = jsonArray.length();
            partList = new ArrayList<>(len);
            PartStat partStat = null;
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                ConferencePart part = new ConferencePart();

                partStat = new PartStat("");
                part.inviteState = getConfPartState(new PartStat(jsonObject.optString("PARTSTAT")));

                String cn = jsonObject.getString("CN");
                part.userID = StringUtil.parseStringToInt(cn, 0);
                if (part.userID <= 0) {
                    part.email = cn;
                    part.partType = 2;
                } else {
                    part.partType = 1;
                }

                partList.add(part);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "parseRepeatConfPart->json exception", e);
            partList = null;
        }
        return partList;
    }

    /**
     * Restores persisted sync relations into the cache, but only while a local bind exists.
     * Entries without an externalId are skipped. A JSON error stops the loop, leaving whatever was
     * loaded before it in the map.
     */
    private static void initCalendarEventSyncInfoMap() {
        CalendarBindInfo calendarBindInfo = MyApplication.getInstance().getBindInfo();
        if (calendarBindInfo == null || !calendarBindInfo.isLocalBind()) {
            return;
        }
        Context context = MyApplication.getInstance().getContext();

        // The preferences file name joins the class name, login user id and bind title, so each
        // user and bound account keeps a separate store.
        SharedPreferences prefs = context.getSharedPreferences(CalendarEventSyncInfo.class.getSimpleName() + MyApplication.getInstance().getLoginUserId()
                        + calendarBindInfo.getBindTitle(),
                Context.MODE_PRIVATE);
        String eventSyncInfoListStr = prefs.getString(Calendar_Event_SyncInfo_Key, "");
        if (eventSyncInfoListStr.length() > 0) {

            JSONArray array = null;
            try {
                array = new JSONArray(eventSyncInfoListStr);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        CalendarEventSyncInfo info = new CalendarEventSyncInfo(array.optJSONObject(i));
                        if (info.externalId != null) {
                            calendarEventSyncInfoMap.put(info.externalId, info);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The lazy load runs before the null check, and because it is keyed on the map being empty, an
     * empty store causes a reload attempt on every call.
     */
    public synchronized static CalendarEventSyncInfo getCalendarEventSyncInfoMap(String externalId) {
        if (calendarEventSyncInfoMap.size() == 0) {
            initCalendarEventSyncInfoMap();
        }
        if (externalId == null) {
            return null;
        }
        return calendarEventSyncInfoMap.get(externalId);
    }

    /**
     * Null keys or conferences are ignored; an existing entry for the same external id is
     * replaced.
     */
    public synchronized static void addToCalendarSyncingMap(String externalId, Conference conf) {
        if (externalId == null || conf == null) {
            return;
        }
        calendarSyncingMap.put(externalId, conf);
    }

    /**
     * Removal does not trigger the lazy load, unlike the getter and adder of the other map.
     */
    public synchronized static void removeCalendarSyncingMap(String externalId) {
        if (externalId == null) {
            return;
        }
        calendarSyncingMap.remove(externalId);
    }

    /**
     * Reconciles a fixed window: start = now - 7,200,000 ms (two hours back) and end = start +
     * 604,800,000 ms (seven days).
     */
    public synchronized static void onSyncStateChange() {
        long currentTime = System.currentTimeMillis() - 7200000L;
        long startTime = currentTime + 0L;
        long endTime = startTime + 1L * 24L * 60L * 60L * 1000L * 7L;
        LogUtil.i(TAG, " by sync state changed, exchange sync start between " + startTime + " to " + endTime);

        checkLocalAfterSyncFromExchange(startTime, endTime);
    }

    /**
     * Picks provider URIs by SDK level (FROYO is 8), captures the resolver and selects calId.
     * Returns true only when the provider lists at least one calendar. Many paths call it
     * repeatedly, so calId is re-derived each time from the current bind info.
     */
    public synchronized static boolean initCalendar(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // Android 2.2+
            calanderURL = "content://com.android.calendar/calendars";
            calanderEventURL = "content://com.android.calendar/events";
            calanderRemiderURL = "content://com.android.calendar/reminders";
            calanderAttendeesURL = "content://com.android.calendar/attendees";

        } else {
            // Android 2.1
            calanderURL = "content://calendar/calendars";
            calanderEventURL = "content://calendar/events";
            calanderRemiderURL = "content://calendar/reminders";
            calanderAttendeesURL = "content://calendar/attendees";
        }
        contentResolver = context.getContentResolver();
        calId = null;
        CalendarBindInfo calendarBindInfo = MyApplication.getInstance().getBindInfo();
        Cursor userCursor = contentResolver.query(Uri.parse(calanderURL), null, null, null, null);

        boolean result = false;
        if (userCursor != null && userCursor.getCount() > 0) {
            // Without a local bind, the first calendar row returned is used.
            if (calendarBindInfo == null || !calendarBindInfo.isLocalBind()) {
                userCursor.moveToFirst();

                calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));

            } else {
                String tempCalId = null;
                String bindSrcId = calendarBindInfo.getBindSrcId();
                userCursor.moveToFirst();
                // With a local bind, the first row whose ACCOUNT_NAME equals the bind title is
                // chosen. For the special bind source id, a row whose display name is the tasks
                // calendar is passed over. If nothing matches, the first row's id seen in the loop
                // is used.
                while (userCursor.isAfterLast() == false) {
                    String ACCOUNT_NAME = userCursor.getString(userCursor.getColumnIndex("ACCOUNT_NAME"));
                    String displayName = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                    if (tempCalId == null) {
                        tempCalId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
                    }
                    if (calendarBindInfo.getBindTitle().equals(ACCOUNT_NAME)) {
                        if (!("com.htc.android.mail.eas".equals(bindSrcId) && "Exchange tasks".equalsIgnoreCase(displayName))) {
                            calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
                            break;
                        }
                    }
                    userCursor.moveToNext();
                }
                if (calId == null) {
                    calId = tempCalId;
                }

                try {
                    // The chosen id is copied into the bind info so getBindCalId can return it. A
                    // null or non-numeric id throws NumberFormatException, which leaves the
                    // previous calId in the bind info.
                    calendarBindInfo.calId = Long.valueOf(calId);
                } catch (NumberFormatException e) {

                }
            }
            LogUtil.i(TAG, "calId ==> %s", calId);
            // A temp .ics path on external storage is recorded whenever at least one calendar
            // exists.
            filePath = Environment.getExternalStorageDirectory().getPath() + "/temp.ics";

            LogUtil.d(TAG, "Calendar Id = " + calId);

            if (!userCursor.isClosed()) {
                userCursor.close();
            }
            result = true;
        } else {
            LogUtil.e(TAG, "Not found Calendar from current device!");
            if ((userCursor != null) && !userCursor.isClosed()) {
                userCursor.close();
            }
        }

        return result;
    }

    /**
     * 将绑定日历中指定时间段内的事项与DB中的会议进行同步
     */
    public synchronized static void checkLocalAfterSyncFromExchange(long startTime, long endTime) {
        // Runs the reconciliation steps in a fixed order: initialise, refresh the calendar id,
        // require a bind id and an existing account, then read calendar events and database
        // conferences for the same window. Duplicates are removed, pairs matched by event id,
        // database conferences gone from the calendar cancelled, and the rest created or updated.
        // The pairing and cancel steps remove entries from both lists, so later steps see only
        // unmatched ones.
        String urlType = calanderURL;
        if (urlType == null) {
            if (initCalendar(MyApplication.getInstance().getContext()) == false) {
                return;
            }
        }

        initCalendarId();
        long bindCid = getBindCalId();
        // -1 means there is no local bind, so a bind-state check task is queued instead of
        // syncing.
        if (bindCid == -1) {
            LogUtil.i(TAG, "syncLocalAndDbConf-> return bindCid =  " + bindCid + ",need CHECK_BIND_STATE.return");
            new CalendarSyncTask().executeOnExecutor(ThreadPool.EXCHANGE_SYNC_THREAD_POOL, CalendarSyncTask.CHECK_BIND_STATE);
            return;
        }
        // getBindName returns null without a bind and accountExsit then returns false; either way
        // the cached relations are dropped and nothing is synced.
        if (!accountExsit(getBindName())) {
            resetCalendarEventSyncInfoMap();
            LogUtil.i(TAG, "syncLocalAndDbConf-> return accountExsit  not exsit  ");
            return;
        }
        // Only the bound calendar's events are read.
        ReturnMessage rm = getCalendarByAccountId(startTime, endTime, bindCid);
        List<Conference> localList = null;
        // A failed read stops the pass; a successful read with a null body continues with a null
        // local list, which the later steps treat as empty.
        if (rm != null && rm.isSuccessFul()) {
            if (rm.body != null) {
                localList = (List<Conference>) rm.body;
            }
        } else {
            LogUtil.i(TAG, "syncLocalAndDbConf-> getCalendarByAccountId failed.  ");
            return;
        }
        List<Conference> dbConfList = null;
        // The calendar query uses milliseconds, but the database stores seconds, hence the /1000.
        // At most 1000 conferences are fetched.
        rm = AppFactory.getConferenceDAO().queryConferenceList(false, true, true, MyApplication.getInstance().getLoginUserId(), startTime / 1000, endTime / 1000, 1000, false, 0L);
        if (rm != null && rm.isSuccessFul()) {
            dbConfList = (List<Conference>) rm.body;
            LogUtil.i(TAG, "syncLocalAndDbConf-> get conf from db.size=%d", dbConfList.size());
        }

        // Duplicates must go before pairing, so one external id maps to at most one calendar event
        // in syncConference.
        localList = removeDuplicateLocalConfList(localList);
        setGnetConferencesSyncRelation(localList, dbConfList);

        delInvalidConferences(localList, dbConfList);

        // Checked after delInvalidConferences, which may already have cancelled every database
        // conference originating from the calendar.
        if (VerifyUtil.isNullOrEmpty(localList)) {
            LogUtil.i(TAG, "syncLocalAndDbConf-> localList is null.return");
            return;
        }
        // With no database conferences left, every remaining calendar event that has an externalId
        // gets a create task.
        if (VerifyUtil.isNullOrEmpty(dbConfList)) {
            LogUtil.i(TAG, "syncLocalAndDbConf->dbConfList is null.all localList need request create-conf");
            createConfForLocalConf(localList);
            return;
        }
        syncConference(localList, dbConfList);
    }

    /**
     * Returns the calendar id stored in the bind info only for a local bind, and -1 otherwise,
     * which checkLocalAfterSyncFromExchange takes as the signal to check the bind state.
     */
    public synchronized static long getBindCalId() {
        CalendarBindInfo calendarBindInfo = MyApplication.getInstance().getBindInfo();
        if (calendarBindInfo != null && calendarBindInfo.isLocalBind()) {
            return calendarBindInfo.calId;
        }
        LogUtil.e(TAG, calendarBindInfo == null ? "calendarBindInfo is null" : "isLocalBind= " + calendarBindInfo.isLocalBind() + " calendarBindInfo deviceId "
                + calendarBindInfo.deviceId + " deviceId" + DeviceUtil.getClientID());
        return -1;
    }

    /**
     * Refreshes calId for the current bind without rebuilding the URIs, querying
     * CalendarContract.Calendars.CONTENT_URI directly. On first use it delegates entirely to
     * initCalendar and returns.
     */
    public synchronized static void initCalendarId() {
        if (calanderURL == null) {
            initCalendar(MyApplication.getInstance().getContext());
            return;
        }
        CalendarBindInfo calendarBindInfo = MyApplication.getInstance().getBindInfo();

        Uri uri = CalendarContract.Calendars.CONTENT_URI;

        if (uri == null) {
            return;
        }

        Cursor userCursor = contentResolver.query(uri, null, null, null, null);

        if (userCursor != null && userCursor.getCount() > 0) {
            // Row selection follows the same rules as initCalendar: first row when unbound, else
            // the first row whose account name matches the bind title, skipping the tasks calendar
            // for the special source id.
            if (calendarBindInfo == null || !calendarBindInfo.isLocalBind()) {

                userCursor.moveToFirst();
                calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                String tempCalId = null;
                String bindSrcId = calendarBindInfo.getBindSrcId();
                userCursor.moveToFirst();
                while (userCursor.isAfterLast() == false) {
                    String ACCOUNT_NAME = userCursor.getString(userCursor.getColumnIndex("ACCOUNT_NAME"));
                    String displayName = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                    if (tempCalId == null) {
                        tempCalId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
                    }
                    if (calendarBindInfo.getBindTitle().equals(ACCOUNT_NAME)) {
                        if (!("com.htc.android.mail.eas".equals(bindSrcId) && "Exchange tasks".equalsIgnoreCase(displayName))) {
                            calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
                            break;
                        }
                    }
                    userCursor.moveToNext();
                }
                if (calId == null) {
                    calId = tempCalId;
                }

                try {
                    calendarBindInfo.calId = Long.valueOf(calId);
                } catch (NumberFormatException e) {

                }
            }
        }

        if ((userCursor != null) && !userCursor.isClosed()) {
            userCursor.close();
        }
    }

    /**
     * 处理日历点击绑定时的事件
     */

    public synchronized static void onCalendarBind() {
        triggleSystemAccountSync();
    }

    /**
     * Asks the platform to sync the calendar authority for the first account whose name equals the
     * bind title, then returns. The extras request an immediate sync that bypasses user settings
     * and backoff. Without a local bind nothing happens.
     */
    public synchronized static void triggleSystemAccountSync() {
        CalendarBindInfo calendarBindInfo = MyApplication.getInstance().getBindInfo();
        if (calendarBindInfo == null || !calendarBindInfo.isLocalBind()) {
            return;
        }

        // 调用系统接口，触发同步
        AccountManager acm = AccountManager.get(MyApplication.getInstance().getContext());
        for (Account ac : acm.getAccounts()) {
            if (calendarBindInfo.getBindTitle() != null && calendarBindInfo.getBindTitle().equals(ac.name)) {
                // 立即发送同步请求
                Bundle b = new Bundle();
                b.putBoolean("ignore_settings", true);
                b.putBoolean("force", true);
                b.putBoolean("ignore_backoff", true);
                b.putInt("sync_priority", 0);
                ContentResolver.requestSync(ac, CalendarContract.AUTHORITY, b);
                return;
            }
        }
    }

    public synchronized static void onCalendarUnBind(long oldCalendarId) {
    }

    /**
     * The lazy load runs before the insert so that adding to an empty map does not hide entries
     * already persisted; null keys or values are ignored.
     */
    public synchronized static void addToCalendarEventSyncInfoMap(String externalId, CalendarEventSyncInfo info) {
        if (calendarEventSyncInfoMap.size() == 0) {
            initCalendarEventSyncInfoMap();
        }
        if (externalId == null || info == null) {
            return;
        }
        calendarEventSyncInfoMap.put(externalId, info);
    }

    /**
     * Always returns false, so modifyConferenceFromCalendar keeps its default calendarId of 1.
     */
    public synchronized static boolean isBind() {
        LogUtil.i(TAG, "isBind->return false");
        return false;
    }

    /**
     * Removes from memory only; null keys are ignored.
     */
    public synchronized static void removeCalendarEventSyncInfoMap(String externalId) {
        if (externalId == null) {
            return;
        }
        calendarEventSyncInfoMap.remove(externalId);
    }

    /**
     * 由前台通知后台同步时间段内的数据
     */
    public synchronized static void syncWithExchange(long startDay) {
        // startDay is in seconds. The window starts one day earlier (startDay*1000 - 86,400,000)
        // and spans six days. It is skipped entirely if it ends before now minus two hours, and
        // its start is clamped to that point. For example, startDay = now gives start now-24h
        // clamped to now-2h, and end now+5d.
        long currentTime = System.currentTimeMillis() - 7200000L;
        long startTime = startDay * 1000 - 86400000L;
        final long ALLOW_INTERVAL = 1L * 24L * 60L * 60L * 1000L * 6L;
        long endTime = startTime + ALLOW_INTERVAL;
        if (endTime >= currentTime) {
            if (startTime < currentTime) {
                startTime = currentTime;
            }
            LogUtil.i(TAG, " syncWithExchange->by user trigger, exchange sync start between " + startTime + " to " + endTime);
            checkLocalAfterSyncFromExchange(startTime, endTime);
        }
    }

    /**
     * 根据local-conf的externalId 在db中找到关联的conf 并更新，找不到则创建会议
     */
    private synchronized static void syncConference(List<Conference> localList, List<Conference> dbConfList) {
        // For each calendar event with an externalId, the first database conference with the same
        // externalId is taken and removed from dbConfList, so it cannot pair twice. A match
        // records the relation and goes to modifyConf; no match creates a conference unless one is
        // already pending.
        LogUtil.i(TAG, "syncConference-> start. ");
        Iterator<Conference> iterator = localList.iterator();
        Conference localConf = null;
        Conference finDbConf = null;
        Conference dbConf = null;
        while (iterator.hasNext()) {
            localConf = iterator.next();
            if (localConf.externalId == null) {
                continue;
            }

            finDbConf = null;
            Iterator<Conference> dbIterator = dbConfList.iterator();
            while (dbIterator.hasNext()) {
                dbConf = dbIterator.next();
                // Database conferences without an external id cannot match here;
                // setGnetConferencesSyncRelation has already tried pairing those by event id.
                if (dbConf.isEmptyExternalId()) {
                    continue;
                }
                // Local entries without an external id were skipped above.
                if (localConf.externalId.equals(dbConf.externalId)) {
                    finDbConf = dbConf;
                    LogUtil.i(TAG, "syncConference-> unSync-Conf-in-local find in dbList.localConf = %s,dbConf=%s", localConf.printSimpleConfInfo(), dbConf.printSimpleConfInfo());
                    dbIterator.remove();
                    break;
                }
            }
            if (null == finDbConf) {
                LogUtil.i(TAG, "syncConference-> localConf not find in dbList.may create-conf.localConf = %s", localConf.printSimpleConfInfo());
                Conference tempConf = getCalendarSyncingMap(localConf.externalId);
                if (tempConf != null) {
                    LogUtil.i(TAG, "syncConference-> not need create-conf.calendarSyncingMap contains ExtenalId=%s", localConf.externalId);
                    continue;
                }
                // eventSource 1 is the value that delInvalidConferences and modifyConf look for
                // when deciding whether a database conference follows the calendar.
                localConf.eventSource = 1;
                localConf.partList = getAttendeesByEventId(localConf.eventID);
                // Registered before the task starts, so a later pass that runs while the create is
                // in flight skips this external id.
                addToCalendarSyncingMap(localConf.externalId, localConf);
                new CalendarSyncTask(localConf).executeOnExecutor(ThreadPool.EXCHANGE_SYNC_THREAD_POOL, CalendarSyncTask.CREATE_CONF_BY_SYNC_ACTION);
            } else {
                // The relation stores both ids: the database conference's eventID and the calendar
                // row's eventID, with the current time.
                addToCalendarEventSyncInfoMap(localConf.externalId,
                        new CalendarEventSyncInfo(finDbConf.eventSource, System.currentTimeMillis(), localConf.externalId, finDbConf.eventID, localConf.eventID));
                LogUtil.i(TAG, "syncConference-> localConf find in dbList. may modify conf.");
                modifyConf(localConf, finDbConf);
            }
        }
        LogUtil.i(TAG, "syncConference-> end. ");
    }

    /**
     * True only when an account of one of the two listed types has exactly this name; a null name
     * never matches.
     */
    private static boolean accountExsit(String localName) {
        AccountManager acm = AccountManager.get(MyApplication.getInstance().getContext());
        boolean ret = false;
        for (Account ac : acm.getAccounts()) {
            if (("com.android.exchange".equals(ac.type) || "com.htc.android.mail.eas".equals(ac.type)) && ac.name.equals(localName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Reads attendee rows for one calendar event into external participants (partType 2) with name
     * and email. A null cursor gives an empty list.
     */
    private static List<ConferencePart> getAttendeesByEventId(long eventId) {
        List<ConferencePart> list = new ArrayList<ConferencePart>();
        ConferencePart part = null;
        Cursor userCursor = contentResolver.query(Uri.parse(calanderAttendeesURL), null, "event_id = " + eventId, null, null);
        if (userCursor != null) {

            userCursor.moveToFirst();
            while (!userCursor.isAfterLast()) {
                part = new ConferencePart();
                part.partType = 2;
                part.realName = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_NAME));
                part.email = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_EMAIL));
                list.add(part);
                userCursor.moveToNext();
            }
        }
        if (userCursor != null && !userCursor.isClosed()) {
            userCursor.close();
        }
        return list;
    }

    /**
     * Only database conferences with eventSource 1 take changes from the calendar. When
     * equalsByContent differs, title, description, address, start and end times, timezone and
     * attendees are copied into the database copy, and an update task is queued. Other conferences
     * are left untouched.
     */
    private synchronized static void modifyConf(Conference localConf, Conference dbConf) {
        LogUtil.i(TAG, "modifyConf-> localConf=%s.dbConf=%s", localConf.printSimpleConfInfo(), dbConf.printSimpleConfInfo());
        // 获得calendar 参会人信息
        localConf.partList = getAttendeesByEventId(localConf.eventID);

        if (dbConf.eventSource == 1) {
            if (!dbConf.equalsByContent(localConf)) {
                LogUtil.i(TAG, "modifyConf->   localConf is not equals dbConf,need modify.localConf=%s,dbConf=%s", localConf.printSimpleConfInfo(), dbConf.printSimpleConfInfo());
                dbConf.confAddress = localConf.confAddress; // 地址
                dbConf.confDesc = localConf.confDesc; // 描述
                dbConf.confName = localConf.confName; // 标题
                dbConf.endTime = localConf.endTime;
                dbConf.startTime = localConf.startTime;
                dbConf.timezone = localConf.timezone;
                dbConf.eventSource = 1;// 在Exchange中修改会变为Exchange的会议
                dbConf.partList = getAttendeesByEventId(localConf.eventID);
                new CalendarSyncTask(dbConf).executeOnExecutor(ThreadPool.EXCHANGE_SYNC_THREAD_POOL, CalendarSyncTask.UPDATE_CONF_BY_SYNC_ACTION);
            }
        }
    }

    /**
     * Null ids return null rather than looking up a null key.
     */
    public synchronized static Conference getCalendarSyncingMap(String externalId) {
        if (externalId == null) {
            return null;
        }
        return calendarSyncingMap.get(externalId);
    }

    /**
     * Queues a create for every calendar event with an externalId that is not already pending.
     * Both pending and newly queued events are removed from localList, so only events without an
     * externalId remain in it afterwards.
     */
    private synchronized static void createConfForLocalConf(List<Conference> localList) {
        if (VerifyUtil.isNullOrEmpty(localList)) {
            return;
        }
        Iterator<Conference> iterator = localList.iterator();
        Conference localConf = null;
        while (iterator.hasNext()) {
            localConf = iterator.next();
            if (localConf.externalId == null) {
                continue;
            }
            LogUtil.i(TAG, "createConf-> create-conf.localConf=%s", localConf.printSimpleConfInfo());
            Conference tempConf = getCalendarSyncingMap(localConf.externalId);
            if (tempConf != null) {
                LogUtil.i(TAG, "createConf-> calendarSyncingMap contains ExtenalId=%s", localConf.externalId);
                iterator.remove();
                continue;
            }
            localConf.eventSource = 1;
            localConf.partList = getAttendeesByEventId(localConf.eventID);
            addToCalendarSyncingMap(localConf.externalId, localConf);
            new CalendarSyncTask(localConf).executeOnExecutor(ThreadPool.EXCHANGE_SYNC_THREAD_POOL, CalendarSyncTask.CREATE_CONF_BY_SYNC_ACTION);
            iterator.remove();
        }
    }

    /**
     * Keeps one event per externalId. getCalendarByAccountId returns rows ordered by _ID
     * ascending, so the later, larger _ID wins: _IDs 5 and 9 sharing id "X" keep 9. Events without
     * an externalId are all kept. The new list is sorted with Conference's natural order, and the
     * input list itself is not modified.
     */
    private synchronized static List<Conference> removeDuplicateLocalConfList(List<Conference> localList) {
        if (!VerifyUtil.isNullOrEmpty(localList)) {
            HashMap<String, Conference> map = new HashMap<String, Conference>();
            List<Conference> tempList = new ArrayList<>();
            for (Conference conference : localList) {
                if (!conference.isEmptyExternalId()) {
                    map.put(conference.externalId, conference);
                } else {
                    tempList.add(conference);
                }
            }
            localList = tempList;
            localList.addAll(map.values());
            Collections.sort(localList);
        }
        return localList;
    }

    /**
     * Links calendar rows written by this class to their database conferences.
     * addConferenceToCalendarByAPI inserts rows with _ID equal to the conference eventID, so
     * matching eventIDs pair them. Matched pairs leave both lists. Database conferences with
     * eventSource 1 and no external id instead fetch it from the server.
     */
    private static void setGnetConferencesSyncRelation(List<Conference> localList, List<Conference> dbConfList) {
        Conference tempConf = null;
        LogUtil.i(TAG, "setGnetConferencesSyncRelation-> start");
        if ((dbConfList == null || dbConfList.size() <= 0)) {
            LogUtil.i(TAG, "setGnetConferencesSyncRelation->  dbConfList is null.return");
            return;
        }
        if ((localList == null || localList.size() <= 0)) {
            LogUtil.i(TAG, "setGnetConferencesSyncRelation->  localList is null.return");
            return;
        }

        MyApplication.getInstance().getUser();

        Iterator<Conference> dbIterator = dbConfList.iterator();
        Conference dbConf = null;

        while (dbIterator.hasNext()) {
            dbConf = dbIterator.next();
            if (dbConf.eventSource == 0) {
                if (dbConf.isEmptyExternalId()) {
                    Iterator<Conference> localIterator = localList.iterator();
                    tempConf = null;
                    while (localIterator.hasNext()) {
                        Conference localConf = localIterator.next();
                        if (dbConf.eventID != localConf.eventID) {
                            continue;
                        }
                        tempConf = localConf;
                        dbIterator.remove();
                        localIterator.remove();
                        LogUtil.i(TAG, " setGnetConferencesSyncRelation-> fond conf in db,break!dbConfStr=%s,localConfStr=%s", dbConf.printSimpleConfInfo(),
                                localConf.printSimpleConfInfo());
                        break;
                    }
                    // A pair is registered only when the calendar row has gained an externalId
                    // from its account; otherwise it stays removed from both lists without being
                    // recorded.
                    if (tempConf != null && !tempConf.isEmptyExternalId()) {
                        LogUtil.i(TAG, " setGnetConferencesSyncRelation-> fond conf in db,requestSetExchangeSyncInfo");
                        ReturnMessage rm = UCConfClient.getInstance().requestSetExchangeSyncInfo(dbConf.eventID, tempConf.externalId);
                        LogUtil.i(TAG, " requestSetExchangeSyncInfo->  save externalId to db.");
                        // The database is updated whatever the server answered, but the cached
                        // relation is added only on a successful server reply.
                        AppFactory.getConferenceDAO().updateConfSyncData(dbConf.eventID, tempConf.externalId, dbConf.lastSyncDate);
                        if (rm != null && rm.isSuccessFul()) {
                            // 刷新缓存关系
                            CalendarEventSyncInfo info = new CalendarEventSyncInfo(dbConf.eventSource, System.currentTimeMillis(), tempConf.externalId, dbConf.eventID,
                                    tempConf.eventID);
                            addToCalendarEventSyncInfoMap(tempConf.externalId, info);
                        }
                    }
                }

            } else if (dbConf.eventSource == 1 && dbConf.isEmptyExternalId()) {
                LogUtil.i(TAG, " setGnetConferencesSyncRelation->  dbConf.eventSource=1,externalId is null.dbConf=%s", dbConf.printSimpleConfInfo());
                requestGetExchangeSyncInfo(dbConf);
            }
        }
        LogUtil.i(TAG, "setGnetConferencesSyncRelation end");
    }

    /**
     * Asks the server for one conference's sync record and uses the first element returned. When
     * its external id is not empty, the conference and the database are updated with the id and
     * sync time. The ReturnMessage is returned either way.
     */
    public static ReturnMessage requestGetExchangeSyncInfo(Conference conference) {
        ReturnMessage rm = UCConfClient.getInstance().requestGetExchangeSyncInfo(new long[]{conference.eventID});
        if (rm != null && rm.isSuccessFul() && rm.body != null) {
            CalendarEventSyncInfo[] listSync = (CalendarEventSyncInfo[]) rm.body;
            if (listSync.length > 0) {
                CalendarEventSyncInfo tempSyncInfo = listSync[0];
                if (!tempSyncInfo.isEmptyExternal()) {
                    conference.externalId = tempSyncInfo.externalId;
                    conference.lastSyncDate = tempSyncInfo.syncTime;
                    LogUtil.i(TAG, "requestGetExchangeSyncInfo->, conference.externalId=%s ", conference.externalId);
                    AppFactory.getConferenceDAO().updateConfSyncData(conference.eventID, conference.externalId, conference.lastSyncDate);
                } else {
                    LogUtil.i(TAG, "requestGetExchangeSyncInfo-> return null.not update db. ");
                }
            } else {
                LogUtil.i(TAG, "requestGetExchangeSyncInfo-> success,but rm.body is null");
            }
        }
        return rm;
    }

    /**
     * 取消DB中已在本地日历中不存在的Exchange会议
     */
    private static void delInvalidConferences(List<Conference> localList, List<Conference> dbConfList) {
        // Cancels database conferences with eventSource 1 that no longer have a calendar event,
        // and removes them from dbConfList so the create and update steps skip them. isRecurrent
        // is cleared before each cancel task is queued.
        LogUtil.i(TAG, "delInvalidConferences-> start");
        if (VerifyUtil.isNullOrEmpty(dbConfList)) {
            LogUtil.i(TAG, "delInvalidConferences-> dbConfList is null.return");
            return;
        }

        // With no calendar events at all, every database conference with eventSource 1 is
        // cancelled, including those without an external id.
        if (VerifyUtil.isNullOrEmpty(localList)) {
            LogUtil.i(TAG, "delInvalidConferences-> localList is null,delete all-confs which eventsource=1 in db.");
            int index = 1;
            String dbConfStr = "";
            Iterator<Conference> dbIterator = dbConfList.iterator();
            Conference dbConf = null;
            while (dbIterator.hasNext()) {
                dbConf = dbIterator.next();
                dbConfStr += "index=" + index + ",dbConf=" + dbConf.printSimpleConfInfo();
                index++;
                if (dbConf.eventSource == 1) {
                    dbConf.isRecurrent = false;
                    LogUtil.i(TAG, "delInvalidConferences-> localList is null.Cancel-conf .dbConf=%s", dbConf.printSimpleConfInfo());
                    new CalendarSyncTask(dbConf).executeOnExecutor(ThreadPool.EXCHANGE_SYNC_THREAD_POOL, CalendarSyncTask.CANCEL_CREATE_CONF_BY_SYNC_ACTION);
                    dbIterator.remove();
                }
            }
            LogUtil.i(TAG, "delInvalidConferences-> dbConf=%s", dbConfStr);
        } else {
            LogUtil.i(TAG, "delInvalidConferences-> localList is not null.dbConfList is not null");
            Iterator<Conference> dbIterator = dbConfList.iterator();
            Conference dbConf = null;
            while (dbIterator.hasNext()) {
                dbConf = dbIterator.next();
                boolean findConf = false;
                Conference localConf = null;

                // In the normal case only conferences with eventSource 1 and an external id are
                // checked, by exact externalId match against the calendar list.
                if (dbConf.eventSource != 1 || dbConf.isEmptyExternalId()) {
                    continue;
                }

                Iterator<Conference> localIterator = localList.iterator();
                while (localIterator.hasNext()) {
                    localConf = localIterator.next();
                    if (dbConf.externalId.equals(localConf.externalId)) {
                        findConf = true;
                        break;
                    }
                }
                if (!findConf) {
                    LogUtil.i(TAG, "delInvalidConferences->a db-conf is not be found from local.Cancel-conf,dbConf=%s", dbConf.printSimpleConfInfo());
                    dbConf.isRecurrent = false;
                    new CalendarSyncTask(dbConf).executeOnExecutor(ThreadPool.EXCHANGE_SYNC_THREAD_POOL, CalendarSyncTask.CANCEL_CREATE_CONF_BY_SYNC_ACTION);

                    dbIterator.remove();
                }
            }

            LogUtil.i(TAG, "delInvalidConferences end");
        }

    }

    /**
     * 获取日历当前绑定的账户名, 如果当前无绑定，返回null
     */
    public synchronized static String getBindName() {
        // Returns the bind title only for a local bind; null otherwise, which accountExsit treats
        // as a missing account.
        CalendarBindInfo body = MyApplication.getInstance().getBindInfo();
        if (body != null && body.isLocalBind()) {
            return body.getBindTitle();
        }
        return null;
    }

    /**
     * 查询指定日历在时间段内的事件
     *
     * @param begin   begintime
     * @param end     endtime
     */

    public synchronized static ReturnMessage getCalendarByAccountId(long begin, long end, long calenId) {
        // Reads the events of calendar calenId whose DTSTART (ms) lies within [begin, end].
        // errorCode is -1 when initialisation fails, there is no URI, or there is no local bind. A
        // null cursor gives errorCode 0 with a null body. Times become seconds; a null address or
        // description becomes "".
        List<Conference> list = new ArrayList<Conference>();
        ReturnMessage rm = new ReturnMessage();
        // The || short-circuits, so initCalendar runs only when the URIs were never set.
        if (calanderURL != null || initCalendar(MyApplication.getInstance().getContext()) == true) {
            Conference temp = null;
            int i = 0;

            Uri eventUri = CalendarContract.Events.CONTENT_URI;
            if (eventUri == null) {
                rm.errorCode = -1;
                return rm;
            }
            {
                // Ordering by _ID ascending is what lets removeDuplicateLocalConfList keep the
                // newest row for an external id.
                Cursor userCursor = contentResolver.query(eventUri, null,
                        "calendar_id = " + calenId + " AND " + CalendarContract.Events.DTSTART + " BETWEEN " + begin + " AND " + end, null, CalendarContract.Events._ID + " ASC");
                if (userCursor == null) {
                    rm.errorCode = 0;
                    return rm;
                }
                // The external id column is chosen by the same rule as getSyncIdName: SYNC_DATA2
                // by default, "iCalGUID" for the special bind source id.
                String extenalKey = CalendarContract.Events.SYNC_DATA2;
                CalendarBindInfo calendarBindInfo = MyApplication.getInstance().getBindInfo();
                if (calendarBindInfo != null && calendarBindInfo.isLocalBind()) {
                    String bindSrcId = calendarBindInfo.getBindSrcId();
                    if ("com.htc.android.mail.eas".equals(bindSrcId)) {
                        extenalKey = "iCalGUID";
                    }
                    String buffer = "";
                    rm.errorCode = 0;
                    userCursor.moveToFirst();
                    while (userCursor.isAfterLast() == false) {

                        long locCalendarId = userCursor.getLong(userCursor.getColumnIndex("calendar_id"));

                        temp = new Conference();

                        temp.eventID = userCursor.getLong(userCursor.getColumnIndex(CalendarContract.Events._ID));
                        temp.externalId = userCursor.getString(userCursor.getColumnIndex(extenalKey));
                        temp.confName = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Events.TITLE));
                        temp.timezone = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE));
                        temp.confAddress = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION));

                        long deleted = userCursor.getLong(userCursor.getColumnIndex(CalendarContract.Events.DELETED));
                        long dirty = userCursor.getLong(userCursor.getColumnIndex(CalendarContract.Events.DIRTY));

                        if (temp.confAddress == null) {
                            temp.confAddress = "";
                        }

                        temp.confDesc = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION));
                        if (temp.confDesc == null) {
                            temp.confDesc = "";
                        }
                        temp.startTime = userCursor.getLong(userCursor.getColumnIndex(CalendarContract.Events.DTSTART)) / 1000L;
                        temp.endTime = userCursor.getLong(userCursor.getColumnIndex(CalendarContract.Events.DTEND)) / 1000L;
                        list.add(temp);
                        i++;
                        buffer += "index = " + i + "," + temp.printSimpleConfInfo();
                        userCursor.moveToNext();

                    }

                    if ((userCursor != null) && !userCursor.isClosed()) {
                        userCursor.close();
                    }

                    LogUtil.i(TAG, "getCalendarByAccountId-> startTime= " + begin + " ,endTime= " + end + ", accountId = " + calenId + ",\nlocal-confInfo= " + buffer + " size = "
                            + list.size());
                } else {
                    if (!userCursor.isClosed()) {
                        userCursor.close();
                    }
                    rm.errorCode = -1;
                    return rm;
                }
            }
        } else {
            rm.errorCode = -1;
            return rm;
        }

        rm.body = list;

        return rm;
    }

    /**
     * Clears the in-memory map only; the next get or add reloads from preferences.
     */
    public synchronized static void resetCalendarEventSyncInfoMap() {
        calendarEventSyncInfoMap.clear();
    }

    /**
     * All write-or-delete overloads funnel into syncCalendar with the default event type.
     */
    public synchronized static void syncWriteOrDeleteCalendar(List<Conference> conferenceList, boolean sync, OnTaskFinishListener<ReturnMessage> listener) {
        syncCalendar(conferenceList, sync, SyncCalendarTask.EVENT_TYPE_DEFAULT, listener);
    }

    public synchronized static void syncWriteOrDeleteCalendar(List<Conference> conferenceList, boolean sync) {
        syncWriteOrDeleteCalendar(conferenceList, sync, null);
    }

    public synchronized static void syncWriteOrDeleteCalendar(List<Conference> conferenceList) {
        syncWriteOrDeleteCalendar(conferenceList, false, null);
    }

    /**
     * A null conference is ignored, and the listener is then never called.
     */
    public synchronized static void syncWriteOrDeleteCalendar(Conference conf, boolean sync, OnTaskFinishListener<ReturnMessage> listener) {
        if (conf != null) {
            List<Conference> conferenceList = new ArrayList<Conference>();
            conferenceList.add(conf);
            syncCalendar(conferenceList, sync, SyncCalendarTask.EVENT_TYPE_DEFAULT, listener);
        }
    }

    /**
     * Copies the list so later changes by the caller do not alter the task's list; the Conference
     * objects themselves are shared. The task runs on the common pool and this method returns at
     * once.
     */
    private synchronized static void syncCalendar(List<Conference> confList, boolean sync, int type, OnTaskFinishListener<ReturnMessage> listener) {

        List<Conference> tempList = new ArrayList<Conference>();
        for (Conference conference : confList) {
            tempList.add(conference);
        }
        new SyncCalendarTask(tempList, sync, type, listener).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    /**
     * Returns true when no event with this id exists, since there is nothing to delete, and false
     * when initCalendar fails. initCalendar must run before the delete because it sets the URIs
     * and the resolver.
     */
    public synchronized static boolean delConferenceByIdFromCalendar(Context context, long eventId) {
        LogUtil.i(TAG, " delConferenceByIdFromCalendar-> eventId=%d", eventId);
        if (isExistConference(context, eventId) == null) {
            LogUtil.e(TAG, " delConferenceByIdFromCalendar-> Conference not Exist. eventId:" + eventId);
            return true;
        }

        if (initCalendar(context) == false) {
            LogUtil.e(TAG, " delConferenceByIdFromCalendar-> initCalendar failed.");
            return false;
        }
        return _delConferenceByIdFromCalendar(context, eventId);
    }

    private synchronized static boolean _delConferenceByIdFromCalendar(Context context, long eventId) {
        LogUtil.e(TAG, " _delConferenceByIdFromCalendar-> eventId=%d", eventId);
        // Deletes the event row and the reminders URI with the same id appended; true is returned
        // whatever the row counts.
        Uri uri = ContentUris.withAppendedId(Uri.parse(calanderEventURL), Long.parseLong("" + eventId));
        contentResolver.delete(uri, null, null);
        uri = ContentUris.withAppendedId(Uri.parse(calanderRemiderURL), Long.parseLong("" + eventId));
        contentResolver.delete(uri, null, null);
        return true;
    }

    /**
     * Lookup by provider _id only, used when the conference has no external id.
     */
    private synchronized static OriginalEventsData isExistConference(Context context, long eventId) {
        return queryByEventId(context, eventId);
    }

    /**
     * 根据externalId及eventId判断系统日历中的event 是否存在
     */
    private synchronized static OriginalEventsData isExistConference(Context context, long eventId, String externalId) {

        // Prefers the row whose sync column equals externalId. If a different row also exists
        // under eventId, and its external id is null or a different value, that row is deleted as
        // a duplicate. The externalId match is returned; otherwise the lookup falls back to
        // eventId.
        OriginalEventsData event = null;
        if (!VerifyUtil.isNull(externalId) && !"null".equalsIgnoreCase(externalId)) {
            LogUtil.i(TAG, " isExistConference-> query by externalId.eventId=%d,externalId=%s", eventId, externalId);
            event = queryByExternalId(context, externalId);

            // event不为null
            if (event != null) {
                LogUtil.i(TAG, " isExistConference-> event by externalId is not null.query by eventId.eventId=%d", eventId);
                OriginalEventsData tempEvent = queryByEventId(context, eventId);
                if (tempEvent != null && event.eventId != tempEvent.eventId) {
                    if (tempEvent.extenalId == null
                            || !"null".equalsIgnoreCase(tempEvent.extenalId) && !tempEvent.extenalId.equals(externalId)) {
                        LogUtil.i(TAG, " isExistConference-> eventId is different." + "delete calendar.event. eventId=%s,event.externalId=%s,tempEvent.eventId=%d,tempEvent.extenalId=%s", event.eventId, event.extenalId, tempEvent.eventId,
                                tempEvent.extenalId);
                        _delConferenceByIdFromCalendar(context, tempEvent.eventId);
                    }
                } else {
                    LogUtil.i(TAG, " isExistConference-> query by eventId is null." + "not exist double conf-data");
                }
                return event;
            }
        }
        LogUtil.i(TAG, " isExistConference-> event by externalId is null. query by event.eventId=%d", eventId);
        event = queryByEventId(context, eventId);
        return event;
    }

    private synchronized static OriginalEventsData queryByEventId(Context context, long eventId) {
        LogUtil.i(TAG, " queryByEventId-> .eventId=%d", eventId);
        String calEventURL = null;
        // The authority is chosen by SDK 8, as in initCalendar, but with the context's own
        // resolver, so this works even before initCalendar has run.
        if ((Integer.parseInt(Build.VERSION.SDK)) >= 8) {
            // Android 2.2+
            calEventURL = "content://com.android.calendar/events";
        } else {
            // Android 2.1
            calEventURL = "content://calendar/events";
        }

        OriginalEventsData event = null;
        ContentResolver contentResolver = context.getContentResolver();
        // The values are read by position, so the projection order must match the index reads
        // below; the sync column comes last and is chosen by getSyncIdName.
        Cursor cursor = contentResolver.query(Uri.parse(calEventURL), new String[]{"_id", "calendar_id", "originalInstanceTime", "dtstart", "dtend", "duration", "rrule",
                getSyncIdName()}, "_id=" + eventId, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int index = 0;
            event = new OriginalEventsData();
            event.eventId = cursor.getLong(index++);
            event.calendarId = cursor.getInt(index++);
            event.lastUpdateTime = cursor.getLong(index++);

            event.starttime = cursor.getLong(index++);
            event.endtime = cursor.getLong(index++);
            event.duration = cursor.getString(index++);
            event.rRule = cursor.getString(index++);
            event.extenalId = cursor.getString(index++);
            LogUtil.i(TAG, " queryByEventId-> success..eventId=%d.event.externalId=%s", event.eventId, event.extenalId);
        } else {
            LogUtil.i(TAG, " queryByEventId-> failed..eventId=%d", eventId);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return event;
    }

    private static String getSyncIdName() {
        // SYNC_DATA2 holds the account's event id unless the bind source id is the special one,
        // whose events store it in "iCalGUID".
        String extenalKey = CalendarContract.Events.SYNC_DATA2;
        CalendarBindInfo calendarBindInfo = MyApplication.getInstance().getBindInfo();
        if (calendarBindInfo != null && calendarBindInfo.isLocalBind()) {
            String bindSrcId = calendarBindInfo.getBindSrcId();
            if ("com.htc.android.mail.eas".equals(bindSrcId)) {
                extenalKey = "iCalGUID";
            }
        }
        return extenalKey;
    }

    public synchronized static int modifyConferenceFromCalendar(Context context, Conference conf) {

        // Returns -1 only when start equals end, and 0 otherwise. A cancelled conference or a
        // declined invitation (state 2) deletes the calendar event. An existing event is left
        // alone for eventSource 1, or updated in place when it sits in another calendar. In the
        // same calendar it is skipped when not newer, else updated or recreated. A missing event
        // is inserted.
        int result = 0;
        // 1.过滤时间持续为0的会议
        if (conf.startTime == conf.endTime) {
            LogUtil.e(TAG, "modifyConferenceFromCalendar->the information of conference is error," + "startTime is equals the endtime,eventID = %d,startTime&endTime = %d", conf.eventID,
                    conf.startTime);
            result = -1;

        } else if (conf.isCanceled(MyApplication.getInstance().getLoginUserId()) || conf.getPartInviteState(MyApplication.getInstance().getLoginUserId()) == 2) {
            delConferenceByIdFromCalendar(context, conf.eventID);

        } else {
            int calendarId = 1;
            if (isBind()) {
                calendarId = (int) CalendarUtil.getBindCalId();
            }
            LogUtil.i(TAG, "modifyConferenceFromCalendar-> calendarId=%d", calendarId);
            OriginalEventsData event = null;
            if (!conf.isEmptyExternalId()) {
                // With an external id the lookup may also delete a duplicate row under
                // conf.eventID; see isExistConference.
                event = isExistConference(context, conf.eventID, conf.externalId);
            } else {
                event = isExistConference(context, conf.eventID);
            }

            if (null != event) {

                if (conf.eventSource == 1) {
                    LogUtil.i(TAG, "modifyConferenceFromCalendar->" + "Exchange中的会议只能在Exchange中修改，不接受蜜蜂中的修改 conf=" + conf.printSimpleConfInfo());
                } else if (event.calendarId != calendarId) {

                    LogUtil.i(TAG, "modifyConferenceFromCalendar->该条记录非本客户端插入，更新会议到该账户下： event.calendarId =%d,bindCalendarId=%d," + "conf=%s", event.calendarId, calendarId,
                            conf.printSimpleConfInfo());
                    updateConferenceToCalendarByAPI(context, conf, event.eventId);

                } else {
                    // Both timestamps must be non-zero to compare. The provider value is the
                    // lastUpdateTime written earlier into originalInstanceTime. For example,
                    // provider 100 and conf 100 drops the change, while conf 120 proceeds.
                    if (conf.lastUpdateTime != 0L && event.lastUpdateTime != 0L && event.lastUpdateTime >= conf.lastUpdateTime) {
                        LogUtil.w(TAG, "modifyConferenceFromCalendar -> this conf.lastUpdateTime <= the lastUpdateTime from Calendar, so drop it, eventID = %d", conf.eventID);

                    } else {
                        if (conf.isRecurrent) {
                            // The provider keeps recurring events with RRULE and DURATION and no
                            // DTEND, so only a row already in that shape is updated in place;
                            // otherwise the row is deleted and inserted again.
                            if (!TextUtils.isEmpty(event.rRule) && !TextUtils.isEmpty(event.duration) && event.endtime <= 0) {
                                updateConferenceToCalendarByAPI(context, conf, event.eventId);
                            } else {
                                // 先删除，再写入
                                delConferenceByIdFromCalendar(context, conf.eventID);
                                addConferenceToCalendarByAPI(context, conf);
                            }
                        } else {
                            // 原有记录带有rrule或duration时说明是周期性的，需要先删除再写入
                            if (TextUtils.isEmpty(event.rRule) && TextUtils.isEmpty(event.duration)) {
                                LogUtil.i(TAG, "modifyConferenceFromCalendar->" + "单场可以直接更新 id " + event.eventId + "conf=" + conf.printSimpleConfInfo());
                                updateConferenceToCalendarByAPI(context, conf, event.eventId);
                            } else {
                                LogUtil.i(TAG, "modifyConferenceFromCalendar->" + "原有纪录是周期，不能直接更新，先删除，再写入 conf=" + conf.printSimpleConfInfo());
                                delConferenceByIdFromCalendar(context, conf.eventID);
                                addConferenceToCalendarByAPI(context, conf);
                            }
                        }

                    }

                }

            } else {
                LogUtil.i(TAG, "modifyConferenceFromCalendar->不存在，则插入. conf=" + conf.printSimpleConfInfo());
                addConferenceToCalendarByAPI(context, conf);

            }
        }
        return result;
    }

    public synchronized static void updateConferenceToCalendarByAPI(Context context, Conference conf, long eventId) {
        try {
            // Update values omit the forced _ID, so the existing row keeps its id. Failures are
            // logged and never thrown.
            ContentValues event = createCalendarContentValues(context, conf, false);
            if (event == null || event.size() == 0) {
                LogUtil.w(TAG, " updateConferenceToCalendarByAPI-> create Calendar Content failed!");
                return;
            }

            String selection = String.format("_id = %s", eventId);

            int rowUpdated = contentResolver.update(Uri.parse(calanderEventURL), event, selection, null);
            if (rowUpdated == 0) {
                LogUtil.e(TAG, "updateConferenceToCalendarByAPI->insert event data failure , event = %s", event.toString());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "updateConferenceToCalendarByAPI.exception!%s", e.toString());
        }

    }

    private static ContentValues createCalendarContentValues(Context context, Conference conf, boolean scene) {

        // Calls initCalendar on every build, so calId reflects the current bind at write time.
        // Returns null when no calendar exists.
        if (initCalendar(context) == false) {
            LogUtil.w(TAG, " createCalendarContentValues-> init Calendar failed");
            return null;
        }
        String title;
        String description;
        String location;
        // A join link, made of a label, the app scheme and the eventID, goes into the title,
        // location or description depending on the device check. For example, description "Review"
        // with eventID 42 becomes "Review. <label>: <scheme>42".
        if (DeviceUtil.isSpecialDevice("meizu")) {
            title = String.format("%s \n%s:\n%s%d", conf.confName, context.getString(R.string.conf_calendar_join_conference), MyApplication.getInstance().getScheme(), conf.eventID);
            description = conf.confDesc;
            location = conf.confAddress;
        } else if (DeviceUtil.isDeviceOfWriteToLocation()) {
            title = conf.confName;
            description = conf.confDesc == null ? "" : conf.confDesc;
            location = String.format("%s. %s: %s%d", conf.confAddress == null ? "" : conf.confAddress, context.getString(R.string.conf_calendar_click),
                    MyApplication.getInstance().getScheme(), conf.eventID);

        } else {
            title = conf.confName;
            description = String.format("%s. %s: %s%d", conf.confDesc == null ? "" : conf.confDesc, context.getString(R.string.conf_calendar_click),
                    MyApplication.getInstance().getScheme(), conf.eventID);
            location = conf.confAddress;

        }

        ContentValues event = new ContentValues();

        event.put("calendar_id", calId); // 插入账户的id
        // scene is true for inserts: _ID is forced to conf.eventID so later lookups and deletes by
        // conf.eventID, and the reminder insert, refer to the same row.
        if (scene) {
            event.put(CalendarContract.Events._ID, conf.eventID);
        }
        // lastUpdateTime travels in ORIGINAL_INSTANCE_TIME and comes back as
        // OriginalEventsData.lastUpdateTime for the freshness check.
        event.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, conf.lastUpdateTime);

        event.put(CalendarContract.Events.TITLE, title); // 标题
        event.put(CalendarContract.Events.DESCRIPTION, description);// 描述
        event.put(CalendarContract.Events.EVENT_LOCATION, location); // 地址
        event.put(CalendarContract.Events.ALL_DAY, conf.isWholeDayConf ? 1 : 0); // 是否为全天会议

        String eventTimeZone;
        // Single events store DTSTART and DTEND in milliseconds. Series store DTSTART, the RRULE
        // without its prefix, DURATION in seconds and EXDATE, since the provider expects DURATION
        // rather than DTEND on recurring events. For example, start 0 and end 3600 give "P3600S".
        if (!conf.isRecurrent || null == conf.recurrentprop) {
            event.put(CalendarContract.Events.DTEND, conf.endTime * 1000L); // 结束时间
            event.put(CalendarContract.Events.DTSTART, conf.startTime * 1000L);
        } else {
            event.put(CalendarContract.Events.DTSTART, conf.startTime * 1000L);
            String recurrentStr = parseRecurrentProperty(conf).substring(6);
            event.put(CalendarContract.Events.RRULE, recurrentStr); // RRULE:FREQ=WEEKLY;COUNT=10;WKST=SU;BYDAY=TU,TH

            long duration = (conf.endTime * 1000L - conf.startTime * 1000L) / 1000;
            event.put(CalendarContract.Events.DURATION, "P" + duration + "S");
            String excludeDateString = parseExcludeDateStr(conf);
            event.put(CalendarContract.Events.EXDATE, excludeDateString);
        }
        eventTimeZone = conf.timezone;
        // A missing zone falls back to the device default id.
        if (VerifyUtil.isNull(eventTimeZone)) {
            eventTimeZone = TimeZone.getDefault().getID() + "";
        }

        event.put(CalendarContract.Events.EVENT_TIMEZONE, eventTimeZone);

        return event;

    }

    public synchronized static void addConferenceToCalendarByAPI(Context context, Conference conf) {
        try {
            // Values are built with _ID forced to eventID. If an event with the same title, start
            // and end already exists in calId, nothing is written. A successful insert adds a
            // reminder; a null insert result falls back to updating the row with _id = eventID.
            // Exceptions are logged only.
            ContentValues event = createCalendarContentValues(context, conf, true);
            if (event == null || event.size() == 0) {
                LogUtil.w(TAG, " addConferenceToCalendarByAPI-> create Calendar Content failed!");
                return;
            }
            // 日历中的dtstart/dtend以毫秒存储
            if (isConferenceExist(conf.startTime * 1000L, conf.endTime * 1000L, conf.confName, StringUtil.parseStringToLong(calId, 0L))) {
                LogUtil.w(TAG, " addConferenceToCalendarByAPI->  Calendar Has  Existed!");
                return;
            }

            Uri newEvent = contentResolver.insert(Uri.parse(calanderEventURL), event);

            if (newEvent != null) {
                LogUtil.i(TAG, "addConferenceToCalendarToAPI -> insert success.addCalendarReminderEvent.");
                addCalendarReminderEvent(conf.eventID);
            } else {
                LogUtil.i(TAG, "addConferenceToCalendarToAPI -> insert failure so try to update!(this.eventId = %d)", conf.eventID);
                String selection = String.format("_id = %s", conf.eventID);

                int rowUpdated = contentResolver.update(Uri.parse(calanderEventURL), event, selection, null);
                if (rowUpdated == 0) {
                    LogUtil.e(TAG, "addConferenceToCalendarToAPI->insert & update event data failure , event = %s", event.toString());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "addConferenceToCalendarToAPI exception ->error:%s", e.getMessage());
        }
    }

    public synchronized static boolean isConferenceExist(long starttime, long endtime, String confName, long calenId) {

        if (calanderURL == null) {
            if (initCalendar(MyApplication.getInstance().getContext()) == false) {
                return false;
            }
        }
        Cursor userCursor = null;
        // The title goes through selectionArgs while the numbers are inlined; a match needs
        // identical calendar, DTSTART and DTEND (ms) and title.
        String[] selectionArgs = {confName};
        userCursor = contentResolver.query(Uri.parse(calanderEventURL), null,
                "calendar_id = " + calenId + " AND " + CalendarContract.Events.DTSTART + " = " + starttime + " AND " + CalendarContract.Events.DTEND + " = " + endtime + " AND "
                        + CalendarContract.Events.TITLE + " = ?", selectionArgs, null);
        boolean exist = userCursor != null && userCursor.moveToFirst();
        if (userCursor != null && !userCursor.isClosed()) {
            userCursor.close();
        }

        return exist;
    }

    private static void addCalendarReminderEvent(long eventID) {
        ContentValues method = new ContentValues();
        method.put(CalendarContract.Reminders.EVENT_ID, eventID);
        // Reminder minutes come from the logged-in user's configuration, and METHOD 1 is the
        // provider's alert method.
        method.put(CalendarContract.Reminders.MINUTES, MyApplication.getInstance().getUser().config.getCalendarAlarmMinutes()); // 提醒分钟数
        method.put(CalendarContract.Reminders.METHOD, 1); // 1:Alert
        contentResolver.insert(Uri.parse(calanderRemiderURL), method);
        LogUtil.d(TAG, " addCalendarReminderEvent->insert event data success , eventID = %d", eventID);
    }

    private synchronized static OriginalEventsData queryByExternalId(Context context, String externalId) {
        // Scans the event rows and returns the first whose sync column equals externalId exactly.
        // A null or empty id, or no match, returns null.
        OriginalEventsData event = null;
        if (VerifyUtil.isNull(externalId)) {
            return event;
        }
        String calEventURL = null;
        if ((Integer.parseInt(Build.VERSION.SDK)) >= 8) {
            // Android 2.2+
            calEventURL = "content://com.android.calendar/events";
        } else {
            // Android 2.1
            calEventURL = "content://calendar/events";
        }

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(Uri.parse(calEventURL), new String[]{"_id", "calendar_id", "originalInstanceTime", "dtstart", "dtend", "duration", "rrule",
                getSyncIdName()}, null, null, CalendarContract.Events.CALENDAR_ID + "=" + getBindCalId());

        if (cursor != null) {
            LogUtil.i(TAG, "queryByExternalId-> userCursor is not null");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The sync column name is resolved again for each row rather than using the
                // projection index, so it still comes from getSyncIdName.
                String temp = cursor.getString(cursor.getColumnIndex(getSyncIdName()));
                if (temp != null && temp.equals(externalId)) {
                    int index = 0;
                    event = new OriginalEventsData();
                    event.eventId = cursor.getLong(index++);
                    event.calendarId = cursor.getInt(index++);
                    event.lastUpdateTime = cursor.getLong(index++);

                    event.starttime = cursor.getLong(index++);
                    event.endtime = cursor.getLong(index++);
                    event.duration = cursor.getString(index++);
                    event.rRule = cursor.getString(index++);
                    event.extenalId = temp;
                    LogUtil.i(TAG, "queryByExternalId-> find the same externalId Event .event.eventId=%d," + "event.calendarId=%d,event.extenalId=%s", event.eventId, event.calendarId,
                            event.extenalId);
                    break;

                }
                cursor.moveToNext();
            }

        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return event;
    }

}
