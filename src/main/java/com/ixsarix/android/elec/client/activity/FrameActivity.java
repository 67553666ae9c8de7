package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LoginInfo;

/**
 * The base of the legacy screens: it reads the stored sign-in (loginInfo, null when nobody is
 * signed in) and then lets the screen build itself in initContent.
 */
public abstract class FrameActivity extends Activity {
	protected LoginInfo loginInfo;
	protected boolean loggedIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
		loggedIn = loginInfo != null;
		initContent(savedInstanceState);
	}

	protected abstract void initContent(Bundle savedInstanceState);
}
