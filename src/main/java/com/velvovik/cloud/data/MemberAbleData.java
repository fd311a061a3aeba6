/*
 * Read-only accessors for a member's email, name, avatar URL, member id and enterprise id.
 */
package com.velvovik.cloud.data;

public interface MemberAbleData {
    String getEmail();

    String getName();

    String getAvatarUrl();

    int getMemberId();

    int getEntId();
}
