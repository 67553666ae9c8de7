/*
 * Lists a company's other equipment from DeliveryOrderItem objects in the same single-name row
 * layout as the incoming lines.
 */
package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.model.DeliveryOrderItem;

import java.util.List;

/** The other equipment of a company (transformers with their capacity, other devices): its names. */
public class OtherAdapter extends CommonAdapter<DeliveryOrderItem> {
	public OtherAdapter(List<DeliveryOrderItem> data, Context context) {
		super(data, context);
	}

	@Override
	public void bindData(View v, int position) {
		// A capacity adds a second line in kVA, so T1 at 630 reads "T1\n630kVA". A null capacity
		// leaves only the name.
		DeliveryOrderItem item = getItem(position);
		((TextView) v.findViewById(R.id.tv_name)).setText(item.getName()
				+ (item.getCapacity() == null ? "" : "\n" + item.getCapacity() + "kVA"));
	}

	@Override
	public int getLayoutId() {
		return R.layout.listitem_equipment_name;
	}
}
