/*
 * Converts file-transfer messages between the Thrift body and Message. Only the default protocol
 * type and four protocolids are handled: invite, receive, reject and stop. Parsing copies the
 * matching body field into msg.content and records its Thrift field id. It clears canSave for
 * everything except an invite from another user, which leaves canSave untouched. Packing casts
 * msg.content back onto a new body, or returns null for any type or id it does not recognize.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.FileTransmissionInviteContent;
import com.sellelor.calendarsdk.thrift.FileTransmissionMessageId;
import com.sellelor.calendarsdk.thrift.FileTransmissionMessageType;
import com.sellelor.calendarsdk.thrift.FileTransmissionReceiveContent;
import com.sellelor.calendarsdk.thrift.FileTransmissionRejectContent;
import com.sellelor.calendarsdk.thrift.FileTransmissionStopContent;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.util.LogUtil;

public class FileTransportContentParser implements IContentParser {
    private static final String TAG = FileTransportContentParser.class.getSimpleName();

    private FileTransportContentParser() {
    }

    public static FileTransportContentParser getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void parseContent(Message msg, UcMessageBody content) {
        if (msg.protocoltype == FileTransmissionMessageType.DefaultType.getValue()) {
            // Set before the protocolid check, so even unknown ids record the sender and recipient
            // as related users.
            msg.relateUIds = new int[]{msg.from.userID, msg.to.userID};
            int curUserId = MyApplication.getInstance().getLoginUserId();
            if (msg.protocolid == FileTransmissionMessageId.TransInvite.getValue()) {
                msg.content = content.transInvite;
                msg.contentFieldId = UcMessageBody._Fields.TRANS_INVITE.getThriftFieldId();
                // Only the sender's own invite is kept out of storage. An invite from someone else
                // keeps the canSave value msg arrived with.
                if (msg.from.userID == curUserId) {
                    msg.canSave = false;
                }
            } else if (msg.protocolid == FileTransmissionMessageId.TransReceive.getValue()) {
                msg.content = content.transReceive;
                msg.contentFieldId = UcMessageBody._Fields.TRANS_RECEIVE.getThriftFieldId();
                // Receive, reject and stop notices are never saved, whoever sent them.
                msg.canSave = false;
            } else if (msg.protocolid == FileTransmissionMessageId.TransReject.getValue()) {
                msg.content = content.transReject;
                msg.contentFieldId = UcMessageBody._Fields.TRANS_REJECT.getThriftFieldId();
                msg.canSave = false;
            } else if (msg.protocolid == FileTransmissionMessageId.TransStop.getValue()) {
                msg.content = content.transStop;
                msg.contentFieldId = UcMessageBody._Fields.TRANS_STOP.getThriftFieldId();
                msg.canSave = false;
            } else {
                LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
                msg.canSave = false;
            }
        } else {
            LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
            msg.canSave = false;
        }
    }

    @Override
    public UcMessageBody packContent(Message msg) {
        // Left unassigned so each branch chooses between a new body and null.
        UcMessageBody content;
        if (msg.protocoltype == FileTransmissionMessageType.DefaultType.getValue()) {
            content = new UcMessageBody();
            if (msg.protocolid == FileTransmissionMessageId.TransInvite.getValue()) {
                content.setTransInvite((FileTransmissionInviteContent)msg.content);
            } else if (msg.protocolid == FileTransmissionMessageId.TransReceive.getValue()) {
                content.setTransReceive((FileTransmissionReceiveContent)msg.content);
            } else if (msg.protocolid == FileTransmissionMessageId.TransReject.getValue()) {
                content.setTransReject((FileTransmissionRejectContent)msg.content);
            } else if (msg.protocolid == FileTransmissionMessageId.TransStop.getValue()) {
                content.setTransStop((FileTransmissionStopContent)msg.content);
            } else {
                // An unknown protocolid discards the body just created and returns null. The log
                // tag still says parseContent even though this is the pack path.
                LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
                content = null;
            }
        } else {
            LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
            content = null;
        }

        return content;
    }

    private static class InstanceHolder {
        /**
         * Created once, on the first getInstance call, when the JVM initializes this holder class.
         */
        public static final FileTransportContentParser instance = new FileTransportContentParser();
    }
}
