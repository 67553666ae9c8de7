/*
 * Shows a company's electricity use and charges for a day period and a month period, split into
 * sharp, high and low bands, as figures, proportional bars and pie charts. onCreate reads the
 * saved login, binds views and listeners, shows a progress dialog and starts FeeLoadThread, which
 * runs loadDayData then loadMonthData off the main thread and then messages FeeUiHandler. The
 * handler, on the main looper, checks resultCode and the two bills, then runs refreshDayView,
 * showDayCharts, refreshMonthView and showMonthCharts in that order. Each refresh copies its
 * bill's texts into shared text fields and calls parseValues, which fills shared double fields
 * that the bars and the following show call read, so a show call must follow its own refresh.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.ElectricityBillCompany;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.BillQueryService;

import java.text.DecimalFormat;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class ElecFeeActivity extends Activity {
	private ImageView navLeftView;//返回
	private LinearLayout dayLayout;
	private LinearLayout monthLayout;
	
	RelativeLayout noResultLayout;//没有数据
	ScrollView contentScroll;
	private LinearLayout dayPieTitleLayout;
	private LinearLayout monthPieTitleLayout;
	private LinearLayout dayElecChartLayout;
	private LinearLayout monthElecChartLayout;
	private LinearLayout dayFeeChartLayout;
	private LinearLayout monthFeeChartLayout;
	//电量，单位为kWh
	private double sharpElec;
	/**
	 * These band values and totalElec are written only by parseValues and are shared by the day
	 * and month paths, so at any moment they hold the figures of whichever refresh ran last.
	 */
	private double highElec;
	private double lowElec;
	private double totalElec;
	//电费，单位为元
	private double sharpFee;
	/**
	 * Fee counterparts, also set only by parseValues; the pie charts read them, while the bars use
	 * only the energy values.
	 */
	private double highFee;
	private double lowFee;
	private LoginInfo loginInfo;
	ElectricityBillCompany dayBill;
	ElectricityBillCompany monthBill;
	
	ProgressDialog progressDialog;
	/**
	 * Starts at 1, the code the handler treats as success. The loaders overwrite it with -10 for a
	 * refused connection, 500 for any other exception, or otherwise the server's "result" value.
	 */
	int resultCode = 1;
	//分天View
	TextView totalElecDayView;
	private TextView totalElecBillDayView;
	TextView topElecDayView;
	private TextView topElecBillDayView;
	private TextView averagePriceDayView;
	
	TextView peakElecDayView;
	private TextView peakElecBillDayView;
	TextView lowElecDayView;
	private TextView lowElecBillDayView;
	private ProgressBar sharpPowerDayBar;
	private ProgressBar highPowerDayBar;
	private ProgressBar lowPowerDayBar;
	private ProgressBar totalPowerDayBar;
	//分月View
	TextView totalElecMonthView;
	private TextView totalElecBillMonthView;
	TextView topElecMonthView;
	private TextView topElecBillMonthView;
	private TextView averagePriceMonthView;
	
	TextView peakElecMonthView;
	private TextView peakElecBillMonthView;
	TextView lowElecMonthView;
	private TextView lowElecBillMonthView;
	private ProgressBar sharpPowerMonthBar;
	private ProgressBar highPowerMonthBar;
	private ProgressBar lowPowerMonthBar;
	private ProgressBar totalPowerMonthBar;
	//当前显示的电量电费文本
	private String totalElecDayText;
	/**
	 * Despite the Day in their names, these hold the texts of whichever bill refreshDayView or
	 * refreshMonthView copied last; parseValues reads only these fields.
	 */
	private String totalElecBillDayText;
	private String topElecDayText;
	private String topElecBillDayText;
	private String averagePriceDayText;
	
	private String peakElecDayText;
	private String peakElecBillDayText;
	private String lowElecDayText;
	private String lowElecBillDayText;
	//柱状图原始宽度
	private int barWidth;
	/**
	 * Pattern 00 rounds a double to a whole number with at least two digits and no grouping,
	 * half-even by default, so 7.4 formats as "07" and 74.6 as "75"; Integer.parseInt then reads
	 * these as 7 and 75.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("00");
	
	//饼状图
	private PieChartBuilder elecPieChart;
	private PieChartBuilder feePieChart;
	/**
	 * Bound to the main looper, so FeeLoadThread can message it from the background while the view
	 * updates still run on the UI thread.
	 */
	Handler uiHandler = new FeeUiHandler(this);
	
	/**
	 * Must run after setContentView and before bindClickListeners, whose listener constructors
	 * read the view fields stored here.
	 */
	private void initViews(){
		//初始化返回图标
		navLeftView = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		dayLayout = (LinearLayout) findViewById(R.id.ll_day);
		monthLayout = (LinearLayout) findViewById(R.id.ll_month);
		
		TextView titleView = (TextView) findViewById(R.id.tv_topHeadText);
		titleView.setText("电量电费");
		//无结果显示
		noResultLayout = (RelativeLayout) findViewById(R.id.noResultlayout);
		//结果显示
		contentScroll = (ScrollView) findViewById(R.id.sv_elecContent);
		//饼状图Title布局
		dayPieTitleLayout = (LinearLayout) findViewById(R.id.ll_pieTitleDay);
		monthPieTitleLayout = (LinearLayout) findViewById(R.id.ll_pieTitleMonth);
		//初始化图表布局
		dayElecChartLayout = (LinearLayout) findViewById(R.id.ll_elecChartDay);
		monthElecChartLayout = (LinearLayout) findViewById(R.id.ll_elecChartMonth);
		dayFeeChartLayout = (LinearLayout) findViewById(R.id.ll_feeChartDay);
		monthFeeChartLayout = (LinearLayout) findViewById(R.id.ll_feeChartMonth);
		//初始化分天的数据显示元素
		totalElecDayView = (TextView) findViewById(R.id.tv_totalElecDay);//总电量
		totalElecBillDayView = (TextView) findViewById(R.id.tv_totalElecBillDay);//总电费
		topElecDayView = (TextView) findViewById(R.id.tv_topElecDay);//尖电量
		topElecBillDayView = (TextView) findViewById(R.id.tv_topElecBillDay);//尖电费
		peakElecDayView = (TextView) findViewById(R.id.tv_peakElecDay);//峰电量
		peakElecBillDayView = (TextView) findViewById(R.id.tv_peakElecBillDay);//峰电费
		lowElecDayView = (TextView) findViewById(R.id.tv_lowElecDay);//谷电量
		lowElecBillDayView = (TextView) findViewById(R.id.tv_lowElecBillDay);//谷电费
		averagePriceDayView = (TextView) findViewById(R.id.tv_averagePriceDay);
		sharpPowerDayBar = (ProgressBar) findViewById(R.id.pb_sharpPowerDay);
		highPowerDayBar = (ProgressBar) findViewById(R.id.pb_highPowerDay);
		lowPowerDayBar = (ProgressBar) findViewById(R.id.pb_lowPowerDay);
		totalPowerDayBar = (ProgressBar) findViewById(R.id.pb_totalPowerDay);
		//初始化分月的数据显示元素
		totalElecMonthView = (TextView) findViewById(R.id.tv_totalElecMonth);//总电量
		totalElecBillMonthView = (TextView) findViewById(R.id.tv_totalElecBillMonth);//总电费
		topElecMonthView = (TextView) findViewById(R.id.tv_topElecMonth);//尖电量
		topElecBillMonthView = (TextView) findViewById(R.id.tv_topElecBillMonth);//尖电费
		peakElecMonthView = (TextView) findViewById(R.id.tv_peakElecMonth);//峰电量
		peakElecBillMonthView = (TextView) findViewById(R.id.tv_peakElecBillMonth);//峰电费
		lowElecMonthView = (TextView) findViewById(R.id.tv_lowElecMonth);//谷电量
		lowElecBillMonthView = (TextView) findViewById(R.id.tv_lowElecBillMonth);//谷电费
		averagePriceMonthView = (TextView) findViewById(R.id.tv_averagePriceMonth);
		sharpPowerMonthBar = (ProgressBar) findViewById(R.id.pb_sharpPowerMonth);
		highPowerMonthBar = (ProgressBar) findViewById(R.id.pb_highPowerMonth);
		lowPowerMonthBar = (ProgressBar) findViewById(R.id.pb_lowPowerMonth);
		totalPowerMonthBar = (ProgressBar) findViewById(R.id.pb_totalPowerMonth);
		
	}
	
	/**
	 * Each listener captures its views when it is constructed: the tabs take the period's total
	 * view and each bar takes the energy text of the same band and period.
	 */
	private void bindClickListeners(){
		
		navLeftView.setOnClickListener(new FeeBackClickListener(this));
		dayLayout.setOnClickListener(new DayTabClickListener(this));
		monthLayout.setOnClickListener(new MonthTabClickListener(this));
		sharpPowerDayBar.setOnClickListener(new SharpDayBarClickListener(this));
		highPowerDayBar.setOnClickListener(new HighDayBarClickListener(this));
		lowPowerDayBar.setOnClickListener(new LowDayBarClickListener(this));
		totalPowerDayBar.setOnClickListener(new TotalDayBarClickListener(this));
		sharpPowerMonthBar.setOnClickListener(new SharpMonthBarClickListener(this));
		highPowerMonthBar.setOnClickListener(new HighMonthBarClickListener(this));
		lowPowerMonthBar.setOnClickListener(new LowMonthBarClickListener(this));
		totalPowerMonthBar.setOnClickListener(new TotalMonthBarClickListener(this));
	
	}
	//加载分天数据
	final void loadDayData(){
		try {
			//请求分天数据
			Map resultMap = BillQueryService.queryBill("Day", loginInfo);
			// A missing "result" entry or a non-numeric value throws here and is caught below as
			// 500.
			resultCode = Integer.parseInt(resultMap.get("result").toString());
			// When anything above throws, this assignment is skipped, so dayBill keeps its
			// previous value, null at first.
			dayBill = (ElectricityBillCompany) resultMap.get("electricityBillCompany");
		} catch (HttpHostConnectException e) {
			// A refused host connection gets its own code, -10, which the handler turns into the
			// network-error toast; every other failure becomes 500 and the generic load-failed
			// toast.
			resultCode = -10;
			e.printStackTrace();
		}catch (Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}
	
	/**
	 * Same steps as loadDayData for the month period, storing monthBill. Because it runs second
	 * and sets resultCode on every path, the code the handler checks is the month query's.
	 */
	final void loadMonthData(){
		try {
			//请求分月数据
			Map resultMap = BillQueryService.queryBill("Month", loginInfo);
			resultCode = Integer.parseInt(resultMap.get("result").toString());
			monthBill = (ElectricityBillCompany) resultMap.get("electricityBillCompany");
		} catch (HttpHostConnectException e) {
			resultCode = -10;
			e.printStackTrace();
		}catch (Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}
	
	//刷新分天UI
	final void refreshDayView(){
		//获得柱状图布局参数
		ViewGroup.LayoutParams sharpPowerDayLayout = sharpPowerDayBar.getLayoutParams();
		// The four params objects are edited in place and then handed back through
		// setLayoutParams, which is what makes the new widths take effect.
		ViewGroup.LayoutParams highPowerDayLayout = highPowerDayBar.getLayoutParams();
		ViewGroup.LayoutParams lowPowerDayLayout = lowPowerDayBar.getLayoutParams();
		ViewGroup.LayoutParams totalPowerDayLayout = totalPowerDayBar.getLayoutParams();
		
		if(dayBill != null){
			// The texts go into the shared fields before parseValues runs, because parseValues
			// reads those fields and not the bill.
			averagePriceDayText = dayBill.getAveragePrice();
			totalElecDayText = dayBill.getTotalElec();
			totalElecBillDayText = dayBill.getTotalElecBill();
			topElecDayText = dayBill.getTopElec();
			topElecBillDayText = dayBill.getTopElecBill();
			peakElecDayText = dayBill.getPeakElec();
			peakElecBillDayText = dayBill.getPeakElecBill();
			lowElecDayText = dayBill.getLowElec();
			lowElecBillDayText = dayBill.getLowElecBill();
			
			totalElecDayView.setText(totalElecDayText);
			totalElecBillDayView.setText(totalElecBillDayText);
			topElecDayView.setText(topElecDayText);
			topElecBillDayView.setText(topElecBillDayText);
			peakElecDayView.setText(peakElecDayText);
			peakElecBillDayView.setText(peakElecBillDayText);
			lowElecDayView.setText(lowElecDayText);
			lowElecBillDayView.setText(lowElecBillDayText);
			averagePriceDayView.setText(averagePriceDayText);
			
			//解析数字，得到分天数据，单位为kWh
			parseValues();
			
			//获得柱状图数据宽度
			barWidth = sharpPowerDayLayout.width;
			//显示柱状图
			if (totalElec != 0) {
				// A band bar's width is its share of the total times the sharp bar's layout width.
				// For example, barWidth 300, sharpElec 25 and totalElec 100 give 0.25 × 300 =
				// 75.0, formatted as "75" and parsed as 75. Without the zero check, the division
				// would give NaN or infinity, which DecimalFormat does not render as digits and
				// parseInt would reject.
				sharpPowerDayLayout.width = Integer.parseInt(decimalFormat.format(sharpElec/ totalElec * barWidth));
			} else {
				sharpPowerDayLayout.width = 0;
			}
			sharpPowerDayBar.setLayoutParams(sharpPowerDayLayout);
			
			if (totalElec != 0) {
				highPowerDayLayout.width = Integer.parseInt(decimalFormat.format(highElec/ totalElec * barWidth));
			} else {
				highPowerDayLayout.width = 0;
			}
			highPowerDayBar.setLayoutParams(highPowerDayLayout);
			
			if (totalElec != 0) {
				lowPowerDayLayout.width = Integer.parseInt(decimalFormat.format(lowElec/ totalElec * barWidth));
			} else {
				lowPowerDayLayout.width = 0;
			}
			lowPowerDayBar.setLayoutParams(lowPowerDayLayout);
			
			// The total bar keeps its laid-out width and is cleared only when the total is zero.
			if (totalElec == 0) {
				totalPowerDayLayout.width = 0;
			}
			totalPowerDayBar.setLayoutParams(totalPowerDayLayout);
		}else{
			sharpPowerDayLayout.width = 0;
			highPowerDayLayout.width = 0;
			lowPowerDayLayout.width = 0;
			totalPowerDayLayout.width = 0;
		}
		
	}
	//刷新分月UI
	final void refreshMonthView(){
		// Month counterpart of refreshDayView. It writes the month bill into the same Day-named
		// text fields because parseValues reads only those, then sizes the month bars the same
		// way.
		ViewGroup.LayoutParams sharpPowerMonthLayout = sharpPowerMonthBar.getLayoutParams();
		ViewGroup.LayoutParams highPowerMonthLayout = highPowerMonthBar.getLayoutParams();
		ViewGroup.LayoutParams lowPowerMonthLayout = lowPowerMonthBar.getLayoutParams();
		ViewGroup.LayoutParams totalPowerMonthLayout = totalPowerMonthBar.getLayoutParams();
		
		if(monthBill != null){
			averagePriceDayText = monthBill.getAveragePrice();
			totalElecDayText = monthBill.getTotalElec();
			totalElecBillDayText = monthBill.getTotalElecBill();
			topElecDayText = monthBill.getTopElec();
			topElecBillDayText = monthBill.getTopElecBill();
			peakElecDayText = monthBill.getPeakElec();
			peakElecBillDayText = monthBill.getPeakElecBill();
			lowElecDayText = monthBill.getLowElec();
			lowElecBillDayText = monthBill.getLowElecBill();
			
			totalElecMonthView.setText(totalElecDayText);
			totalElecBillMonthView.setText(totalElecBillDayText);
			topElecMonthView.setText(topElecDayText);
			topElecBillMonthView.setText(topElecBillDayText);
			peakElecMonthView.setText(peakElecDayText);
			peakElecBillMonthView.setText(peakElecBillDayText);
			lowElecMonthView.setText(lowElecDayText);
			lowElecBillMonthView.setText(lowElecBillDayText);
			averagePriceMonthView.setText(averagePriceDayText);
			
			//解析数字，得到分月数据，单位为kWh
			parseValues();
			//获得柱状图数据宽度
			barWidth = sharpPowerMonthLayout.width;
			//显示柱状图
			if (totalElec != 0) {
				// Same scaling as the day bars, against the month sharp bar's width; for example,
				// lowElec 1200 of totalElec 4800 with barWidth 200 gives 0.25 × 200 = 50.
				sharpPowerMonthLayout.width = Integer.parseInt(decimalFormat
						.format(sharpElec/ totalElec * barWidth));
			} else {
				sharpPowerMonthLayout.width = 0;
			}
			sharpPowerMonthBar.setLayoutParams(sharpPowerMonthLayout);
			
			if (totalElec != 0) {
				highPowerMonthLayout.width = Integer.parseInt(decimalFormat
						.format(highElec / totalElec * barWidth));
			} else {
				highPowerMonthLayout.width = 0;
			}
			highPowerMonthBar.setLayoutParams(highPowerMonthLayout);
			
			if (totalElec != 0) {
				lowPowerMonthLayout.width = Integer.parseInt(decimalFormat.format(lowElec
						/ totalElec * barWidth));
			} else {
				lowPowerMonthLayout.width = 0;
			}
			lowPowerMonthBar.setLayoutParams(lowPowerMonthLayout);
			
			if (totalElec == 0) {
				totalPowerMonthLayout.width = 0;
			}
			totalPowerMonthBar.setLayoutParams(totalPowerMonthLayout);
		}else{
			sharpPowerMonthLayout.width = 0;
			highPowerMonthLayout.width = 0;
			lowPowerMonthLayout.width = 0;
			totalPowerMonthLayout.width = 0;
		}
		
	}
	
	/**
	 * Turns the shared text fields into numbers in kWh and yuan. A text with 万kWh or 万元 is scaled
	 * by 10000, so "1.5万kWh" becomes 15000, while "123.45kWh" becomes 123.45, and a text
	 * StringUtils.isEmpty accepts gives 0. The 万 suffix is tested first because such a text also
	 * contains kWh or 元, and cutting there would leave 万 in the number, which Double.valueOf
	 * rejects. When all six band texts equal the zero strings, it only shows the no-result toast
	 * and leaves every number as it was.
	 */
	private void parseValues(){
		// Only the six band texts take part, and each must match its exact string;
		// totalElecDayText is not checked.
		if ("0.00kWh".equals(topElecDayText) && "0.00kWh".equals(peakElecDayText)
				&& "0.00kWh".equals(lowElecDayText)&& "0.00元".equals(topElecBillDayText)
				&& "0.00元".equals(peakElecBillDayText)&& "0.00元".equals(lowElecBillDayText)) {
			// 如果没有返回任何数据
			Toast.makeText(ElecFeeActivity.this, R.string.noSearchResultMsg,
					Toast.LENGTH_SHORT).show();
		}else{
			//解析数据并转换为kWh
			if (!StringUtils.isEmpty(topElecDayText) && topElecDayText.indexOf("万kWh") != -1) {
				sharpElec = Double.valueOf(topElecDayText.substring(0,
						topElecDayText.indexOf("万kWh"))) * 10000;
			} else {
				sharpElec = !StringUtils.isEmpty(topElecDayText) ? Double
						.valueOf(topElecDayText.substring(0,
								topElecDayText.indexOf("kWh"))) : 0;
			}
			
			if (!StringUtils.isEmpty(peakElecDayText) && peakElecDayText.indexOf("万kWh") != -1) {
				highElec = Double.valueOf(peakElecDayText.substring(0,
						peakElecDayText.indexOf("万kWh"))) * 10000;
			} else {
				highElec = !StringUtils.isEmpty(peakElecDayText) ? Double
						.valueOf(peakElecDayText.substring(0,
								peakElecDayText.indexOf("kWh"))) : 0;
			}
			
			if (!StringUtils.isEmpty(lowElecDayText) && lowElecDayText.indexOf("万kWh") != -1) {
				lowElec = Double.valueOf(lowElecDayText.substring(0,
						lowElecDayText.indexOf("万kWh"))) * 10000;
			} else {
				lowElec = !StringUtils.isEmpty(lowElecDayText) ? Double
						.valueOf(lowElecDayText.substring(0,
								lowElecDayText.indexOf("kWh"))) : 0;
			}
			// Fees follow the same rule with 万元 and 元, so "2.3万元" gives 23000 and "88.20元" gives
			// 88.2.
			if (!StringUtils.isEmpty(topElecBillDayText) && topElecBillDayText.indexOf("万元") != -1) {
				sharpFee = Double.valueOf(topElecBillDayText.substring(0,
						topElecBillDayText.indexOf("万元"))) * 10000;
			} else {
				sharpFee = !StringUtils.isEmpty(topElecBillDayText) ? Double
						.valueOf(topElecBillDayText.substring(0,
								topElecBillDayText.indexOf("元"))) : 0;
			}
			
			if (!StringUtils.isEmpty(peakElecBillDayText) && peakElecBillDayText.indexOf("万元") != -1) {
				highFee = Double.valueOf(peakElecBillDayText.substring(0,
						peakElecBillDayText.indexOf("万元"))) * 10000;
			} else {
				highFee = !StringUtils.isEmpty(peakElecBillDayText) ? Double
						.valueOf(peakElecBillDayText.substring(0,
								peakElecBillDayText.indexOf("元"))) : 0;
			}
			
			if (!StringUtils.isEmpty(lowElecBillDayText) && lowElecBillDayText.indexOf("万元") != -1) {
				lowFee = Double.valueOf(lowElecBillDayText.substring(0,
						lowElecBillDayText.indexOf("万元"))) * 10000;
			} else {
				lowFee = !StringUtils.isEmpty(lowElecBillDayText) ? Double
						.valueOf(lowElecBillDayText.substring(0,
								lowElecBillDayText.indexOf("元"))) : 0;
			}
			
			// The total is parsed by the same rule; the bar code compares it with zero and divides
			// by it.
			if (!StringUtils.isEmpty(totalElecDayText) && totalElecDayText.indexOf("万kWh") != -1) {
				totalElec = Double.valueOf(totalElecDayText.substring(0,
						totalElecDayText.indexOf("万kWh"))) * 10000;
			} else {
				totalElec = !StringUtils.isEmpty(totalElecDayText) ? Double
						.valueOf(totalElecDayText.substring(0,
								totalElecDayText.indexOf("kWh"))) : 0;
			}
		}
	}
	
	/**
	 * Draws the day energy pie into dayElecChartLayout and the day fee pie into dayFeeChartLayout
	 * from the numbers parseValues last set, so it must run right after refreshDayView. Each pie
	 * is skipped when all three of its bands are zero, and dayPieTitleLayout is made visible only
	 * when a pie is drawn.
	 */
	final void showDayCharts() {
		if(dayBill != null){
			if (0 != sharpElec || 0 != highElec
					|| 0 != lowElec) {
				dayPieTitleLayout.setVisibility(View.VISIBLE);
				elecPieChart = new PieChartBuilder();
				elecPieChart.setSharpValue(sharpElec);
				elecPieChart.setHighValue(highElec);
				elecPieChart.setLowValue(lowElec);
				elecPieChart.setSharpTitle("尖电量（单位：KWh）");
				elecPieChart.setHighTitle("峰电量（单位：KWh）");
				elecPieChart.setLowTitle("谷电量（单位：KWh）");
				elecPieChart.draw(ElecFeeActivity.this,dayElecChartLayout);
			}
			
			if (0 != sharpFee || 0 != highFee
					|| 0 != lowFee) {
				dayPieTitleLayout.setVisibility(View.VISIBLE);
				feePieChart = new PieChartBuilder();
				feePieChart.setSharpValue(sharpFee);
				feePieChart.setHighValue(highFee);
				feePieChart.setLowValue(lowFee);
				feePieChart.setSharpTitle("尖电费（单位：元）");
				feePieChart.setHighTitle("峰电费（单位：元）");
				feePieChart.setLowTitle("谷电费（单位：元）");
				feePieChart.draw(ElecFeeActivity.this,dayFeeChartLayout);
			}
		}
		
	}
	
	/**
	 * Month counterpart of showDayCharts, drawing into the month layouts; it relies on
	 * refreshMonthView having just run, so that the shared numbers are the month's.
	 */
	final void showMonthCharts() {
		if (monthBill != null) {
			
			if (0 != sharpElec || 0 != highElec
					|| 0 != lowElec) {
				monthPieTitleLayout.setVisibility(View.VISIBLE);
				elecPieChart = new PieChartBuilder();
				elecPieChart.setSharpValue(sharpElec);
				elecPieChart.setHighValue(highElec);
				elecPieChart.setLowValue(lowElec);
				elecPieChart.setSharpTitle("尖电量（单位：KWh）");
				elecPieChart.setHighTitle("峰电量（单位：KWh）");
				elecPieChart.setLowTitle("谷电量（单位：KWh）");
				elecPieChart.draw(ElecFeeActivity.this,monthElecChartLayout);
			}
			
			if (0 != sharpFee || 0 != highFee
					|| 0 != lowFee) {
				monthPieTitleLayout.setVisibility(View.VISIBLE);
				feePieChart = new PieChartBuilder();
				feePieChart.setSharpValue(sharpFee);
				feePieChart.setHighValue(highFee);
				feePieChart.setLowValue(lowFee);
				feePieChart.setSharpTitle("尖电费（单位：元）");
				feePieChart.setHighTitle("峰电费（单位：元）");
				feePieChart.setLowTitle("谷电费（单位：元）");
				feePieChart.draw(ElecFeeActivity.this,monthFeeChartLayout);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before setContentView because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elec_fee);
		ActivityHelper.addActivity(this);

		// The login has to be in place before FeeLoadThread starts, since both loaders pass it to
		// the query.
		loginInfo = (LoginInfo) AppCache.getFromPrefs(
				"LOGININFO_OBJ", this);
		
		initViews();
		
		bindClickListeners();
		
		// The dialog stays up until FeeUiHandler dismisses it, which the handler does first on
		// every message, success or failure.
		progressDialog = ProgressDialog.show(ElecFeeActivity.this, "",
				getResources().getString(R.string.msg_operate_processing_alert), true);
		//加载数据
		new FeeLoadThread(this).start();
	}

	static final class FeeUiHandler extends Handler {
		private final ElecFeeActivity activity;

		FeeUiHandler(ElecFeeActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			// Any code other than 1 ends here with a toast and leaves the no-result and content
			// visibility unchanged; -10 picks the network message.
			if (activity.resultCode != 1) {
				Toast.makeText(activity, activity.resultCode == -10 ? R.string.msg_abnormal_network
						: R.string.msg_load_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			// One bill is enough to show the content; each refresh and show call then checks its
			// own bill for null.
			boolean none = activity.dayBill == null && activity.monthBill == null;
			activity.noResultLayout.setVisibility(none ? View.VISIBLE : View.GONE);
			activity.contentScroll.setVisibility(none ? View.GONE : View.VISIBLE);
			// The order matters: each show call reads the numbers its refresh just parsed, and the
			// month pair then overwrites the day's numbers.
			activity.refreshDayView();
			activity.showDayCharts();
			activity.refreshMonthView();
			activity.showMonthCharts();
		}
	}

	/**
	 * Runs both blocking queries in sequence off the main thread, then sends an empty message. The
	 * handler reads the results from the activity's fields, not from the message.
	 */
	static final class FeeLoadThread extends Thread {
		private final ElecFeeActivity activity;

		FeeLoadThread(ElecFeeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.loadDayData();
			activity.loadMonthData();
			activity.uiHandler.sendEmptyMessage(0);
		}
	}

	static final class FeeBackClickListener implements View.OnClickListener {
		private final ElecFeeActivity activity;

		FeeBackClickListener(ElecFeeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** scrolls to a period's figures, which begin with its total */
	static class TabClickListener implements View.OnClickListener {
		private final ElecFeeActivity activity;
		private final TextView total;

		TabClickListener(ElecFeeActivity activity, TextView total) {
			this.activity = activity;
			this.total = total;
		}

		@Override
		public void onClick(View v) {
			// Scrolls with animation to the total view's top offset, which is read at click time.
			activity.contentScroll.smoothScrollTo(0, total.getTop());
		}
	}

	static final class DayTabClickListener extends TabClickListener {
		DayTabClickListener(ElecFeeActivity a) {
			super(a, a.totalElecDayView);
		}
	}

	static final class MonthTabClickListener extends TabClickListener {
		MonthTabClickListener(ElecFeeActivity a) {
			super(a, a.totalElecMonthView);
		}
	}

	/** shows a bar's band and energy */
	static class BarClickListener implements View.OnClickListener {
		private final ElecFeeActivity activity;
		private final String band;
		private final TextView energy;

		BarClickListener(ElecFeeActivity activity, String band, TextView energy) {
			this.activity = activity;
			this.band = band;
			this.energy = energy;
		}

		@Override
		public void onClick(View v) {
			// The energy text is read at click time, so the toast shows the latest figure; for
			// example, band 峰电量 with text 8.5kWh gives 峰电量：8.5kWh.
			Toast.makeText(activity, band + "：" + energy.getText(), Toast.LENGTH_SHORT).show();
		}
	}

	static final class SharpDayBarClickListener extends BarClickListener {
		SharpDayBarClickListener(ElecFeeActivity a) {
			super(a, "尖电量", a.topElecDayView);
		}
	}

	static final class HighDayBarClickListener extends BarClickListener {
		HighDayBarClickListener(ElecFeeActivity a) {
			super(a, "峰电量", a.peakElecDayView);
		}
	}

	static final class LowDayBarClickListener extends BarClickListener {
		LowDayBarClickListener(ElecFeeActivity a) {
			super(a, "谷电量", a.lowElecDayView);
		}
	}

	static final class TotalDayBarClickListener extends BarClickListener {
		TotalDayBarClickListener(ElecFeeActivity a) {
			super(a, "总电量", a.totalElecDayView);
		}
	}

	static final class SharpMonthBarClickListener extends BarClickListener {
		SharpMonthBarClickListener(ElecFeeActivity a) {
			super(a, "尖电量", a.topElecMonthView);
		}
	}

	static final class HighMonthBarClickListener extends BarClickListener {
		HighMonthBarClickListener(ElecFeeActivity a) {
			super(a, "峰电量", a.peakElecMonthView);
		}
	}

	static final class LowMonthBarClickListener extends BarClickListener {
		LowMonthBarClickListener(ElecFeeActivity a) {
			super(a, "谷电量", a.lowElecMonthView);
		}
	}

	static final class TotalMonthBarClickListener extends BarClickListener {
		TotalMonthBarClickListener(ElecFeeActivity a) {
			super(a, "总电量", a.totalElecMonthView);
		}
	}
}
