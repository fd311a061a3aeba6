// Stand-in for the Tang meeting engine (no registry serves it): status codes of onConfJoined.
package com.tang.gnettangsdk;

public enum TANG_JOINCONF_STATUS {
    JOINCONFSTATUS_SUCCEEDED(0),
    JOINCONFSTATUS_NETWORKCONNECTFAILED(1),
    JOINCONFSTATUS_NETWORKAUTHFAILED(2),
    JOINCONFSTATUS_GETCONFINFOFAILED(3),
    JOINCONFSTATUS_GETUSERINFOFAILED(4),
    JOINCONFSTATUS_RECONNECTSUCCEEDED(5);

    private final int value;

    TANG_JOINCONF_STATUS(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }

    public static TANG_JOINCONF_STATUS swigToEnum(int value) {
        for (TANG_JOINCONF_STATUS e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("No enum " + TANG_JOINCONF_STATUS.class + " with value " + value);
    }
}
