package com.cydelix.sdk;

/**
 * 允许用户选择的音频类型（按位：1 网络语音，2 电话语音）；Nil 表示不限定
 */
public enum AllowUserChooseVoiceType {
    AllowUserChooseVoiceType_Nil(0),
    AllowUserChooseVoiceType_VOIP(1),
    AllowUserChooseVoiceType_PSTN(2),
    /**
     * VOIP_PSTN is VOIP | PSTN (1 | 2 = 3), which the bit tests in CmdlineBean rely on.
     */
    AllowUserChooseVoiceType_VOIP_PSTN(3);

    private final int value;

    AllowUserChooseVoiceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type with this value, Nil for an unknown one. */
    public static AllowUserChooseVoiceType valueOf(int value) {
        for (AllowUserChooseVoiceType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return AllowUserChooseVoiceType_Nil;
    }
}
