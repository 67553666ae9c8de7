/*
 * Shows found job posts in the platform's multiple-choice row: two lines of text, and a check mark
 * taken from each map.
 */
package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import java.util.List;
import java.util.Map;

/**
 * Rows of job posts found (maps of jobName, area, pubCompany, pubDate and checked, "true" or
 * "false").
 */
public class JobSearchAdapter extends CommonAdapter<Map> {

	public JobSearchAdapter(List data, Context context) {
		super(data, context);
	}

	@Override
	public int getLayoutId() {
		return android.R.layout.simple_list_item_multiple_choice;
	}

	@Override
	public void bindData(View v, int position) {
		Map item = getItem(position);
		CheckedTextView text = v.findViewById(android.R.id.text1);
		// String concatenation turns a missing key into the word "null" rather than a blank.
		text.setText(item.get("jobName") + "  " + item.get("area") + "\n" + item.get("pubCompany") + "  " + item.get("pubDate"));
		// The mark shows only for the exact string "true"; Boolean.TRUE or any other value
		// unchecks it. This adapter sets no tap handler, so the map is never written here.
		text.setChecked("true".equals(item.get("checked")));
	}
}
