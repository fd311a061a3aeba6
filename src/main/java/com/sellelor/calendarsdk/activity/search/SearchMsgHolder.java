/*
 * Draws one search category row: a header, a nested list of that category's hits, and a load-more
 * footer. The row adapter creates it through createItemView, which stores the holder as the view
 * tag. On each bind the adapter calls setItemScope, setKeyWord, setItemValue and
 * setLoadMoreListener in that order. setItemValue caps the hits at searchFrom's per-scope maximum
 * and adds the footer when hits are cut off. Tapping the footer opens SearchActivity with the
 * keyword, and tapping a hit passes it to searchFrom.
 */
package com.sellelor.calendarsdk.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;

import java.util.List;

public class SearchMsgHolder implements AdapterView.OnItemClickListener{
	
	/** TAG. */
    public static final String TAG = "SearchMsgHolder";

    private Context context;
    private RelativeLayout catalogArea;

    private TextView catalogView;
    private ListView  contentLV;
    private RelativeLayout loadMoreView;
    private TextView loadMoreTV;
    private String keyWord;
    private boolean isSearchSingleItem;
    private SearchFrom searchFrom;
    private SearchAdapter adapter;
    private SearchScopeType scopeType;
    
    public SearchMsgHolder(Context context, SearchFrom searchFrom){
        this.context = context;
        this.searchFrom = searchFrom;
    }
    
    /**
     * 创建条目视图
     */
    public View createItemView(Context context){
        
        View convertView = LayoutInflater.from(context).inflate(R.layout.search_from_msg_item, null);
        // init param
        catalogArea = (RelativeLayout) convertView.findViewById(R.id.swipe_item_head);
    	
        catalogView = (TextView) convertView.findViewById(R.id.msg_search_title);
        contentLV = (ListView) convertView.findViewById(R.id.search_from_msg_item_list_view);
        
        // setItemValue and setLoadMoreListener both use loadMoreView and loadMoreTV, which are
        // built only in this branch.
        if(!isSearchSingleItem) {
        	loadMoreView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.addressbook_search_load_more, null);
        	loadMoreTV = (TextView) loadMoreView.findViewById(R.id.search_load_more_text);
        }
        
        // Hits in this nested list are shown without their time.
        adapter = new SearchAdapter(context, searchFrom);
        adapter.setShowTime(false);
        
        contentLV.setAdapter(adapter);
        contentLV.setOnItemClickListener(this);
        
        convertView.setTag(this);
        
        return convertView;
    }
    
    public void setItemValue(Context context, List<Object> data){
        
        int size = data.size();

        // Only the contact and department scopes set header and footer texts here; rows for other
        // scopes keep whatever text the layout or an earlier bind left.
        if(scopeType.equals(SearchScopeType.SEARCH_SCOPE_ORGANIZATION)) {
        	String contact = context.getString(R.string.contact_title);
        	catalogView.setText(contact);
        	loadMoreTV.setText(String.format(context.getString(R.string.conf_list_foot_load_more), contact));
        } else if(scopeType.equals(SearchScopeType.SEARCH_SCOPE_ORG)) {
        	String cloudGroupTitle = context.getString(R.string.contact_card_dept);
        	catalogView.setText(cloudGroupTitle);
        	loadMoreTV.setText(context.getString(R.string.conf_list_foot_load_more, cloudGroupTitle));
        }
        
        // With a cap of 3: 0 hits hides the header and removes the footer; exactly 3 shows the
        // header and removes the footer; 2 shows the header and leaves the footer as it was.
        if(size == 0) {
            catalogArea.setVisibility(View.GONE);
            
            if(contentLV.getFooterViewsCount() > 0){
                contentLV.removeFooterView(loadMoreView);
            }
            
        } else if(size == searchFrom.getMultiAdapterMaxCount(scopeType)){
            catalogArea.setVisibility(View.VISIBLE);
            
            if(contentLV.getFooterViewsCount() > 0){
                contentLV.removeFooterView(loadMoreView);
            }
            
        } else {
        	catalogArea.setVisibility(View.VISIBLE);
        }
        
        adapter.setKeyWord(keyWord);
        
        // With more hits than the cap, only the first cap items are shown (5 hits with a cap of 3
        // shows 3), and the footer is added once. setAdapter is called again so the list picks up
        // the newly added footer.
        if(size > searchFrom.getMultiAdapterMaxCount(scopeType)){
            List<Object> subList = data.subList(0, searchFrom.getMultiAdapterMaxCount(scopeType));
            
            if(contentLV.getFooterViewsCount() < 1){
                contentLV.addFooterView(loadMoreView);
                contentLV.setAdapter(adapter);
            }

            adapter.update(subList);
            
        } else {
        	adapter.update(data);
        }
    }
    
    public void setItemScope(SearchScopeType scopeType) {
    	this.scopeType = scopeType; 
    }
    
    public void setLoadMoreListener() {
    	// keyWord is read when the click happens, so the activity gets the keyword from the latest
    	// bind.
    	loadMoreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context, SearchActivity.class);
				intent.putExtra("extra_keyword", keyWord);
				context.startActivity(intent);
			}
		});
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    	// context must be an Activity, since it is cast here; the hit comes from the nested
    	// adapter at the tapped position.
    	searchFrom.onItemClick((Activity)context, adapter.getItem(position));
	}
    
    public void setKeyWord(String keyWord) {
    	this.keyWord = keyWord;
    }
}
