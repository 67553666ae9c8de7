package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.elec.client.common.CodeDictionary;

import java.util.List;
import java.util.Map;

/**
 * Rows of applications (maps of name, tel, education, area, workType and refreshDate): the
 * applicant and phone, then education, place, line of work and date.
 */
public class ApplyRecordAdapter extends CommonAdapter<Map> {

	public ApplyRecordAdapter(List data, Context context) {
		super(data, context);
	}

	@Override
	public int getLayoutId() {
		return android.R.layout.simple_list_item_2;
	}

	@Override
	public void bindData(View v, int position) {
		Map item = getItem(position);
		((TextView) v.findViewById(android.R.id.text1)).setText(item.get("name") + "  " + item.get("tel"));
		((TextView) v.findViewById(android.R.id.text2)).setText(CodeDictionary.educationMap.get(item.get("education")) + "  "
				+ item.get("area") + "  " + item.get("workType") + "  " + item.get("refreshDate"));
	}
}
