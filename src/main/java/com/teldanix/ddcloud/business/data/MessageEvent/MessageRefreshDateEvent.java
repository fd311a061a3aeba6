package com.teldanix.ddcloud.business.data.MessageEvent;

/**
 * EventBus 消息：message 为相关对象的 id（圈子 id、主题 id 等），可为空串
 */
public class MessageRefreshDateEvent {
    /**
     * Final and public; set once by the constructor and read directly by subscribers.
     */
    public final String message;

    public MessageRefreshDateEvent(String message) {
        this.message = message;
    }
}
