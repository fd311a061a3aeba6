package com.sellelor.calendarsdk.msgmgr;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.thrift.JID;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会话对象 <br>
 * 用于管理展示消息界面的每一个会话
 */
public class SessionInfo implements java.io.Serializable, Comparable<SessionInfo> {
    private static final String TAG = "SessionInfo";
    private static final long serialVersionUID = -7486602803471122095L;

    /**
     * 会话ID
     */
    private int conversation;

    /**
     * 会话类型
     */
    private int conversationType;

    /**
     * 最新消息时间
     */
    public long lastUpdateMaxTime;

    public long lastUpdateMinTime;

    /**
     * 新消息数
     */
    public int newMsgNum;

    /**
     * 会话显示标题
     */
    public String sessionTitle;

    /**
     * 会话头像
     */
    public String avatarUri;

    /**
     * 最新的一条消息
     */
    public Message lastMsg;

    /**
     * 会话ID：高32位为会话类型，低32位为GroupID或UserID
     */
    private long chatSessionID;

    /**
     * 是否为不通知消息
     */
    public boolean hidden;

    /**
     * 会话草稿信息
     */
    public String lastDraft;

    /**
     * 草稿更新时间
     */
    public long lastDraftTimestamp;

    /**
     * 用于会话草稿的@某某标志
     */
    public boolean atFlag = false;

    /**
     * 需要播放声音提示标志
     */
    public boolean needSoundPrompt;

    /**
     * 需要振动提示标志
     */
    public boolean needVibratePrompt;

    public int matchCount;

    /**
     * 会话草稿@人信息，格式userid1,userid2
     */
    public String draftAtUserString;

    private String topindex;

    public long sessionTopTime;


    public SessionInfo() {

    }

    public SessionInfo(Context context, Message msg) {
        lastMsg = msg;
        getAvatarUrl(context);
    }


