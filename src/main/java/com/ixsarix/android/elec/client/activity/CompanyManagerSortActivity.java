/*
 * Lets the user reorder and drop rows of a list passed in under the extra highListItems, then
 * saves the order to the server. prepareItems removes rows whose modelType is "1" and prefixes
 * each remaining subName with its parentId. The adapter, the drop listener and the remove listener
 * all work on that same items list. The save button runs saveSort on a worker thread, which sends
 * each row's eqId with its 1-based position. The handler toasts the outcome and, on result 1,
 * finishes with result code 927.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.ApiClient;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.widget.DraggableListView;
import com.ixsarix.android.elec.client.widget.DropListener;
import com.ixsarix.android.elec.client.widget.RemoveListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class CompanyManagerSortActivity extends ListActivity {

	private ImageButton leftButton;
	private ImageButton saveButton;
	private TextView titleView;

	private LoginInfo loginInfo;

	/**
	 * Reads items straight from the activity, so every change to items shows once
	 * notifyDataSetChanged is called.
	 */
	CompanyManagerSortAdapter adapter = null;
	List items;
	String remark;

	/**
	 * eqIds and sortIndexes are rebuilt from empty on each save.
	 */
	private String eqIds = "";
	private String sortIndexes = "";

	/**
	 * 1 on success; -10 on a refused connection and 500 on any other exception during saveSort.
	 */
	int result = 1;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, as Android only accepts window features before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_manager_sort);
		loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", CompanyManagerSortActivity.this);
		initViews();
		titleView.setText("变压器排序");
		saveButton.setBackgroundResource(R.drawable.save);
		saveButton.setVisibility(View.VISIBLE);
		items = prepareItems();
		adapter = new CompanyManagerSortAdapter(CompanyManagerSortActivity.this);
		setListAdapter(adapter);
		bindListeners();
		DraggableListView listView = (DraggableListView) getListView();
		listView.setDropListener(dropListener);
		listView.setRemoveListener(removeListener);

		listView.getAdapter();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_topHeadText);
		leftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		saveButton = (ImageButton) findViewById(R.id.imgBtn_top);
	}

	private void bindListeners() {

		leftButton.setOnClickListener(new CompanySortBackListener(this));

		saveButton.setOnClickListener(new CompanySortSaveListener(this));
	}

	Handler handler = new CompanySortSaveHandler(this);

	/**
	 * Edits the row maps from the intent in place. The loop runs from the end, so removing a row
	 * never shifts a row still to be visited.
	 */
	private List prepareItems() {
		List items = (List) getIntent().getSerializableExtra("highListItems");

		Map uniqueModels = new HashMap();

		for (int i = items.size() - 1; i >= 0; i--) {
			// The value must equal the string "1"; an Integer 1 would not match.
			if (String.valueOf(1).equals(((Map) items.get(i)).get("modelType"))) {
				uniqueModels.put(((Map) items.get(i)).get("parentId"), ((Map) items.get(i)).get("subName"));
				items.remove(i);
			}
		}

		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			Map map = (Map) iterator.next();
			// Example: parentId 3 and subName "Line A" become "3:Line A".
			map.put("subName", map.get("parentId") + ":" + map.get("subName"));

		}

		return items;
	}

	private DropListener dropListener = new CompanySortDropListener(this);

	private RemoveListener removeListener = new CompanySortRemoveListener(this);

	/***
	 * 保存排序
	 */
	final void saveSort() {
		try {
			eqIds = "";
			sortIndexes = "";
			List<Map> highListItems = adapter.getItems();
			if (null != highListItems && highListItems.size() > 0) {
				for (int i = 0; i < highListItems.size(); i++) {
					Map map = highListItems.get(i);
					eqIds = eqIds.concat(map.get("eqId").toString()).concat(",");
					sortIndexes = sortIndexes.concat(String.valueOf(i + 1)).concat(",");
				}
			}
			if (!StringUtils.isEmpty(eqIds)) {
				eqIds = eqIds.substring(0, eqIds.length() - 1);
			}
			if (!StringUtils.isEmpty(sortIndexes)) {
				sortIndexes = sortIndexes.substring(0, sortIndexes.length() - 1);
			}
			Map map = ApiClient.saveEquipmentSort(loginInfo, eqIds, sortIndexes);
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


	/** the rows to order (the activity's items): their subName */
	static final class CompanyManagerSortAdapter extends BaseAdapter {
		private final CompanyManagerSortActivity activity;

		CompanyManagerSortAdapter(CompanyManagerSortActivity activity) {
			this.activity = activity;
		}

		/**
		 * Returns the activity's own list, not a copy.
		 */
		List<Map> getItems() {
			return activity.items;
		}

		@Override
		public int getCount() {
			return activity.items.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so an id follows a row's place, not the row itself.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when one is passed in.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.listitem_equipment_name, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_name)).setText(String.valueOf(((Map) activity.items.get(position)).get("subName")));
			return convertView;
		}
	}

	static final class CompanySortBackListener implements View.OnClickListener {
		private final CompanyManagerSortActivity activity;

		CompanySortBackListener(CompanyManagerSortActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static final class CompanySortSaveListener implements View.OnClickListener {
		private final CompanyManagerSortActivity activity;

		CompanySortSaveListener(CompanyManagerSortActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Shown before the thread starts; the save handler dismisses it.
			activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_operate_processing_alert), true);
			new Thread() {
				@Override
				public void run() {
					activity.saveSort();
					activity.handler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	/** the save has come back: saved, the caller (the edit screen's 926) hears 927 and reloads */
	static final class CompanySortSaveHandler extends Handler {
		private final CompanyManagerSortActivity activity;

		CompanySortSaveHandler(CompanyManagerSortActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			// The toast always appears: the network message for -10 or 500, otherwise remark.
			Toast.makeText(activity, activity.result == -10 || activity.result == 500
					? activity.getString(R.string.msg_abnormal_network) : activity.remark, Toast.LENGTH_SHORT).show();
			// Any other result keeps this screen open with the order unchanged.
			if (activity.result == 1) {
				activity.setResult(927);
				activity.finish();
			}
		}
	}

	static final class CompanySortDropListener implements DropListener {
		private final CompanyManagerSortActivity activity;

		CompanySortDropListener(CompanyManagerSortActivity activity) {
			this.activity = activity;
		}

		@Override
		public void drop(int from, int to) {
			// The index to applies to the list after removal. Example: [A, B, C] with from 0 and
			// to 2 becomes [B, C, A].
			activity.items.add(to, activity.items.remove(from));
			activity.adapter.notifyDataSetChanged();
		}
	}

	static final class CompanySortRemoveListener implements RemoveListener {
		private final CompanyManagerSortActivity activity;

		CompanySortRemoveListener(CompanyManagerSortActivity activity) {
			this.activity = activity;
		}

		@Override
		public void remove(int which) {
			// A removed row is only gone from this list, so it is left out of the next save.
			activity.items.remove(which);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
