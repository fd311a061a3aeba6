/*
 * Maps organisation-change messages between a decoded UcMessageBody and the Message that carries
 * them, through one shared parser instance. parseContent first checks that protocoltype is the
 * organisation type, then uses protocolid to pick which body field becomes msg.content, and
 * records that field's Thrift id in msg.contentFieldId. packContent goes the other way, casting
 * msg.content into the matching field of a fresh body. Anything parseContent doesn't recognise has
 * canSave cleared, and anything packContent doesn't recognise yields null.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.CompanyJoinContent;
import com.sellelor.calendarsdk.thrift.DeptParentChangeContent;
import com.sellelor.calendarsdk.thrift.DeptTransferContent;
import com.sellelor.calendarsdk.thrift.DeptUpdateContent;
import com.sellelor.calendarsdk.thrift.EmployeeEntryContent;
import com.sellelor.calendarsdk.thrift.EmployeeLeaveContent;
import com.sellelor.calendarsdk.thrift.EmployeeRightsChangeContent;
import com.sellelor.calendarsdk.thrift.OrganizeProtoMessageId;
import com.sellelor.calendarsdk.thrift.OrganizeProtoMessageType;
import com.sellelor.calendarsdk.thrift.PositionUpdateContent;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.util.LogUtil;

/**
 * Holds no mutable state, only the static TAG, so the one shared instance can be handed to any
 * caller.
 */
public class OrganizationContentParser implements IContentParser {
    private static final String TAG = OrganizationContentParser.class.getSimpleName();

    private OrganizationContentParser() {

    }

