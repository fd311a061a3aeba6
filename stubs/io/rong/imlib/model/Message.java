/*
 * Stand-in for RongCloud IM (io.rong.imlib): a message delivered by the in-process IM server
 * of RongIMClient to the receive listener.
 */
package io.rong.imlib.model;

public class Message {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final String objectName;
    private final MessageContent content;

    public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   String objectName, MessageContent content) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.objectName = objectName;
        this.content = content;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    /**
     * The message type, e.g. "RC:DizNtf" for a discussion notification.
     */
    public String getObjectName() {
        return objectName;
    }

    public MessageContent getContent() {
        return content;
    }
}
