package com.cydelix.tangmeeting.util;

/**
 * 权限状态；UNKNOWN 为无法检查
 */
public enum PermState {
    GRANTED,
    DENIED,
    /**
     * Returned only when no context was given to check with.
     */
    UNKNOWN
}
