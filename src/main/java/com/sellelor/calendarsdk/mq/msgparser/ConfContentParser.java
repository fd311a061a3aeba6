/*
 * Maps meeting-app messages between their Thrift UcMessageBody and the Message object, in both
 * directions. parseContent dispatches on protocoltype, and for the invite family also on
 * protocolid, to one private parse method. Each parse method copies the matching body field into
 * msg.content, records that field's Thrift id in msg.contentFieldId, and usually sets msg.canSave
 * and msg.relateUIds. packContent goes the other way: it casts msg.content to the type implied by
 * protocoltype and protocolid and sets it on a fresh body, or returns null for types it does not
 * pack. One shared instance is created through a holder class and holds no per-message state.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.AppId;
import com.sellelor.calendarsdk.thrift.ConfAlertContent;
import com.sellelor.calendarsdk.thrift.ConfAlertMessageId;
import com.sellelor.calendarsdk.thrift.ConfCancelContent;
import com.sellelor.calendarsdk.thrift.ConfCancelMessageId;
import com.sellelor.calendarsdk.thrift.ConfChatContent;
import com.sellelor.calendarsdk.thrift.ConfInviteMessageId;
import com.sellelor.calendarsdk.thrift.ConfMessageType;
import com.sellelor.calendarsdk.thrift.ConfStateMessageId;
import com.sellelor.calendarsdk.thrift.ConfSummaryContent;
import com.sellelor.calendarsdk.thrift.IQInviteContent;
import com.sellelor.calendarsdk.thrift.IQReceiveContent;
import com.sellelor.calendarsdk.thrift.IQRejectContent;
import com.sellelor.calendarsdk.thrift.InstantConfInviteMessageId;
import com.sellelor.calendarsdk.thrift.InstantIQInviteContent;
import com.sellelor.calendarsdk.thrift.InstantIQReceiveContent;
import com.sellelor.calendarsdk.thrift.InstantIQRejectContent;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.util.LogUtil;

public class ConfContentParser implements IContentParser {
    private static final String TAG = ConfContentParser.class.getSimpleName();

    /**
     * Private, so getInstance is the only way to obtain the parser.
     */
    private ConfContentParser() {
    }

    /**
     * Returns the holder's field. The JVM initializes InstanceHolder on the first call, so
     * construction waits until then and happens once.
     */
    public static ConfContentParser getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void parseContent(Message msg, UcMessageBody content) {
        // Invite, update and forward messages share one payload family and are split only by
        // protocolid. A protocolid other than the three handled leaves msg untouched, including
        // canSave.
        if (msg.protocoltype == ConfMessageType.ConfInviteMsg.getValue()
                || msg.protocoltype == ConfMessageType.ConfUpdateMsg.getValue()
                || msg.protocoltype == ConfMessageType.ConfForwardMsg.getValue()) {
            if (msg.protocolid == ConfInviteMessageId.IQInvite.getValue()) {
                parseConfInviteContent(msg, content);
            } else if (msg.protocolid == ConfInviteMessageId.IQReceive.getValue()) {
                parseConfReceiveContent(msg, content);
            } else if (msg.protocolid == ConfInviteMessageId.IQReject.getValue()) {
                parseConfRejectContent(msg, content);
            }
        } else if (msg.protocoltype == ConfMessageType.ConfCancelMsg.getValue()) {
            parseConfCancelContent(msg, content);
        } else if (msg.protocoltype == ConfMessageType.ConfAlertMsg.getValue()) {
            parseConfAlertContent(msg, content);
        } else if (msg.protocoltype == ConfMessageType.NormalInstantConfInviteMsg.getValue()
                || msg.protocoltype == ConfMessageType.DiscussionInstantConfInviteMsg.getValue()) {
            parseInstantConfContent(msg, content);
        } else if (msg.protocoltype == ConfMessageType.ConfChatMsg.getValue()) {
            parseConfChatContent(msg, content);
        } else if (msg.protocoltype == ConfMessageType.ConfSummaryMsg.getValue()) {
            parseConfSummaryContent(msg, content);
        } else if (msg.protocoltype == ConfMessageType.ConfShareMsg.getValue()) {
            parseConfShareContent(msg, content);
        } else if (msg.protocoltype == ConfMessageType.ConfStateMsg.getValue()) {
            parseConfStateContent(msg, content);
        } else if (msg.protocoltype == ConfMessageType.ConfUploadMsg.getValue()) {
            parseConfUploadContent(msg, content);
        } else if (msg.protocoltype == ConfMessageType.ConfDelDocMsg.getValue()) {
            parseConfDelDocContent(msg, content);
        } else if (msg.protocoltype == ConfMessageType.ConfReportMsg.getValue()) {
            parseConfReportContent(msg, content);
        } else {
            LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
            // Unrecognized types are kept out of storage, and msg.content keeps whatever it held
            // before.
            msg.canSave = false;
        }
    }

    @Override
    public UcMessageBody packContent(Message msg) {
        UcMessageBody content = new UcMessageBody();
        // Mirrors the parse dispatch but covers fewer types: share, state, upload, document-delete
        // and report messages reach the null branch.
        if (msg.protocoltype == ConfMessageType.ConfInviteMsg.getValue()
                || msg.protocoltype == ConfMessageType.ConfUpdateMsg.getValue()
                || msg.protocoltype == ConfMessageType.ConfForwardMsg.getValue()) {
            // An invite-family message with an unhandled protocolid returns a body with no field
            // set, not null.
            if (msg.protocolid == ConfInviteMessageId.IQInvite.getValue()) {
                content.setConfInvite((IQInviteContent) msg.content);
            } else if (msg.protocolid == ConfInviteMessageId.IQReceive.getValue()) {
                content.setConfReceive((IQReceiveContent) msg.content);
            } else if (msg.protocolid == ConfInviteMessageId.IQReject.getValue()) {
                content.setConfReject((IQRejectContent) msg.content);
            }
        } else if (msg.protocoltype == ConfMessageType.ConfCancelMsg.getValue()) {
            // Both cancel ids fill the same confCancel field. Any other cancel id yields a body
            // with no field set.
            if (msg.protocolid == ConfCancelMessageId.DefaultId.getValue()) {
                content.setConfCancel((ConfCancelContent) msg.content);
            } else if (msg.protocolid == ConfCancelMessageId.RecurrentConfCancel.getValue()) {
                content.setConfCancel((ConfCancelContent) msg.content);
            }
        } else if (msg.protocoltype == ConfMessageType.ConfAlertMsg.getValue()) {
            content.setConfAlert((ConfAlertContent) msg.content);
        } else if (msg.protocoltype == ConfMessageType.NormalInstantConfInviteMsg.getValue()
                || msg.protocoltype == ConfMessageType.DiscussionInstantConfInviteMsg.getValue()) {
            if (msg.protocolid == InstantConfInviteMessageId.IQInvite.getValue()) {
                content.setInstantInvite((InstantIQInviteContent) msg.content);
            } else if (msg.protocolid == InstantConfInviteMessageId.IQReceive.getValue()) {
                content.setInstantReceive((InstantIQReceiveContent) msg.content);
            } else if (msg.protocolid == InstantConfInviteMessageId.IQReject.getValue()) {
                content.setInstantReject((InstantIQRejectContent) msg.content);
            }
        } else if (msg.protocoltype == ConfMessageType.ConfChatMsg.getValue()) {
            content.setConfChat((ConfChatContent) msg.content);
        } else if (msg.protocoltype == ConfMessageType.ConfSummaryMsg.getValue()) {
            content.setConfSummary((ConfSummaryContent) msg.content);
        } else {
            LogUtil.w(TAG, "packContent->Unknown msg type : %s", msg);
            // This null is passed straight back through ContentParserProxy.packContent to its
            // caller.
            content = null;
        }
        return content;
    }

    /**
     * 解析会议文档共享内容
     *
     * @param msg
     * @param content
     */
    private void parseConfUploadContent(Message msg, UcMessageBody content) {
        // The field is copied without being checked, and canSave becomes true whatever it holds.
        // The document-delete and report parsers below follow the same pattern.
        msg.content = content.confUpload;
        msg.contentFieldId = UcMessageBody._Fields.CONF_UPLOAD.getThriftFieldId();
        msg.canSave = true;
    }

    /**
     * 解析会议文档共享删除内容
     *
     * @param msg
     * @param content
     */
    private void parseConfDelDocContent(Message msg, UcMessageBody content) {
        msg.content = content.confDocDel;
        msg.contentFieldId = UcMessageBody._Fields.CONF_DOC_DEL.getThriftFieldId();
        msg.canSave = true;
    }

    /**
     * 解析会议举报信息
     *
     * @param msg
     * @param content
     */
    private void parseConfReportContent(Message msg, UcMessageBody content) {
        msg.content = content.report;
        msg.contentFieldId = UcMessageBody._Fields.REPORT.getThriftFieldId();
        msg.canSave = true;
    }

    /***
     * 1.会议邀请邮件入库，持久化显示
     */
    private void parseConfInviteContent(Message msg, UcMessageBody content) {
        // Read once, so the sender fallback and the host comparison use the same login id.
        int curUserId = MyApplication.getInstance().getLoginUserId();
        if (content.confInvite != null) {
            msg.content = content.confInvite;
            msg.contentFieldId = UcMessageBody._Fields.CONF_INVITE.getThriftFieldId();
            // Parsed before the branch, but only the update case reads it. If parsing returns null
            // there, canSave stays as it was and only a log line is written.
            Conference conf = msg.getConfFromIcanlendar(content.confInvite.icalendar);
            // A sender id of 0 is replaced by the login id, and that value also becomes the first
            // entry of relateUIds below.
            if (msg.from.userID == 0) {
                msg.from.userID = curUserId;
            }
            // This check comes first, so it wins over the forward and update cases. Example: login
            // id 7 and hostId 7 on a forwarded invite gives canSave false.
            if (msg.isFromMe() || curUserId == content.confInvite.hostId) {// 自己发给自己的会议邀请不需要保存
                msg.canSave = false;
            } else if (msg.isConfForwardMsg()) {// 会议转发邮件
                msg.canSave = true;
            } else if (msg.isConfUpdateMsg()) {// 会议更新邮件
                if (conf != null) {
                    // An updFlag of 1 suppresses saving; any other value keeps the update.
                    if (conf.updFlag == 1) {// 已更新
                        msg.canSave = false;
                    } else {
                        msg.canSave = true;
                    }
                } else {
                    LogUtil.i(TAG, "body.confInvite.icalendar parse fail");
                }
            } else {
                msg.canSave = true;
            }
            // Checked after the branch, so a positive shareUserID clears canSave even for
            // forwards, updates and plain invites.
            if (content.confInvite.shareUserID > 0) {// 共享会议的邮件，不持久化
                msg.canSave = false;
            }

            // Holds the sender, then the host. When both are the same user, the two entries repeat
            // that id.
            msg.relateUIds = new int[] { msg.from.userID, content.confInvite.hostId };// 如果是自己发给自己的会议邀请，成员只包含自己
        } else {
            LogUtil.w(TAG, "IQInvite->content null:%s", msg);
            // A body without confInvite is never stored, and msg.content is left unchanged.
            msg.canSave = false;
        }
    }

    /***
     * 2.参会人入会回复邮件不保存入库
     * 3.主持人入会回复邮件不保存入库
     * 4.主持人新开会议回复邮件不保存入库
     */
    private void parseConfReceiveContent(Message msg, UcMessageBody content) {
        // Receive replies are never saved either way. When the payload exists, the sender and host
        // are still recorded as related users.
        if (content.confReceive != null) {
            msg.content = content.confReceive;
            msg.canSave = false;
            msg.relateUIds = new int[] { msg.from.userID, content.confReceive.hostId };
            msg.contentFieldId = UcMessageBody._Fields.CONF_RECEIVE.getThriftFieldId();
        } else {
            msg.canSave = false;
            LogUtil.w(TAG, "parseConfReceiveContent->content null:%s", msg);
        }
    }

    /***
     * 8.共享会议参会人拒绝入会邮件不保存入库
     */
    private void parseConfRejectContent(Message msg, UcMessageBody content) {
        MyApplication.getInstance().getLoginUserId();
        // Rejects end unsaved whether or not the meeting is shared. relateUIds pairs the sender
        // with the host.
        if (content.confReject != null) {
            msg.content = content.confReject;
            msg.canSave = false;
            if (content.confReject.shareUserID > 0) {// 共享会议拒绝的邮件，不持久化
                msg.canSave = false;
            }
            msg.relateUIds = new int[] { msg.from.userID, content.confReject.hostId };
            msg.contentFieldId = UcMessageBody._Fields.CONF_REJECT.getThriftFieldId();
        } else {
            msg.canSave = false;
            LogUtil.w(TAG, "IQReject->content null:%s", msg);
        }
    }

    /***
     * 9.会议请取消邮件入库
     * 12.共享会议取消的邮件不持久化
     */
    private void parseConfCancelContent(Message msg, UcMessageBody content) {
        int curUserId = MyApplication.getInstance().getLoginUserId();
        // Assigned before any check, so msg.content may be null. The later steps test msg.content
        // to avoid reading fields of a missing confCancel.
        msg.content = content.confCancel;
        msg.contentFieldId = UcMessageBody._Fields.CONF_CANCEL.getThriftFieldId();
        // Only a message with the 0x0010 bit set in pri, or one addressed to the login user, can
        // be saved. For example, pri 0x0011 passes, while pri 0x0001 sent to someone else falls to
        // the unsaved branch.
        if ((msg.pri & 0x0010) != 0 || msg.to.userID == curUserId) {
            if (msg.from.userID == curUserId) {// 自己取消的会议邮件，不需要入库
                msg.canSave = false;
            } else {
                // Saved only when content exists and shareUserID is 0 or negative.
                msg.canSave = msg.content != null ? content.confCancel.shareUserID <= 0 : false;// 共享会议取消的邮件，不持久化
                if (msg.content != null) {
                    // The DAO lookup can still block saving: a participant invite state of 2 for
                    // this eventId and the login user clears canSave.
                    int state = AppFactory.getConferenceDAO().queryConfPartInviteState(content.confCancel.eventId,
                            MyApplication.getInstance().getLoginUserId());
                    if (state == 2) {
                        msg.canSave = false;
                    }
                }
            }
            msg.relateUIds = new int[] { msg.from.userID };
        } else {
            msg.canSave = false;
        }
        // After this line, relateUIds is the sender alone on every path.
        msg.relateUIds = new int[] { msg.from.userID };
    }

    /***
     * 14.会议闹钟提醒不持久化
     */
    private void parseConfAlertContent(Message msg, UcMessageBody content) {
        msg.content = content.confAlert;
        msg.contentFieldId = UcMessageBody._Fields.CONF_ALERT.getThriftFieldId();
        // Known alert ids and unknown ones both end unsaved. The branches differ only in the
        // warning log.
        if (msg.protocolid == ConfAlertMessageId.FifteenMinutesAlert.getValue()
                || msg.protocolid == ConfAlertMessageId.ZeroMinutesAlert.getValue()) {
            msg.canSave = false;
        } else {
            LogUtil.w(TAG, "parseConfAlertContent->unknown msg type %s", msg);
            msg.canSave = false;
        }
    }

    /***
     * 15.会议聊天内容持久化
     */
    private void parseConfChatContent(Message msg, UcMessageBody content) {
        msg.content = content.confChat;
        msg.contentFieldId = UcMessageBody._Fields.CONF_CHAT.getThriftFieldId();
        // Chat content is always kept, related only to its sender. Meeting summaries below are
        // handled the same way.
        msg.canSave = true;
        msg.relateUIds = new int[] { msg.from.userID };
    }

    /***
     * 16.会议纪要持久化
     */
    private void parseConfSummaryContent(Message msg, UcMessageBody content) {
        msg.content = content.confSummary;
        msg.contentFieldId = UcMessageBody._Fields.CONF_SUMMARY.getThriftFieldId();
        msg.canSave = true;
        msg.relateUIds = new int[] { msg.from.userID };
    }

    /***
     * 17.会议共享消息，按日历应用处理
     */
    private void parseConfShareContent(Message msg, UcMessageBody content) {
        msg.content = content.confShare;
        msg.contentFieldId = UcMessageBody._Fields.CONF_SHARE.getThriftFieldId();
        // The message is re-tagged as a calendar message. Because ContentParserProxy routes by
        // appid, a later proxy packContent on this msg goes to CalendarContentParser. canSave is
        // not set here, so it keeps its incoming value.
        msg.appid = (short) AppId.AppCalendar.getValue();
        msg.relateUIds = new int[] { msg.from.userID, msg.to.userID };
    }

    /***
     * 20.会议中通话服务器状态通知不持久化
     */
    private void parseConfStateContent(Message msg, UcMessageBody content) {
        // Only callState is mapped. Any other id leaves msg.content untouched.
        if (msg.protocolid == ConfStateMessageId.callState.getValue()) {
            msg.content = content.callState;
            msg.contentFieldId = UcMessageBody._Fields.CALL_STATE.getThriftFieldId();
            msg.canSave = false;
        } else {
            LogUtil.w(TAG, "parseConfStateContent->unknown msg type %s", msg);
            msg.canSave = false;
        }
    }

    /***
     * 18.受邀入会邮件不持久化
     * 19.会议拒绝入会回复邮件不持久化
     * 20.主持人接收拒绝入会邮件不持久化
     */
    private void parseInstantConfContent(Message msg, UcMessageBody content) {
        // Every instant-meeting id, known or not, ends unsaved. Only the invite records the sender
        // in relateUIds.
        if (msg.protocolid == InstantConfInviteMessageId.IQInvite.getValue()) {
            msg.content = content.instantInvite;
            msg.contentFieldId = UcMessageBody._Fields.INSTANT_INVITE.getThriftFieldId();
            msg.relateUIds = new int[] { msg.from.userID };
            msg.canSave = false;
        } else if (msg.protocolid == InstantConfInviteMessageId.IQReceive.getValue()) {
            msg.content = content.instantReceive;
            msg.contentFieldId = UcMessageBody._Fields.INSTANT_RECEIVE.getThriftFieldId();
            msg.canSave = false;
        } else if (msg.protocolid == InstantConfInviteMessageId.IQReject.getValue()) {
            msg.content = content.instantReject;
            msg.contentFieldId = UcMessageBody._Fields.INSTANT_REJECT.getThriftFieldId();
            msg.canSave = false;
        } else {
            LogUtil.w(TAG, "parseInstantConfContent->unknown msg type %s", msg);
            msg.canSave = false;
        }
    }

    /**
     * Class initialization of this holder builds the single instance on the first getInstance
     * call, and the JVM runs it once even with concurrent callers.
     */
    private static class InstanceHolder {
        public static final ConfContentParser instance = new ConfContentParser();
    }
}
