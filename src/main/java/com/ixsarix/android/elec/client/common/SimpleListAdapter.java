package com.ixsarix.android.elec.client.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of maps with a check box: invitaionOne to invitaionFour shown, "checked" ("true"/"false")
 * kept as the box is ticked.
 */
public class SimpleListAdapter extends BaseAdapter {
	private static final int[] TEXTS = { R.id.tv_invitaionOne, R.id.tv_invitaionTwo, R.id.tv_invitaionThree, R.id.tv_invitaionFour };
	private static final String[] KEYS = { "invitaionOne", "invitaionTwo", "invitaionThree", "invitaionFour" };
	private final Context context;
	private final List rows;

	public SimpleListAdapter(Context context, List rows) {
		this.context = context;
		this.rows = rows;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_invitation_manage, parent, false);
		}
		final Map row = (Map) rows.get(position);
		for (int i = 0; i < TEXTS.length; i++) {
			((TextView) convertView.findViewById(TEXTS[i])).setText(String.valueOf(row.get(KEYS[i])));
		}
		CheckBox box = (CheckBox) convertView.findViewById(R.id.cb_item);
		box.setOnCheckedChangeListener(null);
		box.setChecked("true".equals(row.get("checked")));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				row.put("checked", String.valueOf(checked));
			}
		});
		return convertView;
	}
}
