/*
 * Holds process-wide SDK state in a lazily created singleton: the Android context, the calendar
 * config, the logged-in user, a soft-reference object cache, the log path and a device UUID. init
 * must run first, because getContext, the preference lookups and the user file storage all go
 * through the context it stores. The logged-in user is kept in memory and serialized to a private
 * file so that getUser can restore it. clearUserCache resets the user's caches, stored preferences
 * and that file, and loginOut starts an asynchronous LogoutTask unless a call is in progress.
 */
package com.sellelor.calendarsdk.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.UCCalendarConfig;
import com.sellelor.calendarsdk.UCCalendarUserStatusListener;
import com.sellelor.calendarsdk.activity.common.CalendarBindInfo;
import com.sellelor.calendarsdk.activity.common.LogoutTask;
import com.sellelor.calendarsdk.db.DBHelper;
import com.sellelor.calendarsdk.entity.ConfCalendarMgr;
import com.sellelor.calendarsdk.entity.ConferenceDeviceInfo;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.mq.UCACClient;
import com.sellelor.calendarsdk.msgmgr.SessionMgr;
import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PreferenceMgr;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.cydelix.TangSdkApp;
import com.cydelix.sdk.TangInterface;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.entity.CallState;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Locale;

public class MyApplication {

    private final String TAG = "MyApplication";

    private Context context;

    private Handler handler;
    // 全局变量
    private HashMap<Integer, Integer> extPartRights;
    /**
     * Values are held through SoftReferences, so the garbage collector may reclaim them under
     * memory pressure; pullFromCache prunes such reclaimed entries.
     */
    private HashMap<String, SoftReference<Object>> cache = new HashMap<String, SoftReference<Object>>(5);
    private static MyApplication instance;
    private UCCalendarConfig calendarConfig;

    private UCCalendarUserStatusListener userStatusListener;

    private ContentValues values = new ContentValues(); // 这个是用来保存一些全局信息，比如，当前登录用户的信息等。

    private String logPath;

    private UserInfo info;

    private final String CUR_LOGIN_USER = "cur_login_user";

    private String UUID;
    
    private long lastSessionInvalidCallTime;

    /**
     * Logged together with the Tang SDK versions at the end of init.
     */
    private final String versionName = "1.0.101";
    
    /**
     * Synchronized so that concurrent first calls create only one instance; the instance has no
     * context until init supplies one.
     */
    public static synchronized MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    public Context getContext() {
        // Before init this logs and flushes the log, but it still returns the null context to the
        // caller.
        if (context == null) {
            LogUtil.e(TAG, "context is null");
            LogUtil.save();
        }
        return context;
    }

    public UCCalendarConfig getCalendarConfig() {
        // Used when init received no config: builds one from the phone number and log path that an
        // earlier init saved in preferences.
        if (calendarConfig == null) {
            calendarConfig = new UCCalendarConfig();
            calendarConfig.setPhoneNumber(PreferenceMgr.getInstance(context).getStringConfigValue(context, "phone_number"));
            calendarConfig.setLogPath(getLogPath());
        }
        return calendarConfig;
    }

