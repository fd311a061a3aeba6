/*
 * Entry point for incoming push messages. The list overload copies the received items into an
 * array and processes them on MSG_THREAD_POOL: null and no-op items are skipped, an error item
 * releases the UCAC client, starts a new login and ends the batch, and each other body is
 * deserialized and handed to the single-message overload. That overload sets msg.state, logs the
 * message and calls processMsg inside a catch-all, and processMsg picks a processor by appid;
 * appids without a processor are dropped.
 */
package com.sellelor.calendarsdk.mq.msgprocessor;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.common.UCTask;
import com.sellelor.calendarsdk.http.UserMgr;
import com.sellelor.calendarsdk.mq.MessageRecv;
import com.sellelor.calendarsdk.mq.UCACClient;
import com.sellelor.calendarsdk.mq.msgparser.MessageDeserializer;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.AppId;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.ThreadPool;

import java.util.List;

/**
 * 功能描述：消息处理类
 */
public class MessageProcessor {

	private final static String TAG = MessageProcessor.class.getSimpleName();

	/**
	 * 批量消息处理
	 *
	 * @param recvList
	 */
	public static void processMessage(final List<MessageRecv> recvList) {
		if (recvList == null || recvList.isEmpty()) {
			LogUtil.w(TAG, "processMessage->Invalid param of recvList is null or empty");
			return;
		}

		// The items are copied into a new array before the task is queued, and that array is what
		// the task iterates.
		MessageRecv[] recvArray = new MessageRecv[recvList.size()];
		recvList.toArray(recvArray);
		ThreadPool.MSG_THREAD_POOL.execute(new UCTask<MessageRecv>(recvArray) {
			@Override
			public void run(MessageRecv... msgList) {
				for (MessageRecv recv : msgList) {
					if (recv == null) {
						LogUtil.w(TAG, "run->this element is null, continue");
						continue;
					}

					// The return ends the whole batch, so items after an error item are not
					// processed.
					if (recv.isErrorMsg()) {
						UCACClient.releaseUCAC();
						UserMgr.getInstance().executeLoginTask(MyApplication.getInstance().getContext());
						return;
					} else if (recv.isNoopMsg()) {
						continue;
					}

					Message msg = MessageDeserializer.deserialize(recv.body);
					if (msg != null) {
						// The state set here is overwritten by the single-message overload, which
						// sets 4 for the user's own messages and 3 otherwise.
						msg.state = 3;
						MessageProcessor.processMessage(msg);
					}
				}
			}
		});
	}

	/**
	 * 单条消息处理
	 *
	 * @param msg
	 */
	public static void processMessage(final Message msg) {

		if (msg == null) {
			LogUtil.w(TAG, "processMessage->Invalid param of msg null");
			return;
		}
		msg.state = msg.isFromMe() ? (byte) 4 : (byte) 3;

		LogUtil.i(TAG, "processPushMsg->uc msg: %s", msg);
		// Exceptions from a processor are caught and logged here, so in a batch the loop moves on
		// to the next item.
		try {
			processMsg(msg);
		} catch (Exception e) {
			LogUtil.e(TAG, "processMessage->exception:", e);
		}
	}

	/**
	 * 消息分发处理
	 *
	 * @param msg
	 */
	private static void processMsg(final Message msg) {
		LogUtil.d(TAG, "Start to process message");
		IMessageProcessor messageProcessor = null;

		if (msg.appid == AppId.AppChat.getValue()) {

		} else if (msg.appid == AppId.AppNotify.getValue()) {      // 系统通知应用

			messageProcessor = SystemMsgProcessor.getInstance();

		} else if (msg.appid == AppId.AppAck.getValue()) {         // 消息收到确认应用

		} else if (msg.appid == AppId.AppMeeting.getValue()) {

			messageProcessor = ConferenceMsgProcessor.getInstance();

		} else if (msg.appid == AppId.AppOrganization.getValue()) {  // 企业组织架构同步应用

			messageProcessor = OrganizationMsgProcessor.getInstance();

		} else if (msg.appid == AppId.AppHeartbeat.getValue()) {

		} else if (msg.appid == AppId.AppPresence.getValue()) {     // 用户在线状态应用

			messageProcessor = PresenceMsgProcessor.getInstance();

		} else if (msg.appid == AppId.AppAddressBook.getValue()) {   // 通讯录应用

			messageProcessor = ContactMsgProcessor.getInstance();

		} else if (msg.appid == AppId.AppAudio.getValue()) {    //音频设备

		} else if (msg.appid == AppId.AppFiletransfer.getValue()) {

		} else if (msg.appid == AppId.AppCalendar.getValue()) {    // 会议人员分享

			messageProcessor = ConferenceShareMsgProcessor.getInstance();

		} else if (msg.appid == AppId.AppTimeNews.getValue()) {    // 订阅号

			messageProcessor = TimeNewsMsgProcessor.getInstance();

		} else if (msg.appid == AppId.AppCase.getValue()) {

		} else if (msg.appid == AppId.AppPoll.getValue()) {//问卷调查 App

		} else if (msg.appid == AppId.AppAPI.getValue()) {         // OpenAPI应用

		} else if (msg.appid == AppId.AppSync.getValue()) {  //异步任务

			messageProcessor = SyncMsgProcessor.getInstance();

		} else if (msg.appid == AppId.AppTodoTask.getValue()) {

		}

		// With a processor chosen, its processMessage runs processMsg and then postProcessMsg.
		if (messageProcessor != null) {
			messageProcessor.processMessage(msg);
		}
	}
}
