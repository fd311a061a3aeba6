/*
 * Static factories that fill Thrift UcMessageHead and UcMessageBody objects for outgoing traffic:
 * acknowledgements of messages, heartbeat pings and presence updates, plus helpers that pack
 * boolean flags into priority bit fields. Ack heads and bodies are returned separately for the
 * caller to serialize, while the heartbeat and presence builders serialize through
 * MessageSerializer and return the bytes directly. The local user's JID and the server JID are
 * read from MessageParserUtil at call time. No state is kept between calls, so any builder can be
 * called in any order.
 */
package com.sellelor.calendarsdk.mq.msgsender;

import com.sellelor.calendarsdk.mq.MessageAck;
import com.sellelor.calendarsdk.mq.msgparser.MessageParserUtil;
import com.sellelor.calendarsdk.mq.msgparser.MessageSerializer;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.AckMessageID;
import com.sellelor.calendarsdk.thrift.AckMessageType;
import com.sellelor.calendarsdk.thrift.AckRead;
import com.sellelor.calendarsdk.thrift.AckReceived;
import com.sellelor.calendarsdk.thrift.AckSent;
import com.sellelor.calendarsdk.thrift.AppId;
import com.sellelor.calendarsdk.thrift.ChannelPriType;
import com.sellelor.calendarsdk.thrift.ControlPriType;
import com.sellelor.calendarsdk.thrift.DeviceType;
import com.sellelor.calendarsdk.thrift.JID;
import com.sellelor.calendarsdk.thrift.MessagePing;
import com.sellelor.calendarsdk.thrift.MessagePresence;
import com.sellelor.calendarsdk.thrift.PingMessageID;
import com.sellelor.calendarsdk.thrift.PingMessageType;
import com.sellelor.calendarsdk.thrift.PresenceMessageID;
import com.sellelor.calendarsdk.thrift.PresenceMessageType;
import com.sellelor.calendarsdk.thrift.PresenceType;
import com.sellelor.calendarsdk.thrift.PriType;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.thrift.UcMessageHead;
import com.sellelor.calendarsdk.util.DateUtil;
import com.sellelor.calendarsdk.util.LogUtil;

/**
 * 用来构建发送出去的消息
 */
public class MessageBuilder {
    /**
     * Log tag, used only by getPri when it receives a null array.
     */
    private static final String TAG = MessageBuilder.class.getSimpleName();

    /**
     * generate a message body according to ack type
     *
     * @param ackType     the type of ack message
     */
    public static UcMessageBody buildAckBody(Message originalMsg,
                                             AckMessageID ackType) {
        // Exactly one ack field is filled, chosen by ackType; any other ackType leaves a body with
        // no field set.
        UcMessageBody body = new UcMessageBody();
        if (ackType == AckMessageID.AckRead) {
            body.ackRead = new AckRead(originalMsg.id, originalMsg.seq);
            body.setAckReadIsSet(true);

            // The AckRead session type is derived from the message's conversation type through
            // Message and narrowed to a byte for the wire field.
            int session_type = Message.getAckReadSessionTypeByConvType(originalMsg.getConversationType());
            body.ackRead.setSessionType((byte) session_type);
        } else if (ackType == AckMessageID.AckReceived) {
            body.ackReceived = new AckReceived(originalMsg.id, originalMsg.seq);
            body.setAckReadIsSet(true);
        } else if (ackType == AckMessageID.AckSent) {
            // Only the sent ack carries the conversation in addition to id and seq.
            body.ackSent = new AckSent(originalMsg.id, originalMsg.seq,
                    originalMsg.conversation);
            body.setAckSentIsSet(true);
        }

        return body;
    }

