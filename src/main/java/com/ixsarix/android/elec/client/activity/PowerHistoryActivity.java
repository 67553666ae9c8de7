/*
 * Lets the user choose a chart type, "Day" (the default) or "Month", plus a time, and hands both
 * back to the screen that opened it. Tapping the type row opens or closes the list of the two
 * types; choosing one sets the title and the tick icons and collapses the list. Tapping the time
 * field opens SearchHistoryTimeActivity with the current type, and a result code of 600 from it
 * fills the field. Search returns timeType and timeValue with result code 600 and closes.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

public class PowerHistoryActivity extends Activity  {
	

	
	/** 类成员开始 **/
		
	
			//左侧按钮
		    private ImageView navLeftIcon;

			private RelativeLayout typeLayout;
			//日图部分
			private RelativeLayout dayLayout;

			
			//月图部分
			private RelativeLayout monthLayout;
			
			private Button searchButton;

			
			/**
			 * Holds the chosen time; its text is what search returns.
			 */
			EditText yearEdit;
			//类别选择日图部分
			ImageView daySelectIcon;
			//类别选择月图部分
			ImageView monthSelectIcon;

			/**
			 * Visible only while selectedType is 1; both the type row and a type choice change it.
			 */
			LinearLayout typeContainer;
		 /**
		   * 查询类型
		   */
			String timeType;
			
			/** 选择初始化点击值 **/
			Integer selectedType = 0;
		/** 类成员  结束 **/
			
			/**
			 * 初始化页面控件
			 */
			private void initViews() {

			
				// 左侧按钮
				navLeftIcon = (ImageView) findViewById(R.id.nav_left);

				// 查询选择
				yearEdit = (EditText) findViewById(R.id.year);
			
				monthLayout  = (RelativeLayout) findViewById(R.id.rl_month);
				
				dayLayout  = (RelativeLayout) findViewById(R.id.rl_day);
			
				daySelectIcon = (ImageView) findViewById(R.id.iv_select_day);
				monthSelectIcon = (ImageView) findViewById(R.id.iv_select_month);
				
				//查询条件容器
				typeContainer  = (LinearLayout) findViewById(R.id.ll_type);
				
				//提交按钮
				searchButton  = (Button) findViewById(R.id.search_submit);
				
				typeLayout = (RelativeLayout) findViewById(R.id.rl_type);
				
				titleText = (TextView)findViewById(R.id.tv_searchTitle);
			}
			
			/**
			 * Shows the chosen type's name; set by the type listeners.
			 */
			TextView titleText;
			/**
			 * 初始化页面监听
			 */
			private void initListeners() {
				
				
				// 左侧按钮监听
				navLeftIcon.setOnClickListener(new HistoryNavListener(this));

				yearEdit.setOnClickListener(new YearClickListener(this));

				typeLayout.setOnClickListener(new TypeClickListener(this));
			
				dayLayout.setOnClickListener(new DayClickListener(this));
			
				monthLayout.setOnClickListener(new MonthClickListener(this));
				
				searchButton.setOnClickListener(new SearchClickListener(this));
				
			}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any result of 600 carrying timeValue fills the
		// field.
		if (resultCode == 600) {
			yearEdit.setText(data.getStringExtra("timeValue"));
		} 
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	

		@Override
		protected void onCreate(Bundle savedInstanceState) {
	 		super.onCreate(savedInstanceState);
	 		// Title removal comes before setContentView.
	 		requestWindowFeature(Window.FEATURE_NO_TITLE);
	 		// Transparent window background, so the screen behind shows around this form.
	 		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	 		setContentView(R.layout.activity_power_history_search);
	 	
			ActivityHelper.addActivity(this);
	 		//默认为日图
			timeType ="Day";    
			// 初始化控件
	 		initViews();
	 		
	 		// 初始化监听
	 		initListeners();

		}

	static final class HistoryNavListener implements View.OnClickListener {
		private final PowerHistoryActivity activity;

		HistoryNavListener(PowerHistoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** picks a day or a month, as the type asks, in SearchHistoryTimeActivity */
	static final class YearClickListener implements View.OnClickListener {
		private final PowerHistoryActivity activity;

		YearClickListener(PowerHistoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The picker gets the current type as selType; 600 serves as both its request code and
			// the result code checked in onActivityResult.
			activity.startActivityForResult(new Intent(activity, SearchHistoryTimeActivity.class)
					.putExtra("selType", activity.timeType), 600);
		}
	}

	/** opens or closes the choice of type */
	static final class TypeClickListener implements View.OnClickListener {
		private final PowerHistoryActivity activity;

		TypeClickListener(PowerHistoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Flips between 0 (closed) and 1 (open) on every tap.
			activity.selectedType = activity.selectedType == 0 ? 1 : 0;
			activity.typeContainer.setVisibility(activity.selectedType == 1 ? View.VISIBLE : View.GONE);
		}
	}

	/** chooses day or month charts; a time picked for the other type is cleared */
	static class TimeTypeClickListener implements View.OnClickListener {
		private final PowerHistoryActivity activity;
		private final String timeType;
		private final String title;

		TimeTypeClickListener(PowerHistoryActivity activity, String timeType, String title) {
			this.activity = activity;
			this.timeType = timeType;
			this.title = title;
		}

		@Override
		public void onClick(View v) {
			// Switching type empties a time picked under the old type, for example Day to Month;
			// choosing the same type again keeps it.
			if (!timeType.equals(activity.timeType)) {
				activity.yearEdit.setText("");
			}
			activity.timeType = timeType;
			activity.titleText.setText(title);
			activity.daySelectIcon.setVisibility("Day".equals(timeType) ? View.VISIBLE : View.INVISIBLE);
			activity.monthSelectIcon.setVisibility("Day".equals(timeType) ? View.INVISIBLE : View.VISIBLE);
			// Collapsing also resets the toggle to 0, so the next tap on the type row opens the
			// list.
			activity.selectedType = 0;
			activity.typeContainer.setVisibility(View.GONE);
		}
	}

	static final class DayClickListener extends TimeTypeClickListener {
		DayClickListener(PowerHistoryActivity activity) {
			super(activity, "Day", "日图");
		}
	}

	static final class MonthClickListener extends TimeTypeClickListener {
		MonthClickListener(PowerHistoryActivity activity) {
			super(activity, "Month", "月图");
		}
	}

	/** returns the type and the time to the caller, with 600 as the time picker does */
	static final class SearchClickListener implements View.OnClickListener {
		private final PowerHistoryActivity activity;

		SearchClickListener(PowerHistoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The caller receives result code 600, the type and the time text, which is empty if
			// no time was picked.
			activity.setResult(600, new Intent().putExtra("timeType", activity.timeType)
					.putExtra("timeValue", activity.yearEdit.getText().toString()));
			activity.finish();
		}
	}
}
