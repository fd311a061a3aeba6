/*
 * Lets the user choose whether a repeating conference has an end date, and which date, then
 * returns that choice to the caller. The caller passes the current end time in seconds under
 * "extra_repeat_end_time". The activity keeps it in repeatEndDate, where 0 means no end date, and
 * setChooseImage redraws the two check marks and the date text from that field. Tapping the no-end
 * row clears the value, and tapping the date row opens a picker. Leaving by the back key or the
 * back arrow returns RESULT_OK with the current value under the same key.
 */
package com.sellelor.calendarsdk.activity.conf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.util.DateUtil;

import java.util.Calendar;

public class RepeatEndDateActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private ImageView noRepeatEndDateIV;
	private ImageView repeatEndDateIV;
	private TextView repeatEndDateTV;
	private RelativeLayout notRepeatEndDateLy;
	private RelativeLayout repeatEndDateLy;
	private ImageView backIV;
	private TextView titleTV;
	/**
	 * End date in seconds since the epoch; 0 or less means the repetition has no end date.
	 */
	private long repeatEndDate = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repeat_end_date);
		context = this;
		// initView must run before processExtraData, because setChooseImage uses the views that
		// initView looks up.
		initView();
		processExtraData();
	}

	private void initView() {
		backIV = (ImageView) findViewById(R.id.common_back_btn);
		titleTV = (TextView) findViewById(R.id.common_title_tv);
		backIV.setVisibility(View.VISIBLE);
		titleTV.setVisibility(View.VISIBLE);
		titleTV.setText(context
				.getString(R.string.add_conference_peroid_property_end_date));
		noRepeatEndDateIV = (ImageView) findViewById(R.id.no_repeate_end_date_checked_iv);
		repeatEndDateIV = (ImageView) findViewById(R.id.repeate_end_date_checked_iv);
		repeatEndDateTV = (TextView) findViewById(R.id.repeat_end_time_tv);
		notRepeatEndDateLy = (RelativeLayout) findViewById(R.id.not_repeate_end_date_ly);
		repeatEndDateLy = (RelativeLayout) findViewById(R.id.repeate_end_date_ly);
		notRepeatEndDateLy.setOnClickListener(this);
		repeatEndDateLy.setOnClickListener(this);
		backIV.setOnClickListener(this);
	}

	private void processExtraData() {
		// A missing extra reads as 0, which shows the no-end-date state.
		repeatEndDate = getIntent().getLongExtra(
				"extra_repeat_end_time", 0L);
		setChooseImage();
	}

	private void setChooseImage() {
		if (repeatEndDate > 0) {
			noRepeatEndDateIV.setVisibility(View.GONE);
			repeatEndDateIV.setVisibility(View.VISIBLE);
			repeatEndDateTV.setVisibility(View.VISIBLE);
			// The stored seconds are multiplied by 1000 because DateUtil is given milliseconds
			// here; style 2 is passed as is.
			String dateString = DateUtil.formatDate(repeatEndDate * 1000, 2);
			repeatEndDateTV.setText(dateString);
		} else {
			noRepeatEndDateIV.setVisibility(View.VISIBLE);
			repeatEndDateIV.setVisibility(View.GONE);
			repeatEndDateTV.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.not_repeate_end_date_ly) {
			repeatEndDate = 0L;
			setChooseImage();
		} else if (id == R.id.repeate_end_date_ly) {
			showDatePickerDialog();
		} else if (id == R.id.common_back_btn) {
			onBackPressed();
		}
	}

	/**
	 * Both the system back key and the back arrow end here, so the caller always gets RESULT_OK,
	 * even when nothing was changed.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("extra_repeat_end_time", repeatEndDate);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 显示日期选择dialog
	 */
	public void showDatePickerDialog() {
		Long startTime;
		// The picker opens on the stored end date if one is set, otherwise on today; a stored
		// 1700000000 seconds becomes 1700000000000 ms.
		if (repeatEndDate > 0) {
			startTime = repeatEndDate * 1000;
		} else {
			startTime = System.currentTimeMillis();
		}
		Calendar c = Calendar.getInstance();
		if (startTime != null && startTime != 0) {
			c.setTimeInMillis(startTime);
		}
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog pickerDialog = new DatePickerDialog(context,
				DatePickerDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar mCalendar = Calendar.getInstance();
						// Setting 23:59:59 makes the chosen day itself fall inside the repetition,
						// and dividing by 1000 keeps the field in seconds to match what the caller
						// sent.
						mCalendar.set(year, monthOfYear, dayOfMonth, 23, 59,
								59);
						repeatEndDate = mCalendar.getTimeInMillis() / 1000;
						setChooseImage();

					}
				}, year, month, day);
		if (pickerDialog.isShowing()) {
			pickerDialog.dismiss();
		}
		pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		pickerDialog.show();
		// The title is recolored after show(), once the dialog's views exist.
		hackDialogTitle(pickerDialog);
	}

	/**
	 * Looks up the platform alert title view by its resource name and tints it. When that view is
	 * not found, the dialog is left unchanged.
	 */
	private void hackDialogTitle(Dialog dialog) {
		if (dialog != null) {
			int alertTitleId = dialog.getContext().getResources()
					.getIdentifier("android:id/alertTitle", null, null);
			TextView alertTitle = (TextView) dialog
					.findViewById(alertTitleId);
			if (alertTitle != null) {
				alertTitle.setTextColor(dialog.getContext().getResources()
						.getColor(R.color.holo_blue_light));
			}
		}
	}
}
