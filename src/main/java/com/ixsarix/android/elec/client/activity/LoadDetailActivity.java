/*
 * Shows a load curve for one piece of equipment, identified by the eqNo, eqType and eqSortNo
 * extras. onCreate copies them into loadQuery, shows a progress dialog and starts
 * LoadDetailThread. That thread calls fetchLoadData and then sends an empty message to
 * LoadDetailHandler on the main looper. The handler reads the "loadData" entry of resultMap. It
 * shows the equipment name and hands the values and time labels to CurveChartDrawer, or shows a
 * toast explaining why there is nothing to draw.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LoadData;
import com.ixsarix.android.elec.client.model.LoadQuery;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.ContrastApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 用于显示负荷数据曲线的Activity
 */
public class LoadDetailActivity extends Activity {
	ProgressDialog progressDialog;
	/**
	 * Carries the three equipment extras to ContrastApi.queryLoadData.
	 */
	LoadQuery loadQuery = new LoadQuery();
	TextView equipmentName;
	private LinearLayout chartLayout;
	private ImageButton backButton;
	private TextView titleView;

	/**
	 * The server's reply. It stays null when the request throws, which tells the handler to read
	 * resultCode instead.
	 */
	Map resultMap;
	/**
	 * -10 after a refused connection, 999 after any other exception. It is not set when the
	 * request returns normally.
	 */
	private Integer resultCode;

	List loadData = null;
	LoadData queryParams;
	double[] chartValues = null;
	String[] chartLabels;
	/**
	 * Built with the main looper so chart drawing and toasts happen on the UI thread.
	 */
	Handler handler = new LoadDetailHandler(this);

	/**
	 * 初始化页面视图
	 */
	private void initViews() {
		equipmentName = (TextView) findViewById(R.id.tv_eq_name);
		chartLayout = (LinearLayout) findViewById(R.id.curveChart);
		backButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		titleView = (TextView) findViewById(R.id.tv_topHeadText);
		titleView.setText(R.string.charge_detail_title);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new LoadDetailBackListener(this));
	}

	/**
	 * 请求服务器获取负荷数据
	 */
	final List fetchLoadData() {
		// The reply is left in resultMap, or a failure code in resultCode, for LoadDetailHandler
		// to read on the main thread.
		List result = new ArrayList();
		try {
			resultMap = ContrastApi.queryLoadData((LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ",
							this), loadQuery);
		} catch (HttpHostConnectException e) {
			resultCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			resultCode = 999;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 绘制曲线图
	 */
	final void drawChart() {

		// Values and labels are paired by index, so chartValues and chartLabels must come from the
		// same LoadData.
		CurveChartDrawer drawer = new CurveChartDrawer();
		drawer.setValues(chartValues);
		drawer.setLabels(chartLabels);
		drawer.setType("3");
		drawer.draw(this, chartLayout);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_load_detail);
		String eqNo = this.getIntent().getStringExtra("eqNo");
		String eqType = this.getIntent().getStringExtra("eqType");
		String eqSortNo = this.getIntent().getStringExtra("eqSortNo");

		loadQuery.setEqNo(eqNo);
		loadQuery.setEqType(eqType);
		loadQuery.setEqSortNo(eqSortNo);
		initViews();
		bindListeners();

		progressDialog = ProgressDialog
				.show(this, "",
						getResources().getString(
								R.string.msg_operate_processing_alert), true);
		// The dialog shown above stays until LoadDetailHandler handles the thread's message.
		new LoadDetailThread(this).start();

		super.onCreate(savedInstanceState);
	}

	/** names the equipment and draws its curve, or tells why there is none */
	static final class LoadDetailHandler extends Handler {
		private final LoadDetailActivity activity;

		LoadDetailHandler(LoadDetailActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			// Data is missing when the request threw or when the reply has no "loadData" entry.
			// The two cases get different toasts below.
			LoadData data = activity.resultMap == null ? null : (LoadData) activity.resultMap.get("loadData");
			if (data == null) {
				if (activity.resultMap == null) {
					// A null map means the request threw. -10 gets the network message and any
					// other code the load-failed message.
					Toast.makeText(activity, activity.resultCode == -10 ? R.string.msg_abnormal_network
							: R.string.msg_load_failed, Toast.LENGTH_SHORT).show();
				} else {
					// A reply without data shows the server's remark instead.
					Toast.makeText(activity, String.valueOf(activity.resultMap.get("remark")), Toast.LENGTH_SHORT).show();
				}
				return;
			}
			activity.equipmentName.setText(data.getEqName());
			activity.loadData = data.getValues();
			// Each boxed value is copied into a double array of the same length. Example: values
			// [1.5, 2.0] give chartValues {1.5, 2.0}.
			activity.chartValues = new double[data.getValues().size()];
			for (int i = 0; i < activity.chartValues.length; i++) {
				activity.chartValues[i] = data.getValues().get(i);
			}
			// Time labels keep the order of getTimes, matching the values by index.
			activity.chartLabels = data.getTimes().toArray(new String[0]);
			activity.drawChart();
		}
	}

	static final class LoadDetailThread extends Thread {
		private final LoadDetailActivity activity;

		LoadDetailThread(LoadDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.fetchLoadData();
			// Sent only after fetchLoadData returns, so the handler sees resultMap or resultCode
			// already set.
			activity.handler.sendEmptyMessage(0);
		}
	}

	static final class LoadDetailBackListener implements View.OnClickListener {
		private final LoadDetailActivity activity;

		LoadDetailBackListener(LoadDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
