/*
 * Keeps one shared, lazily created instance that holds a cache of users' presence types, a list of
 * status listeners and the login user's do-not-disturb flag. Query, subscribe and unsubscribe
 * requests are passed as id arrays to QueryUserStatusTask, which runs on the common thread pool.
 * Pushed presence messages go through processStatusMsg. It stores the type in the cache, posts a
 * one-item list to every listener through the application handler, and updates the do-not-disturb
 * flag when the sender is the login user. isShow returns true, so every branch it guards runs.
 */
package com.sellelor.calendarsdk.common;

import android.content.Context;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.MessagePresence;
import com.sellelor.calendarsdk.thrift.PresenceType;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PreferenceMgr;
import com.sellelor.calendarsdk.util.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户状态管理器
 */
public class UserStatusManager {
	private static final String TAG = "UserStatusManager";
	private static UserStatusManager instance;
	/**
	 * Keyed by user id; getCachedStatus returns null for an id that was never added or that was
	 * removed by clearCache.
	 */
	private HashMap<Integer, PresenceType> cacheStatus = new HashMap<Integer, PresenceType>(); //缓存用户状态
	private List<OnUserStatusChangeListener> listeners = new ArrayList<OnUserStatusChangeListener>(5); //监听用户状态变化的监听器
	private boolean no_disturb; //当前登录用户是否处于免打扰（忙碌）状态
	
	private UserStatusManager() {
	}
	
	public static synchronized UserStatusManager getInstance() {
		if (null == instance) {
			instance = new UserStatusManager();
		}
		return instance;
	}
	
	public boolean isShow() {
		return true;
	}
	
	public PresenceType getCachedStatus(int userId) {
		return cacheStatus.get(userId);
	}
	
	/***
	 * 清除缓存
	 */
	public void clearCache() {
		cacheStatus.clear();
	}
	
	/***
	 * 添加一个缓存状态
	 */
	public synchronized void addCachedStatus(int userId, PresenceType status) {
		if (isShow()) {
			cacheStatus.put(userId, status);
		}
	}
	
	/***
	 * 更新一个已缓存的状态
	 */
	public synchronized void updateCachedStatus(int userId, PresenceType status) {
		// Unlike addCachedStatus, this ignores users not already in the cache, so a change for an
		// unseen id adds no entry.
		if (isShow() && cacheStatus.containsKey(userId)) {
			cacheStatus.put(userId, status);
		}
	}
	
