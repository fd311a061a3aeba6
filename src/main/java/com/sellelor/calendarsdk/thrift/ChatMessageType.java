package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Chat session kinds. Two constants may share a name with those in other enums while carrying
 * different codes, so compare by enum type, not by name.
 */
public enum ChatMessageType implements TEnum {
    /**
     * 一般消息
     */
    NormalChat(1),
    /**
     * 多人会话消息
     */
    DiscussionChat(2),
    /**
     * 群聊消息
     */
    GroupChat(3),
    /**
     * 云文件消息
     */
    CloudFileChat(4);

    private final int value;

    private ChatMessageType(int value) {
        this.value = value;
    }

    /**
     * Get the integer value of this enum value, as defined in the Thrift IDL.
     */
    @Override
    public int getValue() {
        return value;
    }

    /**
     * Find the enum type by its integer value, as defined in the Thrift IDL.
     * @return null if the value is not found.
     */
    public static ChatMessageType findByValue(int value) {
        // Returns null for any value other than 1 to 4.
        switch (value) {
            case 1:
                return NormalChat;
            case 2:
                return DiscussionChat;
            case 3:
                return GroupChat;
            case 4:
                return CloudFileChat;
            default:
                return null;
        }
    }
}
