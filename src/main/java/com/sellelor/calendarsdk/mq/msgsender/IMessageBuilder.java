/*
 * Declares the contract for turning a chat session and a body, plus extra parameters, into a
 * Message.
 */
package com.sellelor.calendarsdk.mq.msgsender;

import com.sellelor.calendarsdk.common.ChatSession;
import com.sellelor.calendarsdk.msgmgr.Message;

public interface IMessageBuilder {
    Message build(ChatSession session, Object body, Object... params);
}
