package com.cydelix.tangmeeting.state;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.util.SharedUtils;

/**
 * 当前会议的数据：服务器下发的入会命令行，用过的电话号码
 */
public class ConferenceContext {
    private static final String KEY_TEMP_PHONE = "temp_phone";
    private static final String KEY_TEMP_SECOND_PHONE = "temp_second_phone";
    private static ConferenceContext sInstance;
    /**
     * Held in memory only and null until set.
     */
    private String mConfCallStringData;

    public static synchronized ConferenceContext getInstance() {
        if (sInstance == null) {
            sInstance = new ConferenceContext();
        }
        return sInstance;
    }

    public String getConfCallStringData() {
        return mConfCallStringData;
    }

    public void setConfCallStringData(String data) {
        mConfCallStringData = data;
    }

    public String getTempPhone() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), KEY_TEMP_PHONE, "");
    }

    /** The number last dialled becomes the second phone; the one before it stays the first. */
    public void saveDialledPhone(String phone) {
        // Dial A then B and first is A, second is B. Dialling B again leaves A, and the very first
        // number only sets the second.
        String last = getTempSecondPhone();
        if (last.length() > 0 && !last.equals(phone)) {
            SharedUtils.put(TangSdkApp.getAppContext(), KEY_TEMP_PHONE, last);
        }
        SharedUtils.put(TangSdkApp.getAppContext(), KEY_TEMP_SECOND_PHONE, phone);
    }

    public String getTempSecondPhone() {
        return (String) SharedUtils.get(TangSdkApp.getAppContext(), KEY_TEMP_SECOND_PHONE, "");
    }
}
