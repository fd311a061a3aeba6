package com.tang.gnettangsdkui.tangsdkwapper;

import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.IGNetTangVideoSession;
import com.tang.gnettangsdk.IGNetTangVideoSessionSink;
import com.tang.gnettangsdkui.TangSDKInstance;

/**
 * 视频会话：预览、共享、观看；首帧到达时通知 TangSDKInstance
 */
public class VideoSession extends IGNetTangVideoSessionSink {
    private IGNetTangVideoSession m_session;

    public VideoSession(IGNetTangVideoSession session) {
        m_session = session;
        // Registered as callback on construction, so view and error events flow from then on.
        m_session.setSessionCallback(this);
    }

    public long getCameraCount() {
        return m_session.getCameraCount();
    }

    public int changeShareCamera(long confUserId, int cameraIndex) {
        return m_session.changeShareCamera(confUserId, cameraIndex);
    }

    /**
     * Surface and zOrder go to the SDK unchanged; every call returns the SDK's result code.
     */
    public int startPreview(int cameraIndex, Object surface, int zOrder) {
        return m_session.startPreview(cameraIndex, surface, zOrder);
    }

    public int stopPreview() {
        return m_session.stopPreview();
    }

    public int startView(long confUserId, Object surface, int zOrder) {
        return m_session.startView(confUserId, surface, zOrder);
    }

    public int stopView(long confUserId) {
        return m_session.stopView(confUserId);
    }

    public int requestResolution(long confUserId, int width, int height) {
        return m_session.requestResolution(confUserId, width, height);
    }

    public int resetRenderWindow(long confUserId, Object surface, int zOrder) {
        return m_session.resetRenderWindow(confUserId, surface, zOrder);
    }

    public int startShare(long confUserId, int cameraIndex, int width, int height) {
        return m_session.startShare(confUserId, cameraIndex, width, height);
    }

    public int stopShare(long confUserId) {
        return m_session.stopShare(confUserId);
    }

    public int setCaptureFlashlight(int cameraIndex, boolean enabled) {
        return m_session.setCaptureFlashlight(cameraIndex, enabled);
    }

    public int snapshot(Object surface, String filePath) {
        return m_session.snapshot(surface, filePath);
    }

    @Override
    public void onVideoViewStarted(long confUserId) {
        // A started view is reported to TangSDKInstance by conf user id only.
        TangSDKInstance.getInstance().onVideoItemShowed(confUserId);
    }

    @Override
    public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {
        TangSDKInstance.getInstance().onSessionErrorHandle(pErrorInfo);
    }
}
