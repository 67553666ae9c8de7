package com.ixsarix.android.elec.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Rows of a company's inspectors (maps of taskUserId and taskUserName); a tap chooses one: the
 * screen closes with result 912 and the inspector's taskUserId and taskUserName.
 */
public class TaskUserAdapter2 extends CommonAdapter<Map> {

	public TaskUserAdapter2(List data, Activity activity) {
		super(data, activity);
	}

	@Override
	public int getLayoutId() {
		return android.R.layout.simple_list_item_1;
	}

	@Override
	public void bindData(View v, int position) {
		final Map item = getItem(position);
		((TextView) v.findViewById(android.R.id.text1)).setText((String) item.get("taskUserName"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Activity activity = (Activity) mContext;
				activity.setResult(912, new Intent().putExtra("taskUserId", (String) item.get("taskUserId"))
						.putExtra("taskUserName", (String) item.get("taskUserName")));
				activity.finish();
			}
		});
	}
}
