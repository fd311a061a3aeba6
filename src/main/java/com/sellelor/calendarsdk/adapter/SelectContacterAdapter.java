/*
 * Backs a selectable list of contacts or chat sessions by keeping two lists that must stay the
 * same length and share indices: data, in sorted order, and checkedList, which holds one state per
 * row (0 not selected, 1 selected, 2 preselected by default). The setData overloads and addAll
 * fill data and rebuild or extend the states. The check and uncheck methods find a row by equality
 * and change its state, and deleteCheck resets states against the shared SelectedDataStore.
 * getView reads both lists to draw catalog headers, text, avatar and check box images. clear
 * releases the data, the states and the context.
 */
package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.select.SelectedDataStore;
import com.sellelor.calendarsdk.common.Constants;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Discussion;
import com.sellelor.calendarsdk.msgmgr.SessionInfo;
import com.sellelor.calendarsdk.util.AvatarUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SelectContacterAdapter extends ArrayAdapter<Comparable> implements SectionIndexer {
    private List<Comparable> data;
    /**
     * One entry per row of data at the same index; 0 means not selected, 1 selected by the user, 2
     * preselected because the row's userID is in selectDefault.
     */
    private List<Integer> checkedList = new ArrayList<Integer>();
    private int mTextViewResourceID = 0;
    /**
     * User IDs shown preselected; isDefaultChecked treats null as an empty array.
     */
    private int[] selectDefault;
    private Context mContext;
    /**
     * When positive, setData adds the logged-in user and removes the contact with this ID, and
     * isCurUserDefaultChecked stops forcing the logged-in user to show as checked.
     */
    int shareUserId;
    boolean isAddConfPart;
    /**
     * Only decides whether getView shows the check box; the states are kept either way.
     */
    boolean isMultiContacterSelectMode;

    public SelectContacterAdapter(Context context, int resource, int[] selectDefault, int shareUserId, boolean isAddConfPart, boolean isMultiContacterSelectMode) {
        super(context, resource);
        mTextViewResourceID = resource;
        mContext = context;
        this.selectDefault = selectDefault;
        this.shareUserId = shareUserId;
        this.isAddConfPart = isAddConfPart;
        this.isMultiContacterSelectMode = isMultiContacterSelectMode;
    }

    public List<Integer> getCheckedArray() {
        return checkedList;
    }

    public List<Comparable> getData() {
        return this.data;
    }

    public boolean contains(Contacter c){
        return (this.data!=null)? this.data.contains(c) : false;
    }

    /**
     * Copies the caller's list into newList, so the removals below never touch the list that was
     * passed in.
     */
    public void setData(List<Contacter> list) {
    	if(data == null){
    		data = new ArrayList<Comparable>();
    	}
        List<Contacter>  newList = new ArrayList<Contacter> ();
        newList.addAll(list);
        data.clear(); 

        // Example: with shareUserId 42, the logged-in user is added with realPinyin taken from the
        // first letter of realNameEn, and the first contact with userID 42 is removed; the break
        // right after remove ends the loop before the iterator sees the changed list.
        if(this.shareUserId >0){
            Contacter user = MyApplication.getInstance().getUser();
            user.realPinyin = getRealPinyinByEn(user.realNameEn);
            newList.add(user);
            for(Contacter ct : newList){
                if(ct.userID==this.shareUserId){
                    newList.remove(ct);
                    break;
                }
            }
        }

        // Null entries are removed before sorting, because sorting calls compareTo on each element
        // and the state loop reads userID.
        Iterator<Contacter> it = newList.iterator();
        Contacter ct;
        while (it.hasNext()) {
            ct = it.next();
            if(ct == null) {
                it.remove();
            }
        }
        data.addAll(newList == null ? new ArrayList<Contacter>(0) : newList);
        // The states are built after sorting, so index j in checkedList describes the sorted row
        // j.
        Collections.sort(data);
        int size = data.size();
        // Example: sorted data [A(id 5), B(id 9)] with selectDefault {9} gives checkedList [0, 2].
        checkedList = new ArrayList<Integer>(size);
        for (int j = 0; j < size; j++) {
            if(isDefaultChecked(((Contacter)data.get(j)).userID)){
                checkedList.add(j, 2);// 默认选项
            }
            else{
                checkedList.add(j, 0);// 默认未选中
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Used for sessions: no share adjustment and no defaults, so every row starts at state 0.
     */
    public void setData(ArrayList<SessionInfo> list) {
    	if(data == null){
    		data = new ArrayList<Comparable>();
    	}
        data.clear();
        data.addAll(list == null ? new ArrayList<SessionInfo>(0) : list);
        Collections.sort(data);
        int size = data.size();
        checkedList = new ArrayList<Integer>(size);

        for (int j = 0; j < size; j++) {
            checkedList.add(j, 0);// 默认未选中

        }
        notifyDataSetChanged();
    }

    /**
     * 清除选中状态
     */
    public void deleteCheck() {
        // Only user-selected rows (state 1) are reset, and only when SelectedDataStore no longer
        // holds an equal object; preselected rows (2) stay. This does not call
        // notifyDataSetChanged, so the caller must refresh the list.
        if (data != null) {
           List<Object> selectData = SelectedDataStore.getIntance().getCheckedUIData();
                for (int i = 0; i < data.size(); i++) {
                    if (checkedList.get(i)==1) {
                        if(data.get(i) instanceof Contacter){
                            if(!selectData.contains(data.get(i))){
                                checkedList.set(i, 0);// 清除联系人选择
                            }
                        }else if (data.get(i) instanceof SessionInfo) {
                            SessionInfo sInfo = (SessionInfo)data.get(i);
                            // Group and cluster chats are looked up as a Discussion, and single
                            // chats as a Contacter, each built with only the chat JID's userID; a
                            // match needs their equals to accept such an object. Other session
                            // types keep their state.
                            if(sInfo.getConversationType()==Constants.SESSION_TYPE_CLUCHAT || sInfo.getConversationType()==Constants.SESSION_TYPE_GRPCHAT ){
                                Discussion discussion  = new Discussion();
                                discussion.ID = sInfo.getChatJID().userID;
                                if(!selectData.contains(discussion)) {
                                    checkedList.set(i, 0);// 清除到群选择
                                }
                            }else if (sInfo.getConversationType()== Constants.SESSION_TYPE_SINGLECHAT) {
                                Contacter c = new Contacter();
                                c.userID = sInfo.getChatJID().userID;
                                if(!selectData.contains(c)) {
                                    checkedList.set(i, 0);// 清除到人的选中
                                }
                            }
                        }
                    }
                }
        }
    }

    /**
     * Linear scan; for example, selectDefault {3, 7} with contacterId 7 returns true at i = 1, and
     * a null array returns false.
     */
    public boolean isDefaultChecked(int contacterId){
        boolean defaultChecked = false;
    	int defaultSelectLen = 0;
    	if(null != selectDefault){
    		defaultSelectLen = selectDefault.length;
    	}
		for(int i = 0; i < defaultSelectLen; i++){
			if(contacterId == selectDefault[i]){
				defaultChecked = true;
				break;
			}
		}
		return defaultChecked;
    }

    @Override
    public void addAll(Collection<? extends Comparable> collection) {
    	// A null or empty collection is ignored. When rows already exist, the new items are
    	// appended unsorted and states are added from the old size on; for example, 3 rows plus 2
    	// new ones get states at indices 3 and 4. Each new element is cast to Contacter for the
    	// default check.
    	if( collection != null && collection.size() > 0) {
    		if(getCount() > 0) {
    			int oldSize = checkedList.size();      			
    			int newSize = oldSize + collection.size();
    			data.addAll(collection);
    			for (int j = oldSize; j < newSize; j++) {
    				if(isDefaultChecked(((Contacter)data.get(j)).userID)){
    					checkedList.add(j, 2);// 默认选项
    		        }
    		        else{
    		        	checkedList.add(j, 0);// 默认未选中
    		        }
    			}
    			notifyDataSetChanged();
    		} else {
    			// With no rows yet, the items go through setData, so they are sorted and get the
    			// share adjustment; the cast selects the Contacter overload.
    			setData((List<Contacter>)collection);
    		}
    	}
    }

    @Override
    public void clear() {
        // Afterwards getCount returns 0; setData creates a new data list, but mContext stays null.
        if(data != null){
            data.clear();
        	data = null;
        }
        checkedList = null;
        mContext = null;
        System.gc();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public int getPositionForSection(int index) {
        int count = data != null ? data.size() : 0;
        for (int i = 0; i < count; i++) {
            String name = ((Contacter) data.get(i)).realNameEn;

            String p;
            if (name != null && !"".equals(name)) {
                p = name.substring(0, 1);
            } else {
                p = "#";
            }

            char catalog = p.toUpperCase().charAt(0);
            if (catalog == index) {
                return i;
            }
        }

        return -1;

    }

    @Override
    public int getSectionForPosition(int arg0) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Example: "zhang" gives "Z", while null, "" or "3com" give "#".
     */
    public String getRealPinyinByEn(String En) {
        String newEn = "#";
        if (En != null && !"".equals(En)
                && En.substring(0, 1).toUpperCase().matches("[A-Z]")) {
            newEn = En.substring(0, 1).toUpperCase();
        }
        return newEn;
    }

    /**
     * getPosition returns -1 for an absent contact, which is then ignored; the list is not
     * refreshed here.
     */
    public void unCheckItem(Contacter contacter) {
        int index = getPosition(contacter);
        if (index >= 0) {
            checkedList.set(index, 0);
        }
    }

    public void checkItem(Comparable contacter) {
        int position = getPosition(contacter);
        checkItem(position);
    }

    /**
     * Sets state 1 even on a preselected row (2), so that row's default image is replaced.
     */
    public void checkItem(int index) {
        if (index >= 0) {
            checkedList.set(index, 1);
        }
    }

    /**
     * Skips the logged-in user. Each contact found in the adapter is marked selected and added to
     * both the UI and real data of SelectedDataStore; contacts not in the adapter are not stored.
     * The list is refreshed once at the end.
     */
    public void checkAllItem(List<Contacter> contacters) {
        if (!VerifyUtil.isNullOrEmpty(contacters)) {
            for (Contacter contacter : contacters) {
                if (contacter.userID != MyApplication.getInstance().getLoginUserId()) {
                    int index = getPosition(contacter);
                    if (index >= 0) {
                        checkedList.set(index, 1);
                        SelectedDataStore.getIntance().addCheckedUIData(contacter);
                        SelectedDataStore.getIntance().addCheckedRealData(contacter);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getPosition(Comparable item) {
        // Uses data.indexOf, so the element's equals decides the match; a null item or null data
        // gives -1.
        return (item != null && data != null) ? data.indexOf(item) : -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row instead of assuming every
        // row is enabled.
        return false;
    }

    @Override
    public Comparable getItem(int position) {
        // Positions outside 0 to getCount() - 1 give null.
        return (position >= 0 && position < getCount()) ? data.get(position) : null;
    }

    public boolean isCurUserDefaultChecked(int contactId){
        // The logged-in user always shows as default-checked, except when acting for another user
        // (shareUserId > 0), where it is a normal row.
        return ((contactId == MyApplication.getInstance().getLoginUserId())&&(shareUserId<=0));
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the ID, so IDs change whenever data is re-sorted or replaced.
        return position;
    }

    /**
     * Holds the row's child views; it is stored as the view's tag under the key
     * R.id.common_portrait_iv.
     */
    public static class AddViewHolder {
        public RelativeLayout catalogArea;

        public TextView catalogTV;

        public ImageView portraitIV;

        public TextView nameTV;

        public TextView positionTV;

        public TextView deptTV;

        public CheckBox checkCB;

        private ViewGroup groupArea;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AddViewHolder viewHolder;
        // A recycled view without that tag is re-inflated instead of reused. Inflating with a null
        // parent means no parent layout params are applied to the row's root.
        if (view == null || view.getTag(R.id.common_portrait_iv) == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.addressbook_contacter_select_item, null);
            viewHolder = new AddViewHolder();
            viewHolder.catalogArea = (RelativeLayout) view.findViewById(R.id.swipe_item_head);
            viewHolder.catalogTV = (TextView) view.findViewById(R.id.contact_add_item_catalog_tv);
            viewHolder.portraitIV = (ImageView) view.findViewById(R.id.common_portrait_iv);
            viewHolder.nameTV = (TextView) view.findViewById(R.id.contact_add_item_name_tv);
            viewHolder.positionTV = (TextView) view.findViewById(R.id.contact_add_item_post_tv);
            viewHolder.deptTV = (TextView) view.findViewById(R.id.contact_add_item_dep_tv);
            viewHolder.checkCB = (CheckBox) view.findViewById(R.id.contact_add_item_check_ck);
            viewHolder.groupArea = (ViewGroup)view.findViewById(R.id.common_group_avatar);
            view.setTag(R.id.common_portrait_iv, viewHolder);
        } else {
            viewHolder = (AddViewHolder) view.getTag(R.id.common_portrait_iv);
        }

        if(isMultiContacterSelectMode) {
            viewHolder.checkCB.setVisibility(View.VISIBLE);
        }
        else {
        	viewHolder.checkCB.setVisibility(View.GONE);
        }
        Comparable info = getItem(position);
        if(info instanceof Contacter) {
            Contacter contacter = (Contacter) info;
            String catalog = "";
            if (contacter != null) {

                // The header is the uppercased first letter of realPinyin, or the whole realPinyin
                // for organization members. It is shown only when it differs from the previous
                // row's header; for example, "Li" then "liu" both give "L", so the header is
                // hidden, while "Ma" gives "M" and is shown.
                if (contacter.realPinyin != null && contacter.realPinyin.length() > 0) {
                    catalog = contacter.realPinyin.substring(0, 1).toUpperCase();
                }
                if (contacter.isOrgMember) {
                    catalog = contacter.realPinyin;// organization members use their full pinyin as the group label
                }
                if (position == 0) {
                    viewHolder.catalogTV.setVisibility(View.VISIBLE);
                    viewHolder.catalogTV.setText(catalog);
                } else {
                    // The previous row is cast to Contacter, so this header logic assumes the
                    // neighboring rows are contacts.
                    Contacter preItem = (Contacter) getItem(position - 1);
                    String lastCatalog = "";
                    if (preItem.realPinyin != null && preItem.realPinyin.length() > 0) {
                        lastCatalog = preItem.realPinyin.substring(0, 1).toUpperCase();
                    }
                    if (preItem.isOrgMember) {
                        lastCatalog = preItem.realPinyin;// organization members use their full pinyin as the group label
                    }
                    if (catalog != null && catalog.equals(lastCatalog)) {
                        viewHolder.catalogTV.setVisibility(View.GONE);
                    } else {
                        viewHolder.catalogTV.setVisibility(View.VISIBLE);
                        viewHolder.catalogTV.setText(catalog);
                    }
                }

                viewHolder.nameTV.setText(contacter.realName);
                viewHolder.deptTV.setText(contacter.deptName);
                viewHolder.positionTV.setText(contacter.position);
                AvatarUtil.setContacterAvatar(viewHolder.portraitIV,null,contacter.avatarUrl);

                // The logged-in user's row shows the default-checked image whatever its state in
                // checkedList.
                if ( isCurUserDefaultChecked(contacter.userID)) {
                    viewHolder.checkCB.setBackgroundResource(R.mipmap.app_radio_default_checked);
                    viewHolder.checkCB.setChecked(true);
                } else {
                    // 选择 未选择 默认选项
                    switch (checkedList.get(position)) {
                        case 0:// 未选择
                            viewHolder.checkCB.setBackgroundResource(R.mipmap.app_radio_not_checked);
                            viewHolder.checkCB.setChecked(false);
                            break;
                        case 1:// 选择
                            viewHolder.checkCB.setBackgroundResource(R.mipmap.app_radio_checked);
                            viewHolder.checkCB.setChecked(true);
                            break;
                        case 2:// 默认选项
                            viewHolder.checkCB.setBackgroundResource(R.mipmap.app_radio_default_checked);
                            viewHolder.checkCB.setChecked(true);
                            break;
                        // Any other value leaves the recycled check box with its previous image
                        // and checked state.
                        default:
                            break;
                    }
                }

            }
        } else if (info instanceof SessionInfo) {
            // Session rows show the session's title and avatar, with no catalog header, post or department.
            SessionInfo session = (SessionInfo) info;
            viewHolder.catalogTV.setVisibility(View.GONE);
            viewHolder.nameTV.setText(session.getLastMsgTitle(mContext));
            viewHolder.deptTV.setText("");
            viewHolder.positionTV.setText("");
            AvatarUtil.setContacterAvatar(viewHolder.portraitIV, null, session.getAvatarUrl(mContext));
            // Session rows only distinguish state 1; every other state is drawn as not checked.
            viewHolder.checkCB.setBackgroundResource(checkedList.get(position) == 1 ? R.mipmap.app_radio_checked : R.mipmap.app_radio_not_checked);
            viewHolder.checkCB.setChecked(checkedList.get(position) == 1);
        }

        return view;
    }
}
