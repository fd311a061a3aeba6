/*
 * One party to dial out to, given by role, phone number and user id.
 */
package com.sellelor.calendarsdk.entity;

public class ConfCallOutPart {
    /**拨打的职位*/
    public String role;
    /**拨打的电话号码*/
    public String phonenum;
    /**拨打的用户id*/
    public int userId;

    @Override
    public String toString() {
        return "ConfCallOutPart [phonenum=" + phonenum + ", role=" + role + ", userId=" + userId + "]";
    }
}
