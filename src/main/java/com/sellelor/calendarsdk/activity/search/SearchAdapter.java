/*
 * Adapts a mixed list of search results to a ListView, picking a view type for each item by its
 * class. getView takes a recycled row's holder from its tag when reuse is on; only Contacter items
 * get a ContacterHolder, and every other type is drawn as an empty View. The list is replaced by
 * update, appended to by setData, emptied by setNoneResult, and released together with the Context
 * and search source by clear. Before each fill the holder receives the adapter's keyword, so the
 * keyword set here shows up as a highlight.
 */
package com.sellelor.calendarsdk.activity.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellelor.calendarsdk.adapter.SelectedListAdapter;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.Discussion;
import com.sellelor.calendarsdk.entity.HighLevelTag;
import com.sellelor.calendarsdk.msgmgr.SessionInfo;
import com.sellelor.calendarsdk.util.LogUtil;
import com.tang.gnettangsdkui.entity.CountryCode;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
    /**
     * Null until update or setData is first called; getCount, getItem and getPosition all treat
     * null as empty.
     */
    private List<Object> dataList;
    private String keyWord;
    private boolean showTime = true;
    private Context mContext;
    private SearchFrom searchFrom;
    boolean isSearchFromMsg;
    boolean isSearchSingleItem;
    boolean reuse;

    // tag的值*不可以*改动,不能改动顺序，不能改动位置，不能改动前后的值
    private static final int TAG_CONTACTER = 0;// 联系人

    private static final int TAG_DISCUSSION = 1;// 讨论组

    private static final int TAG_SESSIONINFO = 2;// 消息记录

    private static final int TAG_CONFERENCE = 3;// 会议

    private static final int TAG_CALL_RECORD = 4;//通话记录

    private static final int TAG_PHONEBOOK = 5;//手机通讯录

    private static final int TAG_COUNTRYCODE = 6; //国际区域

    private static final int TAG_ORG = 7; //组织

    private static final int TAG_HIGHLEVEL_TAG = 8; //高级标签

    private static final int TAG_BROADCAST = 9; //系统广播

    private static final int TAG_BBS_CONTENT = 10; //论坛内容

    /**
     * 日志输出标志
     */
    private static final String TAG = SearchAdapter.class.getSimpleName();

    public SearchAdapter(Context context, SearchFrom searchFrom) {
        mContext = context;
        this.searchFrom = searchFrom;
        this.isSearchFromMsg = false;
        isSearchSingleItem = searchFrom.getScope().isSearchSingleItem();
        // Fixed at construction: because isSearchFromMsg is set to false on the line above, reuse
        // starts out true.
        reuse = !this.isSearchFromMsg || this.isSearchSingleItem;
    }

    public List<Object> getData() {
        return dataList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later setData, setNoneResult or clear calls
     * change that same list; null becomes an empty list.
     */
    public void update(List data) {
        if (data == null) {
            data = new ArrayList(0);
        }
        this.dataList = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, creating it on the first call; null input adds nothing, but
     * observers are still notified.
     */
    public void setData(List<Object> data) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<Object>();
        }
        if (data == null) {
            data = new ArrayList(0);
        }
        this.dataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, which also empties a list that was handed to update.
     */
    public void setNoneResult() {
        if (this.dataList != null) {
            this.dataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /*
     * @see android.widget.Adapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // Type为int类型,
        Object item = getItem(position);
        return getItemViewType(item);
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every type that getItemViewType returns, other than the ignore value,
        // to be below this count; the types come from the TAG_ constants above.
        return 10;
    }

    private int getItemViewType(Object item) {
        // -1 is returned for classes with no match; it equals Adapter.IGNORE_ITEM_VIEW_TYPE, so
        // the ListView does not recycle such rows.
        int type = -1;
        if (item instanceof Contacter) {
            type = TAG_CONTACTER;
        } else if (item instanceof Discussion) {
            type = TAG_DISCUSSION;
        } else if (item instanceof SessionInfo) {
            type = TAG_SESSIONINFO;
        } else if (item instanceof Conference) {
            type = TAG_CONFERENCE;
        } else if (item instanceof CountryCode) {
            type = TAG_COUNTRYCODE;
        } else if (item instanceof Department) {
            type = TAG_ORG;
        } else if (item instanceof HighLevelTag.Value) {
            type = TAG_HIGHLEVEL_TAG;
        }
        return type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each position, which BaseAdapter
        // answers true by default.
        return false;
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return dataList.get(position);
        }
        return null;
    }

    /**
     * Uses indexOf, so the match is by equals and the first equal item wins.
     */
    public int getPosition(Object item) {
        return dataList != null ? dataList.indexOf(item) : -1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        int type = getItemViewType(item);
        SearchHolder holder = null;
        // With reuse on, the holder that createItemView stored as the recycled row's tag is taken
        // back, so the child views need no new lookups.
        if (reuse && convertView != null) {
            holder = (SearchHolder) convertView.getTag();
        }
        switch (type) {
            // TAG_CONTACTER(0)
            case TAG_CONTACTER:
                // Unless the recycled holder is a SelectedListAdapter.ContacterHolder, a new
                // ContacterHolder is made and a new row inflated for it.
                if (!(holder instanceof SelectedListAdapter.ContacterHolder)) {
                    holder = new ContacterHolder(isSearchFromMsg);
                    convertView = holder.createItemView(mContext);
                }
                break;

            case TAG_DISCUSSION:
                // 暂时不显示讨论组
                break;
            case TAG_SESSIONINFO:
                break;
            case TAG_CONFERENCE:
                break;
            case TAG_CALL_RECORD:
                break;
            case TAG_PHONEBOOK:
                break;
            case TAG_COUNTRYCODE:
                break;
            case TAG_ORG:
                break;
            case TAG_HIGHLEVEL_TAG:
                break;
            case TAG_BROADCAST:
                break;
            default:
                LogUtil.w(TAG, "getView->unknown tag type: %d, %s", type, item);
                break;
        }

        // Only a holder-backed row is filled, with the keyword set first so that setItemValue can
        // highlight it; every other case, including unmatched types, returns an empty View.
        if (null != holder) {
            holder.setKeyword(keyWord);
            holder.setItemValue(mContext, item);
            holder.setItemListener(item);
        } else {
            convertView = new View(mContext);
        }

        return convertView;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * 清除Adapter
     */
    public void clear() {
        // Clears the list in place, then drops the search source and Context references.
        if (null != dataList) {

            dataList.clear();
        }
        searchFrom = null;
        mContext = null;
    }
}
