/*
 * Maps acknowledgement messages between a Message and its Thrift UcMessageBody, in both
 * directions. Both parseContent and packContent dispatch first on protocoltype (single ack or
 * batch ack). For single acks they then dispatch on protocolid, picking the one body field that
 * carries the content and recording its Thrift field id. Every parsed ack message is marked as not
 * savable. The one shared instance is created lazily through the holder class.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.AckMessageID;
import com.sellelor.calendarsdk.thrift.AckMessageType;
import com.sellelor.calendarsdk.thrift.AckRead;
import com.sellelor.calendarsdk.thrift.AckReceived;
import com.sellelor.calendarsdk.thrift.AckSent;
import com.sellelor.calendarsdk.thrift.BatchAckRead;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.util.LogUtil;

public class AckContentParser implements IContentParser {
    private static final String TAG = AckContentParser.class.getSimpleName();

    private AckContentParser() {

    }

    /**
     * Holder-class idiom: the JVM creates the instance on the first call, and class initialisation
     * makes that thread-safe.
     */
    public static AckContentParser getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static final AckContentParser instance = new AckContentParser();
    }

    @Override
    public void parseContent(Message msg, UcMessageBody body) {
        if (msg.protocoltype == AckMessageType.DefaultType.getValue()) {
            parseAckContent(msg, body);
        } else if (msg.protocoltype == AckMessageType.BatchAckType.getValue()) {
            parseBatchAckContent(msg, body);
        } else {
            LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
            // Unknown types are kept out of storage, and content and contentFieldId keep their
            // previous values.
            msg.canSave = false;
        }
    }

    @Override
    public UcMessageBody packContent(Message msg) {
        UcMessageBody body = null;

        if (msg.protocoltype == AckMessageType.DefaultType.getValue()) {
            body = packAckContent(msg);
        } else if (msg.protocoltype == AckMessageType.BatchAckType.getValue()) {
            body = packBatchAckContent(msg);
        } else {
            // An unknown type yields a null body, which callers must handle.
            LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
        }

        return body;
    }

    private void parseAckContent(Message msg, UcMessageBody body) {
        if (msg.protocolid == AckMessageID.AckRead.getValue()) {
            msg.content = body.ackRead;
            msg.contentFieldId = UcMessageBody._Fields.ACK_READ.getThriftFieldId();
        } else if (msg.protocolid == AckMessageID.AckReceived.getValue()) {
            msg.content = body.ackReceived;
            msg.contentFieldId = UcMessageBody._Fields.ACK_RECEIVED.getThriftFieldId();
        } else if (msg.protocolid == AckMessageID.AckSent.getValue()) {
            msg.content = body.ackSent;
            msg.contentFieldId = UcMessageBody._Fields.ACK_SENT.getThriftFieldId();
        } else if (msg.protocolid == AckMessageID.AckPlay.getValue()) {
            // play acks carry no content
        } else {
            // Unknown ids still fall through to canSave = false below, with content left
            // untouched.
            LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
        }

        // Set after the branch so that every single ack is not saved, including AckPlay and
        // unknown ids.
        msg.canSave = false;
    }

    /**
     * Returns a body with exactly one ack field set, an empty body for AckPlay, or null for
     * unknown ids. The casts throw ClassCastException if content holds a different type.
     */
    private UcMessageBody packAckContent(Message msg) {
        UcMessageBody body = new UcMessageBody();

        if (msg.protocolid == AckMessageID.AckRead.getValue()) {
            body.ackRead = (AckRead) msg.content;
            body.setAckReadIsSet(true);
        } else if (msg.protocolid == AckMessageID.AckReceived.getValue()) {
            body.ackReceived = (AckReceived) msg.content;
            body.setAckReceivedIsSet(true);
        } else if (msg.protocolid == AckMessageID.AckSent.getValue()) {
            body.ackSent = (AckSent) msg.content;
            body.setAckSentIsSet(true);
        } else if (msg.protocolid == AckMessageID.AckPlay.getValue()) {
            // play acks carry no content
        } else {
            LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
            body = null;
        }

        return body;
    }

    private void parseBatchAckContent(Message msg, UcMessageBody body) {
        // Batch acks have only one content field, so protocolid is not checked.
        msg.content = body.batchAckRead;
        msg.contentFieldId = UcMessageBody._Fields.BATCH_ACK_READ.getThriftFieldId();

        msg.canSave = false;
    }

    private UcMessageBody packBatchAckContent(Message msg) {
        UcMessageBody body = new UcMessageBody();
        // The cast throws ClassCastException if content is not a BatchAckRead.
        body.batchAckRead = (BatchAckRead) msg.content;
        body.setBatchAckReadIsSet(true);

        return body;
    }

}
