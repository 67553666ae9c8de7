/*
 * Lists electricians in the multiple-choice row and keeps each map's checked value in step with
 * taps, so the choices can be read back from the maps.
 */
package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import java.util.List;
import java.util.Map;

/**
 * Rows of electricians (maps of taskUserName, mobileNumber and checked, "true" or "false"); a tap
 * checks or unchecks one.
 */
public class TaskUserAdapter extends CommonAdapter<Map> {

	public TaskUserAdapter(List data, Context context) {
		super(data, context);
	}

	@Override
	public int getLayoutId() {
		return android.R.layout.simple_list_item_multiple_choice;
	}

	@Override
	public void bindData(View v, int position) {
		final Map item = getItem(position);
		final CheckedTextView text = v.findViewById(android.R.id.text1);
		text.setText(item.get("taskUserName") + "  " + item.get("mobileNumber"));
		// Only the string "true" shows checked, so a map without the key starts unchecked.
		text.setChecked("true".equals(item.get("checked")));
		// Setting the listener on each bind replaces the one a recycled row held, so a tap always
		// acts on the map now shown.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both lines read the mark before it flips: an unchecked row writes "true" to its
				// map, then checks the view.
				item.put("checked", String.valueOf(!text.isChecked()));
				text.setChecked(!text.isChecked());
			}
		});
	}
}
