/*
 * Converts address-book notifications (contact added, contact removed, card updated) between a
 * Message and its Thrift UcMessageBody. Relation updates are told apart by protocolid, while a
 * card update needs only its protocoltype. Every parsed message, known or unknown, is marked not
 * savable. Packing returns null for any type and id combination it does not recognise.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.AddressBookMessageType;
import com.sellelor.calendarsdk.thrift.CardUpdateContent;
import com.sellelor.calendarsdk.thrift.ContacterAddContent;
import com.sellelor.calendarsdk.thrift.ContacterDelContent;
import com.sellelor.calendarsdk.thrift.ContacterRelationUpdateMessageId;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.util.LogUtil;

public class AddressBookContentParser implements IContentParser {
    private static final String TAG = AddressBookContentParser.class.getSimpleName();

    private AddressBookContentParser() {

    }

    /**
     * One shared instance, created lazily on the first call through the holder class.
     */
    public static AddressBookContentParser getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static final AddressBookContentParser instance = new AddressBookContentParser();
    }

    @Override
    public void parseContent(Message msg, UcMessageBody body) {
        if (msg.protocoltype == AddressBookMessageType.ContacterRelationUpdateMsg.getValue()) {
            if (msg.protocolid == ContacterRelationUpdateMessageId.ContacterAdd.getValue()) {
                // content and contentFieldId are set as a pair from the same body field in each
                // branch.
                msg.content = body.contacterAdd;
                msg.contentFieldId = UcMessageBody._Fields.CONTACTER_ADD.getThriftFieldId();
                msg.canSave = false;
            } else if (msg.protocolid == ContacterRelationUpdateMessageId.ContacterDel.getValue()) {
                msg.content = body.contacterDel;
                msg.contentFieldId = UcMessageBody._Fields.CONTACTER_DEL.getThriftFieldId();
                msg.canSave = false;
            } else {
                // Unknown relation ids leave content and contentFieldId unchanged.
                LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
                msg.canSave = false;
            }

        } else if (msg.protocoltype == AddressBookMessageType.CardUpdateMsg.getValue()) {
            msg.content = body.cardUpdate;
            msg.contentFieldId = UcMessageBody._Fields.CARD_UPDATE.getThriftFieldId();
            msg.canSave = false;
        } else {
            // Unknown types are logged and kept out of storage, with content left as it was.
            LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
            msg.canSave = false;
        }
    }

    @Override
    public UcMessageBody packContent(Message msg) {
        // The body is created before dispatch and replaced by null on unknown input. Callers
        // therefore get either a body with exactly one field set, or null.
        UcMessageBody body = new UcMessageBody();

        if (msg.protocoltype == AddressBookMessageType.ContacterRelationUpdateMsg.getValue()) {
            if (msg.protocolid == ContacterRelationUpdateMessageId.ContacterAdd.getValue()) {
                // The cast throws ClassCastException if content is not the type that matches
                // protocolid.
                body.setContacterAdd((ContacterAddContent) msg.content);
            } else if (msg.protocolid == ContacterRelationUpdateMessageId.ContacterDel.getValue()) {
                body.setContacterDel((ContacterDelContent) msg.content);
            } else {
                LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
                body = null;
            }
        } else if (msg.protocoltype == AddressBookMessageType.CardUpdateMsg.getValue()) {
            // Card updates need no protocolid check, matching parseContent.
            body.setCardUpdate((CardUpdateContent) msg.content);
        } else {
            LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
            body = null;
        }

        return body;
    }
}
