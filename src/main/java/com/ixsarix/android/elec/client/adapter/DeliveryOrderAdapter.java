/*
 * Binds each order row's model, creation date, fee in yuan, and a status name looked up by the
 * status code.
 */
package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of DeliveryOrderListActivity: maps with modelName, createDate, taskFee and status ("0" to
 * "6", as DeliveryOrderDetailActivity names them).
 */
public class DeliveryOrderAdapter extends CommonAdapter<Map> {
	/**
	 * Indexed by the status code, so the entries must stay in the order of codes 0 to 6.
	 */
	private static final String[] STATUS = {"待审核", "审核不通过", "审核通过", "已接单", "无法处理", "已处理", "已评价"};

	public DeliveryOrderAdapter(List<Map> data, Context context) {
		super(data, context);
	}

	@Override
	public void bindData(View v, int position) {
		// The status must be a decimal string from "0" to "6", because it is parsed and used as
		// the array index; "3" shows 已接单.
		Map row = getItem(position);
		((TextView) v.findViewById(R.id.model_name)).setText((String) row.get("modelName"));
		((TextView) v.findViewById(R.id.create_date)).setText((String) row.get("createDate"));
		((TextView) v.findViewById(R.id.task_fee)).setText(row.get("taskFee") + "元");
		((TextView) v.findViewById(R.id.status)).setText(STATUS[Integer.parseInt((String) row.get("status"))]);
	}

	@Override
	public int getLayoutId() {
		return R.layout.listitem_delivery_order;
	}
}
