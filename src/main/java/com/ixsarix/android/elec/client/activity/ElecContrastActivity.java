/*
 * Compares electricity use across two periods, today against yesterday or this month against last
 * month. Each period is a row of three bars for the tip, peak and valley bands, each bar sized by
 * its band's share of the row total. onCreate binds views and listeners, shows a progress dialog
 * and starts ContrastLoadThread. That thread picks loadDayData or loadMonthData from dateType and
 * leaves resultCode, todayPower and yesterdayPower on the activity. It then messages
 * ContrastHandler on the main looper, which dismisses the dialog, reports failures, switches
 * between the no-data and content views and calls refreshBars; choosing a period reruns the same
 * load.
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
import android.view.ViewGroup;
import android.view.Window;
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
import com.ixsarix.android.elec.client.model.CompanyInfo3;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.ContrastApi;

import java.text.DecimalFormat;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 电量对比
 * 
 */
public class ElecContrastActivity extends Activity {
	ImageView selectDayIcon;
	ImageView selectMonthIcon;

	private Intent intent;
	/**
	 * Banner target, taken from the launching intent's url extra; with no such extra the banner
	 * click does nothing.
	 */
	private String url;

	private ImageView alarmReturnView;

	TextView tipFirstText;
	TextView peakFirstText;
	TextView valleyFirstText;

	TextView tipSecondText;
	TextView peakSecondText;
	TextView valleySecondText;

	private ProgressBar tipFirstBar;
	private ProgressBar peakFirstBar;
	private ProgressBar valleyFirstBar;

	private ProgressBar tipSecondBar;
	private ProgressBar peakSecondBar;
	private ProgressBar valleySecondBar;

	private RelativeLayout monthLayout;
	private RelativeLayout dayLayout;

	TextView titleFirstView;
	TextView titleSecondView;

	LinearLayout noDataLayout;

	private TextView toDetailView;

	LinearLayout banner;
	private ImageView closeBannerView;

	LinearLayout typeLayout;
	private RelativeLayout typeLayoutRoot;
	TextView searchTitleView;

	ScrollView elecContentScroll;

	ProgressDialog progressDialog = null;
	Handler handler = new ContrastHandler(ElecContrastActivity.this);
	/**
	 * Outcome of the last load: 1 for success, -10 when the host refused the connection, 500 for
	 * any other exception, otherwise the number the server returned. The worker thread writes it,
	 * and ContrastHandler reads it after the message arrives.
	 */
	int resultCode = 1;

	/**
	 * The pattern "00" keeps no fraction digits and rounds half-even, so a computed width of 74.6
	 * becomes "75" and 2.5 becomes "02", which Integer.parseInt turns back into 75 and 2.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("00");
	/**
	 * Scale for all six bars, in layout-width units; a bar whose band is the whole row total gets
	 * exactly this width.
	 */
	private int barFullWidth;
	private ViewGroup.LayoutParams tipFirstParams;
	private ViewGroup.LayoutParams peakFirstParams;
	private ViewGroup.LayoutParams valleyFirstParams;
	private ViewGroup.LayoutParams tipSecondParams;
	private ViewGroup.LayoutParams peakSecondParams;
	private ViewGroup.LayoutParams valleySecondParams;

	/**
	 * First-row and second-row data for both kinds of period (today or this month, yesterday or
	 * last month); a failed load leaves the previous values in place.
	 */
	CompanyInfo3 todayPower = null;
	CompanyInfo3 yesterdayPower = null;
	Integer lastStatus = 0;

	/**
	 * Day or Month; any value other than Day makes the loader fetch monthly data.
	 */
	String dateType;
	private LoginInfo loginInfo;

