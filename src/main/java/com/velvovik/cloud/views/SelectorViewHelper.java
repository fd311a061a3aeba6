/*
 * Shows the items a user has picked in a container layout: a horizontal list of chosen members or
 * groups, a role row, a title and a confirm button. initView must run first to look up the child
 * views; bindList then shows or hides them by list size and fills the list through the nested
 * adapter. Tapping a shown item hands it to every RemoveListener registered with addListener. The
 * RoleAble passed to the constructor decides whether bindList may show the role row.
 */
package com.velvovik.cloud.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvovik.cloud.R;
import com.velvovik.cloud.data.FileData;
import com.velvovik.cloud.data.GroupData;
import com.velvovik.cloud.data.MemberData;
import com.velvovik.cloud.net.ImageLoader;
import com.velvovik.library.data.Selectable;
import com.velvovik.library.views.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectorViewHelper<T extends Selectable> implements AdapterView.OnItemClickListener {

	/**
	 * Listeners keyed by tag, so registering a second listener under the same tag replaces the
	 * first.
	 */
	private HashMap<String,RemoveListener<T>> mMap=new HashMap<String,RemoveListener<T>>();
	private Context mContext;
	private HorizontalListView mListView;
	private SelectAdapter<T> mSelectAdapter;
	private LinearLayout mLL_Role,mLl_container;
	private TextView mTv_tilte;
	private Button mBtn_confirm;
	private RoleAble mRoleAble;

	// Clicking a selected item notifies every registered listener to remove it
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter's list, so it is the same object the caller passed to
		// bindList.
		T selectable = (T) parent.getItemAtPosition(position);
		for (Map.Entry<String, RemoveListener<T>> entry : mMap.entrySet()) {
			RemoveListener<T> listener=entry.getValue();
			listener.onRemove(selectable);
		}
	}
	public SelectorViewHelper(Context context,RoleAble roleAble){
		mContext = context;
		this.mRoleAble = roleAble;
	}

	/**
	 * The listener is stored raw; onItemClick treats it as RemoveListener<T>.
	 */
	public void addListener(RemoveListener listener,String tag){
		mMap.put(tag, listener);
	}
	/**
	 * Must run before bindList or setOnConfirmButton, since both use the views found here; the
	 * list and role row start hidden until bindList sees a non-empty list.
	 */
	public void initView(final LinearLayout linearLayout) {
		mLl_container = linearLayout;
		mLL_Role = (LinearLayout) mLl_container.findViewById(R.id.select_container_role_ll);
		mListView = (HorizontalListView) mLl_container.findViewById(R.id.select_container_member_selected_hls);
		mListView.setVisibility(View.GONE);
		mTv_tilte = (TextView) mLl_container.findViewById(R.id.select_container_member_role_name_tv);
		mLL_Role.setVisibility(View.GONE);
		mBtn_confirm = (Button) mLl_container.findViewById(R.id.select_container_member_selected_confirm_btn);
	}

	public void setTitle(String string) {
		if (mTv_tilte != null) {
			mTv_tilte.setText(string);
		}
	}

	/**
	 * Nothing happens if initView has not run, because mListView is still null.
	 */
	public void bindList(ArrayList<T> list) {
		if (mListView != null) {
			mListView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
			// The role row follows the list's visibility only when mRoleAble allows role
			// selection; otherwise it stays as it was.
			if (mLL_Role != null && mRoleAble.roleSelectable()) {
				mLL_Role.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
			}

			// The first call builds the adapter and registers this helper for clicks; later calls
			// only swap in the new list and refresh.
			if (mSelectAdapter == null) {
				mSelectAdapter = new SelectAdapter<T>(mContext, list);
				mListView.setAdapter(mSelectAdapter);
				mListView.setOnItemClickListener(this);
			} else {
				mSelectAdapter.setList(list);
				mSelectAdapter.notifyDataSetChanged();
			}

			// Scrolling waits for a post so the list has laid out its new rows; with 3 items
			// lastIndex is 2 and the list jumps to the end, while a single item (lastIndex 0)
			// needs no scroll.
			final int lastIndex = list.size() -1 ;
			if (lastIndex > 0) {
				mListView.post(new Runnable() {
					@Override
					public void run() {
						mListView.setSelection(lastIndex);
					}
				});
			}

			// With an empty list the confirm button is both hidden and disabled.
			mBtn_confirm.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
			mBtn_confirm.setEnabled(list.size() > 0);
		}
	}

	/**
	 * Needs initView to have run, as mBtn_confirm is found there.
	 */
	public void setOnConfirmButton(View.OnClickListener onClickListener) {
		mBtn_confirm.setOnClickListener(onClickListener);
	}

	private static class SelectAdapter<E extends Selectable>  extends BaseAdapter{
		private Context mContext;
		private ArrayList<E> mList;
		private LayoutInflater mInflater;

		public SelectAdapter(Context context, ArrayList<E> selectedList) {
			super();
			mContext = context;
			// The adapter keeps the caller's list itself, so remove edits that same list.
			mList = selectedList;
			mInflater = LayoutInflater.from(context);
		}

		public void setList(ArrayList<E> list){
			mList = list;
		}
		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		public void remove(int position) {
			mList.remove(position);
			this.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return mList != null ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.select_container_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.select_container_item_group_tv);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.select_container_item_member_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			Object obj =mList.get(position);
			// Every row is filled, so a recycled row keeps nothing of the previous item.
			if(obj instanceof MemberData){
				
				// Member rows show only the loaded image, marked selected, and hide the name.
				MemberData selectableBean = (MemberData) mList.get(position);
				ImageLoader.getInstance().loadImage(mContext, selectableBean, viewHolder.img);
				viewHolder.name.setVisibility(View.GONE);
				viewHolder.img.setVisibility(View.VISIBLE);
				viewHolder.img.setSelected(true);
			
			}else if (obj instanceof GroupData) {
				// Group rows show only the group's name and hide the image.
				GroupData groupData =(GroupData) mList.get(position);
				viewHolder.name.setText(groupData.getName());
				viewHolder.name.setVisibility(View.VISIBLE);
				viewHolder.img.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Cached in each row's tag so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView name;
		ImageView img;
	}
	public interface MultiFragmentSelectable<V extends Selectable>{
		void refreshSelectedData(ArrayList<V> selectList);
		int getRoleSelectedIndex();
		int getOrgId();
		ArrayList<V> getSelectDatas();
		ArrayList<MemberData> getExistedtDatas();
		void addListener(RemoveListener removeListener,
				String simpleClassName);
		FileData getFileData();
	}
	public interface RemoveListener<M extends Selectable>{
		void onRemove( M selectable);
	}
	public interface RoleAble {
		int NO_ROLE_CONTROL_INDEX = -2;
		boolean roleSelectable();
	}
}
