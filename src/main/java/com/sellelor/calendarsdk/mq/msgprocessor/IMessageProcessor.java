package com.sellelor.calendarsdk.mq.msgprocessor;

import com.sellelor.calendarsdk.msgmgr.Message;

/**
 * 功能描述：消息处理接口
 *
 */
public interface IMessageProcessor {
	/**
	 * 消息处理接口
	 * @param msg
	 */
	void processMessage(Message msg);
}
