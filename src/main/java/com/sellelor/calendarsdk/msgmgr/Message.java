/*
 * Holds one chat or notification message as exchanged with the server: protocol routing fields
 * (app, type, sub-type and priority bytes), sender and receiver JIDs, an untyped content object,
 * and local send and read state. getChatSessionID works out a 64-bit session key from appid,
 * protocoltype and the JIDs and caches it in the object. getIdentify, getConversationType,
 * getToUserID and getChatJID then read that key back. getChatContent unwraps conference chat
 * content by protocolid, so the is...Msg checks test the inner payload. Static helpers translate
 * between SessionType values, conversation type constants and small numeric type codes, and the
 * @-member list is turned into and back from a JSON array string.
 */
package com.sellelor.calendarsdk.msgmgr;

import android.content.Context;

import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.file.FileTransportManager;
import com.sellelor.calendarsdk.mq.msgparser.MessageSerializer;
import com.sellelor.calendarsdk.mq.msgsender.MessageBuilder;
import com.sellelor.calendarsdk.thrift.APIFileContent;
import com.sellelor.calendarsdk.thrift.APIImageContent;
import com.sellelor.calendarsdk.thrift.APIMessageType;
import com.sellelor.calendarsdk.thrift.AppId;
import com.sellelor.calendarsdk.thrift.AudioChatMessageType;
import com.sellelor.calendarsdk.thrift.ChannelPriType;
import com.sellelor.calendarsdk.thrift.ChatMediaType;
import com.sellelor.calendarsdk.thrift.ChatMessageType;
import com.sellelor.calendarsdk.thrift.CloudFileContent;
import com.sellelor.calendarsdk.thrift.CloudFileMessageId;
import com.sellelor.calendarsdk.thrift.CodeCreateContent;
import com.sellelor.calendarsdk.thrift.CommentCreateContent;
import com.sellelor.calendarsdk.thrift.ConfChatContent;
import com.sellelor.calendarsdk.thrift.ConfChatMessageId;
import com.sellelor.calendarsdk.thrift.ConfMessageType;
import com.sellelor.calendarsdk.thrift.ConfSummaryContent;
import com.sellelor.calendarsdk.thrift.ConfUploadContent;
import com.sellelor.calendarsdk.thrift.DocumentContent;
import com.sellelor.calendarsdk.thrift.EmojiContent;
import com.sellelor.calendarsdk.thrift.GroupMessageId;
import com.sellelor.calendarsdk.thrift.IQInviteContent;
import com.sellelor.calendarsdk.thrift.IQRejectContent;
import com.sellelor.calendarsdk.thrift.InstantConfInviteMessageId;
import com.sellelor.calendarsdk.thrift.JID;
import com.sellelor.calendarsdk.thrift.LinkShareContent;
import com.sellelor.calendarsdk.thrift.MediaContent;
import com.sellelor.calendarsdk.thrift.PriType;
import com.sellelor.calendarsdk.thrift.SessionType;
import com.sellelor.calendarsdk.thrift.SummaryCreateContent;
import com.sellelor.calendarsdk.thrift.SystemProtoMessageType;
import com.sellelor.calendarsdk.thrift.TextContent;
import com.sellelor.calendarsdk.util.CalendarUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.sellelor.uc.base.file.FileTransportFS;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息数据实体类
 */
public class Message implements Serializable, Comparable<Message> {
    private static final String TAG = Message.class.getSimpleName();

    /**
     * Fixed value, so Java serialization keeps reading stored instances after compatible changes
     * to the fields.
     */
    private static final long serialVersionUID = -5211270990225277400L;

    /**
     * Starts true for every new message; nothing in this class reads or changes it.
     */
    public boolean canSave = true;

    /**
     * Starts at -1 rather than 0; this class never reads or writes it again.
     */
    public int unReadCount = -1;
    
    public long dbUpdateTime = -1;

    /**
     * Local message id. Together with from.userID it forms getLocalKey, and it is used in equals
     * and hashCode when seq is not positive.
     */
    public int id;

    /**
     * 协议版本
     */
    public short version;

    /**
     * 消息的优先级
     */
    public byte pri;

    /**
     * 消息的协议类型
     */
    public byte protocoltype;

    /**
     * 协议子类型
     */
    public short protocolid;

    /**
     * 每一条信息属于某个App，这个值用于区分数据属于哪个App，值参考AppId
     */
    public short appid;

    /**
     * 消息体
     */
    public Object content;

    /**
     * 消息具体内容对应的字符串
     */
    public String msgContent;

    /**
     * 时间戳
     */
    public long timestamp;

    /**
     * 该条信息的会话id
     */
    public int conversation;

    /**
     * 信息发送者
     */
    public JID from;

    /**
     * 信息接收者
     */
    public JID to;

    /**
     * 顺序号
     */
    public long seq;

    /*
     * 会话ID
     */
    private long chatSessionID;

    /**
     * 消息的状态
     */
    public byte state;

