/*
 * Contract for conference actions, implemented by ConferenceMgrImpl in this module; the methods
 * share its shareUserId convention, where 0 means the user acts for themself.
 */
package com.sellelor.calendarsdk.entity;

import android.content.Context;

import java.util.List;
import java.util.Map;

public interface ConferenceMgrInterface {
    public void initRequestShareUserList();

    public ReturnMessage getShareUserListFromLocal();

    public void showConfMsg(Context context, int shareUserId, long startTime, long eventId);

    public ReturnMessage rejectConf(int userId, int shareUserId, Conference conference);

    public ReturnMessage acceptConf(int userId, int shareUserId, Conference conference);

    /**
     * ConferenceMgrImpl returns 1 for not started, 2 for starting within 900 seconds, 3 for
     * started and 4 for ended, with both times in seconds.
     */
    public int localCalculateConfstate(long startTime, long endTime);

    public ReturnMessage createConf(int userId, int shareUserId, Conference conference,
            Map<Integer, Contacter> selectedContacters, Discussion relatedDiscussion,
            List<ExternalContact> customParts);

    /**
     * In ConferenceMgrImpl, editType 1 detaches a single occurrence and editType 0 edits a
     * recurring series.
     */
    public ReturnMessage updateConf(int userId, int shareUserId, Conference conference,
            Map<Integer, Contacter> selectedContacters, List<ExternalContact> customParts, int editType);

    /**
     * In ConferenceMgrImpl, cancelType 1 cancels this occurrence and the later ones.
     */
    public ReturnMessage cancelConf(int userId, int shareUserId, Conference conference, int cancelType);

    public ReturnMessage forwardConf(int userId, int shareUserId, List<Object> forwardTo,
            Conference forwardConf, int forwardType);

    public ReturnMessage getConf(long parentEventId, long oriStartTime, String icalender);

    public void updateConfLocalUpdateTime();
}
