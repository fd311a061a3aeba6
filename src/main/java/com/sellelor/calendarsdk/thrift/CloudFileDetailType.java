package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Only one detail type is defined. Any other code read from the wire decodes to null.
 */
public enum CloudFileDetailType implements TEnum {
    VelvoVikCreate(1);

    private final int value;

    private CloudFileDetailType(int value) {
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
    public static CloudFileDetailType findByValue(int value) {
        // Only 1 maps to a constant. 0 is not valid here, unlike in CloudType.
        switch (value) {
            case 1:
                return VelvoVikCreate;
            default:
                return null;
        }
    }
}
