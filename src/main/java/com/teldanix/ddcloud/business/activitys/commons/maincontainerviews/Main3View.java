/*
 * Shows three server-fed sections inside the main container: a horizontal strip of suggested
 * contacts, a flow of discovery keywords shown three at a time, and a horizontal list of micro
 * official webs. The constructor binds views and click listeners once. Each OnViewResume shows the
 * shared title, resets the keyword page counter and starts three network requests. Their success
 * callbacks parse JSON with Gson into fields and replace the adapters or the flow's children. Most
 * clicks start other activities; the keyword switch pages through the stored keyword list, and a
 * contact's add button opens a dialog that posts a friend request.
 */
package com.teldanix.ddcloud.business.activitys.commons.maincontainerviews;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.activitys.communitys.CommunityHotThemeActivity;
import com.teldanix.ddcloud.business.activitys.communitys.CommunitySearchActivity;
import com.teldanix.ddcloud.business.activitys.discovery.DiscoverSearchListActivity;
import com.teldanix.ddcloud.business.activitys.discovery.MicroOfficialWebActivity;
import com.teldanix.ddcloud.business.activitys.personal.MayKnowPeopleActivity;
import com.teldanix.ddcloud.business.activitys.personal.MicroWebActivity;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.base.BaseView;
import com.teldanix.ddcloud.business.bean.CommonFriendBean;
import com.teldanix.ddcloud.business.bean.DiscoveryKeyword;
import com.teldanix.ddcloud.business.bean.MicroWebBean;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.network.api.Api_apply_ForAddFriend;
import com.teldanix.ddcloud.business.data.network.api.Api_new_query_commonFriends;
import com.teldanix.ddcloud.business.data.network.api.Api_queryMicroweb;
import com.teldanix.ddcloud.business.data.network.api.Api_query_Discover_Keywords;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.business.widget.MyFlowLayout;
import com.teldanix.ddcloud.business.widget.MyFlowLayout.OnTextItemClickListener;
import com.teldanix.ddcloud.business.widget.MyUserInfoDialog;
import com.teldanix.ddcloud.business.widget.RoundImageView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Lint is silenced because several texts are built by string concatenation, such as the dialog
 * title and the department/duty line.
 */
@SuppressLint("SetTextI18n")
public class Main3View extends BaseView implements OnClickListener {
	private int screenHeight = 0;

