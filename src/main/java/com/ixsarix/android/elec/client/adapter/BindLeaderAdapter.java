/*
 * Fills each bind-leader row from its map: the company name, the manager with phone, and a status
 * text chosen from the status code.
 */
package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of BindLeaderListActivity: maps with companyName, managerName, tel and status ("1" bound,
 * otherwise applied for).
 */
public class BindLeaderAdapter extends CommonAdapter<Map> {
	public BindLeaderAdapter(List<Map> data, Context context) {
		super(data, context);
	}

	@Override
	public void bindData(View v, int position) {
		// Any status other than "1", null included, shows as awaiting review (待审核); a missing
		// manager name or phone prints as "null".
		Map row = getItem(position);
		((TextView) v.findViewById(R.id.tv_companyName)).setText((String) row.get("companyName"));
		((TextView) v.findViewById(R.id.tv_managerName)).setText(row.get("managerName") + "  " + row.get("tel"));
		((TextView) v.findViewById(R.id.tv_status)).setText("1".equals(row.get("status")) ? "已绑定" : "待审核");
	}

	@Override
	public int getLayoutId() {
		return R.layout.listitem_bind_leader;
	}
}
