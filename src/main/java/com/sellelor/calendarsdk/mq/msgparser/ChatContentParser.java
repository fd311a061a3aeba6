/*
 * Converts chat messages between the app's Message entity and the Thrift UcMessageBody exchanged
 * over the message queue, for four chat kinds: one-to-one, discussion, group and cloud-file chat.
 * Incoming data enters parseContent, which picks a per-kind parser from msg.protocoltype. That
 * parser picks a branch from msg.protocolid and copies one body field into msg.content, records
 * that field's Thrift id in contentFieldId, fills relateUIds with the user ids the message
 * concerns, and in many branches sets canSave. Outgoing data enters packContent, which repeats the
 * same two-level dispatch but casts msg.content to a concrete Thrift type and sets it on a fresh
 * body. The class keeps no mutable state, and its one instance comes from getInstance.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.ChatMessageId;
import com.sellelor.calendarsdk.thrift.ChatMessageType;
import com.sellelor.calendarsdk.thrift.CloudFileContent;
import com.sellelor.calendarsdk.thrift.CloudFileMessageId;
import com.sellelor.calendarsdk.thrift.ClusterMessageId;
import com.sellelor.calendarsdk.thrift.CodeCreateContent;
import com.sellelor.calendarsdk.thrift.CodeDelContent;
import com.sellelor.calendarsdk.thrift.CommentCreateContent;
import com.sellelor.calendarsdk.thrift.CommentDelContent;
import com.sellelor.calendarsdk.thrift.DiscussionClose;
import com.sellelor.calendarsdk.thrift.DocumentContent;
import com.sellelor.calendarsdk.thrift.DocumentDelContent;
import com.sellelor.calendarsdk.thrift.EmojiContent;
import com.sellelor.calendarsdk.thrift.GroupCreateContent;
import com.sellelor.calendarsdk.thrift.GroupMemberAddContent;
import com.sellelor.calendarsdk.thrift.GroupMemberDelContent;
import com.sellelor.calendarsdk.thrift.GroupMessageId;
import com.sellelor.calendarsdk.thrift.GroupNameUpdateContent;
import com.sellelor.calendarsdk.thrift.LinkShareContent;
import com.sellelor.calendarsdk.thrift.MediaContent;
import com.sellelor.calendarsdk.thrift.MemberRoleUpdateContent;
import com.sellelor.calendarsdk.thrift.SummaryCreateContent;
import com.sellelor.calendarsdk.thrift.TextContent;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.util.LogUtil;

import org.apache.commons.lang.ArrayUtils;

/**
 * Module  :  聊天消息解析器，支持点对点、讨论组、群组、云邮
 */
public class ChatContentParser implements IContentParser {
	/**
	 * Log tag used by every warning below, so unknown-type reports from parsing and packing all
	 * appear under the simple class name.
	 */
	private static final String TAG = ChatContentParser.class.getSimpleName();

	/**
	 * Holder idiom: the JVM initializes this nested class, and so builds the instance, only when
	 * getInstance first reads it. Class initialization runs once even when several threads make
	 * that first call together, so no locking is needed.
	 */
	private static class InstanceHolder {
		public static final ChatContentParser instance = new ChatContentParser();
	}

	/**
	 * Private so that getInstance is the only way to get a parser. The class has no fields to set
	 * up, so sharing one instance across callers is harmless.
	 */
	private ChatContentParser() {
	}

	public static ChatContentParser getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Results are written onto msg's content, contentFieldId, relateUIds and canSave fields rather
	 * than returned. The body is only handed on here, never read. Most branches in the per-kind
	 * parsers read msg.from.userID and some read msg.to.userID, so those must already be set on
	 * msg before this call.
	 */
	@Override
	public void parseContent(final Message msg, final UcMessageBody UcMessageBody) {
		// protocoltype is a plain int, so each test compares it with the numeric value of a
		// ChatMessageType constant, and the first match wins.
		if (msg.protocoltype == ChatMessageType.NormalChat.getValue()) {              //点对点消息解析
			parseSingleChatContent(msg, UcMessageBody);
		} else if (msg.protocoltype == ChatMessageType.DiscussionChat.getValue()) {    //讨论组消息解析
			parseDiscussionChatContent(msg, UcMessageBody);
		} else if (msg.protocoltype == ChatMessageType.GroupChat.getValue()) { //群消息解析
			parseGroupChatContent(msg, UcMessageBody);
		} else if (msg.protocoltype == ChatMessageType.CloudFileChat.getValue()) {  //云邮消息解析
			parseCloudChatContent(msg, UcMessageBody);
		} else { //不支持的消息类型
			LogUtil.w(TAG, "parseContent->Unknown msg protocoltype: %s", msg);
			// An unknown chat kind is marked not to be saved. Each per-kind parser does the
			// opposite for an unknown protocolid within a known kind and marks it savable, so the
			// two fallbacks differ on purpose in the code's behaviour.
			msg.canSave = false;
		}
	}

