/*
 * Keeps account data and settings in Android SharedPreferences, split between a shared default
 * file and a per-user file named by the user id. createEditor decides which file mSp and mEditor
 * point at. Only the calls that pass true switch files: the constructor, setAllAreaString, login,
 * isLogin and logOut. The typed getters and setters use whatever file was chosen last, so login or
 * a true isLogin must run before their reads and writes reach the user's file.
 */
package com.teldanix.ddcloud.business.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldanix.ddcloud.business.base.BaseApplication;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 帐号信息
 */

public class AccountInfo {
    /**
     * Single shared instance, created by the first getInstance call and kept for the life of the
     * process.
     */
    private static AccountInfo mAccountInfo;

    public static final String KEY_GKCLOUD_FRIST_LOGIN = "DangDai_CloudCol_gkcloud_frist_login"; //第一次登陆工课界面

    public static final String KEY_USER_ID = "DangDai_CloudCol_userId"; //userId
    public static final String KEY_USER_NAME = "DangDai_CloudCol_userName"; //userName
    public static final String KEY_USER_AVATAR = "DangDai_CloudCol_userAvatar"; //userHead
    public static final String KEY_USER_MP = "DangDai_CloudCol_userMp"; //用户手机号
    public static final String KEY_USER_ACCOUNT = "DangDai_CloudCol_userAccount"; //用户帐号
    public static final String KEY_USER_PWD = "DangDai_CloudCol_userPwd"; //密码
    public static final String KEY_USER_POSITION = "DangDai_CloudCol_userPosition"; //职位
    public static final String KEY_USER_CODE = "DangDai_CloudCol_userCode"; //部门
    public static final String KEY_USER_CHK_STAT = "DangDai_CloudCol_chkStat"; //chkStat
    public static final String KEY_USER_TRANS_STAT = "DangDai_CloudCol_transStat"; //transStat
    public static final String KEY_USER_DATA = "DangDai_CloudCol_userData"; //data
    public static final String KEY_USER_SIGN = "DangDai_CloudCol_userIsSign"; //是否是签约用户
    public static final String KEY_USER_REFRESHTOKEN = "DangDai_CloudCol_refreshToken"; //刷新Toke
    public static final String KEY_USER_ACCESSTOKEN = "DangDai_CloudCol_accessToken"; //接口访问Toke
    public static final String KEY_USER_USR_STAT = "DangDai_CloudCol_usrStat"; //usrStat

    public static final String KEY_USER_USR_DEPT_NAME = "DangDai_CloudCol_usrDeptName"; //部门
    public static final String KEY_USER_USR_COM_NAME = "DangDai_CloudCol_usrComName"; //公司
    public static final String KEY_USER_USR_COM_DUTY = "DangDai_CloudCol_usrComDuty"; //职位


    /*quanshi会议*/
    public static final String KEY_CYDELIX_USER_ID = "DangDai_CloudCol_cydelix_user_id"; //cydelix user id
    public static final String KEY_CYDELIX_TOKEN = "DangDai_CloudCol_cydelix_token"; //cydelix token
    public static final String KEY_CYDELIX_LOGIN_STATUS = "DangDai_CloudCol_cydelix_login_status"; //cydelix login status

    public static final String KEY_PUSH = "DangDai_CloudCol_push"; //push

    //区号
    public static final String KEY_AREA_CODE = "DangDai_CloudCol_areaCode";

    public static final String KEY_MY_COMMUNITY_TAGS = "DangDai_CloudCol_my_cirlce_tags";//我的团队的标签

    public static final String KEY_INFORMATION_TAGS = "DangDai_CloudCol_information_tags";//自定义工作通讯的标签

    public static final String KEY_GROUP_SORT_STYLE = "DangDai_CloudCol_group_sort_style";//群空间二级分组的排序方式

    public static final String KEY_GROUP_SHOW_STYLE = "DangDai_CloudCol_group_show_style";//群空间的显示方式

    public static final String KEY_GROUP_TOPIC_SORT_STYLE = "DangDai_CloudCol_group_topic_sort_style";//群空间主题的显示方式

    public static final String KEY_GROUP_TOPIC_SELECT_TYPE = "DangDai_CloudCol_group_topic_select_type";//群空间主题的筛选类型

