/*
 * Builds the human-readable text and titles shown for incoming messages. getContentDesc picks a
 * describer by the message's conversation type (chat, system, organization, conference, conference
 * share, audio, remind, application). Each describer branches on the runtime class of the decoded
 * content and on the protocol type or id, then fills a string resource with names resolved through
 * ContacterMgr. In those names the logged-in user, read from MyApplication, becomes the localized
 * "you" text. Other helpers pull the iCalendar text, a packed conference id or a phone number out
 * of the content, build the title and avatar pair for non-chat sessions, and decide whether a
 * system notification is stored. The class holds no state of its own.
 */
package com.sellelor.calendarsdk.msgmgr;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.mq.msgparser.MessageParserUtil;
import com.sellelor.calendarsdk.thrift.APIFileContent;
import com.sellelor.calendarsdk.thrift.APIImageContent;
import com.sellelor.calendarsdk.thrift.APIOAContent;
import com.sellelor.calendarsdk.thrift.APITextContent;
import com.sellelor.calendarsdk.thrift.AppId;
import com.sellelor.calendarsdk.thrift.AudioBlockCallContent;
import com.sellelor.calendarsdk.thrift.AudioCallMessageId;
import com.sellelor.calendarsdk.thrift.AudioChatMessageType;
import com.sellelor.calendarsdk.thrift.AudioInviteContent;
import com.sellelor.calendarsdk.thrift.AudioRecentCallContent;
import com.sellelor.calendarsdk.thrift.AudioRejectCallContent;
import com.sellelor.calendarsdk.thrift.CalendarMessageType;
import com.sellelor.calendarsdk.thrift.ChatMediaType;
import com.sellelor.calendarsdk.thrift.ClientGuideMessageId;
import com.sellelor.calendarsdk.thrift.ClientUpdateContent;
import com.sellelor.calendarsdk.thrift.ClientUpdateProtoMessageId;
import com.sellelor.calendarsdk.thrift.CloudFileContent;
import com.sellelor.calendarsdk.thrift.CodeCreateContent;
import com.sellelor.calendarsdk.thrift.CommentCreateContent;
import com.sellelor.calendarsdk.thrift.CompanyJoinContent;
import com.sellelor.calendarsdk.thrift.CompleteInfoContent;
import com.sellelor.calendarsdk.thrift.ConfAlertContent;
import com.sellelor.calendarsdk.thrift.ConfAlertMessageId;
import com.sellelor.calendarsdk.thrift.ConfCancelContent;
import com.sellelor.calendarsdk.thrift.ConfChatContent;
import com.sellelor.calendarsdk.thrift.ConfChatMessageId;
import com.sellelor.calendarsdk.thrift.ConfDelDocContent;
import com.sellelor.calendarsdk.thrift.ConfMessageType;
import com.sellelor.calendarsdk.thrift.ConfShareMessageId;
import com.sellelor.calendarsdk.thrift.ConfSummaryContent;
import com.sellelor.calendarsdk.thrift.ConfSummaryMessageId;
import com.sellelor.calendarsdk.thrift.ConfSystemNotifyContent;
import com.sellelor.calendarsdk.thrift.ConfUploadContent;
import com.sellelor.calendarsdk.thrift.DeptDeleteContent;
import com.sellelor.calendarsdk.thrift.DeptParentChangeContent;
import com.sellelor.calendarsdk.thrift.DeptTransferConfirmContent;
import com.sellelor.calendarsdk.thrift.DeptTransferContent;
import com.sellelor.calendarsdk.thrift.DeptUpdateContent;
import com.sellelor.calendarsdk.thrift.DiscussionClose;
import com.sellelor.calendarsdk.thrift.DocumentContent;
import com.sellelor.calendarsdk.thrift.DocumentDelContent;
import com.sellelor.calendarsdk.thrift.EmojiContent;
import com.sellelor.calendarsdk.thrift.EmployeeEntryConfirmContent;
import com.sellelor.calendarsdk.thrift.EmployeeEntryContent;
import com.sellelor.calendarsdk.thrift.EmployeeLeaveConfirmContent;
import com.sellelor.calendarsdk.thrift.EmployeeLeaveContent;
import com.sellelor.calendarsdk.thrift.EmployeeRightsChangeContent;
import com.sellelor.calendarsdk.thrift.FileTransmissionInviteContent;
import com.sellelor.calendarsdk.thrift.GroupAvatarUpdateContent;
import com.sellelor.calendarsdk.thrift.GroupCreateContent;
import com.sellelor.calendarsdk.thrift.GroupMemberAddContent;
import com.sellelor.calendarsdk.thrift.GroupMemberDelContent;
import com.sellelor.calendarsdk.thrift.GroupMemberInfo;
import com.sellelor.calendarsdk.thrift.GroupMemberKickContent;
import com.sellelor.calendarsdk.thrift.GroupNameUpdateContent;
import com.sellelor.calendarsdk.thrift.GroupOwnerTransferContent;
import com.sellelor.calendarsdk.thrift.GroupRemindContent;
import com.sellelor.calendarsdk.thrift.IQInviteContent;
import com.sellelor.calendarsdk.thrift.IQReceiveContent;
import com.sellelor.calendarsdk.thrift.IQRejectContent;
import com.sellelor.calendarsdk.thrift.InstantIQInviteContent;
import com.sellelor.calendarsdk.thrift.LinkShareContent;
import com.sellelor.calendarsdk.thrift.MediaContent;
import com.sellelor.calendarsdk.thrift.MemberRoleUpdateContent;
import com.sellelor.calendarsdk.thrift.OrganizeProtoMessageId;
import com.sellelor.calendarsdk.thrift.PCClientGuide;
import com.sellelor.calendarsdk.thrift.PositionUpdateContent;
import com.sellelor.calendarsdk.thrift.PwdExpireContent;
import com.sellelor.calendarsdk.thrift.PwdRuleUpdateMessageId;
import com.sellelor.calendarsdk.thrift.ReportContent;
import com.sellelor.calendarsdk.thrift.RevocationContent;
import com.sellelor.calendarsdk.thrift.SummaryCreateContent;
import com.sellelor.calendarsdk.thrift.SystemProtoMessageType;
import com.sellelor.calendarsdk.thrift.SystemWelcomeContent;
import com.sellelor.calendarsdk.thrift.TextContent;
import com.sellelor.calendarsdk.thrift.TextContentType;
import com.sellelor.calendarsdk.util.CalendarUtil;
import com.sellelor.calendarsdk.util.DateUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.MimeMsgUtil;
import com.sellelor.calendarsdk.util.StringUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.cydelix.tangmeeting.chat.ExpressionUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 	消息辅助类，消息描述/title等抽象成公用函数
 */
public class MessageHelper {
	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	private static final String TAG = "MessageHelper";
	
	/**
	 * Every member is static, so the private constructor blocks instantiation.
	 */
	private MessageHelper() {
		
	}
	
	/**
	 * <p>获取消息展示文本描述</p>
	 * @param context
	 * @param msg
	 * @param params
	 * @return
	 */
	public static String getContentDesc(Context context, Message msg, Object ...params) {
		// Logs the raw content object before dispatching, so a wrong description can be traced
		// back to its payload.
		LogUtil.d(TAG,"getContentDesc->%s", msg.content);
		String desc = null;
		// The four chat session types share one describer. getChatMsgDesc returns a CharSequence,
		// which is turned into a String here, and a null result stays null.
		if ((msg.getConversationType() == Constants.SESSION_TYPE_SINGLECHAT)
				|| (msg.getConversationType() == Constants.SESSION_TYPE_GRPCHAT)
				|| (msg.getConversationType() == Constants.SESSION_TYPE_CLUCHAT)
				|| (msg.getConversationType() == Constants.SESSION_TYPE_CLOUDCHAT)) {
			// The varargs are forwarded unchanged. Only the CommentCreateContent branch of
			// getChatMsgDesc reads them, and it reads only params[0] as a Boolean.
			CharSequence chatDesc = getChatMsgDesc(context, msg, params);
			desc = chatDesc != null ? chatDesc.toString() : null;
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_SYSTEM) {
			// System, organization, conference and conference-share describers can each return
			// null for content classes or protocol ids they do not recognise, so this method can
			// return null too.
			desc = getSystemMsgDesc(context, msg);
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_ORGANIZE) {
			desc = getOrganizeMsgDesc(context, msg);
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_CONFERENCE) {
			desc = getConfMsgDesc(context, msg);
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_CONF_SHARE) {
			desc = getConfShareMsgDesc(context, msg);
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_AUDIOCHAT) {
			// getAudioChatMsgDesc leaves the text null for rejected calls and for unknown protocol
			// ids.
			desc = getAudioChatMsgDesc(context, msg);
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_REMIND) {
			desc = getRemindMsgDesc(context, msg);
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_APPLY) {
			// Application messages get an empty string rather than null when the content is
			// missing or not recognised.
			desc = getAppMsgDesc(context, msg);
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_TODO_TASK) {
		}

		return desc;
	}

