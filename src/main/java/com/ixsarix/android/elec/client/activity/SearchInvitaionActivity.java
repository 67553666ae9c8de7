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
import android.widget.Spinner;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

import java.util.Calendar;

/**
 * Search form for invitations with begin and end dates picked from dialogs and a publish status
 * filter.
 */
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

	Integer statusCode;

	/**
	 * Pads to two digits: 7 gives "07", 12 gives "12".
	 */
	static String padTwoDigits(int num) {
		if (num >= 10)
			return String.valueOf(num);
		else
			return "0" + String.valueOf(num);
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener2(
			this);
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener2(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.activity_invitaion_search);
		ImageView navLeftButton = (ImageView) findViewById(R.id.nav_left);
		navLeftButton.setOnClickListener(new InvitationBackClickListener(this));
		DatePickerClickListener dateClickListner = new DatePickerClickListener(this);
		beginTimeEdit = (EditText) findViewById(R.id.beginTime);
		// TYPE_NULL keeps the soft keyboard closed so the dates come only from the picker dialogs.
		beginTimeEdit.setInputType(InputType.TYPE_NULL);
		beginTimeEdit.setOnClickListener(dateClickListner);

		endTimeEdit = (EditText) findViewById(R.id.endTime);
		endTimeEdit.setInputType(InputType.TYPE_NULL);
		endTimeEdit.setOnClickListener(dateClickListner);

		Button searchBtn = (Button) findViewById(R.id.searchBtn);
		statusSpinner = (Spinner) findViewById(R.id.stauts);
		// The default status text and spinner position 1 are set together and must stay in step
		// with the spinner's entries.
		publishStatus = "已发布";
		statusSpinner.setSelection(1);
		statusSpinner.setOnItemSelectedListener(new StatusSelectListener(this));
		searchBtn.setOnClickListener(new SearchButtonClickListener(this));

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Dialog id 0 is the date picker and 1 the time picker; any other id returns null.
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

}
