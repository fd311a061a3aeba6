/*
 * Turns an outgoing Message into the byte frame sent on the wire. parseHeaderFromMsg copies the
 * message's routing and metadata fields into a Thrift UcMessageHead. parseBodyFromMsg chooses
 * which single field of a UcMessageBody to fill from msg.content, keyed by app id, protocol type
 * and protocol id. serialize(UcMessageHead, UcMessageBody) then writes the serialized head
 * followed directly by the serialized body, and the head's length field carries the body's byte
 * count, so the body is always serialized before the head. Each thread gets its own TSerializer
 * through a ThreadLocal, and a failed Thrift write is logged and yields null instead of an
 * exception.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import android.util.Base64;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.AckMessageID;
import com.sellelor.calendarsdk.thrift.AckRead;
import com.sellelor.calendarsdk.thrift.AckReceived;
import com.sellelor.calendarsdk.thrift.AckSent;
import com.sellelor.calendarsdk.thrift.AppId;
import com.sellelor.calendarsdk.thrift.AudioBlockCallContent;
import com.sellelor.calendarsdk.thrift.AudioCallMessageId;
import com.sellelor.calendarsdk.thrift.AudioChatMessageId;
import com.sellelor.calendarsdk.thrift.AudioChatMessageType;
import com.sellelor.calendarsdk.thrift.AudioInviteContent;
import com.sellelor.calendarsdk.thrift.AudioReceiveContent;
import com.sellelor.calendarsdk.thrift.AudioRecentCallContent;
import com.sellelor.calendarsdk.thrift.AudioRejectCallContent;
import com.sellelor.calendarsdk.thrift.AudioRejectContent;
import com.sellelor.calendarsdk.thrift.AudioStopContent;
import com.sellelor.calendarsdk.thrift.CalendarMessageType;
import com.sellelor.calendarsdk.thrift.ChatMessageId;
import com.sellelor.calendarsdk.thrift.ChatMessageType;
import com.sellelor.calendarsdk.thrift.ClientUpdateContent;
import com.sellelor.calendarsdk.thrift.CompanyJoinContent;
import com.sellelor.calendarsdk.thrift.CompleteInfoContent;
import com.sellelor.calendarsdk.thrift.CompleteInfoMessageId;
import com.sellelor.calendarsdk.thrift.ConfAlertContent;
import com.sellelor.calendarsdk.thrift.ConfCancelContent;
import com.sellelor.calendarsdk.thrift.ConfCancelMessageId;
import com.sellelor.calendarsdk.thrift.ConfChatContent;
import com.sellelor.calendarsdk.thrift.ConfInviteMessageId;
import com.sellelor.calendarsdk.thrift.ConfMessageType;
import com.sellelor.calendarsdk.thrift.ConfShareContent;
import com.sellelor.calendarsdk.thrift.ConfSummaryContent;
import com.sellelor.calendarsdk.thrift.DeptParentChangeContent;
import com.sellelor.calendarsdk.thrift.DeptTransferContent;
import com.sellelor.calendarsdk.thrift.DeptUpdateContent;
import com.sellelor.calendarsdk.thrift.DiscussionClose;
import com.sellelor.calendarsdk.thrift.DocumentContent;
import com.sellelor.calendarsdk.thrift.EmployeeEntryContent;
import com.sellelor.calendarsdk.thrift.EmployeeLeaveContent;
import com.sellelor.calendarsdk.thrift.EmployeeRightsChangeContent;
import com.sellelor.calendarsdk.thrift.FileTransmissionInviteContent;
import com.sellelor.calendarsdk.thrift.FileTransmissionMessageId;
import com.sellelor.calendarsdk.thrift.FileTransmissionMessageType;
import com.sellelor.calendarsdk.thrift.FileTransmissionReceiveContent;
import com.sellelor.calendarsdk.thrift.FileTransmissionRejectContent;
import com.sellelor.calendarsdk.thrift.FileTransmissionStopContent;
import com.sellelor.calendarsdk.thrift.GroupCreateContent;
import com.sellelor.calendarsdk.thrift.GroupMemberAddContent;
import com.sellelor.calendarsdk.thrift.GroupMemberDelContent;
import com.sellelor.calendarsdk.thrift.GroupMessageId;
import com.sellelor.calendarsdk.thrift.GroupNameUpdateContent;
import com.sellelor.calendarsdk.thrift.GroupRemindContent;
import com.sellelor.calendarsdk.thrift.IQInviteContent;
import com.sellelor.calendarsdk.thrift.IQReceiveContent;
import com.sellelor.calendarsdk.thrift.IQRejectContent;
import com.sellelor.calendarsdk.thrift.InstantConfInviteMessageId;
import com.sellelor.calendarsdk.thrift.InstantIQInviteContent;
import com.sellelor.calendarsdk.thrift.InstantIQReceiveContent;
import com.sellelor.calendarsdk.thrift.InstantIQRejectContent;
import com.sellelor.calendarsdk.thrift.MediaContent;
import com.sellelor.calendarsdk.thrift.MessagePing;
import com.sellelor.calendarsdk.thrift.MessagePresence;
import com.sellelor.calendarsdk.thrift.MobileClientGuide;
import com.sellelor.calendarsdk.thrift.OrganizeProtoMessageId;
import com.sellelor.calendarsdk.thrift.OrganizeProtoMessageType;
import com.sellelor.calendarsdk.thrift.PasswordModifyContent;
import com.sellelor.calendarsdk.thrift.PositionUpdateContent;
import com.sellelor.calendarsdk.thrift.PwdComplexUpdateContent;
import com.sellelor.calendarsdk.thrift.PwdExpireContent;
import com.sellelor.calendarsdk.thrift.PwdRuleUpdateMessageId;
import com.sellelor.calendarsdk.thrift.SummaryCreateContent;
import com.sellelor.calendarsdk.thrift.SystemMessageId;
import com.sellelor.calendarsdk.thrift.SystemProtoMessageType;
import com.sellelor.calendarsdk.thrift.SystemWelcomeContent;
import com.sellelor.calendarsdk.thrift.TagDelContent;
import com.sellelor.calendarsdk.thrift.TextContent;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.thrift.UcMessageHead;
import com.sellelor.calendarsdk.util.LogUtil;

import org.apache.thrift.TBase;
import org.apache.thrift.TSerializer;

/**
 * All members are static; the only state is the per-thread serializer, so these methods can be
 * called from any thread without outside locking.
 */
