/*
 * While an account is bound, this started service runs a background sync. A worker thread
 * downloads the common contact list, stores it, and then connects the socket manager. If the
 * network is down or a fetch fails, the worker posts a delayed retry to a main-thread handler. The
 * handler restarts the service with a check_for_complete extra, so onStartCommand can drop an idle
 * worker and launch a new one. mGetOrgMember and isRunning are the state shared by the main thread
 * and the worker. The other helpers page enterprise groups and members, and per-library members
 * and groups, from the HTTP engine into local storage, and mark each enterprise or mount as
 * initialised once it is done.
 */
package com.velvovik.cloud.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.activitys.LibMemberActivity;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.GroupListData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.data.MemberListData;
import com.velvovik.cloud.data.RelativeGroupListData;
import com.velvovik.cloud.data.RelativeMemberListData;
import com.velvovik.cloud.net.MemberDataManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.websocket.YKSocketIOManager;
import com.velvovik.library.exception.GKException;
import com.velvovik.library.util.DebugFlag;
import com.velvovik.library.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChatService extends Service {
    private static final String LOG_TAG = "ChatService";
    /**
     * Retry delay in milliseconds: 40000 ms, or 40 seconds after a failure or missing network.
     */
    private static final int PERIOD_TIME = 40000;
    private static final int MSG_RETRY = 1;
    /**
     * The worker sets this while it fetches; onStartCommand reads it on the main thread to decide
     * whether the current worker may be replaced.
     */
    private boolean isRunning;
    /**
     * The single worker thread; while it is non-null, a plain start creates no other. It is not
     * cleared when run() returns, so after a success only a check_for_complete start seen while
     * isRunning is false, or onDestroy, frees the slot.
     */
    private Thread mGetOrgMember;

    private MyHandler mHandler = new MyHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a bound account nothing starts, but START_STICKY is still returned.
        if (YKConfig.isAccountBind(this)) {
            // The null check is needed because START_STICKY lets the system restart the service
            // with a null intent.
            if (intent != null && intent.getBooleanExtra("check_for_complete", false)) {
                DebugFlag.logInfo(LOG_TAG, "check complete");
                // Only an idle worker is discarded; if one is mid-fetch, isRunning is true and it
                // is left to finish, so no second worker starts beside it.
                if (!isRunning) {
                    DebugFlag.logInfo(LOG_TAG," is not running in thread");
                    if (mGetOrgMember != null) {
                        mGetOrgMember.interrupt();
                        mGetOrgMember = null;
                    }
                }
            }
            if (mGetOrgMember == null) {
                mGetOrgMember = new Thread() {
                    @Override
                    public void run() {
                        if (Util.isNetworkAvailableEx()) {
                            isRunning = true;
                            try {
                                getCommonMembers();
                                // The socket connects only when getCommonMembers returned without
                                // throwing.
                                YKSocketIOManager.getInstance().connect();
                            } catch (GKException e) {
                                // Removing any pending retry first keeps at most one queued, so
                                // repeated failures within 40 seconds do not stack restarts.
                                mHandler.removeMessages(MSG_RETRY);
                                mHandler.sendEmptyMessageDelayed(MSG_RETRY, PERIOD_TIME);
                                DebugFlag.logException(LOG_TAG, e.getMessage());
                                isRunning = false;
                            }
                            isRunning = false;
                        } else {
                            // A missing network gets the same single delayed retry as a failed
                            // fetch.
                            mHandler.removeMessages(MSG_RETRY);
                            mHandler.sendEmptyMessageDelayed(MSG_RETRY, PERIOD_TIME);
                        }
                    }
                };

                mGetOrgMember.start();
            }

        }
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugFlag.logInfo(LOG_TAG, "onCreate");
    }

    /**
     * A null reply or any code other than 200 throws GKException, which the worker turns into a
     * delayed retry; only a successful reply's list is saved.
     */
    private void getCommonMembers() throws GKException {
        MemberListData commonContact = YKHttpEngine.getInstance().getCommonMembersList(true);
        if (commonContact == null) {
            throw new GKException("getCommonMembers commonContact null");
        }

        if (commonContact.getCode() != 200) {
            throw new GKException("getCommonMembers errorcode:" + commonContact.getErrorCode());
        }
        MemberDataManager.getInstance().saveCommonContact(commonContact.getList());
    }

    /**
     * Enterprises already flagged as initialised are skipped. For the others, groups, enterprise
     * members and root-group members are fetched in that order, and the flag is set only after all
     * three succeed. A GKException leaves the flag unset, so the next call fetches that enterprise
     * again, and it stops the loop before any later enterprise.
     */
    private void getEntMemberAndGroup(ArrayList<EntData> entDatas) throws GKException {
        for (EntData entData : entDatas) {
            if (MountDataBaseManager.getInstance().getMemberInitStatusFromEnt(entData.getEntId())) {
                continue;
            }

            getGroup(entData);
            getEntMembers(entData);
            getRootGroupMembers(entData);

            MountDataBaseManager.getInstance().updateEntMemberInitFlag(entData.getEntId(), true);
        }
    }

    private void getGroup(EntData entData) throws GKException {
        DebugFlag.logInfo(LOG_TAG, "getGroup:" + entData.getEntId());
        int start = 0;
        ArrayList<GroupData> groupDatas = new ArrayList<>();
        // Pages of 500 rows: a page shorter than 500 ends the loop. For 1200 groups, start takes
        // 0, 500 and 1000, and the third page of 200 stops it. For exactly 1000, a third request
        // returns 0 rows and then stops.
        while (true) {
            GroupListData groupListData = YKHttpEngine.getInstance().getGroupTable(entData.getEntId(), start);
            if (groupListData == null) {
                throw new GKException("getGroup GroupListData null");
            }
            if (groupListData.getCode() != 200) {
                throw new GKException("getGroup errorcode" + groupListData.getCode());
            }
            groupDatas.addAll(groupListData.getList());
            if (groupListData.getList().size() < 500) {
                break;
            }
            start += 500;
            // An interrupt here only ends the 100 ms pause early; the loop keeps paging.
            try {
                Thread.sleep(100l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // All pages are saved in one call after the loop, so a failure on a later page stores
        // nothing for this enterprise.
        MemberDataManager.getInstance().saveGroupTable(entData.getEntId(), groupDatas);
    }

    private void getRootGroupMembers(EntData entData) throws GKException {
        DebugFlag.logInfo(LOG_TAG, "getRootGroupMembers:" + entData.getEntId());
        int start = 0;
        ArrayList<MemberData> groupMembers = new ArrayList<>();
        while (true) {
            // Same 500-row paging as getGroup, with start passed as the third argument.
            MemberListData memberListData = YKHttpEngine.getInstance().getMemberFromGroup(entData.getEntId(), 0, start, 0, "", 0);
            if (memberListData == null) {
                throw new GKException("getRootGroupMembers MemberListData null");
            }
            if (memberListData.getCode() != 200) {
                throw new GKException("getRootGroupMembers errorcode:" + memberListData.getErrorCode());
            }
            groupMembers.addAll(memberListData.getList());
            if (memberListData.getList().size() < 500) {
                break;
            }
            start += 500;
            try {
                Thread.sleep(100l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        MemberDataManager.getInstance().saveMemberInGroup(entData.getEntId(), groupMembers, 0);
    }

    private void getEntMembers(EntData entData) throws GKException {
        DebugFlag.logInfo(LOG_TAG, "getEntMembers:" + entData.getEntId());
        int start = 0;
        ArrayList<MemberData> groupMembers = new ArrayList<>();
        while (true) {
            // Same paging again, with start passed as the second argument.
            MemberListData entMemberListData = YKHttpEngine.getInstance().getEntMembers(entData.getEntId(), start, "");
            if (entMemberListData == null) {
                throw new GKException("getEntMembers MemberListData null");
            }
            if (entMemberListData.getCode() != 200) {
                throw new GKException("getEntMembers error code:" + entMemberListData.getErrorCode());
            }
            groupMembers.addAll(entMemberListData.getList());
            if (entMemberListData.getList().size() < 500) {
                break;
            }
            start += 500;
            try {
                Thread.sleep(100l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        MemberDataManager.getInstance().saveMemberData(entData.getEntId(), groupMembers);
    }

    private void getPersonalRoleData() {
        YKHttpEngine.getInstance().getRolesData(0);
    }

    private void getMembersInLibrary(CompareMount libraryDataData) throws GKException {
        DebugFlag.logInfo(LOG_TAG, "getMembersInLibrary:" + libraryDataData.getMountId());
        // Fetched in a single request with no paging, by the mount's orgId, and stored below under
        // its entId.
        RelativeMemberListData memberListData = YKHttpEngine.getInstance().getMemberRelative(libraryDataData.getOrgId(), false, false);
        if (memberListData == null) {
            throw new GKException("getMembersInLibrary memberListData null");
        }
        if (memberListData.getCode() != 200) {
            throw new GKException("getMembersInLibrary errorcode:" + memberListData.getErrorCode());
        }
        MemberDataManager.getInstance().saveMemberInLibrary(libraryDataData.getEntId(), memberListData.getList());
    }

    private void getGroupsInLibrary(CompareMount libraryDataData) throws GKException {
        DebugFlag.logInfo(LOG_TAG, "getGroupsInLibrary:" + libraryDataData.getMountId());
        // Mounts with entId 0 or less fetch no groups and throw nothing, so the caller still marks
        // them initialised.
        if (libraryDataData.getEntId() > 0) {
            RelativeGroupListData entGroupRelativeData = YKHttpEngine.getInstance().getGroupRelative(libraryDataData.getOrgId(), false);
            if (entGroupRelativeData == null) {
                throw new GKException("getGroupsInLibrary RelativeGroupListData null");
            }
            if (entGroupRelativeData.getCode() != 200) {
                throw new GKException("getGroupsInLibrary errorcode:" + entGroupRelativeData.getErrorCode());
            }
            MemberDataManager.getInstance().saveGroupInLibrary(libraryDataData.getEntId(), entGroupRelativeData.getList());
        }
    }

    private void getMemberAndGroupInLibrary(ArrayList<CompareMount> mountDatas) throws GKException {
        for (CompareMount mount : mountDatas) {
            int mountId = mount.getMountId();
            // Mounts already flagged are skipped. The flag and the LibMemberActivity refresh come
            // only after both fetches succeed, so an exception leaves this mount and all later
            // ones unflagged.
            if (MountDataBaseManager.getInstance().getMemberInitStatusFromMount(mountId)) {
                continue;
            }
            getMembersInLibrary(mount);
            getGroupsInLibrary(mount);
            try {
                Thread.sleep(100l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            MountDataBaseManager.getInstance().updateMountMemberInitFlag(mountId, true);
            LibMemberActivity.notifyRefreshLibMemberOrGroup(mountId, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugFlag.logInfo(LOG_TAG, "onDestroy");
        // The worker checks for interrupts nowhere itself; inside the paging helpers an interrupt
        // only cuts a 100 ms pause short.
        if (mGetOrgMember != null) {
            mGetOrgMember.interrupt();
            mGetOrgMember = null;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    /**
     * Bound to the main looper, so retries are handled on the main thread whichever thread posted
     * them. The weak reference lets the service be collected while a 40-second message is still
     * pending, and in that case the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ChatService> mService;

        public MyHandler(ChatService service) {
            super(Looper.getMainLooper());
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatService activity = mService.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_RETRY:
                        DebugFlag.logInfo(LOG_TAG, "retry");
                        // Restarting through startService sends the retry through onStartCommand
                        // with check_for_complete set, which clears an idle worker so that a fresh
                        // one starts.
                        Intent intent = new Intent(activity, ChatService.class);
                        intent.putExtra("check_for_complete", true);
                        activity.startService(intent);
                        break;
                    default:
                }
            }
        }
    }
}
