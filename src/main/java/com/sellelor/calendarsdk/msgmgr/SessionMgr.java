/*
 * Holds per-session chat state for the whole process in one shared instance, and passes chat
 * actions on to the HTTP client and the message deliverer. The state is made up of which sessions
 * have already pulled messages from the server, a first-sync state, and the session currently
 * being viewed. A chat session ID packs the conversation type into its high 32 bits and the target
 * ID into its low 32 bits, and updateMsgStateRead unpacks it. Calling clearSessionCache with true
 * resets the sync flags and the first-sync state together. When a message list arrives,
 * processMsgListRelateUIds collects the user IDs it refers to and asks the contact manager to load
 * the ones not yet stored locally.
 */
package com.sellelor.calendarsdk.msgmgr;

import android.support.v4.util.LongSparseArray;

import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.db.AppFactory;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.http.UCClient;
import com.sellelor.calendarsdk.mq.msgsender.MessageDeliver;
import com.sellelor.calendarsdk.util.LogUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/**
 * 会话管理类<br/>
 * 包含会话同步标志、消息已读状态、聊天消息发送等功能管理
 */
public class SessionMgr {
    private static final String TAG = "SessionMgr";
    private static SessionMgr instance = null;

    // 最后更新session列表的时间
    private long lastItemUpdateTimetamp = 0;

    /**
     * 各会话是否已从服务器同步过消息
     * key:chatSessionID, value:Boolean(true-已同步过)
     */
    private LongSparseArray<Boolean> sessionSyncFlagList = new LongSparseArray<>();

    /** 首次从服务器同步的状态 */
    private int firstSyncState = 0;

    private volatile long lastPromptTime; // 上次声音提示的时间

    /** 记录当前查看的会话ID */
    private long curChatSessionID;

    private SessionMgr() {}

    /**
     * The second null check inside the lock means that if two threads pass the outer check at the
     * same time, only the first one creates the instance.
     */
    public static SessionMgr getInstance() {
        if (instance == null) {
            synchronized (SessionMgr.class) {
                if (instance == null)
                    instance = new SessionMgr();
            }
        }
        return instance;
    }

    public int getFirstSyncState() {
        // The string literal is interned, so every method that locks on "SessionMgr" shares one
        // monitor for these fields.
        synchronized ("SessionMgr") {
            return firstSyncState;
        }
    }

    public void setFirstSyncState(int firstSyncState) {
        synchronized ("SessionMgr") {
            this.firstSyncState = firstSyncState;
        }
    }

    public long getCurChatSessionID() {
        synchronized ("SessionMgr") {
            return curChatSessionID;
        }

    }

    public void setCurChatSessionID(long curChatSessionID) {
        synchronized ("SessionMgr") {
            this.curChatSessionID = curChatSessionID;
        }
    }

    /**
     * 如果当前查看的会话ID与传入的相等，则将当前ID赋值为0
     */
    public void resetCurChatSessionID(long chatSessionIdCondition) {
        synchronized ("SessionMgr") {
            // The ID is cleared only if it still equals the given one, so resetting a session that
            // is no longer current leaves the newer value in place.
            if (curChatSessionID == chatSessionIdCondition) {
                this.curChatSessionID = 0l;
            }
        }
    }

    public boolean getSyncFlag(long chatSessionID) {
        // A missing entry comes back as null, and it is checked before unboxing to avoid a
        // NullPointerException.
        Boolean flag = sessionSyncFlagList.get(chatSessionID);
        if (flag != null) {
            return flag;
        }
        return false;
    }

    public void putSyncFlag(long chatSessionID, boolean flag) {
        sessionSyncFlagList.put(chatSessionID, flag);
    }

    public void clearSyncFlag() {
        sessionSyncFlagList.clear();
    }


    public synchronized Collection<Message> getMsgListFromCache(long chatSessionID) {
        LogUtil.d(TAG, "getMsgListFromCache");
        return null;
    }

    public synchronized void putMsgListToCache(long chatSessionID, Collection<Message> list) {
        LogUtil.d(TAG, "putMsgListToCache");

    }

    public synchronized void clearSessionCache(boolean clearPreSyncFlag) {
        // When the argument is false this method does nothing.
        if (clearPreSyncFlag) {
            clearSyncFlag();
            setFirstSyncState(0);
        }
    }

    /**
     * 处理消息上边界和下边界时间戳，进行动态维护
     * 
     * @param chatSessionID
     * @param returnSize 请求的消息数
     * @param realReturnSize 本次实际返回的消息数
     * @param start 查询开始时间
     * @param end 查询结束时间
     */
    private void processSyncTimeStamp(long chatSessionID, int returnSize, int realReturnSize,
            long start, long end) {
        // Existing records for this session between start and end are removed, then the boundaries
        // are written again. The start record is added only when the server filled the request:
        // with returnSize 20, a realReturnSize of 20 writes both records, while 12 writes only the
        // end record.
        AppFactory.getTimestampDAO().delete('t', chatSessionID, start, end);

        if (realReturnSize >= returnSize) {
            AppFactory.getTimestampDAO().insert('t', chatSessionID, start, (byte) 1);
        }
        AppFactory.getTimestampDAO().insert('t', chatSessionID, end, (byte) 0);
        putSyncFlag(chatSessionID, true);
    }

