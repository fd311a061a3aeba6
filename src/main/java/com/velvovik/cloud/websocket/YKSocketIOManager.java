/*
 * Keeps one process-wide Socket.IO connection for chat dialogs and mirrors server state into the
 * local chat database. A background thread finds the socket server address, builds the socket,
 * pulls dialogs, read states and settings from stored datelines, and only then connects. The
 * server's "connected" event runs the same sync again. Incoming events update the database.
 * Outgoing requests go through sendSocket, which tags each with a session id so that "response"
 * and "err" events can call the caller's listener on the main thread. The HTTP helpers only prefix
 * the server address to a path and hand off to the HTTP engine.
 */
package com.velvovik.cloud.websocket;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.data.ChatNotificationData;
import com.velvovik.cloud.data.DataDifferentialData;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.DialogListData;
import com.velvovik.cloud.data.DialogMemberData;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.data.DialogMessageListData;
import com.velvovik.cloud.data.DialogReadData;
import com.velvovik.cloud.data.DialogReadListData;
import com.velvovik.cloud.data.DialogSettingData;
import com.velvovik.cloud.data.DialogSettingListData;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.ServerData;
import com.velvovik.cloud.data.ServerListData;
import com.velvovik.cloud.exception.OauthException;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.DataDifferentialHelper;
import com.velvovik.cloud.net.MemberDataFetcher;
import com.velvovik.cloud.net.UIConstant;
import com.velvovik.cloud.notification.NotifyManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;
import com.google.gson.Gson;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the chat notification callback so that new chat messages reported by
 * ChatDataBaseManager reach NotifyManager; the manager registers itself each time the socket
 * reports "connected".
 */
public class YKSocketIOManager implements ChatDataBaseManager.ChatNotificationListener {
    private static final String LOG_TAG = "YKSocketIOManager";

    /**
     * Paths are appended to mAddress; those with %s are filled by String.format with a dialog or
     * message id, e.g. URL_DIALOG_MEMBER with "d1" becomes mAddress + "/dialog/d1/member".
     */
    private static final String URL_MESSAGE_READ_COUNT = "/message/%s/read/count"; //获取单条消息的已读人数和未读人数
    private static final String URL_MESSAGE_FAVORITE = "/message/favorite"; //收藏消息的列表
    private static final String URL_ADD_MESSAGE_FAVORITE = "/message/favorite/%s"; //新增收藏消息
    private static final String URL_SEND_FILE = "/sendfile"; //转发文件
    private static final String URL_MESSAGE_SENDBULK = "/message/sendbulk"; //群发功能
    private static final String URL_MESSAGE_AT = "/message/at"; //获取@我的消息
    private static final String URL_MESSAGE_FILE = "/message/file/%s";  //获取会话功能文件
    private static final String URL_MESSAGE_URL = "/message/url/%s"; //获取会话的网址列表
    private static final String URL_DIALOG_MEMBER_DELETE = "/dialog/%s/member/delete"; //删除成员；

    private static final String URL_MESSAGE = "/message";
    private static final String URL_DIALOG = "/dialog";
    private static final String URL_DIALOGS = "/dialogs"; // 获取最新的会话列表
    private static final String URL_DIALOGS_READ = "/dialogs/read"; // 获取批量会话的已读状态
    private static final String URL_DIALOGS_SETTING = "/dialogs/setting";
    private static final String URL_DIALOG_MEMBER = "/dialog/%s/member";
    private static final String URL_DIALOG_MESSAGE = "/dialog/%s/message"; // 获取会话中的消息

    /**
     * Keys read from server replies; KEY_SESSION_ID is also written into every outgoing socket
     * payload so replies can be matched to the request.
     */
    private static final String KEY_ERROR_MSG = "error_msg";
    private static final String KEY_ERROR_CODE = "error_code";
    private static final String KEY_RESULT = "result";
    private static final String KEY_SESSION_ID = "session_id";

    /**
     * Ten seconds, used both as the Socket.IO reconnection delay and as the pause between
     * server-address lookups in the fetch thread.
     */
    private static final int SOCKET_RECONNECT_DELAY = 10000;

    /**
     * Handler message code whose only effect is resetThread; senders remove any pending copy
     * first, so at most one restart is queued and it fires RESTART_DELAY_TIME after the last
     * request.
     */
    private static final int MSG_RESTART_THREAD = 0;
    private static final int RESTART_DELAY_TIME = 10 * 1000;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object;
     * release() sets it back to null.
     */
    private static volatile YKSocketIOManager instance = null;
    /**
     * Thread that runs server lookup, startup sync and the first connect; initThread replaces it
     * only when it is null or finished, resetThread clears it to force a new one.
     */
    private Thread mGetMessageThread;

    /**
     * The first fetch of a dialog with no local messages asks for 10 older messages; catch-up
     * fetches ask for 100, and a full page of 100 triggers another request.
     */
    public static final int MESSAGE_DIALOG_INIT_PAGE_SIZE = 10;

    /**
     * Only the eight most recent listener-bearing requests are remembered; once an entry is
     * evicted, a reply carrying its session id finds no listener and is dropped.
     */
    private static final int CACHE_CAPACITY = 8;
    public static final int MESSAGE_DIALOG_PAGE_SIZE = 100;

    private Socket mSocket;
    private String mAddress;

    /**
     * Watermarks sent to the sync endpoints so only changes after them are returned; loaded in
     * initSocketConnect, advanced after each non-empty sync and persisted through YKConfig.
     */
    private long mDialogMaxDateline;    //会话最大更新时间
    private long mReadMessageMaxDateline;   //已读状态最大更新时间
    private long mSettingMaxDateline;   //会话设置最大更新时间

    /**
     * Acts that are passed to differential processing but never stored as chat messages; both
     * mOnNewMessage and doBeforeDealDataDifferentialData drop messages with these acts.
     */
    public static final ArrayList<String> SHIELD_ACT_MESSAGE_ARR = new ArrayList<>();