	/**
	 * <p>获取聊天消息的描述</p>
	 * @param context
	 * @param msg
	 * @param params
	 * @return
	 */
	public static CharSequence getChatMsgDesc(Context context, Message msg, Object ...params) {
		// The content is read once through getChatContent, and the login user id is fetched once
		// for the branches that compare operators with the current user.
		Object content = msg.getChatContent();
		int userId = MyApplication.getInstance().getLoginUserId();
		CharSequence desc = null;
		// TextContent is split by its type value. Plain text has HTML stripped, hybrid text is
		// parsed as a JSON array, and OA text shows the JSON title. Any other type value,
		// including unknown future ones, is treated as MIME content.
		if (content instanceof TextContent) {
			TextContent txtContent = (TextContent)content;
			if (txtContent.type == TextContentType.PlainText.getValue()) {
				desc = filterHtmlTags(txtContent.text);
			} else if(txtContent.type == TextContentType.HybridText.getValue()) {
				desc = getDescFromHybirdContent(txtContent.text);
			}else if(txtContent.type == TextContentType.OAText.getValue())
			{
				desc = getDescFromOAContent(txtContent.text);
			}
			else {
				desc = getDescFromMimeContent(txtContent.text);
			}
		} else if (content instanceof LinkShareContent) {
			// The link title is appended straight after the localized prefix with no separator, so
			// any spacing must come from the resource string.
			desc = context.getResources().getString(R.string.uc_chat_linkshare_msg) + ((LinkShareContent)content).getLinkTitle();
		} else if (content instanceof MediaContent) {
			// The media type decides which hint string is shown. A media type not handled by
			// getDescFromMediaContent yields null here and falls through to the generic text at
			// the end.
			desc = getDescFromMediaContent((MediaContent)msg.getChatContent());
		} else if (content instanceof EmojiContent) {
		} else if (content instanceof DocumentContent) {
			desc = context.getString(R.string.common_file_iv_hint);
		} else if (content instanceof DocumentDelContent) {
			DocumentDelContent documentDelContent = (DocumentDelContent) content;
            // Deleted-document notices share getDocumentFileDesc with conference document
            // deletion, so both read "you" when the current user deleted the file.
            desc = getDocumentFileDesc(context, documentDelContent.operatorid, documentDelContent.doc_name);
		} else if (content instanceof GroupMemberAddContent) {
			int operatorId = ((GroupMemberAddContent)content).operatorid;
			List<GroupMemberInfo> memberList = ((GroupMemberAddContent)content).memberList;
			// Names at most three added members, skipping the operator because getMemberInviteStr
			// passes containsOperator=false; beyond three, a count suffix is appended.
			String memberNameStr = getMemberInviteStr(context, 
					memberList, 
					userId, 
					operatorId, 
					3);
			// When the current user sent the message, only the member list is passed and the self
			// form of the string is chosen. Otherwise the operator's name comes first, so the
			// argument order must match the format resource.
			Object[] args = msg.isFromMe() ? 
					new Object[]{memberNameStr} : new Object[]{getContacterNameById(operatorId), memberNameStr};
			// The role is parsed with owner id 0, whereas the group-create branch below passes the
			// sender id.
			byte role = MessageParserUtil.parseMemberRoleFromMemberList(0, memberList);
			desc = MessageStringUtil.getGroupMemberAddDesc(context, msg.getConversationType(), msg.isFromMe(), role, args);
		} else if (content instanceof GroupMemberDelContent) {
			int memberId = ((GroupMemberDelContent)content).memberId;
			// The quitting member's name comes from getContacterNameById, so a self-quit renders
			// as "you".
			desc = MessageStringUtil.getGroupMemberQuitDesc(context, msg.getConversationType(), msg.isFromMe(), getContacterNameById(memberId));
		} else if (content instanceof GroupNameUpdateContent) {
			String groupName = ((GroupNameUpdateContent)content).group_name;
			// The renamer is taken from the message sender (msg.from), not from an operator field
			// in the content.
			String operatorName = getContacterNameById(msg.from.userID);
			Object[] args = msg.isFromMe() ? new Object[]{groupName} : new Object[]{operatorName, groupName};
			desc = MessageStringUtil.getGroupNameUpdateDesc(context, msg.getConversationType(), msg.isFromMe(), args);
		} else if (content instanceof GroupCreateContent) {
			int operatorId = ((GroupCreateContent)content).operatorid;
			String operatorName = getContacterNameById(operatorId);
			List<GroupMemberInfo> memberList = ((GroupCreateContent)content).memberList;
			String memberNameStr = getMemberInviteStr(context, 
					memberList, 
					userId, 
					operatorId, 
					3);
			// As in the add branch, self-sent messages omit the operator name, and the resource
			// variant is chosen by msg.isFromMe().
			Object[] args = msg.isFromMe() ? 
					new Object[]{memberNameStr} : new Object[]{operatorName, memberNameStr};
			// The sender id is treated as the group owner when parsing roles and when testing for
			// a solo group.
			int ownerID = msg.from.userID;
			byte role = MessageParserUtil.parseMemberRoleFromMemberList(ownerID, memberList);
			// A group whose member list is exactly one entry equal to the sender gets the short
			// "created group" text with the group name. For example, sender 7 with memberList
			// [{memberId=7}] takes this branch. A null list or any larger list uses the full
			// create description.
			if (memberList!=null && memberList.size()==1 && (memberList.get(0).memberId == ownerID))
				desc = context.getString(R.string.uc_group_tag_create_msg, ((GroupCreateContent)content).getGroup_name()); 
			else			
				desc = MessageStringUtil.getGroupCreateDesc(context, msg.getConversationType(), msg.isFromMe(), role, args);
		}else if (content instanceof SummaryCreateContent)
		{		
			// Summary creation reuses the generic file hint string.
			desc = context.getString(R.string.common_file_iv_hint);
		}
		else if (content instanceof InstantIQInviteContent) {
			// Both instant-conference and audio invites name the sender. getContacterNameById maps
			// the current user to "you".
			desc = context.getString(R.string.chat_conf_other_invite_msg,
					getContacterNameById(msg.from.userID));
		}else if (content instanceof AudioInviteContent) {
			desc = context.getString(R.string.call_someone_invite_msg,
					getContacterNameById(msg.from.userID));
		} else if (content instanceof AudioRecentCallContent) {
			// Only single chats show the call duration formatted by DateUtil.parseTime. Group
			// chats show a fixed "call ended" text whatever the duration.
			if (msg.getConversationType() == Constants.SESSION_TYPE_SINGLECHAT) {
				int duration = ((AudioRecentCallContent)content).duration;
				desc = context.getString(R.string.chat_audio_record_msg, 
						DateUtil.parseTime(duration));
			}else {
				desc = context.getString(R.string.call_group_call_ended);
			}
		} else if (msg.appid == AppId.AppAudio.getValue() && msg.protocoltype == AudioChatMessageType.AudioCallRecord.getValue()) {
		} else if (content instanceof FileTransmissionInviteContent) {
			// File-transfer invitations are shown with the same file hint as documents.
			desc = context.getString(R.string.common_file_iv_hint);
		} else if (content instanceof DiscussionClose) {
			// The operator here comes from the DiscussionClose content, not from the sender.
			// Comparing it with the login user id picks the self variant.
			DiscussionClose close = (DiscussionClose)content;
			String operatorName = getContacterNameById(close.operatorId);
			// For the self variant, args is null, so the resource needs no name argument.
			Object[] args = close.operatorId == userId ? null : new Object[]{operatorName};
			desc = MessageStringUtil.getGroupEndDesc(context, msg.getConversationType(), close.operatorId==userId, args);
		} else if (msg.appid == AppId.AppCalendar.getValue() && msg.protocoltype == CalendarMessageType.CalendarShareType.getValue()) {
			// Calendar share messages are recognised by appid and protocol type rather than by
			// content class. They reuse the conference-share describer, which reads only msg.from
			// and msg.to.
			desc = getConfShareMsgDesc(context, msg);
		} else if (content instanceof ConfSummaryContent) {
			// Summary text depends on protocolid. Ids other than create or update give the generic
			// new-message text.
			desc = getConfSummaryDesc(context, msg);
		} else if (content instanceof GroupRemindContent) {
			desc = getRemindMsgDesc(context, msg);
		} else if (content instanceof GroupMemberKickContent) {
			GroupMemberKickContent kick = (GroupMemberKickContent)content;
			// containsOperator=true keeps the operator in the list when the operator is among the
			// removed ids. memberList must be non-null because getMembersStr reads its size first.
			String memberStr = getMembersStr(context, 
					kick.memberList, 
					userId, 
					kick.operatorid, 
					3,
					true);
			// The operator name is left empty when the operator appears in the removed list.
			String operatorName = kick.memberList.contains(kick.operatorid) ? "" : getContacterNameById(kick.operatorid);
			// The argument order is members first, then operator, which is the reverse of the add
			// and create branches; the kick resource must match this order.
			Object[] args = msg.isFromMe() ? new Object[]{memberStr} : new Object[]{memberStr, operatorName};
			desc = MessageStringUtil.getGroupMemberKickDesc(context, msg.getConversationType(), msg.isFromMe(), args);
		} else if (content instanceof CommentCreateContent) {
			boolean isFromSessionList = false;
			// The flag is honoured only when present and Boolean. A missing or differently typed
			// params[0] falls back to the chat-window wording.
			if(params!=null&&params.length>0&&params[0] instanceof Boolean)
			{
				isFromSessionList = (boolean) params[0];
			}
			
			CommentCreateContent commentContent = (CommentCreateContent) content;
			if(isFromSessionList)
			{
				// The commented item's name is wrapped in double quotes before formatting. The
				// session-list form also names the operator, or "you" for messages sent by the
				// current user.
				String fileName = "\"" +commentContent.contentName + "\"";
				String operatorName =  msg.isFromMe() ? context.getString(R.string.you)
					: getContacterNameById(commentContent.operatorid);
				desc = context.getString(R.string.session_group_create_comments_notice,operatorName,fileName);
			}
			else
			{
				// The chat-window form shows only the quoted item name, with no operator.
				desc = context.getString(R.string.chat_group_create_comments_notice,"\"" +commentContent.contentName + "\"");
			}
		} else if (content instanceof GroupAvatarUpdateContent) {
			GroupAvatarUpdateContent avatarContent = (GroupAvatarUpdateContent)content;
			String operatorName = getContacterNameById(avatarContent.operatorid);
			// os is null for the self variant, so the resource needs no operator argument.
			Object[] os = msg.isFromMe() ? null : new Object[]{operatorName};
			desc = MessageStringUtil.getGroupAvatarUpdateDesc(context, msg.getConversationType(), msg.isFromMe(), os);
		} else if (content instanceof CodeCreateContent) {
			// Code snippets show a fixed hint. CloudFileContent, EmojiContent and the audio
			// call-record case assign nothing and end up with the generic text.
			desc = context.getString(R.string.common_code_iv_hint);
		} else if (content instanceof CloudFileContent) {
			
		} else if (content instanceof MemberRoleUpdateContent) {
			MemberRoleUpdateContent roleContent = (MemberRoleUpdateContent)content;
			Map<Integer, Byte> roleMap = roleContent.roleMap;
			// roleMap keys are member ids. Passing 0 as operator id means only a key equal to 0
			// would be skipped. Names are capped at three, with a count suffix after that.
			if (roleMap != null && roleMap.size() > 0) {
				String memberStr = getMembersStr(context, 
						roleMap.keySet(), 
						userId, 
						0, 
						3,
						false);
				// A single role is derived from the whole map and chooses the wording, so mixed
				// roles in one map collapse to whatever parseMemberRoleFromRoleMap returns.
				byte memberRole = MessageParserUtil.parseMemberRoleFromRoleMap(roleMap);
				desc = MessageStringUtil.getGroupMemberRoleUpdateDesc(context, memberRole, memberStr);
			} else {
				// A null or empty map is only logged, so desc stays null and becomes the generic
				// text below.
				LogUtil.w(TAG, "getChatMsgDesc->invalid roleMap empty in MemberRoleUpdateContent: %s", roleMap);
			}
		} else if (content instanceof RevocationContent) {
			if (msg.isFromMe()) {
				desc = context.getString(R.string.msg_revocation_me_desc);
			} else {
				// Uses ContacterMgr directly instead of getContacterNameById, so the sender is
				// always looked up by id. A null name becomes an empty string in the format.
				String name = ContacterMgr.getInstance().getName(msg.from.getUserID(), true);
				desc = String.format(context.getString(R.string.msg_revocation_desc), name != null ? name : "");
			}
		} else if (content instanceof GroupOwnerTransferContent) {
			GroupOwnerTransferContent ownerTransfer = (GroupOwnerTransferContent)content;
			int operId = ownerTransfer.getOperatorid();
			int transferId = ownerTransfer.getTransferee();
			// Both operator and transferee go through getContacterNameById, so either one renders
			// as "you" when it is the current user.
			desc = String.format(context.getString(R.string.uc_chat_transfer_group_notify_msg),
					getContacterNameById(operId), getContacterNameById(transferId));
		
		}
		// Every path that leaves desc null gets the generic "new message type" text, so this
		// method never returns null.
		if (desc == null) {
			desc = context.getString(R.string.uc_common_new_msg_type);
		}

		return desc;
	}

