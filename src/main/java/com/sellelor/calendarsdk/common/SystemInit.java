/*
 * Static helpers that prepare the app at startup and decide whether the login screen can be
 * skipped. initDB installs a bundled SQLite database from a raw resource when the file is missing
 * or its stored version is below the wanted one, using checkDBReady to test the file and
 * checkAndUpdateDBVersion to stamp the version after copying. processAutoLogin first looks for an
 * online user in MyApplication, then, if auto-login is enabled and the last manual login is within
 * 30 days, logs in again with the saved account, falling back to locally stored user data on
 * network errors. Other helpers set up preferences, global parameters, the server environment,
 * file transport and the bitmap cache.
 */
package com.sellelor.calendarsdk.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.base.ErrorCodeConstants;
import com.sellelor.calendarsdk.db.DBHelper;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.http.UserMgr;
import com.sellelor.calendarsdk.third.afinal.FinalBitmap;
import com.sellelor.calendarsdk.util.DESEncryptUtil;
import com.sellelor.calendarsdk.util.DateUtil;
import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.FileUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.NetworkUtil;
import com.sellelor.calendarsdk.util.PreferenceMgr;
import com.sellelor.uc.base.file.FileTransportFS;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

public class SystemInit {
    private static final String TAG = SystemInit.class.getSimpleName();

    private SystemInit() {

    }

