// Stand-in for the Tang meeting engine (no registry serves it): a session (audio, video, desktop, whiteboard)
// of one device's conference.
package com.tang.gnettangsdk;

import java.util.HashMap;
import java.util.Map;

public class IGNetTangBaseSession {
    final IGNetTangConference conf;
    private final int sessionID;
    private final GNetTangSessionType sessionType;
    final Map<String, CGNetTangVariant> properties = new HashMap<String, CGNetTangVariant>();

    IGNetTangBaseSession(IGNetTangConference conf, int sessionID, GNetTangSessionType sessionType) {
        this.conf = conf;
        this.sessionID = sessionID;
        this.sessionType = sessionType;
    }

    public int getSessionID() {
        return sessionID;
    }

    public GNetTangSessionType getSessionType() {
        return sessionType;
    }

    /** Copies the named property into varValue; returns -1 when the session has no such property. */
    public int getPropertyValue(String strPropName, CGNetTangVariant varValue) {
        CGNetTangVariant v = properties.get(strPropName);
        if (v == null) {
            return -1;
        }
        varValue.copyFrom(v);
        return 0;
    }

    /** Sets a property and returns its old value (empty when it had none). */
    CGNetTangVariant setProperty(String name, CGNetTangVariant value) {
        CGNetTangVariant old = properties.get(name);
        properties.put(name, value.copy());
        return old == null ? new CGNetTangVariant() : old;
    }

    /** Called by the conference when the session is closed or the conference goes away. */
    void onClosed() {
    }
}
