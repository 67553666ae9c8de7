/*
 * Shows a company's daily load curve and reloads it on a timer whose interval the spinner picks.
 * Loading begins only when the spinner reports a selection: TimeSelectListener replaces any
 * running timer with one that runs LoadTask at once and then once per interval. LoadTask queries
 * on the timer's thread, stores the map in resultMap and messages LoadUiHandler. On the main
 * looper, the handler either shows the empty layout or copies the values and times into arrays and
 * draws the curve. The other listeners close or open the banner, open the detail screen, or
 * finish.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.LoadData;
import com.ixsarix.android.elec.client.model.LoadQuery;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.ContrastApi;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 功能描述：(日负荷曲线)
 */
public class ElecLoadActivity extends Activity {
	
	private ImageView navLeftView;//返回
	private ImageView closeBannerView;//关闭Banner
	RelativeLayout bannerLayout;//广告图片
	private TextView titleText;
	//空布局View
	TextView msgOneText;
	TextView msgTwoText;
	private TextView detailText;
	
	private Spinner timeSpinner;
	private Button detailButton;
	LinearLayout noLoadLayout;//暂无日负荷数据
	RelativeLayout chartLayout;//负责图表加载
	
	LoginInfo loginInfo;
	ProgressDialog progressDialog;
	/**
	 * Parallel arrays that the handler rebuilds from each load that returns values; the curve
	 * chart takes both.
	 */
	double[] loadValues = null;
	String[] timeLabels = null;
	private Timer timer = null;//计时器
	/**
	 * Replaced by the handler only when a load returns values, so a failed refresh leaves the last
	 * good data here.
	 */
	LoadData loadData = new LoadData();//加载负荷数据对象
	/**
	 * Set from the "url" intent extra in onCreate; the banner opens it only when
	 * StringUtils.isEmpty rejects it.
	 */
	private String url = "";//Banner URL
	/**
	 * Written by LoadTask on the timer thread and read by the handler; null means the last query
	 * threw.
	 */
	Map resultMap;
	//数据处理UI类
	Handler uiHandler = new LoadUiHandler(this);
	//初始化控件
	private void initViews(){
		titleText = (TextView) findViewById(R.id.tv_topHeadText);//头部文字
		titleText.setText(R.string.tv_company_powerLoad);//设置头部文字
		
		navLeftView = (ImageView) findViewById(R.id.imgBtn_navLeft);//返回
		closeBannerView = (ImageView) findViewById(R.id.iv_close_banner);//关闭Banner
		bannerLayout = (RelativeLayout) findViewById(R.id.rl_banner);//广告图片
		
		timeSpinner = (Spinner) findViewById(R.id.sp_time);//刷新时间
		detailButton = (Button) findViewById(R.id.btn_detail);//详情按钮
		noLoadLayout = (LinearLayout) findViewById(R.id.ll_load_no);//无日负荷
		
		msgOneText = (TextView) findViewById(R.id.tv_msg_one);//无日负荷信息一
		msgTwoText = (TextView) findViewById(R.id.tv_msg_tow);//无日负荷信息二
		detailText = (TextView) findViewById(R.id.tv_detail);
		chartLayout = (RelativeLayout) findViewById(R.id.rl_chart);
		
	}
	//绑定点击事件
	private void bindClickListeners(){
		navLeftView.setOnClickListener(new LoadBackClickListener(this));//返回
		closeBannerView.setOnClickListener(new CloseBannerClickListener(this));//关闭广告
		timeSpinner.setOnItemSelectedListener(new TimeSelectListener(this));//刷新间隔时间
		detailButton.setOnClickListener(new LoadDetailButtonClickListener(this));//跳转详情页
		bannerLayout.setOnClickListener(new BannerClickListener(this));
		detailText.setOnClickListener(new LoadDetailTextClickListener(this));
	}
	
	//画日负荷曲线
	final void showCurveChart() {
		// The handler calls this only after it has set loadValues, timeLabels and loadData, so all
		// three describe the same load.
		CurveChart curveChart = new CurveChart();
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.curveChart);

