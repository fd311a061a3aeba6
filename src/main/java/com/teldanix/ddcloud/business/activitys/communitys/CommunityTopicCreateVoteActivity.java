/*
 * Lets the user write a vote's topic, a list of option fields and a checkbox that picks type "02"
 * (checked) or "01", then hands the result back to the screen that opened it. The caller passes
 * the vote through a static field set by initParam and passes the result code in the intent.
 * onCreate runs findView, then getParam, then initView, which picks new or edit mode from that
 * code. On "完成" the non-blank options are joined with "|" and a matching "0|" count string is
 * built. The title, options, counts and type then go back through setResult under the same result
 * code.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.model.UploadVoteSubmitVO;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CommunityTopicCreateVoteActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView tf_common_back;
	private TextView tf_common_title;
	private TextView tf_common_top_banner_tv1;

	private EditText et_activity_community_topic_create;
	private LinearLayout ll_activity_community_topic_create_vote;
	private TextView tv_activity_community_topic_create_vote_add;
	private CheckBox cb_activity_community_topic_create_vote;

	private UploadVoteSubmitVO voteVo;
	/**
	 * Carries the vote from initParam to getParam outside the Bundle, so it is one value shared by
	 * every instance and read as it was last set.
	 */
	private static UploadVoteSubmitVO tempVoteVo;
	/**
	 * Returned unchanged through setResult and compared with CODE_VOTE_NEW to choose new or edit
	 * mode; it defaults to 0 when the extra is missing.
	 */
	private int resultCode = 0;
	// Copies of the edited vote's fields, kept with the instance state so edit mode can be rebuilt.
	private String voteTitle, voteType, voteOption;
	/**
	 * Null on a fresh start; initView reads it only in edit mode, and only when voteVo is null.
	 */
	private Bundle savedVote;

	/**
	 * One EditText per option in screen order; onClick reads it when building the option string,
	 * and its size numbers the hints.
	 */
	private ArrayList<EditText> itemList = new ArrayList<EditText>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_community_topic_create_vote);

		findView();
		getParam();
		// Must be set before initView, which may read the saved fields from it.
		savedVote = savedInstanceState;
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("voteTitle", voteTitle);
		outState.putString("voteType", voteType);
		outState.putString("voteOption", voteOption);
	}

	/**
	 * Only resultCode goes into the Bundle; the vote travels through tempVoteVo, so this must be
	 * called before each launch.
	 */
	public static Bundle initParam(UploadVoteSubmitVO voteVo, int resultCode) {
		Bundle b = new Bundle();
		CommunityTopicCreateVoteActivity.tempVoteVo = voteVo;
		b.putInt("resultCode", resultCode);
		return b;
	}

	private void getParam() {
		voteVo = CommunityTopicCreateVoteActivity.tempVoteVo;
		resultCode = getIntent().getIntExtra("resultCode", 0);
	}

	private void findView() {
		tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
		tf_common_title = (TextView) findViewById(R.id.tf_common_title);
		tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);

		findViewById(R.id.rl_common_top_banner).setBackgroundColor(
				getResources().getColor(R.color.white));

        et_activity_community_topic_create = (EditText) findViewById(R.id.et_activity_community_topic_create);
		ll_activity_community_topic_create_vote = (LinearLayout) findViewById(R.id.ll_activity_community_topic_create_vote);
		tv_activity_community_topic_create_vote_add = (TextView) findViewById(R.id.tv_activity_community_topic_create_vote_add);
		cb_activity_community_topic_create_vote = (CheckBox) findViewById(R.id.cb_activity_community_topic_create_vote);
	}

	private void initView() {
		tf_common_back.setVisibility(View.VISIBLE);
		tf_common_title.setVisibility(View.VISIBLE);
		tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
		findViewById(R.id.view_common_top_banner_line).setVisibility(
				View.VISIBLE);

		tf_common_top_banner_tv1.setText("完成");

		tf_common_back.setImageResource(R.mipmap.ic_home_close);

		tf_common_back.setOnClickListener(this);
		tf_common_top_banner_tv1.setOnClickListener(this);
		tv_activity_community_topic_create_vote_add.setOnClickListener(this);

		// Starts from an empty option area; itemList is fresh for each instance, so rows and list
		// stay in step.
		ll_activity_community_topic_create_vote.removeAllViews();
		// result code 4 means creating a new vote; anything else edits an existing one
		if (resultCode == CommunityTopicCreateActivity.CODE_VOTE_NEW) {
			tf_common_title.setText("新建投票");
			cb_activity_community_topic_create_vote.setChecked(true);

			// A new vote opens with two blank options, matching the two-option minimum checked on
			// submit.
			addSelectItem("");
			addSelectItem("");

		} else {
			tf_common_title.setText("编辑投票");
			if (voteVo != null) {
				voteTitle = voteVo.getVoteTitle();
				voteType = voteVo.getVoteType();
				voteOption = voteVo.getVoteOption();
			} else if (savedVote != null) {
				voteTitle = savedVote.getString("voteTitle");
				voteType = savedVote.getString("voteType");
				voteOption = savedVote.getString("voteOption");
			}
			// In edit mode the vote, or its copy saved with the instance state, must have a vote
			// type and an option string, or these calls throw.
			et_activity_community_topic_create.setText(voteTitle);
			// Same mapping as on submit: "02" checks the box, any other type leaves it unchecked.
			if (voteType.equals("02"))
				cb_activity_community_topic_create_vote.setChecked(true);
			else
				cb_activity_community_topic_create_vote.setChecked(false);

			// Example: "Red|Blue|Green" splits into three prefilled rows; split drops trailing
			// empty pieces, so "Red|Blue|" gives two.
			for (int i = 0; i < voteOption.split("\\|").length; i++) {
				addSelectItem(voteOption.split("\\|")[i]);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_activity_community_topic_create_vote_add:
			addSelectItem("");
			break;
		case R.id.tf_common_back:
			finish();
			break;
		case R.id.tf_common_top_banner_tv1:
			// These locals hide the voteOption field, so submitting never changes the saved copy.
			String voteOption = "", optionNum = "";
			// Options that are blank once spaces are removed are skipped; a kept option is stored
			// with its spaces. Example: "A", "  ", "B" give "A|B|" and "0|0|".
			for (int i = 0; i < itemList.size(); i++) {
				if (!itemList.get(i).getText().toString().replace(" ", "")
						.equals("")) {
					voteOption += itemList.get(i).getText().toString() + "|";
					optionNum += "0" + "|";
				}
			}
			// The title is checked before the option count, so a missing title is reported first.
			if (et_activity_community_topic_create.getText().toString()
					.replace(" ", "").equals("")) {
				ToastUtil.showToast(this, "请输入主题");
				return;
			}
			String s[] = voteOption.replace(" ", "").split("\\|");
			// A non-empty string guarantees a trailing "|" for the substrings below to cut; at
			// least two pieces are required, so "A|" alone is rejected.
			if (voteOption.length() > 0 && s.length >= 2) {
				// Both branches put the same extras and return the same code.
				if (resultCode == CommunityTopicCreateActivity.CODE_VOTE_NEW) {
					Intent intent = new Intent();
					intent.putExtra("voteTitle", et_activity_community_topic_create.getText().toString());
					// Drops the trailing separator: "A|B|" becomes "A|B", and the counts "0|0|"
					// become "0|0".
					intent.putExtra("voteOption", voteOption.substring(0, voteOption.length() - 1));
					intent.putExtra("optionNum", optionNum.substring(0, optionNum.length() - 1));
					intent.putExtra("voteType",
							cb_activity_community_topic_create_vote.isChecked() ? "02"
									: "01");

					setResult(resultCode, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("voteTitle", et_activity_community_topic_create.getText().toString());
					intent.putExtra("voteOption", voteOption.substring(0, voteOption.length() - 1));
					intent.putExtra("optionNum", optionNum.substring(0, optionNum.length() - 1));
					intent.putExtra("voteType",
							cb_activity_community_topic_create_vote.isChecked() ? "02"
									: "01");
					setResult(resultCode, intent);
					finish();
				}

			} else {
				ToastUtil.showToast(this, "请输入至少2个选项");
				return;
			}

			break;
		}
	}

	/**
	 * Each option adds two children to the layout, the EditText and then a 1-pixel divider, and
	 * the field is added to itemList last.
	 */
	private void addSelectItem(String content) {
		EditText et = new EditText(this);
		// Hints count from 1, so with two rows already present the new one reads "选项3".
		et.setHint("选项" + (itemList.size() + 1));
		et.setPadding((int) Util.dip2px(this, 10),
				(int) Util.dip2px(this, 10), (int) Util.dip2px(this, 10),
				(int) Util.dip2px(this, 10));
		et.setTextColor(getResources().getColor(R.color.ddcloud_color_272727));
		et.setHintTextColor(getResources().getColor(
				R.color.ddcloud_color_c4c5d8));
		et.setBackgroundColor(getResources().getColor(R.color.white));
		et.setTextSize(15);
		// setFilters replaces any filters already set, capping each option at 50 characters.
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });// 覆盖

		// content must not be null; empty means a blank row showing only its hint.
		if (!content.equals("")) {
			et.setText(content);
		}

		ll_activity_community_topic_create_vote.addView(et);

		View view = new View(this);
		view.setBackgroundColor(getResources().getColor(
				R.color.ddcloud_color_line_f6f6f6));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(layoutParams);

		ll_activity_community_topic_create_vote.addView(view);

		itemList.add(et);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is paired with onPause under the same page name.
		MobclickAgent.onPageStart("CommunityTopicCreateVoteActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommunityTopicCreateVoteActivity");
	}
}