    /**
     * 内容体的长度
     */
    public int contentLen;

    /**
     * 消息体内部的具体消息类型
    */
    public short contentFieldId;

    /**
     * 消息的tag字符串
     */
    public String keyWord;

    public int event_id;

    /**
     * 附加属性
     */
    public String reserve;

    /**
     * 排序字段
     */
    public String topindex;

    /**
     * 私有控制字段
     */
    public byte controlPri = MessageBuilder.getControlPri(true, true, true, true);

    /**
     * 消息发送的带宽要求，取值为ChannelPriType
     */
    public short channelPri = (short) ChannelPriType.channel0.getValue();

    /**
     * 私有接收者的JID
     */
    public JID toPrivate;

    /**
     * 消息语音状态
     */
    public byte msgState;

    public int[] relateUIds;

    /**
     * 群@成员信息
     */
    public List<JID> groupAtUsers;

    public Message() {
    }

    /**
     * Copies each argument into its field. msgContent, contentLen, keyWord and similar fields keep
     * their defaults. chatSessionID stays 0, so the session key is worked out on the first
     * getChatSessionID call.
     */
    public Message(int id, short version, byte pri, byte protocoltype, short protocolid, short appid, Object content,
                   long timestamp, int conversation, JID from, JID to, long seq, int state, short contentFieldId,
                   byte controlPri, short channelPri, JID toPrivate) {
        // The no-argument constructor is empty; the field initializers for controlPri, channelPri
        // and the -1 defaults run whichever constructor is used.
        this();
        this.id = id;
        this.version = version;
        this.pri = pri;
        this.protocoltype = protocoltype;
        this.protocolid = protocolid;
        this.appid = appid;
        this.content = content;
        this.timestamp = timestamp;
        this.conversation = conversation;
        this.from = from;
        this.to = to;
        this.seq = seq;
        // state is taken as int but stored as a byte, so any value outside -128..127 wraps.
        this.state = (byte) state;
        this.contentFieldId = contentFieldId;
        this.controlPri = controlPri;
        this.channelPri = channelPri;
        this.toPrivate = toPrivate;
    }

    @Override
    public String toString() {
        // content may be null; in that case the output shows an empty content part.
        String contentStr = "";
        if (content != null) {
            contentStr = content.toString();
        }
        // Only content is shortened to its first 100 characters; msgContent is printed in full.
        if (contentStr.length() > 100) {
            contentStr = contentStr.substring(0, 100);
        }
        return "Message [id=" + id + ", version=" + version + ", pri=" + pri + ", protocoltype=" + protocoltype
                + ", protocolid=" + protocolid + ", appid=" + appid + ", msgContent=" + msgContent + ", timestamp=" + timestamp
                + ", conversation=" + conversation + ", from=" + from + ", to=" + to + ", seq=" + seq + ", chatSessionID="
                + chatSessionID + ", state=" + state + ", contentLen= " + contentLen + ", contentFieldId=" + contentFieldId + ", toPrivate="
                + toPrivate + ", controlPri=" + controlPri + ", channelPri=" + channelPri + ", content=" + contentStr + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null sender counts as user id 0, so hashing never dereferences a null from.
        long fromId = from == null ? 0 : from.userID;
        result = prime * result + (int) fromId;
        // Mixes in the sender's user id and the local id, the same pair that getLocalKey packs.
        result = prime * result + id;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Message other = (Message) obj;

        // When both messages have a server sequence number, it alone decides equality, whatever
        // the ids and senders.
        if (seq > 0 && other.seq > 0) {
            return seq == other.seq;
        } else if (from != null && other.from != null) {
            return from.equals(other.from) && id == other.id;
        }

        // Two different objects with no usable seq and a null sender are never equal.
        return false;
    }

    @Override
    public int compareTo(Message other) {
        // A null argument leaves -1, so this message sorts before null.
        int result = -1;

        if (other != null) {
            if (timestamp > other.timestamp) {
                result = 1;
            } else if (timestamp >= other.timestamp) {
                result = 0;
                // Equal timestamps are ordered by seq only when both are positive. For example,
                // timestamps 1000 and 1000 with seq 7 and 9 give -1. If either seq is 0, the
                // result stays 0.
                if (seq > 0 && other.seq > 0) {
                    if (seq > other.seq) {
                        result = 1;
                    } else if (seq < other.seq) {
                        result = -1;
                    }
                }
            }
        }

        return result;
    }

    /**
    * 获取消息内容相对的用户id
    **/
    private int getOppositeId(int selfUserId) {
        // Returns the other party of a one-to-one message. A message from the user to themself
        // returns to.userID, which is the user's own id.
        if (from.userID == selfUserId) {
            return to.userID;
        }
        return from.userID;
    }

