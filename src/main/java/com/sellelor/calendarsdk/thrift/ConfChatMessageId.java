/*
 * Assigns each conference chat message kind a code from 1 to 7 for Thrift, from text, media and
 * emoji through revocation, cloud file creation, shared links and system notices. getValue
 * supplies the code for writing, and findByValue reads it back.
 */
package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

public enum ConfChatMessageId implements TEnum {
    TextType(1),
    MediaType(2),
    RevocationMsg(3),
    EmojiMsg(4),
    CloudFileCreate(5),
    LinkShareMsg(6),
    SystemNotify(7);

    private final int value;

    private ConfChatMessageId(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * The switch must list every constant's code. A constant added without a case would serialize
     * but read back as null, as any code outside 1 to 7 does.
     */
    public static ConfChatMessageId findByValue(int value) {
        ConfChatMessageId Id = null;
        switch (value) {
            case 1:
                Id = ConfChatMessageId.TextType;
                break;
            case 2:
                Id = ConfChatMessageId.MediaType;
                break;
            case 3:
                Id = ConfChatMessageId.RevocationMsg;
                break;
            case 4:
                Id = ConfChatMessageId.EmojiMsg;
                break;
            case 5:
                Id = ConfChatMessageId.CloudFileCreate;
                break;
            case 6:
                Id = ConfChatMessageId.LinkShareMsg;
                break;
            case 7:
                Id = ConfChatMessageId.SystemNotify;
                break;
            default:
                break;
        }
        return Id;
    }
}