    /**
     * Shared by chat DocumentDelContent and conference ConfDelDocContent. It shows "you" for the
     * current user, otherwise the contact name, followed by the document name.
     */
    private static String getDocumentFileDesc(final Context context, final int operatorId, final String docName) {
        int userId = MyApplication.getInstance().getLoginUserId();
        String operatorName = userId == operatorId ? context.getString(R.string.you) : getContacterNameById(operatorId);
        return context.getString(R.string.chat_doc_del_desc, operatorName, docName);
    }
	
	/**
	 * <p>获取用户加组后通知描述字符串</p>
	 * @param context
	 * @param memberList
	 * @param selfId
	 * @param operatorId
	 * @param maxCount   最大显示条数
	 * @return
	 */
	private static String getMemberInviteStr(Context context,
			List<GroupMemberInfo> memberList,
			int selfId,
			int operatorId,
			int maxCount) {
		// Converts the GroupMemberInfo list to plain ids and delegates with
		// containsOperator=false, so the operator never appears among the invited names.
		List<Integer> memberIdList = MessageParserUtil.getMemberInfoIdList(memberList);
		return getMembersStr(context, memberIdList, selfId, operatorId, maxCount, false);
	}
	
	/**
	 * <p>获取用户名列表描述字符串，如"张三、李四、王五"(超过最大条数时追加总人数提示)</p>
	 * @param context
	 * @param memberList
	 * @param selfId
	 * @param operatorId
	 * @param maxCount   0表示无限制
	 * @param containsOperator
	 * @return
	 */
	private static String getMembersStr(Context context, 
			Collection<Integer> memberList, 
			int selfId,
			int operatorId, /*移出时需用到*/
			int maxCount, 
			boolean containsOperator) {
		// The separator comes from resources, so the joined list follows the current locale.
		String comma = context.getString(R.string.common_separatrix_mark);
		StringBuilder builder = new StringBuilder();
		// num counts names already written, including "you". realMemberCount is the list size
		// minus one if the current user is in the list; it is the number shown in the overflow
		// suffix.
		int num = 0; /*消息中实际显示用户名计数（排除操作者、自己）*/
		int realMemberCount = memberList.size(); /*实际包括的总用户数（包括操作者、自己）*/
		// The current user is written first as "you" unless they are also the operator (joined or
		// removed themselves). Either way they are taken out of realMemberCount.
		if (memberList.contains(selfId)) {
			if (selfId != operatorId) { /*排除自己加群|踢出自己的情况*/
				builder.append(context.getString(R.string.you));
				++num;
			}
			--realMemberCount;
		}
		for (Integer memberId : memberList) { 
			// The operator is skipped before the cap check, so an operator entry never triggers
			// the overflow suffix when containsOperator is false.
			if (memberId == operatorId && !containsOperator) {
				continue;
			}
			// The cap is checked before the self skip. The suffix is appended only when at least
			// one more non-skipped entry remains after maxCount names. For example, self=1,
			// operator=2, list [1,2,3,4,5,6] and max 3 give "you", name3, name4, then the suffix
			// with 5 on reaching member 5.
			if (maxCount > 0 && num >= maxCount) { /*显示完maxCount个，剩下的显示为"等%d人"*/
				builder.append(context.getString(R.string.common_morethan_maxcount_mark, realMemberCount));
				break;
			}
			// The current user was already handled before the loop, so they are never written
			// twice.
			if (memberId == selfId) {
				continue;
			}
			// A separator goes before each name except the first. The overflow suffix is appended
			// without a separator.
			if (builder.length() > 0) {
				builder.append(comma);
			}
			String realName = ContacterMgr.getInstance().getName(memberId, true);
			if (!TextUtils.isEmpty(realName)) {
				builder.append(realName);
			} else {
				// An unknown name still takes a slot, written as a single space, and counts toward
				// maxCount.
				builder.append(' '); /*realName为空时以' '占位*/
				LogUtil.w(TAG, "getContentDesc->realName of memberId = %d is null", memberId);
			}
			++num;
		}
		return builder.toString();
	}

