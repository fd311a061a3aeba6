// Stand-in for the Tang meeting engine (no registry serves it): the video of a conference. The device has two
// cameras; sharing sets the user's videoShareStatus on the stand-in server, and a view of a sharing user reports
// its first frame.
package com.tang.gnettangsdk;

import android.graphics.Bitmap;
import android.view.View;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class IGNetTangVideoSession extends IGNetTangBaseSession {
    private static final int CAMERA_COUNT = 2;
    private IGNetTangVideoSessionSink mSink;
    private final Map<Long, Object> mViews = new HashMap<Long, Object>();
    private Object mPreview;
    private final Map<Long, Integer> mShareCameras = new HashMap<Long, Integer>();
    private final Map<Long, int[]> mResolutions = new HashMap<Long, int[]>();
    private final boolean[] mFlashlight = new boolean[CAMERA_COUNT];

    IGNetTangVideoSession(IGNetTangConference conf, int sessionID) {
        super(conf, sessionID, GNetTangSessionType.TMC_SESSIONTYPE_VIDEO);
    }

    public void setSessionCallback(IGNetTangVideoSessionSink sink) {
        mSink = sink;
    }

    public long getCameraCount() {
        return CAMERA_COUNT;
    }

    public int startPreview(int cameraIndex, Object surface, int zOrder) {
        if (cameraIndex < 0 || cameraIndex >= CAMERA_COUNT || surface == null) {
            return -1;
        }
        mPreview = surface;
        return 0;
    }

    public int stopPreview() {
        mPreview = null;
        return 0;
    }

    public int startShare(long confUserId, int cameraIndex, int width, int height) {
        IGNetTangUser user = conf.joined ? conf.room.user(confUserId) : null;
        if (user == null || cameraIndex < 0 || cameraIndex >= CAMERA_COUNT) {
            return -1;
        }
        mShareCameras.put(confUserId, cameraIndex);
        CGNetTangVariant v = new CGNetTangVariant();
        v.setIntVal(1);
        conf.room.setUserProperty(user, "videoShareStatus", v);
        return 0;
    }

    public int stopShare(long confUserId) {
        IGNetTangUser user = conf.joined ? conf.room.user(confUserId) : null;
        if (user == null || mShareCameras.remove(confUserId) == null) {
            return -1;
        }
        CGNetTangVariant v = new CGNetTangVariant();
        v.setIntVal(0);
        conf.room.setUserProperty(user, "videoShareStatus", v);
        return 0;
    }

    public int changeShareCamera(long confUserId, int cameraIndex) {
        if (!mShareCameras.containsKey(confUserId) || cameraIndex < 0 || cameraIndex >= CAMERA_COUNT) {
            return -1;
        }
        mShareCameras.put(confUserId, cameraIndex);
        return 0;
    }

    public int startView(final long confUserId, Object surface, int zOrder) {
        IGNetTangUser user = conf.joined ? conf.room.user(confUserId) : null;
        if (user == null || surface == null) {
            return -1;
        }
        mViews.put(confUserId, surface);
        CGNetTangVariant sharing = user.getProperty("videoShareStatus");
        if (sharing != null && sharing.getIntVal() != 0) {
            conf.deliver(new Runnable() {
                @Override
                public void run() {
                    if (mSink != null && mViews.containsKey(confUserId)) {
                        mSink.onVideoViewStarted(confUserId);
                    }
                }
            });
        }
        return 0;
    }

    public int stopView(long confUserId) {
        return mViews.remove(confUserId) == null ? -1 : 0;
    }

    public int resetRenderWindow(long confUserId, Object surface, int zOrder) {
        if (surface == null) {
            return -1;
        }
        if (conf.myself != null && conf.myself.getUserID() == confUserId) {
            mPreview = surface;
        } else {
            mViews.put(confUserId, surface);
        }
        return 0;
    }

    public int requestResolution(long confUserId, int width, int height) {
        if (!mViews.containsKey(confUserId)) {
            return -1;
        }
        mResolutions.put(confUserId, new int[]{width, height});
        return 0;
    }

    public int setCaptureFlashlight(int cameraIndex, boolean enabled) {
        if (cameraIndex < 0 || cameraIndex >= CAMERA_COUNT) {
            return -1;
        }
        mFlashlight[cameraIndex] = enabled;
        return 0;
    }

    /** Writes the frame shown on surface (a blank frame of its size: nothing is decoded here) as a PNG. */
    public int snapshot(Object surface, String filePath) {
        if (surface == null || (surface != mPreview && !mViews.containsValue(surface))) {
            return -1;
        }
        int width = 360;
        int height = 640;
        if (surface instanceof View && ((View) surface).getWidth() > 0 && ((View) surface).getHeight() > 0) {
            width = ((View) surface).getWidth();
            height = ((View) surface).getHeight();
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    @Override
    void onClosed() {
        mViews.clear();
        mPreview = null;
    }
}
