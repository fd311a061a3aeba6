// Stand-in for the Tang meeting engine (no registry serves it): what an audio session reports back.
package com.tang.gnettangsdk;

public abstract class IGNetTangAudioSessionSink {
    /** audioDataReady (bool), loudSpeakerStatus (bool) and voipQuality (uint) change here. */
    public abstract void onAudioPropertyChanged(String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue);

    public abstract void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo);
}
