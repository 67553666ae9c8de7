package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.ixsarix.android.elec.client.R;

import java.util.List;
import java.util.Map;

/**
 * The provinces to choose from: one row of the given layout per {code, value}, showing the value.
 */
public class ProvinceAdapter extends SimpleAdapter {
	public ProvinceAdapter(Context context, List<? extends Map<String, ?>> provinces, int resource) {
		super(context, provinces, resource, new String[] { "value" }, new int[] { R.id.tv_value });
	}
}
