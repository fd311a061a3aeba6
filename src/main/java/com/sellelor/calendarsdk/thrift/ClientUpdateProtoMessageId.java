package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Client platform codes for update messages. iPhone is 1, Android 2, PC 3. The order matters
 * because the integers are what is sent.
 */
public enum ClientUpdateProtoMessageId implements TEnum {
    /**
     * 手机客户端，iphone
     */
    IphoneType(1),
    /**
     * 安卓客户端
     */
    AndroidType(2),
    /**
     * PC版本
     */
    PCType(3);

    private final int value;

    private ClientUpdateProtoMessageId(int value) {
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
    public static ClientUpdateProtoMessageId findByValue(int value) {
        // A platform code not listed here decodes to null, not to PCType or another fallback.
        switch (value) {
            case 1:
                return IphoneType;
            case 2:
                return AndroidType;
            case 3:
                return PCType;
            default:
                return null;
        }
    }
}