	/**
	 * Builds the outgoing Thrift body from msg, dispatching on protocoltype the same way
	 * parseContent does. The result is null for an unknown chat kind and also whenever the chosen
	 * packer does not recognise msg.protocolid, so a null return covers both cases.
	 */
	@Override
	public UcMessageBody packContent(final Message msg) {
		// Starts as null and stays null when no branch matches, which is what an unknown
		// protocoltype returns.
		UcMessageBody UcMessageBody = null;
		if (msg.protocoltype == ChatMessageType.NormalChat.getValue()) {              //点对点消息封装
			UcMessageBody = packSingleChatContent(msg);
		} else if (msg.protocoltype == ChatMessageType.DiscussionChat.getValue()) {   //讨论组消息封装
			UcMessageBody = packDiscussionChatContent(msg);
		} else if (msg.protocoltype == ChatMessageType.GroupChat.getValue()) {      //群消息封装
			UcMessageBody = packGroupChatContent(msg);
		} else if (msg.protocoltype == ChatMessageType.CloudFileChat.getValue()) {      //云邮消息封装
			UcMessageBody = packCloudChatContent(msg);
		} else {
			LogUtil.w(TAG, "packContent->Unknown msg type %s", msg);
		}

		return UcMessageBody;
	}

	/////////////////////////////////////////////Private Interfaces///////////////////////////////////////

	/**
	 * 点对点协议消息解析
	 *
	 * @param msg       消息封装实体类
	 * @param aesEntity MQ消息实体类
	 */
	private void parseSingleChatContent(Message msg, UcMessageBody aesEntity) {
		// Each branch copies exactly one body field, the one that matches protocolid, into
		// msg.content. The Thrift field id written to contentFieldId tells later readers which
		// content type msg.content holds. In one-to-one chat most branches relate both ends, so
		// text from user 7 to user 9 gives relateUIds {7, 9}. The text, emoji and media branches
		// do not touch canSave, so msg keeps whatever value it had before parsing.
		if (msg.protocolid == ChatMessageId.TextContent.getValue()) {
			msg.content = aesEntity.text;
			msg.relateUIds = new int[] { msg.from.userID, msg.to.userID };
			msg.contentFieldId = UcMessageBody._Fields.TEXT.getThriftFieldId();
		} else if (msg.protocolid == ChatMessageId.EmojiContent.getValue()) {
			msg.content = aesEntity.emoji;
			msg.relateUIds = new int[] { msg.from.userID, msg.to.userID };
			msg.contentFieldId = UcMessageBody._Fields.EMOJI.getThriftFieldId();
		} else if (msg.protocolid == ChatMessageId.MediaContent.getValue()) {
			msg.content = aesEntity.media;
			msg.relateUIds = new int[] { msg.from.userID, msg.to.userID };
			msg.contentFieldId = UcMessageBody._Fields.MEDIA.getThriftFieldId();
		} else if (msg.protocolid == ChatMessageId.DocumentSend.getValue()) {
			msg.content = aesEntity.docSend;
			msg.relateUIds = new int[] { msg.from.userID, msg.to.userID };
			msg.contentFieldId = UcMessageBody._Fields.DOC_SEND.getThriftFieldId();
		} else if (msg.protocolid == ChatMessageId.DocumentForward.getValue()) {
			// A forwarded document is read from the same docSend field as a sent one and gets the
			// same contentFieldId, so only msg.protocolid still separates send from forward.
			msg.content = aesEntity.docSend;
			msg.relateUIds = new int[] { msg.from.userID, msg.to.userID };
			msg.contentFieldId = UcMessageBody._Fields.DOC_SEND.getThriftFieldId();
		} else if (msg.protocolid == ChatMessageId.DocumentDel.getValue()) {
			msg.content = aesEntity.docDel;
			msg.relateUIds = new int[] { msg.from.userID, msg.to.userID };
			msg.contentFieldId = UcMessageBody._Fields.DOC_DEL.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == ChatMessageId.CodeCreate.getValue()) {
			msg.content = aesEntity.codeCreate;
			msg.relateUIds = new int[] { msg.from.userID, msg.to.userID };
			msg.contentFieldId = UcMessageBody._Fields.CODE_CREATE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == ChatMessageId.CodeForward.getValue()) {
			// A forwarded code snippet reuses the codeCreate field and the CODE_CREATE id, just as
			// a forwarded document reuses docSend.
			msg.content = aesEntity.codeCreate;
			msg.relateUIds = new int[] { msg.from.userID, msg.to.userID };
			msg.contentFieldId = UcMessageBody._Fields.CODE_CREATE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == ChatMessageId.CodeDel.getValue()) {
			msg.content = aesEntity.codeDel;
			msg.relateUIds = new int[] { msg.from.userID, msg.to.userID };
			msg.contentFieldId = UcMessageBody._Fields.CODE_DEL.getThriftFieldId();
			// Code deletion is the only one-to-one case that is parsed but explicitly marked not
			// to be saved.
			msg.canSave = false;
		} else if (msg.protocolid == ChatMessageId.CloudFileCreate.getValue()) {
			msg.content = aesEntity.cloudFile;
			// From here on only the sender is related. A cloud-file post from user 7 to user 9
			// gives {7}, not {7, 9}, so msg.to need not be set for these ids.
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.CLOUD_FILE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == ChatMessageId.RevocationMsg.getValue()) {
			// Revocations are parsed here, but packSingleChatContent has no branch for them.
			msg.content = aesEntity.revocation;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.REVOCATION.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == ChatMessageId.LinkShareContent.getValue()) {
			msg.content = aesEntity.linkShare;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.LINK_SHARE.getThriftFieldId();
			msg.canSave = true;
		}else { //不支持的消息类型
			// msg.content and contentFieldId are not assigned on this path, so they keep whatever
			// values msg already had before parsing.
			LogUtil.w(TAG, "parseSingleChatContent->Unknown msg protocoltype: %s", msg);
			msg.canSave = true; //默认可本地保存未知消息
		}
	}

