/*
 * Converts system notices (welcome, client update, profile-completion tags, install guides,
 * password changes and rules, sensitive-word deletion, group reminders) between a decoded
 * UcMessageBody and a Message. Dispatch has two levels: protocoltype picks the family and, for
 * several families, protocolid picks the body field. parseContent also decides per case whether
 * the message is stored. packContent reverses the mapping into a new body and returns null only
 * for an unknown protocoltype. Parse and pack each keep their own copy of the mapping, and the two
 * differ for some ids.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.ClientGuideMessageId;
import com.sellelor.calendarsdk.thrift.ClientUpdateContent;
import com.sellelor.calendarsdk.thrift.ClientUpdateProtoMessageId;
import com.sellelor.calendarsdk.thrift.CompleteInfoContent;
import com.sellelor.calendarsdk.thrift.CompleteInfoMessageId;
import com.sellelor.calendarsdk.thrift.GroupRemindContent;
import com.sellelor.calendarsdk.thrift.MobileClientGuide;
import com.sellelor.calendarsdk.thrift.PasswordModifyContent;
import com.sellelor.calendarsdk.thrift.PwdComplexUpdateContent;
import com.sellelor.calendarsdk.thrift.PwdExpireContent;
import com.sellelor.calendarsdk.thrift.PwdRuleUpdateMessageId;
import com.sellelor.calendarsdk.thrift.SystemMessageId;
import com.sellelor.calendarsdk.thrift.SystemProtoMessageType;
import com.sellelor.calendarsdk.thrift.SystemWelcomeContent;
import com.sellelor.calendarsdk.thrift.TagDelContent;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.util.LogUtil;

public class SystemContentParser implements IContentParser {
    private static final String TAG = SystemContentParser.class.getSimpleName();

    private SystemContentParser() {

    }

    public static SystemContentParser getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Holder class: the instance is built once, when getInstance first touches it.
     */
    private static class InstanceHolder {
        public static final SystemContentParser instance = new SystemContentParser();
    }

    /**
     * The welcome branch sets no canSave, so it keeps the caller's value, and an unknown
     * protocoltype is dropped without logging. Within CompleteInfoType and PwdRuleUpdate, an
     * unlisted protocolid leaves content, contentFieldId and canSave untouched.
     */
    @Override
    public void parseContent(Message msg, UcMessageBody ucBodyContent) {
        if (msg.protocoltype == SystemProtoMessageType.SystemWelcome.getValue()) {
            msg.content = ucBodyContent.getWelcome();
            msg.contentFieldId = UcMessageBody._Fields.WELCOME.getThriftFieldId();
        } else if (msg.protocoltype == SystemProtoMessageType.ClientUpdate.getValue()) {
            msg.content = ucBodyContent.getClientUpdate();
            msg.contentFieldId = UcMessageBody._Fields.CLIENT_UPDATE.getThriftFieldId();
            // Only the Android client-update id is stored; any other id sets canSave to false,
            // though content comes from the same field either way.
            if (msg.protocolid == ClientUpdateProtoMessageId.AndroidType.getValue()) {
                msg.canSave = true;
            } else {
                msg.canSave = false;
            }
        } else if (msg.protocoltype == SystemProtoMessageType.CompleteInfoType.getValue()) {
            // Add and update share the completion field; deletion uses its own tag-delete field.
            if (msg.protocolid == CompleteInfoMessageId.tagAdd.getValue()
                    || msg.protocolid == CompleteInfoMessageId.tagUpdate.getValue()) {
                msg.content = ucBodyContent.getCompleteInfo();
                msg.contentFieldId = UcMessageBody._Fields.COMPLETE_INFO.getThriftFieldId();
                msg.canSave = false;
            } else if (msg.protocolid == CompleteInfoMessageId.tagDel.getValue()) {
                msg.content = ucBodyContent.getTagDel();
                msg.contentFieldId = UcMessageBody._Fields.TAG_DEL.getThriftFieldId();
                msg.canSave = false;
            }
        } else if (msg.protocoltype == SystemProtoMessageType.clientInstallGuide.getValue()) {
            // Of the two guides only the PC guide is stored; any other id in this family is
            // dropped with its content left unchanged.
            if (msg.protocolid == ClientGuideMessageId.MobileClientGuide.getValue()) {
                msg.content = ucBodyContent.getMobileGuide();
                msg.contentFieldId = UcMessageBody._Fields.MOBILE_GUIDE.getThriftFieldId();
                msg.canSave = false;
            } else if (msg.protocolid == ClientGuideMessageId.PCClientGuide.getValue()) {
                msg.content = ucBodyContent.getPcGuide();
                msg.contentFieldId = UcMessageBody._Fields.PC_GUIDE.getThriftFieldId();
                msg.canSave = true;
            } else {
                msg.canSave = false;
            }
        } else if (msg.protocoltype == SystemProtoMessageType.PasswordModify.getValue()) {
            msg.content = ucBodyContent.getPwdModify();
            msg.contentFieldId = UcMessageBody._Fields.PWD_MODIFY.getThriftFieldId();
            msg.canSave = false;
        } else if (msg.protocoltype == SystemProtoMessageType.PwdRuleUpdate.getValue()) {
            // The complexity notice is not stored, while the expiry notice is.
            if (msg.protocolid == PwdRuleUpdateMessageId.ComplexType.getValue()) {
                msg.content = ucBodyContent.getPwdComplexUpdate();
                msg.contentFieldId = UcMessageBody._Fields.PWD_COMPLEX_UPDATE.getThriftFieldId();
                msg.canSave = false;
            } else if (msg.protocolid == PwdRuleUpdateMessageId.OutOfDateType.getValue()) {
                msg.content = ucBodyContent.getPwdExpire();
                msg.contentFieldId = UcMessageBody._Fields.PWD_EXPIRE.getThriftFieldId();
                msg.canSave = true;
            }
        } else if(msg.protocoltype == SystemProtoMessageType.SensitiveWordDelete.getValue()){
            // Carries no body: content is cleared and contentFieldId keeps its previous value.
            msg.content = null;
            msg.canSave = false;
        }else if (msg.protocoltype == SystemProtoMessageType.GroupRemind.getValue()) {
            msg.content = ucBodyContent.getRemind();
            msg.contentFieldId = UcMessageBody._Fields.REMIND.getThriftFieldId();
            // 需要存表
            msg.canSave = true;
        } else {
            msg.canSave = false;
        }
    }

    /**
     * Starts from an empty body and fills at most one field. Several paths return that body with
     * no field set, such as a welcome with a non-default id, or a completion or rule-update id
     * outside the listed ones. Each cast throws ClassCastException when msg.content holds another
     * type.
     */
    @Override
    public UcMessageBody packContent(Message msg) {
        UcMessageBody ucMessageBody = new UcMessageBody();
        if (msg.protocoltype == SystemProtoMessageType.SystemWelcome.getValue()) {
            if (msg.protocolid == SystemMessageId.DefaultId.getValue()) {
                ucMessageBody.setWelcome((SystemWelcomeContent) msg.content);
            }
        } else if (msg.protocoltype == SystemProtoMessageType.ClientUpdate.getValue()) {
            ucMessageBody.setClientUpdate((ClientUpdateContent) msg.content);
        } else if (msg.protocoltype == SystemProtoMessageType.CompleteInfoType.getValue()) {
            // Add and update pack the same way into the completion field, matching parseContent.
            if (msg.protocolid == CompleteInfoMessageId.tagAdd.getValue()) {
                ucMessageBody.setCompleteInfo((CompleteInfoContent) msg.content);
            } else if (msg.protocolid == CompleteInfoMessageId.tagUpdate.getValue()) {
                ucMessageBody.setCompleteInfo((CompleteInfoContent) msg.content);
            } else if (msg.protocolid == CompleteInfoMessageId.tagDel.getValue()) {
                ucMessageBody.setTagDel((TagDelContent) msg.content);
            }
        } else if (msg.protocoltype == SystemProtoMessageType.clientInstallGuide.getValue()) {
            // The PC guide packs into its own field; any other id packs into the mobile guide field.
            if (msg.protocolid == ClientGuideMessageId.PCClientGuide.getValue()) {
                // The generated Thrift setter takes msg.content as an Object and casts it to the
                // field's type itself; a null value unsets the field.
                ucMessageBody.setFieldValue(UcMessageBody._Fields.PC_GUIDE, msg.content);
            } else {
                ucMessageBody.setMobileGuide((MobileClientGuide) msg.content);
            }
        } else if (msg.protocoltype == SystemProtoMessageType.PwdRuleUpdate.getValue()) {
            if (msg.protocolid == PwdRuleUpdateMessageId.ComplexType.getValue()) {
                ucMessageBody.setPwdComplexUpdate((PwdComplexUpdateContent) msg.content);
            } else if (msg.protocolid == PwdRuleUpdateMessageId.OutOfDateType.getValue()) {
                ucMessageBody.setPwdExpire((PwdExpireContent) msg.content);
            }
        } else if (msg.protocoltype == SystemProtoMessageType.PasswordModify.getValue()) {
            ucMessageBody.setPwdModify((PasswordModifyContent) msg.content);
        } else if (msg.protocoltype == SystemProtoMessageType.SensitiveWordDelete.getValue()) {
            // 无消息内容，返回空的消息体
        } else if (msg.protocoltype == SystemProtoMessageType.GroupRemind.getValue()) {
            ucMessageBody.setRemind((GroupRemindContent) msg.content);
        } else {
            LogUtil.w(TAG, "packContent->Unknown msg type %s", msg);
            // Null, not an empty body, signals a protocoltype this parser does not know.
            ucMessageBody = null;
        }
        return ucMessageBody;
    }
}