    public static OrganizationContentParser getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds the instance, only on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        public static final OrganizationContentParser instance = new OrganizationContentParser();
    }


    /**
     * Branches that don't touch canSave leave it at the value the caller gave msg; only the
     * self-related entry and leave cases and unknown ids or types force it to false. A body
     * without the chosen field yields null content while contentFieldId is still set.
     */
    @Override
    public void parseContent(Message msg, UcMessageBody ucBodyContent) {
        if(msg.protocoltype == OrganizeProtoMessageType.OrganizeType.getValue()){
            if(msg.protocolid == OrganizeProtoMessageId.DeptUpdate.getValue()){
                msg.content = ucBodyContent.getDeptUpdate();
                msg.contentFieldId = UcMessageBody._Fields.DEPT_UPDATE.getThriftFieldId();
            }else if(msg.protocolid == OrganizeProtoMessageId.DeptTransfer.getValue()){
                msg.content = ucBodyContent.getDeptTransfer();
                msg.contentFieldId = UcMessageBody._Fields.DEPT_TRANSFER.getThriftFieldId();
            }else if(msg.protocolid == OrganizeProtoMessageId.PositionUpdate.getValue()){
                msg.content = ucBodyContent.getPositionUpdate();
                msg.contentFieldId = UcMessageBody._Fields.POSITION_UPDATE.getThriftFieldId();
            }else if(msg.protocolid == OrganizeProtoMessageId.EmployeeEntry.getValue()){
                msg.content = ucBodyContent.getEmployeeEntry();
                msg.contentFieldId = UcMessageBody._Fields.EMPLOYEE_ENTRY.getThriftFieldId();
                // The null check guards the id comparison, so absent entry content leaves canSave
                // untouched. Example: with login user id 42, an entry for user_id 42 sets canSave
                // to false, while one for 43 leaves it as it was.
                if(ucBodyContent.getEmployeeEntry() != null && ucBodyContent.getEmployeeEntry().getUser_id() == MyApplication.getInstance().getLoginUserId()){
                    //与当前登录用户本人相关的消息，不存储
                    msg.canSave = false;
                }
            }else if(msg.protocolid == OrganizeProtoMessageId.EmployeeLeave.getValue()){
                msg.content = ucBodyContent.getEmployeeLeave();
                msg.contentFieldId = UcMessageBody._Fields.EMPLOYEE_LEAVE.getThriftFieldId();
                // Same self check as for an entry, applied to the leave content.
                if(ucBodyContent.getEmployeeLeave() != null && ucBodyContent.getEmployeeLeave().getUser_id() == MyApplication.getInstance().getLoginUserId()){
                    //与当前登录用户本人相关的消息，不存储
                    msg.canSave = false;
                }
            }else if(msg.protocolid == OrganizeProtoMessageId.CompanyJoin.getValue()){
                msg.content = ucBodyContent.getCompanyJoin();
                msg.contentFieldId = UcMessageBody._Fields.COMPANY_JOIN.getThriftFieldId();
            }else if(msg.protocolid == OrganizeProtoMessageId.DeptParentChange.getValue()){
                msg.content = ucBodyContent.getDeprtParentChange();
                msg.contentFieldId = UcMessageBody._Fields.DEPRT_PARENT_CHANGE.getThriftFieldId();
            }else if(msg.protocolid == OrganizeProtoMessageId.EmployeeRightsUpdate.getValue()){
                msg.content = ucBodyContent.getEmployeeRights();
                msg.contentFieldId = UcMessageBody._Fields.EMPLOYEE_RIGHTS.getThriftFieldId();
            }else if(msg.protocolid == OrganizeProtoMessageId.DeptDelete.getValue()){
                msg.content = ucBodyContent.getDeptDelete();
                msg.contentFieldId = UcMessageBody._Fields.DEPT_DELETE.getThriftFieldId();
            }else if(msg.protocolid == OrganizeProtoMessageId.EmployeeEntryConfirm.getValue()){
                msg.content = ucBodyContent.getEntryConfirm();
                msg.contentFieldId = UcMessageBody._Fields.ENTRY_CONFIRM.getThriftFieldId();
            }else if(msg.protocolid == OrganizeProtoMessageId.EmployeeEntryReject.getValue()){
                // A rejection reads the same body field as a confirmation, so both ids give
                // content of one type and the same contentFieldId; only protocolid tells them
                // apart.
                msg.content = ucBodyContent.getEntryConfirm();
                msg.contentFieldId = UcMessageBody._Fields.ENTRY_CONFIRM.getThriftFieldId();
            }else if(msg.protocolid == OrganizeProtoMessageId.DeptTransferConfirm.getValue()){
                msg.content = ucBodyContent.getDeptConfirm();
                msg.contentFieldId = UcMessageBody._Fields.DEPT_CONFIRM.getThriftFieldId();
            }else if(msg.protocolid == OrganizeProtoMessageId.DeptTransferReject.getValue()){
                // Department-transfer and leave rejections likewise share their confirm fields.
                msg.content = ucBodyContent.getDeptConfirm();
                msg.contentFieldId = UcMessageBody._Fields.DEPT_CONFIRM.getThriftFieldId();
            }else if(msg.protocolid == OrganizeProtoMessageId.EmployeeLeaveConfirm.getValue()){
                msg.content = ucBodyContent.getLeaveConfirm();
                msg.contentFieldId = UcMessageBody._Fields.LEAVE_CONFIRM.getThriftFieldId();
            }else if(msg.protocolid == OrganizeProtoMessageId.EmployeeLeaveReject.getValue()){
                msg.content = ucBodyContent.getLeaveConfirm();
                msg.contentFieldId = UcMessageBody._Fields.LEAVE_CONFIRM.getThriftFieldId();
            }else {
                // An organisation message with an unmapped id is logged and kept out of storage;
                // its content and contentFieldId stay as they were.
                LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
                msg.canSave = false;
            }
        }else {
            // A message of any other protocoltype gets the same outcome.
            LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
            msg.canSave = false;
        }
    }

    /**
     * Covers only eight change ids; delete and the confirm or reject ids fall to the else branch
     * and yield null. If protocoltype is not the organisation type, the empty body built first is
     * returned instead of null. Each cast throws ClassCastException when msg.content holds another
     * type, while null content passes the cast.
     */
    @Override
    public UcMessageBody packContent(Message msg) {
        UcMessageBody ucMessageBody = new UcMessageBody();
        if(msg.protocoltype == OrganizeProtoMessageType.OrganizeType.getValue()){
            if (msg.protocolid == OrganizeProtoMessageId.DeptUpdate.getValue()) {
                ucMessageBody.setDeptUpdate((DeptUpdateContent) msg.content);
            } else if (msg.protocolid == OrganizeProtoMessageId.DeptTransfer.getValue()) {
                ucMessageBody.setDeptTransfer((DeptTransferContent) msg.content);
            } else if (msg.protocolid == OrganizeProtoMessageId.PositionUpdate.getValue()) {
                ucMessageBody.setPositionUpdate((PositionUpdateContent) msg.content);
            } else if (msg.protocolid == OrganizeProtoMessageId.EmployeeEntry.getValue()) {
                ucMessageBody.setEmployeeEntry((EmployeeEntryContent) msg.content);
            } else if (msg.protocolid == OrganizeProtoMessageId.EmployeeLeave.getValue()) {
                ucMessageBody.setEmployeeLeave((EmployeeLeaveContent) msg.content);
            } else if (msg.protocolid == OrganizeProtoMessageId.CompanyJoin.getValue()) {
                ucMessageBody.setCompanyJoin((CompanyJoinContent) msg.content);
            } else if (msg.protocolid == OrganizeProtoMessageId.DeptParentChange.getValue()) {
                ucMessageBody.setDeprtParentChange((DeptParentChangeContent) msg.content);
            } else if (msg.protocolid == OrganizeProtoMessageId.EmployeeRightsUpdate.getValue()) {
                ucMessageBody.setEmployeeRights((EmployeeRightsChangeContent) msg.content);
            } else {
                LogUtil.w(TAG, "packContent->Unknown msg type %s", msg);
                // Null tells the caller there is nothing to pack for this id.
                ucMessageBody = null;
            }
        }
        return ucMessageBody;
    }
}
