/*
 * Keeps a local database copy of a user's conferences in step with the conference server and
 * answers calendar views from that copy. The entry points loadEventIds, pullDownHistoryConfList
 * and pullUpUpdateConfList first try an incremental sync through getChangedConfInfoList. That sync
 * is driven by the 'f' timestamp row and by the per-user flag in the static confUpdateMap. If it
 * cannot run or fails, they fall back to fetching brief lists and details for a time range, then
 * record that range as synced. Fetched details go through saveOrUpdateConferenceList, which also
 * writes to the device calendar when shareUserId is 0 or negative (the logged-in user).
 * queryExistConfDates and queryConferenceListFromDB expand recurring conferences into the database
 * before reading it.
 */
package com.sellelor.calendarsdk.entity;

import com.sellelor.calendarsdk.activity.conf.task.LoadAllRecurrenceConfTask;
import com.sellelor.calendarsdk.biz.recurrent.ParseRecurrentTime;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfExclude;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfTime;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.util.CalendarUtil;
import com.sellelor.calendarsdk.util.DateUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Confrence Calendar Manager
 */
public class ConfCalendarMgr {
    /**
     * Used both as the log tag and as the lock object in getInstance.
     */
    private static String TAG = ConfCalendarMgr.class.getSimpleName();

    /**
     * Created lazily by getInstance; every public entry point reaches the shared static maps and
     * DAOs through this one object.
     */
    private static ConfCalendarMgr instance;
    /**
     * Keyed by real user id. True means getChangedConfInfoList already synced this user and may
     * skip the server; false, or no entry, means a sync is still needed. resetAllTimeStamp writes
     * false, and the remove and clear methods below drop entries.
     */
    private static Map<Integer, Boolean> confUpdateMap = new HashMap<Integer, Boolean>();
    private static Map<Integer, Boolean> RecConfLoadMap = new HashMap<Integer, Boolean>();

    /**
     * Serves both as a pull type passed to requestConfList and as the index of the minimum
     * conference in the array from getMinMaxStartTimeConf.
     */
    private static int PULL_DOWN_HISTORY = 0;

    /**
     * Index of the maximum conference in that array. PULL_UP_UPDATE + 1 (2) is the array length
     * and also the row limit in queryLatestNextConf.
     */
    private static int PULL_UP_UPDATE = 1;

    private ConfCalendarMgr() {
    }

    /**
     * Double-checked lazy creation: the unsynchronized first check avoids locking once the
     * instance exists, and the second check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static ConfCalendarMgr getInstance() {
        if (instance == null) {
            synchronized (TAG) {
                if (instance == null) {
                    instance = new ConfCalendarMgr();
                }
            }
        }

        return instance;
    }

    /**
     * load business method to get event ids
     *
     * @param startTime
     * @param endTime
     * @param shareUserId
     * @return
     */
    public ReturnMessage loadEventIds(long startTime, long endTime, int shareUserId) {
        // Answers the calendar grid for [startTime, endTime]. If the update-time table shows the
        // range as already synced, only an incremental server sync is needed before reading dates
        // from the database. Otherwise it does a full range fetch through getAllConfInfoList.
        ReturnMessage rm;
        // shareUserId 0 or negative is replaced by the login user id; the DAO calls use this id,
        // while server calls keep the raw shareUserId.
        int realUserId = getRealUserId(shareUserId);
        LogUtil.i(TAG, " loadEventIds-> startTime=%d,endTime=%d,realUserId=%d", startTime, endTime, realUserId);
        // query all updateTime(over range startTime/endTime).if exist updated time, return conf-List.
        rm = AppFactory.getConfUpdateTimeDao().queryUpdateTime(startTime, endTime, getRealUserId(shareUserId));
        if (rm != null && rm.isSuccessFul() && rm.body != null) {    // the whole range has updated.
            // changed information the only method for edge.
            rm = getChangedConfInfoList(shareUserId, startTime);
            if (rm != null && rm.isSuccessFul()) {  // getChangedConfInfoList success
                LogUtil.i(TAG, " loadEventIds-> changed-update success.calculateRecurrentTime");

                // query from db and return
                LogUtil.i(TAG, " loadEventIds-> changed-update success.queryExistConfDates");
                // queryExistConfDates first expands recurring conferences up to endTime, so dates
                // of repeat occurrences are included in the result.
                rm = getInstance().queryExistConfDates(realUserId, startTime, endTime);
                return rm;
            }
        }

        // update failed, getAllConfInfoList.
        if (rm != null && rm.isSuccessFul() && rm.body != null) {
            // handled no problem.
        } else {
            // Reached when the range is not recorded as synced, or when the incremental sync
            // returned a failure.
            LogUtil.i(TAG, " loadEventIds-> changed-update failed.getAllConfInfoList startTime=%d,endTime=%d,realUserId=%d",
                    startTime,
                    endTime,
                    realUserId);

            // update failed, all-conf.
            rm = getAllConfInfoList(shareUserId, startTime, endTime);
        }

        return rm;
    }

    /**
     * get all conf info list
     *
     * @param shareUserId
     * @param startTime
     * @param endTime
     * @return
     */
    public ReturnMessage getAllConfInfoList(int shareUserId, long startTime, long endTime) {
        // Full fetch for one range. It gets brief entries, fetches and saves their details,
        // records the range as synced only when the details succeed, and finally returns the
        // conference dates read from the database. If the brief request fails, that failed message
        // is returned unchanged and nothing is written.
        LogUtil.i(TAG, " getAllConfInfoList-> startTime=%d,endTime=%d", startTime, endTime);
        ReturnMessage rm;
        rm = getConfBriefList(shareUserId, startTime, endTime);
        if (rm != null && rm.isSuccessFul() && rm.body != null) {
            ConfBriefResponse confBriefResponse = (ConfBriefResponse) rm.body;
            ReturnMessage detailReturns = getConfDetailByBrief(shareUserId, confBriefResponse.confBriefBeanList, startTime, endTime);
            // realUserId keys every local table; the raw shareUserId is only handed on to the
            // server-facing helpers.
            int realUserId = getRealUserId(shareUserId);
            if (detailReturns != null && detailReturns.isSuccessFul()) {    // 应该判断存储成功
                // update conf-update-time here.
                updateConfUpdateTime(realUserId, startTime, endTime);
            }
            // 0 means no 'f' key timestamp exists yet. Seeding it with the server time from this
            // response lets later getChangedConfInfoList calls ask for changes since now, instead
            // of failing with -1.
            long localActionTime = AppFactory.getTimestampDAO().queryMax('f',
                    realUserId);
            if(localActionTime == 0){
                updateKeyTimeStamp(realUserId, confBriefResponse.curServerTime);
            }
            // The dates come from the database even when some detail batches failed, so the caller
            // sees whatever was saved before the failure.
            rm = getInstance().queryExistConfDates(realUserId, startTime, endTime);
        }

        return rm;
    }