    public static UcMessageBody buildAckBody(MessageAck ack,
                                             AckMessageID ackType) {
        // Same branching as the Message-based overload, but id, seq and conversation come from the
        // MessageAck, and no session type is set on AckRead.
        UcMessageBody body = new UcMessageBody();
        if (ackType == AckMessageID.AckRead) {
            body.ackRead = new AckRead(ack.msgId, ack.seq);
            body.setAckReadIsSet(true);
        } else if (ackType == AckMessageID.AckReceived) {
            body.ackReceived = new AckReceived(ack.msgId, ack.seq);
            body.setAckReadIsSet(true);
        } else if (ackType == AckMessageID.AckSent) {
            body.ackSent = new AckSent(ack.msgId, ack.seq,
                    ack.conversation);
            body.setAckSentIsSet(true);
        }

        return body;
    }

    /**
     * generate a message header according to original header and ack type
     *
     * @param ackType     the type of ack message
     */
    public static UcMessageHead buildAckHead(Message originalMsg,
                                             AckMessageID ackType) {
        // The head reuses the original message's id, seq, priority, timestamp and conversation so
        // the receiver can match the ack to that message; appid and the protocol fields mark it as
        // an ack of the given kind.
        UcMessageHead head = new UcMessageHead();
        head.version = 256;
        head.id = originalMsg.id;
        head.seq = originalMsg.seq;
        head.appid = (short) AppId.AppAck.getValue();
        head.pri = originalMsg.pri;
        head.protocoltype = (byte) AckMessageType.DefaultType.getValue();
        head.protocolid = (short) ackType.getValue();

        // When the original priority has the group bit set, the ack is addressed to the original
        // recipient; otherwise it goes back to the sender. Both JIDs use resource 0.
        if ((head.pri & PriType.group_type.getValue()) != 0) {
            head.to = new JID(originalMsg.to.userID, originalMsg.to.siteID, 0);
        } else {
            head.to = new JID(originalMsg.from.userID, originalMsg.from.siteID, 0);
        }

        head.from = MessageParserUtil.getCurrentUserJID();
        head.timestamp = originalMsg.timestamp;
        head.conversation = originalMsg.conversation;
        //here we make sure of below two fields are set to true, so that they will be serialized
        head.setIdIsSet(true);
        head.setConversationIsSet(true);

        return head;
    }

    public static UcMessageHead buildAckHead(MessageAck ack,
                                             AckMessageID ackType) {
        // Unlike the Message overload, this one addresses the ack to the server JID rather than a
        // peer and uses a fixed priority of 1 instead of copying one.
        UcMessageHead head = new UcMessageHead();
        head.version = 256;
        head.id = ack.msgId;
        head.seq = ack.seq;
        head.appid = (short) AppId.AppAck.getValue();
        head.pri = 1;
        head.protocoltype = (byte) AckMessageType.DefaultType.getValue();
        head.protocolid = (short) ackType.getValue();

        head.to = MessageParserUtil.getUccServerJID();
        head.from = MessageParserUtil.getCurrentUserJID();
        head.timestamp = ack.timestamp;
        head.conversation = ack.conversation;
        //here we make sure of below two fields are set to true, so that they will be serialized
        head.setIdIsSet(true);
        head.setConversationIsSet(true);

        return head;
    }

    /**
     * 构造心跳消息
     */
    public static byte[] buildHeatbeatMsg() {
        // The head id is the current time in seconds and is marked as set so it is serialized,
        // while the conversation is explicitly left out.
        UcMessageHead head = new UcMessageHead();
        head.from = MessageParserUtil.getCurrentUserJID();
        head.to = MessageParserUtil.getUccServerJID();
        head.id = DateUtil.getCurrentTimeSeconds();
        head.setIdIsSet(true);
        head.setConversationIsSet(false);
        head.appid = (short) AppId.AppHeartbeat.getValue();
        head.pri = 1;
        head.protocoltype = (byte) PingMessageType.DefaultType.getValue();
        head.protocolid = (short) PingMessageID.DefaultId.getValue();
        head.version = 256;
        head.timestamp = System.currentTimeMillis();

        UcMessageBody body = new UcMessageBody();
        // The ping body reports the Android device type; the result of serialize is returned as
        // is, so it may be null if serialization fails.
        body.ping = new MessagePing(300, DeviceType.Android);
        body.setPingIsSet(true);

        return MessageSerializer.serialize(head, body);
    }

