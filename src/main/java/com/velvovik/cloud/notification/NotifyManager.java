/*
 * Keeps one app-wide holder that posts, redraws and cancels status-bar notifications for chat
 * messages, a batch of sync items, individual file transfers and the new app download. Callers
 * first register an id with addNotificationItem, addNotificationChat or
 * addNotificationSyncCountAll, which puts a placeholder under that id in mNotificationsMap.
 * updateSyncNotification then walks the registered ids in ascending order and builds each
 * notification from ChatNotificationData, the sync counters or the NetManager record for that id.
 * Ids that reach a final state move from the map to mNotificationsList, from which
 * deleteNotificationMore cancels finished transfers. Reserved slots use negative ids, which are
 * skipped when pruning and when removing transfer tasks.
 */
package com.velvovik.cloud.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.R;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.activitys.MainViewActivity;
import com.velvovik.cloud.activitys.TransManagerActivity;
import com.velvovik.cloud.data.ChatNotificationData;
import com.velvovik.cloud.database.DatabaseColumns;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.FileSyncDBItemInfo;
import com.velvovik.cloud.net.NetManager;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the application context, the system NotificationManager and reusable builders, so every
 * caller shares one set of them through getInstance.
 */
public class NotifyManager {

    private final static String LOG_TAG = "NotifyManager";
    /**
     * Blink pattern for the chat LED: 400 ms on, 1200 ms off, in the ARGB colour LIGHT_COLOR.
     */
    private static final int LIGHT_ON_MS=400;
    private static final int LIGHT_OFF_MS=1200;
    private static final int LIGHT_COLOR=0xFF1F5EA1;
    /**
     * Reserved slots. They are longs like the transfer ids used as map keys and are narrowed with
     * (int) when posted; small negatives pass the cast unchanged, so -4 is posted as -4.
     */
    public static final long SYNC_NOTIFICATION_ID = -1;
    public static final long MESSAGE_NOTIFICATION_ID = -2;
    public static final long CHAT_NOTIFICATION_REMIND_ID = -3;
    public static final long CHAT_NOTIFICATION_SENDFILE_ID = -4;
    public static final long CHAT_NOTIFICATION_SYSTEM_ID = -5;
    public static final long CHAT_NOTIFICATION_MESSAGE_ID = -6;

    private static final int NOTIFICATION_ID_NEW_APP_DOWNLOAD = -7;

    /**
     * Created on the first getInstance call; clearNewAppDownloadNotification reads it directly and
     * does nothing while it is still null.
     */
    static NotifyManager instance = null;
    Context mContext;
    private NotificationManager mNM;
    /**
     * Ids waiting to be drawn by updateActiveNotification, guarded by mLock. Only the keys are
     * read; each value is an empty Notification placeholder.
     */
    HashMap<Long, Notification> mNotificationsMap;
    /**
     * Ids whose notification reached a final state (sync finished, transfer succeeded or failed),
     * appended in that order; deleteNotificationMore removes entries from it.
     */
    ArrayList<Long> mNotificationsList;
    /**
     * Sync batch counters, total queued and completed. Both go back to 0 when the finished
     * notification is posted or the sync slot is deleted.
     */
    int mSyncCountAll = 0;
    int mSyncCountSuccess = 0;
    /**
     * Zero-length array used only as the monitor for the map and list.
     */
    final byte[] mLock = new byte[0];
    /**
     * Slot picked by the latest addNotificationChat; updateAppNotification posts under it.
     */
    private long mCurrentNotificationId;
    /**
     * Pending chat message, set by addNotificationChat and set back to null once posted, so each
     * message is shown at most once.
     */
    private ChatNotificationData mChatData;
    /**
     * Builder for the new app download slot, created lazily and replaced when the download fails.
     */
    private NotificationCompat.Builder mNewAppDownloadPorgressBuilder;

    /**
     * Shared by every in-progress transfer, so settings from one item carry over to the next
     * unless overwritten, e.g. a ticker set for a known size stays when the next item has an
     * unknown size.
     */
    private NotificationCompat.Builder mProgressNoficationBuilder;
    private NotificationCompat.Builder mSynNoticationBuilder;

