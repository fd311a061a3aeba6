/*
 * Extracts sync notifications from a decoded UcMessageBody, choosing the body field by
 * protocoltype alone, since protocolid is never read. Every listed type except user login, and
 * every unknown type, ends with canSave set to false. Packing is not supported: packContent
 * returns null for every message.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.SyncMessageType;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.util.LogUtil;

public class SyncContentParser implements IContentParser {
    private String TAG = SyncContentParser.class.getSimpleName();

    private SyncContentParser() {

    }

    /**
     * Set by getInstance on its first call and reused on every later one.
     */
    private static SyncContentParser instance = null;

    public static SyncContentParser getInstance(){
        if (instance == null) {
            instance = new SyncContentParser();
        }
        return instance;
    }


    /**
     * Each branch pairs a getter with the matching _Fields constant, so contentFieldId names the
     * field that content came from; the user-setting type maps to the meeting-alert field. A
     * user-login message passes through with content, contentFieldId and canSave all as the caller
     * left them.
     */
    @Override
    public void parseContent(Message msg, UcMessageBody ucBodyContent) {
        if (msg.protocoltype == SyncMessageType.SessionTopType.getValue()) {
            msg.content = ucBodyContent.getSessionTop();
            msg.contentFieldId = UcMessageBody._Fields.SESSION_TOP.getThriftFieldId();
            msg.canSave = false;
        } else if (msg.protocoltype == SyncMessageType.AtMessageType.getValue()) {
            msg.content = ucBodyContent.getAtMessageReaded();
            msg.contentFieldId = UcMessageBody._Fields.AT_MESSAGE_READED.getThriftFieldId();
            msg.canSave = false;
        } else if (msg.protocoltype == SyncMessageType.UserLoginType.getValue()) {
            // login sync messages carry nothing to parse
        } else if (msg.protocoltype == SyncMessageType.GroupScopeType.getValue()) {
            msg.content = ucBodyContent.getGroupScopeNotify();
            msg.contentFieldId = UcMessageBody._Fields.GROUP_SCOPE_NOTIFY.getThriftFieldId();
            msg.canSave = false;
        } else if (msg.protocoltype == SyncMessageType.ContactsRelationType.getValue()) {
            msg.content = ucBodyContent.getContactsRelationNotify();
            msg.contentFieldId = UcMessageBody._Fields.CONTACTS_RELATION_NOTIFY.getThriftFieldId();
            msg.canSave = false;
        } else if (msg.protocoltype == SyncMessageType.UserSettingType.getValue()) {
            msg.content = ucBodyContent.getMeetingAlertNotify();
            msg.contentFieldId = UcMessageBody._Fields.MEETING_ALERT_NOTIFY.getThriftFieldId();
            msg.canSave = false;
        } else if (msg.protocoltype == SyncMessageType.TripRemindType.getValue()) {
            msg.content = ucBodyContent.getTripRemindNotify();
            msg.contentFieldId = UcMessageBody._Fields.TRIP_REMIND_NOTIFY.getThriftFieldId();
            msg.canSave = false;
        }else if (msg.protocoltype == SyncMessageType.GroupTagInfoUpdateType.getValue()) {
            msg.content = ucBodyContent.getGroupTagInfoUpdateNotify();
            msg.contentFieldId = UcMessageBody._Fields.GROUP_TAG_INFO_UPDATE_NOTIFY.getThriftFieldId();
            msg.canSave = false;
        }else if (msg.protocoltype == SyncMessageType.GroupPropertiesType.getValue()) {
            msg.content = ucBodyContent.getGroupPropertiesNotify();
            msg.contentFieldId = UcMessageBody._Fields.GROUP_PROPERTIES_NOTIFY.getThriftFieldId();
            msg.canSave = false;
        }else {
            // Logs and drops any protocoltype not listed; content is left as it was.
            LogUtil.w(TAG, "parseContent->Unknown msg protocoltype: %s", msg);
            msg.canSave = false;
        }
    }

    @Override
    public UcMessageBody packContent(Message msg) {
        // Null for every input, so no sync message can be packed with this parser.
        UcMessageBody ucMessageBody = null;
        return ucMessageBody;
    }
}
