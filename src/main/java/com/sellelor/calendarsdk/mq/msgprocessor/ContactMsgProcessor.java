/*
 * Routes address-book messages to ContacterMgr: relation updates go to processContacterUpdateMsg,
 * and card-version updates go, with the app context, to processCardVersionUpdateMsg; other types
 * are ignored.
 */
package com.sellelor.calendarsdk.mq.msgprocessor;

import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.AddressBookMessageType;

/**
 * 功能描述： 通讯录消息处理
 *
 */
public class ContactMsgProcessor extends AbsMessageProcessor {

	private static final String TAG = ContactMsgProcessor.class.getSimpleName();

	private static class InstanceHolder {
		private static final ContactMsgProcessor instance = new ContactMsgProcessor();
	}

	public static ContactMsgProcessor getInstance(){
		return InstanceHolder.instance;
	}
	@Override
	protected Message processMsg(Message msg) {
		if (msg.protocoltype == AddressBookMessageType.ContacterRelationUpdateMsg.getValue()) {
			ContacterMgr.getInstance().processContacterUpdateMsg(msg);
		} else if (msg.protocoltype == AddressBookMessageType.CardUpdateMsg.getValue()) {
			ContacterMgr.getInstance().processCardVersionUpdateMsg(MyApplication.getInstance().getContext(), msg);
		}
		// null is returned in every case, so postProcessMsg always receives null.
		return null;
	}

}
