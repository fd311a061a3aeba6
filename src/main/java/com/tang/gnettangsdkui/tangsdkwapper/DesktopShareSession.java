package com.tang.gnettangsdkui.tangsdkwapper;

import android.widget.ImageView;

import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.IGNetTangDesktopSession;
import com.tang.gnettangsdk.IGNetTangDesktopSessionSink;
import com.tang.gnettangsdkui.TangSDKInstance;

/**
 * 桌面共享会话：观看他人共享的桌面；共享和观看的开始、结束转给 TangSDKInstance
 */
public class DesktopShareSession extends IGNetTangDesktopSessionSink {
    private IGNetTangDesktopSession m_session;

    public DesktopShareSession(IGNetTangDesktopSession session) {
        m_session = session;
        // Registered as callback on construction, so share events flow from then on.
        m_session.setSessionCallback(this);
    }

    /**
     * The remote desktop is drawn into the given ImageView until stopView.
     */
    public int startView(ImageView view) {
        return m_session.startView(view);
    }

    public int stopView() {
        return m_session.stopView();
    }

    public int getPropertyValue(String strPropName, CGNetTangVariant varValue) {
        return m_session.getPropertyValue(strPropName, varValue);
    }

    @Override
    public void onDesktopShared(long shareUserId) {
        // The sharer's id is dropped; TangSDKInstance only learns that a share began.
        TangSDKInstance.getInstance().onDesktopShared();
    }

    @Override
    public void onDesktopShareStopped() {
        TangSDKInstance.getInstance().onDesktopShareStoped();
    }

    @Override
    public void onDesktopViewerStarted() {
        TangSDKInstance.getInstance().onDesktopViewerStarted();
    }

    @Override
    public void onDesktopViewerStopped() {
        TangSDKInstance.getInstance().onDesktopViewerStopped();
    }
}