    /**
     * update conference key time stamp
     *
     * @param realUserId
     * @param curServerTime
     * @return
     */
    public ReturnMessage updateKeyTimeStamp(int realUserId, long curServerTime) {
        // Stores curServerTime as the user's 'f' key. When that succeeds, it deletes older 'f'
        // rows in 0 .. curServerTime - 1 so queryMax returns the new value. For example, 1000
        // keeps 1000 and removes 0 to 999. The returned message is created here and is not changed
        // by either DAO result.
        ReturnMessage rm = new ReturnMessage();
        boolean result = AppFactory.getTimestampDAO().insertOrUpdate('f',
                realUserId,
                curServerTime);

        // update success, delete History key then.
        if (result) {
            AppFactory.getTimestampDAO().delete('f', realUserId, 0,
                    curServerTime - 1);
        }
        return rm;
    }

    /**
     * update conf-Update-Time
     *
     * @param realUserId
     * @param startTime
     * @param endTime
     */
    public ReturnMessage updateConfUpdateTime(int realUserId, long startTime, long endTime) {
        // The stored range is what queryUpdateTime and queryExistUpdateTime later check to decide
        // between incremental and full syncs.
        return AppFactory.getConfUpdateTimeDao().insertConfUpdateTime(startTime, endTime, realUserId);
    }

    /**
     * remove server content duplication conf data
     *
     * @param confBriefResponse
     * @return
     */
    public List<String> removeDuplicateConfBrief(ConfBriefResponse confBriefResponse) {
        // Builds the distinct start dates of the briefs that have a positive eventId, in
        // first-seen order. startTime is in seconds, so it is multiplied by 1000 before
        // conversion, and it is formatted with DateUtil format 2. Returns null when the response
        // is null or its list is empty. Returns an empty list when no eventId is positive.
        List<String> dateStringList = null;
        if (confBriefResponse != null && !VerifyUtil.isNullOrEmpty(confBriefResponse.confBriefBeanList)) {
            Iterator<ConfBriefBean> iterator = confBriefResponse.confBriefBeanList.iterator();
            dateStringList = new ArrayList<String>();
            while (iterator.hasNext()) {
                ConfBriefBean confBriefBean = iterator.next();
                if (confBriefBean.eventId > 0) {
                    String startTime = DateUtil.formatDate(DateUtil.convertTimestampToDate(confBriefBean.startTime * 1000L),
                            2);
                    // List.contains is a linear scan, so the whole pass is quadratic in the number
                    // of distinct dates.
                    if (!dateStringList.contains(startTime)) {
                        dateStringList.add(startTime);
                    }
                }
            }
        }

        return dateStringList;
    }

    /**
     * query existed conference dates list for calendar grid view to visualize.
     *
     * @param realUserId
     * @param startTime
     * @param endTime
     * @return
     */
    public ReturnMessage queryExistConfDates(int realUserId, long startTime, long endTime) {
        // Expansion has to run before the query; otherwise repeat occurrences of recurring
        // conferences in the range would have no rows to return.
        calculateRecurrentTime(realUserId, startTime, endTime);

        // query from DB.
        ReturnMessage rm = AppFactory.getConferenceDAO().queyExsistConfDates(realUserId, startTime, endTime);
        return rm;
    }

    /**
     * calculate RecurrentTime
     *
     * @param userID
     * @param startTime
     * @param endTime
     */
    public ReturnMessage calculateRecurrentTime(int userID, long startTime, long endTime) {
        // Asks the DAO for recurring conferences in the range (last argument 0). For each one, it
        // generates the occurrence times up to endTime and saves any non-empty list. The query
        // result is returned, not the outcome of the saves. startTime only narrows the DAO query.
        ReturnMessage rm = AppFactory.getConferenceDAO().queryMaxRecurrentConfTimeList(userID, startTime, endTime, 0);
        if (rm != null && rm.isSuccessFul() && rm.body != null) {
            List<Conference> maxRecurrentConfList = (List<Conference>) rm.body;
            if (!VerifyUtil.isNullOrEmpty(maxRecurrentConfList)) {
                for (Conference maxRecurrentConf : maxRecurrentConfList) {

                    LogUtil.i(TAG, "calculateRecurrentTime-> need calculate.maxRecurrentConf= %s", maxRecurrentConf.toString());
                    List<RecurrentConfTime> confTimeList = ParseRecurrentTime.getInstance().getCandidates(maxRecurrentConf,
                            endTime);
                    if (!VerifyUtil.isNullOrEmpty(confTimeList)) {
                        AppFactory.getConferenceDAO().saveRecurrentConfTime(confTimeList);
                    }
                }
            }

        }
        return rm;
    }