	private void bindViews() {
		alarmReturnView = (ImageView) findViewById(R.id.alarm_return);

		banner = (LinearLayout) findViewById(R.id.ll_banner);
		closeBannerView = (ImageView) findViewById(R.id.iv_close_banner);

		tipFirstText = (TextView) findViewById(R.id.tv_tipPowerFrist);
		peakFirstText = (TextView) findViewById(R.id.tv_peakPowerFrist);
		valleyFirstText = (TextView) findViewById(R.id.tv_valleyPowerFrist);

		tipSecondText = (TextView) findViewById(R.id.tv_tipPowerSecond);
		peakSecondText = (TextView) findViewById(R.id.tv_peakPowerSecond);
		valleySecondText = (TextView) findViewById(R.id.tv_valleyPowerSecond);

		tipFirstBar = (ProgressBar) findViewById(R.id.pb_tipPowerFrist);
		peakFirstBar = (ProgressBar) findViewById(R.id.pb_peakPowerFrist);
		valleyFirstBar = (ProgressBar) findViewById(R.id.pb_valleyPowerFrist);

		tipSecondBar = (ProgressBar) findViewById(R.id.pb_tipPowerSecond);
		peakSecondBar = (ProgressBar) findViewById(R.id.pb_peakPowerSecond);
		valleySecondBar = (ProgressBar) findViewById(R.id.pb_valleyPowerSecond);

		monthLayout = (RelativeLayout) findViewById(R.id.rl_month);
		dayLayout = (RelativeLayout) findViewById(R.id.rl_day);

		selectDayIcon = (ImageView) findViewById(R.id.iv_select_day);
		selectMonthIcon = (ImageView) findViewById(R.id.iv_select_month);

		typeLayout = (LinearLayout) findViewById(R.id.ll_type);
		typeLayoutRoot = (RelativeLayout) findViewById(R.id.rl_type);
		searchTitleView = (TextView) findViewById(R.id.tv_searchTitle);

		titleFirstView = (TextView) findViewById(R.id.tv_titleFrist);
		titleSecondView = (TextView) findViewById(R.id.tv_titleSecond);

		noDataLayout = (LinearLayout) findViewById(R.id.ll_noData);
		toDetailView = (TextView) findViewById(R.id.tv_toDetail);

		elecContentScroll = (ScrollView) findViewById(R.id.sv_elecContent);

		// 获取布局参数
		tipFirstParams = tipFirstBar.getLayoutParams();
		peakFirstParams = peakFirstBar.getLayoutParams();
		valleyFirstParams = valleyFirstBar.getLayoutParams();

		tipSecondParams = tipSecondBar.getLayoutParams();
		peakSecondParams = peakSecondBar.getLayoutParams();
		valleySecondParams = valleySecondBar.getLayoutParams();

		// 获取进度条的宽度
		barFullWidth = tipFirstParams.width;

	}

	private void bindListeners() {
		// Must run after bindViews, because several listener constructors read title and text
		// views from the activity, and those are null before binding.
		alarmReturnView.setOnClickListener(new ReturnClickListener(
				ElecContrastActivity.this));
		closeBannerView.setOnClickListener(new CloseBannerListener(
				ElecContrastActivity.this));
		banner.setOnClickListener(new BannerClickListener(
				ElecContrastActivity.this));

		tipFirstBar.setOnClickListener(new TipFirstClickListener(
				ElecContrastActivity.this));
		peakFirstBar.setOnClickListener(new PeakFirstClickListener(
				ElecContrastActivity.this));
		valleyFirstBar.setOnClickListener(new ValleyFirstClickListener(
				ElecContrastActivity.this));

		tipSecondBar.setOnClickListener(new TipSecondClickListener(
				ElecContrastActivity.this));
		peakSecondBar.setOnClickListener(new PeakSecondClickListener(
				ElecContrastActivity.this));
		valleySecondBar.setOnClickListener(new ValleySecondClickListener(
				ElecContrastActivity.this));

		typeLayoutRoot.setOnClickListener(new TypeClickListener(
				ElecContrastActivity.this));
		dayLayout
				.setOnClickListener(new DayClickListener(ElecContrastActivity.this));
		monthLayout
				.setOnClickListener(new MonthClickListener(ElecContrastActivity.this));

		toDetailView.setOnClickListener(new DetailClickListener(
				ElecContrastActivity.this));
	}

