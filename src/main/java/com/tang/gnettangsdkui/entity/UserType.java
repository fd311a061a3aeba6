/*
 * Role of a participant in a call: the one who placed it, or a receiver.
 */
package com.tang.gnettangsdkui.entity;

/**
 * 参与者角色
 */
public enum UserType {
    Originator,
    Recipient,
}