    /**
     * get changed information of conference list.
     *
     * @param shareUserId
     * @param startTime
     * @return
     */
    public ReturnMessage getChangedConfInfoList(int shareUserId, long startTime) {
        // Incremental sync. It fetches briefs changed since the stored 'f' timestamp and loads
        // their details for a 180-day window. On success it moves the 'f' key to the server time
        // and sets the per-user flag. Callers treat a non-success result as a signal to fall back
        // to range fetches.
        LogUtil.i(TAG, " getChangedConfInfoList-> start.shareUserId = %d", shareUserId);
        ReturnMessage rm = new ReturnMessage();
        int realUserId = getRealUserId(shareUserId);
        Boolean confUpdateValue = getConfUpdateValue(realUserId);
        // Once the flag is true, later calls return success with no server call until
        // resetAllTimeStamp, removeConfUpdateKey or clearConfUpdateKey changes it. So this sync
        // normally runs once per user per cleared state.
        if (confUpdateValue != null && confUpdateValue) {  // confUpdateKey already updated.
            LogUtil.i(TAG, " getChangedConfInfoList-> confUpdateValue = true. already updated,return.");
            rm.errorCode = 0;
        } else {  // need updateKey to update cache.
            // call apis to get changed information from server & sync data.
            long actionTime = AppFactory.getTimestampDAO().queryMax('f',
                    realUserId);
            LogUtil.i(TAG, " getChangedConfInfoList-> TimestampDAO MAX ActionTime = %d", actionTime);
            // With no key timestamp there is no point to ask changes from, so it returns -1.
            // loadEventIds and the pull methods then use range fetches, and getAllConfInfoList
            // seeds the key.
            if (actionTime == 0) { // database 断开 或者 或者 ConfUpdateKey还没有入库，则不监听ConfUpdate
                rm.errorCode = -1;
            } else {
                // getChangedConfBriefList
                LogUtil.i(TAG, " getChangedConfInfoList-> getChangedConfBriefList begin.");
                rm = getChangedConfBriefList(shareUserId, actionTime);
                if (rm != null && rm.isSuccessFul() && rm.body != null) { // success
                    ConfBriefResponse confBriefResponse = (ConfBriefResponse) rm.body;
                    // getConfDetailByBrief
                    LogUtil.i(TAG, " getChangedConfInfoList-> getConfDetailByBrief begin.returnCurServerTime = %d",
                            confBriefResponse.curServerTime);
                    // A start of 0 is replaced by today at 00:00, so the detail window becomes
                    // today plus 180 days.
                    if (startTime == 0) {
                        startTime = DateUtil.getToday00Time();      // today 00:00:00
                    }
                    rm = getConfDetailByBrief(shareUserId, confBriefResponse.confBriefBeanList, startTime,
                            DateUtil.addDays(startTime, 180));

                    // The timestamp and flag move forward only after every detail batch was saved.
                    // A partial failure leaves them unchanged, so the next call asks for the same
                    // changes again.
                    if (rm != null && rm.isSuccessFul()) {  // 完全写入数据库，则认为更新成功，更新本地CurServerTime
                        // update local StartUpdateKey & ConfUpdateKey
                        LogUtil.i(TAG, " getChangedConfInfoList-> getConfDetailByBrief success.update CurServerTime = %d",
                                confBriefResponse.curServerTime);
                        updateKeyTimeStamp(realUserId, confBriefResponse.curServerTime);

                        // update ConfUpdateKey
                        LogUtil.i(TAG, " getChangedConfInfoList-> update ConfUpdateKey = true");
                        // Setting the flag only after the timestamp update keeps a later call from
                        // skipping a sync whose key was never advanced.
                        putConfUpdateKey(realUserId, true);

                        LogUtil.i(TAG, " getChangedConfInfoList-> sync Discussion");
                    }

                    LogUtil.i(TAG, " getChangedConfInfoList-> end.shareUserId = %d,errorCode=%d", shareUserId,
                            rm.errorCode);

                } else {
                    // failed, return
                    if (rm != null) {
                        LogUtil.e(TAG, " getChangedConfInfoList-> getChangedConfBriefList failed.errorCode=%d.return",
                                rm.errorCode);
                        // For server error code 4055, all local sync state for the user is cleared
                        // and a background reload of recurring conferences is started. This call
                        // still returns the failed message.
                        if (rm.errorCode == 4055) {
                            // delete all timeStamp data
                            // getAllTheRecurrenceConf in background.
                            resetAllTimeStamp(realUserId);
                            // loadAllRecurrenceConf asyn execute in background thread.
                            new LoadAllRecurrenceConfTask(shareUserId, null).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
                        }
                    }
                }
            }
        }

        return rm;
    }

    /**
     * reset all timestamp to null, so calendar can load first list.
     *
     * @param realUserId
     */
    private ReturnMessage resetAllTimeStamp(int realUserId) {
        // Clears the user's synced ranges and calls delete on the 'f' and 'r' timestamp rows with
        // bounds 0, 0. It then writes false as the flag, so the next getChangedConfInfoList
        // consults the timestamp table instead of skipping. The 'r' row is what
        // loadAllRecurrenceConf checks before deciding to skip a reload.
        LogUtil.i(TAG, " resetAllTimeStamp-> start.realUserId = %d", realUserId);
        ReturnMessage rm = new ReturnMessage();
        AppFactory.getConfUpdateTimeDao().clearConfUpdateTimeByUserId(realUserId);
        AppFactory.getTimestampDAO().delete('f',
                realUserId,
                0,
                0);
        AppFactory.getTimestampDAO().delete('r',
                realUserId,
                0,
                0);
        //mark not-in data update-state first time.
        putConfUpdateKey(realUserId, false);
        LogUtil.i(TAG, " resetAllTimeStamp-> end.realUserId = %d", realUserId);
        return rm;
    }

    /**
     * get changed conference brief list
     *
     * @param shareUserId
     * @param actionTime
     * @return
     */
    public ReturnMessage getChangedConfBriefList(int shareUserId, long actionTime) {
        // Thin logging wrapper; the client's message, including a null one, is returned as is.
        LogUtil.i(TAG, " getChangedConfBriefList-> start.shareUserId = %d,actionTime = %d", shareUserId, actionTime);
        ReturnMessage rm;
        rm = UCConfClient.getInstance().getChangedConfBriefList(shareUserId, actionTime);
        LogUtil.i(TAG, " getChangedConfBriefList-> end.");
        return rm;
    }

    /**
     * get conference brief list
     *
     * @param shareUserId
     * @param startTime
     * @param endTime
     * @return
     */
    public ReturnMessage getConfBriefList(int shareUserId, long startTime, long endTime) {
        // Thin logging wrapper around the server range query; the body is read as a
        // ConfBriefResponse by getAllConfInfoList.
        LogUtil.i(TAG, " getConfBriefList-> start.shareUserId = %d,startTime = %d,endTime=%d", shareUserId, startTime, endTime);
        ReturnMessage rm;
        rm = UCConfClient.getInstance().getConfBriefList(shareUserId, startTime, endTime);
        LogUtil.i(TAG, " getConfBriefList-> end");
        return rm;
    }

