package com.cydelix.tangmeeting.util;

import android.content.Context;

import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.google.gson.Gson;

/**
 * 会议相关的缓存
 */
public class SharedUtil {

    /**
     * 缓存服务器下发的会议信息
     */
    public static class SpfUtil {
        private static final String KEY_MEETING_INFO = "meeting_info_data";
        private static SpfUtil sInstance;
        private Context mContext;

        private SpfUtil(Context context) {
            mContext = context;
        }

        public static synchronized SpfUtil getInstance(Context context) {
            // Keeps the application context, replaced on each call, so no Activity is held.
            Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
            if (sInstance == null) {
                sInstance = new SpfUtil(app);
            }
            sInstance.mContext = app;
            return sInstance;
        }

        public void setMeetingInfoData(MeetingInfoResp resp) {
            // Stored as Gson JSON in the shared SDK preferences file. A null response is stored as
            // the text "null".
            SharedUtils.put(mContext, KEY_MEETING_INFO, new Gson().toJson(resp));
        }
    }
}
