/*
 * Passes a time news message through only when its protocol type is DefaultType and its protocol
 * id is WB_ATTENTION; every other message yields null. The instance lives in a holder class that
 * the JVM initializes on the first getInstance call.
 */
package com.sellelor.calendarsdk.mq.msgprocessor;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.TimeNewsMessageId;
import com.sellelor.calendarsdk.thrift.TimeNewsMessageType;

public class TimeNewsMsgProcessor extends AbsMessageProcessor
{
    private static final String TAG = TimeNewsMsgProcessor.class.getSimpleName();
    
    private TimeNewsMsgProcessor()
    {
    }
    
    public static TimeNewsMsgProcessor getInstance()
    {
        return InstanceHolder.instance;
    }
    
    @Override
    protected Message processMsg(Message msg)
    {
        if (msg.protocoltype == TimeNewsMessageType.DefaultType.getValue())
        {
            return processTimeNewsMsg(msg);
        }
        
        return null;
    }
    
    private Message processTimeNewsMsg(Message msg)
    {
        // Example: a DefaultType message with the WB_ATTENTION id is returned, while the same type
        // with any other id gives null.
        if (msg.protocolid == TimeNewsMessageId.WB_ATTENTION.getValue())
        {
            return msg;
        }
        
        return null;
    }
    
    private static class InstanceHolder
    {
        public static TimeNewsMsgProcessor instance = new TimeNewsMsgProcessor();
    }
    
}
