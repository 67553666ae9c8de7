package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.ixsarix.android.elec.client.R;

import java.util.List;
import java.util.Map;

/** The daily readings of a task's equipment: name, voltage, current and temperature. */
public class EquipmentInfoAdapter extends SimpleAdapter {
	public EquipmentInfoAdapter(Context context, List<? extends Map<String, ?>> rows) {
		super(context, rows, R.layout.listitem_route_row, new String[] { "title", "voltage", "current", "temperature" },
				new int[] { R.id.tv_row_title, R.id.tv_row_first, R.id.tv_row_second, R.id.tv_row_third });
	}
}