    /**
    * 获取消息内容的会话id
    **/
    public long getChatSessionID() {
        // A positive cached key is returned at once. A key of 0 is worked out again on every call,
        // because branches below that assign nothing leave the field as it is.
        if (this.chatSessionID > 0) {
            return this.chatSessionID;
        }

        // The logged-in user decides which side of a one-to-one message is the other party.
        int selfUserId = MyApplication.getInstance().getLoginUserId();

        //聊天消息包含单聊、讨论组、群聊以及云盘聊天
        if (this.appid == AppId.AppChat.getValue()) {
            if (this.protocoltype == ChatMessageType.NormalChat.getValue()) {
                // Single chat: the key's low 32 bits hold the other party's id, whichever side
                // sent the message.
                this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_SINGLECHAT, getOppositeId(selfUserId));
            } else if (this.protocoltype == ChatMessageType.DiscussionChat.getValue()) {
                // Discussion, group and cloud-file chats key the session on the target id held in
                // to.
                this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_GRPCHAT, this.to.userID);
            } else if (this.protocoltype == ChatMessageType.GroupChat.getValue()) {
                this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_CLUCHAT, this.to.userID);
            } else if (this.protocoltype == ChatMessageType.CloudFileChat.getValue()) {
                this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_CLOUDCHAT, this.to.userID);
            }
        } else if (this.appid == AppId.AppOrganization.getValue()) {
            // Every organization message falls into a single session whose id part is 0.
            this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_ORGANIZE, 0);
        } else if (this.appid == AppId.AppMeeting.getValue()) {
            if (this.protocoltype == ConfMessageType.NormalInstantConfInviteMsg.getValue()) {
                //邀请会议
                if (this.protocolid == InstantConfInviteMessageId.IQInvite.getValue()) {
                    // Invitations sent by the current user get no session here, so the key stays
                    // at its earlier value.
                    if (this.from.userID != selfUserId) {
                        this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_SINGLECHAT, getOppositeId(selfUserId));
                    }
                }
            } else if (this.protocoltype == ConfMessageType.DiscussionInstantConfInviteMsg.getValue()) {
                if (this.protocolid == InstantConfInviteMessageId.IQInvite.getValue() && this.from.userID != selfUserId) {
                    this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_GRPCHAT, this.to.userID);
                }
            } else {
                // Any other meeting message uses the upper 32 bits of the conference key that
                // MessageHelper takes from the message as the conference session id.
                long confKey = MessageHelper.getConfIdFromMsg(this);
                this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_CONFERENCE, (int) (confKey >> 32));
            }

        } else if (this.appid == AppId.AppNotify.getValue()) {
            if (this.protocoltype == SystemProtoMessageType.GroupRemind.getValue()) {
                this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_GRPCHAT, this.to.userID);
            } else {
                // Other notifications are split into system sessions by protocoltype, which is
                // used as the id part.
                this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_SYSTEM, this.protocoltype);
            }
        } else if (this.appid == AppId.AppFiletransfer.getValue()) {
            this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_SINGLECHAT, getOppositeId(selfUserId));
        } else if (this.appid == AppId.AppAudio.getValue()) {
            if (this.protocoltype == AudioChatMessageType.DefaultType.getValue()) {
                this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_SINGLECHAT, getOppositeId(selfUserId));
            } else if (protocoltype == AudioChatMessageType.AudioCallRecord.getValue()) {
                // A call record whose sender and receiver are the same user is keyed by the phone
                // number instead of a user id.
                if (this.from.userID == this.to.userID) {
                    long phoneNumber = StringUtil.parsePhoneToLong(MessageHelper.getPhoneNumberFromAudioMsg(this));
                    // Keeps only the low 31 bits so the id part is non-negative. For example, a
                    // parsed value of 4294967301 (0x100000005) gives 5.
                    int phoneId = (int) (phoneNumber & 0x7FFFFFFFL);
                    this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_AUDIOCHAT, phoneId);
                } else {
                    this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_SINGLECHAT, getOppositeId(selfUserId));
                }
            } else if (protocoltype == AudioChatMessageType.AudioUnfamiliarCallRecord.getValue()) {
                // Calls with unknown numbers are always keyed by phone number, masked in the same
                // way.
                long phoneNumber = StringUtil.parsePhoneToLong(MessageHelper.getPhoneNumberFromAudioMsg(this));
                int phoneId = (int) (phoneNumber & 0x7FFFFFFFL);
                this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_AUDIOCHAT, phoneId);
            } else if (protocoltype == AudioChatMessageType.DiscussionType.getValue()) {
                this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_GRPCHAT, this.to.userID);
            } else if (protocoltype == AudioChatMessageType.GroupType.getValue()) {
                this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_CLUCHAT, this.to.userID);
            }
        } else if (appid == AppId.AppCalendar.getValue()) {
            this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_SINGLECHAT, getOppositeId(selfUserId));
        } else if(appid == AppId.AppAPI.getValue()) {
            if(protocoltype == APIMessageType.AppMsg.getValue()) {
                // With the direct_type bit set in pri, the app session is keyed on the receiver;
                // otherwise it is keyed on the sender. Other API protocol types leave the key
                // unassigned.
                if((this.pri & PriType.direct_type.getValue()) == PriType.direct_type.getValue()){
                    this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_APPLY, this.to.userID);
                }else{
                    this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_APPLY, this.from.userID);
                }
            }
        } else if (appid == AppId.AppTodoTask.getValue()) {
            this.chatSessionID = getChatSessionID(Constants.SESSION_TYPE_TODO_TASK, this.to.userID);
        } else {
            // Apps not listed above get key 0, which is never cached and so is worked out again on
            // each call.
            this.chatSessionID = 0;
        }

        return this.chatSessionID;
    }

    public int getToUserID(){
        // Meeting messages return the raw receiver id; every other message returns the low 32 bits
        // of the session key.
        return isConfMsg() ? this.to.userID : getIdentify();
    }

    /*
     * 会话类型在高32位，用户（对方）ID或组ID在低32位
     */
    public static long getChatSessionID(int conversationType, int userID) {
        // The type goes in the high 32 bits and the id in the low 32. For example, type 1 with
        // user 100 gives 4294967296 + 100 = 4294967396. A negative userID is sign-extended before
        // the OR, which fills the high word with ones.
        return ((long) conversationType << 32) | userID;
    }

    /*
     * 设置 ChatSessionID
     */
    public void setChatSesssionID(long chatSessionID) {
        // Setting a positive value makes getChatSessionID return it without working anything out.
        this.chatSessionID = chatSessionID;
    }

    /*
     * 获取用户ID || 获取组ID
     */
    public int getIdentify() {
        // Taking the int of the key keeps its low 32 bits, the user or group id part.
        return (int) getChatSessionID();
    }

    /*
     * Get the type of the conversation which the message constructing
     */
    public int getConversationType() {
        // The arithmetic shift brings back the type stored in the high 32 bits.
        return (int) (getChatSessionID() >> 32);
    }

    public long getLocalKey() {
        // Packs sender id (high 32 bits) and local id (low 32 bits). MessageSender and
        // FileTransportManager use this key to find a send or upload in progress.
        return (((long) from.userID << 32) | id);
    }

    public boolean isFromMe() {
        // Needs from to be non-null.
        return from.userID == MyApplication.getInstance().getLoginUserId();
    }

    public String getMsgDesc(Context context, Object... args) {
        // The description comes from MessageHelper; a null result becomes an empty string, so
        // callers never get null.
        String desc = MessageHelper.getContentDesc(context, this, args);
        if (desc == null) {
            desc = "";
        }

        return desc;
    }

    /**
     * 该消息是否发送正常
     */
    public boolean isSended() {
        // A message counts as sent once its state is 2 or higher, but only while no send or upload
        // is running for it.
        return !isSending() && state >= 2;
    }

    public boolean isSending() {
        LogUtil.d(TAG, " isSending state start-> state = %s", state);
        // Only state 0 can be in flight; any other state returns false without asking the sender
        // or the upload manager.
        if (state != 0) {
            return false;
        }

        // The sender queue is asked first. If the message is not queued there, an upload callback
        // registered under the same local key still counts as sending.
        boolean sending = MessageSender.isMsgSending(getLocalKey());

        LogUtil.d(TAG, " isSending state -> isSending = %s", sending);
        if (!sending) {
            FileTransportFS.FSUploadCallBack fileUpload =
                    FileTransportManager.instance().getFsUploadCallByLocalKey(getLocalKey());
            if (fileUpload == null) {
                LogUtil.d(TAG, " isSending state -> FSUploadCallBack is  null ");
                return false;
            } else {
                LogUtil.d(TAG, " isSending state -> FSUploadCallBack is not null ");
            }
        }

        return true;
    }

    /**
     * 消息是否需要上传
     * @return 是否需要上传（true：需要，false：不需要）
     */
    public boolean needUpload() {
        // API file content always needs an upload. Image and media content defer to MessageSender,
        // and conference chat content is checked only when protocolid marks it as media.
        if (content instanceof APIImageContent) {
            return MessageSender.needMediaUpload((APIImageContent) content);
        } else if (content instanceof APIFileContent) {
            return true;
        } else if (content instanceof MediaContent) {
            return MessageSender.needMediaUpload((MediaContent) content);
        } else if (content instanceof ConfChatContent && protocolid == ConfChatMessageId.MediaType.getValue()) {
            return MessageSender.needMediaUpload(((ConfChatContent) content).media);
        }

        return false;
    }

    public Object getChatContent() {
        // Conference chat content wraps several payloads; protocolid decides which field to
        // return. An unmatched protocolid returns the wrapper itself.
        if (content instanceof ConfChatContent) {
            if (protocolid == ConfChatMessageId.TextType.getValue()) {
                return ((ConfChatContent) content).text;
            } else if (protocolid == ConfChatMessageId.MediaType.getValue()) {
                return ((ConfChatContent) content).media;
            } else if (protocolid == ConfChatMessageId.RevocationMsg.getValue()) {
                return ((ConfChatContent) content).revocation;
            } else if (protocolid == ConfChatMessageId.EmojiMsg.getValue()) {
                return ((ConfChatContent) content).emoji;
            } else if(protocolid == ConfChatMessageId.CloudFileCreate.getValue()) {
                return ((ConfChatContent) content).cloudFileContent;
            } else if(protocolid == ConfChatMessageId.LinkShareMsg.getValue()) {
                return ((ConfChatContent) content).linkShare;
            } else if(protocolid == ConfChatMessageId.SystemNotify.getValue()) {
                return ((ConfChatContent) content).systemNotify;
            }
        }

        return content;
    }

    public void setChatContent(Object chatContent) {
        // For conference chat content only text, media and emoji protocolids are written into the
        // wrapper; other protocolids change nothing. The argument must match the expected type, or
        // the cast throws ClassCastException.
        if (content instanceof ConfChatContent) {
            ConfChatContent confChatContent = (ConfChatContent) content;
            if (protocolid == ConfChatMessageId.TextType.getValue()) {
                confChatContent.setText((TextContent) chatContent);
            } else if (protocolid == ConfChatMessageId.MediaType.getValue()) {
                confChatContent.setMedia((MediaContent) chatContent);
                // The media and emoji setters are each followed by an explicit is-set flag; the
                // text setter is not.
                confChatContent.setMediaIsSet(true);
            } else if(protocolid == ConfChatMessageId.EmojiMsg.getValue()) {
                confChatContent.setEmoji((EmojiContent) chatContent);
                confChatContent.setEmojiIsSet(true);
            }
        } else {
            // Non-conference messages simply replace their whole content.
            this.content = chatContent;
        }
    }

    public boolean isGroupMsg() {
        // Tests the group_type bit in pri; other bits of pri are ignored.
        return (pri & PriType.group_type.getValue()) != 0;
    }

    public int getMsgType() {
        // protocoltype fills the bits above 16 and protocolid the low 16. For example, type 2 and
        // id 5 give 131077.
        return ((protocoltype << 16) | protocolid);
    }

    public int getSiteId() {
        int siteId = 0;
        // Either JID missing gives site 0 and logs a warning instead of throwing.
        if (from == null || to == null) {
            LogUtil.w(TAG, "getSiteId->Invalid JID from = %s, to = %s", from, to);
            return siteId;
        }

        int userId = MyApplication.getInstance().getLoginUserId();
        // One-to-one messages take the other party's site; group messages always take the
        // receiver's site.
        if (!isGroupMsg()) {
            if (from.userID == userId) {
                siteId = to.siteID;
            } else {
                siteId = from.siteID;
            }
        } else {
            siteId = to.siteID;
        }

        return siteId;
    }


    public JID getChatJID() {
        // Depends on getChatSessionID, so the key is worked out here if it was not cached yet.
        int conversationType = getConversationType();
        JID chatJID;
        if (conversationType == Constants.SESSION_TYPE_SINGLECHAT) {
            //单聊会话，对方id可能为from或to
            if (getIdentify() == from.userID) {
                chatJID = from;
            } else {
                chatJID = to;
            }
        } else if (conversationType == Constants.SESSION_TYPE_GRPCHAT) {
            //讨论组会话
            chatJID = to;
        } else if (conversationType == Constants.SESSION_TYPE_CLUCHAT) {
            //群组会话
            chatJID = to;
        } else if (conversationType == Constants.SESSION_TYPE_CLOUDCHAT) {
            //云盘会话
            chatJID = to;
        } else if (conversationType == Constants.SESSION_TYPE_CONFERENCE) {
            //会议会话：未设置0x10优先级位时取关联的讨论组id，否则为to
            if ((pri & 0x10) == 0) {
                // An invitation carries the discussion group id directly. Other messages have
                // their iCalendar parsed for the linked discussion id. The site comes from the
                // sender, and the resource is 0.
                if (content instanceof IQInviteContent) {
                    IQInviteContent inviteContent = (IQInviteContent) content;
                    chatJID = new JID(inviteContent.groupID, from.siteID, 0);
                } else {
                    String icalendar = MessageHelper.getIcalendarFromMsg(this);
                    Conference conf = CalendarUtil.parseIcalendar(icalendar);
                    if (conf != null) {
                        chatJID = new JID(conf.relateDiscussionID, from.siteID, 0);
                    } else {
                        LogUtil.w(TAG, "getChatJID->can't get groupId from msg: %s", this);
                        chatJID = to;
                    }
                }
            } else {
                chatJID = to;
            }
        } else {
            // Unknown conversation types fall back to whichever party is not the current user, and
            // a warning is logged.
            int uid = MyApplication.getInstance().getLoginUserId();
            if (from.userID == uid) {
                chatJID = to;
            } else {
                chatJID = from;
            }
            LogUtil.w(TAG, "getChatJID->Unknown convType %d, will use %s as chatJID", conversationType, chatJID);
        }

        return chatJID;
    }

    /**
     * 判断消息是否为聊天消息
     * @return 是否为聊天消息（true：是，false：不是）
     */
    public boolean isChatMsg() {
        // getChatContent is used so conference chat payloads are tested by their inner type, not
        // by the wrapper.
        Object content = getChatContent();
        return content instanceof TextContent || content instanceof MediaContent || content instanceof DocumentContent
                || content instanceof SummaryCreateContent || content instanceof CodeCreateContent
                || content instanceof ConfSummaryContent || content instanceof CommentCreateContent || content instanceof CloudFileContent;
    }

    public boolean isCommentMsg() {
        Object content = getChatContent();
        return content instanceof CommentCreateContent;
    }

    public boolean isDocumentMsg() {
        Object content = getChatContent();
        return content instanceof DocumentContent || content instanceof SummaryCreateContent || content instanceof ConfUploadContent;
    }

    public boolean isCloudFileMsg() {
        Object content =  getChatContent();
        // Cloud file move, delete and rename events share the content type but are not treated as
        // cloud file messages.
        return content instanceof CloudFileContent && protocolid != CloudFileMessageId.CloudFileMove.getValue()
                && protocolid != CloudFileMessageId.CloudFileDel.getValue()
                && protocolid != CloudFileMessageId.CloudFileRename.getValue();
    }

    public boolean isCodeMsg() {
        Object content = getChatContent();
        return content instanceof CodeCreateContent;
    }

    public boolean isTextMsg(){
        Object content = getChatContent();
        return content instanceof TextContent;
    }

    public boolean isEmojiMsg(){
        Object content = getChatContent();
        return content instanceof EmojiContent;
    }

    public boolean isMediaMsg() {
        Object content = getChatContent();
        return content instanceof MediaContent;
    }

    public boolean isVoiceMsg() {
        Object content = getChatContent();
        // Voice, image and video checks share MediaContent and differ only in media_type.
        return content instanceof MediaContent && ((MediaContent) content).media_type == ChatMediaType.MediaTypeAudio;
    }
    
    public boolean isLinkShareMsg(){
        Object content = getChatContent();
        return content instanceof LinkShareContent;
    }

    public boolean isImageMsg() {
        Object content = getChatContent();
        return content instanceof MediaContent && ((MediaContent) content).media_type == ChatMediaType.MediaTypeImage;
    }

    public boolean isVideoMsg() {
        Object content = getChatContent();
        return content instanceof MediaContent && ((MediaContent) content).media_type == ChatMediaType.MediaTypeVideo;
    }

    /**
     * Marking as read sets state 5 for audio media and 4 for everything else; both values satisfy
     * the state >= 2 test in isSended.
     */
    public void setMsgReadState() {
        Object content = getChatContent();
        if (content instanceof MediaContent && ((MediaContent) content).media_type == ChatMediaType.MediaTypeAudio) {
            state = 5;
        } else {
            state = 4;
        }
    }

    public boolean isConfForwardMsg() {
        return appid == AppId.AppMeeting.getValue() && protocoltype == ConfMessageType.ConfForwardMsg.getValue();
    }

    public boolean isConfMsg() {
        return appid == AppId.AppMeeting.getValue();
    }

    public boolean isConfChatMsg() {
        return isConfMsg() && protocoltype == ConfMessageType.ConfChatMsg.getValue();
    }

    public boolean isConfUpdateMsg() {
        return appid == AppId.AppMeeting.getValue() && protocoltype == ConfMessageType.ConfUpdateMsg.getValue();
    }

    public boolean isConfCancelMsg() {
        return appid == AppId.AppMeeting.getValue() && protocoltype == ConfMessageType.ConfCancelMsg.getValue();
    }

    public boolean isSingleChatMsg() {
        // Audio messages count as chat too when their protocoltype matches the chat type values.
        return (appid == AppId.AppChat.getValue() || appid == AppId.AppAudio.getValue())
                && protocoltype == ChatMessageType.NormalChat.getValue();
    }

    public boolean isMultiChatMsg() {
        return (appid == AppId.AppChat.getValue() || appid == AppId.AppAudio.getValue())
                && protocoltype == ChatMessageType.GroupChat.getValue();
    }

    public boolean isProjectTeamMsg() {
        return appid == AppId.AppChat.getValue() && protocoltype == ChatMessageType.DiscussionChat.getValue();
    }

    public boolean isCloudChatMsg() {
        return appid == AppId.AppChat.getValue() && protocoltype == ChatMessageType.CloudFileChat.getValue();
    }

    public boolean isOrgMsg() { return appid == AppId.AppOrganization.getValue(); }

    public boolean isAPIMsg() {
        return appid == AppId.AppAPI.getValue();
    }

    public boolean isTodoMsg() {
        return appid == AppId.AppTodoTask.getValue();
    }

    public boolean isRevocationMsg() {
        // A chat revocation is found by protocolid alone. A meeting revocation must also be of the
        // conference chat protocol type.
        return (appid == AppId.AppChat.getValue() && protocolid == GroupMessageId.RevocationMsg.getValue())
                || (appid == AppId.AppMeeting.getValue() && protocoltype == ConfMessageType.ConfChatMsg.getValue()
                && protocolid == ConfChatMessageId.RevocationMsg.getValue());
    }

    public boolean isConfRejectMsg() {
        // Tests the content type, not protocolid, so any meeting message carrying rejection
        // content counts.
        return appid == AppId.AppMeeting.getValue() && content instanceof IQRejectContent;
    }

    public Conference getConfFromIcanlendar(String icalendar) {
        return CalendarUtil.parseIcalendar(icalendar);
    }

    public byte[] getContentBytes() {
        // Turns the current content into bytes through MessageSerializer; getChatContent
        // unwrapping is not applied here.
        return MessageSerializer.serialize(content);
    }

    public boolean isContentValid() {
        return content != null;
    }

    public long getDBPri() {
        // Packs pri into bits 0-7, controlPri into bits 8-15 and channelPri from bit 16 up. For
        // example, channelPri 1, controlPri 3 and pri 2 give 65536 + 768 + 2 = 66306. setDBPri
        // splits the value back apart in the same layout. Each field is masked to its own width, so
        // a set high bit does not spill ones into the fields above it.
        return ((long) (channelPri & 0xFFFF) << 16) | ((controlPri & 0xFF) << 8) | (pri & 0xFF);
    }

    public void setDBPri(long pri) {
        // Does the reverse of getDBPri: each cast keeps only the low bits of its shifted value.
        // For example, 66306 gives pri 2, controlPri 3 and channelPri 1.
        this.pri = (byte) (pri);
        this.controlPri = (byte) (pri >> 8);
        this.channelPri = (short) (pri >> 16);
    }

    public int getToUserId() {
        // A private receiver takes precedence over the ordinary receiver.
        return toPrivate != null ? toPrivate.userID : to.userID;
    }

    public boolean isFromCurrentDevice() {
        UserInfo user = MyApplication.getInstance().getUser();
        // A missing login user gives false. Otherwise the user id, resource id and site id must
        // all match the sender.
        return user != null && from.userID == user.userID
                && from.resID == user.resourceId
                && from.siteID == user.siteID;
    }

    public boolean isRecording() {
        return msgState == 1;
    }

    public boolean isSameSessionType(SessionType sessionType) {
        // A null type, SystemType and any type not listed give false.
        boolean result = false;
        if (sessionType != null) {
            switch (sessionType) {
                case SingleChat:
                    result = isSingleChatMsg();
                    break;
                case DiscussionChat:
                    result = isProjectTeamMsg();
                    break;
                case GroupChat:
                    result = isMultiChatMsg();
                    break;
                case CloudFileChat:
                    result = isCloudChatMsg();
                    break;
                case ConferenceType:
                    result = isConfMsg();
                    break;
                case OrganizationType:
                    result = isOrgMsg();
                    break;
                case APIType:
                    result = isAPIMsg();
                    break;
                case TodoTaskType:
                    result = isTodoMsg();
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    public static int getTypeBySessionType(SessionType sessionType) {
        int result = -1;
        if (sessionType != null) {
            switch (sessionType) {
                case SingleChat:
                    result = 0;
                    break;
                case DiscussionChat:
                case GroupChat:
                case CloudFileChat:
                case ConferenceType:
                    result = 1;
                    break;
                case OrganizationType:
                    result = 2;
                    break;
                case SystemType:
                    break;
                case APIType:
                    result = 3;
                    break;
                case TodoTaskType:
                    result = 9;
                default:
                    break;
            }
        }
        return result;
    }

    public static int getConversationTypeBySessionType(SessionType sessionType) {
        // Maps each SessionType to the conversation constant that getChatSessionID stores in the
        // key's high 32 bits; null or unlisted types give -1.
        int result = -1;
        if (sessionType != null) {
            switch (sessionType) {
                case SingleChat:
                    result = Constants.SESSION_TYPE_SINGLECHAT;
                    break;
                case DiscussionChat:
                    result = Constants.SESSION_TYPE_GRPCHAT;
                    break;
                case GroupChat:
                    result = Constants.SESSION_TYPE_CLUCHAT;
                    break;
                case ConferenceType:
                    result = Constants.SESSION_TYPE_CONFERENCE;
                    break;
                case CloudFileChat:
                    result = Constants.SESSION_TYPE_CLOUDCHAT;
                    break;
                case OrganizationType:
                    result = Constants.SESSION_TYPE_ORGANIZE;
                    break;
                case SystemType:
                    result = Constants.SESSION_TYPE_SYSTEM;
                    break;
                case APIType:
                    result = Constants.SESSION_TYPE_APPLY;
                    break;
                case TodoTaskType:
                    result = Constants.SESSION_TYPE_TODO_TASK;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    public static int getSessionTypeByConvType(int conversationType) {
        // Uses the same numeric codes as getTypeBySessionType. Remind and conference-share types
        // also map to 1, while system and unlisted types give -1.
        int result = -1;
        if (conversationType == Constants.SESSION_TYPE_SINGLECHAT) {
            result = 0;
        } else if(conversationType == Constants.SESSION_TYPE_GRPCHAT
                || conversationType == Constants.SESSION_TYPE_CLUCHAT
                || conversationType == Constants.SESSION_TYPE_REMIND
                || conversationType == Constants.SESSION_TYPE_CONFERENCE
                || conversationType == Constants.SESSION_TYPE_CONF_SHARE
                || conversationType == Constants.SESSION_TYPE_CLOUDCHAT) {
            result = 1;
        } else if(conversationType == Constants.SESSION_TYPE_ORGANIZE) {
            result = 2;
        } else if(conversationType == Constants.SESSION_TYPE_APPLY) {
            result = 3;
        } else if(conversationType == Constants.SESSION_TYPE_TODO_TASK) {
            result = 9;
        }
        return result;
    }

    public static int getAckReadSessionTypeByConvType(int conversationType) {
        // Returns SessionType values for read acknowledgements. Remind maps to GroupChat,
        // conference share maps to ConferenceType, and cloud, system and unknown types give -1.
        int result = -1;
        if (conversationType == Constants.SESSION_TYPE_SINGLECHAT) {
            result = SessionType.SingleChat.getValue();
        } else if (conversationType == Constants.SESSION_TYPE_GRPCHAT) {
            result = SessionType.DiscussionChat.getValue();
        } else if (conversationType == Constants.SESSION_TYPE_CLUCHAT
                || conversationType == Constants.SESSION_TYPE_REMIND) {
            result = SessionType.GroupChat.getValue();
        } else if (conversationType == Constants.SESSION_TYPE_CONFERENCE
                || conversationType == Constants.SESSION_TYPE_CONF_SHARE) {
            result = SessionType.ConferenceType.getValue();
        } else if (conversationType == Constants.SESSION_TYPE_ORGANIZE) {
            result = SessionType.OrganizationType.getValue();
        } else if (conversationType == Constants.SESSION_TYPE_APPLY) {
            result = SessionType.APIType.getValue();
        } else if (conversationType == Constants.SESSION_TYPE_TODO_TASK) {
            result = SessionType.TodoTaskType.getValue();
        }
        return result;
    }

    public String getAtUserList() {
        // No @ members gives an empty string, which is also returned if building the JSON fails.
        if (VerifyUtil.isNullOrEmpty(groupAtUsers)) {
            return "";
        }
        try {
            JSONArray ret = new JSONArray();
            // Each member is written as an object with userID, siteID and resID keys;
            // createGroupAtUserList reads the same keys back.
            for (JID at : groupAtUsers) {
                JSONObject obj = new JSONObject();
                obj.put("userID", at.userID);
                obj.put("siteID", at.siteID);
                obj.put("resID", at.resID);
                ret.put(obj);
            }
            return ret.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public List<JID> createGroupAtUserList(String str) {
        try {
            // Text that is not a valid JSON array gives null and leaves groupAtUsers unchanged.
            return createGroupAtUserList(new JSONArray(str));
        } catch (Exception e) {
            return null;
        }
    }

    public List<JID> createGroupAtUserList(JSONArray array) {
        // A null or empty array gives null without changing groupAtUsers.
        if (VerifyUtil.isNullOrEmpty(array)) {
            return null;
        }
        try {
            int size = array.length();
            List<JID> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                // Entries without userID are skipped. An entry that has userID but lacks siteID or
                // resID throws inside the loop, so the whole call returns null.
                if (obj.has("userID")) {
                    JID jid = new JID();
                    jid.userID = obj.getInt("userID");
                    jid.siteID = obj.getInt("siteID");
                    jid.resID = obj.getInt("resID");
                    list.add(jid);
                }
            }
            // Only a fully parsed array replaces the message's @ list; the new list is an
            // ArrayList, so atMe(true) can remove from it.
            groupAtUsers = list;
            return list;
        } catch (Exception e) {

        }
        return null;
    }

    public boolean atMe() {
        // Checks without changing the @ list.
        return atMe(false);
    }

    /**
     * 判断群组消息是否@了自己
     * @param revertToUser 为true时，找到自己后将自己从@成员列表中移除
     * @return 是否@了自己
     */
    public boolean atMe(boolean revertToUser) {
        if (!VerifyUtil.isNullOrEmpty(groupAtUsers)) {
            int uid = MyApplication.getInstance().getLoginUserId();
            // Stops at the first entry for the current user, so with revertToUser only that one
            // entry is removed. Removing needs a list whose iterator supports remove.
            for (Iterator<JID> iterator = groupAtUsers.iterator(); iterator.hasNext(); ) {
                JID next = iterator.next();
                if (next.userID == uid) {
                    if (revertToUser) {
                        iterator.remove();
                    }
                    return true;
                }
            }
        }

        return false;
    }
}
