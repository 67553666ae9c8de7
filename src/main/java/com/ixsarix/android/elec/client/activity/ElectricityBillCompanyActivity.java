/*
 * Lists paged electricity bills for one meter name and period, loading each page off the main
 * thread into a pull-down list. initContent reads dayMonth and meterName from the intent, shows a
 * progress dialog and starts LoadDataThread. That thread calls parseBills, which queries
 * BillQueryService, and posts the rows to RefreshHandler on the main looper; the handler builds or
 * extends the adapter and updates the empty view and load-more state. Search and pull-to-refresh
 * reset pageIndex to 1, while load-more increments it, and all of them share pageIndex,
 * totalCount, dataList and resultFlag with the handler.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.ElectricityBill;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.BillQueryService;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按电表名称查看详细电费信息
 */
public class ElectricityBillCompanyActivity extends FrameActivity implements RefreshListener
{
	ProgressDialog progressDialog;

	EditText searchEdit;

	SimpleAdapter adapter;

	List dataList;

	List resultList;

	PullDownListView pullDownList;

	private String dayMonth;

	String meterName;

	ListView listView;

	private Handler uiHandler = new Handler();

	/**
	 * Rows per request; also the count at or below which updateNoResultView turns load-more off.
	 */
	int pageSize = 10;

	/**
	 * 1-based page number sent to the service; LoadDataThread also reads it to choose between
	 * replacing and appending.
	 */
	int pageIndex = 1;

	/**
	 * Set from the service's totalCount in parseBills and compared with the loaded row count to
	 * stop further loading.
	 */
	int totalCount = 0;

	/**
	 * Row count of the last first-page load. It starts non-zero so the no-result layout stays
	 * hidden until a load actually returns 0 rows.
	 */
	int resultFlag = 999;

	/**
	 * 无结果布局
	 */
	private RelativeLayout noResultLayout = null;

	String dateType = "";

	private Handler loadHandler = new Handler();

	/**
	 * 查询电费信息，并转换为列表数据
	 * 
	 * @param list
	 * @return List
	 */
	private List parseBills(List list)
	{
		// Rows are maps whose keys match the names that RefreshHandler binds through
		// SimpleAdapter.
		List billList = new ArrayList();

		/**
		 * 判断时间：昨日 or 本月
		 */
		if (StringUtils.isEmpty(dayMonth))
		{
			// Any value other than the literal 昨日, including null or empty, queries monthly data.
			dateType = "Month";
		}
		else
		{
			if (dayMonth.equals("昨日"))
			{
				dateType = "Day";
			}
			else
			{
				dateType = "Month";
			}
		}

		try
		{	
			LoginInfo info = (LoginInfo)AppCache.getFromPrefs("LOGININFO_OBJ", ElectricityBillCompanyActivity.this);
			Map billMap = BillQueryService.getElectricityBillList(pageSize, pageIndex, dateType, meterName,info);
			// A result of "0" yields no rows and leaves totalCount unchanged; any other value,
			// including a missing key, reads the bill list.
			if (!"0".equals(billMap.get("result")))
			{
				List<ElectricityBill> bills = (List<ElectricityBill>) billMap
						.get("electricityBillList");
				for (ElectricityBill model : bills)
				{
					Map item = new HashMap();
					item.put("warnOne", model.getWarnOne());
					item.put("warnTwo", model.getWarnTwo());
					item.put("warnThree", model.getWarnThree());
					item.put("warnFour", model.getWarnFour());
					// The labels default to the yesterday wording and are replaced with the
					// monthly wording when dateType is Month.
					item.put("warnFive", "昨日总电量");
					item.put("warnSix", "昨日电费");
					if (dateType.equals("Month"))
					{
						item.put("warnFive", "当月总电量");
						item.put("warnSix","当月电费");
					}
					// meterId is not bound to a view but stays in the row for
					// BillItemClickListener, which passes it on as eqNo.
					item.put("meterId", model.getMeterId());
					billList.add(item);
				}
				totalCount = Integer.parseInt(String.valueOf(billMap
						.get("totalCount")));
			}
		}
		catch (Exception ex)
		{
			// On any exception, including a null map or list, the rows collected so far are
			// returned. For a first page with no rows, resultFlag becomes 0 and the no-result
			// layout appears.
			ex.printStackTrace();
		}
		return billList;
	}

	@Override
	protected void initContent(Bundle savedInstanceState)
	{
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_electricitybill_company);

		Intent intent = getIntent();
		dayMonth = intent.getStringExtra("dayMonth");
		meterName = intent.getStringExtra("meterName");

		((TextView) findViewById(R.id.tv_topHeadText)).setText("详细电费");
		// 后退
		ImageView backImage = (ImageView) findViewById(R.id.imgBtn_navLeft);
		backImage.setOnClickListener(new BillCompanyBackListener(this));

		// 搜索
		((Button) findViewById(R.id.btn_search)).setOnClickListener(new SearchClickListener(this));
		// The dialog opens before the thread starts, and RefreshHandler dismisses it once the page
		// arrives.
		progressDialog = ProgressDialog.show(ElectricityBillCompanyActivity.this, "",
				getResources().getString(R.string.msg_operate_processing_alert), true);
		// 加载查询数据
		new LoadDataThread(this).start();

