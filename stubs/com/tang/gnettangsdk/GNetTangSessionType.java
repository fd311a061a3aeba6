// Stand-in for the Tang meeting engine (no registry serves it): kinds of session in a conference.
package com.tang.gnettangsdk;

public enum GNetTangSessionType {
    TMC_SESSIONTYPE_AUDIO(1),
    TMC_SESSIONTYPE_VIDEO(2),
    TMC_SESSIONTYPE_DESKTOP(3),
    TMC_SESSIONTYPE_WHITEBOARD(4);

    private final int value;

    GNetTangSessionType(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }

    public static GNetTangSessionType swigToEnum(int value) {
        for (GNetTangSessionType e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        throw new IllegalArgumentException("No enum " + GNetTangSessionType.class + " with value " + value);
    }
}
