/*
 * Two kinds of phone number a user can be bound to: a plain number or a PBX line.
 */
package com.tang.gnettangsdkui.entity;

public enum PhoneNumberType {
    PhoneNumber,
    PBX,
}
