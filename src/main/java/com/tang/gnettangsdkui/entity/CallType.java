package com.tang.gnettangsdkui.entity;

/**
 * 通话类型，按位组合：音频 | 视频
 */
public enum CallType {
    /**
     * Values are separate bits, so 1 | 2 = 3 means audio and video together.
     */
    CallType_Audio(1),
    CallType_Video(2);

    private final int value;

    CallType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
