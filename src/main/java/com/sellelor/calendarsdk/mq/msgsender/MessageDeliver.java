/*
 * Sends outgoing messages through UCACClient. Acks and chat messages are built into a Thrift head
 * and body, serialized by MessageSerializer and passed with their message id to the private
 * sendMessage; presence updates come already serialized from MessageBuilder and go out with id 0.
 * The heartbeat path differs: it hands the work to a thread pool that calls UserMgr.sendHeartbeat
 * instead of building a packet here. When serialization returns null, the failure is logged and
 * nothing is sent.
 */
package com.sellelor.calendarsdk.mq.msgsender;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.http.UserMgr;
import com.sellelor.calendarsdk.mq.UCACClient;
import com.sellelor.calendarsdk.mq.msgparser.ContentParserProxy;
import com.sellelor.calendarsdk.mq.msgparser.MessageSerializer;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.AckMessageID;
import com.sellelor.calendarsdk.thrift.PresenceType;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.thrift.UcMessageHead;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.ThreadPool;

/**
 * 消息派发器
 */
public class MessageDeliver {
    private static final String TAG = MessageDeliver.class.getSimpleName();

    /**
     * send an ack message
     */
    public static void sendAckMessage(Message originalMsg, AckMessageID ackType) {
        if (originalMsg == null || ackType == null) {
            LogUtil.e(TAG, "sendAckMessage->error param: originalMsg = %s, ackType = %s", originalMsg, ackType);
            return;
        }

        // No ack is sent for a message the logged-in user sent; the check compares userID only.
        if (originalMsg.from.userID == MyApplication.getInstance().getLoginUserId()) {
            LogUtil.w(TAG, "sendAckMessage->original msg from current user");
            return;
        }

        UcMessageBody body = MessageBuilder.buildAckBody(originalMsg, ackType);
        UcMessageHead head = MessageBuilder.buildAckHead(originalMsg, ackType);

        byte[] content = MessageSerializer.serialize(head, body);
        if (content != null) {
            sendMessage(originalMsg.id, content);

            LogUtil.i(TAG, "sendAckMessage->head = %s, body = %s",
                    head.toString(), body.toString());
        } else {
            LogUtil.e(TAG, "sendAckMessage->serialize failure");
        }
    }

    public static void sendStatusMessage(PresenceType status, String show) {
        byte[] content = MessageBuilder.buildStatusMsg(status, show);
        if (content != null) {
            // A presence update has no message id, so 0 is passed.
            sendMessage(0, content);

            LogUtil.d(TAG, "sendStatusMessage->status = %s", status);
        } else {
            LogUtil.e(TAG, "sendStatusMessage->serialize failure");
        }
    }

    public static void sendHeatMessage() {
        LogUtil.i(TAG, "sendHeatMessage");
        // The task runs asynchronously, so this method returns before the heartbeat is sent and
        // reports no result.
        ThreadPool.executeAsyncTask(new Runnable() {
            @Override
            public void run() {
                UserMgr.getInstance().sendHeartbeat();
            }
        });
    }

    /**
     * send a chat message
     */
    public static boolean sendChatMessage(Message msg) {
        // Returns true only when serialization succeeds and UCACClient reports a non-negative
        // result; a null msg returns false at once.
        boolean bRet = false;

        if (msg == null) {
            LogUtil.w(TAG, "sendChatMessage->param of msg is null");
            return bRet;
        }

        UcMessageHead head = MessageSerializer.parseHeaderFromMsg(msg);
        UcMessageBody body = ContentParserProxy.packContent(msg);

        byte[] content = MessageSerializer.serialize(head, body);
        if (content != null) {
            LogUtil.i(TAG, "sendChatMessage->head = %s", msg);

            bRet = sendMessage(msg.id, content);
        } else {
            LogUtil.w(TAG, "sendChatMessage->serialize failure, msg = %s", msg.toString());
        }

        return bRet;
    }

    private static boolean sendMessage(int msgId, byte[] message) {
        // The whole array length is passed as the size, so message must be non-null; any negative
        // return code counts as failure.
        int result = UCACClient.sendMsg(message, message.length, msgId);

        return result >= 0;
    }
}
