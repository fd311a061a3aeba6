package com.sellelor.calendarsdk.biz.recurrent;

import com.sellelor.calendarsdk.base.ConferenceConstants;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import net.fortuna.ical4j.model.DateList;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.parameter.Value;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 按周期会议的规则（RecurrentConfProperty）算出每一次会议的开始、结束时间（秒），去掉例外日期。
 */
public class ParseRecurrentTime {
    private static final String TAG = ParseRecurrentTime.class.getSimpleName();

    /** 规则既无结束日期也无次数、调用方也没给结束时间时，最多算到开始后一年 */
    private static final long DEFAULT_SPAN_SECONDS = 366L * 24 * 3600;

    private static ParseRecurrentTime instance;

    private ParseRecurrentTime() {
    }

    public static synchronized ParseRecurrentTime getInstance() {
        if (instance == null) {
            instance = new ParseRecurrentTime();
        }
        return instance;
    }

    /**
     * 周期会议的各次时间，从周期开始到 endTime（秒，0 表示按规则的结束日期或次数）为止。
     */
    public List<RecurrentConfTime> getCandidates(Conference conf, long endTime) {
        List<RecurrentConfTime> result = new ArrayList<RecurrentConfTime>();
        if (conf == null || conf.recurrentprop == null) {
            return result;
        }
        RecurrentConfProperty prop = conf.recurrentprop;
        long seedStart = prop.repeatStartTime > 0 ? prop.repeatStartTime : conf.startTime;
        long duration = Math.max(0, conf.endTime - conf.startTime);
        long periodEnd = endTime;
        if (prop.repeatEndTime > 0 && (periodEnd <= 0 || prop.repeatEndTime < periodEnd)) {
            periodEnd = prop.repeatEndTime;
        }
        if (periodEnd <= 0) {
            periodEnd = seedStart + DEFAULT_SPAN_SECONDS;
        }
        Recur recur = buildRecur(prop);
        if (recur == null || periodEnd < seedStart) {
            return result;
        }
        Set<Long> excluded = new HashSet<Long>();
        if (!VerifyUtil.isNullOrEmpty(conf.reConfExcludeList)) {
            for (RecurrentConfExclude exclude : conf.reConfExcludeList) {
                excluded.add(exclude.excludeDate);
            }
        }
        DateTime seed = new DateTime(seedStart * 1000L);
        DateList dates = recur.getDates(seed, seed, new DateTime(periodEnd * 1000L + 1000L), Value.DATE_TIME);
        for (Object obj : dates) {
            long start = ((java.util.Date) obj).getTime() / 1000L;
            if (excluded.contains(start)) {
                continue;
            }
            RecurrentConfTime time = new RecurrentConfTime();
            time.eventID = conf.eventID;
            time.startTime = start;
            time.endTime = start + duration;
            result.add(time);
        }
        return result;
    }

    /**
     * 周期会议第一次有效（未被取消）的开始时间；没有任何一次时为会议的开始时间。
     */
    public long getRecurrentConfEffectiveTime(Conference conf) {
        List<RecurrentConfTime> times = getCandidates(conf, 0);
        if (times.isEmpty()) {
            return conf.startTime;
        }
        return times.get(0).startTime;
    }

    private Recur buildRecur(RecurrentConfProperty prop) {
        String freq = prop.frequency;
        if (VerifyUtil.isNull(freq)) {
            switch (prop.recurrentType) {
                case ConferenceConstants.RECURRENT_TYPE_DAILY:
                    freq = "daily";
                    break;
                case ConferenceConstants.RECURRENT_TYPE_WEEKLY:
                    freq = "weekly";
                    break;
                case ConferenceConstants.RECURRENT_TYPE_MONTHLY:
                case ConferenceConstants.RECURRENT_TYPE_MONTH_NTH:
                    freq = "monthly";
                    break;
                default:
                    return null;
            }
        }
        StringBuilder rule = new StringBuilder("FREQ=").append(freq.toUpperCase());
        rule.append(";INTERVAL=").append(prop.interval > 0 ? prop.interval : 1);
        if (!VerifyUtil.isNullOrEmpty(prop.weekDayList) && !"daily".equalsIgnoreCase(freq)) {
            rule.append(";BYDAY=").append(RecurrentHelper.getWeekDayStringByList(prop.weekDayList, ','));
            if (prop.recurrentType == ConferenceConstants.RECURRENT_TYPE_MONTH_NTH && prop.setPos != 0) {
                rule.append(";BYSETPOS=").append(prop.setPos);
            }
        }
        if (!VerifyUtil.isNullOrEmpty(prop.monthDayList) && "monthly".equalsIgnoreCase(freq)) {
            rule.append(";BYMONTHDAY=").append(RecurrentHelper.getMonthDayListString(prop.monthDayList, ','));
        }
        if (prop.repeatCount > 0) {
            rule.append(";COUNT=").append(prop.repeatCount);
        }
        try {
            return new Recur(rule.toString());
        } catch (Exception e) {
            LogUtil.w(TAG, "buildRecur->bad rule %s: %s", rule.toString(), e.getMessage());
            return null;
        }
    }
}
