package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Message body id list
 */
public enum APIMessageId implements TEnum {
    /**
     * Text message
     */
    Text(1),
    /**
     * image
     */
    Image(2),
    /**
     * file
     */
    File(3),
    /**
     * Official Account Message
     */
    OA(4),
    /**
     * customized
     */
    Customized(5);

    private final int value;

    private APIMessageId(int value) {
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
    public static APIMessageId findByValue(int value) {
        // Values that are not listed, such as 0 or 6, map to null, so callers must handle null.
        switch (value) {
            case 1:
                return Text;
            case 2:
                return Image;
            case 3:
                return File;
            case 4:
                return OA;
            case 5:
                return Customized;
            default:
                return null;
        }
    }
}
