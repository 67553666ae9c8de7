package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
	LoadQuery loadQuery = new LoadQuery();
	TextView equipmentName;
	private LinearLayout chartLayout;
	private ImageButton backButton;
	private TextView titleView;

	Map resultMap;
	private Integer resultCode;

	List loadData = null;
	LoadData queryParams;
	double[] chartValues = null;
	String[] chartLabels;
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
		List result = new ArrayList();
		// Only resultMap is stored; the returned list is always empty, and the caller reads the
		// data from resultMap.
		try {
			resultMap = ContrastApi.queryLoadData((LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ",
							this), loadQuery);
		} catch (HttpHostConnectException e) {
			// Connection failures set -10 and other failures set 999; on success resultCode is
			// left unchanged.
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

		CurveChartDrawer mi = new CurveChartDrawer();
		mi.setValues(chartValues);
		mi.setLabels(chartLabels);
		// The drawer's type is the fixed string "3" for this chart.
		mi.setType("3");
		mi.draw(this, chartLayout);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_load_detail);
		String eqno = this.getIntent().getStringExtra("eqNo");
		// The names startPage and endPage hold the eqType and eqSortNo extras and are passed on as
		// those.
		String startPage = this.getIntent().getStringExtra("eqType");
		String endPage = this.getIntent().getStringExtra("eqSortNo");

		loadQuery.setEqNo(eqno);
		loadQuery.setEqType(startPage);
		loadQuery.setEqSortNo(endPage);
		initViews();
		bindListeners();

		progressDialog = ProgressDialog
				.show(this, "",
						getResources().getString(
								R.string.msg_operate_processing_alert), true);
		new LoadDetailThread(this).start();

		// super.onCreate runs last, after the layout and the background thread are already set up.
		super.onCreate(savedInstanceState);
	}

}
