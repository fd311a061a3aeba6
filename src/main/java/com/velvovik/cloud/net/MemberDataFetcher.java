/*
 * Fetches member and group data for an organization, a group or a chat dialog from YKHttpEngine
 * and replaces the locally stored copies through MemberDataManager or ChatDataBaseManager. Each
 * public fetch checks the response for null and a code of 200 before touching storage, so a failed
 * request leaves earlier stored data in place. Member lists are read in pages of 500, pausing 100
 * ms between requests, until a short page arrives. Clearing always runs before saving, so stale
 * entries from an earlier fetch do not survive a refresh.
 */
package com.velvovik.cloud.net;

import android.text.TextUtils;

import com.velvovik.cloud.data.CompareMount;
import com.velvovik.cloud.data.DialogMemberData;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.GroupListData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.data.MemberListData;
import com.velvovik.cloud.data.RelativeGroupListData;
import com.velvovik.cloud.data.RelativeMemberListData;
import com.velvovik.cloud.exception.OauthException;
import com.velvovik.cloud.tansinterface.YKHttpEngine;
import com.velvovik.library.HttpEngine;
import com.velvovik.library.exception.GKException;
import com.velvovik.library.util.DebugFlag;

import java.util.ArrayList;

public class MemberDataFetcher {

    private static final String TAG = "ContactMemberFetcher";

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static final MemberDataFetcher INSTANCE = new MemberDataFetcher();
    }

    private MemberDataFetcher() {
    }

    public static MemberDataFetcher getInstance() {
        return MemberDataFetcher.SingletonHolder.INSTANCE;
    }


    /**
     * Stored members are keyed by entId and mountId, while the request itself is made with the org
     * id; a null or non-200 response throws before anything is cleared.
     */
    public void getMembersInLibrary(CompareMount compareMountData) throws GKException {
        DebugFlag.logInfo(TAG, "getMembersInLibrary:" + compareMountData.getMountId());

        RelativeMemberListData relativeMemberListData = YKHttpEngine.getInstance()
                .getMemberRelative(compareMountData.getOrgId(), true, true);
        if (relativeMemberListData == null) {
            throw new GKException("getMembersInLibrary memberListData null");
        }

        if (relativeMemberListData.getCode() != 200) {
            throw new GKException("getMembersInLibrary errorcode:" + relativeMemberListData
                    .getErrorCode());
        }

        // Clearing first means members removed on the server disappear locally; the same list is
        // then saved twice, once as member details and once as the library membership.
        MemberDataManager.getInstance().clearMemberInLibrary(compareMountData.getEntId(), compareMountData.getMountId());

        MemberDataManager.getInstance().saveMemberDataWithInfo(compareMountData.getEntId(), relativeMemberListData.getList());
        MemberDataManager.getInstance().saveMemberInLibrary(compareMountData.getEntId(), relativeMemberListData.getList());
    }

    /**
     * Does nothing at all when entId is zero or negative; no request is made and stored groups
     * stay as they are.
     */
    public void getGroupsInLibrary(CompareMount compareMountData) throws GKException {
        DebugFlag.logInfo(TAG, "getGroupsInLibrary:" + compareMountData.getMountId());

        if (compareMountData.getEntId() > 0) {
            RelativeGroupListData relativeGroupListData = YKHttpEngine.getInstance()
                    .getGroupRelative(compareMountData.getOrgId(), true);
            if (relativeGroupListData == null) {
                throw new GKException("getGroupsInLibrary RelativeGroupListData null");
            }

            if (relativeGroupListData.getCode() != 200) {
                throw new GKException("getGroupsInLibrary errorcode:" +
                        relativeGroupListData.getErrorCode());
            }

            // Same clear-then-save order as getMembersInLibrary, so groups dropped on the server
            // are removed from the library.
            MemberDataManager.getInstance().clearGroupInLibrary(compareMountData.getEntId(), compareMountData.getMountId());

            MemberDataManager.getInstance().saveGroupsWithInfo(compareMountData.getEntId(), relativeGroupListData.getList());
            MemberDataManager.getInstance().saveGroupInLibrary(compareMountData.getEntId(), relativeGroupListData.getList());

        }

    }

    /**
     * Collects every page before writing, so storage is only cleared once the whole member list
     * has arrived; a failure on any page throws and discards the pages already read.
     */
    public ArrayList<MemberData> getMembersInGroup(int groupId, int entId) throws GKException {
        int pageStart = 0;

        ArrayList<MemberData> memberToGroupList = new ArrayList<>();

        while (true) {
            MemberListData memberListData = YKHttpEngine.getInstance().getMemberFromGroup(entId,
                    groupId, pageStart, 0, "", 0);
            if (memberListData == null) {
                throw new GKException("getRootGroupMembers MemberListData null");
            }

            if (memberListData.getCode() != 200) {
                throw new GKException("getRootGroupMembers errorcode:" + memberListData
                        .getErrorCode());
            }

            memberToGroupList.addAll(memberListData.getList());

            // a full page of 500 means more members may follow
            if (memberListData.getList().size() >= 500) {
                pageStart = pageStart + 500;
                try {
                    // The 100 ms pause spaces out page requests; an interrupt is only printed and
                    // paging carries on.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }

        MemberDataManager.getInstance().clearMemberDataInGroup(entId, groupId);

        MemberDataManager.getInstance().saveMemberData(entId, memberToGroupList);
        MemberDataManager.getInstance().saveMemberInGroup(entId, memberToGroupList, groupId);

        return memberToGroupList;
    }

    /**
     * intExtra is the parent group id. Returns null, without clearing or saving anything, when the
     * response holds 500 or more groups; otherwise the stored child groups of that parent are
     * replaced and the list is returned.
     */
    public ArrayList<GroupData> getGroupInGroup(int intExtra, int entId) throws GKException {
        GroupListData groupListData = YKHttpEngine.getInstance().getGroupFromGroup(entId, intExtra);
        if (groupListData == null) {
            throw new GKException("getRootGroupMembers MemberListData null");
        }

        if (groupListData.getCode() != 200) {
            throw new GKException("getRootGroupMembers errorcode:" + groupListData.getErrorCode());
        }
        ArrayList<GroupData> groupDatas = null;
        if (groupListData.getList().size()  <  500) {


            MemberDataManager.getInstance().clearGroupData(entId, intExtra);

            MemberDataManager.getInstance().saveGroups(entId, groupListData.getList());

            groupDatas=groupListData.getList();
        }
        return groupDatas;
    }
    /**
     * Unlike the other fetches, this one returns quietly on a null or non-200 response instead of
     * throwing, and then nothing is inserted, including members from pages already read; an empty
     * list makes no request.
     */
    public void getDialogMembersByIds(String dialogId, int entId, ArrayList<DialogMemberData> list) throws OauthException {
        int pageStart = 0;

        String ids = "";
        if (list.size() != 0) {
            for (DialogMemberData dialogMemberData : list) {
                // Each id is prefixed with a comma, so ids 7 and 9 give ",7,9", and the substring
                // below drops the leading comma to leave "7,9".
                ids += ("," + dialogMemberData.getMemberId());
            }

            if (!TextUtils.isEmpty(ids)) {
                ids = ids.substring(1);
                ArrayList<MemberData> memberDatas = new ArrayList<>();
                while (true) {
                    MemberListData memberListData = YKHttpEngine.getInstance().getEntMembersByIds
                            (entId, pageStart, ids);
                    if (memberListData == null) {
                        return;
                    }

                    if (memberListData.getCode() != 200) {
                        return;
                    }

                    memberDatas.addAll(memberListData.getList());

                    if (memberListData.getList().size() >= 500) {
                        pageStart = pageStart + 500;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                ChatDataBaseManager.getInstance().insertDialogMembers(dialogId, memberDatas);
            }
        }
    }

    /**
     * Runs asynchronously: the listener stores the member in the dialog only when the network was
     * available, data is non-null and its code is 200; the 0 passed first is the ent id argument
     * of getMemberInfo.
     */
    private void getMemberNameFromNet(final String dialogId, int ownerId) {
        YKHttpEngine.getInstance().getMemberInfo(0, ownerId, new HttpEngine.DataListener() {
            @Override
            public void onReceivedData(int apiId, Object data, int errorId) {
                if (errorId != HttpEngine.ERROR_NET_UNAVAILABLE && data != null) {
                    MemberData memberData = (MemberData) data;
                    if (memberData.getCode() == 200) {
                        ChatDataBaseManager.getInstance().insertMemberInDialog(dialogId, memberData);
                    }
                }
            }
        });
    }
}
