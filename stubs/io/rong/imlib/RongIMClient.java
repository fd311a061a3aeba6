/*
 * Stand-in for RongCloud IM (io.rong.imlib, no served package runs on the JVM): the IM client
 * together with its server, in this process. It keeps what the app gives it: the connected
 * user, the user infos, the conversations opened and the discussion groups with their members
 * and names; every change of a discussion is sent to the receive listener as a discussion
 * notification ("RC:DizNtf"). Results are called back on the main thread, as the SDK does.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIMClient {

    public enum ErrorCode {
        /** the token is empty or unknown */
        RC_CONN_USER_OR_PASSWD_ERROR(31004),
        /** not connected */
        RC_NET_UNAVAILABLE(30002),
        /** the discussion does not exist, or the user is not in it */
        NOT_IN_DISCUSSION(21406),
        /** bad arguments */
        PARAMETER_ERROR(33003);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class CreateDiscussionCallback {
        public abstract void onSuccess(String discussionId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** object name of the notification sent when a discussion changes */
    public static final String DISCUSSION_NOTIFICATION = "RC:DizNtf";

    private static RongIMClient sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, UserInfo> mUserInfos = new LinkedHashMap<String, UserInfo>();
    private final Map<String, Discussion> mDiscussions = new LinkedHashMap<String, Discussion>();
    private final Map<String, Conversation> mConversations = new LinkedHashMap<String, Conversation>();
    private OnReceiveMessageListener mReceiveListener;
    private String mCurrentUserId;

    public static synchronized RongIMClient getInstance() {
        if (sInstance == null) {
            sInstance = new RongIMClient();
        }
        return sInstance;
    }

    /**
     * Connects with a token; the tokens of this server are the users' ids.
     */
    public void connect(final String token, final ConnectCallback callback) {
        // No server is asked: any non-empty token is taken as the user id, whereas the RongCloud
        // SDK sends the token to its server, which names the user or rejects the token.
        if (token == null || token.length() == 0) {
            post(new Runnable() {
                public void run() {
                    if (callback != null) callback.onTokenIncorrect();
                }
            });
            return;
        }
        synchronized (this) {
            mCurrentUserId = token;
        }
        post(new Runnable() {
            public void run() {
                if (callback != null) callback.onSuccess(token);
            }
        });
    }

    public synchronized String getCurrentUserId() {
        return mCurrentUserId;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        mReceiveListener = listener;
    }

    public synchronized void refreshUserInfo(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            mUserInfos.put(userInfo.getUserId(), userInfo);
        }
    }

    public synchronized UserInfo getUserInfo(String userId) {
        return mUserInfos.get(userId);
    }

    /**
     * Keeps the conversation (or updates its title) and returns it.
     */
    public synchronized Conversation openConversation(Conversation.ConversationType type, String targetId, String title) {
        String key = type + "/" + targetId;
        Conversation c = mConversations.get(key);
        if (c == null) {
            c = new Conversation(type, targetId, title);
            mConversations.put(key, c);
        } else if (title != null) {
            c.setConversationTitle(title);
        }
        return c;
    }

    public synchronized List<Conversation> getConversationList() {
        return new ArrayList<Conversation>(mConversations.values());
    }

    public void createDiscussion(String name, List<String> userIdList, final CreateDiscussionCallback callback) {
        final String id;
        synchronized (this) {
            if (mCurrentUserId == null) {
                error(callback, ErrorCode.RC_NET_UNAVAILABLE);
                return;
            }
            if (userIdList == null || userIdList.isEmpty()) {
                error(callback, ErrorCode.PARAMETER_ERROR);
                return;
            }
            List<String> members = new ArrayList<String>();
            members.add(mCurrentUserId);
            for (String u : userIdList) {
                if (!members.contains(u)) {
                    members.add(u);
                }
            }
            id = UUID.randomUUID().toString();
            mDiscussions.put(id, new Discussion(id, name, mCurrentUserId, members));
        }
        post(new Runnable() {
            public void run() {
                if (callback != null) callback.onSuccess(id);
            }
        });
        notifyDiscussion(id, "create", name);
    }

    public void getDiscussion(String discussionId, final ResultCallback<Discussion> callback) {
        final Discussion copy;
        synchronized (this) {
            Discussion d = mDiscussions.get(discussionId);
            copy = d == null ? null : new Discussion(d.getId(), d.getName(), d.getCreatorId(), d.getMemberIdList());
        }
        post(new Runnable() {
            public void run() {
                if (callback == null) return;
                if (copy == null) callback.onError(ErrorCode.NOT_IN_DISCUSSION);
                else callback.onSuccess(copy);
            }
        });
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIdList, OperationCallback callback) {
        synchronized (this) {
            Discussion d = mDiscussions.get(discussionId);
            if (d == null || !d.getMemberIdList().contains(mCurrentUserId)) {
                error(callback, ErrorCode.NOT_IN_DISCUSSION);
                return;
            }
            if (userIdList == null || userIdList.isEmpty()) {
                error(callback, ErrorCode.PARAMETER_ERROR);
                return;
            }
            for (String u : userIdList) {
                if (!d.getMemberIdList().contains(u)) {
                    d.getMemberIdList().add(u);
                }
            }
        }
        success(callback);
        notifyDiscussion(discussionId, "add", join(userIdList));
    }

    /**
     * Only the creator may remove others; anyone may remove himself (quit).
     */
    public void removeMemberFromDiscussion(String discussionId, String userId, OperationCallback callback) {
        synchronized (this) {
            Discussion d = mDiscussions.get(discussionId);
            if (d == null || !d.getMemberIdList().contains(userId)) {
                error(callback, ErrorCode.NOT_IN_DISCUSSION);
                return;
            }
            if (!userId.equals(mCurrentUserId) && !d.getCreatorId().equals(mCurrentUserId)) {
                error(callback, ErrorCode.PARAMETER_ERROR);
                return;
            }
            d.getMemberIdList().remove(userId);
        }
        success(callback);
        notifyDiscussion(discussionId, userId.equals(getCurrentUserId()) ? "quit" : "kick", userId);
    }

    public void setDiscussionName(String discussionId, String name, OperationCallback callback) {
        synchronized (this) {
            Discussion d = mDiscussions.get(discussionId);
            if (d == null || !d.getMemberIdList().contains(mCurrentUserId)) {
                error(callback, ErrorCode.NOT_IN_DISCUSSION);
                return;
            }
            if (name == null || name.trim().length() == 0) {
                error(callback, ErrorCode.PARAMETER_ERROR);
                return;
            }
            d.setName(name);
            Conversation c = mConversations.get(Conversation.ConversationType.DISCUSSION + "/" + discussionId);
            if (c != null) {
                c.setConversationTitle(name);
            }
        }
        success(callback);
        notifyDiscussion(discussionId, "rename", name);
    }

    /**
     * Notifications reach only this process's listener, with the current user as sender; in
     * RongCloud the server sends them to the clients of the discussion's members.
     */
    private void notifyDiscussion(final String discussionId, String type, String extension) {
        final OnReceiveMessageListener listener = mReceiveListener;
        if (listener == null) {
            return;
        }
        final Message message = new Message(Conversation.ConversationType.DISCUSSION, discussionId,
                getCurrentUserId(), DISCUSSION_NOTIFICATION, new DiscussionNotification(type, getCurrentUserId(), extension));
        post(new Runnable() {
            public void run() {
                // left is always 0 here; in the SDK it counts the messages still waiting to be
                // delivered.
                listener.onReceived(message, 0);
            }
        });
    }

    private static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) sb.append(',');
            sb.append(s);
        }
        return sb.toString();
    }

    private void success(final OperationCallback callback) {
        post(new Runnable() {
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    private void error(final OperationCallback callback, final ErrorCode code) {
        post(new Runnable() {
            public void run() {
                if (callback != null) callback.onError(code);
            }
        });
    }

    private void error(final CreateDiscussionCallback callback, final ErrorCode code) {
        post(new Runnable() {
            public void run() {
                if (callback != null) callback.onError(code);
            }
        });
    }

    private void post(Runnable r) {
        mMainHandler.post(r);
    }

    /**
     * The body of a discussion notification: what happened, who did it, and to whom / the new name.
     */
    static class DiscussionNotification extends MessageContent {
        private final String type;
        private final String operator;
        private final String extension;

        DiscussionNotification(String type, String operator, String extension) {
            this.type = type;
            this.operator = operator;
            this.extension = extension;
        }

        @Override
        public byte[] encode() {
            JSONObject o = new JSONObject();
            try {
                o.put("type", type);
                o.put("operator", operator);
                o.put("extension", extension);
                return o.toString().getBytes("UTF-8");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
