/*
 * Selection source with flag 7 that forwards a conference to the chosen people. doneSelect starts
 * a ForwardConfTask on the common thread pool with the forward type, conference, sharer id and
 * list, and returns without waiting for it. isSetResult keeps the base false, so both
 * completeFromOrg and completeFromSelectList reach doneSelect.
 */
package com.sellelor.calendarsdk.activity.select;

import android.content.Context;

import com.sellelor.calendarsdk.activity.select.task.ForwardConfTask;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.util.ThreadPool;

import java.util.ArrayList;

/**
 * 转发会议，选择联系人界面
 */
public class SelectFromConfForward extends SelectFromWhere {
    private static final long serialVersionUID = -6292803582708521339L;
    private static final String TAG = "SelectFromConfForward";
    private Conference conference; // 会议信息
    private int forwordType = 0;   // 转发类型
    private int shareUserId;       // 转发人id
    
    /**
     * SelectFromUtil uses this constructor for type 7; it leaves conference null and both
     * shareUserId and forwordType at 0.
     */
    public SelectFromConfForward() {
        super(7, 
                new SelectScope(false, true, true, true, true, true));
    }

    public SelectFromConfForward(int shareId, Conference conference, int forwordType) {
        super(7,
                new SelectScope(false, true, true, true, true, true));
        this.shareUserId = shareId;
        this.conference = conference;
        this.forwordType = forwordType;
    }

    public SelectFromConfForward(int shareId, Conference conference, int forwordType, boolean bAllowExtContacts) {
        super(7,
                new SelectScope(false, true, true, true, bAllowExtContacts, true));
        this.shareUserId = shareId;
        this.conference = conference;
        this.forwordType = forwordType;
    }

    /**
     * Leaves shareUserId and forwordType at 0.
     */
    public SelectFromConfForward(Conference conference) {
        super(7,
                new SelectScope(false, true, true, true, true, true));
        this.conference = conference;
    }

    @Override
    public boolean isShowGroup() {
        return true;
    }

    @Override
    public <T> void doneSelect(Context context, ArrayList<T> selectedList) {
        // The list is passed as a raw ArrayList, so its element type is not checked here.
        ForwardConfTask task = new ForwardConfTask(context, forwordType, conference, shareUserId, (ArrayList) selectedList);
        task.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }
}
