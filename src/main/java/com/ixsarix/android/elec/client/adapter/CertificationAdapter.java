/*
 * Shows each item's "value" in the platform's one-line list row, with rows inflated and reused by
 * CommonAdapter.
 */
package com.ixsarix.android.elec.client.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Rows of certificate specialities: maps with "code" and "value", showing the value.
 */
public class CertificationAdapter extends CommonAdapter<Map> {
	public CertificationAdapter(Activity activity, List items) {
		super(items, activity);
	}

	@Override
	public int getLayoutId() {
		return android.R.layout.simple_list_item_1;
	}

	/**
	 * Only "value" is displayed; it must be a String or null, or the cast throws.
	 */
	@Override
	public void bindData(View v, int position) {
		((TextView) v.findViewById(android.R.id.text1)).setText((String) getItem(position).get("value"));
	}
}
