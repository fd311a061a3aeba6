/*
 * Runs one audio/video call at a time as a process-wide singleton on top of a Conference wrapper.
 * Callers start a peer or group call, supply a join key, and the instance joins the conference,
 * moves through CallState values and reports progress to an ICallDelegate (call-level events) and
 * an ICallDelegatePrivate (UI-level events). Conference callbacks such as onConfJoined,
 * onUserAdded, onAudioStatusChanged and onVideoItemAdded rebuild cached UserListItemData entries
 * by merging local user entities with conference users, and checkCallSucceed decides when the call
 * counts as connected. Shared state covers the user, speaking and video lists, phone and
 * desktop-share state, and three java.util.Timer tasks whose work is posted back to m_handler.
 * init must run before anything that uses the application context, and ClearData wipes the
 * previous call, including its conference, before a new one starts.
 */
package com.tang.gnettangsdkui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.GNetTangSDKWrapper;
import com.tang.gnettangsdk.GNetTangSessionType;
import com.tang.gnettangsdk.IGNetTangUser;
import com.tang.gnettangsdk.PhoneCallNum;
import com.tang.gnettangsdk.TANG_JOINCONF_STATUS;
import com.tang.gnettangsdk.TANG_LEFTCONF_REASON;
import com.tang.gnettangsdk.TANG_VARENUM;
import com.tang.gnettangsdk.gnettangsdkConstants;
import com.tang.gnettangsdk.intArray;
import com.tang.gnettangsdk.phoneCallNumArray;
import com.tang.gnettangsdkui.activitys.ActivityManager;
import com.tang.gnettangsdkui.entity.CallState;
import com.tang.gnettangsdkui.entity.CallType;
import com.tang.gnettangsdkui.entity.GroupEntity;
import com.tang.gnettangsdkui.entity.MessageType;
import com.tang.gnettangsdkui.entity.PhoneState;
import com.tang.gnettangsdkui.entity.UserEntity;
import com.tang.gnettangsdkui.entity.UserListItemData;
import com.tang.gnettangsdkui.entity.UserStatus;
import com.tang.gnettangsdkui.entity.UserType;
import com.tang.gnettangsdkui.entity.VoiceType;
import com.tang.gnettangsdkui.interfaces.ICallDelegate;
import com.tang.gnettangsdkui.interfaces.ICallDelegatePrivate;
import com.tang.gnettangsdkui.tangsdkwapper.AudioSession;
import com.tang.gnettangsdkui.tangsdkwapper.Conference;
import com.tang.gnettangsdkui.tangsdkwapper.DesktopShareSession;
import com.tang.gnettangsdkui.tangsdkwapper.VideoSession;
import com.tang.gnettangsdkui.tangsdkwapper.WhiteboardManager;
import com.tang.gnettangsdkui.utils.CameraUtil;
import com.tang.gnettangsdkui.utils.LogUtil;
import com.tang.gnettangsdkui.utils.RecordUtil;
import com.tang.gnettangsdkui.utils.SoundUtil;
import com.tang.gnettangsdkui.utils.VibratorUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TangSDKInstance {

	/**
	 * Milliseconds in one second; the delay for several posted runnables and the period of the
	 * call-duration timer.
	 */
	private final static long ONE_SECOND = 1000L;
	
	/**
	 * Created on the first getInstance call and kept for the life of the process, so per-call
	 * state is reset through ClearData rather than by making a new instance.
	 */
	private static TangSDKInstance s_inst = null;

    /**
     * Application context stored by init; static so it outlives call resets. While it is null, the
     * device loudspeaker helpers return without touching AudioManager.
     */
    private static Context m_appContext = null;
	private static final String TAG = "TangSDKInstance";
	/**
	 * Bit mask of CallType values, OR'ed together; it defaults to audio plus video and ClearData
	 * restores the same default.
	 */
	private int callType = CallType.CallType_Audio.value()
			| CallType.CallType_Video.value();
	/**
	 * Current call state. Apart from ClearData, which writes Idle directly without notifying
	 * anyone, it is changed through changeCallState so that listeners, sounds and timers stay in
	 * step.
	 */
	private CallState callState = CallState.CallState_Idle;

	/**
	 * Local user; many methods return early or do nothing while it is null, which is the state
	 * after ClearData and before an init call.
	 */
	private UserEntity mySelfEntity = null;
	/**
	 * The other party in a peer call. combineUserItemData may fill it with a placeholder entity
	 * when a conference user arrives before the peer is known.
	 */
	private UserEntity peerEntity = null;
	/**
	 * Set for group calls (or after switchToGroup); isGroupChat is simply a test of this field
	 * against null.
	 */
	private GroupEntity group = null;
	/**
	 * Join key stored by startCallByJoinkey. A non-empty value lets an originator join the
	 * conference once the peer's Accept message arrives in HandleMessage.
	 */
	private String joinKey = "";
	/**
	 * Public delegate; notifyFinishCall and the cancel path set it to null after firing so that
	 * the finish notification is delivered once per call.
	 */
	private ICallDelegate callBack = null;
	/**
	 * UI-level delegate; most video, user-list and state notifications are skipped silently while
	 * it is null.
	 */
	private ICallDelegatePrivate callBackPrivate = null;

	// call module
    private Conference m_conf = new Conference();
    // user data list
    private List<UserListItemData> userItemDataList = null;
    // whether the phone was dialed by myself.
    // if so, the phone user and data user are bound when a user joins (see onUserAdded).
    private boolean m_bCallPhoneByMyself;

	// speaking user list
	private List<UserListItemData> speakingUserItemDataList = null;

	// video call
	private boolean m_videoCallOpened = false;

	// video share instance list
	private List<UserListItemData> videoUserItemDataList = null;

	// current video item data.(for restore float)
	private String currentShowingVideoUserId = "";
	/**
	 * Conference user id of the video saved by saveShowingVideo, kept alongside
	 * currentShowingVideoUserId for restoring after minimising.
	 */
	private long currentShowingVideoConfUserId;
	/**
	 * True when the saved view also included the local user's own video, so restoreNeedShowVideo
	 * re-shows the local preview.
	 */
	private boolean currentShowingVideoMySelf = false;
    // whether the shown video items are switched automatically when a video is added or removed.
    // true for peer calls, false for group calls.
	private boolean m_bNeedSwitchVideo = false;

	// enable video annotation. (for restore float)
	private boolean m_bNeedEnableAnnotation = false;

	// load from float view. (for restore float)
	private boolean m_bLoadFromFloatView = false;

	// current video device.
	private int videoDeviceIndex = 1;
	/**
	 * Capture size passed to VideoSession.startShare for the local camera (360 by 640); nothing in
	 * this class changes it.
	 */
	private int nDefaultVideoShareWidth = 360;
	/**
	 * Height half of the fixed capture size used with nDefaultVideoShareWidth.
	 */
	private int nDefaultVideoShareHeight = 640;
	/**
	 * Resolution requested for remote views in videoStartView; videoSetShareSize writes this pair,
	 * not the capture size above.
	 */
	private int nDefaultVideoViewWidth = 360;
	/**
	 * Height requested for remote views together with nDefaultVideoViewWidth.
	 */
	private int nDefaultVideoViewHeight = 640;

	// phone call
	private String m_strPhoneCallNumber = "";
	/**
	 * Phone leg state for the local user: startPhone moves it to Connecting, updatePhoneState to
	 * Connected or Disconnect, and stopPhone or a session error back to Idle.
	 */
	private PhoneState m_phoneState = PhoneState.PhoneState_Idle;

	// handler
	private Handler m_handler = new Handler();

	private final int MSG_COUNT_DURATION = 1;

	// set once the call reaches CallState_Calling.
	private boolean m_bCallSucceeded = false;
	// if time is up to 1 min with no answer, time out.
	private Timer m_timerWaitPeer = null;
	/**
	 * Pending one-minute no-answer task; kept so stopTimerWaitPeer can cancel it once the call
	 * connects or ends.
	 */
	private TimerTask m_timerTaskWaitPeer = null;

	// if time is up to 2 sec, the conference is released.
	private Timer m_timerWaitMeetingEnd = null;
	/**
	 * Pending task that forces a self-left event two seconds after stopCall or removeCall, in case
	 * the conference does not report leaving by itself.
	 */
	private TimerTask m_timerTaskWaitMeetingEnd = null;

    // desktop sharer
    private long m_nDesktopShareConfUserId = 0L;

    // pure phone call
    private boolean m_bCallPurePhone = false;

	/**
	 * Set when sound 2 is played for a rejection or timeout; while true, entering Ended and
	 * removeCall skip playing sound 3.
	 */
	private boolean isBusyTonePlayed;
    /**
     * Opaque UI configuration string; this class only stores and returns it.
     */
    private String m_strJsonConfigUI = "";

    /**
     * State to return to after a reconnect. changeCallState saves the current state here when the
     * call first drops to Disconnected, and onConfReconnected restores it.
     */
    private CallState m_oldCallState = CallState.CallState_Calling;

    /**
     * Conference id slot set from outside; changeCallState resets it to 0 on Ended and ClearData
     * resets it too.
     */
    private int tempConferenceID = 0;

	// elapsed calling time in seconds: current time - m_startTimeMillis.
	private long m_elapsedCallingTime = 0L;
	/**
	 * Start of the call-duration count in whole seconds since the epoch (currentTimeMillis divided
	 * by 1000), not in milliseconds.
	 */
	private long m_startTimeMillis = 0L;
	// timer.
	// it's executed once every second($ONE_SECOND)
	private Timer m_timer = null;
	/**
	 * Duration task; checkCallSucceed treats a null value as "counter not running" and starts it.
	 */
	private TimerTask m_timerTask = null;
	/**
	 * Wall-clock milliseconds at which local video sharing was last started from a posted
	 * runnable.
	 */
	private long lastAttachVideoTime = 0L;
	/**
	 * Wall-clock milliseconds when the state went from ReConnecting or Disconnected to Calling;
	 * for three seconds afterwards combineUserItemData does not clear a user's video-shared flag.
	 */
	private long reconnectedTime = 0L;

    /**
     * Lazy singleton accessor with no locking, so it behaves as expected when called from one
     * thread.
     */
    public static TangSDKInstance getInstance() {
		if (s_inst == null) {
			s_inst = new TangSDKInstance();
		}
		return s_inst;
	}

    /**
     * Must run before a call starts: it stores the context used for audio routing, vibration and
     * toasts, and initialises the conference layer and the sound player.
     */
    public static void init(Context context,String logPath) {
		m_appContext = context;
        Conference.init(context,logPath);

		SoundUtil.getInstance().init(context);
    }

    // for GROUP CHAT
	public void initGroupCall(int callType, UserEntity mySelfEntity,
			GroupEntity group) {
		// Wipes the previous call first, including releasing its conference, so no user lists,
		// video items or phone state leak into the new call.
		ClearData();
		m_bCallSucceeded = false;
		this.callType = callType;
		this.mySelfEntity = mySelfEntity;
		this.group = group;
		// Group calls do not swap video items automatically when videos appear or disappear.
		this.m_bNeedSwitchVideo = false;

        // Entering Init stops any duration count, zeroes the elapsed time, sets the loudspeaker by
        // role and plays sound 1.
        changeCallState(CallState.CallState_Init);

		// Posted rather than called directly, so a delegate set right after this init call still
		// receives the profile and join-key requests when the handler runs.
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				if (getDelegate() != null) {
					getDelegate().onStartGetUserProfile(
							getMySelf().getUserId());
					getDelegate().onStartGetGroupProfile(
							getGroup().getGroupId());
					// Only the originator fetches a join key here; a recipient asks for one in
					// acceptCall.
					if (getMySelf().getUserType() == UserType.Originator) {
						getDelegate().onStartGetJoinKey();
					}
				}
			}
		});
	}

    // for PEER CALL
	public void initPeerCall(int callType, UserEntity mySelfEntity,
			UserEntity peerEntity) {
		// Same reset as a group call; peer calls differ in storing peerEntity and turning on
		// automatic video switching.
		ClearData();
		m_bCallSucceeded = false;
		this.callType = callType;
		this.mySelfEntity = mySelfEntity;
		this.peerEntity = peerEntity;
		this.m_bNeedSwitchVideo = true;

		changeCallState(CallState.CallState_Init);
		// Only the originator arms the one-minute no-answer timer; a recipient's call is ended by
		// messages or finishCall instead.
		if (mySelfEntity.getUserType() == UserType.Originator) {
			startTimerWaitPeer();
		}
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				if (getDelegate() != null) {
					getDelegate().onStartGetUserProfile(
							getMySelf().getUserId());
					getDelegate().onStartGetUserProfile(getPeer().getUserId());
					if (getMySelf().getUserType() == UserType.Originator) {
						getDelegate().onStartGetJoinKey();
					}
				}
			}
		});
	}
	
	/**
	 * Switches a peer call, before joining, to dialling the peer's bound phone number. Returns -2
	 * with no peer or no phone number, -1 if the state is no longer Init, and 0 on success.
	 * Example: a peer with bound number set and state Init gives 0, sets m_bCallPurePhone and arms
	 * the wait timer.
	 */
	public int switchToPurePhonePeerCall(String strPeerPhoneNumber) {
		int ret = -2;
		if (peerEntity != null) {
			// A non-empty argument replaces the peer's bound number; an empty one keeps the number
			// already bound.
			if (!TextUtils.isEmpty(strPeerPhoneNumber)) {
				peerEntity.setBindPhoneNumber(strPeerPhoneNumber);
			}
			if (!TextUtils.isEmpty(peerEntity.getBindPhoneNumber())) {
				CallState callState = getCallState();
				if (callState == CallState.CallState_Init) {
					m_bCallPurePhone = true;
					if (getDelegate() != null) {
						getDelegate().onSwitchToPurePhone();
					}
					startTimerWaitPeer();
	                // Without a join key the state stays Init; joining then happens through
	                // startCallByJoinkey or the Accept branch of HandleMessage.
	                if (!TextUtils.isEmpty(joinKey)) {
	                    changeCallState(CallState.CallState_StartCall);
	                    m_conf.joinConferenceWithJoinKey(joinKey);
	                }
					ret = 0;
				} else 	{
					ret = -1;
				}
			}
		}
		return ret;
	}

	public void setDelegate(final ICallDelegate delegate) {
		this.callBack = delegate;
	}

	public void setDelegatePrivate(final ICallDelegatePrivate delegatePrivate) {
		this.callBackPrivate = delegatePrivate;
	}

	public boolean isGroupChat() {
		return group != null;
	}

	public boolean isCallSucceeded() {
		return m_bCallSucceeded;
	}

	public CallState getCallState() {
		return callState;
	}

	public UserEntity getMySelf() {
		return mySelfEntity;
	}
	
	/**
	 * Asks the conference for its own notion of the local user; the private getMyselfConfUserId
	 * instead searches conference users by name and returns 0 when nothing matches.
	 */
	public long getMySelfConfUserId() {
		return m_conf.getMyself().getUserID();
	}

	public UserEntity getPeer() {
		return peerEntity;
	}

	public GroupEntity getGroup() {
		return group;
	}

	public ICallDelegate getDelegate() {
		return callBack;
	}

	public ICallDelegatePrivate getDelegatePrivate() {
		return callBackPrivate;
	}

	public int getCallType() {
		return this.callType;
	}

	public void setCallType(int type) {
		this.callType = type;
	}

	/**
	 * Ends the call from the local side and chooses which delegate callback to fire. The old state
	 * and conference user count are read before stopCall because stopCall moves the state to
	 * Ending or Ended and can empty the conference.
	 */
	public void finishCall() {
		UserEntity mySelfEntity = getMySelf();
		if (mySelfEntity == null) {
		    return;
        }
		if (mySelfEntity.getUserType() == UserType.Originator) {
            CallState oldCallState = getCallState();
			int nConfUserNum = getConfUserCount();
			stopCall();
			// Cases where the call never connected: not started, still in Init, or a pure phone
			// call still dialling. These report onCancelCall after one second instead of
			// onFinishCall.
			if (oldCallState == CallState.CallState_Idle
					|| oldCallState == CallState.CallState_Init
                    || (m_bCallPurePhone && (oldCallState == CallState.CallState_StartCall
                        || oldCallState == CallState.CallState_Waiting))) {
                if (mySelfEntity.getUserType() == UserType.Originator) {
                    LogUtil.info(TAG, "finishCall by Originator");
                    m_handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getDelegate() != null) {
                                getDelegate().onCancelCall();
                                setDelegate(null);
                            }
                        }
                    }, ONE_SECOND);
                }
			} else {
                LogUtil.info(TAG, "finishCall oldCallState = "
                        + oldCallState + ", m_bCallPurePhone = " + m_bCallPurePhone);
				// Uses the user count captured before stopCall, so the delegate sees how many
				// users were present when the local user ended the call.
				notifyFinishCall(nConfUserNum);
			}
		} else if (mySelfEntity.getUserType() == UserType.Recipient) {
            CallState oldCallState = getCallState();
			int nConfUserNum = getConfUserCount();
			stopCall();
			// A recipient ending the call before it started is reported as a rejection; the
			// delegate is kept in this case.
			if (oldCallState == CallState.CallState_Idle
					|| oldCallState == CallState.CallState_Init) {
                if (getDelegate() != null) {
                    getDelegate().onRejectCall();
                }
			} else {
                LogUtil.info(TAG, "finishCall by Recipient");
				notifyFinishCall(nConfUserNum);
			}
		}
	}

	/**
	 * The join key requested here comes back through startCallByJoinkey, which joins at once for a
	 * recipient.
	 */
	public void acceptCall() {
        if (getDelegate() != null) {
            getDelegate().onStartGetJoinKey();
            getDelegate().onAcceptCall();
        }
	}

	/**
	 * Starting VoIP replaces a phone leg: any Connecting or Connected phone is hung up and the
	 * stored number cleared first.
	 */
	public void startVOIP() {
		if (!m_conf.isValid()) {
			return;
		}
        // Cleared so that later user joins no longer trigger phone-to-data user binding in
        // onUserAdded.
        m_bCallPhoneByMyself = false;
		AudioSession audioSession = m_conf.getAudioSession();
		if (audioSession != null) {
			if ((m_phoneState == PhoneState.PhoneState_Connecting)
					|| (m_phoneState == PhoneState.PhoneState_Connected)) {
				stopPhone();
			}
			m_strPhoneCallNumber = "";
			audioSession.startVoip();
		}
	}

	public void stopVOIP() {
		if (!m_conf.isValid()) {
			return;
		}
		AudioSession audioSession = m_conf.getAudioSession();
		if (audioSession != null) {
			audioSession.stopVoip();
		}
	}

    /**
     * Quality changes are accepted but not acted on.
     */
    public void onVOIPQualityChanged(int statusCode) {
	}

    /**
     * A ready audio channel can be the last missing condition for a connected call, so the state
     * is rechecked.
     */
    public void onAudioChannelReady(boolean bReady) {
        LogUtil.info(TAG, "onAudioChannelReady bReady = " + bReady);
		if (bReady) {
			checkCallSucceed();
		}
	}

	/**
	 * Reads the audio session's "audioDataReady" property; with no audio session the channel
	 * counts as not ready.
	 */
	public boolean isAudioChannelReady() {
        boolean bRet = true;
        AudioSession audioSession = m_conf.getAudioSession();
		if (audioSession == null) {
            bRet = false;
		} else {
			CGNetTangVariant varAudioDataReady = new CGNetTangVariant();
			audioSession.getPropertyValue("audioDataReady", varAudioDataReady);
            bRet = varAudioDataReady.getBoolVal();
		}
        return bRet;
	}

    /**
     * Decides whether the call is connected and, if so, moves to Calling, stops the no-answer
     * timer and starts the duration count. Peer calls need a ready audio channel plus the peer
     * present either as a conference user named by its user id or as a phone user at audio status
     * 4; group calls need only the audio channel. Example: peer call in Waiting, audio ready,
     * peer's user id found in the conference gives Calling and true. States such as Ending, Ended
     * or Disconnected return false without change.
     */
    private boolean checkCallSucceed() {
        boolean bRet = false;
        if (getCallState() == CallState.CallState_Calling) {
            // Already Calling: restart the duration count only if it is not running, for example
            // after a reconnect restored the Calling state.
            if (m_timerTask == null) {
                startCountDuration();
            }
            bRet = true;
        } else {
            boolean isAudoChannelReady = isAudioChannelReady();
			// ReConnecting is listed, so a dropped call that regains audio and peer presence
			// returns to Calling through this path.
			if (getCallState() == CallState.CallState_Init
					|| getCallState() == CallState.CallState_StartCall
					|| getCallState() == CallState.CallState_Waiting
                    || getCallState() == CallState.CallState_ReConnecting) {
				if (!isGroupChat()) {
					boolean bPeerPurePhoneCallSucceed = checkPeerPurePhoneCallSucceed();
					boolean bPeerCallSucceed = checkPeerCallSucceed();
                    LogUtil.info(TAG,
                            "checkCallSucceed isAudoChannelReady = " + isAudoChannelReady
                                    + ", bPeerCallSucceed = " + bPeerCallSucceed
                                    + ", bPeerPurePhoneCallSucceed = " + bPeerPurePhoneCallSucceed);
                    if (isAudoChannelReady
							&& (bPeerCallSucceed || bPeerPurePhoneCallSucceed)) {
						changeCallState(CallState.CallState_Calling);
						stopTimerWaitPeer();
                        startCountDuration();
						// Tells the public delegate that the peer's phone leg, not a data client,
						// completed the call.
						if (bPeerPurePhoneCallSucceed) {
				            if (callBack != null) {
				                callBack.onCallPeerPhoneSucceeded();
				            }
						}
                        bRet = true;
					}
				} else {
					if (isAudoChannelReady) {
						changeCallState(CallState.CallState_Calling);
						stopTimerWaitPeer();
						startCountDuration();
                        bRet = true;
					}
				}
			}
        }
        return bRet;
    }
    
    /**
     * True when the conference contains a user named by the peer's bound phone number whose audio
     * status equals 4; false with no peer, no number or no conference.
     */
    public boolean checkPeerPurePhoneCallSucceed() {
    	boolean bRet = false;
        // check peer's phone audio status
    	if (peerEntity != null 
    			&& !TextUtils.isEmpty(peerEntity.getBindPhoneNumber())
    			&& m_conf.isValid()) {
    		IGNetTangUser tangUser = m_conf.getUserByName(peerEntity.getBindPhoneNumber());
            if (tangUser != null && tangUser.getAudioStatus() == 4L) {
            	bRet = true;
            }
        }
        return bRet;
    }
    
    /**
     * True as soon as any conference user is named by the peer's user id, regardless of audio
     * state.
     */
    public boolean checkPeerCallSucceed() {
    	boolean bRet = false;
        // check whether peer joined the conference
    	if (peerEntity != null && m_conf.isValid()) {
    		IGNetTangUser tangUser = m_conf.getUserByName(peerEntity.getUserId());
    		if (tangUser != null) {
            	bRet = true;
    		}
        }
        return bRet;
    }

    /**
     * Dials a phone number for the local user's audio. Requires a conference and a non-zero own
     * conference id. If a phone leg is already Connecting or Connected it is hung up and the new
     * number is dialled one second later; otherwise it is dialled at once. Either way the state
     * becomes Connecting and the delegate hears onNewPhoneNumberCalled.
     */
    public void startPhone(String strPhoneNumber) {
        if (!m_conf.isValid()) {
            return;
        }

        long myself = getMyselfConfUserId();
        if (myself == 0) {
            return;
        }

        // Marks the phone as dialled locally, so onUserAdded binds the phone user and data user,
        // and removeCall does not tear the call down.
        m_bCallPhoneByMyself = true;

        AudioSession audioSession = m_conf.getAudioSession();
        if (audioSession != null) {
            boolean bNeedDelayCall = false;
            if ((m_phoneState == PhoneState.PhoneState_Connecting)
                    || (m_phoneState == PhoneState.PhoneState_Connected)) {
                stopPhone();
                bNeedDelayCall = true;
            }

            // Stored after stopPhone, which clears the number, and before the delayed runnable,
            // which reads this field when it runs.
            m_strPhoneCallNumber = strPhoneNumber;
            if (bNeedDelayCall) {
                m_handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PhoneCallNum callNum = new PhoneCallNum();
                        // The conference id is looked up again when the runnable runs, one second
                        // after the hang-up.
                        long myCallerUserId = getMyselfConfUserId();
                        callNum.setNUserID(myCallerUserId);
                        callNum.setSPhoneNum(m_strPhoneCallNumber);
                        // One-element list; the count passed to call must match the number of
                        // items set.
                        phoneCallNumArray callerList = new phoneCallNumArray(1);
                        callerList.setitem(0, callNum);
                        AudioSession audioSession = m_conf.getAudioSession();
                        if (audioSession != null) {
                            audioSession.call(callerList, 1);
                        }
                        m_phoneState = PhoneState.PhoneState_Connecting;
                        if (getDelegate() != null) {
                            getDelegate().onNewPhoneNumberCalled(m_strPhoneCallNumber);
                        }
                    }
                }, ONE_SECOND);
            } else {
                PhoneCallNum callNum = new PhoneCallNum();
                callNum.setNUserID(myself);
                callNum.setSPhoneNum(m_strPhoneCallNumber);
                phoneCallNumArray callerList = new phoneCallNumArray(1);
                callerList.setitem(0, callNum);
                audioSession.call(callerList, 1);
                m_phoneState = PhoneState.PhoneState_Connecting;
                if (getDelegate() != null) {
                    getDelegate().onNewPhoneNumberCalled(m_strPhoneCallNumber);
                }
            }
        }
    }

	public String getPhoneCallNumber() {
		return m_strPhoneCallNumber;
	}

	/**
	 * Hangs up the local user's phone leg when it is Connecting or Connected, then clears the
	 * stored number. The state is set to Idle before the hang-up request, so a repeated call does
	 * not send a second hang-up.
	 */
	public void stopPhone() {
		if (!m_conf.isValid()) {
			return;
		}

		if (m_phoneState != PhoneState.PhoneState_Idle
				&& m_phoneState != PhoneState.PhoneState_Disconnect) {
			m_phoneState = PhoneState.PhoneState_Idle;
			AudioSession audioSession = m_conf.getAudioSession();
			if (audioSession != null) {
				long myCallerUserId = getMyselfConfUserId();
				intArray userIDList = new intArray(1);
				userIDList.setitem(0, myCallerUserId);
				audioSession.hangUp(userIDList, 1);
			}
		}
		m_strPhoneCallNumber = "";
	}

	/**
	 * Routes an audio status change: the local user's own change while dialling is rechecked one
	 * second later, a phone user (type 1) named by the peer's bound number triggers
	 * checkCallSucceed, and the user's list entry is refreshed in every case.
	 */
	public void onAudioStatusChanged(IGNetTangUser tangUser) {
		if (tangUser != null) {
			if (getMyselfConfUserId() == tangUser.getUserID()
					&& (m_phoneState == PhoneState.PhoneState_Connecting || m_phoneState == PhoneState.PhoneState_Connected)) {
				m_handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						updatePhoneState();
					}
				}, ONE_SECOND);
			}
            // A phone user joining with the peer's number can complete a pure phone peer call.
            if (tangUser.getUserType() == 1L && peerEntity != null
                    && !TextUtils.isEmpty(peerEntity.getBindPhoneNumber())
                    && tangUser.getUserName().equals(peerEntity.getBindPhoneNumber())) {
                checkCallSucceed();
            }
			onUserUpdate(getUserIdByTangUser(tangUser));
		}
	}

	/**
	 * Advances the phone state from the local user's conference audio status: Connecting becomes
	 * Connected at status 4 and reports success; Connected becomes Disconnect once the status
	 * drops below 4. Other combinations leave the state unchanged.
	 */
	private void updatePhoneState() {
		IGNetTangUser currentUserInConf = null;
		if (m_conf.isValid()) {
			currentUserInConf = m_conf.getUserByID(getMyselfConfUserId());
		}
		if (currentUserInConf != null) {
            long nAudioStatus = currentUserInConf.getAudioStatus();
			if (m_phoneState == PhoneState.PhoneState_Connecting) {
				if (nAudioStatus == 4L) {
					m_phoneState = PhoneState.PhoneState_Connected;
					if (getDelegatePrivate() != null) {
						getDelegatePrivate()
								.onPhoneStateChanged(m_phoneState);
					}
					onPhoneCallResult(true);
				}
			} else if (m_phoneState == PhoneState.PhoneState_Connected) {
				if (nAudioStatus < 4L) {
					m_phoneState = PhoneState.PhoneState_Disconnect;
					if (getDelegatePrivate() != null) {
						getDelegatePrivate()
								.onPhoneStateChanged(m_phoneState);
					}
				}
			}
		}
	}

	public void onPhoneCallResult(boolean bSucceeded) {
		if (getDelegatePrivate() == null) {
			return;
		}
		getDelegatePrivate().onPhoneCallResult(bSucceeded);
	}

	/**
	 * Mutes or unmutes only the local user's conference entry; nothing happens without a
	 * conference or when the own conference id resolves to 0.
	 */
	public void muteMySelf(boolean mute) {
		if (!m_conf.isValid()) {
			return;
		}
		long myCallerUserId = getMyselfConfUserId();
		if (myCallerUserId == 0) {
			return;
		}

		AudioSession audioSession = m_conf.getAudioSession();
		if (audioSession != null) {
			intArray userIDList = new intArray(1);
			userIDList.setitem(0, myCallerUserId);
			if (mute) {
				audioSession.muteUser(userIDList, 1);
			} else {
				audioSession.unMuteUser(userIDList, 1);
			}
		}
	}

	/**
	 * Without a conference the device route is switched through AudioManager and the listener is
	 * told immediately; with one, only the audio session is asked and no notification is sent from
	 * here.
	 */
	public void enableLoudSpeaker(boolean enable) {
		if (!m_conf.isValid()) {
			enableDeviceLoudSpeaker(enable);
			onLoudSpeakerStatusChanged(enable);
		} else {
			AudioSession audioSession = m_conf.getAudioSession();
			if (audioSession != null) {
				if (enable) {
					audioSession.enableLoudSpeaker();
				} else {
					audioSession.disableLoudSpeaker();
				}
			}
		}
	}

	/**
	 * Mirrors enableLoudSpeaker: device speakerphone state without a conference, the session's
	 * "loudSpeakerStatus" property with one, and false when the session is missing.
	 */
	public boolean isLoudSpeakerStatus() {
		boolean loudStatus = false;
		if (!m_conf.isValid()) {
			loudStatus = isEnableDeviceLoudSpeaker();
		} else {
			AudioSession audioSession = m_conf.getAudioSession();
			if (audioSession != null) {
				CGNetTangVariant varLoudSpeakerStatus = new CGNetTangVariant();
				audioSession.getPropertyValue("loudSpeakerStatus",
						varLoudSpeakerStatus);
				loudStatus = varLoudSpeakerStatus.getBoolVal();
			}
		}
		return loudStatus;
	}

	public void onLoudSpeakerStatusChanged(boolean enable) {
		if (getDelegatePrivate() == null) {
			return;
		}
		getDelegatePrivate().onLoudSpeakerStatusChanged(enable);
	}

	/**
	 * Enable sets ringtone mode with speakerphone on; disable sets in-communication mode with
	 * speakerphone off. Exceptions are caught and printed, so a failure leaves the audio route as
	 * it was.
	 */
	private void enableDeviceLoudSpeaker(boolean enable) {
		if (m_appContext == null) {
			return;
		}
		if (enable) {
			try {
				AudioManager audioManager = (AudioManager) m_appContext
						.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_RINGTONE);
				audioManager.setSpeakerphoneOn(true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				AudioManager audioManager = (AudioManager) m_appContext
						.getSystemService(Context.AUDIO_SERVICE);
				if (audioManager != null) {
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					audioManager.setSpeakerphoneOn(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True when no wired headset, Bluetooth SCO or Bluetooth A2DP output is active and the ringer
	 * mode is not normal. Without a context the resulting exception is caught and the method
	 * returns false. Used on entering Calling to stop looping playback instead of playing sound 3.
	 */
	private boolean isNoHeadsetAndMute() {
		try {
			AudioManager audioManager = (AudioManager) m_appContext
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				if (!audioManager.isWiredHeadsetOn()
						&& !audioManager.isBluetoothScoOn()
						&& !audioManager.isBluetoothA2dpOn()
						&& audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns false without a context or when AudioManager throws.
	 */
	private boolean isEnableDeviceLoudSpeaker() {
		boolean isLoudSpeaker = false;
		if (m_appContext == null) {
			return isLoudSpeaker;
		}
		try {
			AudioManager audioManager = (AudioManager) m_appContext
					.getSystemService(Context.AUDIO_SERVICE);
			isLoudSpeaker = audioManager.isSpeakerphoneOn();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLoudSpeaker;
	}

	/**
	 * Builds the merged user list on first use and caches it until ClearData sets it back to null.
	 */
	public List<UserListItemData> getUserItemDataList() {
		if (userItemDataList == null) {
			userItemDataList = GenerateUserItemDataList();
		}
		return userItemDataList;
	}
	
	/**
	 * Reads the cached list directly, so it returns an empty list before getUserItemDataList has
	 * built one.
	 */
	public List<String> getUserItemIDs() {
		List<String> userIDs = new ArrayList<String>();
		if (userItemDataList != null && userItemDataList.size() > 0) {
			for (final UserListItemData user : userItemDataList) {
				userIDs.add(user.getUserEntity().getUserId());
			}
		}
		return userIDs;
	}

	/**
	 * Returns the refreshed list entry for a user, creating it if needed. An existing entry whose
	 * merge fails is removed and null returned; a new entry is added only when the merge succeeds.
	 * The merge fails when there is no local user or when a second unknown user appears in a peer
	 * call that already has a peer.
	 */
	public UserListItemData getUserItemDataByUserId(String userId) {
		UserListItemData itemData = null;
		List<UserListItemData> userItemDataList = getUserItemDataList();
		itemData = checkUserExistInUserItemDataList(userId, userItemDataList);
		if (itemData != null) {
			if (!combineUserItemData(userId, itemData)) {
                userItemDataList.remove(itemData);
                itemData = null;
			}
		} else {
			UserListItemData tmpItemData = new UserListItemData();
			if (combineUserItemData(userId, tmpItemData)) {
                userItemDataList.add(tmpItemData);
                itemData = tmpItemData;
            }
		}
		return itemData;
	}
	
	/**
	 * Linear search by conference user id; entries with no conference match have id 0, so passing
	 * 0 can return one of them.
	 */
	UserListItemData getUserItemDataByConfUserId(long confUserId) {
		List<UserListItemData> itemDataList = getUserItemDataList();
		if (itemDataList != null) {
			for (final UserListItemData userListItemData : itemDataList) {
				if (userListItemData != null && userListItemData.getConfUserId() == confUserId) {
					return userListItemData;
				}
			}
		}
		return null;
	}
	
	/**
	 * True if any user other than the local one is on VoIP.
	 */
	public boolean haveVOIPItem() {
		boolean ret = false;
    	List<UserListItemData> userItemDataList = getUserItemDataList();
        for (int i = 0; i < userItemDataList.size(); i++) {
            if (userItemDataList.get(i).getVoiceType() == VoiceType.VOIP && !userItemDataList.get(i).isMySelf()) {
                ret = true;
                break;
            }
        }
		return ret;
	}
	
    public int getConfUserCount() {
        if (!m_conf.isValid()) {
            return 0;
        } else {
            // Narrowed from the conference's long count to int.
            return (int)m_conf.getUserCount();
        }
    }

    /**
     * Handles a user joining: refreshes the entry, registers a shared video, updates the list,
     * gives a short vibration and sound 3 in a connected group call, rechecks call success, binds
     * phone and data users if the phone was dialled locally, and re-applies the local annotation
     * state for remote joins.
     */
    public void onUserAdded(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
		UserListItemData itemData = getUserItemDataByUserId(userId);
		if (itemData != null) {
			if (itemData.isVideoShared()) {
				onVideoItemAdded(itemData.getConfUserId());
			}
			if (getDelegatePrivate() != null) {
				getDelegatePrivate().onUserListUpdated();
			}
			// getConfUserCount of at least 1 holds whenever the conference has any user, so this
			// fires for each group join while Calling.
			if (getCallState() == CallState.CallState_Calling
					&& isGroupChat() && getConfUserCount() >= 1) {
				VibratorUtil.Vibrate(m_appContext, 100L);
				SoundUtil.getInstance().playSound(3, 0);
			}
			checkCallSucceed();
			if (m_bCallPhoneByMyself) {
				final String strBindUserId = userId;
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						bindPhoneUserAndDataUser(strBindUserId);
					}
				});
			}
			// Delayed by 1.5 seconds (ONE_SECOND + 500) before each whiteboard session's
			// annotation flag for the local user is re-applied.
			if (!getMySelf().getUserId().equals(userId)) {
				// refresh my video annotation state in every whiteboard session.
				m_handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Object[] sessionIds = WhiteboardManager.getInstance().getAllSession();
						for (int i = 0; i < sessionIds.length; i++) {
							WhiteboardManager.WhiteboardSession tempSession = WhiteboardManager.getInstance().getSession((Integer) sessionIds[i]);
							if (tempSession != null) {
								tempSession.enableVideoAnnotation(getInstance().getMySelfConfUserId(), tempSession.getEnable());
							}
						}
					}
				}, ONE_SECOND + 500);
			}
		}
	}

    /**
     * Keeps the video list in step with the refreshed isVideoShared flag: a shared video is added,
     * a stopped one removed, then the list view is updated.
     */
    public void onUserUpdate(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
		UserListItemData itemData = getUserItemDataByUserId(userId);
		if (itemData != null) {
			if (itemData.isVideoShared()) {
				onVideoItemAdded(itemData.getConfUserId());
			} else {
				onVideoItemDeleted(itemData.getConfUserId());
			}
			if (getDelegatePrivate() != null) {
				getDelegatePrivate().onUserListUpdated();
			}
		}
	}

    /**
     * Handles a user leaving. In a peer call, when a remote user leaves, at most one user remains
     * and the call is not pure phone, the whole call is stopped. Otherwise the entry is kept but
     * marked Left after its annotation, video and speaking state are cleared.
     */
    public void onUserRemoved(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
		if (!isGroupChat() && getMySelf() != null
				&& !userId.equals(getMySelf().getUserId())
				&& getCallState() != CallState.CallState_Ending
                && getConfUserCount() <= 1 && !m_bCallPurePhone) {
            LogUtil.info(TAG, "onUserRemoved stopCall getConfUserCount = " + getConfUserCount());
            stopCall();
			// stopCall reaches Ended at once only if ending failed or there was no conference;
			// otherwise the state stays Ending and the two-second meeting-end timer later reports
			// through onConfLeft.
			if (getCallState() == CallState.CallState_Ended) {
				notifyFinishCall(0);
			}
		} else {
			List<UserListItemData> userItemDataList = getUserItemDataList();
			UserListItemData itemData = checkUserExistInUserItemDataList(userId,
					userItemDataList);
			if (itemData != null) {
				onUserAnnotationRemoved(userId);
				if (itemData.isVideoShared()) {
					onVideoItemDeleted(itemData.getConfUserId());
				}
				onIsSpeakingChanged(itemData.getUserID(), false);
				// The entry stays in the list with status Left rather than being removed, which
				// isAllUsersLeft relies on.
				itemData.getUserEntity().setUserStatus(UserStatus.UserStatus_Left);
				if (getDelegatePrivate() != null) {
					getDelegatePrivate().onUserListUpdated();
				}
			}
		}
	}

    /**
     * Turns off video annotation for the given user in every whiteboard session; nothing happens
     * if the user has no list entry.
     */
    public void onUserAnnotationRemoved(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        List<UserListItemData> userItemDataList = getUserItemDataList();
        UserListItemData itemData = checkUserExistInUserItemDataList(userId, userItemDataList);
        if (itemData != null) {
            // disable the removed user's video annotation in every whiteboard session.
            Object[] sessionIds = WhiteboardManager.getInstance().getAllSession();
            for (int i = 0; i < sessionIds.length; i++) {
                WhiteboardManager.WhiteboardSession tempSession = WhiteboardManager.getInstance().getSession((Integer) sessionIds[i]);
                if (tempSession != null) {
                    tempSession.enableVideoAnnotation(itemData.getConfUserId(), false);
                }
            }
        }
    }

    /**
     * Updates a user's speaking flag and the ordered speaking list. The name string is sent to the
     * delegate only when the list gained or lost an entry. Example: user A starts speaking and is
     * not yet listed, so A is appended and the new names are sent; a repeated "speaking" event for
     * A changes nothing.
     */
    public void onIsSpeakingChanged(String userId, boolean bSpeaking) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
		// Created empty here; getSpeakingUserNames rebuilds it from user flags only when it is
		// null.
		if (speakingUserItemDataList == null) {
			speakingUserItemDataList = new ArrayList<UserListItemData>();
		}
		UserListItemData userItem = getUserItemDataByUserId(userId);
		if (userItem != null) {
			userItem.setIsSpeaking(bSpeaking);
			if (getDelegatePrivate() != null) {
				getDelegatePrivate().onUserListUpdated();
			}
		}
		boolean bChanged = false;
		UserListItemData itemFind = null;

		// Matching is by user id, so the list holds at most one entry per user added through this
		// method.
		for (final UserListItemData userListItemData : speakingUserItemDataList) {
			if (userListItemData != null
					&& userListItemData.getUserEntity().getUserId()
							.equals(userId)) {
				itemFind = userListItemData;
				break;
			}
		}

		if (itemFind != null) {
			if (!bSpeaking) {
				speakingUserItemDataList.remove(itemFind);
				bChanged = true;
			}
		} else if (bSpeaking) {
			// A user unknown to the list merge cannot be added to the speaking list.
			if (userItem != null) {
				speakingUserItemDataList.add(userItem);
				bChanged = true;
			}
		}

		if (getDelegatePrivate() != null) {
			if (bChanged) {
				getDelegatePrivate().onIsSpeakingChanged(
						getSpeakingUserNames());
			}
		}	
	}

	/**
	 * Joins the names of speaking users with single spaces in the order they started speaking, for
	 * example "Ann Bob". Returns an empty string without a conference, and with an empty user list
	 * it also drops the speaking list.
	 */
	public String getSpeakingUserNames() {
		String strSpeakingNames = "";
		if (!m_conf.isValid()) {
			return strSpeakingNames;
		}
		List<UserListItemData> userItemDataList = getUserItemDataList();
		if (userItemDataList == null || userItemDataList.size() == 0) {
			speakingUserItemDataList = null;
			return strSpeakingNames;
		}
		if (speakingUserItemDataList == null) {
			speakingUserItemDataList = new ArrayList<UserListItemData>();
			for (final UserListItemData userListItemData : userItemDataList) {
				if (userListItemData != null
						&& userListItemData.isSpeaking()) {
					speakingUserItemDataList.add(userListItemData);
				}
			}
		}

		boolean bFirst = true;
		for (final UserListItemData userListItemData : speakingUserItemDataList) {
			if (userListItemData != null) {
				if (bFirst) {
					strSpeakingNames = userListItemData.getUserEntity()
							.getUserName();
					bFirst = false;
				} else {
					strSpeakingNames = strSpeakingNames + " ";
					strSpeakingNames = strSpeakingNames
							+ userListItemData.getUserEntity().getUserName();
				}
			}
		}
		return strSpeakingNames;
	}

	public long getElapsedCallingTime() {
        return m_elapsedCallingTime;
	}

    /**
     * Returns the cached list of users whose video is shared, building it from isVideoShared flags
     * on first use. Returns null without a conference, and with an empty user list it also drops
     * the cache.
     */
    public List<UserListItemData> getVideoInstanceListData() {
        List<UserListItemData> videoUserItemDataList = null;
        if (!m_conf.isValid()) {
            return videoUserItemDataList;
        }
        List<UserListItemData> userItemDataList = getUserItemDataList();
        if (userItemDataList == null || userItemDataList.size() == 0) {
            this.videoUserItemDataList = null;
            return videoUserItemDataList;
        }
        if (this.videoUserItemDataList == null) {
            this.videoUserItemDataList = new ArrayList<UserListItemData>();
            for (final UserListItemData userListItemData : userItemDataList) {
                if (userListItemData != null && userListItemData.isVideoShared()) {
                    this.videoUserItemDataList.add(userListItemData);
                }
            }
        }
        videoUserItemDataList = this.videoUserItemDataList;
        return videoUserItemDataList;
    }

	public UserListItemData getVideoInstanceListItemData(String userId) {
		List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
		if (videoUserItemDataList != null) {
			for (final UserListItemData userListItemData : videoUserItemDataList) {
				if (userListItemData != null && userListItemData.getUserEntity().getUserId().equals(userId)) {
					return userListItemData;
				}
			}
		}
		return null;
	}

    /**
     * Marks a conference user's video as shared. If the user is not yet in the video list it is
     * taken from the user list, appended and announced; an entry already in the list is only
     * re-flagged and not announced again.
     */
    public void onVideoItemAdded(long conUserId) {
		List<UserListItemData> userItemDataList = getUserItemDataList();
        if (userItemDataList == null) {
			return;
		}

		List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
        if (videoUserItemDataList == null) {
			return;
		}

		boolean bChanged = false;
		UserListItemData itemFind = null;
		for (final UserListItemData userListItemData : videoUserItemDataList) {
            if (userListItemData != null && userListItemData.getConfUserId()== conUserId) {
                itemFind = userListItemData;
                itemFind.setIsVideoShared(true);
                break;
            }
        }
		if (itemFind == null) {
			for (final UserListItemData userListItemData : userItemDataList) {
				if (userListItemData != null
						&& userListItemData.getConfUserId() == conUserId) {
					itemFind = userListItemData;
					itemFind.setIsVideoShared(true);
					videoUserItemDataList.add(itemFind);
					bChanged = true;
					break;
				}
			}
		}
		if (itemFind != null) {
			if (bChanged) {
				notifyVideoItemAdded(itemFind);
			}
		}
	}

	/**
	 * Tells the UI a video appeared and, when the video call is open in switching mode, decides
	 * what to show. Own video is shown directly. For a remote video, if no other remote item is
	 * already showing, the new one is shown, and the local preview is either left alone while
	 * annotation is on or shown again after it.
	 */
	private void notifyVideoItemAdded(final UserListItemData itemAdded) {
		if (getDelegatePrivate() != null) {
			getDelegatePrivate().onVideoItemAdded(
					itemAdded.getUserEntity().getUserId(),
					itemAdded.getConfUserId());
		}
		if (m_videoCallOpened) {
            if (m_bNeedSwitchVideo) {
                if (getMySelf().getUserId().equals(itemAdded.getUserEntity().getUserId())) {
                    if (itemAdded.isVideoShared()) {
                        videoShowVideoItem(itemAdded);
                    }
                } else {
                    List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
                    if (videoUserItemDataList != null) {
                        UserListItemData itemFind = null;
                        UserListItemData itemSelf = null;
                        // Looks for the local item and for another remote item that currently has
                        // a surface, stopping once both are found.
                        for (final UserListItemData userListItemData : videoUserItemDataList) {
                            if (userListItemData == null) {
                                continue;
                            }
                            if (userListItemData.getUserEntity().getUserId().equals(getMySelf().getUserId())) {
                                itemSelf = userListItemData;
                            } else if (itemFind == null
                                    && !userListItemData.getUserEntity().getUserId()
                                    .equals(itemAdded.getUserEntity().getUserId())) {

                                if (userListItemData.getVideoSurface() != null) {
                                    itemFind = userListItemData;
                                }
                            }
                            if (itemSelf != null && itemFind != null) {
                                break;
                            }
                        }
                        // A null itemFind means no other remote video is on screen, so the
                        // newcomer takes the view.
                        if (itemFind == null) {
                            if (itemSelf != null && itemSelf.getVideoSurface() != null) {
                                // When the UI reports annotation enabled on the local user's view,
                                // the remote video is only attached and the local preview is left
                                // in place.
                                if (getDelegatePrivate() != null && getDelegatePrivate().onVideoAnnotationEnable(itemSelf.getUserEntity().getUserId())) {
                                    videoAddVideoItem(itemAdded.getUserEntity().getUserId());
                                    return;
                                }
                            }
                            // The local preview is detached and attached again after the remote
                            // view is set up.
                            videoShowVideoItem(itemAdded.getUserEntity().getUserId());
                            if (itemSelf != null && itemSelf.getVideoSurface() != null) {
                                videoShowVideoItem(itemSelf.getUserEntity().getUserId());
                                return;
                            }
                        }
                    }
                }
            }
		}
	}

    /**
     * Removes a conference user's video from the video list, announcing annotation removal first
     * and then the video deletion; unknown ids are ignored.
     */
    public void onVideoItemDeleted(long conUserId) {
		List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
        if (videoUserItemDataList == null) {
            return;
        }

		UserListItemData itemFind = null;
		for (final UserListItemData userListItemData : videoUserItemDataList) {
			if (userListItemData != null
					&& userListItemData.getConfUserId() == conUserId) {
				itemFind = userListItemData;
				break;
			}
		}
		if (itemFind != null) {
			onVideoAnnotationItemDeleted(conUserId);
			itemFind.setIsVideoShared(false);
			videoUserItemDataList.remove(itemFind);
            LogUtil.info(TAG, "call notifyVideoITemDeleted");
			notifyVideoItemDeleted(itemFind);
		}
	}

	/**
	 * Tells the UI a video went away and, in an open switching-mode video call, fills the gap. All
	 * switching here depends on the private delegate being set. Own video: hide it and close the
	 * call if nothing else shows. Remote video that was showing: swap in another remote video
	 * without a surface, or fall back to the local preview, or close the call when neither exists.
	 */
	private void notifyVideoItemDeleted(final UserListItemData itemDeleted) {
		if (getDelegatePrivate() != null) {
            LogUtil.info(TAG, "call getDelegatePrivate().onVideoItemDeleted");
			getDelegatePrivate().onVideoItemDeleted(
					itemDeleted.getUserEntity().getUserId(),
					itemDeleted.getConfUserId());
			if (m_videoCallOpened) {
                if (m_bNeedSwitchVideo) {
                    if (getMySelf().getUserId().equals(itemDeleted.getUserEntity().getUserId())) {
                        if (itemDeleted.getVideoSurface() != null) {
                            videoHideVideoItem(itemDeleted, false);
                        }

                        // Counted after the hide, so a count of 0 means no item in the video list
                        // still has a surface.
                        if (getShowedVideoItemCount() == 0) {
                            closeVideoCall();
                        }
                    } else {
                        // A remote video that was not on screen needs no layout change.
                        if (itemDeleted.getVideoSurface() == null) {
                            return;
                        }
                        List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
                        if (videoUserItemDataList == null) {
                            return;
                        }
                        UserListItemData itemFind = null;
                        UserListItemData itemSelf = null;
                        for (final UserListItemData userListItemData : videoUserItemDataList) {
                            if (userListItemData == null) {
                                continue;
                            }
                            if (userListItemData.getUserEntity().getUserId().equals(getMySelf().getUserId())) {
                                itemSelf = userListItemData;
                            } else if (itemFind == null
                                    && !userListItemData.getUserEntity().getUserId()
                                    .equals(itemDeleted.getUserEntity().getUserId())) {

                                // Unlike the add path, a replacement is chosen from remote items
                                // that are not yet showing.
                                if (userListItemData.getVideoSurface() == null) {
                                    itemFind = userListItemData;
                                }
                            }
                            if (itemSelf != null && itemFind != null) {
                                break;
                            }
                        }
                        // Becomes true when there is neither a replacement remote video nor a
                        // showing local preview.
                        boolean bNoVideo = false;
                        if (itemFind == null) {
                            videoHideVideoItem(itemDeleted, false);
                            if (itemSelf != null && itemSelf.getVideoSurface() != null) {
                                // With annotation on the local view, the local preview is kept as
                                // it is.
                                if (getDelegatePrivate() != null && !getDelegatePrivate().onVideoAnnotationEnable(itemSelf.getUserEntity().getUserId())) {
                                    videoShowVideoItem(itemSelf);
                                }
                            } else {
                                bNoVideo = true;
                            }
                        } else {
                            videoHideVideoItem(itemDeleted, false);
                            videoShowVideoItem(itemFind);
                        }
                        if (bNoVideo) {
                            closeVideoCall();
                        }
                    }
                }
			}
		}
	}

	/**
	 * Forwards a shown event for a listed video after 100 milliseconds; ids not in the video list
	 * are ignored.
	 */
	public void onVideoItemShowed(long conUserId) {
		List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
		if (videoUserItemDataList != null) {
			UserListItemData itemFind = null;
			for (final UserListItemData userListItemData : videoUserItemDataList) {
				if (userListItemData != null
						&& userListItemData.getConfUserId() == conUserId) {
					itemFind = userListItemData;
					break;
				}
			}
			if (itemFind != null) {
				final String userId = itemFind.getUserEntity().getUserId();
				m_handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (getDelegatePrivate() != null) {
							getDelegatePrivate().onVideoItemShowed(userId, conUserId);
						}
					}
				}, 100);
			}
		}		
	}

	/**
	 * Turns off local video annotation in the whiteboard session whose magic number equals the
	 * given conference user id.
	 */
	public void onVideoAnnotationResetUserNum(long conUserId) {
		WhiteboardManager.WhiteboardSession whiteboardSession = WhiteboardManager.getInstance().getSessionByMagicNumber(conUserId);
		if (whiteboardSession != null) {
			LogUtil.info(TAG, "onVideoAnnotationResetUserNum");
			whiteboardSession.enableVideoAnnotation(getInstance().getMySelfConfUserId(), false);
		}
	}

	/**
	 * Reports that a listed video's annotation was removed; if it was the annotated video saved
	 * for a float-view restore, the restore flags are cleared so it is not re-enabled.
	 */
	public void onVideoAnnotationItemDeleted(long conUserId) {
		List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
		if (videoUserItemDataList != null) {
			UserListItemData itemFind = null;
			for (final UserListItemData userListItemData : videoUserItemDataList) {
				if (userListItemData != null
						&& userListItemData.getConfUserId() == conUserId) {
					itemFind = userListItemData;
					break;
				}
			}
			if (itemFind != null) {
                LogUtil.info(TAG, "call onVideoAnnotationItemDeleted");
				if (getDelegatePrivate() != null) {
    				LogUtil.info(TAG, "call getDelegatePrivate().onVideoAnnotationItemDeleted");
					getDelegatePrivate().onVideoAnnotationItemDeleted(
                            itemFind.getUserEntity().getUserId(),
                            itemFind.getConfUserId());
					if (conUserId == m_annotationVideoConfUserId) {
						m_bLoadFromFloatView = false;
						m_bNeedEnableAnnotation = false;
						m_annotationVideoConfUserId = 0;
					}
				}
			}
		}		
	}

	public void openVideoCall() {
		// Only sets the flag; automatic switching in the notify methods depends on it.
		m_videoCallOpened = true;
	}

	public boolean isVideoCallOpened() {
		return m_videoCallOpened;
	}

	/**
	 * Detaches and stops every video, clears the video list, then reports closure to the UI.
	 */
	public void closeVideoCall() {
		closeAllVideo(true);
		m_videoCallOpened = false;
		if (getDelegatePrivate() != null) {
			getDelegatePrivate().onVideoCallClosed();
		}
	}

	/**
	 * Stops remote views first and the local item last: preview, detach, then sharing. stopCall
	 * passes false because the UI is being torn down and surfaces are not handed back. The list is
	 * cleared but kept non-null, so getVideoInstanceListData then returns the empty list instead
	 * of rebuilding it.
	 */
	private void closeAllVideo(boolean bDetachSurface) {
		UserListItemData itemSelf = null;
        if (videoUserItemDataList == null) {
            return;
        }
		for (final UserListItemData userListItemData : videoUserItemDataList) {
			// Items without a surface are not on screen and need no stopping.
			if (userListItemData != null && userListItemData.getVideoSurface() != null) {
				if (getMySelf().getUserId().equals(userListItemData.getUserEntity().getUserId())) {
					itemSelf = userListItemData;
					continue;
				}
				videoStopView(userListItemData.getConfUserId());
				if (bDetachSurface) {
					if (getDelegatePrivate() != null) {
						getDelegatePrivate().onVideoItemDetachSurface(
								userListItemData.getUserEntity().getUserId(),
								userListItemData.getConfUserId(), userListItemData.getVideoSurface());
					}
				}
				userListItemData.setVideoSurface(null);
			}
		}
		// Local sharing is stopped only if the local preview was on screen.
		if (itemSelf != null && itemSelf.getVideoSurface() != null) {
			videoStopPreview();
			if (bDetachSurface) {
				if (getDelegatePrivate() != null) {
					getDelegatePrivate().onVideoItemDetachSurface(
							itemSelf.getUserEntity().getUserId(),
							itemSelf.getConfUserId(), itemSelf.getVideoSurface());
				}
			}
			videoStopShare(itemSelf.getConfUserId());
			itemSelf.setVideoSurface(null);
		}
        if (videoUserItemDataList != null) {
            videoUserItemDataList.clear();
        }
	}

	public void videoSetShareSize(int width, int height) {
		// Sets the resolution requested for remote views; the local capture size stays 360 by 640.
		nDefaultVideoViewWidth = width;
		nDefaultVideoViewHeight = height;
	}

	/**
	 * Attaches a surface for a user already in the video list; users not in the list are ignored.
	 */
	public void videoAddVideoItem(String userId) {
		if (getDelegatePrivate() == null) {
			return;
		}
		if (getMySelf() == null) {
			return;
		}
		List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
		UserListItemData itemFind = null;
		if (videoUserItemDataList != null) {
			for (final UserListItemData userListItemData : videoUserItemDataList) {
				if (userListItemData != null && userListItemData.getUserEntity().getUserId().equals(userId)) {
					itemFind = userListItemData;
					break;
				}
			}
		}
		
		if (itemFind != null) {
			// add video item to show.
			videoAddVideoItem(itemFind);
		}
	}
	
	/**
	 * Asks the UI for a surface only when the item has none, and starts the remote view before
	 * storing the surface on the item.
	 */
	private void videoAddVideoItem(final UserListItemData itemData) {
		if (getDelegatePrivate() == null) {
			return;
		}
		if (itemData != null) {
	        String userId = itemData.getUserEntity().getUserId();
	        long confUserId = itemData.getConfUserId();
            if (itemData.getVideoSurface() == null) {
                Object videoSurface = getDelegatePrivate().onVideoItemAttachSurface(userId,
                        confUserId);
                if (videoSurface != null) {
                    videoStartView(itemData.getConfUserId(), videoSurface);
                    itemData.setVideoSurface(videoSurface);
                }
            }
		}
	}

	/**
	 * Shows a user's video. A local user not yet in the video list is started from scratch:
	 * preview, a posted share start, then the item is added to the list and its renderer reset.
	 * Users already listed are re-attached through the private overload.
	 */
	public void videoShowVideoItem(String userId) {
		if (getDelegatePrivate() == null) {
			return;
		}
		if (getMySelf() == null) {
			return;
		}
		List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
		UserListItemData itemFind = null;
		if (videoUserItemDataList != null) {
			for (final UserListItemData userListItemData : videoUserItemDataList) {
				if (userListItemData != null && userListItemData.getUserEntity().getUserId().equals(userId)) {
					itemFind = userListItemData;
					break;
				}
			}
		}
		// Only the local user can be added here; a remote user missing from the video list is
		// ignored.
		if (itemFind == null && userId.equals(getMySelf().getUserId())) {
			List<UserListItemData> userItemDataList = getUserItemDataList();
			itemFind = checkUserExistInUserItemDataList(userId, userItemDataList);
			if (itemFind != null) {
				Object videoSurface = getDelegatePrivate().onVideoItemAttachSurface(userId, itemFind.getConfUserId());
				if (videoSurface != null) {
					videoStartPreview(videoSurface);
					final long confUserId = itemFind.getConfUserId();
					// The share start is posted, so it runs after this method has stored the
					// surface and added the item.
					m_handler.post(new Runnable() {
						@Override
						public void run() {
							videoStartShare(confUserId);
							lastAttachVideoTime = System.currentTimeMillis();
						}
					});
					itemFind.setVideoSurface(videoSurface);
					itemFind.setIsVideoShared(true);
					videoUserItemDataList.add(itemFind);
					videoResetRender(confUserId, videoSurface);
				}
			}
		} else if (itemFind != null) {
			// re-attach the video item.
			videoShowVideoItem(itemFind);
		}
	}

	/**
	 * Attaches or re-attaches a surface for one video item. For the local user with a surface, the
	 * preview is moved to a new surface without restarting the share; without a surface, preview
	 * starts and sharing is posted. For a remote user, an existing view is stopped and detached
	 * before a new surface is requested.
	 */
	private void videoShowVideoItem(final UserListItemData itemData) {
		if (getDelegatePrivate() == null) {
			return;
		}
		if (itemData != null) {
	        String userId = itemData.getUserEntity().getUserId();
	        final long confUserId = itemData.getConfUserId();
            if (getMySelf().getUserId().equals(userId)) {
                if (itemData.getVideoSurface() != null) {
                    videoStopPreview();
                    if (getDelegatePrivate() != null) {
                        getDelegatePrivate().onVideoItemDetachSurface(
                                itemData.getUserEntity().getUserId(),
                                confUserId, itemData.getVideoSurface());
                    }
                    itemData.setVideoSurface(null);
                    Object videoSurface = getDelegatePrivate().onVideoItemAttachSurface(userId,
                            confUserId);
                    if (videoSurface != null) {
                        videoStartPreview(videoSurface);
                        itemData.setVideoSurface(videoSurface);
                        videoResetRender(confUserId, videoSurface);
                    }
                } else {
                    Object videoSurface = getDelegatePrivate().onVideoItemAttachSurface(userId,
                            confUserId);
                    if (videoSurface != null) {
                        videoStartPreview(videoSurface);
                        m_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                videoStartShare(confUserId);
                                lastAttachVideoTime = System.currentTimeMillis();
                            }
                        });
                        itemData.setVideoSurface(videoSurface);
                        videoResetRender(confUserId, videoSurface);
                    }
                }
            } else {
                // A remote item already on screen gets a new surface; startView is posted, so it
                // runs after the surface is stored.
                if (itemData.getVideoSurface() != null) {
                    videoStopView(itemData.getConfUserId());
                    if (getDelegatePrivate() != null) {
                        getDelegatePrivate().onVideoItemDetachSurface(
                                itemData.getUserEntity().getUserId(),
                                confUserId, itemData.getVideoSurface());
                    }
                    final Object videoSurface = getDelegatePrivate().onVideoItemAttachSurface(userId,
                            confUserId);
                    if (videoSurface != null) {
                        final long nConfUserId = itemData.getConfUserId();
                        m_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                videoStartView(nConfUserId, videoSurface);
                            }
                        });
                        itemData.setVideoSurface(videoSurface);
                    }
                } else {
                    Object videoSurface = getDelegatePrivate().onVideoItemAttachSurface(userId,
                            confUserId);
                    if (videoSurface != null) {
                        videoStartView(itemData.getConfUserId(), videoSurface);
                        itemData.setVideoSurface(videoSurface);
                    }
                }
            }
		}
	}
	
	/**
	 * Searches the full user list rather than the video list, so it can still hide an item already
	 * dropped from the video list.
	 */
	public void videoHideVideoItem(String userId, boolean bStopShare) {
		List<UserListItemData> videoUserItemDataList = getUserItemDataList();
		UserListItemData itemFind = null;
		if (videoUserItemDataList != null) {
			for (final UserListItemData userListItemData : videoUserItemDataList) {
				if (userListItemData != null && userListItemData.getUserEntity().getUserId().equals(userId)) {
					itemFind = userListItemData;
					break;
				}
			}
		}
		if (itemFind != null) {
			// close video item show.
			videoHideVideoItem(itemFind, bStopShare);
		}
	}

	/**
	 * Stops local preview or remote view, hands the surface back to the UI and clears it.
	 * bStopShare also stops local sharing; for an item without a surface it stops sharing for that
	 * conference id without any detach.
	 */
	private void videoHideVideoItem(final UserListItemData itemData, boolean bStopShare) {
		if (itemData != null) {
			long confUserId = itemData.getConfUserId();
			if (itemData.getVideoSurface() != null) {
				if (getMySelf().getUserId().equals(itemData.getUserEntity().getUserId())) {
					videoStopPreview();
					if (getDelegatePrivate() != null) {
						getDelegatePrivate().onVideoItemDetachSurface(
								itemData.getUserEntity().getUserId(), confUserId, itemData.getVideoSurface());
					}
					if (bStopShare) {
						videoStopShare(itemData.getConfUserId());
					}
				} else {
					videoStopView(itemData.getConfUserId());
					if (getDelegatePrivate() != null) {
						getDelegatePrivate().onVideoItemDetachSurface(
								itemData.getUserEntity().getUserId(), confUserId, itemData.getVideoSurface());
					}
				}
				itemData.setVideoSurface(null);
			} else {
				if (bStopShare) {
					videoStopShare(confUserId);
				}
			}
        }
	}

	/**
	 * Points a listed user's renderer at a new surface and stores it; unlisted users are ignored.
	 */
	public void videoItemResetRender(String userId, Object surfaceView) {
		List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
		UserListItemData itemFind = null;
		if (videoUserItemDataList != null) {
			for (final UserListItemData userListItemData : videoUserItemDataList) {
				if (userListItemData != null && userListItemData.getUserEntity().getUserId().equals(userId)) {
					itemFind = userListItemData;
					break;
				}
			}
		}
		if (itemFind != null) {
			long confUserId = itemFind.getConfUserId();
			videoResetRender(confUserId, surfaceView);
			itemFind.setVideoSurface(surfaceView);
		}
	}

	/**
	 * Counts items in the video list that currently have a surface, which is what counts as shown.
	 */
	public int getShowedVideoItemCount() {
		int videoItemCount = 0;
		List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
        if (videoUserItemDataList != null) {
    		for (final UserListItemData userListItemData : videoUserItemDataList) {
    			if (userListItemData != null) {
    				if (userListItemData.getVideoSurface() != null) {
    					videoItemCount++;
    				}
    			}
    		}
        }
		return videoItemCount;
	}

	/**
	 * Hides all videos before the UI is minimised and records what to restore: one remote video if
	 * one was showing, plus whether the local video was part of it. Annotation state is sampled
	 * from the UI unless this is already a float-view reload. Nothing is saved when the video call
	 * is closed or no video shows.
	 */
	public void saveShowingVideo() {
		currentShowingVideoUserId = "";
		currentShowingVideoMySelf = false;
		if (!isVideoCallOpened()) {
			return;
		}
		if (getShowedVideoItemCount() == 0) {
			return;
		}
		if (getDelegatePrivate() != null && !m_bLoadFromFloatView) {
			m_bNeedEnableAnnotation = getDelegatePrivate().hasVideoAnnotation();
		}
		UserListItemData itemSelf = null;
		UserListItemData itemOther = null;
		List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
		// Extra remote videos beyond the first showing one are hidden without being saved.
		for (final UserListItemData userListItemData : videoUserItemDataList) {
			if (userListItemData != null) {
				if (userListItemData.isMySelf()) {
					itemSelf = userListItemData;
					continue;
				}
				if (itemOther == null && userListItemData.getVideoSurface() != null) {
					itemOther = userListItemData;
					continue;
				}
				if (userListItemData.getVideoSurface() != null) {
					videoHideVideoItem(userListItemData, false);
				}
			}
		}
        // A showing remote video wins; the local video is then recorded only as the
        // currentShowingVideoMySelf flag.
        if (itemOther != null && itemOther.getVideoSurface() != null) {
			if (itemSelf != null) {
				if (itemSelf.getVideoSurface() != null) {
					videoHideVideoItem(itemSelf, false);
				}
				currentShowingVideoMySelf = true;
			}
			videoHideVideoItem(itemOther, false);
			currentShowingVideoUserId = itemOther.getUserEntity().getUserId();
			currentShowingVideoConfUserId = itemOther.getConfUserId();
		} else if (itemSelf != null) {
			if (itemSelf.getVideoSurface() != null) {
					videoHideVideoItem(itemSelf, false);
			}
			currentShowingVideoUserId = itemSelf.getUserEntity().getUserId();
			currentShowingVideoConfUserId = itemSelf.getConfUserId();
			currentShowingVideoMySelf = true;
		}
		if (getDelegatePrivate() != null) {
			getDelegatePrivate().onMinimizeVideo();
		}
	}

	/**
	 * A non-empty saved user id means saveShowingVideo left something to restore.
	 */
	public boolean haveVideoNeedRestore() {
		return (currentShowingVideoUserId.length() != 0);
	}

	public String getCurrentShowingVideoUserId() {
		return currentShowingVideoUserId;
	}

	public long getCurrentShowingVideoConfUserId() {
		return currentShowingVideoConfUserId;
	}

	public boolean getCurrentShowingVideoMySelf() {
		return currentShowingVideoMySelf;
	}

    public void setEnableAnnotation(boolean bEnable) {
        m_bNeedEnableAnnotation = bEnable;
    }

    public boolean getEnableAnnotation() {
        return m_bNeedEnableAnnotation;
    }

    public void setLoadFromFloatView(boolean bLoadFromFloat) {
    	m_bLoadFromFloatView = bLoadFromFloat;
    }

    public boolean getLoadFromFloatView() {
    	return m_bLoadFromFloatView;
    }

    /**
     * Conference user id of the video that had annotation when minimised; cleared once restored or
     * when that video's annotation is deleted.
     */
    private long m_annotationVideoConfUserId;

    public void setAnnotationVideoConfUserId(long annotationVideoConfUserId) {
    	m_annotationVideoConfUserId = annotationVideoConfUserId;
    }

    public long getAnnotationVideoConfUserId() {
    	return m_annotationVideoConfUserId;
    }

	/**
	 * Restores what saveShowingVideo recorded and resets the saved fields in every branch.
	 */
	public void restoreNeedShowVideo(boolean bNeedSwitchVideo) {
		m_bNeedSwitchVideo = bNeedSwitchVideo;
		// Group call without switching: videos are not re-shown; only an annotated video still in
		// the list is handed back to the UI.
		if (!m_bNeedSwitchVideo && isGroupChat()) {
			if (haveVideoNeedRestore() && m_bLoadFromFloatView && m_bNeedEnableAnnotation) {
                List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
				for (final UserListItemData userListItemData : videoUserItemDataList) {
					if (userListItemData != null) {
						if (userListItemData.getConfUserId() == m_annotationVideoConfUserId) {
		                   if (getDelegatePrivate() != null) {
		                       getDelegatePrivate().onRestoreAnnotationVideo(m_annotationVideoConfUserId);
		                   }
		                   break;
						}
					}
				}
                m_bNeedEnableAnnotation = false;
                m_annotationVideoConfUserId = 0;
			}
			currentShowingVideoUserId = "";
			currentShowingVideoMySelf = false;
			m_bLoadFromFloatView = false;
			return;
		}
		// Nothing saved: clear every restore and annotation flag and stop.
		if (!haveVideoNeedRestore()) {
			currentShowingVideoUserId = "";
			currentShowingVideoMySelf = false;
			m_bLoadFromFloatView = false;
			m_bNeedEnableAnnotation = false;
			m_annotationVideoConfUserId = 0;
			return;
		} else {
			// Group call in switching mode: re-show the saved user if still sharing, otherwise
			// re-show the local video if that is what was saved.
			if (isGroupChat()) {
				boolean bFind = false;
                List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
				for (final UserListItemData userListItemData : videoUserItemDataList) {
					if (userListItemData != null && userListItemData.getUserEntity().getUserId().equals(currentShowingVideoUserId)) {
						bFind = true;
						openVideoCall();
						videoShowVideoItem(currentShowingVideoUserId);
						break;
					}
				}
				if (!bFind) {
					if (getMySelf() != null && getMySelf().getUserId().equals(currentShowingVideoUserId)) {
						openVideoCall();
						videoShowVideoItem(currentShowingVideoUserId);
						// reset render
						UserListItemData itemFind = null;
						if (videoUserItemDataList != null) {
							for (final UserListItemData userListItemData : videoUserItemDataList) {
								if (userListItemData != null && userListItemData.getUserEntity().getUserId().equals(getMySelf().getUserId())) {
									itemFind = userListItemData;
									break;
								}
							}
						}
						if (itemFind != null) {
							videoResetRender(itemFind.getConfUserId(), itemFind.getVideoSurface());
						}
					}
				}
			} else {
                // Peer call: re-show the saved remote video, then the local video if it was saved
                // alone or alongside.
                List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
                if (videoUserItemDataList != null) {
    				for (final UserListItemData userListItemData : videoUserItemDataList) {
    					if (userListItemData != null
    							&& getMySelf() != null
    							&& !getMySelf().getUserId().equals(userListItemData.getUserEntity().getUserId())
    							&& userListItemData.getUserEntity().getUserId().equals(currentShowingVideoUserId)) {
    						openVideoCall();
    						videoShowVideoItem(currentShowingVideoUserId);
    						break;
    					}
    				}
                }
				// The local preview is re-shown and its renderer reset to the stored surface.
				if ((getMySelf() != null && getMySelf().getUserId().equals(currentShowingVideoUserId))
						|| currentShowingVideoMySelf) {
					openVideoCall();
					videoShowVideoItem(getMySelf().getUserId());
					// reset render
					UserListItemData itemFind = null;
					if (videoUserItemDataList != null) {
						for (final UserListItemData userListItemData : videoUserItemDataList) {
							if (userListItemData != null && userListItemData.getUserEntity().getUserId().equals(getMySelf().getUserId())) {
								itemFind = userListItemData;
								break;
							}
						}
					}
					if (itemFind != null) {
						videoResetRender(itemFind.getConfUserId(), itemFind.getVideoSurface());
					}
				}
            }

			// After a float-view reload, an annotated video still in the list is handed to the UI
			// to re-enable annotation.
			if (m_bLoadFromFloatView) {
				if (m_bNeedEnableAnnotation) {
                    List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
    				for (final UserListItemData userListItemData : videoUserItemDataList) {
    					if (userListItemData != null) {
    						if (userListItemData.getConfUserId() == m_annotationVideoConfUserId) {
    			                if (getDelegatePrivate() != null) {
    			                   getDelegatePrivate().onRestoreAnnotationVideo(m_annotationVideoConfUserId);
    			                }
    			                break;
    						}
    					}
    				}
	                m_bNeedEnableAnnotation = false;
	                m_annotationVideoConfUserId = 0;
				}
            }

            // Cleared so a later call does not restore this view again.
            currentShowingVideoUserId = "";
            currentShowingVideoMySelf = false;
            m_bLoadFromFloatView = false;
		}
	}

	/**
	 * True only for a listed user whose video currently has a surface.
	 */
	public boolean isVideoItemShowing(String userId) {
		boolean bFind = false;
        List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
		if (videoUserItemDataList != null) {
			UserListItemData itemFind = null;
			for (final UserListItemData userListItemData : videoUserItemDataList) {
				if (userListItemData != null) {
					if (userListItemData.getUserEntity().getUserId().equals(userId)) {
						if (userListItemData.getVideoSurface() != null) {
							itemFind = userListItemData;
							break;
						}
					}
				}
			}
			if (itemFind != null) {
				bFind = true;
			}
		}
		return bFind;
	}	

	/**
	 * Cycles the capture device index and moves local sharing to the new camera, restarting the
	 * preview if it is showing. Example: two cameras and index 1 gives index 0. With one camera
	 * the index is clamped to 0 and stays 0, so nothing changes. Nothing happens until the local
	 * user is in the video list.
	 */
	public void videoSwitchCamera() {
        List<UserListItemData> videoUserItemDataList = getVideoInstanceListData();
		if (videoUserItemDataList != null) {
			VideoSession videoSession = m_conf.getVideoSession();
			if (videoSession != null) {
				long videoDeviceCount = videoSession.getCameraCount();
				if (videoDeviceCount > 0) {
					if (videoDeviceCount > 0) {
						// Clamps an index left over from a device with more cameras.
						if (videoDeviceIndex >= videoDeviceCount) {
							videoDeviceIndex = (int) videoDeviceCount - 1;
						}
					}
					UserListItemData itemFind = null;
					for (final UserListItemData userListItemData : videoUserItemDataList) {
						if (userListItemData != null && userListItemData.getUserEntity().getUserId().equals(getMySelf().getUserId())) {
							itemFind = userListItemData;
							break;
						}
					}
					if (itemFind != null) {
						int oldVideoDeviceIndex = videoDeviceIndex;
						videoDeviceIndex = (videoDeviceIndex + 1) % (int) videoDeviceCount;
						if (oldVideoDeviceIndex != videoDeviceIndex) {
							if (videoDeviceIndex >= 0 && videoDeviceIndex < videoDeviceCount) {
								if (itemFind.getVideoSurface() != null) {
									videoSession.changeShareCamera(itemFind.getConfUserId(), videoDeviceIndex);
									videoStopPreview();
									videoStartPreview(itemFind.getVideoSurface());
									videoResetRender(itemFind.getConfUserId(), itemFind.getVideoSurface());
								} else {
									videoSession.changeShareCamera(itemFind.getConfUserId(), videoDeviceIndex);
								}
							}
						}
					}
				}
			}
		}
	}

	private void videoStartPreview(Object surfaceView) {
		if (!m_conf.isValid()) {
			return;
		}
		if (surfaceView == null) {
			return;
		}
		VideoSession videoSession = m_conf.getVideoSession();
		if (videoSession != null) {
			long videoDeviceCount = videoSession.getCameraCount();
			// Preview starts only for an index within the device's camera count, for example index
			// 1 needs at least two cameras.
			if (videoDeviceIndex >= 0 && videoDeviceIndex < videoDeviceCount) {
				// start local preview on the given surface with z level 1.
				videoSession.startPreview(videoDeviceIndex, surfaceView, 1);
			}
		}
	}

	private void videoStopPreview() {
		VideoSession videoSession = m_conf.getVideoSession();
		if (videoSession != null) {
			videoSession.stopPreview();
		}
	}

	/**
	 * Starts a remote view, then requests the configured view resolution from a posted runnable
	 * that checks again that the conference still exists.
	 */
	private void videoStartView(final long confUserId, Object surfaceView) {
		if (!m_conf.isValid()) {
			return;
		}
        final long m_tempConfUserId = confUserId;
        VideoSession videoSession = m_conf.getVideoSession();
		if (videoSession != null) {
			videoSession.startView(confUserId, surfaceView, 1);
            m_handler.post(new Runnable() {
				@Override
				public void run() {
                    if (!m_conf.isValid()) {
                        return;
                    }
                    VideoSession videoSession = m_conf.getVideoSession();
                    if (videoSession != null) {
                        videoSession.requestResolution(m_tempConfUserId, nDefaultVideoViewWidth, nDefaultVideoViewHeight);
                    }
                }
			});
		}
	}

	public void videoResetRender(long confUserId, Object surfaceView) {
		if (!m_conf.isValid()) {
			return;
		}
		if (surfaceView == null) {
			return;
		}
		VideoSession videoSession = m_conf.getVideoSession();
		if (videoSession != null) {
			videoSession.resetRenderWindow(confUserId, surfaceView, 1);
		}
	}

	/**
	 * Starts sharing local video at the fixed capture size from the current camera index; nothing
	 * happens when the index is outside the camera count.
	 */
	private void videoStartShare(final long confUserId) {
		if (!m_conf.isValid()) {
			return;
		}
		VideoSession videoSession = m_conf.getVideoSession();
		if (videoSession != null) {
			long videoDeviceCount = videoSession.getCameraCount();
			if (videoDeviceIndex >= 0 && videoDeviceIndex < videoDeviceCount) {
				videoSession.startShare(confUserId, videoDeviceIndex,
						nDefaultVideoShareWidth, nDefaultVideoShareHeight);

			}
		}
	}

	/**
	 * The same camera-index check applies here, so with no cameras the share stop request is not
	 * sent.
	 */
	private void videoStopShare(long confUserId) {
		if (!m_conf.isValid()) {
			return;
		}
		VideoSession videoSession = m_conf.getVideoSession();
		if (videoSession != null) {
			long videoDeviceCount = videoSession.getCameraCount();
			if (videoDeviceIndex >= 0 && videoDeviceIndex < videoDeviceCount) {
				videoSession.stopShare(confUserId);
			}
		}
	}

	private void videoStopView(long confUserId) {
		if (!m_conf.isValid()) {
			return;
		}
		VideoSession videoSession = m_conf.getVideoSession();
		if (videoSession != null) {
			videoSession.stopView(confUserId);
		}
	}
	
	/**
	 * Returns -1 without a conference or when the current index is not 0, otherwise the session's
	 * result.
	 */
	public int videoSetCaptureFlashlight(boolean bEnabled) {
		int nRet = -1;
		if (!m_conf.isValid()) {
			return nRet;
		}
		if (videoDeviceIndex == 0) {
			VideoSession videoSession = m_conf.getVideoSession();
			if (videoSession != null) {
				nRet = videoSession.setCaptureFlashlight(videoDeviceIndex, bEnabled);
			}
		}
		return nRet;
	}

	public int videoCaptureSnapshot(Object surface,String fileDir) {
		int nRet = -1;
		if (!m_conf.isValid()) {
			return nRet;
		}
		VideoSession videoSession = m_conf.getVideoSession();
		if (videoSession != null) {
			nRet = videoSession.snapshot(surface,fileDir);
		}
		return nRet;
	}
	
	/**
	 * Index 0 is the one this reports as true; ClearData resets the index to 1.
	 */
	public boolean isVideoBehindCamera() {
		if (videoDeviceIndex == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Starts drawing the desktop share into the given ImageView; a null view or missing conference
	 * does nothing.
	 */
	public void desktopStartView(ImageView surface) {
		if (surface == null) {
			return;
		}
		if (!m_conf.isValid()) {
			return;
		}
		DesktopShareSession desktopShareSession = m_conf.getDesktopSession();
		if (desktopShareSession != null) {
			desktopShareSession.startView(surface);
		}
	}

	/**
	 * Skipped once the call is Ending or Ended; stopCall calls this before changing the state, so
	 * it still runs during teardown. The UI hears about the stop from a posted runnable.
	 */
	public void desktopStopView() {
		if (!m_conf.isValid()) {
			return;
		}
		if (getCallState() == CallState.CallState_Ending
				|| getCallState() == CallState.CallState_Ended) {
			return;
		}
		DesktopShareSession desktopShareSession = m_conf.getDesktopSession();
		if (desktopShareSession != null) {
			desktopShareSession.stopView();
			m_handler.post(new Runnable() {
				@Override
				public void run() {
                    if (getDelegatePrivate() != null) {
                        getDelegatePrivate().onDesktopViewerStopped();
                    }
				}
			});
		}
	}
	
	/**
	 * Reads the sharer's conference id 100 milliseconds after the session appears; a zero id means
	 * no sharer yet, and the UI is not told.
	 */
	public void onDesktopSessionCreated() {
		m_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!m_conf.isValid()) {
					return;
				}
				DesktopShareSession desktopShareSession = m_conf.getDesktopSession();
				if (desktopShareSession != null) {
					CGNetTangVariant shareUserId = new CGNetTangVariant();
					desktopShareSession.getPropertyValue("shareUserID", shareUserId);
					if (shareUserId.getUintVal() != 0) {
						m_nDesktopShareConfUserId = shareUserId.getUintVal();
						onUserUpdate(getUserIdByConUserId(m_nDesktopShareConfUserId));
						if (getDelegatePrivate() != null) {
							getDelegatePrivate().onDesktopShared();
						}
					}
				}		
			}
		}, 100);
	}
	
	/**
	 * Resets the sharer id before reading it, so a zero property clears the share; the UI is
	 * notified even then.
	 */
	public void onDesktopShared() {
		DesktopShareSession desktopShareSession = m_conf.getDesktopSession();
		if (desktopShareSession != null) {
            CGNetTangVariant shareUserId = new CGNetTangVariant();
            desktopShareSession.getPropertyValue("shareUserID", shareUserId);
            m_nDesktopShareConfUserId = 0;
            if (shareUserId.getUintVal() != 0) {
                m_nDesktopShareConfUserId = shareUserId.getUintVal();
				onUserUpdate(getUserIdByConUserId(m_nDesktopShareConfUserId));
            }
            if (getDelegatePrivate() != null) {
                getDelegatePrivate().onDesktopShared();
            }
		}
	}
	
	/**
	 * Clears the sharer first so the refreshed entry for the old sharer no longer shows desktop
	 * sharing.
	 */
	public void onDesktopShareStoped() {
		long nOldShareUserId = m_nDesktopShareConfUserId;
		m_nDesktopShareConfUserId = 0;
		onUserUpdate(getUserIdByConUserId(nOldShareUserId));
        if (getDelegatePrivate() != null) {
            getDelegatePrivate().onDesktopShareStopped();
        }
	}
	
	public void onDesktopViewerStarted() {
		if (getDelegatePrivate() != null) {
			getDelegatePrivate().onDesktopViewerShowed();
		}
	}

	/**
	 * The viewer stop is reported through the delegate's onDesktopShareStopped.
	 */
	public void onDesktopViewerStopped() {
		if (getDelegatePrivate() != null) {
			getDelegatePrivate().onDesktopShareStopped();
		}
	}
	
	/**
	 * A sharer id of 0 means no desktop is being shared.
	 */
	public boolean haveDesktopShare() {
		return (m_nDesktopShareConfUserId != 0);
	}
	
	public UserListItemData getDesktopSharerUserData() {
		if (!haveDesktopShare()) {
			return null;
		}
		return getUserItemDataByConfUserId(m_nDesktopShareConfUserId);
	}
	
	public DesktopShareSession getDesktopShareSession() {
		if (!m_conf.isValid()) {
			return null;
		}
		return m_conf.getDesktopSession();
	}

	/**
	 * Maps the join result: success rechecks connection and leaves a not-yet-connected peer call
	 * in Waiting; a reconnect success restores the saved state; network, authentication or
	 * info-fetch failures end the call at once and report zero users.
	 */
	public void onConfJoined(int statusCode) {
		if (TANG_JOINCONF_STATUS.swigToEnum(statusCode) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_SUCCEEDED) {
			boolean bCallSucceed = checkCallSucceed();
			if (!bCallSucceed) {
				if (!isGroupChat()) {
					if (getCallState() == CallState.CallState_StartCall) {
						changeCallState(CallState.CallState_Waiting);
					}
				}
			}
		} else if (TANG_JOINCONF_STATUS.swigToEnum(statusCode) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_RECONNECTSUCCEEDED) {
			onConfReconnected();
		} else if (TANG_JOINCONF_STATUS.swigToEnum(statusCode) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_NETWORKCONNECTFAILED
				|| TANG_JOINCONF_STATUS.swigToEnum(statusCode) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_NETWORKAUTHFAILED) {
            // Passing through Ending before Ended gives listeners both transitions, and entering
            // Ended plays the end sound.
            changeCallState(CallState.CallState_Ending);
            changeCallState(CallState.CallState_Ended);
            notifyFinishCall(0);
		}  else if (TANG_JOINCONF_STATUS.swigToEnum(statusCode) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_GETCONFINFOFAILED
				|| TANG_JOINCONF_STATUS.swigToEnum(statusCode) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_GETUSERINFOFAILED) {
            changeCallState(CallState.CallState_Ending);
            changeCallState(CallState.CallState_Ended);
            notifyFinishCall(0);
        }
	}

	/**
	 * A network disconnect only moves to Disconnected so a reconnect can follow; any other reason
	 * stops all three timers, ends the call, notifies the delegate and clears all call data.
	 */
	public void onConfLeft(int statusCode) {
		if (TANG_LEFTCONF_REASON.swigToEnum(statusCode) == TANG_LEFTCONF_REASON.LEFTCONFREASON_NETWORKDISCONNECT) {
            changeCallState(CallState.CallState_Disconnected);
		} else {
            stopTimerWaitPeer();
            stopCountDuration();
            stopTimerWaitMeetingEnd();
			changeCallState(CallState.CallState_Ended);
			notifyFinishCall(0);
            // Runs after notifyFinishCall, which reads m_bCallPurePhone before this resets it.
            ClearData();
		}
	}

    /**
     * While the local phone leg is Connecting, an audio-session error with message id 0 resets the
     * phone to Idle, clears the number and reports a failed phone call; other errors are ignored.
     */
    public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {
        if (pErrorInfo != null && m_phoneState == PhoneState.PhoneState_Connecting) {
            if (pErrorInfo.getSessionType() == GNetTangSessionType.TMC_SESSIONTYPE_AUDIO) {
                if (pErrorInfo.getMessageID() == 0) {
                    m_phoneState = PhoneState.PhoneState_Idle;
                    m_strPhoneCallNumber = "";
                    if (getDelegatePrivate() != null) {
                        getDelegatePrivate().onPhoneStateChanged(m_phoneState);
                    }
                    onPhoneCallResult(false);
                }
            }
        }
    }

	/**
	 * Stores the join key and joins for group calls and recipients; a peer-call originator only
	 * stores it and joins when the Accept message arrives. Without record permission a toast is
	 * shown and the call is finished. Nothing happens if a conference already exists, no local
	 * user is set or the call has Ended.
	 */
	public void startCallByJoinkey(String joinKey) {
		if (m_conf.isValid() || getMySelf() == null) {
			return;
		}
		if (getCallState() == CallState.CallState_Ended) {
			return;
		}
        boolean ret = RecordUtil.getRecordPermission(m_appContext);
        if (!ret) {
            Toast.makeText(m_appContext, m_appContext.getString(R.string.tangsdk_no_record_permission_prompt),
                    Toast.LENGTH_LONG).show();
            finishCall();
            return;
        }

		this.joinKey = joinKey;
		if (isGroupChat() || getMySelf().getUserType() == UserType.Recipient) {
            changeCallState(CallState.CallState_StartCall);
			m_conf.joinConferenceWithJoinKey(joinKey);
		}
	}

	/**
	 * Tears down the call in order: duration count, no-answer timer, phone leg, VoIP, desktop
	 * view, then Ending. A group call ends the conference when everyone else has left and
	 * otherwise only leaves it; a peer call always ends it. The two-second timer then forces
	 * release.
	 */
	public void stopCall() {
		if (getMySelf() == null) {
			return;
		}
        CallState callState = this.callState;

        stopCountDuration();
        stopTimerWaitPeer();
        stopPhone();
        stopVOIP();
        desktopStopView();
        
        int nRet = -1;
        changeCallState(CallState.CallState_Ending);
		if (isGroupChat()) {
			if (m_conf.isValid()) {
				closeAllVideo(false);
				if (isAllUsersLeft()) {
					nRet = m_conf.endConf();
				} else {
					nRet = m_conf.leaveConf();
				}
				startTimerWaitMeetingEnd();
			}
		} else {
			if (m_conf.isValid()) {
				closeAllVideo(false);
				nRet = m_conf.endConf();
				startTimerWaitMeetingEnd();
			}
		}
        // Example: if the conference was never joined, nRet stays -1 and the state goes straight
        // to Ended.
        if (nRet != 0) {
            changeCallState(CallState.CallState_Ended);
        }
	}

    /**
     * Like stopCall but always finishes in Ended and only leaves a peer conference instead of
     * ending it. When the phone was dialled locally it just plays sound 3 (unless sound 2 already
     * played) and keeps the call.
     */
    public void removeCall() {
        if (m_bCallPhoneByMyself) {
            if (!isBusyTonePlayed) {
                SoundUtil.getInstance().playSound(3, 0);
            }
            return;
        }

        if (getMySelf() == null) {
            return;
        }
        CallState callState = this.callState;

        stopCountDuration();
        stopTimerWaitPeer();
        stopPhone();
        stopVOIP();
        desktopStopView();

        changeCallState(CallState.CallState_Ending);
        if (isGroupChat()) {
            if (m_conf.isValid()) {
                closeAllVideo(false);
                if (isAllUsersLeft()) {
                    m_conf.endConf();
                } else {
                    m_conf.leaveConf();
                }
                startTimerWaitMeetingEnd();
            }
        } else {
            if (m_conf.isValid()) {
                closeAllVideo(false);
                m_conf.leaveConf();
                startTimerWaitMeetingEnd();
            }
        }

        changeCallState(CallState.CallState_Ended);
    }

    public void startCallFailure() {
        if (getDelegate() != null) {
            getDelegate().onCallFailure();
        }
    }

    /**
     * Sets ReConnecting and asks the conference to reconnect; a non-zero result moves to
     * Disconnected, whose entry keeps the state saved earlier.
     */
    public void reconnectCall() {
        if (!m_conf.isValid()) {
            return;
        }
        changeCallState(CallState.CallState_ReConnecting);
        if (m_conf.reconnectConf() != 0) {
            changeCallState(CallState.CallState_Disconnected);
        }
    }

    /**
     * Returns to the state saved when the call dropped; other states are left as they are.
     */
    public void onConfReconnected() {
        if (getCallState() == CallState.CallState_ReConnecting
                || getCallState() == CallState.CallState_Disconnected) {
            changeCallState(m_oldCallState);
        }
    }

	/**
	 * Turns the current call into a group call: existing entries are refreshed against the group,
	 * every participant gets an entry, and conference users not yet listed are added. The peer
	 * entity stays set; video switching is turned off.
	 */
	public void switchToGroup(GroupEntity group) {
		if (group == null) {
			return;
		}
		this.group = group;
		this.m_bNeedSwitchVideo = false;

		List<UserListItemData> userItemDataList = getUserItemDataList();
		if (userItemDataList != null && userItemDataList.size() > 0) {
			for (UserListItemData userItem : userItemDataList) {
				if (userItem == null) {
					continue;
				}
				getUserItemDataByUserId(userItem.getUserID());
			}
		}

		for (UserEntity userEntity : this.group.getParticipants()) {
			if (userEntity == null) {
				continue;
			}
			getUserItemDataByUserId(userEntity.getUserId());
		}

		// Users in the conference but not in the group get placeholder entries through
		// combineUserItemData.
		if (m_conf.isValid()) {
			long nConfUserCount = m_conf.getUserCount();
			for (int i = 0; i < nConfUserCount; i++) {
				IGNetTangUser tangUser = m_conf.getUserByIndex(i);
				// check if user exists in userList and add
				if (tangUser != null) {
					String strUserId = getUserIdByTangUser(tangUser);
					UserListItemData itemData = checkUserExistInUserItemDataList(strUserId,
							userItemDataList);
					if (itemData == null) {
						itemData = new UserListItemData();
						combineUserItemData(strUserId, itemData);
						userItemDataList.add(itemData);
					}
				}
			}
		}
		if (getDelegatePrivate() != null) {
			getDelegatePrivate().onUserListUpdated();
		}
	}

	/**
	 * Appends members whose user ids are not already participants and creates their list entries;
	 * the UI is notified only if something was added. Peer calls are ignored.
	 */
	public void addParticipants(ArrayList<UserEntity> memberArray) {
		if (this.group == null) {
			return;
		}
		boolean bChanged = false;
		for (final UserEntity userEntity : memberArray) {
			if (userEntity == null) {
				continue;
			}

			boolean bFound = false;
			for (UserEntity mUserEntity : this.group.getParticipants()) {
				if (mUserEntity == null) {
					continue;
				}
				if (userEntity.getUserId().equals(mUserEntity.getUserId())) {
					bFound = true;
					break;
				}
			}
			
			if (!bFound) {
				this.group.getParticipants().add(userEntity);
				getUserItemDataByUserId(userEntity.getUserId());
				bChanged = true;
			}
		}
		if (bChanged) {
			if (getDelegatePrivate() != null) {
				getDelegatePrivate().onUserListUpdated();
			}
		}		
	}

	/**
	 * Copies a fetched profile onto the matching local entity, whether self, group member or peer.
	 * Avatars are compared by reference; a null name is ignored. The list entry is refreshed and
	 * the UI notified only on change and only while the private delegate is set.
	 */
	public void refreshUserProfile(UserEntity userEntity) {
		if (getMySelf() == null || (group == null && peerEntity == null)) {
			return;
		}
		if (userEntity == null) {
			return;
		}
		
		UserEntity userFind = null;
		if (userEntity.getUserId().equals(getMySelf().getUserId())) {
			userFind = getMySelf();
		} else if (group != null) {
			for (UserEntity tempMember : group.getParticipants()) {
				if (tempMember == null) {
					continue;
				}
				if (userEntity.getUserId().equals(tempMember.getUserId())) {
					userFind = tempMember;
					break;
				}
			}			
		} else {
			if (userEntity.getUserId().equals(getPeer().getUserId())) {
				userFind = getPeer();
			}
		}
		if (userFind != null) {
			boolean bChanged = false;
			if (userFind.getAvatar() != userEntity.getAvatar()) {
				userFind.setAvatar(userEntity.getAvatar());
				bChanged = true;
			}
			if (userEntity.getUserName() != null && !userEntity.getUserName().equals(userFind.getUserName())) {
				userFind.setUserName(userEntity.getUserName());
				bChanged = true;
			}
			if (bChanged) {
				if (getDelegatePrivate() != null) {
					getUserItemDataByUserId(userEntity.getUserId());
					getDelegatePrivate().onUserListUpdated();
				}
			}
		}
	}

	/**
	 * Same idea for the group: avatar compared by reference, name by equals, and the UI notified
	 * on change.
	 */
	public void refreshGroupProfile(GroupEntity group) {
		if (group == null || this.group == null) {
			return;
		}
		boolean bChanged = false;
		if (this.group.getGroupAvatar() != group.getGroupAvatar()) {
			this.group.setGroupAvatar(group.getGroupAvatar());
			bChanged = true;
		}
		if (!this.group.getGroupName().equals(group.getGroupName())) {
			this.group.setGroupName(group.getGroupName());
			bChanged = true;
        }
        if (bChanged) {
            if (getDelegatePrivate() != null) {
				getDelegatePrivate().onUserListUpdated();
			}
		}
	}

	/**
	 * Handles call-signalling messages from the other side.
	 */
	public void HandleMessage(MessageType messageType, String userId, String strContent) {
        if (getMySelf() == null) {
            return;
        }

		LogUtil.info(TAG,"HandleMessage messageType = " + messageType + ", userId = " + userId);
		if (messageType == MessageType.MessageType_InAnotherCall) {
			// Another call in progress ends an originator's peer call; the delegate is not
			// notified here.
			if (!isGroupChat() && getMySelf().getUserType() == UserType.Originator) {
				stopCall();
			}
        } else if (messageType == MessageType.MessageType_Accept) {
            // An Accept carrying the local user's own id while still Init stops this call.
            if (getMySelf() != null && userId.equals(getMySelf().getUserId()) && getCallState() == CallState.CallState_Init) {
                stopCall();
			} else if (!isGroupChat() && getMySelf() != null
					&& getMySelf().getUserType() == UserType.Originator && joinKey.length() > 0) {
                if (getCallState() == CallState.CallState_Init) {
                	changeCallState(CallState.CallState_StartCall);
					m_conf.joinConferenceWithJoinKey(joinKey);
				}
			}
		} else if (messageType == MessageType.MessageType_Cancelled) {
			// A recipient whose caller cancelled ends the call and reports finish with zero users
			// if Ended was reached.
			if (!isGroupChat() && getMySelf() != null
					&& getMySelf().getUserType() == UserType.Recipient
					&& getPeer() != null && getPeer().getUserId().equals(userId)) {
                stopCall();
				if (getCallState() == CallState.CallState_Ended) {
					notifyFinishCall(0);
				}
			}
        } else if (messageType == MessageType.MessageType_Rejected) {
            // A Rejected message with the local user's own id while Init stops the call, as with
            // Accept.
            if (getMySelf() != null && userId.equals(getMySelf().getUserId()) && getCallState() == CallState.CallState_Init) {
                stopCall();
			} else if (!isGroupChat() && getMySelf().getUserType() == UserType.Originator) {
				// The flag is set first so entering Ended inside stopCall skips sound 3.
				isBusyTonePlayed = true;
				SoundUtil.getInstance().playSound(2, 0);
				stopCall();
				if (getCallState() == CallState.CallState_Ended) {
					notifyFinishCall(0);
				}
			} else {
				// In a group, or for a non-originator, the rejecting user is only marked Rejected,
				// which isAllUsersLeft counts as gone.
				UserEntity userFind = null;
				if (group != null) {
					for (UserEntity tempMember : group.getParticipants()) {
						if (tempMember != null && userId.equals(tempMember.getUserId())) {
							userFind = tempMember;
							break;
						}
					}
				} else {
					if (userId.equals(getPeer().getUserId())) {
						userFind = getPeer();
					}
				}
				if (userFind != null) {
					userFind.setUserStatus(UserStatus.UserStatus_Rejected);
					if (getDelegatePrivate() != null) {
						getUserItemDataByUserId(userId);
						getDelegatePrivate().onUserListUpdated();
					}
				}
			}
		}
	}

	/**
	 * Closes every tracked activity and tells the public delegate the call finished, then drops
	 * the delegate. A pure phone call is reported as cancelled one second later instead.
	 */
	private void notifyFinishCall(int nConfUserNum) {
		if (getDelegate() == null) {
			return;
		}
		ActivityManager.finishAll();
		if (m_bCallPurePhone) {
			m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getDelegate() != null) {
						getDelegate().onCancelCall();
						setDelegate(null);
					}
				}
			}, ONE_SECOND);
        } else {
            if (getDelegate() != null) {
                getDelegate().onFinishCall(nConfUserNum);
                setDelegate(null);
            }
		}
	}

	public long getConfId() {
		// 0 when no conference is joined.
		return m_conf.isValid() ? m_conf.getConfID() : 0;
	}
	
	public int createSession(GNetTangSessionType sessionType) {
		return m_conf.createSession(sessionType);
	}
	
	public void closeSession(int iSessionId) {
		m_conf.closeSession(iSessionId);
	}

	/**
	 * Builds the merged user list: the local user first, then every conference user not already
	 * listed, then group participants or the peer. Duplicates are skipped by user id. Without a
	 * local user it returns an empty list.
	 */
	private List<UserListItemData> GenerateUserItemDataList() {
		List<UserListItemData> itemDataList = new ArrayList<UserListItemData>();
		if (getMySelf() == null) {
			return itemDataList;
		}
		
		// create UserListItemData and add to UserItemDataList.
		// create myself UserListItemData instance
		UserListItemData itemDataMySelf = new UserListItemData();
		// The local entry shares the local UserEntity object instead of a copy.
		itemDataMySelf.setUserEntity(getMySelf());
		combineUserItemData(getMySelf().getUserId(), itemDataMySelf);
		itemDataList.add(itemDataMySelf);

		if (m_conf.isValid()) {
			long nConfUserCount = m_conf.getUserCount();
			for (int i = 0; i < nConfUserCount; i++) {
				IGNetTangUser tangUser = m_conf.getUserByIndex(i);
				if (tangUser != null) {
					String strUserId = getUserIdByTangUser(tangUser);
					UserListItemData itemData = checkUserExistInUserItemDataList(strUserId,
							itemDataList);
					if (itemData != null) {
						continue;
					}
					itemData = new UserListItemData();
					combineUserItemData(strUserId, itemData);
					itemDataList.add(itemData);
				}
			}
		}

		if (group != null) {
			ArrayList<UserEntity> participants = group
					.getParticipants();
			// Participants without a conference match become entries with conference id 0 and
			// VoiceType NONE.
			for (UserEntity userEntity : participants) {
				// check if user exists in userList and add
				UserListItemData itemData = checkUserExistInUserItemDataList(userEntity.getUserId(),
						itemDataList);
				if (itemData != null) {
					continue;
				}

				itemData = new UserListItemData();
				combineUserItemData(userEntity.getUserId(), itemData);
				itemDataList.add(itemData);
			}
		} else {
			if (peerEntity != null) {
				// check if user exists in userList and add
				UserListItemData itemData = checkUserExistInUserItemDataList(
						peerEntity.getUserId(),
						itemDataList);
				// The peer already came in as a conference user, so the list is complete.
				if (itemData != null) {
					return itemDataList;
				}

				itemData = new UserListItemData();
				itemData.setUserEntity(peerEntity);
				combineUserItemData(peerEntity.getUserId(), itemData);
				itemDataList.add(itemData);
			}
		}
		return itemDataList;
	}

	/**
	 * First entry whose user id equals the given one, or null; null list elements are skipped.
	 */
	private UserListItemData checkUserExistInUserItemDataList(String userId,
			List<UserListItemData> userItemDataList) {
		UserListItemData itemFind = null;
		if (userItemDataList != null) {
			for (final UserListItemData userListItemData : userItemDataList) {
				if (userListItemData != null) {
					if (userListItemData.getUserEntity().getUserId().equals(userId)) {
						itemFind = userListItemData;
						break;
					}
				}
			}
		}
		return itemFind;
	}

	/**
	 * Fills a list entry for a user id by matching it to a local entity and a conference user. An
	 * unknown id gets a placeholder entity (added to the group, or made the peer if there is none)
	 * and a profile request. The conference user is found by user id name, then by bound phone
	 * number. Returns false only when there is no item, no local user, or a second unknown user in
	 * a peer call.
	 */
	private boolean combineUserItemData(String userId, UserListItemData itemData) {
        if (itemData == null) {
			return false;
		}

		if (getMySelf() == null) {
			return false;
		}

		// check if userID match
		UserEntity userEntityMatched = null;

		// Copied into a local used by the posted runnables below.
		String tempUserId = userId;
		if (getMySelf().getUserId().equals(userId)) {
			itemData.setIsMySelf(true);
			userEntityMatched = getMySelf();
		} else {
			itemData.setIsMySelf(false);
			if (isGroupChat()) {
				ArrayList<UserEntity> participants = group.getParticipants();
				for (UserEntity userEntity : participants) {
					if (userEntity.getUserId().equals(userId)) {
						userEntityMatched = userEntity;
						break;
					}
				}
			} else {
				if (getPeer().getUserId().equals(userId)) {
					userEntityMatched = getPeer();
				}
			}
		}

		if (userEntityMatched == null) {
			// Profiles for users met only through the conference are requested from the delegate.
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					if (getDelegate() != null) {
						getDelegate().onStartGetUserProfile(tempUserId);
					}
				}
			});
			// fake user entity and add it!
			UserEntity tempUserEntity = new UserEntity(userId, UserType.Recipient,
					userId, null, UserStatus.UserStatus_NotJoined);
			userEntityMatched = tempUserEntity;
			// Adding the placeholder to the group means later lookups for this id match it instead
			// of creating another.
			if (group != null) {
				group.getParticipants().add(tempUserEntity);
			} else {
				// A peer call holds one peer; a different unknown user is rejected and the caller
				// drops the entry.
				if (peerEntity != null) {
					return false;
				}
				peerEntity = tempUserEntity;
			}
		} else {
			// Known users missing an avatar or name get a profile request, which ends in
			// refreshUserProfile.
			if (userEntityMatched.getAvatar() == null || TextUtils.isEmpty(userEntityMatched.getUserName())) {
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						if (getDelegate() != null) {
							getDelegate().onStartGetUserProfile(tempUserId);
						}
					}
				});
			}
		}
				
		// check if conUser match
		IGNetTangUser conUserMatched = null;
		if (m_conf.isValid()) {
			conUserMatched = m_conf.getUserByName(userId);
            if (conUserMatched == null) {
                // A user present only as a phone participant is found by the number bound in the
                // cached list.
                String strBindPhoneNumber = getBindPhoneNumberbyUserId(userId);
                conUserMatched = m_conf.getUserByName(strBindPhoneNumber);
            }
		}
		
		// No conference user: media flags are cleared, and a user who was Joined becomes Left;
		// other statuses are kept.
		if (conUserMatched == null) {
			itemData.setConfUserId(0);
			itemData.setIsMute(false);
			itemData.setVoiceType(VoiceType.NONE);
			itemData.setIsSpeaking(false);
			itemData.setIsVideoShared(false);
			itemData.setIsDesktopShared(false);
            if (userEntityMatched != null) {
                UserStatus currentStatus = userEntityMatched.getUserStatus();
                if (currentStatus == UserStatus.UserStatus_Joined) {
                    userEntityMatched.setUserStatus(UserStatus.UserStatus_Left);
                } else {
                    userEntityMatched.setUserStatus(currentStatus);
                }
			}
		} else {
            itemData.setConfUserId(conUserMatched.getUserID());
            long nAudioStatus = conUserMatched.getAudioStatus();
            // Audio status mapping: 1 is unmuted VoIP, 2 and 3 muted VoIP, 4 unmuted phone, 5 and
            // 6 muted phone, anything else no voice.
            if (nAudioStatus == 1L) {
                itemData.setVoiceType(VoiceType.VOIP);
                itemData.setIsMute(false);
            } else if (nAudioStatus == 2L) {
                itemData.setVoiceType(VoiceType.VOIP);
                itemData.setIsMute(true);
            } else if (nAudioStatus == 3L) {
                itemData.setVoiceType(VoiceType.VOIP);
                itemData.setIsMute(true);
            } else if (nAudioStatus == 4L) {
                itemData.setIsMute(false);
                itemData.setVoiceType(VoiceType.TEL);
            } else if (nAudioStatus == 5L) {
                itemData.setVoiceType(VoiceType.TEL);
                itemData.setIsMute(true);
            } else if (nAudioStatus == 6L) {
                itemData.setVoiceType(VoiceType.TEL);
                itemData.setIsMute(true);
            } else {
                itemData.setVoiceType(VoiceType.NONE);
                itemData.setIsMute(false);
            }

            // set isSpeaking
            CGNetTangVariant varIsSpeaking = conUserMatched.getProperty("isSpeaking");
            // Any non-zero "isSpeaking" property counts as speaking.
            if (varIsSpeaking != null && varIsSpeaking.getUintVal() != 0) {
                itemData.setIsSpeaking(true);
            } else {
                itemData.setIsSpeaking(false);
            }

            // set isVideoShared
            CGNetTangVariant varIsVideoShared = conUserMatched.getProperty("videoShareStatus");
            if (varIsVideoShared != null && varIsVideoShared.getIntVal() != 0) {
                itemData.setIsVideoShared(true);
            } else {
                // During a reconnect, and for three seconds after Calling resumes, a zero share
                // status keeps the existing flag. Example: reconnected at T, an update at T+2000
                // keeps sharing; one at T+3500 clears it.
                if (callState != CallState.CallState_ReConnecting
                		&& callState != CallState.CallState_Disconnected
                        && System.currentTimeMillis() - reconnectedTime > 3000) {
                    itemData.setIsVideoShared(false);
                }
            }

            // set isDesktopShared
            if (haveDesktopShare() && conUserMatched.getUserID() == m_nDesktopShareConfUserId) {
                itemData.setIsDesktopShared(true);
            } else {
                itemData.setIsDesktopShared(false);
            }

            // Any conference match marks the user Joined.
            if (userEntityMatched != null) {
                userEntityMatched.setUserStatus(UserStatus.UserStatus_Joined);
            }
        }

		// set user entity
		itemData.getUserEntity().setUserId(userEntityMatched.getUserId());
		// The entry keeps its own UserEntity; fields are copied onto it from the matched entity.
		itemData.getUserEntity().setAvatar(userEntityMatched.getAvatar());
		itemData.getUserEntity().setUserName(userEntityMatched.getUserName());
		itemData.getUserEntity().setUserType(userEntityMatched.getUserType());
		itemData.getUserEntity().setUserStatus(userEntityMatched.getUserStatus());
		return true;
	}

	/**
	 * Conference id of the local user found by name or bound phone; 0 without a conference,
	 * without a local user, or with no match.
	 */
	private long getMyselfConfUserId() {
		long nConUserId = 0;
		do {
			if (!m_conf.isValid()) {
				break;
			}
			
			if (getMySelf() == null) {
				break;
			}
			nConUserId = getConUserIdByUserId(getMySelf().getUserId());
		} while (false);
		return nConUserId;
	}

    /**
     * Scans conference users: type 0 users match on user name equal to the id, type 1 users on the
     * bound phone number. The first match wins; 0 means none.
     */
    private long getConUserIdByUserId(String strUserId) {
        long nConUserId = 0;
        do {
            if (!m_conf.isValid()) {
                break;
            }
            if (getMySelf() == null) {
                break;
            }

            long nConfUserCount = m_conf.getUserCount();
            for (int i = 0; i < nConfUserCount; i++) {
                IGNetTangUser tangUser = m_conf.getUserByIndex(i);
                if (tangUser == null) {
                    continue;
                }

                if (tangUser.getUserType() == 0L) {
                    if (tangUser.getUserName().equals(strUserId)) {
                        nConUserId = tangUser.getUserID();
                    }
                } else if (tangUser.getUserType() == 1L) {
                    String strPhoneNumber = getBindPhoneNumberbyUserId(strUserId);
                    if (!TextUtils.isEmpty(strPhoneNumber)) {
                        if (tangUser.getUserName().equals(strPhoneNumber)) {
                            nConUserId = tangUser.getUserID();
                        }
                    }
                }
                if (nConUserId != 0) {
                    break;
                }
            }
        } while (false);
        return nConUserId;
	}
    
    /**
     * Scans every conference user and keeps the last one with the id; returns an empty string if
     * none matches.
     */
    private String getUserIdByConUserId(long nConUserId) {
    	String strUserId = "";
        do {
            if (!m_conf.isValid()) {
                break;
            }
            if (getMySelf() == null) {
                break;
            }

            long nConfUserCount = m_conf.getUserCount();
            for (int i = 0; i < nConfUserCount; i++) {
                IGNetTangUser tangUser = m_conf.getUserByIndex(i);
                if (tangUser == null) {
                    continue;
                }
                if (tangUser.getUserID() == nConUserId) {
                	strUserId = getUserIdByTangUser(tangUser);
                }
            }
        } while (false);
        return strUserId;
    }

	/**
	 * Moves to a new state and runs its side effects. Bookkeeping before the equality check runs
	 * even when the state does not change; the listener call and sounds run only on a real change.
	 */
	private void changeCallState(CallState callState) {
        if (callState == CallState.CallState_Init) {
            stopCountDuration();
            m_elapsedCallingTime = 0;
        } else if (callState == CallState.CallState_Ended) {
            tempConferenceID = 0;
        }  else if (callState == CallState.CallState_Calling) {
        	m_bCallSucceeded = true;
        } else if (callState == CallState.CallState_Disconnected
        		&& this.callState != CallState.CallState_ReConnecting
        		&& this.callState != CallState.CallState_Disconnected) {
        	// Saved only on the first drop, so a repeated Disconnected or one after ReConnecting
        	// keeps the state from before the drop.
        	m_oldCallState = this.callState;
        }

        // Starts the three-second grace period that combineUserItemData applies to video-shared
        // flags after reconnecting.
        if ((this.callState == CallState.CallState_ReConnecting || this.callState == CallState.CallState_Disconnected)
                && callState == CallState.CallState_Calling) {
            reconnectedTime = System.currentTimeMillis();
        }

		if (this.callState != callState) {
			this.callState = callState;
			if (getDelegatePrivate() != null) {
				getDelegatePrivate().onCallStateChanged(this.callState);
			}
			switch (this.callState) {
			// The originator starts with the loudspeaker off and a recipient with it on; sound 1
			// is played in both cases.
			case CallState_Init:
				if (getMySelf() != null && getMySelf().getUserType() == UserType.Originator) {
					enableDeviceLoudSpeaker(false);
				} else {
					enableDeviceLoudSpeaker(true);
				}
				SoundUtil.getInstance().playSound(1, -1);
				break;
			// A connected call is no longer treated as a pure phone call, which changes finishCall
			// and onUserRemoved.
			case CallState_Calling:
				m_bCallPurePhone = false;
				if (getMySelf().getUserType() == UserType.Originator) {
					VibratorUtil.Vibrate(m_appContext, 100L);
					// With no headset and the ringer not normal, the looping playback is stopped
					// instead of playing sound 3.
					if (isNoHeadsetAndMute()) {
						SoundUtil.getInstance().stopLoopPlay();
					} else {
						SoundUtil.getInstance().playSound(3, 0);
					}
				} else {
					SoundUtil.getInstance().playSound(3, 0);
				}				
				break;
			case CallState_Ended:
				if (!isBusyTonePlayed) {
					SoundUtil.getInstance().playSound(3, 0);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * True when every remote entry is Left or Rejected, and also for an empty list. Example:
	 * entries self, A Left, B Joined gives false. The local entry is not checked.
	 */
	public boolean isAllUsersLeft() {
		boolean bAllLeft = true;
		List<UserListItemData> userItemDataList = getUserItemDataList();
		if (userItemDataList == null || userItemDataList.size() == 0) {
			return bAllLeft;
		}

		boolean bHaveNotLeft = false;
		for (final UserListItemData userListItemData : userItemDataList) {
			if (userListItemData != null) {
				if (!userListItemData.isMySelf()) {
					if (userListItemData.getUserStatus() != UserStatus.UserStatus_Left
							&& userListItemData.getUserStatus() != UserStatus.UserStatus_Rejected) {
						bHaveNotLeft = true;
						break;
					}
				}
			}
		}

		if (bHaveNotLeft) {
			bAllLeft = false;
		}
		return bAllLeft;
	}

	/**
	 * Restarts the duration count from zero and reports 0 at once. The timer fires immediately and
	 * then every second, posting to the handler to compute whole elapsed seconds. Example: started
	 * at 1000 s, a tick at 1065 s reports 65.
	 */
	private void startCountDuration() {
		stopCountDuration();
		m_timerTask = new TimerTask() {
			@Override
			public void run() {
				m_handler.post(new Runnable() {
					@Override
					public void run() {
                        m_elapsedCallingTime = System.currentTimeMillis() / 1000
                                - m_startTimeMillis;
                        if (getDelegatePrivate() != null) {
                            getDelegatePrivate().onCallingTimeElpased(
                                    m_elapsedCallingTime);
                        }
                    }
				});
			}
		};
		m_timer = new Timer();
        m_elapsedCallingTime = 0;
        m_startTimeMillis = System.currentTimeMillis() / 1000;
        if (getDelegatePrivate() != null) {
            getDelegatePrivate().onCallingTimeElpased(m_elapsedCallingTime);
        }
		m_timer.scheduleAtFixedRate(m_timerTask, 0, ONE_SECOND);
	}

	/**
	 * Cancels the task and the timer; after this m_timerTask is null, which checkCallSucceed reads
	 * as "not counting".
	 */
	private void stopCountDuration() {
		if (m_timerTask != null) {
			m_timerTask.cancel();
			m_timerTask = null;
		}
		if (m_timer != null) {
			m_timer.purge();
			m_timer.cancel();
			m_timer = null;
		}
	}

	/**
	 * After one minute, a call still in Init, StartCall or Waiting plays sound 2, stops, and tells
	 * the delegate it timed out; in other states it only disarms itself. Re-arming first cancels
	 * any earlier wait.
	 */
	private void startTimerWaitPeer() {
		stopTimerWaitPeer();
		m_timerTaskWaitPeer = new TimerTask() {
			@Override
			public void run() {
				m_handler.post(new Runnable() {
					@Override
					public void run() {
                        if (getCallState() == CallState.CallState_Init
                                || getCallState() == CallState.CallState_StartCall
                                || getCallState() == CallState.CallState_Waiting) {
                        	isBusyTonePlayed = true;
							SoundUtil.getInstance().playSound(2, 0);
							stopCall();
							if (getDelegate() != null) {
								getDelegate().onTimeOut();
							}
						}
						stopTimerWaitPeer();
					}
				});
			}
		};
        final long ONE_MINUTE = 60 * ONE_SECOND;
        m_timerWaitPeer = new Timer();
        m_timerWaitPeer.schedule(m_timerTaskWaitPeer, ONE_MINUTE);
    }

	private void stopTimerWaitPeer() {
		if (m_timerTaskWaitPeer != null) {
			m_timerTaskWaitPeer.cancel();
			m_timerTaskWaitPeer = null;
		}
        if (m_timerWaitPeer != null) {
            m_timerWaitPeer.purge();
			m_timerWaitPeer.cancel();
			m_timerWaitPeer = null;
		}
	}

	/**
	 * Two seconds after stopCall or removeCall, a still-existing conference is treated as left by
	 * the local user and released.
	 */
	private void startTimerWaitMeetingEnd() {
		stopTimerWaitMeetingEnd();
		m_timerTaskWaitMeetingEnd = new TimerTask() {
			@Override
			public void run() {
				final TimerTask currentTask = this;
				m_handler.post(new Runnable() {
					@Override
					public void run() {
                        // A task cancelled or replaced after posting this runnable finds a
                        // different field value and does nothing.
                        if (currentTask != m_timerTaskWaitMeetingEnd) {
                            return;
                        }
                        // onConfLeft ends the call, reports it and runs ClearData before the
                        // release request.
                        if (m_conf.isValid()) {
                            onConfLeft(TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT.swigValue());
                            m_conf.releaseConference();
                        }
						stopTimerWaitMeetingEnd();
					}
				});
			}
		};
        m_timerWaitMeetingEnd = new Timer();
        m_timerWaitMeetingEnd.schedule(m_timerTaskWaitMeetingEnd, 2 * 1000);
	}

	private void stopTimerWaitMeetingEnd() {
		if (m_timerTaskWaitMeetingEnd != null) {
			m_timerTaskWaitMeetingEnd.cancel();
			m_timerTaskWaitMeetingEnd = null;
		}
        if (m_timerWaitMeetingEnd != null) {
            m_timerWaitMeetingEnd.purge();
			m_timerWaitMeetingEnd.cancel();
			m_timerWaitMeetingEnd = null;
		}
	}

	/**
	 * Caches only a positive result; a false result is checked again on each call. ClearData
	 * resets the cache.
	 */
	private boolean mLastCheckCameraIsOpen = false;
	public boolean checkCameraIsOpen() {
		if (mLastCheckCameraIsOpen) {
			return mLastCheckCameraIsOpen;
        }
        mLastCheckCameraIsOpen = CameraUtil.getCameraPermission();
		return mLastCheckCameraIsOpen;
    }
	
	public void setTempConferenceID (int conferenceID) {
		tempConferenceID = conferenceID;
	}

	public int getTempConferenceID () {
		return tempConferenceID;
	}

	/**
	 * Starts VoIP as soon as the audio session exists; a pure phone peer call still Waiting also
	 * dials the peer's bound number with user id 0.
	 */
	public void onAudioSessionCreated() {
		AudioSession audioSession = m_conf.getAudioSession();
		if (audioSession != null) {
			audioSession.startVoip();
		}
		if (!isGroupChat() 
				&& getCallState() == CallState.CallState_Waiting 
				&& m_bCallPurePhone
				&& getPeer() != null) {
			String[] strPhoneNumbers = new String[] {getPeer().getBindPhoneNumber()};
			long[] numberIndice = new long[] { 0 };
			startPurePhone(strPhoneNumbers, numberIndice);
		}
	}

    /**
     * Dials several numbers in one request; the two arrays are paired by index, so userId needs at
     * least as many entries as strPhoneNumber.
     */
    public void startPurePhone(String[] strPhoneNumber, long[] userId) {
        if (!m_conf.isValid()) {
			return;
		}
        int callNum = strPhoneNumber.length;
		AudioSession audioSession = m_conf.getAudioSession();
		if (audioSession != null) {
			phoneCallNumArray callerList = new phoneCallNumArray(callNum);
			for (int i = 0; i < callNum; i++) {
				PhoneCallNum callNum2 = new PhoneCallNum();
	            callNum2.setNUserID(userId[i]);
	            callNum2.setSPhoneNum(strPhoneNumber[i]);
	            callerList.setitem(i, callNum2);
			}
			audioSession.call(callerList, callNum);
		}
	}

    /**
     * Reverse lookup in the cached list without building it; an empty string when nothing matches
     * or the list has not been built.
     */
    private String getUserIdByPhoneNumber(String strPhoneNumber) {
        String strUserId = "";
        List<UserListItemData> userItemDataList = this.userItemDataList;
        if (userItemDataList == null || TextUtils.isEmpty(strPhoneNumber)) {
            return strUserId;
        }
        for (UserListItemData userListItemData : userItemDataList) {
            if (userListItemData == null) {
                continue;
            }
            if (userListItemData.getUserEntity().getBindPhoneNumber().equals(strPhoneNumber)) {
                strUserId = userListItemData.getUserEntity().getUserId();
                break;
            }
        }
        return strUserId;
    }

    /**
     * Bound phone number for a user id from the cached list, or an empty string.
     */
    private String getBindPhoneNumberbyUserId(String strUserId) {
        String strPhoneNumber = "";
        List<UserListItemData> userItemDataList = this.userItemDataList;
        if (userItemDataList == null || TextUtils.isEmpty(strUserId)) {
            return strPhoneNumber;
        }
        for (UserListItemData userListItemData : userItemDataList) {
            if (userListItemData == null) {
                continue;
            }
            if (userListItemData.getUserEntity().getUserId().equals(strUserId)) {
                strPhoneNumber = userListItemData.getUserEntity().getBindPhoneNumber();
                break;
            }
        }
        return strPhoneNumber;
    }

    /**
     * Maps a conference user to a local user id: type 0 names are user ids; type 1 names are phone
     * numbers, mapped back to their bound user or kept as the number. Other types give an empty
     * string.
     */
    public String getUserIdByTangUser(IGNetTangUser tangUser) {
        String strUserId = "";
        if (tangUser == null) {
        	return strUserId;
        }
        if (tangUser.getUserType() == 0L) {
            strUserId = tangUser.getUserName();
        } else if (tangUser.getUserType() == 1L) {
            String strPhoneNumber = tangUser.getUserName();
            strUserId = getUserIdByPhoneNumber(strPhoneNumber);
            if (TextUtils.isEmpty(strUserId)) {
                strUserId = strPhoneNumber;
            }
        }
        return strUserId;
    }

    /**
     * When both the data user (named by user id) and the phone user (named by the bound number)
     * are in the conference, asks the audio session to bind them; otherwise nothing happens.
     */
    public void bindPhoneUserAndDataUser(String userId) {
        // get number
        String strPhoneNumber = getBindPhoneNumberbyUserId(userId);
        if (!TextUtils.isEmpty(strPhoneNumber) && m_conf.isValid()) {
            long nDataUserConfUserId = 0;
            IGNetTangUser tangUser = m_conf.getUserByName(userId);
            if (tangUser != null) {
                nDataUserConfUserId = tangUser.getUserID();
            }
            if (nDataUserConfUserId != 0) {
                long nPhoneUserConfUserId = 0;
                tangUser = m_conf.getUserByName(strPhoneNumber);
                if (tangUser != null) {
                    nPhoneUserConfUserId = tangUser.getUserID();
                }
                if (nPhoneUserConfUserId != 0) {
                    AudioSession audioSession = m_conf.getAudioSession();
                    if (audioSession != null) {
                        audioSession.bind(nDataUserConfUserId, nPhoneUserConfUserId);
                    }
                }
            }
        }
    }

    /**
     * Checks whether the counterpart of a conference user is also present: the bound phone user
     * for a data user, or the data user for a phone user.
     */
    public boolean checkUnbindedConfUserExist(IGNetTangUser tangUser) {
        boolean bApearConfUserExist = false;
        if (m_conf.isValid()) {
            String strUnbindedConfUser = "";
            if (tangUser.getUserType() == 0L) {
                String strUserId = tangUser.getUserName();
                strUnbindedConfUser = getBindPhoneNumberbyUserId(strUserId);
            } else if (tangUser.getUserType() == 1L) {
                String strPhoneNumber = tangUser.getUserName();
                strUnbindedConfUser = getUserIdByPhoneNumber(strPhoneNumber);
            }
            IGNetTangUser unbindedTangUser = m_conf.getUserByName(strUnbindedConfUser);
            if (unbindedTangUser != null) {
                bApearConfUserExist = true;
            }
        }
        return bApearConfUserExist;
    }

    /**
     * Counts as pure data when no conference exists.
     */
    public boolean isPureDataConf() {
        if (!m_conf.isValid()) {
            return true;
        }
        return m_conf.isPureDataConf();
	}

	public void onHiddenAnimation() {
		if (getDelegatePrivate() != null) {
    		getDelegatePrivate().onHiddenAnimation();
		}
	}

	public boolean isCallPurePhone() {
		return m_bCallPurePhone;
	}

	public String getJsonConfigUI() {
		return m_strJsonConfigUI;
	}

	public void setJsonConfigUI(String strJsonConfigUI) {
		m_strJsonConfigUI = strJsonConfigUI;
	}

	public long getLastAttachVideoTime() {
		return lastAttachVideoTime;
	}

	public void setLastAttachVideoTime(long lastAttachVideoTime) {
		this.lastAttachVideoTime = lastAttachVideoTime;
	}
	
	/**
	 * Asks the SDK service how many conferences are running; a reply not typed as an unsigned int
	 * counts as zero.
	 */
	public boolean IsConferenceCreated() {
	    long conferenceNum = 0;
	    CGNetTangVariant value = new CGNetTangVariant();
	    GNetTangSDKWrapper.getGNetTangService().getGNetTangConfig(gnettangsdkConstants.GNNETTANGCONFIG_GETRUNNINGCONFERENCESUM, value);
	    if (TANG_VARENUM.swigToEnum(value.getVt()) == TANG_VARENUM.TANG_VT_UINT) {
	        conferenceNum = value.getUintVal();
	    }
	    return (conferenceNum > 0);
    }

	/**
	 * Resets per-call state so a new call starts clean. Only the meeting-end timer is stopped
	 * here; onConfLeft and the init methods deal with the other timers and the call-succeeded
	 * flag, and delegates are left set.
	 */
	private void ClearData() {
        callType = CallType.CallType_Audio.value() | CallType.CallType_Video.value();
        callState = CallState.CallState_Idle;
        mySelfEntity = null;
        peerEntity = null;
        group = null;
        joinKey = "";
        
        stopTimerWaitMeetingEnd();
        // The old conference is released before a fresh Conference replaces it, so later calls
        // start without a joined conference.
        m_conf.releaseConference();
        m_conf = new Conference();
        userItemDataList = null;
        	
        speakingUserItemDataList = null;
        
        currentShowingVideoUserId = "";
        currentShowingVideoMySelf = false;
        m_bNeedSwitchVideo = false;
        
        m_videoCallOpened = false;
        videoUserItemDataList = null;
        videoDeviceIndex = 1;
        
        m_strPhoneCallNumber = "";
        m_phoneState = PhoneState.PhoneState_Idle;
        // A fresh Handler bound to the calling thread's looper; runnables already posted to the
        // old one are not removed by this.
        m_handler = new Handler();
        mLastCheckCameraIsOpen = false;
        isBusyTonePlayed = false;
        tempConferenceID = 0;
        m_nDesktopShareConfUserId = 0;
        m_bCallPurePhone = false;
        m_bCallPhoneByMyself = false;
        
        m_bLoadFromFloatView = false;
        m_bNeedEnableAnnotation = false;
        m_annotationVideoConfUserId = 0;
        lastAttachVideoTime = 0;
	}
}
