package com.velvovik.cloud;

import android.content.Context;
import android.text.TextUtils;

/**
 * Builds the server addresses of YKConfig from the host the user set (StartActivity's "server
 * address", with or without "http://" or "https://"); without one the default host is used over
 * https. Called at start and each time the host changes.
 */
public class ConfigHelper {

    /**
     * Rewrites every address field from scratch, so it must run again after setCustomHost for the
     * change to take effect.
     */
    public static void init(Context context) {
        YKConfig.sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String custom = YKConfig.getCustomHost(context);
        String scheme = "https://";
        String host = YKConfig.DEFAULT_HOST;
        if (!TextUtils.isEmpty(custom)) {
            custom = custom.trim();
            int index = custom.indexOf("://");
            // Needs at least one character before "://". Text starting with "://" falls to the
            // plain-http branch unchanged.
            if (index > 0) {
                scheme = custom.substring(0, index + 3);
                host = custom.substring(index + 3);
            } else {
                // A server of one's own without a scheme is spoken to over plain http.
                scheme = "http://";
                host = custom;
            }
            while (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
            }
        }
        YKConfig.SCHEME_PROTOCOL = scheme;
        YKConfig.HTTPS = "https://".equals(scheme);
        YKConfig.URL_HOST = host;
        YKConfig.URL_API = scheme + host;
        // The chat service fills this in again after the host changes.
        YKConfig.URL_SOCKET_IO_ADDRESS = "";
        YKConfig.FILE_THUMBNAIL_FORMAT = YKConfig.URL_API + "/thumb/%s/%s.%s?mount_id=%d";
        YKConfig.DIALOG_FILE_THUMBNAIL_FORMAT = YKConfig.URL_API + "/thumb/dialog/%s.%s";
        YKConfig.URL_USER_AVATAR_FORMAT_BY_MEMBERID = YKConfig.URL_API + "/avatar/member/%d";
        YKConfig.URL_REGISTER_ENT = YKConfig.URL_API + "/register?type=ent";
    }
}