	/***
	 * 注册一个用户状态变化的监听器
	 */
	public void registerUserStatusChangedListener(OnUserStatusChangeListener listener) {
		// contains uses equals, so registering the same listener twice keeps one entry;
		// registration order matters because notifyLastListener picks the last one.
		if (isShow() && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	/***
	 * 删除一个用户状态变化的监听器
	 */
	public void unRegisterUserStatusChangedListener(OnUserStatusChangeListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * 查询用户状态接口
	 */
	public void queryUserStatus(int queryUserId) {
		queryUserStatus(new int[] {queryUserId});
	}
	
	/**
	 * 批量查询用户状态接口
	 */
	public void queryUserStatus(int[] queryUserId) {
		if (isShow()) {
			new QueryUserStatusTask(queryUserId, null, null, false).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
		}
	}
	
	/**
	 * 订阅用户状态接口
	 */
	public void subscribeUserStatus(int[] subscribeUserId) {
		if (isShow()) {
			new QueryUserStatusTask(null, subscribeUserId,null, false).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
		}
	}
	
	/**
	 * 取消所有的用户订阅，并清空监听器和缓存
	 */
	public void unsuballUserStatus() {
		if (isShow()) {
			// Listeners and cache are cleared on the calling thread before the task is queued.
			listeners.clear();
			clearCache();
			new QueryUserStatusTask(null, null, null, true).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
		}
	}
	
	/***
	 * 批量查询、订阅、取消订阅用户状态
	 */
	public void queryUserStatus(int[] queryUserId, int[] subscribeUserId, int[] unsubusersId, boolean unsuball){
		if (isShow()) {
			// Any of the three arrays may be null; they are handed to QueryUserStatusTask as
			// given.
			new QueryUserStatusTask(queryUserId, subscribeUserId, unsubusersId, unsuball).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
		}
	}
	
	/**
	 * 处理用户状态的推送消息
	 */
	public void processStatusMsg(Message msg) {
		if (msg != null && isShow()) {
			// The cast expects only presence messages to be routed here; any other content type
			// throws ClassCastException.
			final MessagePresence info = (MessagePresence) msg.content;
			if (info == null || info.status == null) {
				LogUtil.w(TAG, "processStatusMsg->error presence content = %s", info);
				return;
			}
			
			int userid = msg.from.userID;
			int status = info.status.getValue();
			// findByValue yields null for a number with no PresenceType, and such a message is
			// dropped without caching or notifying.
			PresenceType type = PresenceType.findByValue(status);
			if (type != null) {
				addCachedStatus(userid, type);//更新状态
				// A new single-item list is built for the posted Runnable; push=true tells
				// listeners the update came from a push rather than a query.
				final List<UserStatus> data = new ArrayList<UserStatus>(1);
				data.add(new UserStatus(userid, type));
				MyApplication.getInstance().getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						UserStatusManager.getInstance().notifyAllListener(true, data);					
					}
				});
				
				// Only a push about the login user changes the flag: Busy sets it, and any other
				// known type clears it.
				if (userid == MyApplication.getInstance().getLoginUserId()) {// 当前登录用户
					setNoDisturb(type == PresenceType.Busy);
				} 
			}
		} else {
			LogUtil.e(TAG, "processStatusMsg-> msg is null or no show");
		}	
	}
	
	public void notifyAllListener(boolean push, List<UserStatus> data) {
		for (OnUserStatusChangeListener lis : listeners) {
			lis.onReceive(push, data);
		}
	}
	
	/**
	 * Delivers non-push data only to the most recently registered listener; with none registered,
	 * the data is discarded.
	 */
	public void notifyLastListener(List<UserStatus> data) {
		if (!listeners.isEmpty()) {
			listeners.get(listeners.size() - 1).onReceive(false, data);
		}
	}
	
	public boolean isNoDisturb(Context context) {
		// The preference is read only while the flag is false, keyed by "status" plus the login
		// user id (user 42 reads "status42"); once true, the flag stays true in memory until
		// setNoDisturb(false).
		if (!no_disturb) {
			no_disturb = PreferenceMgr.getInstance(context).getBooleanConfigValue(context, "status" + MyApplication.getInstance().getLoginUserId());
		}
		return no_disturb;
	}
	
	public void setNoDisturb(boolean noDisturb) {
		no_disturb = noDisturb;
	}
	
	public static int getResourceId(PresenceType status) {
		// The online icon is the fallback for types not listed; status must not be null, because
		// switching on a null enum throws NullPointerException.
		int res = R.mipmap.user_status_online_icon;
		switch (status) {
		case Online:
			res = R.mipmap.user_status_online_icon;
			break;

		case Busy:
			res = R.mipmap.user_status_busy_icon;
			break;

		case Away:
			res = R.mipmap.user_status_away_icon;
			break;

		case Offline:
			res = R.mipmap.user_status_offline_icon;
			break;

		case Meeting:
			res = R.mipmap.user_status_conf_icon;
			break;

		// Three call-like types share the call icon.
		case Call:
		case Meeting_Phone:
		case Meeting_Ctrl:
			res = R.mipmap.user_status_call_icon;
			break;
			
			
		default:
			LogUtil.w(TAG, "getResourceId->unkown PresenceType " + status.getValue());
			break;
		}
		return res;
	}
	
	public static class UserStatus {
		public int userID;
		public PresenceType status;

        public UserStatus(int userID, PresenceType status) {
            this.userID = userID;
            this.status = status;
        }		
	}
	
	// 用户状态变化监听器
	public interface OnUserStatusChangeListener {
		/**
		 * @param push, true:推送消息
		 */
		void onReceive(boolean push, List<UserStatus> data);
	}
}
