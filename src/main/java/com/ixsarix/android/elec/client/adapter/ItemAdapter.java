/*
 * Fills each row of a caller-chosen layout from an order sub-item map, putting subName and
 * subValue into two text views.
 */
package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;

import java.util.List;
import java.util.Map;

/** Rows of an order's sub-items (maps with subName and subValue), in the layout given. */
public class ItemAdapter extends CommonAdapter<Map> {
	/**
	 * The layout must contain sub_name and sub_value, which bindData looks up.
	 */
	private final int layoutId;

	public ItemAdapter(List<Map> data, Context context, int layoutId) {
		super(data, context);
		this.layoutId = layoutId;
	}

	@Override
	public void bindData(View v, int position) {
		// Both values are cast to String, so only string values fit. A missing key leaves its view
		// empty.
		Map row = getItem(position);
		((TextView) v.findViewById(R.id.sub_name)).setText((String) row.get("subName"));
		((TextView) v.findViewById(R.id.sub_value)).setText((String) row.get("subValue"));
	}

	@Override
	public int getLayoutId() {
		return layoutId;
	}
}
