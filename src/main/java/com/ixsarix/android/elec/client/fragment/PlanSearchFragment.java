/*
 * Search form for plans. On setup it fills the start field with today at 0:0 and the end field
 * with tomorrow at the current hour and minute. Each time field opens TaskTimeActivity with its
 * own request code, and onActivityResult writes the returned "timeValue" into the matching field.
 * The search button reads all three fields into arguments and replaces this form in fl_content
 * with a PlanListFragment, added to the back stack. initialize runs from onActivityCreated because
 * it looks up views in the host activity.
 */
package com.ixsarix.android.elec.client.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.activity.TaskTimeActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * "变电站运行管理"计划搜索条件
 */
@SuppressLint("NewApi")
public class PlanSearchFragment extends BaseFragment {
	private Button searchButton;
	EditText startTimeEdit;
	EditText endTimeEdit;
	EditText companyNameEdit;

	/**
	 * Current date and time taken when the views are set up; hour and minute give the end time's
	 * clock part.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	/**
	 * Last values from the picker or from the search click; the search always reads the fields
	 * again.
	 */
	String startTimeValue;
	String endTimeValue;
	String companyNameValue;

	Intent resultIntent = null;
	/**
	 * The host's support fragment manager, set in initialize and used only when search is clicked.
	 */
	FragmentManager fragmentManager;

	/**
	 * month is Calendar's 0-based month, hence +1, and nothing is zero-padded. Month 0 prints as
	 * 1, and hour 9 minute 5 prints as 9:5.
	 */
	private String formatDateTime(int year, int month, int day, int hourOfDay,
			int minute) {
		StringBuffer dateTime = new StringBuffer();
		dateTime.append(year).append("/").append(month + 1).append("/")
				.append(day).append(" ").append(hourOfDay).append(":")
				.append(minute);
		return dateTime.toString();
	}

	private void initialize() {
		initViews();
		bindListeners();
		fragmentManager = activity.getSupportFragmentManager();
	}

	private void initViews() {
		searchButton = (Button) activity.findViewById(R.id.btn_plan_search);
		startTimeEdit = (EditText) activity
				.findViewById(R.id.et_route_time_start);
		endTimeEdit = (EditText) activity.findViewById(R.id.et_route_time_end);
		companyNameEdit = (EditText) activity
				.findViewById(R.id.et_company_name);

		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);

		// Start defaults to the start of today, at hour 0 and minute 0.
		startTimeEdit.setText(formatDateTime(year, month, day, 0, 0));
		// 默认显示当前时间
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		// 后一天
		now.add(Calendar.DATE, 1);
		// Calendar.DATE is the same field as DAY_OF_MONTH. The date is tomorrow's, but hour and
		// minute come from the earlier Calendar.
		endTimeEdit.setText(formatDateTime(now.get(Calendar.YEAR), now
				.get(Calendar.MONTH), now.get(Calendar.DATE), hour, minute));

	}

	/**
	 * 给控件绑定各种各样事件
	 */
	private void bindListeners() {
		searchButton.setOnClickListener(new PlanSearchClickListener(this));
		startTimeEdit.setOnClickListener(new StartTimeClickListener(this));

		endTimeEdit.setOnClickListener(new EndTimeClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_plan_search, container,
				false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initialize();
	}

	/**
	 * 处理时间选择返回的值
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 910 && resultCode == 800) {
			startTimeValue = data.getStringExtra("timeValue");
			startTimeEdit.setText(startTimeValue);
		} else if (requestCode == 917
				&& resultCode == 800) {
			endTimeValue = data.getStringExtra("timeValue");
			endTimeEdit.setText(endTimeValue);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** the plans of the company name between the times, in place of the search (back returns to it) */
	static final class PlanSearchClickListener implements View.OnClickListener {
		private final PlanSearchFragment fragment;

		PlanSearchClickListener(PlanSearchFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Read from the fields, so the prefilled defaults are sent when no time was picked.
			fragment.startTimeValue = fragment.startTimeEdit.getText().toString();
			fragment.endTimeValue = fragment.endTimeEdit.getText().toString();
			fragment.companyNameValue = fragment.companyNameEdit.getText().toString();
			Bundle arguments = new Bundle();
			// These keys match the ones PlanListFragment.initData reads.
			arguments.putString("companyName", fragment.companyNameValue);
			arguments.putString("timeValueStart", fragment.startTimeValue);
			arguments.putString("timeValueEnd", fragment.endTimeValue);
			PlanListFragment plans = new PlanListFragment();
			plans.setArguments(arguments);
			fragment.fragmentManager.beginTransaction().replace(R.id.fl_content, plans).addToBackStack(null).commit();
		}
	}

	/** the date and time picker (openType neither "7", date only, nor "8", time only), request 910 */
	static final class StartTimeClickListener implements View.OnClickListener {
		private final PlanSearchFragment fragment;

		StartTimeClickListener(PlanSearchFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.startActivityForResult(new Intent(fragment.activity, TaskTimeActivity.class).putExtra("openType", "0"), 910);
		}
	}

	/** the date and time picker, request 917 */
	static final class EndTimeClickListener implements View.OnClickListener {
		private final PlanSearchFragment fragment;

		EndTimeClickListener(PlanSearchFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.startActivityForResult(new Intent(fragment.activity, TaskTimeActivity.class).putExtra("openType", "0"), 917);
		}
	}
}
