package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Message codes for one-to-one chat. The numbers differ from ClusterMessageId for the same names,
 * e.g. DocumentForward is 4 here but 9 there, so the enums are not interchangeable.
 */
public enum ChatMessageId implements TEnum {
    /**
     * 文字消息内容
     */
    TextContent(1),
    /**
     * 媒体消息
     */
    MediaContent(2),
    /**
     * 文档发送
     */
    DocumentSend(3),
    /**
     * 文档转发
     */
    DocumentForward(4),
    /**
     * 文档删除
     */
    DocumentDel(5),
    /**
     * 代码片段创建
     */
    CodeCreate(6),
    /**
     * 代码片段转发
     */
    CodeForward(7),
    /**
     * 代码片段删除
     */
    CodeDel(8),
    /**
     * 云文件创建
     */
    CloudFileCreate(9),
    /**
     * 消息举报
     */
    ReportContent(10),
    /**
     * 消息撤回
     */
    RevocationMsg(11),
    /**
     * 表情内容
     */
    EmojiContent(12),
    /**
     * 链接共享
     */
    LinkShareContent(13);

    private final int value;

    private ChatMessageId(int value) {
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
    public static ChatMessageId findByValue(int value) {
        // Contiguous codes 1 to 13. Anything else, including codes valid in other message enums,
        // returns null.
        switch (value) {
            case 1:
                return TextContent;
            case 2:
                return MediaContent;
            case 3:
                return DocumentSend;
            case 4:
                return DocumentForward;
            case 5:
                return DocumentDel;
            case 6:
                return CodeCreate;
            case 7:
                return CodeForward;
            case 8:
                return CodeDel;
            case 9:
                return CloudFileCreate;
            case 10:
                return ReportContent;
            case 11:
                return RevocationMsg;
            case 12:
                return EmojiContent;
            case 13:
                return LinkShareContent;
            default:
                return null;
        }
    }
}
