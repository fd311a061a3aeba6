package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.UcMessageBody;

public class TodoContentParser implements IContentParser {
    private static final String TAG = TodoContentParser.class.getSimpleName();

    private TodoContentParser() {

    }

    public static TodoContentParser getInstance(){
        return TodoContentParser.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static final TodoContentParser instance = new TodoContentParser();
    }

    @Override
    public void parseContent(Message msg, UcMessageBody ucBodyContent) {
        // Stored only when controlPri is positive; zero or a negative value keeps it out.
        msg.canSave = msg.controlPri > 0;
        msg.content = ucBodyContent.text;
        // Keeps the low eight bits except 0x10: 0x35 becomes 0x25, while 0x05 stays 0x05.
        msg.pri &= 0xef;
        msg.contentFieldId = UcMessageBody._Fields.TEXT.getThriftFieldId();
    }

    @Override
    public UcMessageBody packContent(Message msg) {
        return null;
    }
}
