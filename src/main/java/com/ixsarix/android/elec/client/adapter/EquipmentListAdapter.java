/*
 * Shows each equipment map of a patrol task in two text views, filled by SimpleAdapter from title
 * and info, then replaces the info text on finished rows.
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

/** A patrol task's equipment: its name, and its info text until it is finished (isFinish "1"). */
public class EquipmentListAdapter extends SimpleAdapter {
	public EquipmentListAdapter(List<? extends Map<String, ?>> rows, Context context, int layout) {
		super(context, rows, layout, new String[] { "title", "info" }, new int[] { R.id.tv_equ_title, R.id.tv_equ_info });
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// SimpleAdapter binds the row first, so the replacement is applied on every call,
		// including recycled rows. Only an isFinish equal to the string "1" counts, so an Integer
		// 1 or "0" keeps the info.
		if ("1".equals(((Map) getItem(position)).get("isFinish"))) {
			((TextView) row.findViewById(R.id.tv_equ_info)).setText("已完成");
		}
		return row;
	}
}
