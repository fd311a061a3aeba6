/*
 * Backs a search results list in which each row is a whole search category, not a single hit. A
 * static table maps row positions 0 to 10 to scope types. Each scope's data key selects a
 * collection in dataMap, and getView hands that collection to a reused SearchMsgHolder, which
 * draws the category. Callers set the keyword, then fill results with update or addAll. Both
 * redraw rows by calling notifyDataSetChanged themselves, since automatic notification is turned
 * off.
 */
package com.sellelor.calendarsdk.activity.search;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.sellelor.calendarsdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面结果适配器
 */
public class SearchMsgAdapter extends ArrayAdapter<Object>  implements SectionIndexer {

	/** TAG. */
    public static final String TAG = "SearchMsgAdapter";
	
    // 搜索区域位置
	private static final int SEARCH_POSITION_CALL_RECORD = 0;
	private static final int SEARCH_POSITION_CONTACTER = 1;
	private static final int SEARCH_POSITION_DISCUSSION = 2;
	private static final int SEARCH_POSITION_MULTICHAT = 3;
	private static final int SEARCH_POSITION_ORG = 4;
	private static final int SEARCH_POSITION_CONFERENCE = 5;
	private static final int SEARCH_POSITION_CLOUD_GROUP = 6;
	private static final int SEARCH_POSITION_MESSAGE = 7;
	private static final int SEARCH_POSITION_PHONE_CONTACT = 8;
	private static final int SEARCH_POSITION_HIGH_LEVEL_TAG_POSITION = 9;
	private static final int SEARCH_POSITION_HIGH_LEVEL_TAG_REGION = 10;
	/**
	 * Positions 11 and 12 get no entry in scopePosMap below, so they never become rows.
	 */
	private static final int SEARCH_POSITION_BROADCAST = 11;
	private static final int SEARCH_POSITION_BBS_CONTENT = 12;

    // scope mapping
	private static final SparseArray<SearchScopeType> scopePosMap = new SparseArray<SearchScopeType>(12);
	// data mapping
    private Map<String, Object> dataMap;
    /**
     * Passed to every holder in getView, so it should be set before results arrive and the rows
     * redraw.
     */
    private String keyWord;

    private Context mContext;
    private SearchFrom searchFrom;
    
    static {
    	// Eleven positions are mapped, and getCount returns this size, so the list always shows
    	// rows 0 to 10 in key order; for example, row 7 shows the hits stored under the message
    	// data key.
    	scopePosMap.put(SEARCH_POSITION_CALL_RECORD, SearchScopeType.SEARCH_SCOPE_CALLRECORD);
        scopePosMap.put(SEARCH_POSITION_CONTACTER, SearchScopeType.SEARCH_SCOPE_ORGANIZATION);
        scopePosMap.put(SEARCH_POSITION_DISCUSSION, SearchScopeType.SEARCH_SCOPE_DISCUSSION);
        scopePosMap.put(SEARCH_POSITION_MULTICHAT, SearchScopeType.SEARCH_SCOPE_MULTICHAT);
        scopePosMap.put(SEARCH_POSITION_CONFERENCE, SearchScopeType.SEARCH_SCOPE_CONFERENCE);
        scopePosMap.put(SEARCH_POSITION_CLOUD_GROUP, SearchScopeType.SEARCH_SCOPE_CLOUDGROUP);
        scopePosMap.put(SEARCH_POSITION_MESSAGE, SearchScopeType.SEARCH_SCOPE_MESSAGE);
        scopePosMap.put(SEARCH_POSITION_PHONE_CONTACT, SearchScopeType.SEARCH_SCOPE_PHONEBOOK);
        scopePosMap.put(SEARCH_POSITION_ORG, SearchScopeType.SEARCH_SCOPE_ORG);
        scopePosMap.put(SEARCH_POSITION_HIGH_LEVEL_TAG_POSITION, SearchScopeType.SEARCH_SCOPE_HIGH_LEVEL_TAG_POSITION);
        scopePosMap.put(SEARCH_POSITION_HIGH_LEVEL_TAG_REGION, SearchScopeType.SEARCH_SCOPE_HIGH_LEVEL_TAG_REGION);
    }
    
    /**
     * 构造器
     * @param context 上下文
     */
	public SearchMsgAdapter(Context context, SearchFrom searchFrom){
		// No item layout id is needed, because getView inflates each row itself through the
		// holder.
		super(context, 0);
		
		// init param
		mContext = context;
		this.searchFrom = searchFrom;
    	// Turns off ArrayAdapter's automatic refresh, so each method here that changes dataMap
    	// calls notifyDataSetChanged itself.
    	setNotifyOnChange(false);

    	// init data mapping.
    	initDataMap();
	}

