/*
 * Selects a content parser for a message by its appid and forwards parse and pack calls to it.
 * getContentParser is the one routing table. parseContent and packContent both call it first, so
 * the message's appid at the moment of the call decides which parser sees it. A message whose
 * appid matches no entry is marked unsavable on parse and packed as null.
 */
package com.sellelor.calendarsdk.mq.msgparser;

import com.sellelor.calendarsdk.msgmgr.Message;
import com.sellelor.calendarsdk.thrift.AppId;
import com.sellelor.calendarsdk.thrift.UcMessageBody;
import com.sellelor.calendarsdk.util.LogUtil;

/**
 * 消息内容解析代理类<br>
 * 根据消息的appid调用不同的内容解析器，扩展新业务时，需要添加对应内容解析器
 */
public class ContentParserProxy {
    /** 日志打印TAG */
    private static final String TAG = ContentParserProxy.class.getSimpleName();

    /**
     * 解析消息内容
     *
     * @param msg 消息
     * @param content 待解析的消息内容材料
     */
    public static void parseContent(Message msg, UcMessageBody content) {
        // Parsers change msg in place and return nothing, so the result is read from msg
        // afterwards.
        IContentParser parser = getContentParser(msg);
        if (null != parser) {
            parser.parseContent(msg, content);
        } else {
            LogUtil.w(TAG, "parseContent->Unknown msg type %s", msg);
            // Same fallback the parsers use for unknown types, so messages with an unrouted appid
            // are not stored.
            msg.canSave = false;
        }
    }

    /**
     * 封装消息内容
     *
     * @param msg 消息
     * @return 消息内容UcMessageBody
     */
    public static UcMessageBody packContent(Message msg) {
        IContentParser parser = getContentParser(msg);
        if (null != parser) {
            return parser.packContent(msg);
        }
        // An unrouted appid yields null, just as a parser that does not pack the message type
        // does; callers cannot tell the two apart.
        return null;
    }

    /**
     * 获取内容解析器<br>
     * 目前所有定义的内容解析器都是单例的，故对象相同
     *
     * @param msg 消息
     * @return 内容解析器IContentParser
     */
    public static IContentParser getContentParser(final Message msg) {
        IContentParser parser = null;
        // Chat and broadcast-assist messages share one parser. Each remaining appid maps to its
        // own parser, checked in this order.
        if (msg.appid == AppId.AppChat.getValue() || msg.appid == AppId.AppBroadcastAssist.getValue()) {
            parser = ChatContentParser.getInstance();
        } else if (msg.appid == AppId.AppMeeting.getValue()) {
            parser = ConfContentParser.getInstance();
        } else if (msg.appid == AppId.AppCalendar.getValue()) {
            parser = CalendarContentParser.getInstance();
        } else if (msg.appid == AppId.AppNotify.getValue()) {
            parser = SystemContentParser.getInstance();
        } else if (msg.appid == AppId.AppOrganization.getValue()) {
            parser = OrganizationContentParser.getInstance();
        } else if (msg.appid == AppId.AppAudio.getValue()) {
            parser = AudioChatContentParser.getInstance();
        } else if (msg.appid == AppId.AppPresence.getValue()) {
            parser = PresenceContentParser.getInstance();
        } else if (msg.appid == AppId.AppHeartbeat.getValue()) {
            parser = HeartBeatContentParser.getInstance();
        } else if (msg.appid == AppId.AppAck.getValue()) {
            parser = AckContentParser.getInstance();
        } else if (msg.appid == AppId.AppAddressBook.getValue()) {
            parser = AddressBookContentParser.getInstance();
        } else if (msg.appid == AppId.AppFiletransfer.getValue()) {
            parser = FileTransportContentParser.getInstance();
        } else if (msg.appid == AppId.AppTimeNews.getValue()) {
            parser = TimeNewsContentParser.getInstance();
        } else if (msg.appid == AppId.AppAPI.getValue()) {
            parser = AppContentParser.getInstance();
        } else if (msg.appid == AppId.AppSync.getValue()) {
            parser = SyncContentParser.getInstance();
        } else if (msg.appid == AppId.AppTodoTask.getValue()) {
            parser = TodoContentParser.getInstance();
        }

        // Null when no appid matches; both methods above check for it before calling.
        return parser;
    }
}
