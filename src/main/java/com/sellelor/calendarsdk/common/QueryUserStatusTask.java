/*
 * Runs a user-status request through UCClient on a background thread, then, on the UI thread,
 * passes the result to an optional listener and, on success, pushes the returned statuses to
 * UserStatusManager's listeners. The constructor arrays pick which users to query, subscribe to
 * and unsubscribe from, plus an unsubscribe-all flag. Statuses of users in the subscribe list are
 * also stored in the manager's cache.
 */
package com.sellelor.calendarsdk.common;

import android.os.AsyncTask;

import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.http.UCClient;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.util.LogUtil;

import java.util.List;

public class QueryUserStatusTask extends AsyncTask<Void, Void, ReturnMessage>
{
	private static final String TAG ="QueryUserStatusTask";   
    //要订阅状态的userid
    int[] queryUserId;
    /**
     * subscribeUserId is read again in onPostExecute to pick which returned statuses go into the
     * subscription cache; the other values only reach UCClient.
     */
    int[] subscribeUserId;
    int[] unsubusersId;
    boolean unsuball;
    private OnTaskFinishListener listener;
   
    public QueryUserStatusTask(int[] queryUserId, int[] subscribeUserId, int[] unsubusersId, boolean unsubAll) {
        this.queryUserId = queryUserId;
        this.subscribeUserId = subscribeUserId;
        this.unsubusersId = unsubusersId;
        this.unsuball=unsubAll;
    }
   
    /**
     * Query-only form: the subscribe list is null, so onPostExecute adds nothing to the
     * subscription cache.
     */
    public QueryUserStatusTask( int[] queryUserId, OnTaskFinishListener listener) {
        this(queryUserId, null, null, false);
        this.listener=listener;
    }
    
    @Override
    protected ReturnMessage doInBackground(Void... params) {
        ReturnMessage rMsg = UCClient.getInstance().queryUserstatus(queryUserId, subscribeUserId, unsubusersId, unsuball);
        return rMsg;
    }
    
    @Override
    protected void onPostExecute(ReturnMessage returnMessage) {
    	if (listener != null) {
        	listener.onFinish(returnMessage);
        }
    	// The listener reference is dropped after its one callback, so the task no longer holds
    	// the caller.
    	listener = null;
    	
    	
        if (!returnMessage.isSuccessFul()){
            LogUtil.w(TAG, "onPostExecute -》returnMessage error"+returnMessage);
        }else{
            //刷新缓存和UI
            List<UserStatusManager.UserStatus> userStatus = (List<UserStatusManager.UserStatus>) returnMessage.body;
            UserStatusManager.getInstance().notifyAllListener(false, userStatus);
            //如果是订阅用户状态的，添加到订阅缓存里
            if(null != subscribeUserId){
                //添加到订阅缓存
                for(int id : subscribeUserId){
                	for(UserStatusManager.UserStatus us :userStatus){
            			if(id == us.userID){
            				UserStatusManager.getInstance().addCachedStatus(us.userID, us.status);
            				break;
            			}
            		}
                }
            }
        }
    }


}
