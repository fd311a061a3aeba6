/*
 * Wraps Android SharedPreferences in two lazily created singletons. The common one is backed by
 * the app's default preferences file. The per-user one opens a file named after the logged-in
 * user, or after the last login account stored in the common file. Each instance holds one
 * SharedPreferences and one Editor: setters write through that editor and commit synchronously,
 * while getters read through getPref, which reopens the file if it is missing. clearUserInstance
 * drops the user singleton, so the next getUserInstance call opens the file for whoever is logged
 * in at that point.
 */
package com.sellelor.calendarsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * 管理SharedPreferences的工具类
 */
public class PreferenceMgr {

    private static final String TAG = PreferenceMgr.class.getSimpleName();

    /**
     * Common singleton, created once by getInstance and never reset.
     */
    private static PreferenceMgr commonInstance;
    /**
     * User singleton; clearUserInstance sets it back to null.
     */
    private static PreferenceMgr userInstance;
    /**
     * Decides which file createPreference opens, so it must be set before that call.
     */
    private boolean isUserInstance; //是否是用户配置文件
    private SharedPreferences pref;
    /**
     * One editor shared by all setters of this instance; each setter commits right after its put,
     * so no change waits on a later call.
     */
    private SharedPreferences.Editor editor;

    public static final String CALL_PHONE_NUM_LIST = "call_phone_num_list";

    /**
     * List separator; an element that itself contains "#" comes back as several elements on read.
     */
    private static final String SEPARATE_STR = "#";

    private PreferenceMgr() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each creating an instance.
     */
    public static PreferenceMgr getInstance(Context context) {
        if (commonInstance == null)
            synchronized (PreferenceMgr.class) {
                if (commonInstance == null) {
                    commonInstance = new PreferenceMgr();
                    commonInstance.isUserInstance = false;
                    commonInstance.createPreference(context);
                }
            }
        return commonInstance;
    }


    /**
     * Assigns through the static singleton fields rather than this, so it only works once the
     * matching static field holds this object, as both factory methods arrange before calling it.
     */
    private void createPreference(Context context) {
        if(this.isUserInstance){
            String userPrefName = MyApplication.getInstance().getUser().getUserPrefName();
            // With no logged-in user the name is empty, so the file of the last saved account is
            // used instead, for example after a restart before login.
            if (TextUtils.isEmpty(userPrefName)) {
                userPrefName = UserInfo.getUserPrefName(getLastUserKey(context));
                LogUtil.w(TAG, "getUserInstance->user not login, will use lastUserPref:%s", userPrefName);
            }
            userInstance.pref = context.getSharedPreferences(userPrefName, Context.MODE_PRIVATE);
            userInstance.editor = userInstance.pref.edit();
        }else{
            commonInstance.pref = PreferenceManager.getDefaultSharedPreferences(context);
            commonInstance.editor = commonInstance.pref.edit();
        }
    }

    /**
     * Reopens the file when pref is null and logs if that fails; in that case it returns null,
     * which is why the typed getters test the result.
     */
    public SharedPreferences getPref(Context context){
        if(pref == null){
            createPreference(context);

            if (pref == null) {
                LogUtil.w(TAG, "getPref-> create fail");
            }
        }
        return pref;
    }

    public static PreferenceMgr getUserInstance(Context context) {
        if (userInstance == null)
            synchronized (PreferenceMgr.class) {
                if (userInstance == null) {
                    userInstance = new PreferenceMgr();
                    userInstance.isUserInstance = true;
                    userInstance.createPreference(context);
                }
            }
        return userInstance;
    }

    /**
     * Reads the account from the common file; after init it is "", so the key is generated from an
     * empty account.
     */
    public static String getLastUserKey(Context context) {
        String lastUserAccount = getInstance(context).getStringConfigValue(context, "last_login_user_account");
        return UserInfo.generateUserKey(lastUserAccount);
    }

    public String getStringConfigValue(Context context, String key) {
        if (TextUtils.isEmpty(key))
            return "";
        if(getPref(context) != null) {
            return getPref(context).getString(key, "");
        }

        return "";
    }

    /**
     * Stores each non-empty value under key_1, key_2 and so on, for example "tags" with
     * {"a","","b"} gives tags_1=a and tags_2=b. The index advances only for stored values, and the
     * method does not commit.
     */
    private void setStringSetConfigValue2x(String key, Set<String> values) {
        int index = 1;
        if (values != null && values.size() > 0) {
            for (Iterator<String> iter = values.iterator(); iter.hasNext(); ) {
                String value = iter.next();
                if (!TextUtils.isEmpty(value)) {
                    String attr = key.concat("_").concat(String.valueOf(index));
                    editor.putString(attr, value);
                    index++;
                }
            }
        }
    }

