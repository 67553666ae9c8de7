/*
 * Lets the user pick a date, a time or both, and hands the choice back as text to the screen that
 * opened it. openType "7" shows only the date picker and "8" only the 24-hour time picker; both
 * start at the current time. Each picker change stores its part in the fields and rebuilds
 * selectedTimeText. Confirming therefore returns the latest combination with result code 800,
 * along with the caller's position and selIndex unchanged.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

import java.util.Calendar;

/**
 * 派单处理时间界面
 */
public class TaskTimeActivity extends Activity {
	
	private int selectedIndex;

	private String openType;

	int year;

	int month;

	int day;

	int hour;

	int minute;

	String selectedTimeText;

	/**
	 * Echoed back with selIndex so the caller knows which entry the value is for; position
	 * defaults to 1 and selIndex to 0.
	 */
	int position;
	
	/**
	 * Builds the text from the given values by openType: "7" year/month/day, "8" hour:minute,
	 * "dateTime" year-month-day hour:minute, any other value year/month/day hour:minute. Calendar
	 * and DatePicker months start at 0, hence month + 1. No field is padded, so hour 9 and minute
	 * 5 give "9:5".
	 */
	final void showSelectedTime(int year, int month, int day, int hour, int minute) {
		if (this.openType.equals("7"))
			selectedTimeText = (new StringBuilder(String.valueOf(year))).append("/").append(month + 1).append("/")
					.append(day).toString();
		else if (this.openType.equals("8"))
			selectedTimeText = (new StringBuilder(String.valueOf(hour))).append(":").append(minute)
					.toString();
		else if (this.openType.equals("dateTime"))
			selectedTimeText = (new StringBuilder(String.valueOf(year))).append("-").append(month + 1).append("-")
					.append(day).append(" ").append(hour).append(":").append(minute).toString();
		else
			selectedTimeText = (new StringBuilder(String.valueOf(year))).append("/").append(month + 1).append("/")
					.append(day).append(" ").append(hour).append(":").append(minute).toString();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result of 20 from a screen started here is passed on to this screen's caller with the
		// same data, and this screen closes too.
		if (20 == resultCode) {
			this.setResult(20, intent);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityHelper.addActivity(this);
		this.setContentView(R.layout.activity_task_time);
		DatePicker datePicker = (DatePicker) findViewById(R.id.datepicker);
		TimePicker timePicker = (TimePicker) findViewById(R.id.timepicker);
		// 24-hour mode keeps hour in 0-23, matching the HOUR_OF_DAY start value and the text.
		timePicker.setIs24HourView(true);
		Intent intent = this.getIntent();
		openType = intent.getStringExtra("openType");
		position = intent.getIntExtra("position", 1);
		// Any other openType keeps both pickers visible.
		if (openType.equals("7"))
			timePicker.setVisibility(View.GONE);
		else if (openType.equals("8"))
			datePicker.setVisibility(View.GONE);
		selectedIndex = intent.getIntExtra("selIndex", 0);
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		// Sets the text before any change, so confirming without touching the pickers returns the
		// current time.
		showSelectedTime(year, month, day, hour, minute);
		datePicker.init(year, month, day, new DateChangedListener(this));
		// The time is set before its listener is attached, so these calls do not reach it.
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(new TimeChangedListener(this));
		Button okButton = (Button) findViewById(R.id.bt);
		okButton.setOnClickListener(new ConfirmClickListener(this));
		Button notOkButton = (Button) findViewById(R.id.not_bt);
		notOkButton.setOnClickListener(new CancelClickListener(this));
		super.onCreate(savedInstanceState);
	}
	

	static final class DateChangedListener implements DatePicker.OnDateChangedListener {
		private final TaskTimeActivity activity;

		DateChangedListener(TaskTimeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			activity.year = year;
			activity.month = month;
			activity.day = day;
			// The stored hour and minute fill in the time part.
			activity.showSelectedTime(year, month, day, activity.hour, activity.minute);
		}
	}

	static final class TimeChangedListener implements TimePicker.OnTimeChangedListener {
		private final TaskTimeActivity activity;

		TimeChangedListener(TaskTimeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTimeChanged(TimePicker view, int hour, int minute) {
			activity.hour = hour;
			activity.minute = minute;
			// The stored date fills in the date part.
			activity.showSelectedTime(activity.year, activity.month, activity.day, hour, minute);
		}
	}

	/** hands the chosen time back as timeValue (result 800), with the caller's position and selIndex */
	static final class ConfirmClickListener implements View.OnClickListener {
		private final TaskTimeActivity activity;

		ConfirmClickListener(TaskTimeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setResult(800, new Intent().putExtra("timeValue", activity.selectedTimeText).putExtra("position", activity.position)
					.putExtra("selIndex", activity.selectedIndex));
			activity.finish();
		}
	}

	static final class CancelClickListener implements View.OnClickListener {
		private final TaskTimeActivity activity;

		CancelClickListener(TaskTimeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Closes without setResult, so the caller gets the cancelled result and no time.
			activity.finish();
		}
	}
}