	/**
	 * 讨论组协议消息解析
	 *
	 * @param msg       消息封装实体类
	 * @param aesEntity MQ消息实体类
	 */
	private void parseDiscussionChatContent(Message msg, UcMessageBody aesEntity) {
		// Same pattern as the one-to-one parser, keyed on GroupMessageId. Plain text and emoji
		// relate only the sender. Media relates the sender and msg.to, so msg.to must be set for
		// media messages. The create, add, delete and name-update branches leave canSave as it
		// was.
		if (msg.protocolid == GroupMessageId.TextContent.getValue()) {
			msg.content = aesEntity.text;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.TEXT.getThriftFieldId();
		} else if (msg.protocolid == GroupMessageId.EmojiContent.getValue()) {
			msg.content = aesEntity.emoji;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.EMOJI.getThriftFieldId();
		} else if (msg.protocolid == GroupMessageId.MediaContent.getValue()) {
			msg.content = aesEntity.media;
			msg.relateUIds = new int[] { msg.from.userID, msg.to.userID };
			msg.contentFieldId = UcMessageBody._Fields.MEDIA.getThriftFieldId();
		} else if (msg.protocolid == GroupMessageId.DiscussionCreate.getValue()) {
			msg.content = aesEntity.groupCreate;
			// The body must carry groupCreate, because its memberList is read without a check.
			// relateUIds becomes the ids taken from that list, and the sender is not appended,
			// unlike the member-add branch below.
			msg.relateUIds = MessageParserUtil.getMemberInfoIds(aesEntity.groupCreate.memberList); //保留成员ID列表
			msg.contentFieldId = UcMessageBody._Fields.GROUP_CREATE.getThriftFieldId();
		} else if (msg.protocolid == GroupMessageId.DisMemberAdd.getValue()) {
			msg.content = aesEntity.groupAdd;
			// ArrayUtils.add returns a new array one element longer with the sender at the end.
			// Members {3, 4} added by user 7 give {3, 4, 7}.
			msg.relateUIds = ArrayUtils.add(MessageParserUtil.getMemberInfoIds(aesEntity.groupAdd.memberList), msg.from.userID); //保留成员ID列表
			msg.contentFieldId = UcMessageBody._Fields.GROUP_ADD.getThriftFieldId();
		} else if (msg.protocolid == GroupMessageId.DisMemberDel.getValue()) {
			msg.content = aesEntity.groupDel;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.GROUP_DEL.getThriftFieldId();
		} else if (msg.protocolid == GroupMessageId.DisNameUpdate.getValue()) {
			msg.content = aesEntity.groupUpdate;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.GROUP_UPDATE.getThriftFieldId();
		} else if (msg.protocolid == GroupMessageId.DiscussionTop.getValue()) {
			msg.content = aesEntity.groupTop;
			msg.relateUIds = new int[] { msg.from.userID };
			// Pinning, notify and alert-rule updates are parsed like any other message, but
			// canSave=false marks them not to be saved.
			msg.canSave = false;
			msg.contentFieldId = UcMessageBody._Fields.GROUP_TOP.getThriftFieldId();
		} else if (msg.protocolid == GroupMessageId.SummaryCreate.getValue()) {
			msg.content = aesEntity.summaryCreate;
			msg.canSave = true;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.SUMMARY_CREATE.getThriftFieldId();
		} else if (msg.protocolid == GroupMessageId.MsgNotifyUpdate.getValue()) {
			msg.content = aesEntity.msgNotify;
			msg.canSave = false;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.MSG_NOTIFY.getThriftFieldId();
		} else if (msg.protocolid == GroupMessageId.AlertRuleUpdate.getValue()) {
			msg.content = aesEntity.alertRule;
			msg.canSave = false;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.ALERT_RULE.getThriftFieldId();
		} else if (msg.protocolid == GroupMessageId.DiscussionClose.getValue()) {
			msg.content = aesEntity.groupClose;
			msg.canSave = true;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.GROUP_CLOSE.getThriftFieldId();
		} else if (msg.protocolid == GroupMessageId.DisMemberKick.getValue()) {
			msg.content = aesEntity.groupKick;
			// Kick reads its member list through getMemberIds rather than getMemberInfoIds, which
			// create and add use. The sender is then appended, so {5} kicked by user 7 gives {5,
			// 7}.
			msg.relateUIds = ArrayUtils.add(MessageParserUtil.getMemberIds(aesEntity.groupKick.memberList), msg.from.userID);
			msg.contentFieldId = UcMessageBody._Fields.GROUP_KICK.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == GroupMessageId.DocumentForward.getValue()) {
			// A discussion document forward is read from summaryCreate, not docSend as in
			// one-to-one chat. It shares SUMMARY_CREATE as contentFieldId with summary creation,
			// so protocolid alone separates the two.
			msg.content = aesEntity.summaryCreate;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.SUMMARY_CREATE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == GroupMessageId.DocumentDel.getValue()) {
			msg.content = aesEntity.docDel;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.DOC_DEL.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == GroupMessageId.CodeCreate.getValue()) {
			msg.content = aesEntity.codeCreate;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.CODE_CREATE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == GroupMessageId.CodeForward.getValue()) {
			msg.content = aesEntity.codeCreate;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.CODE_CREATE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == GroupMessageId.CodeDel.getValue()) {
			msg.content = aesEntity.codeDel;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.CODE_DEL.getThriftFieldId();
			// Code and comment deletions are the other discussion cases explicitly marked not to
			// be saved.
			msg.canSave = false;
		} else if (msg.protocolid == GroupMessageId.CommentCreate.getValue()) {
			msg.content = aesEntity.commentCreate;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.COMMENT_CREATE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == GroupMessageId.CommentDel.getValue()) {
			msg.content = aesEntity.commentDel;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.COMMENT_DEL.getThriftFieldId();
			msg.canSave = false;
		} else if (msg.protocolid == GroupMessageId.DisAvatarUpdate.getValue()) {
			// Avatar updates here set canSave=true. The matching group branch leaves canSave
			// untouched.
			msg.content = aesEntity.groupAvatarUpdate;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.GROUP_AVATAR_UPDATE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == GroupMessageId.CloudFileCreate.getValue()) {
			msg.content = aesEntity.cloudFile;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.CLOUD_FILE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == GroupMessageId.RevocationMsg.getValue()) {
			msg.content = aesEntity.revocation;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.REVOCATION.getThriftFieldId();
			msg.canSave = true;
		}else if (msg.protocolid == GroupMessageId.LinkShareContent.getValue()) {
			msg.content = aesEntity.linkShare;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.LINK_SHARE.getThriftFieldId();
			msg.canSave = true;
		} else { //不支持的消息类型
			LogUtil.w(TAG, "parseDiscussionChatContent->Unknown msg type %s", msg);
			msg.canSave = true; //默认可本地保存未知消息
		}
	}

