/*
 * Shows the companies returned for the signed-in account as a paged, pull-down list, and lets a
 * user with stored role 2 start adding a company. A worker thread runs loadCompanies, which asks
 * ApiClient for the page in pageIndex and turns each CompanyInfo2 into a row map; dataHandler then
 * puts those rows into dataList on the main thread and updates the empty view. Adding follows the
 * same path: the dialog's submit listener fills company, a thread runs loadCompanyRemark, and
 * message 1 opens the edit screen under request 913. The fields result, remark, totalCount,
 * pageIndex and company are written on worker threads and read by the handler, so each must be set
 * before the thread or message that reads it.
 */
package com.ixsarix.android.elec.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.CompanyManagerAdapter;
import com.ixsarix.android.elec.client.api.ApiClient;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.CompanyInfo2;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 变压器管理
 * 
 */
public class CompanyManagerListAcitvity extends Activity implements RefreshListener {
	/**
	 * Rows shown by the adapter. It stays null until the handler builds the adapter for the first
	 * page that arrives; after that it is kept and refilled, never replaced.
	 */
	List dataList;
	CompanyManagerAdapter adapter;
	PullDownListView pullDownList;
	ListView listView;
	private LoginInfo loginInfo;
	private SharedPreferences preferences;
	/**
	 * The raw CompanyInfo2 list from the most recent page response.
	 */
	List companyList;
	RelativeLayout noResultLayout;
	ProgressDialog progressDialog;
	/**
	 * The add-company dialog now open. The close icon dismisses it, and so does the handler once
	 * the server answers result 1 for the typed company.
	 */
	Dialog addDialog;
	/**
	 * The company typed into the add dialog, set by the submit listener before its thread starts.
	 * loadCompanyRemark sends it, and the handler copies its name, mobile number and address into
	 * the edit screen's extras.
	 */
	CompanyInfo2 company;
	/**
	 * Server message from loadCompanyRemark. The handler toasts it whenever result is neither 1,
	 * -10 nor 500, including after a list load, where it still holds the last check's text or
	 * null.
	 */
	String remark;
	private Handler handler = new Handler();
	/**
	 * Rows asked for per page; refreshEmptyState also compares totalCount against it.
	 */
	private int pageSize = 10;
	/**
	 * One-based page number. Load more increments it, and refresh or a returning edit screen
	 * resets it to 1, each before a load thread starts.
	 */
	int pageIndex = 1;
	/**
	 * Total from the server. A response without totalCount leaves the previous value in place.
	 */
	int totalCount = 0;
	/**
	 * Starts above zero so nothing reads as empty before the first page arrives. The handler then
	 * sets it to the size of dataList.
	 */
	int resultCount = 999;
	// 默认返回码
	int result = 1;
	private Resources resources;

	/**
	 * Set to true by loadCompanies when any loaded company has a transformerAmount above zero;
	 * nothing in this class sets it back to false.
	 */
	public boolean hasTransformers = false;

