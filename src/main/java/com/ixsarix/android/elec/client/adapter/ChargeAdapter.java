/*
 * Binds each load row's time and load from its map into the item_charge layout.
 */
package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of load details: each an hour (time) and its average load in kW (load).
 */
public class ChargeAdapter extends CommonAdapter<Map<String, Object>> {

	public ChargeAdapter(Context context, List<Map<String, Object>> items) {
		super(items, context);
	}

	@Override
	public void bindData(View v, int position) {
		// String.valueOf and concatenation both turn a missing key into "null": a load of 3.2
		// shows "3.2kW", and no load shows "nullkW".
		Map<String, Object> item = getItem(position);
		((TextView) v.findViewById(R.id.tv_charge_time)).setText(String.valueOf(item.get("time")));
		((TextView) v.findViewById(R.id.tv_charge_load)).setText(item.get("load") + "kW");
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_charge;
	}
}
