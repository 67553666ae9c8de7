/*
 * Shows each company's patrol task setting in the shared route row. SimpleAdapter fills company
 * and inspector, then getView builds the third text from the company's model list.
 */
package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;

import java.util.List;
import java.util.Map;

/** The companies' patrol task settings: company, inspector, and the names of the checked models. */
public class PatrolTaskAdapter extends SimpleAdapter {
	public PatrolTaskAdapter(Context context, List<? extends Map<String, ?>> rows) {
		super(context, rows, R.layout.listitem_route_row, new String[] { "companyName", "taskUserName" },
				new int[] { R.id.tv_row_title, R.id.tv_row_first });
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// The names are built afresh on each call, so a recycled row never keeps another company's
		// models. An empty result shows 未设置.
		StringBuilder models = new StringBuilder();
		// Each row map must carry modelList as a List of maps. Only models whose checked is the
		// string "true" count.
		for (Object model : (List) ((Map) getItem(position)).get("modelList")) {
			if ("true".equals(((Map) model).get("checked"))) {
				// 、 goes only between names, so checked A and C out of A, B, C gives "A、C".
				models.append(models.length() == 0 ? "" : "、").append(((Map) model).get("modelName"));
			}
		}
		((TextView) row.findViewById(R.id.tv_row_second)).setText(models.length() == 0 ? "未设置" : models);
		return row;
	}
}
