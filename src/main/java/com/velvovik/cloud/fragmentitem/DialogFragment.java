/*
 * Shows the stored chat dialogs in a list, opens a dialog on tap and offers pin or delete through
 * a long-press context menu, plus search and dialog creation from the options menu. initView sets
 * up the list before bindView fills it from ChatDataBaseManager, because bindView needs mListView
 * to exist. After binding, the fragment registers itself as the manager's news listener. New
 * messages and results from the opened dialog both go through refreshView, which reloads the whole
 * list from the database. While a dialog screen is open, incoming news leaves the list alone.
 */
package com.velvovik.cloud.fragmentitem;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.velvovik.cloud.Constants;
import com.velvovik.cloud.R;
import com.velvovik.cloud.activitys.CreateDialogActivity;
import com.velvovik.cloud.activitys.DialogMessageActivity;
import com.velvovik.cloud.activitys.MainViewActivity;
import com.velvovik.cloud.activitys.SearchActivity;
import com.velvovik.cloud.adapter.DialogAdapter;
import com.velvovik.cloud.data.DialogData;
import com.velvovik.cloud.data.EntData;
import com.velvovik.cloud.net.ChatDataBaseManager;
import com.velvovik.cloud.net.MountDataBaseManager;
import com.velvovik.library.HttpEngine;

import java.util.ArrayList;

public class DialogFragment extends TabFragment implements ChatDataBaseManager.NewsFlagListener,
		AdapterView.OnItemClickListener, HttpEngine.DataListener {

	private DialogAdapter mDialogAdapter;
	/**
	 * List position captured when the context menu opens, because onContextItemSelected has no
	 * position of its own to read.
	 */
	private int mContextMenuSelectItem = 0;
	/**
	 * Set when a dialog screen is started and cleared on its OK result; while true, onNewsComing
	 * skips refreshing.
	 */
	private boolean isInDialogMessage;
	
	ListView mListView;

	TextView mEmptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_dialog_fragment, container,
				false);
		setHasOptionsMenu(true);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		bindView();
		ChatDataBaseManager.getInstance().addNewsFlagListener(this);
	}

	@Override
	public void onDestroyView() {
		// The manager keeps one listener, so it is cleared only while it is still this tab.
		if (ChatDataBaseManager.getInstance().mNewsFlagListener == this) {
			ChatDataBaseManager.getInstance().removeNewsFlagListener();
		}
		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_message, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.btn_menu_search) {
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			// Scope value 2 is passed to SearchActivity as is.
			intent.putExtra("search_limits", 2);
			startActivity(intent);
		} else if (itemId == R.id.btn_menu_create_dialog) {
			// Enterprises offered as targets for a new dialog; a picked row is mapped back through
			// this list.
			final ArrayList<EntData> entDatas = MountDataBaseManager.getInstance().getAllEnts(false);
			final BottomSheet mSheet = new BottomSheet.Builder(getActivity()).title(R.string.create_dialog)
					.sheet(R.menu.menu_sheet_company).listener(
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Sheet items below are added with their list index as id, so
									// which indexes entDatas directly.
									EntData entData = entDatas.get(which);
									Intent intent = new Intent(getActivity(), CreateDialogActivity.class);
									intent.putExtra("ent_id", entData.getEntId());
									startActivity(intent);
								}
							}).build();
			Menu menu = mSheet.getMenu();
			// With no enterprises, the sheet shows only what menu_sheet_company inflates.
			if (entDatas.size() > 0) {
				for (int i = 0; i < entDatas.size(); i++) {
					EntData data = entDatas.get(i);
					menu.add(Menu.NONE, i, Menu.NONE, data.getEntName());
				}
			}
			mSheet.show();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void bindView() {
		// Binding happens once until isViewBinded is cleared, so repeated calls do not rebuild the
		// adapter.
		if (!isViewBinded) {
			ArrayList<DialogData> list = ChatDataBaseManager.getInstance().getAllDialogs();
			mDialogAdapter = new DialogAdapter(getActivity(), list);
			mListView.setAdapter(mDialogAdapter);
			isViewBinded = true;
		}
	}

	@Override
	public void reBindView() {
		if (isViewBinded) {
			isViewBinded = false;
		}

		// Clearing the flag first forces bindView to build a fresh adapter from the database.
		bindView();
	}

	@Override
	public void refreshView() {
		if (mDialogAdapter != null) {
			ArrayList<DialogData> list = ChatDataBaseManager.getInstance().getAllDialogs();
			mDialogAdapter.setList(list);
			mDialogAdapter.notifyDataSetChanged();
			// A loaded list, even an empty one, replaces the loading tip with blank text.
			mEmptyView.setText("");
		} else {
			// No adapter yet means the view was never bound, so a full bind is done instead.
			reBindView();
		}
	}

	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.list);
		mEmptyView = (TextView) view.findViewById(R.id.empty);

		mListView.setOnItemClickListener(this);
		// The empty view shows the loading tip until refreshView blanks it.
		mListView.setEmptyView(mEmptyView);

		mEmptyView.setText(R.string.tip_is_loading);

		registerForContextMenu(mListView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DialogData data = (DialogData) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), DialogMessageActivity.class);
		intent.putExtra("dialog_data", data);
		// The OK result comes back in onActivityResult, which refreshes the list and the unread
		// state.
		startActivityForResult(intent, Constants.REQUESTCODE_REFRESH_DIALOG);
		isInDialogMessage = true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		ListView list = (ListView) v;
		AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = adapterContextMenuInfo.position;

		getActivity().getMenuInflater().inflate(
				R.menu.menu_message_dialog_operation, menu);

		DialogData data = (DialogData) list.getItemAtPosition(position);
		// Remembered for onContextItemSelected, which reads the item again at this position.
		mContextMenuSelectItem = position;

		// A positive sticky value marks a pinned dialog, so the toggle item is relabelled to
		// unpin.
		if (data.getSticky() > 0) {
			menu.findItem(R.id.btn_menu_toggle_sticky).setTitle(
					R.string.remove_from_top);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		DialogData data = (DialogData) mListView.getItemAtPosition(mContextMenuSelectItem);

		int itemId = item.getItemId();
		if (itemId == R.id.btn_menu_toggle_sticky) {
			ChatDataBaseManager.getInstance().toggleDialogSticky(data);
		} else if (itemId == R.id.btn_menu_delete) {
			ChatDataBaseManager.getInstance().deleteDialogMessageTable(data.getId());
		}
		// Reloads the whole list so the new pin order or the removed dialog shows at once.
		refreshView();
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onReceivedData(int apiId, Object object, int errorId) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.REQUESTCODE_REFRESH_DIALOG:
			if (resultCode == Activity.RESULT_OK) {
				refreshView();
				((MainViewActivity) getActivity()).refreshUnReadStatus();
				isInDialogMessage = false;
			}
		}
	}

	@Override
	public void onNewsComing() {
		// While a dialog screen is open, its own OK result performs the refresh.
		if (!isInDialogMessage) {
			refreshView();
			((MainViewActivity) getActivity()).refreshUnReadStatus();
		}
	}

}
