/*
 * Handles calendar-sharing messages. When another user starts sharing, the share list is requested
 * from the server, the sender is stored as a share user and a create broadcast goes out; when
 * another user cancels sharing, leaves the company or has the account disabled, the sender is
 * deleted as a share user and a cancel broadcast goes out. Messages sent by the login user change
 * no share state. Then a contact card is requested for the sender and the recipient when
 * ContacterMgr has no contacter for them, and the message is returned for post-processing.
 */
package com.sellelor.calendarsdk.mq.msgprocessor;

import android.content.Context;

import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.entity.ConfCalendarMgr;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.ConfShareMessageId;
import com.sellelor.calendarsdk.util.BroadcastUtil;

public class ConferenceShareMsgProcessor extends AbsMessageProcessor {
	private static final String TAG = ConferenceShareMsgProcessor.class.getSimpleName();

	/**
	 * The JVM creates the instance when the holder is first used, on the first getInstance call.
	 */
	private static class InstanceHolder {
		private static final ConferenceShareMsgProcessor instance = new ConferenceShareMsgProcessor();
	}

	public static ConferenceShareMsgProcessor getInstance(){
		return InstanceHolder.instance;
	}
	@Override
	protected Message processMsg(Message msg) {
		int curId = MyApplication.getInstance().getLoginUserId();
		 Context context = MyApplication.getInstance().getContext();
		if(msg.protocolid == ConfShareMessageId.ConfShareCreate.getValue()) {  //其他用户开启了共享
			// A create sent by the login user is skipped but still reaches the contact lookups
			// below.
			if(msg.from.userID != curId) {
				ConfCalendarMgr.getInstance().requestShareListFromServer();
				AppFactory.getConferenceDAO().saveShareUser(msg.from.userID);

				BroadcastUtil.sendConfShareCreateBroadcast(context, msg.from.userID);
			}

		}
		else if(msg.protocolid == ConfShareMessageId.ConfShareCancel.getValue()) {  //其他用户取消了共享
			if(msg.from.userID != curId) {
				AppFactory.getConferenceDAO().delShareUser(msg.from.userID);
				BroadcastUtil.sendConfSharCancelBroadcast(context, msg.from.userID);
			}

		}
		else {

			// For other ids, the login user's own messages return null at once, skipping the
			// contact lookups that create and cancel still reach.
			if(msg.from.userID == curId)
			{
				return null;
			}

			// Leave and disable are handled in the same way as a cancel.
			if( msg.protocolid == ConfShareMessageId.ConfShareGrantorLeave.getValue())//授权人离开公司
			{
				AppFactory.getConferenceDAO().delShareUser(msg.from.userID);
				BroadcastUtil.sendConfSharCancelBroadcast(context, msg.from.userID);
			}
			else if( msg.protocolid == ConfShareMessageId.ConfShareGrantorDisable.getValue())//授权人账号被禁用
			{
				AppFactory.getConferenceDAO().delShareUser(msg.from.userID);
				BroadcastUtil.sendConfSharCancelBroadcast(context, msg.from.userID);
			}
		}
		// Runs for each message not returned above, including ids that matched no branch.
		Contacter fromUser = ContacterMgr.getInstance().getContacter(msg.from.userID);
		Contacter toUser = ContacterMgr.getInstance().getContacter(msg.to.userID);
		if(fromUser == null) { ContacterMgr.getInstance().getContacterCard(msg.from.userID,0); }
		if(toUser == null){ ContacterMgr.getInstance().getContacterCard(msg.to.userID,0); }
		return msg;
	}







}