    /**
     * get conference details by conf brief list.
     *
     * @param shareUserId
     * @param confBriefBeanList
     * @param startTime
     * @param endTime
     * @return
     */
    public ReturnMessage getConfDetailByBrief(int shareUserId, List<ConfBriefBean> confBriefBeanList, long startTime,
                                              long endTime) {
        // Collects the unique positive event ids from the briefs and requests their details in
        // batches of 200. Each batch is saved as part of requestConferenceInfoByIds. The combined
        // list is sorted and returned. A failed batch returns -1 at once, while earlier batches
        // stay saved. An empty brief list is a success with an empty list.
        ReturnMessage rm = new ReturnMessage();
        if (!VerifyUtil.isNullOrEmpty(confBriefBeanList)) {
            LogUtil.i(TAG, " getConfDetailByBrief-> begin.size=%d", confBriefBeanList.size());
            List<Conference> confList = new ArrayList<Conference>();
            List<Long> eventIdList = new ArrayList<Long>();
            List<Long> queryedEventIdList = new ArrayList<Long>();
            Iterator<ConfBriefBean> iterator = confBriefBeanList.iterator();
            while (iterator.hasNext()) {
                ConfBriefBean confBriefBean = iterator.next();
                if (confBriefBean.eventId > 0) {
                    // queryedEventIdList remembers every id already taken, across batches, so an
                    // id repeated in the briefs is requested only once. eventIdList holds only the
                    // current batch.
                    if (!queryedEventIdList.contains(confBriefBean.eventId)) {
                        //confEventIdList + eventId
                        eventIdList.add(confBriefBean.eventId);
                        queryedEventIdList.add(confBriefBean.eventId);
                    }

                    // request details in batches of 200 event ids
                    if (eventIdList.size() >= 200) {
                        //get multi detail
                        ReturnMessage byIdsRm = requestConferenceInfoByIds(shareUserId, startTime, endTime, eventIdList);
                        if (byIdsRm != null && byIdsRm.isSuccessFul()) {
                            if (byIdsRm.body != null) {
                                confList.addAll((List<Conference>) byIdsRm.body);
                            }
                            eventIdList.clear();
                        } else {    // requestConferenceInfoByIds failed.
                            rm.errorCode = -1;
                            return rm; // return failure when requestConferenceInfoByIds failed.
                        }
                    }
                }
            }

            // Sends the last partial batch. For example, 450 unique ids are sent as 200, 200 and
            // then 50 here.
            if (eventIdList.size() > 0) {
                //get multi detail
                ReturnMessage byIdsRm = requestConferenceInfoByIds(shareUserId, startTime, endTime, eventIdList);
                if (byIdsRm != null && byIdsRm.isSuccessFul()) {
                    if (byIdsRm.body != null) {
                        confList.addAll((List<Conference>) byIdsRm.body);
                    }
                } else {    // requestConferenceInfoByIds failed.
                    rm.errorCode = -1;
                    return rm; // return failure when requestConferenceInfoByIds failed.
                }
            }
            // Sorting uses Conference's natural ordering, so the result order does not depend on
            // batch order.
            Collections.sort(confList);
            // success when requestConferenceInfoByIds success.
            rm.errorCode = 0;
            rm.body = confList;
        } else {
            //received empty confbriefList
            rm.errorCode = 0;
            rm.body = new ArrayList<Conference>();
        }
        return rm;
    }

    /**
     * Maps 0 or negative to the logged-in user id and leaves positive ids alone. For example, 0
     * becomes the login id and 57 stays 57.
     */
    private int getRealUserId(int shareUserId) {
        return shareUserId <= 0 ? MyApplication.getInstance().getLoginUserId() :
                shareUserId;
    }

    /**
     * pull down history conference list
     *
     * @param startTime
     * @param shareUserId
     * @param eventIdFilter
     * @return
     */
    public ReturnMessage pullDownHistoryConfList(long startTime, int shareUserId, long eventIdFilter) {

        // Returns up to 12 conferences before startTime, read from the database in descending mode
        // (asc false). changedRequestStartTime and changedEventIdFilter decide where the server
        // request starts. By default it ends at startTime with no filter; when a synced range
        // covers startTime, the local rows may return early or move that start.
        long changedRequestStartTime = startTime, changedEventIdFilter = 0, queryStartTime, queryEndTime;
        ReturnMessage rm;
        int realUserId = getRealUserId(shareUserId);
        // refresh conf-update-time first ,then queryExistConfigUpdateTime.
        // check existed confs in local-db, if existedConfNum >= 12, skip the network query task.
        // or  size < 12. request lask updateConf to the endTime.
        rm = AppFactory.getConfUpdateTimeDao()
                .queryExistUpdateTime(startTime, realUserId);
        // A synced range containing startTime means local rows may already be enough; it is
        // checked after the incremental sync, so changed conferences are in the database first.
        if (rm != null && rm.isSuccessFul() && rm.body != null) {        //exists history to startTime.
            ConfUpdateTime confUpdateTime = (ConfUpdateTime) rm.body;

            //update conf-cache-update-info, pull refresh updated conf-map.
            rm = getChangedConfInfoList(shareUserId, startTime);   // need return errorCode if failed.
            if (rm != null && rm.isSuccessFul()) {
                // swipe refresh
                // get from confUpdateTime.startTime - startTime.requestCount=12
                queryStartTime = confUpdateTime.startTime;
                queryEndTime = startTime;
                rm = queryConferenceListFromDB(realUserId, queryStartTime, queryEndTime,
                        12, false, eventIdFilter);

                if (rm != null && rm.isSuccessFul() && rm.body != null) {
                    List<Conference> conferenceList = (List<Conference>) rm.body;
                    if (VerifyUtil.isNullOrEmpty(conferenceList)) {
                        // conf-update-time db's bug ,not db-sync-update.query again,request server again.
                        // confUpdate.endTime < startTime or > startTime, request server again.
                        changedRequestStartTime = confUpdateTime.startTime;
                        changedEventIdFilter = 0;
                    } else {
                        // Twelve local rows fill the page, so the server is not contacted.
                        if (conferenceList.size() >= 12) {
                            //success, return
                            return rm;
                        } else {
                            // Fewer than 12 local rows: the server request continues from the
                            // first returned conference, using its start time and event id as the
                            // filter.
                            Conference conf = conferenceList.get(0);
                            changedRequestStartTime = conf.startTime;
                            changedEventIdFilter = conf.eventID;
                        }
                    }
                }
            }
            // getChangedInfoList failed.
            else {
                // request from server
                changedRequestStartTime = confUpdateTime.startTime;
                // In this branch the final database query runs with no event filter, and the
                // server request keeps changedEventIdFilter at its initial 0.
                eventIdFilter = 0;
            }
        }

        // request from server
        rm = requestConfList(shareUserId, 0,
                changedRequestStartTime, PULL_DOWN_HISTORY, changedEventIdFilter);

        if (rm != null && rm.isSuccessFul() && rm.body != null) {
            List<Conference> conferenceList = (List<Conference>) rm.body;

            // update confUpdateTime.
            Conference[] confArray = getMinMaxStartTimeConf(conferenceList);

            // The array from getMinMaxStartTimeConf always has length 2 when not null. Index 0
            // holds the earliest non-recurrent conference, and it is null when every returned
            // conference is recurrent, in which case no range is recorded.
            if (confArray != null && confArray.length == PULL_DOWN_HISTORY + 2) {
                Conference updateConf = confArray[PULL_DOWN_HISTORY];
                if (updateConf != null) {
                    // update conf-update-time, from min-start-conf-time to changedRequestStartTime.
                    updateConfUpdateTime(realUserId, updateConf.startTime , changedRequestStartTime);
                }
            }
        }

        // return from server or db.
        queryStartTime = 0;
        // The page is always read from the database, whether or not the server request succeeded,
        // so a network failure still returns cached rows.
        queryEndTime = startTime;
        // return from db
        rm = queryConferenceListFromDB(realUserId, queryStartTime, queryEndTime,
                12, false, eventIdFilter);

        return rm;
    }