    private int keyHeight = 0;
	private TextView tf_common_title;
	/**
	 * Last parsed keyword response; it stays null until the first successful request, which
	 * setKeyWord checks before paging.
	 */
	private DiscoveryKeyword keyword;
	private MyFlowLayout flowlayout;
	private TextView tv_change;
	/**
	 * Reset to 0 on each resume, so the first switch after a reload shows page 1, since page 0 is
	 * already shown by the load.
	 */
	private int clickNum = 1;// tv_change点击的次数;
	private TextView edit_search_main3;
	private RecyclerView recycle;
	private RecyclerView recycle_micro_web;
	/**
	 * Holds the last parsed contact response; the contact adapter is given its commonFriendList.
	 */
	private CommonFriendBean commonFriend;
	private View activityRootView;
	private TextView tv_hot_community,tv_hot_theme;
	/**
	 * findView must run before initListener, because the listeners are attached to the fields it
	 * assigns; no data is loaded here, only on resume.
	 */
	public Main3View(BaseActivity context){
		super(context);
		findView();
		initListener();
		initView();
        initGuideView();
	}
	@Override
	public int getLayoutId() {
		return R.layout.layout_main3;
	}
	@Override
	public void OnViewShow() {
	}
	/**
	 * The title and top banner belong to the host activity, not this view's layout, so they are
	 * hidden and their colours reset here when this view leaves; the analytics page is closed to
	 * match OnViewResume.
	 */
	@Override
	public void OnViewPause() {
		tf_common_title.setVisibility(View.GONE);
		MobclickAgent.onPause(context);
		MobclickAgent.onPageEnd("Main3View");
		context.findViewById(R.id.ll_activity_main_top_banner).setVisibility(View.GONE);
		context.findViewById(R.id.ll_activity_main_top_banner).setBackgroundColor(getResources().getColor(android.R.color.transparent));
		context.findViewById(R.id.view_common_top_banner_line).setBackgroundColor(getResources().getColor(R.color.ddcloud_color_line_f6f6f6));
	}
	@Override
	public void OnViewResume() {
		tf_common_title.setVisibility(View.VISIBLE);
		MobclickAgent.onResume(context);
		MobclickAgent.onPageStart("Main3View");
		context.findViewById(R.id.ll_activity_main_top_banner).setVisibility(View.GONE);
		//请求通讯录好友列表
		queryCommonFriendData();
		//点击发现关键字的次数
		clickNum = 0;
		queryDiscoverKeywords();
		queryMicroWeb();
	}
	/**
	 * Every view is looked up in this view's layout except tf_common_title, which comes from the
	 * host activity. Both lists get horizontal layout managers here, before any adapter is set on
	 * them.
	 */
	private void findView() {

        activityRootView = findViewById(R.id.rl_layout_main1);
		flowlayout = (MyFlowLayout)findViewById(R.id.flowlayout);
		tv_change = (TextView) findViewById(R.id.tv_change);
		tf_common_title = (TextView) context.findViewById(R.id.tf_common_title);
		edit_search_main3 = (TextView) findViewById(R.id.edit_search_main3);
		recycle  = (RecyclerView)findViewById(R.id.recycle);
		recycle.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
		recycle_micro_web  = (RecyclerView)findViewById(R.id.recycle_Micro_web);
		recycle_micro_web.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
		//头部搜索
	 	tv_hot_community = (TextView)findViewById(R.id.main_3_tv_hot_community);
		tv_hot_theme = (TextView)findViewById(R.id.main_3_tv_hot_theme);
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		tv_change.setOnClickListener(this);
		edit_search_main3.setOnClickListener(this);//头部搜索按钮的点击事件
		findViewById(R.id.friend_all_mayBe).setOnClickListener(this);
		findViewById(R.id.main3_Micro_web_more).setOnClickListener(this);
		tv_hot_community.setOnClickListener(this);
		tv_hot_theme.setOnClickListener(this);
	}
	
	
	/**
	 * 初始化View
	 */
	private void initView() {
	}
    private void initGuideView() {
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friend_all_mayBe://查看所有通讯录好友
			context.startActivity(new Intent(context,MayKnowPeopleActivity.class));
			break;
		case R.id.edit_search_main3://发现关键字搜索
			context.startActivity(new Intent(context, DiscoverSearchListActivity.class));
			break;
		case R.id.tv_change:
			setKeyWord();
			break;
		case R.id.main3_Micro_web_more:
			//跳转到微官网页面
			context.startActivity(new Intent(context,MicroWebActivity.class));
			break;
	      case R.id.main_3_tv_hot_community:
			  //头部搜索跳转到相关页面 - 搜索圈子
			  context.startActivity(new Intent(context,CommunitySearchActivity.class));
		      break;
		  case R.id.main_3_tv_hot_theme:
			 //热门话题 - 热门圈子
			  context.startActivity(new Intent(context, CommunityHotThemeActivity.class));
			  break;
		}
	}

	/**
	 * 设置关键字
	 */
	private void setKeyWord() {
		if(keyword == null || keyword.keywordList.size()<4){
			ToastUtil.showToast(context, "没有更多了");
		}else {
			//keyword.keywordList.size() / 3 表示几行
			//如果keyWordList多于4个 需要判断多几个
			clickNum++;
			// forNum is the page count, size/3 rounded up: 7 keywords give 7/3+1 = 3 pages, and 6
			// give 2.
			int forNum;
			//判断行数
			if(keyword.keywordList.size()%3>0){
				 forNum=(keyword.keywordList.size()/3+1);
			}else {
				 forNum = (keyword.keywordList.size()/3);
			}
			// Old chips are cleared first so that the new page replaces the old one rather than
			// being appended.
			flowlayout.removeAllViews();
			// Traced with 7 keywords: clickNum 1 gives page 1 (indices 3..5), clickNum 2 gives
			// page 2 (index 6 only), and clickNum 3 wraps to page 0 (indices 0..2).
			int number = (clickNum%forNum);
			// The end index is min(number*3+3, size), which keeps a short last page, like index 6
			// of 7, inside the list.
			for (int i = number * 3; i < ((number*3 + 3) >keyword.keywordList.size()? keyword.keywordList.size():(number * 3 + 3)); i++) {
				TextView tv = (TextView)View.inflate(context, R.layout.main3_discovery_flowlayout_tv, null);
				tv.setText(keyword.keywordList.get(i));
				flowlayout.addView(tv);
			}
		}
	}
	/**
	 * On success the stored keyword is replaced, the first page is drawn and the flow's click
	 * listener is set. On failure nothing changes, so the previous keywords and chips stay.
	 */
	private void queryDiscoverKeywords() {
		Api_query_Discover_Keywords networkTask = new Api_query_Discover_Keywords(new NetworkTaskListner() {
			@Override
			public void onSuccess(Object object) {
				Gson gson = new Gson();
				keyword = gson.fromJson(object.toString(), DiscoveryKeyword.class);
				flowlayout.removeAllViews();
				// keyWordNum ends up as min(3, size): 5 keywords draw 3 chips and 2 keywords draw
				// 2.
				int keyWordNum = 3;
				if (keyword.keywordList.size()>3) {
					keyWordNum = 3;
				}else{
					keyWordNum = keyword.keywordList.size();
				}
				for (int i = 0; i < keyWordNum; i++) {
					TextView tv = (TextView)View.inflate(context, R.layout.main3_discovery_flowlayout_tv, null);
					tv.setText(keyword.keywordList.get(i));
					flowlayout.addView(tv);
				}
				// The listener takes the search word from the tapped view's own text, not from
				// keywordList, and passes it to the search screen under the "keyWord" extra.
				flowlayout.setOnTextItemClickListener(new OnTextItemClickListener() {
					//flowlayout的监听
					@Override
					public void TextListener(View view) {
						TextView textView = (TextView) view;
						Intent intent = new Intent(context,DiscoverSearchListActivity.class);
						intent.putExtra("keyWord", textView.getText().toString());
						context.startActivity(intent);
					}
				});
			}
			@Override
			public void onFail(int errorNo, String errorMsg) {
			}

            @Override
            public void onTokenTimeOut(boolean tokenTimeOut) {

            }

        });
		networkTask.excute();
	}

	/**
	 * A new adapter is built from the fresh commonFriendList on each success. On failure the
	 * previously set adapter is kept.
	 */
	private void queryCommonFriendData() {
		Api_new_query_commonFriends networkTask = new Api_new_query_commonFriends(new NetworkTaskListner() {
			@Override
			public void onSuccess(Object object) {
				Gson gson = new Gson();
				commonFriend = gson.fromJson(object.toString(), CommonFriendBean.class);
				// The adapter keeps a reference to this list and reads it on every bind.
				MyRecycleViewAdapter myRecycleViewAdapter = new MyRecycleViewAdapter(context,commonFriend.commonFriendList);
				recycle.setAdapter(myRecycleViewAdapter);
			}

			@Override
			public void onFail(int errorNo, String errorMsg) {

			}

			@Override
			public void onTokenTimeOut(boolean tokenTimeOut) {

			}
		},"01");
           networkTask.excute();
	}
	/**
	 * The response is parsed into a field of the anonymous listener and wrapped in a new
	 * MyMicroAdapter each time; failures leave the old list on screen.
	 */
	private void queryMicroWeb(){
		Api_queryMicroweb apiQueryMicroweb = new Api_queryMicroweb(new NetworkTaskListner() {
			private  MicroWebBean microWebBean;
			@Override
			public void onSuccess(Object object) {
				Gson gson = new Gson();
			 microWebBean = gson.fromJson(object.toString(),MicroWebBean.class);
				MyMicroAdapter adapter = new MyMicroAdapter(microWebBean);
				recycle_micro_web.setAdapter(adapter);
			}

			@Override
			public void onFail(int errorNo, String errorMsg) {

			}

			@Override
			public void onTokenTimeOut(boolean tokenTimeOut) {

			}
		},"");
		apiQueryMicroweb.excute();
	}
	/**
	 * 申请加好友
	 * @param custId
	 * @param name
	 */
	private void applyAddFriend(final String custId, String name){
		// The dialog is rebuilt on every call, so each contact gets a fresh message field.
		View v = View.inflate(context, R.layout.new_friend_apply_add_friend_dialog, null);
		TextView dialogTitle = (TextView) v.findViewById(R.id.add_friend_dialog_title);  //用户名称
		final EditText dialog_editText = (EditText) v.findViewById(R.id.dialog_editText);         //输入的说明信息
		final TextView cancel = (TextView) v.findViewById(R.id.cancel);                  //取消
		final TextView sure = (TextView) v.findViewById(R.id.sure);                      //确认
		//1.初始化Dialog中的数据
		dialogTitle.setText("给"+name+"发送好友申请");
		// The message is prefilled with a greeting plus the stored user name, which falls back to
		// "" when it is missing.
		dialog_editText.setText("你好！我是"+AccountInfo.getInstance().getString("DangDai_CloudCol_userName", ""));
		// The cursor is placed after the prefilled text so that typing appends to the greeting.
		dialog_editText.setSelection(dialog_editText.getText().length());
		final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		dialog.setContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		//设置Window的样式
		window.setGravity(Gravity.CENTER);
		//进入退出动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		// The window is offset by y = -100 from its centred position and stretched to full width
		// with wrapped height; the attributes are then passed to the dialog.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.y = -100;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// Touching outside the dialog cancels it, the same as the cancel button.
		dialog.setCanceledOnTouchOutside(true);
		//2.显示Dialog
		dialog.show();
		//3.Dialog取消的响应
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		//4.Dialog确认的响应
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed message is sent together with the custId captured when the dialog
				// was opened.
				String info = "" + dialog_editText.getText().toString().trim();
				// Success or failure each shows a toast and closes the dialog. A token timeout
				// does neither, so the dialog stays open.
				Api_apply_ForAddFriend networkTask = new Api_apply_ForAddFriend(new NetworkTaskListner() {
					@Override
					public void onSuccess(Object object) {
						ToastUtil.showToast(context, "申请成功");
						dialog.cancel();
					}
					@Override
					public void onFail(int errorNo, String errorMsg) {
						ToastUtil.showToast(context, "申请失败");
						dialog.cancel();
					}

					@Override
					public void onTokenTimeOut(boolean tokenTimeOut) {
					}
				}, custId, info);
				networkTask.excute();
			}
		});
	}
	//微官网列表的adapter
	class MyMicroAdapter extends RecyclerView.Adapter<MyMicroAdapter.ViewHolder>{

		private final MicroWebBean microWebBean;

		public MyMicroAdapter(MicroWebBean microWebBean) {
	           this.microWebBean = microWebBean;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = View.inflate(context, R.layout.item_main3_micro_web,null);
			ViewHolder viewHolder = new ViewHolder(itemView);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, int position) {
			// The entry for this position is read from the same list whose size getItemCount
			// reports.
			final MicroWebBean.QueryMicrowebResultsBean webResultsBean = microWebBean.getQueryMicrowebResults().get(position);
			holder.item_iv_web.setTag(webResultsBean.getMicrowebImageUrl());
			BaseApplication.displayImageByImageLoader(webResultsBean.getMicrowebImageUrl(),holder.item_iv_web);
			// Draws a 1dp border in the line colour around the round icon.
			holder.item_iv_web.setRoundImageViewBackgroundColor(0,context.getResources().getColor(R.color.ddcloud_color_line_f6f6f6),(int) Util.dip2px(context, 1f),1f);
			holder.item_tv_web_name.setText(webResultsBean.getMicrowebName());
			// The entry is stored on the row under its own id key and read back at click time, so
			// a recycled row opens the entry it was last bound to.
			holder.ll_main3_micro_web.setTag(R.id.ll_main3_micro_web,webResultsBean);
			holder.ll_main3_micro_web.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MicroWebBean.QueryMicrowebResultsBean microwebBean = (MicroWebBean.QueryMicrowebResultsBean)holder.ll_main3_micro_web.getTag(R.id.ll_main3_micro_web);
					Intent intent = new Intent(context, MicroOfficialWebActivity.class);
					// initParam packs the link URL and display name into the extras that the web
					// page activity receives.
					intent.putExtras(MicroOfficialWebActivity.initParam(microwebBean.getMicrowebLinkUrl(), microwebBean.getMicrowebName()));
					context.startActivity(intent);
				}
			});

		}

		@Override
		public int getItemCount() {
			return microWebBean.getQueryMicrowebResults().size();
		}

		/**
		 * Caches the three child views of an item so that binding does not look them up again.
		 */
		class ViewHolder extends RecyclerView.ViewHolder{
              private RoundImageView item_iv_web;
              private TextView item_tv_web_name;
		    private LinearLayout ll_main3_micro_web;
			public ViewHolder(View itemView) {
				super(itemView);
				item_iv_web = (RoundImageView) itemView.findViewById(R.id.item_iv_main3_micro_web);
				item_tv_web_name = (TextView) itemView.findViewById(R.id.item_tv_main3_micro_web_name);
				ll_main3_micro_web = (LinearLayout) itemView.findViewById(R.id.ll_main3_micro_web);
			}
		}
	}

	//通讯录好友的adapter
	class MyRecycleViewAdapter extends RecyclerView.Adapter<MyRecycleViewAdapter.ViewHolder>{


		private final Context context;
		private final List<CommonFriendBean.CommonFriendListBean> commonFriendList;

		public MyRecycleViewAdapter(BaseActivity context, List<CommonFriendBean.CommonFriendListBean> commonFriendList) {
			this.context=context;
			this.commonFriendList = commonFriendList;
		}
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent,final int viewType) {
			View itemView = View.inflate(context, R.layout.new_friend_recyclerview_item,null);
			ViewHolder viewHolder= new ViewHolder(itemView);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			holder.user_name.setText(commonFriendList.get(position).usrName);
			// An empty company name is replaced by a fixed placeholder text.
			holder.user_company.setText(commonFriendList.get(position).comName.equals("")?"暂无认证职位":commonFriendList.get(position).comName);
            //部门与职务的显示方式，两者都有：“部门/职务”；只有其中一项：显示该项
			if ((!TextUtils.isEmpty(commonFriendList.get(position).deptName)) && (!TextUtils.isEmpty(commonFriendList.get(position).comDuty))){
				// Traced with deptName "Sales" and comDuty "Manager", the text becomes
				// "Sales/Manager"; with only one of them set, that one is shown alone.
				holder.user_postion.setText(commonFriendList.get(position).deptName+"/"+commonFriendList.get(position).comDuty);
			}else if ((!TextUtils.isEmpty(commonFriendList.get(position).deptName)) && (TextUtils.isEmpty(commonFriendList.get(position).comDuty))) {
				holder.user_postion.setText(commonFriendList.get(position).deptName);
			}else if ((TextUtils.isEmpty(commonFriendList.get(position).deptName)) && (!TextUtils.isEmpty(commonFriendList.get(position).comDuty))) {
				holder.user_postion.setText(commonFriendList.get(position).comDuty);
			}else {
				// The text is cleared explicitly when both are empty, so a recycled row does not
				// keep the previous contact's position.
				holder.user_postion.setText("");
			}
			holder.user_friend_common.setText(commonFriendList.get(position).desc);//共同好友
			holder.user_icon.setTag(commonFriendList.get(position).headUrl);
			// The head image is loaded from headUrl, with contact_nohead as its default image.
			BaseApplication.getInstance().displayHeaderImageByImageLoader(R.mipmap.contact_nohead,commonFriendList.get(position).headUrl, holder.user_icon);
			// Both click listeners capture the position at bind time; a rebind replaces them with
			// listeners for the new position.
			holder.add_friends.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//跳转申请加好友填写说明的Dialog
					applyAddFriend(commonFriendList.get(position).custId, commonFriendList.get(position).usrName);
				}
			});
			holder.user_icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the contact's info dialog for the custId at this position.
					new MyUserInfoDialog(context,commonFriendList.get(position).custId).show();
				}
			});
		}

		@Override
		public int getItemCount() {
			return commonFriendList.size();
		}
		/**
		 * Holds the child views of one contact row, looked up once when the holder is created.
		 */
		class ViewHolder extends RecyclerView.ViewHolder{
	           public RelativeLayout rl_mayknow_all;
			//用户头像
			public RoundImageView user_icon;
			//加为好友
			public ImageView add_friends;
			//用户名
			public TextView user_name;
			//用户公司
			public TextView user_company;
			//用户的部门与职位
			public TextView user_postion;
			//共同好友
			public TextView user_friend_common;
			public ViewHolder(View itemView) {
				super(itemView);
				rl_mayknow_all = (RelativeLayout) itemView.findViewById(R.id.rl_mayknow_all);
				user_icon = (RoundImageView) itemView.findViewById(R.id.user_icon);
				add_friends = (ImageView) itemView.findViewById(R.id.add_friends);
				user_name = (TextView) itemView.findViewById(R.id.user_name);
				user_company = (TextView) itemView.findViewById(R.id.user_company);
				user_postion = (TextView) itemView.findViewById(R.id.user_postion);
				user_friend_common = (TextView) itemView.findViewById(R.id.user_friend_common);
			}

		}
	}
}