	/**
	 * 群协议消息解析
	 *
	 * @param msg   消息封装实体类
	 * @param ucMessageBody MQ消息实体类
	 */
	private void parseGroupChatContent(Message msg, UcMessageBody ucMessageBody) {
		// Group parser keyed on ClusterMessageId. It reuses the discussion-style constant names
		// and mostly the same field mapping and relateUIds rules. It differs by handling
		// OwnerTransfer, having no AlertRuleUpdate branch, and leaving canSave untouched for
		// avatar updates.
		if (msg.protocolid == ClusterMessageId.TextContent.getValue()) {
			msg.content = ucMessageBody.text;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.TEXT.getThriftFieldId();
		} else if (msg.protocolid == ClusterMessageId.EmojiContent.getValue()) {
			msg.content = ucMessageBody.emoji;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.EMOJI.getThriftFieldId();
		} else if (msg.protocolid == ClusterMessageId.MediaContent.getValue()) {
			msg.content = ucMessageBody.media;
			// As in discussions, media is the one ordinary content type that relates msg.to as
			// well as the sender.
			msg.relateUIds = new int[] { msg.from.userID, msg.to.userID };
			msg.contentFieldId = UcMessageBody._Fields.MEDIA.getThriftFieldId();
		} else if (msg.protocolid == ClusterMessageId.DiscussionCreate.getValue()) {
			msg.content = ucMessageBody.groupCreate;
			// Like the discussion create branch, this needs groupCreate in the body and relates
			// only the listed members, without appending the sender.
			msg.relateUIds = MessageParserUtil.getMemberInfoIds(ucMessageBody.groupCreate.memberList); //保留成员ID列表
			msg.contentFieldId = UcMessageBody._Fields.GROUP_CREATE.getThriftFieldId();
		} else if (msg.protocolid == ClusterMessageId.DisMemberAdd.getValue()) {
			msg.content = ucMessageBody.groupAdd;
			// The sender is appended after the added members, so {3, 4} added by user 7 give {3,
			// 4, 7}.
			msg.relateUIds = ArrayUtils.add(MessageParserUtil.getMemberInfoIds(ucMessageBody.groupAdd.memberList), msg.from.userID); //保留成员ID列表
			msg.contentFieldId = UcMessageBody._Fields.GROUP_ADD.getThriftFieldId();
		} else if (msg.protocolid == ClusterMessageId.DisMemberDel.getValue()) {
			msg.content = ucMessageBody.groupDel;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.GROUP_DEL.getThriftFieldId();
		} else if (msg.protocolid == ClusterMessageId.DisNameUpdate.getValue()) {
			msg.content = ucMessageBody.groupUpdate;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.GROUP_UPDATE.getThriftFieldId();
		} else if (msg.protocolid == ClusterMessageId.DisAvatarUpdate.getValue()) {
			msg.content = ucMessageBody.groupAvatarUpdate;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.GROUP_AVATAR_UPDATE.getThriftFieldId();
		} else if (msg.protocolid == ClusterMessageId.DiscussionTop.getValue()) {
			msg.content = ucMessageBody.groupTop;
			msg.relateUIds = new int[] { msg.from.userID };
			// Pin changes are parsed but marked not to be saved, matching the discussion parser.
			msg.canSave = false;
			msg.contentFieldId = UcMessageBody._Fields.GROUP_TOP.getThriftFieldId();
		} else if (msg.protocolid == ClusterMessageId.SummaryCreate.getValue()) {
			msg.content = ucMessageBody.summaryCreate;
			msg.canSave = true;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.SUMMARY_CREATE.getThriftFieldId();
		} else if (msg.protocolid == ClusterMessageId.MsgNotifyUpdate.getValue()) {
			msg.content = ucMessageBody.msgNotify;
			msg.canSave = false;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.MSG_NOTIFY.getThriftFieldId();
		} else if (msg.protocolid == ClusterMessageId.DisMemberKick.getValue()) {
			msg.content = ucMessageBody.groupKick;
			// Same kick rule as in discussions: ids from getMemberIds, then the sender at the end.
			msg.relateUIds = ArrayUtils.add(MessageParserUtil.getMemberIds(ucMessageBody.groupKick.memberList), msg.from.userID);
			msg.contentFieldId = UcMessageBody._Fields.GROUP_KICK.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == ClusterMessageId.DocumentForward.getValue()) {
			// Group document forwards also travel in summaryCreate under the SUMMARY_CREATE field
			// id.
			msg.content = ucMessageBody.summaryCreate;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.SUMMARY_CREATE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == ClusterMessageId.DocumentDel.getValue()) {
			msg.content = ucMessageBody.docDel;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.DOC_DEL.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == ClusterMessageId.CodeCreate.getValue()) {
			msg.content = ucMessageBody.codeCreate;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.CODE_CREATE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == ClusterMessageId.CodeForward.getValue()) {
			msg.content = ucMessageBody.codeCreate;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.CODE_CREATE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == ClusterMessageId.CodeDel.getValue()) {
			msg.content = ucMessageBody.codeDel;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.CODE_DEL.getThriftFieldId();
			// Code and comment deletions are marked not to be saved here as well.
			msg.canSave = false;
		} else if (msg.protocolid == ClusterMessageId.CommentCreate.getValue()) {
			msg.content = ucMessageBody.commentCreate;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.COMMENT_CREATE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == ClusterMessageId.CommentDel.getValue()) {
			msg.content = ucMessageBody.commentDel;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.COMMENT_DEL.getThriftFieldId();
			msg.canSave = false;
		} else if (msg.protocolid == ClusterMessageId.CloudFileCreate.getValue()) {
			msg.content = ucMessageBody.cloudFile;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.CLOUD_FILE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == ClusterMessageId.RevocationMsg.getValue()) {
			msg.content = ucMessageBody.revocation;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.REVOCATION.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == ClusterMessageId.DiscussionClose.getValue()) {
			msg.content = ucMessageBody.groupClose;
			msg.canSave = true;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.GROUP_CLOSE.getThriftFieldId();
		} else if (msg.protocolid == ClusterMessageId.OwnerTransfer.getValue()) {
			// Owner transfer exists only in the group parser. It relates just the sender, and
			// packGroupChatContent has no branch for it.
			msg.content = ucMessageBody.ownerTransfer;
			msg.canSave = true;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.OWNER_TRANSFER.getThriftFieldId();
		} else if (msg.protocolid == ClusterMessageId.LinkShareContent.getValue()) {
			msg.content = ucMessageBody.linkShare;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.LINK_SHARE.getThriftFieldId();
			msg.canSave = true;
		} else { //不支持的消息类型
			LogUtil.w(TAG, "parseGroupChatContent->Unknown msg type %s", msg);
			msg.canSave = true; //默认可本地保存未知消息
		}
	}

