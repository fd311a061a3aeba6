package com.teldanix.ddcloud.business.common;

import com.teldanix.ddcloud.R;

/**
 * 常量
 */
public class Constants {

    /**
     * 后台接口的默认地址；全局配置 _DDCLOUD_GLOBAL_CONFIG_url_prefix 设置时以配置为准。
     */
    private static final String BASE_URL = "http://app.example/ump/interface";

    /**
     * 没有头像时头像底色的候选颜色
     */
    public static final int[] portraitColorRes = {
            R.color.start_portrait_color_1,
            R.color.start_portrait_color_2,
            R.color.start_portrait_color_3,
            R.color.start_portrait_color_4,
            R.color.start_portrait_color_5
    };

    public static String getBaseUrl() {
        // Returns BASE_URL unchanged.
        return BASE_URL;
    }
}
