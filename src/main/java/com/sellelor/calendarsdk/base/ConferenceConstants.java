/*
 * Holds the shared constants of a calendar and conference module. These are integer codes for
 * connection, network, recurrence and edit states; string keys for passing and reading event
 * values; iCalendar property names, including custom X-WR extensions; and lookup tables for
 * weekdays, day-of-month suffixes and meeting durations. The class has no behaviour, and other
 * code compares against its values or uses its strings as keys. Several numeric series restart at
 * 0 or 1 and overlap, so a value is only meaningful together with the field or call that produced
 * it.
 */
package com.sellelor.calendarsdk.base;

/**
 * Declared final so it cannot be subclassed; every member is static, so values are read as
 * ConferenceConstants.NAME.
 */
public final class ConferenceConstants {

    /**
     * Connection states run from 0 to 4, with disconnected at 0, which is also the value an int
     * field holds before it is assigned.
     */
    public static final int CONF_STATE_DISCONNECTED       = 0;
    public static final int CONF_STATE_DISCONNETING       = 1;
    public static final int CONF_STATE_CONNETING          = 2;
    public static final int CONF_STATE_MEETHOLD           = 3;
    public static final int CONF_STATE_ENDED              = 4;
    
    /**
     * Network types start at 1, so NETWORK_DISABLE (0) further down falls outside this range and
     * cannot be mistaken for any of them.
     */
    public static final int NETWORKTYPE_WIFI              = 1;
    public static final int NETWORKTYPE_2G                = 2;
    public static final int NETWORKTYPE_3G                = 3;
    public static final int NETWORKTYPE_4G                = 4;

    /**
     * String keys under which values are stored and read back; the reading side must use the same
     * constant as the writing side, or the lookup finds nothing.
     */
    public static final String ENTER_HOSTNAME             = "confHostName";
    public static final String RETURN_MEETING_RES_EQUIP   = "equip";
    public static final String RETURN_MEETING_RES_ROOM    = "room";
    public static final String USER_ENTER_PWD             = "enterPwd";
    public static final String USER_ENTER_BILLINGCODE     = "enterBillingCode";
    public static final String RETURN_CONF_EVENT_ID       = "eventId";
    public static final String CONF_LOCATION_REMIND_ACTION= "conf_location_remind_action";
    public static final String CONF_DETAIL_PART_ACTION    = "conf_detail_part_action";
    public static final String CONF_DETAIL_PART_ID        = "conf_detail_part_id";
    public static final String CONF_DETAIL_PART_NAME      = "conf_detail_part_name";
    /**
     * 180 seconds is three minutes.
     */
    public static final int CONF_PROMPT_BEFORESTART_SECOND= 180;
    public static final int PER_RECURRENT_MAX_COUNT       = 300;
    public static final int DEFAULT_CONF_APPID            = 2;
    /**
     * 2145887999 is just below Integer.MAX_VALUE (2147483647), so it still fits in an int without
     * overflow.
     */
    public static final int PER_RECURRENT_MAX_END_TIME    = 2145887999;

    public static final int NETWORK_DISABLE               = 0;

    /**
     * Kinds of change to a conference, numbered 0 to 4 with 0 as the default.
     */
    public static final int CONF_CHANG_DEFAULT          = 0;
    public static final int CONF_CHANG_ONLY_PART        = 1;
    public static final int CONF_CHANG_BASIC            = 2;
    public static final int CONF_CHANG_OTHER_PART       = 3;
    public static final int CONF_CHANG_RECURRENT_INFO    = 4;
    /**
     * Six numeric recurrence kinds, while the string repeat types below number only four, so the
     * two sets do not map one-to-one.
     */
    public static final int RECURRENT_TYPE_DAILY              = 0;
    public static final int RECURRENT_TYPE_WEEKLY             = 1;
    public static final int RECURRENT_TYPE_MONTHLY            = 2;
    public static final int RECURRENT_TYPE_MONTH_NTH          = 3;
    public static final int RECURRENT_TYPE_YEARLY_MONTH       = 4;
    public static final int RECURRENT_TYPE_YEARLY_MONTH_NTH = 5;

    public static final String REPEATE_TYPE_DAILY             = "daily";
    public static final String REPEATE_TYPE_WEEKLY            = "weekly";
    public static final String REPEATE_TYPE_MONTHLY           = "monthly";
    public static final String REPEATE_TYPE_YEARLY            = "yearly";
    public static final int REQUEST_CYCLE_ROLE_CODE           = 35;
    public static final int REQUEST_REPEAT_END_DATE_CODE      = 36;