public class MessageSerializer implements IMessageParser {
    private static final String TAG = "ThriftSerializer";
    /**
     * A TSerializer writes into its own reusable output buffer, so keeping one instance per thread
     * lets concurrent callers serialize without sharing it. Each thread's instance is created
     * lazily, on that thread's first get().
     */
    private static final ThreadLocal<TSerializer> threadLocalSerialize = new ThreadLocal<TSerializer>() {
        @Override
        protected TSerializer initialValue() {
            // libthrift 0.17 declares TTransportException on this constructor
            try {
                // The protocol supplied by factory fixes the byte layout of every head and body
                // produced here, so the reader on the other side has to decode with the same
                // protocol.
                return new TSerializer(factory);
            } catch (org.apache.thrift.transport.TTransportException e) {
                // Wrapping the checked exception as an unchecked one lets it leave initialValue.
                // It then surfaces from threadLocalSerialize.get() inside serialize(TBase), where
                // it is caught and logged. Because no value was stored, the next get() on that
                // thread calls initialValue again.
                throw new IllegalStateException(e);
            }
        }
    };

    // 序列化消息
    public static byte[] serialize(Message msg) {
        // The head is only built at this point; its length field is filled in later by
        // serialize(head, body), once the body's size is known.
        UcMessageHead head = parseHeaderFromMsg(msg);
        // A message whose app id and protocol combination matches no branch still yields a body
        // object, just one with no field set.
        UcMessageBody body = parseBodyFromMsg(msg);

        return serialize(head, body);
    }

