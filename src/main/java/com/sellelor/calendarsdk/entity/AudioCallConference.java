/*
 * Request model for audio-call conferences. It holds the caller's user, session, resource and
 * group ids, conference identifiers and a nested user description, and serializes a different
 * subset of them into a JSONObject for each request kind. buildConference fills the identity
 * fields from the MyApplication user, and callers then pick the builder matching the request. A
 * groupId of -1 stands for no group: create and join leave it out, while changeCallTypeJson always
 * sends it. Most builders return null after a JSONException, whereas both getJson methods return
 * whatever was filled in.
 */
package com.sellelor.calendarsdk.entity;

import com.sellelor.calendarsdk.common.MyApplication;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioCallConference implements Serializable {
	
	public static final String TAG = AudioCallConference.class.getSimpleName();

	private static final long serialVersionUID = -4737732899710146645L;
	/** 用户标识 */
	public int userId;
	/** 登录会话id */
	public String sessionId;
	public int resId;
	public int groupId = -1;
	/** 用户信息 */
	public AudioCallConfUserInfo userInfo;
	/** 临时会场ID */
	public int tempConferenceId;
	/** 预约会议的会议号码 */
	public String reserveCode;
	/** 会议类型 */
	public int confType;
	/** 临时成员id */
	public int tempUserId;
	/** 会议token */
	public String token;

	/**
	 * userInfo is created here because it is an inner class bound to this instance, and getJson,
	 * getCreateConfJson and getJoinConfJson dereference it without a null check.
	 */
	public AudioCallConference() {
		userInfo = new AudioCallConfUserInfo();
	}

	@Override
	public String toString() {
		return  getJson().toString();
	}

	/**
	 * Full dump used by toString. tempUserId is not included; only getQuitConfJson sends it.
	 */
	public JSONObject getJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", this.userId);
			json.put("sessionId", this.sessionId);
			json.put("resId", this.resId);
			json.put("groupId", this.groupId);
			json.put("userInfo", this.userInfo.getJson());
			json.put("tempConferenceId", this.tempConferenceId);
			json.put("reserveCode", this.reserveCode);
			json.put("confType", this.confType);
			json.put("token", this.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}
	
	public class AudioCallConfUserInfo implements Serializable {
		private static final long serialVersionUID = 8179747408362962637L;
		/** 昵称 */
		public String userName;
		/** 终端类型 */
		public int clientType = 6;// 6 SDK
		/** IP地址 */
		public String ipAddr = "0.0.0.0";
		/** 是否是创建者 */
		public boolean isOwner = false;

		@Override
		public String toString() {
			return getJson().toString();
		}

		public JSONObject getJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("userName", this.userName);
				json.put("clientType", this.clientType);
				json.put("ipAddr", this.ipAddr);
				json.put("isOwner", this.isOwner);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return json;
		}

	}

	public JSONObject getCreateConfJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", this.userId);
			json.put("sessionId", this.sessionId);
			json.put("resId", this.resId);
			if(this.groupId != -1)
				json.put("groupId", this.groupId);
			json.put("userInfo", this.userInfo.getJson());
		} catch (JSONException e) {
			json = null;
			e.printStackTrace();
		}
		
		return json;
	}

	public JSONObject getJoinConfJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", this.userId);
			json.put("sessionId", this.sessionId);
			json.put("tempConferenceId", this.tempConferenceId);
			json.put("reserveCode", this.reserveCode);
			if(this.groupId != -1)
				json.put("groupId", this.groupId);
			json.put("resId", this.resId);
			json.put("userInfo", this.userInfo.getJson());
		} catch (JSONException e) {
			json = null;
			e.printStackTrace();
		}

		return json;
	}
	
	public JSONObject getQuitConfJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", this.userId);
			json.put("sessionId", this.sessionId);
			json.put("resId", this.resId);
			json.put("tempConferenceId", this.tempConferenceId);
			json.put("tempUserId", this.tempUserId);
		} catch (JSONException e) {
			json = null;
			e.printStackTrace();
		}

		return json;
	}
	
	public JSONObject changeCallTypeJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", this.userId);
			json.put("sessionId", this.sessionId);
			json.put("tempConferenceId", this.tempConferenceId);
			json.put("groupId", this.groupId);
		} catch (JSONException e) {
			json = null;
			e.printStackTrace();
		}
		
		return json;
	}

	/**
	 * Only positive ids are copied into callUserIds, so [5, 0, -1, 9] is sent as [5, 9], and an
	 * array with no positive ids yields an empty list.
	 */
	public JSONObject queryUserCallStatusJson(int[] userIdList) {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", this.userId);
			json.put("sessionId", this.sessionId);
			
			JSONArray array = new JSONArray();
			for (int id : userIdList) {
				if(id > 0)
					array.put(id);
			}
			
			json.put("callUserIds", array);
		} catch (JSONException e) {
			json = null;
			e.printStackTrace();
		}

		return json;
	}
	
	/**
	 * Sends the confID argument rather than the tempConferenceId field, which stays untouched.
	 */
	public  JSONObject checkConferenceIDJson(int confID) {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", this.userId);
			json.put("sessionId", this.sessionId);
			json.put("tempConferenceId", confID);
		} catch (JSONException e) {
			json = null;
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * 创建AudioCall会议
	 */
	public static AudioCallConference buildConference() {
		// Reads the logged-in user from MyApplication. userName becomes the decimal user id, so
		// 1024 gives "1024", and isOwner is set to true.
		AudioCallConference conf = new AudioCallConference();
		conf.userId = MyApplication.getInstance().getLoginUserId();
		conf.sessionId = MyApplication.getInstance().getUser().loginSessionID;
		conf.resId = MyApplication.getInstance().getUser().resourceId;
		conf.userInfo.clientType = 6;// SDK
		conf.userInfo.userName = conf.userId+"";
		conf.userInfo.isOwner = true;
		return conf;
	}
	
	public static enum AudioCallRequestType {
		/**Audio create request*/
		CREATE, 
		/**Audio join request*/
		JOIN,  
		/**Audio quit request*/
		QUIT,
		/**SDK檢測會議是否存在*/
		SDKJOIN;
	}

	public interface IAudioCallRequestResult {

		/**
		 * 创建会议返回结果
		 * @param returnMessage
		 */
		void onCreateResult(ReturnMessage returnMessage);
		
		/**
		 * 加入会议返回结果
		 * @param returnMessage
		 */
		void onJoinResult(ReturnMessage returnMessage);
		
	}
}
