/*
 * Holds one chat target (session id, title, peer and current-user JIDs, conversation type,
 * conference id and mute flag) and builds it from Intent extras, explicit arguments, a received
 * Message, a Discussion or a Contacter. Most builders derive conversationType from the upper 32
 * bits of chatSessionID. fromContacter works the other way: it picks the type first and computes
 * the id from it. Each builder that returns a session fills fromJID from
 * MessageParserUtil.getCurrentUserJID() at build time. The is* predicates and getMsgTypeCondition
 * read only conversationType, so they are only as right as the id or type that was supplied.
 */
package com.sellelor.calendarsdk.common;

import android.content.Intent;

import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Discussion;
import com.sellelor.calendarsdk.mq.msgparser.MessageParserUtil;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.msgmgr.MessageHelper;
import com.sellelor.calendarsdk.thrift.ConfMessageType;
import com.sellelor.calendarsdk.thrift.JID;
import com.sellelor.calendarsdk.util.LogUtil;

import java.io.Serializable;

/**
 * 聊天对象类型
 *
 */
public class ChatSession implements Serializable {
    private static final String TAG = "ChatSession";
    private static final long serialVersionUID = 6519149408824277598L;
    /**
     * Packs two values: the upper 32 bits are read as conversationType and the lower 32 bits are
     * returned by getIdentifyFromChatSessionID. For example, 0x0000000300000064 yields type 3 and
     * identifier 100.
     */
    public long chatSessionID;
    public int conversation;
    public String sessionTitle;
    public JID toJID;
    public JID fromJID;
    /**
     * Derived from chatSessionID by every builder except two: the Message constructor takes it
     * from the message, and fromContacter sets it directly.
     */
    public int conversationType;
    // 会议相关
    public int confId;
    // 当前话题是否禁言
    public boolean noSendMsg;

    /**
     * Leaves all fields at their defaults; the static factories fill them in afterwards.
     */
    protected ChatSession() {
    }

    /**
     * Missing extras fall back to 0, false or null, so toJID and sessionTitle may be null. This is
     * the only builder that sets confId.
     */
    public ChatSession(Intent intent) {
        this.conversation = intent.getIntExtra("extra_conversation", 0);
        this.sessionTitle = intent.getStringExtra("extra_session_title");
        this.chatSessionID = intent.getLongExtra("extra_session_id", 0L);
        this.toJID = (JID) intent.getSerializableExtra("extra_chat_tojid");
        this.noSendMsg = intent.getBooleanExtra("no_send_msg", false);
        this.fromJID = MessageParserUtil.getCurrentUserJID();
        this.conversationType = (int) (this.chatSessionID >> 32);
        this.confId = intent.getIntExtra("extra_conf_id", 0);

        LogUtil.i(TAG, "Constructor->build from param: chsid = %d, stitle = %s, conv = %d, toJid - %s, noSendMsg = %b",
                this.chatSessionID, this.sessionTitle, this.conversation, this.toJID, this.noSendMsg);
    }

    public ChatSession(long chatSessionID, String sessionTitle, int conversation, JID toJID, boolean noSendMsg) {
        init(chatSessionID, sessionTitle, conversation, toJID, noSendMsg);
    }

    /**
     * Overwrites the identifying fields in place but leaves confId as it was, so a reused instance
     * keeps its old conference id.
     */
    public void init(long chatSessionID, String sessionTitle, int conversation, JID toJID, boolean noSendMsg) {
        this.chatSessionID = chatSessionID;
        this.sessionTitle = sessionTitle;
        this.conversation = conversation;
        this.toJID = toJID;
        this.noSendMsg = noSendMsg;
        this.fromJID = MessageParserUtil.getCurrentUserJID();
        this.conversationType = (int) (this.chatSessionID >> 32);
        LogUtil.i(TAG, "init->init from param: chsid = %d, stitle = %s, conv = %d, toJid - %s, noSendMsg = %b",
                this.chatSessionID, this.sessionTitle, this.conversation, this.toJID, this.noSendMsg);
    }

