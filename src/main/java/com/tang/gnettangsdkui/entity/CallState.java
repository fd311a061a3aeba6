package com.tang.gnettangsdkui.entity;

/**
 * 通话状态
 */
public enum CallState {
    /**
     * Listed in the order a call goes through, from idle to ended.
     */
    CallState_Idle,
    CallState_Init,
    CallState_StartCall,
    CallState_Waiting,
    CallState_Calling,
    CallState_Disconnected,
    CallState_ReConnecting,
    CallState_Ending,
    CallState_Ended,
}
