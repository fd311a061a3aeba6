package com.teldanix.ddcloud.business.data.MessageEvent;

/**
 * EventBus 消息：主题的评论数有变化
 */
public class MessageTopicCommentNumEvent {
    public final String topicId;
    /**
     * An int, unlike the string counts in MessageTopicCollectEvent.
     */
    public final int commentNum;

    public MessageTopicCommentNumEvent(String topicId, int commentNum) {
        this.topicId = topicId;
        this.commentNum = commentNum;
    }
}
