/*
 * Binds each map row to the invitation row layout: four texts from fixed keys and a check box
 * whose state lives in the row map under "checked", so the tick follows the row when views are
 * reused.
 */
package com.ixsarix.android.elec.client.common;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.CommonAdapter;

import java.util.List;
import java.util.Map;

/**
 * Rows of maps with a check box: invitaionOne to invitaionFour shown, "checked" ("true"/"false")
 * kept as the box is ticked.
 */
public class SimpleListAdapter extends CommonAdapter<Map> {
	/**
	 * Parallel to KEYS: the view TEXTS[i] shows the row's value under KEYS[i].
	 */
	private static final int[] TEXTS = { R.id.tv_invitaionOne, R.id.tv_invitaionTwo, R.id.tv_invitaionThree, R.id.tv_invitaionFour };
	private static final String[] KEYS = { "invitaionOne", "invitaionTwo", "invitaionThree", "invitaionFour" };

	public SimpleListAdapter(Context context, List rows) {
		super(rows, context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.listitem_invitation_manage;
	}

	@Override
	public void bindData(View v, int position) {
		final Map row = getItem(position);
		// A missing key shows as the text "null".
		for (int i = 0; i < TEXTS.length; i++) {
			((TextView) v.findViewById(TEXTS[i])).setText(String.valueOf(row.get(KEYS[i])));
		}
		CheckBox box = (CheckBox) v.findViewById(R.id.cb_item);
		// Cleared first so that setting the box for this row cannot fire a listener still bound to
		// the row this view showed before.
		box.setOnCheckedChangeListener(null);
		box.setChecked("true".equals(row.get("checked")));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				row.put("checked", String.valueOf(checked));
			}
		});
	}
}
