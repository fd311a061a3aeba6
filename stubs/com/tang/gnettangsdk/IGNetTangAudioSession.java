// Stand-in for the Tang meeting engine (no registry serves it): the audio of a conference. VoIP, muting and
// phone legs change the users' audio status on the stand-in server, which tells every device.
package com.tang.gnettangsdk;

public class IGNetTangAudioSession extends IGNetTangBaseSession {
    private IGNetTangAudioSessionSink mSink;

    IGNetTangAudioSession(IGNetTangConference conf, int sessionID) {
        super(conf, sessionID, GNetTangSessionType.TMC_SESSIONTYPE_AUDIO);
        CGNetTangVariant off = new CGNetTangVariant();
        off.setBoolVal(false);
        setProperty("loudSpeakerStatus", off);
        setProperty("audioDataReady", off);
        // The audio data channel comes up as soon as the session exists in a joined conference.
        CGNetTangVariant on = new CGNetTangVariant();
        on.setBoolVal(conf.joined);
        changeProperty("audioDataReady", on);
    }

    public void setSessionCallback(IGNetTangAudioSessionSink sink) {
        mSink = sink;
    }

    private void changeProperty(final String name, final CGNetTangVariant value) {
        final CGNetTangVariant old = setProperty(name, value);
        conf.deliver(new Runnable() {
            @Override
            public void run() {
                if (mSink != null) {
                    mSink.onAudioPropertyChanged(name, old, value.copy());
                }
            }
        });
    }

    public int startVoip() {
        if (!conf.joined) {
            return -1;
        }
        long status = conf.myself.getAudioStatus();
        if (status != 4 && status != 5 && status != 2) {
            conf.room.setAudioStatus(conf.myself, 1);
        }
        return 0;
    }

    public int stopVoip() {
        if (!conf.joined) {
            return -1;
        }
        long status = conf.myself.getAudioStatus();
        if (status == 1 || status == 2) {
            conf.room.setAudioStatus(conf.myself, 0);
        }
        return 0;
    }

    /** Dials each number: for a user id of the conference the phone carries that user's audio, else it joins as a phone user. */
    public int call(phoneCallNumArray callerList, int count) {
        if (!conf.joined) {
            return -1;
        }
        for (int i = 0; i < count; i++) {
            final PhoneCallNum num = callerList.getitem(i);
            final String phone = num == null ? null : num.getSPhoneNum();
            if (phone == null || !phone.matches("\\+?[0-9][0-9#*\\-]{2,30}")) {
                conf.deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (mSink != null) {
                            mSink.onSessionErrorHandle(new CGNetTangSessionErrorInfo(getSessionType(), 0));
                        }
                    }
                });
                continue;
            }
            conf.service.log("dial " + phone);
            IGNetTangUser owner = num.getNUserID() == 0 ? null : conf.room.user(num.getNUserID());
            if (owner != null && owner.getUserType() == 0) {
                conf.room.setAudioStatus(owner, 4);
            } else {
                IGNetTangUser phoneUser = conf.room.addUser(phone, 1, null);
                conf.room.setAudioStatus(phoneUser, 4);
            }
        }
        return 0;
    }

    public int hangUp(intArray userIDList, int count) {
        if (!conf.joined) {
            return -1;
        }
        for (int i = 0; i < count; i++) {
            IGNetTangUser user = conf.room.user(userIDList.getitem(i));
            if (user == null) {
                continue;
            }
            if (user.getUserType() == 1) {
                conf.room.removeUser(user);
            } else if (user.getAudioStatus() == 4 || user.getAudioStatus() == 5) {
                conf.room.setAudioStatus(user, 0);
            }
        }
        return 0;
    }

    public int muteUser(intArray userIDList, int count) {
        return setMuted(userIDList, count, true);
    }

    public int unMuteUser(intArray userIDList, int count) {
        return setMuted(userIDList, count, false);
    }

    private int setMuted(intArray userIDList, int count, boolean mute) {
        if (!conf.joined) {
            return -1;
        }
        for (int i = 0; i < count; i++) {
            IGNetTangUser user = conf.room.user(userIDList.getitem(i));
            if (user == null) {
                continue;
            }
            long status = user.getAudioStatus();
            if (mute && (status == 1 || status == 4)) {
                conf.room.setAudioStatus(user, status + 1);
            } else if (!mute && (status == 2 || status == 5)) {
                conf.room.setAudioStatus(user, status - 1);
            }
        }
        return 0;
    }

    public int enableLoudSpeaker() {
        return setLoudSpeaker(true);
    }

    public int disableLoudSpeaker() {
        return setLoudSpeaker(false);
    }

    private int setLoudSpeaker(boolean on) {
        CGNetTangVariant v = new CGNetTangVariant();
        v.setBoolVal(on);
        changeProperty("loudSpeakerStatus", v);
        return 0;
    }

    /** Joins a phone user to a data user: the phone leg leaves and the data user carries its audio. */
    public int bind(long dataUserId, long phoneUserId) {
        if (!conf.joined) {
            return -1;
        }
        IGNetTangUser dataUser = conf.room.user(dataUserId);
        IGNetTangUser phoneUser = conf.room.user(phoneUserId);
        if (dataUser == null || phoneUser == null || phoneUser.getUserType() != 1) {
            return -1;
        }
        long status = phoneUser.getAudioStatus();
        conf.room.removeUser(phoneUser);
        conf.room.setAudioStatus(dataUser, status);
        return 0;
    }
}
