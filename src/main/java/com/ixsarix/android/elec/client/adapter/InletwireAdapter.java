/*
 * Lists a company's incoming lines from DeliveryOrderItem objects, one text view per row.
 */
package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.model.DeliveryOrderItem;

import java.util.List;

/** The incoming lines of a company: number, name and rate. */
public class InletwireAdapter extends CommonAdapter<DeliveryOrderItem> {
	public InletwireAdapter(List<DeliveryOrderItem> data, Context context) {
		super(data, context);
	}

	@Override
	public void bindData(View v, int position) {
		DeliveryOrderItem line = getItem(position);
		((TextView) v.findViewById(R.id.tv_name)).setText(line.getLineNo() + "#进线  " + line.getName() + "  "
				+ (line.getRate() == null ? "" : line.getRate() + "A"));
	}

	@Override
	public int getLayoutId() {
		return R.layout.listitem_equipment_name;
	}
}
