package com.ixsarix.android.elec.client.common;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.ixsarix.android.elec.client.R;

import java.util.List;
import java.util.Map;

/** Alarm rows (maps of warnOne to warnFive) in the alarm list's row layout. */
public class WarnAdapter extends SimpleAdapter {
	public WarnAdapter(Context context, List<? extends Map<String, ?>> rows) {
		super(context, rows, R.layout.listitem_clienwarn_style, new String[] { "warnOne", "warnTwo", "warnThree", "warnFour", "warnFive" },
				new int[] { R.id.warnOne, R.id.warnTwo, R.id.warnThree, R.id.warnFour, R.id.warnFive });
	}
}
