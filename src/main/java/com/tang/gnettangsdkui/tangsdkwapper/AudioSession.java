package com.tang.gnettangsdkui.tangsdkwapper;

import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.IGNetTangAudioSession;
import com.tang.gnettangsdk.IGNetTangAudioSessionSink;
import com.tang.gnettangsdk.intArray;
import com.tang.gnettangsdk.phoneCallNumArray;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.utils.LogUtil;

/**
 * 音频会话：VoIP、电话、静音、扬声器；会话事件转给 TangSDKInstance
 */
public class AudioSession extends IGNetTangAudioSessionSink {
    private static final String TAG = "AudioSession";
    private IGNetTangAudioSession m_session;

    public AudioSession(IGNetTangAudioSession session) {
        m_session = session;
        // The callback is registered in the constructor, so property and error events reach
        // TangSDKInstance as soon as the wrapper exists.
        m_session.setSessionCallback(this);
    }

    /**
     * These calls pass the SDK's int result straight back to the caller.
     */
    public int startVoip() {
        return m_session.startVoip();
    }

    public int stopVoip() {
        return m_session.stopVoip();
    }

    public int getPropertyValue(String strPropName, CGNetTangVariant varValue) {
        return m_session.getPropertyValue(strPropName, varValue);
    }

    public int call(phoneCallNumArray callerList, int count) {
        return m_session.call(callerList, count);
    }

    public int hangUp(intArray userIDList, int count) {
        return m_session.hangUp(userIDList, count);
    }

    public int muteUser(intArray userIDList, int count) {
        return m_session.muteUser(userIDList, count);
    }

    public int unMuteUser(intArray userIDList, int count) {
        return m_session.unMuteUser(userIDList, count);
    }

    public int enableLoudSpeaker() {
        return m_session.enableLoudSpeaker();
    }

    public int disableLoudSpeaker() {
        return m_session.disableLoudSpeaker();
    }

    public int bind(long dataUserId, long phoneUserId) {
        return m_session.bind(dataUserId, phoneUserId);
    }

    @Override
    public void onAudioPropertyChanged(String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue) {
        LogUtil.info(TAG, "onAudioPropertyChanged " + propName);
        // Only these three property names are forwarded; any other change is logged and ignored.
        if ("audioDataReady".equals(propName)) {
            TangSDKInstance.getInstance().onAudioChannelReady(newPropValue.getBoolVal());
        } else if ("loudSpeakerStatus".equals(propName)) {
            TangSDKInstance.getInstance().onLoudSpeakerStatusChanged(newPropValue.getBoolVal());
        } else if ("voipQuality".equals(propName)) {
            // Narrowed to int, so a value above 2147483647 would wrap to a negative number.
            TangSDKInstance.getInstance().onVOIPQualityChanged((int) newPropValue.getUintVal());
        }
    }

    @Override
    public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {
        TangSDKInstance.getInstance().onSessionErrorHandle(pErrorInfo);
    }
}
