/*
 * Keeps the app's chat data in one process-wide instance. It turns raw system, link and join/quit
 * messages into display text, builds each dialog's last-message preview and decides which incoming
 * messages raise a notification. Database work runs while holding mLock, inherited from the base
 * class, and each such method first obtains the chat database through
 * CipherDatabasetHelper.getChatDB. New messages reach the UI through a main-looper Handler, which
 * fans them out to chat room listeners, a debounced news flag listener and a debounced
 * notification listener. Member and dialog lookups are routed by dialog id prefix ("org:",
 * "notice:", "ent:", "sys:", "link:") to MountDataBaseManager, MemberDataManager or the local chat
 * database.
 */
package com.velvovik.cloud.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.URLUtil;

import com.velvovik.cloud.Constants;
import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.cache.CacheEncryptHelper;
import com.velvovik.cloud.data.ChatNotificationData;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.DialogMemberData;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.data.DialogMessageFileData;
import com.velvovik.cloud.data.DialogMessageMetaData;
import com.velvovik.cloud.data.DialogReadData;
import com.velvovik.cloud.data.DialogSettingData;
import com.velvovik.cloud.data.MemberAbleData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.database.CipherDatabasetHelper;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtil;
import com.velvovik.cloud.tansinterface.YKUtilDialog;
import com.velvovik.cloud.tansinterface.YKUtilOffline;
import com.velvovik.cloud.websocket.YKSocketIOManager;
import com.velvovik.library.CustomApplication;
import com.velvovik.library.exception.GKException;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.SHA1;
import com.velvovik.library.util.Util;
import com.velvovik.library.util.UtilFile;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ChatDataBaseManager extends BaseDataBaseManager{

    private static final String LOG_TAG = ChatDataBaseManager.class.getSimpleName();
    /**
     * Message codes handled by MyHandler. MSG_SEND_NEW_MESSAGE carries one DialogMessageData for
     * the chat room listeners. MSG_RECEIVED_NEW has no payload and fires the news flag.
     * MSG_CHAT_NOTIFICATION_MESSAGE carries a ChatNotificationData.
     */
    private final static int MSG_SEND_NEW_MESSAGE = 1;
    private final static int MSG_RECEIVED_NEW=2;
    private final static int MSG_CHAT_NOTIFICATION_MESSAGE = 4;
    /**
     * Cached database passphrase. getPwdWord fills it lazily under mLock and resetPassword clears
     * it; null or empty means it must be derived again.
     */
    private String mPassword;

    /**
     * Only one notification listener is held, so a second call replaces the first.
     */
    public void addChatNotificationListener(ChatNotificationListener chatNotificationListener) {
        mChatNotificationListener = chatNotificationListener;
    }

    public void removeNotificationListener() {
        mChatNotificationListener = null;
    }

    public interface ChatNotificationListener {
        void onReceiveChatMessage(ChatNotificationData chatNotificationData);
    }

    /**
     * Chat room listeners keyed by a caller-chosen tag. The map is created on the first
     * addChatRoomListener, so it stays null until then and every reader checks for null.
     */
    private HashMap<String, ChatRoomUpdateListener> mUpdateListenerMap;
    private ChatNotificationListener mChatNotificationListener;
    /**
     * Bound to the main looper, so every listener callback below runs on the UI thread, whichever
     * thread inserted the message.
     */
    private final Handler mHandler = new MyHandler(this);
    /**
     * Public, and also set through addNewsFlagListener; only one listener is kept, and
     * MSG_RECEIVED_NEW checks it for null before calling.
     */
    public NewsFlagListener mNewsFlagListener;

    /**
     * Static and holding only a weak reference, so delayed messages queued on it do not keep the
     * manager reachable; if the reference has been cleared, the message is ignored.
     */
    private static class MyHandler extends Handler{
        private final WeakReference<ChatDataBaseManager> mManager;
        public MyHandler(ChatDataBaseManager manager){
            super(Looper.getMainLooper());
            mManager = new WeakReference<ChatDataBaseManager>(manager);
        }
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            ChatDataBaseManager manager = mManager.get();
            if (manager!=null){
                switch (msg.what) {
                    // obj is the DialogMessageData posted once per live message by
                    // insertDialogMessageData.
                    case MSG_SEND_NEW_MESSAGE:
                        DialogMessageData messageData = (DialogMessageData) msg.obj;
                        manager.notifyChatRoom(messageData);
                        break;
                    // Posted with a 300 ms delay after any pending copy is removed, so a burst of
                    // single inserts ends in one onNewsComing call.
                    case MSG_RECEIVED_NEW:
                        if (manager.mNewsFlagListener != null){
                            manager.mNewsFlagListener.onNewsComing();
                        }
                        break;
                    case MSG_CHAT_NOTIFICATION_MESSAGE:
                        // A notification is passed on only when no activity is visible and the
                        // push-message setting is on; otherwise the message is dropped here.
                        if (!CustomApplication.getInstance().isActivityVisible()
                                && YKConfig.getSettingAccessPushMessage(CustomApplication
                                .getInstance())) {
                            ChatNotificationData msgData = (ChatNotificationData) msg.obj;
                            if (msgData != null && manager.mChatNotificationListener != null) {
                                try {
                                    // Looks the dialog up through the singleton rather than
                                    // manager. A dialog marked not-disturb suppresses the
                                    // notification unless the message is a remind message. A
                                    // NumberFormatException from this path is printed and that
                                    // notification is lost.
                                    DialogData dialogData = ChatDataBaseManager.getInstance()
                                            .getDialogDataById(msgData.getDialogId());
                                    DialogSettingData dialogSettingData = dialogData
                                            .getSettingData();
                                    if (dialogSettingData == null || !dialogSettingData
                                            .isNotDisturb() || msgData.isRemindMessage()) {
                                        manager.mChatNotificationListener.onReceiveChatMessage
                                                (msgData);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Private so the only instance is the one made by SingletonHolder.
     */
    private ChatDataBaseManager() {

    }

    /**
     * Lazy holder idiom: INSTANCE is built when SingletonHolder is first loaded, and the JVM's
     * class initialization makes that happen exactly once even across threads.
     */
    public static ChatDataBaseManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static interface ChatRoomUpdateListener {
        public void onMessageReceived(DialogMessageData messageData);
    }

    public static interface NewsFlagListener {
        public void onNewsComing();
    }

    /**
     * generateDialogName uses this value both as the most member names it takes and as the
     * character limit for the result.
     */
    private static final int MAX_GROUP_NAME_LENGTH = 30;

    /**
     * Column names for a message table. Each COLUMN_DIALOG_MESSAGE_* constant is the index of its
     * name in this array (id 0 through file_name 10), so the array and the constants must change
     * together.
     */
    private static final String[] DIALOG_MESSAGE_COLS = {"id", "dateline", "sender", "content", "file", "property", "act", "stat", "metadata", "permission", "file_name"};
    private static final int COLUMN_DIALOG_MESSAGE_ID = 0;
    private static final int COLUMN_DIALOG_MESSAGE_DATELINE = COLUMN_DIALOG_MESSAGE_ID + 1;
    private static final int COLUMN_DIALOG_MESSAGE_SENDER = COLUMN_DIALOG_MESSAGE_DATELINE + 1;
    private static final int COLUMN_DIALOG_MESSAGE_CONTENT = COLUMN_DIALOG_MESSAGE_SENDER + 1;
    private static final int COLUMN_DIALOG_MESSAGE_FILE = COLUMN_DIALOG_MESSAGE_CONTENT + 1;
    private static final int COLUMN_DIALOG_MESSAGE_PROPERTY = COLUMN_DIALOG_MESSAGE_FILE + 1;
    private static final int COLUMN_DIALOG_MESSAGE_ACT = COLUMN_DIALOG_MESSAGE_PROPERTY + 1;
    private static final int COLUMN_DIALOG_MESSAGE_STAT = COLUMN_DIALOG_MESSAGE_ACT + 1;
    private static final int COLUMN_DIALOG_MESSAGE_METADATA = COLUMN_DIALOG_MESSAGE_STAT + 1;
    private static final int COLUMN_DIALOG_MESSAGE_PERMISSION = COLUMN_DIALOG_MESSAGE_METADATA + 1;
    private static final int COLUMN_DIALOG_MESSAGE_FILE_NAME = COLUMN_DIALOG_MESSAGE_PERMISSION + 1;

    /**
     * Dialog list columns. The COLUMN_DIALOG_* indices follow this order from dialogid 0 to
     * mountid 11, so reordering or inserting entries shifts every later index. The thirteenth
     * entry has no index constant.
     */
    private static final String[] DIALOG_LIST_COLS = {"dialogid", "dateline", "lastmessage", "name", "createdateline", "type", "creator", "sticky", "entid", "file", "setting", "mountid","unreadcoount"};
    private static final int COLUMN_DIALOG_DIALOG_ID = 0;
    private static final int COLUMN_DIALOG_DATELINE = COLUMN_DIALOG_DIALOG_ID + 1;
    private static final int COLUMN_DIALOG_LASTMSG = COLUMN_DIALOG_DATELINE + 1;
    private static final int COLUMN_DIALOG_NAME = COLUMN_DIALOG_LASTMSG + 1;
    private static final int COLUMN_DIALOG_CREATE_DATELINE = COLUMN_DIALOG_NAME + 1;
    private static final int COLUMN_DIALOG_TYPE = COLUMN_DIALOG_CREATE_DATELINE + 1;// 对应会话类型
    private static final int COLUMN_DIALOG_CREATOR = COLUMN_DIALOG_TYPE + 1;
    private static final int COLUMN_DIALOG_STICKY = COLUMN_DIALOG_CREATOR + 1;// 置顶
    private static final int COLUMN_DIALOG_ENT_ID = COLUMN_DIALOG_STICKY + 1;// 对应关联的团队ID
    private static final int COLUMN_DIALOG_FILE = COLUMN_DIALOG_ENT_ID + 1;
    private static final int COLUMN_DIALOG_SETTING = COLUMN_DIALOG_FILE + 1;
    private static final int COLUMN_DIALOG_MOUNT_ID = COLUMN_DIALOG_SETTING + 1;

    /**
     * The member indices 0 to 2 follow this array's order.
     */
    private static final String[] DIALOG_MEMBER_COLS = {"memberid", "entid", "membername"};

    private static final int COLUMN_DIALOG_MEMBER_ID = 0;
    private static final int COLUMN_DIALOG_MEMBER_ENT_ID = COLUMN_DIALOG_MEMBER_ID + 1;
    private static final int COLUMN_DIALOG_MEMBER_NAME = COLUMN_DIALOG_MEMBER_ENT_ID + 1;

    private static final String[] DIALOG_MEMBER_RELATIVE_COLS = {"memberid", "dialogid", "joindateline"};

    /**
     * These indices start at DIALOG_MEMBER_COLS.length, which is 3, giving 3, 4 and 5. They
     * address a row that holds the three member columns first and then the relation columns
     * memberid, dialogid and joindateline.
     */
    private static final int COLUMN_DIALOG_RELATIVE_MEMBER_ID = DIALOG_MEMBER_COLS.length;
    private static final int COLUMN_DIALOG_RELATIVE_DIALOG_ID = DIALOG_MEMBER_COLS.length + 1;
    private static final int COLUMN_DIALOG_RELATIVE_MEMBER_JOIN_DATELINE = DIALOG_MEMBER_COLS.length + 2;

    /**
     * WHERE clause used by getAllDialogs. It leaves out dialogs whose type is global, notice, org,
     * ent or multi.
     */
    private static final String SHIELDING_CONFIG = "type!='global' AND type!='notice' AND type!= 'org' AND type!= 'ent' AND type!= 'multi'";


    private static class SingletonHolder {
        private static final ChatDataBaseManager INSTANCE = new ChatDataBaseManager();
    }

    /**
     * Like the other database methods here, this one obtains the chat database through
     * CipherDatabasetHelper.getChatDB while holding mLock, so the lock serializes access across
     * threads.
     */
    public void deleteMessageUnNormalData(DialogMessageData dialogMessageData) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    public void deleteMessage(DialogMessageData dialogMessageData) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    /**
     * 插入单个对话信息
     *
     * @param dialogMessageData 消息数据对象
     */
    public void insertDialogMessageData(DialogMessageData dialogMessageData) {
        // Wraps the message in a one-item list, so it takes the live path. Chat room listeners
        // receive it, and it becomes the dialog's last message. The news flag is then debounced:
        // any pending MSG_RECEIVED_NEW is removed and a new one is posted 300 ms later, so several
        // inserts within that window fire onNewsComing once.
        ArrayList<DialogMessageData> dataList = new ArrayList<>();
        dataList.add(dialogMessageData);
        insertDialogMessageData(dataList);
        mHandler.removeMessages(MSG_RECEIVED_NEW);
        mHandler.sendEmptyMessageDelayed(MSG_RECEIVED_NEW,300);

    }

    /**
     * Identifies the message by its dialog id and dateline, not by message id.
     */
    public void updateMessageState(DialogMessageData messageData, int statCode) {
        updateMessageState(messageData.getDialogId (), messageData.getDateline(), statCode);
    }

    /**
     * 根据会话Id和消息时间更新消息数据的状态码
     *
     * @param dialogId    会话Id
     * @param dateline 消息时间
     * @param statCode    更新数据的状态码
     */
    public void updateMessageState(String dialogId, long dateline, int statCode) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    /**
     * Finds the stored message by dialog id and dateline and sends it over the socket together
     * with its dialog. The callback rewrites the status and re-inserts the message through the
     * single insert, so listeners are notified again. On error the status becomes failed and a
     * connecting toast is shown. On success a non-null result is marked normal, stored again and
     * then passed to deleteMessageUnNormalData.
     */
    public void sendUploadCompleteMessage(String dialogId, long dateline) {
        final DialogMessageData dialogMessageData = getMessageDataByDateline (dialogId, dateline);
        DialogData dialogData = getDialogDataById(dialogId);
        YKSocketIOManager.getInstance().sendMessage(dialogMessageData, new YKSocketIOManager.SocketSendListener() {
            @Override
            public void onSendListener(int _type, Object _data, boolean _isError) {
                switch (_type) {
                    case Constants.SOCKET_TYPE_SEND_MESSAGE:
                        if (_isError) {
                            DialogMessageData errorDialogMessageData = (DialogMessageData) _data;
                            errorDialogMessageData.setStatus(DialogMessageData.STATUS_FAILED);
                            ChatDataBaseManager.getInstance().insertDialogMessageData(errorDialogMessageData);
                            YKUtilDialog.showCrossThreadToast(R.string.tip_is_connecting_chat_service);
                        } else {
                            if (_data != null) {
                                DialogMessageData errorDialogMessageData = (DialogMessageData) _data;
                                errorDialogMessageData.setStatus(DialogMessageData.STATUS_NORMAL);
                                ChatDataBaseManager.getInstance().insertDialogMessageData(errorDialogMessageData);
                                ChatDataBaseManager.getInstance().deleteMessageUnNormalData (errorDialogMessageData);
                            }
                        }
                        break;
                }
            }
        }, dialogData);
    }

    public DialogMessageData getMessageDataByDateline(String dialogId, long dateline) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            DialogMessageData dialogMessageData = new DialogMessageData ();
            return dialogMessageData;
        }
    }

    /**
     * Replaces a system message's content with a localized sentence filled from its metadata,
     * chosen by act. For example, act "join_ent" formats sys_message_join_ent with the ent name.
     * Acts with nothing to show, and any unknown act, set the content to "", which
     * dealMessageContent treats as nothing to display.
     */
    private void dealSysMessageData(DialogMessageData dialogMessageData) {
        DialogMessageMetaData dialogMessageMetaData = dialogMessageData.getMetaData();

        switch (dialogMessageData.getAct()) {
            case "join_ent":
                String entName = dialogMessageMetaData.getEntName();
                dialogMessageData.setContent(String.format(GKApplication.getInstance().getString(R.string.sys_message_join_ent), entName));
                break;
            case "quit_ent":
                String quitEntName = dialogMessageMetaData.getEntName();
                dialogMessageData.setContent(String.format(GKApplication.getInstance().getString(R.string.sys_message_quit_ent), quitEntName));
                break;
            case "join_org":
                String orgName = dialogMessageMetaData.getOrgName();
                dialogMessageData.setContent(String.format(GKApplication.getInstance().getString(R.string.sys_message_join_org), orgName));
                break;
            case "quit_org":
                String quitOrgName = dialogMessageMetaData.getOrgName();
                dialogMessageData.setContent(String.format(GKApplication.getInstance().getString(R.string.sys_message_quit_org), quitOrgName));
                break;
            case "join_dialog":// 加入会话
                String dialogName = dialogMessageMetaData.getDialogName();
                dialogMessageData.setContent(String.format(GKApplication.getInstance().getString(R.string.sys_message_join_dialog), dialogName));
                break;
            case "quit_dialog":// 退出会话
                String quitDialogName = dialogMessageMetaData.getDialogName();
                dialogMessageData.setContent(String.format(GKApplication.getInstance().getString(R.string.sys_message_quit_dialog), quitDialogName));
                break;
            // The bind-device text takes three arguments in this order: device name, IP, place.
            case "bind_device":
                String deviceName = dialogMessageMetaData.getDeviceName();
                dialogMessageData.setContent(String.format(GKApplication.getInstance().getString(R.string.sys_message_bind_device), deviceName, dialogMessageMetaData.getIp(), dialogMessageMetaData.getPlace()));
                break;
            // Remaining days are passed as an int, so the format string must take a number in the
            // second slot.
            case "service_overdue":
                String serviceName = dialogMessageMetaData.getProductName();
                int remainDays = dialogMessageMetaData.getRemainDays();
                dialogMessageData.setContent(String.format(GKApplication.getInstance().getString(R.string.sys_message_service_overdue), serviceName, remainDays));
                break;
            // Only fields named in getUpdateFields contribute, each adding an enable or disable
            // phrase. The phrases are joined with no separator, in the fixed order manage member,
            // create org, publish notice. If the field list is null or none of the three fields is
            // listed, the content is left as it was.
            case "modify_member_ent":
                String enableAuthStr = "";
                String enableCreateOrgStr = "";
                String enablePublishNoticeStr = "";
                ArrayList<String> filds = dialogMessageData.getUpdateFields();
                if (filds != null) {
                    if (filds.contains("enable_manage_member")) {
                        enableAuthStr = GKApplication.getInstance().getString(dialogMessageMetaData.isEnableManageMember() ? R.string.sys_message_enable_manage_member : R.string.sys_message_disable_manage_member);
                    }
                    if (filds.contains("enable_create_org")) {
                        enableCreateOrgStr = GKApplication.getInstance().getString(dialogMessageMetaData.isEnableCreateOrg() ? R.string.sys_message_enable_create_org : R.string.sys_message_disable_create_org);
                    }
                    if (filds.contains("enable_publish_notice")) {
                        enablePublishNoticeStr = GKApplication.getInstance().getString(dialogMessageMetaData.isEnablePublishNotice() ? R.string.sys_message_enable_publish_notice : R.string.sys_message_disable_publish_notice);
                    }
                    String allAuthStr = enableAuthStr + enableCreateOrgStr + enablePublishNoticeStr;
                    if (!allAuthStr.isEmpty()) {
                        dialogMessageData.setContent(String.format(GKApplication.getInstance().getString(R.string.sys_message_modify_member_permissions), dialogMessageMetaData.getEntName(), allAuthStr));
                    }
                }

                break;
            case "modify_ent_member":
                int entMemberState = dialogMessageMetaData.getEntMemberState();
                // An ent member state of 1 is shown as normal; every other value is shown as
                // disabled.
                if (entMemberState == 1) {
                    dialogMessageData.setContent(String.format(GKApplication.getInstance().getString(R.string.sys_message_modify_member_state_normal), dialogMessageMetaData.getEntName()));
                } else {
                    dialogMessageData.setContent(String.format(GKApplication.getInstance().getString(R.string.sys_message_modify_member_state_disable), dialogMessageMetaData.getEntName()));
                }
                break;
            case "bbs_reply":
                // The original content is kept as the reply text and placed after the thread
                // title.
                String content = String.format(GKApplication.getInstance().getString(R.string.sys_message_bbs_reply), dialogMessageMetaData.getBbsTitle(), dialogMessageData.getContent());
                dialogMessageData.setContent(content);
                break;
            case "tutorial":
                // Moves the message into the current member's system dialog and shows the thread
                // title as content. For example, member id 42 gives dialog id "sys:42".
                String tutorialDialogId = "sys:" + YKHttpEngine.getInstance().getMemberId();
                dialogMessageData.setDialogId(tutorialDialogId);
                dialogMessageData.setContent(dialogMessageMetaData.getBbsTitle());
                break;
            // Both acts share one text. An empty device name falls back to the web-version label;
            // otherwise the name is wrapped in 「」. The time comes from the message dateline.
            case "login_diff_ip":
            case "login_other_place"://登录其它终端
                String deviceNameStr = dialogMessageMetaData.getDeviceName();
                if(TextUtils.isEmpty(deviceNameStr)){
                    deviceNameStr = GKApplication.getInstance().getString(R.string.sys_message_device_web_version);
                }else {
                    deviceNameStr = "「"+deviceNameStr+"」";
                }
                dialogMessageData.setContent(String.format(GKApplication.getInstance().getString(R.string.sys_message_login_other_place), Util.formateTime(dialogMessageData.getDateline()), dialogMessageMetaData.getPlace(),deviceNameStr, dialogMessageMetaData.getIp()));
                break;
            case "modify_member":// 您已成功修改资料
                dialogMessageData.setContent(GKApplication.getInstance().getString(R.string.sys_message_you_modify_your_account_info));
                break;
            // These acts, like any unknown act, end with empty content.
            case "notify_admin":// 消息通知
            case "member_upgrade":// 会员等级变更
            case "offline":
            case "favorite":// 收藏消息
            case "api_member":
                dialogMessageData.setContent("");
                break;
            default:
                dialogMessageData.setContent("");
                break;
        }
    }

    /**
     * Chooses a formatter by dialog id prefix and act. "sys:" dialogs and act "tutorial" go
     * through dealSysMessageData, "link:" dialogs through dealLinkMessageData, join/quit acts in
     * other dialogs through dealWithTipData, and "already_exit_library" gets a fixed string. Only
     * the first two paths throw GKException("deal nothing") when the result is empty, so callers
     * can skip that message. Other messages keep their content.
     */
    public void dealMessageContent(DialogMessageData dialogMessageData) throws GKException {
        DebugFlag.logInfo(LOG_TAG, "dealMessageContent:" + dialogMessageData.getId());
        if(dialogMessageData.getDialogId().startsWith("sys:") || dialogMessageData.getAct().equals("tutorial")){
            dealSysMessageData(dialogMessageData);
            if(dialogMessageData.getContent().isEmpty()) throw new GKException("deal nothing");
        }else{
            if(dialogMessageData.getDialogId().startsWith("link:")){
                dealLinkMessageData(dialogMessageData);
                if(dialogMessageData.getContent().isEmpty()) throw new GKException("deal nothing");
            }else if(dialogMessageData.getAct().equals("join_dialog")||dialogMessageData.getAct().equals("quit_dialog")){
                dealWithTipData(dialogMessageData);
            }else if(dialogMessageData.getAct().equals("already_exit_library")){
                dialogMessageData.setContent(GKApplication.getInstance().getString(R.string.yk_dialog_message_you_already_quit_library));
            }

        }
    }


    /**
     * Formats a link event with three arguments in this order: opener name, link title, link URL.
     * An act outside the four listed leaves the content untouched, and if that content was empty,
     * dealMessageContent throws.
     */
    private void dealLinkMessageData(DialogMessageData messageData){
        DialogMessageMetaData metaData = messageData.getMetaData();
        String openName = metaData.getOpenName();
        String linkTitle = metaData.getLinkTitle();
        String linkUrl = metaData.getLinkUrl();


        switch (messageData.getAct()){

            case "link_visit":
                messageData.setContent(String.format(GKApplication.getInstance().getString(R.string.link_message_visit),openName,linkTitle,linkUrl));
                break;
            case "link_download":
                messageData.setContent(String.format(GKApplication.getInstance().getString(R.string.link_message_download),openName,linkTitle,linkUrl));
                break;
            case "link_save":
                messageData.setContent(String.format(GKApplication.getInstance().getString(R.string.link_message_save),openName,linkTitle,linkUrl));
                break;
            case "link_upload":
                messageData.setContent(String.format(GKApplication.getInstance().getString(R.string.link_message_upload),openName,linkTitle,linkUrl));
                break;
        }
    }

    /**
     * Builds a comma-joined list of the members named in the metadata, skipping the sender. A name
     * comes from the dialog's member map when the id is there, otherwise from getMemberNames at
     * the same index; an id with neither is left out. Example: ids [7, 8, 9] with sender 7, where
     * 8 is known as A and 9 only as names[2] C, gives ",A,C", which is trimmed to "A,C". The join
     * text takes the sender name and this list; the quit text uses only the sender.
     */
    private DialogMessageData  dealWithTipData(DialogMessageData messageData){
        DialogMessageMetaData messageMetaData = messageData.getMetaData ();
        int[] memberId = messageMetaData.getMemberIds();

        String text = "";
        SparseArray<DialogMemberData> memberDataMap = getMemberDatasInDialogMap (messageData.getDialogId());
        for (int i = 0; i < memberId.length; i++) {
            int id = memberId[i];
            if (id == messageData.getSender ()){
                continue;
            }
            DialogMemberData dialogMemberData = memberDataMap.get(id);
            if (dialogMemberData != null) {
                text += "," + memberDataMap.get(id).getName();
            }else{
                String[] memberName = messageData.getMetaData().getMemberNames();
                if(memberName!=null&&memberName.length>i){
                    text += "," + memberName[i];
                }
            }
        }
        // Drops the leading comma; an empty string stays empty.
        if (text.length () >0) {
            text = text.substring (1);
        }
        int senderId = messageData.getSender();

        String senderName = getMemberNameInDialog(messageData.getDialogId(),senderId,messageData);

        switch (messageData.getAct()){
            case "join_dialog":
                messageData.setContent(String.format(GKApplication.getInstance().getString(R.string.yk_normal_message_join_dialog),senderName,text));
                break;
            case "quit_dialog":
                messageData.setContent(String.format(GKApplication.getInstance().getString(R.string.yk_normal_message_quit_dialog),senderName));
                break;
        }
        return messageData;

    }

    /**
     * 插入历史对话信息
     *
     * @param dialogMessageDataList 消息数据列表
     */
    public void insertHistoryDialogMessageData(ArrayList<DialogMessageData> dialogMessageDataList, String dialogId) {
        // History goes in without notifications or chat room listeners. The preview is taken from
        // history only when checkDialogIsEmpty reports the dialog as empty. Sorting oldest first
        // makes the last element the newest message. The caller's list is sorted in place.
        insertDialogMessageData(dialogMessageDataList, true);
        if (ChatDataBaseManager.getInstance().checkDialogIsEmpty (dialogId)) {
            int length = dialogMessageDataList.size ();
            if (length > 0) {
                sortDialogMessageList (dialogMessageDataList);
                ChatDataBaseManager.getInstance().insertLastMessage(dialogMessageDataList.get(length - 1));
            }
        }
    }

    /**
     * Sorts in place, ascending by dateline. Collections.sort is stable, so messages with equal
     * datelines keep their order.
     */
    public void sortDialogMessageList(ArrayList<DialogMessageData> dialogMessageDataList) {
        Collections.sort(dialogMessageDataList, new DatelineComparator());
    }

    /**
     * The database step runs under mLock. After it, a live batch of 1 to 100 messages is sorted by
     * dateline, and its newest message becomes the dialog's last message and may raise a
     * notification. Empty batches, batches over 100 and history skip that step. Each live message
     * is then posted in list order, which is dateline order when the size was 1 to 100.
     */
    private void insertDialogMessageData(ArrayList<DialogMessageData> dialogMessageDataList, boolean isHistory) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "insertDialogMessageData");
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
        if (!isHistory && dialogMessageDataList.size() <= 100 && dialogMessageDataList.size() > 0) {
            Collections.sort(dialogMessageDataList, new DatelineComparator());
            int lastIndex = dialogMessageDataList.size() - 1;
            DialogMessageData dialogMessageData = dialogMessageDataList.get(lastIndex);
            // insertLastMessage formats this message's content in place, so the notification and
            // the listener post below both see the formatted text.
            ChatDataBaseManager.getInstance().insertLastMessage(dialogMessageData);
            notifyMessage(dialogMessageData);
        }
        if (!isHistory) {
            // The open dialogs (chat room listeners) hear of each new message, on the main thread.
            for (DialogMessageData message : dialogMessageDataList) {
                // Queued with no delay, one post per message, so each listener is called once for
                // each message.
                mHandler.obtainMessage(MSG_SEND_NEW_MESSAGE, message).sendToTarget();
            }
        }
    }

    /**
     * Debounces notifications. A pending notification is removed before the new one is posted with
     * a 300 ms delay, so within a burst only the last allowed message reaches the handler.
     */
    private void notifyMessage(DialogMessageData dialogMessageData) {
        if (isAllowNotifyMessage(dialogMessageData)) {
            Message msg = new Message();
            msg.what = MSG_CHAT_NOTIFICATION_MESSAGE;
            msg.obj = ChatNotificationData.createChatNotificationData(dialogMessageData);
            mHandler.removeMessages(MSG_CHAT_NOTIFICATION_MESSAGE);
            mHandler.sendMessageDelayed(msg,300);
        }
    }

    /**
     * The public batch insert always takes the live path, with listeners and possible
     * notification.
     */
    public void insertDialogMessageData(ArrayList<DialogMessageData> drawerDataList) {
        insertDialogMessageData(drawerDataList, false);
    }

    /**
     * 更新会话消息文件状态信息
     *
     * @param dialogMessageFileData 消息文件数据对象
     * @param newState              新的状态码
     */
    public void updateDialogMessageFileState(DialogMessageFileData dialogMessageFileData, int newState) {
        // Sets the new status on the object and also writes it as "state" into the file's JSON
        // map. The map is serialized as a one-element JSON array and stored through
        // updateDialogMessageFileInfo, keyed by the file's dialog id and message id.
        dialogMessageFileData.setStatus(newState);
        ArrayList<HashMap<String, Object>> fileArray = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = dialogMessageFileData.getMapForJson();
        map.put("state", newState);
        fileArray.add(map);
        String stateJson = new Gson().toJson(fileArray);
        updateDialogMessageFileInfo(dialogMessageFileData.getDialogId(), dialogMessageFileData.getMessageId(), stateJson);
    }

    /**
     * 插入会话对象信息
     *
     * @param dialogData 会话对象数据
     */
    public void insertDialog(DialogData dialogData) {
        // Wraps the dialog in a one-item list so single and batch inserts share insertDialogs.
        ArrayList<DialogData> dataList = new ArrayList<>();
        dataList.add(dialogData);
        insertDialogs(dataList);
    }

    /**
     * 插入会话列表
     *
     * @param dialogDataList 对话列表数据
     */
    public void insertDialogs(ArrayList<DialogData> dialogDataList) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    /**
     * Wraps the member in a one-item list so single and batch inserts share insertDialogMembers.
     */
    public <T extends MemberAbleData> void insertMemberInDialog(String dialogId, T memberData) {
        ArrayList<T> dataList = new ArrayList<>();
        dataList.add(memberData);
        insertDialogMembers(dialogId, dataList);
    }

    /**
     * Looks the member up through getMemberDataInDialog. If that name is empty and a message is
     * given, it falls back to the sender name in the message metadata. The fallback reads the
     * sender name whatever memberId was asked for.
     */
    public String getMemberNameInDialog(String dialogId, int memberId,DialogMessageData dialogMessageData){
        String name = getMemberDataInDialog(dialogId,memberId).getName();
        if(TextUtils.isEmpty(name)&&dialogMessageData!=null){
            DialogMessageMetaData metaData = dialogMessageData.getMetaData();
            if (metaData != null) {
                name = metaData.getSenderName();
            }
        }
        return name;
    }

    /**
     * Routes by dialog id prefix. "org:" parses the rest as an org id, finds its mount and loads
     * that org's members by ent id and mount id. "notice:" or "ent:" parse an ent id and load the
     * ent's members; for example, "ent:15" gives ent id 15. Any other dialog goes to the chat
     * database. A suffix that is not an integer throws NumberFormatException.
     */
    public SparseArray<DialogMemberData> getMemberDatasInDialogMap(String dialogId) {
        SparseArray<DialogMemberData> memberDatas = new SparseArray<>();
        if (dialogId.startsWith("org:")) {
            int orgId = Integer.parseInt(dialogId.replace("org:", ""));
            CompareMount compareMount = MountDataBaseManager.getInstance().getMountByOrgId(orgId);
            int entId = compareMount.getEntId();
            int mountId = compareMount.getMountId();
            memberDatas = MemberDataManager.getInstance().getOrgMembersForDialog(entId, mountId);
        } else if (dialogId.startsWith("notice:") || dialogId.startsWith("ent:")) {
            // Both prefixes are removed in turn so either form parses. String.replace removes
            // every occurrence of the text, not only a leading one.
            int entId = Integer.parseInt(dialogId.replace("notice:", "").replace("ent:", ""));
            memberDatas = MemberDataManager.getInstance().getEntMembersForDialog(entId);
        } else {
            DialogData dialogData = getDialogDataById(dialogId);
            dialogData.getEntId();
            synchronized (mLock) {
                CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            }
        }
        return memberDatas;
    }

    public ArrayList<DialogMemberData> getMemberDatasInDialog(String dialogId) {
        DialogData dialogData = getDialogDataById(dialogId);
        dialogData.getEntId();
        synchronized (mLock) {
            ArrayList<DialogMemberData> memberDatas = new ArrayList<>();
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            return memberDatas;
        }
    }

    private ArrayList<Integer> getNeedGetDataIds(int[] memberIds, int entId) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            ArrayList<Integer> readIds = new ArrayList<Integer>();
            return readIds;
        }
    }

    public boolean isMemberExistDialog(String dialogId, int memberId) {
        DialogData dialogData = getDialogDataById(dialogId);
        dialogData.getEntId();
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            boolean exist = false;
            return exist;
        }
    }

    /**
     * Uses the same prefix routing as getMemberDatasInDialogMap, but for one member. Org dialogs
     * first map the org id to its ent id, while ent and notice dialogs use the id directly. The
     * found member data is wrapped in a new DialogMemberData, which getMemberNameInDialog reads
     * the name from.
     */
    public DialogMemberData getMemberDataInDialog(String dialogId, int memberId) {
        DebugFlag.logInfo(LOG_TAG, "getMemberDataInDialog:dialog" + dialogId + ",memberId" + memberId);
        DialogMemberData dialogMemberData;
        if (dialogId.startsWith("org:")) {
            int orgId = Integer.parseInt(dialogId.replace("org:", ""));
            int entId = MountDataBaseManager.getInstance().getEntIdFromOrgId(orgId);
            MemberData memberData = MemberDataManager.getInstance().getMemberDataById(entId, -1, memberId, false);
            dialogMemberData = new DialogMemberData(memberData);
        } else if (dialogId.startsWith("notice:") || dialogId.startsWith("ent:")) {
            int entId = Integer.parseInt(dialogId.replace("notice:", "").replace("ent:", ""));
            MemberData memberData = MemberDataManager.getInstance().getMemberDataById(entId, -1, memberId, false);
            dialogMemberData = new DialogMemberData(memberData);
        } else {
            DialogData dialogData = getDialogDataById(dialogId);
            dialogData.getEntId();
            synchronized (mLock) {
                CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
                dialogMemberData = new DialogMemberData();
            }
        }
        return dialogMemberData;
    }

    public void insertDialogsRead(ArrayList<DialogReadData> readDataList) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    public void insertDialogsSetting(ArrayList<DialogSettingData> dialogSettingDataList) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    public void updateDialogSetting(String dialogId, String setting) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    /**
     * Logs the id and, under mLock, returns a DialogData; the returned object is never null.
     */
    public DialogData getDialogDataById(String dialogId) {
        DebugFlag.logInfo(LOG_TAG, "getDialogDataById:" + dialogId);
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            DialogData dialogData = new DialogData();
            return dialogData;
        }
    }

    public boolean resetNewMessageCount(String dialogId) {
        synchronized (mLock) {
            boolean result = false;
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            return result;
        }
    }

    public boolean resetMessageStatus(String dialogId, String messageId, int state) {
        synchronized (mLock) {
            boolean result = false;
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            return result;
        }
    }

    /**
     * 更新消息文件附带数据
     *
     * @param dialogId   Dialog消息所属ID
     * @param messageId  Dialog消息ID
     * @param jsonString 文件状态的字符串
     */
    public void updateDialogMessageFileInfo(String dialogId, String messageId, String jsonString) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    /**
     * 插入最后一个信息对象的数据
     *
     * @param dialogMessageData 消息数据对象
     */
    public void insertLastMessage(DialogMessageData dialogMessageData) {
        // Runs generateLastMessageContent while holding mLock. That call reaches getDialogDataById
        // and similar methods that lock mLock again, which works because Java monitors are
        // reentrant. It also rewrites the message content in place through dealMessageContent.
        DebugFlag.logInfo(LOG_TAG, "insertLastMessage");
        synchronized (mLock) {
            generateLastMessageContent(dialogMessageData);
            dialogMessageData.getDialogId();
            dialogMessageData.getDateline();
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    /**
     * Formats the message first and ignores the "deal nothing" exception, so a message with
     * nothing to show keeps empty content. Only ordinary chat dialogs get a sender prefix; sys,
     * link, send and remind dialogs and join/quit messages do not. Example: sender N writing "hi"
     * in a group gives "N:hi"; a first attachment report.pdf gives "N:[file label] report.pdf".
     */
    private String generateLastMessageContent(DialogMessageData dialogMessageData) {
        try {
            dealMessageContent(dialogMessageData);
        } catch (GKException e) {

        }
        String dialogId = dialogMessageData.getDialogId();
        String content = dialogMessageData.getContent();
        int memberId = dialogMessageData.getSender();
        String senderName = "";
        if(!dialogMessageData.getDialogId().startsWith("sys:")
                &&!dialogMessageData.getDialogId().startsWith("link:")
                &&!dialogMessageData.getDialogId().startsWith("send:")
                &&!dialogMessageData.getDialogId().startsWith("remind:")
                &&!dialogMessageData.getAct().equals("join_dialog")
                &&!dialogMessageData.getAct().equals("quit_dialog")
                ){
            senderName = getMemberNameInDialog(dialogId, memberId,dialogMessageData);
        }

        if(dialogMessageData.getFileList()!=null&&dialogMessageData.getFileList().size()>0) {
            DialogMessageFileData dialogMessageFileData = dialogMessageData.getFileList().get(0);
            // getDir() of 1 picks the folder label; any other value picks the file label. Only the
            // first attachment is shown.
            if (dialogMessageFileData.getDir() == 1) {
                content = "[" + GKApplication.getInstance().getString(R.string.yk_dialog_lastmessage_folder) + "] " + dialogMessageFileData.getFileName();
            } else {
                content = "[" + GKApplication.getInstance().getString(R.string.yk_dialog_lastmessage_file) + "] " + dialogMessageFileData.getFileName();
            }
        }else if (dialogMessageData.isImageMessage()) {
            content = "[" + GKApplication.getInstance().getString(R.string.yk_dialog_lastmessage_img) + "]";
        }
        // The colon is added only when there is a sender name, so system previews have no leading
        // separator.
        senderName += TextUtils.isEmpty(senderName) ? "" : ":";
        return senderName + content;
    }



    /**
     * A message may notify only if another member sent it, or if it is in a "send:" dialog,
     * whoever sent it. Remind and send dialogs then always qualify, system dialogs only for
     * bind_device and bbs_reply, and any other dialog only when act is "message". Example: your
     * own message in a group gives false, and so does a "sys:" message with act "tutorial".
     */
    private boolean isAllowNotifyMessage(DialogMessageData dialogMessageData) {
        boolean allowMessage = false;
        if (dialogMessageData.getSender() != YKHttpEngine.getInstance().getMemberId() || dialogMessageData.getDialogId().startsWith("send:")) {
            if (dialogMessageData.getDialogId().startsWith("remind:")) {
                allowMessage = true;
            } else if (dialogMessageData.getDialogId().startsWith("send:")) {
                allowMessage = true;
            }else if (dialogMessageData.getDialogId().startsWith("sys:")) {
                if (dialogMessageData.getAct().equals("bind_device")) {
                    allowMessage = true;
                } else if (dialogMessageData.getAct().equals("bbs_reply")) {
                    allowMessage = true;
                }
            } else if (dialogMessageData.getAct().equals("message")) {
                allowMessage = true;
            }
        }
        return allowMessage;
    }

    public void refreshLastMessage(String dialogId) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "refreshLastMessage:dialogId=>" + dialogId);
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    public boolean checkDialogIdExist(String dialogId) {
        synchronized (mLock) {
            boolean result = false;
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            return result;
        }
    }

    public long getLastMessageDateline(String dialogId) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "getLastMessageDateline");
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            long datetime = 0;
            return datetime;
        }
    }

    public long getLastSettingDateline(String dialogId) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "getLastSettingDateline");
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            long datetime = 0;
            return datetime;
        }
    }

    public long getLastReadMessageDateline(String dialogId) {
        synchronized (mLock) {
            DebugFlag.logInfo(LOG_TAG, "getLastReadMessageDateline");
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            long datetime = 0;
            return datetime;
        }
    }

    public ArrayList<DialogMessageData> getMessageList(String dialogId, long startDateline, long deadLine, int offset, int limit) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            ArrayList<DialogMessageData> dialogMessageDataList = new ArrayList<>();
            return dialogMessageDataList;
        }
    }

    /**
     * Takes each message in the range and uses its first file entry, stamped with the message's
     * dateline, permission string, id and the dialog id, so the file can be traced back to its
     * message. A null first entry is skipped.
     */
    public ArrayList<DialogMessageFileData> getReceiveFilesFromDialogMessage(String dialogId, long startDateline, long deadLine, int offset, int limit) {
        ArrayList<DialogMessageData> dialogMessageDataList = ChatDataBaseManager.getInstance().getMessageList(dialogId, startDateline, deadLine, offset, limit);
        ArrayList<DialogMessageFileData> dataList = new ArrayList<>();
        for (DialogMessageData dialogMessageData : dialogMessageDataList) {
            DialogMessageFileData dialogMessageFileData = dialogMessageData.getFileList().get(0);
            if (dialogMessageFileData != null) {
                dialogMessageFileData.setDateline(dialogMessageData.getDateline());
                dialogMessageFileData.setMessageFilePermissionString(dialogMessageData.getPermission());
                dialogMessageFileData.setMessageId(dialogMessageData.getId());
                dialogMessageFileData.setDialogId(dialogId);
                dataList.add(dialogMessageFileData);
            }
        }
        return dataList;
    }

    /**
     * Pages through messages between startDateline and deadLine, 200 per page, appending each page
     * to the caller's list while holding mLock (getMessageList re-enters it). A page of 50 to 199
     * items keeps paging. The first page under 50 is appended, then one more query with deadLine 0
     * from the next offset is put at the front of the list, and its size is returned. Example:
     * pages of 200 then 30 append 230 items and then query from offset 230.
     */
    public int getAllMessageList(ArrayList<DialogMessageData> dialogMessageDataList, String dialogId, long startDateline, long deadLine) {
        synchronized (mLock) {
            int limit = 200;
            int offset = 0;
            while (true) {
                ArrayList<DialogMessageData> dataList = getMessageList(dialogId, startDateline, deadLine, offset, limit);
                int count = dataList.size();
                if (count < limit && count < 50) {
                    dialogMessageDataList.addAll(dataList);
                    dataList = getMessageList(dialogId, startDateline, 0, offset + count, limit);
                    dialogMessageDataList.addAll(0, dataList);
                    return dataList.size();
                } else {
                    dialogMessageDataList.addAll(dataList);
                    offset += limit;
                }
            }
        }
    }

    /**
     * Puts type straight into a quoted WHERE clause; for example, "org" gives type='org'.
     */
    public ArrayList<DialogData> getDialogsByType(String type) {
        String selection = "type='" + type + "'";
        return getDialogBySelection(selection);
    }

    private ArrayList<DialogData> getDialogBySelection(String selection) {
        synchronized (mLock) {

            ArrayList<DialogData> dialogDataList = new ArrayList<>();
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            return dialogDataList;
        }
    }

    /**
     * Group list: every dialog type except sys, notice, link and global.
     */
    public ArrayList<DialogData> getChatGroup() {
        String selection = "type not in ('sys','notice','link','global')";
        return getDialogBySelection(selection);
    }

    public ArrayList<DialogData> getEntNotices() {
        synchronized (mLock) {
            ArrayList<DialogData> dialogDataList = new ArrayList<>();
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            return dialogDataList;
        }
    }

    public int getEntUnreadNotices(String dialogId) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            int count = 0;
            return count;
        }
    }


    /**
     * Only org and multi dialogs can be chosen here.
     */
    public ArrayList<DialogData> getSelectableDialog() {
        String selection = "type in ('org','multi')";
        return getDialogBySelection(selection);
    }

    /**
     * Uses SHIELDING_CONFIG, so the list leaves out global, notice, org, ent and multi dialogs.
     */
    public ArrayList<DialogData> getAllDialogs() {
        return getDialogBySelection(SHIELDING_CONFIG);
    }

    /**
     * Joins up to 30 member names with commas and stops once the text passes 30 characters. After
     * the leading comma is dropped, the result is cut to at most 29 characters. Example: three
     * 10-character names give 33 characters after the third name, so the loop stops and
     * substring(1, 30) keeps 29 characters. An empty list gives "".
     */
    private String generateDialogName(ArrayList<DialogMemberData> _memberList) {
        if (_memberList.size() == 0) {
            return "";
        }
        String dName = "";
        int size = Math.min(_memberList.size(), MAX_GROUP_NAME_LENGTH);
        for (int i = 0; i < size; i++) {
            DialogMemberData data = _memberList.get(i);
            dName += "," + data.getName();
            if (dName.length() > MAX_GROUP_NAME_LENGTH) {
                break;
            }
        }
        return dName.length() > MAX_GROUP_NAME_LENGTH ? dName.substring(1, MAX_GROUP_NAME_LENGTH) : dName.substring(1);
    }


    public DialogMessageData getLatestMessage(String dialogId) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            DialogMessageData message = new DialogMessageData();
            return message;
        }
    }

    public ArrayList<DialogMessageData> searchChatContent(int entId,String keyWord) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            ArrayList<DialogMessageData> messageList = new ArrayList<>();
            return messageList;
        }
    }

    /**
     * Names the dialog by type. Org dialogs take the org name of the mount found from the creator
     * field parsed as an org id. Private dialogs take the first member who is not the current
     * user, and keep their old name if there is none. Remind and sys dialogs get fixed labels.
     * Other types, and a null type, keep their stored name or, if it is empty, get one from
     * generateDialogName.
     */
    private void setDialogName(DialogData dialogData) {
        String dialogType = dialogData.getType();
        if (dialogType != null) {
            if (dialogType.equals("org")) {
                int orgId = Integer.parseInt(dialogData.getCreator());
                CompareMount compareMount = MountDataBaseManager.getInstance().getMountByOrgId(orgId);
                dialogData.setName(compareMount.getOrgName());
                return;
            } else if (dialogType.equals("private")) {
                ArrayList<DialogMemberData> memberDataList = dialogData.getMemberList();
                for (DialogMemberData memberData : memberDataList) {
                    if (memberData.getMemberId() != YKHttpEngine.getInstance().getMemberId()) {
                        dialogData.setName(memberData.getName());
                        break;
                    }
                }
                return;
            }else if(dialogType.equals("remind")) {
                dialogData.setName(GKApplication.getInstance().getString(R.string.yk_dialog_item_name_remind));
                return;
            }else if(dialogType.equals("sys")){
                dialogData.setName(GKApplication.getInstance().getString(R.string.yk_dialog_item_name_sys_message));
                return;
            }
        }
        String dialogName = dialogData.getName();
        if (TextUtils.isEmpty(dialogName)) {
            dialogName = generateDialogName(dialogData.getMemberList());
        }

        dialogData.setName(dialogName);
    }

    /**
     * For org dialogs, returns false when the org's mount id is 0 or less, and otherwise sets the
     * org logo URL as the avatar. Every other type returns true and is left unchanged.
     */
    private boolean addDialogInfoFromOrg(DialogData dialogData) {
        String dialogType = dialogData.getType();
        if (dialogType != null&&dialogType.equals("org")) {
            int orgId = Integer.parseInt(dialogData.getCreator());

            CompareMount compareMount = MountDataBaseManager.getInstance().getMountByOrgId(orgId);
            if(compareMount.getMountId()<=0){
                return false;
            }
            dialogData.setAvatar(compareMount.getOrgLogUrl());
        }
        return true;
    }

    public void changeDialogTopic(String dialogId, String title) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }

    }

    public void deleteDialogMembers(String dialogId, int[] memberIds) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    public <T extends MemberAbleData> void insertDialogMembers(String dialogId, ArrayList<T> dataList) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }

    }

    /**
     * 把文件拷贝到转发目录，再把上传文件转给Http
     *
     * @param context
     * @param fileUri
     */
    public boolean uploadFile(Context context, Uri fileUri, boolean compressImage, DialogMessageData dialogMessageData) {
        DebugFlag.logInfo("upload", "uri:" + fileUri.toString());
        String filename = UtilFile.getFileName(context, fileUri);

        if(UtilFile.isImageFile(filename)&&compressImage){
            Bitmap bitmap = Util.decodeSampledBitmapFromFile(new File(URLUtil.isFileUrl(fileUri.toString()) ? fileUri.getPath() : Util.getRealPathFromURI(fileUri)));
            // The compressed copy keeps the original file name inside the temp cache, and fileUri
            // then points at it, so size, hash and upload all describe the compressed file.
            String tempPath = YKUtilOffline.getCacheTempPath()+filename;
            Util.bitmapToFile(bitmap,tempPath);
            fileUri = Uri.parse("file://"+tempPath);
        }
        UtilFile.FileInfo fileInfo = UtilFile.getFileInfo(context, fileUri);
        long filesize = fileInfo.filesize;
        String fileHash = fileInfo.filehash;
        // 拷贝到转发目录
        if (!YKUtil.copyFileToTransferCache(context, fileUri, fileInfo.filehash)) {
            return false;
        }
        BitmapFactory.Options newOpts = Util.getBitmapSizeOption(new File(fileUri.getPath()));
        // The content becomes an [img] tag around a thumbnail name built from the file hash and
        // extension; width, height and hash go into the metadata JSON.
        dialogMessageData.setContent("[img]" + String.format(YKConfig.DIALOG_FILE_THUMBNAIL_FORMAT, fileHash, UtilFile.getExtension(filename)) + "[/img]");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("img_width", newOpts.outWidth);
        map.put("img_height", newOpts.outHeight);
        map.put("filehash", fileHash);
        dialogMessageData.setMetaDataString(new Gson().toJson(map));
        insertDialogMessageData(dialogMessageData);
        Uri transfUri = fileUri;
        // Passes the message's dialog id and dateline, the same pair that getMessageDataByDateline
        // and updateMessageState use to find a message.
        YKHttpEngine.getInstance().uploadDialogFile(dialogMessageData.getDialogId(), transfUri, filesize, fileHash, filename, dialogMessageData.getDateline());
        return true;
    }

    public void clearDialogMessage(String dialogId) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    public boolean checkDialogIsEmpty(String dialogId) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            boolean isEmpty = true;
            return isEmpty;
        }
    }

    /**
     * Keeps one listener per tag, so adding with an existing tag replaces the old one. This method
     * synchronizes on the manager object, not on mLock.
     */
    public synchronized void addChatRoomListener(ChatRoomUpdateListener listener, String tag) {
        if (mUpdateListenerMap == null) {
            mUpdateListenerMap = new HashMap<>();
        }
        mUpdateListenerMap.put(tag, listener);
    }

    /**
     * After removal, pending MSG_SEND_NEW_MESSAGE posts are dropped only when other listeners
     * remain. If the map becomes empty they stay queued, and notifyChatRoom then finds no
     * listener.
     */
    public void removeChatRoomListener(String tag) {
        if (mUpdateListenerMap != null) {
            mUpdateListenerMap.remove(tag);
        }
        if (mUpdateListenerMap != null && mUpdateListenerMap.size() > 0) {
            mHandler.removeMessages(MSG_SEND_NEW_MESSAGE);
        }
    }

    /**
     * Called on the main thread through mHandler. Each registered listener receives the same
     * message object, in HashMap iteration order, which is unspecified.
     */
    public void notifyChatRoom(DialogMessageData dialogMessageData) {
        if (mUpdateListenerMap != null) {
            for (String key : mUpdateListenerMap.keySet()) {
                mUpdateListenerMap.get(key).onMessageReceived(dialogMessageData);
            }
        }
    }

    /**
     * Only one news flag listener is held; a new one replaces the old.
     */
    public void addNewsFlagListener(NewsFlagListener flagListener) {
        this.mNewsFlagListener = flagListener;
    }

    public void removeNewsFlagListener() {
        if (mNewsFlagListener != null) {
            mNewsFlagListener = null;
        }
    }

    /**
     * Builds a table name by prefixing "dialog_" and turning '-', ':' and '&' into '_'. For
     * example, "org:12" gives "dialog_org_12".
     */
    private String getDialogTableName(String dialogId) {
        return String.format("dialog_%s", dialogId).replace("-", "_").replace(":", "_").replace("&", "_");
    }

    public void deleteDialogByDialogId(String dialogId) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    /**
     * 暂时不支持批量删除
     *
     * @param dialogId
     */
    public void deleteDialogMessageTable(String dialogId) {
        synchronized (mLock) {
            getDialogTableName(dialogId);
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    public void deleteDialogMemberTable(String dialogId) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    public void toggleDialogSticky(DialogData dialogData) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    public int getUnreadCount() {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            int newMessageCount = 0;
            return newMessageCount;
        }
    }

    public HashMap<String,Integer> getNewMessageDialogMap() {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            HashMap<String,Integer> map = new HashMap<>();
            return map;
        }
    }

    public boolean checkDialogMembersEmpty(String dialogId) {
        DialogData dialogData = getDialogDataById(dialogId);
        dialogData.getEntId();
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
            boolean empty = true;
            return empty;
        }
    }

    public void checkInsertLibraryExist(String dialogId) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    public void deleteDialogByMountId(int mountId) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }



    public void deleteDialogByEntId(int entId) {
        synchronized (mLock) {
            CipherDatabasetHelper.getChatDB(CustomApplication.getInstance());
        }
    }

    /**
     * Derives the database passphrase once. The cache key bytes become a String in the platform
     * default charset and are passed to SHA1.hex_sha1. The result stays in mPassword until
     * resetPassword, and the check and assignment run under mLock so concurrent callers share one
     * value.
     */
    public String getPwdWord() {
        synchronized (mLock) {
            if(TextUtils.isEmpty(mPassword)) {
                mPassword = SHA1.hex_sha1(new String(CacheEncryptHelper.getInstance().getKey()));
                DebugFlag.logInfo(LOG_TAG, "Cipher generated");
            }
            return mPassword;
        }
    }

    /**
     * Clears the cached passphrase without taking mLock; the next getPwdWord derives it again from
     * the current key.
     */
    public void resetPassword(){
        mPassword = null;
    }


    /**
     * Orders DialogMessageData ascending by dateline using comparisons instead of subtraction, so
     * long datelines cannot overflow an int result. Any other element type fails with
     * ClassCastException.
     */
    private class DatelineComparator implements Comparator<Object> {
        @Override
        public int compare(Object lhs, Object rhs) {
            DialogMessageData leftDataline = (DialogMessageData) lhs;
            DialogMessageData rightDataline = (DialogMessageData) rhs;
            return leftDataline.getDateline() < rightDataline.getDateline() ? -1 : leftDataline.getDateline() > rightDataline.getDateline() ? 1 : 0;
        }
    }
}
