/*
 * A search form that collects a company name and a date range, then opens
 * CheckRecordListCompanyActivity with them as extras. The two date fields cannot be typed into.
 * Tapping one parses its yyyy-MM-dd text into the activity's year, month and day fields and
 * records the field in the shared DateSetListener. It then recreates dialog 0, so onCreateDialog
 * builds a DatePickerDialog seeded with those values, and the picked date is written back to the
 * tapped field. The search button reads the fields at the moment it is tapped.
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
import android.widget.DatePicker;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.DateUtil2;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.util.Calendar;

public class CheckRecordSearchCompanyActivity extends Activity{

	EditText startDateEdit;
	EditText endDateEdit;
	String startDate;
	String endDate;

	EditText siteNameEdit;
	
	EditText searchCpNameEdit;
	EditText searchSiteNameEdit;
	
	String cpName;
	String siteName;
	
	/**
	 * 初始化时间控制器函数
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener(this);

	/**
	 * 分别定义对应系统时间年 月 日时 分的变量
	 */

	Calendar calendar;
	int year;
	int month;
	int day;
	int hour;
	int minute;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_activity_check_record_search);
		ActivityHelper.addActivity(this);
		//日期初始化
		startDateEdit = (EditText) findViewById(R.id.checkRecordStartDate);
		endDateEdit = (EditText) findViewById(R.id.checkRecordEndDate);
		// The start date defaults to 30 days back, cut to ten characters, the length of the
		// yyyy-MM-dd form that DateFieldClickListener splits.
		startDateEdit.setText(DateUtil2.getOffsetDate(Calendar.DATE, -30).substring(0, 10));
		endDateEdit.setText(DateUtil2.getCurrentDate());
		// TYPE_NULL keeps the soft keyboard away, so these fields change only through the picker.
		startDateEdit.setInputType(InputType.TYPE_NULL);
		startDateEdit.setOnClickListener(new DateFieldClickListener(this));
		endDateEdit.setInputType(InputType.TYPE_NULL);
		endDateEdit.setOnClickListener(new DateFieldClickListener(this));
		startDate = startDateEdit.getText().toString();
		endDate = endDateEdit.getText().toString();
		
		LoginInfo user = (LoginInfo)AppCache.getFromPrefs("LOGININFO_OBJ", this);
		
		searchCpNameEdit = (EditText)findViewById(R.id.searchCpName);
		// The company field is prefilled with the logged-in user's company and can still be
		// edited.
		searchCpNameEdit.setText(user.getCompanyName());
		
		Button searchSubBtn = (Button)findViewById(R.id.checkRecordSearchSub);
		searchSubBtn.setOnClickListener(new SearchClickListener(this));
		
		ImageView returnButton = (ImageView)findViewById(R.id.checkSearchReturn);
		returnButton.setOnClickListener(new SearchReturnListener(this));
		
	}
	
	/**
	 * 不足两位时前面补零
	 */
	static String padTwoDigits(int value) {
		// Pads single-digit values: 7 gives "07", while 12 is left as "12".
		return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
	}
	
	/**
	 * 创建日期时间控制器
	 */
	protected Dialog onCreateDialog(int id) {
		// Id 0 builds the date picker and id 1 the time picker; any other id yields no dialog.
		switch (id) {

		case 0:
			// The year, month and day are read only when the dialog is built. This is why
			// DateFieldClickListener sets them and removes the cached dialog before showing it.
			return new DatePickerDialog(this, dateSetListener, year, month, day);
		case 1:
			return new TimePickerDialog(this, timeSetListener, hour, minute, false);
		}
		return null;
	}


	/** writes the picked date (yyyy-MM-dd) into the date field that was tapped */
	static final class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final CheckRecordSearchCompanyActivity activity;
		EditText field;

		DateSetListener(CheckRecordSearchCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			activity.year = year;
			activity.month = month;
			activity.day = day;
			// The picker's month is zero-based, so month 2 and day 5 are written as "-03-05". The
			// target field is whichever field DateFieldClickListener stored last.
			field.setText(year + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(day));
		}
	}

	static final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
		private final CheckRecordSearchCompanyActivity activity;

		TimeSetListener(CheckRecordSearchCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			// The chosen time is only stored; no field shows it.
			activity.hour = hour;
			activity.minute = minute;
		}
	}

	/** opens the date picker (dialog 0) at the tapped field's date */
	static final class DateFieldClickListener implements View.OnClickListener {
		private final CheckRecordSearchCompanyActivity activity;

		DateFieldClickListener(CheckRecordSearchCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Splitting "yyyy-MM-dd" on "-" gives three parts. Any other shape keeps today's
			// values from the Calendar, and non-numeric parts make parseInt throw.
			String[] date = ((EditText) v).getText().toString().split("-");
			activity.calendar = Calendar.getInstance();
			activity.year = activity.calendar.get(Calendar.YEAR);
			activity.month = activity.calendar.get(Calendar.MONTH);
			activity.day = activity.calendar.get(Calendar.DAY_OF_MONTH);
			if (date.length == 3) {
				activity.year = Integer.parseInt(date[0]);
				// Text months run from 1 while DatePicker months run from 0, so "03" becomes 2.
				activity.month = Integer.parseInt(date[1]) - 1;
				activity.day = Integer.parseInt(date[2]);
			}
			((DateSetListener) activity.dateSetListener).field = (EditText) v;
			// showDialog reuses a cached dialog, so removing it first makes onCreateDialog run
			// again with the new date.
			activity.removeDialog(0);
			activity.showDialog(0);
		}
	}

	/** opens the records of the typed company between the two dates */
	static final class SearchClickListener implements View.OnClickListener {
		private final CheckRecordSearchCompanyActivity activity;

		SearchClickListener(CheckRecordSearchCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, CheckRecordListCompanyActivity.class);
			// These extra keys must match the ones CheckRecordListCompanyActivity reads. The dates
			// are passed exactly as they are shown.
			intent.putExtra("searchCpName", activity.searchCpNameEdit.getText().toString().trim());
			intent.putExtra("searchSiteName", activity.siteName);
			intent.putExtra("taskStartDate", activity.startDateEdit.getText().toString());
			intent.putExtra("taskEndDate", activity.endDateEdit.getText().toString());
			activity.startActivity(intent);
		}
	}

	static final class SearchReturnListener implements View.OnClickListener {
		private final CheckRecordSearchCompanyActivity activity;

		SearchReturnListener(CheckRecordSearchCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
