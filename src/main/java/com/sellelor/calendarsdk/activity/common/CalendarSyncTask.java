package com.sellelor.calendarsdk.activity.common;

import android.os.AsyncTask;

import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.CalendarEventSyncInfo;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ConferenceMgrImpl;
import com.sellelor.calendarsdk.entity.ConferencePart;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.util.CalendarUtil;
import com.sellelor.calendarsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机日历与会议的同步任务。参数为动作：检查绑定状态、系统同步状态变化后比对、
 * 把日历中新建/修改/删除的事项在服务器上创建/修改/取消。
 */
public class CalendarSyncTask extends AsyncTask<Integer, Void, ReturnMessage> {
    private static final String TAG = CalendarSyncTask.class.getSimpleName();

    public static final int CHECK_BIND_STATE = 1;
    public static final int ON_SYNC_STATE_CHANGED = 2;
    public static final int CREATE_CONF_BY_SYNC_ACTION = 3;
    public static final int UPDATE_CONF_BY_SYNC_ACTION = 4;
    public static final int CANCEL_CREATE_CONF_BY_SYNC_ACTION = 5;

    /**
     * Required for actions 3 to 5, which read it without a null check. The no-arg constructor only
     * suits CHECK_BIND_STATE and ON_SYNC_STATE_CHANGED.
     */
    private Conference conference;

    public CalendarSyncTask() {
    }

    public CalendarSyncTask(Conference conference) {
        this.conference = conference;
    }

    @Override
    protected ReturnMessage doInBackground(Integer... params) {
        // A missing or null action becomes 0, which falls to the default case and returns error
        // -1.
        int action = params.length > 0 && params[0] != null ? params[0] : 0;
        ReturnMessage rm = new ReturnMessage();
        int userId = MyApplication.getInstance().getLoginUserId();
        switch (action) {
            case CHECK_BIND_STATE:
                CalendarUtil.initCalendarId();
                break;
            case ON_SYNC_STATE_CHANGED:
                CalendarUtil.onSyncStateChange();
                break;
            case CREATE_CONF_BY_SYNC_ACTION:
                // Saved first so the local calendar event ID is kept even if createConf changes
                // conference.eventID. The sync info records both IDs.
                long localEventId = conference.eventID;
                rm = ConferenceMgrImpl.getInstance().createConf(userId, 0, conference,
                        internalParts(conference), null, externalParts(conference));
                if (rm.isSuccessFul()) {
                    CalendarUtil.addToCalendarEventSyncInfoMap(conference.externalId,
                            new CalendarEventSyncInfo(conference.eventSource, System.currentTimeMillis(),
                                    conference.externalId, conference.eventID, localEventId));
                }
                // Cleared whether or not the create succeeded, so a failed create is not left
                // marked as syncing.
                CalendarUtil.removeCalendarSyncingMap(conference.externalId);
                break;
            case UPDATE_CONF_BY_SYNC_ACTION:
                rm = ConferenceMgrImpl.getInstance().updateConf(userId, 0, conference,
                        internalParts(conference), externalParts(conference), 0);
                break;
            case CANCEL_CREATE_CONF_BY_SYNC_ACTION:
                rm = ConferenceMgrImpl.getInstance().cancelConf(userId, 0, conference, 0);
                // Sync info is dropped only when the cancel succeeds; on failure it stays.
                if (rm.isSuccessFul()) {
                    CalendarUtil.removeCalendarEventSyncInfoMap(conference.externalId);
                }
                break;
            default:
                LogUtil.w(TAG, "unknown action %d", action);
                // -1 marks an unknown action; the other cases keep the code from their
                // ReturnMessage.
                rm.errorCode = -1;
                break;
        }
        LogUtil.i(TAG, "action %d finished, errorCode = %d", action, rm.errorCode);
        return rm;
    }

    /**
     * 会议中的内部参会人（按用户ID找到的联系人）。
     */
    private static Map<Integer, Contacter> internalParts(Conference conf) {
        Map<Integer, Contacter> map = new HashMap<Integer, Contacter>();
        if (conf.partList != null) {
            for (ConferencePart part : conf.partList) {
                // Type 1 is an internal user with a positive ID. Parts whose contact is not found
                // locally are left out. Keying by user ID collapses duplicates.
                if (part.partType == 1 && part.userID > 0) {
                    Contacter c = ContacterMgr.getInstance().getContacter(part.userID);
                    if (c != null) {
                        map.put(part.userID, c);
                    }
                }
            }
        }
        return map;
    }

    /**
     * 会议中的外部参会人（邮箱、电话）。
     */
    private static List<ExternalContact> externalParts(Conference conf) {
        List<ExternalContact> list = new ArrayList<ExternalContact>();
        if (conf.partList != null) {
            for (ConferencePart part : conf.partList) {
                // Types 2 and 3 become external contacts; every other type is skipped here.
                if (part.partType == 2) {
                    list.add(new ExternalContact(part.partType, part.email));
                } else if (part.partType == 3) {
                    list.add(new ExternalContact(part.partType, part.phoneNumber));
                }
            }
        }
        return list;
    }
}
