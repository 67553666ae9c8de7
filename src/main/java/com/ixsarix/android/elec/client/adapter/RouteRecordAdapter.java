package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.ixsarix.android.elec.client.R;

import java.util.List;
import java.util.Map;

/** The patrol records of a task: equipment, check time, result and what was found. */
public class RouteRecordAdapter extends SimpleAdapter {
	public RouteRecordAdapter(Context context, List<? extends Map<String, ?>> rows) {
		super(context, rows, R.layout.listitem_route_row, new String[] { "title", "checkTime", "result", "content" },
				new int[] { R.id.tv_row_title, R.id.tv_row_first, R.id.tv_row_second, R.id.tv_row_third });
	}
}
