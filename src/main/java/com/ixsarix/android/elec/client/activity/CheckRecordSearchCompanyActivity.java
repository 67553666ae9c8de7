package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
		// Start date defaults to 30 days ago, cut to its first 10 characters; end date defaults to
		// the current date.
		startDateEdit.setText(DateUtil2.getOffsetDate(Calendar.DATE, -30).substring(0, 10));
		endDateEdit.setText(DateUtil2.getCurrentDate());
		// TYPE_NULL stops the soft keyboard, so dates change only through the click listener's
		// picker.
		startDateEdit.setInputType(InputType.TYPE_NULL);
		startDateEdit.setOnClickListener(new DateFieldClickListener(this));
		endDateEdit.setInputType(InputType.TYPE_NULL);
		endDateEdit.setOnClickListener(new DateFieldClickListener(this));
		// These copies are taken once at creation; later edits to the fields do not update them.
		startDate = startDateEdit.getText().toString();
		endDate = endDateEdit.getText().toString();
		
		LoginInfo user = (LoginInfo)AppCache.getFromPrefs("LOGININFO_OBJ", this);
		
		searchCpNameEdit = (EditText)findViewById(R.id.searchCpName);
		// Throws NullPointerException if no login object is stored under "LOGININFO_OBJ".
		searchCpNameEdit.setText(user.getCompanyName());
		
		Button searchSubBtn = (Button)findViewById(R.id.checkRecordSearchSub);
		searchSubBtn.setOnClickListener(new SearchClickListener(this));
		
		ImageView reurnBtn = (ImageView)findViewById(R.id.checkSearchReturn);
		reurnBtn.setOnClickListener(new SearchReturnListener(this));
		
	}
	
	/**
	 * 不足两位时前面补零
	 */
	static String padTwoDigits(int date) {
		return date >= 10 ? String.valueOf(date) : "0" + String.valueOf(date);
	}
	
	/**
	 * 创建日期时间控制器
	 */
	protected Dialog onCreateDialog(int id) {
		// Id 0 opens the date picker and id 1 the time picker, both seeded from the
		// year/month/day/hour/minute fields; any other id yields no dialog.
		switch (id) {

		case 0:
			return new DatePickerDialog(this, dateSetListener, year, month, day);
		case 1:
			// false selects a 12-hour clock.
			return new TimePickerDialog(this, timeSetListener, hour, minute, false);
		}
		return null;
	}

}
