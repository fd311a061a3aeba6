/*
 * Serializable holder for one server acknowledgement: result code, app id, message id,
 * conversation, sequence and timestamp. Its public fields are set directly or through the full
 * constructor, and toString prints every field for logging.
 */
package com.sellelor.calendarsdk.mq;

import java.io.Serializable;

public class MessageAck implements Serializable {
	public int code;
	public int appId;
	public int msgId;
	public int conversation;
	public long seq;
	public long timestamp;

    public MessageAck() {
    }

    public MessageAck(int code, int appId, int msgId, int conversation, long seq, long timestamp) {
        this.code = code;
        this.appId = appId;
        this.msgId = msgId;
        this.conversation = conversation;
        this.seq = seq;
        this.timestamp = timestamp;
    }

	@Override
	public String toString() {
		return "MessageAck [code=" + code + ", appId=" + appId + ", msgId="
				+ msgId + ", conversation=" + conversation + ", seq=" + seq
				+ ", timestamp=" + timestamp + "]";
	}


}
