/*
 * Filters system messages by protocol type and then by protocol id, returning the message itself
 * for those it passes and null for the rest. It passes password-expiry rule updates, Android
 * client updates, PC install guides and every welcome message. Complete-info and password-modify
 * messages, other ids, unknown types and a null message yield null. The instance comes from a
 * holder class initialized on the first getInstance call.
 */
package com.sellelor.calendarsdk.mq.msgprocessor;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.ClientGuideMessageId;
import com.sellelor.calendarsdk.thrift.ClientUpdateProtoMessageId;
import com.sellelor.calendarsdk.thrift.PwdRuleUpdateMessageId;
import com.sellelor.calendarsdk.thrift.SystemProtoMessageType;
import com.sellelor.calendarsdk.util.LogUtil;

public class SystemMsgProcessor extends AbsMessageProcessor
{
    private static final String TAG = SystemMsgProcessor.class.getSimpleName();
    
    private SystemMsgProcessor()
    {
    }
    
    public static SystemMsgProcessor getInstance()
    {
        return InstanceHolder.instance;
    }
    
    @Override
    protected Message processMsg(Message msg)
    {
        
        // Stays null unless a branch below assigns it, which covers a null msg and unmatched
        // protocol types.
        Message returnMsg = null;
        if (null == msg)
        {
            LogUtil.e(TAG, "msg is null");
        }
        else if (msg.protocoltype == SystemProtoMessageType.CompleteInfoType.getValue())
        {
            returnMsg = processCompleteInfoMsg(msg);
        }
        else if (msg.protocoltype == SystemProtoMessageType.PasswordModify.getValue())
        {
            returnMsg = processPwdModifyMsg(msg);
        }
        else if (msg.protocoltype == SystemProtoMessageType.PwdRuleUpdate.getValue())
        {
            returnMsg = processPwdRuleUpdatedMsg(msg);
        }
        else if (msg.protocoltype == SystemProtoMessageType.ClientUpdate.getValue())
        {
            returnMsg = processClientUpdateMsg(msg);
        }
        else if (msg.protocoltype == SystemProtoMessageType.clientInstallGuide.getValue())
        {
            returnMsg = processClientInstallGuideMsg(msg);
        }
        else if (msg.protocoltype == SystemProtoMessageType.SystemWelcome.getValue())
        {
            returnMsg = processSystemWelcomeMsg(msg);
        }
        
        return returnMsg;
    }
    
    /**
     * 处理密码被修改时的消息
     */
    private Message processPwdModifyMsg(Message msg)
    {
        return null;
    }
    
    private Message processCompleteInfoMsg(Message msg)
    {
        return null;
    }
    
    /**
     * 处理密码规则更新消息，仅保留密码过期消息
     */
    private Message processPwdRuleUpdatedMsg(Message msg)
    {
        // Example: a rule update whose protocolid equals OutOfDateType's value is returned; any
        // other id under this type gives null.
        if (msg.protocolid == PwdRuleUpdateMessageId.OutOfDateType.getValue())
        {
            return msg;
        }
        return null;
    }
    
    /**
     * 处理密码复杂度更新消息
     */
    private Message processPwdComplexUpdateMsg(Message msg)
    {
        return null;
    }
    
    private Message processClientUpdateMsg(Message msg)
    {

        // Only the Android id returns the message. The iPhone and PC branches are empty and fall
        // through to null, as unknown ids do.
        if (msg.protocolid == ClientUpdateProtoMessageId.AndroidType.getValue())
        {
            return msg;
        }
        else if (msg.protocolid == ClientUpdateProtoMessageId.IphoneType.getValue())
        {
            
        }
        else if (msg.protocolid == ClientUpdateProtoMessageId.PCType.getValue())
        {

        }
         
        return null;
    }
    
    private Message processClientInstallGuideMsg(Message msg)
    {

        // Only the PC guide id returns the message; the mobile guide and unknown ids return null.
        if (msg.protocolid == ClientGuideMessageId.PCClientGuide.getValue())
        {
            return msg;
        }
        else if (msg.protocolid == ClientGuideMessageId.MobileClientGuide.getValue())
        {
           
        }       
        return null;
    }
    
    private Message processSystemWelcomeMsg(Message msg)
    {
        
        // Welcome messages pass unchanged, with no check on protocolid.
        return msg;
    }
    
    private static class InstanceHolder
    {
        private final static SystemMsgProcessor instance = new SystemMsgProcessor();
    }
}