	/**
	 * 云邮协议消息解析
	 *
	 * @param msg  消息封装实体类
	 * @param ucMessageBody MQ消息实体类
	 */
	private void parseCloudChatContent(Message msg, UcMessageBody ucMessageBody) {
		// Cloud-file chat parser keyed on CloudFileMessageId. Unlike the discussion and group
		// parsers, its create, add, delete and name-update branches set canSave=true explicitly.
		// Only text, emoji and media leave the earlier value in place.
		if (msg.protocolid == CloudFileMessageId.TextContent.getValue()) {
			msg.content = ucMessageBody.text;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.TEXT.getThriftFieldId();
		} else if (msg.protocolid == CloudFileMessageId.EmojiContent.getValue()) {
			msg.content = ucMessageBody.emoji;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.EMOJI.getThriftFieldId();
		} else if (msg.protocolid == CloudFileMessageId.MediaContent.getValue()) {
			msg.content = ucMessageBody.media;
			msg.relateUIds = new int[] { msg.from.userID, msg.to.userID };
			msg.contentFieldId = UcMessageBody._Fields.MEDIA.getThriftFieldId();
		} else if (msg.protocolid == CloudFileMessageId.DiscussionCreate.getValue()) {
			msg.content = ucMessageBody.groupCreate;
			// Needs groupCreate in the body, since its memberList is read directly. The sender is
			// not appended.
			msg.relateUIds = MessageParserUtil.getMemberInfoIds(ucMessageBody.groupCreate.memberList); //保留成员ID列表
			msg.contentFieldId = UcMessageBody._Fields.GROUP_CREATE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == CloudFileMessageId.DisMemberAdd.getValue()) {
			msg.content = ucMessageBody.groupAdd;
			// The sender is appended after the added members, as in the other chat kinds.
			msg.relateUIds = ArrayUtils.add(MessageParserUtil.getMemberInfoIds(ucMessageBody.groupAdd.memberList), msg.from.userID); //保留成员ID列表
			msg.contentFieldId = UcMessageBody._Fields.GROUP_ADD.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == CloudFileMessageId.DisMemberDel.getValue()) {
			msg.content = ucMessageBody.groupDel;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.GROUP_DEL.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == CloudFileMessageId.DisNameUpdate.getValue()) {
			msg.content = ucMessageBody.groupUpdate;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.GROUP_UPDATE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == CloudFileMessageId.MsgNotifyUpdate.getValue()) {
			msg.content = ucMessageBody.msgNotify;
			// Notify-setting updates are the one membership-style change here marked not to be
			// saved.
			msg.canSave = false;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.MSG_NOTIFY.getThriftFieldId();
		} else if (msg.protocolid == CloudFileMessageId.DiscussionClose.getValue()) {
			msg.content = ucMessageBody.groupClose;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.GROUP_CLOSE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == CloudFileMessageId.DisMemberKick.getValue()) {
			msg.content = ucMessageBody.groupKick;
			// Kicked member ids come from getMemberIds, with the sender appended at the end.
			msg.relateUIds = ArrayUtils.add(MessageParserUtil.getMemberIds(ucMessageBody.groupKick.memberList), msg.from.userID);
			msg.contentFieldId = UcMessageBody._Fields.GROUP_KICK.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == CloudFileMessageId.CommentCreate.getValue()) {
			msg.content = ucMessageBody.commentCreate;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.COMMENT_CREATE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == CloudFileMessageId.CommentDel.getValue()) {
			msg.content = ucMessageBody.commentDel;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.COMMENT_DEL.getThriftFieldId();
			msg.canSave = false;
		} else if (msg.protocolid == CloudFileMessageId.DisAvatarUpdate.getValue()) {
			msg.content = ucMessageBody.groupAvatarUpdate;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.GROUP_AVATAR_UPDATE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == CloudFileMessageId.CloudFileCreate.getValue()) {
			msg.content = ucMessageBody.cloudFile;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.CLOUD_FILE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == CloudFileMessageId.CloudFileUpdate.getValue()) {
			// Create, update, rename, move and delete all read the same cloudFile field with
			// CLOUD_FILE as contentFieldId, so only protocolid tells these five operations apart.
			msg.content = ucMessageBody.cloudFile;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.CLOUD_FILE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == CloudFileMessageId.CloudFileRename.getValue()) {
			msg.content = ucMessageBody.cloudFile;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.CLOUD_FILE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == CloudFileMessageId.CloudFileMove.getValue()) {
			msg.content = ucMessageBody.cloudFile;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.CLOUD_FILE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == CloudFileMessageId.CloudFileDel.getValue()) {
			msg.content = ucMessageBody.cloudFile;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.CLOUD_FILE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == CloudFileMessageId.MemberRoleUpdate.getValue()) {
			msg.content = ucMessageBody.memberRole;
			// Related users are the keys of memberRole's role map, turned into an int array by
			// getMemberIds, and their order follows the key set's iteration. The sender is not
			// added. memberRole must be present, because getRoleMap() is called on it directly.
			msg.relateUIds = MessageParserUtil.getMemberIds(ucMessageBody.memberRole.getRoleMap().keySet());
			msg.contentFieldId = UcMessageBody._Fields.MEMBER_ROLE.getThriftFieldId();
			msg.canSave = true;
		} else if (msg.protocolid == CloudFileMessageId.RevocationMsg.getValue()) {
			msg.content = ucMessageBody.revocation;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.REVOCATION.getThriftFieldId();
			msg.canSave = true;
		}else if (msg.protocolid == CloudFileMessageId.LinkShareContent.getValue()) {
			msg.content = ucMessageBody.linkShare;
			msg.relateUIds = new int[] { msg.from.userID };
			msg.contentFieldId = UcMessageBody._Fields.LINK_SHARE.getThriftFieldId();
			msg.canSave = true;
		} else { //不支持的消息类型
			LogUtil.w(TAG, "parseDiscussionChatContent->Unknown msg type %s", msg);
			// As in the other parsers, an unknown id is kept and marked savable, without content
			// being assigned.
			msg.canSave = true; //默认可本地保存未知消息
		}
	}