    /**
     * The frame is laid out as head bytes then body bytes, with no separator; the reader finds
     * where the body ends from head.length. Example: a head that serializes to 40 bytes and a body
     * that serializes to 100 bytes give length 100 and a 140-byte array, with the body starting at
     * offset 40.
     */
    public static byte[] serialize(UcMessageHead head, UcMessageBody body) {
        // The body has to be serialized first because its size goes into the head. A null body and
        // a failed body serialization both leave bodyBuffer null.
        byte[] bodyBuffer = body != null ? serialize(body) : null;

        // Setting length before the head is serialized makes the value part of the head's bytes;
        // with no body bytes it is 0, and the frame ends up as the head alone.
        head.length = bodyBuffer != null ? bodyBuffer.length : 0;
        byte[] headBuffer = head != null ? serialize(head) : null;

        byte[] bufferData = null;
        if (headBuffer != null) {
            // The total size uses head.length rather than bodyBuffer.length; the two are equal
            // because of the assignment just above.
            int bufLen = headBuffer.length + head.length;
            bufferData = new byte[bufLen];
            System.arraycopy(headBuffer, 0, bufferData, 0, headBuffer.length);
            // head.length is greater than 0 only when bodyBuffer was non-null, so the copy below
            // never reads from a null array.
            if (head.length > 0) {  // 消息体内容不为空
                System.arraycopy(bodyBuffer, 0, bufferData, headBuffer.length, head.length);
            } else {
                // A zero-length body is not treated as an error; the returned frame holds only the
                // head bytes.
                LogUtil.i(TAG, "serialize->body buffer null, body = %s", body);
            }
        } else {
            // When the head fails to serialize, null is returned, so no partial frame is produced
            // even if the body serialized.
            LogUtil.e(TAG, "serialize->headBuffer null, head = %s", head);
        }
        return bufferData;
    }

    // 序列化thrift对象
    public static byte[] serialize(TBase object) {
        // Any Exception is caught and turned into a null return, including a failure to build this
        // thread's serializer, so callers have to check the result for null.
        byte[] thriftBuf = null;
        try {
            // get() builds the serializer on this thread's first call, which is where the
            // IllegalStateException from initialValue can arise.
            TSerializer serialize = threadLocalSerialize.get();
            if (serialize == null) {
                LogUtil.w(TAG, "serializer->serializer is null ");
            } else {
                thriftBuf = serialize.serialize(object);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "serialize->exception", e);
        }
        return thriftBuf;
    }

    // 序列化thrift对象（非thrift对象返回null）
    public static byte[] serialize(Object clazz) {
        // Only Thrift objects can be written. instanceof is false for null, so a null argument
        // also logs a warning and returns null.
        byte[] thriftBuf = null;
        if (clazz instanceof TBase) {
            // The cast routes the call to the TBase overload, which adds its own exception
            // handling and null return.
            thriftBuf = serialize((TBase) clazz);
        } else {
            LogUtil.w(TAG, "serialize->invalid class type: %s", clazz);
        }
        return thriftBuf;
    }

    // 序列化消息为字符串
    public static String serializeToStr(TBase object) {
        // Base64.DEFAULT inserts line breaks into longer output and ends it with a newline, so the
        // receiver must accept wrapped Base64 text.
        return Base64.encodeToString(serialize(object), Base64.DEFAULT);
    }

    // 将Message消息头转换成UcMessageHead
    public static UcMessageHead parseHeaderFromMsg(Message msg) {
        // length is deliberately left alone here; serialize(head, body) sets it from the size of
        // the serialized body.
        UcMessageHead ucMsg = new UcMessageHead();
        ucMsg.setId(msg.id);
        ucMsg.seq = msg.seq;
        ucMsg.appid = msg.appid;
        ucMsg.from = msg.from;
        ucMsg.to = msg.to;
        ucMsg.protocolid = msg.protocolid;
        ucMsg.protocoltype = msg.protocoltype;
        ucMsg.pri = msg.pri;
        ucMsg.setConversation(msg.conversation);
        ucMsg.version = msg.version;
        ucMsg.timestamp = msg.timestamp;
        ucMsg.setToPrivate(msg.toPrivate);
        ucMsg.setControlPri(msg.controlPri);
        ucMsg.setChannelPri(msg.channelPri);
        ucMsg.setGroupAtUsers(msg.groupAtUsers);
        return ucMsg;
    }

