/*
 * Encodes the two conference cancel message kinds, default and recurring cancel, as the Thrift
 * integer codes 1 and 2.
 */
package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

public enum ConfCancelMessageId implements TEnum {
    DefaultId(1),
    RecurrentConfCancel(2);

    private final int value;

    private ConfCancelMessageId(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Codes other than 1 or 2, such as 0, leave Id null, and that null is returned.
     */
    public static ConfCancelMessageId findByValue(int value) {
        ConfCancelMessageId Id = null;
        switch (value) {
            case 1:
                Id = ConfCancelMessageId.DefaultId;
                break;
            case 2:
                Id = ConfCancelMessageId.RecurrentConfCancel;
                break;
            default:
                break;
        }
        return Id;
    }
}
