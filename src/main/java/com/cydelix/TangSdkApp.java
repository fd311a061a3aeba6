package com.cydelix;

import android.content.Context;

import com.cydelix.tangmeeting.bean.CmdlineBean;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.tangsdkwapper.Conference;

import java.io.File;

/**
 * 会议 SDK 的全局状态：应用 Context、日志目录、当前入会命令行
 */
public class TangSdkApp {
    private static final String KEY_LOG_PATH = "key_log_path";
    private static Context sAppContext;
    private static CmdlineBean sCmdLine;

    /** Keeps the application context and starts the meeting engine with the stored log folder. */
    public static void initSdk(Context context) {
        // Falls back to the given context only when getApplicationContext() returns null;
        // otherwise the static field holds the application context, not an Activity.
        sAppContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        TangSDKInstance.init(sAppContext, getLogPath());
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void setLogPath(Context context, String logPath) {
        if (sAppContext == null) {
            initSdk(context);
        }
        // initSdk above runs before this put, so on a first call the engine starts with the
        // previous or default path, and Conference.init then receives the new one.
        SharedUtils.put(sAppContext, KEY_LOG_PATH, logPath);
        Conference.init(sAppContext, logPath);
    }

    public static String getLogPath() {
        String path = (String) SharedUtils.get(sAppContext, KEY_LOG_PATH, "");
        // An empty stored path means none was set, and the default "tanglog" folder under the
        // files directory is used. This needs initSdk to have run, because the default is built
        // from sAppContext.
        return path.length() > 0 ? path : new File(sAppContext.getFilesDir(), "tanglog").getAbsolutePath();
    }

    public static CmdlineBean getmCmdLine() {
        return sCmdLine;
    }

    public static void setmCmdLine(CmdlineBean cmdLine) {
        sCmdLine = cmdLine;
    }
}
