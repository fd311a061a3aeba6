// Stand-in for the Tang meeting engine (no registry serves it): what a whiteboard session reports back.
package com.tang.gnettangsdk;

public abstract class IGNetTangWhiteboardSessionSink {
    public abstract void onWhiteboardStarted(int iSessionID);

    public abstract void onWhiteboardStopped(int iSessionID);

    public abstract void onWhiteboardFocusChanged(int nSessionID, boolean bhasFocus);

    public abstract void onWhiteboardPageAdded(int nSessionID, int uPagegIndex);

    public abstract void onWhiteboardPageDeleted(int nSessionID, int uPagegIndex);

    public abstract void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo);

    public abstract void onWhiteboardPropertyChanged(int iSessionID, String propName, CGNetTangVariant oldPropValue,
                                                     CGNetTangVariant newPropValue);
}