    private void initDataMap() {
        int len = scopePosMap.size();
        // Sized to the number of mapped scopes, since it holds at most one result collection per
        // data key.
        dataMap = new HashMap<String , Object>(len);
    }

	/**
	 * Returns the live map, not a copy, so changes a caller makes show up on the next redraw.
	 */
	public Map<String, Object> getData(){
	    return dataMap;
	}
	
	/**
	 * 设置关键字
	 * @param key 关键字
	 */
    public void setKeyword(String key) {
    	keyWord = key;
    }

    /**
     * 更新数据
     * @param paramMap 参数
     */
    public void update(Map<String, Object> paramMap) {
    	
        // Replaces all results. Old keys are dropped first, then only Collection values are kept,
        // so a key whose value is a string or null ends up as an empty row.
        dataMap.clear();
        
        if(paramMap != null){
            
            for(String key : paramMap.keySet()){

                Object paramItem = paramMap.get(key);

                if(paramItem instanceof Collection<?>) {
                    dataMap.put(key, paramItem);
                }
            }
            
            // Redraws only when a map was given; a null paramMap empties dataMap without a redraw.
            notifyDataSetChanged();
        }
    }

    /**
     * 添加全部
     * @param paramMap 参数
     */
    public void addAll(Map<String, Object> paramMap){
    	
        // paramMap must not be null. A List is appended to the list already stored under the same
        // key, which is the same object an earlier call stored, so that caller's list grows too; 3
        // stored hits plus 2 new ones leave 5 under the key.
        for(String key : paramMap.keySet()){

            Object paramItem = paramMap.get(key);

            if(paramItem instanceof List<?>){

                Object dataItem = dataMap.get(key);

                if(dataItem != null) {
                    ((List<Object>)dataItem).addAll((List<Object>)paramItem);
                } else {
                    dataMap.put(key, paramItem);
                }
            }
        }

        notifyDataSetChanged();
    }
    
    /**
     * 无结果
     */
    public void setNoneResult() {
    	
    	if(dataMap != null) {
    		dataMap.clear();
    	}
    	
    	// Every row then gets an empty list, which the holder handles by hiding that category's
    	// header.
    	notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
    	// One row per mapped scope, not per hit: the count is 11 whatever dataMap holds.
    	return scopePosMap.size();
    }
    
    @Override
    public List<Object> getItem(int position){
    	
    	SearchScopeType scopeType = scopePosMap.get(position);
    	
    	List<Object> obj;
    	
    	if(scopeType != null){
    	    
    		// A fresh copy each call, so the holder can cut it with subList without touching
    		// dataMap; a missing key gives an empty list.
    		obj = new ArrayList<Object>();
    		
            if(dataMap.containsKey(scopeType.getDataKey())) {
                obj.addAll((Collection<Object>) dataMap.get(scopeType.getDataKey()));
            }
    		
    	} else {
    	    
    		LogUtil.e(TAG, "getItem->not found scopeType at position: %d", position);
    		// Unmapped positions log the error and fall back to an empty list, not null.
    		obj = new ArrayList<Object>(0);
    	}
    	
        return obj;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    /**
     * 通知数据更新
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    
    /*****************************< ISectionIndexer			>******************************/
    @Override
    public Object[] getSections() {

        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
    /*****************************</ ISectionIndexer		>******************************/
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	SearchMsgHolder holder;
        
        // reuse views
        if(convertView == null) {
            // The new holder inflates the row and stores itself as the view's tag, which the else
            // branch reads back for recycled views.
            holder = new SearchMsgHolder(mContext, searchFrom);
            convertView = holder.createItemView(mContext);
        } else {
        	holder = (SearchMsgHolder)convertView.getTag();
        }
        
        SearchScopeType scopeType = scopePosMap.get(position);
        
        if(scopeType != null) {
        	// setItemValue reads both the scope and the keyword, so those two must be set before
        	// it.
        	holder.setItemScope(scopeType);
        	holder.setKeyWord(keyWord);
        	holder.setItemValue(mContext, getItem(position));
        	holder.setLoadMoreListener();
        } else {
        	LogUtil.e(TAG, "getView->not found scopeType at position: %d", position);
        }
        
        return convertView;
    }
    
    @Override
	public void clear() {
    	if(dataMap != null) {
    		dataMap.clear();
    	}
    	// Also drops the context reference. getView passes mContext to new holders, so no rows
    	// should be built after this.
    	mContext = null;
    	super.clear();
	}

}