    public static final String DURATION                      = "duration";
    public static final int REQUEST_ADD_ADRESS_CONF           = 37;
    public static final int REQUEST_CODE_EDIT_CONF            = 33;
    /**
     * The L suffix makes each product a long. Worked out, the daily and weekly spans are 86400 *
     * 30 = 2,592,000 seconds (30 days). The monthly span is 3600 * 24 * 360 = 31,104,000 (360
     * days), and the yearly span is 86400 * 360 * 10 = 311,040,000 (3600 days).
     */
    public static final long WEEKLY_TIMESTAMP                = 86400 * 30L;
    public static final long DIALY_TIMESTAMP                 = 86400 * 30L;
    public static final long MONTHLY_TIMESTAMP               = 3600 * 24 * 360L;
    public static final long YEARLY_TIMESTAMP                = 86400 * 360L * 10;
    public static final int REQUEST_CODE_FORWARD_CONF         = 25;
    public static final int REQUEST_CODE_GET_CONTECT          = 32;
    /**
     * In both pairs, 0 applies to the whole series or the default and 1 to the single occurrence
     * only.
     */
    public static final int EDIT_CONF_DEFAULT                 = 0;
    public static final int EDIT_CONF_REC_THIS                = 1;
    public static final int CANCEL_TYPE_ALL                   = 0;
    public static final int CANCEL_TYPE_THIS                  = 1;

    public static final int OUTTIME_SHOWMONITORNOTE           = 13000;
    /**
     * A second numbering of conference states, separate from the connection states above; values
     * such as 3 appear in both series.
     */
    public static final int CONF_STATE_NOTSTART               = 1;
    public static final int CONF_STATE_ABOUT_TO_BEGIN         = 2;
    public static final int CONF_STATE_MEETING                = 3;
    public static final int CONF_STATE_MEETMUTE               = 4;
    public static final int CONF_STATE_HEAR_SPEAK             = 5;
    public static final int CONF_STATE_CANCELED                = 5;
    public static final int CONF_STATE_SERVERING               = 101;
    public static final int CONF_STATE_CALLOUTING              = 102;
    public static final int CONF_STATE_CALL_HOLD              = 103;
    public static final int CONF_STATE_HEAR_MUSIC             = 100;
    /**
     * -1 serves as the marker for no active call.
     */
    public static final int CONFERENCE_CALL_ID_NO_CALL        = -1;

    public static final String LASTDAIL_TIME                  = "lastDialTime";

    /**
     * Paths begin with "/" and carry no host, so they are appended to a base address.
     */
    public static final String URL_AUDIO_CALL_CONF_CREATE_ACTION       = "/call/createCallConference";
    public static final String URL_AUDIO_CALL_CONF_JOIN_ACTION        = "/call/joinCallConference";
    public static final String URL_AUDIO_REQUEST_CALL_STATUS           = "/call/getUserCallStatus";
    public static final String URL_AUDIO_CALL_CONF_QUIT_ACTION         = "/call/leaveCallConference";
    public static final String URL_AUDIO_CHECK_CONFERENCE_ID           = "/call/checkConferenceId";
    public static final String URL_AUDIO_CHANGE_P2P_TO_GROUP_STATE     = "/call/changeCallType";

    /**
     * Each prefix already ends in a colon, so the property line is built by appending the value
     * directly, as in "VERSION:" followed by the value.
     */
    public static final String PROD_ID                                 = "PRODID:";
    public static final String VERSION                                 = "VERSION:";
    public static final String ALARM_EVENT_ID         = "event_id";
    public static final String ALARM_HAS_ALARM        = "hasAlarm";
    public static final String ALARM_MINUTES          = "minutes";
    public static final String ALARM_METHOD           = "method";

    /**
     * These two lines open and close an iCalendar object; all event content lies between them.
     */
    public static final String ICS_BEGIN              = "BEGIN:VCALENDAR";
    public static final String ICS_END                = "END:VCALENDAR";
    
