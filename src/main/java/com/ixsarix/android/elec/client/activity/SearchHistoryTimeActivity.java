/*
 * Lets the user pick a day, or just a month, with a DatePicker and returns it as text with result
 * code 600. The selType extra chooses the mode: "Day" keeps year-month-day text, and anything else
 * keeps year-month and hides one picker column. dateText is set to today at start and rewritten by
 * TimeChangeListener on every change, so ConfirmClickListener returns whatever the picker shows.
 * Cancel finishes with no result set.
 */
package com.ixsarix.android.elec.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppLogger;

import java.util.Calendar;

public class SearchHistoryTimeActivity extends Activity {
	
    Calendar calendar;
    
    int year;
	int month;
	int day;
	String selType;
	 /**
	  * The text returned on confirm; it always reflects the last date seen, in the current mode.
	  */
	 String dateText;
	 
	 private AppLogger logger = AppLogger.getLogger(SearchHistoryTimeActivity.class);
	 
	

	 /**
	  * Joins the year and the month plus one with no padding, so monthOfYear 0 ends the text in
	  * "-1" and 10 ends it in "-11".
	  */
	 final void updateMonthText(int year,int monthOfYear){
       dateText = new StringBuilder()
               // Month is 0 based so add 1  
       .append(year).append("-")
       .append(monthOfYear + 1).toString();
		
	}
	    
    // builds the year-month-day text  
      final void updateDateText(int year,int monthOfYear,int dayOfMonth) {	          	
          // Same as the month text with the day added, also unpadded: monthOfYear 8 and day 5 end
          // in "-9-5".
          dateText = new StringBuilder()  
                          // Month is 0 based so add 1  
                          .append(year).append("-")  
                          .append(monthOfYear + 1).append("-")  
                          .append(dayOfMonth).toString();  
	    }

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		ActivityHelper.addActivity(this);
		setContentView(R.layout.activity_search_history_time);

		 DatePicker datePicker = (DatePicker) findViewById(R.id.datepicker);
		 
		 // Must be present, since it is compared with equals below.
		 selType = this.getIntent().getStringExtra("selType");
		 
		  // get the current date  
	        calendar = Calendar.getInstance();  
	        year = calendar.get(Calendar.YEAR);  
	        month = calendar.get(Calendar.MONTH);  
	        day = calendar.get(Calendar.DAY_OF_MONTH);
	        
	        // A width of 140 px and full height, applied to the second child of the picker's inner
	        // layout. This reaches into the picker's own view tree, so it depends on that tree's
	        // shape.
	        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(140,
	        		LinearLayout.LayoutParams.FILL_PARENT);
	    
	        ((ViewGroup)( (ViewGroup)datePicker.getChildAt(0) ).getChildAt(0) ).getChildAt(1).setLayoutParams(layoutParams);
	        
	        // The text is set before init, so confirming without touching the picker returns
	        // today.
	        if(selType.equals("Day")){
	        	updateDateText(year, month, day);
	        }else{
	        	updateMonthText(year, month);
	        	if(datePicker!=null){
	        		// Hides the third child of the picker's field row, one layout deeper above API
	        		// 12 than below it, because the tree is nested differently there.
	        		if(Build.VERSION.SDK_INT>12){
	        			((ViewGroup)( (ViewGroup)datePicker.getChildAt(0) ).getChildAt(0)) .getChildAt(2).setVisibility(View.GONE);
	        		}else{
	        			( (ViewGroup)datePicker.getChildAt(0)  ).getChildAt(2).setVisibility(View.GONE);
	        		}
	        	}
	        }
	        
	      //注意月份是从0~11，天是从1~31
		  //同时注册一个 DateChangeListener
	        datePicker.init(year, month, day, new TimeChangeListener(this));
	        
	        ((Button) findViewById(R.id.bt)).setOnClickListener(new ConfirmClickListener(this));
	    	((Button) findViewById(R.id.not_bt)).setOnClickListener(new CancelClickListener(this));

	}

	/** keeps the text of the date as it changes: the day, or only the month */
	static final class TimeChangeListener implements DatePicker.OnDateChangedListener {
		private final SearchHistoryTimeActivity activity;

		TimeChangeListener(SearchHistoryTimeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The mode is re-checked on each change, so only Day mode keeps a day part in the
			// text.
			if ("Day".equals(activity.selType)) {
				activity.updateDateText(year, monthOfYear, dayOfMonth);
			} else {
				activity.updateMonthText(year, monthOfYear);
			}
		}
	}

	/** hands the chosen date to the caller as its timeValue, with result 600 */
	static final class ConfirmClickListener implements View.OnClickListener {
		private final SearchHistoryTimeActivity activity;

		ConfirmClickListener(SearchHistoryTimeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setResult(600, new Intent().putExtra("timeValue", activity.dateText));
			activity.finish();
		}
	}

	static final class CancelClickListener implements View.OnClickListener {
		private final SearchHistoryTimeActivity activity;

		CancelClickListener(SearchHistoryTimeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
