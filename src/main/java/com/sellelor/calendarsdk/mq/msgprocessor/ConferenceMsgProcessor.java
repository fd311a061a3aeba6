/*
 * Handles meeting-app push messages for the logged-in user, routing by protocoltype and then by
 * protocolid to handlers for invites, updates, forwards, accept and reject replies, cancellations
 * and call state. Each handler checks the message against the current login user id and the
 * content's shareUserID, updates stored conferences through ConfCalendarMgr or the conference DAO,
 * and sends a broadcast through the app context. A handler returns the message when it should go
 * on to postProcessMsg, usually after setting its chat session id from the event id, or returns
 * null to stop there. One shared instance is created lazily and reached through getInstance.
 */
package com.sellelor.calendarsdk.mq.msgprocessor;

import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.entity.ConfCalendarMgr;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.ConfCancelContent;
import com.sellelor.calendarsdk.thrift.ConfCancelMessageId;
import com.sellelor.calendarsdk.thrift.ConfChatMessageId;
import com.sellelor.calendarsdk.thrift.ConfInviteMessageId;
import com.sellelor.calendarsdk.thrift.ConfMessageType;
import com.sellelor.calendarsdk.thrift.ConfStateMessageId;
import com.sellelor.calendarsdk.thrift.IQInviteContent;
import com.sellelor.calendarsdk.thrift.IQReceiveContent;
import com.sellelor.calendarsdk.thrift.IQRejectContent;
import com.sellelor.calendarsdk.util.BroadcastUtil;
import com.sellelor.calendarsdk.util.CalendarUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.io.IOException;
import java.util.List;

import net.fortuna.ical4j.data.ParserException;

/**
 * 日历 会议和共享用户处理
 */
public class ConferenceMsgProcessor extends AbsMessageProcessor {
    private static final String TAG = ConferenceMsgProcessor.class.getSimpleName();

    /**
     * Private so that the holder's instance is the only one.
     */
    private ConferenceMsgProcessor() {

    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * then, and class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final ConferenceMsgProcessor instance = new ConferenceMsgProcessor();
    }

    public static ConferenceMsgProcessor getInstance() {
        return ConferenceMsgProcessor.InstanceHolder.instance;
    }


    @Override
    protected Message processMsg(Message msg) {
        // Invite, update and forward share one handler, which splits by protocolid and uses
        // protocoltype only to pick the broadcast action.
        if (msg.protocoltype == ConfMessageType.ConfInviteMsg.getValue()
                || msg.protocoltype == ConfMessageType.ConfUpdateMsg.getValue()
                || msg.protocoltype == ConfMessageType.ConfForwardMsg.getValue()) {
            return processConfIQMsg(msg);

        } else if (msg.protocoltype == ConfMessageType.ConfCancelMsg.getValue()) {
            return processConfCancelMsg(msg);

        } else if (msg.protocoltype == ConfMessageType.ConfChatMsg.getValue()
                || msg.protocoltype == ConfMessageType.ConfSummaryMsg.getValue() ||
                msg.protocoltype == ConfMessageType.ConfUploadMsg.getValue() ||
                msg.protocoltype == ConfMessageType.ConfDelDocMsg.getValue()) {
            // Chat, summary, upload and delete-doc messages return null here, so nothing reaches
            // postProcessMsg for them.
            return null;

        } else if (msg.protocoltype == ConfMessageType.ConfStateMsg.getValue()) {
            return processConfStateMsg(msg);
        }
        // Any other protocoltype is dropped with null.
        return null;
    }


    /******** ConfIQ Msg ************/

    private Message processConfIQMsg(Message msg) {
        if (msg.protocolid == ConfInviteMessageId.IQInvite.getValue()) {        //直接创建会议或邀请参与者
            return processConfInviteMsg(msg);

        } else if (msg.protocolid == ConfInviteMessageId.IQReceive.getValue()) {       //与会者收到会议请求后被动返回的消息
            return processConfReceiveMsg(msg);

        } else if (msg.protocolid == ConfInviteMessageId.IQReject.getValue()) {        //与会者主动拒绝会议或会议创建者拒绝别人邀请参与者
            return processConfRejectMsg(msg);

        } else {

            // Any other invite protocolid is ignored.
            return null;
        }
    }

