/*
 * Maps each patrol plan to the four text views of the shared route row by key: company as title,
 * then task name, day and inspector.
 */
package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.ixsarix.android.elec.client.R;

import java.util.List;
import java.util.Map;

/** The patrol plans: company, task name, day and inspector. */
public class PlanAdapter extends SimpleAdapter {
	/**
	 * SimpleAdapter shows an empty text for a missing key.
	 */
	public PlanAdapter(Context context, List<? extends Map<String, ?>> rows) {
		super(context, rows, R.layout.listitem_route_row, new String[] { "companyName", "taskName", "taskDate", "taskUserName" },
				new int[] { R.id.tv_row_title, R.id.tv_row_first, R.id.tv_row_second, R.id.tv_row_third });
	}
}