    public static final String KEY_COMMUNITY_TOPIC_SELECT_TYPE = "DangDai_CloudCol_community_topic_select_type";//圈子主题的筛选类型

    public static final String KEY_HAS_NOTIFI= "DangDai_CloudCol_hasNotification";//是否过了引导界面

    /**
     * File name used whenever mCurrentUserId is null or blank.
     */
    private static final String sSP_NAME = "DangDai_CloudCol";
    /**
     * Null or blank selects the default file. login and a true isLogin set it, and logOut clears
     * it.
     */
    private String mCurrentUserId;
    /**
     * mSp and mEditor are replaced on every createEditor(true) call and reused as they are on
     * createEditor(false).
     */
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;

    /**
     * No user is set yet, so the first file opened is the default one.
     */
    private AccountInfo() {
        createEditor(true);
    }

    public static AccountInfo getInstance() {
        if (mAccountInfo == null) {
            mAccountInfo = new AccountInfo();
        }
        return mAccountInfo;
    }

    /**
     * Takes alternating keys and values. For example ("a","1","b","2") gives len 2, so it stores
     * a=1 and then b=2 in a single commit. A null or empty array writes nothing.
     */
    public void setStrings(String... values) {
        createEditor(false);
        if (values != null && values.length > 0) {
            if (values.length % 2 != 0) {
                // An odd count throws before anything is put, so no partial pairs are stored.
                throw new IllegalArgumentException("Number of arguments is not enough!");
            }
            for (int i = 0, len = values.length / 2; i < len; i++) {
                mEditor.putString(values[i * 2], values[i * 2 + 1]);
            }
            mEditor.commit();
        }
    }

    /**
     * Like every typed accessor below, this calls createEditor(false), which keeps the file
     * already selected. Each setter commits at once.
     */
    public void setString(String key, String value) {
        createEditor(false);
        mEditor.putString(key, value).commit();
    }

    /**
     * Returns dfValue when the key is absent from the currently selected file.
     */
    public String getString(String key, String dfValue) {
        createEditor(false);
        return mSp.getString(key, dfValue);
    }

    public void setFloat(String key, float value) {
        createEditor(false);
        mEditor.putFloat(key, value).commit();
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value of another type.
     */
    public float getFloat(String key, float dfValue) {
        createEditor(false);
        return mSp.getFloat(key, dfValue);
    }

    public void setLong(String key, long value) {
        createEditor(false);
        mEditor.putLong(key, value).commit();
    }

    public long getLong(String key, long dfValue) {
        createEditor(false);
        return mSp.getLong(key, dfValue);
    }

    public int getInt(String key, int dfValue) {
        createEditor(false);
        return mSp.getInt(key, dfValue);
    }

    public void setInt(String key, int value) {
        createEditor(false);
        mEditor.putInt(key, value).commit();
    }

    public void setBoolean(String key, boolean value) {
        createEditor(false);
        mEditor.putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean dfValue) {
        createEditor(false);
        return mSp.getBoolean(key, dfValue);
    }


    /**
     * 设置真值
     */
    public void setAllAreaString(String key, String value) {
        //设置当前默认配置真值
        String uid = mCurrentUserId;
        // Nulling the id makes createEditor open the default file for the first write.
        mCurrentUserId = null;
        createEditor(true);
        mEditor.putString(key, value).commit();
        //设置当前帐号配置真值
        mCurrentUserId = uid;
        // Restores the saved id and writes again. If no user was set, both writes land in the
        // default file. mSp is left on the user's file either way.
        createEditor(true);
        mEditor.putString(key, value).commit();
    }

    /**
     * usrDeptName is stored under KEY_USER_CODE, and KEY_PUSH is always set to true.
     */
    public void login(String userId, String userName, String userMp, String userAccount, String userPwd, String accessToken, String refreshToken,
                      String usrDeptName, String chkStat, String transStat, String usrStat, String cydelixUserId, String cydelixToken) {
        //设置当前默认配置真值
        mCurrentUserId = null;
        // The copy in the default file is what isLogin reads at a later start, when no user id is
        // known yet.
        createEditor(true);
        mEditor.putString(KEY_USER_ID, userId)
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_USER_MP, userMp)
                .putString(KEY_USER_ACCOUNT, userAccount)
                .putString(KEY_USER_PWD, userPwd)
                .putString(KEY_USER_ACCESSTOKEN, accessToken)
                .putString(KEY_USER_REFRESHTOKEN, refreshToken)
                .putString(KEY_USER_CODE, usrDeptName)
                .putString(KEY_USER_CHK_STAT, chkStat)
                .putString(KEY_USER_TRANS_STAT, transStat)
                .putString(KEY_USER_USR_STAT, usrStat)
                .putBoolean(KEY_PUSH, true)
                .putString(KEY_CYDELIX_USER_ID, cydelixUserId)
                .putString(KEY_CYDELIX_TOKEN, cydelixToken)
                .commit();
        //设置登陆者配置真值
        mCurrentUserId = userId;
        // The second copy goes to the file named by userId. A null or blank userId sends it to the
        // default file again. mSp stays on this file afterwards.
        createEditor(true);
        mEditor.putString(KEY_USER_ID, userId)
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_USER_MP, userMp)
                .putString(KEY_USER_ACCOUNT, userAccount)
                .putString(KEY_USER_PWD, userPwd)
                .putString(KEY_USER_ACCESSTOKEN, accessToken)
                .putString(KEY_USER_REFRESHTOKEN, refreshToken)
                .putString(KEY_USER_CODE, usrDeptName)
                .putString(KEY_USER_CHK_STAT, chkStat)
                .putString(KEY_USER_TRANS_STAT, transStat)
                .putString(KEY_USER_USR_STAT, usrStat)
                .putBoolean(KEY_PUSH, true)
                .putString(KEY_CYDELIX_USER_ID, cydelixUserId)
                .putString(KEY_CYDELIX_TOKEN, cydelixToken)
                .commit();

