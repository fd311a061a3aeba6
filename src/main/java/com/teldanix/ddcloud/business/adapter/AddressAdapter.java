/*
 * Backs a contact list of PersonBean rows. Each row shows the avatar, the name, and the name of
 * any phone-book entry whose number matches the person's. The first row for each initial letter
 * also shows that letter as a header. Tapping the avatar opens a user info dialog. Tapping the
 * call view first asks for confirmation, then opens a custom dialog where a greeting is edited and
 * sent as a friend request through Api_apply_ForAddFriend.
 */
package com.teldanix.ddcloud.business.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.PersonBean;
import com.teldanix.ddcloud.business.bean.PhoneInfo;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_apply_ForAddFriend;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class AddressAdapter extends BaseAdapter
{

	/**
	 * Rows come from this list: its size is the row count, and its indices are row positions.
	 */
	private final List<PersonBean> personList;
	private final Context context;
	private LayoutInflater inflater;
	/**
	 * Phone-book entries, used only to look up a local name by phone number.
	 */
	private final List<PhoneInfo> list;
	private Dialog dialogNew;

	public AddressAdapter(List<PersonBean> personList, Context context, List<PhoneInfo> list) {
		this.personList = personList;
		this.context = context;
		this.list=list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return personList.size();
	}

	@Override
	public Object getItem(int position) {
		return personList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PersonBean person = personList.get(position);
		// A view is inflated and its children looked up only when no recycled view is given. A
		// recycled view reuses the ViewHolder stored in its tag.
		if (null == convertView) {
			final ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_address_list_item, null);
			holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_lv_item_tag);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_name);
			holder.tv_userAddressName = (TextView) convertView.findViewById(R.id.tv_userAddressName);
			holder.connection_list_item_call=(TextView)convertView.findViewById(R.id.connection_list_item_call);
			holder.iv_lv_item_head = (ImageView) convertView.findViewById(R.id.iv_lv_item_head);
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		//获取当前item名字的首字母s
		int selection = person.getFirstPinYin().charAt(0);
		//该首字母在列表中第一次出现的位置
		final int positionForSelection = getPositionForSelection(selection);
		// The letter header is visible only on the row that getPositionForSelection returns for
		// this initial; e.g. with initials A, A, B, rows 0 and 2 show headers and row 1 hides it.
		if (position == positionForSelection) {
			holder.tv_tag.setVisibility(View.VISIBLE);
			holder.tv_tag.setText(person.getFirstPinYin().toUpperCase());
		} else
			holder.tv_tag.setVisibility(View.GONE);
		holder.iv_lv_item_head.setTag(person.getHeadUrl());
		BaseApplication.displayHeaderImageByImageLoader(R.mipmap.contact_nohead, person.getHeadUrl(), holder.iv_lv_item_head);
		holder.tv_name.setText(person.getName());
		//显示手机通讯录中与该号码匹配的姓名
		holder.tv_userAddressName.setText("");
		for (final PhoneInfo phoneInfo:list){
			if(phoneInfo.getNumber().equals(person.getUsrMp()))
			{
				holder.tv_userAddressName.setText(phoneInfo.getName());
			}
		}
		// Both listeners are set again on every bind so they capture this row's person, not the
		// person the recycled view was first built for.
		holder.connection_list_item_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialogToApply(person.getCustId(),person.getName());
			}
		});
		holder.iv_lv_item_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyUserInfoDialog myUserInfoDialog=new MyUserInfoDialog(context,person.getCustId());
				myUserInfoDialog.show();
			}
		});
		return convertView;
	}

	/**
	 * Scans from the top and returns the index of the first person whose uppercased initial equals
	 * selection, or -1 if none matches. Since getView calls it for every row, each bind costs a
	 * pass over the list.
	 */
	public int getPositionForSelection(int selection) {
		for (int i = 0; i < personList.size(); i++) {
			String Fpinyin = personList.get(i).getFirstPinYin();
			char first = Fpinyin.toUpperCase().charAt(0);
			if (first == selection)
				return i;
		}
		return -1;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated view rather than on every
	 * bind.
	 */
	class ViewHolder {
		TextView tv_tag, tv_name,tv_userAddressName;
		ImageView iv_lv_item_head;
		TextView connection_list_item_call;
	}

	/**
	 * Only the positive button continues: it dismisses this prompt, then opens the request dialog;
	 * the negative button just closes it.
	 */
	private void showDialogToApply(final String custId, final String name){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否确认加为好友?");
		builder.setNegativeButton("取消",null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				dialog.dismiss();
				applyAddFriend(custId,name);
			}
		});
		builder.create().show();
	}

	private void showDialogTalk(final PersonBean person) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("你们已经是好友关系了，现在发起对话?");
		builder.setNegativeButton("取消",null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				dialog.dismiss();
				//更新当前的【用户信息】
				RongIM.getInstance().refreshUserInfoCache(new UserInfo(person.getCustId(), person.getName().equals("") ? person.getCustId() : person.getName(), Uri.parse(person.getHeadUrl().equals("") ? "http://images.example/default_avatar.png" : person.getHeadUrl())));
				RongIM.getInstance().startPrivateChat(context, person.getCustId(), "与" + (person.getName().equals("")?person.getCustId():person.getName()) + "聊天");
			}
		});
		builder.create().show();
	}

	/**
	 * 发送好友申请
	 *
	 * @param custId
	 * @param name
	 */
	private void applyAddFriend(final String custId,final String name) {
		// Builds the request dialog from a custom layout. Its text field is prefilled with a
		// greeting using the stored user name, and the cursor is placed at the end.
		View v = View.inflate(context, R.layout.new_friend_apply_add_friend_dialog, null);
		final TextView dialogTitle = (TextView) v.findViewById(R.id.add_friend_dialog_title);
		final EditText dialog_editText = (EditText) v.findViewById(R.id.dialog_editText);
		final TextView cancel = (TextView) v.findViewById(R.id.cancel);
		final TextView sure = (TextView) v.findViewById(R.id.sure);
		dialogTitle.setText("给"+name+"发送好友申请");
		dialog_editText.setText("你好！我是" + AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
		dialog_editText.setSelection(dialog_editText.getText().length());
		final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// With centered gravity, a negative y moves the window up from center.
		wl.y = -100;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Passing the edited attributes to onWindowAttributesChanged applies the width, height and
		// offset to the dialog's window before it is shown.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The greeting is trimmed but not checked, so an empty text is still sent.
				String info = "" + dialog_editText.getText().toString().trim();
				// Success and failure each show a toast and close the dialog. A token timeout does
				// neither, so the dialog stays open.
				new Api_apply_ForAddFriend(new NetworkTaskListner() {
					@Override
					public void onSuccess(Object result) {
						ToastUtil.showToast(context,"申请成功");
						dialog.cancel();
					}

					@Override
					public void onFail(int errorNo, String info) {
						ToastUtil.showToast(context,"申请失败");
						dialog.cancel();
					}

					@Override
					public void onTokenTimeOut(boolean isRefreshToken) {

					}
				}, custId, info).excute();
			}
		});
	}

}
