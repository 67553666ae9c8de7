package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixsarix.android.elec.client.model.DeliveryOrderItem;

import java.util.List;

/** The order form's choice of model: a prompt, then the models' names (a model's position is its index + 1). */
public class OrderModel extends ArrayAdapter<String> {
	public OrderModel(Context context, List<DeliveryOrderItem> models) {
		super(context, android.R.layout.simple_spinner_item);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		add("请选择工单类型");
		for (DeliveryOrderItem model : models) {
			add(model.getName());
		}
	}
}
