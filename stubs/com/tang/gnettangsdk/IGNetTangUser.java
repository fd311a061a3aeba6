// Stand-in for the Tang meeting engine (no registry serves it): one user of a conference, as the server keeps it.
// Type 0 is a data (app) user named by its user id, type 1 a phone leg named by its number. Audio status:
// 0 none, 1 VoIP, 2 VoIP muted, 4 phone, 5 phone muted.
package com.tang.gnettangsdk;

import java.util.HashMap;
import java.util.Map;

public class IGNetTangUser {
    private final long userID;
    private final String userName;
    private final long userType;
    private long audioStatus;
    private final Map<String, CGNetTangVariant> properties = new HashMap<String, CGNetTangVariant>();
    /** The device connection of a data user, null for a phone leg. */
    final IGNetTangConference client;

    IGNetTangUser(long userID, String userName, long userType, IGNetTangConference client) {
        this.userID = userID;
        this.userName = userName;
        this.userType = userType;
        this.client = client;
    }

    public long getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public long getUserType() {
        return userType;
    }

    public long getAudioStatus() {
        return audioStatus;
    }

    /** A copy of the named property, or null when the user has none. */
    public CGNetTangVariant getProperty(String name) {
        if ("audioStatus".equals(name)) {
            CGNetTangVariant v = new CGNetTangVariant();
            v.setUintVal(audioStatus);
            return v;
        }
        CGNetTangVariant v = properties.get(name);
        return v == null ? null : v.copy();
    }

    void setAudioStatusValue(long status) {
        audioStatus = status;
    }

    void setPropertyValue(String name, CGNetTangVariant value) {
        properties.put(name, value.copy());
    }
}