    public void updateFromSessionInfo(SessionInfo sInfo) {
        if (sInfo != null) {
            lastMsg = sInfo.lastMsg;
            conversation = lastMsg.conversation;
            // The unread count is added, not replaced, while the last message and hidden flag are
            // taken over. This needs sInfo.lastMsg to be non-null.
            newMsgNum = newMsgNum + sInfo.newMsgNum;
            hidden = sInfo.hidden;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // The hash folds the low and high 32 bits of the chat session ID, so it agrees with
        // equals, which compares only that ID.
        int result = prime + (int) getChatSessionID();
        result = prime * result + (int) (getChatSessionID() >> 32);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (null == obj) return false;
        if (getClass() != obj.getClass()) return false;
        SessionInfo other = (SessionInfo) obj;
        return getChatSessionID() == other.getChatSessionID();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("SessionInfo [conversation=");
        builder.append(conversation).append(", conversationType=").append(conversationType)
                .append(", lastUpdateMaxTime=").append(lastUpdateMaxTime)
                .append(", newMsgNum=").append(newMsgNum).append(", sessionTitle=")
                .append(sessionTitle).append(", avatarUri=").append(avatarUri).append(", lastMsg=")
                .append(lastMsg).append(", chatSessionID=").append(chatSessionID)
                .append(", hidden=").append(hidden).append(", lastDraft=").append(lastDraft)
                .append("]");
        return builder.toString();
    }

    public long getChatSessionID() {
        // The ID is cached once positive. While it is 0 or negative it is re-read from lastMsg on
        // every call, and it stays 0 if lastMsg is null.
        if (chatSessionID > 0) {
            return chatSessionID;
        }
        if (null != lastMsg) {
            chatSessionID = lastMsg.getChatSessionID();
        }
        return chatSessionID;
    }


    public void setChatSessionID(long chatSessionID) {
        this.chatSessionID = chatSessionID;
    }


    public int getConversation() {
        // Same lazy caching as the chat session ID: a positive value sticks, otherwise it is taken
        // from lastMsg when one is present.
        if (conversation > 0) {
            return conversation;
        }
        if (null != lastMsg) {
            conversation = lastMsg.conversation;
        }
        return conversation;
    }

    public void setConversation(int conversation) {
        this.conversation = conversation;
    }


    public int getSiteId() {
        if (lastMsg != null) {
            return lastMsg.getSiteId();
        }
        return 0;
    }


    public JID getChatJID() {
        JID chatJID;
        if (null != lastMsg) {
            chatJID = lastMsg.getChatJID();
        } else {
            // With no last message, the JID is built from the low 32 bits of the session ID and
            // the current site, with 0 as the final field.
            int siteId = MyApplication.getInstance().getCurSiteId();
            chatJID = new JID(getIdentify(), siteId, 0);
            LogUtil.w(TAG, "getChatJID->lastMsg null, return default chatJID: %s", chatJID);
        }
        return chatJID;
    }

    public void clearTopIndex() {
        this.topindex = null;
        if (null != lastMsg) {
            lastMsg.topindex = null;
        }
    }

    public void setTopIndex(String topIndex) {
        this.topindex = topIndex;
    }


    public String getTopIndex() {
        if (null != topindex) {
            return topindex;
        }
        if (null != lastMsg) {
            this.topindex = lastMsg.topindex;
            return topindex;
        }
        return null;

    }


    public int getConversationType() {
        // The high 32 bits hold the conversation type. For example, an ID of (3L << 32) | 1001
        // gives type 3.
        return (int) (getChatSessionID() >> 32);
    }


    public int getIdentify() {
        // The low 32 bits are the group or user ID. For the ID above, this returns 1001.
        return (int) getChatSessionID();
    }

    public boolean canUseLastDraft() {
        return !VerifyUtil.isNull(lastDraft);
    }


    public String getLastDraft() {
        return lastDraft;
    }

    /**
     * 是否展示时显示 发出者姓名
     */
    public boolean needShowFromName() {
        // This needs a non-null lastMsg. Cloud file messages show the sender only when they are
        // not also cloud chat messages.
        return (lastMsg.isTextMsg()
                || lastMsg.isMediaMsg()
                || lastMsg.isDocumentMsg()
                || lastMsg.isCodeMsg()
                || (lastMsg.isCloudChatMsg() ? false : lastMsg.isCloudFileMsg()))
                && !lastMsg.isFromMe();
    }

    public String getLastMsgString(Context context) {
        String strMsg = "";
        if (lastMsg != null) {
            strMsg = lastMsg.getMsgDesc(context, true);
        }
        return strMsg;
    }

    public SpannableString getLastMsg(Context context) {
        String strMsg = "";
        String strDraft = "";
        if (canUseLastDraft()) {
            strDraft = context.getString(R.string.msg_chat_default_draft);
            strMsg = strDraft + lastDraft;
        } else {
            strMsg = getLastMsgDesc(context);
        }

        // Text is cut to 100 chars after the draft prefix is added, so a long draft still keeps
        // its coloured prefix.
        if (strMsg.length() > 100) {
            strMsg = strMsg.substring(0, 100);
        }
        SpannableString spanStr = new SpannableString(strMsg);
        if (canUseLastDraft()) {
            ForegroundColorSpan colorSpan =
                    new ForegroundColorSpan(context.getResources().getColor(
                            R.color.msg_draft_color));
            // Only the draft prefix is coloured. If truncation left fewer chars than the prefix,
            // the span end would run past the text.
            spanStr.setSpan(colorSpan, 0, strDraft.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanStr;
    }


    public String getLastMsgDesc(Context context) {
        String strMsg = "";
        if (lastMsg != null) {
            strMsg = lastMsg.getMsgDesc(context, true);
            if (lastMsg.isGroupMsg()) {
                String strName = getLastMsgFromName(context);
                if (TextUtils.isEmpty(strName)) {
                    // A group message with no resolvable sender name falls back to the bare
                    // description.
                    LogUtil.i(TAG, "getLastMsgDesc->can't get lastmsg userName of %d", lastMsg.from.userID);
                } else {
                    if (needShowFromName()) {
                        strMsg = strName + "：" + strMsg;
                    }
                }
            }
        }
        return strMsg;
    }

    public String getLastMsgTitle(Context context) {
        if (!TextUtils.isEmpty(sessionTitle)) {
            return sessionTitle;
        } else if (lastMsg != null) {
            String[] title = MessageHelper.getMsgTitle(context, lastMsg);
            initSessionTitle(title);
            return sessionTitle;
        }

        return "";
    }

    public String getAvatarUrl(Context context) {
        if (!TextUtils.isEmpty(avatarUri)) {
            return avatarUri;
        } else if (lastMsg != null) {
            // Filling the avatar also fills sessionTitle from the same title lookup, and the
            // reverse happens in getLastMsgTitle.
            String[] title = MessageHelper.getMsgTitle(context, lastMsg);
            initSessionTitle(title);
            return avatarUri;
        }
        return avatarUri;
    }


    /**
     * 获取最后接收的一条消息的时间
     */
    public long getLastMsgTime() {
        if (lastMsg != null)
            return lastMsg.timestamp;
        return 0;
    }

    /**
     * 对比两个session展示的先后顺序
     */
    @Override
    public int compareTo(final SessionInfo anotherSession) {
        // A null session sorts after this one.
        if (null == anotherSession) {
            return -1;
        }

        // 置顶的会话
        if (!TextUtils.isEmpty(getTopIndex())) {
            if (TextUtils.isEmpty(anotherSession.getTopIndex())) {
                return -1;
            }
            // 均为置顶会话时，置顶时间晚于最新更新时间则以置顶时间比较
            long timeOne;
            // For two pinned sessions, each side uses its pin time if that is later than its last
            // update. Ties return -1, so a.compareTo(b) and b.compareTo(a) can both be -1.
            if (sessionTopTime > 0 && sessionTopTime > lastUpdateTimestamp()) {
                timeOne = sessionTopTime;
            } else {
                timeOne = lastUpdateTimestamp();
            }
            long timeTwo;
            if (anotherSession.sessionTopTime > 0
                    && anotherSession.sessionTopTime > anotherSession.lastUpdateTimestamp()) {
                timeTwo = anotherSession.sessionTopTime;
            } else {
                timeTwo = anotherSession.lastUpdateTimestamp();
            }
            return timeTwo - timeOne <= 0 ? -1 : 1;
        }

        // 未置顶的会话
        else {
            // A pinned session always sorts before an unpinned one. Among unpinned sessions, newer
            // ones come first.
            if (!TextUtils.isEmpty(anotherSession.getTopIndex())) {
                return 1;
            }
        }

        if (lastUpdateTimestamp() > anotherSession.lastUpdateTimestamp())
            return -1;
        else if (lastUpdateTimestamp() < anotherSession.lastUpdateTimestamp())
            return 1;
        else
            return 0;
    }

    /**
     * 获取用于排序的时间戳
     */
    public long lastUpdateTimestamp() {
        // A non-empty draft counts only if it is newer than the last message. With no message, the
        // draft time is used alone.
        if (VerifyUtil.isNull(lastDraft)) {
            return getLastMsgTime();
        } else if (lastMsg == null) {
            return lastDraftTimestamp;
        } else if (lastDraftTimestamp > lastMsg.timestamp) {
            return lastDraftTimestamp;
        } else {
            return lastMsg.timestamp;
        }
    }

    public void initSessionTitle(String[] title) {
        // title[0] is the display title and title[1] is the avatar URI. Shorter or null arrays
        // leave both unchanged.
        if (title != null && title.length >= 2) {
            sessionTitle = title[0];
            avatarUri = title[1];

        }
    }

    public String getLastMsgFromName(Context context) {
        String name = "";
        // This needs a non-null lastMsg and lastMsg.from.
        if (!lastMsg.isFromMe()) {
            name = MessageHelper.getContacterNameById(lastMsg.from.userID);
        } else {
            name = context.getString(R.string.you);
        }

        return name;
    }

    /**
     * 获取用草稿中@人的列表
     */
    public List<Integer> draftAtUserList() {
        // Returns null, not an empty list, when there is no @ string.
        List<Integer> userList = null;
        if (VerifyUtil.isNull(draftAtUserString)) {
            return userList;
        }

        String[] uids = draftAtUserString.split(",");
        userList = new ArrayList<Integer>();
        for (int i = 0; i < uids.length; i++) {
            int userId = 0;
            try {
                // Entries that are not numbers and zero IDs are skipped, so "12,,abc,0,7" gives
                // [12, 7].
                userId = Integer.valueOf(uids[i]);
                if (0 != userId) {
                    userList.add(userId);
                }
            } catch (Exception e) {

            }
        }

        return userList;
    }

    public boolean isTopSession() {
        return (!TextUtils.isEmpty(getTopIndex()));
    }


    public void copyValue(SessionInfo newInfo) {
        // Copies only when the raw session IDs match. Draft text, timestamps, hidden and the pin
        // fields are left unchanged.
        if (newInfo != null && chatSessionID == newInfo.chatSessionID) {
            lastMsg = newInfo.lastMsg;
            newMsgNum = newInfo.newMsgNum;
            needSoundPrompt = newInfo.needSoundPrompt;
            needVibratePrompt = newInfo.needVibratePrompt;
            atFlag = newInfo.atFlag;

            draftAtUserString = newInfo.draftAtUserString;
            sessionTitle = newInfo.sessionTitle;
            avatarUri = newInfo.avatarUri;
        }
    }

}