    /**
     * 更新消息状态为已读
     * @param chatSessionID 会话ID
     */
    public void updateMsgStateRead(long chatSessionID) {
        LogUtil.i(TAG, "updateMsgStateRead->chatSessionID = %d", chatSessionID);
        // For example, (3L << 32) | 42 gives conversationType 3 and targetID 42. If bit 31 of the
        // low half is set, the int cast makes targetID negative, and the check below then skips
        // the request.
        int conversationType = (int) (chatSessionID >> 32);
        int type = Message.getSessionTypeByConvType(conversationType);
        long targetID = (int) (chatSessionID); // low 32 bits = identify
        // Conference sessions are marked read through the discussion group linked to the
        // conference, not through the target ID itself.
        if (conversationType == Constants.SESSION_TYPE_CONFERENCE) {
            // 会议组单独处理
            ReturnMessage rm = AppFactory.getConferenceDAO().queryConference(targetID, 0l);
            if (rm != null && rm.isSuccessFul() && rm.body != null) {
                Conference conf = (Conference) rm.body;
                int groupID = conf.relateDiscussionID;
                UCClient.getInstance().requestUpdateMsgState(type, groupID);
            } else {
                LogUtil.w(TAG, "updateMsgStateRead->failed to query conf group id From db: %d",
                        chatSessionID);
            }
        } else {
            // A request is sent only when the conversation type maps to a session type other than
            // -1 and the target ID is positive.
            if (type != -1 && targetID > 0) {
                UCClient.getInstance().requestUpdateMsgState(type, targetID);
            }
        }

    }

    /**
     * 发送文档聊天消息
     * @param content 消息内容
     * @param toUserId 接收者ID
     * @param opType 操作类型
     */
    public ReturnMessage sendDocumentP2P(Object content, int toUserId, int opType) {
        ReturnMessage message;
        DocumentInfo document = DocumentInfo.fromMsgContent(content);
        // Content that does not parse as a document returns code 102 without making any network
        // call.
        if (document == null) {
            LogUtil.w(TAG, "sendDocumentP2P->Invalid document msg = %s", content);
            message = new ReturnMessage(102);
        } else {
            message = UCClient.getInstance().requestSendDocumentP2P(toUserId, opType, document);
        }
        return message;
    }

    /**
     * 发送聊天消息(纯文本消息、媒体消息等)
     * 
     * @param msg 需要发送的消息
     * @return 是否发送成功
     */
    public boolean sendChatMsg(Message msg) {
        // A null message logs an error and returns false. Otherwise the deliverer's result is
        // returned as it is.
        boolean isSend = false;
        if (msg != null) {
            isSend = MessageDeliver.sendChatMessage(msg);
        } else {
            LogUtil.e(TAG, "saveMsg->param of msg is null");
        }
        return isSend;
    }

    public void processMsgListRelateUIds(List<Message> msgList) {
        if (msgList != null) {
            // The set removes duplicates and non-positive IDs are dropped, so relateUIds {5, 5, 0}
            // and {7} give {5, 7}.
            HashSet<Integer> userIdArray = new HashSet<>();
            for (Message msg : msgList) {
                if (msg.relateUIds != null) {
                    for (int id : msg.relateUIds) {
                        if (id > 0) {
                            userIdArray.add(id);
                        }
                    }
                }
            }
            int[] userIds = ArrayUtils.toPrimitive(userIdArray
                    .toArray(new Integer[userIdArray.size()]));
            int[] notExistIds = null;
            notExistIds = AppFactory.getContacterDAO().queryLocalNotExistsIds(userIds);
            LogUtil.i(TAG, "processMsgListRelateUIds->userIds.length = %d", userIds.length);
            // If the first lookup returns null, the same IDs are queried one more time. A second
            // null skips the contact fetch.
            if (notExistIds == null) {
                notExistIds = AppFactory.getContacterDAO().queryLocalNotExistsIds(userIds);
            }
            if (notExistIds != null && notExistIds.length > 0) {
                LogUtil.i(TAG, "processMsgListRelateUIds->notExistIds.length = %d",
                        notExistIds.length);
                // Only IDs missing from the local contact store are requested.
                ContacterMgr.getInstance().getContacterList(
                        MyApplication.getInstance().getContext(), notExistIds);
            }
        }
    }

    public void setLastItemUpdateTimetamp(long lastItemUpdateTimetamp) {
        this.lastItemUpdateTimetamp = lastItemUpdateTimetamp;
    }

    /**
     * 从UCServer拉取历史消息
     * 
     * @param fromUserId 用户ID
     * @param toUserId 会话对方ID
     * @param type 会话类型
     * @return 请求结果
     */
    public ReturnMessage getHistoryMsgList(int fromUserId, int toUserId, int type,
            long startTime, long endTime, int page, int count) {
        ReturnMessage message;
        // Both IDs must be positive. Otherwise code 101 is returned without contacting the server.
        if (fromUserId > 0 && toUserId > 0) {
            message = UCClient.getInstance().requestMsgListById(fromUserId, toUserId,
                    type, startTime, endTime, page, count);
        } else {
            LogUtil.w(TAG,
                    " getMsgListFromServer->invalid param, fromUserId = %d,toUserId=%d",
                    fromUserId, toUserId);
            message = new ReturnMessage(101);
        }
        return message;
    }

}