    public static NotifyManager getInstance() {
        if (instance == null) {
            instance = new NotifyManager(GKApplication.getInstance());
        }
        return instance;
    }

    private NotifyManager(Context context) {
        mContext = context;
        mNM = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationsMap = new HashMap<Long, Notification>();
        mNotificationsList = new  ArrayList<Long>();
        mProgressNoficationBuilder = new NotificationCompat.Builder(context);
        mSynNoticationBuilder = new NotificationCompat.Builder(context);
    }

    /**
     * Posts only the pending chat message, if there is one; transfer and sync notifications are
     * left alone.
     */
    public void updateNotification() {
        updateAppNotification();
    }

    private void updateAppNotification() {
        if (mChatData != null) {
            Intent intent = new Intent();
            intent.setClass(mContext, MainViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("has_notify", true);
            intent.putExtra("dialogId", mChatData.getDialogId());
            HashMap<String, Integer> dialogMap = ChatDataBaseManager.getInstance().getNewMessageDialogMap();
            // Unread count for this dialog, 0 when the dialog has no entry. With count 3 the text
            // is yk_notify_content_count filled with 3 and the message; with 0 or 1 the message is
            // shown as it is.
            int count = dialogMap.get((mChatData.getDialogId())) != null ? dialogMap.get((mChatData.getDialogId())): 0;
            String title = "";
            String content = "";
            if (count > 1) {
                title = mChatData.getTitle();
                content = String.format(mContext.getString(R.string.yk_notify_content_count), count, mChatData.getContent());
            } else {
                title = mChatData.getTitle();
                content = mChatData.getContent();
            }
            int icon = R.drawable.ic_notification_logo;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
            builder.setContentTitle(title)
                    .setSmallIcon(icon)
                    .setContentText(content)
                    .setLights(LIGHT_COLOR, LIGHT_ON_MS, LIGHT_OFF_MS)
                    .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setTicker(title)
                    .setAutoCancel(true);
            // DEFAULT_ALL is applied here in every case, while updateActiveNotification applies it
            // only when YKConfig's ringtone setting is on.
            builder.setDefaults(Notification.DEFAULT_ALL);
            mNM.notify((int) mCurrentNotificationId, builder.build());
            // Cleared after posting, so a second call with no new addNotificationChat posts
            // nothing.
            mChatData = null;
        }
    }

    /**
     * Records the message and its slot but posts nothing; updateNotification or
     * updateActiveNotification builds it later. A newer message replaces one not yet posted.
     */
    public void addNotificationChat(ChatNotificationData data) {
        synchronized (mLock) {
            mChatData = data;
            Notification notification = new Notification();
            mCurrentNotificationId = getNotificationId(data);
            // The placeholder lets updateActiveNotification visit this slot; of the chat slots,
            // only -3, -4 and -5 are drawn there as chat.
            mNotificationsMap.put(mCurrentNotificationId, notification);
        }
    }

    // Maps the dialog id prefix to the chat notification slot
    private long getNotificationId(ChatNotificationData data) {
        // E.g. a dialog id "send:42" gives -4, and "42", which has none of the three prefixes,
        // gives -6.
        return data.getDialogId().startsWith("remind:") ? CHAT_NOTIFICATION_REMIND_ID : (data.getDialogId()
                .startsWith("send:") ? CHAT_NOTIFICATION_SENDFILE_ID : (data.getDialogId().startsWith(
                "sys:") ? CHAT_NOTIFICATION_SYSTEM_ID : CHAT_NOTIFICATION_MESSAGE_ID));
    }

    /**
     * Cancels every notification of the app, download ones included, and drops the pending chat
     * and registered ids; mNotificationsList and the sync counters are left as they are.
     */
    public void deleteAllNotification() {
        mChatData = null;
        synchronized (mLock) {
            mNotificationsMap.clear();
        }
        mNM.cancelAll();
    }

    /**
     * percent is drawn against a maximum of 100, so 40 fills 40% of the bar and the text reads
     * 40%. Reposting under the same id replaces the previous progress.
     */
    public void setNewAppDownloadNotification(String text, int percent) {
        if (mNewAppDownloadPorgressBuilder == null) {
            mNewAppDownloadPorgressBuilder = new NotificationCompat.Builder(mContext);
        }

        int icon = R.drawable.ic_notification_logo;
        String title = String.format(mContext.getString(R.string.notification_title_format_download), text);
        mNewAppDownloadPorgressBuilder
                .setContentTitle(title)
                .setContentText(percent + "%")
                .setProgress(100, percent, false)
                .setSmallIcon(icon)
                .setTicker(title)
                .setOngoing(true)
                .setAutoCancel(false);

        // The cast ids share the int space, so this id is kept apart from the reserved ids above
        // to post into its own system slot.
        mNM.notify(NOTIFICATION_ID_NEW_APP_DOWNLOAD, mNewAppDownloadPorgressBuilder.build());
    }

    /**
     * Static so callers can clear the slot without creating the manager; it does nothing when no
     * instance exists yet.
     */
    public static void clearNewAppDownloadNotification() {
        if (instance != null) {
            instance.mNM.cancel(NOTIFICATION_ID_NEW_APP_DOWNLOAD);
        }
    }

    /**
     * Replaces the new app download slot with an error title, without a progress bar or
     * percentage.
     */
    public void setDownloadFailedNotification() {
        // Starts from a fresh builder so the failure replaces any progress notification posted
        // by setNewAppDownloadNotification.
        mNewAppDownloadPorgressBuilder = new NotificationCompat.Builder(mContext);

        int icon = R.drawable.ic_notification_logo;
        String title = mContext.getString(R.string.tip_downloading_new_apk_error);
        mNewAppDownloadPorgressBuilder
                .setContentTitle(title)
                .setSmallIcon(icon)
                .setTicker(title)
                .setOngoing(true)
                .setAutoCancel(true);

        mNM.notify(NOTIFICATION_ID_NEW_APP_DOWNLOAD, mNewAppDownloadPorgressBuilder.build());
    }

    /**
     * In-place ascending bubble sort; after pass i the largest i+1 values sit at the end, e.g. [7,
     * 2, 5] becomes [2, 5, 7].
     */
    void sortList(Long[] data) {
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data.length - i - 1; j++) {
                if (data[j] > data[j + 1]) {
                    long temp = data[j];
                    data[j] = data[j + 1];
                    data[j + 1] = temp;
                }
            }
        }
    }

    /**
     * Draws every registered id from a snapshot of mNotificationsMap, then prunes finished
     * transfers. The snapshot is copied under mLock so the loop can remove ids from the live map
     * and post notifications without holding the lock.
     */
    private void updateActiveNotification() {
        HashMap<Long, Notification> activeNotifications = new HashMap<Long, Notification>();
        DebugFlag.logInfo(LOG_TAG, "update mNotificationsMap size is:" + mNotificationsMap.size());
        synchronized (mLock) {
            activeNotifications.putAll(mNotificationsMap);
        }

        Long[] data = new Long[activeNotifications.size()];
        activeNotifications.keySet().toArray(data);
        DebugFlag.logInfo(LOG_TAG, "update temp size is:" + activeNotifications.size());

        // Ascending order handles the chat slots (-5, -4, -3) first, then sync (-1), then transfer
        // ids.
        sortList(data);
        DebugFlag.logInfo(LOG_TAG, "update data is:" + data.toString());

        for (int i = 0; i < data.length; i++) {
            long notificationId = data[i];
            DebugFlag.logInfo(LOG_TAG, "update id is:" + notificationId);
            // Any other id, -6 included, goes to the transfer branch below and is looked up in
            // NetManager.
            if (notificationId == CHAT_NOTIFICATION_REMIND_ID || notificationId == CHAT_NOTIFICATION_SENDFILE_ID
                    || notificationId == CHAT_NOTIFICATION_SYSTEM_ID) {
                DebugFlag.logInfo(LOG_TAG, "chat content");
                // The three chat slots share one mChatData, so only the first one reached is
                // posted; the others are skipped once it is cleared below.
                if (mChatData == null) {
                    continue;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, MainViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("has_notify", true);
                intent.putExtra("dialogId", mChatData.getDialogId());
                HashMap<String, Integer> dialogMap = ChatDataBaseManager.getInstance().getNewMessageDialogMap();
                int count = dialogMap.get((mChatData.getDialogId())) != null ? dialogMap.get((mChatData.getDialogId())): 0;
                String title = "";
                String content = "";
                if (count > 1) {
                    title = mChatData.getTitle();
                    content = String.format(mContext.getString(R.string.yk_notify_content_count), count, mChatData.getContent());
                } else {
                    title = mChatData.getTitle();
                    content = mChatData.getContent();
                }
                int icon = R.drawable.ic_notification_logo;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
                builder.setContentTitle(title)
                        .setSmallIcon(icon)
                        .setContentText(content)
                        .setLights(LIGHT_COLOR, LIGHT_ON_MS, LIGHT_OFF_MS)
                        .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setTicker(title)
                        .setAutoCancel(true);
                // Sound, vibration and default lights follow the user's ringtone setting.
                if (YKConfig.getSettingRingtone(mContext)) {
                    builder.setDefaults(Notification.DEFAULT_ALL);
                }

                mNM.notify((int) notificationId, builder.build());
                mChatData = null;
                continue;
            } else if (notificationId == SYNC_NOTIFICATION_ID) {
                int icon = android.R.drawable.stat_sys_upload;

                // updateSyncNotification makes the counters equal before calling here, so from
                // that path this branch always finishes the batch. Moving the slot from the map to
                // mNotificationsList keeps it from being redrawn on later updates.
                if (mSyncCountAll == mSyncCountSuccess) {
                    synchronized (mLock) {
                        mNotificationsMap.remove(notificationId);
                        mNotificationsList.add(notificationId);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("intentType", 1);
                    // The id is appended to the net content URI, giving a path ending in /-1 for
                    // the sync slot.
                    intent.setData(Uri.parse(DatabaseColumns.NetColumns.CONTENT_URI + "/" + notificationId));
                    String str = String.format(mContext.getString(R.string.notification_title_format_sync_finish_count), mSyncCountAll);
                    // A fresh builder drops the ongoing flag and progress bar set while the batch
                    // was running.
                    mSynNoticationBuilder = new NotificationCompat.Builder(mContext);
                    mSynNoticationBuilder
                            .setContentTitle(str)
                            .setSmallIcon(icon)
                            .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                            .setTicker(str)
                            .setAutoCancel(true);
                    mNM.notify((int) notificationId, mSynNoticationBuilder.build());
                    // Reset after the title has used the total, so the next batch counts from 0.
                    mSyncCountSuccess = 0;
                    mSyncCountAll = 0;
                } else {
                    String title = String.format(mContext.getString(R.string.notification_title_format_sync_progress), mSyncCountSuccess,
                            mSyncCountAll);
                    Intent intent = new Intent();
                    intent.putExtra("intentType", 1);
                    intent.setData(Uri.parse(DatabaseColumns.NetColumns.CONTENT_URI + "/" + notificationId));
                    mSynNoticationBuilder
                            .setContentTitle(title)
                            .setSmallIcon(icon)
                            .setOngoing(true)
                            .setProgress(100, mSyncCountSuccess * 100 / mSyncCountAll, false)
                            .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                            .setTicker(title)

                            .setAutoCancel(false);
                }

                mNM.notify((int) notificationId, mSynNoticationBuilder.build());
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
                // Transfer state comes from NetManager's record for this id; with no record the id
                // stays registered but nothing is posted.
                FileSyncDBItemInfo info = NetManager.getInstance().getDBItemInfo(notificationId);
                if (info == null) {
                    continue;
                }
                int icon;

                if (DatabaseColumns.NetColumns.TYPE_DOWNLOAD == info.mType) {
                    icon = android.R.drawable.stat_sys_download;
                } else {
                    icon = android.R.drawable.stat_sys_upload;
                }

                // Success and error are final: the id leaves the map and joins mNotificationsList
                // for pruning. Any other status is drawn as in progress and stays registered for
                // the next update.
                switch (info.mStatus) {
                    case DatabaseColumns.NetColumns.STATUS_SUCCESS:
                        synchronized (mLock) {
                            mNotificationsMap.remove(notificationId);
                            mNotificationsList.add(notificationId);
                        }
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

                        String title = mContext.getString(R.string.notification_title_format_download_finish, info.mTitle);

                        if (DatabaseColumns.NetColumns.TYPE_UPLOAD == info.mType) {
                            // Tapping a finished upload opens the item's mUri, and a finished
                            // download opens the local file, each with the record's MIME type.
                            intent.setDataAndType(Uri.parse(info.mUri), info.mMimeType);
                            icon = android.R.drawable.stat_sys_upload_done;

                            title = mContext.getString(R.string.notification_title_format_upload_finish, info.mTitle);
                        } else {
                            intent.setDataAndType(Uri.fromFile(new File(info.mFileName)), info.mMimeType);
                            icon = android.R.drawable.stat_sys_download_done;
                        }

                        builder
                                .setContentTitle(title)
                                .setSmallIcon(icon)
                                .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                                .setTicker(title)
                                .setAutoCancel(true);

                        mNM.notify((int) notificationId, builder.build());
                        break;
                    case DatabaseColumns.NetColumns.STATUS_ERROR:
                        synchronized (mLock) {
                            mNotificationsMap.remove(notificationId);
                            mNotificationsList.add(notificationId);
                        }

                        // The failure notification's Intent has no component or data; it shows the
                        // title and dismisses on tap.
                        intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        title = mContext.getString(R.string.notification_title_format_download_failed, info.mTitle);

                        builder
                                .setContentTitle(title)
                                .setSmallIcon(icon)
                                .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                                .setTicker(title)
                                .setAutoCancel(true);

                        mNM.notify((int) notificationId, builder.build());
                        break;
                    default:
                        intent = new Intent();

                        intent.setClass(mContext, TransManagerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse(DatabaseColumns.NetColumns.CONTENT_URI + "/" + notificationId));

                        // Only uploads set a title below; for downloads the title stays empty and
                        // the byte text shows beneath it.
                        title = "";

                        if (DatabaseColumns.NetColumns.TYPE_UPLOAD == info.mType) {
                            title = mContext.getString(R.string.notification_title_format_upload, info.mTitle);
                            icon = android.R.drawable.stat_sys_upload;
                            intent.putExtra("intentType", TransManagerActivity.INTENT_TYPE_UPLOAD);
                        }

                        String downloadText = Util.getDownloadingText(info.mTotalBytes, info.mCurrentBytes);
                        // Compressing and unknown size both get an indeterminate bar via
                        // setProgress(0, 0, true); checking mTotalBytes == 0 before the last
                        // branch keeps its percentage from dividing by zero.
                        if (info.mStatus == DatabaseColumns.NetColumns.STATUS_COMPRESSING) {
                            String procString = mContext.getString(R.string.tip_is_compressing);
                            mProgressNoficationBuilder.setContentTitle(title).setContentText(procString).setProgress(0, 0, true)
                                    .setSmallIcon(icon).setOngoing(true)
                                    .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                                    .setAutoCancel(false);
                        } else
                            if (info.mTotalBytes == 0) {
                                mProgressNoficationBuilder.setContentTitle(title).setContentText(downloadText).setProgress(0, 0, true)
                                        .setSmallIcon(icon).setOngoing(true)
                                        .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                                        .setAutoCancel(false);
                            } else {
                                mProgressNoficationBuilder
                                        .setContentTitle(title).setContentText(downloadText)
                                        .setProgress(100, (int) (info.mCurrentBytes * 100 / info.mTotalBytes), false).setSmallIcon(icon)
                                        .setTicker(title)
                                        .setOngoing(true)
                                        .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                                        .setAutoCancel(false);
                            }
                        mNM.notify((int) notificationId, mProgressNoficationBuilder.build());
                }
            }
        }

        activeNotifications.clear();

        // Pruning runs after every update, so items finished in this pass are considered at once.
        deleteNotificationMore();
    }

    /**
     * Marks the batch complete by making the counters equal, then redraws every registered
     * notification, not just sync. Does nothing when no sync item was counted.
     */
    public void updateSyncNotification() {
        if (mSyncCountAll > 0) {
            mSyncCountSuccess = mSyncCountAll;
            updateActiveNotification();
        }
    }

    /**
     * Each queued sync item raises the total and makes sure the sync slot is registered;
     * createSyncNotification runs inside mLock here.
     */
    public void addNotificationSyncCountAll() {
        synchronized (mLock) {
            mSyncCountAll++;
            createSyncNotification();
        }
        DebugFlag.logInfo(LOG_TAG, "add sync");
    }

    /**
     * Registers the sync placeholder at most once and only while the total is positive; it posts
     * nothing itself.
     */
    public void createSyncNotification() {
        if (!mNotificationsMap.containsKey(SYNC_NOTIFICATION_ID) && mSyncCountAll > 0) {
            Notification notification = new Notification();
            mNotificationsMap.put(SYNC_NOTIFICATION_ID, notification);
        }
    }

    /**
     * Only counts; nothing is redrawn until the next update.
     */
    public void addNotificationSyncCountSuccess() {
        mSyncCountSuccess++;
        DebugFlag.logInfo(LOG_TAG, "add sync success");
    }

    /**
     * Registers a transfer id so the next update draws it; a repeated id just replaces its
     * placeholder.
     */
    public void addNotificationItem(long id) {
        synchronized (mLock) {
            Notification notification = new Notification();
            mNotificationsMap.put(id, notification);
        }
        DebugFlag.logInfo(LOG_TAG, "add id is:" + id);
    }

    // Cancels finished or failed transfer notifications, keeping only the latest one
    private void deleteNotificationMore() {
        // size is one less than the list length, so pruning starts only with two or more entries
        // and cancels at most size of them. E.g. list [5, 7, 9], all finished: 5 and 7 are
        // cancelled and removed, 9 is kept.
        int size = mNotificationsList.size() -1;
        if (size > 0) {
            int i = 0;
            try {
                Iterator<Long> iterator = mNotificationsList.iterator();
                while (iterator.hasNext()) {
                    long id = iterator.next();
                    // Negative reserved ids such as the sync slot are neither cancelled nor
                    // counted and stay in the list.
                    if (id < 0) {
                        continue;
                    }
                    FileSyncDBItemInfo info = NetManager.getInstance().getDBItemInfo(id);
                    if (info != null) {
                        // Items whose record is missing or still running stay in both the list and
                        // the notification bar.
                        if (info.mStatus == DatabaseColumns.NetColumns.STATUS_ERROR || info.mStatus == DatabaseColumns.NetColumns.STATUS_SUCCESS) {
                            iterator.remove();
                            mNM.cancel((int) id);
                            i++;
                        }
                    }
                    if (size <= i) {
                        break;
                    }
                }

            } catch (Exception e) {
                DebugFlag.logException(LOG_TAG, "deleteNotificationMore(): error:" + e.toString());
            }
        }
    }

    /**
     * Removes one id from the map and the bar; it stays in mNotificationsList if it was there. For
     * positive ids it also removes the task from the download manager (with 0) and the upload
     * manager (with 0 and 1). The lint suppression covers the new Long boxing.
     */
    @SuppressLint("UseValueOf")
    public void deleteNotifincationItem(long notificationId) {
        synchronized (mLock) {
            mNotificationsMap.remove(new Long(notificationId));
            mNM.cancel((int) notificationId);
            if(notificationId > 0){
                GKApplication.getInstance().getDownLoadManager().removeTask(notificationId, 0);
                GKApplication.getInstance().getUploadManager().removeTask(notificationId, 0);
                GKApplication.getInstance().getUploadManager().removeTask(notificationId, 1);
            }
        }
        DebugFlag.logInfo(LOG_TAG, "del id is:" + notificationId);
    }

    /**
     * Removes the sync slot from both collections, resets the counters and cancels it, so the next
     * addNotificationSyncCountAll starts a new batch.
     */
    public void deleteSyncNotification() {
        mNotificationsMap.remove(SYNC_NOTIFICATION_ID);

		Iterator<Long> it = mNotificationsList.iterator();
		while (it.hasNext()) {
			long noticeId = it.next();
			if (noticeId == SYNC_NOTIFICATION_ID) {
				it.remove();
			}
		}

        mSyncCountAll = 0;
        mSyncCountSuccess = 0;
        mNM.cancel((int) SYNC_NOTIFICATION_ID);
    }

}