    /**
     * 初始化
     * 
     * @param context
     */
    public void init(Context context, UCCalendarConfig config) {
        // The context must be stored before the preference writes and setLogPath below, which
        // reach PreferenceMgr through it.
        this.context = context;
        this.calendarConfig = config;
        // 初始化baidu地图
        SDKInitializer.initialize(context);
        TangSdkApp.initSdk(context);
        boolean isOffLine = false;
        // With no config the SDK runs in the online environment; debug mode selects the offline
        // environment and the test server host.
        if (config != null) {
            isOffLine = config.isDebugMode();
        }
        if (!isOffLine) {
            TangInterface.initEnvironment(TangInterface.Environment.ONLINE);
            Constants.UC_CURRENT_ENV_SERVER = "oncloud.cydelix.com";
        }
        else {
            TangInterface.initEnvironment(TangInterface.Environment.OFFLINE);
            Constants.UC_CURRENT_ENV_SERVER = "testcloud.cydelix.com";
        }
        // Default log directory on external storage, replaced by the config's log path when that
        // is non-empty.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/calendarSDK/log";
        if (config != null) {
            String userLog = config.getLogPath();
            if (!StringUtil.isEmpty(userLog)) {
                path = userLog;
            }
            // getInstance().getContext() returns the context stored above only when init was
            // called on the singleton.
            PreferenceMgr.getInstance(MyApplication.getInstance().getContext()).setStringConfigValue("phone_number", config.getPhoneNumber());
            PreferenceMgr.getInstance(MyApplication.getInstance().getContext()).setStringConfigValue("scheme", config.getScheme());

        }
        setLogPath(path);
        Locale sysLocal = Locale.getDefault();
        if (sysLocal != null) {
            String language = sysLocal.getLanguage();
            // Only an English system language changes the Tang language; any other locale keeps
            // the Tang SDK default.
            if ("en".equals(language)) {
                TangInterface.initLanguage(context, TangInterface.Language.ENGLISH);
            }
        }
        // The no-argument Handler binds to the looper of the thread calling init, so init must run
        // on a thread that has a looper.
        handler = new Handler();

        LogUtil.i(TAG, "versionInfo: uccalendarsdk[" + versionName + "] tangclientsdk[" + TangInterface.getSdkVersion()
                + "] genttangsdk[" + TangInterface.getGnetTangVersion() + "]");
    }

    /**
     * 获取当前登录用户ID
     * @return
     */
    public int getLoginUserId() {
        // 获取id
        return getUser().userID;
    }

    public String getLoginSessionID() {
        UserInfo user = getUser();
        return user == null ? null : user.loginSessionID;
    }

    public int getCurSiteId() {
        return 0;
    }

    /**
     * 获取当前登录用户
     * @return
     */
    public UserInfo getUser() {

        // Loads the user from the serialized file once and then keeps it in memory. When nothing
        // is stored, it returns a new blank UserInfo on each call without caching it.
        if (info == null) {
            Object u = this.get(CUR_LOGIN_USER);
            if (u != null && u instanceof UserInfo) {
                info = (UserInfo) u;
            }
            else {
                LogUtil.e(TAG, "cur user is null");
                LogUtil.save();
                return new UserInfo();
            }
        }
        return info;
    }

    public boolean hasUser() {

        // True only for a non-zero userID; getUser never returns null, so no null check is needed.
        return getUser().userID != 0;
    }

    public synchronized void setUser(UserInfo info) {
        this.info = info;
        // A null user clears only the in-memory copy; the file keeps the previous user, so the
        // next getUser restores it unless clearUserCache has overwritten the file.
        if (this.info != null) {
            this.save(CUR_LOGIN_USER, info);
        }
    }

