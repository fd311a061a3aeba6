/*
 * Template for the processors below: processMessage runs the subclass's processMsg, then passes
 * its result, which may be null, to postProcessMsg, a no-op unless overridden.
 */
package com.sellelor.calendarsdk.mq.msgprocessor;

import com.sellelor.calendarsdk.msgmgr.Message;

public abstract class AbsMessageProcessor implements IMessageProcessor {
    @Override
    public void processMessage(Message msg) {
        Message processedMsg = processMsg(msg);
        postProcessMsg(processedMsg);
    }

    protected abstract Message processMsg(Message msg);

    protected void postProcessMsg(Message processedMsg) {}
}
