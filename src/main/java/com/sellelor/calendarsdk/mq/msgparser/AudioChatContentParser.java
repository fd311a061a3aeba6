/*
 * Converts audio and video call messages between the app's Message object and the Thrift
 * UcMessageBody, in both directions. parseContent first branches on msg.protocoltype: the default,
 * discussion and group types go to one helper, and the two call-record types go to another. Each
 * helper then uses msg.protocolid to choose the body field, copies it into msg.content, records
 * its Thrift field id, sets canSave and fills relateUIds. packContent does the reverse: it casts
 * msg.content to the type that matches protocolid and places it in a new body. One shared
 * instance, which holds no per-message state, is returned by getInstance.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.AudioBlockCallContent;
import com.sellelor.calendarsdk.thrift.AudioCallMessageId;
import com.sellelor.calendarsdk.thrift.AudioCancelCallContent;
import com.sellelor.calendarsdk.thrift.AudioChatMessageId;
import com.sellelor.calendarsdk.thrift.AudioChatMessageType;
import com.sellelor.calendarsdk.thrift.AudioInviteContent;
import com.sellelor.calendarsdk.thrift.AudioReceiveContent;
import com.sellelor.calendarsdk.thrift.AudioRecentCallContent;
import com.sellelor.calendarsdk.thrift.AudioRejectCallContent;
import com.sellelor.calendarsdk.thrift.AudioRejectContent;
import com.sellelor.calendarsdk.thrift.AudioStopContent;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.util.LogUtil;

public class AudioChatContentParser implements IContentParser {
	private static final String TAG = AudioChatContentParser.class.getSimpleName();// log标签.
	
	/**
	 * The holder class is initialised only on the first getInstance call, and JVM class
	 * initialisation makes that single creation thread-safe without locking.
	 */
	private static class InstanceHolder {
		public final static AudioChatContentParser instance = new AudioChatContentParser();
	}
	private AudioChatContentParser() {
	}
	public static AudioChatContentParser getInstance() {
		return InstanceHolder.instance;
	}
	
	@Override
	public void parseContent(Message msg,UcMessageBody messageBody){
		// A type outside the five handled here leaves msg.content as it was and clears canSave.
		if (msg.protocoltype == AudioChatMessageType.DefaultType.getValue()) {
			parseAudioChatContent(msg,messageBody);
		} else if (msg.protocoltype == AudioChatMessageType.AudioCallRecord.getValue()) {
			parseCallRecordContent(msg,messageBody);
		} else if (msg.protocoltype == AudioChatMessageType.AudioUnfamiliarCallRecord.getValue()) {
			parseCallRecordContent(msg,messageBody);
		} else if (msg.protocoltype == AudioChatMessageType.DiscussionType.getValue()) {
			parseAudioChatContent(msg,messageBody);
		} else if (msg.protocoltype == AudioChatMessageType.GroupType.getValue()) {
			parseAudioChatContent(msg,messageBody);
		} else {
			LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
			msg.canSave = false;
		}
	}
	
	@Override
	public UcMessageBody packContent(Message msg) {
		UcMessageBody messageBody = null;
		// Accepts the same five types as parseContent and returns null for any other type, so
		// callers must handle a null body.
		if (msg.protocoltype == AudioChatMessageType.DefaultType.getValue()) {
			// 音视频消息(私聊)
			messageBody = packAudioChatContent(msg);
		} else if (msg.protocoltype == AudioChatMessageType.AudioCallRecord.getValue()) {
			// 通话记录(私聊)
			messageBody = packCallRecordContent(msg);
		} else if (msg.protocoltype == AudioChatMessageType.AudioUnfamiliarCallRecord.getValue()) {
			// 陌生呼叫记录(私聊)
			messageBody = packCallRecordContent(msg);
		} else if (msg.protocoltype == AudioChatMessageType.DiscussionType.getValue()) {
			// 音视频消息(讨论组)
			messageBody = packAudioChatContent(msg);
		} else if (msg.protocoltype == AudioChatMessageType.GroupType.getValue()) {
			// 音视频消息(群组)
			messageBody = packAudioChatContent(msg);
		} else {
			LogUtil.w(TAG, "packContent->Unknown msg type %s", msg);
		}
		return messageBody;
	}
	
	/**
	 * For example, protocolid AudioInvite puts msg.content into the audioInvite slot. Each cast
	 * throws ClassCastException if msg.content does not match the type implied by protocolid. For
	 * an unknown id the new body is discarded and null is returned.
	 */
	private UcMessageBody packAudioChatContent(Message msg){
		UcMessageBody messageBody = new UcMessageBody();
		if (msg.protocolid == AudioChatMessageId.AudioInvite.getValue()) {
			messageBody.setAudioInvite((AudioInviteContent)msg.content);
		} else if (msg.protocolid == AudioChatMessageId.AudioReceive.getValue()) {
			messageBody.setAudioReceive((AudioReceiveContent)msg.content);
		} else if (msg.protocolid == AudioChatMessageId.AudioReject.getValue()) {
			messageBody.setAudioReject((AudioRejectContent)msg.content);
		} else if (msg.protocolid == AudioChatMessageId.AudioStop.getValue()) {
			messageBody.setAudioStop((AudioStopContent)msg.content);
		} else if (msg.protocolid == AudioChatMessageId.AudioCancelCall.getValue()) {
			messageBody.setCallCancel((AudioCancelCallContent)msg.content);
		} else if (msg.protocolid == AudioChatMessageId.AudioBlockCall.getValue()) {
			messageBody.setCallBlock((AudioBlockCallContent)msg.content);
		} else if (msg.protocolid == AudioChatMessageId.AudioRecentCall.getValue()) {
			messageBody.setCallRecent((AudioRecentCallContent)msg.content);
		} else if (msg.protocolid == AudioChatMessageId.AudioRejectCall.getValue()) {
			messageBody.setCallReject((AudioRejectCallContent)msg.content);
		} else {
			LogUtil.w(TAG, "packAudioChatContent->Unknown msg type %s", msg);
			messageBody = null;
		}
		return messageBody;
	}
	
	/**
	 * Ids are compared against AudioCallMessageId, not AudioChatMessageId, and only three ids are
	 * accepted. A record-type message carrying any other id, such as an invite, yields null.
	 */
	private UcMessageBody packCallRecordContent(Message msg){
		UcMessageBody messageBody = new UcMessageBody();
		if(msg.protocolid == AudioCallMessageId.AudioRecentCall.getValue()) {
			messageBody.setCallRecent((AudioRecentCallContent)msg.content);
		} else if(msg.protocolid == AudioCallMessageId.AudioRejectCall.getValue()) {
			messageBody.setCallReject((AudioRejectCallContent)msg.content);
		} else if(msg.protocolid == AudioCallMessageId.AudioBlockCall.getValue()) {
			messageBody.setCallBlock((AudioBlockCallContent)msg.content);
		} else {
			LogUtil.w(TAG, "packCallRecordContent->unknown msg type %s", msg);
			messageBody = null;
		}
		return messageBody;
	}
	
	/**
	 * Every known id clears canSave except AudioRecentCall, which sets it, so among chat signals
	 * only the recent-call entry is marked for saving.
	 */
	private void parseAudioChatContent(Message msg,UcMessageBody messageBody){
		if (msg.protocolid == AudioChatMessageId.AudioInvite.getValue()) {
			msg.content = messageBody.audioInvite;
			msg.contentFieldId = UcMessageBody._Fields.AUDIO_INVITE.getThriftFieldId();
			msg.canSave = false;
		} else if (msg.protocolid == AudioChatMessageId.AudioReceive.getValue()) {
			msg.content = messageBody.audioReceive;
			msg.contentFieldId = UcMessageBody._Fields.AUDIO_RECEIVE.getThriftFieldId();
			msg.canSave = false;
		} else if (msg.protocolid == AudioChatMessageId.AudioReject.getValue()) {
			msg.content = messageBody.audioReject;
			msg.contentFieldId = UcMessageBody._Fields.AUDIO_REJECT.getThriftFieldId();
			msg.canSave = false;
		} else if (msg.protocolid == AudioChatMessageId.AudioStop.getValue()) {
			msg.content = messageBody.audioStop;
			msg.contentFieldId = UcMessageBody._Fields.AUDIO_STOP.getThriftFieldId();
			msg.canSave = false;
		} else if (msg.protocolid == AudioChatMessageId.AudioCancelCall.getValue()) {
			msg.content = messageBody.callCancel;
			msg.contentFieldId = UcMessageBody._Fields.CALL_CANCEL.getThriftFieldId();
			msg.canSave = false;
		} else if (msg.protocolid == AudioChatMessageId.AudioBlockCall.getValue()) {
			msg.content = messageBody.callBlock;
			msg.contentFieldId = UcMessageBody._Fields.CALL_BLOCK.getThriftFieldId();
			msg.canSave = false;
		} else if (msg.protocolid == AudioChatMessageId.AudioRecentCall.getValue()) {
			msg.content = messageBody.callRecent;
			msg.contentFieldId = UcMessageBody._Fields.CALL_RECENT.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == AudioChatMessageId.AudioRejectCall.getValue()) {
			msg.content = messageBody.callReject;
			msg.contentFieldId = UcMessageBody._Fields.CALL_REJECT.getThriftFieldId();
			msg.canSave = false;
		} else {
			// The early return below skips the relateUIds assignment, so an unknown id leaves that
			// field untouched.
			LogUtil.w(TAG, "parseAudioChatContent->Unknown msg type %s", msg);
			msg.canSave = false;
			return;
		}
		
		// A group message relates only the sender. Otherwise both sides are listed; for example, a
		// message from user 1001 to user 1002 gives {1001, 1002}. This branch requires msg.to to
		// be present for non-group messages.
		if(msg.isGroupMsg()){
			msg.relateUIds = new int[]{msg.from.userID};
		}else {
			msg.relateUIds = new int[]{msg.from.userID,msg.to.userID};
		}
	}
	
	/**
	 * Unlike the chat signals, all three accepted record ids set canSave to true. Each reads the
	 * same body fields used by the chat path but is matched by AudioCallMessageId values.
	 */
	private void parseCallRecordContent(Message msg,UcMessageBody messageBody){
		if (msg.protocolid == AudioCallMessageId.AudioBlockCall.getValue()) {
			msg.content = messageBody.callBlock;
			msg.contentFieldId = UcMessageBody._Fields.CALL_BLOCK.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == AudioCallMessageId.AudioRecentCall.getValue()) {
			msg.content = messageBody.callRecent;
			msg.contentFieldId = UcMessageBody._Fields.CALL_RECENT.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == AudioCallMessageId.AudioRejectCall.getValue()) {
			msg.content = messageBody.callReject;
			msg.contentFieldId = UcMessageBody._Fields.CALL_REJECT.getThriftFieldId();
			msg.canSave = true;
		} else {
			LogUtil.w(TAG, "parseCallRecordContent->Unknown msg type %s", msg);
			msg.canSave = false;
			return;
		}
		
		// Uses the same related-user rule as the chat path: the sender only for group messages,
		// otherwise the sender and the receiver.
		if(msg.isGroupMsg()){
			msg.relateUIds = new int[]{msg.from.userID};
		}else {
			msg.relateUIds = new int[]{msg.from.userID,msg.to.userID};
		}
	}
}