    /** 保存 */
    private void save(String pi_saveKey, Object pi_storePojoObj) {
        // 生成文件输出流
        FileOutputStream fos = null;
        // 生成对象流
        ObjectOutputStream obo = null;
        try {
            // MODE_PRIVATE replaces the file's content, so each save keeps only the latest object,
            // and a null object leaves no object in the file.
            fos = this.getContext().openFileOutput(pi_saveKey, Context.MODE_PRIVATE);
            obo = new ObjectOutputStream(fos);
            obo.reset();
            if (null != pi_storePojoObj) {
                obo.writeObject(pi_storePojoObj);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (null != fos) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != obo) {
                try {
                    obo.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /** 获取 */
    private Object get(String pi_reokey) {
        // 生成文件输入流
        FileInputStream fis = null;
        // 生成对象流
        ObjectInputStream ois = null;
        try {
            // Any failure, such as a missing file, a file holding no object or a class mismatch,
            // is swallowed and reported as null.
            fis = this.getContext().openFileInput(pi_reokey);
            ois = new ObjectInputStream(fis);
            return ois.readObject();
        }
        catch (Exception e) {
            return null;
        }
        finally {
            if (null != fis) {
                try {
                    fis.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != ois) {
                try {
                    ois.close();
                }
                catch (IOException e) {
                }
            }
        }

    }

    public Handler getHandler() {
        return handler;
    }

    public ContentValues getGlobalParams() {
        return values;
    }

    /**
     * 退出帐号
     */
    public void loginOut() {

    	// Logout is refused with an alert while a call is active: any state other than Idle or
    	// Ended, including no state at all, blocks it.
    	CallState state = TangSDKInstance.getInstance().getCallState();
    	if(state != null){
    	    LogUtil.i(TAG, "device callstate: "+state.name());
    	}
    	if(state != CallState.CallState_Idle && state != CallState.CallState_Ended){
            PromptUtil.showAlertMessage(getContext().getString(com.sellelor.calendarsdk.R.string.call_prompt_title_text), 
                    getContext().getString(com.sellelor.calendarsdk.R.string.call_owner_incall_cannot_exit_error), context, null, null, true);
    	    return;
    	}
        // 异步执行退出
    	LogoutTask logoutTask = new LogoutTask(getContext(), null);
    	logoutTask.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    public void clearUserCache() {
        LogUtil.i(TAG, "clearUserCache");
        // Used only to log how long the teardown took.
        long start = System.currentTimeMillis();
        // 清理数据相关缓存
        this.clearDataCache();
        // 清理ThreadPool
        ThreadPool.recycle();
        // 清理内存中缓存
        this.cache.clear();
        // 清理数据库
        DBHelper.recycle();
        UCACClient.reset();
        // Removes the last-login account, id and token entries before the in-memory preference
        // instance is dropped.
        PreferenceMgr preferenceMgr = PreferenceMgr.getInstance(this.context);
        if (preferenceMgr != null) {
            preferenceMgr.removeConfigValue("last_login_user_account");
            preferenceMgr.removeConfigValue("last_login_user_id");
            preferenceMgr.removeConfigValue("last_login_user_token");
         }
		PreferenceMgr.clearUserInstance();//清理内存中的缓存preference
		ConfCalendarMgr.getInstance().clearConfUpdateKey(); // 用户退出登录时，清除该时间戳
        // Drops only the per-user entries from the shared global ContentValues and leaves any
        // other global entries in place.
        if (values != null) {
            values.remove("global_user_dbname");
            values.remove("global_user_key");
            values.remove("global_user_prefname");
            values.remove("global_user_logintime");
        }
        // Overwrites the stored user with an empty stream so getUser() no longer restores it, and
        // drops the user that the cache clearing above may have read back from that file.
        this.save(CUR_LOGIN_USER, null);
        this.info = null;
        LogUtil.i(TAG, "clearUserCache->use time: %dms", System.currentTimeMillis() - start);
    }

    public void clearCache() {
        Log.i(TAG, "clearCache->");
        ConferenceDeviceInfo.clearAllDevice();
    }

    /**
     * 清理数据相关缓存
     */
    public void clearDataCache() {
        // 清理Session的缓存
        SessionMgr.getInstance().clearSessionCache(true);
        ContacterMgr.getInstance().clearCache();
    }

    /**
     * 将数据缓存到内存
     * key不可以为空
     * @param key 设置的key
     * @param value 缓存的对象，可以为null。
     */
    public void pushToCache(String key, Object value) {
        // Null or empty keys are ignored, and an existing entry for the key is cleared before it
        // is replaced.
        if (key == null || "".equals(key)) {
            return;
        }
        SoftReference<Object> ref = this.cache.get(key);
        if (ref != null) {
            ref.clear();
        }
        // A null value is stored as a reference that pullFromCache treats as collected, so it
        // reads back as null and its entry is removed.
        ref = new SoftReference<Object>(value);
        this.cache.put(key, ref);
    }

    /**
     * 获取内存中缓存的数据
     * @param key 请求数据的key
     * @return 如果为空，则缓存内没有指定key的数据。否则，则取出。
     */
    public Object pullFromCache(String key) {
        if (key == null || "".equals(key)) {
            return null;
        }
        SoftReference<Object> ref = this.cache.get(key);
        Object data = null;
        // Entries whose objects were reclaimed are deleted on read. For example, if the object
        // pushed under "a" has been collected, the next pull returns null and removes "a".
        if (ref != null) {
            data = ref.get();
            if (data == null) {
                ref.clear();
                this.cache.remove(key);
                ref = null;
            }
        }
        return data;
    }

    /**
     * 移除内存中缓存一个的数据的引用
     * @param key 请求数据的key
     */
    public void removeFromCache(String key) {
        if (key == null || "".equals(key)) {
            return;
        }
        SoftReference<Object> ref = this.cache.remove(key);
        if (ref != null) {
            ref.clear();
        }
        ref = null;
    }

    /**
     * 设置外网用户权限表
     * @param coms
     */
    public void setExtPartRights(HashMap<Integer, Integer> coms) {
        extPartRights = coms;
    }

    /**
     * 根据用户ID得到对应扩展成员权限
     * @param uid
     * @return true 有权限 false 没有权限
     */
    public boolean getUserExtPartRights(Integer uid) {
        // With no rights table, every user is allowed.
        if (extPartRights == null || extPartRights.isEmpty()) {
            return true;
        }

        Integer right = extPartRights.get(uid);
        // Only an explicit 0 denies: with {5=0, 6=1}, uid 5 gives false, while 6 and an unlisted 7
        // give true.
        if (right != null && right.intValue() == 0) {
            return false;
        }
        return true;
    }

    public String getLogPath() {
        // Falls back to the path persisted by an earlier setLogPath when none is held in memory.
        if (logPath == null) {
            logPath = PreferenceMgr.getInstance(context).getStringConfigValue(context, "log_path");
        }
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
        // Persisted so that getLogPath can recover the path once the in-memory value is gone.
        PreferenceMgr.getInstance(context).setStringConfigValue("log_path", logPath);
    }

    public UCCalendarUserStatusListener getUserStatusListener() {
		return userStatusListener;
	}

	public void setUserStatusListener(UCCalendarUserStatusListener userStatusListener) {
		this.userStatusListener = userStatusListener;
	}
    /**
     * 获取设备UUID，没有则生成并保存
     * @return 设备UUID
     */
    public String getUUID() {
    	// Resolved once per process: first from memory, then from the shared preferences, and only
    	// if both are empty from DeviceUtil. The new id is committed synchronously, so later
    	// processes read the same one.
    	if(UUID == null){
    		SharedPreferences sharedPreferences = context.getSharedPreferences("calendar_share_key", Context.MODE_PRIVATE);
    		UUID = sharedPreferences.getString("uuid", null);
    		if(TextUtils.isEmpty(UUID)){
    			UUID = DeviceUtil.getUUID(context);
    			sharedPreferences.edit().putString("uuid", UUID).commit();
			}
    	}
		return UUID;
	}
    
    public CalendarBindInfo getBindInfo() {
        return null;
    }

    // 记录上一次会话失效的调用的时间
   public long getLastSessionInvalidCallTime() {
        return lastSessionInvalidCallTime;
   }
   
   public void setLastSessionInvalidCallTime(long lastSessionInvalidCallTime) {
        this.lastSessionInvalidCallTime = lastSessionInvalidCallTime;
   }
   
    private String scheme;

    public String getScheme() {
        // An empty result is replaced by "", which still counts as empty, so the preference lookup
        // and the warning repeat on each call until a scheme is stored.
        if (TextUtils.isEmpty(scheme)) {
            scheme = PreferenceMgr.getInstance(getContext()).getStringConfigValue(getContext(), "scheme");
            if (TextUtils.isEmpty(scheme)) {
                LogUtil.w(TAG, "scheme is empty");
                scheme = "";
            }
        }
        return scheme;
    }
    
    public String getVersionName() {
        return versionName;
    }
}
