// Stand-in for the Tang meeting engine (no registry serves it): what a video session reports back.
package com.tang.gnettangsdk;

public abstract class IGNetTangVideoSessionSink {
    /** The first frame of a user's video has reached the view given to startView. */
    public abstract void onVideoViewStarted(long confUserId);

    public abstract void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo);
}
