package com.tang.gnettangsdkui.entity;

/**
 * 参与者在通话中的状态
 */
public enum UserStatus {
    UserStatus_NotJoined,
    UserStatus_Joined,
    UserStatus_Left,
    UserStatus_Rejected,
}
