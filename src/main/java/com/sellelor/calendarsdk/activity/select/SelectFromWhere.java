/*
 * Base for describing where a contact selection was started and what happens once it finishes.
 * Each subclass passes a flag and a SelectScope, and equality compares flags only. completeFromOrg
 * and completeFromSelectList first run isOverMaximumMemberCount, then either hand the list to
 * doneSelect or, in completeFromOrg when isSetResult is true, restart fromClass with the list.
 * loadExtraData reads preselected user and group ids from an Intent for the getters. Being
 * Serializable, instances travel as intent extras.
 */
package com.sellelor.calendarsdk.activity.select;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sellelor.calendarsdk.entity.Discussion;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通用的，从某个地方进入到选择，并把人员加入到某个地方，唯一可以区分这个地方的是 Class
 * 
 */
public abstract class SelectFromWhere implements Serializable {
    private static final long serialVersionUID = 6345148611847852440L;
    private static String TAG = "SelectFromWhere";
    /**
     * Identifies the source type; subclasses use 7 and 8, and equals compares only this value.
     */
    protected int flag;
    /**
     * Activity that completeFromOrg restarts when isSetResult is true; a null value skips the
     * restart.
     */
    public Class fromClass;
    public SelectScope scope;
    protected int[] defaultSelectGroupIds;
    protected int[] defaultSelectUserIds;

    protected SelectFromWhere() {
    };

    protected SelectFromWhere(int flag, SelectScope scope) {
        this.flag = flag;
        this.scope = scope;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * 子类可以配置这个字段
     */
    public abstract boolean isShowGroup();

    /**
     * 抽象函数，用于处理结束选择的后续操作。
     */
    public abstract <T> void doneSelect(Context context, ArrayList<T> selectedList);

    /**
     * 比较两个SelectFromWhere是否相等
     * 
     * @param other
     */
    public boolean equals(SelectFromWhere other) {
        // Takes a SelectFromWhere rather than Object, so it overloads Object.equals and does not
        // override it. Two sources with the same flag compare equal whatever their scope or class.
        return (other != null) && (this.getFlag() == other.getFlag());
    }

    public boolean isMultiGroupSelectMode() {
        return true;
    }

    public boolean isMultiContacterSelectMode() {
        return true;
    }

    public boolean isGroupToContacter() {
      return true;
    }

    /**
     * 处理用户完成选择的事件,默认实现，但没有处理
     */
    public void doneSelect(Context context, Discussion discussion) {

    }

    /**
     * 子类可以依赖这个方法，提供默认实现，统一处理入口
     * 
     * @param context 处理Context，对于不同的情况，由于处理方式不同，Context也跟着不同
     */
    public final <T> void completeFromOrg(Context context, ArrayList<T> selectedList) {
        // CLEAR_TOP together with SINGLE_TOP makes an existing instance of fromClass in the task
        // receive the list through onNewIntent. When isSetResult is true, doneSelect is not called
        // here.
        if (!isOverMaximumMemberCount(context, selectedList)) {
            if (isSetResult()) {
                if (fromClass != null) {
                    Intent intent = new Intent(context, fromClass);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("extra_contacter_list", selectedList);
                    context.startActivity(intent);
                }
            } else {
                doneSelect(context, selectedList);
            }
        }
    }

    /**
     * 处理从选择列表中点击完成按钮触发的事件
     * 
     * @param context
     * @param selectedList
     */
    public final <T> void completeFromSelectList(Context context, ArrayList<T> selectedList) {
        // When isSetResult is true, nothing happens after the limit check.
        if (!isOverMaximumMemberCount(context, selectedList)) {
            if (!isSetResult()) {
                doneSelect(context, selectedList);
            }
        }
    }

    public boolean isSetResult() {
        return false;
    }

    /**
     * 加载额外数据，额外数据选择结果的初始化，目前只支持userid和groupid
     */
    public void loadExtraData(Intent intent) {
        // A missing extra leaves the array null, and the getters then return null.
        this.defaultSelectUserIds = intent.getIntArrayExtra("extra_userid_list");
        this.defaultSelectGroupIds = intent.getIntArrayExtra("extra_groupid_list");
        LogUtil.i(TAG, "loadExtraData->defaultSelectedUserIds = %s, defaultSelectedGroupIds = %s",
                StringUtil.parseIntArrayToStr(this.defaultSelectUserIds),
                StringUtil.parseIntArrayToStr(this.defaultSelectGroupIds));
    }
    
    /**
     * 获取默认选择联系人ID列表
     */
    public int[] getDefaultSelectUserIds() {
        return this.defaultSelectUserIds;
    }

    /**
     * 获取默认选择群ID列表
     */
    public int[] getDefaultSelectGroupIds() {
        return this.defaultSelectGroupIds;
    }
    
    /**
     * 子类可继承并实现此方法获取可选的最大成员数目
     * @return 默认返回-1，表示没有成员限制
     */
    public int getSelectableMaximumMemberCount() {
        // Any negative value disables the check in isOverMaximumMemberCount.
        return -1;
    }
    
    public String getOverMaximumMemberMsg() {
        return "";
    }
    
    /**
     * 该处理主要针对是否超出最大可选联系人个数，子类可以基于此做相应处理
     */
    
    public <T> boolean isOverMaximumMemberCount(Context context, ArrayList<T> selectedList) {
        // With a maximum of 5, a 6-item list shows the toast and returns true, while a 5-item list
        // returns false; a null list always returns false.
        boolean overMaximum = false;
        if (selectedList != null) {
            int selectableMemberCount = getSelectableMaximumMemberCount();
            if (selectableMemberCount >= 0 && selectedList.size() > selectableMemberCount) {
                LogUtil.i(TAG, "isOverMaximumMemberCount->selected size: %d, maximumCount: %d", 
                        selectedList.size() , selectableMemberCount);
                // The toast text comes from getOverMaximumMemberMsg, which is empty unless a
                // subclass overrides it.
                Toast.makeText(context, getOverMaximumMemberMsg(), Toast.LENGTH_LONG).show();
                overMaximum = true;
            }
        }
        return overMaximum;
    }
}
