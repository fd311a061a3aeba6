/*
 * Converts app-platform messages between a Message and its Thrift UcMessageBody. parseContent
 * handles three protocoltypes. App messages (text, image, file, OA, customized) are marked
 * savable, apart from one customized identify; app acks and app control notices never are. Each
 * recognised branch copies one body field into content and records that field's Thrift id.
 * packContent supports only text, image and file app messages and returns null for everything
 * else.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.APIAckMessageId;
import com.sellelor.calendarsdk.thrift.APIControlMessageId;
import com.sellelor.calendarsdk.thrift.APIFileContent;
import com.sellelor.calendarsdk.thrift.APIImageContent;
import com.sellelor.calendarsdk.thrift.APIMessageId;
import com.sellelor.calendarsdk.thrift.APIMessageType;
import com.sellelor.calendarsdk.thrift.APITextContent;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.util.LogUtil;

public class AppContentParser implements IContentParser {
    private static final String TAG = AppContentParser.class.getSimpleName();

    private AppContentParser() {

    }

    /**
     * One shared instance, created lazily on the first call through the holder class.
     */
    public static AppContentParser getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static final AppContentParser instance = new AppContentParser();
    }

    @Override
    public void parseContent(Message msg, UcMessageBody body) {
        if (msg.protocoltype == APIMessageType.AppMsg.getValue()) {
            if (msg.protocolid == APIMessageId.Text.getValue()) {
                msg.content = body.apiText;
                msg.contentFieldId = UcMessageBody._Fields.API_TEXT.getThriftFieldId();
                msg.canSave = true;
            } else if (msg.protocolid == APIMessageId.Image.getValue()) {
                msg.content = body.apiImage;
                msg.contentFieldId = UcMessageBody._Fields.API_IMAGE.getThriftFieldId();
                msg.canSave = true;
            } else if (msg.protocolid == APIMessageId.File.getValue()) {
                msg.content = body.apiFile;
                msg.contentFieldId = UcMessageBody._Fields.API_FILE.getThriftFieldId();
                msg.canSave = true;
            } else if (msg.protocolid == APIMessageId.OA.getValue()) {
                msg.content = body.apiOA;
                msg.contentFieldId = UcMessageBody._Fields.API_OA.getThriftFieldId();
                msg.canSave = true;
            } else if (msg.protocolid == APIMessageId.Customized.getValue()) {
                msg.content = body.apiCustomized;

                // Customized messages with this one identify are parsed but not stored, and every
                // other customized message is stored. For example, identify 10488580 gives canSave
                // false and 10488581 gives true.
                if (msg.getIdentify() == 10488580) {
                    msg.canSave = false;
                } else {
                    msg.canSave = true;
                }

                msg.contentFieldId = UcMessageBody._Fields.API_CUSTOMIZED.getThriftFieldId();
            } else {
                // Unknown ids under AppMsg are not saved and keep their previous content.
                LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
                msg.canSave = false;
            }
        } else if (msg.protocoltype == APIMessageType.AppAck.getValue()) {
            // AckSent is the only app ack id handled here. Other ack ids are logged and kept out
            // of storage.
            if (msg.protocolid == APIAckMessageId.AckSent.getValue()) {
                msg.content = body.apiAckSent;
                msg.contentFieldId = UcMessageBody._Fields.API_ACK_SENT.getThriftFieldId();
                msg.canSave = false;
            } else {
                LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
                msg.canSave = false;
            }

        } else if (msg.protocoltype == APIMessageType.AppControl.getValue()) {
            // All three control notices are parsed for their content and marked not savable.
            if (msg.protocolid == APIControlMessageId.OAStatusChange.getValue()) {
                msg.content = body.apiOAStatusChange;
                msg.contentFieldId = UcMessageBody._Fields.API_OASTATUS_CHANGE.getThriftFieldId();
                msg.canSave = false;
            } else if (msg.protocolid == APIControlMessageId.AppChangeNotify.getValue()) {
                msg.content = body.apiChangeNotify;
                msg.contentFieldId = UcMessageBody._Fields.API_CHANGE_NOTIFY.getThriftFieldId();
                msg.canSave = false;
            } else if (msg.protocolid == APIControlMessageId.AppEventChangeNotify.getValue()) {
                msg.content = body.apiEventNotify;
                msg.contentFieldId = UcMessageBody._Fields.API_EVENT_NOTIFY.getThriftFieldId();
                msg.canSave = false;
            } else {
                LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
                msg.canSave = false;
            }
        } else {
            // Unknown protocoltypes are logged, and content and contentFieldId are left unchanged.
            LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
            msg.canSave = false;
        }
    }

    @Override
    public UcMessageBody packContent(Message msg) {
        // Built before dispatch and replaced by null for unsupported input, so the result is
        // either a body with one field set or null.
        UcMessageBody body = new UcMessageBody();

        if (msg.protocoltype == APIMessageType.AppMsg.getValue()) {
            if (msg.protocolid == APIMessageId.Text.getValue()) {
                // The cast throws ClassCastException when content does not match protocolid.
                body.setApiText((APITextContent) msg.content);
                body.setApiTextIsSet(true);
            } else if (msg.protocolid == APIMessageId.Image.getValue()) {
                body.setApiImage((APIImageContent) msg.content);
                body.setApiImageIsSet(true);
            } else if (msg.protocolid == APIMessageId.File.getValue()) {
                body.setApiFile((APIFileContent) msg.content);
                body.setApiFileIsSet(true);
            } else {
                // OA and Customized can be read by parseContent but cannot be packed, so they land
                // here and yield null.
                LogUtil.w(TAG, "packContent->Unknown msg type %s", msg);
                body = null;
            }

        } else {
            // AppAck and AppControl messages are never packed by this parser.
            LogUtil.w(TAG, "packContent->Unknown msg type %s", msg);
            body = null;
        }

        return body;
    }
}
