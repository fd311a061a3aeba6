// Stand-in for the JPush push SDK (a push service that cannot be had here): keeps this device's alias,
// tags and stopped state in memory, checks the alias as the service does, and answers the callback on
// the main thread. No messages are ever pushed.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    /** Result codes: 0 set, 6003 invalid alias, 6004 alias too long. */
    private static final int OK = 0;
    private static final int INVALID_ALIAS = 6003;
    private static final int ALIAS_TOO_LONG = 6004;

    private static String sAlias;
    private static Set<String> sTags = Collections.emptySet();
    private static boolean sStopped;

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        final int code;
        if (alias != null && alias.length() > 40) {
            code = ALIAS_TOO_LONG;
        } else if (alias != null && !alias.isEmpty() && !alias.matches("[\\w@#$&*+=|:.\\-\\u4e00-\\u9fa5]+")) {
            code = INVALID_ALIAS;
        } else {
            code = OK;
            synchronized (JPushInterface.class) {
                // null leaves the value as it is, "" clears it
                if (alias != null) {
                    sAlias = alias.isEmpty() ? null : alias;
                }
                if (tags != null) {
                    sTags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
                }
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, alias, tags);
                }
            });
        }
    }

    /**
     * Only sets a flag. JPush stops its push service here, but no service runs in this stub.
     */
    public static synchronized void stopPush(Context context) {
        sStopped = true;
    }

    public static synchronized void resumePush(Context context) {
        sStopped = false;
    }
}
