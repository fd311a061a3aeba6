package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Only one type exists, code 1. Any other incoming code decodes to null.
 */
public enum CaseMessageType implements TEnum {
    /**
     * 默认案例消息的类型
     */
    DefaultType(1);

    private final int value;

    private CaseMessageType(int value) {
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
    public static CaseMessageType findByValue(int value) {
        // Returns DefaultType only for 1. Every other value, 0 included, returns null.
        switch (value) {
            case 1:
                return DefaultType;
            default:
                return null;
        }
    }
}
