package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Wire codes for case messages. findByValue must map exactly these codes, so a new constant needs
 * a matching case there.
 */
public enum CaseMessageId implements TEnum {
    /**
     * 消息ID(case type=1)
     * <p>
     * 发布动态
     */
    WB_CASE_PUBLISH(1),
    /**
     * 消息ID(case type=2)
     * <p>
     * 评论动态
     */
    WB_CASE_COMMENT(2),
    /**
     * 消息ID(case type=3)
     * <p>
     * 转发动态
     */
    WB_CASE_FORWARD(3),
    /**
     * 消息ID(case type=4)
     * <p>
     * 赞动态
     */
    WB_CASE_PRAISE(4);

    private final int value;

    private CaseMessageId(int value) {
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
    public static CaseMessageId findByValue(int value) {
        // Any unknown code, including 0 or a negative, gives null rather than an exception, so
        // callers must null-check.
        switch (value) {
            case 1:
                return WB_CASE_PUBLISH;
            case 2:
                return WB_CASE_COMMENT;
            case 3:
                return WB_CASE_FORWARD;
            case 4:
                return WB_CASE_PRAISE;
            default:
                return null;
        }
    }
}
