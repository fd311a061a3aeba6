/*
 * Handles time-news messages: parseContent accepts only the default type and hands it to
 * parseTimeNewsContent, which takes the body's wbContent, keeps the message out of storage and
 * records both endpoints as related users. packContent wraps msg.content into a new body without
 * checking the type.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.TimeNewsMessageType;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.thrift.WBMessageContent;
import com.sellelor.calendarsdk.util.LogUtil;

public class TimeNewsContentParser implements IContentParser {
    private static final String TAG = TimeNewsContentParser.class.getSimpleName();

    private TimeNewsContentParser() {

    }

    public static TimeNewsContentParser getInstance(){
        return TimeNewsContentParser.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static final TimeNewsContentParser instance = new TimeNewsContentParser();
    }

    @Override
    public void parseContent(Message msg, UcMessageBody ucBodyContent) {
        if (msg.protocoltype == TimeNewsMessageType.DefaultType.getValue()) {
            parseTimeNewsContent(msg, ucBodyContent);
        }else {
            LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
            msg.canSave = false;
        }
    }

    @Override
    public UcMessageBody packContent(Message msg) {
        UcMessageBody ucMessageBody = new UcMessageBody();
        ucMessageBody.setWbContent((WBMessageContent) msg.content);
        return ucMessageBody;
    }


    public void parseTimeNewsContent(Message msg, UcMessageBody ucBodyContent){
        msg.content = ucBodyContent.wbContent;
        msg.canSave = false;
        msg.contentFieldId = UcMessageBody._Fields.WB_CONTENT.getThriftFieldId();
        // msg.from and msg.to must both be non-null here, or a NullPointerException is thrown.
        // Example: a message from user 7 to user 9 gets relateUIds {7, 9}.
        msg.relateUIds = new int[]{msg.from.userID, msg.to.userID};
    }
}
