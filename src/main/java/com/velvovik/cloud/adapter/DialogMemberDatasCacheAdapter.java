/*
 * A base adapter that caches one DialogMemberData per member id, building each entry on first
 * request from a name looked up through ChatDataBaseManager.
 */
package com.velvovik.cloud.adapter;

import android.util.SparseArray;
import android.widget.BaseAdapter;

import com.velvovik.cloud.data.DialogMemberData;
import com.velvovik.cloud.data.DialogMessageData;
import com.velvovik.cloud.net.ChatDataBaseManager;

public abstract class DialogMemberDatasCacheAdapter extends BaseAdapter {

    private SparseArray<DialogMemberData> memberDatas = new SparseArray<DialogMemberData>();

    /**
     * The cache is keyed only by member id. Later calls with another dialog id or message return
     * the entry built first.
     */
    protected DialogMemberData getMemberData(String dialogId, int memberId, DialogMessageData messageData) {
        if (memberDatas.get(memberId) == null) {
            String memberName = ChatDataBaseManager.getInstance().getMemberNameInDialog(dialogId, memberId, messageData);
            DialogMemberData memberData = new DialogMemberData();
            memberData.setMemberId(memberId);
            memberData.setName(memberName);
            memberDatas.put(memberId, memberData);
        }
        return memberDatas.get(memberId);
    }
}