    /**
     * pull up update conference list
     *
     * @param startTime
     * @param shareUserId
     * @param eventIdFilter
     * @return
     */
    public ReturnMessage pullUpUpdateConfList(long startTime, int shareUserId, long eventIdFilter) {
        // Mirror of pullDownHistoryConfList for later conferences: up to 12 rows after startTime,
        // read in ascending mode. Continuation uses the last local row. For example, with 5 local
        // rows whose last starts at 1700 with eventID 88, the server is asked for 12 from 1700
        // filtered by 88. If the latest non-recurrent result starts at 2500, then 1700 to 2500 is
        // recorded as synced.
        LogUtil.i(TAG, " pullUpUpdateConfList-> enter. startTime=%d,eventIdFilter=%d", startTime, eventIdFilter);
        long startMills = System.currentTimeMillis();
        long changedRequestStartTime = startTime, changedEventIdFilter = 0, queryStartTime, queryEndTime;
        ReturnMessage rm;
        int realUserId = getRealUserId(shareUserId);
        // refresh conf-update-time first ,then queryExistConfigUpdateTime.
        // check existed confs in local-db, if existedConfNum >= 12, skip the network query task.
        // or  size < 12. request lask updateConf to the endTime.
        rm = AppFactory.getConfUpdateTimeDao()
                .queryExistUpdateTime(startTime, realUserId);
        if (rm != null && rm.isSuccessFul() && rm.body != null) {       //exists end to startTime.
            ConfUpdateTime confUpdateTime = (ConfUpdateTime) rm.body;
            LogUtil.i(TAG, " pullUpUpdateConfList-> Exist conf-Update-Time, getChangedConfInfoList!");
            //update conf-cache-update-info, pull refresh updated conf-map.
            rm = getChangedConfInfoList(shareUserId, startTime);    // need return errorCode if failed.
            if (rm != null && rm.isSuccessFul()) {
                queryStartTime = startTime;
                // The local read stops at the end of the synced range, because rows past it may
                // not reflect the server.
                queryEndTime = confUpdateTime.endTime;
                rm = queryConferenceListFromDB(realUserId, queryStartTime, queryEndTime,
                        12, true, eventIdFilter);
                if (rm != null && rm.isSuccessFul() && rm.body != null) {
                    List<Conference> conferenceList = (List<Conference>) rm.body;
                    // An empty read inside a synced range makes the server request start at the
                    // range end.
                    if (VerifyUtil.isNullOrEmpty(conferenceList)) {
                        //exist endTime.query again,request server again.
                        changedRequestStartTime = confUpdateTime.endTime;
                        changedEventIdFilter = 0;
                    } else {
                        if (conferenceList.size() >= 12) {
                            LogUtil.i(TAG, " pullUpUpdateConfList-> getChangedConfInfoList success.existConfSize = %d",
                                    conferenceList.size());
                            return rm;
                        } else {
                            Conference lastConf = conferenceList.get(conferenceList.size() - 1);
                            changedRequestStartTime = lastConf.startTime;
                            changedEventIdFilter = lastConf.eventID;
                        }
                    }
                }
            }
            // getChangedInfoList failed.
            else {
                // request from server
                LogUtil.i(TAG, " pullUpUpdateConfList-> getChangedConfInfoList failed!");
                changedRequestStartTime = confUpdateTime.endTime;
                changedEventIdFilter = 0;
            }
        }

        // request from server
        LogUtil.i(TAG, " pullUpUpdateConfList-> requestConfList count=12.startTime = %d,eventIdFilter = %d",
                changedRequestStartTime, eventIdFilter);
        rm = requestConfList(shareUserId, changedRequestStartTime, 0,
                PULL_UP_UPDATE, changedEventIdFilter);
        if (rm != null && rm.isSuccessFul() && rm.body != null) {
            List<Conference> conferenceList = (List<Conference>) rm.body;

            // update confUpdateTime.
            Conference[] confArray = getMinMaxStartTimeConf(conferenceList);

            // PULL_UP_UPDATE + 1 is 2, the fixed length of the min/max array; index 1 is the
            // latest non-recurrent conference.
            if (confArray != null && confArray.length == PULL_UP_UPDATE + 1) {
                Conference updateConf = confArray[PULL_UP_UPDATE];
                if (updateConf != null) {
                    // update conf-update-time, from changedRequestStartTime to max-start-conf-time
                    LogUtil.i(TAG, " pullUpUpdateConfList-> updateConfUpdateTime startTime = %d,endTime=%d",
                            changedRequestStartTime, updateConf.startTime);
                    updateConfUpdateTime(realUserId, changedRequestStartTime, updateConf.startTime);
                }
            }
        }

        // return from server or db.
        queryStartTime = startTime;
        // The final read always comes from the database, with end 0, the same count of 12 and the
        // caller's eventIdFilter.
        queryEndTime = 0;

        // return from db
        LogUtil.i(TAG, " pullUpUpdateConfList-> queryConferenceListFromDB .end");
        rm = queryConferenceListFromDB(realUserId, queryStartTime, queryEndTime,
                12, true, eventIdFilter);
        long endMills = System.currentTimeMillis();

        LogUtil.i(TAG, " pullUpUpdateConfList-> time diff =  %d (ms)", (endMills - startMills));
        return rm;
    }

    /**
     * No entry gives null, which getChangedConfInfoList treats like false.
     */
    public Boolean getConfUpdateValue(Integer key) {
        return confUpdateMap.get(key);
    }

