/*
 * Shows a list of alarms whose rows are built in code rather than loaded. The intent extra "type"
 * picks five current alarms for "realTime" or ten for "history", and each row is a map of station,
 * time, bay, handling state, detail and level. showWarnList binds the rows through a
 * SimpleAdapter, grows the list view to its full content height and opens AlarmInfoActivity when
 * any row is tapped.
 */
package com.ixsarix.android.elec.client.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户端查看报警
 * 
 */
public class ClientWarnActivity extends FrameActivity {
	private RoundCornerListView warnListView;

	private Resources resources;

	private String[] stationNames;// "模拟站"
	private String[] bayNames;
	private String[] warnDetails;// A相：欠压 B相：欠压 C相：欠压
	private String[] warnTimes;
	private String[] handleStates;// 已处理
	private String[] warnLevels;
	private String warnType, dateString;

	/**
	 * 将数据填入view
	 */
	private void showWarnList() {
		// The six keys match the six row views by position, so warnOne goes to R.id.warnOne and so
		// on; adding a column means changing both arrays.
		warnListView.setAdapter(new SimpleAdapter(this, buildWarnItems(), R.layout.listitem_clienwarn_style, new String[] { "warnOne", "warnTwo",
				"warnThree", "warnFour", "warnFive", "warnSix" }, new int[] { R.id.warnOne, R.id.warnTwo, R.id.warnThree, R.id.warnFour, R.id.warnFive, R.id.warnSix }));
		// This runs after setAdapter because the height is computed from the adapter's rows.
		setListViewHeightToContent(warnListView);
		warnListView.setOnItemClickListener(new WarnItemClickListener(this));
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		warnListView = (RoundCornerListView) findViewById(R.id.setMenulistviewClien);
	}

	/**
	 * 创建报警组件
	 */
	private List buildWarnItems() {

		// Any type other than the two handled values falls through and returns null.
		if (warnType.equals("realTime")) {
			// 实时报警
			stationNames = new String[] { "模拟站", "模拟站", "模拟站", "模拟站", "模拟站" };
			bayNames = new String[] { "B1受总", " B1-1", "B1-2", "B1-3", "B2受总" };
			warnDetails = new String[] { "A相：欠压 B相：欠压 C相：欠压", "A相：欠压 B相：欠压 C相：欠压", "电流值【403A】，超出额定电流【315A】的1.2倍", "A相：欠压 B相：欠压 C相：欠压",
					"A相：欠压 B相：欠压 C相：欠压" };
			warnTimes = new String[] { "2013-11-28 11:18", "2013-11-28 11:10", "2013-11-28 11:10", "2013-11-28 11:03", "2013-11-28 10:46" };
			handleStates = new String[] { "已处理", "已处理", "已处理", "已处理", "已处理" };
			warnLevels = new String[] { "紧急报警", "紧急报警", "紧急报警", "紧急报警", "紧急报警" };

			List items = new ArrayList();
			// The loop bound must equal the length of every array above, five here; a shorter
			// array would throw ArrayIndexOutOfBoundsException.
			for (int i = 0; i < 5; i++) {
				Map<String, String> config = new HashMap<String, String>();

				config.put("warnOne", stationNames[i]);
				config.put("warnTwo", warnTimes[i]);
				config.put("warnThree", bayNames[i]);
				config.put("warnFour", handleStates[i]);
				config.put("warnFive", warnDetails[i]);
				config.put("warnSix", warnLevels[i]);

				items.add(config);
			}

			return items;
		} else if (warnType.equals("history")) {
			// 历史报警
			stationNames = new String[] { "模拟站", "模拟站", "模拟站", "模拟站", "模拟站", "模拟站", "模拟站", "模拟站", "模拟站", "模拟站" };
			bayNames = new String[] { "B1受总", " B1-1", "B1-2", "B1-3", "B2受总", "B2-1", "B2-2", "B2-3", "B3受总", "B3-1" };

			warnDetails = new String[] { "A相：欠压 B相：欠压 C相：欠压", "A相：欠压 B相：欠压 C相：欠压", "电流值【403A】，超出额定电流【315A】的1.2倍",
					"A相：欠压 B相：欠压 C相：欠压", "A相：欠压 B相：欠压 C相：欠压", "电流值【350A】，超出额定电流【315A】的0.9倍", "A相：欠压 B相：欠压 C相：欠压",
					"A相：欠压 B相：欠压 C相：欠压", "A相：欠压 B相：欠压 C相：欠压", "A相：欠压 B相：欠压 C相：欠压" };

			// Each history time is the string from DateUtil.getDateBefore(7), followed by a space
			// and a fixed hour and minute.
			dateString = DateUtil.getDateBefore(7);

			warnTimes = new String[] { dateString + " 11:18", dateString + " 11:10", dateString + " 11:10", dateString + " 11:03", dateString + " 10:46",
					dateString + " 10:45", dateString + " 10:42", dateString + " 10:41", dateString + " 11:10", dateString + " 11:03" };
			handleStates = new String[] { "已处理", "已处理", "已处理", "已处理", "已处理", "已处理", "已处理", "已处理", "已处理", "已处理" };
			warnLevels = new String[] { "紧急报警", "紧急报警", "紧急报警", "紧急报警", "紧急报警", "紧急报警", "紧急报警", "紧急报警", "紧急报警", "紧急报警" }

			;
			List items = new ArrayList();

			// Ten rows, matching the ten entries in each history array.
			for (int i = 0; i < 10; i++) {
				Map<String, String> config = new HashMap<String, String>();

				config.put("warnOne", stationNames[i]);
				config.put("warnTwo", warnTimes[i]);
				config.put("warnThree", bayNames[i]);
				config.put("warnFour", handleStates[i]);
				config.put("warnFive", warnDetails[i]);
				config.put("warnSix", warnLevels[i]);

				items.add(config);

			}

			return items;
		}

		return null;
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Requested before setContentView, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_clienwarn);

		// Read before showWarnList, which needs it to choose the rows.
		warnType = getIntent().getStringExtra("type");
		resources = getResources();
		initViews();
		showWarnList();

	}

	/**
	 * Sums the height of each row measured with no size limits, then adds one divider between each
	 * pair of rows. For example, five 80-pixel rows with 2-pixel dividers give 400 + 2 × 4 = 408.
	 * A list with no adapter is left unchanged.
	 */
	public void setListViewHeightToContent(ListView listView) {
		// 设置ListView的高度来显示wrap_ctonent内容
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			// measure(0, 0) passes unspecified specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);

	}

	/** a tapped alarm opens the alarm information page */
	static final class WarnItemClickListener implements AdapterView.OnItemClickListener {
		private final ClientWarnActivity activity;

		WarnItemClickListener(ClientWarnActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position and id are not passed on, so every row opens the page with no extras.
			activity.startActivity(new Intent(activity, AlarmInfoActivity.class));
		}
	}
}
