/*
 * Binds each map of the user's posted needs into the delivery-order row layout: model name,
 * creation date, fee in yuan, and status with the taker.
 */
package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;

import java.util.List;
import java.util.Map;

/** Rows of MyNeedListFragment: maps with modelName, createDate, taskFee, status and receiveUser. */
public class NeedListAdapter extends CommonAdapter<Map> {
	public NeedListAdapter(List<Map> data, Context context) {
		super(data, context);
	}

	@Override
	public void bindData(View v, int position) {
		// modelName and createDate are cast to String. taskFee and status are concatenated
		// instead, so numbers work and a missing value shows "null".
		Map row = getItem(position);
		((TextView) v.findViewById(R.id.model_name)).setText((String) row.get("modelName"));
		((TextView) v.findViewById(R.id.create_date)).setText((String) row.get("createDate"));
		((TextView) v.findViewById(R.id.task_fee)).setText(row.get("taskFee") + "元");
		// With no taker, receiveUser is null and the status stands alone. Otherwise two spaces
		// join them: status "1" with worker "W" reads "1  W".
		Object worker = row.get("receiveUser");
		((TextView) v.findViewById(R.id.status)).setText(row.get("status") + (worker == null ? "" : "  " + worker));
	}

	@Override
	public int getLayoutId() {
		return R.layout.listitem_delivery_order;
	}
}