    //其他与会设备同步邀请与会成员 ,更新其他设备会议，转发消息
    private Message processConfInviteMsg(Message msg) {
        int currentUserId = MyApplication.getInstance().getLoginUserId();
        IQInviteContent content = (IQInviteContent) msg.content;
        List<Conference> confList = null;
        int realUserId;
        int shareUserId;
        shareUserId = content.shareUserID;
        // A message whose shareUserID is the login user itself is ignored; the accept, reject and
        // cancel handlers start with the same check.
        if (shareUserId == currentUserId) {
            LogUtil.w(TAG, " shareUserId(%d) == currentUserId(%d) so  return", shareUserId, currentUserId);
            return null;
        }
        // Only the first conference parsed from the iCalendar text is used; an IOException, a
        // ParserException or an empty result ends the handler with null.
        try {

            confList = CalendarUtil.parseICalendar(content.icalendar);
        } catch (IOException e) {
            LogUtil.e(TAG, "processConfInviteMsg,exception", e);
            return null;
        } catch (ParserException e) {
            LogUtil.e(TAG, "processConfInviteMsg,exception", e);
            return null;
        }

        LogUtil.i(TAG, "msg.protocoltype: " + msg.protocoltype);
        if (VerifyUtil.isNullOrEmpty(confList)) {
            LogUtil.i(TAG, "confList is null ");
            return null;
        }
        Conference conf = confList.get(0);
        // The event and host ids from the content replace the parsed values only when positive, so
        // 0 keeps what the iCalendar text said.
        conf.eventID = (content.eventId > 0) ? content.eventId : conf.eventID;   //更新ｅｖｅｎｔｉｄ
        conf.hosterID = (content.hostId > 0) ? content.hostId : conf.hosterID;
        // Example: shareUserID 17 gives realUserId 17; shareUserID 0 with login user 42 gives 42.
        realUserId = (content.shareUserID > 0) ? content.shareUserID : currentUserId;
        conf.confState = 1;

        // If realUserId is among the participants, the conference is saved or updated and the chat
        // session id is set from the event id narrowed to int; otherwise realUserId's participant
        // row is deleted, the local calendar entry is removed and null is returned.
        if (conf.containsPart(realUserId)) { //处理自己邀请别人的时候

            conf.updFlag = 0; //更新推送过来的会议接口，都是服务端推过来的消息
            // saveOrUpdateConference receives content.shareUserID as given, which may be 0, not
            // realUserId.
            ConfCalendarMgr.getInstance().saveOrUpdateConference(content.shareUserID, conf, null);
            msg.setChatSesssionID(Message.getChatSessionID(Constants.SESSION_TYPE_CONFERENCE, (int) content.eventId));

        } else {
            LogUtil.i(TAG, "partList has not me");
            processDelConference(conf, content, realUserId);
            // 从日程中移除，如果本地存在
            CalendarUtil.syncDeleteCalendar(conf);
            return null;

        }

        if (conf.containsPart(currentUserId)) {
        }

        // protocoltype picks the broadcast action (invite, update or forward); each broadcast
        // carries the parsed conference and realUserId.
        if (msg.protocoltype == ConfMessageType.ConfInviteMsg.getValue()) { //邀请与会者
            BroadcastUtil.sendConferenceBroadcast(MyApplication.getInstance().getContext(), msg, conf, realUserId,
                    "com.sellelor.uc.action.confInvite");
            // When both parentEventId and oriStartTime are positive, a recConfExclude broadcast
            // also carries the parent id, the original start time and the new event id.
            if (conf.parentEventId > 0 && conf.oriStartTime > 0) {
                BroadcastUtil.sendRecConfExcludeBroadcast(MyApplication.getInstance().getContext(), msg, conf.parentEventId, conf.oriStartTime,
                        conf.eventID, realUserId, "com.sellelor.uc.action.recConfExclude");
            }

        } else if (msg.protocoltype == ConfMessageType.ConfUpdateMsg.getValue()) { //其他客户端更新会议详情
            BroadcastUtil.sendConferenceBroadcast(MyApplication.getInstance().getContext(), msg, conf, realUserId,
                    "com.sellelor.uc.action.confUpdate");
        } else if (msg.protocoltype == ConfMessageType.ConfForwardMsg.getValue()) {//转发会议

            BroadcastUtil.sendConferenceBroadcast(MyApplication.getInstance().getContext(), msg, conf, realUserId,
                    "com.sellelor.uc.action.confForward");
        }

        // Returning msg passes it on to postProcessMsg.
        return msg;
    }