	/**
	 * 点对点消息协议封装
	 *
	 * @param msg   消息封装实体类
	 * @return 封装好的mq消息
	 */
	private UcMessageBody packSingleChatContent(Message msg) {
		// Creates a fresh body and sets exactly one field on it, chosen by protocolid, from
		// msg.content cast to that field's Thrift type. If msg.content holds some other type, the
		// cast throws ClassCastException instead of yielding null.
		UcMessageBody ucMessageBody = new UcMessageBody();
		if (msg.protocolid == ChatMessageId.TextContent.getValue()) {
			ucMessageBody.setText((TextContent) msg.content);
		} else if (msg.protocolid == ChatMessageId.EmojiContent.getValue()) {
			ucMessageBody.setEmoji((EmojiContent) msg.content);
		} else if (msg.protocolid == ChatMessageId.MediaContent.getValue()) {
			ucMessageBody.setMedia((MediaContent) msg.content);
		} else if (msg.protocolid == ChatMessageId.DocumentSend.getValue()) {
			ucMessageBody.setDocSend((DocumentContent) msg.content);
		} else if (msg.protocolid == ChatMessageId.DocumentForward.getValue()) {
			// Forwards are packed into docSend like plain sends. The receiving parser reads them
			// back from that same field, so the distinction survives only through protocolid.
			ucMessageBody.setDocSend((DocumentContent) msg.content);
		} else if (msg.protocolid == ChatMessageId.DocumentDel.getValue()) {
			ucMessageBody.setDocDel((DocumentDelContent) msg.content);
		} else if (msg.protocolid == ChatMessageId.CodeCreate.getValue()) {
			ucMessageBody.setCodeCreate((CodeCreateContent) msg.content);
		} else if (msg.protocolid == ChatMessageId.CodeForward.getValue()) {
			// Code forwards are packed into codeCreate, matching how the parser reads them.
			ucMessageBody.setCodeCreate((CodeCreateContent) msg.content);
		} else if (msg.protocolid == ChatMessageId.CodeDel.getValue()) {
			ucMessageBody.setCodeDel((CodeDelContent) msg.content);
		} else if (msg.protocolid == ChatMessageId.CloudFileCreate.getValue()) {
			ucMessageBody.setCloudFile((CloudFileContent) msg.content);
		} else if (msg.protocolid == ChatMessageId.LinkShareContent.getValue()) {
			ucMessageBody.setLinkShare((LinkShareContent) msg.content);
		}else {
			LogUtil.w(TAG, "packSingleChatContent->unknown protocolid %s", msg);
			// Discards the empty body built above, so callers get null rather than a body with no
			// field set.
			ucMessageBody = null;
		}

		return ucMessageBody;
	}

