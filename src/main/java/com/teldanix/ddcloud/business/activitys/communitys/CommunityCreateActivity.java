/*
 * Shows a form for creating a circle and submits it through Api_add_circle. The user types a name,
 * picks a cover image in CommunityCreateSetCoverActivity, taps one of two category tiles in a
 * two-column grid, and picks a visibility level from a three-button radio group. The cover URL
 * arrives in onActivityResult and is stored in coverStr. The tile adapter writes the chosen
 * category into termSelc. The "完成" handler reads both, checks every field, sends the model, and on
 * success opens CommunityTopicListActivity with the new circle's id.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.base.BaseApplication;
import com.teldanix.ddcloud.business.common.AccountInfo;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.model.UploadAddCircleModel;
import com.teldanix.ddcloud.business.data.network.api.Api_add_circle;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityCreateActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * termRes and termResSelc are parallel arrays, indexed by grid position, holding each tile's
	 * normal and selected icons. termNames and termNameIds follow the same index order.
	 */
	private int[] termRes = new int[] { R.mipmap.found_tech_0, R.mipmap.found_life_0 };
	private int[] termResSelc = new int[] { R.mipmap.found_tech_1, R.mipmap.found_life_1 };
	public static final String[] termNames = new String[] { "专业", "生活" };
	public static final String[] termNameIds = new String[] { "01", "02" };
	/**
	 * Starts all false, so submitting is refused until a tile is tapped. A tap clears every entry
	 * before setting one, so at most one entry is ever true.
	 */
	private boolean[] termSelc = new boolean[] { false, false };
	private EditText et_activity_community_create_title;
	private ImageView tf_common_back;
	private TextView tf_common_title;
	private TextView tf_common_top_banner_tv1;
	private ImageView iv_activity_community_create_add_pic;
	private RadioGroup rg_activity_community_create;
	private RadioButton rg_activity_community_create1;
	private RadioButton rg_activity_community_create2;
	private RadioButton rg_activity_community_create3;
	private RecyclerView rcv_activity_community_create;
	MyRecyclerAdapter createAdapter;
	private String coverStr = "";
	/**
	 * Passed as the request code when the cover activity is launched, and compared against the
	 * result code in onActivityResult.
	 */
	public static final int RESULT_CODE_SET_COVER = 0;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_create);
		// findView must run first, because initView dereferences the fields it fills.
		findView();
		initView();
	}

	private void findView() {
		tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
		tf_common_title = (TextView) findViewById(R.id.tf_common_title);
		tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
		rg_activity_community_create = (RadioGroup) findViewById(R.id.rg_activity_community_create);
		rcv_activity_community_create = (RecyclerView) findViewById(R.id.rcv_activity_community_create);
		et_activity_community_create_title = (EditText) findViewById(R.id.et_activity_community_create_title);
		iv_activity_community_create_add_pic = (ImageView) findViewById(R.id.iv_activity_community_create_add_pic);
		// Makes the add-picture view a square whose side is a third of Util.getScreenInfo(true,
		// this). For example, a value of 1080 gives 360 px on each side.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.getScreenInfo(true, this) / 3, Util.getScreenInfo(true, this) / 3);
		iv_activity_community_create_add_pic.setLayoutParams(lp);
		rg_activity_community_create1 = (RadioButton) findViewById(R.id.rg_activity_community_create1);
		rg_activity_community_create2 = (RadioButton) findViewById(R.id.rg_activity_community_create2);
		rg_activity_community_create3 = (RadioButton) findViewById(R.id.rg_activity_community_create3);
	}

	private void initView() {
		tf_common_back.setVisibility(View.VISIBLE);
		tf_common_title.setVisibility(View.VISIBLE);
		tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
		tf_common_top_banner_tv1.setText("完成");
		tf_common_title.setText("新建圈子");
		tf_common_back.setImageResource(R.mipmap.ic_public_back);
		tf_common_back.setOnClickListener(this);
		tf_common_top_banner_tv1.setOnClickListener(this);
		findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);
		iv_activity_community_create_add_pic.setOnClickListener(this);
		// The first button is checked before the change listener is attached, so no callback fires
		// here. That is why the lines below style all three buttons by hand, in the same way as
		// the listener's first case.
		rg_activity_community_create.check(R.id.rg_activity_community_create1);
		createAdapter = new MyRecyclerAdapter();
		rcv_activity_community_create.setItemAnimator(new DefaultItemAnimator());// 创建动画
		rcv_activity_community_create.setAdapter(createAdapter);
		// Two columns match the two category entries, so both tiles sit in one row.
		rcv_activity_community_create.setLayoutManager(new GridLayoutManager(context, 2));
		rg_activity_community_create1.setTextColor(getResources().getColor(R.color.black));
		// The title is set with a trailing newline, and the description is appended as a smaller
		// span on the next line.
		rg_activity_community_create1.setText("开放圈子\n");
		appendText(rg_activity_community_create1, "圈子可被用户搜索到，且圈子信息对所有人公开");
		rg_activity_community_create2.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
		rg_activity_community_create2.setText("半开放圈子\n");
		appendTextUnCheck(rg_activity_community_create2, "圈子可被用户搜索到，但圈子信息仅对加入的用户公开");
		rg_activity_community_create3.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
		rg_activity_community_create3.setText("私密圈子\n");
		appendTextUnCheck(rg_activity_community_create3, "圈子信息仅对邀请加入的用户公开");
		rg_activity_community_create.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case restyles all three buttons: the checked one gets black text and
				// appendText, the other two get grey text and appendTextUnCheck. The setText calls
				// reset the text first, so descriptions do not pile up on repeated changes.
				switch (checkedId) {
				case R.id.rg_activity_community_create1:
					rg_activity_community_create1.setTextColor(getResources().getColor(R.color.black));
					rg_activity_community_create1.setText("开放圈子\n");
					appendText(rg_activity_community_create1, "圈子可被用户搜索到，且圈子信息对所有人公开");
					rg_activity_community_create2.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
					rg_activity_community_create2.setText("半开放圈子\n");
					appendTextUnCheck(rg_activity_community_create2, "圈子可被用户搜索到，但圈子信息仅对加入的用户公开");
					rg_activity_community_create3.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
					rg_activity_community_create3.setText("私密圈子\n");
					appendTextUnCheck(rg_activity_community_create3, "圈子信息仅对邀请加入的用户公开");
					break;
				case R.id.rg_activity_community_create2:
					rg_activity_community_create1.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
					rg_activity_community_create1.setText("开放圈子\n");
					appendTextUnCheck(rg_activity_community_create1, "圈子可被用户搜索到，且圈子信息对所有人公开");
					rg_activity_community_create2.setTextColor(getResources().getColor(R.color.black));
					rg_activity_community_create2.setText("半开放圈子\n");
					appendText(rg_activity_community_create2, "圈子可被用户搜索到，但圈子信息仅对加入的用户公开");
					rg_activity_community_create3.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
					rg_activity_community_create3.setText("私密圈子\n");
					appendTextUnCheck(rg_activity_community_create3, "圈子信息仅对邀请加入的用户公开");
					break;
				case R.id.rg_activity_community_create3:
					rg_activity_community_create1.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
					rg_activity_community_create1.setText("开放圈子\n");
					appendTextUnCheck(rg_activity_community_create1, "圈子可被用户搜索到，且圈子信息对所有人公开");
					rg_activity_community_create2.setTextColor(getResources().getColor(R.color.ddcloud_color_c4c5d8));
					rg_activity_community_create2.setText("半开放圈子\n");
					appendTextUnCheck(rg_activity_community_create2, "圈子可被用户搜索到，但圈子信息仅对加入的用户公开");
					rg_activity_community_create3.setTextColor(getResources().getColor(R.color.black));
					rg_activity_community_create3.setText("私密圈子\n");
					appendText(rg_activity_community_create3, "圈子信息仅对邀请加入的用户公开");
					break;
				}
			}
		});
	}

	/**
	 * Wraps the whole string in a colour span and a 13sp size span, then appends it after the
	 * button's current text. Util.sp2px converts the size to pixels, which is why the span's dip
	 * flag is false.
	 */
	private void appendText(RadioButton rb, String Str) {
		SpannableStringBuilder style = new SpannableStringBuilder(Str);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ddcloud_color_474747)), 0, Str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(Util.sp2px(this, 13), false), 0, Str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rb.append(style);
	}

	/**
	 * Same as appendText, except the description uses the grey colour shown for unchecked buttons.
	 */
	private void appendTextUnCheck(RadioButton rb, String Str) {
		SpannableStringBuilder style = new SpannableStringBuilder(Str);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ddcloud_color_c4c5d8)), 0, Str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(Util.sp2px(this, 13), false), 0, Str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		rb.append(style);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_activity_community_create_add_pic:
			startActivityForResult(new Intent(context, CommunityCreateSetCoverActivity.class),
					RESULT_CODE_SET_COVER);
			break;
		case R.id.tf_common_back:
			finish();
			break;
		case R.id.tf_common_top_banner_tv1:
			// The checks run in order: name, then cover, then category. The first one that fails
			// shows a toast and nothing is sent. The name is not trimmed, so a name made only of
			// spaces passes.
			if (et_activity_community_create_title.getText().toString().equals("")) {
				ToastUtil.showToast(this, "请输入圈子名称");
			} else if (coverStr == null || coverStr.equals("")) {
				ToastUtil.showToast(this, "请设置封面");
			}else {
				// filedLabel and labelName are never filled in here, so empty strings are sent for
				// both.
				String filedLabel = "";
                String labelName = "";
                String circleTerm="";
                // Takes the id of the last true entry, which is the only one given the
                // single-selection rule. For example, tapping the second tile gives termSelc
                // {false, true}, so circleTerm becomes "02".
                for(int i=0;i<termSelc.length;i++){
                	if(termSelc[i]){
                		circleTerm = termNameIds[i];
                	}
                }
                if(circleTerm.equals("")){
                	ToastUtil.showToast(this, "请选择圈子分类");
    			}else{
    				UploadAddCircleModel addModel = new UploadAddCircleModel();
    				addModel.setCircleName(et_activity_community_create_title.getText().toString());
    				// The mapping runs in reverse of button order: the first button sends "03",
    				// the second "02", and the third "01". initView always checks a button, so one
    				// case always matches.
    				switch (rg_activity_community_create.getCheckedRadioButtonId()) {
    				case R.id.rg_activity_community_create1:
    					addModel.setCircleType("03");
    					break;
    				case R.id.rg_activity_community_create2:
    					addModel.setCircleType("02");
    					break;
    				case R.id.rg_activity_community_create3:
    					addModel.setCircleType("01");
    					break;
    				}
    				// The customer id comes from AccountInfo and is an empty string if the key is
    				// not stored.
    				addModel.setCustId(AccountInfo.getInstance().getString("DangDai_CloudCol_userId", ""));
    				
    				addModel.setImageUrl(coverStr);
    				addModel.setFieldLabel(filedLabel);
    				addModel.setLabelName(labelName);
    				addModel.setCircleTerm(circleTerm);
    				// The progress indicator shown here is hidden in both onSuccess and onFail.
    				ShowProgress();
    				new Api_add_circle(new NetworkTaskListner() {
    					@Override
    					public void onTokenTimeOut(boolean isRefreshToken) {
    					}

    					@Override
    					public void onSuccess(Object result) {
    						HideProgress();
    						ToastUtil.showToast(CommunityCreateActivity.this, "新建成功");
    						// This screen finishes before the topic list starts, so pressing back
    						// from the topic list does not return to this form.
    						CommunityCreateActivity.this.finish();
    						Intent i = new Intent(CommunityCreateActivity.this, CommunityTopicListActivity.class);
    						try {
    							// The result's string form is parsed as JSON and the id is read
    							// under the key "cricleId", spelled as written. optString yields
    							// an empty string if the key is absent. If parsing throws, a toast
    							// appears and no navigation happens, although this activity has
    							// already finished.
    							i.putExtras(CommunityTopicListActivity.initParam(new JSONObject(result.toString()).optString("cricleId")));
    							startActivity(i);
    						} catch (JSONException e) {
    							ToastUtil.showToast(CommunityCreateActivity.this, "出现异常了...");
    						}
    					}

    					@Override
    					public void onFail(int errorNo, String info) {
    						HideProgress();
    						ToastUtil.showToast(CommunityCreateActivity.this, info);
    					}
    				}, addModel).excute();
    			}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch tests resultCode, not requestCode. If data is null, the exception is
		// swallowed and coverStr keeps its old value. If the "url" extra is missing, coverStr
		// becomes null, which the submit check rejects.
		switch (resultCode) {
		case RESULT_CODE_SET_COVER:
			try {
				coverStr = data.getStringExtra("url");
				// The view's tag keeps the URL alongside the image that BaseApplication loads into
				// it.
				iv_activity_community_create_add_pic.setTag(coverStr);
				BaseApplication.displayImageByImageLoader(coverStr, iv_activity_community_create_add_pic);
			} catch (Exception e) {
			} catch (Throwable e) {
			}
			break;
		}
	}

	/**
	 * Renders one ImageView tile for each category. Every tile reads and writes the shared
	 * termSelc array.
	 */
	private class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			ImageView mView = new ImageView(CommunityCreateActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixel values, not dp.
			lp.setMargins(13, 13, 13, 13);
			mView.setLayoutParams(lp);
			ViewHolderC viewHolder = new ViewHolderC(mView);
			return viewHolder;
		}
		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			 // Shows the selected or the normal icon, depending on termSelc at this position.
			 if (termSelc[position]) {
				 ((ViewHolderC) holder).iv_item_layout_main1_list.setImageResource(termResSelc[position]);
			 } else {
				 ((ViewHolderC) holder).iv_item_layout_main1_list.setImageResource(termRes[position]);
			 }
			 ((ViewHolderC) holder).iv_item_layout_main1_list.setTag(position);
			 ((ViewHolderC) holder).iv_item_layout_main1_list.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
				 int index = (Integer) v.getTag();
				 for (int i = 0; i < termSelc.length; i++) {
					 termSelc[i] = false;
				 }
				 // Marks only the tapped entry as selected. notifyDataSetChanged then rebinds both
				 // tiles so their icons switch.
				 termSelc[index] = true;
				 createAdapter.notifyDataSetChanged();
				 }
			 });
		}
		@Override
		public int getItemCount() {
			// The count comes from termRes, so termResSelc, termSelc and termNameIds must have at
			// least that many entries.
			return termRes.length;
		}

		class ViewHolderC extends RecyclerView.ViewHolder {
			ImageView iv_item_layout_main1_list;
			public ViewHolderC(View itemView) {
				super(itemView);
				// The item view is itself the ImageView built in onCreateViewHolder, so it is cast
				// directly.
				iv_item_layout_main1_list = (ImageView) itemView;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent page tracking starts here and is ended by the matching onPageEnd in
		// onPause, under the same page name.
		MobclickAgent.onPageStart("CommunityCreateActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommunityCreateActivity");
		// closeSoftInput runs every time the screen pauses, after the page-end event.
		closeSoftInput();
	}
}