    //邀请方收到其他与会设备接受会议，同步邀请方会议状态，已接受会议广播(会议关联)
    private Message processConfReceiveMsg(Message msg) {
        int currentUserId = MyApplication.getInstance().getLoginUserId();
        IQReceiveContent content = (IQReceiveContent) msg.content;
        long eventId = 0;
        int accpetUserId = 0;
        int realUserId;
        int hostId;
        int startTime = 0;
        Conference conf;
        // Null content is logged and dropped before any field is read.
        if (content == null) {
            LogUtil.w(TAG, "processConfRecevieMsg->Invalid msg content null: %s", msg);
            return null;

        }
        if (content.shareUserID == currentUserId) return null;
        // Without a positive share user, the message is kept only if the login user is the host or
        // the sender; e.g. host 5, sender 9, login 7, shareUserID 0 is dropped.
        if (content.hostId != currentUserId && content.shareUserID <= 0 && msg.from.userID != currentUserId)  //不是自己发出的消息
            return null;

        startTime = content.startTime;
        eventId = content.eventId;
        // The accepting user is the sender of the message.
        accpetUserId = msg.from.userID;
        // Here any non-zero shareUserID, negative included, is used, while the invite handler
        // tests for a positive value.
        realUserId = (content.shareUserID != 0) ? content.shareUserID : currentUserId;

        // The acceptance is stored as state 1 for this event and user before the iCalendar text is
        // parsed.
        hostId = content.hostId;
        //接受会议并设置私有变量
        AppFactory.getConferenceDAO().updateConfInviteState(eventId, accpetUserId, 1);

        conf = CalendarUtil.parseIcalendar(content.icalendar);
        // The accept broadcast is sent for every message that passed the checks above.
        BroadcastUtil.sendConfAcceptBroadcast(MyApplication.getInstance().getContext(), eventId, content.startTime, conf, accpetUserId);
        // msg goes on only with no positive share user and when realUserId is the host or the
        // accepter; e.g. login 7, host 5, sender 7 gives realUserId 7, equal to the accepter, so
        // msg is returned.
        if (content.shareUserID > 0 || (realUserId != hostId && realUserId != accpetUserId)) {
            return null;
        }

        return msg;
    }

    //拒绝与会
    private Message processConfRejectMsg(Message msg) {
        int currentUserId = MyApplication.getInstance().getLoginUserId();
        int realUserId = 0;
        int rejectUserId = 0;
        int hostId = 0;
        IQRejectContent content = (IQRejectContent) msg.content;
        if (content.shareUserID == currentUserId) return null;
        // Same sender and host filter as the accept handler.
        if (content.hostId != currentUserId && content.shareUserID <= 0 && msg.from.userID != currentUserId)  //不是自己发出的消息
            return null;

        Conference conf = CalendarUtil.parseIcalendar(content.icalendar);
        // When the login user sent the rejection and the iCalendar text parsed to a conference,
        // that conference is removed from the local calendar.
        if(msg.from.userID == currentUserId && conf != null) {
            CalendarUtil.syncDeleteCalendar(conf);
        }

        int startTime = content.startTime;
        long eventId = content.eventId;
        // realUserId is the login user when shareUserID is 0, else shareUserID.
        realUserId = (content.shareUserID == 0) ? MyApplication.getInstance().getLoginUserId() : content.shareUserID;
        rejectUserId = msg.from.userID;
        hostId = content.hostId;

        // The rejection is stored as state 2 for the sender, where the accept handler stores 1.
        AppFactory.getConferenceDAO().updateConfInviteState(eventId, rejectUserId, 2);
        // The reject broadcast passes 0 as the start time.
        BroadcastUtil.sendConfRejectedBroadcast(MyApplication.getInstance().getContext(), content.eventId, 0, conf, rejectUserId);

        // msg goes on only with no positive share user and when realUserId is the host or the
        // login user is the one rejecting.
        if (content.shareUserID > 0 || (realUserId != hostId && rejectUserId != currentUserId)) {
            return null;
        }

        msg.setChatSesssionID(Message.getChatSessionID(Constants.SESSION_TYPE_CONFERENCE, (int) content.eventId));
        return msg;
    }

    /************ End ConfIQ Msg ************/


    private void processDelConference(Conference conf, IQInviteContent content, int realUserId) {
        if (conf == null || content == null) {
            return;
        }
        // For a recurring invite whose parsed conference has no recurrence property, the whole
        // conference row is deleted by event id.
        if (content.isRecurrent == 1 && conf.recurrentprop == null) {
            AppFactory.getConferenceDAO().delConference(conf.eventID);
        }
        long startTime = (content.isRecurrent == 1) ? content.startTime : 0;
        // realUserId's participant row is then removed, whether or not the invite is recurring.
        AppFactory.getConferenceDAO().delConfPart(conf.eventID, realUserId, null);//conference表内中间表更新(会议参与者)
    }