    static {
        SHIELD_ACT_MESSAGE_ARR.add("join_group");
        SHIELD_ACT_MESSAGE_ARR.add("quit_group");
        SHIELD_ACT_MESSAGE_ARR.add("modify_ent_role");
        SHIELD_ACT_MESSAGE_ARR.add("modify_org_role");
        SHIELD_ACT_MESSAGE_ARR.add("modify_org_state");
        SHIELD_ACT_MESSAGE_ARR.add("modify_org_group_role");
        SHIELD_ACT_MESSAGE_ARR.add("join_org_group");
        SHIELD_ACT_MESSAGE_ARR.add("quit_org_group");
        SHIELD_ACT_MESSAGE_ARR.add("api_ent");
    }


    /**
     * Session id to pending request, filled by sendSocket only when a listener is given and read
     * by mOnResponse and mOnErrMessage; entries leave only through LRU eviction.
     */
    private final LruCache<String, SocketParamData> mSocketSessionMap = new LruCache<>(CACHE_CAPACITY);

    /**
     * Bound to the main looper, so listener callbacks and thread restarts run on the UI thread
     * even though socket events arrive on the Socket.IO thread.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Lazily creates the singleton; after release() the next call builds a new manager with empty
     * caches and unset address.
     */
    public static YKSocketIOManager getInstance() {
        if (instance == null) {
            synchronized (YKSocketIOManager.class) {
                if (instance == null) {
                    instance = new YKSocketIOManager();
                }
            }
        }
        return instance;
    }

    private YKSocketIOManager() {

    }