	/**
	 * With resultCount 0 the no-result layout shows and load more is off; otherwise the list shows
	 * and load more is on. Example: a totalCount of 25 keeps load more on whichever page is
	 * showing, since only the total is compared with pageSize.
	 */
	final void refreshEmptyState() {
		noResultLayout = (RelativeLayout) findViewById(R.id.noResultlayout);
		if (resultCount == 0) {
			noResultLayout.setVisibility(View.VISIBLE);
			pullDownList.setMore(false);
		} else {
			noResultLayout.setVisibility(View.GONE);
			pullDownList.setVisibility(View.VISIBLE);
			pullDownList.setMore(true);
		}
		// This overrides the branch above. With fewer than pageSize records in total, everything
		// fits on the first page, so "load more" is always turned off.
		if (this.totalCount < pageSize) {
			pullDownList.setMore(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android only accepts window features before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.activity_company_manager_list);
		resources = getResources();
		pullDownList = (PullDownListView) findViewById(R.id.sreach_list);
		pullDownList.setRefreshListioner(this);
		listView = pullDownList.listView;
		// The cached sign-in, passed to every ApiClient call on this screen.
		loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);

		preferences = getSharedPreferences("trms_preferences", Activity.MODE_PRIVATE);
		// Shown before the load thread starts; dataHandler dismisses it whatever the result.
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		new CompanyManagerListLoadThread(this).start();
		((TextView) findViewById(R.id.tv_topHeadText)).setText("巡检站点维护");
		initTopBar();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs on a worker thread and only sets fields, leaving the views to dataHandler. Each company
	 * becomes a HashMap with companyId, companyName, transformerAmount, address, mobileNumber, and
	 * isSelected set to false. A refused connection sets result to -10 and any other exception
	 * sets 500. In both cases the rows built before the failure are returned, so a failed load can
	 * still hand the handler a partial or empty list.
	 */
	final List loadCompanies() {
		List data = new ArrayList();
		try {
			Map map = ApiClient.getCompanyManagerList(pageSize, pageIndex, loginInfo);
			// A missing result key makes toString throw, which lands in the generic catch as 500.
			result = Integer.parseInt(map.get("result").toString());
			if (map.get("totalCount") != null) {
				totalCount = Integer.parseInt(String.valueOf(map.get("totalCount")));
			}
			companyList = (List) map.get("companyManagerList");
			for (Iterator iterator = companyList.iterator(); iterator.hasNext();) {
				CompanyInfo2 company = (CompanyInfo2) iterator.next();
				HashMap item = new HashMap();
				item.put("companyId", company.getCompanyId());
				item.put("companyName", company.getCompanyName());
				item.put("transformerAmount", company.getTransformerAmount());
				item.put("address", company.getAddress());
				// transformerAmount must parse as an integer; a null or non-numeric value throws
				// and ends the loop through the generic catch.
				if (Integer.parseInt(company.getTransformerAmount()) > 0) {
					hasTransformers = true;
				}
				item.put("mobileNumber", company.getMobileNumber());
				item.put("isSelected", Boolean.valueOf(false));
				data.add(item);
			}
			return data;
		} catch (HttpHostConnectException e) {
			result = -10;
			e.printStackTrace();
		} catch (Exception e) {
			result = 500;
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * The add button is only made visible when the stored ROLE, default "1", parses to 2;
	 * otherwise it keeps the visibility set in the layout. Its click listener is attached either
	 * way, and a non-numeric ROLE makes Integer.valueOf throw.
	 */
	@SuppressLint("NewApi")
	private void initTopBar() {
		ImageButton backButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		backButton.setOnClickListener(new CompanyManagerListBackListener(this));
		ImageButton topButton = (ImageButton) findViewById(R.id.imgBtn_top);
		String role = preferences.getString("ROLE", "1");
		if (2 == Integer.valueOf(role)) {
			topButton.setVisibility(View.VISIBLE);
		}
		topButton.setBackgroundResource(R.drawable.btn_add_selector);
		topButton.setOnClickListener(new CompanyManagerListAddListener(this));
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there, where views may be touched.
	 */
	Handler dataHandler = new CompanyManagerListHandler(this);

	@Override
	public void onRefresh() {
		// After a 1500 ms delay, the task resets pageIndex to 1 and starts a load thread.
		handler.postDelayed(new CompanyManagerListRefreshTask(this), 1500);
	}

	@Override
	public void onLoadMore() {
		// After a 1500 ms delay, the task moves to the next page and starts a load thread.
		handler.postDelayed(new CompanyManagerListLoadMoreTask(this), 1500);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 913 reloads regardless of resultCode. It resets to page 1 and runs loadCompanies
		// on the load thread, whose handler replaces the rows.
		if (requestCode == 913) {
			pageIndex = 1;
			new CompanyManagerListLoadThread(this).start();
		} else if (requestCode == 917 && resultCode == 916) {
			pageIndex = 1;
			new CompanyManagerListLoadThread(this).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 增加公司对话框
	public void showAddCompanyDialog() {
		View view = LayoutInflater.from(CompanyManagerListAcitvity.this).inflate(R.layout.activity_add_company, null);
		view.setBackgroundResource(android.R.color.white);
		final EditText companyName = (EditText) view.findViewById(R.id.et_companyName);
		final EditText mobileNumber = (EditText) view.findViewById(R.id.et_mobileNumber);
		final EditText address = (EditText) view.findViewById(R.id.et_address);
		Button submitButton = (Button) view.findViewById(R.id.btn_submit);
		ImageView closeIcon = (ImageView) view.findViewById(R.id.iv_close);

		mobileNumber.setInputType(InputType.TYPE_CLASS_NUMBER);

		submitButton.setOnClickListener(new AddCompanySubmitListener(this, companyName, mobileNumber, address));

		closeIcon.setOnClickListener(new AddCompanyCloseListener(this));

		AlertDialog dialog = new AlertDialog.Builder(CompanyManagerListAcitvity.this).create();
		addDialog = dialog;
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
		// Called after show so the size applies to the shown window: full width, with the height
		// wrapping the content.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(false);

	}

	/**
	 * Runs on the submit thread. A missing result becomes the string "null", which fails to parse
	 * and gives 500; a missing remark becomes the text "null".
	 */
	final void loadCompanyRemark() {
		try {
			Map map = ApiClient.getCompanyRemark(loginInfo, company);
			result = Integer.parseInt(String.valueOf(map.get("result")));
			remark = String.valueOf(map.get("remark"));

		} catch (HttpHostConnectException e) {
			result = -10;
			e.printStackTrace();
		} catch (Exception e) {
			result = 500;
			e.printStackTrace();
		}
	}

	/**
	 * what 0: a page has come (obj: its rows; the first page replaces the rows); what 1: the
	 * server's word on the company to add, which, when it is 1, goes on to the edit screen
	 */
	static final class CompanyManagerListHandler extends Handler {
		private final CompanyManagerListAcitvity activity;

		CompanyManagerListHandler(CompanyManagerListAcitvity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Dismisses for both message kinds, since each is preceded by showing progressDialog.
			// For -10 or 500 the network message is toasted; for any other failure, remark is
			// toasted.
			activity.progressDialog.dismiss();
			if (activity.result != 1) {
				Toast.makeText(activity, activity.result == -10 || activity.result == 500
						? activity.getString(R.string.msg_abnormal_network) : activity.remark, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				activity.addDialog.dismiss();
				// CompanyManagerAdapter.edit is given no row, and the typed fields go in as
				// extras. Request 913 makes the list reload when the edit screen returns.
				activity.startActivityForResult(CompanyManagerAdapter.edit(activity, null)
						.putExtra("companyName", activity.company.getCompanyName())
						.putExtra("mobileNumber", activity.company.getMobileNumber())
						.putExtra("address", activity.company.getAddress()), 913);
			}
			// A company check never touches the list.
			if (msg.what == 1) {
				return;
			}
			// The adapter and the click listener are built once, on the first page. A tapped row
			// passes its map to the edit screen, also under request 913.
			if (activity.adapter == null) {
				activity.dataList = new ArrayList();
				activity.adapter = new CompanyManagerAdapter(activity.dataList, activity);
				activity.listView.setAdapter(activity.adapter);
				activity.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						activity.startActivityForResult(CompanyManagerAdapter.edit(activity, (Map) activity.dataList.get(position)), 913);
					}
				});
			}
			if (activity.pageIndex == 1) {
				activity.dataList.clear();
			}
			// Rows are appended even after a failed load, where msg.obj may be empty. Example:
			// page 2 adding 10 rows to the 10 already shown makes resultCount 20.
			activity.dataList.addAll((List) msg.obj);
			activity.resultCount = activity.dataList.size();
			activity.adapter.notifyDataSetChanged();
			activity.refreshEmptyState();
		}
	}

	/**
	 * Runs loadCompanies off the main thread and hands the rows to dataHandler as message 0.
	 * Callers set pageIndex before calling start.
	 */
	static final class CompanyManagerListLoadThread extends Thread {
		private final CompanyManagerListAcitvity activity;

		CompanyManagerListLoadThread(CompanyManagerListAcitvity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.dataHandler.obtainMessage(0, activity.loadCompanies()).sendToTarget();
		}
	}

	static final class CompanyManagerListRefreshTask implements Runnable {
		private final CompanyManagerListAcitvity activity;

		CompanyManagerListRefreshTask(CompanyManagerListAcitvity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.pageIndex = 1;
			new CompanyManagerListLoadThread(activity).start();
		}
	}

	static final class CompanyManagerListLoadMoreTask implements Runnable {
		private final CompanyManagerListAcitvity activity;

		CompanyManagerListLoadMoreTask(CompanyManagerListAcitvity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.pageIndex++;
			new CompanyManagerListLoadThread(activity).start();
		}
	}

	static final class CompanyManagerListBackListener implements View.OnClickListener {
		private final CompanyManagerListAcitvity activity;

		CompanyManagerListBackListener(CompanyManagerListAcitvity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static final class CompanyManagerListAddListener implements View.OnClickListener {
		private final CompanyManagerListAcitvity activity;

		CompanyManagerListAddListener(CompanyManagerListAcitvity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showAddCompanyDialog();
		}
	}

	/** asks the server about the company typed (name and an 11-digit mobile number needed) */
	static final class AddCompanySubmitListener implements View.OnClickListener {
		private final CompanyManagerListAcitvity activity;
		private final EditText name, mobile, address;

		AddCompanySubmitListener(CompanyManagerListAcitvity activity, EditText name, EditText mobile, EditText address) {
			this.activity = activity;
			this.name = name;
			this.mobile = mobile;
			this.address = address;
		}

		@Override
		public void onClick(View v) {
			// The name is trimmed, so a name of only spaces counts as empty.
			if (name.getText().toString().trim().length() == 0) {
				Toast.makeText(activity, "请输入企业名称", Toast.LENGTH_SHORT).show();
				return;
			}
			// The untrimmed text must be exactly 11 characters long; otherwise the
			// user_register_telNot string is toasted.
			if (mobile.getText().length() != 11) {
				Toast.makeText(activity, R.string.user_register_telNot, Toast.LENGTH_SHORT).show();
				return;
			}
			// A fresh company replaces the field before the thread starts, so the handler later
			// reads the values just typed.
			activity.company = new CompanyInfo2();
			activity.company.setCompanyName(name.getText().toString().trim());
			activity.company.setMobileNumber(mobile.getText().toString());
			activity.company.setAddress(address.getText().toString().trim());
			activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_operate_processing_alert), true);
			new Thread() {
				@Override
				public void run() {
					activity.loadCompanyRemark();
					activity.dataHandler.sendEmptyMessage(1);
				}
			}.start();
		}
	}

	static final class AddCompanyCloseListener implements View.OnClickListener {
		private final CompanyManagerListAcitvity activity;

		AddCompanyCloseListener(CompanyManagerListAcitvity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only hides the dialog. company keeps its last value, and the next
			// showAddCompanyDialog inflates new, empty fields.
			activity.addDialog.dismiss();
		}
	}
}