    public int getIntConfigValue(Context context, String key) {
        if (TextUtils.isEmpty(key))
            return 0;
        if(getPref(context) != null) {
            return getPref(context).getInt(key, 0);
        }

        return 0;
    }

    public long getLongConfigValue(Context context, String key) {
        if (TextUtils.isEmpty(key))
            return 0;
        if(getPref(context) != null) {
            return getPref(context).getLong(key, 0);
        }

        return 0;
    }

    public boolean getBooleanConfigValue(Context context, String key) {
        if (TextUtils.isEmpty(key))
            return false;
        if(getPref(context) != null) {
            return getPref(context).getBoolean(key, false);
        }

        return false;
    }

    public void setStringConfigValue(String key, String value) {
        if (TextUtils.isEmpty(key))
            return;
        editor.putString(key, value);
        // commit returns false when the write to disk fails; only this setter and
        // removeConfigValue log that.
        boolean result = editor.commit();
        if(!result){
            LogUtil.e(TAG, "setStringConfigValue-> set failed!key=%s", key);
        }
    }

    public void setIntConfigValue(String key, int value) {
        if (TextUtils.isEmpty(key))
            return;
        editor.putInt(key, value);
        editor.commit();
    }

    public void setLongConfigValue(String key, long value) {
        if (TextUtils.isEmpty(key))
            return;
        editor.putLong(key, value);
        editor.commit();
    }

    public void setBooleanConfigValue(String key, boolean value) {
        if (TextUtils.isEmpty(key))
            return;
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * "a#b#" splits into "a" and "b"; empty pieces are skipped, so empty elements saved by
     * putStringArrayList are not read back.
     */
    public ArrayList<String> getStringArrayList(Context context, String key){
        String result = getPref(context).getString(key, "");
        ArrayList<String> array = new ArrayList<String>();

        if(!result.isEmpty()){
            String[] resStrings = result.split(SEPARATE_STR);
            for(String s : resStrings){
                if(!s.isEmpty()){
                    array.add(s);
                }
            }
        }

        return array;
    }

    /**
     * Appends "#" after every element, so ["a","b"] becomes "a#b#"; a null or empty list stores
     * "".
     */
    public void putStringArrayList(String key,ArrayList<String> arrayList){
        String listString="";
        if(!VerifyUtil.isNullOrEmpty(arrayList)){
            for (String s : arrayList) {
                listString += s;
                listString += SEPARATE_STR;
            }
        }
        editor.putString(key, listString);
        editor.commit();
    }

    /**
     * Overwrites any existing values with defaults and writes them all in a single commit.
     */
    public void init(Context context) {
        editor.putBoolean("first_start_app", true);
        editor.putBoolean("first_login_app", true);
        editor.putBoolean("auto_login_app", false);
        editor.putBoolean("last_quit_by_crash", false);
        editor.putString("last_login_user_account", "");
        editor.putString("last_login_user_pwd", "");
        editor.putLong("last_manual_login_time", 0);
        // String.valueOf(1.0) stores the text "1.0", not a number.
        editor.putString("interface_version", String.valueOf(1.0));
        editor.putInt("message_version", 0);
        editor.putInt("socket_timeout_seconds", 10);
        editor.putInt("client_version", DeviceUtil.getClientVersionCode(context));
        editor.putString("uc_current_env_key", Constants.UC_CURRENT_ENV_SERVER);
        editor.commit();
    }

    public void removeConfigValue(String key){
        if (TextUtils.isEmpty(key)) {
            return;
        }
        editor.remove(key);
        boolean result = editor.commit();
        if(!result){
            LogUtil.e(TAG, "removeConfigValue-> remove failed!key = %s", key);
        }
    }

    /**
     * Removes every key in this instance's file, not only the keys set by init.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    /**
     * Static synchronized locks on PreferenceMgr.class, the same lock the factory methods use, so
     * clearing cannot interleave with creation. The next getUserInstance call reads the user file
     * name again.
     */
    public synchronized static void clearUserInstance() {
        LogUtil.i(TAG, "clearUserInstance");
        if(userInstance!=null){
            userInstance.pref = null;
            userInstance.editor = null;
            userInstance = null;
        }
    }
}