    /**
     * Runs on the fetch thread once YKConfig.URL_SOCKET_IO_ADDRESS is known: loads the watermarks,
     * builds a signed query URL, replaces any previous socket and registers all event listeners.
     * It does not connect; createThread connects after the startup sync.
     */
    private void initSocketConnect() {
        mAddress = YKConfig.URL_SOCKET_IO_ADDRESS;
        DebugFlag.logInfo(LOG_TAG, "initSocketConnect");

        // When chat.db exists under the user path all three watermarks start at 0, so the
        // following syncs request full lists; otherwise the persisted watermarks are used.
        if (checkTestUser()) {
            mDialogMaxDateline = 0;
            mReadMessageMaxDateline = 0;
            mSettingMaxDateline = 0;
        } else {
            mDialogMaxDateline = YKConfig.getDialogDateline(GKApplication.getInstance());
            mReadMessageMaxDateline = YKConfig.getReadMessageDateline(GKApplication.getInstance());
            mSettingMaxDateline = YKConfig.getDialogSettingDateline(GKApplication.getInstance());
        }

        // A stored login dateline of 0 is replaced by the current time before it is sent and
        // signed.
        long loginDateline = YKConfig.getLoginDateline(GKApplication.getInstance());
        if (loginDateline == 0L) {
            loginDateline = System.currentTimeMillis();
        }

        DebugFlag.logInfo(LOG_TAG, "YKSocketIOManager: login dateline" + loginDateline);
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = true;
        options.reconnectionDelay = SOCKET_RECONNECT_DELAY;

        HashMap<String, String> params = new HashMap<>();
        params.put("token", YKHttpEngine.getInstance().getToken());
        params.put("dateline", "" + loginDateline);
        // The sign is computed over the map while it holds only token and dateline, then added;
        // putting it in before signing would make it sign itself.
        params.put("sign", YKHttpEngine.getInstance().generateSignOrderByKey(params));

        String url = mAddress + URL_DIALOG;
        // Turns the three parameters into a query string on mAddress + "/dialog".
        url = Util.getUrlFromHashMapParams(url, params);

        // Logs only the base URL; the query with token and sign is left out of the log.
        DebugFlag.logInfo(LOG_TAG, "connect url:" + mAddress + URL_DIALOG);

        // Any earlier socket is disconnected, stripped of its listeners and closed before the new
        // one is created, so old listeners cannot fire alongside the new ones.
        socketRelease();
        try {
            // On a malformed URL mSocket stays null, which makes sendSocket report every request
            // as an error and createThread skip connect.
            mSocket = IO.socket(url, options);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        // Listeners are attached to each new socket; "connected" is an event sent by the server,
        // separate from the client's own connect event.
        mSocket.on("message", mOnNewMessage);
        mSocket.on("err", mOnErrMessage);
        mSocket.on("dialogRead", mOnDialogRead);
        mSocket.on("dialogSetting", mDialogSetting);
        mSocket.on("connected", mOnConnected);
        mSocket.on("disconnect", mOnDisConnected);
        mSocket.on("connect_error", mOnConnectError);
        mSocket.on("response", mOnResponse);
        mSocket.on("deleteMessage", mDeleteMessage);
    }

    /**
     * 获取会话信息（新建会话）
     */
    public AsyncTask getDialogInfo(String dialogId, HttpEngine.DataListener listener) {
        // Asynchronous; mOnNewMessage uses it for dialogs not yet in the database. mAddress is set
        // only in initSocketConnect, so this and the other HTTP helpers need the socket to have
        // been initialised first.
        String url = mAddress + URL_DIALOG;
        return YKHttpEngine.getInstance().getDialogInfo(url, dialogId, listener);
    }

    /**
     * 获取消息详情
     */
    public AsyncTask getDialogMessageInfo(String messageId, HttpEngine.DataListener listener) {
        String requestUrl = mAddress + URL_MESSAGE;
        return YKHttpEngine.getInstance().getDialogMessageInfo(requestUrl, messageId, listener);
    }

    /**
     * Runs on the Socket.IO thread for each pushed message. Only objects with an "act" field are
     * handled; for a dialog already in the database the message is stored at once, otherwise the
     * dialog is fetched first and the message is stored in that callback.
     */
    private Emitter.Listener mOnNewMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DebugFlag.logInfo(LOG_TAG, "message:" + args[0].toString());
            try {
                JSONObject obj = new JSONObject(args[0].toString());
                if (obj.has("act")) {
                    final DialogMessageData data = DialogMessageData.create(obj);
                    // For "ent:" or "sys:" dialogs, an act found in
                    // DataDifferentialData.ALL_ACT_ARR is handed to the differential helper right
                    // away; if the act is also shielded, processing stops and nothing is stored.
                    if ((data.getDialogId().startsWith("ent:") || data.getDialogId().startsWith("sys:"))
                            && DataDifferentialData.ALL_ACT_ARR.contains(data.getAct())) {
                        DataDifferentialHelper.getInstance().dealDataDifferentialData(data, true);

                        if (SHIELD_ACT_MESSAGE_ARR.contains(data.getAct())) {
                            return;
                        }
                    }

                    // Unknown dialog: dialog, members and message are inserted only when the
                    // lookup returns code 200; a null result or any other code leaves the message
                    // unstored, logging only the non-200 case.
                    if (!ChatDataBaseManager.getInstance().checkDialogIdExist(data.getDialogId())) {
                        getDialogInfo(data.getDialogId(), new HttpEngine.DataListener() {
                            @Override
                            public void onReceivedData(int apiId, Object object, int errorNo) {
                                if (object != null) {
                                    DialogData dialogData = (DialogData) object;
                                    if (dialogData.getCode() == 200) {
                                        // send 类型的会话以发送者名字作为会话名
                                        if (dialogData.getType().equals("send")) {
                                            // Stays empty when the message carries no metadata, so
                                            // the dialog is stored with an empty name.
                                            String name = "";
                                            if (data.getMetaData() != null) {
                                                name = data.getMetaData().getSenderName();
                                            }
                                            dialogData.setName(name);
                                        }

                                        ChatDataBaseManager.getInstance().insertDialog(dialogData);
                                        ChatDataBaseManager.getInstance().insertDialogMembers(dialogData.getId(), dialogData.getMemberList());
                                        ChatDataBaseManager.getInstance().insertDialogMessageData(data);
                                        // The dialog watermark becomes this message's dateline and
                                        // is persisted, so the next getDialogs asks for changes
                                        // after it.
                                        mDialogMaxDateline = data.getDateline();
                                        YKConfig.saveDialogDateline(GKApplication.getInstance(), mDialogMaxDateline);
                                    } else {
                                        DebugFlag.logInfo(LOG_TAG, "error:" + dialogData.getErrorMsg());
                                    }
                                }
                            }
                        });
                    } else {
                        //退出和加入讨论 有可能只是单人退出或加入
                        if (ChatDataBaseManager.getInstance().getDialogDataById(data.getDialogId()).getType().equals("discuss")) {
                            // When the current member's id is among the quitting ids, the whole
                            // dialog, its message table and member table are removed locally;
                            // otherwise only the listed members are deleted.
                            if (data.getAct().equals("quit_dialog")) {
                                int[] array = data.getMetaData().getMemberIds();
                                boolean isMe = false;
                                int meberId = YKHttpEngine.getInstance().getMemberId();
                                for (int id : array) {
                                    if (id == meberId) {
                                        isMe = true;
                                        break;
                                    }
                                }
                                if (isMe) {
                                    ChatDataBaseManager.getInstance().deleteDialogByDialogId(data.getDialogId());
                                    ChatDataBaseManager.getInstance().deleteDialogMessageTable(data.getDialogId());
                                    ChatDataBaseManager.getInstance().deleteDialogMemberTable(data.getDialogId());
                                } else {
                                    ChatDataBaseManager.getInstance().deleteDialogMembers(data.getDialogId(), data.getMetaData().getMemberIds());
                                }
                            } else if (data.getAct().equals("join_dialog")) {
                                // Pairs ids[i] with names[i], e.g. ids [3, 7] and names ["A", "B"]
                                // give two members; names must be at least as long as ids or the
                                // loop throws.
                                ArrayList<DialogMemberData> arrayList = new ArrayList<>();
                                String names[] = data.getMetaData().getMemberNames();
                                int ids[] = data.getMetaData().getMemberIds();
                                for (int i = 0; i < ids.length; i++) {
                                    DialogMemberData memberData = new DialogMemberData();
                                    memberData.setMemberId(ids[i]);
                                    memberData.setName(names[i]);
                                    arrayList.add(memberData);
                                }
                                ChatDataBaseManager.getInstance().insertDialogMembers(data.getDialogId(), arrayList);
                            }
                        }

                        // Known dialogs store the message after any membership change, then
                        // advance and persist the dialog watermark the same way as the
                        // unknown-dialog path.
                        ChatDataBaseManager.getInstance().insertDialogMessageData(data);
                        mDialogMaxDateline = data.getDateline();
                        YKConfig.saveDialogDateline(GKApplication.getInstance(), mDialogMaxDateline);
                    }
                }
            } catch (JSONException e) {
                DebugFlag.logException(LOG_TAG, "json excption: value:" + args[0].toString());
            }
        }
    };

    /**
     * Handles server "err" events: the three error codes that the sync methods treat as token
     * failures schedule a thread restart, and a matching session gets its listener called with
     * isErr true on the main thread.
     */
    private Emitter.Listener mOnErrMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DebugFlag.logInfo(LOG_TAG, "err:" + args[0].toString());
            try {
                JSONObject obj = new JSONObject(args[0].toString());
                final int error_code = obj.optInt(KEY_ERROR_CODE);
                final String session_id = obj.optString(KEY_SESSION_ID);

                if (error_code == 40101 || error_code == 40102 || error_code == 40310) {    //token
                    // Clearing first collapses a burst of these errors into one restart 10 s after
                    // the last.
                    mHandler.removeMessages(MSG_RESTART_THREAD);
                    mHandler.sendEmptyMessageDelayed(MSG_RESTART_THREAD, RESTART_DELAY_TIME);
                }

                if (!TextUtils.isEmpty(session_id)) {
                    // Null when the request had no listener or its entry was evicted, in which
                    // case the error goes unreported to the caller.
                    final SocketParamData paramData = mSocketSessionMap.get(session_id);
                    if (paramData != null) {
                        Runnable mainThreadRunable = new Runnable() {
                            @Override
                            public void run() {
                                SocketSendListener listener = paramData.listener;
                                if (listener != null) {
                                    listener.onSendListener(paramData.type, paramData.data, true);
                                }
                            }
                        };
                        mHandler.post(mainThreadRunable);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DebugFlag.logException(LOG_TAG, "json excption: value:" + args[0].toString());
            }
        }
    };

    /**
     * Setting and deleteMessage pushes are only logged; setting changes come in through
     * getDialogsSettings instead.
     */
    private Emitter.Listener mDialogSetting = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DebugFlag.logInfo(LOG_TAG, "setting:" + args[0].toString());
        }
    };

    private Emitter.Listener mOnDialogRead = new Emitter.Listener() {
        @Override public void call(Object... args) {
            DebugFlag.logInfo(LOG_TAG, "read:" + args[0].toString());
            String jsonStr = args[0].toString();
            try {
                JSONObject obj = new JSONObject(jsonStr);
                // optString returns an empty string when "dialog_id" is missing, and such events
                // are ignored.
                String dialogId = obj.optString("dialog_id");
                if (!TextUtils.isEmpty(dialogId)) {
                    ChatDataBaseManager.getInstance().resetNewMessageCount(dialogId);
                }
            } catch (JSONException e) {
                DebugFlag.logException(LOG_TAG, "json excption: value:" + args[0].toString());
            }
        }
    };

    private Emitter.Listener mDeleteMessage = new Emitter.Listener() {
        @Override public void call(Object... args) {
            DebugFlag.logInfo(LOG_TAG, "deletemessage:" + args[0].toString());
        }
    };

    /**
     * Buffer of differential messages shared by the fetch thread and the socket event thread; all
     * access goes through its own monitor.
     */
    private final ArrayList<DialogMessageData> mDataDifferentialDatas = new ArrayList<>();

    /**
     * Differential messages found during the startup sync are processed together once all three
     * sync steps finish, and the buffer is then cleared. This runs on the startup thread path
     * and after each reconnect sync.
     */
    private void dealDataDifferentialDatasDelay() {
        ArrayList<DialogMessageData> list;
        synchronized (mDataDifferentialDatas) {
            if (mDataDifferentialDatas.isEmpty()) {
                return;
            }
            // Copies and clears under the lock, then processes outside it, so threads adding new
            // entries are not blocked while the helper works.
            list = new ArrayList<>(mDataDifferentialDatas);
            mDataDifferentialDatas.clear();
        }
        DataDifferentialHelper.getInstance().dealDataDifferentialListData(list);
    }

    /**
     * For "ent:" and "sys:" dialogs only: differential acts are queued when beginDateline > 0,
     * i.e. the dialog already had local messages, and shielded acts are removed from the list in
     * place so they are never inserted. On a first fetch (beginDateline 0) nothing is queued, but
     * shielded acts are still removed.
     */
    private void doBeforeDealDataDifferentialData(String dialogId, ArrayList<DialogMessageData> list, long beginDateline) {
        if (dialogId.startsWith("ent:") || dialogId.startsWith("sys:")) {
            Iterator<DialogMessageData> it = list.iterator();
            while (it.hasNext()) {
                DialogMessageData data = it.next();
                String act = data.getAct();
                if (DataDifferentialData.ALL_ACT_ARR.contains(act)) {
                    if (beginDateline > 0) {
                        synchronized (mDataDifferentialDatas) {
                            mDataDifferentialDatas.add(data);
                        }
                    }
                    if (SHIELD_ACT_MESSAGE_ARR.contains(act)) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Runs when the server sends "connected", including after each reconnection: registers for
     * chat notifications and repeats the three sync steps on the socket event thread. Unlike the
     * fetch-thread path it sends no refresh broadcast, and a token failure is only logged here,
     * not retried.
     */
    private Emitter.Listener mOnConnected = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DebugFlag.logInfo(LOG_TAG, "connect:" + args[0].toString());
            ChatDataBaseManager.getInstance().addChatNotificationListener(YKSocketIOManager.this);

            try {
                getDialogs();
                getDialogsRead();
                getDialogsSettings();
                dealDataDifferentialDatasDelay();
            } catch (OauthException e) {
                DebugFlag.logException(LOG_TAG, "connect getMemberDifferential OauthException");
            }
        }
    };

    private Emitter.Listener mOnDisConnected = new Emitter.Listener() {
        @Override public void call(Object... args) {
            // Disconnect and connect_error events may come without arguments, hence the length
            // checks.
            if (args.length > 0) {
                DebugFlag.logInfo(LOG_TAG, "disconnect:" + args[0].toString());
            }
        }
    };

    private Emitter.Listener mOnConnectError = new Emitter.Listener() {
        @Override public void call(Object... args) {
            if (args.length > 0) {
                DebugFlag.logInfo(LOG_TAG, "connect error:" + args[0].toString());
            }
        }
    };

    /**
     * Successful reply to a tracked socket request: "result" is parsed into a message and the
     * matching session's listener receives it with isErr false. A missing "result" throws
     * JSONException, so the reply is only logged and the listener is not called.
     */
    private Emitter.Listener mOnResponse = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            DebugFlag.logInfo(LOG_TAG, "response:" + args[0].toString());
            try {
                JSONObject obj = new JSONObject(args[0].toString());
                DialogMessageData data = DialogMessageData.create(obj.getJSONObject(KEY_RESULT));
                String sessionId = obj.optString(KEY_SESSION_ID);

                final SocketParamData paramData = mSocketSessionMap.get(sessionId);
                if (paramData != null) {
                    final SocketSendListener finalListener = paramData.listener;

                    //已新发出的参数为准，后台返回的参数不一定全
                    if (paramData.data instanceof DialogMessageData) {
                        data.setDialogId(((DialogMessageData) paramData.data).getDialogId());
                        data.setServerResponseDateline(data.getDateline());
                        data.setDateline(((DialogMessageData) paramData.data).getDateline());
                    }

                    final DialogMessageData finalData = data;

                    Runnable mainThreadRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (finalListener != null) {
                                finalListener.onSendListener(paramData.type, finalData, false);
                            }
                        }
                    };
                    mHandler.post(mainThreadRunnable);
                }
            } catch (JSONException e) {
                DebugFlag.logException(LOG_TAG, "json excption: value:" + args[0].toString());
            }
        }
    };

    /**
     * Starts the fetch thread unless the socket is already connected; initThread itself does
     * nothing while an earlier fetch thread is still alive.
     */
    public void connect() {
        DebugFlag.logInfo(LOG_TAG, "try connect");
        if (mSocket != null && mSocket.connected()) {
            DebugFlag.logInfo(LOG_TAG, "is already connect");
        } else {
            initThread();
        }
    }

    public boolean isConnected() {
        return mSocket != null && mSocket.connected();
    }

    /**
     * socket发指令
     */
    public void sendMessage(DialogMessageData data, SocketSendListener listener, DialogData dialogData) {
        // On failure the listener gets the original data object back; on success it gets the
        // server's parsed message.
        sendSocket("sendMessage", data.toJsonString(dialogData), data, listener, Constants.SOCKET_TYPE_SEND_MESSAGE);
    }

    public void setMessageWithNotice(DialogMessageData messageData, SocketSendListener listener, HashMap<String, Object> params) {
        // Same socket event as sendMessage but the caller supplies the payload and a different
        // type is reported to the listener.
        sendSocket("sendMessage", params, messageData, listener, Constants.SOCKET_TYPE_SEND_NOTICE);
    }

    public void setDialogRead(String dialogId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dialog_id", dialogId);
        // No listener, so no session is tracked and neither success nor failure is reported.
        sendSocket("setDialogRead", params, null, null, 0);
    }

    /**
     * 设置已读状态
     */
    public void setNoticeRead(String dialogId, String messageId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dialog_id", dialogId);
        params.put("message_id", messageId);
        // Same "setDialogRead" event as setDialogRead but scoped to one message id, also without a
        // listener.
        sendSocket("setDialogRead", params);
    }

    /**
     * 转发文件
     */
    public AsyncTask sendFile(int entId, ArrayList<Integer> receiverArr, String fileStr, String permissionStr, HttpEngine.DataListener listener) {
        String url = mAddress + URL_SEND_FILE;
        return YKHttpEngine.getInstance().sendFile(entId, url, receiverArr, fileStr, permissionStr, listener);
    }

    /**
     * 修改会话名字
     */
    public AsyncTask setDialogName(String dialogId, String dialogName, HttpEngine.DataListener listener) {
        String url = mAddress + URL_DIALOG;
        return YKHttpEngine.getInstance().setDialogTopic(url, dialogId, dialogName, listener);
    }

    /**
     * 删除会话
     */
    public AsyncTask deleteDialog(String dialogId, HttpEngine.DataListener listener) {
        String url = mAddress + URL_DIALOG;
        return YKHttpEngine.getInstance().deleteDialog(url, dialogId, listener);
    }

    /**
     * 会话添加成员
     */
    public AsyncTask addDialogMember(String dialogId, ArrayList<Integer> memberArray, HttpEngine.DataListener listener) {
        // The member URL is shared by adding members, sticking and do-not-disturb; the HTTP engine
        // method chosen decides which request is made.
        String url = mAddress + String.format(URL_DIALOG_MEMBER, dialogId);
        return YKHttpEngine.getInstance().addDialogMember(url, memberArray, listener);
    }

    /**
     * 会话置顶
     */
    public AsyncTask setDialogStick(String dialogId, int stick, HttpEngine.DataListener listener) {
        String url = mAddress + String.format(URL_DIALOG_MEMBER, dialogId);
        return YKHttpEngine.getInstance().setDialogStick(url, stick, listener);
    }

    /**
     * 会话免打扰
     */
    public AsyncTask setDialogNotDisturb(String dialogId, int notdisturb, HttpEngine.DataListener listener) {
        String url = mAddress + String.format(URL_DIALOG_MEMBER, dialogId);
        return YKHttpEngine.getInstance().setDialogNotDisturb(url, notdisturb, listener);
    }

    /**
     * 删除成员；
     */
    public AsyncTask deleteDialogMember(String dialogId, ArrayList<Integer> memberArray, HttpEngine.DataListener listener) {
        String url = mAddress + String.format(URL_DIALOG_MEMBER_DELETE, dialogId);
        return YKHttpEngine.getInstance().deleteDialogMember(url, memberArray, listener);
    }

    /**
     * 获取收藏消息列表
     */

    public AsyncTask getFavoriteMessage(String dialogId, long dateline, HttpEngine.DataListener listener) {
        String url = mAddress + URL_MESSAGE_FAVORITE;
        return YKHttpEngine.getInstance().getFavoriteMessage(url, dialogId, dateline, listener);
    }

    /**
     * 新增收藏消息
     */
    public AsyncTask addFavoriteMessage(String messageId, HttpEngine.DataListener listener) {
        // Adding and removing a favourite use the same URL; the HTTP engine method decides the
        // request type.
        String url = mAddress + String.format(URL_ADD_MESSAGE_FAVORITE, messageId);
        return YKHttpEngine.getInstance().addFavoriteMessage(url, listener);
    }

    /**
     * 取消收藏消息
     */
    public AsyncTask deleteFavoriteMessage(String messageId, HttpEngine.DataListener listener) {
        String url = mAddress + String.format(URL_ADD_MESSAGE_FAVORITE, messageId);
        return YKHttpEngine.getInstance().deleteFavoriteMessage(url, listener);
    }


    /**
     * 获取收藏消息
     */
    public void getFavoriteMessageSocket(String dialogId, long dateline, int pageSize, SocketSendListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dialog_id", dialogId);
        params.put("dateline", dateline);
        params.put("size", pageSize);
        // The stored data is the dialog id, so an error callback hands the listener that string
        // rather than a message object.
        sendSocket("getFavorite", params, dialogId, listener, Constants.SOCKET_TYPE_GET_FAVOURITE_LIST);
    }

    /**
     * 收藏消息
     */
    public void addFavoriteMessageSocket(String messageId, SocketSendListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("message_id", messageId);
        sendSocket("addFavorite", params, messageId, listener, Constants.SOCKET_TYPE_ADD_FAVOURITE);
    }

    /**
     * 取消收藏消息
     */
    public void deleteFavoriteMessageSocket(String messageId, SocketSendListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("message_id", messageId);
        sendSocket("deleteFavorite", params, messageId, listener, Constants.SOCKET_TYPE_DELETE_FAVOURITE);
    }


    /**
     * 获取@我的消息
     */
    public AsyncTask getMessageAt(String dialogId, long dateline, HttpEngine.DataListener listener) {
        String url = mAddress + URL_MESSAGE_AT;
        return YKHttpEngine.getInstance().getMessageAt(url, dialogId, dateline, listener);
    }

    /**
     * 获取会话功能文件
     */
    public AsyncTask getMessageFile(String dialogId, long dateline, HttpEngine.DataListener listener) {
        String url = mAddress + String.format(URL_MESSAGE_FILE, dialogId);
        return YKHttpEngine.getInstance().getMessageFile(url, dialogId, dateline, listener);
    }

    /**
     * 获取会话网页列表
     */
    public AsyncTask getMessageUrl(String dialogId, long dateline, HttpEngine.DataListener listener) {
        String url = mAddress + String.format(URL_MESSAGE_URL, dialogId);
        return YKHttpEngine.getInstance().getMessageUrl(url, dialogId, dateline, listener);
    }

    /**
     * 撤回消息
     */
    public void deleteMessage(DialogMessageData data, SocketSendListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("message_id", data.getId());
        // Keeps the whole message object as session data so the listener can tell which message
        // the reply or error belongs to.
        sendSocket("deleteMessage", params, data, listener, Constants.SOCKET_TYPE_DELETE_MESSAGE);
    }

    /**
     * 加入聊天室
     */
    public void joinRoom(String dialogId) {
        roomAction("join", dialogId);
    }

    /**
     * 离开聊天室
     */
    public void levelRoom(String dialogId) {
        // Sends the "leave" channel for the dialog.
        roomAction("leave", dialogId);
    }

    /**
     * Emits a "room" event with channel "join" or "leave"; no listener is given, so the outcome is
     * not reported.
     */
    private void roomAction(String type, String dialogId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dialog_id", dialogId);
        params.put("channel", type);
        sendSocket("room", params);
    }

    /**
     * Disconnects, detaches the listeners, closes and drops the socket; afterwards sendSocket
     * fails every request through its listener until initSocketConnect builds a new socket.
     */
    public void socketRelease() {
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket.off("message", mOnNewMessage);
            mSocket.off("err", mOnErrMessage);
            mSocket.off("dialogRead", mOnDialogRead);
            mSocket.off("dialogSetting", mDialogSetting);
            mSocket.off("connected", mOnConnected);
            mSocket.off("response", mOnResponse);
            mSocket.off("deleteMessage", mDeleteMessage);
            mSocket.off("connect_error", mOnConnectError);
            mSocket.close();
            mSocket = null;
        }
    }

    public static void release() {
        // Clearing the shared address makes the next fetch thread look up the server again; the
        // singleton is dropped so getInstance builds a new one.
        YKConfig.URL_SOCKET_IO_ADDRESS = "";
        if (instance != null) {
            instance.socketRelease();
            instance = null;
        }
    }

    /**
     * 获取会话列表
     */
    private void getDialogs() throws OauthException {
        String url = mAddress + URL_DIALOGS;
        DialogListData data = YKHttpEngine.getInstance().getDialogs(url, mDialogMaxDateline);

        if (data != null) {
            if (data.getCode() == 200) {
                ArrayList<DialogData> arrayList = data.getList();

                if (arrayList.size() > 0) {
                    ChatDataBaseManager.getInstance().insertDialogs(data.getList());

                    for (DialogData dialogData : arrayList) {
                        getDialogMembers(dialogData);
                        getMessagesInDialog(dialogData.getId());
                        if (dialogData.getType().equals("send")) {
                            // Read after getMessagesInDialog has stored this dialog's new
                            // messages, so it reflects the just-fetched data.
                            DialogMessageData messageData = ChatDataBaseManager.getInstance().getLatestMessage(dialogData.getId());
                            String name = "";
                            if (messageData.getMetaData() != null) {
                                name = messageData.getMetaData().getSenderName();
                            }
                            dialogData.setName(name);
                            ChatDataBaseManager.getInstance().insertDialog(dialogData);
                        }
                    }

                    mDialogMaxDateline = arrayList.get(0).getDateline();
                    YKConfig.saveDialogDateline(GKApplication.getInstance(), mDialogMaxDateline);
                }
            } else {
                // Only these three codes raise OauthException(101), which aborts the remaining
                // sync steps in the caller; other error codes and a null reply return silently.
                if (data.getErrorCode() == 40101 || data.getErrorCode() == 40102 || data.getErrorCode() == 40310) {    //token错误
                    throw new OauthException(101);
                }
            }
        }
    }

    /**
     * 获取会话成员
     */
    private void getDialogMembers(DialogData dialogData) throws OauthException {
        ArrayList<DialogMemberData> arrayList = dialogData.getMemberList();
        // Delegates to MemberDataFetcher with the member list that came with the dialog.
        MemberDataFetcher.getInstance().getDialogMembersByIds(dialogData.getId(), dialogData.getEntId(), arrayList);
    }

    /**
     * 获取会话已读状态
     */
    private void getDialogsRead() throws OauthException {
        String url = mAddress + URL_DIALOGS_READ;
        // Same pattern as getDialogs: fetch after the read watermark, store, advance the watermark
        // from the first element and persist it.
        DialogReadListData data = YKHttpEngine.getInstance().getDialogsRead(url, mReadMessageMaxDateline);

        if (data != null) {
            if (data.getCode() == 200) {
                ArrayList<DialogReadData> arrayList = data.getList();

                if (arrayList.size() > 0) {
                    ChatDataBaseManager.getInstance().insertDialogsRead(data.getList());
                    mReadMessageMaxDateline = arrayList.get(0).getDateline();
                    YKConfig.saveReadMessageDateline(GKApplication.getInstance(), mReadMessageMaxDateline);
                }
            } else {
                if (data.getErrorCode() == 40101 || data.getErrorCode() == 40102 || data.getErrorCode() == 40310) {    //token错误
                    throw new OauthException(101);
                }
            }
        }
    }

    /**
     * 获取会话设置
     */
    private void getDialogsSettings() throws OauthException {
        String url = mAddress + URL_DIALOGS_SETTING;
        // Same pattern for dialog settings, with its own watermark.
        DialogSettingListData data = YKHttpEngine.getInstance().getDialogsSetting(url, mSettingMaxDateline);
        if (data != null) {
            if (data.getCode() == 200) {
                ArrayList<DialogSettingData> arrayList = data.getList();

                if (arrayList.size() > 0) {
                    ChatDataBaseManager.getInstance().insertDialogsSetting(data.getList());
                    mSettingMaxDateline = arrayList.get(0).getDateline();
                    YKConfig.saveDialogSettingDateline(GKApplication.getInstance(), mSettingMaxDateline);
                }
            } else {
                if (data.getErrorCode() == 40101 || data.getErrorCode() == 40102 || data.getErrorCode() == 40310) {    //token错误
                    throw new OauthException(101);
                }
            }
        }
    }

    /**
     * 创建会话
     */
    public AsyncTask createDialog(String topic, int ownerId, ArrayList<Integer> memberArr, HttpEngine.DataListener listener, int entId, FileData fileData) {
        // Wraps the single file's map in a JSON array for the request; fileData is dereferenced,
        // so it must not be null.
        String url = mAddress + URL_DIALOG;
        Gson gson = new Gson();
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        HashMap<String, Object> createFileMap = fileData.toCreateDialogFileMap();
        list.add(createFileMap);
        String fileJson = gson.toJson(list);
        return YKHttpEngine.getInstance().createDialog(entId, url, fileData.getFilename(), topic, ownerId, memberArr, fileJson, listener);
    }

    /**
     * 获取消息已读人数和未读人数
     */
    public AsyncTask getNoticeReadership(String messageId, HttpEngine.DataListener listener) {
        String url = mAddress + String.format(URL_MESSAGE_READ_COUNT, messageId);
        return YKHttpEngine.getInstance().getNoticeReadership(url, messageId, listener);
    }

    /**
     * 获取会话中的消息，每次最多获取100条，满一页时继续获取
     */
    private void getMessagesInDialog(String dialogId) throws OauthException {
        DebugFlag.logInfo(LOG_TAG, "dialog:" + dialogId);
        DialogMessageListData data;

        // A dateline of 0 means no local messages: fetch 10 messages "up" from now. Otherwise
        // fetch up to 100 "down" from the newest local message.
        long dateline = ChatDataBaseManager.getInstance().getLastMessageDateline(dialogId);
        String url = mAddress + String.format(URL_DIALOG_MESSAGE, dialogId);
        if (dateline == 0) {
            data = YKHttpEngine.getInstance().getMessageInDialog(url, dialogId, System.currentTimeMillis(), MESSAGE_DIALOG_INIT_PAGE_SIZE, "up", false);
        } else {
            data = YKHttpEngine.getInstance().getMessageInDialog(url, dialogId, dateline, MESSAGE_DIALOG_PAGE_SIZE, "down", false);
        }

        if (data != null) {
            if (data.getCode() == 200) {
                int size = data.getList().size();
                if (size > 0) {
                    ArrayList<DialogMessageData> list = data.getList();

                    // Filters differential and shielded acts before insertion, passing the local
                    // dateline so a first fetch queues nothing.
                    doBeforeDealDataDifferentialData(dialogId, list, dateline);
                    ChatDataBaseManager.getInstance().insertDialogMessageData(list);

                    //满一页时继续获取后续消息
                    if (size >= MESSAGE_DIALOG_PAGE_SIZE) {
                        getMessagesInDialog(dialogId);
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (data.getErrorCode() == 40101 || data.getErrorCode() == 40102 || data.getErrorCode() == 40310) {    //token错误
                    throw new OauthException(101);
                }
            }
        }
    }

    /**
     * 获取会话中历史消息
     */
    public AsyncTask getHistoryMessageInDialog(String dialogId, int size, long dateline, HttpEngine.DataListener listener) {
        // Asynchronous paging into older messages ("up" from the given dateline) for the UI,
        // unlike the blocking catch-up used during sync.
        String url = mAddress + String.format(URL_DIALOG_MESSAGE, dialogId);
        return YKHttpEngine.getInstance().getMessageInDialog(url, dialogId, dateline, size, "up", true, listener);
    }

    /**
     * 重启获取消息的线程
     */
    private void resetThread() {
        // The old thread is interrupted and forgotten, so initThread always starts a new one even
        // if the old thread is still running.
        if (mGetMessageThread != null) {
            mGetMessageThread.interrupt();
            mGetMessageThread = null;
        }
        initThread();
    }

    /**
     * Synchronized with a null and liveness check, so connect() never starts a second fetch
     * thread while one is running.
     */
    private synchronized void initThread() {
        // Synchronized, sharing its lock with checkForReStart.
        if (mGetMessageThread == null || !mGetMessageThread.isAlive()) {
            mGetMessageThread = createThread();
            mGetMessageThread.start();
        }
    }

    /**
     * Without network the thread ends at once. Otherwise it resolves the server address, builds
     * the socket, runs the three syncs, broadcasts a refresh, processes queued differential
     * messages and finally connects.
     */
    private Thread createThread() {
        return new Thread() {
            @Override
            public void run() {
                if (Util.isNetworkAvailableEx()) {
                    while (true) {
                        // Lookup loop: a 200 reply ends it, taking the first server's URL if any;
                        // a non-200 reply ends it only when no account is bound; a null reply or a
                        // non-200 reply for a bound account sleeps 10 s and retries.
                        if (TextUtils.isEmpty(YKConfig.URL_SOCKET_IO_ADDRESS)) {
                            ServerListData data = YKHttpEngine.getInstance().getDialogServerSite();
                            if (data != null) {
                                if (data.getCode() == 200) {
                                    ArrayList<ServerData> arrayList = data.getServerList();
                                    // A 200 reply with an empty list still ends the loop with no
                                    // address, so the check below returns.
                                    if (arrayList.size() > 0) {
                                        ServerData serverData = arrayList.get(0);
                                        YKConfig.URL_SOCKET_IO_ADDRESS = serverData.getConnectUrlWithoutPath();
                                    }
                                    break;
                                }
                                if (!YKConfig.isAccountBind(GKApplication.getInstance())) {
                                    break;
                                }
                            }

                            try {
                                Thread.sleep(SOCKET_RECONNECT_DELAY);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            break;
                        }
                    }

                    if (TextUtils.isEmpty(YKConfig.URL_SOCKET_IO_ADDRESS)) {
                        DebugFlag.logInfo(LOG_TAG, "socket io host is empty");
                        return;
                    }

                    // The socket is built before the sync but connected only after it, so on
                    // success the sync runs here and again when "connected" arrives.
                    initSocketConnect();

                    try {
                        getDialogs();
                        getDialogsRead();
                        getDialogsSettings();
                        notifyMessageFragment();
                        dealDataDifferentialDatasDelay();
                    } catch (OauthException e) {
                        // On a token failure the token is refreshed and, if that succeeds, a
                        // restart is scheduled; in every case the thread returns without
                        // connecting.
                        if (e.getErrorCode() == 101) {
                            if (YKHttpEngine.getInstance().refreshToken()) {
                                mHandler.removeMessages(MSG_RESTART_THREAD);
                                mHandler.sendEmptyMessageDelayed(MSG_RESTART_THREAD, RESTART_DELAY_TIME);
                            }
                        }

                        DebugFlag.logException(LOG_TAG, "getAllDialogs:" + e.getErrorDescription());
                        return;
                    }

                    // Null when initSocketConnect could not parse the URL.
                    if (mSocket != null) {
                        mSocket.connect();
                    }
                }
            }
        };
    }

    /**
     * True when chat.db exists under the user path; initSocketConnect then starts all watermarks
     * at 0.
     */
    private boolean checkTestUser() {
        String dbName = "chat.db";
        String filePath = YKConfig.getUserPath() + dbName;
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * token有效时重连socket，否则重启线程
     */
    public synchronized void checkForReStart(Context context) {
        // Only for bound accounts: a valid token reconnects the existing socket (nothing happens
        // if none exists), otherwise the fetch thread restarts, which repeats lookup and sync and
        // can refresh the token.
        if (YKConfig.isAccountBind(context)) {
            if (YKHttpEngine.getInstance().isTokenAvailable()) {
                if (mSocket != null) {
                    mSocket.connect();
                }
            } else {
                resetThread();
            }
        }
    }

    @Override
    public void onReceiveChatMessage(ChatNotificationData chatNotificationData) {
        // Adds the notification before updating so the update includes it.
        NotifyManager.getInstance().addNotificationChat(chatNotificationData);
        NotifyManager.getInstance().updateNotification();
    }

    /**
     * Static with a weak reference so pending messages do not keep the manager reachable; only
     * MSG_RESTART_THREAD is handled.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<YKSocketIOManager> mManager;

        public MyHandler(YKSocketIOManager manager) {
            super(Looper.getMainLooper());
            mManager = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            YKSocketIOManager manager = mManager.get();
            if (manager != null) {
                switch (msg.what) {
                    case MSG_RESTART_THREAD: {
                        manager.resetThread();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Listener-less send: no session entry and no error callback.
     */
    private void sendSocket(String socketType, HashMap<String, Object> params) {
        sendSocket(socketType, params, null, null, 0);
    }

    private void sendSocket(final String actionType, HashMap<String, Object> params,
                            final Object data, final SocketSendListener listener, final int type) {
        // Without a socket or network the request is not emitted and the listener gets isErr true
        // with the original data, posted to the main thread.
        if (mSocket == null || !Util.isNetworkAvailableEx()) {
            Runnable mainThreadRunnable = new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSendListener(type, data, true);
                    }
                }
            };
            mHandler.post(mainThreadRunnable);
        } else {
            HashMap<String, Object> finalParams = new HashMap<>();

            String sessionId = getSessionId();
            // session_id goes in before the caller's params, so a "session_id" key in params would
            // replace the generated one.
            finalParams.put(KEY_SESSION_ID, sessionId);
            finalParams.putAll(params);

            Gson gson = new Gson();
            String sendParam = gson.toJson(finalParams);
            DebugFlag.logInfo(LOG_TAG, actionType + ":" + sendParam);
            // The payload is emitted as a JSON string, not as a JSON object.
            mSocket.emit(actionType, sendParam);
            if (listener != null) {
                // Only requests with a listener are tracked, keyed by the id that the server
                // echoes back in "response" or "err".
                mSocketSessionMap.put(sessionId, new SocketParamData(type, data, listener));
            }
        }
    }

    public String getSessionId() {
        // Current milliseconds plus a random 0 to 9, e.g. 5000 ms and 3 give "5003".
        return "" + (System.currentTimeMillis() + new Random().nextInt(10));
    }

    /**
     * isErr is true for local send failure or a server "err" event, where data is the object given
     * when sending; it is false for a "response", where data is the parsed reply message.
     */
    public interface SocketSendListener {
        void onSendListener(int type, Object data, boolean isErr);
    }

    /**
     * Broadcast only after a successful sync on the fetch-thread path.
     */
    private void notifyMessageFragment() {
        Intent intent = new Intent(UIConstant.ACTION_REFRESH_DIALOG);
        GKApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Pending request kept per session id: the type and data reported back and the listener to
     * call.
     */
    private class SocketParamData {
        Object data;
        int type;
        SocketSendListener listener;

        public SocketParamData(int type, Object data, SocketSendListener listener) {
            this.type = type;
            this.data = data;
            this.listener = listener;
        }
    }
}
