/*
 * Entry screen with two ways in. A tap on the experience image opens HomeCompanyActivity with the
 * string extra "isLogin" set to "false", and a tap on the company image opens LoginActivity. The
 * activity registers itself with ActivityHelper when created.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

public class HomeLoginTypeActivity extends Activity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No title bar
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature is requested before super.onCreate and setContentView, because a
		// window feature cannot be requested once content has been added.
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);

		setContentView(R.layout.activity_home_logintype);
		ImageView experienceLogin = (ImageView) findViewById(R.id.homeExperienceLogin);
		experienceLogin.setOnClickListener(new LoginTypeExperienceClickListener(this));
		ImageView companyLogin = (ImageView) findViewById(R.id.homeCompanyLogin);
		companyLogin.setOnClickListener(new LoginTypeCompanyClickListener(this));
	}
	
	

	/** looking round without an account: the company home, not signed in */
	static final class LoginTypeExperienceClickListener implements View.OnClickListener {
		private final HomeLoginTypeActivity activity;

		LoginTypeExperienceClickListener(HomeLoginTypeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// isLogin is passed as the text "false", not a boolean, so the receiver must read it
			// with getStringExtra.
			activity.startActivity(new Intent(activity, HomeCompanyActivity.class).putExtra("isLogin", "false"));
		}
	}

	/** the company's sign-in */
	static final class LoginTypeCompanyClickListener implements View.OnClickListener {
		private final HomeLoginTypeActivity activity;

		LoginTypeCompanyClickListener(HomeLoginTypeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
	}
}
