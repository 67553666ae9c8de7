/*
 * Binds each worker found on the map into the delivery-order row layout, reusing its four text
 * views for name, phone, orders taken and distance.
 */
package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;

import java.util.List;
import java.util.Map;

/** Rows of FindWorkerMapListFragment: maps with name, mb, num (orders taken), distance (km) and isOnline. */
public class WorkerMapAdapter extends CommonAdapter<Map> {
	public WorkerMapAdapter(List<Map> data, Context context) {
		super(data, context);
	}

	@Override
	public void bindData(View v, int position) {
		// "（在线）" shows only when isOnline is the string "1". mb is cast to String, while num and
		// distance are concatenated: 12 orders at 3.5 km give "接单12次" and "3.5km".
		Map row = getItem(position);
		((TextView) v.findViewById(R.id.model_name)).setText(row.get("name") + ("1".equals(row.get("isOnline")) ? "（在线）" : ""));
		((TextView) v.findViewById(R.id.create_date)).setText((String) row.get("mb"));
		((TextView) v.findViewById(R.id.task_fee)).setText("接单" + row.get("num") + "次");
		((TextView) v.findViewById(R.id.status)).setText(row.get("distance") + "km");
	}

	@Override
	public int getLayoutId() {
		return R.layout.listitem_delivery_order;
	}
}
