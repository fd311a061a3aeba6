/*
 * Mutable record for a call participant, holding id, bound phone number and its kind, role,
 * display name, avatar image and join status. The four constructors each fill a different set of
 * these fields. The setters can change any field afterwards.
 */
package com.tang.gnettangsdkui.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable; the Bitmap avatar field is not, so it is transient and is null after
 * deserialization.
 */
public class UserEntity implements Serializable {
    private static final long serialVersionUID = -1375776612551531975L;

    private String userId;
    private String bindPhoneNumber;
    private PhoneNumberType phoneNumberType;
    private UserType userType;
    private String userName;
    private transient Bitmap avatar;
    private UserStatus userStatus;

    /**
     * Every field except avatar gets a non-null default: empty strings, a plain phone number, the
     * recipient role and the not-joined status.
     */
    public UserEntity() {
        this.userId = "";
        this.bindPhoneNumber = "";
        this.phoneNumberType = PhoneNumberType.PhoneNumber;
        this.userType = UserType.Recipient;
        this.userName = "";
        this.avatar = null;
        this.userStatus = UserStatus.UserStatus_NotJoined;
    }

    /**
     * The bound number becomes an empty string, but phoneNumberType is not assigned, so it stays
     * null until setPhoneNumberType is called.
     */
    public UserEntity(String userId, UserType userType, String userName, Bitmap avatar, UserStatus userStatus) {
        this.userId = userId;
        this.bindPhoneNumber = "";
        this.userType = userType;
        this.userName = userName;
        this.avatar = avatar;
        this.userStatus = userStatus;
    }

    /**
     * Works like the constructor above but keeps the given number; phoneNumberType again stays
     * null.
     */
    public UserEntity(String userId, String bindPhoneNumber, UserType userType, String userName, Bitmap avatar, UserStatus userStatus) {
        this.userId = userId;
        this.bindPhoneNumber = bindPhoneNumber;
        this.userType = userType;
        this.userName = userName;
        this.avatar = avatar;
        this.userStatus = userStatus;
    }

    /**
     * Only constructor that assigns all seven fields from its arguments; each one is stored
     * without checks, so null arguments stay null.
     */
    public UserEntity(String userId, String bindPhoneNumber, PhoneNumberType phoneNumberType, UserType userType, String userName, Bitmap avatar, UserStatus userStatus) {
        this.userId = userId;
        this.bindPhoneNumber = bindPhoneNumber;
        this.phoneNumberType = phoneNumberType;
        this.userType = userType;
        this.userName = userName;
        this.avatar = avatar;
        this.userStatus = userStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBindPhoneNumber() {
        return bindPhoneNumber;
    }

    public void setBindPhoneNumber(String bindPhoneNumber) {
        this.bindPhoneNumber = bindPhoneNumber;
    }

    public PhoneNumberType getPhoneNumberType() {
        return phoneNumberType;
    }

    public void setPhoneNumberType(PhoneNumberType phoneNumberType) {
        this.phoneNumberType = phoneNumberType;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(UserStatus userStatus) {
        this.userStatus = userStatus;
    }

    @Override
    public String toString() {
        // Builds a debug string from the fields, but phoneNumberType is left out. The avatar is
        // printed through Bitmap's own toString, or as null when no image is set.
        return "UserEntity{" +
                "userId=" + userId +
                ", bindPhoneNumber=" + bindPhoneNumber +
                ", userType=" + userType +
                ", userName='" + userName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", userStatus='" + userStatus + '\'' +
                '}';
    }
}
