package com.cydelix.sdk;

/**
 * 入会首选的音频：NONE 由用户选择，NO_VOICE 不使用音频
 */
public enum PreferredVoiceType {
    NONE(0),
    VOIP(1),
    PSTN(2),
    /**
     * Values are 0, 1, 2 and 4. No lookup from an int is provided here.
     */
    NO_VOICE(4);

    private final int value;

    PreferredVoiceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
