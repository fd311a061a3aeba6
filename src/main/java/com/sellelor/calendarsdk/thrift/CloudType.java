package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Unlike the other enums here, numbering starts at 0, so FS is a real value and 0 does not mean
 * unset.
 */
public enum CloudType implements TEnum {
    FS(0),
    VelvoVik(1),
    AnZhen(2);

    private final int value;

    private CloudType(int value) {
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
    public static CloudType findByValue(int value) {
        // Values 0 to 2 are accepted. Anything else yields null.
        switch (value) {
            case 0:
                return FS;
            case 1:
                return VelvoVik;
            case 2:
                return AnZhen;
            default:
                return null;
        }
    }
}
