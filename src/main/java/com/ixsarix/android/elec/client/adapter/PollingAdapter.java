/*
 * Shows patrol anomalies in a caller-chosen layout, four text lines per map: company and time,
 * inspector and device, what was checked, and what was abnormal.
 */
package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of patrol anomalies (maps of cpName, taskTime, taskuserName, devicename, xjContent,
 * ycContent) in the given row layout.
 */
public class PollingAdapter extends CommonAdapter<Map> {
	/**
	 * The layout must hold tv_cpName, tv_taskuserName, tv_xjContent and tv_ycContent, which
	 * bindData looks up.
	 */
	private final int layoutId;

	public PollingAdapter(List data, Context context, int layoutId) {
		super(data, context);
		this.layoutId = layoutId;
	}

	@Override
	public int getLayoutId() {
		return layoutId;
	}

	@Override
	public void bindData(View v, int position) {
		// Every value is concatenated, so numbers need no cast and a missing key prints "null".
		// Keys are case-sensitive: taskuserName and devicename are lower-case here.
		Map item = getItem(position);
		((TextView) v.findViewById(R.id.tv_cpName)).setText(item.get("cpName") + "  " + item.get("taskTime"));
		((TextView) v.findViewById(R.id.tv_taskuserName)).setText("巡检人员：" + item.get("taskuserName") + "  设备：" + item.get("devicename"));
		((TextView) v.findViewById(R.id.tv_xjContent)).setText("巡检内容：" + item.get("xjContent"));
		((TextView) v.findViewById(R.id.tv_ycContent)).setText("异常内容：" + item.get("ycContent"));
	}
}
