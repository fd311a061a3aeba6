/*
 * Moves heartbeat ping payloads between UcMessageBody and Message without checking protocol type
 * or id. Parsed pings are never saved.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.MessagePing;
import com.sellelor.calendarsdk.thrift.UcMessageBody;

public class HeartBeatContentParser implements IContentParser {
    private static final String TAG = HeartBeatContentParser.class.getSimpleName();

    private HeartBeatContentParser() {
    }

    public static HeartBeatContentParser getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void parseContent(Message msg, UcMessageBody content) {
        // Copied without a check, so msg.content is null when the body carries no ping.
        msg.content = content.ping;
        msg.contentFieldId = UcMessageBody._Fields.PING.getThriftFieldId();
        msg.canSave = false;
    }

    @Override
    public UcMessageBody packContent(Message msg) {
        UcMessageBody content = new UcMessageBody();
        // The cast expects msg.content to be a MessagePing or null. Any other type throws
        // ClassCastException.
        content.setPing((MessagePing) msg.content);
        return content;
    }

    private static class InstanceHolder {
        public static final HeartBeatContentParser instance = new HeartBeatContentParser();
    }
}