        //设置会议帐号
        UCCalendarClient.setPhoneNumber(userMp);
    }

    /**
     * Returns true only when the selected file holds a non-blank KEY_USER_ID. In that case it also
     * switches later accessors to that user's file.
     */
    public boolean isLogin() {
        createEditor(true);
        // On a fresh instance this reads the default file. After login it reads the user's file,
        // which holds the same id.
        mCurrentUserId = mSp.getString(KEY_USER_ID, null);
        if (null == mCurrentUserId || mCurrentUserId.trim().isEmpty()) {
            // A blank id is reset to null so that createEditor keeps using the default file.
            mCurrentUserId = null;
            return false;
        } else {
            // Reopens on the file named by the id just read, so per-user settings become visible.
            createEditor(true);
            return true;
        }
    }

    public void logOut() {
        //数据库处理
        OpenHelperManager.setHelper(null);
        OpenHelperManager.setOpenHelperClass(null);
        // Switching back to the default file first means the clear below empties only that file.
        mCurrentUserId = null;
        createEditor(true);
        //清除登陆者配置中的密码
        String uid = mSp.getString(KEY_USER_ID, null);
        if (uid != null && !uid.trim().isEmpty()) {
            // Only the password is removed from the user's file. Its other keys stay for the next
            // login of that user.
            BaseApplication.getInstance().getSharedPreferences(uid, Context.MODE_PRIVATE).edit().remove(KEY_USER_PWD).commit();
        }
        //清空所有的值 通过clear方法
        mEditor.clear().commit();

        //清空图片缓存
        ImageLoader.getInstance().clearMemoryCache();

    }

    /**
     * The file name is the current user id, or sSP_NAME when there is none.
     */
    private void createEditor(boolean isAllArea) {
        String id;
        if (mCurrentUserId == null || mCurrentUserId.trim().isEmpty()) {
            id = sSP_NAME;
        } else {
            id = mCurrentUserId;
        }
        // With false, an already open file and editor are kept even if mCurrentUserId has changed
        // since they were opened.
        if (!isAllArea) {
            if (mSp == null) {
                mSp = BaseApplication.getInstance().getSharedPreferences(id, Context.MODE_PRIVATE);
            }
            if (mEditor == null) {
                mEditor = mSp.edit();
            }
        } else {
            // With true, both the file and the editor are always reopened for the current id.
            mSp = BaseApplication.getInstance().getSharedPreferences(id, Context.MODE_PRIVATE);
            mEditor = mSp.edit();
        }
    }

}
