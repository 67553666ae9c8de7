/*
 * Lets the user enter a leader's phone number twice and bind it to their account. validateInputs
 * checks the entries, then the submit listener calls CompanyService2.bindLeader on a worker thread
 * and posts the answer back on a Handler made on the main thread. Result 2 moves on to
 * AddLeaderInfoActivity. Any other answer toasts the remark, and result 1 also goes back. Going
 * back, by button or system key, starts BindLeaderListActivity and finishes, since the list screen
 * finishes itself when it opens this one.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.PhoneValidator;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.CompanyService2;

import java.util.Map;

public class BindLeaderActivity extends Activity {

	EditText phoneEdit;
	private EditText confirmPhoneEdit;
	private Button submitButton;
	private ImageButton backButton;
	private TextView titleText;
	String errorMessage;
	/**
	 * Written by the worker thread and read in the posted runnable; null means the call threw.
	 */
	Map resultMap;
	ProgressDialog progressDialog;

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.et_leader_phone);
		confirmPhoneEdit = (EditText) findViewById(R.id.et_leader_phone_confirm);
		submitButton = (Button) findViewById(R.id.btn_bindSub);
		backButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		titleText = (TextView) this.findViewById(R.id.tv_topHeadText);
		titleText.setText(R.string.tv_apply_bind_leader);
	}

	private void initListeners() {
		submitButton.setOnClickListener(new BindLeaderSubmitListener(
				this));
		backButton
				.setOnClickListener(new BindLeaderBackListener(
						this));
	}

	/**
	 * 校验两次输入的手机号
	 * 
	 * @return 校验通过返回true，否则errorMessage为提示信息
	 */
	final boolean validateInputs() {
		// Checks stop at the first failure, in this order: first entry empty, first entry not a
		// mobile number, second entry empty, second not a mobile number, entries differ. Only the
		// last message is shown for two valid numbers that differ.
		boolean valid = false;
		if (StringUtils.isEmpty(phoneEdit
				.getText().toString())) {
			errorMessage = this.getResources().getString(
					R.string.register_mobileNum);
		} else if (!PhoneValidator
						.isMobileNumber(phoneEdit.getText()
								.toString())) {
			errorMessage = this.getResources().getString(
					R.string.tel_number_is_not_pass);
		} else if (StringUtils.isEmpty(confirmPhoneEdit
				.getText().toString())) {
			errorMessage = this
					.getResources()
					.getString(R.string.register_mobileNum_check);
		} else if (!PhoneValidator
				.isMobileNumber(confirmPhoneEdit
						.getText().toString())) {
			errorMessage = this
					.getResources()
					.getString(R.string.confirm_mobileNum_is_error);
		} else if (!confirmPhoneEdit
				.getText()
				.toString()
				.equals(phoneEdit.getText().toString())) {
			errorMessage = this.getResources().getString(
					R.string.two_times_is_error);
		} else {
			valid = true;
		}
		return valid;
	}

	// 重写返回事件
	@Override
	public void onBackPressed() {
		// Replaces the default back, which would return to whatever lies below. The list screen is
		// no longer on the stack, so it is started again here.
		Intent intent = new Intent(BindLeaderActivity.this,
				BindLeaderListActivity.class);
		BindLeaderActivity.this.startActivity(intent);
		BindLeaderActivity.this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_leader);
		ActivityHelper.addActivity(this);
		initViews();
		initListeners();
	}


	/**
	 * binds the leader with the phone number when the two entries are right: bound, the leader list
	 * shows it; a leader not yet registered (result 2) leads to the application
	 */
	static final class BindLeaderSubmitListener implements View.OnClickListener {
		private final BindLeaderActivity activity;

		BindLeaderSubmitListener(BindLeaderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (!activity.validateInputs()) {
				Toast.makeText(activity, activity.errorMessage, Toast.LENGTH_SHORT).show();
				return;
			}
			// Read on the main thread before the worker starts.
			final String phone = activity.phoneEdit.getText().toString();
			// Made inside onClick on the main thread, so the runnable posted by the worker runs on
			// the UI thread.
			final Handler handler = new Handler();
			activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_operate_processing_alert), true);
			new Thread() {
				@Override
				public void run() {
					try {
						// Any exception, not only a network one, becomes null and is shown as the
						// network message.
						activity.resultMap = CompanyService2.bindLeader((LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", activity), phone);
					} catch (Exception e) {
						activity.resultMap = null;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							activity.progressDialog.dismiss();
							if (activity.resultMap == null) {
								Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
							} else if (Integer.valueOf(2).equals(activity.resultMap.get("result"))) {
								activity.startActivity(new Intent(activity, AddLeaderInfoActivity.class));
								activity.finish();
							} else {
								Toast.makeText(activity, String.valueOf(activity.resultMap.get("remark")), Toast.LENGTH_SHORT).show();
								if (Integer.valueOf(1).equals(activity.resultMap.get("result"))) {
									// Success reuses the back path to return to a freshly started
									// list.
									activity.onBackPressed();
								}
							}
						}
					});
				}
			}.start();
		}
	}

	static final class BindLeaderBackListener implements View.OnClickListener {
		private final BindLeaderActivity activity;

		BindLeaderBackListener(BindLeaderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The same path as the system back key.
			activity.onBackPressed();
		}
	}
}
