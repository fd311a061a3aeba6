// Stand-in for the Tang meeting engine (no registry serves it): the engine of one device. It makes conferences on
// the stand-in server, counts the running ones, keeps its settings (log path) and notices loss of network.
// GNetTangSDKWrapper hands out the engine of this device; a test may make another one for a second device.
package com.tang.gnettangsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class GNetTangService {
    private final List<IGNetTangConference> mConferences = new ArrayList<IGNetTangConference>();
    private String mLogPath = "";
    private Context mContext;

    void attach(Context context) {
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (app == mContext) {
            return;
        }
        mContext = app;
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isNetworkAvailable()) {
                    for (IGNetTangConference conf : new ArrayList<IGNetTangConference>(mConferences)) {
                        conf.onNetworkLost();
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    boolean isNetworkAvailable() {
        if (mContext == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public int getGNetTangConfig(String name, CGNetTangVariant value) {
        if (gnettangsdkConstants.GNNETTANGCONFIG_GETRUNNINGCONFERENCESUM.equals(name)) {
            value.setUintVal(mConferences.size());
            return 0;
        }
        if (gnettangsdkConstants.GNETTANGCONFIG_SETAPPLOGPATH.equals(name)) {
            value.setPUtf8Val(mLogPath);
            return 0;
        }
        return -1;
    }

    public int setGNetTangConfig(String name, CGNetTangVariant value) {
        if (gnettangsdkConstants.GNETTANGCONFIG_SETAPPLOGPATH.equals(name)) {
            mLogPath = value.getPUtf8Val() == null ? "" : value.getPUtf8Val();
            return 0;
        }
        return -1;
    }

    public IGNetTangConference createGNetTangConference(String joinKey, IGNetTangConferenceSink sink) {
        if (sink == null) {
            return null;
        }
        IGNetTangConference conf = new IGNetTangConference(this, joinKey, sink);
        mConferences.add(conf);
        return conf;
    }

    public void deleteGNetTangConference(IGNetTangConference conf) {
        if (conf != null && mConferences.remove(conf)) {
            conf.detach();
        }
    }

    public String getGNetTangVersion() {
        return "stand-in 1.0";
    }

    /** Appends a line to gnettang.log in the log folder, when one is set. */
    void log(String line) {
        if (mLogPath.length() == 0) {
            return;
        }
        try {
            File dir = new File(mLogPath);
            dir.mkdirs();
            FileWriter out = new FileWriter(new File(dir, "gnettang.log"), true);
            try {
                out.write(System.currentTimeMillis() + " " + line + "\n");
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // the engine goes on without its log
        }
    }
}
