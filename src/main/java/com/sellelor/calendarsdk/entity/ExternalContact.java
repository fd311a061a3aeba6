package com.sellelor.calendarsdk.entity;

import java.io.Serializable;

/**
 * 外部参会人：类型（2 邮箱，3 电话，同 ConferencePart.partType）和邮箱地址或电话号码。
 * 类型和内容相同即为同一人。
 */
public class ExternalContact implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final byte TYPE_EMAIL = 2;
    public static final byte TYPE_PHONE = 3;

    private byte type;
    private String content;

    public ExternalContact(byte type, String content) {
        this.type = type;
        this.content = content;
    }

    public byte getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ExternalContact)) {
            return false;
        }
        ExternalContact other = (ExternalContact) o;
        // Same type and same content, with two null contents counting as equal. hashCode uses the
        // same fields, so sets and map keys collapse duplicates.
        return type == other.type && (content == null ? other.content == null : content.equals(other.content));
    }

    @Override
    public int hashCode() {
        // Example: type 2 with null content hashes to 62.
        return 31 * type + (content == null ? 0 : content.hashCode());
    }

    @Override
    public String toString() {
        // Returns content only, which can be null.
        return content;
    }
}