    /**************** ConfCancel Msg *****************/

    private Message processConfCancelMsg(Message msg) {
        int currentUserId = MyApplication.getInstance().getLoginUserId();
        ConfCancelContent content = (ConfCancelContent) msg.content;
        int realUserId;
        long oriStartTime = 0;
        Conference conf;
        if (content.shareUserID == currentUserId) return null;
        // When bit 0x10 of msg.pri is clear, the message must be addressed to the login user; with
        // the bit set, the to check is skipped.
        if ((msg.pri & 0x10) == 0 && msg.to.userID != currentUserId) {
            LogUtil.w(TAG, "processConfCancelMsg->msg is send to %d", msg.to.userID);
            return null;
        }
        // A non-null toPrivate must also name the login user.
        if (msg.toPrivate != null && msg.toPrivate.userID != currentUserId) {
            LogUtil.w(TAG, "processConfCancelMsg-> msg is send to msg.toPrivate =%d,currentUserId=%d ", msg.toPrivate.userID, currentUserId);
            return null;  //非本人，不处理

        }

        // realUserId is the login user when shareUserID is 0, else shareUserID.
        realUserId = (content.shareUserID == 0) ? currentUserId : content.shareUserID;

        conf = CalendarUtil.parseIcalendar(content.icalendar);
        // Nothing is changed or broadcast if the iCalendar text gives no conference.
        if (conf == null) return null;
        // For the default cancel id, a recurring conference with confState 5 takes its original
        // start time from the content; the broadcast then carries that time, otherwise 0.
        if (msg.protocolid == ConfCancelMessageId.DefaultId.getValue()) {
            if (conf.isRecurrent && conf.confState == 5) {
                oriStartTime = content.oriStartTime;
                conf.oriStartTime = content.oriStartTime;
            }
        }

        // confState 5 cancels the conference through ConfCalendarMgr; any other state only removes
        // realUserId's participant row.
        if (conf.confState == 5) {  //包括单次会议和循环会议
            ConfCalendarMgr.getInstance().cancelConf(content.shareUserID, conf);
        } else {
            AppFactory.getConferenceDAO().delConfPart(content.eventId, realUserId, null);
        }

        // The cancel broadcast is sent whether or not a share user is set.
        BroadcastUtil.sendConfCancelBroadcast(MyApplication.getInstance().getContext(), content.eventId, oriStartTime, conf, realUserId);
        // Only messages without a positive share user go on to remove the local calendar entry and
        // return msg.
        if (content.shareUserID > 0 || conf == null) {
            return null;
        }

        //从本地日程中移除
        CalendarUtil.syncDeleteCalendar(conf);

        msg.setChatSesssionID(Message.getChatSessionID(Constants.SESSION_TYPE_CONFERENCE, (int) content.eventId));
        return msg;
    }

    /**************** ConfState Msg *****************/

    private Message processConfStateMsg(Message msg) {
        // Only callState messages are broadcast, and null is returned in every case, so nothing
        // reaches postProcessMsg.
        if (msg.protocolid == ConfStateMessageId.callState.getValue()) {
            BroadcastUtil.sendConfCallOutState(MyApplication.getInstance().getContext(), msg);
            LogUtil.i(TAG, "processConfStateMsg-->" + msg);
        }
        return null;
    }

    /**************** ConfChat Msg *****************/

    private Message processConfChatMsg(Message msg) {
        // Text, emoji, cloud-file, link-share and system-notify messages are returned; media,
        // revocation and unknown ids give null.
        if (msg.protocolid == ConfChatMessageId.TextType.getValue()) {
            return msg;
        } else if (msg.protocolid == ConfChatMessageId.MediaType.getValue()) {

            return null;
        } else if (msg.protocolid == ConfChatMessageId.RevocationMsg.getValue()) {//群撤回消息
            return null;

        } else if (msg.protocolid == ConfChatMessageId.EmojiMsg.getValue() ||
                msg.protocolid == ConfChatMessageId.CloudFileCreate.getValue() ||
                msg.protocolid == ConfChatMessageId.LinkShareMsg.getValue() ||
                msg.protocolid == ConfChatMessageId.SystemNotify.getValue()) {
            return msg;
        } else {
            LogUtil.i(TAG, "processConfChatMsg->Unknown protocolId of msg: %s", msg);
            return null;
        }

    }

}
