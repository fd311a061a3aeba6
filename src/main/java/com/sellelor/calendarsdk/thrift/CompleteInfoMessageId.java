/*
 * Maps the tag add, update and delete message kinds to the integer codes 1 to 3 that Thrift
 * serializes, and maps those codes back through findByValue.
 */
package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

public enum CompleteInfoMessageId implements TEnum {
    tagAdd(1),
    tagUpdate(2),
    tagDel(3);

    private final int value;

    private CompleteInfoMessageId(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Any code outside 1 to 3, such as 0 or 4, falls to default and returns null rather than
     * throwing, so callers must null-check.
     */
    public static CompleteInfoMessageId findByValue(int value) {
        CompleteInfoMessageId CompleteInfoMessageId = null;
        switch (value) {
            case 1:
                CompleteInfoMessageId = CompleteInfoMessageId.tagAdd;
                break;
            case 2:
                CompleteInfoMessageId = CompleteInfoMessageId.tagUpdate;
                break;
            case 3:
                CompleteInfoMessageId = CompleteInfoMessageId.tagDel;
                break;
            default:
                break;
        }
        return CompleteInfoMessageId;
    }
}
