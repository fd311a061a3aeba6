package com.tang.gnettangsdkui.entity;

/**
 * 通话信令消息类型
 */
public enum MessageType {
    MessageType_InAnotherCall,
    MessageType_Accept,
    MessageType_Cancelled,
    MessageType_Rejected,
}