    /**
     * 构造在线状态消息
     */
    public static byte[] buildStatusMsg(PresenceType status, String show) {
        UcMessageHead head = new UcMessageHead();
        UcMessageBody body = new UcMessageBody();

        //set body
        MessagePresence presence = new MessagePresence();
        // The presence carries priority 1 and the caller's show string unchanged.
        presence.pri = 1;
        presence.show = show;
        presence.status = status;
        presence.deviceType = DeviceType.Android;
        body.presence = presence;
        body.setPresenceIsSet(true);

        //set head
        head.from = MessageParserUtil.getCurrentUserJID();
        head.to = MessageParserUtil.getUccServerJID();
        head.seq = 0;
        head.appid = (short) AppId.AppPresence.getValue();
        head.protocoltype = (byte) PresenceMessageType.DefaultType.getValue();
        head.protocolid = (short) PresenceMessageID.DefaultId.getValue();
        head.pri = 1;
        head.timestamp = System.currentTimeMillis();
        head.version = 256;
        // Neither id nor conversation is marked as set, so neither is serialized with a presence
        // update.
        head.setIdIsSet(false);
        head.setConversationIsSet(false);

        // MessageDeliver.sendStatusMessage treats a null return here as a serialization failure
        // and sends nothing.
        return MessageSerializer.serialize(head, body);
    }

    /**
     * 根据不同的开关按位构造一个byte值
     *
     * @param params 参数列表，索引从0（最低位）开始构建值
     */
    public static byte getPri(boolean... params) {
        // Each true argument at index i sets bit i. Example: getPri(true, false, true) gives 1 | 4
        // = 5. A null array is logged and yields 0; an empty array also yields 0; a true at index
        // 8 or beyond shifts past the byte and is dropped by the compound assignment's cast.
        byte b = 0;
        if (params == null) {
            LogUtil.i(TAG, "getPri->invalid ");
        } else {
            for (int i = 0, len = params.length; i < len; i++) {
                if (params[i]) {
                    b |= (1 << i);
                }
            }
        }

        return b;
    }

    public static byte getControlPri(boolean isUnreadCount, boolean isSave, boolean isWebPushSend, boolean isWebPushCount) {
        // ORs in the ControlPriType flag for each true argument, so all false returns 0; the int
        // is narrowed to a byte, keeping only the low eight bits of the combined flags.
        int controlPri = 0;
        if (isUnreadCount) {
            controlPri = controlPri | ControlPriType.unread_count_type.getValue();
        }
        if (isSave) {
            controlPri = controlPri | ControlPriType.display_type.getValue();
        }

        if (isWebPushSend) {
            controlPri = controlPri | ControlPriType.webpush_send_type.getValue();
        }

        if (isWebPushCount) {
            controlPri = controlPri | ControlPriType.webpush_count_type.getValue();
        }

        return (byte) controlPri;
    }

    public static short getChannelPri(boolean isCommonChatMsg, boolean isConfChatMsg, boolean isConfSummaryMsg,
                                      boolean isConfPartMsg, boolean isConfControlMsg) {
        // Same pattern with one ChannelPriType flag, channel0 to channel4, per argument.
        int channelPri = 0;
        if (isCommonChatMsg) {
            channelPri = channelPri | ChannelPriType.channel0.getValue();
        }

        if (isConfChatMsg) {
            channelPri = channelPri | ChannelPriType.channel1.getValue();
        }

        if (isConfSummaryMsg) {
            channelPri = channelPri | ChannelPriType.channel2.getValue();
        }

        if (isConfPartMsg) {
            channelPri = channelPri | ChannelPriType.channel3.getValue();
        }

        if (isConfControlMsg) {
            channelPri = channelPri | ChannelPriType.channel4.getValue();
        }

        // The value is narrowed to a byte and then widened to the short return type, so only the
        // low eight bits are kept and bit 7 is sign-extended.
        return (byte) channelPri;
    }
}
