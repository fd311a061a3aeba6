/*
 * Sends chat and signalling messages and tracks those still waiting for a server acknowledgement.
 * deliverMessage either fails a message at once when there is no network, or stores a failure
 * Runnable in waitForAckMap under the message's local key before handing the message to
 * SessionMgr. Later calls take that entry out and either drop it (removeSendTask) or run it so
 * that JOB_FAILED reaches the chat session's JobHandler (notifyFailTask, notifyAllTasksFail,
 * handleFailedAck); notifySuccessTask does the same with waitForSuccessAckMap. The other static
 * builders assemble Message objects for file-transfer signals, member removal, discussion close
 * and group reminders, and derive priority bytes and protocol types from the conversation type.
 * isMsgSending, startWaitingForAck and the notify, remove and handle methods are synchronized on
 * the class, so their map updates do not interleave.
 */
package com.sellelor.calendarsdk.msgmgr;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.ChatSession;
import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.JobHandler;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Discussion;
import com.sellelor.calendarsdk.mq.msgparser.MessageParserUtil;
import com.sellelor.calendarsdk.mq.msgsender.MessageBuilder;
import com.sellelor.calendarsdk.mq.msgsender.MessageDeliver;
import com.sellelor.calendarsdk.thrift.APIImageContent;
import com.sellelor.calendarsdk.thrift.AppId;
import com.sellelor.calendarsdk.thrift.ChatMessageType;
import com.sellelor.calendarsdk.thrift.ClusterMessageId;
import com.sellelor.calendarsdk.thrift.ConfMessageType;
import com.sellelor.calendarsdk.thrift.DiscussionClose;
import com.sellelor.calendarsdk.thrift.FileTransmissionMessageId;
import com.sellelor.calendarsdk.thrift.FileTransmissionMessageType;
import com.sellelor.calendarsdk.thrift.FileTransmissionReceiveContent;
import com.sellelor.calendarsdk.thrift.FileTransmissionStopContent;
import com.sellelor.calendarsdk.thrift.GroupMemberDelContent;
import com.sellelor.calendarsdk.thrift.GroupMessageId;
import com.sellelor.calendarsdk.thrift.GroupRemindContent;
import com.sellelor.calendarsdk.thrift.JID;
import com.sellelor.calendarsdk.thrift.MediaContent;
import com.sellelor.calendarsdk.thrift.SystemMessageId;
import com.sellelor.calendarsdk.thrift.SystemProtoMessageType;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.util.DateUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.NetworkUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.TimerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 发送消息的接口API
 */
public class MessageSender {
    private static final String TAG = "MessageSender";

    /**
     * Pending-acknowledgement tasks keyed by message local key; each value, when run, removes its
     * own key and sends JOB_FAILED carrying that key to the JobHandler chosen when it was
     * registered.
     */
    private static Map<Long, Runnable> waitForAckMap = new HashMap<Long, Runnable>(10);
    /**
     * Keyed by message key; notifySuccessTask removes an entry, cancels it with TimerUtil and then
     * runs it through TimerUtil.
     */
    private static Map<Long, Runnable> waitForSuccessAckMap = new HashMap<Long, Runnable>(10);

    /**
     * Dispatches on the runtime type of targetObj to the Contacter or Discussion overload; any
     * other type, and null because instanceof is false for null, returns false without sending
     * anything.
     */
    public static boolean sendMessage(Object targetObj, Object content) {
        if (targetObj instanceof Contacter) {
            return sendMessage((Contacter) targetObj, content);
        } else if (targetObj instanceof Discussion) {
            return sendMessage((Discussion) targetObj, content);
        } else {
            return false;
        }
    }

    /**
     * True from the moment startWaitingForAck registers the key until a notify or remove call
     * takes it out again.
     */
    public synchronized static boolean isMsgSending(long msgKey) {
        return waitForAckMap.containsKey(msgKey);
    }

    /**
     * Registers a failure task for localKey, with jobKey selecting the JobHandler that will
     * receive JOB_FAILED. If the key is already present the call only logs, so the first jobKey
     * registered for a key wins.
     */
    public synchronized static void startWaitingForAck(final long localKey, final long jobKey) {
        if (waitForAckMap.containsKey(localKey)) {
            LogUtil.w(TAG, "startWaitingForAck->localKey = %d is already waitingFor", localKey);
            return;
        }

        Runnable notifyTask = new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "waitingForAck->msgKey:%s", localKey);
                // When notifyFailTask or notifyAllTasksFail runs this task the key is already gone
                // and this removal does nothing; it matters only when the task is run some other
                // way.
                waitForAckMap.remove(localKey);

