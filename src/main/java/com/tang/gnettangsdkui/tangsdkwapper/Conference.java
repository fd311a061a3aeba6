/*
 * Wraps one native conference handle and also serves as the sink for its events.
 * joinConferenceWithJoinKey creates and joins the conference, and the SDK then reports progress
 * through the overridden on... callbacks, which mostly log and forward to TangSDKInstance. m_conf
 * doubles as the validity flag: while it is null the public operations return -1, 0 or null, and
 * releaseConference deletes the native handle and nulls it. Audio, video and desktop sessions are
 * requested by ID through createSession, but their wrapper objects are built only when
 * onSessionCreated fires, so ID fields and wrapper fields fill in at different times. Whiteboard
 * sessions live in WhiteboardManager, not in fields here, and the static init state is shared by
 * every instance.
 */
package com.tang.gnettangsdkui.tangsdkwapper;

import android.content.Context;

import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.GNetTangSDKWrapper;
import com.tang.gnettangsdk.GNetTangSessionType;
import com.tang.gnettangsdk.IGNetTangAudioSession;
import com.tang.gnettangsdk.IGNetTangBaseSession;
import com.tang.gnettangsdk.IGNetTangConference;
import com.tang.gnettangsdk.IGNetTangConferenceSink;
import com.tang.gnettangsdk.IGNetTangDesktopSession;
import com.tang.gnettangsdk.IGNetTangUser;
import com.tang.gnettangsdk.IGNetTangVideoSession;
import com.tang.gnettangsdk.IGNetTangWhiteboardSession;
import com.tang.gnettangsdk.TANG_JOINCONF_STATUS;
import com.tang.gnettangsdk.TANG_LEFTCONF_REASON;
import com.tang.gnettangsdk.TANG_VARENUM;
import com.tang.gnettangsdk.gnettangsdkConstants;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.utils.LogUtil;

/**
 * Extends the SDK sink type so the native layer can call back into this object;
 * joinConferenceWithJoinKey passes this same instance to createGNetTangConference as the sink.
 */
public class Conference extends IGNetTangConferenceSink {
	
	private static final String TAG = "Conference";

	/**
	 * Native handle: non-null from a successful createGNetTangConference until releaseConference,
	 * and isValid() tests only this field.
	 */
	private IGNetTangConference m_conf = null;
	/**
	 * Wrappers are set only in onSessionCreated and cleared in onSessionClosed or onConfLeft; the
	 * getters return them, so they can be null while the native session already exists.
	 */
	private AudioSession m_AudioSession = null;
	private VideoSession m_VideoSession = null;
	private DesktopShareSession m_DesktopSession = null;
	/**
	 * 0 means no session requested yet; the getters and the createSessionReady handler call
	 * createSession only while the matching ID is still 0.
	 */
	private int nAudioSessionID = 0;
	private int nVideoSessionID = 0;
	private int nDesktopSessionID = 0;
	/**
	 * Static state shared across instances, so a repeated init with the same Context or log path
	 * does nothing.
	 */
	private static String s_strLogPath = "";
	private static Context s_context = null;
	
	public Conference() {
		m_conf = null;
	}
	
	/**
	 * Reinitialises GNetTangSDKWrapper only when a non-null Context differs from the stored one; a
	 * null Context is ignored and the previous one is kept.
	 */
	public static void init(Context context, String strLogPath) {
		if(null != context && s_context != context) {
			s_context = context;
			GNetTangSDKWrapper.init(s_context);
		}
		
		// The path is pushed to the service only when it is non-empty and differs from the last
		// applied one; because releaseConference resets s_strLogPath to "", the same path is
		// applied again on the first init after a release.
		if(null != strLogPath && strLogPath.length() > 0 && (null == s_strLogPath || !s_strLogPath.equals(strLogPath))) {
			s_strLogPath = strLogPath;
			if(null != s_strLogPath && s_strLogPath.length() > 0) {
				GNetTangSDKWrapper.getGNetTangService().setGNetTangConfig(gnettangsdkConstants.GNETTANGCONFIG_SETAPPLOGPATH, new CGNetTangVariant(s_strLogPath));
			}
		}
	}

	public boolean isValid() {
		return m_conf != null;
	}
	
