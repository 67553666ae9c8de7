package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the patrol models checked for a task (maps with modelName) in the given row layout.
 */
public class ModelSetAdapter extends CommonAdapter<Map> {
	private final int layoutId;

	public ModelSetAdapter(List data, Context context, int layoutId) {
		super(data, context);
		this.layoutId = layoutId;
	}

	@Override
	public int getLayoutId() {
		return layoutId;
	}

	@Override
	public void bindData(View v, int position) {
		((TextView) v.findViewById(R.id.tv_modelName)).setText(String.valueOf(getItem(position).get("modelName")));
	}
}
