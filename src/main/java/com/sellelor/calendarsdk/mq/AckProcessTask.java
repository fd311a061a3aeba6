/*
 * Settles a batch of server acknowledgements for sent messages. Each ack is matched to a pending
 * send in MessageSender by a 64-bit key built from the logged-in user id and the ack's msgId. A
 * success ack completes and drops its pending send, then is rebuilt as an AckSent message and
 * handed to MessageProcessor. A fail ack reports failure to its pending send, and some codes get
 * extra handling first. Both lists are emptied and released when run finishes.
 */
package com.sellelor.calendarsdk.mq;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.http.UserMgr;
import com.sellelor.calendarsdk.mq.msgparser.MessageDeserializer;
import com.sellelor.calendarsdk.mq.msgparser.MessageParserUtil;
import com.sellelor.calendarsdk.mq.msgprocessor.MessageProcessor;
import com.sellelor.calendarsdk.mq.msgsender.MessageBuilder;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.msgmgr.MessageSender;
import com.sellelor.calendarsdk.thrift.AckMessageID;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.thrift.UcMessageHead;
import com.sellelor.calendarsdk.util.LogUtil;

import java.util.List;

public class AckProcessTask implements Runnable {

    private static final String TAG = "AckProcessTask";
    /**
     * Acks to settle as successes. The constructor keeps the caller's list rather than a copy, so
     * when clear() empties it the caller sees it emptied too.
     */
    private List<MessageAck> sucessList;
    private List<MessageAck> failList;


    public AckProcessTask(List<MessageAck> sucessList, List<MessageAck> failList) {
        this.sucessList = sucessList;
        this.failList = failList;
    }

    @Override
    public void run() {
        // Read once per run, so every key in this batch uses the same user id.
        int userId = MyApplication.getInstance().getLoginUserId();
        int maxMsgId = 0;
        for (MessageAck messageAck : sucessList) {
            // Acks that the parser says need no processing are skipped entirely: they are neither
            // settled nor forwarded.
            if (!MessageParserUtil.needProcessAck(messageAck)) {
                continue;
            }

            // The user id fills the high 32 bits and msgId the low 32 bits. For example, userId 5
            // and msgId 7 give 5 × 2^32 + 7 = 21474836487.
            long localKey = ((long) userId << 32) | messageAck.msgId;

            // Only acks whose send is still pending are completed here. An ack for an unknown or
            // already settled key goes straight on to forwarding.
            boolean isSending = MessageSender.isMsgSending(localKey);
            if (isSending) {
                MessageSender.notifySuccessTask(localKey);
                MessageSender.removeSendTask(localKey);
                maxMsgId = Math.max(maxMsgId, messageAck.msgId);
            }

            // Every processed success ack is turned into an AckSent message, whether its send was
            // pending or not. Head and body are built from the ack, parsed into a Message and
            // passed to MessageProcessor.
            UcMessageBody body = MessageBuilder.buildAckBody(messageAck, AckMessageID.AckSent);
            UcMessageHead head = MessageBuilder.buildAckHead(messageAck, AckMessageID.AckSent);
            Message message = MessageDeserializer.parseMessage(head, body);
            MessageProcessor.processMessage(message);
        }

        for (MessageAck messageAck : failList) {
            // Null entries are skipped here, while the success loop passes each of its entries to
            // needProcessAck unchecked.
            if (messageAck != null) {
                long localKey = ((long) userId << 32) | messageAck.msgId;

                boolean isSending = MessageSender.isMsgSending(localKey);
                // Fail acks whose send is no longer pending are ignored.
                if (isSending) {
                    // This check stands apart from the chain below. Code 10101 therefore starts a
                    // login task and then still reaches the final else, which fails the send.
                    if (messageAck.code == 10101) {
                        UserMgr.getInstance().executeLoginTask(MyApplication.getInstance().getContext());
                    }
                    if (messageAck.code == 10240) {
                        // Code 10240 is the one branch that calls no failure notification, so the
                        // send's failure listener is not told here.
                        correctConversation(messageAck.msgId, messageAck.conversation);
                    } else if (messageAck.code == 10450) {
                        LogUtil.w(TAG, "processSendAck->group already quit, send ack: %s", messageAck);
                        processGroupQuitCode(messageAck);
                        MessageSender.notifyFailTask(localKey);
                    } else if (messageAck.code == 10243) {
                        LogUtil.w(TAG, "processSendAck->group already end, send ack: %s", messageAck);
                        processGroupEndCode(messageAck);
                        MessageSender.notifyFailTask(localKey);
                    } else {
                        MessageSender.notifyFailTask(localKey);
                    }
                }

            }
        }

        //delete unused field
        clear();
    }

    public void correctConversation(int msgId, int conversation) {
    }


    private void processGroupQuitCode(MessageAck messageAck) {
    }

    private void processGroupEndCode(MessageAck messageAck) {
    }

    /**
     * Clears each list before dropping the reference, so the lists the caller passed in are left
     * empty.
     */
    private void clear() {
        if (sucessList != null) {
            sucessList.clear();
            sucessList = null;
        }
        if (failList != null) {
            failList.clear();
            failList = null;
        }
    }

}