    public void putConfUpdateKey(Integer key, Boolean value) {
        // Recreates the map if it is null before writing, so the put below cannot hit a null map.
        if (confUpdateMap == null) {
            confUpdateMap = new HashMap<Integer, Boolean>();
        }
        confUpdateMap.put(key, value);
    }

    public void removeConfUpdateKey(Integer key) {
        // Skips the removal when the map is empty.
        if (!VerifyUtil.isNullOrEmpty(confUpdateMap)) {
            confUpdateMap.remove(key);
        }
    }

    public void clearConfUpdateKey() {
        // Drops every user's flag, so each user's next getChangedConfInfoList call goes back to
        // the server.
        confUpdateMap.clear();
    }


    /**
     * request conference list from server and save it locally.
     *
     * @param shareUserId       userId
     * @param startTime requestStartTime
     * @param endTime   requestEndTime
     * @param pullType
     * @return returnMessage.body = conferenceList
     */
    public ReturnMessage requestConfList(int shareUserId, long startTime, long endTime, int pullType, long eventIdFilter) {
        // Requests one page of at most 12 conferences. The page is ascending, except for
        // PULL_DOWN_HISTORY, which asks descending. Received conferences are saved through
        // saveOrUpdateConferenceList, and the message's body is then set back to the server list.
        // If saving fails, the save's failure message is returned instead.
        ReturnMessage rm;
        int realUserId = getRealUserId(shareUserId);
        int limit = 12;
        LogUtil.i(TAG, " requestConfList->begin refresh " + realUserId + " start Time:" + startTime + " endTime:" + endTime + " limit: " + limit);

        boolean filterAsc = true;
        if (pullType == PULL_DOWN_HISTORY) {
            filterAsc = false;
        }
        rm = UCConfClient.getInstance().requestConfList(shareUserId, startTime, endTime, 0, limit, eventIdFilter, filterAsc);
        if (rm != null && rm.isSuccessFul() && rm != null) {
            List<Conference> conferenceList = (List<Conference>) rm.body;

            // save data, startTime, endTime
            rm = saveOrUpdateConferenceList(shareUserId, conferenceList);

            if (rm != null && rm.isSuccessFul() && rm != null) {
                // saveOrUpdateConferenceList returns its own message, so the server list has to be
                // copied back into the body for the callers that read it.
                rm.body = conferenceList;
            }
        }
        return rm;
    }

    /**
     * get Min & Max StartTime conference.
     *
     * @param conferenceList date conferenceList
     * @return null if conferenceList is empty. else return Conference[0] min startTime , Conference[1] max startTime.
     */
    private Conference[] getMinMaxStartTimeConf(List<Conference> conferenceList) {
        // Sorts the caller's list in place by natural order. It then takes the first and the last
        // conference that are not recurring. For example, sorted [recurring A, B, C, recurring D]
        // gives [B, C]. Recurring entries are skipped, so their expanded times do not widen the
        // recorded sync range. Returns null for an empty list.
        if (!VerifyUtil.isNullOrEmpty(conferenceList)) {
            // get new min, max recurrence date.
            Collections.sort(conferenceList);
            Conference minConf = null, maxConf = null, tempMinConf, tempMaxConf;
            // find min not recurrence conf
            for (int i = 0; i < conferenceList.size(); i++) {
                tempMinConf = conferenceList.get(i);
                if (!tempMinConf.isRecurrent) {
                    minConf = tempMinConf;
                    break;
                }
            }

            // find max not recurrence conf
            for (int i = conferenceList.size() - 1; i >= 0; i--) {
                tempMaxConf = conferenceList.get(i);
                if (!tempMaxConf.isRecurrent) {
                    maxConf = tempMaxConf;
                    break;
                }
            }

            // Indexed by the pull constants, so callers read index PULL_DOWN_HISTORY for the
            // minimum and PULL_UP_UPDATE for the maximum.
            Conference[] confArray = new Conference[PULL_UP_UPDATE + 1];
            confArray[PULL_DOWN_HISTORY] = minConf;
            confArray[PULL_UP_UPDATE] = maxConf;
            return confArray;
        }
        return null;
    }

    /**
     * query latest Next confention.
     *
     * @param shareUserId
     * @return if exist, return next recent conf, else null.
     */
    public Conference queryLatestNextConf(int shareUserId) {
        // Reads at most PULL_UP_UPDATE + 1 rows starting at the current time in seconds and
        // returns the first, or null when none is found or the query fails. It does not expand
        // recurrences first.
        int realUserId = getRealUserId(shareUserId);
        long now = DateUtil.getCurrentTimeSeconds();

        ReturnMessage rm = AppFactory.getConferenceDAO().queryConferenceList(false, false, realUserId, now, 0,
                PULL_UP_UPDATE + 1);
        Conference conference = null;
        if (rm != null && rm.isSuccessFul() && rm.body != null) {
            List<Conference> conferenceList = (List<Conference>) rm.body;
            if (!VerifyUtil.isNullOrEmpty(conferenceList)) {
                conference = conferenceList.get(0);
            }
        }
        return conference;
    }

    /**
     * request shareUserInfo list from server
     *
     * @return on success the local share user list, else the failed request result.
     */
    public ReturnMessage requestShareListFromServer() {
        //requestShareUserList
        //接口调用前，更新状态码，
        ConferenceMgrImpl.getInstance().setFirstSyncShareListState(1);
        // State 1 is set before the request. After a successful request the local share list is
        // replaced, the state becomes 2, and the list is read back from local storage. After a
        // failed request the state becomes 0 and the server's message is returned.
        ReturnMessage rm = UCConfClient.getInstance().requestShareList();
        if (rm.isSuccessFul()) {
            if (rm.body != null) {
                List<Integer> shareUserIds = (List<Integer>) rm.body;
                if (!VerifyUtil.isNullOrEmpty(shareUserIds)) {
                    // insert sharelist to share db.
                    AppFactory.getConferenceDAO().saveShareList(shareUserIds);
                } else {
                    //服务端返回的列表为null，本地数据全部清除
                    AppFactory.getConferenceDAO().delAllShareUser();
                }
            } else {
                //服务端返回的列表为null，本地数据全部清除
                AppFactory.getConferenceDAO().delAllShareUser();
            }
            // State 2 is set only after the local table was updated, so it is not visible while
            // the table is being rewritten.
            ConferenceMgrImpl.getInstance().setFirstSyncShareListState(2);
            //return share user list from local.method join the query data to rm.body.
            rm = ConferenceMgrImpl.getInstance().getShareUserListFromLocal();
        } else {
            ConferenceMgrImpl.getInstance().setFirstSyncShareListState(0);
        }
        return rm;
    }

