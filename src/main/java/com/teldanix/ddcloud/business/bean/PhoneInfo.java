package com.teldanix.ddcloud.business.bean;

import java.io.Serializable;

/**
 * 手机通讯录中的一个联系人：姓名和号码
 */
public class PhoneInfo implements Serializable {

    /**
     * Set only by the constructor; there are no setters.
     */
    private String name;
    private String number;

    public PhoneInfo(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