                // The lookup can return null, in which case the failure is only logged and no UI
                // is told.
                JobHandler jobHandler = JobHandlerManager.instance().getJobHandler(jobKey);
                if (jobHandler != null) {
                    jobHandler.obtainMessage(JobHandler.JOB_FAILED, localKey)
                            .sendToTarget();
                } else {
                    LogUtil.i(TAG, "waitingForAck->message handler is null");
                }
            }
        };
        waitForAckMap.put(localKey, notifyTask);
    }

    /**
     * Fails one pending message: the entry is removed before the task runs, so isMsgSending
     * already returns false for it; an unknown key does nothing.
     */
    public synchronized static void notifyFailTask(long msgkey) {
        Runnable waitForAckTask = waitForAckMap.remove(msgkey);
        if (waitForAckTask != null) {
            TimerUtil.cancelTask(waitForAckTask);
            TimerUtil.execute(waitForAckTask);
        }
    }

    /**
     * Fails every pending message, so three entries give three JOB_FAILED notifications; removal
     * goes through it.remove() because removing through the map during iteration would throw
     * ConcurrentModificationException.
     */
    public synchronized static void notifyAllTasksFail() {
        Iterator<Map.Entry<Long, Runnable>> it = waitForAckMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Runnable> entity = it.next();
            Runnable task = entity.getValue();
            TimerUtil.cancelTask(task);
            TimerUtil.execute(task);
            it.remove();
        }
    }

    /**
     * Same sequence as notifyFailTask but on waitForSuccessAckMap; any waitForAckMap entry for the
     * same key is left in place.
     */
    public synchronized static void notifySuccessTask(long msgkey) {
        Runnable waitForAckTask = waitForSuccessAckMap.remove(msgkey);
        if (waitForAckTask != null) {
            TimerUtil.cancelTask(waitForAckTask);
            TimerUtil.execute(waitForAckTask);
        }
    }

    /**
     * Drops the pending entry without running it, so no JOB_FAILED is sent; unknown keys are
     * ignored.
     */
    public synchronized static void removeSendTask(long msgkey) {
        Runnable waitForAckTask = waitForAckMap.remove(msgkey);
        if (waitForAckTask != null) {
            TimerUtil.cancelTask(waitForAckTask);
        }
    }

    public synchronized static void handleFailedAck(int curMaxAckMsgId) {
        // iterate over a copy, notifyFailTask removes entries from the map
        Iterator<Long> it = new ArrayList<Long>(waitForAckMap.keySet()).iterator();
        while (it.hasNext()) {
            Long localKey = it.next();
            // Keys are compared by intValue(), i.e. their low 32 bits. Example: pending keys 5 and
            // 9 with curMaxAckMsgId 8 fail only 5, and 9 stays pending.
            if (localKey.intValue() < curMaxAckMsgId) {
                notifyFailTask(localKey);
            }
        }
    }

    /**
     * Only sends when the network is available; otherwise it posts the no-network toast through
     * TimerUtil and reports JOB_FAILED for msg's local key straight away, without registering an
     * ack wait.
     */
    public static void deliverMessage(Message msg) {
        if (!NetworkUtil.isNetworkAvailable(MyApplication.getInstance().getContext())) {
            LogUtil.d(TAG, "deliverMessage->deliver failed, network unavilable");
            TimerUtil.execute(new Runnable() {
                @Override
                public void run() {
                    PromptUtil.showToastMessage(MyApplication.getInstance().getContext(), MyApplication.getInstance().getContext().getString(R.string.common_nonetwork_msg2), false);
                }
            }, 100);

            JobHandler jobHandler = JobHandlerManager.instance().getJobHandler(msg.getChatSessionID());
            if (jobHandler != null) {
                jobHandler.obtainMessage(JobHandler.JOB_FAILED, msg.getLocalKey())
                        .sendToTarget();
            } else {
                LogUtil.i(TAG, "deliverMessage->notify ui failed, message handler is null");
            }
        } else {
            // Registering before sending means an acknowledgement or failure signalled while
            // sendChatMsg runs already finds the entry; the chat session ID doubles as the
            // JobHandler key used by the failure task.
            startWaitingForAck(msg.getLocalKey(), msg.getChatSessionID());
            SessionMgr.getInstance().sendChatMsg(msg);
        }
    }

    /**
     * 发送离线传输接受信令
     * 
     * @param chatSession
     * @param receiveContent
     */
    public static void sendP2PReceiveMsg(ChatSession chatSession, FileTransmissionReceiveContent receiveContent) {
        // Goes straight to MessageDeliver.sendChatMessage, so unlike deliverMessage there is no
        // network check and no ack registration.
        Message msg = buildP2PReceiveMsg(chatSession, receiveContent);
        MessageDeliver.sendChatMessage(msg);
    }

    /**
     * 构建离线传输接受信令
     * 
     * @param chatSession
     * @param receiveContent
     * @return
     */
    public static Message buildP2PReceiveMsg(ChatSession chatSession, FileTransmissionReceiveContent receiveContent) {
    	// Sender, receiver and conversation come from chatSession, and the TRANS_RECEIVE field id
    	// marks which UcMessageBody field carries receiveContent.
    	Message msg = new Message(DateUtil.getCurrentTimeSeconds(),
                (short) 256,
                (byte) 1,
                (byte) FileTransmissionMessageType.DefaultType.getValue(),
                (short) FileTransmissionMessageId.TransReceive.getValue(),
                (short) AppId.AppFiletransfer.getValue(),
                receiveContent,
                System.currentTimeMillis(),
                chatSession.conversation,
                chatSession.fromJID,
                chatSession.toJID,
                0L,
                0,
                UcMessageBody._Fields.TRANS_RECEIVE.getThriftFieldId(),
                MessageBuilder.getControlPri(false, false, false, false),
                MessageBuilder.getChannelPri(true, false, false, false, false),
                null);

        return msg;
    }

    /**
     * 发送离线文件传输停止信令
     * 
     * @param chatSession
     * @param stopContent
     */
    public static void sendP2PStopMsg(ChatSession chatSession, FileTransmissionStopContent stopContent) {
        // 构造传输消息
        Message msg = new Message(DateUtil.getCurrentTimeSeconds(),
                (short) 256,
                (byte) 1,
                (byte) FileTransmissionMessageType.DefaultType.getValue(),
                (short) FileTransmissionMessageId.TransStop.getValue(),
                (short) AppId.AppFiletransfer.getValue(),
                stopContent,
                System.currentTimeMillis(),
                chatSession.conversation,
                chatSession.fromJID,
                chatSession.toJID,
                0L,
                0,
                UcMessageBody._Fields.TRANS_STOP.getThriftFieldId(),
                MessageBuilder.getControlPri(false, false, false, false),
                MessageBuilder.getChannelPri(true, false, false, false, false),
                null);
        // Built like buildP2PReceiveMsg except for the TransStop protocol id and TRANS_STOP field
        // id, and likewise sent without ack tracking.
        MessageDeliver.sendChatMessage(msg);
    }

    /**
     * Single chat and any unrecognised type get the last priority flag false; group, cluster and
     * cloud chats set it to true.
     */
    public static byte getMessagePri(int convType) {
        if (convType == Constants.SESSION_TYPE_SINGLECHAT) {
            return MessageBuilder.getPri(true, false, false, false, false);
        } else if (convType == Constants.SESSION_TYPE_GRPCHAT) {
            return MessageBuilder.getPri(true, false, false, false, true);
        } else if (convType == Constants.SESSION_TYPE_CLUCHAT) {
            return MessageBuilder.getPri(true, false, false, false, true);
        } else if (convType == Constants.SESSION_TYPE_CLOUDCHAT) {
            return MessageBuilder.getPri(true, false, false, false, true);
        }

        return MessageBuilder.getPri(true, false, false, false, false);
    }

    /**
     * Single chat maps to NormalInstantConfInviteMsg and every other type, including unknown ones,
     * to DiscussionInstantConfInviteMsg.
     */
    public static byte getInstantProtocolType(int convType) {
        return (byte) ((convType == Constants.SESSION_TYPE_SINGLECHAT) ? ConfMessageType.NormalInstantConfInviteMsg.getValue() : ConfMessageType.DiscussionInstantConfInviteMsg.getValue());
    }

    /**
     * Builds a member-removal notice sent from the removed member to the group, both JIDs on the
     * current site; protocol type and id follow convType, and unknown types are logged and treated
     * as a discussion.
     */
    public static Message buildGroupMemberDelMessage(int remove_memberid, int groupid, int convType) {
        Message msg = new Message();
        msg.version = 256;
        msg.appid = (short) AppId.AppChat.getValue();
        msg.pri = MessageBuilder.getPri(true, false, false, false, true);
        if (convType == Constants.SESSION_TYPE_GRPCHAT) {
            msg.protocoltype = (byte) ChatMessageType.DiscussionChat.getValue();
            msg.protocolid = (short) GroupMessageId.DisMemberDel.getValue();
        } else if (convType == Constants.SESSION_TYPE_CLUCHAT) {
            msg.protocoltype = (byte) ChatMessageType.GroupChat.getValue();
            msg.protocolid = (short) ClusterMessageId.DisMemberDel.getValue();
        } else if (convType == Constants.SESSION_TYPE_CLOUDCHAT) {
            msg.protocoltype = (byte) ChatMessageType.CloudFileChat.getValue();
            msg.protocolid = (short) ClusterMessageId.DisMemberDel.getValue();
        } else {
            LogUtil.w(TAG, "buildGroupMemberDelMessage->invalid convType: %d", convType);
            msg.protocoltype = (byte) ChatMessageType.DiscussionChat.getValue();
            msg.protocolid = (short) GroupMessageId.DisMemberDel.getValue();
        }
        // seq and timestamp are read from the clock separately, so they can differ by a
        // millisecond.
        msg.seq = System.currentTimeMillis();
        msg.conversation = 1;
        msg.timestamp = System.currentTimeMillis();
        msg.state = 3;
        msg.from = new JID(remove_memberid, MyApplication.getInstance().getCurSiteId(), 0);
        msg.to = new JID(groupid, MyApplication.getInstance().getCurSiteId(), 0);
        msg.id = DateUtil.generateMsgId();

        // The removed member id is passed as both the first and the third constructor argument.
        GroupMemberDelContent content = new GroupMemberDelContent(remove_memberid, groupid, remove_memberid);
        msg.content = content;
        msg.contentFieldId = UcMessageBody._Fields.GROUP_DEL.getThriftFieldId();

        msg.controlPri = MessageBuilder.getControlPri(true, true, true, true);
        msg.channelPri = MessageBuilder.getChannelPri(true, false, false, false, false);

        return msg;
    }

    /**
     * Builds a DiscussionClose message with the same addressing, state and priorities as
     * buildGroupMemberDelMessage, always with the discussion protocol type and the DiscussionClose
     * id.
     */
    public static Message buildGroupEndMessage(int remove_memberid, int groupid, int convType) {
        Message msg = new Message();
        msg.version = 256;
        msg.appid = (short) AppId.AppChat.getValue();
        msg.pri = MessageBuilder.getPri(true, false, false, false, true);
        msg.protocoltype = (byte) ChatMessageType.DiscussionChat.getValue();
        msg.protocolid = (short) GroupMessageId.DiscussionClose.getValue();
        msg.seq = System.currentTimeMillis();
        msg.conversation = 1;
        msg.timestamp = System.currentTimeMillis();
        msg.state = 3;
        msg.from = new JID(remove_memberid, MyApplication.getInstance().getCurSiteId(), 0);
        msg.to = new JID(groupid, MyApplication.getInstance().getCurSiteId(), 0);
        msg.id = DateUtil.generateMsgId();

        DiscussionClose content = new DiscussionClose(remove_memberid);
        msg.content = content;
        msg.contentFieldId = UcMessageBody._Fields.GROUP_CLOSE.getThriftFieldId();

        msg.controlPri = MessageBuilder.getControlPri(true, true, true, true);
        msg.channelPri = MessageBuilder.getChannelPri(true, false, false, false, false);

        return msg;
    }

    /**
     * True only for a non-null content whose media_down_url is non-null and starts with "/"; e.g.
     * "/sdcard/a.jpg" gives true, while "abc" or a null URL gives false.
     */
    public static boolean needMediaUpload(MediaContent mediaContent) {
        return mediaContent != null && mediaContent.media_down_url != null
                && mediaContent.media_down_url.startsWith("/");
    }

    /**
     * Same prefix test applied to mediaId.
     */
    public static boolean needMediaUpload(APIImageContent imageContent) {
        return imageContent != null && imageContent.mediaId != null && imageContent.mediaId.startsWith("/");
    }

    /**
     * Builds one reminder covering several groups, sent from the server JID; the content carries
     * the whole list, but the message is addressed to the first group only.
     */
    public static Message buildGroupRemindMessage(int convType, List<Integer> groupIdList) {
        // Checked first because get(0) below needs at least one id.
        if (groupIdList == null || groupIdList.size() <= 0) {
            throw new IllegalArgumentException("Invalid param of groupIdList null or empty");
        }

        int groupId = groupIdList.get(0);
        GroupRemindContent content = new GroupRemindContent(groupIdList);
        long msgSeq = System.currentTimeMillis();
        // Seconds taken from the same millisecond value as seq, e.g. 5999 ms gives 5.
        int msgTime = (int) (msgSeq / 1000);

        // fromJID
        JID fromJID = MessageParserUtil.getUccServerJID();
        // The recipient takes the server JID's siteID, not the current site that the other
        // builders use.
        JID toJID = new JID(groupId, fromJID.siteID, 0);

        Message msg = new Message(msgTime,
                (short) 256,
                MessageBuilder.getPri(true, false, false, false, true),
                (byte) SystemProtoMessageType.GroupRemind.getValue(),
                (short) SystemMessageId.DefaultId.getValue(),
                (short) AppId.AppNotify.getValue(),
                content,
                msgSeq,
                convType,
                fromJID,
                toJID,
                System.nanoTime(),
                3,
                UcMessageBody._Fields.REMIND.getThriftFieldId(),
                MessageBuilder.getControlPri(true, true, true, true),
                MessageBuilder.getChannelPri(true, false, false, false, false),
                null);

        LogUtil.i(TAG, "buildGroupRemindMessage->groupid = %d, bulid msg: %s", groupId, msg);
        return msg;
    }
}
