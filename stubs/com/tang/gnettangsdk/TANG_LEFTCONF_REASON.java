// Stand-in for the Tang meeting engine (no registry serves it): reasons of onConfLeft / onConfEnded.
package com.tang.gnettangsdk;

public enum TANG_LEFTCONF_REASON {
    LEFTCONFREASON_SELFLEFT(0),
    LEFTCONFREASON_NETWORKDISCONNECT(1),
    LEFTCONFREASON_CONFENDED(2);

    private final int value;

    TANG_LEFTCONF_REASON(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }

    public static TANG_LEFTCONF_REASON swigToEnum(int value) {
        for (TANG_LEFTCONF_REASON e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("No enum " + TANG_LEFTCONF_REASON.class + " with value " + value);
    }
}
