package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.activity.CompanyManagerEditActivity;

import java.util.List;
import java.util.Map;

/**
 * Rows of the maintained companies: maps with companyId, companyName, transformerAmount, address
 * (where the list has it) and mobileNumber.
 */
public class CompanyManagerAdapter extends CommonAdapter<Map> {
	public CompanyManagerAdapter(List<Map> data, Context context) {
		super(data, context);
	}

	/** the edit screen of a company (row null: a new one) */
	public static Intent edit(Context context, Map row) {
		Intent intent = new Intent(context, CompanyManagerEditActivity.class);
		return row == null ? intent : intent.putExtra("cpId", (String) row.get("companyId"));
	}

	@Override
	public void bindData(View v, int position) {
		Map row = getItem(position);
		((TextView) v.findViewById(R.id.tv_companyName)).setText((String) row.get("companyName"));
		((TextView) v.findViewById(R.id.tv_transformerAmount)).setText("变压器：" + row.get("transformerAmount") + "台");
		((TextView) v.findViewById(R.id.tv_mobileNumber)).setText((String) row.get("mobileNumber"));
		((TextView) v.findViewById(R.id.tv_address)).setText(row.get("address") == null ? "" : (String) row.get("address"));
	}

	@Override
	public int getLayoutId() {
		return R.layout.listitem_company_manager;
	}
}
