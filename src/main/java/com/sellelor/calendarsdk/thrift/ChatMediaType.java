package com.sellelor.calendarsdk.thrift;

import org.apache.thrift.TEnum;

/**
 * Media kinds inside a chat message, coded 1 to 5. The codes go over the wire, so existing numbers
 * must not change.
 */
public enum ChatMediaType implements TEnum {
    /**
     * 音频消息
     */
    MediaTypeAudio(1),
    /**
     * 图像消息
     */
    MediaTypeImage(2),
    /**
     * 视频消息
     */
    MediaTypeVideo(3),
    /**
     * 表情消息
     */
    MediaTypeEmotion(4),
    /**
     * 会议录像消息
     */
    MediaTypeMeetingRecord(5);

    private final int value;

    private ChatMediaType(int value) {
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
    public static ChatMediaType findByValue(int value) {
        // Codes outside 1 to 5 return null. Callers decoding received messages must handle that.
        switch (value) {
            case 1:
                return MediaTypeAudio;
            case 2:
                return MediaTypeImage;
            case 3:
                return MediaTypeVideo;
            case 4:
                return MediaTypeEmotion;
            case 5:
                return MediaTypeMeetingRecord;
            default:
                return null;
        }
    }
}
