package com.teldanix.ddcloud.business.data.MessageEvent;

/**
 * EventBus 消息：主题的收藏状态和收藏数有变化
 */
public class MessageTopicCollectEvent {
    public final String topicId;
    /**
     * isCollect and collectCount are passed on as strings, without parsing.
     */
    public final String isCollect;
    public final String collectCount;

    public MessageTopicCollectEvent(String topicId, String isCollect, String collectCount) {
        this.topicId = topicId;
        this.isCollect = isCollect;
        this.collectCount = collectCount;
    }
}
