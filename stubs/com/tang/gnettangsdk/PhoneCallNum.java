// Stand-in for the Tang meeting engine (no registry serves it): one number to dial, for a conference user.
package com.tang.gnettangsdk;

public class PhoneCallNum {
    private long nUserID;
    private String sPhoneNum;

    public void setNUserID(long userId) {
        nUserID = userId;
    }

    public long getNUserID() {
        return nUserID;
    }

    public void setSPhoneNum(String phoneNum) {
        sPhoneNum = phoneNum;
    }

    public String getSPhoneNum() {
        return sPhoneNum;
    }
}