    // 将Message消息体转换成UcMessageBody
    public static UcMessageBody parseBodyFromMsg(Message msg) {
        // content is cast to whatever type the matching branch expects. A content object of any
        // other type throws ClassCastException, which is not caught in this method.
        Object content = msg.content;
        UcMessageBody body = new UcMessageBody();

        // Dispatch runs on three levels: appid, then protocoltype, then protocolid, and each path
        // calls at most one body setter. Example: appid AppChat, protocoltype NormalChat and
        // protocolid equal to ChatMessageId.MediaContent lead to body.setMedia with content cast
        // to MediaContent.
        if (msg.appid == AppId.AppChat.getValue()) {
            if (msg.protocoltype == ChatMessageType.NormalChat.getValue()) {
                // Normal chat ids are compared against ChatMessageId, while discussion chat below
                // uses GroupMessageId; text and media from both types still land in the same
                // setText and setMedia fields.
                if (msg.protocolid == ChatMessageId.TextContent.getValue()) {
                    body.setText((TextContent) content);
                } else if (msg.protocolid == ChatMessageId.MediaContent.getValue()) {
                    body.setMedia((MediaContent) content);
                } else if (msg.protocolid == ChatMessageId.DocumentSend.getValue()) {
                    body.setDocSend((DocumentContent) content);
                }
            } else if (msg.protocoltype == ChatMessageType.DiscussionChat.getValue()) {
                if (msg.protocolid == GroupMessageId.TextContent.getValue()) {
                    body.setText((TextContent) content);
                } else if (msg.protocolid == GroupMessageId.MediaContent.getValue()) {
                    body.setMedia((MediaContent) content);
                } else if (msg.protocolid == GroupMessageId.DiscussionCreate.getValue()) {
                    body.setGroupCreate((GroupCreateContent) content);
                } else if (msg.protocolid == GroupMessageId.DisMemberAdd.getValue()) {
                    body.setGroupAdd((GroupMemberAddContent) content);
                } else if (msg.protocolid == GroupMessageId.DisMemberDel.getValue()) {
                    body.setGroupDel((GroupMemberDelContent) content);
                } else if (msg.protocolid == GroupMessageId.DisNameUpdate.getValue()) {
                    body.setGroupUpdate((GroupNameUpdateContent) content);
                } else if (msg.protocolid == GroupMessageId.SummaryCreate.getValue()) {
                    body.setSummaryCreate((SummaryCreateContent) content);
                } else if (msg.protocolid == GroupMessageId.DiscussionClose.getValue()) {
                    body.setGroupClose((DiscussionClose) content);
                }
            } else if (msg.protocoltype == ChatMessageType.GroupChat.getValue()) {
                // 群聊消息无需设置消息体
            }
        } else if (msg.appid == AppId.AppMeeting.getValue()) {
            // Invite, update and forward messages share one set of protocol ids and the same three
            // body fields, so only the head's protocoltype tells them apart.
            if (msg.protocoltype == ConfMessageType.ConfInviteMsg.getValue()
                    || msg.protocoltype == ConfMessageType.ConfUpdateMsg.getValue()
                    || msg.protocoltype == ConfMessageType.ConfForwardMsg.getValue()) {
                if (msg.protocolid == ConfInviteMessageId.IQInvite.getValue()) {
                    body.setConfInvite((IQInviteContent) content);
                } else if (msg.protocolid == ConfInviteMessageId.IQReceive.getValue()) {
                    body.setConfReceive((IQReceiveContent) content);
                } else if (msg.protocolid == ConfInviteMessageId.IQReject.getValue()) {
                    body.setConfReject((IQRejectContent) content);
                }
            } else if (msg.protocoltype == ConfMessageType.ConfCancelMsg.getValue()) {
                // The default id and the recurrent id both fill the same confCancel field; which
                // one was sent is visible only in the head's protocolid.
                if (msg.protocolid == ConfCancelMessageId.DefaultId.getValue()) {
                    body.setConfCancel((ConfCancelContent) content);
                } else if (msg.protocolid == ConfCancelMessageId.RecurrentConfCancel.getValue()) {
                    body.setConfCancel((ConfCancelContent) content);
                }
            } else if (msg.protocoltype == ConfMessageType.ConfAlertMsg.getValue()) {
                // No protocolid check is made here, so any id under the alert type fills the alert
                // field.
                body.setConfAlert((ConfAlertContent) content);
            } else if (msg.protocoltype == ConfMessageType.NormalInstantConfInviteMsg.getValue()
                    || msg.protocoltype == ConfMessageType.DiscussionInstantConfInviteMsg.getValue()) {
                // The normal and discussion variants of instant invites share the same ids and
                // body fields, just as scheduled invites do above.
                if (msg.protocolid == InstantConfInviteMessageId.IQInvite.getValue()) {
                    body.setInstantInvite((InstantIQInviteContent) content);
                } else if (msg.protocolid == InstantConfInviteMessageId.IQReceive.getValue()) {
                    body.setInstantReceive((InstantIQReceiveContent) content);
                } else if (msg.protocolid == InstantConfInviteMessageId.IQReject.getValue()) {
                    body.setInstantReject((InstantIQRejectContent) content);
                }
            } else if (msg.protocoltype == ConfMessageType.ConfChatMsg.getValue()) {
                // Like alerts, conference chat and summary messages ignore protocolid.
                body.setConfChat((ConfChatContent) content);
            } else if (msg.protocoltype == ConfMessageType.ConfSummaryMsg.getValue()) {
                body.setConfSummary((ConfSummaryContent) content);
            }
        } else if (msg.appid == AppId.AppNotify.getValue()) {
            if (msg.protocoltype == SystemProtoMessageType.SystemWelcome.getValue()) {
                // Welcome content is set only for the default id; any other id under SystemWelcome
                // leaves the body empty.
                if (msg.protocolid == SystemMessageId.DefaultId.getValue()) {
                    body.setWelcome((SystemWelcomeContent) content);
                }
            } else if (msg.protocoltype == SystemProtoMessageType.ClientUpdate.getValue()) {
                // Client update content is taken for any protocolid.
                body.setClientUpdate((ClientUpdateContent) content);
            } else if (msg.protocoltype == SystemProtoMessageType.CompleteInfoType.getValue()) {
                // Tag add and tag update both fill completeInfo; only tag deletion uses a separate
                // field and content type.
                if (msg.protocolid == CompleteInfoMessageId.tagAdd.getValue()) {
                    body.setCompleteInfo((CompleteInfoContent) content);
                } else if (msg.protocolid == CompleteInfoMessageId.tagUpdate.getValue()) {
                    body.setCompleteInfo((CompleteInfoContent) content);
                } else if (msg.protocolid == CompleteInfoMessageId.tagDel.getValue()) {
                    body.setTagDel((TagDelContent) content);
                }
            } else if (msg.protocoltype == SystemProtoMessageType.clientInstallGuide.getValue()) {
                body.setMobileGuide((MobileClientGuide) content);
            } else if (msg.protocoltype == SystemProtoMessageType.PwdRuleUpdate.getValue()) {
                // Password rule updates are split by id into complexity and expiry content; any
                // other id leaves the body empty.
                if (msg.protocolid == PwdRuleUpdateMessageId.ComplexType.getValue()) {
                    body.setPwdComplexUpdate((PwdComplexUpdateContent) content);
                } else if (msg.protocolid == PwdRuleUpdateMessageId.OutOfDateType.getValue()) {
                    body.setPwdExpire((PwdExpireContent) content);
                }
            } else if (msg.protocoltype == SystemProtoMessageType.PasswordModify.getValue()) {
                body.setPwdModify((PasswordModifyContent) content);
            } else if (msg.protocoltype == SystemProtoMessageType.SensitiveWordDelete.getValue()) {
                // 敏感词删除消息无需设置消息体
            } else if (msg.protocoltype == SystemProtoMessageType.GroupRemind.getValue()) {
                body.setRemind((GroupRemindContent) content);
            }
        } else if (msg.appid == AppId.AppOrganization.getValue()) {
            // Only OrganizeType is handled for the organization app; other protocol types under it
            // produce an empty body.
            if (msg.protocoltype == OrganizeProtoMessageType.OrganizeType.getValue()) {
                if (msg.protocolid == OrganizeProtoMessageId.DeptUpdate.getValue()) {
                    body.setDeptUpdate((DeptUpdateContent) content);
                } else if (msg.protocolid == OrganizeProtoMessageId.DeptTransfer.getValue()) {
                    body.setDeptTransfer((DeptTransferContent) content);
                } else if (msg.protocolid == OrganizeProtoMessageId.PositionUpdate.getValue()) {
                    body.setPositionUpdate((PositionUpdateContent) content);
                } else if (msg.protocolid == OrganizeProtoMessageId.EmployeeEntry.getValue()) {
                    body.setEmployeeEntry((EmployeeEntryContent) content);
                } else if (msg.protocolid == OrganizeProtoMessageId.EmployeeLeave.getValue()) {
                    body.setEmployeeLeave((EmployeeLeaveContent) content);
                } else if (msg.protocolid == OrganizeProtoMessageId.CompanyJoin.getValue()) {
                    body.setCompanyJoin((CompanyJoinContent) content);
                } else if (msg.protocolid == OrganizeProtoMessageId.DeptParentChange.getValue()) {
                    // The setter name setDeprtParentChange is the one UcMessageBody provides and
                    // has to be called as spelled.
                    body.setDeprtParentChange((DeptParentChangeContent) content);
                } else if (msg.protocolid == OrganizeProtoMessageId.EmployeeRightsUpdate.getValue()) {
                    body.setEmployeeRights((EmployeeRightsChangeContent) content);
                }
            }
        } else if (msg.appid == AppId.AppCalendar.getValue()) {
            // Calendar sharing is the only calendar protocol type that fills the body, and
            // protocolid is not checked.
            if (msg.protocoltype == CalendarMessageType.CalendarShareType.getValue()) {
                body.setConfShare((ConfShareContent) content);
            }
        } else if (msg.appid == AppId.AppAudio.getValue()) {
            // Audio session signalling (invite, receive, reject, stop) uses the default type,
            // while call history entries use the two record types below.
            if (msg.protocoltype == AudioChatMessageType.DefaultType.getValue()) {
                if (msg.protocolid == AudioChatMessageId.AudioInvite.getValue()) {
                    body.setAudioInvite((AudioInviteContent) content);
                } else if (msg.protocolid == AudioChatMessageId.AudioReceive.getValue()) {
                    body.setAudioReceive((AudioReceiveContent) content);
                } else if (msg.protocolid == AudioChatMessageId.AudioReject.getValue()) {
                    body.setAudioReject((AudioRejectContent) content);
                } else if (msg.protocolid == AudioChatMessageId.AudioStop.getValue()) {
                    body.setAudioStop((AudioStopContent) content);
                }
            } else if (msg.protocoltype == AudioChatMessageType.AudioCallRecord.getValue()
                    || msg.protocoltype == AudioChatMessageType.AudioUnfamiliarCallRecord.getValue()) {
                if (msg.protocolid == AudioCallMessageId.AudioRecentCall.getValue()) {
                    body.setCallRecent((AudioRecentCallContent) content);
                } else if (msg.protocolid == AudioCallMessageId.AudioRejectCall.getValue()) {
                    body.setCallReject((AudioRejectCallContent) content);
                } else if (msg.protocolid == AudioCallMessageId.AudioBlockCall.getValue()) {
                    body.setCallBlock((AudioBlockCallContent) content);
                }
            }
        } else if (msg.appid == AppId.AppFiletransfer.getValue()) {
            // File transfer handles only the default type, with four ids mapped to their own
            // invite, receive, reject and stop fields.
            if (msg.protocoltype == FileTransmissionMessageType.DefaultType.getValue()) {
                if (msg.protocolid == FileTransmissionMessageId.TransInvite.getValue()) {
                    body.setTransInvite((FileTransmissionInviteContent) content);
                } else if (msg.protocolid == FileTransmissionMessageId.TransReceive.getValue()) {
                    body.setTransReceive((FileTransmissionReceiveContent) content);
                } else if (msg.protocolid == FileTransmissionMessageId.TransReject.getValue()) {
                    body.setTransReject((FileTransmissionRejectContent) content);
                } else if (msg.protocolid == FileTransmissionMessageId.TransStop.getValue()) {
                    body.setTransStop((FileTransmissionStopContent) content);
                }
            }
        } else if (msg.appid == AppId.AppPresence.getValue()) {
            // Presence and heartbeat messages check neither protocoltype nor protocolid: content
            // is cast to the single content type for that app.
            body.setPresence((MessagePresence) content);
        } else if (msg.appid == AppId.AppHeartbeat.getValue()) {
            body.setPing((MessagePing) content);
        } else if (msg.appid == AppId.AppAck.getValue()) {
            // Ack messages branch on protocolid alone; protocoltype is not compared at all.
            if (msg.protocolid == AckMessageID.AckRead.getValue()) {
                body.setAckRead((AckRead) content);
            } else if (msg.protocolid == AckMessageID.AckReceived.getValue()) {
                body.setAckReceived((AckReceived) content);
            } else if (msg.protocolid == AckMessageID.AckSent.getValue()) {
                body.setAckSent((AckSent) content);
            }
        }

        // Unmatched combinations return the fresh body unchanged rather than null, so
        // serialize(Message) always hands a non-null body to serialize(head, body).
        return body;
    }
}
