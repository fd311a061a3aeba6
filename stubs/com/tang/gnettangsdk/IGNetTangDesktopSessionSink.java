// Stand-in for the Tang meeting engine (no registry serves it): what a desktop sharing session reports back.
package com.tang.gnettangsdk;

public abstract class IGNetTangDesktopSessionSink {
    public abstract void onDesktopShared(long shareUserId);

    public abstract void onDesktopShareStopped();

    public abstract void onDesktopViewerStarted();

    public abstract void onDesktopViewerStopped();
}