	/**
	 * @param context
	 * @param msg
	 * @return
	 */
	public static String getAudioChatMsgDesc(Context context, Message msg) {
		// Decides by protocolid only. The content is read only for recent-call records.
		int userId = MyApplication.getInstance().getLoginUserId();
		String desc = null;
		if (msg.protocolid == AudioCallMessageId.AudioBlockCall.getValue()) {
			// For a blocked call, a caller who is the current user sees "not connected"; otherwise
			// the user sees "missed".
			if (msg.from.userID == userId) {
				desc = context.getString(R.string.chat_audio_notconnect_msg);
			} else {
				desc = context.getString(R.string.chat_audio_miss_msg);
			}
		} else if (msg.protocolid == AudioCallMessageId.AudioRejectCall.getValue()) {
		} else if (msg.protocolid == AudioCallMessageId.AudioRecentCall.getValue()) {
			// A missing content is logged and shown as a zero duration instead of failing. A
			// present content must be an AudioRecentCallContent for the cast to succeed.
			int duration = 0;
			if(msg.content != null){
				duration = ((AudioRecentCallContent)msg.content).duration;
			}else{
				LogUtil.w(TAG,"getAudioChatMsgDesc->content is null, msg:%s", msg);
			}
			desc = context.getString(R.string.chat_audio_record_msg, DateUtil.parseTime(duration));
		}
		
		// Rejected calls and any other protocol id return null.
		return desc;
	}

	/**
	 * @param context
	 * @param msg
	 * @return
	 */
	public static String getRemindMsgDesc(Context context, Message msg) {
		// The remind text is a fixed string; the message itself is not inspected.
		return context.getString(R.string.chat_group_remind_msg);
	}
	
	/**
	 * 应用消息描述生成
	 * @param context
	 * @param msg
	 * @return
	 */
	public static String getAppMsgDesc(Context context, Message msg) {
		// Starts as an empty string, so this method returns "" rather than null for null, OA or
		// unrecognised content.
		String desc = "";
		Object object = msg.content;
		if (object == null) {
			LogUtil.w(TAG, "getAppMsgDesc->invalid content null of msg: %s", msg);
			return desc;
		}
		if (object instanceof APITextContent) {
			APITextContent apiText = (APITextContent)object;
			// A non-empty title wins over the body text. If both are empty the result stays "".
			if (!TextUtils.isEmpty(apiText.title)) {
				desc = apiText.title;
			} else if (!TextUtils.isEmpty(apiText.content)) {
				desc = apiText.content;
			}
		} else if (object instanceof APIOAContent) {

		} else if (object instanceof APIImageContent) {
			// Image and file hints are read through the application context rather than the passed
			// one.
			desc = MyApplication.getInstance().getContext().getString(R.string.common_image_iv_hint);
		} else if (object instanceof APIFileContent) {
			desc = MyApplication.getInstance().getContext().getString(R.string.common_file_iv_hint);
		}
		return desc;
	}

