package com.tang.gnettangsdkui.entity;

/**
 * 自己电话语音的状态
 */
public enum PhoneState {
    PhoneState_Idle,
    PhoneState_Connecting,
    PhoneState_Connected,
    PhoneState_Disconnect,
}
