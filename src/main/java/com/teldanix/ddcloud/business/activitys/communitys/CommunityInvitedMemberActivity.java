/*
 * Lists people who can be invited to a circle in an expandable list under named groups, lets the
 * user tick people, and sends the ticked ids as an invitation. loadData fetches the list for
 * circleId. On success it parses the result with Gson into inviteMemberNew and calls initData,
 * which attaches GroupAdapter, expands every group and builds childDataList with one boolean per
 * child. Tapping a child flips its flag and adds or removes that person's id in dataList, whose
 * size shows on the invite button. InviteToCommunity turns dataList into JSON objects and posts
 * them. On success it clears the selection and reloads.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.bean.InviteMembers;
import com.teldanix.ddcloud.business.bean.PersonBean;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.network.api.Api_invite_member_list;
import com.teldanix.ddcloud.business.data.network.api.Api_query_invite_member;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请成员界面
 */

public class CommunityInvitedMemberActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The circle whose list is fetched and to which invites are sent. It is read from the intent
	 * and passed to both APIs.
	 */
	private String circleId;
	private String isAdmin;

	private RelativeLayout rl_activity_community_invited_member;
	private ImageView tf_common_back;
	private TextView tf_common_title;
	private TextView tf_common_invite;// 邀请
	private ExpandableListView expListView;
	private LinearLayout ll_activity_community_member_invited_nodata;
	private ImageView iv_activity_community_member_invited_nodata;
	private TextView tv_activity_community_member_invited_nodata;
	/**
	 * Parsed server response, null until a load succeeds. GroupAdapter reads it on every call, so
	 * the adapter is only created after this is set.
	 */
	private InviteMembers inviteMemberNew ;
	private List<PersonBean> personList = new ArrayList<PersonBean>();
	/**
	 * Ids of ticked people in tap order. Its size is the count on the invite button, and its
	 * entries become the request body.
	 */
	private List<String> dataList = new ArrayList<String>();
	/**
	 * Tick flags that mirror inviteMemberNew.comList: childDataList.get(g).get(c) is true when
	 * child c of group g is ticked. getChildView reads it by the same positions, so the shapes
	 * must match.
	 */
	List<List<Boolean>> childDataList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_invited_member);
		findView();
		getParam();
		initListener();
		loadData();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void findView() {
		expListView = (ExpandableListView) findViewById(R.id.expListView);
		tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
		tf_common_back.setVisibility(View.VISIBLE);
		tf_common_back.setImageResource(R.mipmap.ic_public_back);
		tf_common_back.setOnClickListener(this);
		tf_common_title = (TextView) findViewById(R.id.tf_common_title);
		tf_common_title.setVisibility(View.VISIBLE);
		tf_common_title.setText("邀请成员");

		tf_common_invite = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
		tf_common_invite.setTextColor(getResources().getColor(R.color.ddcloud_main_color));
		// The invite label carries the selection count, starting at zero.
		tf_common_invite.setText("邀请(0)");
		tf_common_invite.setVisibility(View.VISIBLE);
		tf_common_invite.setOnClickListener(this);

		findViewById(R.id.rl_common_top_banner).setBackgroundColor(
				getResources().getColor(R.color.white));
		View view_line = findViewById(R.id.view_common_top_banner_line);
		view_line.setVisibility(View.VISIBLE);
		ll_activity_community_member_invited_nodata = (LinearLayout) findViewById(R.id.ll_activity_community_member_invited_nodata);
		iv_activity_community_member_invited_nodata = (ImageView) findViewById(R.id.iv_activity_community_member_invited_nodata);
		tv_activity_community_member_invited_nodata = (TextView) findViewById(R.id.tv_activity_community_member_invited_nodata);
		// The empty or error panel also works as a retry button: tapping it calls loadData again.
		ll_activity_community_member_invited_nodata.setOnClickListener(this);
	}

	private void getParam() {
		circleId = getIntent().getStringExtra("circleId");
		isAdmin = getIntent().getStringExtra("isAdmin");
	}

	/**
	 * 初始化参数
	 */
	public static Bundle initParam(String circleId, String isAdmin) {
		// Builds the extras that getParam reads. The keys must match, and both values may be null.
		Bundle b = new Bundle();
		b.putString("circleId", circleId);
		b.putString("isAdmin", isAdmin);
		return b;
	}

	private void initListener() {
	}

	private void loadData() {
		// Requests the circle's invitable people. The result's text is parsed into InviteMembers
		// by field name, so its fields must match the response JSON.
		new Api_query_invite_member(new NetworkTaskListner() {

			@Override
			public void onSuccess(Object result) {
				HideProgress();
				Gson gson = new Gson();
				inviteMemberNew = gson.fromJson(result.toString(),
						InviteMembers.class);
				expListView.setVisibility(View.VISIBLE);
				ll_activity_community_member_invited_nodata.setVisibility(View.GONE);
				// Runs after inviteMemberNew is set, since the adapter reads that field.
				initData();
			}

			@Override
			public void onFail(int errorNo, String info) {
				HideProgress();
				ToastUtil.showToast(context, info);
				// On failure the list is hidden and the panel shows a network-error image and
				// text. Tapping the panel retries.
				expListView.setVisibility(View.GONE);
				ll_activity_community_member_invited_nodata.setVisibility(View.VISIBLE);
				iv_activity_community_member_invited_nodata.setImageResource(R.mipmap.public_network);
				tv_activity_community_member_invited_nodata.setText("网络异常");
			}

			@Override
			public void onTokenTimeOut(boolean isRefreshToken) {
			}
		}, circleId).excute();

	}

	private void initData() {

		// Each successful load creates a new adapter, so reloading after an invite rebuilds the
		// rows.
		GroupAdapter adapter = new GroupAdapter();
		expListView.setAdapter(adapter);

		// Groups can only be expanded once the adapter is attached. Every group opens, so all
		// people show without extra taps.
		for (int i = 0; i < inviteMemberNew.comList.size(); i++) {
			expListView.expandGroup(i);
		}

		// one selection-state list per group
		for (int i = 0; i < inviteMemberNew.comList.size(); i++) {
			List<Boolean> list = new ArrayList<>();

			for (int j = 0; j < inviteMemberNew.comList.get(i).friendInfos
					.size(); j++) {
				list.add(false);
			}
			// Each group gets an all-false list the size of its friendInfos. For example, groups
			// of 3 and 1 people give [[false,false,false],[false]].
			childDataList.add(i, list);
		}

	}

	public class GroupAdapter extends BaseExpandableListAdapter {

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Reuses recycled row views. The holder stored in the tag avoids repeated findViewById
			// calls.
			GroupHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.invite_member_item_group, null);
				holder = new GroupHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}
			InviteMembers.ComListBean comListBean = inviteMemberNew.comList
					.get(groupPosition);
			holder.groupName.setText(comListBean.comName);
			// Shows usrNum from the response in brackets, such as (12), rather than the number of
			// child rows.
			holder.groupNum.setText("(" + comListBean.usrNum + ")");
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			ChildHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.invite_member_item_child, null);
				holder = new ChildHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			final InviteMembers.ComListBean.FriendInfosBean infosBean = inviteMemberNew.comList
					.get(groupPosition).friendInfos.get(childPosition);
			holder.child_user_img.setTag(infosBean.headUrl);
			BaseApplication.displayHeaderImageByImageLoader(
					R.mipmap.contact_nohead, infosBean.headUrl,
					holder.child_user_img);
			holder.nickName.setText(infosBean.friendCustName);
			// The icon is set in both branches because a recycled row may still show the previous
			// person's tick.
			if (childDataList.get(groupPosition).get(childPosition)) {
				holder.check.setImageResource(R.mipmap.recommend_right_1);
			} else {
				holder.check.setImageResource(R.mipmap.recommend_right_0);
			}
			// A final copy lets the click listener reach the holder. The listener is replaced on
			// each bind, so it always refers to the person now in this row.
			final ChildHolder holder1 = holder;
			holder.ll_child.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (childDataList.get(groupPosition).get(childPosition)) {
						// remove(Object) drops the first equal id string. This runs while the flag
						// is still true, before it is flipped below.
						dataList.remove(infosBean.friendCustId);
						holder1.check.setImageResource(R.mipmap.recommend_right_0);
						tf_common_invite.setText("邀请(" + dataList.size() + ")");
					} else {
						// Appends the id. Ticking two people makes the button read 邀请(2).
						dataList.add(infosBean.friendCustId);
						holder1.check.setImageResource(R.mipmap.recommend_right_1);
						tf_common_invite.setText("邀请(" + dataList.size() + ")");
					}
					// Flips the flag after the list change, keeping dataList and childDataList in
					// step. notifyDataSetChanged then redraws the rows.
					childDataList.get(groupPosition).set(childPosition,
							!childDataList.get(groupPosition).get(childPosition));
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ChildHolder {
			ImageView child_user_img;
			ImageView check;
			TextView nickName;
			LinearLayout ll_child;

			public ChildHolder(View convertView) {
				child_user_img = (ImageView) convertView
						.findViewById(R.id.invite_child_img);
				check = (ImageView) convertView
						.findViewById(R.id.invite_member_check);
				nickName = (TextView) convertView
						.findViewById(R.id.invite_child_name);
				ll_child = (LinearLayout) convertView
						.findViewById(R.id.ll_child);
			}
		}

		class GroupHolder {
			TextView groupName;
			TextView groupNum;

			public GroupHolder(View convertView) {
				groupName = (TextView) convertView
						.findViewById(R.id.invite_member_groupName);
				groupNum = (TextView) convertView
						.findViewById(R.id.invite_member_groupNum);
			}
		}

		@Override
		public int getGroupCount() {
			// The list calls this only after setAdapter in initData, when inviteMemberNew is
			// already set.
			return inviteMemberNew.comList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return inviteMemberNew.comList.get(groupPosition).friendInfos
					.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return inviteMemberNew.comList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return inviteMemberNew.comList.get(groupPosition).friendInfos
					.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, so child ids repeat across groups.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_activity_community_member_invited_nodata:
			loadData();
			break;
		case R.id.tf_common_back:
			finish();
			break;
		case R.id.tf_common_top_banner_tv1:
			// When nobody is ticked, the invite button only shows a warning and sends nothing.
			if (dataList.size() < 1) {
				ToastUtil.showToast(context, "请选择好友");
			} else {
				InviteToCommunity();
			}
			break;

		default:
			break;
		}
	}

	private void InviteToCommunity() {

		// Wraps each ticked id as {"custId": id}. For ids a and b the list is
		// [{custId:a},{custId:b}]. A JSONException only skips that id.
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < dataList.size(); i++) {
			try {
				JSONObject json = new JSONObject();
				json.put("custId", dataList.get(i));
				list.add(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The progress indicator shows before the request and is hidden in either callback.
		ShowProgress();
		new Api_invite_member_list(new NetworkTaskListner() {
			
			@Override
			public void onSuccess(Object result) {
				// On success the id list empties, the count label resets, and loadData fetches the
				// list again.
				dataList.clear();
				tf_common_invite.setText("邀请(0)");
				HideProgress();
				ToastUtil.showToast(context, "邀请成功");
				loadData();
			}
			
			@Override
			public void onFail(int errorNo, String info) {
				HideProgress();
				ToastUtil.showToast(context, "邀请失败");
			}
			
			@Override
			public void onTokenTimeOut(boolean isRefreshToken) {
				
			}
		},circleId,"",list).excute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page analytics: onPageStart here pairs with onPageEnd in onPause under the same page
		// name.
		MobclickAgent.onPageStart("CommunityInvitedMemberActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommunityInvitedMemberActivity");
	}
}
