/*
 * Binds the model name, creation date and fee of each DeliveryOrder into the same row layout that
 * DeliveryOrderAdapter uses.
 */
package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.model.DeliveryOrder;

import java.util.List;

/** Rows of ElecDetailActivity: the orders the worker took, by model, date and fee. */
public class DetailAdapter extends CommonAdapter<DeliveryOrder> {
	public DetailAdapter(List<DeliveryOrder> data, Context context) {
		super(data, context);
	}

	@Override
	public void bindData(View v, int position) {
		// The fee is appended as the getter returns it and followed by 元, so 50 shows 50元.
		DeliveryOrder order = getItem(position);
		((TextView) v.findViewById(R.id.model_name)).setText(order.getModelName());
		((TextView) v.findViewById(R.id.create_date)).setText(order.getCreateDate());
		((TextView) v.findViewById(R.id.task_fee)).setText(order.getTaskFee() + "元");
	}

	@Override
	public int getLayoutId() {
		return R.layout.listitem_delivery_order;
	}
}
