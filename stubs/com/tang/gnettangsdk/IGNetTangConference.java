// Stand-in for the Tang meeting engine (no registry serves it): one device's connection to a conference of the
// stand-in server. The join key is a command line "/confId:..../userId:..../..."; the user joins under userId.
package com.tang.gnettangsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IGNetTangConference {
    final GNetTangService service;
    final IGNetTangConferenceSink sink;
    private final Map<String, String> mKeys = new HashMap<String, String>();
    TangServer.Room room;
    IGNetTangUser myself;
    boolean joined;
    boolean connected;
    private final Map<Integer, IGNetTangBaseSession> mSessions = new LinkedHashMap<Integer, IGNetTangBaseSession>();
    private int mNextSessionId = 1;

    IGNetTangConference(GNetTangService service, String joinKey, IGNetTangConferenceSink sink) {
        this.service = service;
        this.sink = sink;
        Matcher m = Pattern.compile("/([_\\w]+):(.*?)(?=(/([_\\w]+):)|$)").matcher(joinKey == null ? "" : joinKey);
        while (m.find()) {
            mKeys.put(m.group(1), m.group(2));
        }
    }

    /** Runs r on the main thread if this device is still in the conference and online by then. */
    void deliver(final Runnable r) {
        TangServer.post(new Runnable() {
            @Override
            public void run() {
                if (joined && connected) {
                    r.run();
                }
            }
        });
    }

    public int joinConf() {
        if (joined) {
            return -1;
        }
        final String confKey = mKeys.get("confId");
        final String userId = mKeys.get("userId");
        TangServer.post(new Runnable() {
            @Override
            public void run() {
                if (!service.isNetworkAvailable()) {
                    sink.onConfJoined(TANG_JOINCONF_STATUS.JOINCONFSTATUS_NETWORKCONNECTFAILED.swigValue());
                } else if (confKey == null || confKey.length() == 0) {
                    sink.onConfJoined(TANG_JOINCONF_STATUS.JOINCONFSTATUS_GETCONFINFOFAILED.swigValue());
                } else if (userId == null || userId.length() == 0) {
                    sink.onConfJoined(TANG_JOINCONF_STATUS.JOINCONFSTATUS_GETUSERINFOFAILED.swigValue());
                } else {
                    room = TangServer.get().room(confKey);
                    joined = true;
                    connected = true;
                    service.log("join " + confKey + " as " + userId);
                    for (final IGNetTangUser u : new ArrayList<IGNetTangUser>(room.users)) {
                        deliver(new Runnable() {
                            @Override
                            public void run() {
                                sink.onUserAdded(u);
                            }
                        });
                    }
                    room.clients.add(IGNetTangConference.this);
                    myself = room.addUser(userId, 0, IGNetTangConference.this);
                    sink.onConfJoined(TANG_JOINCONF_STATUS.JOINCONFSTATUS_SUCCEEDED.swigValue());
                }
            }
        });
        return 0;
    }

    public int leaveConf() {
        if (!joined) {
            return -1;
        }
        service.log("leave " + room.key);
        detach();
        TangServer.post(new Runnable() {
            @Override
            public void run() {
                sink.onConfLeft(TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT.swigValue());
            }
        });
        return 0;
    }

    public int endConf() {
        if (!joined) {
            return -1;
        }
        service.log("end " + room.key);
        for (final IGNetTangConference c : new ArrayList<IGNetTangConference>(room.clients)) {
            if (c == this) {
                continue;
            }
            c.deliver(new Runnable() {
                @Override
                public void run() {
                    c.detach();
                    c.sink.onConfEnded(TANG_LEFTCONF_REASON.LEFTCONFREASON_CONFENDED.swigValue());
                }
            });
        }
        TangServer.get().close(room);
        detach();
        TangServer.post(new Runnable() {
            @Override
            public void run() {
                sink.onConfEnded(TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT.swigValue());
            }
        });
        return 0;
    }

    /** Leaves the room without telling this device (the others see the user go). */
    void detach() {
        if (!joined) {
            return;
        }
        joined = false;
        room.clients.remove(this);
        room.removeUser(myself);
        if (room.clients.isEmpty()) {
            TangServer.get().close(room);
        }
        for (IGNetTangBaseSession s : mSessions.values()) {
            s.onClosed();
        }
    }

    /** The network went away: the device stays in the room but hears nothing until it reconnects. */
    void onNetworkLost() {
        if (joined && connected) {
            connected = false;
            TangServer.post(new Runnable() {
                @Override
                public void run() {
                    sink.onConfLeft(TANG_LEFTCONF_REASON.LEFTCONFREASON_NETWORKDISCONNECT.swigValue());
                }
            });
        }
    }

    public int reconnectConf() {
        if (!joined || !service.isNetworkAvailable()) {
            return -1;
        }
        connected = true;
        deliver(new Runnable() {
            @Override
            public void run() {
                sink.onConfReconnected(0);
            }
        });
        return 0;
    }

    public long getConfID() {
        return room == null ? 0 : room.confId;
    }

    public int createSession(GNetTangSessionType sessionType) {
        if (!joined) {
            return 0;
        }
        int id = mNextSessionId++;
        IGNetTangBaseSession session;
        switch (sessionType) {
            case TMC_SESSIONTYPE_AUDIO:
                session = new IGNetTangAudioSession(this, id);
                break;
            case TMC_SESSIONTYPE_VIDEO:
                session = new IGNetTangVideoSession(this, id);
                break;
            case TMC_SESSIONTYPE_DESKTOP:
                session = new IGNetTangDesktopSession(this, id);
                break;
            default:
                session = new IGNetTangWhiteboardSession(this, id);
                break;
        }
        mSessions.put(id, session);
        // The engine hands the new session over before createSession returns.
        sink.onSessionCreated(sessionType, session, 0);
        return id;
    }

    public int closeSession(final int sessionId) {
        final IGNetTangBaseSession session = mSessions.remove(sessionId);
        if (session == null) {
            return -1;
        }
        session.onClosed();
        TangServer.post(new Runnable() {
            @Override
            public void run() {
                sink.onSessionClosed(session.getSessionType(), sessionId);
            }
        });
        return 0;
    }

    public IGNetTangBaseSession getSession(int sessionId) {
        return mSessions.get(sessionId);
    }

    public int getPropertyValue(String strPropName, CGNetTangVariant varValue) {
        if (!joined) {
            return -1;
        }
        if ("type".equals(strPropName)) {
            String type = mKeys.get("confType");
            varValue.setUintVal(type == null ? 1 : Long.parseLong(type));
            return 0;
        }
        return -1;
    }

    public long getUserCount() {
        return joined ? room.users.size() : 0;
    }

    public IGNetTangUser getUserByIndex(int index) {
        return joined && index >= 0 && index < room.users.size() ? room.users.get(index) : null;
    }

    public IGNetTangUser getUserByID(long userID) {
        return joined ? room.user(userID) : null;
    }

    public IGNetTangUser getMyself() {
        return myself;
    }

    void onDesktopSharerChanged(long userId) {
        for (IGNetTangBaseSession s : mSessions.values()) {
            if (s instanceof IGNetTangDesktopSession) {
                ((IGNetTangDesktopSession) s).onSharerChanged(userId);
            }
        }
    }
}
