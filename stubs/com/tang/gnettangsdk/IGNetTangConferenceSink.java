// Stand-in for the Tang meeting engine (no registry serves it): what a conference reports back to its owner.
package com.tang.gnettangsdk;

public abstract class IGNetTangConferenceSink {
    public abstract void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo);

    public abstract void onConfJoined(int nEvent);

    public abstract void onConfLeft(int nEvent);

    public abstract void onConfEnded(int nEvent);

    public abstract void onConfReconnected(int nEvent);

    public abstract void onSessionCreated(GNetTangSessionType sessionType, IGNetTangBaseSession pTangSession, int nEvent);

    public abstract void onSessionClosed(GNetTangSessionType sessionType, int sessionID);

    public abstract void onConfPropertyChanged(String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue);

    public abstract void onUserAdded(IGNetTangUser pTangUser);

    public abstract void onUserRemoved(IGNetTangUser pTangUser);

    public abstract void onUserPropertyChanged(String propName, CGNetTangVariant oldPropValue,
                                               CGNetTangVariant newPropValue, IGNetTangUser pUser);
}