	/**
	 * 会议消息描述生成
	 * @param context
	 * @param msg
	 * @return
	 */
	public static String getConfMsgDesc(Context context, Message msg) {
		Object content = msg.content;
		int userId = MyApplication.getInstance().getLoginUserId();
		String desc = null;
		// Invites are first split on whether the current user is the conference host, then on
		// protocoltype (invite, update, forward). isRecurrent == 1 chooses the periodic wording.
		if (content instanceof IQInviteContent) {
			IQInviteContent confInvite = (IQInviteContent)content;
			if (confInvite.hostId == userId) {
				if (msg.protocoltype == ConfMessageType.ConfInviteMsg.getValue()) {
					if (confInvite.isRecurrent == 1) {
						desc = context.getString(R.string.msg_conf_host_arrange_period_msg);
					} else {
						desc = context.getString(R.string.msg_conf_host_arrange_msg);
					}
				} else if (msg.protocoltype == ConfMessageType.ConfUpdateMsg.getValue()) {
					desc = context.getString(R.string.msg_conf_host_update_msg);
				} else if (msg.protocoltype == ConfMessageType.ConfForwardMsg.getValue()) {
					if (msg.from.userID != userId && msg.from.userID != 0) {
						if (confInvite.isRecurrent == 1) {
							desc = context.getString(R.string.msg_conf_host_forward_invite_peroid_msg, 
									getContacterNameById(msg.from.userID));
						} else {
							desc = context.getString(R.string.msg_conf_host_forward_invite_msg, 
									getContacterNameById(msg.from.userID));
						}
					} else {
						if (confInvite.isRecurrent == 1) {
							desc = context.getString(R.string.msg_conf_host_me_forward_invite_peroid_msg);
						} else {
							desc = context.getString(R.string.msg_conf_host_me_forward_invite_msg);
						}
					}
				}
			} else {
				// For a participant, invite and update texts name the sender of the message.
				if (msg.protocoltype == ConfMessageType.ConfInviteMsg.getValue()) {
					if (confInvite.isRecurrent == 1) {
						desc = context.getString(R.string.msg_conf_part_invite_period_msg, getContacterNameById(msg.from.userID));
					} else {
						desc = context.getString(R.string.msg_conf_part_invite_msg, getContacterNameById(msg.from.userID));
					}
				} else if (msg.protocoltype == ConfMessageType.ConfUpdateMsg.getValue()) {
					desc = context.getString(R.string.msg_conf_part_update_msg, getContacterNameById(msg.from.userID));
				} else if (msg.protocoltype == ConfMessageType.ConfForwardMsg.getValue()) {
					// A participant sees three kinds of forward notice: one they forwarded
					// themselves (naming the host), one forwarded by the host, or one forwarded by
					// a third person (naming both sender and host).
					if (msg.from.userID == userId) {
						/* 我转发邀请给别人 */
						if (confInvite.isRecurrent == 1) {
							desc = context.getString(R.string.msg_conf_me_forward_invite_peroidmsg, getContacterNameById(confInvite.hostId));
						} else {
							desc = context.getString(R.string.msg_conf_me_forward_invite_msg, getContacterNameById(confInvite.hostId));
						}
					} else if (msg.from.userID == confInvite.hostId) {
						/* 发起者转发给其他人 */
						if (userId == confInvite.hostId) {
							if (confInvite.isRecurrent == 1) {
								desc = context.getString(R.string.msg_conf_host_me_forward_invite_peroid_msg);
							} else {
								desc = context.getString(R.string.msg_conf_host_me_forward_invite_msg);
							}
						} else {
							if (confInvite.isRecurrent == 1) {
								// Host-forwarded invites seen by a participant name the host.
								desc = context.getString(R.string.msg_conf_host_part_forward_invite_peroid_msg, getContacterNameById(confInvite.hostId));
							} else {
								desc = context.getString(R.string.msg_conf_host_part_forward_invite_msg, getContacterNameById(confInvite.hostId));
							}
						}
					} else {
						/* 其他人转发 */
						if (confInvite.isRecurrent == 1) {
							// Both the forwarding sender and the host are named, in that order, so
							// the format resource must take two arguments.
							desc = context.getString(R.string.msg_conf_other_forward_invite_peroid_msg, 
									getContacterNameById(msg.from.userID), getContacterNameById(confInvite.hostId));
						} else {
							desc = context.getString(R.string.msg_conf_other_forward_invite_msg, 
									getContacterNameById(msg.from.userID), getContacterNameById(confInvite.hostId));
						}
					}
				}
			}
		} else if (content instanceof IQReceiveContent) { // 与会者响应
			// Acceptance notices are split on whether the current user sent the acceptance. A
			// forwarded invite names the forwarding user, a direct one names the recipient
			// (msg.to).
			IQReceiveContent iqReceive = (IQReceiveContent)msg.content;
			if (msg.from.userID == userId) {
				if (msg.protocoltype == ConfMessageType.ConfForwardMsg.getValue()) {
					desc = context.getString(R.string.msg_conf_part_forward_accept_msg, getContacterNameById(iqReceive.forwardUserID));
				} else {
					desc = context.getString(R.string.msg_conf_part_accept_msg, getContacterNameById(msg.to.userID));
				}
			} else {
				if (msg.protocoltype == ConfMessageType.ConfForwardMsg.getValue()) {
					// Another user's acceptance of a forwarded invite names both responder and
					// forwarder when the current user is host. Otherwise only the responder is
					// named.
					if (iqReceive.hostId == MyApplication.getInstance().getLoginUserId()) {
						desc = context.getString(R.string.msg_conf_host_forward_accept_msg, 
								getContacterNameById(msg.from.userID), 
								getContacterNameById(iqReceive.forwardUserID));
					} else {
						desc = context.getString(R.string.msg_conf_me_forward_accept_msg, getContacterNameById(msg.from.userID));
					}
				} else {
					desc = context.getString(R.string.msg_conf_host_accept_msg, getContacterNameById(msg.from.userID));
				}
			}
		} else if (content instanceof IQRejectContent) { // 拒绝
			// Rejection mirrors the acceptance branch, using the reject resources and
			// IQRejectContent's forwardUserID and hostId.
			IQRejectContent reject = (IQRejectContent)msg.content;
			if (msg.from.userID == userId) {
				if (msg.protocoltype == ConfMessageType.ConfForwardMsg.getValue()) {
					desc = context.getString(R.string.msg_conf_part_forward_reject_msg, getContacterNameById(reject.forwardUserID));
				} else {
					desc = context.getString(R.string.msg_conf_part_reject_msg, getContacterNameById(msg.to.userID));
				}
			} else {
				if (msg.protocoltype == ConfMessageType.ConfForwardMsg.getValue()) {
					if (reject.hostId == MyApplication.getInstance().getLoginUserId()) {
						desc = context.getString(R.string.msg_conf_host_forward_reject_msg, 
								getContacterNameById(msg.from.userID), 
								getContacterNameById(reject.forwardUserID));
					} else {
						desc = context.getString(R.string.msg_conf_me_forward_reject_msg, getContacterNameById(msg.from.userID));
					}
				} else {
					desc = context.getString(R.string.msg_conf_host_reject_msg, getContacterNameById(msg.from.userID));
				}
			}
		} else if (content instanceof ConfCancelContent) {
			ConfCancelContent cancelContent = (ConfCancelContent)msg.content;
			// Cancellation checks only who sent the message; the content fields are not read.
			if (msg.from.userID == userId) {
				desc = context.getString(R.string.msg_conf_host_cancel_msg);
			} else {
				desc = context.getString(R.string.msg_conf_part_cancel_msg, getContacterNameById(msg.from.userID));
			}
		} else if (content instanceof ConfAlertContent) {
			ConfAlertContent alertContent = (ConfAlertContent)content;
			if (msg.protocolid == ConfAlertMessageId.FifteenMinutesAlert.getValue()) {
				// The fifteen-minute alert shows the whole minutes left when the start is still
				// ahead, using integer division. For example, 1000 s left gives 16 and 930 s gives
				// 15. Once the start time has passed, it shows 15.
				int minutes = alertContent.startTime >= DateUtil.getCurrentTimeSeconds() ?
						(alertContent.startTime - DateUtil.getCurrentTimeSeconds()) / 60 : 15;
				desc = String.format(context.getString(R.string.msg_conf_willstart_prompt_msg), minutes);
			} else if (msg.protocolid == ConfAlertMessageId.ZeroMinutesAlert.getValue()) {
				// The zero-minute alert id maps to the three-minute start string, and the start
				// and end alerts use fixed prompts.
				desc = context.getString(R.string.conf_3min_start_alert_msg);
			} else if (msg.protocolid == ConfAlertMessageId.ConfStartAlert.getValue()) {
				desc = context.getString(R.string.msg_conf_meeting_prompt_msg);
			} else if (msg.protocolid == ConfAlertMessageId.ConfEndAlert.getValue()) {
				desc = context.getString(R.string.msg_conf_stop_prompt_msg);
			} 
		} else if (content instanceof ConfChatContent) {
			// Conference chat text follows the chat rules, except that there is no OA case, so an
			// OA type goes to MIME parsing. A null text leaves desc null.
			if (msg.protocolid == ConfChatMessageId.TextType.getValue()) {
				TextContent txtContent = ((ConfChatContent)content).text;
				if (txtContent != null) {
					if (txtContent.type == TextContentType.PlainText.getValue()) {
						desc = filterHtmlTags(txtContent.text);
					} else if(txtContent.type == TextContentType.HybridText.getValue()) {
						desc = getDescFromHybirdContent(txtContent.text);
					}else {
						desc = getDescFromMimeContent(txtContent.text);
					}
				}
			} else if (msg.protocolid == ConfChatMessageId.MediaType.getValue()) {
				MediaContent mediaContent = ((ConfChatContent)content).media;
	           	// The media object inside the conference chat content is passed on directly.
	           	desc = getDescFromMediaContent(mediaContent);
			} else if (msg.protocolid == ConfChatMessageId.RevocationMsg.getValue()) {
				if (msg.isFromMe()) {
					desc = context.getString(R.string.msg_revocation_me_desc);
				} else {
					desc = String.format(context.getString(R.string.msg_revocation_desc),
							getContacterNameById(msg.from.getUserID()));
				}
			} else if (msg.protocolid == ConfChatMessageId.EmojiMsg.getValue()) {
			} else if (msg.protocolid == ConfChatMessageId.CloudFileCreate.getValue()) {
			} else if (msg.protocolid == ConfChatMessageId.LinkShareMsg.getValue()) {
				// The link title is read from getChatContent, which must be a LinkShareContent for
				// this protocol id.
				desc = context.getResources().getString(R.string.uc_chat_linkshare_msg) + ((LinkShareContent)msg.getChatContent()).getLinkTitle();
			} else if(msg.protocolid == ConfChatMessageId.SystemNotify.getValue()){
				ConfSystemNotifyContent notify = (ConfSystemNotifyContent)msg.getChatContent();
				// The prefix is "you" only when the current user sent the notice; otherwise it is
				// empty.
				String name = "";
				if(userId == msg.from.userID)
				{
					name = context.getString(R.string.you);
				}
				// Deleted equipment, deleted room, disabled equipment and disabled room are
				// checked in that order, and the first non-empty list decides the text.
				if(!VerifyUtil.isNullOrEmpty(notify.deletedEquip)){
					desc = context.getString(R.string.uc_conf_system_notify_equip_delete_msg_desc);
				}else if(!VerifyUtil.isNullOrEmpty(notify.deletedRoom)){
					desc = context.getString(R.string.uc_conf_system_notify_room_delete_msg_desc);
				}else if(!VerifyUtil.isNullOrEmpty(notify.disabledEquip)){
					desc = context.getString(R.string.uc_conf_system_notify_equip_disable_msg_desc);
				}else if(!VerifyUtil.isNullOrEmpty(notify.disabledRoom)){
					desc = context.getString(R.string.uc_conf_system_notify_room_disable_msg_desc);
				}
				desc = name+desc;
				
			}
			
			// The generic fallback applies only to conference chat content. The other conference
			// branches can still return null.
			if (desc == null) {
				desc = context.getString(R.string.uc_common_new_msg_type);
			}
		} else if (content instanceof ConfSummaryContent) {
			desc = getConfSummaryDesc(context, msg);
		}else if(content instanceof ConfUploadContent){
			 desc = context.getString(R.string.common_file_iv_hint);
		}else if (content instanceof ConfDelDocContent) {
			ConfDelDocContent confDelDocContent = (ConfDelDocContent) content;
            // The conference operator id is cast to int to reuse the shared document-deletion
            // text.
            desc = getDocumentFileDesc(context, (int) confDelDocContent.operatorid, confDelDocContent.doc_name);
		}
		return desc;
	}
	/**
	 * Expects msg.content to be a ConfSummaryContent; both callers check this before calling.
	 * Create and update notices use the self wording when the operator is the current user and
	 * otherwise name the operator. Any other protocol id gives the generic text.
	 */
	public static String getConfSummaryDesc(Context context, Message msg)
	{
		int userId = MyApplication.getInstance().getLoginUserId();
		String msgDesc = null;
		ConfSummaryContent sContent = (ConfSummaryContent) msg.content;
		int operatorId = sContent.operatorid;
		if (msg.protocolid == ConfSummaryMessageId.SummaryCreate.getValue()) {
			if(operatorId == userId)
			{
				msgDesc = context.getString(R.string.conf_summary_own_create_notice);
			}
			else
			{
				msgDesc = context.getString(R.string.conf_summary_create_notice, getContacterNameById(operatorId));
			}
		}
		else if(msg.protocolid == ConfSummaryMessageId.SummaryUpdate.getValue()) {
			if(operatorId == userId)
			{
				msgDesc = context.getString(R.string.conf_summary_own_update_notice);
			}
			else
			{
				msgDesc = context.getString(R.string.conf_summary_update_notice, getContacterNameById(operatorId));
			}
		}
		else
		{
			msgDesc = context.getString(R.string.uc_common_new_msg_type);
		}
		return msgDesc;
	}

