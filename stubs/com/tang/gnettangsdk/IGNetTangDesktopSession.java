// Stand-in for the Tang meeting engine (no registry serves it): desktop sharing of a conference. One user of a
// room shares at a time (shareUserID); a viewer's ImageView gets a plain frame while the share lasts.
package com.tang.gnettangsdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

public class IGNetTangDesktopSession extends IGNetTangBaseSession {
    private IGNetTangDesktopSessionSink mSink;
    private Object mView;

    IGNetTangDesktopSession(IGNetTangConference conf, int sessionID) {
        super(conf, sessionID, GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP);
        CGNetTangVariant v = new CGNetTangVariant();
        v.setUintVal(conf.joined ? conf.room.desktopSharer : 0);
        setProperty("shareUserID", v);
    }

    public void setSessionCallback(IGNetTangDesktopSessionSink sink) {
        mSink = sink;
    }

    /** This device's user starts sharing its screen. */
    public int startShare() {
        if (!conf.joined || conf.room.desktopSharer != 0) {
            return -1;
        }
        conf.room.setDesktopSharer(conf.myself.getUserID());
        return 0;
    }

    public int stopShare() {
        if (!conf.joined || conf.room.desktopSharer != conf.myself.getUserID()) {
            return -1;
        }
        conf.room.setDesktopSharer(0);
        return 0;
    }

    public int startView(Object view) {
        if (!conf.joined || conf.room.desktopSharer == 0 || view == null) {
            return -1;
        }
        mView = view;
        if (view instanceof ImageView) {
            Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            ((ImageView) view).setImageBitmap(frame);
        }
        conf.deliver(new Runnable() {
            @Override
            public void run() {
                if (mSink != null) {
                    mSink.onDesktopViewerStarted();
                }
            }
        });
        return 0;
    }

    public int stopView() {
        if (mView == null) {
            return -1;
        }
        stopViewing();
        return 0;
    }

    private void stopViewing() {
        if (mView instanceof ImageView) {
            ((ImageView) mView).setImageDrawable(null);
        }
        mView = null;
        conf.deliver(new Runnable() {
            @Override
            public void run() {
                if (mSink != null) {
                    mSink.onDesktopViewerStopped();
                }
            }
        });
    }

    void onSharerChanged(final long userId) {
        CGNetTangVariant v = new CGNetTangVariant();
        v.setUintVal(userId);
        setProperty("shareUserID", v);
        if (userId == 0 && mView != null) {
            stopViewing();
        }
        conf.deliver(new Runnable() {
            @Override
            public void run() {
                if (mSink == null) {
                    return;
                }
                if (userId != 0) {
                    mSink.onDesktopShared(userId);
                } else {
                    mSink.onDesktopShareStopped();
                }
            }
        });
    }
}