		// PullDownListView
		pullDownList = (PullDownListView) findViewById(R.id.sreach_list);
		pullDownList.setRefreshListioner(this);

		listView = pullDownList.listView;
		// 列表点击事件
		listView.setOnItemClickListener(new BillItemClickListener(this));
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh()
	{
		// RefreshTask runs on uiHandler after 1.5 s and then starts a new LoadDataThread for the
		// query.
		uiHandler.postDelayed(new RefreshTask(this), 1500);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore()
	{
		uiHandler.postDelayed(new LoadMoreTask(this), 1500);
	}

	Handler refreshHandler = new RefreshHandler(this);

	/**
	 * Order matters here: the resultFlag branch may enable load-more and the totalCount check may
	 * then disable it. For example, totalCount 8 with pageSize 10 leaves a single page and no
	 * load-more.
	 */
	final void updateNoResultView()
	{
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.noResultlayout);
		// 没有查询到数据,显示资讯没有数据
		if (resultFlag == 0)
		{
			layout.setVisibility(View.VISIBLE);
			pullDownList.setMore(false);
		}
		else
		{
			layout.setVisibility(View.GONE);
			pullDownList.setMore(true);
		}
		if (totalCount <= pageSize)
		{
			pullDownList.setMore(false);
		}
	}

	/** 返回 */
	static final class BillCompanyBackListener implements View.OnClickListener {
		private final ElectricityBillCompanyActivity activity;

		BillCompanyBackListener(ElectricityBillCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 搜索: the bills again from the first page */
	static final class SearchClickListener implements View.OnClickListener {
		private final ElectricityBillCompanyActivity activity;

		SearchClickListener(ElectricityBillCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.pageIndex = 1;
			activity.progressDialog = ProgressDialog.show(activity, "",
					activity.getResources().getString(R.string.msg_operate_processing_alert), true);
			new LoadDataThread(activity).start();
		}
	}

	/** loads the page pageIndex of the bills and hands it to refreshHandler (page 1 replaces the list) */
	static final class LoadDataThread extends Thread {
		private final ElectricityBillCompanyActivity activity;

		LoadDataThread(ElectricityBillCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			List bills = activity.parseBills(activity.dataList);
			// The page number is read after the query returns: page 1 sends what 0, and any later
			// page sends what 1.
			activity.refreshHandler.obtainMessage(activity.pageIndex == 1 ? 0 : 1, bills).sendToTarget();
		}
	}

	/** 下拉刷新: the first page again */
	static final class RefreshTask implements Runnable {
		private final ElectricityBillCompanyActivity activity;

		RefreshTask(ElectricityBillCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.pageIndex = 1;
			new LoadDataThread(activity).start();
		}
	}

	/** 加载更多: the next page */
	static final class LoadMoreTask implements Runnable {
		private final ElectricityBillCompanyActivity activity;

		LoadMoreTask(ElectricityBillCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.pageIndex++;
			new LoadDataThread(activity).start();
		}
	}

	/** shows a loaded page: what 0 as the whole list, 1 added to it */
	static final class RefreshHandler extends Handler {
		private final ElectricityBillCompanyActivity activity;

		RefreshHandler(ElectricityBillCompanyActivity activity) {
			// Binding to the main looper makes handleMessage run on the UI thread, so it can
			// update views even though LoadDataThread sends the messages.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			List bills = (List) msg.obj;
			// When no list exists yet, even an append message takes the replace path, so the
			// adapter exists before any addAll.
			if (msg.what == 0 || activity.dataList == null) {
				activity.dataList = bills;
				activity.resultFlag = bills.size();
				activity.adapter = new SimpleAdapter(activity, bills, R.layout.listitem_electricity_bill,
						new String[] {"warnOne", "warnTwo", "warnFive", "warnThree", "warnSix", "warnFour"},
						new int[] {R.id.bill_meter, R.id.bill_period, R.id.bill_elec_label, R.id.bill_elec,
								R.id.bill_fee_label, R.id.bill_fee});
				activity.listView.setAdapter(activity.adapter);
			} else {
				// Adding to the same list the adapter wraps and then notifying shows the new rows
				// without building a new adapter.
				activity.dataList.addAll(bills);
				activity.adapter.notifyDataSetChanged();
			}
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			activity.updateNoResultView();
			// This runs after updateNoResultView, so it decides last. For example, 3 pages of 10
			// against totalCount 25 gives 30 ≥ 25, which hides load-more.
			if (activity.dataList.size() >= activity.totalCount) {
				activity.pullDownList.setMore(false);
			}
		}
	}

	/** a meter's row: its load curve of today */
	static final class BillItemClickListener implements AdapterView.OnItemClickListener {
		private final ElectricityBillCompanyActivity activity;

		BillItemClickListener(ElectricityBillCompanyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object row = parent.getItemAtPosition(position);
			// Only rows that are Maps open the detail screen; a tap on any other item does
			// nothing.
			if (row instanceof Map) {
				activity.startActivity(new Intent(activity, LoadDetailActivity.class)
						.putExtra("eqNo", String.valueOf(((Map) row).get("meterId"))));
			}
		}
	}
}