    /**
     * get conference info by eventId. reference requestBatchConDetail.
     *
     * @param shareUserId
     * @param eventId
     * @return
     */
    public ReturnMessage requestConferenceInfoById(int shareUserId, long startTime, long endTime, long eventId) {
        // Single-id form: the id becomes a one-element string for the string overload, so it is
        // saved the same way as a batch.
        LogUtil.i(TAG, "requestConfDetailByEventId->shareUderId=%d,startTime=%d,endTime=%d,eventId=%d",
                shareUserId,
                startTime,
                endTime,
                eventId);
        ReturnMessage rm;
        rm = requestConferenceInfoByIds(shareUserId, startTime, endTime, String.valueOf(eventId));

        LogUtil.i(TAG, "requestConfDetailByEventId->saveConference end");
        return rm;
    }

    /**
     * get conference list info by eventIds. reference private ReturnMessage
     * requestBatchConDetail.
     *
     * @param shareUserId
     * @param eventIdList
     * @return
     */
    public ReturnMessage requestConferenceInfoByIds(int shareUserId, long startTime, long endTime,
                                                    List<Long> eventIdList) {
        // Joins the positive ids with ';' and strips the trailing separator. For example, [5, -1,
        // 9] becomes "5;9". Ids of 0 or less are dropped.
        StringBuffer eventIds = new StringBuffer();
        String eventIdString = "";
        if (!VerifyUtil.isNullOrEmpty(eventIdList)) {
            for (Long eventId : eventIdList) {
                if (eventId > 0) {
                    eventIds.append(eventId).append(";");
                }
            }
            eventIdString = eventIds.toString();
            //去掉最后的";"
            if (eventIdString.endsWith(";")) {
                eventIdString = eventIdString.substring(0, eventIdString.length() - 1);
            }
        }
        return requestConferenceInfoByIds(shareUserId, startTime, endTime,
                eventIdString);
    }

    /**
     * get conference list info by eventIds. reference
     * selectConfInfo
     *
     * @param shareUserId
     * @param eventIds
     * @return
     */
    public ReturnMessage requestConferenceInfoByIds(int shareUserId, long startTime, long endTime, String eventIds) {
        LogUtil.d(TAG,
                "requestBatchConfDetail->start request conference detail.shareUserId = %d, eventIds = %s, startTime = %d, endTime = %d, eventId = %s",
                shareUserId,
                eventIds,
                startTime,
                endTime,
                eventIds);


        // On success with a body, the details are saved, including the device calendar write for
        // the logged-in user, and the body is set back to the received list. Otherwise the
        // client's message, possibly null, is returned unchanged.
        ReturnMessage rm = UCConfClient.getInstance().requestConferenceDetail(shareUserId,
                startTime,
                endTime,
                eventIds);

        if (rm != null && rm.isSuccessFul() && rm.body != null) {
            List<Conference> conferenceList = (List<Conference>) rm.body;

            // save data, startTime, endTime
            rm = saveOrUpdateConferenceList(shareUserId, conferenceList);

            if (rm != null && rm.isSuccessFul()) {
                rm.body = conferenceList;
            }
        } else {
            LogUtil.i(TAG, "requestBatchConfDetail-> no conf return for");
        }

        return rm;
    }

    /**
     * query conference from db
     *
     * @param userId
     * @param startTime
     * @param endTime
     * @param count
     * @param asc
     * @param eventIdFilter
     * @return returnMessage.body = List<Conference>
     */
    public ReturnMessage queryConferenceListFromDB(int userId, long startTime, long endTime, int count,
                                                   boolean asc, long eventIdFilter) {

        // Recurrence expansion runs before the read so repeat occurrences inside the range are
        // returned. Both steps are timed only for logging.
        long startMills = System.currentTimeMillis();
        calculateRecurrentTime(userId, startTime, endTime);
        long endMills = System.currentTimeMillis();
        LogUtil.d(TAG, "queryConferenceListFromDB->calculateRecurrentTime time diff = %d",
                (endMills - startMills));
        ReturnMessage rm = AppFactory.getConferenceDAO()
                .queryConferenceList(userId, startTime, endTime, count, asc,
                        eventIdFilter);
        long endMills1 = System.currentTimeMillis();
        LogUtil.d(TAG, "queryConferenceListFromDB->queryConferenceList time diff = %d", (endMills1 - endMills));
        return rm;
    }

    /**
     * save or update conference.
     * Concurrent modification may cause performance problem.
     * @param shareUserId
     * @param conference
     * @param recurrentConfExclude 重复会议修改一次(全部，连带修改)或者取消(删除该会议时间)时，使用这个存储修改过的参数
     * @return
     */
    public synchronized ReturnMessage saveOrUpdateConference(int shareUserId, Conference conference,
                                                             RecurrentConfExclude recurrentConfExclude) {
        // synchronized on the singleton, so these saves run one after another with each other. It
        // precomputes occurrence times for recurring conferences that carry none, saves the
        // conference and an optional exclusion record, and for the logged-in user pushes the
        // result to the device calendar. A null conference gives error -1 with nothing written.
        ReturnMessage rm;
        if (conference == null) {
            rm = new ReturnMessage(-1);
        } else { // notice business logic to writeOrDelete.
            if (conference.isRecurrent && VerifyUtil.isNullOrEmpty(conference.recurrentTimeList)) {
                // End time 0 is passed, so the candidate range is left to ParseRecurrentTime.
                conference.recurrentTimeList = ParseRecurrentTime.getInstance().getCandidates(conference, 0);
            }
            rm = AppFactory.getConferenceDAO().saveOrUpdateConference(conference);
            Conference recConf = null;

            if (recurrentConfExclude != null) {
                // This overwrites rm, so from here on the success check refers to the exclusion
                // save, not the conference save.
                rm = AppFactory.getConferenceDAO().saveRecurrentConfExcept(recurrentConfExclude);
                // query rec-conf and send to caller.
                 if(rm != null && rm.isSuccessFul()){
                     // The conference with the exclusion's eventId is read back (second argument
                     // 0) so the device calendar also receives its updated state.
                     ReturnMessage queryrecConfRm = AppFactory.getConferenceDAO().queryConference(recurrentConfExclude.eventId,
                             0);
                     if(queryrecConfRm != null && queryrecConfRm.isSuccessFul()){
                         recConf = (Conference) queryrecConfRm.body;
                     }
                 }
            }

            if (conference.isChangedCycleRole()) {     //修改重复性质（单次->每周 or 每周->单次），设置原eventId重复会议的isDelete
                AppFactory.getConferenceDAO().cancelConfByParentEventId(conference.eventID);
            }
            // Only the logged-in user's conferences (shareUserId 0 or negative) are written to the
            // device calendar; shared users' conferences stay only in the database.
            if (rm != null && rm.isSuccessFul() && shareUserId <= 0) {
                List<Conference> conferenceList = new ArrayList<Conference>();
                conferenceList.add(conference);
                if(recConf != null){
                    conferenceList.add(recConf);
                }
                CalendarUtil.syncWriteOrDeleteCalendar(conferenceList, false);
            }
        }


        return rm;
    }