    /**
     * Keys for the fields of a single calendar event: title, description, location, start and end,
     * time zone, all-day flag, recurrence rule, exception dates, and the owning calendar and event
     * ids.
     */
    public static final String EVENT_TITLE            = "title";
    public static final String EVENT_DESCRIPTOIN      = "description";
    public static final String EVENT_LOCATION         = "eventLocation";
    public static final String EVENT_START_TIME       = "dtstart";
    public static final String EVENT_END_TIME         = "dtend";
    public static final String EVENT_TIME_ZONE        = "eventTimezone";
    public static final String EVENT_ALLDAY           = "allDay";
    public static final String EVENT_RULE             = "rrule";
    public static final String EVENT_EXDATE           = "exdate";
    public static final String CALENDAR_ID            = "calendar_id";
    public static final String CALENDAR_EVENT_ID      = "_id";

    /**
     * Names starting with "X-" follow the iCalendar convention for non-standard extension
     * properties.
     */
    public static final String CUSTOM_BILLINGCODE     = "X-WR-BILLINGCODE";
    public static final String CUSTOM_ALLOW_EXT_ATTEND= "X-WR-ALLOW-EXTERNAL-ATTEND";

    public static final String CUSTOM_EXCHANGE_EVENET_SOURCE   = "X-WR-EVENTSOURCE";
    public static final String CUSTOM_REPEAT_DATE              = "X-WR-REPEATDATE";
    /**
     * PARTSTAT and CN are standard iCalendar parameter names (participation status and common
     * name), not X- extensions.
     */
    public static final String CUSTOM_REPEAT_PART_STAT         = "PARTSTAT";
    public static final String CUSTOM_REPEAT_PART_ACCOUNT      = "CN";

    public static final String CUSTOM_EVENT_ID                 = "X-WR-EVENTID";

    /**
     * CATEGORIES is a standard iCalendar property name.
     */
    public static final String CATEGORIES                      = "CATEGORIES";
    /**
     * HOST_SPEAKER is 3, which equals HOST (2) OR SPEAKER (1), so the role values can be read as
     * bits.
     */
    public static final byte CONFPART_ROLE_PART               = 0;
    public static final byte CONFPART_ROLE_SPEAKER            = 1;
    public static final byte CONFPART_ROLE_HOST               = 2;
    public static final byte CONFPART_ROLE_HOST_SPEAKER       = 3;

    /**
     * Declared out of numeric order: account is 1, email 2, phone 3.
     */
    public static final byte CONFPART_ACCOUNT_TYPE            = 1;
    public static final byte CONFPART_PHONE_TYPE              = 3;
    public static final byte CONFPART_EMAIL_TYPE              = 2;
    public static final String CUSTOM_IMPORTANCE               = "X-WR-IMPORTANCE";
    public static final String ICS_FILE_NAME                   = "temp.ics";
    public static final String ORIGINAL_INSTANCE_TIME          = "originalInstanceTime";
    /**
     * Parameter names for handing login and conference details to an external client.
     */
    public static final String TANGCLIENT_LOGIN_APP_KEY        = "appkey";
    public static final String TANGCLIENT_LOGIN_USERNAME       = "username";
    public static final String TANGCLIENT_LOGIN_PASSWORD       = "password";
    public static final String TANGCLIENT_LOGIN_CONFPWD        = "pcode";
    public static final String TANGCLIENT_LOGIN_DOMAIN         = "ucDomain";
    public static final String TANGCLIENT_LOGIN_FROM           = "from";
    public static final String TANGCLIENT_LOGIN_FROM_CONFERENCE_ID = "conferenceId";
    public static final String TANGCLIENT_LOGIN_FROM_UC        = "uc";
    public static final String TANGCLIENT_LOGIN_USERID         = "userId";
    public static final String TANGCLIENT_ICON_URL             = "icon_url";
    /**
     * Two external client apps, each described by a minimum version string, a package name and a
     * launch activity name.
     */
    public static final String TANGCLIENT_INTERGRATION_MIN_VERSION = "3.3.093";
    public static final String TANGCLIENT_INTEGRATION_PACKAGE_NAME = "com.sellelor.onemeeting";
    public static final String TANGCLIENT_INTEGRATION_MAIN_ACTIVITY= "com.sellelor.onemeeting.LaunchActivity";
    public static final String TANGCLIENT_MIN_VERSION_C            = "1.0.97";
    public static final String TANGCLIENT_PACKAGE_NAME             = "com.cydelix.tangphone";
    public static final String TANGCLIENT_MAIN_ACTIVITY            = "com.cydelix.tangphone.MainActivity";
    /**
     * Two download addresses that differ in a single path segment.
     */
    public static final String TANGCLIENT_DOWNLOAD_URL             = "http://downloads.example/new/faq/downloadPhoneClient/0/WEB";
    public static final String TANGCLIENT_DOWNLOAD_URL_D           = "http://downloads.example/demo/faq/downloadPhoneClient/0/WEB";

