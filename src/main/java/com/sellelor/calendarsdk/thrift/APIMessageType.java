package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Message kind carried with the integer values 1 to 3 used on the wire.
 */
public enum APIMessageType implements TEnum {
    /**
     * The message
     */
    AppMsg(1),
    /**
     * Message confirmation
     */
    AppAck(2),
    /**
     * Message Control
     */
    AppControl(3);

    private final int value;

    private APIMessageType(int value) {
        this.value = value;
    }

    /**
     * Get the integer value of this enum value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Find the constant that matches value, or null if it's not found.
     */
    public static APIMessageType findByValue(int value) {
        // Unknown values, including 0, return null rather than throwing.
        switch (value) {
            case 1:
                return AppMsg;
            case 2:
                return AppAck;
            case 3:
                return AppControl;
            default:
                return null;
        }
    }
}