	/**
	 * 组织架构消息描述生成
	 * @param context
	 * @param msg
	 * @return
	 */
	public static String getOrganizeMsgDesc(Context context, Message msg) {
		Object content = msg.content;
		String desc = null;
		// Each organization notice class maps to one format string filled from its name fields.
		// Unmatched classes return null.
		if (content instanceof DeptUpdateContent) {
			desc = String.format(context.getString(R.string.msg_org_dept_update_msg), 
					((DeptUpdateContent)content).new_dept_name);
		} else if (content instanceof DeptTransferContent) {
			desc = String.format(context.getString(R.string.msg_org_dept_transfer_msg), 
					((DeptTransferContent)content).dept_name);
		} else if (content instanceof PositionUpdateContent) {
			desc = String.format(context.getString(R.string.msg_org_position_update_msg), 
					((PositionUpdateContent)content).dept_name, 
					((PositionUpdateContent)content).new_position);
		} else if (content instanceof EmployeeEntryContent) {
			desc = String.format(context.getString(R.string.msg_org_employee_entry_msg), 
					((EmployeeEntryContent)content).user_name, 
					((EmployeeEntryContent)content).position);
		} else if (content instanceof EmployeeLeaveContent) {
			desc = String.format(context.getString(R.string.msg_org_employee_leave), 
					((EmployeeLeaveContent)content).user_name, 
					((EmployeeLeaveContent)content).dept_name);
		} else if (content instanceof EmployeeRightsChangeContent) {
			// A rights change for the current user names the department (they became its leader).
			// For anyone else it names the user.
			if (((EmployeeRightsChangeContent)content).user_id == MyApplication.getInstance().getLoginUserId()) {
				desc = String.format(context.getString(R.string.msg_org_dept_leader_msg), 
						((EmployeeRightsChangeContent)content).dept_name);
			} else {
				desc = String.format(context.getString(R.string.msg_org_dept_leader_change), 
						((EmployeeRightsChangeContent)content).user_name);
			}
		} else if (content instanceof DeptDeleteContent) {
			desc = String.format(context.getString(R.string.msg_org_dept_delete_msg), 
					((DeptDeleteContent)content).dept_name);
		}else if (content instanceof DeptParentChangeContent){
			desc = context.getString(R.string.msg_org_dept_parent_changed,
					((DeptParentChangeContent)content).dept_name,
					((DeptParentChangeContent)content).old_dept_name,
					((DeptParentChangeContent)content).new_dept_name);
		}else if (content instanceof DeptTransferConfirmContent && msg.protocolid != OrganizeProtoMessageId.DeptTransferReject.getValue()) {
			desc = String.format(context.getString(R.string.msg_org_employee_transfer_confirm), 
					((DeptTransferConfirmContent)content).user_name);
		} else if (content instanceof DeptTransferConfirmContent) {
			desc = String.format(context.getString(R.string.msg_org_employee_transfer_reject), 
					((DeptTransferConfirmContent)content).user_name);
		} else if (content instanceof EmployeeEntryConfirmContent && msg.protocolid != OrganizeProtoMessageId.EmployeeEntryReject.getValue()) {
			desc = String.format(context.getString(R.string.msg_org_employee_entry_confirm), 
					((EmployeeEntryConfirmContent)content).user_name);
		} else if (content instanceof EmployeeEntryConfirmContent) {
			desc = String.format(context.getString(R.string.msg_org_employee_entry_reject), 
					((EmployeeEntryConfirmContent)content).user_name);
		} else if (content instanceof EmployeeLeaveConfirmContent && msg.protocolid != OrganizeProtoMessageId.EmployeeLeaveReject.getValue()) {
			desc = String.format(context.getString(R.string.msg_org_employee_leave_confirm), 
					((EmployeeLeaveConfirmContent)content).user_name);
		} else if (content instanceof EmployeeLeaveConfirmContent) {
			desc = String.format(context.getString(R.string.msg_org_employee_leave_reject), 
					((EmployeeLeaveConfirmContent)content).user_name);
		} else if (content instanceof CompanyJoinContent) {
			desc = String.format(context.getString(R.string.msg_org_employee_added_ecosystem), 
					((CompanyJoinContent)content).user_name);
		}
		return desc;
	}

	/**
	 * 系统消息描述生成
	 * @param context
	 * @param msg
	 * @return
	 */
	public static String getSystemMsgDesc(Context context, Message msg) {
		Object content = msg.content;
		String desc = null;
		if (content instanceof SystemWelcomeContent) {
			desc = context.getString(R.string.msg_system_welcome_desc);
		} else if (content instanceof ClientUpdateContent) {
			// The client-update text is the server-provided desc field shown as is, and it can be
			// null.
			desc = ((ClientUpdateContent)content).desc;
		} else if (content instanceof CompleteInfoContent) {									
			// Complete-info notices give an empty description rather than null.
			desc = "";
		} else if (content instanceof PwdExpireContent) {
			desc = context.getString(R.string.msg_system_pwd_expire_msg);
		} else if (content instanceof PCClientGuide) {
			desc = context.getString(R.string.msg_system_pcclient_guide_msg);
		}
		// Unrecognised system content returns null.
		return desc;
	}

	/**
	 * 会议共享消息描述生成
	 * @param context
	 * @param msg
	 * @return
	 */
	public static String getConfShareMsgDesc(Context context, Message msg) {
		int userId = MyApplication.getInstance().getLoginUserId();
		String desc = null;
		boolean sentByMe = false;
		if (userId == msg.from.userID) {
			sentByMe = true;
		}
		// The counterpart is the recipient when the current user sent the message, otherwise the
		// sender. Every share text names that person.
		int contacterID = sentByMe ? msg.to.userID : msg.from.userID;
		String name = getContacterNameById(contacterID);
		if (msg.protocolid == ConfShareMessageId.ConfShareCreate.getValue()) {
			// Create and cancel choose between grantor and grantee wording by who sent the
			// message. The disable, leave and transfer ids each have one fixed string.
			int resId = sentByMe ? R.string.msg_confshare_grantor_create_msg : R.string.msg_confshare_grantee_create_msg;
			desc = String.format(context.getString(resId), name);
		} else if(msg.protocolid == ConfShareMessageId.ConfShareCancel.getValue()) {
			int resId = sentByMe ? R.string.msg_confshare_grantor_cancel_msg : R.string.msg_confshare_grantee_cancel_msg;
			desc = String.format(context.getString(resId), name);
		} else if(msg.protocolid == ConfShareMessageId.ConfShareGrantorDisable.getValue()) {
			desc = String.format(context.getString(R.string.msg_confshare_grantor_disable_msg), name);
		} else if(msg.protocolid == ConfShareMessageId.ConfShareGranteeDisable.getValue()) {
			desc = String.format(context.getString(R.string.msg_confshare_grantee_disable_msg), name);
		} else if(msg.protocolid == ConfShareMessageId.ConfShareGrantorLeave.getValue()) {
			desc = String.format(context.getString(R.string.msg_confshare_grantor_leave_msg), name);
		} else if(msg.protocolid == ConfShareMessageId.ConfShareGranteeLeave.getValue()) {
			desc = String.format(context.getString(R.string.msg_confshare_grantee_leave_msg), name);
		} else if(msg.protocolid == ConfShareMessageId.ConfShareGranteeTransfer.getValue()) {
			desc = String.format(context.getString(R.string.msg_confshare_grantee_transfer_msg), name);
		}
		// An unknown share protocol id returns null.
		return desc;
	}
	
