/*
 * Maps each cluster message kind to the integer code that Thrift sends on the wire, and maps codes
 * back again. getValue returns the code stored by the private constructor. findByValue turns a
 * received code into a constant through a switch and returns null for any code it does not list.
 * The two directions agree only while each constructor argument also has a matching case in the
 * switch. The codes are not contiguous, so ordinal() cannot stand in for them.
 */
package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

public enum ClusterMessageId implements TEnum {
    /**
     * 文字消息内容
     */
    TextContent(1),
    /**
     * 媒体消息
     */
    MediaContent(2),
    /**
     * 多人会话成员添加
     */
    DisMemberAdd(3),
    /**
     * 多人会话成员删除
     */
    DisMemberDel(4),
    /**
     * 多人会话名称更新
     */
    DisNameUpdate(5),
    /**
     * 多人会话创建
     */
    DiscussionCreate(6),
    /**
     * 多人会话置顶
     */
    DiscussionTop(7),
    /**
     * 总结创建消息
     */
    SummaryCreate(8),
    /**
     * 文档转发
     */
    DocumentForward(9),
    /**
     * 多人会话关闭
     */
    DiscussionClose(11),
    /**
     * 多人会话修改消息提醒状态
     */
    MsgNotifyUpdate(12),
    /**
     * 多人会话踢人
     */
    DisMemberKick(13),
    /**
     * 文档删除
     */
    DocumentDel(14),
    /**
     * 代码片段创建
     */
    CodeCreate(15),
    /**
     * 代码片段转发
     */
    CodeForward(16),
    /**
     * 代码片段删除
     */
    CodeDel(17),
    /**
     * 评论新增消息
     */
    CommentCreate(18),
    /**
     * 评论删除消息
     */
    CommentDel(19),
    /**
     * 多人会话头像更新消息
     */
    DisAvatarUpdate(20),
    /**
     * 多人会话状态更新
     */
    DisStateUpdate(21),
    /**
     * 云文件创建
     */
    CloudFileCreate(22),
    /**
     * 成员角色更新
     */
    MemberRoleUpdate(27),
    /**
     * 消息举报
     */
    ReportContent(28),
    /**
     * 消息撤回
     */
    RevocationMsg(29),
    /**
     * 多人会话范围
     */
    DiscussionScope(30),
    /**
     * 转让群主
     */
    OwnerTransfer(31),
    /**
     * 表情内容
     */
    EmojiContent(32),
    /**
     * 链接共享
     */
    LinkShareContent(33);

    /**
     * Each constant has a fixed wire code, and it drifts from ordinal() once gaps appear:
     * MemberRoleUpdate has ordinal 21 but value 27.
     */
    private final int value;

    private ClusterMessageId(int value) {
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
    public static ClusterMessageId findByValue(int value) {
        // Codes 10 and 23 through 26 have no case, so they fall to default and return null, as do
        // 0, negative codes and anything above 33. Callers must handle null: findByValue(27)
        // yields MemberRoleUpdate, while findByValue(24) yields null.
        switch (value) {
            case 1:
                return TextContent;
            case 2:
                return MediaContent;
            case 3:
                return DisMemberAdd;
            case 4:
                return DisMemberDel;
            case 5:
                return DisNameUpdate;
            case 6:
                return DiscussionCreate;
            case 7:
                return DiscussionTop;
            case 8:
                return SummaryCreate;
            case 9:
                return DocumentForward;
            case 11:
                return DiscussionClose;
            case 12:
                return MsgNotifyUpdate;
            case 13:
                return DisMemberKick;
            case 14:
                return DocumentDel;
            case 15:
                return CodeCreate;
            case 16:
                return CodeForward;
            case 17:
                return CodeDel;
            case 18:
                return CommentCreate;
            case 19:
                return CommentDel;
            case 20:
                return DisAvatarUpdate;
            case 21:
                return DisStateUpdate;
            case 22:
                return CloudFileCreate;
            // The jump from 22 to 27 mirrors the gap in the constant list. A new constant in that
            // range needs its own case here, or looking up its code will return null.
            case 27:
                return MemberRoleUpdate;
            case 28:
                return ReportContent;
            case 29:
                return RevocationMsg;
            case 30:
                return DiscussionScope;
            case 31:
                return OwnerTransfer;
            case 32:
                return EmojiContent;
            case 33:
                return LinkShareContent;
            default:
                return null;
        }
    }
}
