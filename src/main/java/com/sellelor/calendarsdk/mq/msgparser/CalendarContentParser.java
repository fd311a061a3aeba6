/*
 * Moves calendar share content between a Message and the Thrift UcMessageBody, and handles only
 * the CalendarShareType protocol type. parseContent copies confShare into msg.content with its
 * field id and related users. packContent builds a body around msg.content, or returns null for
 * any other type. The parser is a lazily created singleton that holds no per-message state.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.CalendarMessageType;
import com.sellelor.calendarsdk.thrift.ConfShareContent;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.util.LogUtil;

public class CalendarContentParser implements IContentParser {
	/** log标签 */
	private static final String TAG = CalendarContentParser.class.getSimpleName();
	
	private static class InstanceHolder {
		public final static CalendarContentParser instance = new CalendarContentParser();
	}
	private CalendarContentParser() {
	}
	public static CalendarContentParser getInstance(){
		return InstanceHolder.instance;
	}

	@Override
	public void parseContent(Message msg,UcMessageBody messageBody){
		if (msg.protocoltype == CalendarMessageType.CalendarShareType.getValue()) {
			msg.content = messageBody.confShare;
			msg.contentFieldId = UcMessageBody._Fields.CONF_SHARE.getThriftFieldId();
			// Both sender and receiver are always listed, with no group check. On success canSave
			// is not changed, so it keeps whatever value it already had.
			msg.relateUIds = new int[]{msg.from.userID, msg.to.userID};
		} else {
			LogUtil.w(TAG, "parseContent->Unknown msg type: %s", msg);
			msg.canSave = false;
		}
	}
	
	@Override
	public UcMessageBody packContent(Message msg){
		// The body is created before the type check and replaced by null when the type is unknown,
		// so callers get null rather than an empty body.
		UcMessageBody messageBody = new UcMessageBody();
		if(msg.protocoltype == CalendarMessageType.CalendarShareType.getValue()){
			messageBody.confShare = (ConfShareContent) msg.content;
			messageBody.setConfShareIsSet(true);
		}else {
			LogUtil.w(TAG, "packContent->Unknown msg type %s", msg);
			messageBody = null;
		}
		return messageBody;
	}
}
