/*
 * Lets the user type a name and a mobile number, then opens CheckUserListActivity with both values
 * trimmed, plus the cpId this screen was started with. The back button finishes the screen. When
 * the list screen returns result 924 for request 923, this screen sets result 922 and finishes as
 * well, so both screens close together.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

/**
 * 电工绑定查询
 * 
 */
public class CheckUserSearchActivity extends Activity {

	Intent intent;
	EditText userNameEdit;
	EditText mobileNumberEdit;
	/**
	 * Read once from the launching intent in onCreate and passed on unchanged to the list screen;
	 * it is null if the extra is missing.
	 */
	String cpId;

	/**
	 * 初始化listener
	 */
	private void bindListeners() {
		// 返回
		ImageButton backButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		backButton.setOnClickListener(new CheckUserSearchBackListener(this));

		Button queryButton = (Button) findViewById(R.id.btn_search);
		queryButton.setOnClickListener(new CheckUserSearchClickListener(this));

	}

	private void initViews() {
		userNameEdit = (EditText) findViewById(R.id.et_userName);
		mobileNumberEdit = (EditText) findViewById(R.id.et_mobileNumber);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the pair 923/924 closes this screen; any other request or result leaves it open.
		if (requestCode == 923 && resultCode == 924) {
			this.setResult(922);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before the content view is set, because Android rejects window features
		// requested after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		intent = getIntent();
		cpId = intent.getStringExtra("cpId");
		setContentView(R.layout.activity_check_user_search);
		ActivityHelper.addActivity(this);
		TextView titleView = (TextView) findViewById(R.id.tv_topHeadText);
		titleView.setText("电工绑定查询");

		bindListeners();
		initViews();

	}


	static final class CheckUserSearchBackListener implements View.OnClickListener {
		private final CheckUserSearchActivity activity;

		CheckUserSearchBackListener(CheckUserSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** opens the electricians whose name and mobile number contain the typed ones (request 923) */
	static final class CheckUserSearchClickListener implements View.OnClickListener {
		private final CheckUserSearchActivity activity;

		CheckUserSearchClickListener(CheckUserSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, CheckUserListActivity.class);
			// The texts are read when the button is clicked, not when the listener is made, so
			// whatever was typed last is sent; empty fields send empty strings.
			intent.putExtra("name", activity.userNameEdit.getText().toString().trim());
			intent.putExtra("telNum", activity.mobileNumberEdit.getText().toString().trim());
			intent.putExtra("cpId", activity.cpId);
			activity.startActivityForResult(intent, 923);
		}
	}
}
