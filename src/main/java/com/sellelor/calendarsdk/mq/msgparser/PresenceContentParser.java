/*
 * Parses presence notifications: parseContent takes the body's presence field as content and marks
 * every such message unsaveable, and packContent wraps msg.content back into a new body's presence
 * field.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.MessagePresence;
import com.sellelor.calendarsdk.thrift.UcMessageBody;

public class PresenceContentParser implements IContentParser {
    private static final String TAG = PresenceContentParser.class.getSimpleName();

    private PresenceContentParser() {

    }

    public static PresenceContentParser getInstance(){
        return PresenceContentParser.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static final PresenceContentParser instance = new PresenceContentParser();
    }


    @Override
    public void parseContent(Message msg, UcMessageBody ucBodyContent) {
        msg.content = ucBodyContent.getPresence();
        msg.contentFieldId = UcMessageBody._Fields.PRESENCE.getThriftFieldId();
        // Presence-在线状态通知消息， 不需要存表
        msg.canSave = false;
    }

    @Override
    public UcMessageBody packContent(Message msg) {
        UcMessageBody ucMessageBody = new UcMessageBody();
        // Throws ClassCastException if msg.content is not a MessagePresence; null passes the cast.
        ucMessageBody.setPresence((MessagePresence) msg.content);
        return ucMessageBody;
    }
}