    public ChatSession(Message msg) {
        this.conversation = msg.conversation;
        this.chatSessionID = msg.getChatSessionID();
        this.conversationType = msg.getConversationType();
        this.toJID = msg.getChatJID();
        this.fromJID = MessageParserUtil.getCurrentUserJID();
        // Only the first entry of the title array is used; a null or empty array leaves
        // sessionTitle null, and noSendMsg keeps its default false.
        String[] result = MessageHelper.getMsgTitle(MyApplication.getInstance().getContext(), msg);
        if (result != null && result.length >= 1) {
            this.sessionTitle = result[0];
        }
        LogUtil.i(TAG, "Constructor->build from msg: %s", msg);
    }

    /**
     * Returns null for any other type, including a null argument, since instanceof is false for
     * null.
     */
    public static ChatSession fromChatToObj(Object target) {
        if (target instanceof Discussion) {
            return fromDiscussion((Discussion) target);
        } else if (target instanceof Contacter) {
            return fromContacter((Contacter) target);
        }

        return null;
    }

    public static ChatSession fromDiscussion(Discussion discussion) {
        ChatSession session = new ChatSession();
        session.chatSessionID = discussion.getChatSessionID();
        session.conversationType = (int) (session.chatSessionID >> 32);
        session.fromJID = MessageParserUtil.getCurrentUserJID();
        session.conversation = 0;
        // The discussion's ID and siteID become the peer JID, with 0 as the third JID argument.
        session.toJID = new JID(discussion.ID, discussion.siteID, 0);
        session.noSendMsg = false;
        session.sessionTitle = discussion.name;
        return session;
    }

    public static ChatSession fromContacter(Contacter contacter) {
        ChatSession session = new ChatSession();
        // The type has to be set before the id, because the id is computed from this type and the
        // contact's user id.
        session.conversationType = Constants.SESSION_TYPE_SINGLECHAT;
        session.chatSessionID = Message.getChatSessionID(session.conversationType, contacter.userID);
        session.fromJID = MessageParserUtil.getCurrentUserJID();
        session.conversation = 0;
        session.toJID = new JID(contacter.userID, contacter.siteID, 0);
        session.noSendMsg = false;
        session.sessionTitle = contacter.realName;
        return session;
    }

    public boolean isConfChat() {
        return conversationType == Constants.SESSION_TYPE_CONFERENCE;
    }

    public boolean isCloudChat() {
        return conversationType == Constants.SESSION_TYPE_CLOUDCHAT;
    }

    public boolean isSingleChat() {
        return conversationType == Constants.SESSION_TYPE_SINGLECHAT;
    }

    public boolean isAppChat() {
        return conversationType == Constants.SESSION_TYPE_APPLY;
    }

    /**
     * A cloud chat also counts as a group chat, so isCloudChat and isGroupChat are both true for
     * it.
     */
    public boolean isGroupChat() {
        return conversationType == Constants.SESSION_TYPE_GRPCHAT
                || conversationType == Constants.SESSION_TYPE_CLUCHAT
                || conversationType == Constants.SESSION_TYPE_CLOUDCHAT;
    }

    public int getIdentifyFromChatSessionID() {
        return (int) chatSessionID;
    }

    /**
     * Requires toJID to be set; a session built from an Intent without the JID extra has none.
     */
    public int getToId() {
        return toJID.userID;
    }

    /**
     * Returns the four conference message types for conference sessions and null for every other
     * type.
     */
    public int[] getMsgTypeCondition() {
        if (isConfChat()) {
            return new int[]{
                    ConfMessageType.ConfChatMsg.getValue(),
                    ConfMessageType.ConfSummaryMsg.getValue(),
                    ConfMessageType.ConfUploadMsg.getValue(),
                    ConfMessageType.ConfDelDocMsg.getValue(),
            };
        }
        return null;
    }
}
