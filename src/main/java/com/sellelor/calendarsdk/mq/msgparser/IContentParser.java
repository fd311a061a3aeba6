package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.UcMessageBody;

/**
 * 内容解析器
 */
public interface IContentParser {
    /**
     * 根据消息体UcMessageBody解析消息内容，并保存在msg.content里面
     * @param msg 消息
     * @param content 消息内容UcMessageBody对象
     */
    void parseContent(Message msg, UcMessageBody content);

    /**
     * 根据消息封装消息体
     * @param msg 消息
     * @return 消息内容UcMessageBody对象
     */
    UcMessageBody packContent(Message msg);
}
