/*
 * Voice channel choices for a call: none, VOIP audio, or a telephone line.
 */
package com.tang.gnettangsdkui.entity;

public enum VoiceType {
    NONE,
    VOIP,
    TEL,
}
