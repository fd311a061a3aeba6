// Stand-in for the Tang meeting server (no registry serves the engine): keeps the conferences (rooms) and
// their users in this process and passes what one device does on to the other devices in the same room.
// Every event reaches a device's sinks later, on the main thread, as the engine's callbacks do.
package com.tang.gnettangsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TangServer {
    private static TangServer sInstance;
    private final Map<String, Room> mRooms = new HashMap<String, Room>();
    private long mNextConfId = 1000;
    private static Handler sHandler;

    static synchronized TangServer get() {
        if (sInstance == null) {
            sInstance = new TangServer();
        }
        return sInstance;
    }

    static void post(Runnable r) {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        sHandler.post(r);
    }

    synchronized Room room(String key) {
        Room room = mRooms.get(key);
        if (room == null) {
            room = new Room(key, mNextConfId++);
            mRooms.put(key, room);
        }
        return room;
    }

    synchronized void close(Room room) {
        mRooms.remove(room.key);
    }

    /** One conference on the server. */
    static final class Room {
        final String key;
        final long confId;
        final List<IGNetTangUser> users = new ArrayList<IGNetTangUser>();
        final List<IGNetTangConference> clients = new ArrayList<IGNetTangConference>();
        private long mNextUserId = 1;
        long desktopSharer;

        Room(String key, long confId) {
            this.key = key;
            this.confId = confId;
        }

        IGNetTangUser addUser(String name, long type, IGNetTangConference client) {
            final IGNetTangUser user = new IGNetTangUser(mNextUserId++, name, type, client);
            users.add(user);
            for (final IGNetTangConference c : new ArrayList<IGNetTangConference>(clients)) {
                c.deliver(new Runnable() {
                    @Override
                    public void run() {
                        c.sink.onUserAdded(user);
                    }
                });
            }
            return user;
        }

        void removeUser(final IGNetTangUser user) {
            if (!users.remove(user)) {
                return;
            }
            if (desktopSharer == user.getUserID()) {
                setDesktopSharer(0);
            }
            for (final IGNetTangConference c : new ArrayList<IGNetTangConference>(clients)) {
                c.deliver(new Runnable() {
                    @Override
                    public void run() {
                        c.sink.onUserRemoved(user);
                    }
                });
            }
        }

        IGNetTangUser user(long id) {
            for (IGNetTangUser u : users) {
                if (u.getUserID() == id) {
                    return u;
                }
            }
            return null;
        }

        void setAudioStatus(final IGNetTangUser user, long status) {
            if (user == null || user.getAudioStatus() == status) {
                return;
            }
            final CGNetTangVariant oldValue = user.getProperty("audioStatus");
            user.setAudioStatusValue(status);
            notifyProperty(user, "audioStatus", oldValue, user.getProperty("audioStatus"));
        }

        void setUserProperty(IGNetTangUser user, String name, CGNetTangVariant value) {
            CGNetTangVariant oldValue = user.getProperty(name);
            user.setPropertyValue(name, value);
            notifyProperty(user, name, oldValue == null ? new CGNetTangVariant() : oldValue, value.copy());
        }

        private void notifyProperty(final IGNetTangUser user, final String name, final CGNetTangVariant oldValue,
                                    final CGNetTangVariant newValue) {
            for (final IGNetTangConference c : new ArrayList<IGNetTangConference>(clients)) {
                c.deliver(new Runnable() {
                    @Override
                    public void run() {
                        c.sink.onUserPropertyChanged(name, oldValue, newValue, user);
                    }
                });
            }
        }

        void setDesktopSharer(long userId) {
            desktopSharer = userId;
            for (IGNetTangConference c : new ArrayList<IGNetTangConference>(clients)) {
                c.onDesktopSharerChanged(userId);
            }
        }
    }
}
