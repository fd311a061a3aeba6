// Stand-in for the Tang meeting engine (no registry serves it): an error reported by a session.
package com.tang.gnettangsdk;

public class CGNetTangSessionErrorInfo {
    private final GNetTangSessionType sessionType;
    private final long messageID;

    public CGNetTangSessionErrorInfo(GNetTangSessionType sessionType, long messageID) {
        this.sessionType = sessionType;
        this.messageID = messageID;
    }

    public GNetTangSessionType getSessionType() {
        return sessionType;
    }

    public long getMessageID() {
        return messageID;
    }
}
