/*
 * Applies server-pushed change notices, each an action name plus JSON metadata, to the locally
 * stored enterprises, libraries, members and chat dialogs, then tells the affected screens to
 * reload. Each notice goes through dealDataDifferentialData, which parses the metadata and
 * dispatches on the action to a handler. Handlers either edit the local stores directly or set
 * shared flags and queue org ids. doRefresh later reads those flags, notifies views, reloads
 * enterprises or mounts in the background and fetches queued orgs one by one. Batches call
 * doRefresh once at the end; socket notices call it after each notice.
 */
package com.velvovik.cloud.net;

import android.os.AsyncTask;

import com.velvovik.cloud.GKApplication;
import com.velvovik.cloud.YKConfig;
import com.velvovik.cloud.activitys.FileListActivity;
import com.velvovik.cloud.activitys.LibMemberActivity;
import com.velvovik.cloud.data.AccountInfoData;
import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.data.EntRoleData;
import com.velvovik.cloud.fragmentitem.EntContactFragment;
import com.velvovik.cloud.fragmentitem.LibraryFragment;
import com.velvovik.cloud.fragmentitem.SettingFragment;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.cloud.tansinterface.YKUtilOffline;
import com.velvovik.library.exception.GKException;
import com.velvovik.library.util.DebugFlag;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataDifferentialHelper {
    private static final String LOG_TAG = DataDifferentialHelper.class.getSimpleName();
    /**
     * Org ids queued by handlers for a single-library fetch, drained by doRefresh. Duplicates are
     * kept, so an org queued twice is fetched twice.
     */
    private final ArrayList<RefreshData> refreshDelayDatas = new ArrayList<>();
    /**
     * The needRefresh flags are set by handlers and cleared by doRefresh once it has handled them;
     * needRefreshMessage is cleared without sending any notice.
     */
    private boolean needRefreshMessage;
    private boolean needRefreshLibrary;
    private boolean needRefreshContact;
    private boolean needRefreshSetting;
    /**
     * Requests for a server reload: refreshEntData reloads enterprises and then mounts,
     * refreshMountData reloads mounts only.
     */
    private boolean refreshEntData;
    private boolean refreshMountData;
    /**
     * True while the reload task is running, so a doRefresh in that window does not start a second
     * reload.
     */
    private boolean isRefreshMountOrEnt;

    /**
     * Private so the only instance is the one built by SingletonHolder.
     */
    private DataDifferentialHelper() {
    }

    public static DataDifferentialHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each notice is handled with isSocket false so nothing refreshes mid-batch; the single
     * doRefresh afterwards means ten notices that touch the library notify it once. This method
     * holds no lock itself, but each dealDataDifferentialData call does.
     */
    public void dealDataDifferentialListData(ArrayList<DialogMessageData> differentialDatas) {
        for (DialogMessageData data : differentialDatas) {
            dealDataDifferentialData(data, false);
        }

        doRefresh();
    }

    /**
     * Synchronized so that handlers changing the flags and the queue from different threads run
     * one at a time. Metadata that fails to parse is logged and the notice dropped, and no refresh
     * runs even for a socket notice.
     */
    public synchronized void dealDataDifferentialData(DialogMessageData data, boolean isSocket) {
        DebugFlag.logInfo(LOG_TAG, "dealDataDifferentialData:isSocket:" + isSocket);

        // Stays null when parsing throws, which the check below turns into an early return.
        JSONObject json = null;
        try {
            json = new JSONObject(data.getMetaDataString());
        } catch (JSONException e) {
            DebugFlag.logException(LOG_TAG, "json parse exception:");
        }

        if (json == null) {
            return;
        }

        // Actions not listed here match no branch and change nothing, though a socket notice still
        // triggers doRefresh for flags left over from earlier notices.
        switch (data.getAct()) {
            case "modify_member": {
                doModifyMember(json);
                break;
            }
            case "modify_ent": {
                doActModifyEnt(json);
                break;
            }
            case "join_ent": {
                doActJoinEnt(json);
                break;
            }
            case "modify_ent_member": {
                doActModifyEntMember(json);
                break;
            }
            case "quit_ent": {
                doActQuitEnt(json);
                break;
            }
            case "add_ent_role": {
                doActAddEntRole(json);
                break;
            }
            case "modify_ent_role": {
                doActModifyEntRole(json);
                break;
            }
            case "del_ent_role": {
                doActDelEntRole(json);
                break;
            }
            case "join_group": {
                doActJoinGroup(json);
                break;
            }
            case "quit_group": {
                doActQuitGroup(json);
                break;
            }
            case "modify_org": {
                doActModifyOrg(json);
                break;
            }
            case "join_org": {
                doActJoinOrg(json);
                break;
            }
            case "quit_org":
                doActQuitOrg(json);
                break;
            case "del_org": {
                doActDelOrg(json);
                break;
            }
            case "modify_org_role": {
                doActModifyOrgRole(json);
                break;
            }
            case "modify_org_state": {
                doActModifyOrgState(json);
                break;
            }
            case "join_org_group": {
                doActJoinOrgGroup(json);
                break;
            }
            case "quit_org_group": {
                doActQuitOrgGroup(json);
                break;
            }
            case "modify_org_group_role": {
                doActModifyOrgGroupRole(json);
                break;
            }
            case "modify_member_ent": {
                doModifyMemberEnt(json);
                break;
            }
        }

        // Socket notices arrive one at a time, so their changes are shown right away instead of
        // waiting for a batch.
        if (isSocket) {
            doRefresh();
        }
    }

    /**
     * Notifies contact and setting views first. The library notice is held back while an
     * enterprise or mount reload is pending, because that reload notifies the library itself when
     * it ends.
     */
    private void doRefresh() {
        if (needRefreshMessage) {
            needRefreshMessage = false;
        }

        if (needRefreshContact) {
            EntContactFragment.notifyEntContactFragment(GKApplication.getInstance());
            needRefreshContact = false;
        }

        if (needRefreshSetting) {
            SettingFragment.notifySettingFragment(GKApplication.getInstance());
            needRefreshSetting = false;
        }

        // Example: with needRefreshLibrary and refreshMountData both true, this branch is skipped
        // and needRefreshLibrary stays true; the reload below notifies the library instead.
        if (needRefreshLibrary && !refreshEntData && !refreshMountData) {
            LibraryFragment.notifyLibraryFragment(GKApplication.getInstance(), true);
            needRefreshLibrary = false;
        }

        // Starting a full reload empties the org queue, so the per-org block below finds nothing
        // to fetch in this call.
        if ((refreshEntData || refreshMountData) && !isRefreshMountOrEnt) {
            refreshDelayDatas.clear();
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    // Set on the background thread, so for a short time after execute() the flag
                    // can still read false.
                    isRefreshMountOrEnt = true;
                    try {
                        // Enterprises are reloaded only when asked for; mounts are reloaded on
                        // every pass.
                        if (refreshEntData) {
                            YKHttpEngine.getInstance().initEnts();
                        }

                        YKHttpEngine.getInstance().initMounts();
                    } catch (GKException e) {
                        DebugFlag.logException(LOG_TAG, e.getErrorDescription());
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Runs on the main thread: clears the busy flag, notifies the library and
                    // clears refreshEntData. Until then refreshEntData stays true, which keeps
                    // blocking the direct library notice above.
                    isRefreshMountOrEnt = false;
                    LibraryFragment.notifyLibraryFragment(GKApplication.getInstance(), true);
                    refreshEntData = false;
                }
            }.execute();
            // Cleared as soon as the task is queued, so a mount change arriving during the reload
            // sets it again and is picked up by a later doRefresh once the busy flag is off.
            refreshMountData = false;
        }

        // Each queued org is fetched one at a time with a 100 ms pause between calls. Five queued
        // orgs take about half a second plus the request time. The list is read on a background
        // thread from a copy, while handlers may still append to the original from other threads.
        if (refreshDelayDatas.size() > 0) {
            // Taken under the same lock the handlers run under, so no id added during the copy is
            // lost by the clear.
            final ArrayList<RefreshData> pendingDatas;
            synchronized (this) {
                pendingDatas = new ArrayList<>(refreshDelayDatas);
                refreshDelayDatas.clear();
            }
            new AsyncTask<Void, Void, Object>() {

                @Override
                protected Object doInBackground(Void... voids) {
                    for (RefreshData refreshData : pendingDatas) {
                        // Only results with code 200 are stored and announced to open file-list
                        // and member screens; a null or failed result is skipped, but the pause
                        // below still happens.
                        CompareMount data = YKHttpEngine.getInstance().getLibInfo(0, refreshData.orgId);
                        if (data != null && data.getCode() == 200) {
                            MountDataBaseManager.getInstance().addMountData(data);
                            FileListActivity.notifyLibraryFileList(GKApplication.getInstance(), data.getMountId());
                            LibMemberActivity.notifyRefreshLibMemberOrGroup(data.getMountId(), GKApplication.getInstance());
                        }

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    pendingDatas.clear();
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    // After all fetches the library and contact flags are set and doRefresh runs
                    // again to notify those views; orgs queued during the fetches are handled in
                    // that new round.
                    needRefreshLibrary = true;
                    needRefreshContact = true;
                    doRefresh();
                }
            }.execute();
        }

    }

    /**
     * Only marks enterprises for a reload from the server; the notice payload is not used.
     */
    private void doActJoinEnt(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActJoinEnt:" + json);
        refreshEntData = true;
    }

    /**
     * Updates the stored enterprise and marks the library for refresh. The contact view is
     * refreshed only when this enterprise is the one saved as the contact enterprise.
     */
    private void doActModifyEnt(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActJoinEnt:" + json);
        EntData data = EntData.create(json);
        if(data != null){
            MountDataBaseManager.getInstance().updateEntData(data);
            needRefreshLibrary = true;
            if (data.getEntId() == YKConfig.getContactEntId(GKApplication.getInstance())) {
                needRefreshContact = true;
            }
        }
    }

    /**
     * A missing org_id reads as 0 through optInt, so such notices are ignored.
     */
    private void doActModifyOrgGroupRole(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActModifyOrgGroupRole:" + json);
        int orgId = json.optInt("org_id");
        if (orgId > 0) {
            refreshDelayDatas.add(new RefreshData(orgId));
        }
    }

    /**
     * Same rule as above: only positive org ids are queued.
     */
    private void doActJoinOrgGroup(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActJoinOrgGroup:" + json);
        int orgId = json.optInt("org_id");
        if (orgId > 0) {
            refreshDelayDatas.add(new RefreshData(orgId));
        }
    }

    /**
     * Reacts only to fields named in update_fields; a notice without that array is ignored.
     * Example: fields ["state","group_ids"] with state 0 delete the enterprise's local data and
     * also request a mount reload.
     */
    private void doActModifyEntMember(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActModifyEntMember:" + json);
        JSONArray jsonArray = json.optJSONArray("update_fields");
        if (jsonArray == null) {
            return;
        }

        ArrayList<String> updateFields = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            updateFields.add(jsonArray.optString(i));
        }

        if (updateFields.contains("state")) {
            // Defaults to -1 when missing, so neither branch below runs.
            int state = json.optInt("state", -1);
            int entId = json.optInt("ent_id");
            if (state == 1) {
                refreshEntData = true;
            } else if (state == 0) {
                deleteEntRelativeData(entId);
                needRefreshLibrary = true;
                needRefreshContact = true;
            }
        }

        if (updateFields.contains("group_ids")) {
            refreshMountData = true;
        }
    }

    /**
     * Synchronized on the same instance lock; the org id is read from the parsed mount, not from
     * the raw JSON.
     */
    private synchronized void doActJoinOrg(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActJoinOrg:" + json);
        CompareMount mount = CompareMount.create(json);

        if (mount == null) {
            return;
        }

        int orgId = mount.getOrgId();
        if (orgId > 0) {
            refreshDelayDatas.add(new RefreshData(orgId));
        }
    }

    /**
     * Refresh flags are set even when the enterprise cannot be parsed.
     */
    private void doActQuitEnt(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActQuitEnt:" + json);
        EntData entData = EntData.create(json);

        if (entData != null) {
            int entId = entData.getEntId();
            deleteEntRelativeData(entId);
        }

        needRefreshLibrary = true;
        needRefreshContact = true;
    }

    /**
     * Removes members, mounts, the enterprise record and its dialogs, then points the contact
     * enterprise at the first remaining one, or 0 when none remain. The deletions come first so
     * getAllEntIds cannot return the removed enterprise.
     */
    private void deleteEntRelativeData(int entId) {
        MemberDataManager.getInstance().deleteAllDataByEnt(entId);
        MountDataBaseManager.getInstance().deleteAllMountByEntId(entId);
        MountDataBaseManager.getInstance().deleteEntData(entId);

        ChatDataBaseManager.getInstance().deleteDialogByEntId(entId);

        ArrayList<Integer> entIds = MountDataBaseManager.getInstance().getAllEntIds();
        if (entIds.size() > 0) {
            YKConfig.saveContactEntId(GKApplication.getInstance(), entIds.get(0));
        } else {
            YKConfig.saveContactEntId(GKApplication.getInstance(), 0);
        }
    }

    /**
     * ent_id comes from the raw JSON and is 0 when absent; adding a role sets no refresh flag.
     */
    private void doActAddEntRole(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActAddEntRole:" + json);
        EntRoleData data = EntRoleData.create(json);
        if (data != null) {
            int entId = json.optInt("ent_id");
            MountDataBaseManager.getInstance().changeEntRole(data, entId, MountDataBaseManager.EntRoleAct.ADD);
        }
    }

    /**
     * Only a role change requests a mount reload, unlike adding or deleting a role.
     */
    private void doActModifyEntRole(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActModifyEntRole:" + json);
        EntRoleData data = EntRoleData.create(json);
        if (data != null) {
            int entId = json.optInt("ent_id");
            MountDataBaseManager.getInstance().changeEntRole(data, entId, MountDataBaseManager.EntRoleAct.UPDATE);
            refreshMountData = true;
        }
    }

    /**
     * Deletes the role locally and sets no refresh flag.
     */
    private void doActDelEntRole(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActDelEntRole:" + json);
        EntRoleData data = EntRoleData.create(json);
        if (data != null) {
            int entId = json.optInt("ent_id");
            MountDataBaseManager.getInstance().changeEntRole(data, entId, MountDataBaseManager.EntRoleAct.DEL);
        }
    }

    /**
     * Joining or quitting a group only requests a mount reload.
     */
    private void doActJoinGroup(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActJoinGroup:" + json);
        refreshMountData = true;
    }

    private void doActQuitGroup(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActQuitGroup:" + json);
        refreshMountData = true;
    }

    /**
     * Stores the parsed mount; the refresh flags are set even when parsing fails.
     */
    private void doActModifyOrg(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActModifyOrg:" + json);
        CompareMount mount = CompareMount.create(json);

        if (mount != null) {
            MountDataBaseManager.getInstance().addMountData(mount);
        }

        needRefreshLibrary = true;
        needRefreshContact = true;
    }

    /**
     * org_id and mount_id are read separately, each 0 when absent; the mount is removed by org id
     * and the dialogs by mount id.
     */
    private void doActQuitOrg(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActQuitOrg:" + json);
        int orgId = json.optInt("org_id");
        int mountId = json.optInt("mount_id");

        MountDataBaseManager.getInstance().deleteMountData(orgId);
        ChatDataBaseManager.getInstance().deleteDialogByMountId(mountId);

        needRefreshLibrary = true;
        needRefreshMessage = true;
    }

    /**
     * Same effect as quitting the org.
     */
    private void doActDelOrg(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActDelOrg:" + json);
        int orgId = json.optInt("org_id");
        int mountId = json.optInt("mount_id");

        MountDataBaseManager.getInstance().deleteMountData(orgId);
        ChatDataBaseManager.getInstance().deleteDialogByMountId(mountId);
        needRefreshLibrary = true;
        needRefreshMessage = true;
    }

    /**
     * Queues the org for a single fetch instead of editing the stored mount.
     */
    private void doActModifyOrgRole(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActModifyOrgRole:" + json);
        CompareMount mount = CompareMount.create(json);
        if (mount != null) {
            int orgId = mount.getOrgId();
            if (orgId > 0) {
                refreshDelayDatas.add(new RefreshData(orgId));
            }
        }
    }

    /**
     * State 0 removes the library locally, state 1 queues it for a fetch, and any other value
     * changes nothing. The mount is read before it is deleted because its mount id is needed to
     * remove the dialogs.
     */
    private void doActModifyOrgState(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActModifyOrgState:" + json);
        int orgId = json.optInt("org_id");
        int state = json.optInt("state");

        if (state == 0) {
            CompareMount mount = MountDataBaseManager.getInstance().getMountByOrgId(orgId);
            MountDataBaseManager.getInstance().deleteMountData(orgId);
            ChatDataBaseManager.getInstance().deleteDialogByMountId(mount.getMountId());

            needRefreshLibrary = true;
            needRefreshMessage = true;
        } else if (state == 1) {
            refreshDelayDatas.add(new RefreshData(orgId));
            needRefreshLibrary = true;
        }
    }

    /**
     * Removes the org's dialogs by its stored mount id and requests a mount reload.
     */
    private void doActQuitOrgGroup(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doActQuitOrgGroup:" + json);
        int orgId = json.optInt("org_id");
        if (orgId > 0) {
            CompareMount mount = MountDataBaseManager.getInstance().getMountByOrgId(orgId);
            ChatDataBaseManager.getInstance().deleteDialogByMountId(mount.getMountId());
            refreshMountData = true;
            needRefreshMessage = true;
        }
    }

    /**
     * Missing fields read as 0 or an empty string and overwrite the cached values. The cached
     * account is changed and saved offline only when one is already cached.
     */
    private void doModifyMember(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doModifyMember:" + json);
        int memberId = json.optInt("member_id");
        String name = json.optString("name");
        String email = json.optString("email");
        String phone = json.optString("phone");

        AccountInfoData infoData = YKHttpEngine.getInstance().getAccountInfoData();
        if (infoData != null) {
            infoData.setEmail(email);
            infoData.setMemberId(memberId);
            infoData.setMemberName(name);
            infoData.setMemberPhone(phone);

            YKUtilOffline.setUserInfoData(infoData);
            needRefreshSetting = true;
        }
    }

    /**
     * Updates the stored enterprise record without setting any refresh flag.
     */
    private void doModifyMemberEnt(JSONObject json) {
        DebugFlag.logInfo(LOG_TAG, "doModifyMemberEnt:" + json);
        EntData entData = EntData.create(json);

        MountDataBaseManager.getInstance().updateEntData(entData);
    }

    /**
     * One queued single-org fetch request.
     */
    static class RefreshData {
        int orgId;

        public RefreshData(int orgId) {
            this.orgId = orgId;
        }
    }

    /**
     * The JVM creates INSTANCE when this holder class is first used, which is the first
     * getInstance call.
     */
    private static class SingletonHolder {
        private static final DataDifferentialHelper INSTANCE = new DataDifferentialHelper();
    }
}