	/**
	 * Returns true once joinConf has been issued, whatever it returns; the real outcome arrives
	 * later through onConfJoined. A join while a handle exists, or while TangSDKInstance reports a
	 * conference already created, is refused through startCallFailure and returns false.
	 */
	public boolean joinConferenceWithJoinKey(String strJoinKey) {
		boolean bRet = false;
		IGNetTangConference tmp_conf = null;
		
		if(isValid() || TangSDKInstance.getInstance().IsConferenceCreated() ) {
			TangSDKInstance.getInstance().startCallFailure();
		} else {
			tmp_conf = GNetTangSDKWrapper.getGNetTangService().createGNetTangConference(strJoinKey, this);
			if(null == tmp_conf) {
				TangSDKInstance.getInstance().startCallFailure();
			} else {
				// The handle is stored before joinConf so the callbacks, which read m_conf, find
				// it.
				m_conf = tmp_conf;
				int nRet = m_conf.joinConf();
				LogUtil.info(TAG, "IGNetTangConference::joinConf return: " + nRet);
	
				bRet = true;
			}
		}
		
		return bRet;
	}

	/**
	 * Requests the audio session lazily while its ID is 0, then checks through getSession that the
	 * native session exists before returning the wrapper; until onSessionCreated has run the
	 * result is null even with the ID set. A createSession result of 0 leaves the ID at 0, so the
	 * next call asks again.
	 */
	public AudioSession getAudioSession() {
		AudioSession session = null;
		
		if(isValid()) {
			IGNetTangBaseSession baseSession = null;
			if (nAudioSessionID == 0) {
				nAudioSessionID = m_conf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_AUDIO);
			}
			if(nAudioSessionID != 0) {
				baseSession = m_conf.getSession(nAudioSessionID);
			}
			if(null != baseSession) {
				session = m_AudioSession;
			}
		}
		return session;
	}

	/**
	 * Same lazy request and check as getAudioSession, applied to the video session ID and wrapper.
	 */
	public VideoSession getVideoSession() {
		VideoSession session = null;
		
		if(isValid()) {
			IGNetTangBaseSession baseSession = null;
			if (nVideoSessionID == 0) {
				nVideoSessionID = m_conf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_VIDEO);
			}
			if(nVideoSessionID != 0) {
				baseSession = m_conf.getSession(nVideoSessionID);
			}
			if(null != baseSession) {
				session = m_VideoSession;
			}
		}
		return session;
	}

	/**
	 * Same lazy request and check as getAudioSession, applied to the desktop session ID and
	 * wrapper.
	 */
	public DesktopShareSession getDesktopSession() {
		DesktopShareSession session = null;
		
		if(isValid()) {
			IGNetTangBaseSession baseSession = null;
			if (nDesktopSessionID == 0) {
				nDesktopSessionID = m_conf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP);
			}
			if(nDesktopSessionID != 0) {
				baseSession = m_conf.getSession(nDesktopSessionID);
			}
			if(null != baseSession) {
				session = m_DesktopSession;
			}
		}
		return session;
	}

	/**
     * @函数	  int LeaveConf()
     * @描述 	    离开会议
     * @返回值  成功返回 0，失败返回错误码       
     */
	public int leaveConf() {
		// On a non-zero result TangSDKInstance is told of a self-left exit and the handle is
		// released at once; on 0 the handle stays until onConfLeft or onConfEnded releases it.
		int ret = -1;
		if (!isValid()) {
			return ret;
		}
		
		ret = m_conf.leaveConf();
		if (ret != 0) {
			LogUtil.info(TAG, "Conference.leaveConf failed nRet = " + ret + ", force delete the conference instance.");
			TangSDKInstance.getInstance().onConfLeft(TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT.swigValue());
			releaseConference();
		}
		return ret;
	}
	
	/**
	 * Failure handling mirrors leaveConf, including reporting LEFTCONFREASON_SELFLEFT to
	 * TangSDKInstance.
	 */
	public int endConf() {
		int ret = -1;
		if (!isValid()) {
			return ret;
		}
		
		ret = m_conf.endConf();
		if (ret != 0) {
			LogUtil.info(TAG, "Conference.endConf failed nRet = " + ret + ", force delete the conference instance.");
			TangSDKInstance.getInstance().onConfLeft(TANG_LEFTCONF_REASON.LEFTCONFREASON_SELFLEFT.swigValue());
			releaseConference();
		}
		return ret;
	}
	
	/**
	 * Does nothing once m_conf is null, so repeated calls are harmless. Session IDs and wrappers
	 * are not reset here; onConfLeft clears the wrappers before calling it.
	 */
	public void releaseConference() {
		if (isValid()) {
			LogUtil.info(TAG, "Conference.releaseConference");
			GNetTangSDKWrapper.getGNetTangService().deleteGNetTangConference(m_conf);
			m_conf = null;
			s_strLogPath = "";
		}
	}

	/**
	 * Works only while the handle is kept, which after onConfLeft holds only for
	 * LEFTCONFREASON_NETWORKDISCONNECT.
	 */
	public int reconnectConf() {
		int ret = -1;
		if (!isValid()) {
			return ret;
		}
		LogUtil.info(TAG, "Conference.reconnectConf");
		ret = m_conf.reconnectConf();
		return ret;
	}
	
	public long getConfID() {
		if (!isValid()) {
			return -1;
		}
		return m_conf.getConfID();
	}

	/**
     * @函数	  int createSession(GNetTangSessionType sessionType)
     * @描述 	    根据会话类型创建一个会话，并分配一个sessionId
     * @返回值  返回分配的sessionId，会议无效时返回 -1        
     */
	public int createSession(GNetTangSessionType sessionType) {
		int ret = -1;
		if (!isValid()) {
			return ret;
		}
		ret = m_conf.createSession(sessionType);
		return ret;
	}
	
    /**
    * @函数	  int CloseSession(IN int sessionId)
    * @描述 	    关闭sessionId所代表的session会话
    * @返回值  失败返回错误码，会议无效时返回 -1       
    */
	public int closeSession(int sessionId) {
		int ret = -1;
		if (!isValid()) {
			return ret;
		}
		ret = m_conf.closeSession(sessionId);
		return ret;
	}
	
    /**
    * @函数	  IGNetTangBaseSession GetSession(IN int sessionId)
    * @描述 	    返回sessionID所代表的session会话基类接口指针	
    * @返回值  返回的指针封装为会话基类指针IGNetTangBaseSession          
    */
	public IGNetTangBaseSession getSession(int sessionId) {
		if (!isValid()) {
			return null;
		}
		return m_conf.getSession(sessionId);
	}

    /**
    * @函数	  int getPropertyValue(String strPropName, CGNetTangVariant varValue)
    * @描述 	    获取特定属性的值
    * @返回值  失败返回错误码，会议无效时返回 -1        
    */
	public int getPropertyValue(String strPropName, CGNetTangVariant varValue) {
		// varValue is filled by the native call; with no handle it is left untouched and -1 is
		// returned.
		int ret = -1;
		if (!isValid()) {
			return ret;
		}
		return m_conf.getPropertyValue(strPropName, varValue);
	}
	
    /**
    * @函数	  long GetUserCount()
    * @描述 	    获取会议成员个数
    * @返回值  返回成员个数       
    */
	public long getUserCount() {
		if (!isValid()) {
			return 0;
		}
		return m_conf.getUserCount();
	}
	
    /**
    * @函数	  IGNetTangUser GetUserByIndex(IN long lIndex)
    * @描述 	    根据索引获取成员信息
    * @返回值  成功返回成员信息接口指针(IGNetTangUser)，失败，则返回NULL        
    */
	public IGNetTangUser getUserByIndex(int lIndex) {
		if (!isValid()) {
			return null;
		}
		return m_conf.getUserByIndex(lIndex);
	}
	
    /**
    * @函数	  IGNetTangUser GetUserByID(IN long userID)
    * @描述 	    根据用户ID获取成员信息
    * @返回值  返回用户信息IGNetTangUser，失败返回NULL       
    */
	public IGNetTangUser getUserByID(long userID) {
		if (!isValid()) {
			return null;
		}
		return m_conf.getUserByID(userID);
	}
	
    /**
    * @函数	  IGNetTangUser GetUserByName(IN string strName)
    * @描述 	    根据用户名获取成员信息
    * @返回值  返回第一个用户名匹配的用户信息IGNetTangUser，找不到返回NULL      
    */
	public IGNetTangUser getUserByName(String strName) {
		if (!isValid()) {
			return null;
		}
		
		IGNetTangUser pUserWapper = null;
		// Linear scan by index that returns the first user whose name matches exactly,
		// case-sensitive; null entries and null names are skipped. With users A, B, B at indexes 0
		// to 2, searching for B returns the one at index 1.
		long nConfUserCount = m_conf.getUserCount();
		for(int i = 0; i < nConfUserCount; i++) {
			pUserWapper = m_conf.getUserByIndex(i);
			if(null != pUserWapper && pUserWapper.getUserName() != null && pUserWapper.getUserName().compareTo(strName) == 0) {
				return pUserWapper;
			}
		}
		return null;
	}

    /**
    * @函数	  IGNetTangUser GetMyself()
    * @描述 	    获取我自己信息
    * @返回值  成功返回用户信息(IGNetTangUser)接口指针，失败返回NULL      
    */
	public IGNetTangUser getMyself() {
		if (!isValid()) {
			return null;
		}
		return m_conf.getMyself();
	}

	public boolean isPureDataConf() {
		boolean isPureDataConf = false;
		if (!isValid()) {
			return false;
		}
		// The return code of getPropertyValue is ignored; only an unsigned value of exactly 2 in
		// the "type" property yields true.
		CGNetTangVariant value = new CGNetTangVariant();
		getPropertyValue("type", value);

		if (value.getUintVal() == 2) {
			isPureDataConf = true;
		}
		return isPureDataConf;
	}

	@Override
	public void onSessionErrorHandle(
			CGNetTangSessionErrorInfo pErrorInfo) {
		// Exceptions are caught and printed so none propagates back to the SDK caller, the same
		// guard most callbacks here use.
		try {
			if(null != pErrorInfo) {
				LogUtil.info(TAG, "Conference::onSessionErrorHandle type = " + pErrorInfo.getSessionType() + ", id = " + pErrorInfo.getMessageID() );
			}
			// Forwarded even when pErrorInfo is null; only the log line is guarded.
			TangSDKInstance.getInstance().onSessionErrorHandle(pErrorInfo);
		}catch(Exception exce) {
			exce.printStackTrace();
		}
	}
	
    /**
    * @事件 onConfJoined(int statusCode) 
    * @描述 	      已加入会议回调方法
    * statusCode：错误码，见：TANG_JOINCONF_STATUS
    **/ 
	@Override
	public void onConfJoined(int nEvent) {
		try	{
			// The three sessions are requested before the status is checked, whatever its value,
			// and the returned IDs replace any earlier ones.
			long nConfId = m_conf.getConfID();
			LogUtil.info(TAG, "onConfJoined nConfId: "
					+ nConfId + " statusCode: " + nEvent);
			
			nAudioSessionID = m_conf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_AUDIO);
			nVideoSessionID = m_conf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_VIDEO);
			nDesktopSessionID = m_conf.createSession(GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP);
			
			/* just release conference if error happen */
			if (TANG_JOINCONF_STATUS.swigToEnum(nEvent) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_NETWORKCONNECTFAILED ||
					TANG_JOINCONF_STATUS.swigToEnum(nEvent) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_NETWORKAUTHFAILED) {
				releaseConference();
			} else if((TANG_JOINCONF_STATUS.swigToEnum(nEvent) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_GETCONFINFOFAILED) 
					|| (TANG_JOINCONF_STATUS.swigToEnum(nEvent) == TANG_JOINCONF_STATUS.JOINCONFSTATUS_GETUSERINFOFAILED)) {
				m_conf.leaveConf();
				releaseConference();
			}
			
			// TangSDKInstance is notified last for every status, after any release, so by then
			// isValid() already shows the outcome.
			TangSDKInstance.getInstance().onConfJoined(nEvent);
		}catch(Exception exce) {
			exce.printStackTrace();
		}
	}
	
    /**
    * @事件 onConfLeft(int statusCode)
    * @描述 	      用户已离开会议回调方法
    * statusCode：离开原因，见：TANG_LEFTCONF_REASON
    **/ 
	@Override
	public void onConfLeft(int nEvent) {
		try	{			
			LogUtil.info(TAG, "onConfLeft statusCode: " + nEvent);
			// TangSDKInstance hears of the exit before any cleanup, while this conference and its
			// session wrappers still exist.
			TangSDKInstance.getInstance().onConfLeft(nEvent);
			/* keep the conference on network disconnect, otherwise release it */
			if (TANG_LEFTCONF_REASON.swigToEnum(nEvent) == TANG_LEFTCONF_REASON.LEFTCONFREASON_NETWORKDISCONNECT) {
				LogUtil.info(TAG, "onConfLeft reconnectConf");
			} else {
				// Wrappers and all whiteboard sessions are dropped before the release; the session
				// ID fields keep their values.
				m_AudioSession = null;
				m_VideoSession = null;
				m_DesktopSession = null;
				WhiteboardManager.getInstance().clearAllSessions();
				releaseConference();
			}
		}catch(Exception exce) {
			exce.printStackTrace();
		}
	}
	
    /**
    * @事件 onConfEnded(int statusCode) 
    * @描述         会议结束时收到的事件，按离开会议处理
    **/ 
	@Override
	public void onConfEnded(int nEvent) {
        onConfLeft(nEvent);
	}
	
    /**
    * @事件 onConfReconnected(int statusCode) 
    * @描述         网络断线后重连事件
    **/ 
	@Override
	public void onConfReconnected(int nEvent) {
		// Unlike most callbacks here this one has no try/catch and does not pass the status code
		// on.
		LogUtil.info(TAG, "onConfReconnected statusCode: " + nEvent);
		TangSDKInstance.getInstance().onConfReconnected();
	}	

	/** called when a session has been created */
	@Override
	public void onSessionCreated(GNetTangSessionType sessionType,
			IGNetTangBaseSession pTangSession, int nEvent) {
		LogUtil.info(TAG, "onServiceStarted: " + sessionType + " pTangSession: " + pTangSession);
		// A null session is only logged; no ID or wrapper changes.
		if (null == pTangSession) {
			LogUtil.info(TAG, "onServiceStarted - pTangSession instancce is null.");
		} else {
			String msg = String.format("Conference.OnSessionCreated, type-%d, sessionId-%d", sessionType.swigValue(), pTangSession.getSessionID());
			LogUtil.info(TAG, msg);
			// Audio and desktop creation notify TangSDKInstance, video does not; each branch
			// overwrites the stored ID with the one the SDK reports, replacing any ID obtained
			// from createSession.
			if(sessionType == GNetTangSessionType.TMC_SESSIONTYPE_AUDIO) {
				nAudioSessionID = pTangSession.getSessionID();
				m_AudioSession = new AudioSession((IGNetTangAudioSession)pTangSession);
				TangSDKInstance.getInstance().onAudioSessionCreated();
			} else if(sessionType == GNetTangSessionType.TMC_SESSIONTYPE_VIDEO) {
				nVideoSessionID = pTangSession.getSessionID();
				m_VideoSession = new VideoSession((IGNetTangVideoSession)pTangSession);
			} else if(sessionType == GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP) {
				nDesktopSessionID = pTangSession.getSessionID();
				m_DesktopSession = new DesktopShareSession((IGNetTangDesktopSession)pTangSession);
				TangSDKInstance.getInstance().onDesktopSessionCreated();
			} else if (sessionType == GNetTangSessionType.TMC_SESSIONTYPE_WHITEBOARD) {
				WhiteboardManager wWhiteboardManager = WhiteboardManager.getInstance();
				int sessionId = pTangSession.getSessionID();
				// Negative whiteboard IDs are ignored, and an ID WhiteboardManager already holds
				// is not registered again, so a repeated creation event keeps the first session.
				if(sessionId >= 0) {
					if (!wWhiteboardManager.existSession(sessionId)) {
						wWhiteboardManager.newSession(sessionId, (IGNetTangWhiteboardSession)pTangSession);
					}
				}
			}
		}
	}

	/** called when a session has been closed */
	@Override
	public void onSessionClosed(GNetTangSessionType sessionType, int sessionID) {
		// The closed ID is matched against audio, video and desktop in that order and only the
		// first match is cleared; the ID fields keep their values, so later getters reuse them and
		// do not request a new session.
		if (sessionID == nAudioSessionID) {
			m_AudioSession = null;
		} else if (sessionID == nVideoSessionID) {
			m_VideoSession = null;
		} else if (sessionID == nDesktopSessionID) {
			m_DesktopSession = null;
		}
		
		// Whiteboard removal depends on the session type alone, separate from the ID match above.
		if (sessionType == GNetTangSessionType.TMC_SESSIONTYPE_WHITEBOARD) {
			WhiteboardManager.getInstance().removeSession(sessionID, true);
		}
		
		LogUtil.info(TAG, "onSessionClosed:  sessionID: " + sessionID + " sessionType: " + sessionType);
	}
		
    /**
    * @事件 onConfPropertyChanged(String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue)
    * @描述         会议属性值变化回调方法
    **/ 
	@Override
	public void onConfPropertyChanged(String propName, CGNetTangVariant oldPropValue, 
			CGNetTangVariant newPropValue) {
		try	{
			long lVar = 0;
			// The old value is logged as a number only when it holds an unsigned int; otherwise
			// lVar stays 0.
			if (TANG_VARENUM.swigToEnum(oldPropValue.getVt()) == TANG_VARENUM.TANG_VT_UINT) {
				lVar = oldPropValue.getUintVal();
			}
			
			LogUtil.info(TAG, "onConfPropertyChanged propName: "
					+ propName + " getVt: " + oldPropValue.getVt()
					+ " lVar: " + lVar);
			
			if (propName.compareTo("createSessionReady") == 0) {
				long newValue = newPropValue.getUintVal(); // bit mask of session types, indexed by swigValue()
				LogUtil.info(TAG, "onConfPropertyChanged newValue: "
						+ newValue);
				// Each session type maps to bit 1 << swigValue(); for a type whose swigValue() is
				// 3 the mask is 8, so newValue 9 (binary 1001) passes and 6 does not. A session is
				// created only when a handle exists and its ID is still 0, so repeated
				// createSessionReady events create no duplicates.
				if ((newValue & (1 << GNetTangSessionType.TMC_SESSIONTYPE_AUDIO.swigValue())) != 0) {
					LogUtil.info(TAG, "onConfPropertyChanged nAudioSessionID: "
							+ nAudioSessionID);
					if (null != m_conf && nAudioSessionID == 0) {
						LogUtil.info(TAG,
								"onConfPropertyChanged createSession TMC_SESSIONTYPE_AUDIO");
						nAudioSessionID = m_conf
								.createSession(GNetTangSessionType.TMC_SESSIONTYPE_AUDIO);
					}
				}
				if ((newValue & (1 << GNetTangSessionType.TMC_SESSIONTYPE_VIDEO.swigValue())) != 0) {
					LogUtil.info(TAG, "onConfPropertyChanged nVideoSessionID: "
							+ nVideoSessionID);
					if (null != m_conf && nVideoSessionID == 0) {
						LogUtil.info(TAG,
								"onConfPropertyChanged createSession TMC_SESSIONTYPE_VIDEO");
						nVideoSessionID = m_conf
								.createSession(GNetTangSessionType.TMC_SESSIONTYPE_VIDEO);
					}
				}
				if ((newValue & (1 << GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP.swigValue())) != 0) {
					LogUtil.info(TAG,
							"onConfPropertyChanged nDesktopSessionID: "
									+ nDesktopSessionID);
					if (null != m_conf && nDesktopSessionID == 0) {
						LogUtil.info(TAG, "onConfPropertyChanged createSession TMC_SESSIONTYPE_DESKTOP");
						nDesktopSessionID = m_conf
								.createSession(GNetTangSessionType.TMC_SESSIONTYPE_DESKTOP);
					}
				}
			}
		}catch(Exception exce) {
			exce.printStackTrace();
		}
	}
	
	/** 有人员加入 */
	@Override
	public void onUserAdded(IGNetTangUser pTangUser) {
		try	{
			if(null != pTangUser) {
				LogUtil.info(TAG, "onUserAdded getuserID: "
						+ pTangUser.getUserID() + " username: "
						+ pTangUser.getUserName());
				
				// The SDK user is mapped to an ID through TangSDKInstance before forwarding; null
				// users are only skipped.
				TangSDKInstance.getInstance().onUserAdded(TangSDKInstance.getInstance().getUserIdByTangUser(pTangUser));
			}
		}catch(Exception exce) {
			exce.printStackTrace();
		}
	}
	
	/** 有人员退出 */
	@Override
	public void onUserRemoved(IGNetTangUser pTangUser) {
		try	{
			if(null != pTangUser) {
				LogUtil.info(TAG, "onUserRemoved getuserID: " + pTangUser.getUserID() + " username: " + pTangUser.getUserName());
				// A departing user that checkUnbindedConfUserExist still finds is reported as an
				// update, not a removal.
				if(TangSDKInstance.getInstance().checkUnbindedConfUserExist(pTangUser)) {
					TangSDKInstance.getInstance().onUserUpdate(TangSDKInstance.getInstance().getUserIdByTangUser(pTangUser));
				} else {
					TangSDKInstance.getInstance().onUserRemoved(TangSDKInstance.getInstance().getUserIdByTangUser(pTangUser));
				}
			}
		}catch(Exception exce) {
			exce.printStackTrace();
		}
	}
	
	/** 人员属性改变 */
	@Override
	public void onUserPropertyChanged(String propName, CGNetTangVariant oldPropValue,
			CGNetTangVariant newPropValue, IGNetTangUser pUser) {
		try	{
			// Logging only: new and old values are printed by variant type, and any other type
			// prints the type name instead of the value.
			if (TANG_VARENUM.TANG_VT_UINT == TANG_VARENUM.swigToEnum(newPropValue.getVt())) {
				LogUtil.info(TAG, "onUserPropertyChanged TANG_VT_UINT: "
						+ newPropValue.getUintVal() + " newPropValue propName: " + propName);
			} else if (TANG_VARENUM.TANG_VT_BSTR == TANG_VARENUM.swigToEnum(newPropValue.getVt())) {
				LogUtil.info(TAG, "onUserPropertyChanged TANG_VT_BSTR: "
						+ newPropValue.getPUtf8Val() + " newPropValue propName: " + propName);
			} else if (TANG_VARENUM.TANG_VT_BOOL == TANG_VARENUM.swigToEnum(newPropValue.getVt())) {
				LogUtil.info(TAG, "onUserPropertyChanged TANG_VT_BOOL: "
						+ newPropValue.getBoolVal() + " newPropValue propName: " + propName);
			} else if (TANG_VARENUM.TANG_VT_I4 == TANG_VARENUM.swigToEnum(newPropValue.getVt())) {
				LogUtil.info(TAG, "onUserPropertyChanged TANG_VT_I4: "
						+ newPropValue.getIntVal() + " newPropValue propName: " + propName);
			} else {
				LogUtil.info(TAG, "onUserPropertyChanged type: "
						+ TANG_VARENUM.swigToEnum(oldPropValue.getVt())
						+ "  " + propName);
			}
			
			if (TANG_VARENUM.TANG_VT_UINT == TANG_VARENUM.swigToEnum(oldPropValue.getVt())) {
				LogUtil.info(TAG, "onUserPropertyChanged TANG_VT_UINT: "
						+ oldPropValue.getUintVal() + " oldPropValue: " + propName);
			} else if (TANG_VARENUM.TANG_VT_BSTR == TANG_VARENUM.swigToEnum(oldPropValue.getVt())) {
				LogUtil.info(TAG, "onUserPropertyChanged TANG_VT_BSTR: "
						+ oldPropValue.getPUtf8Val() + " oldPropValue: " + propName);
			} else if (TANG_VARENUM.TANG_VT_BOOL == TANG_VARENUM.swigToEnum(oldPropValue.getVt())) {
				LogUtil.info(TAG, "onUserPropertyChanged TANG_VT_BOOL: "
						+ oldPropValue.getBoolVal() + " oldPropValue: " + propName);
			} else if (TANG_VARENUM.TANG_VT_I4 == TANG_VARENUM.swigToEnum(oldPropValue.getVt())) {
				LogUtil.info(TAG, "onUserPropertyChanged TANG_VT_I4: "
						+ oldPropValue.getIntVal() + " oldPropValue: " + propName);
			} else {
				LogUtil.info(TAG, "onUserPropertyChanged type: "
						+ TANG_VARENUM.swigToEnum(oldPropValue.getVt())
						+ "  " + propName);
			}
			
			// Dispatch needs a user: isSpeaking maps a non-zero unsigned value to true,
			// audioStatus passes the SDK user object itself, and any other property becomes a
			// generic update by mapped ID.
			if (null != pUser) {
				
				LogUtil.info(TAG, "onUserPropertyChanged getuserID: "
						+ pUser.getUserID() + " username: "
						+ pUser.getUserName());
				
				if (propName.compareTo("isSpeaking") == 0) {
					TangSDKInstance.getInstance().onIsSpeakingChanged(TangSDKInstance.getInstance().getUserIdByTangUser(pUser), newPropValue.getUintVal() != 0);
				} else if (propName.compareTo("audioStatus") == 0) {
					TangSDKInstance.getInstance().onAudioStatusChanged(pUser);
				} else {
					TangSDKInstance.getInstance().onUserUpdate(TangSDKInstance.getInstance().getUserIdByTangUser(pUser));
				}
			}
			
		}catch(Exception exce) {
			exce.printStackTrace();
		}
	}

}
