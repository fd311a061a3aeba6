package com.sellelor.calendarsdk.activity.search;

import java.io.Serializable;

import org.apache.commons.lang.ArrayUtils;

/**
 * 搜索范围
 */
public class SearchScope implements Serializable {

    /** Serial Version UID for serialization */
    private static final long serialVersionUID = -4503029082101831736L;

	/* 搜索类型 */
	public static final int  SEARCH_CALLRECORD   = -1;
	public static final int  SEARCH_ORGANIZATION = 1;
	public static final int  SEARCH_DISCUSSION   = 2;
	public static final int  SEARCH_MESSAGE      = 3;
	public static final int  SEARCH_CONFERENCE   = 4;
	public static final int  SEARCH_ORG          = 5;
	public static final int  SEARCH_PHONEBOOK    = 8;
	public static final int  SEARCH_MULTICHAT  	 = 22;
	public static final int  SEARCH_CLOUDGROUP 	 = 23;
	public static final int  SEARCH_COUNTRYCODE  = 9;
	public static final int  SEARCH_CLOUD_USER   = 14; //云会议-搜索联系人
    public static final int  SEARCH_TASK_USER    = 15; //任务模块-搜索成员
	public static final int  SEARCH_SPECIAL_MESSAGE      = 31; //搜索指定一对一单聊消息
	
	/** search scopes */
	private int[] values;
	
	/**
	 * 搜索范围构造器
	 * @param values 搜索数据源数组
	 */
    public SearchScope(SearchScopeType... values) {
    	
    	// Each type is stored as its int scope code, so the is-methods compare codes, not enum
    	// values.
    	int size = values.length;
    	
    	this.values = new int[size];
    	
    	for(int i = 0; i < size; i++){
       		this.values[i] = values[i].getScope();
    	}
    }
    
    /**
     * 是否搜消息
     * @return <code>true</code> 搜消息<br/><code>false</code> 不搜消息
     */
    public boolean isSearchMessage() {
    	// Every is-method is a plain membership test, so giving the same type twice has no effect.
    	return ArrayUtils.contains(values, SearchScopeType.SEARCH_SCOPE_MESSAGE.getScope()); 
    }
    
    /**
     * 是否搜讨论组
     * @return <code>true</code> 搜讨论组<br/><code>false</code> 不搜讨论组
     */
    public boolean isSearchDiscussion() {
    	return ArrayUtils.contains(values, SearchScopeType.SEARCH_SCOPE_DISCUSSION.getScope());
    }

    /**
     * 是否搜组织
     * @return <code>true</code> 搜组织<br/><code>false</code> 不搜组织
     */
    public boolean isSearchOrg() {
    	return ArrayUtils.contains(values, SearchScopeType.SEARCH_SCOPE_ORG.getScope());
    }
    
    /**
     * 是否搜联系人
     * @return <code>true</code> 搜联系人<br/><code>false</code> 不搜联系人
     */
    public boolean isSearchOrganization() {
    	return ArrayUtils.contains(values, SearchScopeType.SEARCH_SCOPE_ORGANIZATION.getScope());
    }
    
    /**
     * 是否搜会议
     * @return <code>true</code> 搜会议<br/><code>false</code> 不搜会议
     */
    public boolean isSearchConference() {
    	return ArrayUtils.contains(values, SearchScopeType.SEARCH_SCOPE_CONFERENCE.getScope());
    }
    
    /**
     * 是否搜多人聊天
     * @return <code>true</code> 搜多人聊天<br/><code>false</code> 不搜多人聊天
     */
    public boolean isSearchMultiChat() {
    	return ArrayUtils.contains(values, SearchScopeType.SEARCH_SCOPE_MULTICHAT.getScope());
    }
    
    /**
     * 是否搜云群组
     * @return <code>true</code> 搜云群组<br/><code>false</code> 不搜云群组
     */
    public boolean isSearchCloudGroup() {
    	return ArrayUtils.contains(values, SearchScopeType.SEARCH_SCOPE_CLOUDGROUP.getScope());
    }
    
    /**
     * 是否搜最近通话记录
     * @return <code>true</code> 搜最近通话记录<br/><code>false</code> 不搜最近通话记录
     */
    public boolean isSearchCallRecord() {
    	return ArrayUtils.contains(values, SearchScopeType.SEARCH_SCOPE_CALLRECORD.getScope());
    }
    
    /**
     * 是否搜指定一对一单聊消息
     * @return <code>true</code> 搜指定一对一单聊消息<br/><code>false</code> 不搜指定一对一单聊消息
     */
    public boolean isP2PSearchMessage() {
    	return ArrayUtils.contains(values, SearchScopeType.SEARCH_SCOPE_SPECIFIED_MESSAGE.getScope());
    }
    
    /**
     * 是否搜手机通讯录
     * @return <code>true</code> 搜手机通讯录<br/><code>false</code> 不搜手机通讯录
     */
    public boolean isSearchPhoneBook() {
    	return ArrayUtils.contains(values, SearchScopeType.SEARCH_SCOPE_PHONEBOOK.getScope());
    }
    
    /**
     * 是否搜国家区号
     * @return <code>true</code> 搜国家区号<br/><code>false</code> 不搜国家区号
     */
    public boolean isSearchCountryCode() {
    	return ArrayUtils.contains(values, SearchScopeType.SEARCH_SCOPE_COUNTRYCODE.getScope());
    }
    
    /**
     * 是否搜云会议用户
     * @return <code>true</code> 搜云会议用户<br/><code>false</code> 不搜云会议用户
     */
    public boolean isSearchCloudUser() {
    	return ArrayUtils.contains(values, SearchScopeType.SEARCH_SCOPE_CLOUD_USER.getScope());
    }

    /**
     * 是否搜任务用户
     * @return <code>true</code> 搜任务用户<br/><code>false</code> 不搜任务用户
     */
    public boolean isSearchTaskUser() {
        return ArrayUtils.contains(values, SearchScopeType.SEARCH_SCOPE_TASK_USER.getScope());
    }
    
    /**
     * 是否单个搜索范围
     * @return <code>true</code> 单个搜索范围<br/><code>false</code> 不是单个搜索范围
     */
    public boolean isSearchSingleItem() {
    	// True only for exactly one type; none or duplicates of one type give false.
    	return values.length == 1;
    }
    
    /**
     * 获取当前搜索范围
     * @return 搜索范围数组
     */
    public int[] getScopeIntArray() {
    	// The inner array itself is returned, so a caller who changes it changes this scope.
    	return values;
    }
}
