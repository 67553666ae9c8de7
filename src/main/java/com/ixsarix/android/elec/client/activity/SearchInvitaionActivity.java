/*
 * Builds a search form for job posts and opens InvitaionManageActivity with the keyword, begin and
 * end times and a status code. The two time fields take no typing. Tapping one points the shared
 * DateSetListener at it, resets year through minute to now and shows managed dialog 0. The date
 * chosen there is written to the field and opens dialog 1, whose time is appended to that same
 * field. The status spinner maps its position to a code, and the search button reads every field
 * at click time.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

import java.util.Calendar;

public class SearchInvitaionActivity extends Activity {

	Calendar calendar;

	int year;
	int month;
	int day;
	int hour;
	int minute;

	private EditText beginTimeEdit;
	private EditText endTimeEdit;

	EditText keywordEdit;
	Spinner statusSpinner;

	String beginTime;
	String endTime;
	String searchKeyword;
	String publishStatus;

	/**
	 * Null while 全部 is chosen; the search then sends an empty string.
	 */
	Integer statusCode;

	/**
	 * Pads 0–9 with a leading zero: 7 gives "07", and 12 stays "12".
	 */
	static String padTwoDigits(int num) {
		if (num >= 10)
			return String.valueOf(num);
		else
			return "0" + String.valueOf(num);
	}

	/**
	 * A single shared instance; its target field tells both the date and the time callbacks which
	 * text field to fill.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(
			this);
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.activity_invitaion_search);
		ImageView navLeftButton = (ImageView) findViewById(R.id.nav_left);
		navLeftButton.setOnClickListener(new InvitationBackClickListener(this));
		DatePickerClickListener dateClickListener = new DatePickerClickListener(this);
		beginTimeEdit = (EditText) findViewById(R.id.beginTime);
		// TYPE_NULL keeps the keyboard away, so these fields change only through the dialogs.
		beginTimeEdit.setInputType(InputType.TYPE_NULL);
		beginTimeEdit.setOnClickListener(dateClickListener);

		endTimeEdit = (EditText) findViewById(R.id.endTime);
		endTimeEdit.setInputType(InputType.TYPE_NULL);
		endTimeEdit.setOnClickListener(dateClickListener);

		Button searchBtn = (Button) findViewById(R.id.searchBtn);
		statusSpinner = (Spinner) findViewById(R.id.stauts);
		// Starts on spinner row 1, the status named here, whose code in StatusSelectListener is 1.
		publishStatus = "已发布";
		statusSpinner.setSelection(1);
		statusSpinner.setOnItemSelectedListener(new StatusSelectListener(this));
		searchBtn.setOnClickListener(new SearchButtonClickListener(this));

	}

	/**
	 * Managed dialogs are cached after first creation, so each one is built from year through
	 * minute as they stand right after removeDialog last cleared it. Any other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, dateSetListener, year, month,
					day);
			break;
		case 1:
			dialog = new TimePickerDialog(this, timeSetListener, hour, minute,
					false);
			break;
		}
		return dialog;
	}

	/** the date chosen, then its time */
	static final class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final SearchInvitaionActivity activity;
		/** the date field being set */
		EditText target;

		DateSetListener(SearchInvitaionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			activity.year = year;
			activity.month = month;
			activity.day = day;
			// For example, month 2 and day 4 write YEAR-03-04; the time dialog then opens to add
			// the time.
			target.setText(year + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(day));
			activity.showDialog(1);
		}
	}

	/** the time added to the date field being set */
	static final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
		private final SearchInvitaionActivity activity;

		TimeSetListener(SearchInvitaionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			activity.hour = hour;
			activity.minute = minute;
			EditText target = ((DateSetListener) activity.dateSetListener).target;
			// The dialog uses a 12-hour face but still delivers hour as 0–23, so 9:05 pm appends "
			// 21:05". Cancelling the time dialog leaves only the date in the field.
			target.setText(target.getText() + " " + padTwoDigits(hour) + ":" + padTwoDigits(minute));
		}
	}

	static final class InvitationBackClickListener implements View.OnClickListener {
		private final SearchInvitaionActivity activity;

		InvitationBackClickListener(SearchInvitaionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** a date field tapped: the date picker, opened at now */
	static final class DatePickerClickListener implements View.OnClickListener {
		private final SearchInvitaionActivity activity;

		DatePickerClickListener(SearchInvitaionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			((DateSetListener) activity.dateSetListener).target = (EditText) v;
			activity.calendar = Calendar.getInstance();
			activity.year = activity.calendar.get(Calendar.YEAR);
			activity.month = activity.calendar.get(Calendar.MONTH);
			activity.day = activity.calendar.get(Calendar.DAY_OF_MONTH);
			activity.hour = activity.calendar.get(Calendar.HOUR_OF_DAY);
			activity.minute = activity.calendar.get(Calendar.MINUTE);
			// Removing both cached dialogs forces onCreateDialog to rebuild them at the current
			// time.
			activity.removeDialog(0);
			activity.removeDialog(1);
			activity.showDialog(0);
		}
	}

	/** the status chosen: its name and code (全部 none, 已发布 1, 新建 0, 审核未通过 -1, 结束招聘 2) */
	static final class StatusSelectListener implements AdapterView.OnItemSelectedListener {
		/**
		 * Indexed by spinner position, so the spinner entries must keep this order and this count
		 * of five.
		 */
		private static final Integer[] CODES = { null, 1, 0, -1, 2 };
		private final SearchInvitaionActivity activity;

		StatusSelectListener(SearchInvitaionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			activity.publishStatus = String.valueOf(parent.getItemAtPosition(position));
			activity.statusCode = CODES[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** the job posts found: the manage screen with the keyword, dates and status */
	static final class SearchButtonClickListener implements View.OnClickListener {
		private final SearchInvitaionActivity activity;

		SearchButtonClickListener(SearchInvitaionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.keywordEdit = (EditText) activity.findViewById(R.id.keyword);
			// The keyword is trimmed; the time fields are sent as shown, and are empty if never
			// set.
			activity.searchKeyword = activity.keywordEdit.getText().toString().trim();
			activity.beginTime = activity.beginTimeEdit.getText().toString();
			activity.endTime = activity.endTimeEdit.getText().toString();
			activity.startActivity(new Intent(activity, InvitaionManageActivity.class).putExtra("jobName", activity.searchKeyword)
					.putExtra("startDate", activity.beginTime).putExtra("endDate", activity.endTime)
					.putExtra("status", activity.statusCode == null ? "" : String.valueOf(activity.statusCode)));
		}
	}
}
