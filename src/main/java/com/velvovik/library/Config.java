/*
 * Central constants: external storage and DCIM paths, a permission request code, form and JSON
 * body type keys, and intent extra keys for image picking and audio.
 */
package com.velvovik.library;

import android.os.Environment;

public class Config {
    /**
     * Evaluated once at class load, so later storage changes are not picked up.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().toString();
    public static final String ENT_DOMAIN = "";
    public static final String DCIM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            .toString();
    /**
     * Identifies the audio record permission result when it comes back.
     */
    public static final int REQUESTCODE_PERMISSION_REQUEST_AUDIO_RECORD = 1221;

    public static final String EXTRA_IMAGEPICKER_ACCOUNTID = "extra_imagepikcer_accountid";


    /**
     * Post Body请求时的Form类型
     */
    public final static String POST_DEFAULT_FORM_TYPE = "post_default_form_type";
    /**
     * Post Body请求时的JSON类型
     */
    public final static String POST_JSON_TYPE = "post_json_type";

    public static final String EXTRA_AUDIO_FILENAME_LIST = "extra_audio_filename_list";
    public static final String EXTRA_AUDIO_PATH = "extra_audio_path";
    public static final String EXTRA_AUDIO_ROOT_PATH = "extra_aduio_root_path";
}
