package com.ixsarix.android.elec.client.common;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixsarix.android.elec.client.R;

/** The progress shown while a screen's task runs: state -2 shows it, any other state hides it. */
public class TaskManager {
	private final ProgressDialog dialog;

	private TaskManager(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.msg_operate_processing_alert));
		dialog.setCancelable(false);
	}

	public static TaskManager getInstance(Context context) {
		return new TaskManager(context);
	}

	public void setState(int state) {
		if (state == -2) {
			dialog.show();
		} else {
			dialog.dismiss();
		}
	}
}
