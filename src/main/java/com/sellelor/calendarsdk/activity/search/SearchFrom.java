/*
 * Defines a search source: a numeric from code plus a SearchScope saying which result categories
 * apply. Subclasses state whether local and server search are possible, run them, and handle a
 * picked item; the default paging, multi-adapter limit and header hooks can be overridden.
 * handleResult turns a server reply whose body maps category keys to collections into one flat
 * list, keeping only the categories the scope enables and putting them in a fixed order. Cancel,
 * show-person and header flags are plain state kept for callers.
 */
package com.sellelor.calendarsdk.activity.search;

import android.app.Activity;
import android.widget.ListView;

import com.sellelor.calendarsdk.entity.ReturnMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class SearchFrom implements Serializable {
    /**
     * Default per-type row limit that getMultiAdapterMaxCount returns for every SearchScopeType.
     */
    static final int DEFAULT_MULTIADAPTER_MAX_COUNT = 3;

    /** 开始的类型 */
    protected int from;
    /** 开始的查找范围 */
    protected SearchScope scope;

    /**
     * Written by both setKeyWord and onKeywordChange, so the last of the two calls wins.
     */
    protected String keyWord;

    private boolean showPerson;

    /**
     * Only stored and read here; nothing in this class stops a search when it is set.
     */
    private boolean isCancled;
    /**
     * 当前是否允许显示HeaderView
     */
    protected boolean canShowHeaderView=false;

    protected SearchFrom(int from, SearchScope searchScope) {
        this.from = from;
        this.scope = searchScope;
    }

    public int getFrom() {
        return from;
    }

    public SearchScope getScope() {
        return scope;
    }

    /**
     * Two sources are equal when the other is non-null and has the same from code; scope, keyword
     * and flags are ignored.
     */
    public boolean equals(SearchFrom another) {
        return another != null && this.getFrom() == another.getFrom();
    }

    /**
     * 处理返回值的结构
     */
    protected ReturnMessage handleResult(ReturnMessage rm) {
        // rm.body is expected to be a map from category keys such as "return_contact" to
        // collections of result objects.
        @SuppressWarnings("unchecked")
        Map<String, Object> resultMap = (Map<String, Object>) rm.body;

        final List<Object> result = new ArrayList<Object>();
        // A null body leaves rm unchanged, so the caller gets its original message back.
        if (null != resultMap) {
            // 搜索消息
            if (scope.isSearchMessage() && resultMap.containsKey("return_msg")) {
                result.addAll((Collection<? extends Object>) resultMap.get("return_msg"));
            }

            // 搜索组织结构
            if (scope.isSearchOrganization() && resultMap.containsKey("return_contact")) {
                result.addAll((Collection<? extends Object>) resultMap.get("return_contact"));
            }

            // 搜索讨论组
            if (scope.isSearchDiscussion() && resultMap.containsKey("return_group")) {
                result.addAll((Collection<? extends Object>) resultMap.get("return_group"));
            }

            // 搜索临时群聊
            if (scope.isSearchMultiChat() && resultMap.containsKey("return_multichat")) {
                result.addAll((Collection<? extends Object>) resultMap.get("return_multichat"));
            }

            // 搜索会议
            if (scope.isSearchConference() && resultMap.containsKey("return_conf")) {
                result.addAll((Collection<? extends Object>) resultMap.get("return_conf"));
            }

            // 搜索云群组
            if (scope.isSearchCloudGroup() && resultMap.containsKey("return_cloud_group")) {
                result.addAll((Collection<? extends Object>) resultMap.get("return_cloud_group"));
            }

            // 搜索通话记录
            if (scope.isSearchCallRecord() && resultMap.containsKey("return_call_record")) {
                result.addAll((Collection<? extends Object>) resultMap.get("return_call_record"));
            }

            // 搜索手机通讯录
            if (scope.isSearchPhoneBook() && resultMap.containsKey("return_phonebook")) {
                result.addAll((Collection<? extends Object>) resultMap.get("return_phonebook"));
            }

            // 搜索国际代码
            if (scope.isSearchCountryCode() && resultMap.containsKey("return_countrycode")) {
                result.addAll((Collection<? extends Object>) resultMap.get("return_countrycode"));
            }

            // 搜索内部组织结构
            if (scope.isSearchOrg() && resultMap.containsKey("return_org")) {
                result.addAll((Collection<? extends Object>) resultMap.get("return_org"));
            }

            // 搜索云账号
            if (scope.isSearchCloudUser() && resultMap.containsKey("return_cloud_user")) {
                result.addAll((Collection<? extends Object>) resultMap.get("return_cloud_user"));
            }

            // 搜索任务用户
            if (scope.isSearchTaskUser() && resultMap.containsKey("return_task_user")) {
                result.addAll((Collection<? extends Object>) resultMap.get("return_task_user"));
            }

            // The same ReturnMessage is changed and returned, its body now the flat list; the map
            // is cleared only after its elements have been copied, so clearing it does not empty
            // the result.
            rm.body = result;
            resultMap.clear();

        }

        return rm;
    }

    /**
     * 是否可以显示HeaderView
     * @return boolean
     */
    public boolean canShowHeaderView() {
        return this.canShowHeaderView;
    }

    /**
     * 创建HeaderBar时被调用。<br>
     *
     * @param searchLV 搜索列表
     */
    public void onHeaderBarCreate(ListView searchLV) {
    }

    /**
     * HeaderBar中的关键字发生变化时被调用<br>
     * 
     * @param searchLV 搜索列表
     * @param keyword 关键字
     */
    public void onKeywordChange(ListView searchLV, String keyword) {
        // 此处拿到关键字改变时的keyWord
        this.keyWord = keyword;
    }

    /**
     * 是否使用MultiAdapter
     * 
     * @return boolean
     */
    public boolean isSupportMultiAdapter() {
        // Off by default; subclasses that return true are expected to use getMultiAdapterMaxCount
        // as the per-type limit.
        return false;
    }

    /**
     * 获取MultiAdapter中，每一类型Adapter中最多显示几个，默认为 {@linkplain SearchFrom#DEFAULT_MULTIADAPTER_MAX_COUNT}
     * 
     * @return 每一类型Adapter能够显示的最大数量
     */
    public int getMultiAdapterMaxCount(SearchScopeType searchType) {
        return DEFAULT_MULTIADAPTER_MAX_COUNT;
    }

    /**
     * 每一页搜索的数量
     */
    public int getPageSize() {
        // Default page size of 12 items per server request page.
        return 12;
    }

    /**
     * 选择项目时调用的处理动作
     * 
     * @param context Context
     * @param item 选择的项目
     */
    public abstract void onItemClick(Activity context, Object item);

    /**
     * 搜索本地
     * 
     * @param keyword 关键字
     */
    public abstract ReturnMessage searchLocal(String keyword);

    /**
     * 搜索Server
     * 
     * @param keyword 关键字
     * @param page 第几页
     * @param pageSize 每页多少项
     * @return ReturnMessage
     */
    public abstract ReturnMessage searchServer(String keyword, int page, int pageSize);

    /** 是否能够搜索本地 */
    public abstract boolean canSearchLocal();

    /** 是否能够搜索Server */
    public abstract boolean canSearchServer();

    public void setKeyWord(String keyword) {
        this.keyWord = keyword;
    }

    public String getKeyWord(){
        return keyWord;
    }

    public boolean isShowPerson() {
        return showPerson;
    }

    public void setShowPerson(boolean showPerson) {
        this.showPerson = showPerson;
    }

    public boolean isCancled() {
        return isCancled;
    }

    public void setCancled(boolean isCancled) {
        this.isCancled = isCancled;
    }
}
