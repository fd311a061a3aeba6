package com.sellelor.calendarsdk.mq.msgparser;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocolFactory;

/**
 * 消息解析器（目前只针对thrift消息协议）
 */
public interface IMessageParser {
	/**
	 * 消息解析thrift协议方式
	 */
	 final TProtocolFactory factory = new TBinaryProtocol.Factory(false, true, 2097152, -1);

}
