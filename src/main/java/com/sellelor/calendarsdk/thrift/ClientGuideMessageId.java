package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Which client a guide message targets. There are only two codes, so decoding relies on the null
 * from findByValue for anything newer.
 */
public enum ClientGuideMessageId implements TEnum {
    /**
     * 手机客户端引导
     */
    MobileClientGuide(1),
    /**
     * PC客户端引导
     */
    PCClientGuide(2);

    private final int value;

    private ClientGuideMessageId(int value) {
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
    public static ClientGuideMessageId findByValue(int value) {
        // Unknown values, for example 3, return null instead of a default client.
        switch (value) {
            case 1:
                return MobileClientGuide;
            case 2:
                return PCClientGuide;
            default:
                return null;
        }
    }
}