    /**
     * save or update conference list
     *
     * @param shareUserId
     * @param conferenceList
     * @return
     */
    public ReturnMessage saveOrUpdateConferenceList(int shareUserId, List<Conference> conferenceList) {
        // An empty or null list is a success (0) with no database call. A non-empty list is saved,
        // and after a successful save for the logged-in user it is mirrored to the device
        // calendar.
        LogUtil.i(TAG, "saveOrUpdateConferenceList enter");
        ReturnMessage saveRm;        // save data, startTime, endTime
        if (VerifyUtil.isNullOrEmpty(conferenceList)) {
            saveRm = new ReturnMessage(0);
        } else {
            saveRm = AppFactory.getConferenceDAO().saveOrUpdateConferenceList(conferenceList);
            if (saveRm != null && saveRm.isSuccessFul() && shareUserId <= 0) {
                CalendarUtil.syncWriteOrDeleteCalendar(conferenceList);
            }
        }
        return saveRm;
    }

    /**
     * load all recurrence conferenceList from server & db-memory, for calculate recurrentTime.
     * forever loaded!!!
     *
     * @param shareUserId
     */
    public ReturnMessage loadAllRecurrenceConf(int shareUserId) {
        // Loads every recurring conference for the user once. A positive 'r' timestamp means it
        // was loaded before, so it returns success without a server call. Otherwise it fetches,
        // saves, and on success writes the current time in milliseconds as the 'r' timestamp. An
        // empty server list still counts as success and marks the user loaded.
        LogUtil.i(TAG, " loadAllRecurrenceConf-> shareUserId= %d", shareUserId);
        int realUserId = getRealUserId(shareUserId);
        long actionTime = AppFactory.getTimestampDAO().queryMax('r',
                realUserId);
        ReturnMessage rm = new ReturnMessage(); //if actionTime>0, loaded.not reload.
        if (actionTime > 0) {
            LogUtil.i(TAG, " loadAllRecurrenceConf-> actionTime= %d.already loaded.return", actionTime);
            rm.errorCode = 0;
        } else {
            //get all conf exclude conf-time , get all conf_en.
            ReturnMessage fetchRm = UCConfClient.getInstance().getAllRecurrenceConf(shareUserId, 0, 0);
            if (fetchRm != null && fetchRm.isSuccessFul() && fetchRm.body != null) {
                //output null check.
                List<Conference> conferenceList = (List<Conference>) fetchRm.body;
                if (!VerifyUtil.isNullOrEmpty(conferenceList)) {//null judge.
                    // The DAO is called directly rather than through saveOrUpdateConferenceList,
                    // so this load does not write to the device calendar.
                    fetchRm = AppFactory.getConferenceDAO().saveOrUpdateConferenceList(conferenceList);
                }
                //TODO update RecurrentTimeStamp when db failed ?
                if (fetchRm != null && fetchRm.isSuccessFul()) {
                    // local Action Time updated automatically,must be actionTime > 0.
                    AppFactory.getTimestampDAO().insertOrUpdate('r',
                            realUserId,
                            System.currentTimeMillis());
                }
            } else {
                LogUtil.e(TAG, "loadAllRecurrenceConf-> failed");
            }
            rm = fetchRm;
        }
        return rm;    // RETURN MESSAGE, SUCCESS WHEN fetchRm is success.
    }

    /**
     * cancel conf
     *
     * @param shareUserId
     * @param conference
     * @return
     */
    public ReturnMessage cancelConf(int shareUserId, Conference conference) {
        // A single occurrence of a recurring conference (isRecurrent with oriStartTime greater
        // than 0) is cancelled by storing an exclusion for that original start time; that branch
        // does not touch the device calendar. Otherwise the whole conference is cancelled, removed
        // from the device calendar for the logged-in user, and, if recurring, every conference
        // with it as parent event is cancelled too.
        ReturnMessage rm;
        rm = new ReturnMessage();
        //cancel conf
        if(conference.isRecurrent && conference.oriStartTime > 0){
            // 更新recurrent_conf_except. 若没有本条记录，直接插入更新. 注意拼装Normal的except记录.Business whatever.
            RecurrentConfExclude recurrentConfExclude = new RecurrentConfExclude(conference.eventID,
                    conference.oriStartTime);
            rm = AppFactory.getConferenceDAO().saveRecurrentConfExcept(recurrentConfExclude);
        }else{
            rm = AppFactory.getConferenceDAO().cancelConf(conference.eventID);
            if (rm != null && rm.isSuccessFul() && shareUserId <= 0) {
                CalendarUtil.syncDeleteCalendar(conference);
            }
            if (conference.isRecurrent) {
                //cancel RecurrentConf
                AppFactory.getConferenceDAO().cancelConfByParentEventId(conference.eventID);
            }
        }
        return rm;
    }

    /**
     * 加载所有协作者
     *
     * @param shareUserList
     */
    public void loadAllRecurrenceConf(List<Contacter> shareUserList) {

        // Runs the single-user load once per contact, one after another on the calling thread. The
        // login user is mapped to 0, so server calls use the own-user form while getRealUserId
        // maps it back for the local tables.
        if (!VerifyUtil.isNullOrEmpty(shareUserList)) {
            for (Contacter shareUser : shareUserList) {
                int shareUserId = shareUser.userID;
                if (shareUserId == MyApplication.getInstance().getLoginUserId()) { // 登录人的重复会议也需要计算
                    shareUserId = 0;
                }
                getInstance().loadAllRecurrenceConf(shareUserId);
            }
        }
    }
}
