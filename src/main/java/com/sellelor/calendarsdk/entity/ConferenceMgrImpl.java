/*
 * Single entry point for conference actions: sharing, creating, updating, cancelling, forwarding,
 * accepting and rejecting conferences. Each action that changes data first sends a request through
 * UCConfClient. Only when the server reports success does it update local storage, through
 * AppFactory.getConferenceDAO() or ConfCalendarMgr. A shareUserId of 0 means the logged-in user
 * acts for themself; otherwise the call acts for that sharing user, and most methods turn the pair
 * into realUserId. Shared state is the singleton, its first-sync state flags, which are read and
 * written through synchronized accessors, and syncCache. clearCache resets all of them.
 */
package com.sellelor.calendarsdk.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.conf.ConferenceMsgActivity;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfExclude;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.mq.UCACClient;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.util.CalendarUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConferenceMgrImpl implements ConferenceMgrInterface {

    /**
     * Also used as the monitor for creating the singleton and for clearCache.
     */
    public final static String TAG = ConferenceMgrImpl.class.getSimpleName();

    private static ConferenceMgrImpl instance = null;

    public final static boolean SIMPLE_QUERY_CONF = true;

    private SparseArray<ConfSyncInfo> syncCache = new SparseArray();

    /**
     * Sync states use the scheme in initRequestShareUserList: 0 means not requested, 1 means in
     * progress, 2 means done.
     */
    private int firstSyncConfListState;
    private int firstSyncShareListState;

    private ConferenceMgrImpl(){}

    public static ConferenceMgrImpl getInstance(){
        if (instance == null){
            synchronized (TAG){
                if (instance == null){
                    instance = new ConferenceMgrImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Resets the sync flags to 0 so the next initRequestShareUserList call fetches again, and
     * empties syncCache. Nothing happens if the singleton has not been created yet.
     */
    public static void clearCache(){
        synchronized (TAG){
            if (instance!=null){
                instance.firstSyncConfListState = 0;
                instance.firstSyncShareListState = 0;
                instance.syncCache.clear();
            }
        }
    }

    @Override
    public void initRequestShareUserList() {
        LogUtil.d(TAG, "start request share user list");

        // 状态：0 未请求，1 请求中，2 请求完成
        if (getFirstSyncShareListState() == 0) {
            // The state is set to 1 before the network call, so another call made while this one
            // runs skips the fetch.
            setFirstSyncShareListState(1);

            int userId = MyApplication.getInstance().getLoginUserId();
            ReturnMessage uccRm = UCConfClient.getInstance().requestShareList();
            if(uccRm != null && uccRm.isSuccessFul()) {
                List<Integer> shareUserIds = (List<Integer>) uccRm.body;
                // An empty server list leaves the stored share list as it was, but the state still
                // moves to 2.
                if(VerifyUtil.isNullOrEmpty(shareUserIds)) {
                    LogUtil.i(TAG, "no more share user for " + userId);
                } else {
                    AppFactory.getConferenceDAO().saveShareList(shareUserIds);
                }
                setFirstSyncShareListState(2);
            } else {
                LogUtil.w(TAG, "initRequestShareUserList failed ");
                // The state goes back to 0 on failure, so a later call tries again.
                setFirstSyncShareListState(0);
            }
        }
        return;
    }

    @Override
    public ReturnMessage getShareUserListFromLocal() {
        ReturnMessage rm = new ReturnMessage();

        int   curId = MyApplication.getInstance().getLoginUserId();
        List<Contacter> shareUserList = new ArrayList<Contacter>(0);
        // The logged-in user is always first in the list. Later entries equal to their id are
        // skipped so they do not appear twice.
        shareUserList.add(MyApplication.getInstance().getUser()); //把自己放在首位

        ReturnMessage dbRm = AppFactory.getConferenceDAO().queryShareList();
        if (dbRm.isSuccessFul()) {
            List<Integer> shareUserIds = (List<Integer>) dbRm.body;
            if(!VerifyUtil.isNullOrEmpty(shareUserIds)) {
                for (Integer id :shareUserIds){
                    if(id != curId){//筛选掉自己
                        // Looks for the contact locally first and asks the server only when it is
                        // missing. Ids found in neither place are logged and left out. For
                        // example, stored ids [7, self, 9] with 9 unknown give [self, contact 7].
                        Contacter contacter = ContacterMgr.getInstance().getContacter(id);
                        if (contacter != null) {
                            shareUserList.add(contacter);
                        } else {
                            ReturnMessage re= ContacterMgr.getInstance().getContacterByIdFromServer(MyApplication.getInstance().getContext(), id, 0,0);
                            if(re!=null&&re.isSuccessFul()&&re.body!=null)
                            {
                                shareUserList.add((Contacter)re.body);
                            }
                            else
                            {
                                LogUtil.w(TAG,"not foud contacter detail in db.id=%d",id);
                            }
                        }
                    }
                }
            }
        }

        // The DAO error is not copied into rm, so a failed query still returns a list holding only
        // the user.
        rm.body = shareUserList;
        return rm;
    }

    @Override
    public void showConfMsg(Context context, int shareUserId, long startTime, long eventId){
        Intent intent = new Intent(context, ConferenceMsgActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as a service or the application context.
        if(!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("extra_share_id", shareUserId);
        intent.putExtra("extra_event_id", eventId);
        intent.putExtra("extra_conference_start_time", startTime);

        context.startActivity(intent);
    }

    /**
     * Same as the four-argument version, plus the extra_show_join_dialog flag read by
     * ConferenceMsgActivity.
     */
    public void showConfMsg(Context context, int shareUserId, long startTime, long eventId, boolean showJoinDialog){
        Intent intent = new Intent(context, ConferenceMsgActivity.class);
        if(!(context instanceof Activity)){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("extra_share_id", shareUserId);
        intent.putExtra("extra_event_id", eventId);
        intent.putExtra("extra_conference_start_time", startTime);
        intent.putExtra("extra_show_join_dialog", showJoinDialog);

        context.startActivity(intent);
    }

    @Override
    public ReturnMessage cancelConf(int userId, int shareUserId, Conference conference, int cancelType) {
        ReturnMessage rm = new ReturnMessage();
        long oriStartTime = 0;
        // cancelType 1 sends this occurrence's start time, so the server cancels it and later
        // occurrences. Any other type sends 0 and resets the conference's own oriStartTime to 0,
        // meaning this single meeting or the whole series.
        if(cancelType == 1){//取消本次以后周期内会议
            oriStartTime = conference.startTime;
        }else{
            //取消本次会议或整个周期会议，始发时间设置为0
            conference.oriStartTime = 0;
        }

        ReturnMessage uccRm = UCConfClient.getInstance().cancelConference(shareUserId,conference.language, conference.language, oriStartTime, conference.eventID);
        // On server failure only the error code is returned and local data is untouched. On
        // success the result of the local removal is returned instead.
        if(!uccRm.isSuccessFul()) {
            rm.errorCode = uccRm.errorCode;
        }else{
            LogUtil.i(TAG, "Cancel conf: " + conference.eventID + " , " + conference.confName + " success ,start delete local conf");
            rm = ConfCalendarMgr.getInstance().cancelConf(shareUserId, conference);
        }

        return rm;
    }

    @Override
    public ReturnMessage acceptConf(int userId, int shareUserId, Conference conference) {
        ReturnMessage rm = new ReturnMessage();
        // The value 1 marks acceptance, and rejectConf sends 0. The local invite state is written
        // for realUserId only after the server agrees.
        ReturnMessage uccRm = UCConfClient.getInstance().processConferenceInvitation(shareUserId,conference.hosterID, 1, conference.eventID, conference.isRecurrent, 0);
        int realUserId = shareUserId == 0?userId:shareUserId;
        if(uccRm.isSuccessFul()) {
            LogUtil.i(TAG, "acceptConf success from ucc server , begin update db");
            AppFactory.getConferenceDAO().updateConfInviteState(conference.eventID, realUserId, 1);
        }else{
            LogUtil.e(TAG, "acceptConf failed from ucc server");
            rm.errorCode = uccRm.errorCode;
        }
        // On success rm is a new, empty ReturnMessage, and the result of the DAO update is not
        // reported back.
        return rm;
    }

    @Override
    public ReturnMessage rejectConf(int userId, int shareUserId, Conference conference) {
        int realUserId = shareUserId== 0?userId:shareUserId;
        LogUtil.i(TAG, "start reject conf: " + conference.toString());
        ReturnMessage uccRm = UCConfClient.getInstance().processConferenceInvitation(shareUserId,conference.hosterID, 0, conference.eventID, conference.isRecurrent, 0);
        if(null != uccRm && uccRm.isSuccessFul()) {
            // Local invite state 2 marks a rejection. The system calendar copy is removed only
            // when the user acts for themself (shareUserId <= 0).
            AppFactory.getConferenceDAO().updateConfInviteState(conference.eventID, realUserId, 2);
            if(shareUserId <= 0) {
                CalendarUtil.syncDeleteCalendar(conference);
            }
        }
        // Returns the server response itself, which may be null.
        return uccRm;
    }

    public ReturnMessage requstCallOut(String billingCode,List<ConfCallOutPart> partyList,String bridgeName ){
        return UCConfClient.getInstance().requstCallOut(billingCode, partyList, bridgeName);
    }

    @Override
    public ReturnMessage createConf(int userId, int shareUserId,Conference conference,
                                    Map<Integer, Contacter> selectedContacters, Discussion relatedDiscussion,
                                    List<ExternalContact> customParts) {
        LogUtil.i(TAG, "createConf-> start.");

        int realUserId = shareUserId==0?userId:shareUserId;
        Contacter owen = ContacterMgr.getInstance().getContacter(realUserId);
        Context context = MyApplication.getInstance().getContext();
        // The name is trimmed before the check, so a subject of only spaces is replaced by the
        // default subject built from the owner's real name.
        if(TextUtils.isEmpty(conference.confName.trim())){
            conference.confName =  context.getString(R.string.add_confrence_default_subject, owen.realName);
        }

        // The participant list is rebuilt from scratch each time from the selected contacts and
        // external entries.
        if (conference.partList == null) {
            conference.partList = new ArrayList<ConferencePart>();
        }else{
            conference.partList.clear();
        }

        //已选联系人添加到参会人列表
        for (Contacter contacter : selectedContacters.values()) {
            // Contacts with userID of 0 or below are left out.
            if (contacter.userID > 0) {
                conference.partList.add(ConferencePart.fromContacter(context, contacter));
            }
        }

        if (customParts != null && customParts.size() > 0) {
            for (ExternalContact e : customParts) {
                // An external entry is kept when isEmailValid returns 0 or when it is a phone
                // number.
                if (VerifyUtil.isEmailValid(context,e.getContent()) == 0 || VerifyUtil.isTelephoneNumber(e.getContent())) {
                    conference.partList.add(ConferencePart.fromEmailOrPhone(e));
                }
            }
        }

        // For a recurring meeting the length is kept while the start moves to the first valid
        // occurrence. For example, start 1000 and end 4600 with a first valid start of 2000 give
        // end 5600. Error 100000 is returned, and nothing is sent, when no valid start exists.
        if(conference.isRecurrent){
            long during = conference.endTime - conference.startTime;
            conference.startTime = conference.getValidFirstStartTime();
            if (conference.startTime <= 0) {
                return new ReturnMessage(100000);
            }

            conference.endTime =  conference.startTime + during;
            conference.recurrentprop.repeatStartTime = conference.startTime;
            conference.updFlag = 0;
        }

        ReturnMessage rm = UCConfClient.getInstance().requestCreateConf(shareUserId,conference);
        if(!rm.isSuccessFul()) {
            LogUtil.i(TAG, "create fialed ->" + conference.toString());
        } else {
            // The owner is added to the participants and set as host only after the server
            // accepts, so the create request itself carries neither.
            conference.hosterID = realUserId;
            conference.hosterName = owen.realName;
            conference.partList.add(ConferencePart.fromContacter(MyApplication.getInstance().getContext(), owen));

            rm = ConfCalendarMgr.getInstance().saveOrUpdateConference(shareUserId, conference, null);
            LogUtil.i(TAG, "createConf->create success ->" + conference.toString());
        }

        return rm;
    }

    @Override
    public ReturnMessage updateConf(int userId, int shareUserId, Conference conference, Map<Integer, Contacter> selectedContacters, List<ExternalContact> customParts, int editType) {
        int realUserId = shareUserId== 0?userId:shareUserId;
        Contacter owen = ContacterMgr.getInstance().getContacter(realUserId);
        // Unlike createConf the name is not trimmed here, so a name of only spaces is kept.
        if(TextUtils.isEmpty(conference.confName)){
            conference.confName =  MyApplication.getInstance().getContext().getString(R.string.add_confrence_default_subject, owen.realName);
        }

        if (conference.partList == null) {
            conference.partList = new ArrayList<ConferencePart>();
        }else{
            conference.partList.clear();
        }

        for (Contacter contacter : selectedContacters.values()) {
            if (contacter.userID > 0) {
                conference.partList.add(ConferencePart.fromContacter(MyApplication.getInstance().getContext(), contacter));
            }
        }

        if (customParts != null && customParts.size() > 0) {
            Context context = MyApplication.getInstance().getContext();
            for (ExternalContact e : customParts) {
                if (e != null&& (VerifyUtil.isEmailValid(context,e.getContent()) == 0 || VerifyUtil.isTelephoneNumber(e.getContent()))) {
                    conference.partList.add(ConferencePart.fromEmailOrPhone(e));
                }
            }
        }

        conference.updFlag = 0;
        // editType 1 turns this occurrence into a standalone meeting: recurrence data is cleared
        // and parentEventId remembers the series. editType 0 on a recurring meeting realigns the
        // start as in createConf. Other editType values only reset updFlag.
        if(editType == 1){
            conference.isRecurrent = false;
            conference.recurrentprop = null;
            conference.reConfExcludeList = null;
            conference.recurrentTimeList = null;
            conference.parentEventId = conference.eventID;
        }else if(conference.isRecurrent && editType == 0){
            long during = conference.endTime - conference.startTime;
            conference.startTime = conference.getValidFirstStartTime();
            if (conference.startTime <= 0) {
                return new ReturnMessage(100000);
            }

            conference.endTime =  conference.startTime + during;
            conference.recurrentprop.repeatStartTime = conference.startTime;
        }

        ReturnMessage rm = UCConfClient.getInstance().requestUpdateConf(shareUserId, conference, editType);
        if(!rm.isSuccessFul()) {
            LogUtil.i(TAG, "update fialed ->" + conference.toString());
        }else{
            conference.partList.add(ConferencePart.fromContacter(MyApplication.getInstance().getContext(), owen));
            Conference backup = null;
            // When the edited object has no externalId, the stored copy is read so its
            // eventSource, externalId and lastSyncDate carry over. Without this the local save
            // would drop them.
            if(conference.externalId == null || conference.externalId.length() == 0) {
                ReturnMessage backupRm = AppFactory.getConferenceDAO().queryConference(conference.eventID, conference.oriStartTime);
                if(null != backupRm && backupRm.isSuccessFul()) {
                    backup = (Conference) backupRm.body;
                }
            }
            if(null != backup) {
                conference.eventSource = backup.eventSource;
                conference.externalId = backup.externalId;
                conference.lastSyncDate = backup.lastSyncDate;
            }

            RecurrentConfExclude recurrentConfExclude = null;
            // For a detached occurrence, the series entry at oriStartTime is marked excluded so
            // the occurrence does not show twice.
            if(editType == 1){
                //将本次从原周期会议中排除
                recurrentConfExclude = new RecurrentConfExclude(conference.parentEventId, conference.oriStartTime);
            }else if(conference.isRecurrent && editType == 0) {
                // A changed repeat rule makes the old exclusion list invalid, so it is dropped.
                if(conference.isChangedCycleRole()) {
                    conference.reConfExcludeList = null;
                }

            }

            rm = ConfCalendarMgr.getInstance().saveOrUpdateConference(shareUserId, conference, recurrentConfExclude);
            LogUtil.i(TAG, "update success ->" + conference.toString());
            if(rm != null && rm.isSuccessFul()) {
                // On success the caller gets the updated conference as the result body.
                rm.body = conference;
            }
        }

        return rm;
    }

    /**
     * 从本地获取指定会议详情
     */
    public Conference getConferenceFromLocal(int confID, long startTime) {
        Conference conference = null;
        // Returns null for a non-positive id or when the DAO query fails.
        if (confID <= 0) {
            LogUtil.e(TAG, "getConferenceFromLocal->param of confID less or equal than 0");
        } else {
            ReturnMessage rm = AppFactory.getConferenceDAO().queryConference(confID, startTime);
            if (rm.isSuccessFul()) {
                conference = (Conference)rm.body;
            }
        }
        return conference;
    }

    @Override
    public ReturnMessage getConf(long parentEventId, long oriStartTime, String icalender) {
        // Reads local storage only; no server request is made.
        ReturnMessage rm = AppFactory.getConferenceDAO().queryConference(parentEventId, oriStartTime); //从本地查询
        LogUtil.i(TAG, " getConf->Query from DAO ret: " + rm.errorCode);

        return rm;
    }

    @Override
    public ReturnMessage forwardConf(int userId, int shareUserId, List<Object> forwardTo,
            Conference forwardConf, int forwardType) {
        List<ConferencePart> parts = new ArrayList<ConferencePart>(forwardTo.size());
        Log.i(TAG, "forward size: " + forwardTo.size());
        // Here realUserId is chosen by shareUserId > 0, while other methods test shareUserId == 0.
        int realUserId = shareUserId>0?shareUserId:userId;
        for (int i = 0; i < forwardTo.size(); i++) {
            Object obj = forwardTo.get(i);
            ConferencePart part = new ConferencePart();
            // External contacts keep their own type, and their content goes into email. Contacts
            // other than the acting user become partType 1. Other object types and the acting user
            // are dropped.
            if (obj instanceof ExternalContact) {
                part.partType = ((ExternalContact)obj).getType();
                part.email = ((ExternalContact)obj).getContent();
                parts.add(part);
            } else if (obj instanceof Contacter) {
                if (((Contacter) obj).userID != realUserId) {
                    part.partType = 1;
                    part.userID = ((Contacter) obj).userID;
                    part.realName = ((Contacter) obj).realName;
                    parts.add(part);
                }
            }
        }
        Log.i(TAG, "parts size: " + parts.size());

        int language = 1;
        long oriStartTime = 0;
        // forwardType 1 forwards only this occurrence by sending its start time. Other types send
        // 0.
        if(forwardType == 1){
            oriStartTime = forwardConf.startTime;
        }
        long evtID = forwardConf.eventID;
        ReturnMessage uccRm = UCConfClient.getInstance().requestForwardConference(2, shareUserId, parts, language, oriStartTime, forwardConf.eventID, forwardConf.isRecurrent, forwardConf);
        // Error 4051 is handled as success, and local data is updated in that case too.
        if(uccRm.isSuccessFul() || uccRm.errorCode == 4051){//4051 也按成功处理
            if(forwardType == 1){
                // A forwarded single occurrence is saved as its own meeting with the new
                // participants added, and the same occurrence is excluded from the series.
                forwardConf.oriStartTime = 0;
                forwardConf.isRecurrent = false;
                forwardConf.recurrentprop = null;
                forwardConf.reConfExcludeList = null;
                forwardConf.recurrentTimeList = null;
                forwardConf.parentEventId = evtID;
                forwardConf.partList.addAll(parts);

                RecurrentConfExclude recurrentConfExclude = new RecurrentConfExclude(evtID, oriStartTime);
                ConfCalendarMgr.getInstance().saveOrUpdateConference(shareUserId, forwardConf, recurrentConfExclude);

            }else{
                // For a whole meeting only the new participants are saved under its eventID.
                AppFactory.getConferenceDAO().saveOrUpdateConfPartList(forwardConf.eventID, parts);
            }
        }

        return uccRm;
    }

    @Override
    public int localCalculateConfstate(long startTime, long endTime) {
        // Times are in seconds, since the clock in milliseconds is divided by 1000.
        long localTime = System.currentTimeMillis()/1000;

        LogUtil.d(TAG, "localCalculateConfstate->startTime:"+startTime + ", endTime: "+endTime);
        // The checks run in order and return 4, 3, 2 or 1. For example, with start 1000 and end
        // 4600: now 5000 gives 3, because 4000 <= 85400; now 100000 gives 4; now 200 gives 2,
        // because the start is 800 <= 900 seconds away; and now 0 gives 1.
        if(localTime > endTime  && localTime - startTime>85400){
            return 4;
        }else if(localTime >= startTime) {
            return 3;
        }else if(startTime - localTime <= 900) {//15分钟内即将开始
            return 2;
        }else {
            return 1;
        }
    }

    public synchronized int getFirstSyncConfListState() {
        return firstSyncConfListState;
    }

    public synchronized void setFirstSyncConfListState(final int firstSyncConfListState) {
        this.firstSyncConfListState = firstSyncConfListState;
    }

    public synchronized int getFirstSyncShareListState() {
        return firstSyncShareListState;
    }

    public synchronized void setFirstSyncShareListState(final int firstSyncShareListState) {
        this.firstSyncShareListState = firstSyncShareListState;
    }

    @Override
    public void updateConfLocalUpdateTime(){
        ReturnMessage rm = AppFactory.getConferenceDAO().getMaxLocalUpdateTime();
        if(rm.isSuccessFul()){
            long localMaxUpdateTime = (Long)rm.body;
            long lastOnLineTime = UCACClient.getLastOnlineTimestamp();
            // When any record's local update time is later than the last online time, all records
            // are set to lastOnLineTime - 1. For example, a maximum of 5000 with last online 4000
            // sets every record to 3999.
            if(localMaxUpdateTime > lastOnLineTime) {
                AppFactory.getConferenceDAO().updateAllLocalUpdateTime(lastOnLineTime-1);
            }
        }
    }

    public ReturnMessage requstAccessNum(String phoneNum,String acFlag,String strategy){
        return UCConfClient.getInstance().requstAccessNum(phoneNum, acFlag, strategy);
    }

    public ReturnMessage requstHangUp(String billingCode, String[] partyIds){
        return UCConfClient.getInstance().requstHangUp(billingCode,partyIds);
    }

    /**
     * 服务器获取会议纪要拓展信息
     */
    public ReturnMessage requestConfSummaryInfo(long confSummaryId){
        ReturnMessage rm = UCConfClient.getInstance().requestConfSummaryInfo(confSummaryId);
        return rm;
    }

    /**
     * 是否是共享会议的用户
     */
    public boolean isShareConfUser(int userId) {
        // Checks the locally stored share list only, and gives false when the query fails.
        ReturnMessage rm = AppFactory.getConferenceDAO().queryShareList();

        boolean  isShare = false;
        if (rm.isSuccessFul()) {
            List<Integer> shareList = (List<Integer>)rm.body;
            isShare = shareList.contains(userId);
        }
        return isShare;
    }

}
