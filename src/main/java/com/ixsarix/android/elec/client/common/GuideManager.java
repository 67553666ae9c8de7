package com.ixsarix.android.elec.client.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

/**
 * The guides shown over a screen the first time it opens: a layout over the whole screen, gone
 * when its view of viewId is tapped; a screen's guide (by its page tag) is shown once.
 */
public final class GuideManager {
	private static final GuideManager INSTANCE = new GuideManager();

	private GuideManager() {
	}

	public static GuideManager getInstance() {
		return INSTANCE;
	}

	/** shows the guide layout over the activity unless it was shown before; cancelable: a tap outside the view also closes it */
	public void showGuide(Activity activity, int viewId, int layoutId, boolean cancelable, String pageTag) {
		final SharedPreferences prefs = activity.getSharedPreferences("guides", Activity.MODE_PRIVATE);
		if (prefs.getBoolean(pageTag, false)) {
			return;
		}
		prefs.edit().putBoolean(pageTag, true).apply();
		final Dialog guide = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		guide.setContentView(layoutId);
		guide.setCancelable(cancelable);
		guide.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guide.dismiss();
			}
		});
		guide.show();
	}
}