    /**
     * Weekday codes in iCalendar's two-letter form, Monday first, so index 0 is MO and index 6 is
     * SU.
     */
    public static final String[] WEEK_NO = {"MO", "TU", "WE", "TH", "FR", "SA", "SU"};
    /**
     * Indexed directly by day of month, so index 0 is unused and the array holds 32 entries.
     * Traced through: 1 gives st, 2 nd, 3 rd, 11 to 13 th, 21 st, 22 nd, 23 rd and 31 st; every
     * other day gives th.
     */
    public static final String[] MONTH_NO = {"", "st", "nd", "rd", "th", "th", "th", "th", "th", "th", "th",
                                             "th", "th", "th", "th", "th", "th", "th", "th", "th", "th", "st",
                                             "nd", "rd", "th", "th", "th", "th", "th", "th", "th", "st" };
    /**
     * One bit per weekday, with Sunday in the lowest bit, so a set of days is an OR of masks, for
     * example Monday, Wednesday and Friday give 0x02 | 0x08 | 0x20 = 0x2A. For WEEK_NO index i
     * from 0 to 5 the matching mask is 0x02 << i, while SU at index 6 maps to 0x01.
     */
    public static final int MASK_MONDAY                      = 0x02;
    public static final int MASK_TUESDAY                      = 0x04;
    public static final int MASK_WEDNESDAY                    = 0x08;
    public static final int MASK_THURSDAY                     = 0x10;
    public static final int MASK_FRADAY                       = 0x20;
    public static final int MASK_SATURDAY                     = 0x40;
    public static final int MASK_SUNDAY                       = 0x01;
    /**
     * Seventeen durations in minutes: 15-minute steps up to 60, 30-minute steps up to 180, then
     * hourly steps up to 720, which is 12 hours.
     */
    public static int[] durationTime = {15, 30, 45, 60, 90, 120, 150, 180, 240, 300, 360, 420, 480, 540, 600, 660, 720};
    /**
     * More custom X- properties for conference, host, room, equipment and sync details carried
     * inside the iCalendar data.
     */
    public static final String CUSTOM_CONF_ID             = "X-WR-CONFERENCEID";
    public static final String CUSTOM_HOST_ID             = "X-WR-HOSTID";
    public static final String CUSTOM_HOST_NAME           = "X-WR-HOSTNAME";
    public static final String CUSTOM_HOST_PWD            = "X-WR-PCODE1";
    public static final String CUSTOM_CONF_PWD            = "X-WR-PCODE2";
    public static final String CUSTOM_UPD_FLAG            = "X-WR-UPD-FLAG";
    public static final String CUSTOM_DEVICES             = "X-WR-MEETINGROOM";
    public static final String CUSTOM_EQUIPS              = "X-WR-MEETINGEQUIP";
    public static final String CUSTOM_ROOM_ID             = "X-WR-ROOMID";
    public static final String CUSTOM_HOST_ISGNET         = "X-WR-ISGNET";
    public static final String CUSTOM_WHOLE_TYPE          = "X-WR-WHOLETYPE";
    public static final String CUSTOM_EXTRA_INFO          = "X-WR-EXTRASINFO";
    public static final String CUSTOM_EXCHANGE_EXTERNALID      = "X-WR-EXCHANGE-EXTERNAL-ID";
    public static final String CUSTOM_EXCHANGE_PATENT_ID       = "X-WR-PARENTID";
    public static final String CUSTOM_GROUP_ID                 = "X-WR-GROUP-ID";
    public static final String CUSTOM_EXCHANGE_LAST_SYNC_DATE  = "X-WR-EXCHANGE-LAST-SYNC-DATE";
    public static final String CUSTOM_ORI_START_TIME           = "X-WR-ORI-START-TIME";
    public static final int REQUEST_CODE_STOP_COFE            = 34;
    public static final int REQUEST_CODE_RELATE_CISCUSSION    = 34;

}