	/**
	 * 讨论组消息协议封装
	 *
	 * @param msg   消息封装实体类
	 * @return 封装好的mq消息
	 */
	private UcMessageBody packDiscussionChatContent(Message msg) {
		// Follows the discussion parser for the ids listed. DiscussionTop, MsgNotifyUpdate,
		// AlertRuleUpdate, DisAvatarUpdate and RevocationMsg are parsed but have no branch here,
		// so packing them returns null.
		UcMessageBody ucMessageBody = new UcMessageBody();
		if (msg.protocolid == GroupMessageId.TextContent.getValue()) {
			ucMessageBody.setText((TextContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.EmojiContent.getValue()) {
			ucMessageBody.setEmoji((EmojiContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.MediaContent.getValue()) {
			ucMessageBody.setMedia((MediaContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.DiscussionCreate.getValue()) {
			ucMessageBody.setGroupCreate((GroupCreateContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.DisMemberAdd.getValue()) {
			ucMessageBody.setGroupAdd((GroupMemberAddContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.DisMemberDel.getValue()) {
			ucMessageBody.setGroupDel((GroupMemberDelContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.DisNameUpdate.getValue()) {
			ucMessageBody.setGroupUpdate((GroupNameUpdateContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.SummaryCreate.getValue()) {
			ucMessageBody.setSummaryCreate((SummaryCreateContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.DiscussionClose.getValue()) {
			ucMessageBody.setGroupClose((DiscussionClose) msg.content);
		} else if (msg.protocolid == GroupMessageId.DisMemberKick.getValue()) {
			// Kick content goes through the generic setFieldValue with the GROUP_KICK key instead
			// of a typed setter. No cast appears at this call, but Thrift's generated
			// setFieldValue casts the value to the field's type itself.
			ucMessageBody.setFieldValue(UcMessageBody._Fields.GROUP_KICK, msg.content);
		} else if (msg.protocolid == GroupMessageId.DocumentForward.getValue()) {
			// Document forwards are packed into summaryCreate, mirroring how
			// parseDiscussionChatContent reads them.
			ucMessageBody.setSummaryCreate((SummaryCreateContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.DocumentDel.getValue()) {
			ucMessageBody.setDocDel((DocumentDelContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.CodeCreate.getValue()) {
			ucMessageBody.setCodeCreate((CodeCreateContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.CodeForward.getValue()) {
			ucMessageBody.setCodeCreate((CodeCreateContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.CodeDel.getValue()) {
			ucMessageBody.setCodeDel((CodeDelContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.CommentCreate.getValue()) {
			ucMessageBody.setCommentCreate((CommentCreateContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.CommentDel.getValue()) {
			ucMessageBody.setCommentDel((CommentDelContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.CloudFileCreate.getValue()) {
			ucMessageBody.setCloudFile((CloudFileContent) msg.content);
		} else if (msg.protocolid == GroupMessageId.LinkShareContent.getValue()) {
			ucMessageBody.setLinkShare((LinkShareContent) msg.content);
		} else {
			LogUtil.w(TAG, "packDisContent->Unknown protocolId = %s", msg);
			// An unmatched id yields null, and packContent passes that null straight through.
			ucMessageBody = null;
		}

		return ucMessageBody;
	}

	/**
	 * 群消息协议封装
	 *
	 * @param msg   消息封装实体类
	 * @return 封装好的mq消息
	 */
	private UcMessageBody packGroupChatContent(Message msg) {
		// Handles the same ids as discussion packing, under ClusterMessageId. DisAvatarUpdate,
		// DiscussionTop, MsgNotifyUpdate, RevocationMsg and OwnerTransfer are parsed but have no
		// branch here, so they pack to null.
		UcMessageBody ucMessageBody = new UcMessageBody();
		if (msg.protocolid == ClusterMessageId.TextContent.getValue()) {
			ucMessageBody.setText((TextContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.EmojiContent.getValue()) {
			ucMessageBody.setEmoji((EmojiContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.MediaContent.getValue()) {
			ucMessageBody.setMedia((MediaContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.DiscussionCreate.getValue()) {
			ucMessageBody.setGroupCreate((GroupCreateContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.DisMemberAdd.getValue()) {
			ucMessageBody.setGroupAdd((GroupMemberAddContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.DisMemberDel.getValue()) {
			ucMessageBody.setGroupDel((GroupMemberDelContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.DisNameUpdate.getValue()) {
			ucMessageBody.setGroupUpdate((GroupNameUpdateContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.SummaryCreate.getValue()) {
			ucMessageBody.setSummaryCreate((SummaryCreateContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.DiscussionClose.getValue()) {
			ucMessageBody.setGroupClose((DiscussionClose) msg.content);
		} else if (msg.protocolid == ClusterMessageId.DisMemberKick.getValue()) {
			// Uses the same generic GROUP_KICK setter as the discussion packer, so the cast
			// happens inside the Thrift-generated code.
			ucMessageBody.setFieldValue(UcMessageBody._Fields.GROUP_KICK, msg.content);
		} else if (msg.protocolid == ClusterMessageId.DocumentForward.getValue()) {
			// Group document forwards go into summaryCreate, matching parseGroupChatContent.
			ucMessageBody.setSummaryCreate((SummaryCreateContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.DocumentDel.getValue()) {
			ucMessageBody.setDocDel((DocumentDelContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.CodeCreate.getValue()) {
			ucMessageBody.setCodeCreate((CodeCreateContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.CodeForward.getValue()) {
			ucMessageBody.setCodeCreate((CodeCreateContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.CodeDel.getValue()) {
			ucMessageBody.setCodeDel((CodeDelContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.CommentCreate.getValue()) {
			ucMessageBody.setCommentCreate((CommentCreateContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.CommentDel.getValue()) {
			ucMessageBody.setCommentDel((CommentDelContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.CloudFileCreate.getValue()) {
			ucMessageBody.setCloudFile((CloudFileContent) msg.content);
		} else if (msg.protocolid == ClusterMessageId.LinkShareContent.getValue()) {
			ucMessageBody.setLinkShare((LinkShareContent) msg.content);
		} else {
			LogUtil.w(TAG, "packDisContent->Unknown protocolId = %s", msg);
			// Drops the unused body so that an unmatched id returns null.
			ucMessageBody = null;
		}

		return ucMessageBody;
	}

	/**
	 * 云邮消息协议封装
	 *
	 * @param msg   消息封装实体类
	 * @return 封装好的mq消息
	 */
	private UcMessageBody packCloudChatContent(Message msg) {
		// Handles all five cloud-file operations and member-role updates. MsgNotifyUpdate,
		// DisAvatarUpdate and RevocationMsg are parsed but have no branch here, so they pack to
		// null.
		UcMessageBody ucMessageBody = new UcMessageBody();
		if (msg.protocolid == CloudFileMessageId.TextContent.getValue()) {
			ucMessageBody.setText((TextContent) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.EmojiContent.getValue()) {
			ucMessageBody.setEmoji((EmojiContent) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.MediaContent.getValue()) {
			ucMessageBody.setMedia((MediaContent) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.DiscussionCreate.getValue()) {
			ucMessageBody.setGroupCreate((GroupCreateContent) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.DisMemberAdd.getValue()) {
			ucMessageBody.setGroupAdd((GroupMemberAddContent) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.DisMemberDel.getValue()) {
			ucMessageBody.setGroupDel((GroupMemberDelContent) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.DisNameUpdate.getValue()) {
			ucMessageBody.setGroupUpdate((GroupNameUpdateContent) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.DiscussionClose.getValue()) {
			ucMessageBody.setGroupClose((DiscussionClose) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.DisMemberKick.getValue()) {
			// Kick content again goes through the generic GROUP_KICK setter rather than a typed
			// one.
			ucMessageBody.setFieldValue(UcMessageBody._Fields.GROUP_KICK, msg.content);
		} else if (msg.protocolid == CloudFileMessageId.CommentCreate.getValue()) {
			ucMessageBody.setCommentCreate((CommentCreateContent) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.CommentDel.getValue()) {
			ucMessageBody.setCommentDel((CommentDelContent) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.CloudFileCreate.getValue()) {
			ucMessageBody.setCloudFile((CloudFileContent) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.CloudFileUpdate.getValue()) {
			// The same setCloudFile call serves update, rename, move and delete. Which body field
			// is set does not tell these apart, so the receiver relies on protocolid, as
			// parseCloudChatContent does.
			ucMessageBody.setCloudFile((CloudFileContent) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.CloudFileRename.getValue()) {
			ucMessageBody.setCloudFile((CloudFileContent) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.CloudFileMove.getValue()) {
			ucMessageBody.setCloudFile((CloudFileContent) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.CloudFileDel.getValue()) {
			ucMessageBody.setCloudFile((CloudFileContent) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.MemberRoleUpdate.getValue()) {
			// msg.content must be a MemberRoleUpdateContent. On receipt, its role map keys become
			// relateUIds.
			ucMessageBody.setMemberRole((MemberRoleUpdateContent) msg.content);
		} else if (msg.protocolid == CloudFileMessageId.LinkShareContent.getValue()) {
			ucMessageBody.setLinkShare((LinkShareContent) msg.content);
		} else {
			LogUtil.w(TAG, "packCloudChatContent->Unknown protocolId = %s", msg);
			// Discards the unused body, so an unmatched cloud-file id also returns null.
			ucMessageBody = null;
		}

		return ucMessageBody;
	}
}
