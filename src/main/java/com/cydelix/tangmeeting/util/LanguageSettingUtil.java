package com.cydelix.tangmeeting.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * SDK 界面语言：保存并应用 zh / en
 */
public class LanguageSettingUtil {
    private static final String KEY_LANGUAGE = "sdk_language";
    private static LanguageSettingUtil sInstance;
    private Context mContext;

    private LanguageSettingUtil(Context context) {
        // Uses the application context when there is one, so the singleton keeps no Activity.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized LanguageSettingUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LanguageSettingUtil(context);
        }
        // Every call replaces the stored context.
        sInstance.mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        return sInstance;
    }

    public void saveLanguage(String language) {
        SharedUtils.put(mContext, KEY_LANGUAGE, language);
    }

    public String getLanguage() {
        // Defaults to "zh" when nothing is saved.
        return (String) SharedUtils.get(mContext, KEY_LANGUAGE, "zh");
    }

    /** Applies the stored language to the app's resources. */
    public void refreshLanguage() {
        Resources resources = mContext.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        // Any stored value other than "en" gives Simplified Chinese.
        config.setLocale("en".equals(getLanguage()) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
