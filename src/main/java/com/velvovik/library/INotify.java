/*
 * Sends typed notifications outward one-way, or via notifyWithResponse to get a reply string.
 */
package com.velvovik.library;

/**
 * 向外部广播通知
 */
public interface INotify {
    String NOTIFY_MOUNT = "mount";
    String NOTIFY_FILE = "file";
    String NOTIFY_MEMBER = "member";

    void notify(final String type, final String content);

    String notifyWithResponse(final String type, final String content);
}