	/*
	 * 加载月份对比数据
	 */
	final void loadMonthData() {
		try {
			// Runs on the worker thread. A missing result key fails in toString and a non-numeric
			// one fails in parseInt; both land in the general catch and give 500.
			Map<String, Object> retMap = ContrastApi.getMonthPower(loginInfo);
			resultCode = Integer.parseInt(retMap.get("result").toString());
			todayPower = (CompanyInfo3) retMap.get("elecPowerFrist");
			yesterdayPower = (CompanyInfo3) retMap.get("elecPowerSecond");
		} catch (HttpHostConnectException e) {
			resultCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}

	/*
	 * 加载日对比数据
	 */
	final void loadDayData() {
		try {
			Map<String, Object> retMap = ContrastApi.getDayPower(loginInfo);
			resultCode = Integer.parseInt(retMap.get("result").toString());
			// Day data arrives under different keys from month data but fills the same two fields,
			// so refreshBars serves both periods.
			todayPower = (CompanyInfo3) retMap.get("elecPowerToday");
			yesterdayPower = (CompanyInfo3) retMap.get("elecPowerYesterday");
		} catch (HttpHostConnectException e) {
			resultCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}

	/**
	 * Touches views, so it is called only from ContrastHandler on the main thread. Each row is
	 * handled on its own, so one row can draw while the other stays empty.
	 */
	final void refreshBars() {
		double total;
		if (todayPower == null
				|| StringUtils.isEmpty(todayPower.getTip())
				|| StringUtils.isEmpty(todayPower.getPeak())
				|| StringUtils.isEmpty(todayPower.getValley())) {
			// If any value is missing, all three bars go to zero width and the kWh texts are
			// cleared.
			tipFirstParams.width = 0;
			peakFirstParams.width = 0;
			valleyFirstParams.width = 0;
			tipFirstText.setText("");
			peakFirstText.setText("");
			valleyFirstText.setText("");
		} else {
			// Example: tip 10, peak 30 and valley 60 with a full width of 200 give a total of 100
			// and bar widths of 20, 60 and 120.
			total = Double.parseDouble(todayPower.getTip())
					+ Double.parseDouble(todayPower.getPeak())
					+ Double.parseDouble(todayPower.getValley());

			// Each row zeroes bars whose own value is not positive.
			if (total != 0 && Double.parseDouble(todayPower.getTip()) > 0)
				tipFirstParams.width = Integer.parseInt(decimalFormat
						.format((Double.parseDouble(todayPower.getTip()) / total)
								* barFullWidth));
			else
				tipFirstParams.width = 0;

			if (total != 0 && Double.parseDouble(todayPower.getPeak()) > 0)
				peakFirstParams.width = Integer.parseInt(decimalFormat
						.format((Double.parseDouble(todayPower.getPeak()) / total)
								* barFullWidth));
			else
				peakFirstParams.width = 0;

			if (total != 0 && Double.parseDouble(todayPower.getValley()) > 0)
				valleyFirstParams.width = Integer.parseInt(decimalFormat
						.format((Double.parseDouble(todayPower.getValley()) / total)
								* barFullWidth));
			else
				valleyFirstParams.width = 0;

			// The labels show the server's strings as given, with kWh appended, not the parsed
			// numbers.
			tipFirstText.setText(String.valueOf(todayPower.getTip()) + "kWh");
			peakFirstText.setText(String.valueOf(todayPower.getPeak()) + "kWh");
			valleyFirstText.setText(String.valueOf(todayPower.getValley())
					+ "kWh");
		}

		if (yesterdayPower == null
				|| StringUtils.isEmpty(yesterdayPower.getTip())
				|| StringUtils.isEmpty(yesterdayPower.getPeak())
				|| StringUtils.isEmpty(yesterdayPower.getValley())) {

			tipSecondParams.width = 0;
			peakSecondParams.width = 0;
			valleySecondParams.width = 0;
			tipSecondText.setText("");
			peakSecondText.setText("");
			valleySecondText.setText("");
		} else {
			// The total can be 0 while values are non-zero when negatives cancel out.
			total = Double.parseDouble(yesterdayPower.getTip())
					+ Double.parseDouble(yesterdayPower.getPeak())
					+ Double.parseDouble(yesterdayPower.getValley());

			if (total != 0 && Double.parseDouble(yesterdayPower.getTip()) > 0)
				tipSecondParams.width = Integer.parseInt(decimalFormat
						.format((Double.parseDouble(yesterdayPower.getTip()) / total)
								* barFullWidth));
			else
				tipSecondParams.width = 0;

			if (total != 0 && Double.parseDouble(yesterdayPower.getPeak()) > 0)
				peakSecondParams.width = Integer.parseInt(decimalFormat
						.format((Double.parseDouble(yesterdayPower.getPeak()) / total)
								* barFullWidth));
			else
				peakSecondParams.width = 0;

			if (total != 0 && Double.parseDouble(yesterdayPower.getValley()) > 0)
				valleySecondParams.width = Integer.parseInt(decimalFormat
						.format((Double.parseDouble(yesterdayPower.getValley()) / total)
								* barFullWidth));
			else
				valleySecondParams.width = 0;

			tipSecondText
					.setText(String.valueOf(yesterdayPower.getTip()) + "kWh");
			peakSecondText.setText(String.valueOf(yesterdayPower.getPeak())
					+ "kWh");
			valleySecondText.setText(String.valueOf(yesterdayPower.getValley())
					+ "kWh");

		}

		// Reapplied for all six bars, including those set to zero width, so every change becomes
		// visible.
		tipFirstBar.setLayoutParams(tipFirstParams);
		peakFirstBar.setLayoutParams(peakFirstParams);
		valleyFirstBar.setLayoutParams(valleyFirstParams);

		tipSecondBar.setLayoutParams(tipSecondParams);
		peakSecondBar.setLayoutParams(peakSecondParams);
		valleySecondBar.setLayoutParams(valleySecondParams);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_elec_contrast);

		ActivityHelper.addActivity(this);
		// Read once; every later reload, including period switches, sends this same LoginInfo.
		loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);

		// The screen opens on the daily comparison.
		dateType = "Day";

		intent = getIntent();
		url = intent.getStringExtra("url");

		bindViews();
		bindListeners();

		// Indeterminate dialog shown before the thread starts; ContrastHandler dismisses it
		// whatever the outcome.
		progressDialog = ProgressDialog
				.show(ElecContrastActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		new ContrastLoadThread(ElecContrastActivity.this).start();

	}

	static final class ContrastHandler extends Handler {
		private final ElecContrastActivity activity;

		ContrastHandler(ElecContrastActivity activity) {
			// Uses the main looper, so handleMessage may touch views even though the load thread
			// sends the message.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			// On failure the toast reports a network problem for -10 and a general load failure
			// for any other code, and the views keep what they showed before.
			if (activity.resultCode != 1) {
				Toast.makeText(activity, activity.resultCode == -10 ? R.string.msg_abnormal_network
						: R.string.msg_load_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			// The no-data view shows only when both rows are missing; a single missing row still
			// shows the content, with that row's bars at zero width.
			boolean none = activity.todayPower == null && activity.yesterdayPower == null;
			activity.noDataLayout.setVisibility(none ? View.VISIBLE : View.GONE);
			activity.elecContentScroll.setVisibility(none ? View.GONE : View.VISIBLE);
			activity.refreshBars();
		}
	}

	static final class ContrastLoadThread extends Thread {
		private final ElecContrastActivity activity;

		ContrastLoadThread(ElecContrastActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// dateType is read once when the thread starts, so a listener must set it before
			// starting the thread.
			if ("Day".equals(activity.dateType)) {
				activity.loadDayData();
			} else {
				activity.loadMonthData();
			}
			// Sent after either outcome, so the progress dialog is always dismissed.
			activity.handler.sendEmptyMessage(0);
		}
	}

	static final class ReturnClickListener implements View.OnClickListener {
		private final ElecContrastActivity activity;

		ReturnClickListener(ElecContrastActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static final class CloseBannerListener implements View.OnClickListener {
		private final ElecContrastActivity activity;

		CloseBannerListener(ElecContrastActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.banner.setVisibility(View.GONE);
		}
	}

	/** opens the banner's page, the url its caller gave */
	static final class BannerClickListener implements View.OnClickListener {
		private final ElecContrastActivity activity;

		BannerClickListener(ElecContrastActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens the page with ACTION_VIEW; with an empty or absent url nothing happens.
			if (!StringUtils.isEmpty(activity.url)) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.url)));
			}
		}
	}

	/** shows a bar's band and energy, with the period of its row */
	static class BarClickListener implements View.OnClickListener {
		private final ElecContrastActivity activity;
		/**
		 * The row title and value views are kept, not their text, and are read at click time. A
		 * tap after a period switch or reload therefore shows the current labels, for example 今日 +
		 * 尖 + "：" + "12kWh".
		 */
		private final TextView period;
		private final String band;
		private final TextView energy;

		BarClickListener(ElecContrastActivity activity, TextView period, String band, TextView energy) {
			this.activity = activity;
			this.period = period;
			this.band = band;
			this.energy = energy;
		}

		@Override
		public void onClick(View v) {
			Toast.makeText(activity, period.getText() + band + "：" + energy.getText(), Toast.LENGTH_SHORT).show();
		}
	}

	static final class TipFirstClickListener extends BarClickListener {
		TipFirstClickListener(ElecContrastActivity a) {
			// Row one pairs with titleFirstView, and the second-row classes below use
			// titleSecondView. These views are read here, so bindViews must already have run.
			super(a, a.titleFirstView, "尖", a.tipFirstText);
		}
	}

	static final class PeakFirstClickListener extends BarClickListener {
		PeakFirstClickListener(ElecContrastActivity a) {
			super(a, a.titleFirstView, "峰", a.peakFirstText);
		}
	}

	static final class ValleyFirstClickListener extends BarClickListener {
		ValleyFirstClickListener(ElecContrastActivity a) {
			super(a, a.titleFirstView, "谷", a.valleyFirstText);
		}
	}

	static final class TipSecondClickListener extends BarClickListener {
		TipSecondClickListener(ElecContrastActivity a) {
			super(a, a.titleSecondView, "尖", a.tipSecondText);
		}
	}

	static final class PeakSecondClickListener extends BarClickListener {
		PeakSecondClickListener(ElecContrastActivity a) {
			super(a, a.titleSecondView, "峰", a.peakSecondText);
		}
	}

	static final class ValleySecondClickListener extends BarClickListener {
		ValleySecondClickListener(ElecContrastActivity a) {
			super(a, a.titleSecondView, "谷", a.valleySecondText);
		}
	}

	/** opens or closes the choice of period */
	static final class TypeClickListener implements View.OnClickListener {
		private final ElecContrastActivity activity;

		TypeClickListener(ElecContrastActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Toggles the period menu between visible and gone.
			activity.typeLayout.setVisibility(activity.typeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	/** chooses the periods to compare, names the rows after them and loads them */
	static class PeriodClickListener implements View.OnClickListener {
		private final ElecContrastActivity activity;
		private final String dateType;
		private final String title;
		private final String first;
		private final String second;

		PeriodClickListener(ElecContrastActivity activity, String dateType, String title, String first, String second) {
			this.activity = activity;
			this.dateType = dateType;
			this.title = title;
			this.first = first;
			this.second = second;
		}

		@Override
		public void onClick(View v) {
			// Assigned before the load thread starts, because ContrastLoadThread reads dateType to
			// choose its loader.
			activity.dateType = dateType;
			// Exactly one tick icon shows: the day icon for Day, the month icon for anything else.
			activity.selectDayIcon.setVisibility("Day".equals(dateType) ? View.VISIBLE : View.INVISIBLE);
			activity.selectMonthIcon.setVisibility("Day".equals(dateType) ? View.INVISIBLE : View.VISIBLE);
			activity.searchTitleView.setText(title);
			activity.titleFirstView.setText(first);
			activity.titleSecondView.setText(second);
			activity.typeLayout.setVisibility(View.GONE);
			// Replaces the dialog held in the field; ContrastHandler dismisses whichever dialog
			// the field holds when the message arrives.
			activity.progressDialog = ProgressDialog.show(activity, "",
					activity.getResources().getString(R.string.msg_operate_processing_alert), true);
			new ContrastLoadThread(activity).start();
		}
	}

	static final class DayClickListener extends PeriodClickListener {
		DayClickListener(ElecContrastActivity a) {
			// Day compares today with yesterday; the month listener below compares this month with
			// last month.
			super(a, "Day", "日电量对比", "今日", "昨日");
		}
	}

	static final class MonthClickListener extends PeriodClickListener {
		MonthClickListener(ElecContrastActivity a) {
			super(a, "Month", "月电量对比", "本月", "上月");
		}
	}

	/** the energy and fees of the bands in detail */
	static final class DetailClickListener implements View.OnClickListener {
		private final ElecContrastActivity activity;

		DetailClickListener(ElecContrastActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Opens ElecFeeActivity with no extras.
			activity.startActivity(new Intent(activity, ElecFeeActivity.class));
		}
	}
}
