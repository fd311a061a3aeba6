package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Values are powers of two, so they can be combined as bit flags. findByValue accepts only single
 * flags.
 */
public enum ChannelPriType implements TEnum {
    channel0(1),
    channel1(2),
    channel2(4),
    channel3(8),
    channel4(16);

    private final int value;

    private ChannelPriType(int value) {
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
    public static ChannelPriType findByValue(int value) {
        // A combined mask such as 3 (channel0|channel1) matches no case and returns null.
        switch (value) {
            case 1:
                return channel0;
            case 2:
                return channel1;
            case 4:
                return channel2;
            case 8:
                return channel3;
            case 16:
                return channel4;
            default:
                return null;
        }
    }
}