    /**
     * True only when the auto_login_app flag is set and the last manual login is not older than 30
     * days before now; e.g. a login 31 days ago makes nowTimeBefore30Days larger than
     * lastManualLoginTime and returns false, while a login exactly at the boundary still returns
     * true.
     */
    public static boolean canAutoLogin(Context context) {
        PreferenceMgr pMgr = PreferenceMgr.getInstance(context);
        boolean autoLoginFlag = pMgr.getBooleanConfigValue(context, "auto_login_app");
        LogUtil.i(TAG, "canAutoLogin->autoLoginFlag = %b", autoLoginFlag);
        if(autoLoginFlag) {
            // 距上次手动登录超过30天则不能自动登录
            long lastManualLoginTime = pMgr.getLongConfigValue(context, "last_manual_login_time");
            long nowTimeBefore30Days = DateUtil.getNowDateBefore(30).getTime();
            LogUtil.i(TAG, "canAutoLogin->lastManualLoginTime = %d, nowTimeBefore30Days = %d", lastManualLoginTime,
                    nowTimeBefore30Days);
            if(nowTimeBefore30Days > lastManualLoginTime) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the saved account and encrypted password from preferences, decrypts the password and
     * logs in through UserMgr; the caller reads errorCode, where processAutoLogin treats 0 as
     * success.
     */
    public static ReturnMessage attemptAutoLogin(Context context, boolean isSessionTimeoutAutoLogin) {
        PreferenceMgr pMgr = PreferenceMgr.getInstance(context);
        String lastLoginAccount = pMgr.getStringConfigValue(context, "last_login_user_account");
        String lastLoginPwd = pMgr.getStringConfigValue(context, "last_login_user_pwd");
        lastLoginPwd = DESEncryptUtil.decrypt(context,lastLoginPwd);
        LogUtil.d(TAG, "canAutoLogin->lastLoginAccount = %s", lastLoginAccount);
        ReturnMessage rm = UserMgr.getInstance().loginProxy(context, lastLoginAccount, lastLoginPwd,
                0, isSessionTimeoutAutoLogin);
        LogUtil.i(TAG, "attempAutoLogin->autoLogin result = %d", rm.errorCode);
        return rm;
    }

    /**
     * Opens the file read-write only to read its user version and returns true when it is at least
     * curVersion; a missing or unreadable file raises SQLiteException and yields false. The handle
     * is closed in finally, so callers open their own connection later.
     */
    public static boolean checkDBReady(Context context, String DB_NAME, int curVersion) {
        boolean isOpen = false;
        SQLiteDatabase checkDB = null;
        try {
            String dbPath = context.getDatabasePath(DB_NAME).getAbsolutePath();
            LogUtil.d(TAG, "checkDBReady->dbPath=" + dbPath);
            checkDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            if(checkDB != null) {
                int existDBVersion = checkDB.getVersion();
                LogUtil.i(TAG, "checkDBReady->dbName = %s, isOpen = %b, oldVersion = %d, newVersion = %d",
                        DB_NAME, checkDB.isOpen(), existDBVersion, curVersion);
                if(existDBVersion < curVersion) {
                    isOpen = false;
                } else {
                    isOpen = true;
                }
            }
        } catch(SQLiteException e) {
            isOpen = false;
            LogUtil.i(TAG, "checkDBReady->exception: %s", e.getMessage());
        } finally {
            if(checkDB != null) {
                checkDB.close();
            }
        }
        return isOpen;
    }

    /**
     * Raises the stored version to newVersion but never lowers it, and returns true whenever the
     * file opened; e.g. stored 1 with newVersion 3 becomes 3, while stored 5 stays 5.
     */
    public static boolean checkAndUpdateDBVersion(Context context, String DB_NAME, int newVersion) {
        boolean isOpen = false;
        SQLiteDatabase checkDB = null;
        try {
            String dbPath = context.getDatabasePath(DB_NAME).getAbsolutePath();
            LogUtil.d(TAG, "checkAndUpdateDBVersion->dbPath=" + dbPath);
            checkDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            if(checkDB != null) {
                int existDBVersion = checkDB.getVersion();
                if(existDBVersion < newVersion) {
                    checkDB.setVersion(newVersion);
                }
                LogUtil.i(TAG, "checkAndUpdateDBVersion->dbName = %s, isOpen = %b, oldVersion = %d, newVersion = %d",
                        DB_NAME, checkDB.isOpen(), existDBVersion, newVersion);
                isOpen = true;
            }
        } catch(SQLiteException e) {
            isOpen = false;
            LogUtil.i(TAG, "checkAndUpdateDBVersion->exception: %s", e.getMessage());
        } finally {
            if(checkDB != null) {
                checkDB.close();
            }
        }
        return isOpen;
    }

    /**
     * Resets the four last-sync timestamps in the per-user preferences to 0; initDB calls this
     * before replacing an outdated personal database.
     */
    public static void clearUserPref(Context context) {
        PreferenceMgr.getUserInstance(context).setLongConfigValue("last_confsync_time", 0L);
        PreferenceMgr.getUserInstance(context).setLongConfigValue("last_sessionsync_time", 0L);
        PreferenceMgr.getUserInstance(context).setLongConfigValue("last_contactersync_time", 0L);
        PreferenceMgr.getUserInstance(context).setLongConfigValue("last_discussionsync_time", 0L);
    }

    /**
     * Deletes the database file at the path Android assigns to DB_NAME.
     */
    public static void clearDB(Context context, String DB_NAME) {
        String dbPath = context.getDatabasePath(DB_NAME).getAbsolutePath();
        FileUtil.deleteFile(dbPath);
        LogUtil.d(TAG, "clearDB->dbPath=" + dbPath);
    }

    public static void initDirectory(Context context) {
        Configuration.initDirectoryPath(context);
    }

    public static void initDB(Context context, String DB_NAME, int curVersion, int dbResId) {
        boolean isReady = false;
        // 数据库文件张在 data/data/com.sellelor.uc/databases/
        String dbFileName = context.getDatabasePath(DB_NAME).getAbsolutePath();

        // Fallback path for the database when none is returned; the parent directory is derived
        // from it below.
        if(dbFileName == null) {
            dbFileName = "/data/data/com.sellelor.uc//databases/" + DB_NAME;
        }
        try {
            // The parent directory is created first, because FileOutputStream does not create
            // missing directories.
            File dirFile = new File(dbFileName.substring(0, dbFileName.lastIndexOf(File.separatorChar)));
            if(!dirFile.exists()) {
                dirFile.mkdir();
            }
            File file = new File(dbFileName);
            if(file.exists()) { // 判断数据库文件是否存在，若不存在则执行拷贝
                // An existing file is kept only when checkDBReady finds its version at least
                // curVersion; otherwise it is deleted and copied again.
                isReady = checkDBReady(context, DB_NAME, curVersion);
                if(isReady) { // 数据库已存在，并且版本号正常
                } else { // 表结构与版本号都要刷新
                    // Every name other than device.db takes the second branch, which closes
                    // DBHelper's connection and resets the user's sync timestamps before the file
                    // is deleted.
                    if(DB_NAME.equals("device.db")) {
                    } else if(DB_NAME.endsWith(DB_NAME)) { // 个人DB:先删除登录时间等，再删除文件
                        DBHelper.recycle(); // 关闭数据库连接
                        clearUserPref(context); // 清除配置文件
                    }
                    boolean flag = file.delete(); // 删除旧版本的数据库文件
                    isReady = false;
                    LogUtil.i(TAG, "initDB->delete old db result:%b", flag);
                }
            }
            // Copies the resource in 1024-byte chunks, then stamps curVersion into the copy so the
            // next checkDBReady call with the same curVersion finds it ready.
            if(!isReady) {
                InputStream inputStream = context.getResources().openRawResource(dbResId);
                // 将文件拷贝到data/data/包名/databases 文件夹中
                FileOutputStream out = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                byte[] buff = new byte[1024];
                int len = 0;
                while((len = bis.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }

                out.close();
                bis.close();
                inputStream.close();

                // 刷新版本号
                if(checkAndUpdateDBVersion(context, DB_NAME, curVersion)) {
                    isReady = true;
                }

                if(isReady) {
                    if(DB_NAME.equals("device.db")) {
                    }
                    LogUtil.i(TAG, "initDB->Copy Database success: %s", file.getAbsolutePath());
                } else {
                    LogUtil.w(TAG, "initDB->Copy Database failure: %s", file.getAbsolutePath());
                }
            } else {
                LogUtil.i(TAG, "initDB->数据库文件已存在");
            }
        } catch(Exception e) {
            LogUtil.e(TAG, "initDB->拷贝失败,failedReason=" + e.getMessage());
        }
    }

    /**
     * Starts FileTransportFS with the log directory and returns its result narrowed from long to
     * int.
     */
    public static int initFSFT(Context context) {
        String logDir = Configuration.getLogDirectoryPath(context);
        long result = FileTransportFS.fsInit(8, 1, 1, logDir);
        LogUtil.i(TAG, "initFSFT->init result = %d, logDir = %s", result, logDir);
        return (int) result;
    }

    /**
     * On the first run, while app_init_or_not is false, calls PreferenceMgr.init and sets the
     * flag; on later runs any change in version code, up or down, removes the stored environment
     * key, so initAppRunningEnv leaves the built-in server in place.
     */
    public static void initEnv(Context context) {
        PreferenceMgr pMgr = PreferenceMgr.getInstance(context);
        //应用安装后，第一次初始化环境
        if(!pMgr.getBooleanConfigValue(context, "app_init_or_not")) {
            pMgr.init(context);
            pMgr.setBooleanConfigValue("app_init_or_not", true);
            LogUtil.i(TAG, "init env success!");
        } else {
            //应用再次启动时，检查客户端版本号的升级情况
            int oldClientVersion = pMgr.getIntConfigValue(context, "client_version");
            int newClientVersion = DeviceUtil.getClientVersionCode(context);
            if (newClientVersion != oldClientVersion) {
				pMgr.removeConfigValue("uc_current_env_key");//客户端版本升级，删除当前默认环境对应的key
				LogUtil.i(TAG, "initEnv->client has upgraded from %d to %d, so clear default env", oldClientVersion, newClientVersion);
			}
            LogUtil.d(TAG, "env has already inited!");
        }
    }
    
    /**
     * Returns the language code of the configured resource locale, or an empty string when there
     * is no locale.
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if(locale != null) {
            return locale.getLanguage();
        }
        return "";
    }

    /**
     * Builds the loader for contact portraits: 3 loader threads, 80x80 maximum size, 15% of
     * memory, a 100 MB disk cache (100*1024*1024 = 104857600 bytes) under the internal storage
     * cache folder, 512 KB per bitmap, and the default portrait while loading and on failure, with
     * downloads going through FSBitmapDownloader.
     */
    public static FinalBitmap initBitmapCache(Context context) {
        FinalBitmap finalBitmap = FinalBitmap.create(context);
        finalBitmap.configBitmapLoadThreadSize(3);
        String bitmapCachePath = DeviceUtil.getInternalStorage(context) + "cache/";
        finalBitmap.configBitmapMaxHeight(80);
        finalBitmap.configBitmapMaxWidth(80);
        finalBitmap.configDiskCachePath(bitmapCachePath);
        finalBitmap.configMemoryCachePercent(0.15f);
        finalBitmap.configLoadfailImage(R.mipmap.im_contacter_default_portrait);
        finalBitmap.configLoadingImage(R.mipmap.im_contacter_default_portrait);
        finalBitmap.configRecycleImmediately(false);
        finalBitmap.configDiskCacheSize(100 * 1024 * 1024);
        finalBitmap.configSingleBitmapMaxSize(512 * 1024);
        finalBitmap.configDownloader(new FSBitmapDownloader());
        finalBitmap.init();

        return finalBitmap;
    }

    public static void initAppRunningEnv(Context context) {
        // 全局属性初始化，使用时采用get的方式
        ContentValues paramCache = MyApplication.getInstance().getGlobalParams();
        // Stores the client type and the current network types in the shared global parameters so
        // that later code can read them.
        paramCache.put("global_client_type", 2);
        paramCache.put("global_net_type", DeviceUtil.checkApn(context));
        paramCache.put("global_confnet_type", DeviceUtil.getNetWorkType(context));

        // 设置wifi休眠策略
        NetworkUtil.setWifiDormancy(context);

        // 刷新当前环境
		PreferenceMgr pMgr = PreferenceMgr.getInstance(context);
		String envirUrl= pMgr.getStringConfigValue(context, "uc_current_env_key");
		LogUtil.i(TAG, "initAppRunningEnv->env url in preference: %s", envirUrl);
		// If the built-in server is cloud.example and a different non-empty server is stored, the
		// preference is reset to cloud.example and the constant is kept; otherwise a non-empty
		// stored value replaces the constant. E.g. a built-in server of cloud.example with a
		// different server stored resets the preference to cloud.example; any other built-in
		// server with a non-empty stored value takes that stored value.
		if (Constants.UC_CURRENT_ENV_SERVER.equalsIgnoreCase("cloud.example") 
				&& (!TextUtils.isEmpty(envirUrl)) 
				&& (!Constants.UC_CURRENT_ENV_SERVER.equalsIgnoreCase(envirUrl))) {
			pMgr.setStringConfigValue("uc_current_env_key", "cloud.example");
		} else if (!TextUtils.isEmpty(envirUrl)) {
			Constants.UC_CURRENT_ENV_SERVER = envirUrl;
			LogUtil.i(TAG, "initAppRunningEnv->set current env server to %s", envirUrl);
		}
    }

    /**
     * Returns true when the login screen can be skipped: a user is already online, auto-login
     * succeeds with errorCode 0, or a network-type error occurs and a user can be rebuilt from
     * local data. Any other error code returns false.
     */
    public static boolean processAutoLogin(Context context) {
        boolean canSkipLogin = false;
        if(isAlreadyLogin()) {
            canSkipLogin = true;
        } else if(canAutoLogin(context)) {
            ReturnMessage rm = attemptAutoLogin(context, false);
            switch(rm.errorCode) {
                case 0:
                    canSkipLogin = true;
                    break;
                case ErrorCodeConstants.UCC_NONETWORK_ERRORCODE:
                case ErrorCodeConstants.UCC_NETWORK_CONNECT_ERRORCODE:
                case ErrorCodeConstants.UCC_RESPONSE_TIMEOUT_ERRORCODE:
                case ErrorCodeConstants.UCC_HTTP_RESPONSE_ERROR:
                    // 登录成功，但是登录系统未初始化，初始化缓存
                    UserInfo lastUserInfo = getLastUserInfo(context);
                    if(lastUserInfo != null) {
                        MyApplication.getInstance().setUser(lastUserInfo);
                        ContacterMgr.getInstance().initMemoryCache();
                        canSkipLogin = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return canSkipLogin;
    }

    /**
     * Rebuilds the last user from the per-user database named after the saved account, provided
     * that database exists with version at least 1, and copies in the decrypted saved password.
     * Returns null when that database is not ready or no contact record is found for the account.
     */
    public static UserInfo getLastUserInfo(Context context) {
        UserInfo localUserInfo = null;
        PreferenceMgr pMgr = PreferenceMgr.getInstance(context);
        String lastLoginAccount = pMgr.getStringConfigValue(context, "last_login_user_account");
        String lastLoginPwd = pMgr.getStringConfigValue(context, "last_login_user_pwd");
        lastLoginPwd = DESEncryptUtil.decrypt(context,lastLoginPwd);

        // 初始化数据库
        String userKey = UserInfo.generateUserKey(lastLoginAccount);
        String lastUserDbName = UserInfo.getUserDBName(userKey);
        String lastUserPrefName = UserInfo.getUserPrefName(userKey);

        if(SystemInit.checkDBReady(context, lastUserDbName, 1)) {
            UserMgr.getInstance().initUserParamCache(lastUserDbName, lastUserPrefName, 0L);
            Contacter lastUserInfo = UserMgr.getInstance().getUserInfo(context, lastLoginAccount);
            if(lastUserInfo != null) {
                localUserInfo = new UserInfo(lastUserInfo);
                localUserInfo.password = lastLoginPwd;
            }
        }

        return localUserInfo;
    }

    public static void clearFileStorage(Context context) {
        // 清空存储空间的temp文件夹
        FileUtil.clearDir(Configuration.getTempDirectoryPath(context));
    }

    public static boolean isAlreadyLogin() {
        boolean flag = false;
        UserInfo user = MyApplication.getInstance().getUser();
        // A user that reports isOffline counts as not logged in, so processAutoLogin goes on to
        // try auto-login.
        if(user != null && !user.isOffline()) {
            flag = true;
        }

        return flag;
    }
}
