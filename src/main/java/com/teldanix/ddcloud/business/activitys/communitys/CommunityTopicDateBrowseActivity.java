/*
 * Shows one schedule's details, found by an id passed in the intent. initView calls loadData,
 * which queries the detail API, parses the response's "info" object into scheduleModel and calls
 * setupViews to fill the texts. setupViews also wires the location row and the join/leave button.
 * So clicks on those two views only arrive once scheduleModel is set. The button sends "D" when
 * the user is a member ("Y") and "A" otherwise, then reloads the details to refresh the text.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.data.model.TopicScheduleDetailModel;
import com.teldanix.ddcloud.business.data.model.UploadLocationSubmitVO;
import com.teldanix.ddcloud.business.data.network.api.Api_join_Schedule;
import com.teldanix.ddcloud.business.data.network.api.Api_query_Schedule_Detail;
import com.teldanix.ddcloud.business.data.network.api.NetworkTaskListner;
import com.teldanix.ddcloud.framework.webapi.tools.json.JsonParse;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityTopicDateBrowseActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView tf_common_back;
	private TextView tf_common_title;

	private TextView tv_activity_community_topic_date_browse_title;
	private TextView tv_activity_community_topic_date_browse_group_name;
	private TextView tv_activity_community_topic_date_browse_time;
	private TextView tv_activity_community_topic_date_browse_content;
	private TextView tv_activity_community_topic_date_browse_location;
	private TextView tv_activity_community_topic_date_browse_operation;
	private LinearLayout ll_activity_community_topic_date_browse_location;

	/**
	 * Sent to both the detail query and the join call; null when the extra is missing.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_community_topic_date_browse);

		// Views are found first, and the id is read before initView starts loadData, which sends
		// it.
		findView();
		getParam();
		initView();
	}

	private void findView() {
		tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
		tf_common_title = (TextView) findViewById(R.id.tf_common_title);

		findViewById(R.id.rl_common_top_banner).setBackgroundColor(
				getResources().getColor(R.color.white));

		tv_activity_community_topic_date_browse_title = (TextView) findViewById(R.id.tv_activity_community_topic_date_browse_title);
		tv_activity_community_topic_date_browse_group_name = (TextView) findViewById(R.id.tv_activity_community_topic_date_browse_group_name);
		tv_activity_community_topic_date_browse_time = (TextView) findViewById(R.id.tv_activity_community_topic_date_browse_time);
		tv_activity_community_topic_date_browse_content = (TextView) findViewById(R.id.tv_activity_community_topic_date_browse_content);
		tv_activity_community_topic_date_browse_location = (TextView) findViewById(R.id.tv_activity_community_topic_date_browse_location);
		tv_activity_community_topic_date_browse_operation = (TextView) findViewById(R.id.tv_activity_community_topic_date_browse_operation);
		ll_activity_community_topic_date_browse_location = (LinearLayout) findViewById(R.id.ll_activity_community_topic_date_browse_location);
	}

	private void initView() {
		tf_common_title.setText("日程详情");

		tf_common_back.setOnClickListener(this);

		tf_common_back.setVisibility(View.VISIBLE);
		tf_common_title.setVisibility(View.VISIBLE);

		tf_common_back.setImageResource(R.mipmap.ic_public_back);
		findViewById(R.id.view_common_top_banner_line).setVisibility(
				View.VISIBLE);

        loadData();
	}

	/**
	 * Builds the extras for the launching intent under the key getParam reads.
	 */
	public static Bundle initParam(String id) {
		Bundle b = new Bundle();
		b.putString("id", id);
		return b;
	}

	private void getParam() {
		id = getIntent().getStringExtra("id");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// This listener is set only in setupViews, so scheduleModel is non-null here.
		case R.id.ll_activity_community_topic_date_browse_location:
			UploadLocationSubmitVO info = new UploadLocationSubmitVO();
			info.setLocationName(scheduleModel.getLocationName());
			info.setLatitude(scheduleModel.getLatitude());
			info.setLongitude(scheduleModel.getLongitude());

			Intent locationI = new Intent(this,
					CommunityTopicCreateLocationActivity.class);
			// -1 is passed as the code, and the screen is started without asking for a result, so
			// nothing comes back.
			locationI.putExtras(CommunityTopicCreateLocationActivity
					.initParam(info, -1));
			startActivity(locationI);
			break;
		case R.id.tv_activity_community_topic_date_browse_operation:
			// On success the whole detail is reloaded so the button text matches the new
			// membership; a token timeout or failure leaves the screen as it was, with no message.
			new Api_join_Schedule(new NetworkTaskListner() {

				@Override
				public void onTokenTimeOut(boolean isRefreshToken) {

				}

				@Override
				public void onSuccess(Object result) {
					loadData();
				}

				@Override
				public void onFail(int errorNo, String info) {

				}
			}, id, scheduleModel.getIsMember().equals("Y") ? "D"
					: "A").excute();
			break;
		case R.id.tf_common_back:
			finish();
			break;
		}
	}

	/**
	 * Null until the first successful parse and replaced on each reload; onClick and setupViews
	 * read it.
	 */
	TopicScheduleDetailModel scheduleModel = null;

	private void loadData() {
		// The progress indicator is hidden on both success and failure.
		ShowProgress();

		new Api_query_Schedule_Detail(new NetworkTaskListner() {

			@Override
			public void onTokenTimeOut(boolean isRefreshToken) {

			}

			@Override
			public void onSuccess(Object result) {
				HideProgress();
				try {
					// If the response is not a JSON object with an "info" object, the exception is
					// printed and the views keep their previous values.
					JSONObject jsonObject = new JSONObject(result.toString());
					scheduleModel = JsonParse
							.parseJson(
									jsonObject.getJSONObject("info"),
									TopicScheduleDetailModel.class);
					setupViews();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorNo, String info) {
				HideProgress();
				ToastUtil.showToast(CommunityTopicDateBrowseActivity.this, info);
			}
		}, id).excute();
	}

	private void setupViews() {
		// With no parsed model nothing is filled and no click listeners are set.
		if (scheduleModel != null) {
			tv_activity_community_topic_date_browse_title.setText(scheduleModel
					.getScheduleTitle());
			tv_activity_community_topic_date_browse_group_name
					.setText(scheduleModel.getCircleName());
			tv_activity_community_topic_date_browse_time
					.setText(scheduleModel.getStartDate());
			tv_activity_community_topic_date_browse_content
					.setText(scheduleModel.getScheduleContent());

			// A null or empty location name hides the row, so it cannot be clicked.
			if (scheduleModel.getLocationName() == null
					|| scheduleModel.getLocationName().equals(""))
				ll_activity_community_topic_date_browse_location
						.setVisibility(View.GONE);
			else
				ll_activity_community_topic_date_browse_location
						.setVisibility(View.VISIBLE);

			// getIsMember must not be null here; "Y" shows the delete text and any other value the
			// add text.
			if (scheduleModel.getIsMember().equals("Y"))
				tv_activity_community_topic_date_browse_operation
						.setText("从我的日程中删除");
			else
				tv_activity_community_topic_date_browse_operation
						.setText("添加到我的日程");

			tv_activity_community_topic_date_browse_location
					.setText(scheduleModel.getLocationName());

			// These are set again on each reload, replacing the same listener.
			tv_activity_community_topic_date_browse_operation
					.setOnClickListener(this);
			ll_activity_community_topic_date_browse_location
					.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommunityTopicDateBrowseActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommunityTopicDateBrowseActivity");
		closeSoftInput();
	}
}
