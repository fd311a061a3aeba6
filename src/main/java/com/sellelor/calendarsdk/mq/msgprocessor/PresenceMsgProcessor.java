/*
 * Hands each presence message to UserStatusManager.processStatusMsg and returns null for every
 * message. Its single instance is created lazily through a holder class on the first getInstance
 * call.
 */
package com.sellelor.calendarsdk.mq.msgprocessor;

import com.sellelor.calendarsdk.common.UserStatusManager;
import com.sellelor.calendarsdk.msgmgr.Message;

public class PresenceMsgProcessor extends AbsMessageProcessor
{
    private static final String TAG = PresenceMsgProcessor.class.getSimpleName();
    
    private PresenceMsgProcessor()
    {
    }
    
    public static PresenceMsgProcessor getInstance()
    {
        return InstanceHolder.instance;
    }
    
    @Override
    protected Message processMsg(Message msg)
    {
        UserStatusManager.getInstance().processStatusMsg(msg);
        return null;
    }
    
    private static class InstanceHolder
    {
        private static PresenceMsgProcessor instance = new PresenceMsgProcessor();
    }
    
}