		curveChart.setLoadValues(loadValues);
		curveChart.setTimeLabels(timeLabels);
		curveChart.setData(loadData.getValues());
		curveChart.draw(this, linearLayout);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置为无标题样式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_elec_load);
		
		initViews();
		// Loading starts only from TimeSelectListener, not from onCreate.
		bindClickListeners();
		
		url = getIntent().getStringExtra("url");
		loginInfo = (LoginInfo) AppCache.getFromPrefs(
				"LOGININFO_OBJ", this);
		
		super.onCreate(savedInstanceState);
	}

	/** shows the loaded curve, or that there is none */
	static final class LoadUiHandler extends Handler {
		private final ElecLoadActivity activity;

		LoadUiHandler(ElecLoadActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// A null map means the query threw. The second message line then switches to the
			// network text, and the empty layout is shown below.
			LoadData data = activity.resultMap == null ? null : (LoadData) activity.resultMap.get("loadData");
			if (activity.resultMap == null) {
				activity.msgTwoText.setText(R.string.msg_abnormal_network);
			}
			// An empty value list is handled the same way as a failed load.
			if (data == null || data.getValues().isEmpty()) {
				activity.noLoadLayout.setVisibility(View.VISIBLE);
				activity.chartLayout.setVisibility(View.GONE);
				return;
			}
			// Stored before showCurveChart runs, because the chart reads loadData.getValues() as
			// well as the two arrays.
			activity.loadData = data;
			activity.loadValues = new double[data.getValues().size()];
			for (int i = 0; i < activity.loadValues.length; i++) {
				activity.loadValues[i] = data.getValues().get(i);
			}
			activity.timeLabels = data.getTimes().toArray(new String[0]);
			activity.noLoadLayout.setVisibility(View.GONE);
			activity.chartLayout.setVisibility(View.VISIBLE);
			activity.showCurveChart();
		}
	}

	/** loads the company's curve of the day */
	static final class LoadTask extends TimerTask {
		private final ElecLoadActivity activity;

		LoadTask(ElecLoadActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				// Each run sends a new empty LoadQuery. The failure branch clears resultMap, so
				// the handler never shows an earlier map as the new result.
				activity.resultMap = ContrastApi.queryLoadData(activity.loginInfo, new LoadQuery());
			} catch (Exception e) {
				activity.resultMap = null;
				e.printStackTrace();
			}
			// The handler is messaged after every run, success or not.
			activity.uiHandler.sendEmptyMessage(0);
		}
	}

	/** loads the curve now, and again every interval the spinner gives */
	static final class TimeSelectListener implements AdapterView.OnItemSelectedListener {
		private final ElecLoadActivity activity;

		TimeSelectListener(ElecLoadActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Cancelling the old timer drops its future runs, so a new selection replaces the
			// schedule rather than adding a second one.
			if (activity.timer != null) {
				activity.timer.cancel();
			}
			// A daemon timer thread does not keep the process alive.
			activity.timer = new Timer(true);
			// The first run is immediate. The period is the array entry at the chosen position in
			// minutes, so 5 gives 5 × 60000 = 300000 ms, and the long factor keeps the product out
			// of int overflow. Timer.schedule throws for a period of zero or less, so every entry
			// must be positive.
			activity.timer.schedule(new LoadTask(activity), 0,
					activity.getResources().getIntArray(R.array.load_refresh_minutes)[position] * 60000L);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class LoadBackClickListener implements View.OnClickListener {
		private final ElecLoadActivity activity;

		LoadBackClickListener(ElecLoadActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static final class CloseBannerClickListener implements View.OnClickListener {
		private final ElecLoadActivity activity;

		CloseBannerClickListener(ElecLoadActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.bannerLayout.setVisibility(View.GONE);
		}
	}

	/** opens the banner's page, the url its caller gave */
	static final class BannerClickListener implements View.OnClickListener {
		private final ElecLoadActivity activity;

		BannerClickListener(ElecLoadActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A tap opens a view intent only when there is a URL; otherwise it is ignored.
			if (!StringUtils.isEmpty(activity.url)) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.url)));
			}
		}
	}

	/** the hours of high and low load */
	static class DetailClickListener implements View.OnClickListener {
		private final ElecLoadActivity activity;

		DetailClickListener(ElecLoadActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Both the detail button and the detail text reach this through the two subclasses
			// below.
			activity.startActivity(new Intent(activity, ElecLoadDetailActivity.class));
		}
	}

	static final class LoadDetailButtonClickListener extends DetailClickListener {
		LoadDetailButtonClickListener(ElecLoadActivity activity) {
			super(activity);
		}
	}

	static final class LoadDetailTextClickListener extends DetailClickListener {
		LoadDetailTextClickListener(ElecLoadActivity activity) {
			super(activity);
		}
	}
}
