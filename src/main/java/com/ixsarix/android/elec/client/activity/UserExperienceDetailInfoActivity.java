/*
 * Builds one list row per switch name from a string resource and binds the rows with a
 * SimpleAdapter. Each row takes its state from AppState.switchStates and its load from the double
 * array stored at index 11 of AppState.dataList.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.AppState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The experience's list tab (列表形式): each switch of the diagram, closed or open, with its
 * present load.
 */
public class UserExperienceDetailInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_experience_list);
		String[] names = getResources().getStringArray(R.array.experience_switches);
		// Both this array and switchStates are indexed by the names' positions, so each needs at
		// least as many entries as the resource has names.
		double[] loads = (double[]) AppState.dataList.get(11);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", names[i]);
			row.put("state", AppState.switchStates[i] ? "合闸" : "分闸");
			// The double is appended as Java prints it, so 12.5 becomes "12.5kW".
			row.put("load", loads[i] + "kW");
			rows.add(row);
		}
		((ListView) findViewById(R.id.switchList)).setAdapter(new SimpleAdapter(this, rows,
				R.layout.listitem_experience_switch, new String[] { "name", "state", "load" },
				new int[] { R.id.switchName, R.id.switchState, R.id.switchLoad }));
	}
}