	/**
	 * 获取消息title信息，包含标题和头像资源
	 * @param context
	 * @param msg
	 * @return String[2] 0：标题 1：头像资源ID
	 */
	public static String[] getMsgTitle(Context context, Message msg) {
		/* 返回值:[0]->title, [1]->avatar */
		String title = null;
		// Slot 0 is the title and slot 1 is the avatar resource id as a string. Slots that are not
		// set stay null, and chat sessions leave both null.
		String[] result = new String[2];
		if ((msg.getConversationType() == Constants.SESSION_TYPE_SINGLECHAT)
				|| (msg.getConversationType() == Constants.SESSION_TYPE_GRPCHAT)
				|| (msg.getConversationType() == Constants.SESSION_TYPE_CLUCHAT)
				|| (msg.getConversationType() == Constants.SESSION_TYPE_CLOUDCHAT)) {
			//do nothing;
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_CONFERENCE) {
			title = null;
			if (title == null) {
				// The conference title is the name parsed from the message's iCalendar. If parsing
				// yields no conference, a generic conference title is used. No avatar is set for
				// conferences.
				Conference conf = CalendarUtil.parseIcalendar(getIcalendarFromMsg(msg));
				if (conf != null) {
					title = conf.confName;
				} else {
					title = context.getString(R.string.msg_conferencetype_title);
				}
			}
			result[0] = title;
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_SYSTEM) {
			if (msg.content instanceof SystemWelcomeContent) {
				title = context.getString(R.string.msg_system_welcome_title);
			} else if (msg.content instanceof ClientUpdateContent) {
				title = context.getString(R.string.msg_system_client_update_title);
			} else if (msg.content instanceof PCClientGuide) {
				title = context.getString(R.string.msg_system_pcclient_guide_title);
			} else if (msg.content instanceof PwdExpireContent) {				
				PwdExpireContent content = (PwdExpireContent) msg.content;
				// dueDays of zero or less means the password has already expired. A positive value
				// is formatted into the "expires in n days" title.
				if (content.dueDays <= 0) {
					title = context.getString(R.string.msg_system_pwd_expired);
				} else { 
					title = context.getString(R.string.msg_system_pwd_expire_title, content.dueDays);
				}
			} else {
				title = context.getString(R.string.msg_systemtype_title);
			}
			result[0] = title;
			// The avatar is a mipmap resource id turned into a String, so callers must parse it
			// back to an int.
			result[1] = String.valueOf(R.mipmap.msg_system);
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_ORGANIZE) {
			title = context.getString(R.string.msg_organizetype_title);

			result[0] = title;
			result[1] = String.valueOf(R.mipmap.msg_organize);
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_CONF_SHARE) {
			title = context.getString(R.string.msg_confsharetype_title);
			result[0] = title;
			result[1] = String.valueOf(R.mipmap.msg_conference);
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_AUDIOCHAT) {
			// The audio title is the phone number from the call content and may be null for other
			// content classes.
			title = getPhoneNumberFromAudioMsg(msg);
			result[0] = title;
			result[1] = String.valueOf(R.mipmap.msg_system);
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_REMIND) {
			title = context.getString(R.string.msg_remindtype_title);
			result[0] = title;
			result[1] = String.valueOf(R.mipmap.msg_alert);
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_APPLY) {
		} else if (msg.getConversationType() == Constants.SESSION_TYPE_TODO_TASK) {
		}
		if (result != null && result.length >= 2) {
			// Logs both slots, title and avatar, for every call.
			LogUtil.d(TAG, "getMsgTitle->title = %s, avatarUrl = %s", result[0], result[1]);
		}
		return result;
	}
	
	/**
	 * 获取联系人或自己的名字
	 * @param userID
	 * @return	自己时返回R.string.you对应的文字
	 */
	public static String getContacterNameById(int userID) {
		String name;
		// The current user maps to the localized "you". Others are looked up with ContacterMgr's
		// two-argument getName, and a null name becomes "", so callers can format the result
		// directly.
		if (userID == MyApplication.getInstance().getLoginUserId()) {
			name = MyApplication.getInstance().getContext().getString(
					R.string.you);
		} else {
			name = ContacterMgr.getInstance().getName(userID, true);
			if (name == null) {
				name = "";
			}
		}
		return name;
	}
	
	/**
	 * 获取联系人或自己的名字
	 * @param userID
	 * @return 自己时返回R.string.mine对应的文字
	 */
	public static String getConfOwnerNameById(int userID) {
		String name;
		// Same as getContacterNameById but uses the "mine" string for the current user and the
		// one-argument getName overload.
		if (userID == MyApplication.getInstance().getLoginUserId()) {
			name = MyApplication.getInstance().getContext().getString(
					R.string.mine);
		} else {
			name = ContacterMgr.getInstance().getName(userID);
			if (name == null) {
				name = "";
			}
		}
		return name;
	}
	
	/**
	 * 根据媒体消息获取描述信息
	 * @param content
	 * @return
	 */
	public static String getDescFromMediaContent(MediaContent content) {
		String desc = null;
		Context context = MyApplication.getInstance().getContext();
		// Compares enum values by their numeric value. Types other than audio, image, video and
		// meeting record return null. content must be non-null.
		if (content.getMedia_type().getValue() == ChatMediaType.MediaTypeAudio
				.getValue()) {
			desc = context.getString(R.string.common_voice_iv_hint);
		} else if (content.getMedia_type().getValue() == ChatMediaType.MediaTypeImage
				.getValue()) {
			desc = context.getString(R.string.common_image_iv_hint);
		} else if (content.getMedia_type().getValue() == ChatMediaType.MediaTypeVideo
				.getValue()) {
			desc = context.getString(R.string.common_video_iv_hint);
		} else if (content.getMedia_type().getValue() == ChatMediaType.MediaTypeMeetingRecord.getValue()) {
			desc = context.getString(R.string.common_meeting_record_iv_hint);
		}
		return desc;
	}
	
	/**
	 * 获取MIME消息内容描述
	 * @param mimeContent
	 * @return
	 */
	public static String getDescFromMimeContent(String mimeContent) {
		String desc = "";
		try {
			// The MIME text is split into bodies. Text bodies are appended raw and media bodies as
			// their hint strings, in body order; other body kinds add nothing.
			List<Object> bodyList = MimeMsgUtil.parseMimeContent(mimeContent);
			StringBuilder builder = new StringBuilder();
			for (Object body : bodyList) {
				if (body instanceof TextContent) {
					builder.append(((TextContent)body).text);
				} else if (body instanceof MediaContent) {
					builder.append(getDescFromMediaContent((MediaContent)body));
				}
			}
			desc = builder.toString();
		} catch (Exception e) {
			// Any parse failure is logged and the method returns "", dropping any partial text
			// built before the error.
			LogUtil.e(TAG, "getDescFromMimeContent->exception:", e);
		}
		return desc;
	}
	/**
	 * 获取混合内容描述
	 * @param
	 * @return
	 */
	public static String getDescFromHybirdContent(String mimeContent) {
		String desc = "";
		try {
			StringBuilder builder = new StringBuilder();
			// The input is a JSON array of objects, each with an int "type". Type 0 carries Base64
			// text in "value", type 1 stands for an image, and other types are skipped.
			JSONArray array = new JSONArray(mimeContent);
			if(array != null)
			{
				for(int i=0;i<array.length();i++)
				{
					JSONObject tmp = array.getJSONObject(i);
					int tmpType = tmp.getInt("type");
					if(tmpType == 0)
					{
						// The Base64 bytes are turned into a String with the platform default
						// charset.
						builder.append(new String(Base64.decode(tmp.getString("value"), Base64.DEFAULT)));
					}
					else if(tmpType == 1)
					{
						// Each image entry adds one image hint at its position, so the order of
						// text and images is kept.
						builder.append(MyApplication.getInstance().getContext().getString(R.string.common_image_iv_hint));
					}
				}
			}
			desc = builder.toString();
		} catch (Exception e) {
			// A malformed array or a missing key logs the error and returns "", not the partial
			// text.
			LogUtil.e(TAG, "getDescFromHybirdContent->exception:", e);
		}
		return desc;
	}
	
	/**
	 * 获取OA内容的标题
	 * @param
	 * @return
	 */
	public static String getDescFromOAContent(String oaContent) {
		String desc = "";
		try {
			// The result is the "title" string of the JSON object. A parse error or a missing key
			// is logged and yields "".
			JSONObject obj = new JSONObject(oaContent);
			return obj.getString("title");
		} catch (Exception e) {
			LogUtil.e(TAG, "getDescFromHybirdContent->exception:", e);
		}
		return desc;
	}
	
	/**
	 * 从Message对象中获取会议中包含的icalendar内容
	 * @param msg
	 * @return
	 */
	public static String getIcalendarFromMsg(Message msg) {
		String icalendar = null;
		if (msg != null && msg.content != null) {
			// Only the five invite, response, alert and cancel classes carry iCalendar text. Any
			// other content, or a null message, gives null.
			if (msg.content instanceof IQInviteContent) {
				icalendar = ((IQInviteContent) msg.content).icalendar;
			} else if (msg.content instanceof IQReceiveContent) {
				icalendar = ((IQReceiveContent) msg.content).icalendar;
			} else if (msg.content instanceof IQRejectContent) {
				icalendar = ((IQRejectContent) msg.content).icalendar;
			} else if (msg.content instanceof ConfAlertContent) {
				icalendar = ((ConfAlertContent) msg.content).icalendar;
			} else if (msg.content instanceof ConfCancelContent) {
				icalendar = ((ConfCancelContent) msg.content).icalendar;
			}
		}
		return icalendar;
	}
	
	/**
	 * 从Message中获取会议ID
	 * 
	 * @param msg
	 * @return
	 */
	public static long getConfIdFromMsg(Message msg) {
		// A null message or content gives id 0 without logging.
		long id = 0L;
		long eventId = 0L;
		int startTime = 0;
		String iCalendar = "";
		if (msg != null && msg.content != null) {
			// Each content class supplies eventId, plus startTime and iCalendar where it has them.
			// Chat, upload, document-deletion and report content give only eventId. Summary
			// content gives eventId and startTime.
			if (msg.content instanceof IQInviteContent) {
				eventId = ((IQInviteContent) msg.content).eventId;
				startTime =  ((IQInviteContent) msg.content).startTime;
				iCalendar = ((IQInviteContent) msg.content).icalendar;
			} else if (msg.content instanceof IQReceiveContent) {
				eventId = ((IQReceiveContent) msg.content).eventId;
				startTime = ((IQReceiveContent) msg.content).startTime;
				iCalendar = ((IQReceiveContent) msg.content).icalendar;
			} else if (msg.content instanceof IQRejectContent) {
				eventId = ((IQRejectContent) msg.content).eventId;
				startTime = ((IQRejectContent) msg.content).startTime;
				iCalendar = ((IQRejectContent) msg.content).icalendar;
			} else if (msg.content instanceof ConfAlertContent) {
				eventId = ((ConfAlertContent) msg.content).eventId;
				startTime = ((ConfAlertContent) msg.content).startTime;
				iCalendar = ((ConfAlertContent) msg.content).icalendar;
			} else if (msg.content instanceof ConfCancelContent) {
				eventId = ((ConfCancelContent) msg.content).eventId;
				startTime = ((ConfCancelContent) msg.content).startTime;
				iCalendar = ((ConfCancelContent) msg.content).icalendar;
			} else if (msg.content instanceof ConfChatContent) {
				eventId = ((ConfChatContent)msg.content).eventId;
			} else if (msg.content instanceof ConfSummaryContent) {
				eventId = ((ConfSummaryContent)msg.content).eventId;
				startTime = ((ConfSummaryContent)msg.content).startTime;
			} else if (msg.content instanceof ConfUploadContent) {
				eventId = ((ConfUploadContent)msg.content).eventId;
			}else if (msg.content instanceof ConfDelDocContent) {
				eventId = ((ConfDelDocContent)msg.content).eventId;
			}else if (msg.content instanceof ReportContent) {
				eventId = ((ReportContent)msg.content).eventId;
			}
			
			// A zero eventId is recovered from the parsed iCalendar, which applies only to the
			// classes that supplied an iCalendar value above.
			if (eventId == 0L && iCalendar != "") {
				Conference conf = CalendarUtil.parseIcalendar(iCalendar);
				if (conf != null) {
					eventId = conf.eventID;
				}
			}
			
			// A still-zero eventId is logged as an error, but an id is still built from it.
			if (eventId == 0L) {
				LogUtil.e(TAG, "getConfIdFromMsg->exception: %s", msg.toString());
			}
			
			// The event id goes in the high 32 bits and the start time in the low bits, with a
			// non-positive start time taken as 0. For example, eventId 5 and startTime 100 give
			// 5·2^32 + 100 = 21474836580.
			id = (eventId << 32) | (startTime> 0 ? startTime : 0);			
		}

		return id;
	}
	
	/**
	 * 获取音视频消息会话对应的电话号码
	 * @param msg
	 * @return
	 */
	public static String getPhoneNumberFromAudioMsg(Message msg) {
		String phoneNumber = null;
		if (msg != null && msg.content != null) {
			// Only recent, rejected and blocked call content carry a phone number. Anything else,
			// or a null message or content, gives null.
			if (msg.content instanceof AudioRecentCallContent) {
				phoneNumber = ((AudioRecentCallContent) msg.content).phoneNum;
			} else if (msg.content instanceof AudioRejectCallContent) {
				phoneNumber = ((AudioRejectCallContent) msg.content).phoneNum;
			} else if (msg.content instanceof AudioBlockCallContent) {
				phoneNumber = ((AudioBlockCallContent) msg.content).phoneNum;
			}
		}
		return phoneNumber;
	}
	
	/**
	 * <p>通知消息是否需要入库</p>
	 * @param msg
	 * @return
	 */
	public static boolean canNotifyMsgSave(Message msg) {
		// Only welcome messages, Android client updates, PC client guides and the password
		// out-of-date notice are stored. Every other protocol type or id returns false, including
		// the explicit complete-info and password-modify branches.
		boolean result = true;
		if (msg.protocoltype == SystemProtoMessageType.SystemWelcome.getValue()) {
			result = true;
		} else if (msg.protocoltype == SystemProtoMessageType.ClientUpdate.getValue()) {
			if (msg.protocolid == ClientUpdateProtoMessageId.AndroidType.getValue()) {
				result = true;
			} else {
				result = false;
			}
		} else if (msg.protocoltype == SystemProtoMessageType.clientInstallGuide.getValue()) {
			if (msg.protocolid == ClientGuideMessageId.PCClientGuide.getValue()){
				result = true;
			} else {
				result = false;
			}
		}
		else if (msg.protocoltype == SystemProtoMessageType.PwdRuleUpdate.getValue())
		{
			if (msg.protocolid == PwdRuleUpdateMessageId.OutOfDateType.getValue()) {
				result = true;
			} else {
				result = false;
			}
		}
		else if (msg.protocoltype == SystemProtoMessageType.CompleteInfoType.getValue()) {
			result = false;
		}
		else if (msg.protocoltype == SystemProtoMessageType.PasswordModify.getValue()) {
			result = false;
		} 
		else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Input that StringUtil.isHtmlFormat recognises as HTML is converted to plain text by
	 * Html.fromHtml, then "<br/>" sequences are replaced with newlines. restoreSpecialLetter runs
	 * on every input, HTML or not, so plain text passes through it as well.
	 */
	public static String filterHtmlTags(String str){
		if(StringUtil.isHtmlFormat(str)){
			str = Html.fromHtml(str).toString();
			str = str.replaceAll("<br/>", "\n");
		}
		return ExpressionUtil.restoreSpecialLetter(str);
	}
}
